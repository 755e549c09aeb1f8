/*
 * Shows the outcome of a payment and decides where the user goes next. WeChat results come through
 * the SDK: handleIntent hands them to onResp. Other payment flows pass a status as the pay_status
 * intent extra, which is read in onCreate. Both paths end in setRespErrorCode, which stores
 * mPayCode and updates the image, title and status text. jump later reads mPayCode to either close
 * the screen or open the order list. initView looks the views up only if they are still null, so a
 * response arriving through either path finds them.
 */
package com.belvilin.user.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvilin.bundle.util.StringUtil;
import com.belvilin.user.R;
import com.belvilin.user.order.OrderListActivity;
import com.belvilin.user.pay.cst.PayCst;
import com.belvilin.user.utils.ActivityDispatcher;
import com.belvilin.user.utils.SettingUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler, View.OnClickListener {

	private IWXAPI api;
	private ImageView mPayStatusImg;
	private TextView mPayStatus;
	/**
	 * Follows the SDK error code: 0 means success, -1 or -2 mean failure, and -5 covers every
	 * other code. It stays 0 until a status arrives.
	 */
	private int mPayCode;
	
	protected TextView titleLeft;
	protected TextView titleCenter;
	protected TextView titleRight;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_status);
		mPayStatusImg = (ImageView) findViewById(R.id.payStatusImg);
		mPayStatus = (TextView) findViewById(R.id.payStatus);
		findViewById(R.id.checkOrder).setOnClickListener(this);
		// handleIntent must come after createWXAPI. It reads a WeChat result from the launching
		// intent and calls onResp on this activity.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(this.getIntent(), this);
        // This runs after handleIntent, so a valid pay_status extra replaces any WeChat result.
        getAliRespErrorCode();
	}

	// Status passed in by the non-WeChat payment flow; -6 means none was given
	private void getAliRespErrorCode(){
		int payStatus = getIntent().getIntExtra("pay_status", -6);
		// Every value from -5 upward is accepted. Codes not matched in setRespErrorCode, such as
		// 3, fall to the default case and become -5.
		if(payStatus >= -5){
			initView();
			setRespErrorCode(payStatus);
		}
	}

	private void initTitleBar(String strCenter) {		
		if (titleLeft == null) {
			titleLeft = (TextView) findViewById(R.id.title_left);
			setDrawable(titleLeft, R.mipmap.iconfont_zuojiantou);
			titleLeft.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					onLeftClick();
				}
			});
		}

		if (titleCenter == null) {
			titleCenter = (TextView) findViewById(R.id.title_center);
		}
		
		if (titleRight == null) {
			titleRight = (TextView) findViewById(R.id.title_right);
		}

		titleCenter.setText(strCenter);
	}


	private void onLeftClick() {
		jump();
	}
	
	protected void setDrawable(TextView view,int id){
		Drawable drawable= getResources().getDrawable(id);
		// setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
		// its own minimum size.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		view.setCompoundDrawables(drawable, null, null, null);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		initView();
		// setIntent makes later getIntent calls see the new intent rather than the original one.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		initView();
		setRespErrorCode(resp.errCode);
	}

	private void setRespErrorCode(int errCode){
		String title = "";
		// On success the title stays empty, so the title bar and status text are blank and no
		// toast is shown.
		switch(errCode){
			case BaseResp.ErrCode.ERR_OK:
				mPayCode = 0;
				mPayStatusImg.setImageResource(R.mipmap.pay_status_success);
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				mPayCode = -2;
				title = "支付取消";
				mPayStatusImg.setImageResource(R.mipmap.pay_status_failure);
				break;
			case BaseResp.ErrCode.ERR_COMM:
				mPayCode = -1;
				mPayStatusImg.setImageResource(R.mipmap.pay_status_failure);
				break;
			default :
				mPayCode = -5;
				title = "支付异常";
				mPayStatusImg.setImageResource(R.mipmap.pay_status_failure);
				break;
		}
		initTitleBar(title);
		mPayStatus.setText(title);

		if (!StringUtil.isEmpty(title)) {
			Toast.makeText(this, title, Toast.LENGTH_LONG).show();
		}
	}
	
	
	private void initView(){
		if(mPayStatusImg == null){
			mPayStatusImg = (ImageView) findViewById(R.id.payStatusImg);
		}
		if(mPayStatus == null){
			mPayStatus = (TextView) findViewById(R.id.payStatus);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		switch (keyCode) {
			// Back is consumed without calling super. If jump neither finishes nor starts
			// anything, the screen stays open.
			case KeyEvent.KEYCODE_BACK: {
				jump();
				break;
			}
			
			default :{
				flag = super.onKeyDown(keyCode, event);
				break;
			}
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.checkOrder:
				jump();
				break;
		}
	}

	private void jump(){
		// Negative codes just close this screen. The initial value 0 takes the success branch.
		if(mPayCode < 0){
			finish();
		}else if(mPayCode == 0){
			// The saved pay source decides the target, and any other value leaves this activity
			// open. ORDER_DETAIL opens OrderListActivity normally. ORDER_LIST reopens it with
			// clear-top and the saved update position.
			String paySrc = SettingUtils.getPaySource(this);
			if(PayCst.ORDER_DETAIL.equals(paySrc)){
				ActivityDispatcher.startActivity(this,OrderListActivity.class);
			}else if(PayCst.ORDER_LIST.equals(paySrc)){
				ActivityDispatcher.startOrderListActivityClearTop(this,SettingUtils.getOrderListUpdatePos(this),true);
			}
		}
	}
}
