/*
 * Shares to QQ friends through the Tencent SDK, in one of four forms chosen by a QQShare type
 * constant. share() validates the input and stores the caller's listener in a field. shareByType
 * fills a Bundle, and postShareRequest hands it to the shared InitPlatformManager.tencent on the
 * main thread. The SDK reports back through uiListener, which forwards cancel, completion (tagged
 * "QQ") and error to the stored listener. Those callbacks arrive only if the host activity passes
 * its results to onActivityResult; release frees the shared Tencent resources.
 */
package com.selledex.share.platform.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.selledex.share.R;
import com.selledex.share.Utils;
import com.selledex.share.bean.ShareBean;
import com.selledex.share.platform.InitPlatformManager;
import com.selledex.share.platform.PlatformUtils;
import com.selledex.share.platform.ThreadManager;
import com.selledex.utils.ToastUtils;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * @Description: 分享到QQ
 */

public class ShareQQUtil {

    private static ShareQQUtil instance = new ShareQQUtil();

    private ShareQQUtil() {
    }

    public static ShareQQUtil getInstance() {
        return instance;
    }

    /**
     * Holds the listener of the latest share() that passed validation. uiListener reads it when a
     * callback fires, so a later share replaces it and results go to the most recent caller.
     */
    private PlatformUtils.OnPlatformShareListener listener;

    /**
     * One object serves both the share call and result delivery in onActivityResult. The null
     * checks cover callbacks that arrive before any listener was stored.
     */
    IUiListener uiListener = new IUiListener() {
        @Override
        public void onCancel() {
            if (listener != null) listener.onCancel();
        }

        @Override
        public void onComplete(Object o) {
            if (listener != null) listener.onShareComplete("QQ");
        }

        @Override
        public void onError(UiError uiError) {
            if (listener != null) listener.onError();
        }
    };

    // 执行分享
    public void share(Activity activity, int shareType, ShareBean bean, PlatformUtils.OnPlatformShareListener listener) {
        // Guards run in order: QQ installed, bean and listener both non-null, image non-empty.
        // Only the first shows a toast. A null listener is rejected just like a null bean.
        if (!Utils.isAppInstalled(activity, "com.tencent.mobileqq")) {
            ToastUtils.show(R.string.not_install_qq);
            Utils.notifyShareFailed();
            return;
        }
        if (bean == null || listener == null) {
            Utils.notifyShareFailed();
            return;
        }
        if (TextUtils.isEmpty(bean.image)) {
            Utils.notifyShareFailed();
            return;
        }
        // bean.qq is required only for the default, audio and app types, because shareByType reads
        // its title and content for them. Image-only sharing needs just bean.image, so a null qq
        // passes for that type.
        if (bean.qq == null && (shareType == QQShare.SHARE_TO_QQ_TYPE_DEFAULT
                || shareType == QQShare.SHARE_TO_QQ_TYPE_AUDIO
                || shareType == QQShare.SHARE_TO_QQ_TYPE_APP)) {
            Utils.notifyShareFailed();
            return;
        }
        // The listener is stored only after every check passes, so a rejected call leaves the
        // previous listener in place.
        this.listener = listener;
        shareByType(activity, shareType, bean);
    }

    private void shareByType(Activity activity, int shareType, ShareBean bean) {
        Bundle params = new Bundle();
        switch (shareType){
            case QQShare.SHARE_TO_QQ_TYPE_DEFAULT: // 默认图文分享，包含网络图片+文字
                params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
                params.putString(QQShare.SHARE_TO_QQ_TITLE, bean.qq.title);
                params.putString(QQShare.SHARE_TO_QQ_SUMMARY, bean.qq.content);
                params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, bean.url);
                params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, bean.image);
                break;
            // For audio, bean.url is used as both the target URL and the audio URL.
            case QQShare.SHARE_TO_QQ_TYPE_AUDIO: // 音乐
                params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_AUDIO);
                params.putString(QQShare.SHARE_TO_QQ_TITLE, bean.qq.title);
                params.putString(QQShare.SHARE_TO_QQ_SUMMARY, bean.qq.content);
                params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, bean.url);
                params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, bean.image);
                params.putString(QQShare.SHARE_TO_QQ_AUDIO_URL, bean.url);
                break;
            case QQShare.SHARE_TO_QQ_TYPE_IMAGE: // 纯图片分享
                params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
                // Image-only sharing passes bean.image under the local-image key rather than the
                // network image URL key.
                params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, bean.image);
                break;
            case QQShare.SHARE_TO_QQ_TYPE_APP: // 应用分享
                params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_APP);
                params.putString(QQShare.SHARE_TO_QQ_TITLE, bean.qq.title);
                params.putString(QQShare.SHARE_TO_QQ_SUMMARY, bean.qq.content);
                params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, bean.image);
                break;
        }
        // These two entries are added for every type. For a shareType outside the four cases, the
        // bundle holds only them and no type key.
        params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_ITEM_HIDE);
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME,  activity.getString(R.string.app_name));

        postShareRequest(activity, params);
    }

    private void postShareRequest(Activity activity, Bundle params) {
        // Posting to the main handler runs shareToQQ on the UI thread whatever thread called
        // share(). If tencent is null when the runnable runs, nothing is sent and the listener
        // never hears back.
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (InitPlatformManager.tencent != null) {
                    InitPlatformManager.tencent.shareToQQ(activity, params, uiListener);
                }
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes are ignored, so the host can forward all of its results
        // here.
        if (requestCode == com.tencent.connect.common.Constants.REQUEST_QQ_SHARE) {
            Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
        }
    }

    /**
     * Releases the Tencent instance held in InitPlatformManager, which ShareQZoneUtil also uses
     * for its shares.
     */
    public void release() {
        if (InitPlatformManager.tencent != null) {
            InitPlatformManager.tencent.releaseResource();
        }
    }
}
