/*
 * ViewPager adapter whose pages are the caller's prebuilt ImageViews, one per position, with the
 * matching URL loaded into each by Glide after TinyImg rewrites it for the banner size. The page
 * count follows the view list only, so URLs beyond it are ignored, and views beyond the URL list
 * get no image loaded. Because getItemPosition returns POSITION_NONE, every page goes through
 * destroyItem and instantiateItem again on each notifyDataSetChanged.
 */
package com.belvilin.user.detail.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.belvilin.user.R;
import com.belvilin.user.utils.TinyImg;

import java.util.List;

/**
 * Pager adapter for the detail banner: page i shows ImageView i with image URL i. Both lists are
 * kept by reference; the caller refills them and calls notifyDataSetChanged.
 */
public class BannerAdapter extends PagerAdapter {

    private List<ImageView> mImageViews;
    private List<String> mUrls;
    private Activity mActivity;
    private TinyImg mTinyImg;

    /**
     * @param width  banner width in px; with height, the size the image is asked for
     * @param height banner height in px
     */
    public BannerAdapter(List<ImageView> imageViews, List<String> urls, Activity activity, int width, int height) {
        this.mImageViews = imageViews;
        this.mUrls = urls;
        this.mActivity = activity;
        mTinyImg = new TinyImg(width, height, 90);
    }

    @Override
    public int getCount() {
        // A null view list gives zero pages, so instantiateItem is never asked for a position.
        return mImageViews == null ? 0 : mImageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page's ImageView itself as its key, so identity is the whole
        // test.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = mImageViews.get(position);
        // A view still held by an earlier page is detached before it is added again.
        if (imageView.getParent() instanceof ViewGroup) {
            ((ViewGroup) imageView.getParent()).removeView(imageView);
        }
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        container.addView(imageView);
        if (mUrls != null && position < mUrls.size()) {
            Glide.with(mActivity)
                    .load(mTinyImg.tiny(mUrls.get(position)))
                    .centerCrop().placeholder(R.mipmap.default_kqc)
                    .into(imageView);
        }
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the ImageView that instantiateItem returned, so the same view can be added
        // again later.
        container.removeView((View) object);
    }

    /**
     * The lists are replaced as a whole, so every page is built again after notifyDataSetChanged.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
