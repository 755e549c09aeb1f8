/*
 * Shows a remote mobile site in a WebView that sits inside the content and reload layout built by
 * the base classes. initContent runs from the base onCreate: it adds this screen's layout, builds
 * the WebView and starts loading the start page. MainWebViewClient turns page events into calls to
 * handleAction, showContent, showReload and dismissLoadingDialog, so the loading dialog, the
 * content view and the reload view follow the page state. Tapping the reload image ends in
 * hideReload, which loads the start page again. onDestroy tears the WebView down before the base
 * cleanup runs.
 */
package com.belvilin.user.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.belvilin.user.R;
import com.belvilin.user.activity.base.BaseMainActivity;
import com.belvilin.user.utils.ActivityDispatcher;
import com.belvilin.user.webview.BridgeHandler;
import com.belvilin.user.webview.NewJavaInjectedUtils;

import java.lang.reflect.Field;

/**
 * The Class WebViewMainActivity. 主页面，页面内容由WebView展示
 */
public class WebViewMainActivity extends BaseMainActivity implements View.OnClickListener {
	/** The web view. 显示自定义页面的WebView */
	WebView webView;

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.belvilin.user.activity.base.BaseTouchActivity#initContent()
	 */
	@Override
	protected void initContent() {
		// Must come first. The parent chain inflates the layout that holds activityContent, and
		// this class's setContentView adds into that frame, so the Mainphone lookup would fail
		// without it.
		super.initContent();

		// 初始化
		setContentView(R.layout.activity_webview_main);
		findViewById(R.id.Mainphone).setOnClickListener(this);
		// 替换WebView内部持有的WindowManager
		setWebViewWindowManager((WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE));
		// 默认隐藏软键盘
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		// Shows the account button and banner and hides the back button. Unlike the other title
		// presets, it leaves the bar background and the content margin unchanged.
		applyBasicTitleStyle();

		initWebView();
		// 显示加载转转
		showLoadingDialog(true);
	}

