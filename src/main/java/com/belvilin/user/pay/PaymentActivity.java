/*
 * Shows the payment screen for one order. It reads the order time, amount and number from the
 * launching intent, counts down the time left to pay, and fetches the list of pay ways from the
 * server to build one clickable row for each. Tapping a row stores that way's server id in
 * mSelectorPayFlag and moves the radio mark. The pay button then requests a pay order of type 1 or
 * 2 and passes the reply to the Alipay helper or the WeChat pay helper. The pay-way request is
 * retried up to three times, and the countdown timer is released in onDestroy.
 */
package com.belvilin.user.pay;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belvilin.bundle.util.DateUtils;
import com.belvilin.bundle.util.DownCountHelper;
import com.belvilin.bundle.util.ToastUtils;
import com.belvilin.user.R;
import com.belvilin.user.api.callback.BeanCallback;
import com.belvilin.user.api.callback.JsonCallback;
import com.belvilin.user.api.resp.PayTypeResp;
import com.belvilin.user.api.resp.base.BaseResponse;
import com.belvilin.user.bean.PayType;
import com.belvilin.user.bean.pay.AliPayOrder;
import com.belvilin.user.pay.alipay.AliPayUtils;
import com.belvilin.user.pay.alipay.resp.AliPayStatusHandler;
import com.belvilin.user.pay.utils.DrawableUtil;
import com.belvilin.user.pay.wx.WeiXinPayUtils;
import com.belvilin.user.ui.activity.base.BaseTitlebarActivity;
import com.belvilin.user.utils.DisplayUtil;
import com.belvilin.user.utils.TinyImg;
import com.belvilin.user.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONObject;

public class PaymentActivity extends BaseTitlebarActivity implements View.OnClickListener {
    /**
     * Row i takes the i-th id from each of these three arrays. The five layout ids are the only
     * row cases that onClick handles.
     */
    private static final int[] PAY_TYPE_ARRAY = {R.id.paytype1, R.id.paytype2, R.id.paytype3, R.id.paytype4, R.id.paytype5};
    private static final int[] PAY_TYPE_LAYOUT_ARRAY = {R.id.paytype_layout1, R.id.paytype_layout2, R.id.paytype_layout3, R.id.paytype_layout4, R.id.paytype_layout5};
    private static final int[] PAY_TYPE_IMG_ARRAY = {R.id.paytype_img1, R.id.paytype_img2, R.id.paytype_img3, R.id.paytype_img4, R.id.paytype_img5};

    private ImageView mCurPaymentIndicator;
    private ImageView mPaymentWxIndicator;
    private ImageView mPaymentAliIndicator;

    /**
     * Holds the server id of the chosen pay way. Pressing pay compares it with 1 and 2.
     */
    private int mSelectorPayFlag;
    private final int mSelectorPressed = 1;
    private final int mSelectorUnpressed = 0;

    /**
     * Holds the order number from the "order_num" extra, which is sent with every pay request.
     */
    private String mSn;

    private TextView mPaymentRestTime;
    private DownCountHelper mDownCountHelper;
    private LinearLayout payTypeLayout;
    private List<PayType> mPayTypes;
    /**
     * Each logo's image source passes through tiny() before Glide loads it.
     */
    private TinyImg mTinyNetImg;

