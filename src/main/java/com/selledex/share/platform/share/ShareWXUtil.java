/*
 * Shares to WeChat chat or Moments through the WeChat open SDK, as text, image, image file, music,
 * video, web page or mini program, chosen by a numeric shareType. share() first gets a bitmap: it
 * decodes bean.image directly for screenshots, or downloads an image URL with Universal Image
 * Loader. The load callback then calls dispatch, which routes to one builder per type; each
 * builder fills a WXMediaMessage and sends it through InitPlatformManager.wxApi. The bitmaps,
 * coverType and activity are instance fields because they carry data from the asynchronous load
 * callbacks into the builders. Mini-program shares with two covers bypass dispatch and call
 * shareMiniProgram once both covers arrive.
 */
package com.selledex.share.platform.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;

import com.selledex.share.Utils;
import com.selledex.share.bean.ShareBean;
import com.selledex.share.bean.ShareItem;
import com.selledex.share.bean.ShareWeChatMini;
import com.selledex.share.platform.InitPlatformManager;
import com.selledex.share.platform.PlatformConst;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

/**
 * @Description: 分享到微信和微信朋友圈
 */

public class ShareWXUtil {

    private static ShareWXUtil instance = new ShareWXUtil();

    private ShareWXUtil() {
    }

    public static ShareWXUtil getInstance() {
        return instance;
    }

    /**
     * Mini-program cover layout, derived in share() and read in shareMiniProgram: 1 uses the main
     * image, 2 uses the after cover alone, and 3 joins the after and before covers.
     */
    private int coverType = 1;
    public Activity activity;
    /**
     * Several builders recycle this bitmap after taking a thumbnail from it, so each share must
     * decode or download a new one before dispatch.
     */
    private Bitmap imageBitmap;
    private Bitmap beforeCoverBitmap;
    private Bitmap afterCoverBitmap;

