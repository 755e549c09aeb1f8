/*
 * Shows the signed-in user's orders and sends the cancel and after-sale state changes for single
 * rows. initViews issues one order request, and MyOrderCallback passes the parsed response to
 * myOrderResponse, which builds the OrderListAdapter on the first success and swaps its data on
 * later ones. Row button taps return through mAdapterOnclickListener, which opens the after-sale
 * dialog, the detail screen or a cancel confirmation. A confirmed action sends a state-change
 * request whose JSON callback rewrites only that row's state when the server answers code 0. Back
 * navigation, onNewIntent and onDestroy read and reset the pay source and update position stored
 * in SettingUtils.
 */
package com.belvilin.user.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.belvilin.bundle.util.ToastUtils;
import com.belvilin.bundle.util.ViewUtil;
import com.belvilin.user.R;
import com.belvilin.user.api.callback.BeanCallback;
import com.belvilin.user.api.callback.JsonCallback;
import com.belvilin.user.api.resp.base.BaseResponse;
import com.belvilin.user.bean.CarDeatailBean;
import com.belvilin.user.bean.MyOrder;
import com.belvilin.user.bean.MyOrderResp;
import com.belvilin.user.launch.MainActivity;
import com.belvilin.user.order.dialog.CommCallback;
import com.belvilin.user.order.dialog.CommDialog;
import com.belvilin.user.pay.cst.PayCst;
import com.belvilin.user.ui.activity.base.BaseTitlebarActivity;
import com.belvilin.user.utils.ActivityDispatcher;
import com.belvilin.user.utils.SettingUtils;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONObject;

public class OrderListActivity extends BaseTitlebarActivity implements View.OnClickListener, AfterSaleDialog.afterSaleCallback, ItemCountListener, CommCallback{

    private RecyclerView orderLv;
    private LinearLayout noOrder;
    private OrderListAdapter mAdapter;
    private AfterSaleDialog mAfterSaleDialog;
    /**
     * Car details keyed by the order's car id as a string, handed to the adapter together with the
     * order list.
     */
    private HashMap<String, CarDeatailBean> carData;
    /**
     * Row position of the cancel button last tapped, kept here because the CommDialog callbacks
     * carry no position.
     */
    private int cancelTag;

    @Override
    protected int getContentView() {
        return R.layout.activity_order_form;
    }

