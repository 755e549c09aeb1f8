package com.belvilin.user.share.cst;

/**
 * 分享handle的常量
 */
public class ShareIntentCst {

    //调用分享,传入分享的摘要
    public static final String SHARE_SUMMARY="shareSummary";

    //调用分享,传入分享目标Url
    public static final String SHARE_URL="shareUrl";
}