    // 执行分享(1 文本分享 2 图片分享 3 图片文件分享 5 音乐 6分享音乐低带宽 7视频分享 8分享视频不需要缩略图 9分享网页 10小程序)
    public void share(Activity activity, int shareType, int sceneType, ShareBean bean) {
        // Negative types or a null bean fail at once. Any other value gets through here, and a
        // type dispatch does not know is dropped there.
        if (shareType < 0 || sceneType < 0 || bean == null) {
            Utils.notifyShareFailed();
            return;
        }
        this.activity = activity;

        // For type 10 the bean's own image is never used. With others set, imageUrl starts empty;
        // otherwise it comes from wechatmini.hd_image_url, or is empty when wechatmini is null.
        // Example: shareType 9 takes bean.image, while shareType 10 with others set starts empty
        // and then gets the fixed type-10 default below.
        String imageUrl;
        if (bean.others != null) {
            if (shareType == 10) {
                imageUrl = "";
            } else {
                imageUrl = bean.image;
            }
        } else {
            if (shareType == 10) {
                if (bean.wechatmini == null) {
                    imageUrl = "";
                } else {
                    imageUrl = bean.wechatmini.hd_image_url;
                }
            } else {
                imageUrl = bean.image;
            }
        }
        // An empty URL falls back to a fixed default, one for mini programs and another for every
        // other type.
        if (TextUtils.isEmpty(imageUrl)) {
            if (shareType == 10)
                imageUrl = "http://img.example/2019/01/15/523c7d2b82";
            else imageUrl = "http://img.example/2019/01/31/cc76260357";
        }

        if (TextUtils.isEmpty(imageUrl)) {
            Utils.notifyShareFailed();
            return;
        }

        //是否需要进行截图分享，如果为true则会直接取image为图片
        //如果为false 则会按imageUrl进行下载后分享
        if (bean.isScreenshot) {
            // This path downloads nothing and reads bean.image as the bitmap source. It leaves
            // coverType as the previous share set it.
            imageBitmap = Utils.decodeBitmap(bean.image);
            dispatch(shareType, sceneType, bean);
        } else {
            // 朋友圈小程序分享时使用的封面类型
            // 0: 正常封面           cover_type = 1
            // 1: 有"约"字样的封面   cover_type = 2
            // 2: 图文详情         cover_type = 3
            coverType = 1;

            String afterCoverUrl = null;
            String beforeCoverUrl = null;

            // Trace: after_cover_url empty gives 1. after_cover_url set with before_cover_url
            // empty gives 2. Both set gives 3. Any share other than a type-10 share with others
            // stays at 1.
            if (shareType == 10 &&
                    bean.others != null) { // 是朋友圈小程序
                // 1. 提取带"约"字样的封面 after_cover_url
                afterCoverUrl = bean.others.after_cover_url;

                // 2. 提取图文详情 before_cover_url
                beforeCoverUrl = bean.others.before_cover_url;

                if (TextUtils.isEmpty(afterCoverUrl)) {        // 没有带"约"字样的封面
                    coverType = 1;
                } else if (TextUtils.isEmpty(beforeCoverUrl)) { // 只有带"约"字样的封面
                    coverType = 2;
                } else {                                       // 都有
                    coverType = 3;
                }
            }

            if (coverType == 3) { // 如果有图文详情,那么 需要 下载两张图 进行拼接
                // Cleared so that a cover left from an earlier share cannot count as already
                // loaded and trigger shareMiniProgram early.
                afterCoverBitmap = null;
                beforeCoverBitmap = null;
                // Both covers load in parallel. Whichever finishes second finds the other bitmap
                // already set and calls shareMiniProgram. A failed load reports the share failed;
                // the cancel callbacks are empty, so a cancelled load ends it without notifying.
                ImageLoader.getInstance().loadImage(afterCoverUrl, PlatformConst.displayImageOptions, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        Utils.notifyShareFailed();
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        afterCoverBitmap = bitmap;
                        if (beforeCoverBitmap != null)
                            shareMiniProgram(bean);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
                ImageLoader.getInstance().loadImage(beforeCoverUrl, PlatformConst.displayImageOptions, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        Utils.notifyShareFailed();
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        beforeCoverBitmap = bitmap;
                        if (afterCoverBitmap != null)
                            shareMiniProgram(bean);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
            } else {// 其余的小程序图片和其余分享则直接下载图片
                // coverType 2 downloads the after cover in place of imageUrl; coverType 1
                // downloads imageUrl. Example: a type-10 share with others and only
                // after_cover_url set loads that cover, not the type-10 default.
                String imageUrlF = coverType == 2 ? afterCoverUrl : imageUrl;
                ImageLoader.getInstance().loadImage(imageUrlF, PlatformConst.displayImageOptions, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        Utils.notifyShareFailed();
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        // The bitmap is stored before dispatch, which reads it from the field
                        // rather than from a parameter.
                        imageBitmap = bitmap;
                        dispatch(shareType, sceneType, bean);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
            }
        }
    }

    // 根据不同的分享类型进行分享
    private void dispatch(int shareType, int sceneType, ShareBean bean) {
        // Catches a screenshot that failed to decode or a null bitmap from the loader. Type 4 and
        // any unlisted value fall to default, which sends nothing and reports no failure.
        if (imageBitmap == null) {
            Utils.notifyShareFailed();
            return;
        }
        switch (shareType) {
            case 1:
                shareText(sceneType, bean);
                break;
            case 2:
                shareImage(sceneType);
                break;
            case 3:
                shareImageFile(sceneType, bean);
                break;
            case 5:
                shareMusic(sceneType, bean);
                break;
            case 6:
                shareMusicLowBand(sceneType, bean);
                break;
            case 7:
                shareVideo(sceneType, bean);
                break;
            case 8:
                shareVideoNoThumb(sceneType, bean);
                break;
            case 9:
                shareWebpage(sceneType, bean);
                break;
            case 10:
                shareMiniProgram(bean);
                break;
            default:
                break;
        }
    }

    //  分享文本
    private void shareText(int sceneType, ShareBean bean) {
        // Title and content come from the per-scene item that getShareItem picks; the text object
        // and the description both carry item.content.
        ShareItem item = getShareItem(sceneType, bean);
        WXTextObject textObj = new WXTextObject();
        textObj.text = item.content;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.title = item.title;
        msg.description = item.content;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransaction("text");
        req.message = msg;
        req.scene = sceneType;
        InitPlatformManager.wxApi.sendReq(req);

    }

    // 分享纯图片
    private void shareImage(int sceneType) {
        if (imageBitmap == null) {
            return;
        }
        WXImageObject imgObj = new WXImageObject(imageBitmap);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        // The 150x150 thumbnail must be scaled before the source is recycled. Both sides are
        // fixed, so the aspect ratio is not kept: a 600x400 source is stretched to 150x150.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(imageBitmap, 150, 150, true);
        imageBitmap.recycle();
        msg.thumbData = Utils.bitmapToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransaction("img");
        req.message = msg;
        req.scene = sceneType;
        InitPlatformManager.wxApi.sendReq(req);
    }


    /**
     * Title:shareImageFile
     * <p>
     * Description:分享本地图片文件
     *
     * @param sceneType
     */
    private void shareImageFile(int sceneType, ShareBean bean) {
        // Here bean.image is a local file path, and the thumbnail is decoded from that file rather
        // than taken from imageBitmap. An empty path or an undecodable file returns without a
        // failure notification.
        WXImageObject imgObj = new WXImageObject();
        if (TextUtils.isEmpty(bean.image)) return;
        imgObj.setImagePath(bean.image);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        Bitmap bmp = BitmapFactory.decodeFile(bean.image);
        if (bmp == null) {
            return;
        }
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
        bmp.recycle();
        msg.thumbData = Utils.bitmapToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransaction("img");
        req.message = msg;
        req.scene = sceneType;
        InitPlatformManager.wxApi.sendReq(req);
    }


    private void shareMusic(int sceneType, ShareBean bean) {
        ShareItem item = getShareItem(sceneType, bean);
        WXMusicObject music = new WXMusicObject();
        // The music link is bean.url, and the thumbnail comes from the downloaded image, which is
        // then recycled.
        music.musicUrl = bean.url;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = music;
        msg.title = item.title;
        msg.description = item.content;
        Bitmap thumbBmp = Bitmap.createScaledBitmap(imageBitmap, 150, 150, true);
        imageBitmap.recycle();
        msg.thumbData = Utils.bitmapToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransaction("music");
        req.message = msg;
        req.scene = sceneType;
        InitPlatformManager.wxApi.sendReq(req);

    }

    private void shareMusicLowBand(int sceneType, ShareBean bean) {
        ShareItem item = getShareItem(sceneType, bean);
        WXMusicObject music = new WXMusicObject();
        // Same as shareMusic, except that bean.url goes into the low-bandwidth music URL field
        // instead.
        music.musicLowBandUrl = bean.url;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = music;
        msg.title = item.title;
        msg.description = item.content;
        Bitmap thumbBmp = Bitmap.createScaledBitmap(imageBitmap, 150, 150, true);
        imageBitmap.recycle();
        msg.thumbData = Utils.bitmapToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransaction("music");
        req.message = msg;
        req.scene = sceneType;
        InitPlatformManager.wxApi.sendReq(req);
    }


    private void shareVideo(int sceneType, ShareBean bean) {
        ShareItem item = getShareItem(sceneType, bean);
        WXVideoObject video = new WXVideoObject();
        // The video link is bean.url; as with music, the downloaded image becomes a 150x150
        // thumbnail and is recycled.
        video.videoUrl = bean.url;

        WXMediaMessage msg = new WXMediaMessage(video);
        msg.title = item.title;
        msg.description = item.content;
        Bitmap thumbBmp = Bitmap.createScaledBitmap(imageBitmap, 150, 150, true);
        imageBitmap.recycle();
        msg.thumbData = Utils.bitmapToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransaction("video");
        req.message = msg;
        req.scene = sceneType;
        InitPlatformManager.wxApi.sendReq(req);
    }


    /**
     * No thumbnail is attached, so imageBitmap is neither read nor recycled here.
     */
    private void shareVideoNoThumb(int sceneType, ShareBean bean) {
        ShareItem item = getShareItem(sceneType, bean);
        WXVideoObject video = new WXVideoObject();
        video.videoUrl = bean.url;
        WXMediaMessage msg = new WXMediaMessage(video);
        msg.title = item.title;
        msg.description = item.content;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransaction("video");
        req.message = msg;
        req.scene = sceneType;
        InitPlatformManager.wxApi.sendReq(req);
    }


    private void shareWebpage(int sceneType, ShareBean bean) {
        ShareItem item = getShareItem(sceneType, bean);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = bean.url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = item.title;
        msg.description = item.content;


        // A bitmap that is already 150x150 is reused as is and not recycled. Any other size, such
        // as 600x400, is scaled to 150x150, and then the original is recycled.
        int beforeWidth = imageBitmap.getWidth();
        int beforeHeight = imageBitmap.getHeight();
        Bitmap thumbBmp;
        if (beforeWidth == 150 && beforeHeight == 150) {
            thumbBmp = imageBitmap;
        } else {
            thumbBmp = Bitmap.createScaledBitmap(imageBitmap, 150, 150, true);
            imageBitmap.recycle();
        }
        msg.thumbData = Utils.bitmapToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransaction("webpage");
        req.message = msg;
        req.scene = sceneType;
        InitPlatformManager.wxApi.sendReq(req);
    }


    /**
     * Title:shareMiniProgram
     * Description: 分享小程序
     *
     * @param bean
     */
    private void shareMiniProgram(ShareBean bean) {
        // This method requires a non-null bean.wechatmini; without it the share fails.
        ShareWeChatMini mini = bean.wechatmini;
        if (mini == null) {
            Utils.notifyShareFailed();
            return;
        }
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = bean.url;
        miniProgramObj.userName = mini.user_name;     // 小程序原始id
        miniProgramObj.path = mini.path;            //小程序页面路径
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = mini.title;
        msg.description = mini.desc;


        // The bitmap stays null when activity is null, which leads to the failure report below.
        // share() sets activity, so it comes from the last caller.
        Bitmap bitmap = null;
        if (activity != null) {
            // With two covers this method is entered straight from the load callbacks, so
            // imageBitmap is not read and both covers must be present.
            if (coverType == 3) {
                if (beforeCoverBitmap == null || afterCoverBitmap == null) {
                    Utils.notifyShareFailed();
                    return;
                }
                bitmap = Utils.createMiniProgramCover(activity, afterCoverBitmap, beforeCoverBitmap, bean, coverType);
            } else {
                // When others, show_price and organization_name are all null, the downloaded image
                // is used at the size it arrived. Otherwise createMiniProgramCover builds the
                // cover from imageBitmap alone, with coverType 1 or 2.
                if (bean.others == null && bean.show_price == null && bean.organization_name == null) {
                    int beforeWidth = imageBitmap.getWidth();
                    int beforeHeight = imageBitmap.getHeight();
                    Bitmap thumbBmp;
                    if (beforeWidth == 300 && beforeHeight == 240) {
                        thumbBmp = imageBitmap;
                    } else {
                        thumbBmp = imageBitmap;
                    }
                    bitmap = thumbBmp;
                } else {
                    bitmap = Utils.createMiniProgramCover(activity, imageBitmap, null, bean, coverType);
                }
            }
        }
        if (bitmap == null) {
            Utils.notifyShareFailed();
            return;
        }
        // The size limit handed to the compressor is 128 * 1024 = 131072 bytes.
        msg.thumbData = Utils.compressToByteArray(bitmap, true, 128 * 1024);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransaction("webpage");
        req.message = msg;
        // The scene is fixed at 0, the value of WXSceneSession, so mini programs go to a chat
        // whatever sceneType was given to share().
        req.scene = 0;
        InitPlatformManager.wxApi.sendReq(req);
    }


    private String createTransaction(String type) {
        // The type prefix is followed by the current time in milliseconds, so a "video" share
        // gives "video" and then the digits; a null type gives only the digits. Two requests of
        // the same type made in the same millisecond get the same transaction.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    // 得到分享的Item
    private ShareItem getShareItem(int sceneType, ShareBean bean) {
        ShareItem item;
        // Only WXSceneSession selects bean.wechat; any other scene value, Moments included,
        // selects bean.wechatline. A null field is returned as it is.
        if (sceneType == SendMessageToWX.Req.WXSceneSession) {
            item = bean.wechat;
        } else {
            item = bean.wechatline;
        }
        return item;
    }

}
