/*
 * Lets a new user set a nickname and an avatar, sends both to the profile API, and then opens the
 * next onboarding screen. Tapping the avatar first fetches an upload token and then opens the
 * album for one image. The picked file is previewed and uploaded with the Qiniu UploadManager
 * under a generated key, and that key becomes avatarUrl. When the cached gray config enables KYC,
 * the upload also runs a face-skin analysis, and its result decides which screen follows the
 * submit. The fields uploadToken, avatarUrl, faceSkinReady and isSubmitting carry state between
 * these asynchronous callbacks, so the steps run in that order: token, album, upload, analysis,
 * submit.
 */
package com.selledex.alpha.personal.ui;

import android.animation.Animator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.selledex.albumlibrary.album.TimeAlbumActivity;
import com.selledex.albumlibrary.album.bean.MaterialBean;
import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.common.bean.GrayBean;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.common.view.CircleImageView;
import com.selledex.alpha.constant.Constants;
import com.selledex.alpha.face.bean.FaceSkinBean;
import com.selledex.alpha.face.view.FaceSkinAnalysisActivity;
import com.selledex.alpha.glide.AlphaGlide;
import com.selledex.alpha.home.postbbs.UploadMD5Key;
import com.selledex.alpha.home.postbbs.bean.TypeToken;
import com.selledex.alpha.personal.bean.PortraitBean;
import com.selledex.alpha.personal.bean.UserInfoBean;
import com.selledex.alpha.utils.KeyboardStatusDetector;
import com.selledex.alpha.utils.MediaUtils;
import com.selledex.cache.core.CacheManager;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.statistics.StatisticsSDK;
import com.selledex.utils.DeviceUtils;
import com.selledex.utils.ToastUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UploadManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * 用户信息页
 */
public class FillInUserInfoActivity extends BaseActivity implements View.OnClickListener , KeyboardStatusDetector.KeyboardVisibilityListener {

    @Bind(R.id.user_info_root_view)
    public ConstraintLayout mRootView;
    @Bind(R.id.user_info_take_photo_iv)
    public CircleImageView mUserHeader;       // 头像
    @Bind(R.id.user_info_camera_icon)
    public ImageView mCameraIcon;             // 相机框
    @Bind(R.id.user_info_clear_nickname)
    public ImageView mClearNickname;          // 清除文字
    @Bind(R.id.user_info_nickname_et)
    public EditText mNicknameEt;              // 昵称EditText
    @Bind(R.id.titlebar_back_iv)
    public ImageView titlebarBackIv;
    @Bind(R.id.titlebar_end_tv)
    public TextView mNextStep;
    @Bind(R.id.lottie_view)
    LottieAnimationView lottieView;

    @Bind(R.id.view_layer)
    View mViewLayer;
    @Bind(R.id.tv_upload)
    TextView mTvUpload;

    private String uploadToken;

    private String userUid;
    /**
     * Starts as the cached portrait value. It is cleared to null when an upload begins and set to
     * the returned key only when the upload succeeds, so a submit made during an upload sends a
     * null image key.
     */
    private String avatarUrl; // 保存接口返回的文件名
    /**
     * Path of the album image picked in onActivityResult; submitUserInfo reads the image's width
     * and height from it.
     */
    private String localImagePath; // 保存新增的文件地址

    private FaceSkinBean faceSkinBean; // 面相数据
    /**
     * Derived from kycLevel in loadCachedInfo; all three stay false when no gray config bean is
     * parsed.
     */
    private boolean kycEnabled, questionnaireEnabled, kycVariantTwo;

    /**
     * True from a next-step tap until that update request completes, so repeated taps do not send
     * duplicate updates.
     */
    private boolean isSubmitting = false;
    /**
     * Set only by a successful face-skin response and cleared before each new upload.
     */
    private boolean faceSkinReady;

    @Override
    public void initialize() {
        // PAGE_NAME is set before loadCachedInfo because it is passed to AlphaGlide there and is
        // later used by the tracking events.
        PAGE_NAME = "upload_avatar";
        loadCachedInfo();
        bindListeners();
    }

    @Override
    public void intentWithActionView(Uri intent_uri) {
        super.intentWithActionView(intent_uri);
    }

