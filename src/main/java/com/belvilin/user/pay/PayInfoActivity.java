/*
 * Collects buyer details and two ID card photos for a car purchase, shows a price summary fetched
 * from the server, and submits the order. initData reads the CarListBean passed under
 * "PAY_CAR_MESSAGE" and requests order info, whose callback fills the summary views and stores
 * orderGen. Picking a photo records its local path and marks that side for upload. paySubmit
 * validates the input, then chains the front upload, the back upload and order creation through
 * the upload callbacks, skipping sides already uploaded. A successful order shows a ConfirmDialog
 * whose confirm opens the order list and finishes with RESULT_OK.
 */
package com.belvilin.user.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.belvilin.bundle.util.AlbumUtil;
import com.belvilin.bundle.util.InputMethodUtil;
import com.belvilin.bundle.util.SpannableUtils;
import com.belvilin.bundle.util.StringUtil;
import com.belvilin.bundle.util.ToastUtils;
import com.belvilin.bundle.util.ViewUtil;
import com.belvilin.user.R;
import com.belvilin.user.api.callback.BeanCallback;
import com.belvilin.user.api.callback.JsonCallback;
import com.belvilin.user.api.resp.base.BaseResponse;
import com.belvilin.user.bean.pay.OrderGen;
import com.belvilin.user.bean.pay.OrderGenResp;
import com.belvilin.user.detail.bean.CarListBean;
import com.belvilin.user.detail.bean.Extra;
import com.belvilin.user.detail.bean.ExtraListBean;
import com.belvilin.user.order.OrderListActivity;
import com.belvilin.user.order.cst.PayTypeCst;
import com.belvilin.user.pay.dialog.ConfigDialogFragment;
import com.belvilin.user.pay.dialog.ConfirmDialog;
import com.belvilin.user.pay.utils.DrawableUtil;
import com.belvilin.user.ui.activity.base.BaseTitlebarActivity;
import com.belvilin.user.utils.ActivityDispatcher;
import com.belvilin.user.utils.PhoneUtil;
import com.belvilin.user.utils.RealnameFilter;
import com.belvilin.user.utils.TinyImg;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.cst.PhotoCst;
import me.iwf.photopicker.utils.PhotoPickerIntent;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONObject;

public class PayInfoActivity extends BaseTitlebarActivity implements View.OnClickListener, ConfirmDialog.Confirm {
    private TextView mConfigView;
    private ImageView mCarImg;
    private TextView mPayWalletInfo;
    private View mPayTypeContainer;
    private EditText mPayInfoUserName;
    private EditText mPayInfoPhone;
    private EditText mPayInfoIdCard;
    private EditText mPayInfoRemark;
    /**
     * Local path of the chosen front photo, set in setIDCardUrl. checkSubmitInfo refuses to submit
     * while it is empty, and uploadIdCarPositiveImg reads it.
     */
    private String mImgPath0;
    private String mImgPath1;
    private ImageView mPositiveCardImg;
    private ImageView mReverseCardImg;
    /**
     * ImageView the next picked photo belongs to. onClick sets it before opening the picker, and
     * onActivityResult and setIDCardUrl depend on it being set.
     */
    private ImageView mSelectedCardImg;
    private ConfigDialogFragment mConfigDialogFragment;
    private CarListBean cacheBusiness;
    private View mPositiveAdd;
    private View mReverseAdd;
    private TextView payInfoOutterColor;
    private TextView payInfoInnerColor;
    private TextView payInfoCity;
    private TextView payInfoBuyType;
    private TextView payInfoNakedPrice;
    private TextView payInfoTransportCost;
    private TextView payInfoTotalPrice;
    private ImageView carTypeIcon;
    private TextView downPayment;
    private TextView montylyPayment;
    private TextView downPaymentRadio;
    private TextView loanYearLimit;
    private TextView mCarName;
    /**
     * Stays null until the order info response arrives, so the contract link and the config dialog
     * check it before use.
     */
    private OrderGen orderGen;
    private String mCityId;
    private TinyImg mCarTinyImg;
    private ConfirmDialog mConfirmDialog;
    /**
     * Server path returned by the front upload. It is cleared when an upload starts and on error,
     * so orderCreate sends null unless the latest upload succeeded.
     */
    private String mIdImgUrl0;
    private String mIdImgUrl1;
    /**
     * True until an upload returns a non-empty path, and set back to true whenever a new photo is
     * picked, so a replaced photo is uploaded again on the next submit.
     */
    private boolean isPositiveNeedUpload = true;
    private boolean isReverseNeedUpload = true;

