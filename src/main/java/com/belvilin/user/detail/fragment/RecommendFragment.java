/*
 * Builds a recommended-cars block in code and appends it to a LinearLayout the caller supplies. A
 * banner image is always added. When recommendList holds one to four cars, a title, a two-by-two
 * grid of clickable car cards with 2px dividers, and a footer strip follow it. Each card shows a
 * Glide-loaded image, a two-line title, a coloured sale price from formatSaleprice, and a
 * struck-through market price paired with the text from getLowerPrice. Clicks reach onClick
 * through fixed view ids, which map to list indexes 0–3; startDetail then opens CarDetailActivity
 * for that car's type id. recommendList must be set before addRecommonLayout runs, and
 * addRecommonLayout fills the colour and format fields that formatSaleprice and getLowerPrice
 * read.
 */
package com.belvilin.user.detail.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Html.ImageGetter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils.TruncateAt;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belvilin.bundle.util.ScreenUtils;
import com.belvilin.bundle.util.StringUtil;
import com.belvilin.user.R;
import com.belvilin.user.detail.CarDetailActivity;
import com.belvilin.user.detail.bean.RecommendCar;
import com.belvilin.user.ui.fragment.base.BaseFragment;
import com.belvilin.user.utils.DisplayUtil;
import com.belvilin.user.utils.MathUtil;
import com.belvilin.user.utils.TinyImg;

import java.text.DecimalFormat;
import java.util.List;

/***
 * 推荐车子
 */

