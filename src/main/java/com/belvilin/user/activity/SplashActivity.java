package com.belvilin.user.activity;

import com.belvilin.user.R;
import com.belvilin.user.activity.base.BaseActivity;
import com.belvilin.user.util.LaunchStateUtil;

/**
 * 闪屏页面
 */
public class SplashActivity extends BaseActivity {
	
	/**
	 * 3000 ms, so the splash lasts about 3 seconds whichever message is queued.
	 */
	private int delayMillis = 3000;
	
	private SplashHandler handler;
	
	@Override
	protected void initContent() {
		
		setContentView(R.layout.activity_splash);
		hideTitleBar();
		
		handler = new SplashHandler(this);
		
		if (LaunchStateUtil.isLaunchedBefore(context)) {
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
		// Drops the pending delayed message so it is not handled after this page is gone.
		handler.removeCallbacksAndMessages(null);
	}
	
}
