/*
 * Builds, signs and launches a mobile Alipay payment, then reports the SDK's answer to an
 * AliPayStatusHandler. aliPay is the entry point. It gets the private key from the backend JSON
 * through DecodingUtils.decrypt and converts the price to yuan with getPrice. It then assembles
 * the key="value" order string with getOrderInfo and appends a URL-encoded RSA signature through
 * buildSignedPayInfo. pay runs the SDK's PayTask on a new thread and posts the result string back
 * to the handler as an SDK_PAY_FLAG message. The class has no mutable state and only static
 * methods.
 */
package com.belvilin.user.pay.alipay;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.belvilin.user.pay.alipay.resp.AliPayStatusHandler;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONObject;

/**
 * 支付宝工具类
 */
public class AliPayUtils {
    //支付宝合作者身份ID
    public static final String PARTNER = "YOUR_ALIPAY_PARTNER_ID";
    //收款支付宝账号
    public static final String SELLER = "payments@seller.example";
    //私钥
    public static final String PRIVKEY = "privKey";
    /**
     * Key in the backend JSON whose value aliPay sends as out_trade_no.
     */
    public static final String TN = "tn";
    public static final String CO_TRADE_NO = "co_trade_no";
    //支付宝服务器主动通知商户网站里指定的页面http路径
    public static final String PAY_RETURN_URL = "http://www.shop.example/api/alinotifyforcds.html";

    /**
     * Message.what codes that AliPayStatusHandler switches on, so both sides must change together;
     * pay only ever sends SDK_PAY_FLAG.
     */
    public static final int SDK_PAY_FLAG = 1;
    public static final int SDK_CHECK_FLAG = 2;
    public static final String UTF_8 = "UTF-8";

    /**
     * Unit codes for getPrice; any other value makes it return an empty string.
     */
    public static final int UNIT_YUAN = 1;//元
    public static final int UNIT_TENTHOUSAND = 2;//万

    /**
     * Multiplies by 10000 with BigDecimal to avoid binary rounding; e.g. "1.2345" gives
     * "12345.0000", since the scale of the input is kept. Empty or null input returns "", and
     * non-numeric text throws NumberFormatException.
     */
    public static String getPriceTenThousandToYuan(String price) {
        String pricePay = "";//价格的单位都需要转成元
        if (!TextUtils.isEmpty(price)) {
            DecimalFormat.getInstance().setMaximumFractionDigits(20);
            BigDecimal priceTenThousand = new BigDecimal(price);
            BigDecimal yuanPerTenThousand = new BigDecimal("10000");
            pricePay = priceTenThousand.multiply(yuanPerTenThousand).toPlainString();
        }
        return pricePay;
    }

    /**
     * @param price 价格
     * @param unit  价格的单位
     * @return 价格
     */
    public static String getPrice(String price, int unit) {
        String pricePay = "";//价格的单位都需要转成元
        switch (unit) {
            case UNIT_YUAN:
                // Round trip through Double normalises the text, e.g. "100" becomes "100.0".
                pricePay = String.valueOf(Double.valueOf(price));
                break;
            case UNIT_TENTHOUSAND:
                pricePay = getPriceTenThousandToYuan(price);
                break;
        }
        return pricePay;
    }

    /**
     * 支付宝支付
     *
     * @param data          从后台返回的json中获取
     * @param notifyUrl     支付结果通知地址
     * @param str_car_name  车的名字
     * @param str_car_price 车的价格
     */
    public static void aliPay(JSONObject data, String notifyUrl, String str_car_name,
                              String str_car_price, Activity context, AliPayStatusHandler mHandler, int unit) {
        // When the key comes back empty, nothing is built or sent, so the handler never receives a
        // message and no callback fires.
        String privKey = DecodingUtils.decrypt(data.optString(PRIVKEY));
        if (!TextUtils.isEmpty(privKey)) {
            String pricePay = AliPayUtils.getPrice(str_car_price, unit);

            // The car name is passed as both subject and body.
            String orderInfo = AliPayUtils.getOrderInfo(
                    notifyUrl,
                    str_car_name,
                    str_car_name, pricePay, data.optString(TN)
            );
            String signedPayInfo = AliPayUtils.buildSignedPayInfo(orderInfo, privKey);

            AliPayUtils.pay(
                    context,
                    signedPayInfo
                    , mHandler
            );
        }
    }

    /**
     * Signs the unencoded order string, then URL-encodes only the signature before appending it.
     * If encoding throws, the raw signature is appended instead.
     */
    public static String buildSignedPayInfo(String unSingedPayInfo, String priv_key) {
        String signInfo = AliPayUtils.sign(unSingedPayInfo, priv_key);
        try {
            signInfo = URLEncoder.encode(signInfo, UTF_8);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return AliPayUtils.getFormatSign(unSingedPayInfo, signInfo);
    }

    /**
     * PayTask.pay blocks until the user finishes, so it runs on a new thread. The handler delivers
     * the result on the thread whose looper it was bound to.
     */
    public static void pay(final Activity activity, final String signedPayInfo, final AliPayStatusHandler handler) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // Activity传进PayTask对象,执行支付操作
                PayTask alipay = new PayTask(activity);
                String result = alipay.pay(signedPayInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                // Raw SDK result string; AliPayStatusHandler casts obj to String.
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * create the order info. 创建订单信息
     */
    public static final String getOrderInfo(String notifyUrl, String subject, String body, String price, String outTradeNo) {
        // Keys go in alphabetical order and each value is quoted. The signature covers exactly
        // this text, so any change to the order or quoting changes what gets signed.
        String orderInfo = "_input_charset=\"utf-8\"";
        orderInfo += "&body=\"" + body + "\"";
        orderInfo += "&notify_url=\"" + notifyUrl + "\"";
        orderInfo += "&out_trade_no=\"" + outTradeNo + "\"";
        orderInfo += "&partner=\"" + PARTNER + "\"";
        orderInfo += "&payment_type=\"1\"";
        orderInfo += "&seller_id=\"" + SELLER + "\"";
        orderInfo += "&service=\"mobile.securitypay.pay\"";
        orderInfo += "&subject=\"" + subject + "\"";
        orderInfo += "&total_fee=\"" + price + "\"";
        return orderInfo;
    }

    /**
     * 获取商户网站唯一订单号
     *
     * @return 商户网站唯一订单号
     */
    public static String getOutTradeNo() {
        // Ten date digits plus a random int (which may start with '-') are cut to 15 characters;
        // e.g. "0315142530" + "-123456789" gives "0315142530-1234".
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
                Locale.getDefault());
        Date date = new Date();
        String key = format.format(date);
        Random r = new Random();
        key = key + r.nextInt();
        key = key.substring(0, 15);
        return key;
    }

    /**
     * sign the order info. 对订单信息进行签名
     *
     * @param content 待签名订单信息
     * @param privKey RSA私钥
     */
    public static final String sign(String content, String privKey) {
        return SignUtils.sign(content, privKey);
    }

    /**
     * get the sign type we use. 获取签名方式
     */
    public static final String getSignType() {
        return "sign_type=\"RSA\"";
    }

    /**
     * Produces orderInfo&sign="<encoded>"&sign_type="RSA", which is the string handed to PayTask.
     */
    public static final String getFormatSign(String orderInfo, String signInfo) {
        return orderInfo +
                "&sign=\"" +
                signInfo +
                "\"&" +
                getSignType();
    }
}
