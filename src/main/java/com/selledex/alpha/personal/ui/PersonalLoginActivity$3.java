package com.selledex.alpha.personal.ui;

import android.content.Intent;

import com.selledex.alpha.MainActivity;
import com.selledex.alpha.R;
import com.selledex.alpha.base.manager.UserManager;
import com.selledex.share.platform.PlatformUtils;
import com.selledex.utils.ToastUtils;

/**
 * Handles the result of a logout. The activity field must be set before either callback runs, or
 * they will throw a NullPointerException.
 */
class PersonalLoginActivity$3 implements UserManager.OnLogOutCompleteListener {
    PersonalLoginActivity activity;

    @Override
    public void onSuccess() {
        this.activity.dismissLD();
        ToastUtils.show(R.string.logout_success);
        PlatformUtils.getInstance().logout(this.activity);
        // The "relaunch" extra goes to MainActivity. This screen is then closed with a delay
        // instead of right away.
        this.activity.mContext.startActivity(new Intent(this.activity, MainActivity.class).putExtra("relaunch", true));
        this.activity.finishDelayed();
    }

    @Override
    public void onFailure() {
        this.activity.dismissLD();
        ToastUtils.show(R.string.logout_fail);
    }
}
