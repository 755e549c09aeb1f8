/*
 * Lets the long-press image menu hand its hit result back for saving.
 */
package com.belvilin.user.webview.dialog.callback;

import android.webkit.WebView;

public interface MenuItemClickCallback {
    /**
     * 点击保存图片item
     */
    void itemClickSaveImg(WebView.HitTestResult webViewHitTestResult);
}
