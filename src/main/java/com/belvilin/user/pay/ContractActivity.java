/*
 * Shows a contract page in a WebView and puts each page's title in the title bar. initViews
 * configures the WebView, its clients and a script bridge. initData then builds the URL from the
 * launching Intent's "sn" and "carId" extras and loads it, so webView must already be set by
 * initViews. Links keep loading inside the same WebView, and the page can close the screen by
 * calling agreementArgee through the bridge.
 */
package com.belvilin.user.pay;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belvilin.user.R;
import com.belvilin.user.api.UserAgentUtil;
import com.belvilin.user.pay.utils.ContractUrlUtil;
import com.belvilin.user.ui.activity.base.BaseTitlebarActivity;
import com.belvilin.user.webview.KqcWebChromeClientListener;
import com.belvilin.user.webview.RefeshWebView;

public class ContractActivity extends BaseTitlebarActivity{

    private RefeshWebView webView;

    @Override
    protected int getContentView() {
        return R.layout.activity_contract;
    }

    private KqcWebChromeClientListener mKqcWebChromeClientListener
            = new KqcWebChromeClientListener() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            setCenterText(title);
        }


    };
    @Override
    protected void initViews() {
        // The view with id contract in activity_contract must be a RefeshWebView, or this cast
        // throws ClassCastException.
        webView = (RefeshWebView)findViewById(R.id.contract);
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.setHorizontalScrollBarEnabled(false);

        WebSettings settings = webView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // 设置平滑过度
            settings.setEnableSmoothTransition(true);
            // Hides only the on-screen zoom buttons; pinch zoom stays on because built-in zoom
            // controls are enabled below.
            settings.setDisplayZoomControls(false);
        }
        settings.setSupportZoom(true);
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(true);

        settings.setLoadsImagesAutomatically(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Strictly greater than Honeycomb, so the hardware layer is used from Ice Cream Sandwich
        // on, one level later than the check above.
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.HONEYCOMB) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setSupportMultipleWindows(true);
        settings.setBuiltInZoomControls(true);
        // Keeps the platform's default agent string and appends the app's own text, so the server
        // receives both.
        String userAgent = settings.getUserAgentString() + UserAgentUtil.getUserAgent(this);
        settings.setUserAgentString(userAgent);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setJavaScriptEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);

        // A fully transparent background (alpha 0) lets the activity's layout show behind the page
        // until it paints.
        webView.setBackgroundColor(Color.argb(0, 0, 0, 0));

        // Exposes this activity to page scripts under the name NewJavaInjectedUtils, from Android 4.2
        // on, where only methods marked @JavascriptInterface are reachable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.addJavascriptInterface(this, "NewJavaInjectedUtils");
        }


        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setGeolocationEnabled(true);
        settings.setSaveFormData(true);
        // The cache limit works out to 1024 * 1024 * 8 = 8,388,608 bytes, that is 8 MB.
        settings.setAppCacheMaxSize(1024*1024*8);
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.JELLY_BEAN){
            settings.setAllowFileAccessFromFileURLs(false);
        }
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.HONEYCOMB){
            settings.setAllowContentAccess(true);
        }
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.JELLY_BEAN){
            settings.setAllowUniversalAccessFromFileURLs(false);
        }

        // The Web SQL database and geolocation data share one private directory; getDir creates it
        // as app_database under the app's data folder if it is missing.
        String appCachePath = getApplicationContext().getDir("database", Context.MODE_MULTI_PROCESS).getPath();
        settings.setDatabasePath(appCachePath);
        settings.setGeolocationDatabasePath(appCachePath);
        String appCacheDir = getApplicationContext().getCacheDir().getAbsolutePath();
        settings.setAppCachePath(appCacheDir);

        // Each page's title, as it arrives, becomes the centre text of the title bar.
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {
                setCenterText(title);
            }
        });

        // Loading the URL here and returning true keeps every link inside this WebView instead of
        // handing it to a browser app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        }

    }


    /**
     * The title bar must be shown, since setCenterText fills it with the page title.
     */
    @Override
    protected boolean showTitleBar() {
        return true;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();

        // Both extras come straight from the launching Intent; if one was not supplied,
        // getStringExtra returns null and that null is passed on to the URL builder.
        webView.loadUrl(ContractUrlUtil.getContractUrl(intent.getStringExtra("sn"),intent.getStringExtra("carId"),mContext));
    }

    @Override
    protected void setTitleBar() {
    }


    /**
     * Page scripts reach this as NewJavaInjectedUtils.agreementArgee(); it takes no arguments and
     * finish() closes this screen, returning to the previous one.
     */
    @JavascriptInterface
    public void agreementArgee(){
        finish();
    }
}
