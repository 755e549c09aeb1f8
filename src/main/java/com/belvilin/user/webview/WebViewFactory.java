/*
 * Builds a WebView that fills its parent, with zoom, JavaScript, DOM storage, database, app cache
 * and geolocation enabled and a transparent background, then wires in the app's clients. One
 * bridge Handler is shared by the injected JavaScript object and the download listener, so page
 * calls and downloads arrive at the same place. When the caller passes null, a new BridgeHandler
 * is made. The two listener arguments are only forwarded to the view client and the chrome client.
 */
package com.belvilin.user.webview;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.belvilin.user.api.UserAgentUtil;

public class WebViewFactory {
	public static WebView newInstence(Context context,
			KqcWebViewClientListener webViewClientListener,
			KqcWebChromeClientListener webChromeClientListener,
			Handler bridgeHandler) {

		WebView webView = new WebView(context);
		webView.setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		webView.setFocusable(true);
		webView.setFocusableInTouchMode(true);
		webView.setHorizontalScrollBarEnabled(false);

		WebSettings webSettings = webView.getSettings();


		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			webSettings.setEnableSmoothTransition(true);
			webSettings.setDisplayZoomControls(false);
		}

		// 启用支持页面的缩放
		webSettings.setSupportZoom(true);
		// 调整图片至适合webview的大小
		webSettings.setUseWideViewPort(true);
		// 启用内置缩放控件
		webSettings.setBuiltInZoomControls(true);
		// 自动加载图片
		webSettings.setLoadsImagesAutomatically(true);
		// 设置渲染优先级
		webSettings.setRenderPriority(RenderPriority.HIGH);


		// Hardware layering applies only above HONEYCOMB, while the earlier block uses >=. So API
		// 11 itself gets smooth transitions but not this layer.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		}
		webSettings.setDefaultTextEncodingName("UTF-8");
		// 设置支持多窗口
		webSettings.setSupportMultipleWindows(true);
		// 设置缩放按钮
		webSettings.setBuiltInZoomControls(true);// 设置显示缩放控件

		// The app's own user agent text is appended after the WebView's default string, so the
		// default stays at the front.
		String userAgent = webSettings.getUserAgentString()
				+ UserAgentUtil.getUserAgent(context);
		// 设置UA
		webSettings.setUserAgentString(userAgent);
		// 允许JS自动打开窗口
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		// 设置布局算法
		webSettings.setLayoutAlgorithm(LayoutAlgorithm.NORMAL);
		// 设置js
		webSettings.setJavaScriptEnabled(true);

		// 设置插件
		webSettings.setPluginState(PluginState.ON);

		// 透明控件
		webView.setBackgroundColor(Color.argb(0, 0, 0, 0));


		// This must run before the interface and the download listener are created, since both
		// keep the handler they are given.
		if(bridgeHandler == null){
			bridgeHandler = new BridgeHandler(context);
		}

		// 4.2以下的系统可通过反射调用注入对象的任意方法，只在4.2及以上注入
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			webView.addJavascriptInterface(new NewJavaInjectedUtils(bridgeHandler), "NewJavaInjectedUtils");
		}



		webSettings.setDomStorageEnabled(true);

		webSettings.setDatabaseEnabled(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setGeolocationEnabled(true);
		webSettings.setSaveFormData(true);
		// The cap is 1024*1024*8 = 8,388,608 bytes, or 8 MiB.
		webSettings.setAppCacheMaxSize(1024*1024*8);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
			webSettings.setAllowFileAccessFromFileURLs(false);
		}

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			webSettings.setAllowContentAccess(true);
		}

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
			webSettings.setAllowUniversalAccessFromFileURLs(false);
		}

		// Database and geolocation storage share the same private directory, database, under the
		// application context.
		String dir = context.getApplicationContext().getDir("database",
				  Context.MODE_MULTI_PROCESS).getPath();
		webSettings.setDatabasePath(dir);
		webSettings.setGeolocationDatabasePath(dir);
		// The app cache lives in the application's standard cache directory.
		String appCachePath = context.getApplicationContext().getCacheDir().getAbsolutePath();
		webSettings.setAppCachePath(appCachePath);

		KqcWebViewClient kqcWebViewClient = new KqcWebViewClient(context);
		kqcWebViewClient.setKqcWebViewClientListener(webViewClientListener);

		webView.setWebViewClient(kqcWebViewClient);
		kqcWebChromeClient kqcChromeClient = new kqcWebChromeClient(context);
		kqcChromeClient.setKqcWebChromeClientListener(webChromeClientListener);
		webView.setWebChromeClient(kqcChromeClient);

		webView.setDownloadListener(new KqcDownLoadListener(bridgeHandler));
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
		}
		
		return webView;
	}
}
