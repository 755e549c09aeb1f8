/*
 * Shows one car's detail page and lets the user pay a deposit or share the car. initViews reads
 * the car id from the launching intent, and initData fetches the detail through CarDetailCallback.
 * When the response has a non-empty car list, the callback sets the title and places a header
 * fragment plus the first of three tab fragments. The radio group then swaps the tab fragments in
 * one container, and the from field tracks which one is visible. Car choices reported through
 * onCarSelect update the deposit text and are checked when the deposit bar is tapped, before
 * PayInfoActivity starts; an OK result from it closes this page. The title bar's right button
 * opens a share dialog whose four callbacks create the platform SDK handles on first use, with
 * Weibo and QQ replies coming back through onNewIntent, onCreate and onActivityResult.
 */
package com.belvilin.user.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.belvilin.bundle.util.StringUtil;
import com.belvilin.user.R;
import com.belvilin.user.api.callback.BeanCallback;
import com.belvilin.user.api.resp.CarDetailResp;
import com.belvilin.user.detail.bean.CarDetail;
import com.belvilin.user.detail.bean.CarListBean;
import com.belvilin.user.detail.callback.OnCarSelectListener;
import com.belvilin.user.detail.city.BaseBean;
import com.belvilin.user.detail.city.Business;
import com.belvilin.user.detail.fragment.BaseCarDetailFragment;
import com.belvilin.user.detail.fragment.BuycarExplainFragment;
import com.belvilin.user.detail.fragment.ConfigurationFragment;
import com.belvilin.user.detail.fragment.DealRecordFragment;
import com.belvilin.user.pay.PayInfoActivity;
import com.belvilin.user.share.ShareHelper;
import com.belvilin.user.share.dialog.ShareDialog;
import com.belvilin.user.ui.activity.base.BaseTitlebarActivity;
import com.belvilin.user.ui.fragment.base.BaseFragment;
import com.belvilin.user.utils.ActivityDispatcher;
import com.belvilin.user.utils.TinyImg;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.constant.WBConstants;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.text.DecimalFormat;

import okhttp3.Call;
import okhttp3.Request;

/**
 * The activity is itself the listener for the tab radio group, car selection from the fragments,
 * clicks, the share dialog's platform choices and Weibo share responses.
 */
public class CarDetailActivity extends BaseTitlebarActivity implements RadioGroup.OnCheckedChangeListener, OnCarSelectListener, View.OnClickListener, ShareDialog.SharePlatform,IWeiboHandler.Response{

    private static final String TAG = "CarDetailActivity";

    /**
     * Intent extra key for the car id. initViews reads it, and the fetch, the retry and every
     * share link use that id.
     */
    public static final String CAR_ID = "CAR_ID";

    private RadioGroup detailIndicatorRg;

    private ImageView loadImg;

    private LinearLayout loadLayout;

    private TextView loadText;

    private RadioButton buycarExplain;

    private LinearLayout detailTelLayout;
    private TextView detailTelText;

    private LinearLayout detailDepositLayout;
    private TextView detailDepositText;

    private BuycarExplainFragment buycarExplainFragment;

    private DealRecordFragment dealRecordFragment;

    private ConfigurationFragment configurationFragment;

    // 记录从哪一个Fragment切换过来
    private BaseFragment from;

    /**
     * Car id from the launching intent. When it is empty, initData skips the fetch and the page
     * stays on its loading layout.
     */
    private String mCarId;

    // 当前支付方式
    private String type_id;
    // 当前车型信息
    private CarListBean carListBean;
    // 当前选择的区域
    private Business cacheBusiness;
    // 当前选择贷款
    private String loanId = "";

    /**
     * Label and unit strings loaded from resources in initViews. setDepositText puts detailDeposit
     * before the amount and one of the two units after it.
     */
    private String detailDeposit;
    private String commMillionYuan;
    private String commYuan;

    private AnimationDrawable animationDrawable;

    private String mCarNameAsTitle; //车的名字 为标题

    /**
     * Null until the first successful load. Each share callback returns early while it is null,
     * because the share texts and image come from it.
     */
    private BaseCarDetailFragment carDetailFragment;

