package com.selledex.alpha.base.manager;

import android.content.Context;
import android.text.TextUtils;

import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.constant.Constants;
import com.selledex.alpha.personal.bean.UserInfoBean;
import com.selledex.cache.core.CacheManager;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;

/**
 * Loads the logged-in user's profile after a login and keeps it in the user cache, then tells the
 * listener whether it arrived.
 */
public class UserInfoManager {

    private Context context;
    /**
     * Only one listener; the last one set receives the result.
     */
    private OnUserInfoFinishListener finishListener;

    public UserInfoManager(Context context) {
        this.context = context;
    }

    public void setFinishListener(OnUserInfoFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    /**
     * Loads the profile of the user id the login stored in the user cache.
     */
    public void fetchUserInfo() {
        // With no stored id, the request is sent with an empty id.
        requestUserInfo(CacheManager.getCache(Constants.CACHE_NAME).getString("user_uid", ""));
    }

    /**
     * Loads the profile of the given user id. The listener is read when the answer arrives, so it
     * may be set after this call.
     */
    public void requestUserInfo(String userId) {
        ApiService.getApi().getUserProfile(userId).enqueue(new BusinessCallback<UserInfoBean>(0) {
            @Override
            public void onSuccess(int requestCode, UserInfoBean data, GMResponse<UserInfoBean> gmResponse) {
                // An answer without data counts as a failure and leaves the cache untouched.
                if (data == null) {
                    notifyFailed();
                    return;
                }
                // The cache is written before the listener runs, so the listener already reads the
                // new values.
                saveUserInfo(data);
                if (finishListener != null) {
                    finishListener.onUserInfoLoaded(data);
                }
            }

            @Override
            public void onError(int requestCode, int errorCode, String reason) {
                notifyFailed();
            }
        });
    }

    private void notifyFailed() {
        if (finishListener != null) {
            finishListener.onFailed();
        }
    }

    /**
     * Writes the profile under the keys the rest of the app reads from the user cache.
     */
    private void saveUserInfo(UserInfoBean info) {
        // user_id is preferred; id is used when user_id is null or empty.
        String userId = TextUtils.isEmpty(info.user_id) ? info.id : info.user_id;
        // All keys are written in one commit, which also marks the user as logged on. A missing
        // country or question URL is stored as an empty string.
        CacheManager.getCache(Constants.CACHE_NAME)
                .putString("user_uid", userId)
                .putBoolean("islogon", true)
                .putString("username", info.nick_name)
                .putString("potrait", info.profile_pic)
                .putString("gender", info.gender)
                .putString("country_id", info.country_id)
                .putString("country_name", info.country_info == null ? "" : info.country_info.name)
                .putString("question_url", info.question_url == null ? "" : info.question_url)
                .putBoolean("detail_setted", info.detail_setted)
                .putBoolean("has_skin_texture", info.has_skin_texture)
                .commit();
    }

    public interface OnUserInfoFinishListener {
        void onUserInfoLoaded(UserInfoBean userInfo);

        void onFailed();
    }
}
