/*
 * Shows an order confirmation screen built from the starting Intent's extras. When the confirm
 * button is pressed, it forwards part of those values to PayOrderActivity. initContent sets the
 * layout and title, then calls readIntentData before bindViews. That order matters because
 * readIntentData fills the fields that bindViews reads, and it also writes the owner and address
 * views directly. goToPay starts the payment screen, returns RESULT_OK with the same extras to the
 * caller and closes this screen.
 */
package com.belvilin.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilin.bundle.util.NumberFormatUtil;
import com.belvilin.user.R;
import com.belvilin.user.activity.base.BaseActivity;
import com.belvilin.user.util.ColorUtil;
import com.belvilin.user.util.ImageLoadUtil;
import com.belvilin.user.widget.RoundView;

public class EnterOrderActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Raw strings copied from Intent extras in readIntentData; amounts stay as sent and are only
     * converted when they are displayed.
     */
    private String orderSn;
    private String orderTime;
    private String carName;
    private String carPicUrl;
    private String carColor;
    private String carAmount;
    private String freight;
    private String totalPrice;
    private String deposit;
    private String orderId;

    /**
     * Parses the string as a double and divides it by 10000, so "150000" becomes 15.0 and is
     * returned as "15.0". A null input returns null without parsing, and a non-numeric string
     * makes Double.valueOf throw NumberFormatException.
     */
    public String convertToWan(String price){
        return price != null ? String.valueOf(Double.valueOf(price) / 10000D) : null;
    }
    
    @Override
    protected void initContent() {
        this.setContentView(R.layout.activity_enter_order);
        this.setTitleText(getResources().getString(R.string.title_order_sure));
        // Must follow setContentView, because readIntentData calls findViewById for the owner and
        // address views.
        this.readIntentData();
        this.bindViews();
    }

    @Override
    protected void initData() {
    }

    public void readIntentData(){
        Intent intent = this.getIntent();
        orderSn = intent.getStringExtra("sn");
        orderTime = intent.getStringExtra("time");
        String customName = intent.getStringExtra("co_customer_name");
        ((TextView) findViewById(R.id.tv_owner_name)).setText(customName);
        String customMobile = intent.getStringExtra("co_customer_mobile");
        ((TextView) findViewById(R.id.tv_owner_phone)).setText(customMobile);
        String customerId = intent.getStringExtra("co_customer_id");
        ((TextView) findViewById(R.id.tv_owner_idnum)).setText(customerId);
        
        String carAddress0 = intent.getStringExtra("co_region0");
        String carAddress1 = intent.getStringExtra("co_region1");
        String carAddress2 = intent.getStringExtra("co_region2");
        // The address is region0 + region1, with region2 appended only when it is not "0": "A",
        // "B", "0" gives "AB", while "A", "B", "C" gives "ABC". co_dmode and co_region2 must be
        // present, since equals is called on them.
        String carAddress = null;
        String dmode = intent.getStringExtra("co_dmode");
        if(dmode.equals("1")){
            carAddress = carAddress2.equals("0") ? (carAddress0 + carAddress1) : (carAddress0 + carAddress1 + carAddress2);
        }else{
            carAddress = carAddress2.equals("0") ? (carAddress0 + carAddress1) : (carAddress0 + carAddress1 + carAddress2);
        }
        ((TextView) findViewById(R.id.tv_car_address)).setText(carAddress);
        
        carName = intent.getStringExtra("co_bsy2_name");
        carPicUrl = intent.getStringExtra("cc_corver");
        carColor = intent.getStringExtra("base_color");
        carAmount = intent.getStringExtra("co_car_amount");
        this.freight = intent.getStringExtra("co_freight");
        this.totalPrice = intent.getStringExtra("co_total");
        this.deposit = intent.getStringExtra("co_deposit");
        this.orderId = intent.getStringExtra("co_id");
    }

    /**
     * Car price and deposit are shown through NumberFormatUtil. Freight and total are divided by
     * ten thousand here with convertToWan.
     */
    public void bindViews() {
        // The confirm button is the only view registered with this listener here, and onClick
        // routes it to goToPay.
        this.findViewById(R.id.btn_order_enter).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_order_number)).setText(orderSn);
        ((TextView) findViewById(R.id.tv_order_time)).setText(orderTime);
        ((TextView) findViewById(R.id.tv_car_name)).setText(carName);
        ImageLoadUtil.displayImage(ImageLoadUtil.TYPE_SERVER, carPicUrl,
                (ImageView) findViewById(R.id.iv_car_pic));
        // Receives the raw base_color string together with the two colour name labels and the two
        // RoundView swatches.
        ColorUtil.setColors(
                carColor,
                (TextView) findViewById(R.id.orderColor0Name),
                (TextView) findViewById(R.id.orderColor1Name),
                (RoundView) findViewById(R.id.iv_car_outside),
                (RoundView) findViewById(R.id.iv_car_inside));
        ((TextView) findViewById(R.id.tv_car_price)).setText(NumberFormatUtil.getHalfUpNumber(
                2, carAmount) + "万");
        ((TextView) findViewById(R.id.tv_car_freight)).setText(convertToWan(this.freight) + "万");
        ((TextView) findViewById(R.id.tv_car_total)).setText(convertToWan(this.totalPrice) + "万");
        ((TextView) findViewById(R.id.tv_car_deposit)).setText(NumberFormatUtil.getHalfUpNumber(
                2, deposit) + "万");
        ((TextView) findViewById(R.id.tv_enter_phone)).setText(Html.fromHtml("<u>400-000-0000</u>"));
    }

    public void goToPay() {
        // Only the order number, car name, picture, colour, deposit and id are forwarded; the
        // owner, address and price values are not passed on.
        Intent intent = new Intent();
        intent.putExtra("sn", orderSn);
        intent.putExtra("co_bsy2_name",carName);
        intent.putExtra("cc_corver", carPicUrl);
        intent.putExtra("base_color", carColor);
        intent.putExtra("co_deposit", deposit);
        intent.putExtra("co_id", orderId);
        intent.setClass(context, PayOrderActivity.class);
        this.startActivity(intent);
        // The result is set with the same Intent before finish, so the caller receives the
        // forwarded extras as result data.
        this.setResult(Activity.RESULT_OK, intent);
        this.finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.btn_order_enter:
            this.goToPay();
            break;
        default:
            // Any other id sets RESULT_CANCELED without finishing, so the caller sees that result
            // only if this screen is closed later.
            this.setResult(Activity.RESULT_CANCELED);
            break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }
}
