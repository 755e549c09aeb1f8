/*
 * Opens ContractActivity for a given sn after a real sign-in and checks the agreement WebView. The
 * URL it loads must carry the sn and the signed-in access token, and the page's title must become
 * the screen title. The activity must register itself as the NewJavaInjectedUtils JavaScript
 * interface, so the page's agreementArgee call finishes it.
 */
package com.belvilin.user.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.belvilin.user.R;
import com.belvilin.user.order.OrderSteps;
import com.belvilin.user.utils.SettingUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import standin.BackendServer;

/** Issue 10 job 2: the agreement page of an order, titled by the page, closed by the page's agreementArgee call. */
@RunWith(RobolectricTestRunner.class)
public class ContractActivityTest {

	@Before
	public void setUp() {
		BackendServer.start();
	}

	@Test
	public void agreementPageForTheOrder() {
		Context app = RuntimeEnvironment.getApplication();
		OrderSteps.signIn(app);
		// With an empty carId, the loaded URL carries only the sn and the token.
		Intent intent = new Intent(app, ContractActivity.class).putExtra("sn", "201612160001").putExtra("carId", "");
		ContractActivity contract = Robolectric.buildActivity(ContractActivity.class, intent).setup().get();
		WebView page = contract.findViewById(R.id.contract);
		ShadowWebView shadow = shadowOf(page);
		assertEquals("https://m.shop.example/agreement?sn=201612160001&access_token=" + SettingUtils.getAccessToken(app),
				shadow.getLastLoadedUrl());

		// The chrome client's title callback is invoked directly, as a loaded page would invoke
		// it.
		shadow.getWebChromeClient().onReceivedTitle(page, "购车协议");
		assertEquals("购车协议", ((TextView) contract.findViewById(R.id.title_center)).getText().toString());

		assertSame(contract, shadow.getJavascriptInterface("NewJavaInjectedUtils"));
		contract.agreementArgee();
		assertTrue(contract.isFinishing());
	}
}