    private void loadCachedInfo() {
        // The cached gray config's kyc value picks the flags below: 0 disables KYC and the
        // questionnaire, 1 enables both, and 2 enables KYC only and also sets kycVariantTwo.
        GrayBean grayBean = JSON.parseObject(CacheManager.getCache(Constants.CACHE_NAME).getString("gray", ""), GrayBean.class);// 注册灰度
        if (grayBean != null) {
            kycLevel = grayBean.kyc;

            switch (kycLevel){
                case 0:
                    kycEnabled = questionnaireEnabled = false;
                    break;
                case 1:
                    kycEnabled = questionnaireEnabled = true;
                    break;
                case 2:
                    kycEnabled = true;
                    questionnaireEnabled = false;
                    break;
                // Any other level, such as 3, leaves both flags unchanged, and kycVariantTwo
                // becomes false.
                default:
                    break;
            }

            kycVariantTwo =kycLevel==2;
        }
        userUid = CacheManager.getCache(Constants.CACHE_NAME).getString("user_uid", "");
        String userName = CacheManager.getCache(Constants.CACHE_NAME).getString("username", "");
        if (!TextUtils.isEmpty(userName)) {
            mNicknameEt.setText(userName);
            mNicknameEt.setSelection(mNicknameEt.getText().length());
        }
        avatarUrl = CacheManager.getCache(Constants.CACHE_NAME).getString("potrait", "");
        // Shows the cached portrait and falls back to the take-photo drawable while it loads or
        // when loading fails.
        AlphaGlide.config(this).setPageName(PAGE_NAME)
                .setUrl(CacheManager.getCache(Constants.CACHE_NAME).getString("potrait", ""))
                .setPlaceholderRes(R.drawable.ic_take_photo)
                .setErrorRes(R.drawable.ic_take_photo)
                .setView(mUserHeader).build();

        // The clear icon starts hidden even when the nickname is prefilled; it appears once the
        // text changes or the keyboard opens with text present.
        mClearNickname.setVisibility(View.GONE);
        mNextStep.setText(R.string.login_authentication_next);
    }

    private void bindListeners() {
        // 虚拟键盘容器
        new KeyboardStatusDetector().attachToView(mRootView, this).setListener(this);
        mUserHeader.setOnClickListener(this);
        mClearNickname.setOnClickListener(this);
        mNicknameEt.addTextChangedListener(new NicknameChangeListener());
        titlebarBackIv.setOnClickListener(this);
        mNextStep.setOnClickListener(this);
    }


