/*
 * Keeps one shared instance, created by init with the Application, that holds an in-memory string
 * map of user data and runs logout. logOut works on a background thread. It clears the named
 * cache, the REST client's cookies and the WebView cookies, then deletes the app's external files
 * directory, the face directory and a scanprocess directory. It reports the outcome to the
 * listener on the main thread. getUid reads from the same cache that logOut clears.
 */
package com.selledex.alpha.base.manager;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.selledex.alpha.constant.Constants;
import com.selledex.alpha.face.FaceConstants;
import com.selledex.alpha.utils.FileUtils;
import com.selledex.cache.core.CacheManager;
import com.selledex.networking.core.RestClient;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UserManager {
    /**
     * Null until init runs, so getInstance called before init returns null.
     */
    private static UserManager instance;
    private Map<String, String> userMap = new HashMap<>();
    private Application application;

    private UserManager(Application application) {
        this.application = application;
    }

    public static UserManager getInstance() {
        return instance;
    }

    /**
     * The first check skips locking once the instance exists. The check inside the lock stops two
     * racing threads from both creating it. Later calls, even with another Application, change
     * nothing.
     */
    public static void init(Application application) {
        if (instance != null) {
            return;
        }

        synchronized (UserManager.class) {
            if (instance != null) {
                return;
            }
            instance = new UserManager(application);
        }
    }

    public Map<String, String> getUserMap() {
        return userMap;
    }

    /**
     * A null argument is ignored, so the map field never becomes null. Otherwise the caller's map
     * object itself is stored.
     */
    public void setUserMap(Map<String, String> userMap) {
        if (userMap == null) {
            return;
        }

        this.userMap = userMap;
    }

    public interface OnLogOutCompleteListener {
        void onSuccess();

        void onFailure();
    }

    @SuppressLint("StaticFieldLeak")
    public void logOut(@NonNull final Context context, @NonNull final OnLogOutCompleteListener listener) {
        // doInBackground runs off the main thread and onPostExecute on it, so the listener is
        // always called on the UI thread.
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                try {
                    // All steps share one try. The first exception skips every later step,
                    // including file deletion, and yields code 1.
                    CacheManager.getCache(Constants.CACHE_NAME).clear();
                    RestClient.getInstance().clearCookies();
                    // createInstance must come before CookieSyncManager.getInstance().sync()
                    // below, which fails if no instance has been created.
                    CookieSyncManager.createInstance(context);
                    CookieManager cm = CookieManager.getInstance();
                    cm.setAcceptCookie(true);
                    cm.removeAllCookie();
                    CookieSyncManager.getInstance().sync();
                    // 登出时清空缓存文件
                    clearFiles();
                    return 0;
                } catch (Exception e) {
                    e.printStackTrace();
                    return 1;
                }
            }

            @Override
            protected void onPostExecute(Integer errorCode) {
                // Code 0 is returned only when every step above completed.
                if (errorCode == 0) {
                    listener.onSuccess();
                } else {
                    listener.onFailure();
                }
            }
        }.execute();
    }

    /**
     * Each location is handed to FileUtils.deleteFile; the last is a scanprocess folder at the
     * external storage root.
     */
    private void clearFiles() {
        FileUtils.deleteFile(application.getExternalFilesDir(null));
        FileUtils.deleteFile(new File(FaceConstants.FACE_PATH));
        FileUtils.deleteFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/scanprocess"));
    }


    /**
     * 获取用户ID
     */
    public String getUid() {
         // Returns an empty string when no uid is stored under user_uid.
         return CacheManager.getCache(Constants.CACHE_NAME).getString("user_uid", "");
    }
}