    @Override
    protected int getContentView() {
        return R.layout.activity_payment;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected boolean showTitleBar() {
        return true;
    }

    /**
     * 初始化数据
     *
     * @param savedInstanceState
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        mPayTypes = new ArrayList<>();
        mTinyNetImg = new TinyImg(50, 50, 90);
        this.findViewById(R.id.payment_pay).setOnClickListener(this);
        payTypeLayout = (LinearLayout) this.findViewById(R.id.pay_type_layout);
        TextView paymentTime = (TextView) this.findViewById(R.id.payment_time);
        TextView paymentMoney = (TextView) this.findViewById(R.id.payment_money);
        TextView paymentNumber = (TextView) this.findViewById(R.id.payment_number);
        mPaymentRestTime = (TextView) this.findViewById(R.id.payment_rest_time);

        Intent intent = getIntent();
        String orderTime = intent.getStringExtra("order_time");
        String payMoney = intent.getStringExtra("pay_money");
        mSn = intent.getStringExtra("order_num");

        // If any of these three views is missing, the method returns before the countdown starts
        // and before pay ways are fetched, so no rows appear and the flag stays 0.
        if ((paymentTime == null) || (paymentMoney == null) || (paymentNumber == null))
            return;
        // Reads the same extra that filled mSn.
        paymentNumber.setText(intent.getStringExtra("order_num"));
        paymentTime.setText(orderTime);
        // Inserts the raw pay_money string into the car_price_yuan format.
        paymentMoney.setText(String.format(getResources().getString(R.string.car_price_yuan), payMoney));

        // Starts the countdown before the pay ways are requested, so it runs even if that request
        // fails.
        downCount(orderTime);
        initPay();

        DrawableUtil.setDrawableForTextViewLeft(this, R.mipmap.wallet, (TextView) findViewById(R.id.pay_info_wallet_hint), 20, 15);
        getPayType();
    }

    /**
     * Counts retries of the pay-way request. It is never reset, so the three-retry limit covers
     * the whole life of the activity.
     */
    private int retryCount = 0;

    /**
     * The reply arrives later in PayTypeCallback, which either builds the rows or calls
     * getPayTypeAgain.
     */
    private void getPayType() {
        mKqcOkHttpClient.getPayType(new PayTypeCallback(PayTypeResp.class, mContext), mContext);
    }

    /**
     * Each call below the limit sends one more request and then increments the counter. Calls at
     * counts 0, 1 and 2 send a request; once the count reaches 3, later failures are dropped
     * without any message.
     */
    private void getPayTypeAgain() {//重试三次
        if (retryCount < 3) {
            getPayType();
            retryCount++;
        }
    }

    /**
     * Builds the pay-way rows inside payTypeLayout. A null or empty list, or a missing container,
     * leaves the screen as it is. Existing rows are removed before new ones are added.
     */
    private void rederPayType(List<PayType> payTypes) {
        if (payTypes == null) {
            return;
        }
        int size = payTypes.size();
        if (payTypeLayout == null || size == 0) {
            return;
        }
        if (payTypeLayout.getChildCount() > 0) {
            payTypeLayout.removeAllViews();
        }

        // Converts dp sizes to pixels for this screen's density.
        int spanDp8 = DisplayUtil.dip2px(this, 8);
        int spanDp15 = DisplayUtil.dip2px(this, 15);
        int spanDp5 = DisplayUtil.dip2px(this, 5);
        int spanDp40 = DisplayUtil.dip2px(this, 40);

        // These two layout-param objects are shared by every row's logo and every row's radio
        // image.
        LinearLayout.LayoutParams logoLP = new LinearLayout.LayoutParams(spanDp40, spanDp40);
        LinearLayout.LayoutParams checkLP = new LinearLayout.LayoutParams(spanDp15, spanDp15);

        for (int i = 0; i < size; i++) {
            PayType payType = payTypes.get(i);
            if (payType == null) {
                continue;
            }
            LinearLayout itemLayout = new LinearLayout(this);

            LinearLayout.LayoutParams itemLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // After the first row, each row gets a 1-pixel top margin, which leaves a thin gap
            // between rows.
            if (i != 0)
                itemLp.topMargin = 1;
            itemLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            itemLayout.setLayoutParams(itemLp);
            itemLayout.setPadding(spanDp8, spanDp8, spanDp8, spanDp8);
            itemLayout.setGravity(Gravity.CENTER);
            itemLayout.setId(PAY_TYPE_LAYOUT_ARRAY[i]);
            itemLayout.setOnClickListener(this);
            // Stores two tags on the row. The position lets changePayType pick the radio to mark,
            // and the server id becomes mSelectorPayFlag in onClick.
            itemLayout.setTag(R.id.paytype_position, i);
            itemLayout.setTag(R.id.paytype_id, payType.getId());

            ImageView logoImg = new ImageView(this);
            logoImg.setLayoutParams(logoLP);
            // The Alipay image is set first. Glide then swaps in the placeholder and, once loaded,
            // the remote logo.
            logoImg.setImageResource(R.mipmap.alipay_img);
            logoImg.setId(PAY_TYPE_IMG_ARRAY[i]);

            Glide.with(this)
                    .load(mTinyNetImg.tiny(payType.getImg_src()))
                    .centerCrop()
                    .placeholder(R.mipmap.default_brands)
                    .into(logoImg);

            ImageView checkImg = new ImageView(this);
            checkImg.setLayoutParams(checkLP);
            if (i == 0) {
                // Only the first row sets the initial selection, from the server id as the rows'
                // tags do. Until the list loads the flag stays 0, so pressing
                // pay only shows the choose-a-way toast.
                mSelectorPayFlag = payType.getId();
                checkImg.setImageResource(R.mipmap.radio_pressed);
            } else {
                checkImg.setImageResource(R.mipmap.radio_unpressed);
            }
            checkImg.setId(PAY_TYPE_ARRAY[i]);
            // changePayType finds this radio image by its index in imgViewList.
            imgViewList.add(checkImg);

            LinearLayout ll = new LinearLayout(this);
            ll.setGravity(Gravity.CENTER_VERTICAL);
            // A weight of 1 lets the text column take the width left between the logo and the
            // radio image.
            ll.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            ll.setPadding(spanDp15, 0, spanDp15, 0);
            ll.setOrientation(LinearLayout.VERTICAL);

            TextView nameText = new TextView(this);
            LinearLayout.LayoutParams nameLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            nameLp.bottomMargin = spanDp5;
            nameText.setLayoutParams(nameLp);
            nameText.setText(payType.getName());
            nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            nameText.setTextColor(Color.parseColor("#5f5f5f"));

            TextView summaryText = new TextView(this);
            summaryText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            summaryText.setText(payType.getSummary());
            // The summary is limited to one line and ends with an ellipsis if it is too long.
            summaryText.setEllipsize(TextUtils.TruncateAt.END);
            summaryText.setLines(1);
            summaryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            summaryText.setTextColor(Color.parseColor("#9b9b9b"));

            ll.addView(nameText);
            ll.addView(summaryText);

            itemLayout.addView(logoImg);
            itemLayout.addView(ll);
            itemLayout.addView(checkImg);
            payTypeLayout.addView(itemLayout);
        }
    }

    @Override
    protected void setTitleBar() {
        setCenterText(R.string.confirm_payment);
    }

    private void initPay() {

    }

    /**
     * Shows the time left to pay for the order. An empty time string shows nothing and starts no
     * timer.
     */
    private void downCount(String payTime) {
        if (!TextUtils.isEmpty(payTime)) {
            if (mDownCountHelper == null) {
                mDownCountHelper = new DownCountHelper();
            }
            Long time = DateUtils.getMillByFormatDate(payTime);
            // Holds the milliseconds that have passed since the order time, despite its name. For
            // example, if the order is 300000 ms old and that is below the limit, the helper
            // starts from the limit minus 300000. Otherwise the time-over text is shown at once.
            Long restTimeMill = System.currentTimeMillis() - time;
            if (restTimeMill < DownCountHelper.DOWN_COUNT_TIME_LIMIT) {
                mDownCountHelper.setDownCountCallback(mDownCountCallback);
                mDownCountHelper.startDownCount(String.valueOf(DownCountHelper.DOWN_COUNT_TIME_LIMIT - restTimeMill));
            } else {
                mPaymentRestTime.setText(R.string.pay_info_pay_the_rest_time_over);
            }
        }
    }

    /**
     * On each tick, formats the remaining time into the rest-time text. When the count reaches
     * zero, shows the time-over text instead.
     */
    DownCountHelper.DownCountCallback mDownCountCallback = new DownCountHelper.DownCountCallback() {
        @Override
        public void downCountTime(String downCountTime) {
            String formatTime = String.format(getString(R.string.pay_info_pay_the_rest_time),
                    DownCountHelper.getDownCountFormatTimeString(downCountTime));
            mPaymentRestTime.setText(formatTime);
        }

        @Override
        public void downCountToZero() {
            mPaymentRestTime.setText(R.string.pay_info_pay_the_rest_time_over);
        }
    };

    /**
     * Requests an Alipay order for mSn with pay type "1". PayCallback handles the reply.
     */
    private void AliPay() {
        mKqcOkHttpClient.pay(new PayCallback(AliPayOrder.class, this), mSn, String.valueOf(1), this);
    }

    /**
     * Counts as success only when the code is "0" and the data is a non-empty string. That string
     * goes to AliPayUtils with a status handler. Any other reply shows the order-failed toast.
     */
    private void getAliPayInfoResponse(BaseResponse response) {
        boolean isGetOrderSuccess = false;
        if ((response != null) && ("0".equals(String.valueOf(response.getCode())))) {
            String payInfo = (String) response.getData();
            if (!TextUtils.isEmpty(payInfo)) {
                isGetOrderSuccess = true;
                AliPayStatusHandler aliPayStatusHandler = new AliPayStatusHandler(mContext);
                aliPayStatusHandler.setAliPayCallback(mAliPayCallback);
                AliPayUtils.pay(this, payInfo, aliPayStatusHandler);
            }
        }
        if (!isGetOrderSuccess) {
            ToastUtils.toast(mContext, R.string.pay_order_get_fail);
        }
    }

    /**
     * Forwards the Alipay result code to WXPayEntryActivity as the "pay_status" extra, so Alipay
     * results also end in that activity.
     */
    AliPayStatusHandler.AliPayCallback mAliPayCallback = new AliPayStatusHandler.AliPayCallback() {
        @Override
        public void payStatus(int respCode) {
            Intent intent = new Intent();
            intent.setClass(PaymentActivity.this, WXPayEntryActivity.class);
            intent.putExtra("pay_status", respCode);
            startActivity(intent);
        }
    };

    /**
     * Shows the loading dialog in onBefore and hides it in onAfter, then hands the parsed reply to
     * getAliPayInfoResponse.
     */
    class PayCallback extends BeanCallback {
        public PayCallback(Class<? extends BaseResponse> cls, Context context) {
            super(cls, context);
        }

        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
            PaymentActivity.this.show(mContext);
        }

        @Override
        public void onAfter() {
            super.onAfter();
            PaymentActivity.this.dismiss();
        }

        @Override
        public void onResponse(BaseResponse response) {
            super.onResponse(response);
            PaymentActivity.this.getAliPayInfoResponse(response);
        }

        /**
         * A network error shows the same toast as a rejected order.
         */
        @Override
        public void onError(Call call, Exception e) {
            super.onError(call, e);
            ToastUtils.toast(mContext, R.string.pay_order_get_fail);
        }
    }

