/*
 * Drives BounceScrollView with synthetic touch events on an 800 by 800 viewport over 2000 px of
 * content. The test starts scrolled to the middle and moves the finger, jumps the scroll to the
 * top and keeps moving, then expects the content view itself to be offset. After a cancel, a new
 * down event must still be accepted.
 */
package com.belvilin.bundle.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** BounceScrollView's pull at the edges: the content follows the finger from the edge, and a taken-away pull ends. */
@RunWith(RobolectricTestRunner.class)
public class BounceScrollViewTest {

	@Test
	public void pullFromTheMiddleOverTheTop() {
		BounceScrollView view = new BounceScrollView(RuntimeEnvironment.getApplication());
		View content = new View(view.getContext());
		content.setMinimumHeight(2000);
		view.addView(content);
		// Called directly because nothing inflates this view.
		view.onFinishInflate();
		view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 800, 800);
		view.scrollTo(0, 300);
		// one gesture scrolls up to the top and pulls 10 px on
		touch(view, MotionEvent.ACTION_DOWN, 100);
		touch(view, MotionEvent.ACTION_MOVE, 400);
		view.scrollTo(0, 0);
		touch(view, MotionEvent.ACTION_MOVE, 410);
		touch(view, MotionEvent.ACTION_MOVE, 420);
		// The negative scroll is on the child, not on the scroll view: the content is drawn 10 px
		// lower than its resting place.
		assertEquals(-10, content.getScrollY());
		// a parent takes the gesture: the next touch is handled again
		touch(view, MotionEvent.ACTION_CANCEL, 420);
		assertTrue(touch(view, MotionEvent.ACTION_DOWN, 100));
	}

	private static boolean touch(View view, int action, float y) {
		// Down time and event time are both 0, and x is fixed at 10; only the action and y vary.
		return view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
	}
}
