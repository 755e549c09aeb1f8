/*
 * An abstract list adapter for a refreshable list view, built over a list the caller supplies.
 * Subclasses build the row views. The constructor keeps that list by reference, prepares an
 * inflater and then calls init(), which sets up shared image options and the ImageLoader
 * singleton. clearData and updateData change the same list in place and then call
 * notifyDataSetChanged so the attached view redraws. getCount, getItem and isListEmpty treat a
 * null list as having no rows.
 */
package com.belvilin.user.adapter.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 下拉刷新列表的适配器
 */
public abstract class PullRefreshListAdapter extends BaseAdapter {
    protected Context mContext;
    protected List mBeans;
    protected ImageLoader mImageLoader;
    protected DisplayImageOptions options;
    protected LayoutInflater mInflater;

    /**
     * init() runs last, after mContext and mInflater are set. A subclass override therefore runs
     * before that subclass's own field initializers.
     */
    public PullRefreshListAdapter(Context ctx, List datas) {
        mContext = ctx;
        mBeans = datas;
        mInflater = LayoutInflater.from(mContext);
        init();
    }

    public void clearData() {
        if (mBeans != null && mBeans.size() > 0) mBeans.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the view shows nothing instead of failing.
        return mBeans == null ? 0 : mBeans.size();
    }

    @Override
    public Object getItem(int position) {
        // An empty or null list returns null for any position, without reaching get().
        return (mBeans == null || mBeans.size() <= 0) ? null : mBeans
            .get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an item's id changes when rows before it are added or
        // removed.
        return position;
    }

    protected void init() {
        // Bitmaps are decoded as full ARGB_8888, rotated by EXIF data and cached in memory and on
        // disk. Subclasses read options and mImageLoader when they load row images.
        options = new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.ARGB_8888).considerExifParams(true)
            .cacheInMemory(true).cacheOnDisc(true).build();
        mImageLoader = ImageLoader.getInstance();
    }

    public boolean isListEmpty() {
        return mBeans == null || mBeans.size() <= 0;
    }

    /**
     * 更新陈列
     * 
     * @param datas
     * @param clearOld
     */
    public void updateData(List datas, boolean clearOld) {
        // With clearOld false the new items are appended, e.g. 10 rows plus 10 gives 20. With true
        // the list is emptied first, so it ends with only datas.
        if (clearOld && mBeans != null && mBeans.size() > 0) mBeans.clear();
        mBeans.addAll(datas);
        notifyDataSetChanged();
    }

}