    @Override
    protected void initViews() {
        findViewById(R.id.login).setOnClickListener(this);
        orderLv = (RecyclerView)findViewById(R.id.order_form_lv);
        orderLv.setLayoutManager(new LinearLayoutManager(this));
        noOrder = (LinearLayout)findViewById(R.id.have_no_order);
        // The request goes out once per creation of the screen; the progress shown in onBefore is
        // dismissed in onAfter whether the call succeeds or fails.
        mKqcOkHttpClient.getMyOrder(new MyOrderCallback(MyOrderResp.class, this), mContext);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected boolean showTitleBar() {
        return true;
    }

    @Override
    protected void setTitleBar() {
        setCenterText(R.string.mine_order);
    }

    @Override
    protected void onLeftClick() {
        judgeNextActivity();
    }

    /**
     * An empty pay source is a normal back and just finishes. Otherwise both stored values are
     * reset first, so a later back press takes the plain path; ORDER_LIST finishes, ORDER_DETAIL
     * restarts MainActivity with clear-top, and any other non-empty value only resets the values
     * and stays on this screen.
     */
    private void judgeNextActivity(){
        String paySource = SettingUtils.getPaySource(mContext);
        if(!TextUtils.isEmpty(paySource)){
            SettingUtils.setPaySource(mContext, "");
            SettingUtils.setOrderListUpdatePos(mContext, -1);
            if(PayCst.ORDER_LIST.equals(paySource)){
                finish();
            }else if(PayCst.ORDER_DETAIL.equals(paySource)){
                ActivityDispatcher.startActivityClearTop(this, MainActivity.class);
            }
        }else{
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default finish cannot bypass the routing in
        // judgeNextActivity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            judgeNextActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only an intent with "pay" true updates a row, and it does so locally without refetching:
        // with pos 2 the third row is set to state "3" and redrawn. A missing pos defaults to -1,
        // which updates no row but still clears the pay source.
        boolean isPay = intent.getBooleanExtra("pay", false);
        if(isPay){
            int updatePos = intent.getIntExtra("pos", -1);
            if(updatePos >= 0){
                mAdapter.updateOrderState(updatePos, "3");
                SettingUtils.setOrderListUpdatePos(mContext, -1);
            }
            SettingUtils.setPaySource(mContext, "");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resetting both stored values on destroy keeps them from steering the back handling the
        // next time this screen opens.
        SettingUtils.setPaySource(mContext, "");
        SettingUtils.setOrderListUpdatePos(mContext, -1);
    }

    /**
     * Drives the loading indicator around the order fetch and hands the parsed response to
     * myOrderResponse.
     */
    class MyOrderCallback extends BeanCallback{

        public MyOrderCallback(Class<? extends BaseResponse> clazz, Context context) {
            super(clazz, context);
        }

        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
            OrderListActivity.this.show(OrderListActivity.this);
        }

        @Override
        public void onResponse(BaseResponse response) {
            super.onResponse(response);
            myOrderResponse(response);
        }

        @Override
        public void onError(Call call, Exception e) {
            super.onError(call, e);
            // A failed request only shows a toast; the list and empty views keep whatever
            // visibility they had.
            ToastUtils.toast(mContext, R.string.order_get_fail);
        }

        @Override
        public void onAfter() {
            super.onAfter();
            OrderListActivity.this.dismiss();
        }
    }

    /**
     * Called from the adapter's getItemCount with true when at least one order exists, switching
     * between the list and the empty-state layout.
     */
    @Override
    public void noOrder(boolean isThereOrders) {
        if(isThereOrders){
            ViewUtil.viewVisiable(orderLv);
           ViewUtil.viewInvisiable(noOrder);
        }else{
            ViewUtil.viewInvisiable(orderLv);
            ViewUtil.viewVisiable(noOrder);
        }
    }

    /**
     * The code is compared as a string, so a numeric code 0 becomes "0". Only code 0 with non-null
     * data touches the adapter; a null response or any other code reveals the empty view, and code
     * 0 with null data changes nothing.
     */
    private void myOrderResponse(BaseResponse response){
        if(response != null){
            String code = String.valueOf(response.getCode());
            if("0".equals(code)){
                MyOrder data = (MyOrder) response.getData();
                if(data != null){
                    carData = data.getCar_data();
                    List<MyOrder.OrderListBean> dataBeen = data.getOrder_list();
                    // The first success creates the adapter and attaches every listener; later
                    // successes reuse it through updateData, so those listeners stay attached.
                    if(mAdapter == null){
                        mAdapter = new OrderListAdapter(dataBeen, carData, this);
                        orderLv.setAdapter(mAdapter);
                        mAdapter.setmListener(mMyItemClickListener);
                        mAdapter.setmLongClickListener(mMyItemLongClickListener);
                        mAdapter.setAdaperPayOnClickListener(mAdapterOnclickListener);
                        mAdapter.setItemCountListener(this);
                    }else{
                        mAdapter.updateData(dataBeen, carData);
                    }
                }
            } else {
                noOrder.setVisibility(View.VISIBLE);
            }
        }else{
            noOrder.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each row button carries its row position as a plain tag set by the adapter, and the cast
     * recovers that index. The apply_pay branch reuses one dialog instance for all rows and only
     * retargets its position before showing it.
     */
    View.OnClickListener mAdapterOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.apply_pay:
                    if(mAfterSaleDialog == null){
                        mAfterSaleDialog = new AfterSaleDialog();
                        mAfterSaleDialog.setAfterSaleCallback(OrderListActivity.this);
                    }
                    mAfterSaleDialog.setSaleOrderPos((Integer) v.getTag());
                    mAfterSaleDialog.show(getSupportFragmentManager(), AfterSaleDialog.TAG);
                    break;
                case R.id.confirm_order:
                    int pos = (Integer) v.getTag();
                    Intent intent = new Intent(OrderListActivity.this, OrderDetailActivity.class);
                    intent.putExtra("sn", mAdapter.getOrderSn(pos));
                    intent.putExtra("pos", pos);
                    startActivity(intent);
                    break;
                case R.id.cancle_order:
                    // The position is parked in cancelTag until the dialog's left button confirms
                    // the cancel.
                    cancelTag = (int)v.getTag();
                    CommDialog commDialog = CommDialog.newInstance(getString(R.string.cancel_title), getString(R.string.cancel_left),
                                            getString(R.string.cancel_right), OrderListActivity.this);
                    commDialog.show(getSupportFragmentManager(), "commDialog");
                    break;
            }
        }
    };

    /**
     * Requests state "40" with an empty remark for the order id at this position; the row changes
     * only when changeOrder sees code 0.
     */
    private void cancelOrderState(int pos){
        mKqcOkHttpClient.changeOrderState(new ChangeOrderCallback(mContext, pos), mAdapter.getOrderId(pos),
                                            "40", "", mContext);
    }

    /**
     * A null response or a non-zero code leaves the row as it was and shows nothing to the user.
     */
    private void changeOrder(JSONObject response, int pos){
        if(response != null){
            String code = String.valueOf(response.optInt("code"));
            if("0".equals(code)){
                mAdapter.updateOrderState(pos, "40");
            }
        }
    }

    class ChangeOrderCallback extends JsonCallback{
        private int mPos;
        public ChangeOrderCallback(Context context, int pos) {
            super(context);
            mPos = pos;
        }

        @Override
        public void onError(Call call, Exception e) {
            super.onError(call, e);
        }

        @Override
        public void onResponse(JSONObject response) {
            super.onResponse(response);
            changeOrder(response, mPos);
        }
    }

    @Override
    public void apply(String applyContent, int pos) {
        // The typed reason goes along as the remark, and the row becomes "20" only on success.
        mKqcOkHttpClient.changeOrderState(new ApplyCallback(this, pos), mAdapter.getOrderId(pos),
                                            "20", applyContent, mContext);
    }

    /**
     * Callers pass a non-null response, since ApplyCallback checks for null first. On code 0 the
     * dialog is told of the success and the row is redrawn as state "20".
     */
    private void applyResponse(JSONObject response, int pos){
        String code = String.valueOf(response.optInt("code"));
        if("0".equals(code)) {
            if(mAfterSaleDialog != null){
                mAfterSaleDialog.applyOnSuccess();
            }
            mAdapter.updateOrderState(pos, "20");
        }
    }

    class ApplyCallback extends JsonCallback {
        private int mOrderListPos;
        public ApplyCallback(Context context, int pos) {
            super(context);
            mOrderListPos = pos;
        }

        @Override
        public void onResponse(JSONObject response) {
            super.onResponse(response);
            if(response != null){
                applyResponse(response, mOrderListPos);
            }
        }
    }

    /**
     * Tapping a row opens the detail screen with the same "sn" and "pos" extras as the
     * confirm_order button.
     */
    MyItemClickListener mMyItemClickListener = new MyItemClickListener() {
        @Override
        public void onItemClick(View view, int postion) {
              List<MyOrder.OrderListBean> mdatas  = mAdapter.getMdatas();
              Intent intent = new Intent(OrderListActivity.this, OrderDetailActivity.class);
              intent.putExtra("sn", mdatas.get(postion).getSn());
              intent.putExtra("pos", postion);
              startActivity(intent);
        }
    };

    /**
     * Long presses do nothing here, and the adapter returns false, so they are not consumed.
     */
    MyItemLongClickListener mMyItemLongClickListener = new MyItemLongClickListener() {
        @Override
        public void onItemLongClick(View view, int postion) {
        }
    };

    /**
     * Both listed view ids simply close the screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.login:
                finish();
                break;
            case R.id.mine_detail_back:
                finish();
                break;
        }
    }

    /**
     * The left button confirms the cancel for the row saved in cancelTag; the right button
     * dismisses without any request.
     */
    @Override
    public void onCommDialogLeftClick() {
        cancelOrderState(cancelTag);
    }

    @Override
    public void onCommDialogRightClick() {
    }
}
