/*
 * Loads one order using the "sn" intent extra and shows its state, buyer data, car, prices,
 * payment plan, comments and exclusive-service number. initViews binds every view and then starts
 * the detail request, so all view fields exist before the response is rendered in orderDetail.
 * orderDetail also decides whether the after-sale link, the payment countdown and the pay button
 * appear. Three inner callbacks bring network results back: the order detail, the after-sale state
 * change started from AfterSaleDialog, and the service-number submission. The countdown helper is
 * created only for orders awaiting payment and is released in onDestroy.
 */
package com.belvilin.user.order;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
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
import com.belvilin.user.api.resp.base.BaseResponse;
import com.belvilin.user.bean.OrderDetail;
import com.belvilin.user.bean.OrderDetailResp;
import com.belvilin.user.detail.bean.CarInfoBean;
import com.belvilin.user.pay.ContractActivity;
import com.belvilin.user.ui.activity.base.BaseTitlebarActivity;
import com.belvilin.user.utils.ActivityDispatcher;
import com.belvilin.user.utils.SettingUtils;

import java.math.BigDecimal;

import okhttp3.Call;

import org.json.JSONObject;

public class OrderDetailActivity extends BaseTitlebarActivity implements View.OnClickListener, AfterSaleDialog.afterSaleCallback {

    /**
     * Order id sent with the after-sale state change. It is assigned only in orderDetail when the
     * state allows after-sale, so otherwise it stays null.
     */
    private String id;
    /**
     * The last loaded order. The pay button handler reads it, and that button is only inflated
     * after datas has been set.
     */
    private OrderDetail datas;
    private AlertDialog alertDialog;

    private LinearLayout orderPayDetail;
    private LinearLayout dialogApply;
    /**
     * mPaymentRestTime stays null until initCountDownView finds the count_down view, and
     * startCountDown starts no timer while it is null.
     */
    private TextView applySale, mServiceShow, mPaymentRestTime;
    private LinearLayout dialogSuccessApply;
    TextView orderTime;
    TextView orderNum;
    ViewStub paymony;
    TextView realName;
    TextView contactNum;
    TextView iDCard;
    TextView getCarCity;

    ImageView carImage;
    ImageView carIcon;
    TextView carName;
    TextView carOutColor;
    TextView carInnerColor;

    TextView way;
    TextView carConfiguration;
    TextView carPrice;
    TextView logisticsFees;
    private TextView totalPrice;

    TextView firstPay;
    TextView monthlyPayment;
    TextView percentagePayment;
    TextView ageLimit;

    TextView userComment;
    TextView serviceComment;
    private EditText saleEd;
    private TextView payState;
    private EditText mExclusiveEd;
    private Button mSubmitService;
    private AfterSaleDialog mAfterSaleDialog;
    private DownCountHelper mDownCountHelper;
    LinearLayout orderpaynumContent;
    TextView payNum;
    /**
     * List position from the "pos" extra, or -1 when the extra is absent. It is saved through
     * SettingUtils when the user goes to pay.
     */
    private int mOrderListUpdatePos;

    @Override
    protected int getContentView() {
        return R.layout.activity_order_deatail;
    }

    @Override
    protected boolean showTitleBar() {
        return true;
    }

