/*
 * Settings screen for the signed-in user: it loads the profile for the cached uid and lets the
 * user edit the nickname, pick a country and pick one avatar image. It also opens logout, privacy,
 * feedback and, when a debug flag is set, a debug-info page. Each edit updates shared fields that
 * refreshSaveButton compares with the loaded values to decide whether Save is enabled. Save either
 * uploads the chosen image with the Qiniu UploadManager, using a token fetched at start, and then
 * posts the profile, or posts the profile directly. A successful post writes the result to the
 * cache and closes the screen. Avatar picks arrive either as an EventBus FlutterAlbumResult or
 * through onActivityResult.
 */
package com.selledex.alpha.personal.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.selledex.albumlibrary.album.bean.MaterialBean;
import com.selledex.alpha.MainActivity;
import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.base.manager.UserManager;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.constant.Constants;
import com.selledex.alpha.flutter.PageRouter;
import com.selledex.alpha.flutter.base.FlutterMap;
import com.selledex.alpha.flutter.bean.FlutterAlbumResult;
import com.selledex.alpha.flutter.helper.FlutterAlbumPremission;
import com.selledex.alpha.glide.AlphaGlide;
import com.selledex.alpha.home.postbbs.UploadMD5Key;
import com.selledex.alpha.home.postbbs.bean.TypeToken;
import com.selledex.alpha.personal.bean.UserInfoBean;
import com.selledex.base.PageDataUtil;
import com.selledex.cache.core.CacheManager;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.share.platform.PlatformUtils;
import com.selledex.uikit.view.LoadingStatusView;
import com.selledex.uikit.view.WMDialog;
import com.selledex.utils.ToastUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    /**
     * SettingActivity$$ViewBinder assigns these fields by direct access, so they stay
     * package-visible and are only non-null after binding.
     */
    @Bind(R.id.tvExit)
    TextView tvExit;
    @Bind(R.id.imgBack)
    ImageView imgBack;
    @Bind(R.id.tvChoise)
    TextView tvChoise;
    @Bind(R.id.et_name)
    EditText et_name;
    @Bind(R.id.tvSave)
    TextView tvSave;
    @Bind(R.id.imgHead)
    ImageView imgHead;
    @Bind(R.id.tvTitle)
    TextView tvTitle;
    @Bind(R.id.lsv)
    LoadingStatusView lsv;
    @Bind(R.id.personal_setting_ll_country)
    LinearLayout llCountry;
    @Bind(R.id.personal_debug_info)
    LinearLayout personalDebugInfo;
    @Bind(R.id.personal_privacy)
    LinearLayout personalPrivacy;
    /**
     * Filled from a request-code 996 result; only the first entry's path is used.
     */
    private List<MaterialBean> albumList;

    /**
     * Holds the latest text of the name field and is written only by afterTextChanged; comparing
     * it with username tells whether the name was edited.
     */
    private String nickname = "";
    /**
     * Taken from the cache, then from the loaded profile, and on Save replaced with the field text
     * that is sent to the server.
     */
    private String username;
    private String userUid;
    /**
     * Set only from a country-choice result; it stays null until a choice arrives and is sent as
     * it is by saveUserInfo.
     */
    private String cityId;
    /**
     * Once the profile loads, countryName and cityName are equal, and only a new choice changes
     * cityName, so any difference means the country was changed. Example: loaded "A", picked "B"
     * gives "B" against "A" and enables Save.
     */
    private String countryName = "";
    private String cityName = "";
    private UserInfoBean userInfo;
    /**
     * Mirrors the Save button state set by refreshSaveButton; onClick checks this flag before
     * starting a save.
     */
    private boolean canSave = false;
    /**
     * Starts as the cached avatar value. Before a save it is replaced by the upload key, or by an
     * empty string when no image was picked.
     */
    private String portrait = "";
    /**
     * Set true after a single image is picked through either album path, which lets
     * refreshSaveButton enable Save even when the name and country are unchanged.
     */
    private boolean hasNewImage = false;
    /**
     * Filled asynchronously by fetchUploadToken; it stays empty if that request fails or has not
     * finished when uploadAvatar runs.
     */
    private String uploadToken = "";

    /**
     * 图片的存储路径
     */
    private String imagePath;

    @Override
    public int loadLayoutId() {
        return R.layout.activity_setting;
    }

    /**
     * Reads the cached uid, name, country and avatar before wiring the clicks, so these fields
     * hold cached values until loadUserInfo's response replaces them. The "potrait" key must match
     * the key that saveUserInfo writes.
     */
    @Override
    public void initialize() {
        userUid = CacheManager.getCache(Constants.CACHE_NAME)
                .getString("user_uid", "");
        username = CacheManager.getCache(Constants.CACHE_NAME)
                .getString("username", "");
        countryName = CacheManager.getCache(Constants.CACHE_NAME)
                .getString("country_name", "");
        portrait = CacheManager.getCache(Constants.CACHE_NAME)
                .getString("potrait", "");

        imgHead.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        tvExit.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        llCountry.setOnClickListener(this);
        tvTitle.setOnClickListener(this);
        et_name.setOnClickListener(this);
        personalPrivacy.setOnClickListener(this);
        findViewById(R.id.personal_setting_ll_opinion).setOnClickListener(this);//意见反馈

        // The debug-info row is shown and made clickable only when the release-debug flag is true
        // and the debug person info is non-empty; otherwise it is hidden and gets no listener.
        boolean appDebug = CacheManager.getCache(Constants.CACHE_NAME).getBoolean("app_release_debug", false);
        String appDebugPerson = CacheManager.getCache(Constants.CACHE_NAME).getString("app_release_debug_person_info", "");
        if (appDebug && !TextUtils.isEmpty(appDebugPerson)) {
            personalDebugInfo.setVisibility(View.VISIBLE);
            personalDebugInfo.setOnClickListener(this);
        } else {
            personalDebugInfo.setVisibility(View.GONE);
        }

        // Both requests are asynchronous, so the profile and the upload token can arrive in either
        // order, possibly after the user has started editing. The EventBus registration that
        // follows is what lets onAlbumEvent receive album picks.
        loadUserInfo();
        fetchUploadToken();
        //注册
        EventBus.getDefault().register(this);
    }

    /**
     * Unregisters from EventBus so that album events no longer reach a destroyed activity; this
     * must stay paired with the registration in initialize.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //解除注册
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it updates imgHead. A result is accepted only when it has
     * exactly one path, matching the maxCount of 1 sent to the album page. A null result, null
     * paths, or zero or several paths clear hasNewImage and leave imagePath unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlbumEvent(FlutterAlbumResult flutter) {
        if (flutter != null && flutter.getPaths() != null && flutter.getPaths()
                .size() == 1) {
            hasNewImage = true;
            imagePath = flutter.getPaths()
                    .get(0);
            AlphaGlide.config(mContext)
                    .setPageName(PAGE_NAME)
                    .setUrl(imagePath)
                    .setShapeMode(AlphaGlide.SHAPE_CIRCLE)
                    .setPlaceholderRes(R.drawable.icon_default_head)
                    .setErrorRes(R.drawable.icon_default_head)
                    .setFallbackRes(R.drawable.icon_default_head)
                    .setView(imgHead)
                    .build();
        } else {
            hasNewImage = false;
        }
    }

    /**
     * Callers must set username and portrait before calling. On success the returned nick name,
     * country id and avatar are cached under the keys that initialize reads, while country_name is
     * written from the local countryName field. finish runs on any success, even with a null body.
     * An error only shows a non-empty message and keeps the screen open, and onComplete dismisses
     * the loading dialog shown by the Save click.
     */
    public void saveUserInfo() {
        ApiService.getApi()
                .settleUserInfo(cityId, username, portrait, userUid, null)
                .enqueue(new BusinessCallback(0) {
                    @Override
                    public void onSuccess(int code, Object data, GMResponse response) {
                        UserInfoBean bean = (UserInfoBean) data;
                        if (bean != null) {
                            CacheManager.getCache(Constants.CACHE_NAME)
                                    .put("username", bean.nick_name)
                                    .apply();
                            CacheManager.getCache(Constants.CACHE_NAME)
                                    .put("country_id", bean.country_id)
                                    .apply();
                            CacheManager.getCache(Constants.CACHE_NAME)
                                    .put("country_name", countryName)
                                    .apply();
                            CacheManager.getCache(Constants.CACHE_NAME)
                                    .put("potrait", bean.profile_pic)
                                    .apply();
                        }
                        finish();
                    }

                    @Override
                    public void onError(int code, int errorCode, String message) {
                        if (!TextUtils.isEmpty(message)) {
                            ToastUtils.show(message);
                        }
                    }

                    @Override
                    public void onComplete(int code, Call call) {
                        super.onComplete(code, call);
                        dismissLD();
                    }
                });
    }

    /**
     * Dispatches on view id. The country row starts ChoiceLanguageActivity with request code 1,
     * but onActivityResult recognises the country result by result code 1, not by that request
     * code.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvExit:
                showLogoutDialog();
                break;
            case R.id.imgBack:
                finish();
                break;
            case R.id.personal_setting_ll_country:
                Intent countryChoise = new Intent(SettingActivity.this, ChoiceLanguageActivity.class);
                startActivityForResult(countryChoise, 1);
                break;
            case R.id.et_name:
                et_name.setCursorVisible(true);
                break;
            case R.id.imgHead:
                // Once album permission is granted, routes to the Flutter album page with maxCount
                // "1" and needCamera "0"; the pick comes back through onAlbumEvent.
                FlutterAlbumPremission.Companion.checkAlbumPermission(this,new FlutterAlbumPremission.FlutterAlbumListener(){
                    @Override
                    public void onGranted() {
                        String provider="com.selledex.alpha";
                        Intent intent = new Intent();
                        intent.putExtra("flutter_page_name", "album");
                        ArrayList<FlutterMap> map=new ArrayList<>();
                        map.add(new FlutterMap("noVideoHint","头像暂时不支持视频哦～"));
                        map.add(new FlutterMap("provider",provider));
                        map.add(new FlutterMap("needCamera","0"));
                        map.add(new FlutterMap("maxCount","1"));
                        intent.putParcelableArrayListExtra("key_params",map);
                        PageRouter.routeUrlWithIntent(SettingActivity.this, "gmlike://flutterPage", intent);
                    }
                });
                break;
            case R.id.tvSave:
                // Save proceeds only when canSave is true, and the name is read from the field at
                // click time. With no picked image, portrait is cleared and the profile is posted
                // at once; otherwise uploadAvatar posts it after a successful upload. Every path
                // ends in dismissLD, so showLD has to come first.
                if (canSave) {
                    showLD();
                    username = et_name.getText()
                            .toString();
                    if (imagePath == null || "".equals(imagePath)) {
                        portrait = "";
                        saveUserInfo();
                    } else {
                        uploadAvatar();
                    }
                }
                break;
            case R.id.personal_debug_info:
                startActivity(new Intent(this, DebugPersonInfoActivity.class));
                break;
            case R.id.personal_privacy://个人隐私
                startActivity(new Intent(this, PersonalPrivacyActivity.class));
                break;
            case R.id.personal_setting_ll_opinion:
                startActivity(new Intent(this, OpinionActivity.class));
                break;
        }
    }

    /**
     * 权限
     */
    private final int AlbumPremissionsResultCode = 15060;

    /**
     * Handles only request code 15060. Each denied permission shows a toast and prevents opening
     * the album, while an empty grant array leaves pass true. Example: {GRANTED, DENIED} gives one
     * toast and no album, and {GRANTED} opens it. The intent must match the one built in the
     * imgHead click handler.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == AlbumPremissionsResultCode) {
            boolean pass = true;
            if (grantResults != null && grantResults.length > 0) {
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        pass = false;
                        ToastUtils.show("请给予权限");
                    }
                }
            }
            if (pass) {
                String provider="com.selledex.alpha";
                Intent intent = new Intent();
                intent.putExtra("flutter_page_name", "album");
                ArrayList<FlutterMap> map=new ArrayList<>();
                map.add(new FlutterMap("noVideoHint","头像暂时不支持视频哦～"));
                map.add(new FlutterMap("provider",provider));
                map.add(new FlutterMap("needCamera","0"));
                map.add(new FlutterMap("maxCount","1"));
                intent.putParcelableArrayListExtra("key_params",map);
                PageRouter.routeUrlWithIntent(SettingActivity.this, "gmlike://flutterPage", intent);
            }
        }
    }

    /**
     * 退出提示框
     */
    public void showLogoutDialog() {
        WMDialog dialog = new WMDialog(this, R.string.hint, R.string.is_sure_to_logoff_750);
        dialog.setItemStrings(new int[]{R.string.confirm, R.string.cancel});
        // Item indexes follow the setItemStrings order: 0 is confirm and 1 is cancel.
        dialog.setOnItemClickListener(which -> onLogoutDialogResult(dialog, which));
        dialog.show();
    }

    /**
     * 退出对话框 点击处理：取消则关闭，否则退出登录
     */
    private void onLogoutDialogResult(WMDialog dialog, int which) {
        // Only index 1 dismisses the dialog; any other index logs out without dismissing it here.
        if (1 == which) {
            dialog.dismiss();
        } else {
            logout();
        }
    }

    /**
     * Two independent checks run on every result: request code 996 carries an album list under
     * "timealbum", and result code 1 carries cityId and cityName. An empty cityName falls back to
     * the choose-country prompt. refreshSaveButton runs afterwards for any result, including ones
     * that match neither check.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 996) {
            if (data == null) {
                return;
            }
            albumList = data.getParcelableArrayListExtra("timealbum");
            // Only the first entry is used; an empty or missing list clears hasNewImage without
            // touching imagePath.
            if (albumList != null && albumList.size() > 0) {
                hasNewImage = true;
                imagePath = albumList.get(0)
                        .getPath();
                AlphaGlide.config(mContext)
                        .setPageName(PAGE_NAME)
                        .setUrl(imagePath)
                        .setShapeMode(AlphaGlide.SHAPE_CIRCLE)
                        .setPlaceholderRes(R.drawable.icon_default_head)
                        .setErrorRes(R.drawable.icon_default_head)
                        .setFallbackRes(R.drawable.icon_default_head)
                        .setView(imgHead)
                        .build();
            } else {
                hasNewImage = false;
            }
        }
        if (resultCode == 1) {
            cityId = data.getStringExtra("cityId");
            cityName = data.getStringExtra("cityName");
            if (TextUtils.isEmpty(cityName)) {
                tvChoise.setText(R.string.choose_country);
                tvChoise.setTextColor(getResources().getColor(R.color.c_323232));
            } else {
                tvChoise.setText(cityName);
                tvChoise.setTextColor(getResources().getColor(R.color.c_323232));
            }
        }
        refreshSaveButton();
    }

    /**
     * 上传用户头像
     */
    public void uploadAvatar() {
        UploadManager uploadManager = new UploadManager();
        //key对应bucket下文件
        String key = UploadMD5Key.generateKey();
        // The token from fetchUploadToken authorises the upload and the generated key names the
        // stored file. On success the key passed back to complete becomes portrait, so
        // saveUserInfo sends it.
        uploadManager.put(imagePath, key, uploadToken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                // On failure nothing is saved, the loading dialog shown by tvSave is dismissed
                // and the upload error is shown.
                if (info.isOK()) {
                    portrait = key;
                    saveUserInfo();
                } else {
                    dismissLD();
                    if (!TextUtils.isEmpty(info.error)) {
                        ToastUtils.show(info.error);
                    }
                }
            }
        }, null);
    }

    /**
     * 退出登录
     */
    public void logout() {
        // Fires the server logout for the cached uid and ignores its outcome. performLogout starts
        // immediately, so the local sign-out neither waits for nor depends on the server reply.
        showLD();
        ApiService.getApi()
                .logout(CacheManager.getCache(Constants.CACHE_NAME)
                        .getString("user_uid", null))
                .enqueue(new BusinessCallback(0) {
                    @Override
                    public void onSuccess(int code, Object data, GMResponse response) {
                    }

                    @Override
                    public void onError(int code, int errorCode, String message) {
                    }
                });
        performLogout();
    }


    /**
     * On success it clears userInfo, signs out of the share platforms, relaunches MainActivity
     * with the relaunch extra and calls finishDelayed. On failure it only hides the dialog and
     * shows a message, leaving the user on this screen.
     */
    private void performLogout() {
        showLD();
        UserManager.getInstance()
                .logOut(SettingActivity.this, new UserManager.OnLogOutCompleteListener() {
                    @Override
                    public void onSuccess() {
                        dismissLD();
                        userInfo = null;
                        ToastUtils.show(R.string.logout_success);
                        //分享平台登出
                        PlatformUtils.getInstance()
                                .logout(SettingActivity.this);
                        Intent intent = new Intent(SettingActivity.this, MainActivity.class).putExtra("relaunch", true);
                        mContext.startActivity(intent);
                        finishDelayed();
                    }

                    @Override
                    public void onFailure() {
                        dismissLD();
                        ToastUtils.show(R.string.logout_fail);
                    }
                });
    }

    /**
     * Requests an upload token with argument 1 and stores it for uploadAvatar; a failure is silent
     * and leaves uploadToken unchanged.
     */
    public void fetchUploadToken() {
        ApiService.getApi()
                .getUploadToken(1)
                .enqueue(new BusinessCallback(0) {
                    @Override
                    public void onSuccess(int code, Object data, GMResponse response) {
                        if (data != null) {
                            uploadToken = ((TypeToken) data).token;
                        }
                    }

                    @Override
                    public void onError(int code, int errorCode, String message) {
                    }

                    @Override
                    public void onComplete(int code, Call call) {
                        super.onComplete(code, call);
                    }
                });
    }

    /**
     * 加载用户信息，用于刷新页面
     */
    private void loadUserInfo() {
        // Re-reads the uid from the cache. With no uid, no request is made and lsv keeps its
        // layout visibility, because only onComplete hides it.
        userUid = CacheManager.getCache(Constants.CACHE_NAME)
                .getString("user_uid", "");
        if (TextUtils.isEmpty(userUid)) {
            return;
        }
        ApiService.getApi()
                .getUserProfile(userUid)
                .enqueue(new BusinessCallback(0) {
                    @Override
                    public void onSuccess(int code, Object data, GMResponse response) {
                        bindUserInfo(code, (UserInfoBean) data, response);
                    }

                    @Override
                    public void onError(int code, int errorCode, String message) {
                        ToastUtils.show(message);
                    }

                    // Hides the loading status view once the request completes.
                    @Override
                    public void onComplete(int code, Call call) {
                        super.onComplete(code, call);
                        lsv.setVisibility(View.GONE);
                    }

                    // The text is set before this activity is added as a TextWatcher, so filling
                    // the field here does not count as an edit. countryName and cityName get the
                    // same value, so refreshSaveButton treats the country as unchanged until a new
                    // choice arrives.
                    public void bindUserInfo(int code, UserInfoBean bean, GMResponse response) {
                        userInfo = bean;
                        et_name.setText(bean.nick_name);
                        et_name.addTextChangedListener(SettingActivity.this);
                        username = bean.nick_name;
                        if (userInfo.country_info != null && !TextUtils.isEmpty(userInfo.country_info.name)) {
                            countryName = userInfo.country_info.name;
                            cityName = countryName;
                            tvChoise.setText(userInfo.country_info.name);
                            tvChoise.setTextColor(getResources().getColor(R.color.c_323232));
                        } else {
                            countryName = "";
                            cityName = countryName;
                            tvChoise.setText(R.string.choose_country);
                            tvChoise.setTextColor(getResources().getColor(R.color.c_323232));
                        }
                        AlphaGlide.config(mContext)
                                .setPageName(PageDataUtil.buildPageData(imgHead).pageName)
                                .setUrl(bean.profile_pic)
                                .setPlaceholderRes(R.drawable.icon_default_head)
                                .setErrorRes(R.drawable.icon_default_head)
                                .setFallbackRes(R.drawable.icon_default_head)
                                .setShapeMode(AlphaGlide.SHAPE_CIRCLE)
                                .setView(imgHead)
                                .build();
                    }
                });
    }

    /**
     * Save is disabled and greyed out only when the country, the name and the avatar are all
     * unchanged; any single difference enables it. Example: loaded "Ann", typed "Anna", same
     * country, no image: nickname differs from username, so canSave becomes true; typing back to
     * "Ann" disables it again.
     */
    public void refreshSaveButton() {
        if (cityName.equals(countryName) && nickname.equals(username) && !hasNewImage) {
            tvSave.setClickable(false);
            tvSave.setTextColor(getResources().getColor(R.color.c_c4c4c4));
            canSave = false;
        } else {
            tvSave.setClickable(true);
            canSave = true;
            tvSave.setTextColor(getResources().getColor(R.color.black));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Records each edit as nickname and re-evaluates Save. The activity becomes a watcher only
        // in bindUserInfo, so edits made before the profile loads are not tracked.
        if (!editable.equals(username)) {
            nickname = editable.toString();
            refreshSaveButton();
        }
    }
}
