/*
 * Drives a phone-number login form inflated from one layout, routing clicks by view id to the
 * login, SMS, voice and image-code actions. Each action first runs field checks, which show or
 * hide inline error tips. The image-code field and every error tip live in ViewStubs and are
 * inflated on first need, so their fields stay null until then. Subclasses supply callLogin,
 * callSmsCode and callVoice, and the SMS countdown's timer is cancelled in onDestroy.
 */
package com.belvilin.login.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilin.login.FontUtils;
import com.belvilin.login.R;
import com.belvilin.login.listener.LoginListener;
import com.belvilin.login.widget.TimeButton;

public abstract class BaseLoginFragment extends Fragment implements View.OnClickListener,LoginListener{

	private EditText mUserPhone,
	mGraphicCodeEd,
	mSmsCodeEd;
	private ImageView	mGraphic;
	private TimeButton mCountDown;
	private String mUserPhoneStr,mGraphicStr,mSmsCodeStr;
	private View mRootView;
	private TextView mGraphicErrTip,mSmsErrTip,mPhoneErrTip;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		// The root is kept because onActivityCreated and every lazy stub lookup search from it.
		return mRootView = inflater.inflate(R.layout.include_fast_login, container,false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		mRootView.findViewById(R.id.login).setOnClickListener(this);
		mRootView.findViewById(R.id.voiceSms).setOnClickListener(this);
		mUserPhone = (EditText) mRootView.findViewById(R.id.userPhone);
		mSmsCodeEd = (EditText) mRootView.findViewById(R.id.smsCodeEd);
		mCountDown = (TimeButton) mRootView.findViewById(R.id.getMsgCode);
		mCountDown.setOnClickListener(this);
		TextView voice = (TextView) mRootView.findViewById(R.id.voiceSms);
		voice.setOnClickListener(this);
		String voiceHint = getResources().getString(R.string.login_get_voice_sms_pwd);
		// Styles the last four characters at 14 sp; for a 10-character hint the range is 6 to 10.
		// A hint shorter than four characters fails getDiffStyle's range check and yields null.
		voice.setText(FontUtils.getDiffStyle(getActivity(), voiceHint ,voiceHint.length() - 4,voiceHint.length(),14,"#E84817"));
	}

	@Override
	public void onClick(View v){
		int viewId = v.getId();
		if(R.id.login == viewId){
			login();
		}else if(R.id.voiceSms == viewId){
			voice();
		}else if(R.id.getMsgCode == viewId){
			getSmsCode();
		}else if(R.id.imgCodeIv == viewId){
			refreshGraphic();
		}
	}

	@Override
	public void login(){
		// Each check returns true on error, and && stops at the first failing field, so only that
		// field's tip is shown. checkImgCode returns false until the image field exists, so login
		// then needs only phone and SMS code.
		if(!checkUserPhone() && !checkImgCode() && !checkSmsCode()){
			callLogin();
		}
	}

	@Override
	public String getUserPhone(){
		return mUserPhone.getText().toString();
	}

	@Override
	public String getSmsVerifyCode(){
		return mSmsCodeEd.getText().toString();
	}

	@Override
	public String readGraphicCode(){
		// Returns an empty string rather than null while the image-code stub is still uninflated.
		return null != mGraphicCodeEd ? mGraphicCodeEd.getText().toString() : "";
	}

	@Override
	public void countDownRecycle(){
		if(null != mCountDown){
			mCountDown.cancleTimer();
		}
	}

	@Override
	public void getSmsCode(){
		if(!checkUserPhone()){
			// The countdown starts before callSmsCode, so the button is disabled as soon as the
			// phone number passes its check.
			smsCountDownStart();
			callSmsCode();
		}
	}

	@Override
	public void voice(){
		if(!checkUserPhone()){
			callVoice();
		}
	}

	@Override
	public void smsCountDownStart(){
		mCountDown.startCount();
	}

	@Override
	public void smsCountDownStop(){
		mCountDown.cancleCount();
	}

	@Override
	public void refreshGraphic(){
		
	}

	@Override
	public ImageView getGraphicImage(){
		return mGraphic;
	}

	@Override
	public void graphicCountStart(){

	}

	@Override
	public void graphicCountStop(){

	}

