/*
 * Runs MainActivity against BackendServer, which is started before each test, and lets OkHttp
 * calls finish after each test. The main test taps the activities tab and waits for the list and
 * its rows. It lays the window out at 720 by 1280 so that row views exist and images can load,
 * then clicks the second row and inspects the intent it started. The second test pins what
 * ActiveItemAdapter.addData does when it is passed the very list the adapter was built with.
 */
package com.belvilin.user.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvilin.loaddialog.LDBuilder;
import com.belvilin.user.R;
import com.belvilin.user.TestUtil;
import com.belvilin.user.action.adaper.ActiveItemAdapter;
import com.belvilin.user.bean.ActiveListBean;
import com.belvilin.user.launch.MainActivity;
import com.belvilin.user.webview.ui.WebViewActivity;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.BackendServer;

/** The Activities tab: the server's running activities as rows (image, title, slogan); a row opens its page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActionTabTest {

	@Before
	public void setUp() {
		BackendServer.start();
	}

	@After
	public void settle() {
		TestUtil.settle();
	}

	@Test
	public void rowsFromServerOpenTheirPage() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.home_activity).performClick();
		// The tab's content appears only after the click has been handled, so the list is looked
		// up once it exists.
		TestUtil.waitFor(() -> main.findViewById(R.id.activeListView) != null);
		ListView list = (ListView) main.findViewById(R.id.activeListView);
		// the loading dialog is up until the reply arrives
		TestUtil.waitFor(() -> list.getAdapter().getCount() > 0);
		assertTrue(!LDBuilder.getInstance().isShow());
		// activity 4 has ended (status 0): the server leaves it out
		assertEquals(3, list.getAdapter().getCount());

		View screen = main.getWindow().getDecorView();
		// Measuring and laying out the decor view makes the ListView create its row views, so that
		// getChildAt(1) is not null.
		layout(screen);
		View row = list.getChildAt(1);
		// collect walks the row depth-first, so index 0 is the first TextView, the title, and
		// index 1 the slogan.
		assertEquals("定金翻倍", texts(row)[0]);
		assertEquals("付5000定金抵10000车款", texts(row)[1]);
		ImageView image = findImage(row);
		// Glide binds the image only after layout has given the ImageView a size, so layout is
		// redone on every check.
		TestUtil.waitFor(() -> {
			layout(screen);
			return loaded(image.getDrawable());
		});

		// Position and id are both 1, the second activity in the list.
		list.performItemClick(row, 1, 1);
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://m.carshop.example/activity/2", page.getStringExtra("wap_url"));
		// The title and slogan are joined with two spaces.
		assertEquals("定金翻倍  付5000定金抵10000车款", page.getStringExtra("wap_title"));
	}

	@Test
	public void addDataWithTheListTheAdapterHolds() {
		java.util.List<ActiveListBean> events = new java.util.ArrayList<>();
		ActiveItemAdapter adapter = new ActiveItemAdapter(events, org.robolectric.RuntimeEnvironment.getApplication(), 720, 288);
		events.add(new ActiveListBean());
		// Adding the adapter's own list to itself must not double its entries: one bean gives a
		// count of 1.
		adapter.addData(events);
		assertEquals(1, adapter.getCount());
	}

	private static void layout(View screen) {
		screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 720, 1280);
	}

	private static boolean loaded(Drawable d) {
		// Glide may wrap the loaded image in a cross-fade TransitionDrawable, where layer 1 is the
		// loaded image.
		if (d instanceof TransitionDrawable) {
			d = ((TransitionDrawable) d).getDrawable(1);
		}
		return d instanceof GlideBitmapDrawable;
	}

	private static String[] texts(View row) {
		java.util.List<String> out = new java.util.ArrayList<>();
		collect(row, out);
		return out.toArray(new String[0]);
	}

	private static void collect(View v, java.util.List<String> out) {
		if (v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/**
	 * Returns the first ImageView in depth-first order, or null when the tree has none.
	 */
	private static ImageView findImage(View v) {
		if (v instanceof ImageView) {
			return (ImageView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ImageView found = findImage(((ViewGroup) v).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
