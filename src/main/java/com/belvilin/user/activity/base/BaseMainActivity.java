/*
 * Adds behaviour shared by the main screens. initData starts an upgrade check and registers a
 * login receiver. onDestroy unregisters every receiver that went through registerReceiverOnce. The
 * back key needs two presses within two seconds to finish the activity.
 */
package com.belvilin.user.activity.base;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.support.v4.util.ArrayMap;
import android.view.KeyEvent;

import com.belvilin.user.R;
import com.belvilin.user.api.KqcOkHttpClient;
import com.belvilin.user.upgrade.UpgradeManager;
import com.belvilin.user.receiver.DoLoginReceiver;
import com.belvilin.user.utils.LocalBroadcastUtils;
import com.belvilin.bundle.util.ToastUtils;

import java.util.Map;

/**
 * The Class BaseMainActivity. 针对多数页面都有共同处理的逻辑的基类
 */
public class BaseMainActivity extends BaseTouchActivity {

	/** The receiver map. 已注册广播接收器的容器 */
	private ArrayMap<BroadcastReceiver, IntentFilter> receiverMap = new ArrayMap<BroadcastReceiver, IntentFilter>();

	/** The last back press time. 上一次点击返回键的时间 */
	private long lastBackPressTime;

	/**
	 * Register the broadcast receiver once.
	 *
	 * @param broadcast the broadcast
	 * @param filter the filter
	 */
	private void registerReceiverOnce(BroadcastReceiver broadcast,
			IntentFilter filter) {
		// Keyed by the receiver object, so passing the same instance twice registers it only once.
		if (!receiverMap.containsKey(broadcast)) {
			receiverMap.put(broadcast, filter);
			registerReceiver(broadcast, filter);
		}
	}

	/**
	 * Unregister all broadcast.
	 */
	private void unregisterAllReceivers() {
		// Unregisters each tracked receiver, then clears the map and sets it to null; onDestroy is
		// the only caller shown.
		if (!receiverMap.isEmpty()) {
			for (Map.Entry<BroadcastReceiver, IntentFilter> entry : receiverMap
					.entrySet()) {
				unregisterReceiver(entry.getKey());
			}
			receiverMap.clear();
			receiverMap = null;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.belvilin.user.activity.base.BaseActivity#initContent()
	 */
	@Override
	protected void initContent() {
		super.initContent();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.belvilin.user.activity.base.BaseActivity#initData()
	 */
	@Override
	protected void initData() {
		// 检测版本
		checkUpgrade();

		// Does not call super; BaseTouchActivity's initData is empty.
		registerReceiverOnce(new DoLoginReceiver(), LocalBroadcastUtils.getLoginIntentFilter());
	}

	/**
	 * Check upgrade.
	 */
	public void checkUpgrade() {
		UpgradeManager um = new UpgradeManager(this);
		um.isUpdate(KqcOkHttpClient.getInstance(context));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.belvilin.user.activity.base.BaseActivity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterAllReceivers();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean back = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Example: a press at 10000 ms shows the exit toast and stores that time. A press at
			// 11500 ms is 1500 ms later and finishes the activity. A press at 12500 ms would be
			// 2500 ms later, so it shows the toast again and restarts the window. The back key is
			// always consumed.
			if (System.currentTimeMillis() - lastBackPressTime < 2000) {
				finish();
			} else {
				ToastUtils.toast(context, R.string.exit);
				lastBackPressTime = System.currentTimeMillis();
			}
			back = true;
		} else {
			back = super.onKeyDown(keyCode, event);
		}
		return back;
	}
}
