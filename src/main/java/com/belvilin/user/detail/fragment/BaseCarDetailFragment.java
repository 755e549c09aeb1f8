/*
 * Drives a car model detail page: an image banner, price, stock and sold labels, exterior and
 * interior color grids, a configuration picker, a buy-type radio group, a dealer place picker,
 * loan and rate calculators, and a price-drop reminder. The CarDetail given to getInstance is read
 * in onCreateView, which links each car list entry to its Extra, copies the color and car lists
 * and builds the adapters. A color click toggles that color, narrows which colors the other grid
 * allows, and OnColorChanged then finds the car entry matching both colors and shows its price.
 * Buy type, dealer and loan choices are kept in fields and sent, with the chosen entry, to the
 * host activity's OnCarSelectListener on each change. Requests show a progress indicator that
 * their callbacks dismiss before opening a dialog, and dialogs use the manager given to
 * setSupportFragmentManager, so that call has to come before any dialog opens.
 */
package com.belvilin.user.detail.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvilin.bundle.util.StringUtil;
import com.belvilin.user.R;
import com.belvilin.user.api.callback.BeanCallback;
import com.belvilin.user.api.resp.CarLoanResp;
import com.belvilin.user.api.resp.CarRateResResp;
import com.belvilin.user.api.resp.NetworkResp;
import com.belvilin.user.api.resp.base.BaseResponse;
import com.belvilin.user.detail.adapter.BannerAdapter;
import com.belvilin.user.detail.adapter.SelectCarColorAdapter;
import com.belvilin.user.detail.bean.CarDetail;
import com.belvilin.user.detail.bean.CarListBean;
import com.belvilin.user.detail.bean.CarRate;
import com.belvilin.user.detail.bean.DetailColor;
import com.belvilin.user.detail.bean.Extra;
import com.belvilin.user.detail.bean.LoanBean;
import com.belvilin.user.detail.callback.LoanCallback;
import com.belvilin.user.detail.callback.OnCarSelectListener;
import com.belvilin.user.detail.city.Business;
import com.belvilin.user.detail.city.CityFragment;
import com.belvilin.user.detail.city.CityListener;
import com.belvilin.user.detail.city.Province;
import com.belvilin.user.detail.customer_view.OnColorClickListener;
import com.belvilin.user.detail.dialog.BuyCarCalcDialog;
import com.belvilin.user.detail.dialog.LoansDialog;
import com.belvilin.user.detail.dialog.LowerPriceRemindDialog;
import com.belvilin.user.detail.dialog.SelectConfigDialog;
import com.belvilin.user.detail.dialog.SuccessDialog;
import com.belvilin.bundle.util.ScreenUtils;
import com.belvilin.user.ui.fragment.base.BaseFragment;
import com.belvilin.user.utils.L;
import com.belvilin.user.utils.MathUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Implements all listener interfaces itself, so views, dialogs and the city picker all call back
 * into the same selection state kept in the fields below.
 */
