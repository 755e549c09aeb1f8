/*
 * Shows a contract web page in a dialog whose WebView comes from WebViewFactory. The page URL is
 * built from an order number, a car id and the current access token. buildContractReq must run
 * before onActivityCreated, since the URL is built there. When the page sends ARGEEMENT_FINISH,
 * ContractHandle dismisses the dialog.
 */
package com.belvilin.user.order.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.belvilin.user.R;
import com.belvilin.user.api.KqcOkHttpClient;
import com.belvilin.user.ui.dialog.base.BaseDialogFragment;
import com.belvilin.user.webview.WebViewFactory;
import com.belvilin.user.webview.cst.BridgeCst;

/**
 * 合同界面
 */
public class BuyCarContract2 extends BaseDialogFragment{

    /**
     * Assigned in onAttach and used both to create the WebView and to fetch the access token.
     */
    private Activity mActivity;
    private WebView mContractWebView;

    //用户订单、车辆信息
    private String mSn;
    private String mCarId;

    //组合请求Url链接
    private String mUrl;

    @Override
    public void onStart() {
        super.onStart();
        setDialogWidthScreenRadio(0.8f, Gravity.CENTER, 0.8f);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // ContractHandle receives this WebView's messages; ARGEEMENT_FINISH dismisses the dialog.
        mContractWebView = WebViewFactory.newInstence(mActivity, null, null, new ContractHandle());
        mContractWebView.setBackgroundResource(R.color.white);
        return mContractWebView;
    }
    //页面最先执行该方法
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each optional parameter ends with "&", so access_token always comes last, and an empty
        // sn or car id is left out. For example, sn A1 with no car id gives
        // "?sn=A1&access_token=…".
        StringBuilder stringUrl = new StringBuilder("https://m.contract-host.example/agreement").append("?");
        if(!TextUtils.isEmpty(mSn))
            stringUrl.append("sn=").append(mSn).append("&");
        if(!TextUtils.isEmpty(mCarId))
            stringUrl.append("car_id=").append(mCarId).append("&");
        stringUrl.append("access_token=").append(KqcOkHttpClient.getInstance(mActivity).getAccessToken(mActivity));
        mUrl = stringUrl.toString();
        mContractWebView.loadUrl(mUrl);
    }

    //请求网络的所有参数
    public void buildContractReq(String orderSn, String carId) {
        this.mSn = orderSn;
        this.mCarId = carId;
    }


    /**
     * Inner Handler created in onCreateView, so it uses that thread's Looper. Messages other than
     * ARGEEMENT_FINISH are ignored.
     */
    class ContractHandle extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // 关闭合同
                case BridgeCst.ARGEEMENT_FINISH:
                    dismiss();
                    break;
            }
        }
    }

}
