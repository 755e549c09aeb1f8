/*
 * Robolectric test of the photo picker's crop screen, run with native graphics so bitmaps are
 * really drawn, encoded and decoded. A 400x300 red PNG is written, and PhotoCropIntent starts
 * PhotoCropActivity for a result. The window is laid out by hand until the crop view shows the
 * picture. The use button is clicked twice: first while a plain file blocks the crop cache folder,
 * which gives a toast and keeps the screen open, then normally, which finishes with RESULT_OK and
 * a path to a red cropped image.
 */
package me.iwf.photopicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.belvilin.user.TestUtil;
import com.belvilin.user.launch.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import me.iwf.photopicker.cst.PhotoCst;
import me.iwf.photopicker.utils.CropUtils;
import me.iwf.photopicker.utils.PhotoCropIntent;

/** Crop mode: the chosen image reaches PhotoCropActivity's CropImageView, and "use" returns the cropped file once it is written. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoCropTest {

	@Test
	public void cropReturnsCroppedFile() throws Exception {
		Activity caller = Robolectric.buildActivity(MainActivity.class).setup().get();
		File picked = new File(caller.getFilesDir(), "picked.png");
		Bitmap source = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		// Solid red, so the centre of any crop region is red, as the last check expects.
		new Canvas(source).drawColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(picked)) {
			source.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		PhotoCropIntent.startCropActivity(caller, picked.getAbsolutePath());
		// The crop is started for a result, so its intent comes from
		// getNextStartedActivityForResult.
		Intent crop = shadowOf(caller).getNextStartedActivityForResult().intent;
		ActivityController<PhotoCropActivity> controller = Robolectric.buildActivity(PhotoCropActivity.class, crop).setup();
		PhotoCropActivity activity = controller.get();
		View screen = activity.getWindow().getDecorView();
		com.edmodo.cropper.CropImageView cropView = (com.edmodo.cropper.CropImageView) activity.findViewById(R.id.CropImageView);
		// Measures and lays out the window at 720x1280 on each check, giving the crop view a size,
		// until some ImageView under it has a drawable.
		TestUtil.waitFor(() -> {
			screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
			screen.layout(0, 0, 720, 1280);
			return hasImage(cropView);
		});

		// a crop file that can't be written returns nothing
		File folder = new File(CropUtils.getCropCacheFolderPath());
		// A plain file at the folder path keeps the crop file from being written; createNewFile
		// returning true shows nothing was there before.
		assertTrue(folder.createNewFile());
		activity.findViewById(R.id.rightTitle).performClick();
		assertFalse(activity.isFinishing());
		assertEquals("裁剪失败", ShadowToast.getTextOfLatestToast());
		// Removed so the second click can write the crop file.
		assertTrue(folder.delete());

		activity.findViewById(R.id.rightTitle).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		String path = shadowOf(activity).getResultIntent().getStringExtra(PhotoCst.CROP_FILE_PATH);
		Bitmap cropped = BitmapFactory.decodeFile(path);
		assertTrue(cropped.getWidth() > 0 && cropped.getHeight() > 0);
		int px = cropped.getPixel(cropped.getWidth() / 2, cropped.getHeight() / 2);
		// Loose bounds on the centre pixel allow for resampling during the crop.
		assertTrue(Color.red(px) > 200 && Color.green(px) < 50 && Color.blue(px) < 50);
	}

	/**
	 * Searches the view tree depth first and returns true at the first ImageView with a drawable,
	 * so it works whether CropImageView is an ImageView or holds one.
	 */
	private static boolean hasImage(View v) {
		if (v instanceof android.widget.ImageView) {
			return ((android.widget.ImageView) v).getDrawable() != null;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				if (hasImage(((android.view.ViewGroup) v).getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}
}