public class RecommendFragment extends BaseFragment implements OnClickListener {
	/**
	 * Cars shown in the grid, in slot order top-left, top-right, bottom-left, bottom-right; a null
	 * list, an empty list or one with more than four entries produces only the banner.
	 */
	protected List<RecommendCar> recommendList;
	/**
	 * Format string filled by addRecommonLayout and consumed by getLowerPrice; it stays null until
	 * addRecommonLayout has run.
	 */
	protected String formatDiscountPriceRes;
	/**
	 * Set in addRecommonLayout and read by formatSaleprice, which colours most of the price orange
	 * and its last character grey; both are 0 until addRecommonLayout runs.
	 */
	protected int greyColor, orangeColor;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Appends children to recommonLayout in this order: banner, title, divider, top row, divider,
	 * bottom row, footer. It uses mActivity and getResources(), so the fragment must be attached
	 * to its activity when this is called.
	 */
	protected void addRecommonLayout(LinearLayout recommonLayout) {
		final int[] res_wh = ScreenUtils.getScreenParams(mActivity);
		// The 2 pixels subtracted make room for the 2px vertical divider between the columns; a
		// 1080px screen gives 539 + 2 + 539 = 1080.
		int halfWidth = (res_wh[0] - 2) / 2;
		Resources res = getResources();
		orangeColor = res.getColor(R.color.orangeE9);
		greyColor = res.getColor(R.color.grey5F);
		// Loaded here rather than in getLowerPrice, so getLowerPrice depends on this method having
		// run first.
		formatDiscountPriceRes = res.getString(R.string.format_discount_price);

		// Pixel values for the current screen density, reused as padding and margins for every
		// card.
		final int spanDp20 = DisplayUtil.dip2px(mActivity, 20);
		final int spanDp15 = DisplayUtil.dip2px(mActivity, 15);
		final int spanDp10 = DisplayUtil.dip2px(mActivity, 10);

		ImageView aliImgView = new ImageView(mActivity);
		// The height is a ninth of the screen width plus 10dp of padding above and below, so the
		// image area stays width/9. A 1080px screen at density 3 gives 120 + 30 + 30 = 180px.
		aliImgView.setLayoutParams(new LayoutParams(res_wh[0], res_wh[0] / 9
				+ spanDp10 * 2));
		aliImgView.setImageResource(R.mipmap.alipay_img);
		aliImgView.setPadding(0, spanDp10, 0, spanDp10);
		aliImgView.setBackgroundColor(Color.parseColor("#f5f5f5"));

		// Only lists of one to four cars get the grid; any other non-null size, or null, falls
		// through to the banner-only branch at the end.
		if (recommendList != null && recommendList.size() <= 4
				&& recommendList.size() != 0) {
			// 市场价
			final String formatMarketPriceRes = res
					.getString(R.string.format_market_price);

			// 上排
			LinearLayout topLayout = new LinearLayout(mActivity);
			topLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
			topLayout.setOrientation(LinearLayout.HORIZONTAL);
			topLayout.setBackgroundResource(R.color.white);
			// 上左排
			LinearLayout topLeftLayout = new LinearLayout(mActivity);
			// Each column is exactly halfWidth wide, so both halves of a row stay equal whatever
			// their content.
			topLeftLayout
					.setLayoutParams(new LayoutParams(halfWidth, LayoutParams.WRAP_CONTENT));
			topLeftLayout.setOrientation(LinearLayout.VERTICAL);
			topLeftLayout.setPadding(spanDp15, spanDp15, spanDp15, spanDp15);
			topLeftLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			// onClick maps this id to list index 0; the listener sits on the whole column, so a
			// tap anywhere on the card opens the detail.
			topLeftLayout.setId(R.id.recommon_top_left);
			topLeftLayout.setOnClickListener(this);

			// The card's views are added to the column only after all of them are built, so any
			// exception leaves this column empty rather than half filled; the empty column still
			// takes its half of the row.
			try {
				RecommendCar topLeftCar = recommendList.get(0);
				if (topLeftCar != null) {
					// 缩放后图片
					ImageView topLeftImg = new ImageView(mActivity);
					// The image is 20dp narrower than the column on each side, with height at 55%
					// of its width. A 539px column at density 3 gives 539 − 120 = 419 wide and
					// (int) 230.45 = 230 high.
					int imgWidth = halfWidth - spanDp20 * 2;
					int imgHeight = (int) (imgWidth * 0.55);
					// The target pixel size goes to TinyImg, whose tiny() result is the address
					// Glide loads into this exact-size view.
					TinyImg mTinyNetImg = new TinyImg(imgWidth, imgHeight, 90);

					topLeftImg
							.setLayoutParams(new LayoutParams(imgWidth, imgHeight));
					// Glide shows the placeholder until loading finishes; centerCrop fills the
					// fixed 0.55 box without distortion, cutting off the overflow.
					Glide.with(mActivity)
							.load(mTinyNetImg.tiny(topLeftCar.getImage_src()))
							.centerCrop().placeholder(R.mipmap.default_kqc)
							.into(topLeftImg);

					// 车子名称
					TextView topLeftTitle = new TextView(mActivity);
					topLeftTitle.setLayoutParams(new LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
					topLeftTitle.setText(topLeftCar.getTitle());
					// A fixed two-line height keeps every card's title block the same height, so
					// the prices line up across a row; longer titles end in an ellipsis.
					topLeftTitle.setLines(2);
					topLeftTitle.setEllipsize(TruncateAt.END);
					topLeftTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
					topLeftTitle.setTextColor(res.getColor(R.color.black43));
					// 渠道2的标题前加图标
					if ("2".equals(topLeftCar.getChannel())) {
						// The src attribute carries the drawable's integer resource id as text.
						// The ImageGetter below parses it back with Integer.parseInt, which is why
						// only a resource id may go there. Putting the constant first in
						// "2".equals keeps a null channel from throwing.
						String html = "<img src='" + R.mipmap.zp_tag + "'/>" + topLeftCar.getTitle();

						CharSequence taggedTitle = Html.fromHtml(html,
								new ImageGetter() {
									@Override
									public Drawable getDrawable(String s) {
										int resId = Integer.parseInt(s);
										Drawable drawable = res
												.getDrawable(resId);
										// Html image spans draw the drawable within its bounds,
										// and a freshly loaded drawable has zero-size bounds.
										// Without this call the tag icon would not show.
										drawable.setBounds(0, 0,
												drawable.getIntrinsicWidth(),
												drawable.getIntrinsicHeight());
										return drawable;
									}
								}, null);
						topLeftTitle.setText(taggedTitle);
					} else {
						// 普通车
						topLeftTitle.setText(topLeftCar.getTitle());
					}

					// 售价
					TextView topLeftSalePrice = new TextView(mActivity);
					topLeftSalePrice.setLayoutParams(new LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
					topLeftSalePrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

					// The price string is built from the format resource first, then handed to
					// formatSaleprice to be coloured and enlarged.
					String formatSalePrice = String.format(
							formatMarketPriceRes, topLeftCar.getSale_price());
					topLeftSalePrice
							.setText(formatSaleprice(formatSalePrice));

					// 市场价
					RelativeLayout topLeftRl = new RelativeLayout(mActivity);
					// A RelativeLayout holds the market price pinned left and the discount text
					// pinned right, both vertically centred, on a single line.
					topLeftRl.setLayoutParams(new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

					TextView topLeftMarketPrice = new TextView(mActivity);
					RelativeLayout.LayoutParams topLeftMarketPricePM = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					topLeftMarketPricePM.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					topLeftMarketPricePM.addRule(RelativeLayout.CENTER_VERTICAL);
					topLeftMarketPrice.setLayoutParams(topLeftMarketPricePM);
					topLeftMarketPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
					topLeftMarketPrice.setTextColor(res.getColor(R.color.grey9B));
					topLeftMarketPrice.setText(String.format(getString(R.string.format_market_price), topLeftCar.getMarket_price()));
					// setFlags replaces every existing paint flag, so anti-aliasing has to be set
					// again together with strike-through.
					topLeftMarketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
					// 优惠降
					TextView topLeftLowerPrice = new TextView(mActivity);
					// getLowerPrice returns an empty string when a price does not parse or the
					// sale price is above the market price, which leaves this right-hand label
					// blank.
					RelativeLayout.LayoutParams topLeftLowerPricePM = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					topLeftLowerPricePM.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					topLeftLowerPricePM.addRule(RelativeLayout.CENTER_VERTICAL);
					topLeftLowerPrice.setLayoutParams(topLeftLowerPricePM);
					topLeftLowerPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
					topLeftLowerPrice.setTextColor(res.getColor(R.color.grey9B));
					topLeftLowerPrice.setText(getLowerPrice(topLeftCar.getMarket_price(), topLeftCar.getSale_price()));

					topLeftRl.addView(topLeftMarketPrice);
					topLeftRl.addView(topLeftLowerPrice);
					// 加入布局
					topLeftLayout.addView(topLeftImg);
					// The order of these addView calls sets the card's vertical order: image,
					// title, sale price, then the market-price line.
					topLeftLayout.addView(topLeftTitle);
					topLeftLayout.addView(topLeftSalePrice);
					topLeftLayout.addView(topLeftRl);
				}
			} catch (Exception e) {
			}

			// 上右排
			LinearLayout topRightLayout = new LinearLayout(mActivity);
			// The top-right column mirrors the top-left one, with its own id for onClick.
			topRightLayout.setLayoutParams(new LayoutParams(halfWidth,
					LayoutParams.WRAP_CONTENT));
			topRightLayout.setOrientation(LinearLayout.VERTICAL);
			topRightLayout.setId(R.id.recommon_top_right);
			topRightLayout.setOnClickListener(this);
			topRightLayout.setPadding(spanDp15, spanDp15, spanDp15, spanDp15);
			topRightLayout.setGravity(Gravity.CENTER_HORIZONTAL);

			try {
				// With a one-car list, get(1) throws IndexOutOfBoundsException; the catch below
				// leaves this column empty but still clickable. startDetail then ignores the click
				// because index 1 is out of range.
				RecommendCar topRightCar = recommendList.get(1);
				if (topRightCar != null) {
					// 缩放后图片
					ImageView topRightImg = new ImageView(mActivity);
					int imgWidth = halfWidth - spanDp20 * 2;
					int imgHeight = (int) (imgWidth * 0.55);
					TinyImg mTinyNetImg = new TinyImg(imgWidth, imgHeight, 90);

					topRightImg
							.setLayoutParams(new LayoutParams(imgWidth, imgHeight));
					Glide.with(mActivity)
							.load(mTinyNetImg.tiny(topRightCar.getImage_src()))
							.centerCrop().placeholder(R.mipmap.default_kqc)
							.into(topRightImg);

					// 车子名称
					TextView topRightTitle = new TextView(mActivity);
					topRightTitle.setLayoutParams(new LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
					topRightTitle.setText(topRightCar.getTitle());
					topRightTitle.setLines(2);
					topRightTitle.setEllipsize(TruncateAt.END);
					topRightTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
					topRightTitle.setTextColor(res.getColor(R.color.black43));
					// 渠道2的标题前加图标
					if ("2".equals(topRightCar.getChannel())) {
						String html = "<img src='" + R.mipmap.zp_tag + "'/>" + topRightCar.getTitle();

						CharSequence taggedTitle = Html.fromHtml(html,
								new ImageGetter() {
									@Override
									public Drawable getDrawable(String s) {
										int resId = Integer.parseInt(s);
										Drawable drawable = res
												.getDrawable(resId);
										drawable.setBounds(0, 0,
												drawable.getIntrinsicWidth(),
												drawable.getIntrinsicHeight());
										return drawable;
									}
								}, null);
						topRightTitle.setText(taggedTitle);
					} else {
						// 普通车
						topRightTitle.setText(topRightCar.getTitle());
					}

					// 售价
					TextView topRightSalePrice = new TextView(mActivity);
					topRightSalePrice.setLayoutParams(new LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
					topRightSalePrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

					String formatSalePrice = String.format(
							formatMarketPriceRes, topRightCar.getSale_price());
					topRightSalePrice.setText(formatSaleprice(
							formatSalePrice));

					// 市场价
					RelativeLayout topRightRl = new RelativeLayout(mActivity);
					topRightRl.setLayoutParams(new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

					TextView topRightMarketPrice = new TextView(mActivity);
					RelativeLayout.LayoutParams topRightMarketPricePM = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					topRightMarketPricePM.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					topRightMarketPricePM.addRule(RelativeLayout.CENTER_VERTICAL);
					topRightMarketPrice.setLayoutParams(topRightMarketPricePM);
					topRightMarketPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
					topRightMarketPrice.setTextColor(res.getColor(R.color.grey9B));
					topRightMarketPrice.setText(String.format(getString(R.string.format_market_price), topRightCar.getMarket_price()));
					topRightMarketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
					// 优惠降
					TextView topRightLowerPrice = new TextView(mActivity);
					RelativeLayout.LayoutParams topRightLowerPricePM = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					topRightLowerPricePM.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					topRightLowerPricePM.addRule(RelativeLayout.CENTER_VERTICAL);
					topRightLowerPrice.setLayoutParams(topRightLowerPricePM);
					topRightLowerPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
					topRightLowerPrice.setTextColor(res.getColor(R.color.grey9B));
					topRightLowerPrice.setText(getLowerPrice(topRightCar.getMarket_price(), topRightCar.getSale_price()));

					topRightRl.addView(topRightMarketPrice);
					topRightRl.addView(topRightLowerPrice);

					// 加入布局
					topRightLayout.addView(topRightImg);
					topRightLayout.addView(topRightTitle);
					topRightLayout.addView(topRightSalePrice);
					topRightLayout.addView(topRightRl);
				}
			} catch (Exception e) {
			}

			// Four separate divider views are made because a View can have only one parent; the
			// same instance could not be added to both rows and to the outer layout.
			int sapnColor = Color.parseColor("#ededed");
			// 间隔
			View vSpanView = new View(mActivity);
			// The 2px width matches the 2 pixels subtracted when halfWidth was computed, so the
			// top row exactly fills the screen width.
			vSpanView.setLayoutParams(new LayoutParams(2,
					LayoutParams.MATCH_PARENT));
			vSpanView.setBackgroundColor(sapnColor);
			// 间隔
			View vSpanView1 = new View(mActivity);
			vSpanView1.setLayoutParams(new LayoutParams(2,
					LayoutParams.MATCH_PARENT));
			vSpanView1.setBackgroundColor(sapnColor);
			// 间隔
			View hSpanView = new View(mActivity);
			hSpanView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 2));
			hSpanView.setBackgroundColor(sapnColor);
			// 间隔
			View hSpanView1 = new View(mActivity);
			hSpanView1.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 2));
			hSpanView1.setBackgroundColor(sapnColor);

			// The top row is the left column, then the vertical divider, then the right column.
			topLayout.addView(topLeftLayout);
			topLayout.addView(vSpanView);
			topLayout.addView(topRightLayout);

			// 下排
			LinearLayout bottomLayout = new LinearLayout(mActivity);
			bottomLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
			bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
			bottomLayout.setBackgroundResource(R.color.white);
			// 下左排
			LinearLayout bottomLeftLayout = new LinearLayout(mActivity);
			// The bottom columns mirror the top ones; their ids map to indexes 2 and 3 in onClick.
			bottomLeftLayout.setLayoutParams(new LayoutParams(halfWidth,
					LayoutParams.WRAP_CONTENT));
			bottomLeftLayout.setOrientation(LinearLayout.VERTICAL);
			bottomLeftLayout.setId(R.id.recommon_bottom_left);
			bottomLeftLayout.setOnClickListener(this);

			bottomLeftLayout.setPadding(spanDp15, spanDp15, spanDp15, spanDp15);

			try {
				// A list of two cars makes get(2) throw, and the catch leaves this slot empty; the
				// same holds for index 3 below with fewer than four cars.
				RecommendCar bottomLeftCar = recommendList.get(2);
				if (bottomLeftCar != null) {
					// 缩放后图片
					ImageView bottomLeftImg = new ImageView(mActivity);
					int imgWidth = halfWidth - spanDp20 * 2;
					int imgHeight = (int) (imgWidth * 0.55);
					TinyImg mTinyNetImg = new TinyImg(imgWidth, imgHeight, 90);

					bottomLeftImg.setLayoutParams(new LayoutParams(imgWidth,
							imgHeight));
					Glide.with(mActivity)
							.load(mTinyNetImg.tiny(bottomLeftCar.getImage_src()))
							.centerCrop().placeholder(R.mipmap.default_kqc)
							.into(bottomLeftImg);

					// 车子名称
					TextView bottomLeftTitle = new TextView(mActivity);
					bottomLeftTitle.setLayoutParams(new LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
					bottomLeftTitle.setText(bottomLeftCar.getTitle());
					bottomLeftTitle.setLines(2);
					bottomLeftTitle.setEllipsize(TruncateAt.END);
					bottomLeftTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
					bottomLeftTitle.setTextColor(res.getColor(R.color.black43));
					// 渠道2的标题前加图标
					if ("2".equals(bottomLeftCar.getChannel())) {
						String html = "<img src='" + R.mipmap.zp_tag + "'/>" + bottomLeftCar.getTitle();

						CharSequence taggedTitle = Html.fromHtml(html,
								new ImageGetter() {
									@Override
									public Drawable getDrawable(String s) {
										int resId = Integer.parseInt(s);
										Drawable drawable = res
												.getDrawable(resId);
										drawable.setBounds(0, 0,
												drawable.getIntrinsicWidth(),
												drawable.getIntrinsicHeight());
										return drawable;
									}
								}, null);
						bottomLeftTitle.setText(taggedTitle);
					} else {
						// 普通
						bottomLeftTitle.setText(bottomLeftCar.getTitle());
					}

					// 售价
					TextView bottomLeftSalePrice = new TextView(mActivity);
					bottomLeftSalePrice.setLayoutParams(new LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
					bottomLeftSalePrice.setTextSize(TypedValue.COMPLEX_UNIT_SP,
							12);
					String formatSalePrice = String.format(
							formatMarketPriceRes, bottomLeftCar.getSale_price());
					bottomLeftSalePrice.setText(formatSaleprice(
							formatSalePrice));
					// 市场价
					RelativeLayout bottomLeftRl = new RelativeLayout(mActivity);
					bottomLeftRl.setLayoutParams(new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

					TextView bottomLeftMarketPrice = new TextView(mActivity);
					RelativeLayout.LayoutParams bottomLeftMarketPricePM = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					bottomLeftMarketPricePM.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					bottomLeftMarketPricePM.addRule(RelativeLayout.CENTER_VERTICAL);
					bottomLeftMarketPrice.setLayoutParams(bottomLeftMarketPricePM);
					bottomLeftMarketPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
					bottomLeftMarketPrice.setTextColor(res.getColor(R.color.grey9B));
					bottomLeftMarketPrice.setText(String.format(getString(R.string.format_market_price), bottomLeftCar.getMarket_price()));
					bottomLeftMarketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
					// 优惠降
					TextView bottomLeftLowerPrice = new TextView(mActivity);
					RelativeLayout.LayoutParams bottomLeftLowerPricePM = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					bottomLeftLowerPricePM.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					bottomLeftLowerPricePM.addRule(RelativeLayout.CENTER_VERTICAL);
					bottomLeftLowerPrice.setLayoutParams(bottomLeftLowerPricePM);
					bottomLeftLowerPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
					bottomLeftLowerPrice.setTextColor(res.getColor(R.color.grey9B));
					bottomLeftLowerPrice.setText(getLowerPrice(bottomLeftCar.getMarket_price(), bottomLeftCar.getSale_price()));

					bottomLeftRl.addView(bottomLeftMarketPrice);
					bottomLeftRl.addView(bottomLeftLowerPrice);

					// 加入布局
					bottomLeftLayout.addView(bottomLeftImg);
					bottomLeftLayout.addView(bottomLeftTitle);
					bottomLeftLayout.addView(bottomLeftSalePrice);
					bottomLeftLayout.addView(bottomLeftRl);
				}
			} catch (Exception e) {
			}

			// 下右排
			LinearLayout bottomRightLayout = new LinearLayout(mActivity);
			// The last slot is filled only when the list holds exactly four cars.
			bottomRightLayout.setLayoutParams(new LayoutParams(halfWidth,
					LayoutParams.WRAP_CONTENT));
			bottomRightLayout.setOrientation(LinearLayout.VERTICAL);

			bottomRightLayout.setId(R.id.recommon_bottom_right);
			bottomRightLayout.setOnClickListener(this);
			bottomRightLayout.setPadding(spanDp15, spanDp15, spanDp15, spanDp15);

			try {
				RecommendCar bottomRightCar = recommendList.get(3);
				if (bottomRightCar != null) {
					// 缩放后图片
					ImageView bottomRightImg = new ImageView(mActivity);
					int imgWidth = halfWidth - spanDp20 * 2;
					int imgHeight = (int) (imgWidth * 0.55);
					TinyImg mTinyNetImg = new TinyImg(imgWidth, imgHeight, 90);

					bottomRightImg.setLayoutParams(new LayoutParams(imgWidth,
							imgHeight));
					Glide.with(mActivity)
							.load(mTinyNetImg
									.tiny(bottomRightCar.getImage_src()))
							.centerCrop().placeholder(R.mipmap.default_kqc)
							.into(bottomRightImg);

					// 车子名称
					TextView bottomRightTitle = new TextView(mActivity);
					bottomRightTitle.setLayoutParams(new LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

					bottomRightTitle.setText(bottomRightCar.getTitle());
					bottomRightTitle.setLines(2);
					bottomRightTitle.setEllipsize(TruncateAt.END);
					bottomRightTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
					bottomRightTitle.setTextColor(res.getColor(R.color.black43));
					// 渠道2的标题前加图标
					if ("2".equals(bottomRightCar.getChannel())) {
						String html = "<img src='" + R.mipmap.zp_tag + "'/>" + bottomRightCar.getTitle();

						CharSequence taggedTitle = Html.fromHtml(html,
								new ImageGetter() {
									@Override
									public Drawable getDrawable(String s) {
										int resId = Integer.parseInt(s);
										Drawable drawable = res
												.getDrawable(resId);
										drawable.setBounds(0, 0,
												drawable.getIntrinsicWidth(),
												drawable.getIntrinsicHeight());
										return drawable;
									}
								}, null);
						bottomRightTitle.setText(taggedTitle);
					} else {
						// 普通
						bottomRightTitle.setText(bottomRightCar.getTitle());
					}

					// 售价
					TextView bottomRightSalePrice = new TextView(mActivity);
					bottomRightSalePrice.setLayoutParams(new LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
					bottomRightSalePrice.setTextSize(TypedValue.COMPLEX_UNIT_SP,
							12);
					String formatSalePrice = String.format(
							formatMarketPriceRes, bottomRightCar.getSale_price());
					bottomRightSalePrice.setText(formatSaleprice(
							formatSalePrice));
					// 市场价
					RelativeLayout bottomRightRl = new RelativeLayout(mActivity);
					bottomRightRl.setLayoutParams(new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

					TextView bottomRightMarketPrice = new TextView(mActivity);
					RelativeLayout.LayoutParams bottomRightMarketPricePM = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					bottomRightMarketPricePM.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					bottomRightMarketPricePM.addRule(RelativeLayout.CENTER_VERTICAL);
					bottomRightMarketPrice.setLayoutParams(bottomRightMarketPricePM);
					bottomRightMarketPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
					bottomRightMarketPrice.setTextColor(res.getColor(R.color.grey9B));
					bottomRightMarketPrice.setText(String.format(getString(R.string.format_market_price), bottomRightCar.getMarket_price()));
					bottomRightMarketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
					// 优惠降
					TextView bottomRightLowerPrice = new TextView(mActivity);
					RelativeLayout.LayoutParams bottomRightLowerPricePM = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					bottomRightLowerPricePM.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					bottomRightLowerPricePM.addRule(RelativeLayout.CENTER_VERTICAL);
					bottomRightLowerPrice.setLayoutParams(bottomRightLowerPricePM);
					bottomRightLowerPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
					bottomRightLowerPrice.setTextColor(res.getColor(R.color.grey9B));
					bottomRightLowerPrice.setText(getLowerPrice(bottomRightCar.getMarket_price(), bottomRightCar.getSale_price()));

					bottomRightRl.addView(bottomRightMarketPrice);
					bottomRightRl.addView(bottomRightLowerPrice);

					// 加入布局
					bottomRightLayout.addView(bottomRightImg);
					bottomRightLayout.addView(bottomRightTitle);
					bottomRightLayout.addView(bottomRightSalePrice);
					bottomRightLayout.addView(bottomRightRl);
				}
			} catch (Exception e) {
			}

			// Same left, divider, right arrangement as the top row, using the second vertical
			// divider instance.
			bottomLayout.addView(bottomLeftLayout);
			bottomLayout.addView(vSpanView1);
			bottomLayout.addView(bottomRightLayout);

			// 标题
			TextView titleView = new TextView(mActivity);
			// This title row is created only in the grid branch, so the banner-only case never
			// shows the heading.
			titleView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
			titleView.setText(R.string.recommend_cars);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			titleView.setTextColor(res.getColor(R.color.black43));
			titleView.setBackgroundColor(res.getColor(R.color.white));
			// setCompoundDrawables uses the drawable's current bounds, so they are set first;
			// otherwise the icon would have zero size.
			Drawable drawable = res.getDrawable(R.mipmap.recommond_cars);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			titleView.setCompoundDrawables(drawable, null, null, null);
			titleView.setPadding(spanDp10, spanDp10, spanDp10, spanDp10);

			// The child order is banner, title, thin divider, top row, divider, bottom row, then
			// the footer added below.
			recommonLayout.addView(aliImgView);
			recommonLayout.addView(titleView);
			recommonLayout.addView(hSpanView1);
			recommonLayout.addView(topLayout);
			recommonLayout.addView(hSpanView);
			recommonLayout.addView(bottomLayout);

			// 底部
			View footView = new View(mActivity);
			// A 10dp strip closes off the block beneath the bottom row.
			footView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					spanDp10));
			footView.setBackgroundResource(R.drawable.recommon_car_bg);

			recommonLayout.addView(footView);
		} else {
			// Banner only: no title, grid or footer is added when the list is null, empty or
			// longer than four.
			recommonLayout.addView(aliImgView);
		}
	}

	@Override
	public void onClick(View v) {
		// Each of the four column ids maps to the list index of the car it displays; any other
		// view id is ignored.
		switch (v.getId()) {
			case R.id.recommon_top_left:
				startDetail(0);
				break;
			case R.id.recommon_top_right:
				startDetail(1);
				break;
			case R.id.recommon_bottom_left:
				startDetail(2);
				break;
			case R.id.recommon_bottom_right:
				startDetail(3);
				break;
			default:
				break;
		}
	}

	/**
	 * Opens the detail screen for the car at index. It does nothing for a null or empty list, an
	 * index outside the list, a null entry or a car without a type id.
	 */
	private void startDetail(int index) {
		if (recommendList == null || recommendList.size() == 0) {
			return;
		}

		// Needed because the grid keeps empty columns clickable; for example, a tap on the
		// bottom-right slot with a three-car list gives index 3, which is out of range.
		if (index < 0 || index >= recommendList.size()) {
			return;
		}

		try {
			RecommendCar temp = recommendList.get(index);
			if (temp != null && !StringUtil.isEmpty(temp.getTypeid())) {
				// 开启详情
				Intent it = new Intent(mActivity, CarDetailActivity.class);
				// The car's type id travels under the key CAR_ID; a failure while starting the
				// activity is swallowed by the catch below.
				it.putExtra("CAR_ID", temp.getTypeid());
				startActivity(it);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Styles a formatted price string. For length three or more, every character except the last
	 * is orange and the last is grey. Characters from position 1 up to the first "." (or up to the
	 * last character when there is no point) are drawn 1.4 times larger. For a text like "A12.5B",
	 * length 6: orange covers 0–4, grey covers 5, and the point at 3 enlarges "12".
	 */
	public SpannableString formatSaleprice(String salePrice) {
		SpannableString spannableString;
		if (salePrice != null && salePrice.length() >= 1) {
			int length = salePrice.length();
			spannableString = new SpannableString(salePrice);
			// Texts of one or two characters are returned without any spans, because the ranges
			// below need at least a first character, a body and a last character.
			if (length >= 3) {
				spannableString.setSpan(
						new ForegroundColorSpan(orangeColor),
						0, length - 1,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannableString.setSpan(
						new ForegroundColorSpan(greyColor),
						length - 1, length,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Only the first point counts, so just the integer part is enlarged while the
				// decimals keep their normal size.
				int pointIndex = salePrice.indexOf(".");
				if (pointIndex >= 0) {
					spannableString.setSpan(
							new RelativeSizeSpan(1.4f),
							1, pointIndex,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else {
					spannableString.setSpan(
							new RelativeSizeSpan(1.4f),
							1, length - 1,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		} else {
			// A null or empty input becomes a single space, so the TextView still takes up one
			// line.
			spannableString = new SpannableString(" ");
		}
		return spannableString;
	}

	/**
	 * Returns the discount text, built from the format resource and the value MathUtil produces
	 * from both prices with the "#.##" pattern, or an empty string. The empty string comes back
	 * when either price is null or does not parse, or when the sale price is higher than the
	 * market price.
	 */
	private String getLowerPrice(String marktPriceStr, String salePriceStr) {
		String s = "";
		try {
			Double market_price = Double.parseDouble(marktPriceStr);
			Double sale_price_min = Double.parseDouble(salePriceStr);
			// "#.##" keeps at most two decimals and drops trailing zeros, so 3.50 prints as "3.5"
			// and 3.00 as "3".
			DecimalFormat df = new DecimalFormat("#.##");

			// Equal prices still pass this check and produce a discount text. A sale price of 21
			// against a market price of 20 skips it and returns an empty string.
			if (sale_price_min <= market_price) {
				String discountPrice = new MathUtil(market_price,sale_price_min).sub(df);
				s = String.format(formatDiscountPriceRes, discountPrice);
			}
		} catch (NumberFormatException | NullPointerException e) {
			return s;
		}
		return s;
	}
}
