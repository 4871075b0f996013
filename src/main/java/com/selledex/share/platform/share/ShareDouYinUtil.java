/*
 * Shares one video to Douyin through the ByteDance open SDK. share() runs its guards in order
 * (Douyin installed, bean present, video URL non-empty), and each failing guard reports through
 * Utils.notifyShareFailed and stops. shareVideo then turns the URL into a file path, and
 * sendVideos wraps that path list in a Share.Request and hands it to the SDK. No listener is taken
 * and no result is delivered back through this class.
 */
package com.selledex.share.platform.share;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.sdk.open.aweme.api.TiktokOpenApi;
import com.bytedance.sdk.open.aweme.base.DYMediaContent;
import com.bytedance.sdk.open.aweme.base.DYVideoObject;
import com.bytedance.sdk.open.aweme.impl.TikTokOpenApiFactory;
import com.bytedance.sdk.open.aweme.share.Share;
import com.selledex.share.R;
import com.selledex.hybrid.core.FileChooseUtil;
import com.selledex.share.Utils;
import com.selledex.share.bean.ShareBean;
import com.selledex.utils.ToastUtils;

import java.util.ArrayList;

/**
 * @Description: 分享到抖音
 */

public class ShareDouYinUtil {

    /**
     * Created eagerly when the class loads. The private constructor keeps this the only instance,
     * and the class holds no per-share state, so calls cannot interfere through it.
     */
    private static ShareDouYinUtil instance = new ShareDouYinUtil();

    private ShareDouYinUtil() {
    }

    public static ShareDouYinUtil getInstance() {
        return instance;
    }

    /**
     * Only the install check shows a toast; a null bean or an empty video_url just sends the
     * failure notification.
     */
    public void share(Activity activity, ShareBean bean) {
        if (!Utils.isAppInstalled(activity, "com.ss.android.ugc.aweme")) {
            ToastUtils.show(R.string.not_install_douyin);
            Utils.notifyShareFailed();
            return;
        }
        if (bean == null) {
            Utils.notifyShareFailed();
            return;
        }
        if (TextUtils.isEmpty(bean.video_url)) {
            Utils.notifyShareFailed();
            return;
        }

        shareVideo(activity, bean);
    }

    // 单个视频
    private void shareVideo(Activity activity, ShareBean bean) {
        ArrayList<String> contentPaths = new ArrayList<>();
        // The video URL is resolved to a file path through FileChooseUtil, and the list always holds
        // exactly this one entry.
        String videoPath = FileChooseUtil.getPath(activity, Uri.parse(bean.video_url));
        contentPaths.add(videoPath);

        sendVideos(activity, contentPaths);
    }

    // 调用多个视频
    private void sendVideos(Activity activity, ArrayList<String> contentPaths){
        // A new API object is built from the calling activity on every share rather than cached.
        TiktokOpenApi ttOpenApi = TikTokOpenApiFactory.create(activity);

        Share.Request request = new Share.Request();

        DYVideoObject videoObject = new DYVideoObject();
        videoObject.mVideoPaths = contentPaths;

        DYMediaContent mediaContent = new DYMediaContent();
        mediaContent.mMediaObject = videoObject;

        request.mMediaContent = mediaContent;
        request.mState = "ss";
        String bdEntryActivityPath = "com.selledex.share.bdopen.BdEntryActivity";
        // The SDK is given this activity class name as the caller's local entry; mState and
        // mTargetSceneType are passed through as fixed values.
        request.mCallerLocalEntry = bdEntryActivityPath;
        request.mTargetSceneType = 1;
        ttOpenApi.share(request);
    }

}
