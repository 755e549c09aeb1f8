/*
 * Turns payment results posted by AliPayUtils.pay into a toast and a status code for an optional
 * AliPayCallback. The status is 0 for result "9000" and -1 for anything else. The context is held
 * weakly, so a pending message does not keep a closed screen alive. If the context is gone, the
 * message is dropped and the callback is not called. The callback must be set before the message
 * arrives, or the result goes only to the toast.
 */
package com.belvilin.user.pay.alipay.resp;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.belvilin.user.pay.alipay.AliPayUtils;
import com.belvilin.user.pay.alipay.PayResult;

import java.lang.ref.WeakReference;

public class AliPayStatusHandler extends Handler {
    private WeakReference<Context> mWeakActivty;

    private AliPayCallback mAliPayCallback;

    public void setAliPayCallback(AliPayCallback aliPayCallback) {
        this.mAliPayCallback = aliPayCallback;
    }

    /**
     * The no-argument Handler constructor binds to the calling thread's looper. Create this on the
     * main thread, because handleMessage shows toasts.
     */
    public AliPayStatusHandler(Context activity) {
        super();
        this.mWeakActivty = new WeakReference<Context>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Context activity = mWeakActivty.get();
        if (activity == null) return;
        switch (msg.what) {
            case AliPayUtils.SDK_PAY_FLAG: {
                // msg.obj must be the unparsed result string from PayTask.
                PayResult payResult = new PayResult((String) msg.obj);
                // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                payResult.getResult();

                String resultStatus = payResult.getResultStatus();

                // Stays 0 only on the "9000" branch; "8000" and every other status report -1.
                int payStatus = 0;
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                    Toast.makeText(activity.getApplicationContext(), "支付成功", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                    Toast.makeText(activity.getApplicationContext(), "支付结果确认中", Toast.LENGTH_SHORT).show();
                    payStatus = -1;
                } else {
                    // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                    Toast.makeText(activity.getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
                    payStatus = -1;
                }
                // The callback is optional; without it the toast is the only outcome.
                if (mAliPayCallback != null) {
                    mAliPayCallback.payStatus(payStatus);
                }
                break;
            }
            // Shows msg.obj as text.
            case AliPayUtils.SDK_CHECK_FLAG: {
                Toast.makeText(activity.getApplicationContext(), "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                break;
            }
            default:
                break;
        }
    }

    public interface AliPayCallback {
        void payStatus(int payStatus);
    }
}