    @Override
    protected int getContentView() {
        return R.layout.activity_car_detail;
    }

    @Override
    protected boolean showTitleBar() {
        return true;
    }

    /**
     * Ties the loading UI to the request lifecycle: a dialog opens before the request and is
     * dismissed after it, and loadText turns into a tappable error message on failure.
     */
    public class CarDetailCallback extends BeanCallback {

        public CarDetailCallback(Class<? extends com.belvilin.user.api.resp.base.BaseResponse> cls, Context context) {
            super(cls, context);
        }

        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
            show(mContext);
            // Hides the retry text while the request runs. It reappears only on error or on an
            // empty result.
            if (loadText != null) loadText.setVisibility(View.GONE);
        }

        @Override
        public void onAfter() {
            super.onAfter();
            dismiss();
        }

        @Override
        public void onError(Call call, Exception e) {
            super.onError(call, e);
            // Once the text differs from the loading string, tapping loadText retries, as checked
            // in onClick.
            loadText.setText(R.string.comm_load_error);
            loadText.setVisibility(View.VISIBLE);
        }

        @Override
        public void onResponse(com.belvilin.user.api.resp.base.BaseResponse response) {
            super.onResponse(response);
            if (null != response) {
                // The code is compared as a string, so any response whose code prints as "0"
                // counts as success. Any other code shows the error text.
                if ("0".equalsIgnoreCase(String.valueOf(response.getCode()))) {
                    Object o = response.getData();
                    if (o != null) {
                        CarDetail carDetail = (CarDetail) o;
                        // An empty or missing car list is treated like a failure: the load layout
                        // stays visible and the retry text is shown.
                        if (carDetail == null || carDetail.getCar_list() == null || carDetail.getCar_list().size() == 0) {
                            loadText.setVisibility(View.VISIBLE);
                            loadText.setText(R.string.comm_load_error);
                            return;
                        }
                        loadLayout.setVisibility(View.GONE);
                        // The first car's title becomes the page title and is also used later in
                        // the QZone, WeChat and Moments share texts.
                        mCarNameAsTitle = carDetail.getCar_list().get(0).getTitle();
                        setCenterText(mCarNameAsTitle);

                        // The header fragment gets the whole detail and the car id, and the
                        // fragment manager it needs for its own child work.
                        carDetailFragment = BaseCarDetailFragment.getInstance(carDetail, mCarId);
                        carDetailFragment.setSupportFragmentManager(getSupportFragmentManager());

                        String detail = "";
                        if (carDetail.getCar_list() != null && carDetail.getCar_list().size() > 0) {
                            detail = carDetail.getCar_list().get(0).getDetail();
                            carDetail.getCar_list().get(0).getConfig();
                        }
                        if (!isFinishing()) {
                            // Back to the first tab (one chosen before the load or restored after a
                            // recreation), while from is still null so the switch is skipped.
                            buycarExplain.setChecked(true);
                            // All three tab fragments are rebuilt on every successful load, so
                            // onCheckedChanged always works with the fragments from the latest
                            // response.
                            buycarExplainFragment = BuycarExplainFragment.getInstance(carDetail.getRecommend(), detail);
                            configurationFragment = ConfigurationFragment.getInstance(carDetail.getRecommend(), carDetail);
                            dealRecordFragment = DealRecordFragment.getInstance(carDetail.getRecommend(),mCarId);
                            from = buycarExplainFragment;
                            // commitAllowingStateLoss is used because this response can arrive
                            // after the activity has saved its state, when a plain commit would
                            // throw IllegalStateException. The isFinishing check skips attaching
                            // fragments to a page that is already closing. Setting from to
                            // buycarExplainFragment matches the radio button checked above.
                            getSupportFragmentManager().beginTransaction().replace(R.id.first, carDetailFragment).replace(R.id.second,buycarExplainFragment).commitAllowingStateLoss();
                        }
                    }
                } else {
                    loadText.setText(R.string.comm_load_error);
                    loadText.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Sets the loading text before the request. onClick compares against this text to ignore taps
     * on loadText while a request is pending.
     */
    private void getCarDetail(String car_type_id) {
        loadText.setText(R.string.comm_loading);
        mKqcOkHttpClient.getCarDetail(car_type_id, new CarDetailCallback(CarDetailResp.class, mContext), mContext);
    }

    /**
     * Stores the user's choice for the deposit click. It uses buycarExplainFragment and
     * configurationFragment, so it must only be called after a successful load has created them.
     */
    @Override
    public void onCarSelect(CarListBean carListBean, String type_id, Business cacheBusiness, String loanId) {
        this.type_id = type_id;
        this.carListBean = carListBean;
        this.cacheBusiness = cacheBusiness;
        // loanId starts as an empty string. Callers may pass an empty value when no loan is
        // chosen.
        this.loanId = loanId;

        if (carListBean != null) {
            // Pushes the chosen car's own detail and config into the two tabs, replacing what the
            // load put there.
            buycarExplainFragment.setDetail(carListBean.getDetail());
            configurationFragment.setConfigList(carListBean.getConfig());

            setDepositText(carListBean.getDeposit());
        } else {//选中的车型为null
            // With no car selected, the deposit bar falls back to the bare label with no amount.
            detailDepositText.setText(detailDeposit);
        }

    }

    /**
     * Deposit values are in the larger unit. Below 1, the amount is multiplied by 10000 and shown
     * with the small unit; for example, "0.5" becomes 5000.0 and then "5000". A value of 1 or
     * more, such as "1.5", is shown as given with the larger unit. Non-numeric text shows only the
     * label, and null leaves the text unchanged.
     */
    private void setDepositText(String depositText) {
        if (depositText != null) {
            try {
                Double depositDou = Double.parseDouble(depositText);
                if (depositDou < 1) {//不足1万时换算为元
                    depositDou = new Double(depositDou * 10000);
                    // "#.##" keeps at most two decimals and drops trailing zeros, so 0.12345 times
                    // 10000, which is 1234.5, shows as "1234.5".
                    DecimalFormat yuanFormat = new DecimalFormat("#.##");
                    detailDepositText.setText(detailDeposit + yuanFormat.format(depositDou) + commYuan);
                } else {
                    detailDepositText.setText(detailDeposit + depositText + commMillionYuan);
                }
            } catch (NumberFormatException ne) {//无法转换为数字
                detailDepositText.setText(detailDeposit);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.load_text:
                // Retry only when no request is in progress, judged by the text set in
                // getCarDetail.
                if (!loadText.getText().equals(getString(R.string.comm_loading))) {
                    getCarDetail(mCarId);
                }
                break;
            case R.id.detail_deposit_layout://支付定金
                // Checks run in order: car chosen, then business area, then payment type, then a
                // loan for type "2". The first check that fails shows its toast and stops the
                // click.
                if (carListBean != null && !StringUtil.isEmpty(carListBean.getId())) {//选择了车型
                    if (cacheBusiness == null) {
                        Toast.makeText(this, R.string.detail_hint_network, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (StringUtil.isEmpty(type_id)) {
                        Toast.makeText(this, R.string.detail_hint_pay, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Payment type "2" also needs a loan choice. Other payment types go ahead with
                    // loanId empty.
                    if ("2".equals(type_id) && StringUtil.isEmpty(loanId)) {
                        Toast.makeText(this, R.string.detail_hint_loan, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    Intent payIntent = new Intent(this, PayInfoActivity.class);
                    carListBean.setPay_type(type_id);

                    // City id and name come from the parent of the chosen business, not from the
                    // business itself.
                    BaseBean parentBusiness = cacheBusiness.getParent();
                    carListBean.setCity_id(parentBusiness.getId() + "");
                    carListBean.setCity_name(parentBusiness.getName());


                    // loanId may be empty here for payment types other than "2".
                    carListBean.setLoan(loanId);
                    payIntent.putExtra("PAY_CAR_MESSAGE", carListBean);
                    // Request code 1 is the one onActivityResult matches to close this page after
                    // payment.
                    startActivityForResult(payIntent, 1);
                } else {
                    Toast.makeText(this, R.string.detail_hint_car, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.detail_tel_layout://联系电话
                // Opens the phone contact screen through the app's dispatcher.
                ActivityDispatcher.startTEL400Activity(this);
                break;
        }
    }

    @Override
    protected void initViews() {
        // Views are looked up here. The three resource strings and the car id are also read here,
        // and later steps rely on them.
        buycarExplain = (RadioButton) findViewById(R.id.buycar_explain);
        detailIndicatorRg = (RadioGroup) findViewById(R.id.detail_indicator_rg);

        loadImg = (ImageView) findViewById(R.id.load_img);

        loadLayout = (LinearLayout) findViewById(R.id.load_layout);

        loadText = (TextView) findViewById(R.id.load_text);
        loadText.setOnClickListener(this);

        detailTelLayout = (LinearLayout) findViewById(R.id.detail_tel_layout);
        detailTelText = (TextView) findViewById(R.id.detail_tel_text);

        detailDepositLayout = (LinearLayout) findViewById(R.id.detail_deposit_layout);
        detailDepositText = (TextView) findViewById(R.id.detail_deposit_text);

        // The first tab is checked before the change listener is registered, so this does not
        // trigger a fragment switch.
        buycarExplain.setChecked(true);
        detailIndicatorRg.setOnCheckedChangeListener(this);

        detailTelLayout.setOnClickListener(this);
        detailDepositLayout.setOnClickListener(this);

        Resources resources = getResources();
        detailDeposit = resources.getString(R.string.detail_deposit);
        commMillionYuan = resources.getString(R.string.comm_million_yuan);
        commYuan = resources.getString(R.string.comm_yuan);
        Intent intent = getIntent();
        mCarId = intent.getStringExtra(CAR_ID);
        // Share icon on the title bar's right side. Tapping it reaches onRightClick.
        setRightDrawable(R.mipmap.share_icon);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The detail is fetched whenever the page is created with a car id, also when it is
        // recreated from saved state: the restored fragments carry no data, and the load builds
        // them and the fields holding them again.
        if (!StringUtil.isEmpty(mCarId)) {
            getCarDetail(mCarId);
        }
    }

    @Override
    protected void setTitleBar() {
        setCenterText(R.string.car_detail);
    }

    private ShareDialog mShareDialog; //分享平台对话框


    @Override
    protected void onRightClick() {
        super.onRightClick();
        // The dialog is created once and reused. This activity receives its platform choice
        // through the SharePlatform callbacks.
        if (mShareDialog == null) {
            mShareDialog = new ShareDialog();
            mShareDialog.setSharePlatform(this);
        }
        mShareDialog.show(getSupportFragmentManager(), ShareDialog.TAG);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Before the detail has loaded there are no tab fragments to switch between.
        if (from == null) {
            return;
        }
        // Each case shows the target fragment if the manager already holds it, or adds it into the
        // second container, then hides the previous one. The first tab was placed by replace
        // during the load, so it counts as added.
        switch (checkedId) {
            case R.id.buycar_explain:
                if (buycarExplainFragment.isAdded()) {
                    getSupportFragmentManager().beginTransaction().show(buycarExplainFragment).hide(from).commit();
                } else {
                    getSupportFragmentManager().beginTransaction().add(R.id.second, buycarExplainFragment).hide(from).commit();
                }
                // from must be updated after every switch, or the next switch would hide the wrong
                // fragment.
                from = buycarExplainFragment;
                break;
            case R.id.parameters_configuration:
                if (configurationFragment.isAdded()) {
                    getSupportFragmentManager().beginTransaction().show(configurationFragment).hide(from).commit();
                } else {
                    getSupportFragmentManager().beginTransaction().add(R.id.second, configurationFragment).hide(from).commit();
                }
                from = configurationFragment;
                break;
            case R.id.diary_record:
                if (dealRecordFragment.isAdded()) {
                    getSupportFragmentManager().beginTransaction().show(dealRecordFragment).hide(from).commit();
                } else {
                    getSupportFragmentManager().beginTransaction().add(R.id.second, dealRecordFragment).hide(from).commit();
                }
                from = dealRecordFragment;
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // QQ share results come back through activity results, so they are forwarded to the
        // Tencent SDK before the payment check.
        if (mTencent != null) { // 腾讯SDK回调
            mTencent.onActivityResult(requestCode, resultCode, data);
        }
        // Code 1 is the payment screen started from the deposit click. An OK result closes the
        // detail page too.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {//支付成功返回
            finish();
        }
    }

    @Override
    protected void onPause() {//离开页面时关闭加载框
        super.onPause();
        // Dismisses any loading or sharing dialog so it does not stay shown after leaving the
        // page.
        dismiss();
    }

    @Override
    public void QZone() {
        // Nothing to share until the detail has loaded.
        if (carDetailFragment == null) {
            return;
        }
        // Shows a sharing dialog, then creates the Tencent instance and its listener on first use.
        show(mContext,true, R.string.sharing);
        if (mTencent == null || mQZoneIUiListener == null) {
            mTencent = getTencent();
            mQZoneIUiListener = getQZoneIUiListener();
        }
        if(mQZoneImg == null){
            // Each platform keeps its own TinyImg, created on first share, which turns the
            // header's current banner image URL into the URL or image that is sent.
            mQZoneImg = new TinyImg(150, 150, 100);
        }
        // The image URL passed to the QZone helper comes from the header fragment's current
        // banner.
        String downLoadUrl = mQZoneImg.tiny(carDetailFragment.getCurBannerCarImgUrl());
        ShareHelper.shareToQzone(this, mQZoneIUiListener, "http://m.carshop.example/detail/" + mCarId, mCarNameAsTitle + "\n" + carDetailFragment.getDefaultPriceRange() + "万", mTencent,
                "", downLoadUrl);
    }

    private TinyImg mQZoneImg;

    @Override
    public void WeiBo() {
        if (carDetailFragment == null) {
            return;
        }
        show(mContext, true,R.string.sharing);
        if (mWeiboShareAPI == null) {
            mWeiboShareAPI = getIWeiboShareAPI();
        }
        if (mWeiboImg == null){
            mWeiboImg = new TinyImg(280, 280, 90);
        }
        // The thumbnail is loaded as a 280 by 280 bitmap. If loading fails, the launcher icon is
        // used instead, so the share still goes ahead.
        Glide.with(this).load(mWeiboImg.tiny(carDetailFragment.getCurBannerCarImgUrl())).asBitmap().fitCenter().into(new SimpleTarget<Bitmap>(280,280) {
            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                shareToWeibo(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
            }

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                shareToWeibo(resource);
            }
        });
    }

    private TinyImg mWeiboImg;

    private void shareToWeibo(Bitmap thumb) {
        // The Weibo share carries the car link, a fixed message and the price range from the
        // header fragment.
        ShareHelper.shareToWeiBo(this, mWeiboShareAPI, "http://m.carshop.example/detail/" + mCarId, "我在优选商城看中了这款车，一起来看看吧！", carDetailFragment.getDefaultPriceRange() + "万", thumb);
    }

    @Override
    public void WeChat() {
        if (carDetailFragment == null) {
            return;
        }
        show(mContext, true, R.string.sharing);
        if (api == null) {
            api = getIWXAPI();
        }
        if (mWeChatImg == null){
            mWeChatImg = new TinyImg(200, 200, 100);
        }
        // Same flow as WeiBo at 200 by 200, with the launcher icon as the fallback thumbnail.
        Glide.with(this).load(mWeChatImg.tiny(carDetailFragment.getCurBannerCarImgUrl())).asBitmap().fitCenter().into(new SimpleTarget<Bitmap>(200,200){
            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                shareToWeChat(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
            }

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                shareToWeChat(resource);
            }
        });
    }

    private void shareToWeChat(Bitmap thumb) {
        // Passes scene 0 with the car title and price as the description. shareToCircle passes
        // scene 1 for the same link.
        ShareHelper.wechatShare(api, 0, this, "http://m.carshop.example/detail/" + mCarId, "我在优选商城看中了这款车，一起来看看吧！", mCarNameAsTitle + "\n" + carDetailFragment.getDefaultPriceRange() + "万", thumb);
    }

    private TinyImg mWeChatImg;

    @Override
    public void Circle() {
        if (carDetailFragment == null) {
            return;
        }
        show(mContext, true, R.string.sharing);
        if (api == null) {
            api = getIWXAPI();
        }
        if (mCircleImg == null){
            mCircleImg = new TinyImg(200, 200, 100);
        }
        // Same loading and fallback as WeChat, but the result goes to shareToCircle.
        Glide.with(this).load(mCircleImg.tiny(carDetailFragment.getCurBannerCarImgUrl())).asBitmap().fitCenter().into(new SimpleTarget<Bitmap>(200,200) {
            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                shareToCircle(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
            }

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                shareToCircle(resource);
            }
        });
    }

    private void shareToCircle(Bitmap thumb) {
        // Moments gets one line that joins the price range and the car title, and an empty second
        // text.
        String desription = "仅需" + carDetailFragment.getDefaultPriceRange() + "万, " + mCarNameAsTitle + " 开回家！";
        ShareHelper.wechatShare(api, 1, this, "http://m.carshop.example/detail/" + mCarId, desription, "", thumb);
    }

    private TinyImg mCircleImg;


    /**
     * Created once and reused by QZone. It shows a toast for success, error or cancel.
     */
    public IUiListener getQZoneIUiListener() {
        if (null == mQZoneIUiListener) {
            mQZoneIUiListener = new IUiListener() {
                @Override
                public void onComplete(Object o) {
                    Toast.makeText(CarDetailActivity.this, R.string.weibosdk_demo_toast_share_success, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onError(UiError uiError) {
                    Toast.makeText(CarDetailActivity.this, getString(R.string.weibosdk_demo_toast_share_failed), Toast.LENGTH_LONG).show();
                }

                @Override
                public void onCancel() {
                    Toast.makeText(CarDetailActivity.this, R.string.weibosdk_demo_toast_share_canceled, Toast.LENGTH_LONG).show();
                }
            };
        }
        return mQZoneIUiListener;
    }

    public IUiListener mQZoneIUiListener;

    public Tencent getTencent() {
        if (mTencent == null){
            // The Tencent instance is created on first use. onDestroy releases it and clears the
            // field.
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        }
        return mTencent;
    }

    public IWeiboShareAPI getIWeiboShareAPI() {
        if (mWeiboShareAPI == null) {
            // The Weibo API is created and registered once. Later calls return the same instance.
            mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
            mWeiboShareAPI.registerApp();  // 将应用注册到微博客户端
        }
        return mWeiboShareAPI;
    }
    /** 微信分享 */
    public IWXAPI getIWXAPI() {
        // The WeChat API is created and registered on first use with the same app id, and is then
        // shared by the WeChat and Moments shares.
        if (api == null) {
            api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
            api.registerApp("YOUR_WECHAT_APP_ID");
        }
        return api;
    }

    private IWeiboShareAPI mWeiboShareAPI;
    private IWXAPI api;
    private Tencent mTencent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the activity is recreated, a Weibo reply may be in the launching intent, so the API
        // is prepared and the intent handled right away.
        if (savedInstanceState != null) {
            getIWeiboShareAPI();
            mWeiboShareAPI.handleWeiboResponse(getIntent(), this);//Activity 被重新创建时，接收微博客户端返回的数据
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {//接收微博客户端分享后的回调
        super.onNewIntent(intent);
        // After a share, the Weibo client returns here with a new intent, and handleWeiboResponse
        // passes it to onResponse.
        mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        // Only the OK, cancel and fail codes show a toast. Any other code is ignored. A failure
        // also shows the SDK's error message.
        switch (baseResponse.errCode) {
            case WBConstants.ErrorCode.ERR_OK:
                Toast.makeText(this, R.string.weibosdk_demo_toast_share_success, Toast.LENGTH_LONG).show();
                break;
            case WBConstants.ErrorCode.ERR_CANCEL:
                Toast.makeText(this, R.string.weibosdk_demo_toast_share_canceled, Toast.LENGTH_LONG).show();
                break;
            case WBConstants.ErrorCode.ERR_FAIL:
                Toast.makeText(this,
                        getString(R.string.weibosdk_demo_toast_share_failed) + "Error Message: " + baseResponse.errMsg,
                        Toast.LENGTH_LONG).show();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the Tencent SDK resources and clears the field, so a later getTencent call
        // would create a new instance.
        if (mTencent != null) {
            mTencent.releaseResource();
            mTencent = null;
        }
    }
}
