/*
 * Shares to QQ Zone through the same shared Tencent instance that QQ friend sharing uses, as
 * either image-plus-text or image-only. share() checks that QQ is installed and that bean,
 * listener and image are present, then stores the listener. shareByType builds the Bundle and
 * checks what the chosen type needs, and postShareRequest posts shareToQzone onto the main thread.
 * uiListener forwards the SDK's cancel, completion (tagged "QZone") and error to the stored
 * listener, once the host hands its activity results to onActivityResult.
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
import com.tencent.connect.share.QzoneShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

/**
 * @Description: QQ分享到QQ空间
 */

public class ShareQZoneUtil {

    private static ShareQZoneUtil instance = new ShareQZoneUtil();

    private ShareQZoneUtil() {
    }

    public static ShareQZoneUtil getInstance() {
        return instance;
    }

    /**
     * Replaced by each share() that passes validation; callbacks go to whichever listener is
     * stored when they fire.
     */
    private PlatformUtils.OnPlatformShareListener listener;

    IUiListener uiListener = new IUiListener() {
        @Override
        public void onCancel() {
            if (listener != null) listener.onCancel();
        }

        @Override
        public void onComplete(Object o) {
            if (listener != null) listener.onShareComplete("QZone");
        }

        @Override
        public void onError(UiError uiError) {
            if (listener != null) listener.onError();
        }
    };

    // 执行分享
    public void share(Activity activity, int shareType, ShareBean bean, PlatformUtils.OnPlatformShareListener listener) {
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
        // Stored only after all guards pass, so a rejected call keeps the previous listener.
        this.listener = listener;
        shareByType(activity, shareType, bean);
    }

    private void shareByType(Activity activity, int shareType, ShareBean bean) {
        Bundle params = new Bundle();

        // Starts true and only the two known types can clear it. Any other shareType leaves it
        // true and posts an empty bundle with no type key.
        boolean isValid = true;

        switch (shareType) {
            case QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT:
                // Image-text needs bean.qqzone present and passing its own isValid(). QZone takes
                // images as a list, which here holds bean.image alone.
                if (bean.qqzone != null && bean.qqzone.isValid()) {
                    params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
                    params.putString(QzoneShare.SHARE_TO_QQ_TITLE, bean.qqzone.title);
                    params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, bean.qqzone.content);
                    params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, bean.url);
                    ArrayList<String> imageUrls = new ArrayList<>();
                    imageUrls.add(bean.image);
                    params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, imageUrls);
                } else {
                    isValid = false;
                }

                break;
            case QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE:
                if (TextUtils.isEmpty(bean.image)) {
                    isValid = false;
                } else {
                    params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE);
                    ArrayList<String> imageIs = new ArrayList<>();
                    imageIs.add(bean.image);
                    params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, imageIs);
                }
                break;
            default:
                break;
        }

        // A failed type check goes to listener.onError, not to Utils.notifyShareFailed as
        // share()'s guards do.
        if (isValid) {
            postShareRequest(activity, params);
        } else {
            if (listener != null)
                listener.onError();
        }
    }

    private void postShareRequest(Activity activity, Bundle params) {
        // Runs shareToQzone on the UI thread. A null tencent at that moment means nothing is sent
        // and no callback follows.
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (InitPlatformManager.tencent != null) {
                    InitPlatformManager.tencent.shareToQzone(activity, params, uiListener);
                }
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the QZone share request code is forwarded to the SDK; other results are ignored.
        if (requestCode == com.tencent.connect.common.Constants.REQUEST_QZONE_SHARE) {
            Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
        }
    }

    /**
     * Frees the Tencent instance shared with ShareQQUtil.
     */
    public void release() {
        if (InitPlatformManager.tencent != null) {
            InitPlatformManager.tencent.releaseResource();
        }
    }
}
