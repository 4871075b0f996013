// Stand-in for the ShanYan one-key login SDK's OneKeyLoginManager. One-key login needs a carrier SIM
// and the carrier's gateway, which this machine does not have: opening the auth page always reports
// that it is not available (code 1023), so no auth page is ever shown, and the number prefetch
// reports the same.
package com.chuanglan.shanyan_sdk;

import android.os.Handler;
import android.os.Looper;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

public class OneKeyLoginManager {
    private static final int CODE_NOT_AVAILABLE = 1023;
    private static final OneKeyLoginManager instance = new OneKeyLoginManager();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ShanYanUIConfig authThemeConfig;

    public static OneKeyLoginManager getInstance() {
        return instance;
    }

    /** Prefetching the carrier's number needs a SIM and the carrier gateway: always not available. */
    public void getPhoneInfo(final GetPhoneInfoListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.getPhoneInfoStatus(CODE_NOT_AVAILABLE, "one-key login is not available on this device");
                }
            }
        });
    }

    public void setAuthThemeConfig(ShanYanUIConfig config) {
        authThemeConfig = config;
    }

    /**
     * isFinish and loginListener are ignored in this stub; the SDK reports the login result to
     * loginListener.
     */
    public void openLoginAuth(boolean isFinish, final OpenLoginAuthListener openListener, OneKeyLoginListener loginListener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (openListener != null) {
                    openListener.getOpenLoginAuthStatus(CODE_NOT_AVAILABLE, "one-key login is not available on this device");
                }
            }
        });
    }

    /** No auth page is ever open, so there is nothing to close. */
    public void finishAuthActivity() {
    }
}
