/*
 * Turns a page address, title, summary and optional bitmap into a share request for WeChat, Weibo
 * or Qzone. Each public method first passes its inputs through ShareInfoVo.Builder and reads the
 * values back from the built object. It then fills that channel's message type and hands it to a
 * client the caller has already created. The WeChat and Weibo requests use the current time in
 * milliseconds as their transaction id. Weibo also sends an authorization setup and a stored
 * access token, and saves any new token it is given.
 */
package com.belvilin.user.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Toast;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

public class ShareHelper {

    /**
     * 分享到朋友
     */
    public final static int TO_FRIEND = 0;
    /**
     * 分享到朋友圈
     */
    public final static int TO_CIRCLE = 1;

    /**
     * flag picks the scene: TO_FRIEND sends to a chat, and any other value, including TO_CIRCLE,
     * posts to the timeline.
     */
    public static void wechatShare(IWXAPI api, int flag, Context ctx, String shareTargetedUrl, String shareTitle, String summary, Bitmap bmp) {

        ShareInfoVo.Builder vb = new ShareInfoVo.Builder();
        ShareInfoVo vo = vb.buildTitle(shareTitle)
                .buildTargetUrl(shareTargetedUrl)
                .buildSummary(summary)
                .buildBmp(bmp)
                .build(ctx);

        //初始化一个WXWebpageObject，填写url
        WXWebpageObject webpage = new WXWebpageObject();
        // The page address comes straight from the argument, while the title, description and
        // thumbnail are read from the built ShareInfoVo.
        webpage.webpageUrl = shareTargetedUrl;

        //用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = vo.getShareTitle();
        msg.description = vo.getShareSummary();
        msg.setThumbImage(vo.getShareBmp());


        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = flag == TO_FRIEND ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }

    public static void shareToWeiBo(Activity ctx, IWeiboShareAPI mWeiboShareAPI, String shareTargetedUrl, String shareTitle, String summary, Bitmap bmp) {

        ShareInfoVo.Builder vb = new ShareInfoVo.Builder();
        final ShareInfoVo vo = vb.buildTitle(shareTitle)
                .buildTargetUrl(shareTargetedUrl)
                .buildBmp(bmp)
                .buildSummary(summary)
                .build(ctx);


        // 1. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        // Both an image object and a webpage object are attached, and both take their picture from
        // the same ShareInfoVo bitmap.
        weiboMessage.imageObject = getImageObj(vo);
        weiboMessage.mediaObject = getWebpageObj(vo);// 用户可以分享其它媒体资源（网页、音乐、视频、声音中的任一种）。


        // 2. 初始化从第三方到微博的消息请求
        final SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        // 3. 发送请求消息到微博，唤起微博分享界面
        AuthInfo authInfo = new AuthInfo(ctx, "YOUR_WEIBO_APP_KEY", "http://www.sina.com",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        // With no saved token, an empty string is sent as the token.
        Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(ctx.getApplicationContext());
        String token = "";
        if (accessToken != null) {
            token = accessToken.getToken();
        }
        // On authorization, the new token is parsed from the result bundle, stored for later
        // shares and shown in a toast. The exception and cancel callbacks do nothing.
        mWeiboShareAPI.sendRequest(ctx, request, authInfo, token, new WeiboAuthListener() {

            @Override
            public void onWeiboException(WeiboException e) {
            }

            @Override
            public void onComplete(Bundle bundle) {
                Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                AccessTokenKeeper.writeAccessToken(ctx.getApplicationContext(), newToken);
                Toast.makeText(ctx.getApplicationContext(), "onAuthorizeComplete token = " + newToken.getToken(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * 创建多媒体（网页）消息对象。
     *
     * @return 多媒体（网页）消息对象。
     */
    private static WebpageObject getWebpageObj(ShareInfoVo shareInfoVo) {

        WebpageObject mediaObject = new WebpageObject();
        // generateGUID gives each webpage object a new identifier, so no two shares use the same
        // one.
        mediaObject.identify = Utility.generateGUID();// 唯一标识符
        mediaObject.title = shareInfoVo.getShareTitle();// 标题
        mediaObject.description = shareInfoVo.getShareSummary();//描述
        mediaObject.setThumbImage(shareInfoVo.getShareBmp());

        // actionUrl is the address that opens when the shared card is tapped.
        mediaObject.actionUrl = shareInfoVo.getShareTargedUrl();//设置 WebPage 对象的 actionUrl 属性，该分享会打开一个网页。
        mediaObject.defaultText = "分享自 星途";//默认文案
        return mediaObject;
    }

    /**
     * 分享单张图片
     *
     * @param shareInfoVo 含要分享的图片
     */
    private static ImageObject getImageObj(ShareInfoVo shareInfoVo) {

        ImageObject imageObject = new ImageObject();
        // The image data is the same bitmap used as the webpage thumbnail.
        imageObject.setImageObject(shareInfoVo.getShareBmp());
        return imageObject;
    }

    /**
     * 分享文字
     */
    private static TextObject getTextObj(ShareInfoVo shareInfoVo) {

        TextObject textObject = new TextObject();
        String format = "【%1$s】(分享自星途%2$s)";
        // %1$s takes the title and %2$s the address, so title T and address U give "【T】(分享自星途U)".
        textObject.text = String.format(format, shareInfoVo.getShareTitle(), shareInfoVo.getShareTargedUrl());
        return textObject;
    }

    /**
     * Qzone分享
     */
    public static void shareToQzone(Activity activity, IUiListener qqlistener, String shareTargetedUrl, String shareTitle, Tencent mTencent, String summary, String imgUrl) {

        ShareInfoVo.Builder vb = new ShareInfoVo.Builder();
        final ShareInfoVo vo = vb.buildTitle(shareTitle)
                .buildTargetUrl(shareTargetedUrl)
                .buildSummary(summary)
                .build(activity);

        Bundle params = new Bundle();
        params.putInt("req_type", 1);// 图文分享
        params.putString("title", vo.getShareTitle());// 标题 (必填)
        params.putString("summary", vo.getShareSummary());// 摘要 (选填)
        params.putString("targetUrl", vo.getShareTargedUrl());// 内容地址 (必填)
        ArrayList<String> imgList = new ArrayList<String>();
        // The imageUrl key takes a list of addresses, so the single imgUrl is wrapped in a
        // one-element list.
        imgList.add(imgUrl);
        params.putStringArrayList("imageUrl", imgList);
        // The listener gets the result only after the calling activity forwards onActivityResult
        // to this same Tencent instance.
        mTencent.shareToQzone(activity, params, qqlistener);
    }

}
