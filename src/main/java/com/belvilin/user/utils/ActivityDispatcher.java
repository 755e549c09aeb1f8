/*
 * Static helpers that build Intents and start screens from any Context. The explicit-class helpers
 * copy their arguments into extras under fixed keys, which the target screens must read with the
 * same keys. Two helpers add FLAG_ACTIVITY_CLEAR_TOP. Others start the browser for a URL or open
 * the dialer.
 */
package com.belvilin.user.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.belvilin.user.order.OrderListActivity;
import com.belvilin.user.pay.PaymentActivity;
import com.belvilin.user.user.login.FastLoginActivity;
import com.belvilin.user.webview.ui.WebViewActivity;

public class ActivityDispatcher {

    public static void startPaymentActivity(Context context,String orderTime,String sn,String payMoney){
        Intent intent = new Intent(context, PaymentActivity.class);
        intent.putExtra("order_time",orderTime);
        intent.putExtra("order_num",sn);
        intent.putExtra("pay_money",payMoney);
        // Before starting payment, the caller's simple class name is stored as the pay source
        // through SettingUtils.
        SettingUtils.setPaySource(context,context.getClass().getSimpleName());
        context.startActivity(intent);
    }

    public static void startOrderListActivityClearTop(Context context,int pos,boolean isPayed){
        Intent intent = new Intent(context,OrderListActivity.class);
        // With CLEAR_TOP, if an OrderListActivity is already in the task, the activities above it
        // are finished instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("pos",pos);
        intent.putExtra("pay",isPayed);
        context.startActivity(intent);
    }

    public static void startActivityClearTop(Context context, Class<?> cls){
        Intent intent = new Intent(context,cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void startWebViewActivity(Context context,String url){
        Intent intent = new Intent(context,WebViewActivity.class);
        intent.putExtra("wap_url",url);
        context.startActivity(intent);
    }

    public static void startBrowser(Context context,String url){
        Intent intent=new Intent();
        // Uses the VIEW action with the parsed URI and no target class, so the system picks an app
        // that handles the URL.
        intent.setAction("android.intent.action.VIEW");
        Uri content_url=Uri.parse(url);
        intent.setData(content_url);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        context.startActivity(intent);
    }

    public static void startShareActivity(Context context, Class<?> cls, String url,String summary) {
        Intent intent = new Intent(context, cls);
        intent.putExtra("shareUrl",url);
        intent.putExtra("shareSummary",summary);
        context.startActivity(intent);
    }

    public static void startActivityForResult(Activity activity,Class<?> cls,int reqCode){
        Intent intent = new Intent(activity,cls);
        activity.startActivityForResult(intent,reqCode);
    }

    public static void startActivity(Context context, Intent intent,Class<?> cls) {
        // Reuses the caller's Intent, so its extras and flags are kept. setClass only sets the
        // target component.
        intent.setClass(context,cls);
        context.startActivity(intent);
    }

    public static void startLoginActivity(Context context){
        Intent intent = new Intent(context, FastLoginActivity.class);
        context.startActivity(intent);
    }

    public static void startTEL400Activity(Context context) {
        Uri uri = Uri.parse("tel:"+"400-000-0000");
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call. This
        // overload uses a fixed number, and the next one uses the given phone.
        Intent it = new Intent(Intent.ACTION_DIAL, uri);
        context.startActivity(it);
    }

    public static void startTEL400Activity(Context context,String phone){
        Uri uri = Uri.parse("tel:" + phone);
        Intent it = new Intent(Intent.ACTION_DIAL, uri);
        context.startActivity(it);
    }

}
