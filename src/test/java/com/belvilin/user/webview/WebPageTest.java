/*
 * Drives WebViewActivity through Robolectric's ShadowWebView. It checks the loaded url and the
 * title bar, calls the page's JavaScript bridge directly as the page would, and follows link
 * overriding and back handling. It also saves a long-pressed image through the menu dialog. Each
 * bridge call is followed by TestUtil.waitFor(() -> true) before its effect is checked. The image
 * is served by BackendServer, and the saved file is checked by name, folder and PNG signature.
 */
package com.belvilin.user.webview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvilin.user.R;
import com.belvilin.user.TestUtil;
import com.belvilin.user.detail.CarDetailActivity;
import com.belvilin.user.webview.dialog.MenuDialog;
import com.belvilin.user.webview.ui.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import standin.BackendServer;

/** The in-app web page: its url and title, the page's bridge calls, and saving a long-pressed image. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

	private static final String PAGE = "http://m.carshop.example/activity/1";

	@Before
	public void setUp() {
		BackendServer.start();
	}

	@Test
	public void pageBridgeAndImageSave() throws Exception {
		// start puts the url and title into the wap_url and wap_title extras.
		WebViewActivity activity = start(PAGE, "平行进口车节");
		WebView web = webView(activity);
		ShadowWebView shadow = shadowOf(web);
		assertEquals(PAGE, shadow.getLastLoadedUrl());
		TextView title = (TextView) activity.findViewById(R.id.title_center);
		assertEquals("平行进口车节", title.getText().toString());
		// the first page keeps the given title; later pages show their own
		shadow.getWebChromeClient().onReceivedTitle(web, "活动页");
		assertEquals("平行进口车节", title.getText().toString());

		// The object registered under this interface name; calling its methods here acts as the
		// page's script would.
		NewJavaInjectedUtils bridge = (NewJavaInjectedUtils) shadow.getJavascriptInterface("NewJavaInjectedUtils");
		// A CommUrl message loads its url in the same WebView.
		bridge.onCommUrl("{\"type\":\"CommUrl\",\"url\":\"http://m.carshop.example/activity/2\"}");
		TestUtil.waitFor(() -> true);
		assertEquals("http://m.carshop.example/activity/2", shadow.getLastLoadedUrl());
		shadow.getWebChromeClient().onReceivedTitle(web, "定金翻倍");
		assertEquals("定金翻倍", title.getText().toString());

		// A CarDetail message opens CarDetailActivity with its id in the CAR_ID extra.
		bridge.onCommUrl("{\"type\":\"CarDetail\",\"id\":\"1001\"}");
		TestUtil.waitFor(() -> true);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(CarDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1001", detail.getStringExtra("CAR_ID"));

		// long press on an image: the menu's save downloads it
		String img = BackendServer.HOST + "/static/activity/1.png";
		// The hit test result tells the long-press listener that an image was pressed and where it
		// is served.
		shadow.setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, img));
		// WebView hands a long press to its engine, which Robolectric lacks: the press reaches the listener as the engine would pass it
		shadowOf((android.view.View) web).getOnLongClickListener().onLongClick(web);
		TestUtil.waitFor(() -> true);
		MenuDialog menu = (MenuDialog) activity.getSupportFragmentManager().findFragmentByTag(MenuDialog.TAG);
		menu.getDialog().findViewById(R.id.menu_save_img).performClick();
		TestUtil.waitFor(() -> toastText() != null && toastText().startsWith("图片已保存到"));
		// The menu dismisses itself once the save is done.
		assertNull(activity.getSupportFragmentManager().findFragmentByTag(MenuDialog.TAG));
		// The toast text ends with the saved path, so cutting the prefix gives the file.
		File saved = new File(toastText().substring("图片已保存到".length()));
		assertTrue(saved.getName().endsWith(".png"));
		assertEquals("screenShot", saved.getParentFile().getName());
		byte[] png = Files.readAllBytes(saved.toPath());
		// The first four bytes must be the PNG signature, so actual image bytes were written.
		assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));

		bridge.onFinish();
		TestUtil.waitFor(() -> true);
		// onFinish from the page closes the screen.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void routingRules() {
		// no title given: the page's first title shows
		WebViewActivity activity = start(PAGE, null);
		WebView web = webView(activity);
		ShadowWebView shadow = shadowOf(web);
		shadow.getWebChromeClient().onReceivedTitle(web, "活动页");
		assertEquals("活动页", ((TextView) activity.findViewById(R.id.title_center)).getText().toString());

		// a CarDetail without id, an unknown type and a CommUrl without url do nothing
		NewJavaInjectedUtils bridge = (NewJavaInjectedUtils) shadow.getJavascriptInterface("NewJavaInjectedUtils");
		// Each of these three messages lacks what its type needs or has an unknown type, so none
		// may start a screen or load a url.
		bridge.onCommUrl("{\"type\":\"CarDetail\"}");
		bridge.onCommUrl("{\"type\":\"Nothing\",\"url\":\"http://m.carshop.example/x\"}");
		bridge.onCommUrl("{\"type\":\"CommUrl\"}");
		TestUtil.waitFor(() -> true);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(PAGE, shadow.getLastLoadedUrl());

		// links: a phone number dials, any other link loads in place
		shadow.getWebViewClient().shouldOverrideUrlLoading(web, "tel:4001234567");
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4001234567", dial.getDataString());
		shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://m.carshop.example/activity/3");
		assertEquals("http://m.carshop.example/activity/3", shadow.getLastLoadedUrl());

		// back goes back in the page's history first, then closes the screen
		shadow.setCanGoBack(true);
		// While the page can go back, the back key calls goBack once and the screen stays.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadow.getGoBackInvocations());
		assertTrue(!activity.isFinishing());
		shadow.setCanGoBack(false);
		// With no history left, the title bar's left button closes the screen.
		activity.findViewById(R.id.title_left).performClick();
		assertTrue(activity.isFinishing());
	}

	private static WebViewActivity start(String url, String title) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
		intent.putExtra("wap_url", url);
		intent.putExtra("wap_title", title);
		return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
	}

	private static WebView webView(WebViewActivity activity) {
		// The WebView is taken as the first child of the container.
		return (WebView) ((FrameLayout) activity.findViewById(R.id.web_view_container)).getChildAt(0);
	}

	private static String toastText() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null || toast.getView() == null) {
			return null;
		}
		// Same lookup as elsewhere: toasts here carry a custom view with R.id.toast.
		return ((TextView) toast.getView().findViewById(kqc_user.library_util.R.id.toast)).getText().toString();
	}
}