    /**
     * Requests a WeChat order with pay type "2". The reply is read as raw JSON in WxPayCallback.
     */
    private void wxPay() {
        mKqcOkHttpClient.pay(new WxPayCallback(this), mSn, String.valueOf(2), this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.paytype_layout1:
            case R.id.paytype_layout2:
            case R.id.paytype_layout3:
            case R.id.paytype_layout4:
            case R.id.paytype_layout5:
                int position = (int) v.getTag(R.id.paytype_position);
                // The flag comes from the row's paytype_id tag, the pay way's server id: 1 (Alipay)
                // or 2 (WeChat); any other way makes the pay button show the choose-a-way toast.
                mSelectorPayFlag = (int) v.getTag(R.id.paytype_id);
                changePayType(position);
                break;
            case R.id.payment_pay:
                // The values 1 and 2 match both the row ids from the server and the pay-type
                // parameter that each request sends.
                if (1 == mSelectorPayFlag) {
                    AliPay();
                } else if (2 == mSelectorPayFlag) {
                    wxPay();
                } else {
                    ToastUtils.toast(this, R.string.pay_way_choose);
                }
                break;
            default:
                break;
        }
    }

    private List<ImageView> imgViewList = new ArrayList<>();

    /**
     * Marks the radio image at the given index as pressed and every other radio in imgViewList as
     * unpressed.
     */
    private void changePayType(int position) {
        for (int i = 0; i < imgViewList.size(); i++) {
            ImageView imageView = imgViewList.get(i);
            if (i == position)
                imageView.setImageResource(R.mipmap.radio_pressed);
            else
                imageView.setImageResource(R.mipmap.radio_unpressed);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The helper exists only if downCount ran with a non-empty order time, so this null check
        // is needed.
        if (mDownCountHelper != null) {
            mDownCountHelper.recycleTimer();
        }
    }

    /**
     * Unlike PayCallback, onBefore and onAfter here do not call the super methods. They only show
     * and hide the loading dialog.
     */
    class WxPayCallback extends JsonCallback {
        public WxPayCallback(Context context) {
            super(context);
        }

        @Override
        public void onBefore(Request request) {
            PaymentActivity.this.show(PaymentActivity.this.mContext);
        }

        @Override
        public void onResponse(JSONObject response) {
            super.onResponse(response);
            boolean isGetOrderSuccess = false;
            // The code is read as a string and must equal "0". The data object is passed whole to
            // WeiXinPayUtils, and success is recorded after that call returns.
            if (response != null && "0".equals(response.optString("code"))) {
                JSONObject data = response.optJSONObject("data");
                if (data != null) {
                    WeiXinPayUtils.weiXinPay(data, PaymentActivity.this.mContext);
                    isGetOrderSuccess = true;
                }
            }
            if (!isGetOrderSuccess) {
                ToastUtils.toast(PaymentActivity.this.mContext, R.string.pay_order_get_fail);
            }
        }

        @Override
        public void onError(Call call, Exception e) {
            super.onError(call, e);
            ToastUtils.toast(PaymentActivity.this.mContext, R.string.pay_order_get_fail);
        }

        @Override
        public void onAfter() {
            PaymentActivity.this.dismiss();
        }
    }

    /**
     * Handles the pay-way list reply. Errors and null replies trigger a retry; a valid reply
     * builds the rows.
     */
    public class PayTypeCallback extends BeanCallback {
        public PayTypeCallback(Class<? extends BaseResponse> cls, Context activity) {
            super(cls, activity);
        }

        @Override
        public void onError(Call call, Exception e) {
            super.onError(call, e);
            getPayTypeAgain();
        }

        @Override
        public void onResponse(BaseResponse response) {
            super.onResponse(response);
            // Only a null reply is retried here. A non-zero code or null data does nothing, so no
            // rows are shown and the flag stays 0.
            if (response == null) {
                getPayTypeAgain();
                return;
            }
            if ("0".equalsIgnoreCase(String.valueOf(response.getCode()))) {
                Object data = response.getData();
                if (data != null) {
                    // Unchecked cast: the data is expected to be already parsed into a list of
                    // PayType, since it goes straight to rederPayType.
                    mPayTypes = (List<PayType>) data;
                    rederPayType(mPayTypes);
                }
            }
        }
    }

}
