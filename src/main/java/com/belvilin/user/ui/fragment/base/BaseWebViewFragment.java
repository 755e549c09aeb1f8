/*
 * Detaches and destroys the page view when the fragment is destroyed. Subclasses must create
 * mWebView and attach it before it can be shown.
 */
package com.belvilin.user.ui.fragment.base;

import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * Fragment that shows a web page. The subclass creates mWebView and adds it to its layout; it is
 * destroyed with the fragment.
 */
public class BaseWebViewFragment extends BaseFragment {

    /**
     * Stays null until a subclass sets it, and is reset to null once destroyed.
     */
    protected WebView mWebView;

    @Override
    public void onDestroy() {
        if (mWebView != null) {
            // Removes the view from its parent before destroy(), so the layout never keeps a
            // destroyed view.
            if (mWebView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            }
            mWebView.destroy();
            // Clearing the field makes a second onDestroy call skip the block.
            mWebView = null;
        }
        // The super call comes last, so the view is gone before the base fragment finishes tearing
        // down.
        super.onDestroy();
    }
}
