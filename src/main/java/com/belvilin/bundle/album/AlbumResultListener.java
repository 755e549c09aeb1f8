/*
 * Declares six callback methods that take activity-result values, an Intent, lists of path
 * strings, a single path, or an ImageView with two strings and a flag; no behaviour is defined
 * here.
 */
package com.belvilin.bundle.album;

import android.content.Intent;
import android.widget.ImageView;

import java.util.ArrayList;

public interface AlbumResultListener
{
	public void preview(int requestCode, int resultCode, Intent data);

	public void compress(Intent data);

	public void compressed(ArrayList<String> mResultPaths);

	public void uploadImgOnSuccess(ImageView piv, String uri, String stamp, boolean isTailor);

	public void ImageViewTarget(String path);

	public void viewTargets(ArrayList<String> targets);
}
