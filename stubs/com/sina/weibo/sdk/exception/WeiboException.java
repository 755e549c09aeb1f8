// Stand-in for the Weibo SDK (not served): only the members this app calls.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
}
