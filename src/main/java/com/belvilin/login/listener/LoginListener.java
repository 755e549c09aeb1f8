/*
 * Declares the login screen's contract: user actions, start and stop hooks for the SMS, voice and
 * image-code countdowns, readers for the entered fields, and the call steps that BaseLoginFragment
 * leaves to its subclasses.
 */
package com.belvilin.login.listener;

import android.widget.ImageView;

public interface LoginListener{
	void login();
	void getSmsCode();
	void getVoiceCode();
	void voice();// 重新语音验证
	void smsCountDownStart();
	void smsCountDownStop();
	void refreshGraphic();
	void getGraphicCode();
	ImageView getGraphicImage();
	void graphicCountStart();
	void graphicCountStop();
	void countDownRecycle();
	void voiceCountDownStart();
	void voiceCountDownStop();
	String getUserPhone();
	String getSmsVerifyCode();
	String readGraphicCode();
	
	void callLogin();
	void callSmsCode();
	void callVoice();
	void initGraphic();
}
