/*
 * Collects a group name, an optional intro and an optional avatar image, then creates the group on
 * the server and opens its detail page. initialize wires the views and at once requests an upload
 * token, kept in token for later use. Tapping next checks the name and shows the loading dialog.
 * It then either uploads the chosen image first through the Qiniu UploadManager or calls
 * createGroup directly; the upload callback stores the returned key in headKey before calling
 * createGroup. The avatar path arrives through onActivityResult when the album picker, started
 * with request code 996, returns.
 */
package com.selledex.alpha.home.creatgroup;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selledex.albumlibrary.album.TimeAlbumActivity;
import com.selledex.albumlibrary.album.bean.MaterialBean;
import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.constant.Constants;
import com.selledex.alpha.glide.AlphaGlide;
import com.selledex.alpha.group.ui.GroupDetailActivity;
import com.selledex.alpha.home.creatgroup.bean.CreatGroupBean;
import com.selledex.alpha.home.postbbs.UploadMD5Key;
import com.selledex.alpha.home.postbbs.bean.TypeToken;
import com.selledex.cache.core.CacheManager;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.statistics.StatisticsSDK;
import com.selledex.utils.ToastUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;

public class CreateGroupActivity extends BaseActivity implements View.OnClickListener {

    private EditText nameInput;

    private TextView counter;

    private EditText content;

    private ImageView back;

    private TextView mNextButton;

    private ImageView mHeadImage;

    private String userUid;

    /**
     * Selection returned by the album picker; only its first entry is used as the avatar.
     */
    List<MaterialBean> selectedMaterials;

    /**
     * Upload token filled by requestUploadToken; it stays empty until that request succeeds with
     * non-null data.
     */
    private String token = "";

    /**
     * Local path of the picked avatar; while null or empty, tapping next calls createGroup without
     * uploading.
     */
    private String headImagePath;

    private String groupName = "";

    /**
     * The intro and the avatar key are sent as null rather than as empty strings; see createGroup.
     */
    private String groupIntro = null;

    /**
     * Storage key of the uploaded avatar, set only when the upload succeeds.
     */
    private String headKey = null;

    @Override
    public int loadLayoutId() {
        return R.layout.activity_creat_group;
    }

