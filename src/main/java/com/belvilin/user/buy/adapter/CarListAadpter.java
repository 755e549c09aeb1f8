/*
 * Binds a list of Car objects to list rows showing the image, title, sale price, units sold,
 * discount and a struck-through market price. getView reuses rows through a ViewHolder kept in the
 * view tag and fills the fields from the Car at that position. For cars of channel "2" the title
 * gets an inline image tag built with Html and ToDBC. The sale price is styled by formatSaleprice,
 * and the discount is shown only when both prices parse and the sale price is not above the market
 * price. Format strings and colours are read from resources once, in the constructor.
 */
package com.belvilin.user.buy.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Html.ImageGetter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belvilin.user.R;
import com.belvilin.user.bean.Car;
import com.belvilin.user.utils.MathUtil;
import com.belvilin.user.utils.TinyImg;

import java.text.DecimalFormat;
import java.util.List;

public class CarListAadpter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private List<Car> mCars;
	private Context mContext;
	private TinyImg mTinyNetImg;

	private String formatMarketPriceRes;
	private String formatSoldRes;
	private String formatDiscountPriceRes;
	private int orangeColor;
	private int greyColor;
	/**
	 * The pattern "#.##" keeps at most two decimals and drops trailing zeros, so 1.50 prints as
	 * "1.5" and 2.00 as "2".
	 */
	private DecimalFormat df;

	private Resources res;

	public CarListAadpter(List<Car> cars, Context c) {
		mCars = cars;
		mContext = c;
		mLayoutInflater = LayoutInflater.from(mContext);
		res = mContext.getResources();
		formatMarketPriceRes = res.getString(R.string.format_market_price);
		formatSoldRes = res.getString(R.string.format_sold);
		formatDiscountPriceRes = res.getString(R.string.format_discount_price);
		orangeColor = res.getColor(R.color.orangeE9);
		greyColor = res.getColor(R.color.grey5F);
		df = new DecimalFormat("#.##");
		mTinyNetImg = new TinyImg(300, 200, 90);
	}

	@Override
	public int getCount() {
		return mCars.size();
	}

	@Override
	public Car getItem(int position) {
		return mCars.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// A null convertView means a fresh row, so it is inflated and its child views are cached
		// in a holder, letting recycled rows skip findViewById.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.item_carlist, null);
			mViewHolder.mCar_img = (ImageView) convertView
					.findViewById(R.id.car_img);
			mViewHolder.mCar_title = (TextView) convertView
					.findViewById(R.id.car_title);
			mViewHolder.mCar_sale_price = (TextView) convertView
					.findViewById(R.id.car_sale_price);
			mViewHolder.mCar_market_price = (TextView) convertView
					.findViewById(R.id.car_market_price);
			mViewHolder.mCar_discount_price = (TextView) convertView
					.findViewById(R.id.car_discount_price);
			mViewHolder.mCar_sold = (TextView) convertView
					.findViewById(R.id.car_sold);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		Car temp = getItem(position);
		if (temp != null) {
			Glide.with(mContext).load(mTinyNetImg.tiny(temp.getImage_src()))
					.centerCrop().placeholder(R.mipmap.default_kqc)
					.into(mViewHolder.mCar_img);

			// android 的图片 标志
			if ("2".equals(temp.getChannel())) {
				// The drawable's resource id is put in as the img src, and getDrawable parses it
				// back with parseInt, so src must stay the plain decimal id. The title is escaped, so
				// its own <, > and & show as text.
				String html = "<img src='" + R.mipmap.zp_tag + "'/>"
					+ TextUtils.htmlEncode(ToDBC(temp.getTitle()));
				Spanned taggedTitle = Html.fromHtml(html, new ImageGetter() {
					@Override
					public Drawable getDrawable(String source) {
						int id = Integer.parseInt(source);
						// Bounds must be set or the drawable has zero size inside the text, and
						// using the intrinsic size draws the tag at its natural size.
						Drawable drawable = res.getDrawable(id);
						drawable.setBounds(0, 0,
								drawable.getIntrinsicWidth(),
								drawable.getIntrinsicHeight());
						return drawable;
					}
				}, null);
				mViewHolder.mCar_title.setText(taggedTitle);
			} else {
				mViewHolder.mCar_title.setText(temp.getTitle());
			}

			// 售价
			String formatSalePrice = String.format(
					formatMarketPriceRes,
					temp.getSale_price_min());
			mViewHolder.mCar_sale_price
					.setText(formatSaleprice(formatSalePrice));

			// 售出量
			String formatSold = String.format(formatSoldRes, temp
					.getSold());
			mViewHolder.mCar_sold.setText(formatSold);

			// 折扣价
			try {
				// A null price string makes parseDouble throw NullPointerException and a
				// non-numeric one throws NumberFormatException, and either way the discount field
				// is blanked.
				Double market_price = Double.parseDouble(temp
						.getMarket_price());
				Double sale_price_min = Double.parseDouble(temp
						.getSale_price_min());
				// 排除 市场价比售价便宜的情况
				if (sale_price_min <= market_price) {
					// Reached when sale is at most market, so equal prices still produce a
					// discount line, while the else branch clears the field so a recycled row
					// keeps no old discount.
					String discountPrice = new MathUtil(market_price,
							sale_price_min).sub(df);
					String formatDiscountPrice = String.format(
							formatDiscountPriceRes, discountPrice);
					mViewHolder.mCar_discount_price
							.setText(formatDiscountPrice);
				} else {
					mViewHolder.mCar_discount_price.setText("");
				}

			} catch (NumberFormatException | NullPointerException e) {
				mViewHolder.mCar_discount_price.setText("");
			}
			// 市场价
			String formatMarketPrice = String.format(
					formatMarketPriceRes,
					temp.getMarket_price());
			mViewHolder.mCar_market_price.setText(formatMarketPrice);
			// setFlags replaces the paint's flags instead of adding to them, which leaves only
			// strike-through and anti-aliasing set each time a row is bound.
			mViewHolder.mCar_market_price.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG
							| Paint.ANTI_ALIAS_FLAG);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView mCar_img;
		TextView mCar_title;
		TextView mCar_sale_price;
		TextView mCar_market_price;
		TextView mCar_discount_price;
		TextView mCar_sold;
		FrameLayout mTop_layout;
	}

	/**
	 * 全角转半角
	 */
	public static String ToDBC(String input) {
		// Maps fullwidth characters to their ASCII forms: the ideographic space 12288 becomes a
		// normal space 32, and characters from 65281 to 65374 move down by 65248, so fullwidth 'Ａ'
		// 65313 becomes 'A' 65, while every other character is kept.
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}

	/**
	 * Colours all but the last character orange and the last one grey, then enlarges text 1.4
	 * times from index 1 up to the first '.' or, if there is none, up to the last character. For
	 * "a12.5b" (length 6), orange covers indices 0 to 4, grey covers index 5, and the size span
	 * covers "12" at indices 1 and 2. Strings of length 1 or 2 get no spans, and null or empty
	 * input returns a single space.
	 */
	public SpannableString formatSaleprice(String salePrice) {
		if (salePrice != null) {
			int length = salePrice.length();
			if (length >= 1) {
				SpannableString spannableString = new SpannableString(
						salePrice);
				if (length >= 3) {
					// 设置前景色
					spannableString.setSpan(new ForegroundColorSpan(
							orangeColor), 0, length - 1,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					spannableString.setSpan(new ForegroundColorSpan(greyColor),
							length - 1, length,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					int pointIndex = salePrice.indexOf(".");
					if (pointIndex >= 0) {
						spannableString.setSpan(new RelativeSizeSpan(1.4f), 1,
								pointIndex,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else {
						spannableString.setSpan(new RelativeSizeSpan(1.4f), 1,
								length - 1,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
				return spannableString;
			}
		}
		return new SpannableString(" ");
	}

}
