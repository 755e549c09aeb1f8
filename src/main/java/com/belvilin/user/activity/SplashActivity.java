/*
 * Shows the splash layout for 3000 ms, then opens MainActivity and closes itself. The delayed
 * message carries 0 when SettingUtils.getIsGuide is already true and 1 otherwise; on 1 the handler
 * first stores the flag as true, so only a run where the flag is still false takes that branch.
 */
package com.belvilin.user.activity;

import android.os.Handler;
import android.os.Message;

import com.belvilin.user.R;
import com.belvilin.user.activity.base.BaseActivity;
import com.belvilin.user.utils.ActivityDispatcher;
import com.belvilin.user.utils.SettingUtils;

/**
 * 闪屏页面
 */
public class SplashActivity extends BaseActivity {
	
	private int delayMillis = 3000;
	
	private SplashHandler handler;
	
	@Override
	protected void initContent() {
		
		setContentView(R.layout.activity_splash);
		hideTitleBar();
		
		handler = new SplashHandler(this);
		
		if (SettingUtils.getIsGuide(context)) {
			// 发送延迟消息
			handler.sendEmptyMessageDelayed(0, delayMillis);
		} else {
			handler.sendEmptyMessageDelayed(1, delayMillis);
		}
	}

	@Override
	protected void initData() {

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropping the queued message keeps MainActivity from opening after the splash has already
		// been closed.
		handler.removeCallbacksAndMessages(null);
	}
	
	/**
	 * 闪屏结束：0 直接进入主界面；1 首次启动，先记下已启动再进入主界面
	 */
	private static class SplashHandler extends Handler {
		private final SplashActivity activity;

		SplashHandler(SplashActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// Written before MainActivity starts, so the next launch sends message 0.
				SettingUtils.setIsGuide(activity, true);
			}
			ActivityDispatcher.startActivity(activity, MainActivity.class);
			activity.finish();
		}
	}

}
