package com.belvilin.user.share;

/**
 * 该类主要是存储一些新浪微博的配置信息。
 */
public interface WeiBoConstants {

    /**
     *  必选。微博分配的 App Key
     */
    public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
    /**
     *  必选。应用的回调页
     */
    public static final String REDIRECT_URL = "http://www.sina.com";
    /**
     *  授权范围
     */
    public static final String SCOPE =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog," + "invitation_write";
}
