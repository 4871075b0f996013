/*
 * Collects a nickname, an age and an avatar. The name and avatar are prefilled from the cache.
 * Tapping the avatar opens an in-app album through a hybrid URI with request code 277. The picked
 * file is shown right away and uploaded by UploadImageView. Confirm sends the city, nickname,
 * uploaded image name, user id and a bucketed age to the server. On success it caches the returned
 * nickname and the detail_setted flag, then opens MainActivity. Incoming intents skip to
 * MainActivity when detail_setted is true, and the back key is swallowed.
 */
package com.selledex.alpha.personal.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.selledex.alpha.MainActivity;
import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.base.GlideApp;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.common.view.CircleImageView;
import com.selledex.alpha.common.view.UploadImageView;
import com.selledex.alpha.constant.Constants;
import com.selledex.alpha.personal.bean.UserInfoBean;
import com.selledex.alpha.utils.HybridUtils;
import com.selledex.alpha.utils.SomeEditTextListener;
import com.selledex.cache.core.CacheManager;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.statistics.StatisticsSDK;
import com.selledex.utils.DeviceUtils;
import com.selledex.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * 完善个人信息页
 */

public class PersonalInputUserInfoActivity extends BaseActivity {
    @Bind(R.id.user_info_et_age)
    public EditText etAge;
    @Bind(R.id.user_info_et_name)
    public EditText etName;
    @Bind(R.id.user_info_tv_confirm)
    public TextView tvConfirm;
    @Bind(R.id.user_info_civ_portrait)
    public UploadImageView uploadImageView;
    private CircleImageView avatarView;
    private String portraitUrl;
    private String ageText;
    private String nickName;
    private int age;
    private String userUid;
    private String username;

    @Override
    public int loadLayoutId() {
        return R.layout.activity_input_user_info;
    }

    @Override
    public void initialize() {
        PAGE_NAME = "upload_avatar";
        // avatarView is the image inside the upload view, so the Glide loads below draw into that
        // widget.
        avatarView = (CircleImageView) uploadImageView.getImageView();

        // ADJUST_PAN keeps the fields visible when the keyboard opens, and ALWAYS_HIDDEN keeps the
        // keyboard closed on entry.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        SomeEditTextListener someEditTextListener = new SomeEditTextListener();
        someEditTextListener.bindViews(tvConfirm, etName, etAge);
        someEditTextListener.setBackgroundRes(R.drawable.bg_personal_account_normal, R.drawable.bg_personal_account_unclick);
        // The confirm button is not in the @OnClick id list, so it is routed to onClick here by
        // method reference.
        tvConfirm.setOnClickListener(this::onClick);
        userUid = CacheManager.getCache(Constants.CACHE_NAME).getString("user_uid", null);
        username = CacheManager.getCache(Constants.CACHE_NAME).getString("username", null);
        portraitUrl = CacheManager.getCache(Constants.CACHE_NAME).getString("potrait", null);
        finishActivity(PersonalQAActivity.class);

        // An empty or absent cached name leaves the field untouched.
        if (!TextUtils.isEmpty(username)){
            etName.setText(username);
        }
        if (!TextUtils.isEmpty(portraitUrl)) {
            GlideApp.with(this)
                    .load(portraitUrl)
                    .error(R.drawable.icon_user_info_default_portait)
                    .placeholder(R.drawable.icon_user_info_default_portait)
                    .fallback(R.drawable.default_head_icon)
                    .circleCrop()
                    .into(avatarView);
        }
    }

