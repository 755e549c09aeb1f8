/*
 * Holds the title, summary, target link and bitmap for one share, built either directly or through
 * the nested Builder, which collects values by chained calls and hands them to the constructor in
 * build. Only the title gets a fallback: a null or empty title becomes the default title at
 * construction, while summary, link and bitmap are stored as given and may stay null. The setters
 * change fields after construction and skip that fallback.
 */
package com.belvilin.user.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

/**
 * 分享实体类
 */
public class ShareInfoVo {
    //网页分享类型
    public static final String SHARE_WEB_TITLE = "title";   //返回给前端的标题
    public static final String SHARE_WEB_URL = "url";   //返回给前端的分享链接

    //默认标题
    public static final String SHARE_DEFAULT_TITLE = "我在好易购看中了这款车，一起来看看吧！";
    //默认摘要
    public static final String SHARE_DEFAULT_SUMMARY = "让买车价格更透明";


    //分享标题
    private String mShareTitle;
    //分享摘要
    private String mShareSummary;
    //分享目标地址
    private String mShareTargedUrl;
    //分享图片
    private Bitmap mShareBmp;

    //是否需要分享图片
    private boolean isNeedBmp;

    /**
     * Arguments come in the order summary, target link, title, which differs from the field order;
     * build passes them in this same order, so a reordering here must be matched there.
     */
    public ShareInfoVo(String mShareSummary, String mShareTargetUrl, String mShareTitle,
                       Bitmap bitmap, boolean isNeedBmp, Context mContext) {

        this.mShareBmp = bitmap;
        this.mShareSummary = mShareSummary;
        this.mShareTargedUrl = mShareTargetUrl;
        // TextUtils.isEmpty is true for both null and "", so either gives the default title; a
        // title of only spaces is kept as it is.
        if (TextUtils.isEmpty(mShareTitle)) {
            this.mShareTitle = SHARE_DEFAULT_TITLE;
        } else {
            this.mShareTitle = mShareTitle;
        }
    }

    public String getShareTitle() {
        return mShareTitle;
    }

    /**
     * Stores the value as given, so null or empty here bypasses the default title the constructor
     * applies.
     */
    public void setShareTitle(String mShareTitle) {
        this.mShareTitle = mShareTitle;
    }

    public String getShareSummary() {
        return mShareSummary;
    }

    public void setShareSummary(String mShareSummary) {
        this.mShareSummary = mShareSummary;
    }

    public String getShareTargedUrl() {
        return mShareTargedUrl;
    }

    public void setShareTargedUrl(String mShareTargedUrl) {
        this.mShareTargedUrl = mShareTargedUrl;
    }

    public Bitmap getShareBmp() {
        return mShareBmp;
    }

    public void setShareBmp(Bitmap mShareBmp) {
        this.mShareBmp = mShareBmp;
    }

    /**
     * Builder
     */
    public static class Builder {
        private String mShareTitle;
        private String mShareSummary;
        private String mShareTargedUrl;
        private Bitmap mShareBmp;
        private boolean isNeedBmp;

        /**
         * Each build method stores one value and returns this same Builder so calls can chain;
         * values never set stay null or false, and a second call for the same value overwrites the
         * first.
         */
        public Builder buildTargetUrl(String mShareTargetUrl) {
            this.mShareTargedUrl = mShareTargetUrl;
            return this;
        }

        public Builder buildSummary(String mShareSummary) {
            this.mShareSummary = mShareSummary;
            return this;
        }

        public Builder buildTitle(String mShareTitle) {
            this.mShareTitle = mShareTitle;
            return this;
        }

        public Builder buildBmp(Bitmap mShareBmp) {
            this.mShareBmp = mShareBmp;
            return this;
        }

        public Builder buildIsNeedBmp(boolean isNeedBmp) {
            this.isNeedBmp = isNeedBmp;
            return this;
        }

        /**
         * Makes a new ShareInfoVo from the current values on each call, so one Builder can produce
         * several objects; the title default is applied by the constructor, not here.
         */
        public ShareInfoVo build(Context mContext) {
            return new ShareInfoVo(mShareSummary, mShareTargedUrl, mShareTitle, mShareBmp, isNeedBmp, mContext);
        }
    }
}
