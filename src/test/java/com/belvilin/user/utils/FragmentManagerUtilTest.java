/*
 * Checks FragmentManagerUtil on a bare FragmentActivity. Two Page fragments are added to the
 * content view. Switching to a third must hide every other added fragment, and switching with the
 * last flag true must leave only the target in the manager. executePendingTransactions follows
 * each call so the manager's state is settled before it is asserted.
 */
package com.belvilin.user.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvilin.user.ui.fragment.base.BaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** Switching fragments: the other added fragments are hidden, or removed when only one is to stay. */
@RunWith(RobolectricTestRunner.class)
public class FragmentManagerUtilTest {

	@Test
	public void switchHidesOrRemovesTheOthers() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		FragmentManager manager = activity.getSupportFragmentManager();
		BaseFragment a = new Page(), b = new Page(), c = new Page();
		FragmentManagerUtil.addSpecifyFragment(a, android.R.id.content, activity);
		FragmentManagerUtil.addSpecifyFragment(b, android.R.id.content, activity);
		manager.executePendingTransactions();
		// b is in neither array and is hidden all the same
		FragmentManagerUtil.switchFragment(c, android.R.id.content, activity, new BaseFragment[]{a}, null, false);
		manager.executePendingTransactions();
		assertTrue(a.isHidden() && b.isHidden() && c.isVisible());

		FragmentManagerUtil.switchFragment(a, android.R.id.content, activity, null, null, true);
		manager.executePendingTransactions();
		// With the last argument true the others are removed rather than hidden, leaving a alone
		// in the manager.
		assertEquals(Collections.singletonList(a), manager.getFragments());
		assertTrue(a.isVisible());
	}

	/**
	 * Public and static so the fragment framework can instantiate it; a plain View is enough for
	 * isVisible to become true.
	 */
	public static class Page extends BaseFragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			return new View(inflater.getContext());
		}
	}
}