public class BaseCarDetailFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener,
		SelectConfigDialog.OnConfigSelectListener, SelectCarColorAdapter.OnColorAdapterChange,
		LowerPriceRemindDialog.LPRemindCallback, RadioGroup.OnCheckedChangeListener, CityListener, LoanCallback {

	/**
	 * These two lists are handed to BannerAdapter by reference, so setBannerImgs clears and
	 * refills them instead of replacing them.
	 */
	private List<ImageView> bannerImgList = new ArrayList<ImageView>();
	private List<String> bannerImgUrls = new ArrayList<String>();
	private TextView detailBannerIndicator;
	private TextView detailConfigurationText;
	private TextView detailPlaceText;
	private ViewPager detailBannerViewPager;
	private BannerAdapter mBannerAdapter;
	private SelectCarColorAdapter selectInColorAdapter;
	private SelectCarColorAdapter selectOutColorAdapter;
	
	private ArrayList<DetailColor> mOutColorList;
	private ArrayList<DetailColor> mInColorList;
	
	private RelativeLayout detailPlaceLayout;
	private TextView cardetailDeal;
	private TextView cardetailStock;
	private TextView cardetailLowerPrice;
	private ImageView lowerPrices;
	private TextView cardetailMarketPrice;
	private LinearLayout cardetailPriceLayout;
	private TextView cardetailPrice;
	private TextView cardetailName;
	private RadioButton detailBuyPlanLoan;
	/**
	 * Format strings read from resources in onCreateView; each is filled with one price through
	 * String.format.
	 */
	private String marketPriceTemp;
	private String downPriceTemp;
	/**
	 * Color applied from character 2 to the end of the color name labels in OnColorChanged.
	 */
	private int blackColor;
	private ImageView cardetailCalc;
	
	private FragmentManager mFragmentManager;
	private CarDetail mCarDetail;
	
	
	private TextView outColorName;
	private TextView inColorName;
	private LinearLayout colorNameLayout;
	/**
	 * Copy of the car list; each entry pairs one exterior and one interior color id, which is what
	 * the relevance methods and OnColorChanged match on.
	 */
	private List<CarListBean> carInfoList;
	/**
	 * The resolved car entry; null means no complete car is chosen.
	 */
	private CarListBean selectCarListBean;
	/**
	 * Index of the resolved entry in the car list, or -1, passed to SelectConfigDialog as its
	 * preselection.
	 */
	private int selectCarListBeanIndex=-1;
	/**
	 * Set false when the detail has no Extra list; the configuration row is then hidden and
	 * OnColorChanged leaves its text alone.
	 */
	private boolean hasExtraList = true;
	/**
	 * True when the last selection came from a color click, so OnColorChanged searches
	 * carInfoList; onConfigSelected sets it false because it has already set the entry itself.
	 */
	private boolean shouldListCarListFromColor = true;
	private OnCarSelectListener mOnCarSelectListener;
	/**
	 * Sent as the id of the price-drop reminder request.
	 */
	private String mCarId="";
	private CityFragment mCityFragment;
	/**
	 * Once loaded, place clicks reopen the city picker from this list without a new request.
	 */
	private List<Province> mCityList;
	
	/**
	 * Last dealer picked in the city picker, passed along with every onCarSelect call.
	 */
	private Business cacheBusiness;
	private ImageView cardetailTypeIcon;
	/**
	 * "1" after the full payment button is checked, "2" after the loan button, null before either
	 * is checked.
	 */
	private String buy_car_type;
	
	/**
	 * -1 together with an empty loanId means no loan option is chosen yet. These values are passed
	 * to LoansDialog as the preselection.
	 */
	private int mShoufuIndex=-1;
	private int mYearIndex=-1;
	private String loanId="";

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	public CarDetail getCarDetail() {
		return mCarDetail;
	}

	/**
	 * Only replaces the field; views already built are not refreshed. The argument cannot be null,
	 * since its toString is called at once for logging.
	 */
	public void setCarDetail(CarDetail carDetail) {
		this.mCarDetail = carDetail;
		L.d(TAG, mCarDetail.toString());
	}

	/**
	 * Stores the detail and the reminder id straight into fields of a new fragment.
	 */
	public static BaseCarDetailFragment getInstance(CarDetail carDetail , String carId) {
		BaseCarDetailFragment fragment = new BaseCarDetailFragment();
		fragment.mCarDetail = carDetail;
		fragment.mCarId=carId;
		return fragment;
	}

	public void setSupportFragmentManager(FragmentManager fragmentManager) {
		mFragmentManager = fragmentManager;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_scrollview, container, false);

		// All view setup runs in this one try; an exception ends the remaining steps and the view
		// built so far is still returned.
		try {
			if (mCarDetail != null) {
				// Runs before the lists are copied below, so every entry already carries its Extra
				// when its configuration name is shown.
				resetData();
				List<Extra> extraList = mCarDetail.getExtra();
				if (extraList == null || extraList.size() == 0) {
					hasExtraList = false;
				}
			}

			blackColor = getResources().getColor(R.color.black66);
			marketPriceTemp = getResources().getString(R.string.market_price_temp);
			downPriceTemp = getResources().getString(R.string.down_price_temp);
			// The banner frame is as wide as the screen and 0.6 times that tall, e.g. 1080 px wide
			// gives a 1080 by 648 frame.
			int width = ScreenUtils.getScreenParams(mActivity)[0];
			detailBannerViewPager = (ViewPager) rootView.findViewById(R.id.detail_banner);
			detailBannerViewPager.addOnPageChangeListener(this);
			detailBannerIndicator = (TextView) rootView.findViewById(R.id.detail_banner_indicator);
			FrameLayout parentLayout = (FrameLayout) rootView.findViewById(R.id.parent_layout);
			colorNameLayout = (LinearLayout) rootView.findViewById(R.id.color_name_layout);
			parentLayout.setLayoutParams(new LinearLayout.LayoutParams(width, (int) (width * 0.6)));
			RelativeLayout detailConfigurationLayout = (RelativeLayout) rootView.findViewById(R.id.detail_configuration_layout);
			detailConfigurationText = (TextView) rootView.findViewById(R.id.detail_configuration_text);
			detailPlaceText = (TextView) rootView.findViewById(R.id.detail_place_text);
			detailConfigurationLayout.setOnClickListener(this);
			detailBuyPlanLoan = (RadioButton) rootView.findViewById(R.id.detail_buy_plan_loan);
			RadioButton button = (RadioButton) rootView.findViewById(R.id.detail_buy_plan_full);
			RadioGroup detailBuyTypeRG = (RadioGroup) rootView.findViewById(R.id.detail_buy_type);
			detailBuyTypeRG.setOnCheckedChangeListener(this);
			// A click listener as well as the group listener, because the group does not report a
			// button that is already checked, and each click has to request the loan options
			// again.
			detailBuyPlanLoan.setOnClickListener(this);
			detailPlaceLayout = (RelativeLayout) rootView.findViewById(R.id.detail_place_layout);
			detailPlaceLayout.setOnClickListener(this);

			cardetailTypeIcon = (ImageView) rootView.findViewById(R.id.cardetail_type_icon);
			lowerPrices = (ImageView) rootView.findViewById(R.id.lower_prices);
			cardetailName = (TextView) rootView.findViewById(R.id.cardetail_name);
			cardetailPrice = (TextView) rootView.findViewById(R.id.cardetail_price);
			cardetailCalc = (ImageView) rootView.findViewById(R.id.cardetail_calc);
			cardetailPriceLayout = (LinearLayout) rootView.findViewById(R.id.cardetail_price_layout);
			cardetailLowerPrice = (TextView) rootView.findViewById(R.id.cardetail_lower_price);
			cardetailMarketPrice = (TextView) rootView.findViewById(R.id.cardetail_market_price);
			cardetailStock = (TextView) rootView.findViewById(R.id.cardetail_stock);
			cardetailDeal = (TextView) rootView.findViewById(R.id.cardetail_deal);
			outColorName = (TextView) rootView.findViewById(R.id.out_color_name);
			inColorName = (TextView) rootView.findViewById(R.id.in_color_name);
			GridView outColorGd = (GridView) rootView.findViewById(R.id.select_color_out_gd);
			GridView inColorGd = (GridView) rootView.findViewById(R.id.select_color_in_gd);
			cardetailCalc.setOnClickListener(this);
			lowerPrices.setOnClickListener(this);
			
			mBannerAdapter = new BannerAdapter(bannerImgList, bannerImgUrls, mActivity, width, (int) (width * 0.6));
			detailBannerViewPager.setAdapter(mBannerAdapter);

			mOutColorList = new ArrayList<DetailColor>();
			mInColorList = new ArrayList<DetailColor>();
			carInfoList = new ArrayList<CarListBean>();
			// Lists are filled once here. The color and relevance logic reads these copies, not
			// mCarDetail.
			// A missing list leaves its copy empty, so the rest of the views are still set up.
			if (mCarDetail != null) {
				if (mCarDetail.getOut_color() != null) {
					mOutColorList.addAll(mCarDetail.getOut_color());
				}
				if (mCarDetail.getIn_color() != null) {
					mInColorList.addAll(mCarDetail.getIn_color());
				}
				if (mCarDetail.getCar_list() != null) {
					carInfoList.addAll(mCarDetail.getCar_list());
				}
			}
			// Toggles the clicked exterior color and clears every other one, so at most one stays
			// selected; clicking the selected color deselects it.
			selectOutColorAdapter = new SelectCarColorAdapter(mOutColorList, getActivity(), R.id.out_color_key, new OnColorClickListener() {

				@Override
				public void onClick(View v) {
					DetailColor outColor = (DetailColor) v.getTag(R.id.out_color_key);

					int size = mOutColorList.size();
					for (int i = 0; i < size; i++) {
						DetailColor temp = mOutColorList.get(i);
						if (outColor == temp) {
							temp.setSelect(!temp.isSelect());
						} else {
							temp.setSelect(false);
						}
					}

					int outSelectIndex = getSelectIndex(mOutColorList);

					shouldListCarListFromColor = true;
					
					// Any color change drops the loan option picked for the previous car.
					setDefaultLoan();

					// With no exterior color every interior color becomes selectable again, and
					// price, stock and sold fall back to the detail-wide values.
					if (outSelectIndex == -1) {
						outColorRelevance("");

						detailConfigurationText.setText(R.string.choose_config);

						selectCarListBeanIndex = -1;
						setDefaultPriceRange();
						if (mCarDetail != null) {
							setStockSold(mCarDetail.getStock(), mCarDetail.getSold());
						}
					} else {

						outColorRelevance("" + mOutColorList.get(outSelectIndex).getId());

					}

					// Both grids are refreshed because the relevance call changed the selectable
					// flags of the other grid.
					selectOutColorAdapter.notifyDataSetChanged();
					selectInColorAdapter.notifyDataSetChanged();

				}
			},this);
			outColorGd.setAdapter(selectOutColorAdapter);

			// Same steps as the exterior listener, with the two grids swapped.
			selectInColorAdapter = new SelectCarColorAdapter(mInColorList, getActivity(), R.id.in_color_key, new OnColorClickListener() {

				@Override
				public void onClick(View v) {
					DetailColor inColor = (DetailColor) v.getTag(R.id.in_color_key);

					int size = mInColorList.size();
					for (int i = 0; i < size; i++) {
						DetailColor temp = mInColorList.get(i);
						if (inColor == temp) {
							temp.setSelect(!temp.isSelect());
						} else {
							temp.setSelect(false);
						}
					}
					shouldListCarListFromColor = true;
					int inSelectIndex = getSelectIndex(mInColorList);
					
					setDefaultLoan();
					
					if (inSelectIndex == -1) {
						inColorRelevance("");
						detailConfigurationText.setText(R.string.choose_config);
						selectCarListBeanIndex = -1;
						setDefaultPriceRange();
						if (mCarDetail != null) {
							setStockSold(mCarDetail.getStock(), mCarDetail.getSold());
						}
					} else {
						inColorRelevance("" + mInColorList.get(inSelectIndex).getId());

					}

					selectOutColorAdapter.notifyDataSetChanged();
					selectInColorAdapter.notifyDataSetChanged();
				}
			},this);
			inColorGd.setAdapter(selectInColorAdapter);

			if (!hasExtraList) {
				detailConfigurationLayout.setVisibility(View.GONE);

			}
			// Called after the adapter exists, because setBannerImgs notifies it.
			setBannerImgs();

			setBaseCarInfo();

		} catch (Exception e) {
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Makes selectable only the interior colors that some car entry pairs with the given exterior
	 * id; an empty id makes all of them selectable. Example: entries (A, X) and (A, Y) with id A
	 * enable X and Y and disable every other interior color.
	 */
	private void outColorRelevance(String outColorId) {
		int size = carInfoList.size();
		if (StringUtil.isEmpty(outColorId)) {
			for(DetailColor color :mInColorList){
				color.setCanSelect(true);
			}
		} else {
			for(DetailColor color :mInColorList){
				color.setCanSelect(false);
			}
			for (int i = 0; i < size; i++) {
				CarListBean temp = carInfoList.get(i);
				if (outColorId.equals(temp.getOut_color_id())) {
					String inColorID = temp.getIn_color_id();
					for(DetailColor color :mInColorList){
						if(inColorID.equals(color.getId()))
							color.setCanSelect(true);
					}
				}
			}

		}

	}

	/**
	 * Mirror of outColorRelevance: narrows the exterior colors to those that some car entry pairs
	 * with the given interior id.
	 */
	private void inColorRelevance(String inColorId) {
		int size = carInfoList.size();
		if (StringUtil.isEmpty(inColorId)) {
			for(DetailColor color :mOutColorList){
				color.setCanSelect(true);
			}
		} else {
			for(DetailColor color :mOutColorList){
				color.setCanSelect(false);
			}
			for (int i = 0; i < size; i++) {
				CarListBean temp = carInfoList.get(i);
				if (inColorId.equals(temp.getIn_color_id())) {
					String outColorID = temp.getOut_color_id();
					for(DetailColor color :mOutColorList){
						if(outColorID.equals(color.getId()))
							color.setCanSelect(true);
					}
				}
			}

		}

	}

	/**
	 * Ignores positions outside the banner list, so an exterior color with no image at its
	 * position leaves the banner where it is.
	 */
	private void selectBannerPage(int index) {
		if (detailBannerViewPager != null && bannerImgUrls != null && index >= 0 && index < bannerImgUrls.size()) {
			detailBannerViewPager.setCurrentItem(index, true);
		}
	}

	/**
	 * Needs at least one banner URL; with none, the list lookup throws.
	 */
	public String getCurBannerCarImgUrl() {
		return bannerImgUrls.get(detailBannerViewPager.getCurrentItem());
	}

	/**
	 * Links each car entry to the first Extra whose id equals its extra id; entries without a
	 * match keep the Extra they had before.
	 */
	private void resetData() {
		if (mCarDetail != null) {
			List<CarListBean> carList = mCarDetail.getCar_list();
			List<Extra> extraList = mCarDetail.getExtra();
			if (carList != null && extraList != null) {
				int size = carList.size();
				for (int i = 0; i < size; i++) {
					CarListBean carListBeanTemp = carList.get(i);
					String extarId = carListBeanTemp.getExtra_id();
					for (int j = 0; j < extraList.size(); j++) {
						Extra extra = extraList.get(j);
						if (extra.getId().equals(extarId)) {
							carListBeanTemp.setExtra(extra);
							break;
						}
					}
				}
			}

		}
	}

	/**
	 * Offers the full car list with the current index preselected; the chosen index comes back
	 * through onConfigSelected.
	 */
	private void showSelectConfigDialog() {
		if (mCarDetail != null) {
			ArrayList<CarListBean> carList = mCarDetail.getCar_list();
			SelectConfigDialog selectConfigDialog = SelectConfigDialog.newInstance(carList, selectCarListBeanIndex, this);
			selectConfigDialog.show(mFragmentManager, "selectConfigDialog");
		}
	}
	
	private void showBuycarCalcDialog(CarRate carRate){
		BuyCarCalcDialog buyCarCalcDialog=BuyCarCalcDialog.newInstance(carRate);
		buyCarCalcDialog.show(mFragmentManager, "buyCarCalcDialog");
	}

	/**
	 * First selected position, or -1 for a null list, an empty list or no selection; the click
	 * listeners keep at most one color selected.
	 */
	public int getSelectIndex(ArrayList<DetailColor> colorList) {
		if (colorList != null) {
			int size = colorList.size();
			if (size < 1) {
				return -1;
			} else {
				for (int i = 0; i < size; i++) {
					DetailColor temp = colorList.get(i);
					if (temp.isSelect()) {
						return i;
					}
				}
				return -1;
			}
		} else {
			return -1;
		}
	}
	
	/**
	 * Matches on the color code, whereas setSelectFromId matches on the id.
	 */
	public int getIndexFromColorid(ArrayList<DetailColor> colorList,String colorId){
		if (colorList != null) {
			int size = colorList.size();
			if (size < 1) {
				return -1;
			} else {
				for (int i = 0; i < size; i++) {
					DetailColor temp = colorList.get(i);
					if (temp.getCode().equals(colorId)) {
						return i;
					}
				}
				return -1;
			}
		} else {
			return -1;
		}
	}

	/**
	 * Selects the color whose id equals colorId and clears the rest; returns that id, or an empty
	 * string when none matches, which the relevance methods read as no filter.
	 */
	public String setSelectFromId(ArrayList<DetailColor> colorList, String colorId) {
		int size = colorList.size();
		String id="";
		for (int i = 0; i < size; i++) {
			DetailColor temp = colorList.get(i);
			if (colorId.equals(temp.getId())) {
				temp.setSelect(true);
				id = temp.getId();
			} else {
				temp.setSelect(false);
			}
		}
		return id;

	}

	/**
	 * Fills the header from detail-wide values; the type icon shows only when the first car entry
	 * has channel "2", and the maximum sale price is shown struck through as the market price.
	 */
	private void setBaseCarInfo() {
		if (mCarDetail != null) {
			List<CarListBean> carList=mCarDetail.getCar_list();
			if(carList!=null&&carList.size()>0){
				CarListBean carListBean=carList.get(0);
				if(carListBean!=null){
					if("2".equals(carListBean.getChannel())){
						cardetailTypeIcon.setVisibility(View.VISIBLE);
					}
				}
			}
			List<String> titleList = mCarDetail.getTitle();
			if (titleList != null && titleList.size() > 0) {
				cardetailName.setText(titleList.get(0));
			}
			setStockSold(mCarDetail.getStock(), mCarDetail.getSold());

			setDefaultPriceRange();
			String downPrice = String.format(downPriceTemp, mCarDetail.getDown_price());
			cardetailLowerPrice.setText(downPrice);
			String maxPrice = mCarDetail.getSale_price_max();
			String marketPrice = String.format(marketPriceTemp, maxPrice);
			cardetailMarketPrice.setText(marketPrice);
			cardetailMarketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		}
	}

	/**
	 * One price when min equals max, otherwise a range, e.g. "10" and "12" give ¥10-12.
	 */
	private void setDefaultPriceRange() {
		if (mCarDetail != null) {
			String minPrice = mCarDetail.getSale_price_min();
			String maxPrice = mCarDetail.getSale_price_max();
			if (cardetailPrice != null) {
				if (minPrice.equals(maxPrice)) {
					cardetailPrice.setText("¥" + minPrice);
				} else {
					cardetailPrice.setText("¥" + minPrice + "-" + maxPrice);
				}
			}
		}
	}
	
	/**
	 * Returns whatever the label shows now, which is a single car's price once a car is resolved.
	 */
	public String getDefaultPriceRange(){
		return cardetailPrice.getText().toString();
	}

	/**
	 * A null value leaves that label's current text.
	 */
	private void setStockSold(String stock, String sold) {
		if (cardetailStock != null && stock != null)
			cardetailStock.setText(stock);
		if (cardetailDeal != null && sold != null)
			cardetailDeal.setText(sold);
	}

	/**
	 * With no images the lists stay as they were and the indicator keeps its previous text.
	 */
	private void setBannerImgs() {
		if (mCarDetail != null) {
			List<String> tempBannerImgUrls = mCarDetail.getImage_src();
			if (tempBannerImgUrls == null || tempBannerImgUrls.size() < 1) {
				// no thing if there is no banner img
				return;
			}
			bannerImgUrls.clear();
			bannerImgUrls.addAll(tempBannerImgUrls);
			bannerImgList.clear();
			for (String s : bannerImgUrls) {
				// add img in the list
				L.d(TAG,(mActivity==null)+"-------"+(getActivity()==null));
				ImageView tempImageView = new ImageView(getActivity());
				tempImageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
				bannerImgList.add(tempImageView);
			}

			// The pager starts on page 0, so the indicator starts at 1 of the image count.
			detailBannerIndicator.setText("1/" + bannerImgUrls.size());

			mBannerAdapter.notifyDataSetChanged();

		}

	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_place_layout:
			getNetwork();
			break;
		// Needs a resolved car, otherwise a toast asks for color and configuration; otherwise the
		// loan button is checked and the loan options are requested, which open LoansDialog.
		case R.id.detail_buy_plan_loan:
			if (selectCarListBean == null) {
				Toast.makeText(mActivity, R.string.toast_choose_colorconfig, Toast.LENGTH_LONG).show();
			}else{
				if(detailBuyPlanLoan!=null)
					detailBuyPlanLoan.setChecked(true);
				getLoanCalcRes(selectCarListBean.getId());
			}
			break;
		case R.id.detail_configuration_layout:
			showSelectConfigDialog();
			break;
		// Opens only when the name label has text; the dialog returns the phone number through
		// remind.
		case R.id.lower_prices:
			String title=cardetailName.getText().toString();
			if(!StringUtil.isEmpty(title)){
				LowerPriceRemindDialog lowerPriceRemindDialog = LowerPriceRemindDialog.newInstance(title,this,mKqcOkHttpClient);
				lowerPriceRemindDialog.show(mFragmentManager, "lowerPriceRemindDialog");
			}
			break;
		// Needs a resolved car as well; the rate request opens BuyCarCalcDialog.
		case R.id.cardetail_calc:
			if (selectCarListBean == null) {
				Toast.makeText(mActivity, R.string.toast_choose_colorconfig, Toast.LENGTH_LONG).show();
			}else{
				getCarRate(selectCarListBean.getId());
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onConfigSelected(int selectIndex) {
		// Set false so a later OnColorChanged keeps the entry chosen here instead of searching by
		// color.
		shouldListCarListFromColor = false;
		selectCarListBeanIndex = selectIndex;
		if (mCarDetail != null) {
			List<CarListBean> carList = mCarDetail.getCar_list();
			setDefaultLoan();
			if (carList != null) {
				// selectIndex points into the detail's car list, which has the same order as the
				// carInfoList copy.
				selectCarListBean = carList.get(selectIndex);
				Extra extra = selectCarListBean.getExtra();
				if (extra != null) {
					detailConfigurationText.setText(extra.getName());
				}
				// Selecting both colors of the entry and narrowing each grid from the other makes
				// the grids agree with the chosen configuration.
				String outColorId=setSelectFromId(mOutColorList, selectCarListBean.getOut_color_id());
				String inColorId=setSelectFromId(mInColorList, selectCarListBean.getIn_color_id());
				outColorRelevance(outColorId);
				inColorRelevance(inColorId);
				
				selectInColorAdapter.notifyDataSetChanged();
				selectOutColorAdapter.notifyDataSetChanged();
			}

		}
	}

	/**
	 * If the activity does not implement OnCarSelectListener, the field stays null and only a log
	 * line is written.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mOnCarSelectListener = (OnCarSelectListener)activity;
		} catch (ClassCastException e) {
			L.d(TAG, "your activity should implements OnCarSelectListener");
		}
	}

	/**
	 * Called by a color adapter with itself: updates that grid's name label and banner, then
	 * decides for both grids whether a complete car is resolved, and always ends by reporting to
	 * the host.
	 */
	@Override
	public void OnColorChanged(SelectCarColorAdapter adapter) {
		int outSelectIndex = getSelectIndex(mOutColorList);
		int inSelectIndex = getSelectIndex(mInColorList);
		if (adapter == selectOutColorAdapter) {
			if (outSelectIndex == -1) {
				outColorName.setVisibility(View.INVISIBLE);
				outColorName.setText("");
				selectBannerPage(0);
			} else {
				DetailColor temp = mOutColorList.get(outSelectIndex);
				String outColorStr = String.format(getString(R.string.out_color_tmp), temp.getName());
				SpannableString spannableString = new SpannableString(outColorStr);
				// Characters 0 and 1 of the formatted label keep the default color, and the rest
				// from index 2 is drawn in blackColor.
				spannableString.setSpan(new ForegroundColorSpan(blackColor), 2, outColorStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				outColorName.setText(spannableString);
				outColorName.setVisibility(View.VISIBLE);
				
				// The banner page follows the exterior color's position, e.g. the third color
				// shows the third image if there is one.
				selectBannerPage(outSelectIndex);
			}
		} else if (adapter == selectInColorAdapter) {
			if (inSelectIndex == -1) {
				inColorName.setVisibility(View.INVISIBLE);
				inColorName.setText("");
			} else {
				DetailColor temp = mInColorList.get(inSelectIndex);
				String inColorStr = String.format(getString(R.string.in_color_tmp), temp.getName());
				SpannableString spannableString = new SpannableString(inColorStr);
				spannableString.setSpan(new ForegroundColorSpan(blackColor), 2, inColorStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				inColorName.setText(spannableString);
				inColorName.setVisibility(View.VISIBLE);
			}
		}
		// The name row hides only when neither grid has a selection.
		if (outSelectIndex == -1 && inSelectIndex == -1) {
			colorNameLayout.setVisibility(View.GONE);
		} else {
			colorNameLayout.setVisibility(View.VISIBLE);
		}
		// Without both colors there is no car: the price row and calculator hide and the resolved
		// entry is cleared.
		if (outSelectIndex == -1 || inSelectIndex == -1) {
			if (hasExtraList) {
				detailConfigurationText.setText(R.string.choose_config);

			}
			cardetailPriceLayout.setVisibility(View.GONE);
			cardetailCalc.setVisibility(View.GONE);
			selectCarListBeanIndex = -1;
			selectCarListBean=null;

		} else {
			cardetailPriceLayout.setVisibility(View.VISIBLE);
			cardetailCalc.setVisibility(View.VISIBLE);
			DetailColor inColor = mInColorList.get(inSelectIndex);
			DetailColor outColor = mOutColorList.get(outSelectIndex);
			
			int size=carInfoList.size();
			// Takes the first entry whose interior and exterior ids both match; if none matches,
			// selectCarListBean keeps its earlier value.
			if(shouldListCarListFromColor){
				for(int i=0;i<size;i++){
					CarListBean temp=carInfoList.get(i);
					if(temp.getIn_color_id().equals(inColor.getId())&&temp.getOut_color_id().equals(outColor.getId())){
						selectCarListBean = temp;
						selectCarListBeanIndex=i;
						break;
					}
					
				}
			}
			
			if (hasExtraList) {
				if(selectCarListBean!=null){
					Extra extra = selectCarListBean.getExtra();
					if (extra != null) {
						detailConfigurationText.setText(extra.getName());
		
					}
				}
			}

			if (selectCarListBean != null) {
				cardetailPrice.setText("¥" + selectCarListBean.getSale_price());

				setStockSold(selectCarListBean.getStock(), selectCarListBean.getSold());

				// The down price comes from MathUtil's sub of the two prices, formatted with the
				// #.## pattern, so 3.456 shows as 3.46; a NumberFormatException leaves the earlier
				// text.
				try {
					String salePrice = selectCarListBean.getSale_price();
					String marketPrice = selectCarListBean.getMarket_price();
					MathUtil mathUtil = new MathUtil(marketPrice, salePrice);
					String downPrice = mathUtil.sub(new DecimalFormat("#.##"));
					String downPriceFormat = String.format(downPriceTemp, downPrice);
					cardetailLowerPrice.setText(downPriceFormat);
				} catch (NumberFormatException e) {
				}

				String marketPrice = String.format(marketPriceTemp, selectCarListBean.getMarket_price());
				cardetailMarketPrice.setText(marketPrice);
				cardetailMarketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

			}

		}
		// The host receives the entry (null when no car is resolved), the buy type, the dealer and
		// the loan id.
		mOnCarSelectListener.onCarSelect(selectCarListBean,buy_car_type,cacheBusiness,loanId);
	}
	
	/**
	 * The progress indicator shown here is dismissed by CarRateCallback on both error and
	 * response.
	 */
	private void getCarRate(String car_id) {
		show(mActivity);
		mKqcOkHttpClient.getCarRate(car_id, new CarRateCallback(CarRateResResp.class,mActivity, car_id), mActivity);
	}

	/**
	 * Uses the cached province list when there is one; otherwise it is loaded first and
	 * NetworkCallback opens the picker.
	 */
	private void getNetwork() {
		if(mCityList!=null&&mCityList.size()>0){
			showCityFragment();
		}else{
			show(mActivity);
			mKqcOkHttpClient.getNetwork(new NetworkCallback(NetworkResp.class,mActivity), mActivity);
		}
	}

	private void getLowerPrice(String phoneNum, String intent, String id) {
		show(mActivity);
		mKqcOkHttpClient.getLowerPrice(phoneNum, intent, id, new LowerPriceCallback(BaseResponse.class,mActivity), mActivity);
	}

	private void getLoanCalcRes(String car_id){
		show(mActivity);
		mKqcOkHttpClient.getLoanCalc(car_id, new CarLoanCallback(CarLoanResp.class,mActivity, car_id), mActivity);
	}
	
	/**
	 * Only a response whose code reads "0" and that carries data opens the calculator dialog;
	 * other responses are dropped after the progress indicator closes.
	 */
	public class CarRateCallback extends BeanCallback {
		private String carId;
		
		public CarRateCallback(Class<? extends BaseResponse> cls, Context activity, String carId) {
			super(cls, activity);
			this.carId=carId;
		}
		
		@Override
		public void onError(Call call, Exception e) {
			super.onError(call, e);
			dissmiss();
		}
	

		@Override
		public void onResponse(BaseResponse response) {
			super.onResponse(response);
			dissmiss();
			if(response != null) {
				// The code is made a string before comparing, so the check reads the same whatever
				// type getCode returns.
				if("0".equalsIgnoreCase(String.valueOf(response.getCode()))) {
					Object o = response.getData();
					if(o != null) {
						CarRate carRate = (CarRate)o;
						showBuycarCalcDialog(carRate);
					}
				}
			}
		}
	}
	
	/**
	 * Same handling as CarRateCallback, but its data opens LoansDialog.
	 */
	public class CarLoanCallback extends BeanCallback{
			private String carId;
			
			public CarLoanCallback(Class<? extends BaseResponse> cls, Context activity, String carId) {
				super(cls, activity);
				this.carId=carId;
			}
			
			@Override
			public void onError(Call call, Exception e) {
				super.onError(call, e);
				dissmiss();
			}
		

			@Override
			public void onResponse(BaseResponse response) {
				super.onResponse(response);
				dissmiss();
				if(response != null) {
					if("0".equalsIgnoreCase(String.valueOf(response.getCode()))) {
						Object o = response.getData();
						if(o != null) {
							LoanBean loanBean = (LoanBean)o;
							showLoansDialog(loanBean);
						}
					}
				}
			}
	}
	

	/**
	 * Code "0" shows SuccessDialog; any other code shows the server message as a toast when it is
	 * not empty.
	 */
	public class LowerPriceCallback extends BeanCallback {
		
		public LowerPriceCallback(Class<? extends BaseResponse> cls, Context activity) {
			super(cls, activity);
		}
		
		@Override
		public void onError(Call call, Exception e) {
			super.onError(call, e);
			dissmiss();
		}
	

		@Override
		public void onResponse(BaseResponse response) {
			super.onResponse(response);
			dissmiss();
			if(response != null) {
				if("0".equalsIgnoreCase(String.valueOf(response.getCode()))) {
						showSuccess();
				}else{
					String msg=response.getMsg();
					if(!StringUtil.isEmpty(msg)){
						Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}
	
	/**
	 * Caches the province list from a successful response and opens the city picker with it.
	 */
	public class NetworkCallback extends BeanCallback {
		
		public NetworkCallback(Class<? extends BaseResponse> cls, Context activity) {
			super(cls, activity);
		}
		
		@Override
		public void onError(Call call, Exception e) {
			super.onError(call, e);
			dissmiss();
		}
	

		@SuppressWarnings("unchecked")
		@Override
		public void onResponse(BaseResponse response) {
			super.onResponse(response);
			dissmiss();
			if(response != null) {
				if("0".equalsIgnoreCase(String.valueOf(response.getCode()))) {
					Object o = response.getData();
					if(o != null) {
						mCityList = (List<Province>) o;
						showCityFragment();
					}
				}
			}
		}
	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * The position starts at zero, so position 2 of 5 images shows 3/5.
	 */
	@Override
	public void onPageSelected(int position) {
		if (detailBannerIndicator != null && bannerImgList != null) {
			detailBannerIndicator.setText((position + 1) + "/" + bannerImgList.size());
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * Other ids leave buy_car_type as it was, but the host is still told.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.detail_buy_plan_loan) {
			buy_car_type = "2";
		} else if (checkedId == R.id.detail_buy_plan_full) {
			buy_car_type = "1";
		}
		mOnCarSelectListener.onCarSelect(selectCarListBean,buy_car_type,cacheBusiness,loanId);
	}
	
	/**
	 * Closes the picker; a null business keeps the previous dealer and sends nothing to the host.
	 * The label is the parent's parent name followed by the parent's name.
	 */
	@Override
	public void SellerCallback(Business business) {
		if(mCityFragment!=null){
			mCityFragment.dismiss();
		}
		if(business != null){
			cacheBusiness=business;
			if (detailPlaceText != null){
				String parentName = business.getParent().getParentName();
				parentName=parentName+business.getParent().getName();
				detailPlaceText.setText(parentName);
			}
			mOnCarSelectListener.onCarSelect(selectCarListBean,buy_car_type,cacheBusiness,loanId);
		}
	}

	/**
	 * Created once with the list at that time and reused after that; it is shown with
	 * getFragmentManager rather than mFragmentManager.
	 */
	private void showCityFragment() {
		if (mCityFragment == null) {
			mCityFragment = CityFragment.newInstance(this, mCityList);
		}
		mCityFragment.show(getFragmentManager(), CityFragment.TAG);
	}
	
	/**
	 * Called on every color or configuration change, so LoansDialog opens with nothing preselected
	 * for a new car and the host gets an empty loan id until one is picked again.
	 */
	private void setDefaultLoan(){
		mShoufuIndex=-1;
		mYearIndex=-1;
		loanId="";
	}
	
	/**
	 * The stored indexes preselect the options the user last picked for this car.
	 */
	private void showLoansDialog(LoanBean loanBean){
		LoansDialog loansDialog=LoansDialog.newInstance(loanBean, mShoufuIndex,mYearIndex,this);
		loansDialog.show(mFragmentManager, "loansDialog");
	}

	/**
	 * Kept so the next LoansDialog opens on these choices, then passed to the host with the
	 * current car.
	 */
	@Override
	public void onLoanSelect(int shoufuIndex, int yearIndex, String loanId) {
		mShoufuIndex=shoufuIndex;
		mYearIndex=yearIndex;
		this.loanId=loanId;
		mOnCarSelectListener.onCarSelect(selectCarListBean, buy_car_type, cacheBusiness, loanId);
	}
	
	
	/**
	 * An empty number does nothing; the request's intent is the first title, or empty when there
	 * is none.
	 */
	@Override
	public void remind(String phoneNum) {
		if(!StringUtil.isEmpty(phoneNum)){
			String intent="";
			if (mCarDetail != null) {
				List<String> titles=mCarDetail.getTitle();
				if(titles!=null&&titles.size()>0){
					intent=titles.get(0);
				}
			}
			getLowerPrice(phoneNum,intent,mCarId);
		}
		
	}
	
	/**
	 * Shown after a reminder request returns code "0".
	 */
	private void showSuccess(){
		SuccessDialog successDialog=SuccessDialog.newInstance();
		successDialog.show(mFragmentManager, "successDialog");
	}

}