    @Override
    public void intentWithActionView(Uri uri) {
        super.intentWithActionView(uri);
        // A missing detail_setted key reads as true, so redirecting to MainActivity is the default
        // unless the flag was explicitly stored as false.
        if (CacheManager.getCache(Constants.CACHE_NAME).getBoolean("detail_setted", true)) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    @Override
    public void intentWithNormal(Intent intent) {
        super.intentWithNormal(intent);
        if (CacheManager.getCache(Constants.CACHE_NAME).getBoolean("detail_setted", true)) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    @OnClick({R.id.ViewTopicCreate_iv_content, R.id.user_info_tv_change_portrait})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ViewTopicCreate_iv_content:
            case R.id.user_info_tv_change_portrait://修改头像
                DeviceUtils.hideSoftInput(this);
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("selectOnly", "true");
                hashMap.put("max_pic_num", "1");
                try {
                    // If no activity handles the album URI, startActivity throws and the exception
                    // is only printed, so the tap has no visible effect.
                    startActivityForResult(new Intent(Intent.ACTION_VIEW, HybridUtils.buildUri("selledex", "open_album", hashMap)), 277);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.user_info_tv_confirm:
                Map<String, Object> stringMap = new HashMap<>();
                stringMap.put("page_name", PAGE_NAME);
                StatisticsSDK.onEvent("upload_avatar_click_done", stringMap);
                nickName = etName.getText().toString().trim();
                ageText = etAge.getText().toString().trim();
                // With no age entered, confirm returns silently and nothing is sent; the nickname
                // may still be empty at this point.
                if (TextUtils.isEmpty(ageText)) {
                    return;
                }
                age = Integer.parseInt(ageText);
                submitUserInfo();
                break;

        }
    }

    private void submitUserInfo() {    //用户信息--用户名,头像,年龄,城市,id
        // The loading indicator shown here is dismissed in onComplete, whether the call succeeds
        // or fails.
        showLD();
        String cityId = CacheManager.getCache(Constants.CACHE_NAME).getString("current_city_id", null);
        String ageP;
        // The age bucket is computed here: 12 becomes "16-", 70 becomes "60+", and 30 sends the
        // trimmed text itself, so an entry of "030" is sent as "030".
        if (age < 16) {
            ageP = "16-";
        } else if (age > 60) {
            ageP = "60+";
        } else {
            ageP = ageText;
        }
        ApiService.getApi().settleUserInfo(
                cityId,
                nickName,
                uploadImageView.getImageName(),
                userUid,
                ageP)
                .enqueue(new BusinessCallback(0) {
                    @Override
                    public void onSuccess(int i, Object o, GMResponse gmResponse) {
                        // The cached username is the nickname returned by the server, not the
                        // typed text; this local variable shadows the field of the same name.
                        UserInfoBean userInfoBean = (UserInfoBean) o;
                        String nickName = userInfoBean.nick_name;
                        CacheManager.getCache(Constants.CACHE_NAME).putString("username", nickName).apply();
                        CacheManager.getCache(Constants.CACHE_NAME).putBoolean("detail_setted", true).apply();
                        startActivity(new Intent(PersonalInputUserInfoActivity.this, MainActivity.class));
                        finish();
                    }

                    @Override
                    public void onError(int i, int i1, String s) {
                        ToastUtils.show(s);
                    }

                    // onComplete runs after success and after error alike; the main screen
                    // opens only after a successful update.
                    @Override
                    public void onComplete(int i, Call call) {
                        super.onComplete(i, call);
                        dismissLD();
                    }
                });

    }

    /**
     * 复写返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back press, so the default finish never runs; every other
        // key goes to the base handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //点击返回键,什么都不做.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;//用户没选择 直接退出 不改变对应名称值 不上传图片
        }
        switch (requestCode) {
            case 277:
                if (data == null) {
                    ToastUtils.show(R.string.choose_picture_err);
                    return;
                }
                // The album returns its picks as a string list under pic_path.
                List<String> paths = data.getStringArrayListExtra("pic_path");
                if (paths == null || paths.size() == 0) {
                    ToastUtils.show(R.string.choose_picture_err);
                    return;
                }
                if (paths == null || paths.size() == 0) {
                    return;
                }
                // The album was asked for one picture, but every returned path is handled. Each
                // pass replaces the preview and starts a new upload, so the last path wins.
                for (int i = 0; i < paths.size(); i++) {
                    String path = paths.get(i);
                    Glide.with(this).load(path).into(avatarView);
                    // The file path and the cached upload token are set on the upload view before
                    // toUploadImageFile is called.
                    uploadImageView.setFilePath(path);
                    String token = CacheManager.getCache(Constants.CACHE_NAME).getString("upload_token", null);
                    uploadImageView.setUploadToken(token);
                    uploadImageView.toUploadImageFile();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
