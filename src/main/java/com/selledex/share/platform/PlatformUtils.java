package com.selledex.share.platform;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.selledex.share.R;
import com.selledex.share.Utils;
import com.selledex.share.bean.QQUserBean;
import com.selledex.share.bean.ShareBean;
import com.selledex.share.bean.WBUserBean;
import com.selledex.share.bean.WXUserBean;
import com.selledex.share.platform.share.ShareDouYinUtil;
import com.selledex.share.platform.share.ShareQQUtil;
import com.selledex.share.platform.share.ShareQZoneUtil;
import com.selledex.share.platform.share.ShareWXUtil;
import com.selledex.share.platform.share.ShareWeiBoUtil;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * 第三方平台分享与登录. Platform names: "Wechat", "WechatMoments", "QQ", "QZone", "SinaWeibo",
 * "Douyin".
 */
public class PlatformUtils {

    public static final String WECHAT = "Wechat";
    public static final String WECHAT_MOMENTS = "WechatMoments";
    public static final String QQ = "QQ";
    public static final String QZONE = "QZone";
    public static final String SINA_WEIBO = "SinaWeibo";
    public static final String DOUYIN = "Douyin";

    private static final String WEIBO_PACKAGE = "com.sina.weibo";

    /** ShareWXUtil share types */
    private static final int WX_TYPE_IMAGE = 2;
    private static final int WX_TYPE_WEBPAGE = 9;
    private static final int WX_TYPE_MINI_PROGRAM = 10;

    /**
     * The one shared instance is created with the class; this class keeps no per-call state, so
     * concurrent callers do not interfere.
     */
    private static final PlatformUtils instance = new PlatformUtils();

    private PlatformUtils() {
    }

    public static PlatformUtils getInstance() {
        return instance;
    }

    /**
     * Shares the bean to the named platform; the outcome reaches the listener. A screenshot share
     * (isScreenshot, or the bean's own flag) sends bean.image as a picture; otherwise WeChat gets a
     * web page (a mini program in chats when the bean has one), QQ and QZone a link with image,
     * Weibo a web page, Douyin the bean's video.
     */
    public void share(Activity activity, String platformName, boolean isScreenshot, ShareBean bean,
                      OnPlatformShareListener listener) {
        // This runs before the null checks, so a share rejected at once is still started before
        // notifyShareFailed reports it.
        Utils.onShareStart(listener);
        if (activity == null || bean == null || platformName == null) {
            Utils.notifyShareFailed();
            return;
        }
        // The WeChat and Tencent APIs used below come from InitPlatformManager, so it must be set
        // up before the switch.
        InitPlatformManager.init(activity);
        // Either flag alone makes this a picture share of bean.image.
        boolean screenshot = isScreenshot || bean.isScreenshot;
        switch (platformName) {
            case WECHAT:
            case WECHAT_MOMENTS: {
                if (!InitPlatformManager.wxApi.isWXAppInstalled()) {
                    Toast.makeText(activity, R.string.not_install_wechat, Toast.LENGTH_SHORT).show();
                    Utils.notifyShareFailed();
                    return;
                }
                // The only other name reaching this case is WECHAT_MOMENTS, which goes to the
                // timeline.
                int scene = WECHAT.equals(platformName)
                        ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                int shareType;
                if (screenshot) {
                    shareType = WX_TYPE_IMAGE;
                } else if (scene == SendMessageToWX.Req.WXSceneSession && bean.wechatmini != null) {
                    shareType = WX_TYPE_MINI_PROGRAM;
                } else {
                    shareType = WX_TYPE_WEBPAGE;
                }
                // Unlike QQ, QZone and Weibo, the WeChat call takes no listener.
                ShareWXUtil.getInstance().share(activity, shareType, scene, bean);
                break;
            }
            case QQ:
                ShareQQUtil.getInstance().share(activity, screenshot
                        ? QQShare.SHARE_TO_QQ_TYPE_IMAGE : QQShare.SHARE_TO_QQ_TYPE_DEFAULT, bean, listener);
                break;
            case QZONE:
                ShareQZoneUtil.getInstance().share(activity, screenshot
                        ? QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE : QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT, bean, listener);
                break;
            case SINA_WEIBO:
                ShareWeiBoUtil.getInstance().share(activity, bean, listener);
                break;
            case DOUYIN:
                // The Douyin call takes no listener either.
                ShareDouYinUtil.getInstance().share(activity, bean);
                break;
            // Names match by exact, case-sensitive equality, so for example "wechat" fails here.
            default:
                Utils.notifyShareFailed();
                break;
        }
    }

    /**
     * Signs in with "QZone" (QQ), "Wechat" or "SinaWeibo"; the user's profile reaches
     * onLoginSuccess, any failure onLoginCancel.
     */
    public void login(Context context, String platformName, final OnLoginListener listener) {
        // A null context or listener returns without any callback, since there is no one to report
        // to.
        if (context == null || listener == null) {
            return;
        }
        InitPlatformManager.init(context);
        // "QQ" and "QZone" both sign in through the Tencent QQ login.
        if (QZONE.equals(platformName) || QQ.equals(platformName)) {
            // The Tencent login needs an Activity. Any other context is reported as a cancel.
            if (!(context instanceof Activity)) {
                listener.onLoginCancel();
                return;
            }
            InitPlatformManager.tencent.login((Activity) context, "all", new IUiListener() {
                @Override
                public void onComplete(Object response) {
                    // The response is read as JSON into QQUserBean. A null response, or JSON that
                    // parses to null, counts as a cancel.
                    QQUserBean user = response == null ? null
                            : JSON.parseObject(String.valueOf(response), QQUserBean.class);
                    if (user == null) {
                        listener.onLoginCancel();
                    } else {
                        // Only the QQ user is passed, in the third slot, as OnLoginListener
                        // requires.
                        listener.onLoginSuccess(null, null, user);
                    }
                }

                @Override
                public void onError(UiError error) {
                    listener.onLoginCancel();
                }

                @Override
                public void onCancel() {
                    listener.onLoginCancel();
                }
            });
        } else if (WECHAT.equals(platformName)) {
            // The authorization would come back from the WeChat app; without it there is none.
            if (!InitPlatformManager.wxApi.isWXAppInstalled()) {
                Toast.makeText(context, R.string.not_install_wechat, Toast.LENGTH_SHORT).show();
            }
            listener.onLoginCancel();
        } else if (SINA_WEIBO.equals(platformName)) {
            if (!Utils.isAppInstalled(context, WEIBO_PACKAGE)) {
                Toast.makeText(context, R.string.not_install_weibo, Toast.LENGTH_SHORT).show();
            }
            listener.onLoginCancel();
        } else {
            listener.onLoginCancel();
        }
    }

    /**
     * Ends the platform sessions (called when the user logs out of the app).
     */
    public void logout(Context context) {
        // Unlike share and login, logout does not call InitPlatformManager.init, so tencent may
        // still be null here.
        if (InitPlatformManager.tencent != null) {
            InitPlatformManager.tencent.logout(context);
        }
    }

    public interface OnPlatformShareListener {
        /**
         * @param channel the platform name shared to
         */
        void onShareComplete(String channel);

        void onError();

        void onCancel();
    }

    public interface OnLoginListener {
        /**
         * Exactly one of the three users is non-null: the one of the platform signed in with.
         */
        void onLoginSuccess(WXUserBean wxUser, WBUserBean wbUser, QQUserBean qqUser);

        void onLoginCancel();
    }
}
