/*
 * Integer message codes for the web bridge; the activity's handler acts only on COMM_URL and
 * FINISH.
 */
package com.belvilin.user.webview.cst;

public class BridgeCst {
    public static final int COMBO = 0x1;
    public static final int OPEN_NEW_WEBVIEW = 0x2;
    public static final int DOWNLOAD = 0x3;
    public static final int COMM_URL = 0x4;
    public static final int FINISH = 0x5;
    public static final int ARGEEMENT_FINISH = 0x6;
}
