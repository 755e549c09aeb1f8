package com.belvilin.user.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilin.bundle.util.SpannableUtils;
import com.belvilin.user.KQCApplication;
import com.belvilin.user.R;
import com.belvilin.user.util.ImageUrlUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;

/**
 * Reads rows straight from the JSONArray, with no copy, and the count follows its current length.
 */
public class MorePreferentialAdapter extends BaseAdapter {
	protected Context mContext;
	protected LayoutInflater mInflater;
	private String carName;
	private String carCds;
	private JSONArray mArray;
	public MorePreferentialAdapter(Context context,JSONArray array) {
		mContext = context;
		mInflater =  LayoutInflater.from(context);
		mArray=array;
	}

	@Override
	public int getCount() {
		return mArray.length();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the JSON object at that index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		MorePreferentialViewHolder holder = null;
        if(view == null){
            holder = new MorePreferentialViewHolder();
            view = mInflater.inflate(R.layout.adapter_car_more_preferential, parent,false);
            holder.img=(ImageView) view.findViewById(R.id.img_more_cds_cover);
            holder.name=(TextView) view.findViewById(R.id.tv_more_cc_name);
            holder.cdsName=(TextView) view.findViewById(R.id.tv_more_cds_name);
            holder.price=(TextView) view.findViewById(R.id.tv_more_cc_price);
            holder.price1=(TextView) view.findViewById(R.id.tv_more_cc_price1);
            view.setTag(holder);
        }else{
            holder = (MorePreferentialViewHolder) view.getTag();
        }
        ImageLoader.getInstance().displayImage(ImageUrlUtil.getImageUrl(mArray.optJSONObject(position).optString("cds_cover")), holder.img, KQCApplication.mKQCApplication.mOptions);
        // Fills the carName and carCds fields. If the text holds no digit from 0 to 2, the whole
        // text is the name and the series is empty.
        setTextInterception(mArray.optJSONObject(position).optString("cc_bsy2_name"));
        holder.name.setText(carName);
        holder.cdsName.setText(carCds);
        holder.price.setText(String.format(mContext.getResources().getString(R.string.more_cc_price), 
        		mArray.optJSONObject(position).optString("cc_price1")));
        // setFlags replaces every paint flag with strike-through, which clears anti-aliasing, so
        // it is turned back on next.
        holder.price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
        holder.price.getPaint().setAntiAlias(true);
        String price1 = mContext.getResources().getString(R.string.more_cc_price1, mArray.optJSONObject(position).optString("cc_price"));
        // Characters from index 4 up to the last one, excluding it, get size 19 and red.
        holder.price1.setText(SpannableUtils.getDiffStyle(mContext, price1, 4, price1.length() - 1, 19, "#FF0000"));
        return view;
	}
	
	// Splits the text at the first digit '0'..'2' after the first character into car name and series.
	public void setTextInterception(String text){
		// Starting at index 1 means a digit in the first character never splits. For example, "X1
		// sport" gives "X" and "1 sport". An empty or one-character text is the name alone.
		carName=text;
		carCds="";
		for (int i = 1; i < text.length(); i++) {
			char ch = text.charAt(i);
			// This is equivalent to '0' <= ch <= '2'.
			if ((ch > '0' || ch == '0') && (ch < '2' || ch == '2')) {
				carName=text.substring(0, i);
				carCds=text.substring(i, text.length());
				break;
			}
		}
	}

	static class MorePreferentialViewHolder {
		ImageView img;
		TextView name;
		TextView cdsName;
		TextView price;
		TextView price1;
	}

}