    @Override
    protected void initViews() {
        mSubmitService = (Button) findViewById(R.id.submitService);
        mSubmitService.setOnClickListener(this);
        mExclusiveEd = (EditText) findViewById(R.id.exclusiveEd);
        mServiceShow = (TextView) findViewById(R.id.serviceShow);

        LinearLayout orderState = (LinearLayout) findViewById(R.id.order_state);
        payState = (TextView) orderState.findViewById(R.id.detaiorder_state);
        orderTime = (TextView) orderState.findViewById(R.id.order_time);
        orderNum = (TextView) orderState.findViewById(R.id.orderNum);
        applySale = (TextView) orderState.findViewById(R.id.apply_order);

        LinearLayout orderData = (LinearLayout) findViewById(R.id.order_person_data);
        realName = (TextView) orderData.findViewById(R.id.real_name);
        contactNum = (TextView) orderData.findViewById(R.id.contact_num);
        iDCard = (TextView) orderData.findViewById(R.id.idcard);
        getCarCity = (TextView) orderData.findViewById(R.id.getcar_city);

        carImage = (ImageView) findViewById(R.id.info_car_img);
        carIcon = (ImageView) findViewById(R.id.info_car_type_icon);
        carName = (TextView) findViewById(R.id.info_car_name);
        carOutColor = (TextView) findViewById(R.id.info_outter_color);
        carInnerColor = (TextView) findViewById(R.id.info_inner_color);

        LinearLayout payCarWay = (LinearLayout) findViewById(R.id.order_pay_car_way);
        way = (TextView) payCarWay.findViewById(R.id.getcar_way);
        carConfiguration = (TextView) payCarWay.findViewById(R.id.car_configuration);
        carPrice = (TextView) payCarWay.findViewById(R.id.car_price);
        logisticsFees = (TextView) payCarWay.findViewById(R.id.logistics_fees);
        totalPrice = (TextView) payCarWay.findViewById(R.id.total_price);

        orderPayDetail = (LinearLayout) findViewById(R.id.order_paydetail);
        firstPay = (TextView) orderPayDetail.findViewById(R.id.first_paymoney);
        monthlyPayment = (TextView) orderPayDetail.findViewById(R.id.monthly_payment);
        percentagePayment = (TextView) orderPayDetail.findViewById(R.id.percentage_payment);
        ageLimit = (TextView) orderPayDetail.findViewById(R.id.age_limit);

        LinearLayout orderComment = (LinearLayout) findViewById(R.id.order_comment);
        userComment = (TextView) orderComment.findViewById(R.id.user_comment);
        serviceComment = (TextView) orderComment.findViewById(R.id.service_comment);
        // set the other onClickListener
        findViewById(R.id.payrecommend).setOnClickListener(this);

        paymony = (ViewStub) findViewById(R.id.order_paymony);
        orderpaynumContent = (LinearLayout) orderState.findViewById(R.id.orderpay_content);
        payNum = (TextView) orderpaynumContent.findViewById(R.id.orderdetail_paynum);
        // Called only after every lookup above, because the response handler writes into these
        // fields.
        getOrderDetail();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void setTitleBar() {
        setCenterText(R.string.order_detail);
    }

    private void getOrderDetail() {
        String sn = getIntent().getStringExtra("sn");
        mOrderListUpdatePos = getIntent().getIntExtra("pos", -1);
        // The result arrives in OrderDetailCallback, which passes it to orderDetail.
        mKqcOkHttpClient.orderDetail(new OrderDetailCallback(OrderDetailResp.class,this), sn, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submitService:
                submitService();
                break;
            case R.id.payrecommend:
                showBuyCarContract();
                break;
            // The dialog is created on the first tap and reused afterwards, keeping this activity
            // as its callback.
            case R.id.apply_order: {
                // 没有初始化的时候，进行初始化
                if (mAfterSaleDialog == null) {
                    mAfterSaleDialog = new AfterSaleDialog();
                    mAfterSaleDialog.setAfterSaleCallback(this);
                }
                // 显示
                mAfterSaleDialog.show(getSupportFragmentManager(), AfterSaleDialog.TAG);
            }
            break;
            case R.id.mine_detail_back:
                finish();
                break;
            case R.id.confrim_paymony:
                // Passes the order time, sn and amount to the payment screen, saves the list
                // position through SettingUtils, then closes this screen.
                ActivityDispatcher.startPaymentActivity(this, datas.getOrder_time(), datas.getSn(), datas.getAmount());
                SettingUtils.setOrderListUpdatePos(mContext, mOrderListUpdatePos);
                finish();
                break;
        }
    }

    /**
     * 提交专属服务号
     */
    private void submitService() {
        // Sends the typed number together with the order sn. Empty input only shows a toast and
        // sends nothing. The views are switched in ServiceCallback, and only on success.
        String serviceNumber = mExclusiveEd.getText().toString();
        if (!TextUtils.isEmpty(serviceNumber)) {
            mKqcOkHttpClient.addService(this, new ServiceCallback(this), getIntent().getStringExtra("sn"), serviceNumber);
        } else {
            ToastUtils.toast(this, R.string.exclusive_services_empty);
        }
    }

    /**
     * 显示购车协议
     */
    private void showBuyCarContract() {
        Intent intent = new Intent();
        intent.setClass(mContext, ContractActivity.class);
        intent.putExtra("sn", getIntent().getStringExtra("sn"));
        // carId is always passed as an empty string here, next to the sn.
        intent.putExtra("carId", "");
        startActivity(intent);
    }

    /**
     * 申请售后的回调
     *
     * @param applyContent 申请的售后内容
     */
    @Override
    public void apply(String applyContent, int pos) {
        // Requests state "20" for the order held in id, with the reason as content. The reply goes
        // through ChangeOrderStateCallback to afterSaleResponse.
        mKqcOkHttpClient.changeOrderState(new ChangeOrderStateCallback(this), id, "20", applyContent, mContext);

    }

    /**
     * 申请售后的回调请求
     *
     * @param response
     */
    private void afterSaleResponse(JSONObject response) {
        // optInt returns 0 when "code" is absent or not numeric, so that case also passes the
        // check below.
        String code = String.valueOf(response.optInt("code"));
        if ("0".equals(code)) {
            if (mAfterSaleDialog != null) {
                // Switches the dialog to its success panel; the dialog stays open until the user
                // closes it.
                mAfterSaleDialog.applyOnSuccess();
            }
            // Updates the state text locally without reloading the detail, and hides the entry so
            // a second request cannot be started from this screen.
            payState.setText("申请售后");
            applySale.setVisibility(View.GONE);
        }
    }

    /**
     * BeanCallback is given OrderDetailResp as the target class, and each parsed response is
     * forwarded to orderDetail after the base handling.
     */
    class OrderDetailCallback extends BeanCallback {

        public OrderDetailCallback(Class<? extends BaseResponse> cls, Context context) {
            super(cls, context);
        }

        @Override
        public void onError(Call call, Exception e) {
            super.onError(call, e);
        }

        @Override
        public void onResponse(BaseResponse response) {
            super.onResponse(response);
            orderDetail(response);

        }
    }


    /**
     * 改变订单状态的回调
     */
    class ChangeOrderStateCallback extends JsonCallback {
        public ChangeOrderStateCallback(Context context) {
            super(context);
        }

        @Override
        public void onError(Call call, Exception e) {
            super.onError(call, e);
        }

        @Override
        public void onResponse(JSONObject response) {
            super.onResponse(response);
            // A null response is dropped, which leaves the dialog on its input panel.
            if (response != null) {
                afterSaleResponse(response);
            }
        }
    }

    /**
     * On code 0, shows the text currently in the input as the fixed service number and hides the
     * input and the button. Any other code shows the server's msg as a toast.
     */
    class ServiceCallback extends JsonCallback {

        public ServiceCallback(Context context) {
            super(context);
        }

        @Override
        public void onResponse(JSONObject response) {
            super.onResponse(response);
            if (response != null) {
                String code = String.valueOf(response.optInt("code"));
                if ("0".equals(code)) {
                    mServiceShow.setText(mExclusiveEd.getText().toString());
                    mSubmitService.setVisibility(View.GONE);
                    mServiceShow.setVisibility(View.VISIBLE);
                    mExclusiveEd.setVisibility(View.GONE);
                    ToastUtils.toast(OrderDetailActivity.this, R.string.submit_success);
                } else {
                    // No toast is shown when msg is absent or empty.
                    String msg = response.optString("msg");
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.toast(OrderDetailActivity.this, msg);
                    }
                }
            }
        }

        @Override
        public void onError(Call call, Exception e) {
            super.onError(call, e);
        }
    }

