/*
 * Feeds a list of hot search keywords, one TextView per string, in list order. getView reuses
 * recycled rows through the ViewHolder kept in each row's tag, so the TextView is looked up only
 * when a row is first inflated.
 */
package com.belvilin.user.buy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvilin.user.R;

import java.util.List;

public class HotKeywordsAadpter extends BaseAdapter {

    /**
     * The caller's list reference is stored as is, so getCount and getItem reflect that list as it
     * is when they are called.
     */
    private List<String> mHotKeywords;
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    public HotKeywordsAadpter(List<String> hotKeywords, Context context) {
        this.mHotKeywords = hotKeywords;
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mHotKeywords.size();
    }

    @Override
    public String getItem(int position) {
        return mHotKeywords.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift if the keyword list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            // Inflated with no parent; the list attaches the returned view itself.
            convertView = mLayoutInflater.inflate(R.layout.item_hot_keywords, null);
            mViewHolder.mTextView = (TextView) convertView.findViewById(R.id.hot_keyword);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        String temp = getItem(position);
        // A null keyword shows an empty row, not the text the recycled row last showed.
        if (temp != null) {
            mViewHolder.mTextView.setText("" + temp);
        } else {
            mViewHolder.mTextView.setText("");
        }
        return convertView;
    }

    static class ViewHolder {
        TextView mTextView;
    }
}
