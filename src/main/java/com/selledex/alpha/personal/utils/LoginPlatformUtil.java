/*
 * Signs a user in through a third-party platform and then with the app's own server. Platform
 * codes 0 to 2 choose QZone, Wechat or SinaWeibo in PlatformUtils, with this object as the
 * listener. A WeChat or QQ result is encrypted, signed with a timestamp and sent by loginToServer.
 * A successful reply is cached, the user info is fetched with this object as its listener, and the
 * session cookie is posted to EventBus for Flutter. When the user info loads, the listener set
 * through setFinishListener is notified. loginWithToken enters the user-info step directly.
 */
package com.selledex.alpha.personal.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.selledex.alpha.R;
import com.selledex.alpha.base.manager.UserInfoManager;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.constant.Constants;
import com.selledex.alpha.flutter.bean.NotifyFlutterLoginBean;
import com.selledex.alpha.personal.bean.LoginResultBean;
import com.selledex.alpha.personal.bean.UserInfoBean;
import com.selledex.alpha.personal.ui.AccountActivity;
import com.selledex.alpha.push.PushManager;
import com.selledex.alpha.utils.CookieUtils;
import com.selledex.alpha.utils.GMAESUtil;
import com.selledex.cache.core.CacheManager;
import com.selledex.networking.core.RestClient;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.share.bean.QQUserBean;
import com.selledex.share.bean.WBUserBean;
import com.selledex.share.bean.WXUserBean;
import com.selledex.share.platform.InitPlatformManager;
import com.selledex.share.platform.PlatformUtils;
import com.selledex.utils.MD5Utils;
import com.selledex.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class LoginPlatformUtil implements UserInfoManager.OnUserInfoFinishListener, PlatformUtils.OnLoginListener{
    /**
     * Used for the loading indicator and for UserInfoManager; the indicator is shown only when
     * this is an AccountActivity.
     */
    private Context context;
    /**
     * Optional, and null means no notification. It must be set before the user info loads to
     * receive the callback.
     */
    private IActivityFinishListener finishListener;

    public LoginPlatformUtil(Context mContext) {
        this.context = mContext;
    }

    public void loginWithPlatformInActivity(int platform) {
        // With any other context this does nothing; codes other than 0, 1 and 2 are also ignored.
        if (context instanceof AccountActivity) {
            switch (platform) {
                case 0:
                    PlatformUtils.getInstance().login((AccountActivity) context, "QZone", this);
                    break;
                case 1:
                    PlatformUtils.getInstance().login((AccountActivity) context, "Wechat", this);
                    break;
                case 2:
                    PlatformUtils.getInstance().login((AccountActivity) context, "SinaWeibo", this);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The context passed here is used only for the platform call; the loading indicator and
     * UserInfoManager still use the constructor's context.
     */
    public void loginWithPlatform(int platform,Context context) {
        switch (platform) {
            case 0:
                PlatformUtils.getInstance().login(context, "QZone", this);
                break;
            case 1:
                PlatformUtils.getInstance().login(context, "Wechat", this);
                break;
            case 2:
                PlatformUtils.getInstance().login(context, "SinaWeibo", this);
                break;
            default:
                break;
        }
    }

    private void loginToServer(String unionType, String nickname, String avatar,
                               String timestamp, String secret, String signature, String unionInfo) {
        showLoading();
        try {
            // Existing cookies are cleared first; if clearing fails, the error is printed and the
            // request is still sent.
            RestClient.getInstance().clearCookies();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The argument order differs from this method's parameters: secret comes third and
        // signature last.
        ApiService.getApi().loginWithThirdParty(
                unionType, nickname, secret, avatar, timestamp, unionInfo, signature).enqueue(new BusinessCallback<LoginResultBean>(0) {
            @Override
            public void onSuccess(int code, LoginResultBean resultBean, GMResponse rb) {
                // The login result is cached before the user info is fetched, and that fetch
                // reports back to onUserInfoLoaded. The Flutter event is posted only when both the
                // cookie and the user id are non-empty.
                saveLoginInfo(resultBean, unionType);
                RestClient.getInstance().getCookies2();
                UserInfoManager mManager = new UserInfoManager(context);
                mManager.setFinishListener(LoginPlatformUtil.this);
                mManager.fetchUserInfo();
                String cookie = (String) CookieUtils.buildCookieHeader().get("cookie");
                String uid = resultBean.user_id;
                if (!TextUtils.isEmpty(cookie) && !TextUtils.isEmpty(uid)) {
                    // 把cookie传给流flutter
                    NotifyFlutterLoginBean flutterBean = new NotifyFlutterLoginBean(uid, cookie);
                    EventBus.getDefault().post(flutterBean);
                }
            }

            @Override
            public void onError(int type, int responseCode, String responseString) {
                ToastUtils.show(responseString);
            }

            @Override
            public void onComplete(int responseCode, Call call) {
                super.onComplete(responseCode, call);
                // The loading indicator is hidden here, not in onSuccess or onError.
                hideLoading();
            }
        });
    }

    /**
     * Skips the platform and server login: it reads the cookies and requests user info with the
     * token, reporting back to this object's callbacks.
     */
    public void loginWithToken(String token) {
        RestClient.getInstance().getCookies2();
        UserInfoManager mManager = new UserInfoManager(context);
        mManager.setFinishListener(this);
        mManager.requestUserInfo(token);
    }


    /**
     * 保存登录相关信息.
     */
    private void saveLoginInfo(LoginResultBean bean, String type) {
        // platform_name receives the union type string, "5" or "4" in this class.
        CacheManager.getCache(Constants.CACHE_NAME)
                .put("user_uid", bean.user_id)
                .put("islogon", true)
                .put("username", bean.nick_name)
                .put("potrait", bean.profile_pic)
                .put("city", bean.city)
                .put("gender", bean.gender)
                .put("platform_name", type);
        // 上传registrationId
        PushManager.getInstance(context).uploadRegistrationId();
    }

    private String buildSignature(String input) {
        // For a 32-character digest this keeps characters 0 to 2, 4 to 7 and the last three,
        // giving a 10-character signature.
        String md5Str = MD5Utils.md5(input);
        String signature = md5Str.substring(0, 3) +
                md5Str.substring(4, 8) + md5Str.substring(md5Str.length() - 3);
        return signature;
    }

    public void setFinishListener(IActivityFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    private void showLoading() {
        if (context instanceof AccountActivity) {
            ((AccountActivity) context).showLD();
        }
    }

    private void hideLoading() {
        if (context instanceof AccountActivity) {
            ((AccountActivity) context).dismissLD();
        }
    }

    @Override
    public void onLoginSuccess(WXUserBean wxUserBean, WBUserBean loginResult, QQUserBean qqUserBean) {
        // Only WeChat and QQ results reach the server; if both beans are null, no request is made.
        if (wxUserBean != null) {
            // Whole seconds since the epoch, cast to int. The signature input is secret, then
            // unionInfo, then this value, and the same value is sent as a string.
            int timeStamp = (int) (System.currentTimeMillis() / 1000);
            String secret = GMAESUtil.encrypt(wxUserBean.unionid);
            String unionInfo = GMAESUtil.encrypt(JSON.toJSONString(wxUserBean));
            String signature = buildSignature(secret + unionInfo + timeStamp);
            // Replaces the last path segment of the avatar URL with 0, e.g. .../abc/132 becomes
            // .../abc/0; an empty URL or one already ending in /0 is left as is.
            if (!TextUtils.isEmpty(wxUserBean.headimgurl) && !wxUserBean.headimgurl.endsWith("/0")) {
                int index = wxUserBean.headimgurl.lastIndexOf("/");
                wxUserBean.headimgurl = wxUserBean.headimgurl.substring(0, index) + "/0";
            }
            // WeChat sends union type "5"; the QQ branch sends "4".
            loginToServer("5", wxUserBean.nickname, wxUserBean.headimgurl,
                    "" + timeStamp, secret, signature, unionInfo);
        } else if (qqUserBean != null) {
            int timeStamp = (int) (System.currentTimeMillis() / 1000);
            // The QQ secret is the open id from the shared Tencent instance, or an empty string
            // when that instance is null, and it is encrypted the same way as WeChat's.
            String secret = InitPlatformManager.tencent != null ? InitPlatformManager.tencent.getOpenId() : "";
            secret = GMAESUtil.encrypt(secret);
            String unionInfo = GMAESUtil.encrypt(JSON.toJSONString(qqUserBean));
            String signature = buildSignature(secret + unionInfo + timeStamp);
            String avatar = "";
            // figureurl_qq_2 is used as the avatar, falling back to figureurl_qq_1 when it is
            // empty.
            if (TextUtils.isEmpty(qqUserBean.figureurl_qq_2)) {
                avatar = qqUserBean.figureurl_qq_1;
            } else {
                avatar = qqUserBean.figureurl_qq_2;
            }
            loginToServer("4", qqUserBean.nickname, avatar,
                    "" + timeStamp, secret, signature, unionInfo);
        }
    }

    @Override
    public void onLoginCancel() {
        ToastUtils.show(R.string.authorization_failure);
    }

    @Override
    public void onUserInfoLoaded(UserInfoBean resultBean) {
        // A null result returns early, so the finish listener fires only for loaded user info.
        if (resultBean == null) {
            return;
        }
        if (finishListener != null) {
            finishListener.onActivityFinish();
        }
    }

    @Override
    public void onFailed() {
    }
}
