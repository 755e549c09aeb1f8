/*
 * Runs the upgrade flow end to end. MainActivity's version check against BackendServer opens an
 * UpgradeDialog. Its sure button checks external storage and starts a download that updates a
 * notification and then opens the package installer through a FileProvider uri. A failing download
 * is simulated by answering the apk path with 502, which must turn the notification into a retry
 * whose PendingIntent restarts the download through a broadcast receiver. The work runs in the
 * background, so assertions poll with TestUtil.waitFor and TestUtil.settle runs after each test.
 * Dialogs are found by their owning activity through upgradeDialogOf.
 */
package com.belvilin.user.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belvilin.user.R;
import com.belvilin.user.TestUtil;
import com.belvilin.user.launch.MainActivity;
import com.sun.net.httpserver.HttpContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipInputStream;

import standin.BackendServer;

/** The upgrade: MainActivity's version check, the dialog, the download with its notification, the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

	@Before
	public void setUp() {
		BackendServer.start();
	}

	@After
	public void settle() {
		TestUtil.settle();
	}

	@Test
	public void newerVersionDownloadsAndInstalls() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// setup() only starts the version check, so the dialog is polled for rather than expected
		// at once.
		TestUtil.waitFor(() -> upgradeDialogOf(main) != null);
		Dialog dialog = upgradeDialogOf(main);
		assertTrue(dialog.isShowing());
		LinearLayout lines = (LinearLayout) dialog.findViewById(R.id.updateMsg);
		// The message shows one TextView per line, each starting with a bullet; two lines are
		// expected here.
		assertEquals(2, lines.getChildCount());
		assertEquals("\u25CF 1. 新增平行进口车专区", ((TextView) lines.getChildAt(0)).getText().toString());
		// app_force "0": the user may put it off
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.updateCancle).getVisibility());

		// no storage: the dialog stays and says why
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		dialog.findViewById(R.id.updateSure).performClick();
		// The toast text is read from the custom view's R.id.toast, see toastText.
		assertEquals(main.getString(R.string.externalstorage_unmounted), toastText());
		assertTrue(dialog.isShowing());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		dialog.findViewById(R.id.updateSure).performClick();
		// With storage mounted the dialog closes at once and the download goes on in the
		// background.
		assertTrue(!dialog.isShowing());
		// peek leaves the intent queued, so getNextStartedActivity below still returns it.
		TestUtil.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The apk is offered through this FileProvider authority; reading it back through the
		// content resolver as a zip shows the downloaded bytes arrived whole.
		assertEquals("com.belvilin.user.fileprovider", install.getData().getAuthority());
		try (InputStream in = main.getContentResolver().openInputStream(install.getData());
				ZipInputStream zip = new ZipInputStream(in)) {
			assertEquals("README.txt", zip.getNextEntry().getName());
			assertEquals("stand-in download of version 1.1.0", new String(zip.readAllBytes(), StandardCharsets.UTF_8));
		}

		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification id 0 carries the download state; its RemoteViews are inflated into a
		// throwaway FrameLayout so the title and progress bar can be read.
		Notification n = shadowOf(nm).getNotification(0);
		View shown = n.contentView.apply(main, new FrameLayout(main));
		assertEquals(main.getString(R.string.upgrade_remote_downloading),
				((TextView) shown.findViewById(R.id.notifyTitle)).getText().toString());
		// Once the installer intent is out, the progress bar must stand at 100.
		assertEquals(100, ((ProgressBar) shown.findViewById(R.id.notifyProgress)).getProgress());
	}

	@Test
	public void failedDownloadOffersRetry() throws Exception {
		// Overrides the apk path with a 502 reply; the returned context is removed in finally so
		// later requests reach the normal handler again.
		HttpContext down = TestUtil.answer("/app/download/carsale-1.1.0.apk", 502, "");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent retry = new Intent(UpgradeManager.UpgradeReceiver.RECEIVER_UPGRADE);
		// The retry state is recognised by a contentIntent on notification 0; a downloading
		// notification with one would let the waits below pass too early.
		BooleanSupplier retryShown = () -> shadowOf(nm).getNotification(0) != null && shadowOf(nm).getNotification(0).contentIntent != null;
		PendingIntent tap;
		// Mounted before the click so the download starts instead of the unmounted toast.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		try {
			TestUtil.waitFor(() -> upgradeDialogOf(main) != null);
			upgradeDialogOf(main).findViewById(R.id.updateSure).performClick();
			TestUtil.waitFor(retryShown);
			View shown = shadowOf(nm).getNotification(0).contentView.apply(main, new FrameLayout(main));
			assertEquals(main.getString(R.string.upgrade_remote_retry),
					((TextView) shown.findViewById(R.id.notifyTitle)).getText().toString());
			// Android 12 and later take no PendingIntent without a mutability flag
			tap = shadowOf(nm).getNotification(0).contentIntent;
			assertTrue((shadowOf(tap).getFlags() & PendingIntent.FLAG_IMMUTABLE) != 0);

			// a retry that fails again leaves one receiver, so the next tap starts one download
			nm.cancelAll();
			tap.send();
			TestUtil.waitFor(retryShown);
			// Exactly one receiver for the retry action may remain; with more, one tap would start
			// several downloads.
			assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(retry).size());
		} finally {
			down.getServer().removeContext(down);
		}
		// The override is gone now, so this tap's download succeeds.
		tap.send();
		// the server answers again: the retry's download arrives and its receiver goes
		TestUtil.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(retry).isEmpty());
	}

	@Test
	public void rules() {
		// an installed version as new as the server's app_code: no dialog
		Context app = RuntimeEnvironment.getApplication();
		// Raises the installed versionCode through the package manager shadow, which the version
		// check compares with the server's.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		boolean[] ended = new boolean[2];
		// ended[0] records that the callback ran at all, so a false result in ended[1] can be told
		// apart from no answer yet.
		new UpgradeManager(main, need -> {
			ended[0] = true;
			ended[1] = need;
		}).isUpdate(com.belvilin.user.api.KqcOkHttpClient.getInstance(main));
		TestUtil.waitFor(() -> ended[0]);
		assertTrue(!ended[1]);
		assertTrue(!(ShadowDialog.getLatestDialog() instanceof UpgradeDialog));

		// forced: no cancel, and back does not close it
		UpgradeDialog forced = new UpgradeDialog(main, null, null, "", UpgradeDialog.FORCE);
		forced.show();
		assertEquals(View.GONE, forced.findViewById(R.id.updateCancle).getVisibility());
		assertEquals(View.GONE, forced.findViewById(R.id.updateMsg).getVisibility());
		// Calls onBackPressed directly; the dialog staying up shows back is swallowed.
		forced.onBackPressed();
		assertTrue(forced.isShowing());
	}

	private static String toastText() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null || toast.getView() == null) {
			return null;
		}
		// These toasts carry a custom view; a toast without a view yields null instead of text.
		return ((TextView) toast.getView().findViewById(kqc_user.library_util.R.id.toast)).getText().toString();
	}

	/** The upgrade dialog of this screen, not one a late reply put on an earlier test's screen. */
	private static Dialog upgradeDialogOf(MainActivity main) {
		// getShownDialogs still lists dialogs from earlier tests' activities, so each dialog's
		// base context is compared with main by identity.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof UpgradeDialog && ((ContextWrapper) d.getContext()).getBaseContext() == main) {
				return d;
			}
		}
		return null;
	}
}