    @Override
    protected int getContentView() {
        return R.layout.activity_payinfo;
    }

    @Override
    protected void initViews() {
        // orderInfo uses this to build the car image URL that Glide loads.
        mCarTinyImg = new TinyImg(300, 300, 90);
        mConfigView = (TextView) findViewById(R.id.pay_info_config_view);
        mConfigView.setOnClickListener(this);
        mPayWalletInfo = (TextView) findViewById(R.id.pay_info_wallet);
        mCarImg = (ImageView) findViewById(R.id.pay_info_car_img);
        mPayTypeContainer = findViewById(R.id.payTypeContent);
        mPayInfoUserName = (EditText) findViewById(R.id.pay_info_name);
        mPayInfoPhone = (EditText) findViewById(R.id.pay_info_phone);
        mPayInfoIdCard = (EditText) findViewById(R.id.pay_info_id_card);
        mPayInfoRemark = (EditText) findViewById(R.id.pay_info_remark);
        mPositiveCardImg = (ImageView) findViewById(R.id.pay_info_add_card_positive_img);
        mPositiveCardImg.setOnClickListener(this);
        mReverseCardImg = (ImageView) findViewById(R.id.pay_info_add_card_reverse_img);
        mReverseCardImg.setOnClickListener(this);
        mPositiveAdd = findViewById(R.id.positiveAdd);
        mReverseAdd = findViewById(R.id.reverseAdd);
        payInfoOutterColor = (TextView) findViewById(R.id.pay_info_outter_color);
        payInfoInnerColor = (TextView) findViewById(R.id.pay_info_inner_color);
        payInfoCity = (TextView) findViewById(R.id.pay_info_city);
        payInfoBuyType = (TextView) findViewById(R.id.pay_info_buy_type);
        payInfoNakedPrice = (TextView) findViewById(R.id.pay_info_naked_price);
        payInfoTransportCost = (TextView) findViewById(R.id.pay_info_transport_cost);
        payInfoTotalPrice = (TextView) findViewById(R.id.pay_info_total_price);
        carTypeIcon = (ImageView) findViewById(R.id.pay_info_car_type_icon);
        downPayment = (TextView) findViewById(R.id.pay_info_down_payment);
        montylyPayment = (TextView) findViewById(R.id.pay_info_monthly_payment);
        downPaymentRadio = (TextView) findViewById(R.id.pay_info_down_payment_radio);
        loanYearLimit = (TextView) findViewById(R.id.pay_info_loan_year_limit);
        mCarName = (TextView) findViewById(R.id.pay_info_car_name);

        // Every edit to the name field passes through RealnameFilter.
        mPayInfoUserName.setFilters(new InputFilter[]{new RealnameFilter()});
        findViewById(R.id.pay_info_agree_protocol).setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Precondition: the launching intent must carry this extra, because the next line
        // dereferences it without a null check.
        cacheBusiness = (CarListBean) getIntent().getSerializableExtra("PAY_CAR_MESSAGE");
        String payType = cacheBusiness.getPay_type();
        // Only pay type "1" hides the container. Any other value, including null, shows it.
        if ("1".equals(payType)) {
            mPayTypeContainer.setVisibility(View.GONE);
        } else {
            mPayTypeContainer.setVisibility(View.VISIBLE);
        }
        mConfigView.setText(getConfigName());
        DrawableUtil.setDrawableForTextViewLeft(this, R.mipmap.wallet_white, mPayWalletInfo, 26, 20);
        getOrderInfo();
    }

    @Override
    protected void setTitleBar() {
        setCenterText(R.string.comm_write_info);
    }

