package com.belvilin.user.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belvilin.user.KQCApplication;
import com.belvilin.user.activity.MainActivity;
import com.belvilin.user.utils.ActivityDispatcher;
import com.belvilin.user.utils.SettingUtils;

/**
 * 收到重新登录广播时，注销并回到主界面
 */
public class DoLoginReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any action other than the one below is ignored.
        String action = intent.getAction();
        if (action.equals("com.belvilin.user.receiver.dologinreceiver")) {

            // The client is logged out and the launched flag cleared before the main screen
            // starts, so it starts with a client that has already been logged out.
            KQCApplication.mKQCApplication.getNetWorkClient().logout();
            SettingUtils.setIsGuide(context, false);
            ActivityDispatcher.startActivity(context, MainActivity.class);
        }

    }

}