    @Override
    public int loadLayoutId() {
        return R.layout.activity_fill_in_user_info;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The album opens only after a token arrives, because the upload needs that token; a
            // failed token request leaves the screen unchanged.
            case R.id.user_info_take_photo_iv:
                trackButtonClick("photograph");
                requestUploadToken();
                break;
            case R.id.user_info_clear_nickname:
                mNicknameEt.setText("");
                mClearNickname.setVisibility(View.GONE);
                break;
            // The guard stops a second tap from sending another update while one is in flight;
            // onComplete of that request clears it.
            case R.id.titlebar_end_tv:
                trackButtonClick("next");
                if (isSubmitting) {
                    break;
                }
                isSubmitting = true;
                submitUserInfo(avatarUrl);
                break;

            case R.id.titlebar_back_iv:
                finish();
                break;
        }
    }

    /**
     * 请求Token
     */
    public void requestUploadToken() {

        Call<GMResponse<TypeToken>> upload_token_call = ApiService.getApi().getUploadToken(1);
        upload_token_call.enqueue(new BusinessCallback<TypeToken>(0) {
            @Override
            public void onSuccess(int errno, TypeToken t, GMResponse resp) {
                // Stores the token for uploadHeadImage and only then opens the album.
                uploadToken = t.token;
                openAlbum();
            }

            @Override
            public void onError(int errno, int errCode, String errmsg) {

            }


            @Override
            public void onComplete(int code, Call cal) {
                super.onComplete(code, cal);
                dismissLD();
            }
        });
    }

    /**
     * 打开相册
     */
    private void openAlbum() {
        DeviceUtils.hideSoftInput(this);

        Bundle b = new Bundle();
        b.putString("is_show_dialog", "no");

        Intent intent = new Intent(this,TimeAlbumActivity.class);
        // Limits TimeAlbumActivity to a single image and no videos; request code 996 is matched
        // again in onActivityResult.
        b.putInt("max_number", 1);
        b.putInt("video_number", 0);
        b.putString("toast_text_key",getString(R.string.only_one_image_for_header));
        intent.putExtras(b);
        startActivityForResult(intent, 996);
    }



    /**
     * 提交用户设置信息
     */
    private void submitUserInfo(String imgKey) {
        String nickName = mNicknameEt.getText().toString();
        PortraitBean avatar = new PortraitBean();
        // imgKey is avatarUrl, which can be the cached portrait, a fresh upload key, or null while
        // an upload is running.
        avatar.url = imgKey;

        // The width and height come from the locally picked file, not from the server.
        MediaUtils.MediaInfo mediaInfo = MediaUtils.getImageInfo(localImagePath);
        avatar.width = mediaInfo.width;
        avatar.height = mediaInfo.height;

        // The portrait is sent twice: once as imgKey and once inside this JSON, which holds url,
        // width and height.
        String avatarStr = JSON.toJSONString(avatar);

        Call<GMResponse<UserInfoBean>> call = ApiService.getApi().updateUserProfile(userUid, imgKey, nickName, avatarStr, "1", "0");
        mCurrentViewCalls.add(call);

        call.enqueue(new BusinessCallback<UserInfoBean>(0) {
            @Override
            public void onSuccess(int errno, UserInfoBean t, GMResponse resp) {

                // The server's profile values are cached before the isFinishing check, so they are
                // saved even if the page has already closed.
                CacheManager.getCache(Constants.CACHE_NAME).put("username", t.nick_name).apply();
                CacheManager.getCache(Constants.CACHE_NAME).put("gender", t.gender).apply();
                CacheManager.getCache(Constants.CACHE_NAME).put("birthday", t.birth).apply();
                CacheManager.getCache(Constants.CACHE_NAME).put("potrait", t.profile_pic).apply();

                if (isFinishing()) return;

                // With KYC and a face-skin result, the next screen is FaceSkinAnalysisActivity.
                // With KYC but no result, it is the questionnaire when that is enabled and
                // CreateUniqueMainActivity when it is not. Without KYC, it is SelectTagActivity.
                if (kycEnabled) {
                    if (faceSkinReady) {
                        // The face data is cached as JSON and is also passed as an extra, together
                        // with the KYC level.
                        CacheManager.getCache(Constants.CACHE_NAME).put("face_skin_bean", JSON.toJSONString(faceSkinBean)).apply();
                        Intent intent = new Intent(FillInUserInfoActivity.this, FaceSkinAnalysisActivity.class);
                        intent.putExtra("face_point_bean", faceSkinBean);
                        intent.putExtra("kyc_gray", kycLevel);
                        intent.putExtra("from_page", PAGE_NAME);
                        startActivity(intent);

                        finish();
                    } else {
                        if (questionnaireEnabled){
                            Intent intent = new Intent(FillInUserInfoActivity.this,NewBandQuestionActivity.class);
                            intent.putExtra("from_page", PAGE_NAME);
                            intent.putExtra("template_id",CacheManager.getCache(Constants.CACHE_NAME).getString("kyc_questionnaire_id", ""));
                            // This branch does not call finish, so this page stays beneath the
                            // questionnaire.
                            startActivity(intent);

                        }else {
                            startActivity(new Intent(FillInUserInfoActivity.this,CreateUniqueMainActivity.class));
                            finish();
                        }
                    }

                } else {
                    Intent intent = new Intent(FillInUserInfoActivity.this, SelectTagActivity.class);
                    startActivity(intent);
                    finish();
                }
// 清缓存
                CacheManager.getCache(Constants.CACHE_NAME).put("question_url", "").apply();
            }

            @Override
            public void onError(int errno, int errCode, String errmsg) {
                // Shows the server message only when one is present; isSubmitting is reset in
                // onComplete, not here.
                if (!TextUtils.isEmpty(errmsg)) {
                    ToastUtils.show(errmsg);
                }
            }

            @Override
            public void onComplete(int code, Call cal) {
                super.onComplete(code, cal);
                // Reset on both success and failure, so the next tap can submit again.
                isSubmitting = false;
                dismissLD();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK returns early, which also skips the super call below.
        if (resultCode != RESULT_OK){
            return;
        }

        if (requestCode == 996) {
            if (data == null){
                ToastUtils.show(R.string.choose_picture_err);
                return;
            }
            // The album returns its picks under "timealbum"; only the first item is used, matching
            // the one-image limit set in openAlbum.
            List<MaterialBean> mediaList = data.getParcelableArrayListExtra("timealbum");
            if (mediaList == null||mediaList.size()<1) {
                ToastUtils.show(R.string.choose_picture_err);
                return;
            }
            // 选取本地图片
            localImagePath = mediaList.get(0).getPath();
            Glide.with(FillInUserInfoActivity.this).load(localImagePath).into(mUserHeader);
            uploadHeadImage(localImagePath);

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 虚拟键盘显示和隐藏监听
     *
     * @param isVisible
     */
    @Override
    public void onKeyboardVisibilityChanged(boolean isVisible) {
        if (isVisible) {
            // Logs a nickname event every time the keyboard opens, not only the first time.
            trackButtonClick("nickname");
        }
        // The clear icon shows only while the keyboard is up and the field has text; hiding the
        // keyboard hides the icon even when text remains.
        if (isVisible && !TextUtils.isEmpty(mNicknameEt.getText())) {
            mClearNickname.setVisibility(View.VISIBLE);
        } else {
            mClearNickname.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //屏蔽返回键
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void trackButtonClick(String buttonName) {
        HashMap<String, Object> propertys = new HashMap();
        propertys.put("page_name", PAGE_NAME);
        propertys.put("button_name", buttonName);
        StatisticsSDK.onEvent("on_click_button", (Map) propertys);
    }

    private void uploadHeadImage(String localImagePath) {
        if (kycEnabled) {
            // Removing old listeners first stops the end listener added by an earlier
            // requestFaceSkin from piling up when the animation plays again.
            lottieView.removeAllUpdateListeners();
            lottieView.removeAllAnimatorListeners();
            lottieView.setVisibility(View.VISIBLE);
            lottieView.setAnimation("kyc_upload_img.json");
            // The animation stops at 70% while the page waits; requestFaceSkin later plays the
            // remaining 30%.
            lottieView.setMaxProgress(0.7f);
            lottieView.playAnimation();
            mViewLayer.setVisibility(View.VISIBLE);
            mTvUpload.setVisibility(View.VISIBLE);
            Map<String, Object> map = new HashMap<>();
            map.put("page_name", PAGE_NAME);
            map.put("popup_name", "uploading_head_photo");
            StatisticsSDK.onEvent("popup_view", map);
        } else {
            // Without KYC only the loading dialog is shown, and onUploadComplete dismisses it.
            showLD();
        }
        // Clears the data kept from any earlier image, so an earlier key or face result is not
        // submitted with the new image.
        resetUploadState();

        UploadManager uploadManager = new UploadManager();
        // UploadManager.put uploads the file under the generated key using the stored token, then
        // hands the key, the ResponseInfo and the response JSON to onUploadComplete.
        uploadManager.put(localImagePath, UploadMD5Key.generateKey(), uploadToken, (key, info, data) -> {
            onUploadComplete(key, info, data);
        }, null);
    }

    private void onUploadComplete(String key, ResponseInfo info, JSONObject data) {
        dismissLD();
        // On success the upload key becomes avatarUrl; with KYC the overlay stays up until the
        // face analysis finishes.
        if (info.isOK()) {
            avatarUrl = key;
            if (kycEnabled) {
                requestFaceSkin(key);
            } else {
                dismissLD();
            }
        } else {
            // On failure the KYC overlay is hidden and a failure toast is shown; avatarUrl stays
            // null, as resetUploadState left it.
            mViewLayer.setVisibility(View.GONE);
            mTvUpload.setVisibility(View.GONE);
            lottieView.setVisibility(View.GONE);
            ToastUtils.show(getResources().getString(R.string.update_failed));
            dismissLD();
            if (isSubmitting) {
                isSubmitting = false;
            }
        }
    }

    /**
     * 请求面相接口
     *
     * @param image_key
     */
    private void requestFaceSkin(String image_key) {
        // The analysis receives a full image address built from a fixed host prefix and the upload
        // key.
        String image_url = "http://images.example/" + image_key;
        Call<GMResponse<FaceSkinBean>> face_skin_call = ApiService.getApi().analyseSkin(image_url);
        face_skin_call.enqueue(new BusinessCallback<FaceSkinBean>(0) {
            @Override
            public void onSuccess(int errno, FaceSkinBean t, GMResponse resp) {
                // Marks the face data as ready; submitUserInfo checks this flag when it picks
                // FaceSkinAnalysisActivity.
                faceSkinReady = true;
                faceSkinBean = t;

            }

            @Override
            public void onError(int errno, int errCode, String errmsg) {
                faceSkinReady = false;
            }

            @Override
            public void onComplete(int code, Call cal) {
                super.onComplete(code, cal);
                // Whether the analysis succeeded or failed, the cap rises to 1 and playback
                // continues from 0.7 to the end, after which the listener below hides the overlay.
                lottieView.setMaxProgress(1f);
                lottieView.playAnimation();
                lottieView.setProgress(0.7f);
                lottieView.addAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        lottieView.setVisibility(View.GONE);
                        lottieView.cancelAnimation();
                        mViewLayer.setVisibility(View.GONE);
                        mTvUpload.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        if (lottieView != null && lottieView.isAnimating()) {
            lottieView.cancelAnimation();
            lottieView.setVisibility(View.GONE);

        }
    }

    /**
     * Called before each upload to clear the face result and the image key left by the previous
     * pick.
     */
    private void resetUploadState() {
        faceSkinBean = null;
        faceSkinReady = false;
        avatarUrl = null;
    }

    /**
     * Defaults to 2 and is replaced by the gray config's kyc value in loadCachedInfo; it is sent
     * as kyc_gray to FaceSkinAnalysisActivity.
     */
    int kycLevel = 2;

    /**
     * Keeps the clear icon in step with the text while the user types, whatever the keyboard
     * state: empty text hides the icon and any text shows it.
     */
    class NicknameChangeListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence s, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s.toString())) {
                mClearNickname.setVisibility(View.GONE);
            } else {
                mClearNickname.setVisibility(View.VISIBLE);
            }
        }
    }
}