    /**
     * 订单详情的回调请求
     *
     * @param response
     */
    private void orderDetail(BaseResponse response) {
        if (response != null) {
            // The cast relies on the request having been parsed with OrderDetailResp.
            datas = (OrderDetail) response.getData();

            if (datas != null) {
                String orderTimeStr = datas.getOrder_time();
                orderTime.setText(orderTimeStr);
                orderNum.setText(datas.getSn());
                payState.setText(datas.getZh_state());
                realName.setText(datas.getName());
                contactNum.setText(datas.getMobile());
                iDCard.setText(datas.getId_num());
                getCarCity.setText(datas.getCar_place());


                final String payNumStr = datas.getPay_sn();
                // The state code drives three things below. "11", "3" and "30" show the after-sale
                // link, while "1" starts the countdown and inflates the pay button.
                final String state = datas.getState();
                // 状态为 11、3、30 时显示申请售后
                if (state.equals("11") || state.equals("3")
                        || state.equals("30")) {
                    applySale.setVisibility(View.VISIBLE);
                    applySale.setOnClickListener(this);
                    // This is the only place id is assigned, so an after-sale request can only
                    // carry an id once the link has been shown.
                    id = datas.getId();

                } else {// 否则，不显示
                    applySale.setVisibility(View.GONE);
                }
                // 待支付时开始倒计时
                if ("1".equals(state)) {
                    startCountDown(orderTimeStr);
                }

                // 有流水号时显示流水号
                if (TextUtils.isEmpty(datas.getPay_sn())) {
                    orderpaynumContent.setVisibility(View.GONE);
                } else {
                    orderpaynumContent.setVisibility(View.VISIBLE);
                    payNum.setText(payNumStr);
                }

                CarInfoBean carInfo = datas.getCar_info();

                // set the car's image
                Glide.with(this).load(carInfo.getImage_src()).into(carImage);

                // set the car's title and icon by channel
                String channel = carInfo.getChannel();
                // Channel "1" shows the plain title and hides the icon. Channel "2" puts a
                // full-width space before the title and sets the customs icon. Any other channel
                // leaves both views as laid out.
                if ("1".equals(channel)) {
                    carName.setText(carInfo.getTitle());
                    carIcon.setVisibility(View.GONE);
                } else if ("2".equals(channel)) {
                    String title = "　" + carInfo.getTitle();
                    carName.setText(title);
                    carIcon.setImageResource(R.mipmap.iconfont_m_customs);
                }

                // Each format resource receives a single string argument: the colour name.
                carOutColor.setText(String.format(getResources().getString(R.string.car_out_color), carInfo.getOut_color_name()));
                carInnerColor.setText(String.format(getResources().getString(R.string.car_inner_color), carInfo.getIn_color_name()));

                carConfiguration.setText(carInfo.getAttr_name());
                // 车的价格
                String salePrice = carInfo.getSale_price();
                carPrice.setText(String.format(getResources().getString(R.string.car_pricedetai), salePrice));

                // 物流费
                String freight = datas.getFreight();
                logisticsFees.setText(String.format(getResources().getString(R.string.price_rmb), freight));

                // Total = sale price × 10000 + freight. For example, sale price "25.8" and freight
                // "1500" give 258000.0 + 1500 = 259500.0 (BigDecimal keeps the scale of 1), which
                // is shown with price_rmb. new BigDecimal throws NumberFormatException on an empty
                // or non-numeric string. The local carPrice hides the TextView field of the same
                // name for the rest of this block.
                BigDecimal carPrice = new BigDecimal(salePrice);
                BigDecimal carPriceYuan = carPrice.multiply(new BigDecimal(10000));
                BigDecimal totalPriceYuan = carPriceYuan.add(new BigDecimal(freight));
                totalPrice.setText(String.format(getResources().getString(R.string.price_rmb), totalPriceYuan));


// =============== 全款或贷款=============
                String payType = datas.getPay_plan_type();
                // Any pay_plan_type other than "1", including null, takes the loan branch and
                // shows the payment detail block.
                if ("1".equals(payType)) { // 全款
                    orderPayDetail.setVisibility(View.GONE);
                    way.setText("全款");
                } else { // 贷款
                    orderPayDetail.setVisibility(View.VISIBLE);
                    way.setText("贷款");
                    firstPay.setText(String.format(getResources().getString(R.string.car_price_yuan), datas.getFirst_pay()));
                    monthlyPayment.setText(String.format(getResources().getString(R.string.car_price_yuan), datas.getMonth_pay()));
                    // The initial-payment value is shown as given, with a percent sign appended,
                    // e.g. "30" becomes "30%".
                    percentagePayment.setText(datas.getInitial_payment() + "%");
                    ageLimit.setText(String.format(getResources().getString(R.string.age_limitdetai), datas.getMonth()));
                }

                // set the comment info
                userComment.setText(datas.getC_remark());
                serviceComment.setText(datas.getS_remark());

                // 待支付时显示支付按钮
                if ("1".equals(state)) {
                    // A ViewStub can be inflated only once. Here that happens once, because
                    // getOrderDetail is called only from initViews. The pay button exists only
                    // after inflation, so it is looked up afterwards.
                    paymony.inflate();
                    View pay = findViewById(R.id.confrim_paymony);
                    if (pay != null) {
                        pay.setOnClickListener(this);
                    }
                }

                // 显示专属服务
                initService(datas);
            }
        }

    }

