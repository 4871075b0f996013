/*
 * Base fragment built on GMFragment. It keeps the host activity from onAttach and copies referrer
 * fields from the arguments, with empty-string defaults. startActivity is checked the same way as
 * in BaseActivity, except that both face_skin and face_scan hosts take the camera path and there
 * are no success or failure hooks. onStart and onDestroy register and unregister the fragment with
 * AutoUiRecoveryHelper.
 */
package com.selledex.alpha.base;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.selledex.alpha.R;
import com.selledex.alpha.base.manager.AutoUiRecoveryHelper;
import com.selledex.alpha.constant.Constants;
import com.selledex.alpha.face.view.SkinTextureActivity;
import com.selledex.base.GMFragment;
import com.selledex.base.utils.PermissionUtil;
import com.selledex.cache.core.CacheManager;
import com.selledex.utils.DeviceUtils;
import com.selledex.utils.ToastUtils;

import java.util.List;

public abstract class BaseFragment extends GMFragment {
    public Activity mActivity;
    private AutoUiRecoveryHelper autoUiRecoveryHelper;
    @Override public void onAttach(Context context) {
        super.onAttach(context);
        // The context is cast to Activity, and startActivity later queries the package manager
        // through mActivity.
        mActivity = (Activity) context;
    }

    /**
     * Missing or empty argument values become empty strings; with no arguments bundle, all three
     * fields keep what they already held.
     */
    @Override public void updateArguments() {
        Bundle bundle= getArguments();
        if(bundle!=null){
            REFERRER=bundle.getString("referrer_page_name");
            REFERRER_ID=bundle.getString("referrer_business_id");
            REFERRER_TAB_NAME=bundle.getString("note_tab_name");
            if (TextUtils.isEmpty(REFERRER)){
                REFERRER="";
            }
            if (TextUtils.isEmpty(REFERRER_ID)){
                REFERRER_ID="";
            }
            if (TextUtils.isEmpty(REFERRER_TAB_NAME)){
                REFERRER_TAB_NAME="";
            }
        }
    }

    @Override
    public void startActivity(Intent intent) {
        //没有找到可跳转的activity时toast提示
        List list = mActivity.getPackageManager().queryIntentActivities(intent, 0);
        // No activity resolves: the update_notice toast is shown and nothing is launched.
        if (list.size() <= 0) {
            ToastUtils.show(getString(R.string.update_notice));
            return;
        }
        if (intent.getData() == null || TextUtils.isEmpty(intent.getData().getHost()) || (
                !intent.getData().getHost().contains("face_skin")
                && !intent.getData().getHost().contains("face_scan"))) {
            super.startActivity(intent);
        } else {
            // 先判断是否已经测过
            boolean hasSkinTexture = CacheManager.getCache(Constants.CACHE_NAME)
                    .getBoolean("has_skin_texture", false);
            if (hasSkinTexture) {
                //已测过
                super.startActivity(new Intent(getContext(), SkinTextureActivity.class));
            } else {
                PermissionUtil permissionUtil = new PermissionUtil();
                permissionUtil.setPermissionGranted(() -> {
                    DeviceUtils.checkDevice(mActivity);
                    try {
                        // super skips this override, which would otherwise request the camera
                        // permission again for the same face link.
                        super.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
                permissionUtil.requestPermission(((Activity) mContext), false, Manifest.permission.CAMERA);
            }
        }
    }

    @Override public void onStart() {
        super.onStart();
        if (autoUiRecoveryHelper == null) {
            // Uses getActivity(), so this expects the fragment to be attached when onStart runs.
            autoUiRecoveryHelper = AutoUiRecoveryHelper.getInstance(getActivity().getApplication());
        }
        autoUiRecoveryHelper.register(this);
    }

    @Override public void onDestroy() {
        super.onDestroy();
        if (autoUiRecoveryHelper != null) {
            autoUiRecoveryHelper.unregister(this);
        }
    }
}