	/**
	 * 通过反射把WebView内部sConfigCallback持有的mWindowManager替换为传入的值.
	 * 
	 * @param windowManager
	 *                WindowManager
	 */
	public void setWebViewWindowManager(WindowManager windowManager) {
		// Follows field types by reflection: the type of mWebViewCore, then that type's
		// mBrowserFrame, then its static sConfigCallback, whose mWindowManager is overwritten. A
		// missing field or an access failure throws and is caught silently, so on a WebView
		// without these fields the call does nothing. Passing null, as onDestroy does, sets the
		// field to null.
		try {
			// 取出mBrowserFrame类里面的静态sConfigCallback字段
			Field field = WebView.class.getDeclaredField("mWebViewCore").getType()
					.getDeclaredField("mBrowserFrame").getType().getDeclaredField("sConfigCallback");
			field.setAccessible(true);
			Object sConfigCallback = field.get(null);

			if (null != sConfigCallback) {
				// 取得sConfigCallback对象里面mWindowManager成员
				Field windowManagerField = field.getType().getDeclaredField("mWindowManager");
				windowManagerField.setAccessible(true);
				// 把传入的windowManager附给mWindowManager成员对象
				windowManagerField.set(sConfigCallback, windowManager);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Handle action.
	 * 
	 * @param type
	 *                WebView交互事件类型
	 * @param content
	 *                JS传过来的交互内容
	 * @param from
	 *                拨号时使用的上下文
	 * @return true, if successful
	 */
	public boolean handleAction(int type, String content, Context from) {
		// shouldOverrideUrlLoading hands this value back to the WebView. true means the URL is not
		// loaded; false lets the WebView load it itself.
		boolean result = true;

		switch (type) {
		case 1:
			result = true;
			break;
		// Used for every link that is not tel:. The content is hidden, a cancelable dialog is
		// shown and the WebView is disabled, then false lets the page load in place;
		// onPageFinished enables it again.
		case 2:
			// 隐藏内容并显示加载动画
			hideContent();
			showLoadingDialog(true);
			webView.setEnabled(false);
			result = false;
			break;

		case 3:
			// 调用拨号
			if (from != null) {
				// Keeps the text after the last colon, e.g. "tel:4001234567" gives "4001234567".
				// With no colon, lastIndexOf returns -1 and the whole string is kept.
				String phoneNumber = content.substring(content.lastIndexOf(":", content.length()) + 1);
				ActivityDispatcher.startTEL400Activity(from, phoneNumber);
			}
			result = true;
			break;

		case 4:
			result = true;
			break;
		default:
			// 隐藏内容并显示加载动画
			hideContent();
			showLoadingDialog(true);
			result = false;
			break;
		}

		return result;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.belvilin.user.activity.base.BaseTouchActivity#showContent()
	 */
	@Override
	public void showContent() {
		// Unlike the base version, this also makes the WebView itself visible, because onKeyDown
		// and showReload hide it.
		webView.setVisibility(View.VISIBLE);
		contentView.setVisibility(View.VISIBLE);
		if (reloadPending) {
			if (reloadView == null) {
				inflateReloadView();
				reloadView = findViewById(R.id.touchReload);
				reloadView.setVisibility(View.GONE);
			} else {
				reloadView.setVisibility(View.GONE);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.belvilin.user.activity.base.BaseTouchActivity#initData()
	 */
	@Override
	protected void initData() {
		super.initData();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.belvilin.user.activity.base.BaseTouchActivity#showReload()
	 */
	@Override
	public void showReload() {
		reloadPending = true;
		contentView.setVisibility(View.INVISIBLE);
		webView.setVisibility(View.INVISIBLE);
		if (reloadView == null) {
			inflateReloadView();
			reloadView = findViewById(R.id.touchReload);
			reloadView.setVisibility(View.VISIBLE);
		} else {
			reloadView.setVisibility(View.VISIBLE);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.belvilin.user.activity.base.BaseTouchActivity#hideReload()
	 */
	@Override
	protected void hideReload() {
		// Runs when the reload image is tapped. super hides the reload view, then the start page
		// is requested again, and the next page events decide whether content or the reload view
		// appears.
		super.hideReload();
		showLoadingDialog(true);
		// 重新链接webView的第一个页面
		webView.loadUrl("https://www.carsale.example/wap/");
	}

	/**
	 * Inits the web view.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public void initWebView() {
		// Built with the application context and added in code to webViewContainer; the layout
		// file holds no WebView.
		webView = new WebView(getApplicationContext());
		((FrameLayout) findViewById(R.id.webViewContainer)).addView(webView);
		webView.setFocusable(true);
		webView.setFocusableInTouchMode(true);
		// 去除横向滚动条
		webView.setHorizontalScrollBarEnabled(false);
		WebSettings webSettings = webView.getSettings();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			webSettings.setEnableSmoothTransition(true);
			// 去掉缩放按钮
			webSettings.setDisplayZoomControls(false);
		}

		// 支持缩放
		webSettings.setSupportZoom(true);
		webSettings.setUseWideViewPort(true);
		// 设置出现缩放工具
		webSettings.setBuiltInZoomControls(true);
		// 自动加载图片
		webSettings.setLoadsImagesAutomatically(true);

		// 提高渲染优先级
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

		// 开启硬件加速
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
		}
		// 设置编码格式
		webSettings.setDefaultTextEncodingName("UTF-8");
		// 开启javaScript
		webSettings.setJavaScriptEnabled(true);
		// 开启插件支持
		webSettings.setPluginState(WebSettings.PluginState.ON);

		webSettings.setDomStorageEnabled(true);

		webView.setBackgroundColor(Color.argb(0, 0, 0, 0));

		// Java与Javascript交互：仅 Android 4.2 及以上（只有 @JavascriptInterface 方法可被页面调用）
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// Page scripts reach the bridge as the global "JavaInjectedUtils". Below API 17 no
			// bridge is added at all.
			NewJavaInjectedUtils jsBridge = new NewJavaInjectedUtils(new BridgeHandler(context));
			webView.addJavascriptInterface(jsBridge, "JavaInjectedUtils");
		}

		webView.loadUrl("https://www.carsale.example/wap/");

		// 设置WebViewClient
		webView.setWebViewClient(new MainWebViewClient(this));

		// Shows the content frame that BaseTouchActivity.initContent hid, so it sits behind the
		// loading dialog opened next.
		contentView.setVisibility(View.VISIBLE);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.belvilin.user.activity.base.BaseTouchActivity#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.Mainphone:
			ActivityDispatcher.startTEL400Activity(context);
			break;
		default:
			break;
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.belvilin.user.activity.base.BaseMainActivity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		setWebViewWindowManager(null);

		if (webView != null) {
			// 清空作为webview的容器
			((ViewGroup) webView.getParent()).removeAllViews();
			// 清空本身所有的view
			webView.removeAllViews();
			// 内存回收
			webView.freeMemory();
			// 解除当前页面占用的内存空间
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}

	/**
	 * 控制webview的返回键
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean back = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// With history, the page is hidden and a dialog that cannot be cancelled is shown
			// while goBack loads; onPageFinished dismisses the dialog and showContent shows the
			// WebView again. Without history, the key goes to BaseMainActivity's
			// press-twice-to-exit. Keys other than back return false without reaching super.
			if (webView.canGoBack()) {
				// 隐藏主要内容
				webView.setVisibility(View.INVISIBLE);
				showLoadingDialog(false);
				webView.goBack();
				back = true;
			} else {
				back = super.onKeyDown(keyCode, event);
			}

		}

		return back;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.belvilin.user.activity.base.BaseMainActivity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// pauseTimers and resumeTimers act on every WebView in the process, not only this one.
		webView.pauseTimers();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.belvilin.user.activity.base.BaseMainActivity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		webView.resumeTimers();
	}

	/**
	 * 页面跳转和加载状态：tel: 链接拨号，其他链接在本页打开；加载完成显示内容，失败显示重新加载
	 */
	static class MainWebViewClient extends WebViewClient {
		private final WebViewMainActivity act;
		/**
		 * Set when onReceivedError fires for the current load. Each page start resets it, so a
		 * later load that succeeds shows content again.
		 */
		private boolean failed;

		MainWebViewClient(WebViewMainActivity act) {
			this.act = act;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Only types 3 and 2 come from here: tel: links are dialled and not loaded, and every
			// other link loads in place.
			return act.handleAction(url.startsWith("tel:") ? 3 : 2, url, act);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			failed = false;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Also runs for failed loads, so the dialog always closes and the WebView is enabled
			// again. Only a load without an error shows content; otherwise the reload view stays.
			act.dismissLoadingDialog();
			view.setEnabled(true);
			if (!failed) {
				act.showContent();
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			failed = true;
			act.showReload();
		}
	}
}
