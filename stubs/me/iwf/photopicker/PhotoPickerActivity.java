// Stand-in for the missing part of the PhotoPicker library (not served): a small picker of the
// device's images, for PhotoPickerIntent.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.cst.PhotoCst;
import me.iwf.photopicker.utils.PhotoCropIntent;

/**
 * Shows the device's images (MediaStore, newest first) in a grid. A tap returns that image's path
 * under PhotoCst.SELECTED_IMG_PATHS with RESULT_OK; in crop mode (PhotoCst.IS_CROP_MODE) the image
 * goes to PhotoCropActivity first and the cropped file's path is returned instead.
 */
public class PhotoPickerActivity extends Activity implements AdapterView.OnItemClickListener {

    private static final int COLUMNS = 3;
    private static final int PERMISSION_REQUEST_CODE = 1;

    private final List<String> mPaths = new ArrayList<String>();
    private boolean mCropMode;
    private ImageAdapter mAdapter;
    private TextView mEmptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择图片");
        setTitleColor(Color.BLACK);
        mCropMode = getIntent().getBooleanExtra(PhotoCst.IS_CROP_MODE, false);

        FrameLayout root = new FrameLayout(this);
        GridView grid = new GridView(this);
        grid.setNumColumns(COLUMNS);
        int spacing = (int) (2 * getResources().getDisplayMetrics().density);
        grid.setHorizontalSpacing(spacing);
        grid.setVerticalSpacing(spacing);
        mAdapter = new ImageAdapter();
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(this);
        root.addView(grid, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        mEmptyView = new TextView(this);
        mEmptyView.setGravity(Gravity.CENTER);
        mEmptyView.setText("没有图片");
        root.addView(mEmptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        grid.setEmptyView(mEmptyView);
        setContentView(root);

        String permission = readImagesPermission();
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{permission}, PERMISSION_REQUEST_CODE);
        } else {
            loadImages();
        }
    }

    private static String readImagesPermission() {
        return Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES"
                : "android.permission.READ_EXTERNAL_STORAGE";
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            loadImages();
        }
    }

    private void loadImages() {
        mPaths.clear();
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).exists()) {
                    mPaths.add(path);
                }
            }
        } catch (SecurityException e) {
            // no permission: the empty view shows
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String path = mPaths.get(position);
        if (mCropMode) {
            PhotoCropIntent.startCropActivity(this, path);
        } else {
            returnPath(path);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // a cancelled crop leaves the picker open for another choice
        if (requestCode == PhotoCst.CROP_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            String croppedPath = data.getStringExtra(PhotoCst.CROP_FILE_PATH);
            if (croppedPath != null) {
                returnPath(croppedPath);
            }
        }
    }

    private void returnPath(String path) {
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(path);
        Intent result = new Intent();
        result.putStringArrayListExtra(PhotoCst.SELECTED_IMG_PATHS, paths);
        setResult(RESULT_OK, result);
        finish();
    }

    private class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mPaths.size();
        }

        @Override
        public String getItem(int position) {
            return mPaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = new ImageView(PhotoPickerActivity.this);
                int size = parent.getWidth() > 0 ? parent.getWidth() / COLUMNS
                        : getResources().getDisplayMetrics().widthPixels / COLUMNS;
                imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            Glide.with(PhotoPickerActivity.this).load(new File(mPaths.get(position))).centerCrop()
                    .into(imageView);
            return imageView;
        }
    }
}
