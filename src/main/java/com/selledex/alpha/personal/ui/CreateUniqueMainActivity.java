package com.selledex.alpha.personal.ui;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.selledex.alpha.MainActivity;
import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.base.manager.UserManager;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.constant.Constants;
import com.selledex.alpha.glide.AlphaGlide;
import com.selledex.alpha.personal.bean.UserInfoBean;
import com.selledex.cache.core.CacheManager;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;

/**
 * Last page of the new-user flow (user info, tags, face scan, questionnaire): shows the profile the
 * user has just made and enters the home feed on its recommend tab, closing the flow's pages.
 */
public class CreateUniqueMainActivity extends BaseActivity {
    private static final String PAGE_NAME = "create_unique";
    private ImageView ivHead;
    private TextView tvName;

    @Override
    public int loadLayoutId() {
        return R.layout.activity_create_unique_main;
    }

    @Override
    public void initialize() {
        ivHead = findViewById(R.id.create_unique_iv_head);
        tvName = findViewById(R.id.create_unique_tv_name);
        findViewById(R.id.create_unique_btn_enter).setOnClickListener(v -> enterHome());
        // The cached name and portrait show at once, and the server profile replaces them. On
        // error or null data the cached ones stay.
        showProfile(CacheManager.getCache(Constants.CACHE_NAME).getString("username", ""),
                CacheManager.getCache(Constants.CACHE_NAME).getString("potrait", ""));
        ApiService.getApi().getUserProfile(UserManager.getInstance().getUid())
                .enqueue(new BusinessCallback<UserInfoBean>(0) {
                    @Override
                    public void onSuccess(int requestCode, UserInfoBean data, GMResponse<UserInfoBean> gmResponse) {
                        if (data != null) {
                            showProfile(data.nick_name, data.profile_pic);
                        }
                    }

                    @Override
                    public void onError(int requestCode, int errorCode, String reason) {
                    }
                });
    }

    private void showProfile(String name, String portrait) {
        tvName.setText(name);
        AlphaGlide.config(mContext)
                .setPageName(PAGE_NAME)
                .setUrl(portrait)
                .setPlaceholderRes(R.drawable.icon_default_head)
                .setErrorRes(R.drawable.icon_default_head)
                .setView(ivHead)
                .build();
    }

    private void enterHome() {
        // The new user has finished the flow, so no questionnaire is pending any more.
        CacheManager.getCache(Constants.CACHE_NAME).put("question_url", "").apply();
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("home_recommend", "recommend");
        // Clearing the task closes every page of the new-user flow, so back from home cannot
        // return to it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back also enters home instead of returning into the flow.
        enterHome();
    }
}
