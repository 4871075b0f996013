/*
 * Shares a ShareBean to Weibo through the Weibo SDK. share first checks that the bean has an image
 * and that the Weibo app is installed, then gets a bitmap: it decodes it locally for screenshots,
 * or downloads it and shrinks it if it is too large. It builds a multi-part message from that
 * bitmap and sends it. The host must pass the returned Intent to handleResult, which routes the
 * SDK's success, cancel or fail callback to the listener stored by share. The one shared instance
 * holds the handler, bitmap and listener, so a new share replaces the state of any earlier one.
 */
package com.selledex.share.platform.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.selledex.share.R;
import com.selledex.share.Utils;
import com.selledex.share.bean.ShareBean;
import com.selledex.share.platform.PlatformConst;
import com.selledex.share.platform.PlatformUtils;
import com.selledex.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;

public class ShareWeiBoUtil implements WbShareCallback {

    /**
     * Created eagerly, so every caller shares the same handler, thumbnail and listener fields.
     */
    private static ShareWeiBoUtil instance = new ShareWeiBoUtil();
    /**
     * Replaced on each share call past the early checks; handleResult uses whichever handler was
     * created last.
     */
    public WbShareHandler shareHandler;
    private Bitmap thumbnail;
    private PlatformUtils.OnPlatformShareListener listener;

    private ShareWeiBoUtil() {
    }

    public static ShareWeiBoUtil getInstance() {
        return instance;
    }

    public void share(Activity activity, ShareBean bean, PlatformUtils.OnPlatformShareListener listener) {
        // Failures before the listener is stored go through Utils.notifyShareFailed, not through
        // the listener.
        if(bean != null && listener != null) {
            if (TextUtils.isEmpty(bean.image)) {
                Utils.notifyShareFailed();
                return;
            }
            if(!Utils.isAppInstalled(activity, "com.sina.weibo")) {
                ToastUtils.show(R.string.not_install_weibo);
                Utils.notifyShareFailed();
                return;
            }

            shareHandler = new WbShareHandler(activity);
            shareHandler.registerApp();
            // Stored only after the checks pass, so the SDK callbacks reach the listener of the
            // most recent share that got this far.
            this.listener = listener;
            if(bean.isScreenshot) {
                // A null decode result is caught by shareWithThumbnail, which reports the failure.
                thumbnail = Utils.decodeBitmap(bean.image);
                shareWithThumbnail(bean);
            } else {
                // Only onLoadingComplete continues the share; a failed load reports the share
                // failed, and a cancelled one ends silently with no listener callback.
                ImageLoader.getInstance().loadImage(bean.image, PlatformConst.displayImageOptions, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        Utils.notifyShareFailed();
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        thumbnail = loadedImage;
                        // The limit is 4096 * 1000 = 4,096,000 bytes. The scale factor is applied
                        // to both width and height. For example, an 8,192,000-byte bitmap gives
                        // scale 0.5, so each side is halved and the byte count becomes about
                        // 2,048,000.
                        if(thumbnail.getByteCount() > 4096 * 1000) {
                            //设置缩放比
                            float scale = 4096f * 1000 / thumbnail.getByteCount();

                            thumbnail = Bitmap.createScaledBitmap(thumbnail,
                                    (int) (thumbnail.getWidth() * scale),
                                    (int) (thumbnail.getHeight() * scale), true);
                        }
                        shareWithThumbnail(bean);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            }
        } else {
            Utils.notifyShareFailed();
        }
    }

    /**
     * Does nothing if share never created a handler.
     */
    public void handleResult(Intent intent) {
        if(shareHandler != null) {
            shareHandler.doResultIntent(intent, this);
        }
    }

    /**
     * 分享
     */
    private void shareWithThumbnail(ShareBean bean) {
        if (thumbnail == null) {
            Utils.notifyShareFailed();
            return;
        }
        sendMessage(bean);
    }

    private void sendMessage(ShareBean bean) {
        WeiboMultiMessage message = new WeiboMultiMessage();
        // A text object is added only when both title and content are non-empty; a missing weibo
        // block still allows an image and webpage message.
        if(bean.weibo != null && !TextUtils.isEmpty(bean.weibo.title) && !TextUtils.isEmpty(bean.weibo.content)) {
            message.textObject = this.buildTextObject(bean);
        }
        if (thumbnail != null) {
            message.imageObject = this.buildImageObject();
        }

        // 多媒体消息
        message.mediaObject = this.buildWebpageObject(bean);

        // 发送从第三方到微博的消息请求
        shareHandler.shareMessage(message, false);
    }

    /**
     * 创建文本消息对象。
     *
     * @return 文本消息对象。
     */
    private TextObject buildTextObject(ShareBean bean) {
        TextObject textObject = new TextObject();
        textObject.text = bean.weibo.content;
        textObject.actionUrl = bean.url;
        return textObject;
    }

    /**
     * 创建图片消息对象。
     *
     * @return 图片消息对象。
     */
    private ImageObject buildImageObject() {
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(thumbnail);
        return imageObject;
    }

    /**
     * 创建多媒体（网页）消息对象。
     *
     * @return 多媒体（网页）消息对象。
     */
    private WebpageObject buildWebpageObject(ShareBean bean) {
        WebpageObject mediaObject = new WebpageObject();
        // A fresh GUID is generated for every message, so no two sends share an identifier.
        mediaObject.identify = Utility.generateGUID();
        // With no weibo block, title, description and default text are all left null.
        mediaObject.title = bean.weibo != null ? bean.weibo.title : null;
        mediaObject.description = bean.weibo != null ? bean.weibo.content : null;
        // 设置 Bitmap 类型的图片到网页对象里
        mediaObject.setThumbImage(thumbnail);
        mediaObject.actionUrl = bean.url;
        mediaObject.defaultText = bean.weibo != null ? bean.weibo.content : null;
        return mediaObject;
    }

    @Override
    public void onWbShareSuccess() {
        if(listener != null) {
            // The platform name is passed as a fixed string.
            listener.onShareComplete("SinaWeibo");
        }
    }

    @Override
    public void onWbShareCancel() {
        if(listener != null) {
            listener.onCancel();
        }
    }

    @Override
    public void onWbShareFail() {
        if(listener != null) {
            listener.onError();
        }
    }

}
