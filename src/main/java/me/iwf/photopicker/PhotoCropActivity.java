/*
 * Crops a local image and returns the saved result to the caller. The caller passes the source
 * path under PhotoCropIntent.CROP_IMG_PATH. onCreate sizes a square CropImageView, and Glide
 * decodes the file into it asynchronously. When the user taps the right title, onClick takes the
 * cropped bitmap and saves it through CropUtils into a new cache file. It then returns that file's
 * path with RESULT_OK.
 */
package me.iwf.photopicker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.edmodo.cropper.CropImageView;

import java.io.File;

import me.iwf.photopicker.cst.PhotoCst;
import me.iwf.photopicker.utils.CropUtils;
import me.iwf.photopicker.utils.PhotoCropIntent;
import com.belvilin.bundle.util.ScreenUtils;

public class PhotoCropActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String SAMPLE_CROPPED_IMAGE_NAME = "SampleCropImage.jpeg";
    private CropImageView mCropImageView;
    /**
     * Margin in dp. onCreate replaces it with the pixel value by multiplying by the screen
     * density.
     */
    private int padding = 20;
    private String mCropedPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTheme(R.style.__picker_AppTheme);
        getLayoutInflater().inflate(R.layout.picker_title, toolbar);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.leftTitle).setOnClickListener(this);
        TextView rightTitle = (TextView) findViewById(R.id.rightTitle);
        rightTitle.setText(R.string.__picker_main_use);
        rightTitle.setOnClickListener(this);
        TextView centerTitle = (TextView) findViewById(R.id.centerTitle);
        centerTitle.setText(R.string.__picker_main_center_title);

        mCropImageView = (CropImageView) findViewById(R.id.CropImageView);

        int[] screenParams = ScreenUtils.getScreenParams(this);
        padding = (int) (padding*getResources().getDisplayMetrics().density);
        // Example: at density 3 the padding becomes 60 px, so a first screen value of 1080 gives a
        // square view of 1020 px.
        int wh = screenParams[0] - padding;
        FrameLayout.LayoutParams rlp = new FrameLayout.LayoutParams(wh, wh);
        rlp.gravity = Gravity.CENTER;
        mCropImageView.setLayoutParams(rlp);
        mCropedPath = getIntent().getStringExtra(PhotoCropIntent.CROP_IMG_PATH);
        // The image is decoded at wh by wh with centerCrop so it fills the square view. The view
        // stays empty until onResourceReady fires.
        Glide.with(this)
                .load(new File(mCropedPath))
                .asBitmap()
                .centerCrop()
                .into(new SimpleTarget<Bitmap>(wh, wh) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        mCropImageView.setImageBitmap(resource);
                    }
                });
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.back || id == R.id.leftTitle){
            finish();
        }else if(id == R.id.rightTitle){
            // Each call to generateUri gives a new timestamp-named path in the crop cache folder.
            Bitmap cropedBmp = mCropImageView.getCroppedImage();
            File cropedFile = new File(CropUtils.generateUri().getPath());
            // saveBmp recycles the bitmap in its cleanup, so it must not be reused afterwards. If
            // the crop is null or the write fails, a toast appears and the screen stays open.
            if(cropedBmp != null && CropUtils.saveBmp(cropedFile,cropedBmp)){
                String cropedFilePath = cropedFile.getAbsolutePath();
                Intent intent = new Intent();
                intent.putExtra(PhotoCst.CROP_FILE_PATH, cropedFilePath);
                setResult(RESULT_OK, intent);
                finish();
            }else{
                Toast.makeText(getApplicationContext(),R.string.__picker_main_crop_error,200).show();
            }
        }
    }
}
