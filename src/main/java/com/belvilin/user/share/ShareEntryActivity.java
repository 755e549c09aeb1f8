/*
 * Shows a share panel anchored to the bottom, with four channel icons, and sends the page address
 * from the launching intent to the chosen channel through ShareHelper. Each channel client is
 * created lazily by its getter and kept in a field, so the item handler, the result callbacks and
 * onDestroy all use the same instance. The WeChat choices close the panel at once. Weibo and Qzone
 * keep it open, so their results can reach onNewIntent, onActivityResult and the listeners, which
 * show success, cancel or failure toasts.
 */
package com.belvilin.user.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvilin.user.R;
import com.belvilin.bundle.util.ScreenUtils;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 说明:各种分享
 */
public class ShareEntryActivity extends Activity implements IWeiboHandler.Response, View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Used as the title for WeChat chat, Weibo and Qzone shares. The WeChat timeline share uses
     * the summary as its title instead.
     */
    private static final String SHARE_TITLE = "我在星途看中了这款车，一起来看看吧！";

    /**
     * 微信分享
     */
    private IWXAPI api;
    /**
     * 微博分享
     */
    private IWeiboShareAPI mWeiboShareAPI;

    /**
     * QQ空间分享
     */
    private Tencent mTencent;
    /**
     * Created on first use by getQZoneIUiListener and handed to each Qzone share as its result
     * listener.
     */
    public IUiListener mQZoneIUiListener;

    private TextView title;
    private String mShareSummary;
    private String mShareUrl;
    private Activity mActivity;
    private GridView mGridView;
    private ImageView back;

    @Override
    protected void onStart() {
        super.onStart();
        mActivity = this;

        ScreenUtils.getScreenParams(mActivity);


        // Runs on every start: the panel is pinned to the bottom, spans the full width, wraps its
        // content height and gets a transparent window background.
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogWindow.setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_popwindow);

        // Either extra may be absent. A missing or empty URL falls back to a fixed default
        // address, while a null summary is passed on unchanged.
        mShareUrl = getIntent().getStringExtra("shareUrl");
        mShareSummary = getIntent().getStringExtra("shareSummary");

        if (TextUtils.isEmpty(mShareUrl))
            mShareUrl = "http://m.shop.example";

        mGridView = (GridView) findViewById(R.id.share_gd);
        findViewById(R.id.cancel_share).setOnClickListener(this);

        //设置分享icon适配
        List<Integer> shareChannelList = new ArrayList<Integer>();
        // The order of these icons fixes the positions onItemClick switches on: 0 WeChat chat, 1
        // WeChat timeline, 2 Weibo, 3 Qzone.
        Collections.addAll(shareChannelList, new Integer[]{R.mipmap.wechat, R.mipmap.circle, R.mipmap.weibo,R.mipmap.qzone});
        mGridView.setAdapter(new ShareDatasAdapter(shareChannelList,this));
        mGridView.setOnItemClickListener(this);

        if (savedInstanceState != null) {

            // The Weibo client must exist before handleWeiboResponse is called. After a
            // re-creation the field starts out null, so the getter runs first.
            getIWeiboShareAPI();
            // 当 Activity 被重新初始化时（该 Activity 处于后台时，可能会由于内存不足被杀掉了），
            // 需要调用 {@link mWeiboShareAPI#handleWeiboResponse} 来接收微博客户端返回的数据。
            // 执行成功，返回 true，并调用 {@link IWeiboHandler.Response#onResponse}；
            // 失败返回 false，不调用上述回调
                mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
        }
    }


    /**
     * 接收微博客户端返回的分享结果
     */
    @Override
    public void onResponse(BaseResponse baseResp) {
        // Any error code other than these three produces no toast.
        switch (baseResp.errCode) {
            case WBConstants.ErrorCode.ERR_OK:// 成功
                Toast.makeText(this, R.string.weibosdk_demo_toast_share_success, Toast.LENGTH_LONG).show();
                break;
            case WBConstants.ErrorCode.ERR_CANCEL:// 取消
                Toast.makeText(this, R.string.weibosdk_demo_toast_share_canceled, Toast.LENGTH_LONG).show();
                break;
            case WBConstants.ErrorCode.ERR_FAIL:// 失败
                Toast.makeText(this,
    getString(R.string.weibosdk_demo_toast_share_failed) + "Error Message: " + baseResp.errMsg, Toast.LENGTH_LONG).show();
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the QQ SDK so it can call the Qzone listener. It is skipped
        // when no Tencent instance was created.
        if (mTencent != null)
            mTencent.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Hands each new intent to the Weibo client, which calls onResponse when the intent
        // carries a share result. This requires mWeiboShareAPI to have been created before, by
        // choosing Weibo or by a restore in onCreate.
        mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    /**
     * 微信
     */
    public IWXAPI getIWXAPI() {
        // Created and registered with the WeChat client once, under the fixed app id, and reused
        // after that.
        if (api == null) {
            api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
            api.registerApp("YOUR_WECHAT_APP_ID");
        }
        return api;
    }

    /**
     * 微博
     */
    public IWeiboShareAPI getIWeiboShareAPI() {
        // Created and registered once. Later calls return the same instance.
        if (mWeiboShareAPI == null) {
            // 创建微博分享接口实例
            mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
            // 注册第三方应用到微博客户端中，注册成功后该应用将显示在微博的应用列表中
            mWeiboShareAPI.registerApp();
        }
        return mWeiboShareAPI;
    }

    /**
     * QQ和空间
     */
    public Tencent getTencent() {

        if (mTencent == null) {

            // Created only once; onDestroy releases it.
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        }
        return mTencent;
    }

    public IUiListener getQZoneIUiListener() {
        if (mQZoneIUiListener == null) {
            // A single listener serves every Qzone share, and each callback shows the matching
            // toast.
            mQZoneIUiListener = new IUiListener() {
                @Override
                public void onComplete(Object o) {
                    Toast.makeText(ShareEntryActivity.this, R.string.weibosdk_demo_toast_share_success, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onError(UiError uiError) {
                    Toast.makeText(ShareEntryActivity.this, getString(R.string.weibosdk_demo_toast_share_failed), Toast.LENGTH_LONG).show();
                }

                @Override
                public void onCancel() {
                    Toast.makeText(ShareEntryActivity.this, R.string.weibosdk_demo_toast_share_canceled, Toast.LENGTH_LONG).show();
                }
            };
        }
        return mQZoneIUiListener;
    }

    public void stopLoading() {
    }

    public void startLoading() {
    }

    @Override
    public void onClick(View v) {
        // Only the cancel button is registered here, and it closes the panel without sharing.
        switch (v.getId()) {
            case R.id.cancel_share:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position){
            case 0:
                if (api == null) {
                    api = getIWXAPI();
                }

                // Shares to a WeChat chat with the fixed title and the summary, without a
                // thumbnail, then closes the panel at once.
                ShareHelper.wechatShare(api, ShareHelper.TO_FRIEND, this, mShareUrl, SHARE_TITLE, mShareSummary, null);
                finish();
                break;
            case 1:
                if (api == null) {
                    api = getIWXAPI();
                }
                // For the timeline, the summary becomes the title and the description is empty.
                ShareHelper.wechatShare(api, ShareHelper.TO_CIRCLE, this, mShareUrl, mShareSummary, "", null);
                finish();
                break;
            case 2:
                if (mWeiboShareAPI == null) {
                    mWeiboShareAPI = getIWeiboShareAPI();
                }
                // The panel stays open so the result from Weibo can come back through onNewIntent
                // and onResponse.
                ShareHelper.shareToWeiBo(this, mWeiboShareAPI, mShareUrl, SHARE_TITLE, mShareSummary, null);
                break;

            case 3:
                // Both objects are fetched together. The getters return any existing instance, so
                // calling them when only one is missing keeps the other unchanged.
                if (mTencent == null || mQZoneIUiListener == null) {
                    mTencent = getTencent();
                    mQZoneIUiListener = getQZoneIUiListener();
                }
                // The result comes back through onActivityResult, which forwards it to mTencent
                // and then to mQZoneIUiListener.
                ShareHelper.shareToQzone(this, mQZoneIUiListener, mShareUrl, SHARE_TITLE, mTencent, mShareSummary, null);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The QQ client is released only if a Qzone share created it.
        if (mTencent != null) {
            mTencent.releaseResource();
                }
    }

}
