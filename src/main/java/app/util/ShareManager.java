/*
 * Sends share requests to WeChat and QQ through the SDK handles held by ThirAuthManager, reading
 * the content from a ShareBean. For WeChat, shareToWeChat picks one message type: a web page when
 * a target URL is set, else an image when a thumbnail is set, else text. It then adds title,
 * description and a scaled thumbnail, tags the request with a transaction string and sends it. For
 * QQ, shareToQQ copies the non-empty fields into a Bundle. Neither method reports the outcome back
 * to its caller.
 */
package app.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * 第三方分享管理器
 * 支持分享到微信和QQ
 */
public class ShareManager {

    /*************************************** fields ***************************************/

    private static ShareManager instance = null;

    /*************************************** public ***************************************/

    private ShareManager() {
    }

    /**
     * Lazily created singleton. The second null check inside the lock stops two threads that both
     * saw null from creating two instances.
     */
    public static ShareManager getInstance() {
        if (null == instance) {
            synchronized (ShareManager.class) {
                if (null == instance) {
                    instance = new ShareManager();
                }
            }
        }

        return instance;
    }

    public void shareToWeChat(ShareBean shareBean) {
        if (null == shareBean) {
            return;
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();

        WXMediaMessage wxMediaMessage = new WXMediaMessage();
        if (!TextUtils.isEmpty(shareBean.targetUrl)) {
            WXWebpageObject wxWebpageObject = new WXWebpageObject();
            wxWebpageObject.webpageUrl = shareBean.targetUrl;

            wxMediaMessage.mediaObject = wxWebpageObject;
            if (null != shareBean.thumbnail) {
                Bitmap thumb = Bitmap.createScaledBitmap(shareBean.thumbnail, 120, 120, true);
                wxMediaMessage.thumbData = AppInfo.bitmapToBytes(thumb, false);
                // A thumbnail already 120x120 comes back as the caller's own bitmap, which stays usable.
                if (thumb != shareBean.thumbnail) {
                    thumb.recycle();
                }
            }

            //request transaction
            req.transaction = buildTransaction("webpage");

        } else if (null != shareBean.thumbnail) {
            // With no target URL, the full bitmap is shared as the image itself, and a 120 by 120
            // copy serves as its preview.
            WXImageObject wxImageObject = new WXImageObject(shareBean.thumbnail);
            wxMediaMessage.mediaObject = wxImageObject;
            Bitmap thumb = Bitmap.createScaledBitmap(shareBean.thumbnail, 120, 120, true);
            wxMediaMessage.thumbData = AppInfo.bitmapToBytes(thumb, false);
            if (thumb != shareBean.thumbnail) {
                thumb.recycle();
            }

            //request transaction
            req.transaction = buildTransaction("img");
        } else {
            WXTextObject wxTextObject = new WXTextObject();
            // A text share uses the title as its body, or an empty string when the title is null
            // or empty.
            wxTextObject.text = TextUtils.isEmpty(shareBean.title) ? "" : shareBean.title;

            wxMediaMessage.mediaObject = wxTextObject;

            //request transaction
            req.transaction = buildTransaction("text");
        }

        wxMediaMessage.messageAction = shareBean.targetUrl;
        // In a chat session the description doubles as the message title, so title and description
        // show the same text there. Other scenes keep the bean's own title.
        if (shareBean.scene == ShareBean.SCENE_FRIEND) {
            wxMediaMessage.title = TextUtils.isEmpty(shareBean.description) ? "" : shareBean.description;
        } else {
            wxMediaMessage.title = TextUtils.isEmpty(shareBean.title) ? "" : shareBean.title;
        }
        wxMediaMessage.description = TextUtils.isEmpty(shareBean.description) ? "" : shareBean.description;

        //request message
        req.message = wxMediaMessage;
        // The scene comes from ShareBean.getWxScene, so the QQ-only scenes fall back to a WeChat
        // chat session.
        req.scene = shareBean.getWxScene();

        IWXAPI api = ThirAuthManager.getInstance().getWxApi();
        api.sendReq(req);
    }

    //分享到QQ
    public void shareToQQ(Activity activity, ShareBean shareBean) {
        Tencent tencent = ThirAuthManager.getInstance().getTencent();
        if (null == tencent) {
            FileLogger.info(ThirAuthConfig.LOG_TAG,
                    "DKShareManager -> shareToQQ : ERROR!!(null == tencent)");
            return;
        }

        Bundle params = new Bundle();
        // Only non-empty fields go into the Bundle. The bean's description is sent under the key
        // summary.
        if (!TextUtils.isEmpty(shareBean.imageUrl)) {
            params.putString("imageUrl", shareBean.imageUrl);
        }

        if (!TextUtils.isEmpty(shareBean.targetUrl)) {
            params.putString("targetUrl", shareBean.targetUrl);
        }

        if (!TextUtils.isEmpty(shareBean.title)) {
            params.putString("title", shareBean.title);
        }

        if (!TextUtils.isEmpty(shareBean.description)) {
            params.putString("summary", shareBean.description);
        }

        // The listener ignores every outcome, so callers learn nothing about completion, error or
        // cancel of a QQ share.
        tencent.shareToQQ(activity, params, new IUiListener() {
            @Override
            public void onComplete(Object o) {
            }

            @Override
            public void onError(UiError uiError) {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /*************************************** inner ***************************************/

    private String buildTransaction(final String type) {

        // Appends the current time in milliseconds to the type; for example, "img" at 12345 ms
        // gives "img12345". A null type gives just the digits.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

}