    @Override
    public void initialize() {
        // Page name used for statistics and passed to the image loader in onActivityResult.
        PAGE_NAME = "group_create_step_three";

        userUid = CacheManager.getCache(Constants.CACHE_NAME).getString("user_uid", "");

        nameInput = (EditText) findViewById(R.id.et_name);
        mNextButton = (TextView) findViewById(R.id.tv_next);
        counter = (TextView) findViewById(R.id.tvDescTip);
        content = (EditText) findViewById(R.id.et_desc);
        back = (ImageView) findViewById(R.id.imgBack);
        mHeadImage = (ImageView) findViewById(R.id.imgAddHead);

        // The name is capped at 12 characters and the intro at 90; the 90 must match the counter
        // text written below.
        nameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(90)});

        mHeadImage.setOnClickListener(this);
        mNextButton.setOnClickListener(this);
        back.setOnClickListener(this);

        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the intro length against its limit, e.g. 35 typed characters display as
                // 35/90.
                counter.setText(s.toString().length() + "/90");
            }
        });

        // Fetched up front because uploadHeadImage reads token as it stands at the moment the user
        // taps next.
        requestUploadToken();

    }


    /**
     * 创建群组
     */
    public void createGroup() {

        // Empty strings become null so the API call gets null instead of ""; an intro of only
        // spaces is sent as typed.
        if ("".equals(groupIntro)) {
            groupIntro = null;
        }
        if ("".equals(headKey)) {
            headKey = null;
        }
        // BusinessCallback delivers the parsed body as data, which is cast here to CreatGroupBean
        // to read the new id.
        ApiService.getApi().createGroup(groupName, groupIntro, headKey).enqueue(new BusinessCallback(0) {
            @Override
            public void onSuccess(int requestCode, Object data, GMResponse ret) {
                String group_id = ((CreatGroupBean) data).group_id;
                Intent groupDetailIntent = new Intent(mContext, GroupDetailActivity.class);
                // Without an id the detail page still opens, just with no pictorial_id extra.
                if (group_id != null) {
                    groupDetailIntent.putExtra("pictorial_id", group_id);
                }
                mContext.startActivity(groupDetailIntent);

                ToastUtils.show("创建小组成功");

                StatisticsSDK.onEvent("group_create_step_three_click_done", new HashMap<String, Object>());

                // The name event fires on every success because a name is required to get this
                // far; the intro event fires only when an intro was entered.
                StatisticsSDK.onEvent("group_create_step_three_click_write_group_name", new HashMap<String, Object>());

                if (groupIntro != null && groupIntro.length() > 0 ) {
                    StatisticsSDK.onEvent("group_create_step_three_click_write_group_intro", new HashMap<String, Object>());
                }

                // Closes the form so that going back from the detail page does not return to it.
                finish();
            }

            @Override
            public void onError(int requestCode, int errorType, String error) {
            }

            // Dismisses the loading dialog shown in onClick once the create request finishes.
            @Override
            public void onComplete(int rc, Call call) {
                super.onComplete(rc, call);
                dismissLD();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 996 is the request code used when onClick opens the album picker.
        if (requestCode == 996) {

            // A picker closed without a result returns no data, so nothing changes and no event is
            // logged.
            if (data == null) {
                return;
            }

            StatisticsSDK.onEvent("group_create_step_three_click_add_picture", new HashMap<String, Object>());
            selectedMaterials = data.getParcelableArrayListExtra("timealbum");
            // Only the first item is kept; the picker was asked for at most one.
            if (selectedMaterials != null && selectedMaterials.size() > 0) {
                headImagePath = selectedMaterials.get(0).getPath();
                // Shows the local image as a circular preview and falls back to the default head
                // icon while loading or on error.
                AlphaGlide.config(this).setPageName(PAGE_NAME).setUrl(headImagePath)
                        .setPlaceholderRes(R.drawable.icon_default_head).setErrorRes(R.drawable.icon_default_head)
                        .setFallbackRes(R.drawable.icon_default_head)
                        .setShapeMode(AlphaGlide.SHAPE_CIRCLE).setView(mHeadImage).build();
            }
        }
    }

    /**
     * Uploads the local avatar under a fresh key from UploadMD5Key, using the token fetched when
     * the screen opened; the final null argument passes no extra upload options.
     */
    public void uploadHeadImage() {
        UploadManager uploadManager = new UploadManager();
        String key = UploadMD5Key.generateKey();
        // Upload finishes on a callback; the group is created only when the result check passes.
        // On any other outcome createGroup is not called, so the loading dialog is dismissed here
        // and a message is shown.
        uploadManager.put(headImagePath, key, token, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        if (info.isOK()) {
                            headKey = key;
                            createGroup();
                        } else {
                            dismissLD();
                            ToastUtils.show("头像上传失败，请重试");
                        }
                    }
                },
                null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_next:
                // Both fields are read fresh on each tap, replacing any values kept from an
                // earlier attempt.
                groupName = nameInput.getText().toString();
                groupIntro = content.getText().toString();
                // An empty name stops here before the loading dialog appears; a name made only of
                // spaces passes this check.
                if ("".equals(groupName) || groupName == null) {
                    ToastUtils.show("请输入小组名称");
                    return;
                } else {
                    // Shown before either path; it is dismissed in createGroup's onComplete or in
                    // the upload failure branch.
                    showLD();
                    if (headImagePath != null && !"".equals(headImagePath)) {
                        uploadHeadImage();
                    } else {
                        createGroup();
                    }
                }
                break;
            case R.id.imgAddHead:
                // Opens the album picker limited to one image and no videos, with no prompt dialog
                // and a toast text about the one-image limit.
                Bundle bundle = new Bundle();
                // 无弹窗提示
                bundle.putString("is_show_dialog", "no");
                Intent intent = new Intent(this
                        , TimeAlbumActivity.class);
                bundle.putInt("max_number", 1);
                bundle.putInt("video_number", 0);
                bundle.putString("toast_text_key", "只能选择一张图片做头像");
                intent.putExtras(bundle);
                // The result comes back in onActivityResult under the same code 996.
                startActivityForResult(intent, 996);
                break;

            case R.id.imgBack:
                StatisticsSDK.onEvent("group_create_step_three_click_back", new HashMap<String, Object>());
                finish();
                break;
            default:
                break;
        }
    }


    public void requestUploadToken() {

        // Argument 1 is passed to the token endpoint as it is; if data is null, token keeps its
        // previous value.
        ApiService.getApi().getUploadToken(1).enqueue(new BusinessCallback(0) {
            @Override
            public void onSuccess(int requestCode, Object data, GMResponse ret) {

                if (data != null)
                    token = ((TypeToken) data).token;
            }

            @Override
            public void onError(int requestCode, int errorType, String error) {
            }

            @Override
            public void onComplete(int rc, Call call) {

                super.onComplete(rc, call);
            }
        });
    }

}