    /**
     * 初始化专属服务
     *
     * @param datas
     */
    private void initService(OrderDetail datas) {
        // A service number that is empty or "0" counts as unset and shows the input and submit
        // button; any other value is shown read-only. The null branch is not reached from
        // orderDetail, which checks datas first.
        if (datas != null) {
            String serviceNumber = datas.getService_number();
            if (TextUtils.isEmpty(serviceNumber) || "0".equals(serviceNumber)) {
                // 未设置专属服务号时显示输入框以及确定按钮
                mSubmitService.setVisibility(View.VISIBLE);
                mServiceShow.setVisibility(View.GONE);
                mExclusiveEd.setVisibility(View.VISIBLE);
            } else {
                // 已设置时显示服务号
                mServiceShow.setText(serviceNumber);
                mSubmitService.setVisibility(View.GONE);
                mServiceShow.setVisibility(View.VISIBLE);
                mExclusiveEd.setVisibility(View.GONE);
            }
        } else {
            mSubmitService.setVisibility(View.GONE);
            mServiceShow.setVisibility(View.VISIBLE);
            mExclusiveEd.setVisibility(View.GONE);
        }
    }

    /**
     * 开始倒计时的逻辑（订单待支付）
     *
     * @param payTime
     */
    private void startCountDown(String payTime) {
        // Elapsed = now − order time in milliseconds. If it is below DOWN_COUNT_TIME_LIMIT, limit
        // − elapsed is handed to the helper as a string; for example, with a limit of 1,800,000
        // and an order placed 600,000 ms ago, the timer starts at 1,200,000. Otherwise the
        // time-over text is shown at once.
        if (!TextUtils.isEmpty(payTime)) {
            // This must run first. If count_down is missing, mPaymentRestTime stays null and no
            // timer starts.
            initCountDownView();
            if (mPaymentRestTime != null) {
                // Created once and kept in a field so that onDestroy can recycle it.
                if (mDownCountHelper == null) {
                    mDownCountHelper = new DownCountHelper();
                }
                Long time = DateUtils.getMillByFormatDate(payTime);

                // If the order time is later than the device clock, elapsed is negative and the
                // countdown starts above the limit.
                Long restTimeMill = System.currentTimeMillis() - time;
                if (restTimeMill < DownCountHelper.DOWN_COUNT_TIME_LIMIT) {
                    restTimeMill = DownCountHelper.DOWN_COUNT_TIME_LIMIT - restTimeMill;
                    //设置倒计时对象
                    mDownCountHelper.setDownCountCallback(mDownCountCallback);
                    //设置倒计时时间并且开始执行
                    mDownCountHelper.startDownCount(String.valueOf(restTimeMill));
                } else {
                    mPaymentRestTime.setText(R.string.pay_info_pay_the_rest_time_over);
                }
            }
        }
    }

    /**
     * 显示倒计时视图
     */
    private void initCountDownView() {
        View countDown = findViewById(R.id.count_down);
        if (countDown != null) {
            countDown.setVisibility(View.VISIBLE);
            mPaymentRestTime = (TextView) countDown.findViewById(R.id.payment_rest_time);
        }
    }

    /**
     * Both methods write to mPaymentRestTime, which startCountDown has already checked for null
     * before it registers this callback.
     */
    DownCountHelper.DownCountCallback mDownCountCallback = new DownCountHelper.DownCountCallback() {
        @Override
        public void downCountTime(String downCountTime) {
            String formatTime = String.format(getString(R.string.pay_info_pay_the_rest_time), DownCountHelper.getDownCountFormatTimeString(downCountTime));
            mPaymentRestTime.setText(formatTime);
        }

        @Override
        public void downCountToZero() {
            mPaymentRestTime.setText(R.string.pay_info_pay_the_rest_time_over);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a helper that was created is recycled; orders not in state "1" never create one.
        if (mDownCountHelper != null) {
            mDownCountHelper.recycleTimer();
        }
    }
}
