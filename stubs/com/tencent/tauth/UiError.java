// Stand-in for the QQ SDK (Tencent Open API, not served): only the members this app calls.
package com.tencent.tauth;

/**
 * A failed QQ call.
 */
public class UiError {
}
