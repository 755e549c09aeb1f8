/*
 * Drives the app's launch under Robolectric with native graphics. BackendServer is started before
 * every test and TestUtil.settle runs after it. The start test checks that SplashActivity hands
 * off to MainActivity inside a fixed window of looper time, then passes that exact intent to
 * MainActivity and checks that the home tab is selected. It then renders the screen to a 720 by
 * 1280 PNG. The other tests click through the four tab buttons and check which fragment is
 * visible, and press back twice to check the exit confirmation.
 */
package com.belvilin.user.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;

import com.belvilin.user.R;
import com.belvilin.user.TestUtil;
import com.belvilin.user.action.ActionFragment;
import com.belvilin.user.buy.BuyCarFragment;
import com.belvilin.user.home.HomeFragment;
import com.belvilin.user.user.MineFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import standin.BackendServer;

/** The start: launcher splash, then MainActivity and its four tabs. Also the README's start command (-Dtest=StartTest#start). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Before
	public void setUp() {
		BackendServer.start();
	}

	@After
	public void settle() {
		TestUtil.settle();
	}

	@Test
	public void start() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The two idle steps bracket the splash delay: nothing has started after 2900 ms, but
		// MainActivity has started after 200 ms more (3100 ms in total). Shortening either step,
		// or changing the splash delay, breaks one of the two bounds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertEquals(null, shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		TestUtil.waitFor(() -> true);
		// The home radio button is checked, and the first fragment the manager holds is
		// HomeFragment.
		assertTrue(((RadioButton) main.findViewById(R.id.home_home)).isChecked());
		assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof HomeFragment);

		// Views have no size until they are measured and laid out, so without the EXACTLY specs
		// and layout call the draw would paint nothing into the 720 by 1280 bitmap.
		View screen = main.getWindow().getDecorView();
		screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 720, 1280);
		Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The relative path resolves against the working directory; FileOutputStream throws
		// FileNotFoundException if target does not exist there.
		File png = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void tabsSwitch() {
		// No intent is passed, so MainActivity starts on its default tab.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.home_buycar).performClick();
		// Fragment transactions commit asynchronously, so each click is followed by polling until
		// the matching fragment reports itself visible.
		TestUtil.waitFor(() -> visible(main, BuyCarFragment.class));
		main.findViewById(R.id.home_activity).performClick();
		TestUtil.waitFor(() -> visible(main, ActionFragment.class));
		main.findViewById(R.id.home_my).performClick();
		TestUtil.waitFor(() -> visible(main, MineFragment.class));
		main.findViewById(R.id.home_home).performClick();
		TestUtil.waitFor(() -> visible(main, HomeFragment.class));
		// Mine was shown just before, so this proves the switch hides the previous tab and does
		// not only show the new one.
		assertTrue(!visible(main, MineFragment.class));
	}

	@Test
	public void backTwiceExits() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// onKeyDown is called directly with no time advanced between the two presses, so the
		// second press always falls inside whatever exit window the activity keeps.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(main.getString(R.string.exit_doouble_check), ShadowToast.getTextOfLatestToast());
		assertTrue(!main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	/**
	 * Fragment.isVisible needs the fragment to be added, not hidden and with its view attached and
	 * visible, so a fragment that is merely in the manager does not count.
	 */
	private static boolean visible(MainActivity main, Class<?> type) {
		for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f) && f.isVisible()) {
				return true;
			}
		}
		return false;
	}
}
