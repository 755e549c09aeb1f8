/*
 * Wraps LocalBroadcastManager for broadcasts within the app. The login helpers share
 * RECEIVER_DO_LOGIN, so a sent login intent matches the login filter. A receiver registered
 * through registerLocalBroadCast is removed with UnRegisterLocalBroadCast on the same manager.
 */
package com.belvilin.user.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

public class LocalBroadcastUtils {

    public static final String RECEIVER_DO_LOGIN = "com.belvilin.user.receiver.dologinreceiver";

    public static void localBroadCastManager(Context context, Intent intent){
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void registerLocalBroadCast(Context context, BroadcastReceiver receiver, IntentFilter intentFilter){
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver,intentFilter);
    }

    public static void UnRegisterLocalBroadCast(Context context, BroadcastReceiver receiver){
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    public static void sendLoginBroadcast(Context context){
        Intent intent = new Intent();
        intent.setAction(RECEIVER_DO_LOGIN);
        localBroadCastManager(context,intent);
    }

    /**
     * Builds the same action-only intent as sendLoginBroadcast but does not send it, so callers
     * can add extras first.
     */
    public static Intent getLoginIntent(){
        Intent intent = new Intent();
        intent.setAction(RECEIVER_DO_LOGIN);
        return intent;
    }


    public static IntentFilter getLoginIntentFilter(){
        return new IntentFilter(RECEIVER_DO_LOGIN);
    }

    public static IntentFilter getUpgradeIntentFilter(){
        return new IntentFilter("com.belvilin.user.receiver.upgrade");
    }

    public static IntentFilter getPackageIntentFilter(){
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // ACTION_PACKAGE_REPLACED intents carry a package: URI as their data, and a filter without
        // that data scheme would not match them.
        filter.addDataScheme("package");
        return filter;
    }

}
