package com.belvilin.user.share;

/**
 * 说明:分享渠道
 */
public class ShareChannelCst {
    /**
     * These codes start at 1. ShareEntryActivity uses grid positions from 0 and does not use these
     * codes.
     */
    public final static int WX = 1;// 微信好友
    public final static int WX_CIRCLE = 2;//微信圈
    public final static int QZONE = 3;//qq空间
    public final static int WEIBO = 4;//新浪微博
}
