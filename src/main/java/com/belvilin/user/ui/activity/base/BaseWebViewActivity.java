/*
 * Base activity that tears down the subclass's WebView before the activity itself is destroyed.
 */
package com.belvilin.user.ui.activity.base;

import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * Title-bar activity that shows a web page. The subclass creates mWebView and adds it to its
 * layout; it is destroyed with the activity.
 */
public abstract class BaseWebViewActivity extends BaseTitlebarActivity {

    protected WebView mWebView;

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Detached first, since a WebView is to be destroyed only after it has left the view
            // hierarchy.
            if (mWebView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            }
            mWebView.destroy();
            // Cleared so that no later code reaches the destroyed view.
            mWebView = null;
        }
        super.onDestroy();
    }
}
