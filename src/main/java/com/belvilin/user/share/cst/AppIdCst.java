package com.belvilin.user.share.cst;

/**
 * 定义第三方平台appId，AppKey等常量
 */
public class AppIdCst {

    //qq分享的appId
    public static final String QQ_APP_ID ="YOUR_QQ_APP_ID";

    //微信分享的appID
    public static final String WEIXIN_APP_ID="YOUR_WEIXIN_APP_ID";
    //微博分享的appkey
    public static final String WEIBO_APP_KEY ="YOUR_WEIBO_APP_KEY";

}