    /**
     * Returns the Extra's name, or "" when the car has no Extra, so setText never gets a missing
     * config.
     */
    private String getConfigName() {
        String configName = "";
        Extra extra = cacheBusiness.getExtra();
        if (extra != null) {
            configName = extra.getName();
        }
        return configName;
    }

    @Override
    protected boolean showTitleBar() {
        return true;
    }

    /**
     * Sends the car id, city, pay type and loan from the intent bean. The reply goes through
     * OrderInfoCallback to orderInfo.
     */
    private void getOrderInfo() {
        mKqcOkHttpClient.getOrderInfo(mContext, cacheBusiness.getId(), cacheBusiness.getCity_id(), cacheBusiness.getPay_type(), cacheBusiness.getLoan(), new OrderInfoCallback(OrderGenResp.class, mContext));
    }

    @Override
    protected void onLeftClick() {
        // Hides the soft keyboard before leaving so it does not stay open over the previous
        // screen.
        InputMethodUtil.hideForceInputMethod(this);
        super.onLeftClick();
    }

    @Override
    public void confirm() {
        ActivityDispatcher.startActivity(mContext, OrderListActivity.class);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Parses the reply as OrderGenResp and hands it to orderInfo after the base handling. Errors
     * get only the base handling.
     */
    class OrderInfoCallback extends BeanCallback {

        public OrderInfoCallback(Class<? extends BaseResponse> clazz, Context context) {
            super(clazz, context);
        }

        @Override
        public void onResponse(BaseResponse response) {
            super.onResponse(response);
            orderInfo(response);
        }

        @Override
        public void onError(Call call, Exception e) {
            super.onError(call, e);
        }
    }

    /**
     * The code is compared as a string, so numeric 0 counts as success. Any other code toasts the
     * server message, and a null response is ignored.
     */
    private void orderInfo(BaseResponse response) {
        if (response != null) {
            if ("0".equals(String.valueOf(response.getCode()))) {
                orderGen = (OrderGen) response.getData();
                if (orderGen != null) {
                    String title = orderGen.getTitle();
                    String channel = String.valueOf(orderGen.getChannel());
                    // Channel "1" hides the type icon. Channel "2" shows the customs icon and
                    // prefixes the title with a full-width space. Other values leave the icon as
                    // the layout sets it.
                    if ("1".equals(channel)) {
                        carTypeIcon.setVisibility(View.GONE);
                    } else if ("2".equals(channel)) {
                        carTypeIcon.setImageResource(R.mipmap.iconfont_m_customs);
                        carTypeIcon.setVisibility(View.VISIBLE);
                        title = "　" + title;
                    }

                    Glide.with(this).load(mCarTinyImg.tiny(orderGen.getImage_src()))
                            .error(R.drawable.shape_place_or_error)
                            .placeholder(R.drawable.shape_place_or_error)
                            .into(mCarImg);
                    mCarName.setText(title);
                    payInfoOutterColor.setText(String.format(getString(R.string.car_out_color), orderGen.getOut_color_name()));
                    payInfoInnerColor.setText(String.format(getString(R.string.car_inner_color), orderGen.getIn_color_name()));
                    payInfoCity.setText(String.format(getString(R.string.pay_info_city), orderGen.getCar_place()));
                    // The city id is captured only here. If order info never loads, orderCreate
                    // sends a null city.
                    mCityId = cacheBusiness.getCity_id();
                    payInfoBuyType.setText(PayTypeCst.getPayTypeString(cacheBusiness.getPay_type()));
                    payInfoNakedPrice.setText(String.format(getString(R.string.format_market_price), orderGen.getSale_price()));
                    payInfoTransportCost.setText(String.format(getString(R.string.price), String.valueOf(orderGen.getFee())));
                    payInfoTotalPrice.setText(String.format(getString(R.string.car_pricedetai), String.valueOf(orderGen.getTotal_fee())));
                    downPayment.setText(String.format(getString(R.string.price), String.valueOf(orderGen.getFirst_pay())));
                    montylyPayment.setText(String.format(getString(R.string.price), String.valueOf(orderGen.getMonth_pay())));
                    // The percentage is shown raw with a suffix, e.g. 30 becomes "30%".
                    downPaymentRadio.setText(String.valueOf(orderGen.getInitial_payment()) + "%");
                    loanYearLimit.setText(String.format(getString(R.string.age_limitdetai), String.valueOf(orderGen.getMonth())));
                }
            } else {
                toastMsg(response);
            }
        }

    }

    /**
     * Clears the previous front URL, uploads a compressed copy of the front photo, and lets
     * PositiveImgCallback continue the chain. An IOException ends the submit with the progress
     * dismissed and a failure toast.
     */
    private void uploadIdCarPositiveImg() {
        mIdImgUrl0 = null;
        String compressedPath = AlbumUtil.getCompressedBmpPath(mImgPath0, mContext);
        try {
            mKqcOkHttpClient.uploadImg(new File(compressedPath), "1", "1", new PositiveImgCallback(this), this);
        } catch (IOException e) {
            e.printStackTrace();
            dismiss();
            ToastUtils.toast(mContext, R.string.submit_fail);
        }
    }

    /**
     * Same as the front upload, but it sends the original file at mImgPath1 without compressing
     * it. ReverseImgCallback then creates the order on success.
     */
    private void uploadIdCarReverseImg() {
        mIdImgUrl1 = null;
        try {
            mKqcOkHttpClient.uploadImg(new File(mImgPath1), "1", "1", new ReverseImgCallback(this), this);
        } catch (IOException e) {
            e.printStackTrace();
            dismiss();
            ToastUtils.toast(mContext, R.string.submit_fail);
        }
    }

    /**
     * Rereads the text fields when sending, so edits made during the uploads are included. The
     * photo URLs are the server paths stored by the upload callbacks.
     */
    private void orderCreate() {
        String userName = mPayInfoUserName.getText().toString();
        String phone = mPayInfoPhone.getText().toString();
        String idCard = mPayInfoIdCard.getText().toString();

        mKqcOkHttpClient.orderCreate(new OrderCreateCallback(this), cacheBusiness.getId(), userName, idCard, phone, mIdImgUrl0, mIdImgUrl1,
                cacheBusiness.getLoan(), cacheBusiness.getPay_type(), mCityId, mPayInfoRemark.getText().toString(), this);
    }

    /**
     * Dismisses the progress first in every case. Code "0" with a data object shows the confirm
     * dialog, and code "0" without data does nothing more. Any other non-empty code toasts msg,
     * and an empty code is ignored.
     */
    class OrderCreateCallback extends JsonCallback {

        public OrderCreateCallback(Context context) {
            super(context);
        }

        @Override
        public void onResponse(JSONObject response) {
            super.onResponse(response);
            dismiss();
            if (response != null) {
                String code = response.optString("code");
                String msg = response.optString("msg");

                if (!StringUtil.isEmpty(code)) {
                    if ("0".equalsIgnoreCase(code)) {
                        JSONObject data = response.optJSONObject("data");
                        if (data != null) {
                            showConfirmDialog();
                        }
                    } else {
                        if (!StringUtil.isEmpty(msg)) {
                            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }

        @Override
        public void onError(Call call, Exception e) {
            super.onError(call, e);
            ToastUtils.toast(mContext, R.string.order_create_fail);
            dismiss();
        }

    }

    /**
     * The dialog is created once and reused on later successful submits.
     */
    private void showConfirmDialog() {
        if (mConfirmDialog == null) {
            mConfirmDialog = new ConfirmDialog();
            mConfirmDialog.setConfirm(this);
        }
        mConfirmDialog.show(getSupportFragmentManager(), ConfirmDialog.TAG);
    }

    private void showBuyCarContract() {
        // The order info may not have loaded yet
        if (orderGen == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(mContext, ContractActivity.class);
        // Opens the contract with an empty "sn" and the car id taken from the loaded order info.
        intent.putExtra("sn", "");
        intent.putExtra("carId", String.valueOf(orderGen.getId()));
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // The config dialog is built only on the first tap and reused after that, so order info
        // that arrives later never reaches it. If the Extra exists but its list is empty, no
        // config is set. A missing Extra gives a single placeholder entry.
        switch (v.getId()) {
            case R.id.pay_info_config_view: {
                if (mConfigDialogFragment == null) {
                    mConfigDialogFragment = ConfigDialogFragment.newIntense();
                    Extra extra = cacheBusiness.getExtra();
                    if (extra != null) {
                        List<ExtraListBean> list = extra.getList();
                        if (list != null && list.size() > 0) {
                            mConfigDialogFragment.setConfig(list);
                        }
                    } else {
                        List<ExtraListBean> list = new ArrayList<>();
                        list.add(new ExtraListBean(getString(R.string.choose_config_empty)));
                        mConfigDialogFragment.setConfig(list);
                    }

                    // Colours, price and title are filled only when order info had already loaded
                    // at that first tap.
                    if (orderGen != null) {
                        mConfigDialogFragment.setOutColorName(orderGen.getOut_color_name());
                        mConfigDialogFragment.setOutterCOlorCode(orderGen.getOut_color_code());
                        mConfigDialogFragment.setInnerColorCode(orderGen.getIn_color_code());
                        mConfigDialogFragment.setInnerColorName(orderGen.getIn_color_name());

                        String salePrice = cacheBusiness.getSale_price();
                        String formatSalePrice = String.format(getString(R.string.format_market_price), salePrice);
                        // Styles every character of the formatted price except the last one.
                        SpannableString spannableSalePrice = SpannableUtils.getDiffStyle(mContext, formatSalePrice, 0, formatSalePrice.length() - 1, 18, "#EC6238");
                        mConfigDialogFragment.setConfigPrice(spannableSalePrice);
                        mConfigDialogFragment.setConfigTitle(getConfigName());
                    }

                }
                mConfigDialogFragment.show(getFragmentManager(), ConfigDialogFragment.TAG);
            }
            break;
            case R.id.pay_info_add_card_positive_img:
                // Remembers which side was tapped so onActivityResult knows where the picked photo
                // goes.
                mSelectedCardImg = mPositiveCardImg;
                PhotoPickerIntent.startPhotoPicker(this, true, 1);
                break;
            case R.id.pay_info_add_card_reverse_img:
                mSelectedCardImg = mReverseCardImg;
                PhotoPickerIntent.startPhotoPicker(this, true, 1);
                break;
            case R.id.pay_info_agree_protocol:
                showBuyCarContract();
                break;
        }
    }

    // Uploads the pending ID card images one after another, then creates the order
    public void paySubmit(View view) {
        // Shows the progress once, then starts the chain at the first side still needing upload.
        // For example, if the front uploaded earlier but the back failed, a new submit starts with
        // the back upload.
        if (checkSubmitInfo()) {
            show(mContext);
            if (isPositiveNeedUpload) {
                uploadIdCarPositiveImg();
            } else if (isReverseNeedUpload) {
                uploadIdCarReverseImg();
            } else {
                orderCreate();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (RESULT_OK == resultCode && PhotoCst.SELECT_IMG_REQUEST_CODE == requestCode && data != null) {
            ArrayList<String> selectedImgPaths = data.getStringArrayListExtra("img_paths");
            if (selectedImgPaths != null && selectedImgPaths.size() > 0) {
                String path = selectedImgPaths.get(0);
                Glide.with(this).load(new File(path)).centerCrop().dontAnimate().into(mSelectedCardImg);
                setIDCardUrl(path);
            }
        }
    }

    /**
     * Checks run in a fixed order: name, phone present, phone format, ID number, front photo, back
     * photo. Only the first failure is toasted. The ID number is checked only for being non-empty.
     */
    private boolean checkSubmitInfo() {
        boolean result = false;
        String userName = mPayInfoUserName.getText().toString();
        if (TextUtils.isEmpty(userName)) {
            ToastUtils.toast(this, R.string.pay_info_name_hint);
        } else {
            String phone = mPayInfoPhone.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.toast(this, R.string.pay_info_phone_hint);
            } else if (!PhoneUtil.isPhoneSimple(phone)) {
                ToastUtils.toast(this, R.string.pay_info_phone_right_hint);
            } else {
                String idCard = mPayInfoIdCard.getText().toString();
                if (TextUtils.isEmpty(idCard)) {
                    ToastUtils.toast(this, R.string.pay_info_id_card_hint);
                } else if (TextUtils.isEmpty(mImgPath0)) {
                    ToastUtils.toast(this, R.string.pay_info_buy_type_positive_img_empty_hint);
                } else if (TextUtils.isEmpty(mImgPath1)) {
                    ToastUtils.toast(this, R.string.pay_info_id_card_reverse_img_empty_hint);
                } else {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Matches by the selected view's id, hides that side's "add" overlay, stores the path, and
     * forces a re-upload even if an earlier photo for that side was already uploaded.
     */
    private void setIDCardUrl(String path) {
        switch (mSelectedCardImg.getId()) {
            case R.id.pay_info_add_card_positive_img:
                ViewUtil.viewGone(mPositiveAdd);
                mImgPath0 = path;
                isPositiveNeedUpload = true;
                break;
            case R.id.pay_info_add_card_reverse_img:
                ViewUtil.viewGone(mReverseAdd);
                mImgPath1 = path;
                isReverseNeedUpload = true;
                break;
        }
    }

    /**
     * A front upload counts as successful only when code is 0, data exists and its path is
     * non-empty.
     */
    class PositiveImgCallback extends JsonCallback {

        public PositiveImgCallback(Context context) {
            super(context);
        }

        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
        }

        @Override
        public void onResponse(JSONObject response) {
            super.onResponse(response);
            if (response != null) {
                // optInt yields 0 when code is missing or not numeric, so such a reply still
                // passes this check if it carries a path.
                if ("0".equals(String.valueOf(response.optInt("code")))) {
                    JSONObject data = response.optJSONObject("data");
                    if (data != null) {
                        String positiveUrl = data.optString("path");
                        if (!TextUtils.isEmpty(positiveUrl)) {
                            isPositiveNeedUpload = false;
                            mIdImgUrl0 = positiveUrl;
                        }
                    }
                } else {
                    toastMsg(response);
                }
            }
            // After a successful front upload the chain goes to the back upload, or straight to
            // the order when the back is already uploaded. Otherwise the submit stops here with
            // the progress dismissed.
            if (!isPositiveNeedUpload) {
                if (isReverseNeedUpload) {
                    uploadIdCarReverseImg();
                } else {
                    orderCreate();
                }
            } else {
                dismiss();
            }

        }

        @Override
        public void onError(Call call, Exception e) {
            super.onError(call, e);
            // Marks the front for upload again, so the next submit restarts from it.
            isPositiveNeedUpload = true;
            mIdImgUrl0 = null;
            dismiss();
        }
    }

    /**
     * Same success rule as the front callback. Because the front always finishes first, success
     * goes straight to orderCreate.
     */
    class ReverseImgCallback extends JsonCallback {

        public ReverseImgCallback(Context context) {
            super(context);
        }

        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
        }

        @Override
        public void onResponse(JSONObject response) {
            super.onResponse(response);
            if (response != null) {
                if ("0".equals(String.valueOf(response.optInt("code")))) {
                    JSONObject data = response.optJSONObject("data");
                    if (data != null) {
                        String reverseUrl = data.optString("path");
                        if (!TextUtils.isEmpty(reverseUrl)) {
                            isReverseNeedUpload = false;
                            mIdImgUrl1 = reverseUrl;
                        }
                    }
                } else {
                    toastMsg(response);
                }
            }
            if (!isReverseNeedUpload) {
                orderCreate();
            } else {
                dismiss();
            }
        }

        @Override
        public void onError(Call call, Exception e) {
            super.onError(call, e);
            // Marks the back for upload again and drops any stale URL, so the next submit retries
            // it.
            isReverseNeedUpload = true;
            mIdImgUrl1 = null;
            dismiss();
        }
    }

    /**
     * Toasts the server message when present. Empty messages stay silent.
     */
    private void toastMsg(BaseResponse response) {
        if (response != null) {
            String msg = response.getMsg();
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.toast(mContext, msg);
            }
        }
    }

    /**
     * JSON variant of the toast, reading "msg" with optString, which gives "" when the key is
     * missing, so nothing is shown.
     */
    private void toastMsg(JSONObject response) {
        if (response != null) {
            String msg = response.optString("msg");
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.toast(mContext, msg);
            }
        }
    }
}
