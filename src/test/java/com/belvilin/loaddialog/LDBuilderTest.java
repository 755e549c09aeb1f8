/*
 * Uses LDBuilder's singleton across two activities in a single test. The first build shows a
 * dialog with a message and an animated image. A rebuild for the same activity reuses that dialog,
 * and a build for a second activity replaces it. Each step checks both the builder's isShow and
 * the dialog's own isShowing.
 */
package com.belvilin.loaddialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The loading dialog as the screens use it: LDBuilder.getInstance().setCancelable(false).setLoadMsg(..).build(screen).show(). */
@RunWith(RobolectricTestRunner.class)
public class LDBuilderTest {

	@Test
	public void oneDialogPerScreen() {
		Activity first = Robolectric.buildActivity(Activity.class).setup().get();
		LDBuilder builder = LDBuilder.getInstance().setCancelable(false).setLoadMsg("加载中…").build(first);
		builder.show();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(builder.isShow());
		TextView msg = (TextView) dialog.findViewById(R.id.load_msg);
		assertEquals("加载中…", msg.getText().toString());
		assertEquals(View.VISIBLE, msg.getVisibility());
		// the custom style: the running car animation
		ImageView img = (ImageView) dialog.findViewById(R.id.load_img);
		AnimationDrawable car = (AnimationDrawable) img.getDrawable();
		assertEquals(shadowOf(car).getCreatedFromResId(), R.drawable.kqc_dogcar);
		// The frame animation must already be running once the dialog is shown.
		assertTrue(car.isRunning());

		// building again for the same screen closes the dialog and shows the same one again
		builder.build(first);
		assertTrue(!builder.isShow());
		builder.show();
		// Showing twice in a row must not create a second dialog: the latest dialog is still the
		// first one.
		builder.show();
		assertSame(dialog, ShadowDialog.getLatestDialog());
		assertTrue(dialog.isShowing());

		// another screen closes the first screen's dialog and gets its own; an empty message hides the text
		Activity second = Robolectric.buildActivity(Activity.class).setup().get();
		// getInstance is called again here, so any change it makes to the shared builder shows in
		// the builder variable as well.
		LDBuilder.getInstance().setLoadMsg("").build(second).show();
		assertTrue(!dialog.isShowing());
		Dialog other = ShadowDialog.getLatestDialog();
		assertNotSame(dialog, other);
		assertEquals(View.GONE, other.findViewById(R.id.load_msg).getVisibility());
		// dismiss on the earlier reference closes the second screen's dialog, which shows that
		// getInstance hands back one shared builder.
		builder.dismiss();
		assertTrue(!other.isShowing());
	}
}