	@Override
	public void voiceCountDownStart(){

	}

	@Override
	public void voiceCountDownStop(){

	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		// cancleTimer cancels the button's Timer outright, so no countdown can be scheduled on it
		// afterwards.
		countDownRecycle();
	}

	@Override
	public void initGraphic(){
		// A ViewStub can be inflated only once, so the null check keeps repeated calls from
		// looking up a stub that is already gone.
		if(null == mGraphicCodeEd){
			ViewStub viewStub = (ViewStub) mRootView
					.findViewById(R.id.imgCodeViewStub);
			viewStub.inflate();
			mGraphicCodeEd = (EditText) mRootView.findViewById(R.id.imgCodeEd);
			mGraphic = (ImageView) mRootView.findViewById(R.id.imgCodeIv);
			mGraphic.setOnClickListener(this);
		}
	}

	/**
	 * Requires exactly 5 characters: empty and wrong-length input each show their own tip and
	 * return true.
	 */
	private boolean checkImgCode(){
		if(null != mGraphicCodeEd){
			boolean error = false;
			mGraphicStr = mGraphicCodeEd.getText().toString();
			if(TextUtils.isEmpty(mGraphicStr)){
				showImgErrTip(R.string.login_enter_img_pwd);
				error = true;
			}else if(mGraphicStr.length() != 5){
				showImgErrTip(R.string.login_img_code_len_error);
				error = true;
			}else if(null != mGraphicErrTip){
				mGraphicErrTip.setVisibility(View.GONE);
			}
			return error;
		}else{
			return false;
		}
	}

	public void showImgErrTip(int resId){
		if(null == mGraphicErrTip){
			ViewStub vs = (ViewStub) mRootView
					.findViewById(R.id.loginImgTipVS);
			// All three tip stubs inflate a view with the same loginErrTip id, so it is looked up
			// inside the inflated view rather than from the root.
			mGraphicErrTip = (TextView) vs.inflate().findViewById(R.id.loginErrTip);
		}
		mGraphicErrTip.setVisibility(View.VISIBLE);
		mGraphicErrTip.setText(resId);
	}

	private boolean checkUserPhone(){
		// Starts as an error, and only the 11-character branch clears it; length is the only rule
		// checked.
		boolean error = true;
		mUserPhoneStr = mUserPhone.getText().toString();
		if(TextUtils.isEmpty(mUserPhoneStr)){
			showPhoneErrTip(R.string.toast_empty_mobile);
		}else if(mUserPhoneStr.length() != 11){
			showPhoneErrTip(R.string.toast_reg_mob);
		}else{
			error = false;
			if(null != mPhoneErrTip){
				mPhoneErrTip.setVisibility(View.GONE);
			}
		}
		return error;
	}

	private boolean checkSmsCode(){
		// The SMS code must be exactly 6 characters, so a 5-character entry shows the length tip
		// and blocks login.
		boolean error = true;
		mSmsCodeStr = mSmsCodeEd.getText().toString();
		if(TextUtils.isEmpty(mSmsCodeStr)){
			showSmsErrTip(R.string.login_enter_sms_pwd);
		}else if(mSmsCodeStr.length() != 6){
			showSmsErrTip(R.string.login_sms_code_len_error);
		}else{
			error = false;
			if(null != mSmsErrTip){
				mSmsErrTip.setVisibility(View.GONE);
			}
		}
		return error;
	}
	
	public void showSmsErrTip(int resId){
		if(null == mSmsErrTip){
			ViewStub vs = (ViewStub) mRootView
					.findViewById(R.id.loginSmsTipVS);
			mSmsErrTip = (TextView) vs.inflate().findViewById(R.id.loginErrTip);
		}
		mSmsErrTip.setVisibility(View.VISIBLE);
		mSmsErrTip.setText(resId);
	}
	
	public void showPhoneErrTip(int resId){
		if(null == mPhoneErrTip){
			ViewStub vs = (ViewStub) mRootView
					.findViewById(R.id.loginPhoneTipVS);
			mPhoneErrTip = (TextView) vs.inflate().findViewById(R.id.loginErrTip);
		}
		mPhoneErrTip.setVisibility(View.VISIBLE);
		mPhoneErrTip.setText(resId);
	}
}
