/*
 * Shows one group's detail page: a header, a tab pager of post lists, title-bar actions for
 * follow, invite, share and posting, and a bottom comment bar. Launch data arrives through
 * intentWithNormal or intentWithActionView into fields such as pictorialId and selectedType.
 * initialize then builds the header, registers for EventBus and calls loadGroupDetail, whose
 * callback stores groupDetail and drives the tabs, follow button, reply badge and header. Most
 * click actions return early until groupDetail and its pictorial are loaded. Post uploads run in
 * PostInPictorialService; this screen starts them, counts result events for its own group in
 * shared counters, and reloads the detail once every post is accounted for.
 */
package com.selledex.alpha.group.ui;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.selledex.alpha.MainActivity;
import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.base.BaseFragment;
import com.selledex.alpha.base.event.EventMessage;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.common.view.DialogForShareAlpha;
import com.selledex.alpha.common.view.LoadingStatusViewAlpha;
import com.selledex.alpha.constant.Constants;
import com.selledex.alpha.face.controller.EventBuilder;
import com.selledex.alpha.flutter.helper.IntentHelper;
import com.selledex.alpha.group.bean.BbsBean;
import com.selledex.alpha.group.bean.ExtraParamsBean;
import com.selledex.alpha.group.bean.GroupDetailBean;
import com.selledex.alpha.group.bean.GroupTab;
import com.selledex.alpha.group.bean.UploadScheduleBean;
import com.selledex.alpha.group.controller.GroupDetailVm;
import com.selledex.alpha.group.controller.PostInPictorialService;
import com.selledex.alpha.group.fragment.PictorialTabListFragment;
import com.selledex.alpha.group.ui.view.CreatePopPostTopic;
import com.selledex.alpha.group.ui.view.GroupDetailHeaderView;
import com.selledex.alpha.home.adapter.HomePagerAdapter;
import com.selledex.alpha.home.postbbs.PostBbsActivity;
import com.selledex.alpha.view.TouchDisableViewPager;
import com.selledex.cache.core.CacheManager;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.statistics.StatisticsSDK;
import com.selledex.utils.LogUtil;
import com.selledex.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity listens to its own TabLayout only to send a tracking event for each selected tab;
 * the other two tab callbacks do nothing.
 */
public class GroupDetailActivity extends BaseActivity implements TabLayout.BaseOnTabSelectedListener {


    @Bind(R.id.titleBarGroup_tv_send_topic)
    public TextView tvSendTopic;
    @Bind(R.id.titleBarGroup_tv_focus)
    public TextView tvFocus;
    @Bind(R.id.titleBarGroup_iv_setting)
    ImageView ivSetting;
    @Bind(R.id.titleBarGroup_iv_share)
    ImageView ivShare;
    @Bind(R.id.titleBarGroup_tv_finish)
    TextView tvEdit;
    @Bind(R.id.loading_status_view)
    public LoadingStatusViewAlpha loadingStatusView;
    @Bind(R.id.group_detail_rl_guide)
    RelativeLayout rlGuide;
    @Bind(R.id.group_detail_rl_header)
    RelativeLayout rlHeader;
    @Bind(R.id.group_detail_vp_content)
    TouchDisableViewPager mViewPager;
    @Bind(R.id.group_detail_toolbar)
    Toolbar mToolbar;
    @Bind(R.id.group_detail_tabs)
    TabLayout mTabLayout;
    @Bind(R.id.pictorialEmptyGuide)
    View pictorialEmptyGuide;
    @Bind(R.id.tv_bottom_edit_comment)
    TextView tvBottomEditComment;
    @Bind(R.id.iv_bottom_comment)
    ImageView ivBottomComment;
    @Bind(R.id.tv_group_discuss_sum)
    TextView tvGroupDiscussSum;
    @Bind(R.id.rl_bottom_comment)
    RelativeLayout rlBottomComment;
    @Bind(R.id.main_content)
    CoordinatorLayout mConstraintLayout;
    private GroupDetailHeaderView headerView;
    private CreatePopPostTopic postTopicPopup;
    private GroupDetailBean groupDetail;
    private String pictorialId;
    /**
     * The default "-1" means no tab was requested. setupTabs parses this value and selects a tab
     * only when it is above zero.
     */
    private String selectedType = "-1";
    /**
     * When true, initialize opens the comment screen straight away.
     */
    private Boolean showReply = false;
    private String topicId;
    private String replyId;
    private String openComment;
    private String callKeyboard;
    /**
     * Holds the reply count from the last loaded detail, which is passed on to the comment screen.
     */
    private int replyNum;
    /**
     * Set to "from_pic" before posting or uploading. loadGroupDetail then rebuilds the tabs when
     * the group belongs to the user.
     */
    private String fromNewGroup;
    private HomePagerAdapter pagerAdapter;
    private List<BaseFragment> fragments;
    private StringBuilder textBuilder = new StringBuilder();
    private Intent commentIntent;
    /**
     * These three counters track the current upload batch. The total comes from uploadBbsList or
     * from each progress event, the other two grow with each result event, and checkUploadComplete
     * compares their sum with the total.
     */
    private int totalUploadCount;
    private int failedUploadCount;
    private int succeededUploadCount;
    /**
     * Set once a batch completes. After that, setupTabs selects the tab of type 9 whenever no tab
     * type was requested.
     */
    private boolean uploadFinished = false;
    private String surveyRecordId = "";
    private ArrayList<String> picPaths = new ArrayList<>();
    private String recommendId;
    // 记录tab的type和position的对应关系，用于埋点
    List<GroupTab> groupTabs;
    /**
     * Read from the intent. Together with is_push, it makes back navigation go to MainActivity.
     */
    private boolean pushToGroup;
    private ArrayList<BbsBean> bbsList = new ArrayList<>();
    private GroupDetailVm viewModel;
    /**
     * Together with sourceFrom, decides whether showPostSuccessPushDialog shows a push-permission
     * dialog, and which one.
     */
    private boolean createSuccessOpenPush = false;
    private String sourceFrom;

    @OnClick({R.id.titleBarGroup_tv_send_topic, R.id.titleBarGroup_tv_focus, R.id.titleBarGroup_iv_setting,
            R.id.titleBarGroup_iv_share, R.id.titleBarGroup_tv_finish, R.id.tv_bottom_edit_comment, R.id
            .titleBarGroup_iv_leftBtn,
            R.id.group_detail_rl_guide, R.id.pictorialEmptyGuide, R.id.rl_comment_sum})
    public void onClickView(View v) {
        // All ten clickable views share this handler, which branches on the view id.
        switch (v.getId()) {
            // Sends a return-click event carrying the referrer and group id, then leaves through
            // onBackPressed, so the MainActivity redirect applies here too.
            case R.id.titleBarGroup_iv_leftBtn:
                HashMap<String, Object> params = new HashMap<>();
                params.put("referrer", REFERRER);
                params.put("page_name", PAGE_NAME);
                params.put("business_id", pictorialId);
                StatisticsSDK.onEvent("page_click_return_label", params);
                onBackPressed();
                break;
            case R.id.titleBarGroup_tv_focus:
                if (groupDetail == null || groupDetail.pictorial == null) {
                    return;
                }
                // The local is_follow flag, updated by both follow callbacks, decides whether this
                // tap follows or unfollows.
                if (groupDetail.pictorial.is_follow) {
                    unfollowGroup();
                } else {
                    followGroup();
                }
                break;
            case R.id.titleBarGroup_iv_setting:
                HashMap<String, Object> params2 = new HashMap<>();
                params2.put("business_id", pictorialId);
                // The event goes out before the guards, so it is counted even when the detail is
                // not loaded or the user is logged out.
                StatisticsSDK.onEvent("group_detail_click_invitation", params2);
                if (groupDetail == null || groupDetail.pictorial == null) {
                    return;
                } else if (isLogin()) {
                    if (groupDetail != null && groupDetail.pictorial != null) {
                        // Request code 5001 is matched in onActivityResult, which reloads the
                        // detail when the invite screen returns RESULT_OK.
                        startActivityForResult(new Intent(this, GroupInviteActivity.class)
                                .putExtra("pictorial_id", pictorialId)
                                .putExtra("is_follow", groupDetail.pictorial.is_follow), 5001);
                    }
                } else {
                    startLogin();
                }

                break;
            case R.id.titleBarGroup_iv_share:
                // The share dialog opens only when the loaded detail carries share data; otherwise
                // the tap does nothing.
                if (groupDetail != null && groupDetail.pictorial != null && groupDetail.pictorial.share_data != null) {
                    DialogForShareAlpha shareDialog = new DialogForShareAlpha.Builder(this)
                            .setShareParams(groupDetail.pictorial.share_data).build();
                    shareDialog.show();
                }
                break;
            case R.id.titleBarGroup_tv_finish:
                break;
            case R.id.group_detail_rl_guide:
                // Tapping the guide overlay only hides it.
                rlGuide.setVisibility(View.GONE);
                break;
            case R.id.titleBarGroup_tv_send_topic:
                trackButtonClick("add_content");
                showCreateTopicPopup();
                break;
            case R.id.pictorialEmptyGuide:
                new EventBuilder().setEventName("group_detail_click_more").send();
                // Both the title-bar button and the empty-state guide open the same popup, and the
                // tracked button_name tells the two apart.
                trackButtonClick("nothing_add_content");
                showCreateTopicPopup();
                break;
            case R.id.tv_bottom_edit_comment:
                // Unlike openCommentArea, this path sets group_comments_input to "true", and it
                // keeps the intent in commentIntent.
                commentIntent = new Intent(this, RankingCommentActivity.class);
                commentIntent.putExtra("group_comments_input", "true");
                commentIntent.putExtra("group_comments_sum", replyNum);
                commentIntent.putExtra("pictorial_id", pictorialId);
                commentIntent.putExtra("reply_id", replyId);
                startActivity(commentIntent);
                // 点击底部输入框
                trackCommentClick("comments");
                break;
            case R.id.rl_comment_sum:
                openCommentArea();
                break;
            default:
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // When pushToGroup is set or is_push is non-empty, back starts MainActivity on its home
        // recommend page instead of popping this screen. This activity is not finished here.
        if (pushToGroup || !TextUtils.isEmpty(is_push)) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("page", "home");
            intent.putExtra("relaunch", false);
            intent.putExtra("home_recommend", "recommend");
            startActivity(intent);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Opens the comment screen without the input extra. It is used by the reply count area and by
     * initialize when show_reply was true.
     */
    private void openCommentArea() {
        commentIntent = new Intent(this, RankingCommentActivity.class);
        commentIntent.putExtra("group_comments_sum", replyNum);
        commentIntent.putExtra("pictorial_id", pictorialId);
        commentIntent.putExtra("reply_id", replyId);
        startActivity(commentIntent);
        // 点击顶部回复数
        trackCommentClick("comment_area");
    }

    /**
     * Sends on_click_button with the current page name; buttonName says which control was tapped.
     */
    private void trackButtonClick(String buttonName) {
        Map<String, Object> params = new HashMap<>();
        params.put("page_name", PAGE_NAME);
        params.put("button_name", buttonName);
        StatisticsSDK.onEvent("on_click_button", params);
    }

    private void trackCommentClick(String motion) {
        Map<String, Object> params = new HashMap<>();
        params.put("page_name", PAGE_NAME);
        params.put("motion", motion);
        StatisticsSDK.onEvent("on_click_comment", params);
    }

    /**
     * 显示发布弹窗
     */
    private void showCreateTopicPopup() {
        // 圈子详情获取失败无法跳转
        if (groupDetail == null || groupDetail.pictorial == null)
            return;
        // A logged-out user is sent to login instead of seeing the popup.
        if (!isLogin()) {
            startLogin();
            return;
        }
        // uploading is a static flag on the service, so a new post is refused while any upload
        // runs, even one for another group.
        if (!PostInPictorialService.uploading) {
            // The popup is created once and reused on later taps.
            if (postTopicPopup == null) {
                postTopicPopup = new CreatePopPostTopic(this);
            }
            // An already visible popup is not shown again, but the tracking event below is still
            // sent.
            if (postTopicPopup.isShowing()) {
            } else {
                postTopicPopup.showAtLocation(mConstraintLayout, Gravity.BOTTOM, 0, 0);
            }
            new EventBuilder().setEventName("bottom_click_createtopic_btn").setPageName(PAGE_NAME).putParam
                    ("business_id",
                            pictorialId).send();
        } else {
            ToastUtils.show(getResources().getString(R.string.upload_last_not_end));
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request 15060, the album opens only if no result was denied, and each denied
        // permission shows its own toast. An empty result array leaves goIntent true, so the album
        // still opens.
        switch (requestCode) {
            case 15060:
                boolean goIntent = true;
                if (grantResults != null && grantResults.length > 0) {
                    for (int result : grantResults) {
                        if (result != PackageManager.PERMISSION_GRANTED) {
                            goIntent = false;
                            ToastUtils.show("请给予权限");
                        }
                    }
                }
                if (goIntent) {
                    IntentHelper.startAlbum(GroupDetailActivity.this, null, "home");
                }
                break;
            default:
                break;
        }
    }


    /**
     * @description 关注圈子
     */
    public void followGroup() {
        // Tracking goes out before the login check, so taps from logged-out users are counted too.
        Map<String, Object> params = new HashMap<>();
        params.put("business_id", pictorialId);
        StatisticsSDK.onEvent("group_detail_click_attention", params);
        if (!isLogin()) {
            startLogin();
            return;
        }
        ApiService.getApi().followUser(pictorialId, 4).enqueue(new BusinessCallback<String>(0) {
            @Override
            public void onSuccess(int code, String s, GMResponse<String> response) {
                // On success the local flag flips, so the next tap on tvFocus calls unfollowGroup.
                // The button stays visible with the followed text and color until the next detail
                // load hides it.
                if (groupDetail != null && groupDetail.pictorial != null) {
                    groupDetail.pictorial.is_follow = true;
                }
                tvFocus.setText(getText(R.string.has_focus));
                tvFocus.setTextColor(getResources().getColor(R.color.c_8E8E8E));
                showOpenPushPermissionDialogForFollow(PAGE_NAME, "strike_focus_question");
            }

            @Override
            public void onError(int code, int subCode, String msg) {
                ToastUtils.show(msg);
            }
        });
    }


    /**
     * @description 取消关注圈子
     */
    public void unfollowGroup() {
        // Unlike followGroup, no tracking event is sent here.
        if (!isLogin()) {
            startLogin();
            return;
        }
        ApiService.getApi().cancelFollow(pictorialId, 4).enqueue(new BusinessCallback<String>(0) {
            @Override
            public void onSuccess(int code, String s, GMResponse<String> response) {
                // Mirrors followGroup: it clears the flag and restores the follow text and color,
                // so the next tap follows again.
                if (groupDetail != null && groupDetail.pictorial != null) {
                    groupDetail.pictorial.is_follow = false;
                }
                tvFocus.setText(getText(R.string.focus));
                tvFocus.setTextColor(getResources().getColor(R.color.c_323232));
            }

            @Override
            public void onError(int code, int subCode, String msg) {
                ToastUtils.show(msg);
            }
        });
    }

    /**
     * @method uploadBbsList
     * @description 启动上传服务，上传待发布的帖子列表
     */
    private void uploadBbsList() {
        // An empty list starts nothing and leaves the counters as they are.
        if (bbsList.size() == 0) {
            return;
        }
        // Marks the screen so the next detail load rebuilds the tabs for the owner.
        fromNewGroup = "from_pic";
        // The counters are reset before the service starts, so this batch's result events count
        // from zero. The header shows progress for totalUploadCount posts.
        failedUploadCount = 0;
        succeededUploadCount = 0;
        totalUploadCount = bbsList.size();
        headerView.setScheduleVisible(totalUploadCount, true);
        Intent intent = new Intent(GroupDetailActivity.this, PostInPictorialService.class);
        intent.putExtra("postinpic_topost_bbslist", bbsList);
        intent.putExtra("bbs_group_id", pictorialId);
        startService(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (resultCode == RESULT_OK) {
            // 5001 is the invite screen started from the settings icon.
            if (requestCode == 5001) {
                loadGroupDetail();
            }
        }
        // -1 equals RESULT_OK. Request 2040 hands the returned picture and raw media paths to the
        // post editor.
        if (resultCode == -1 && requestCode == 2040) {
            fromNewGroup = "from_pic";
            assert data != null;
            startActivity(new Intent(GroupDetailActivity.this, PostBbsActivity.class)
                    .putExtra("pictorial_id", pictorialId)
                    .putStringArrayListExtra("default_image_list_extra", data.getStringArrayListExtra("pic_path"))
                    .putStringArrayListExtra("default_media_raw_list_extra", data.getStringArrayListExtra("raw_path")));
        } else if (data != null && requestCode == 10090) {
            fromNewGroup = "from_pic";
            ArrayList<String> picPaths = data.getStringArrayListExtra("FLUTTER_ALBUM_RESULT");
            startActivity(new Intent(GroupDetailActivity.this, PostBbsActivity.class)
                    .putExtra("pictorial_id", pictorialId)
                    .putStringArrayListExtra("default_image_list_extra", picPaths));
        }
        // Request 2050 returns a list of posts to upload, which replaces bbsList and starts the
        // upload service.
        if (resultCode == -1 && requestCode == 2050) {
            assert data != null;
            bbsList = (ArrayList<BbsBean>) data.getSerializableExtra("postinpic_topost_bbslist");
            uploadBbsList();
        }
        // Result code 1574 closes this screen for any request code.
        if (resultCode == 1574) {
            finish();
        }

        // super runs after this screen's own handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void intentWithActionView(Uri uri) {
        super.intentWithActionView(uri);
        // getQueryParameter returns null for each parameter absent from the link.
        pictorialId = uri.getQueryParameter("pictorial_id");
        selectedType = uri.getQueryParameter("selected_type");
        topicId = uri.getQueryParameter("topic_id");
        replyId = uri.getQueryParameter("reply_id");
        openComment = uri.getQueryParameter("open_comment");
        callKeyboard = uri.getQueryParameter("call_keyboard");
        // show_reply counts as true for any value other than "false" or "0", and is false when
        // absent.
        showReply = uri.getBooleanQueryParameter("show_reply", false);
        recommendId = uri.getQueryParameter("recommend_id");
        surveyRecordId = uri.getQueryParameter("survey_record_id");
        // A missing survey_record_id becomes "" rather than null before it is passed to the tab
        // fragments.
        surveyRecordId = TextUtils.isEmpty(surveyRecordId) ? "" : surveyRecordId;
        // 如果有推荐id，那么会需要在extra_param中额外传递
        if (!TextUtils.isEmpty(recommendId)) {
            // The recommend id is wrapped in ExtraParamsBean and serialized with fastjson into
            // EXTRA_PARAM.
            EXTRA_PARAM = JSONObject.toJSONString(new ExtraParamsBean(recommendId));
        }
    }

    @Override
    public void intentWithNormal(Intent intent) {
        super.intentWithNormal(intent);
        pictorialId = intent.getStringExtra("pictorial_id");
        selectedType = intent.getStringExtra("selected_type");
        topicId = intent.getStringExtra("topic_id");
        replyId = intent.getStringExtra("reply_id");
        openComment = intent.getStringExtra("open_comment");
        callKeyboard = intent.getStringExtra("call_keyboard");
        // from_new_group feeds the owner tab-rebuild check in loadGroupDetail.
        fromNewGroup = intent.getStringExtra("from_new_group");
        picPaths = intent.getStringArrayListExtra("postinpic_topost_piclist");
        // getSerializableExtra returns null when the caller passes no post list.
        bbsList = (ArrayList<BbsBean>) intent.getSerializableExtra("postinpic_topost_bbslist");
        pushToGroup = intent.getBooleanExtra("push_to_group", false);
        createSuccessOpenPush = intent.getBooleanExtra("create_content_success_open_push_notice", false);
        sourceFrom = intent.getStringExtra("from");
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // initialize registers with EventBus again, and greenrobot EventBus rejects a second
        // registration of the same subscriber, so the old one is removed first.
        EventBus.getDefault().unregister(this);
        initialize();
    }

    @Override
    public void initialize() {
        // The view model is scoped to this activity, so a repeat call after onNewIntent gets the
        // same instance.
        viewModel = ViewModelProviders.of(this).get(GroupDetailVm.class);
        viewModel.init();
        // Any submitted value hides the empty guide and shows the tabs and pager. loadGroupDetail
        // also reads this LiveData and skips the owner tab rebuild once it holds a value.
        viewModel.getSubmitted().observe(this, (show) -> {
            pictorialEmptyGuide.setVisibility(View.GONE);
            mTabLayout.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.VISIBLE);
        });
        // PAGE_NAME and BUSINESS_ID feed the tracking calls, and BUSINESS_ID takes pictorialId as
        // read from the launch data.
        PAGE_NAME = "group_detail";
        BUSINESS_ID = pictorialId;
        EventBus.getDefault().register(this);
        // A fresh header replaces any earlier one, because initialize also runs from onNewIntent.
        // The header must exist before loadGroupDetail, since its callback and the upload events
        // call it.
        headerView = new GroupDetailHeaderView(mContext);
        if (rlHeader.getChildCount() > 0) {
            rlHeader.removeAllViews();
        }
        rlHeader.addView(headerView, 0);
        mViewPager.setCanTouchMove(true);
        setActionButtonsVisible(true);
        loadGroupDetail();

        // Retrying from the failure state reloads the detail.
        loadingStatusView.setCallback(() -> loadGroupDetail());
        // Increments a counter stored in the cache under group_detail_guide on every initialize;
        // for example, 0 on the first visit becomes 1.
        CacheManager.getCache(Constants.CACHE_NAME).put("group_detail_guide", CacheManager.getCache(Constants
                .CACHE_NAME).getInt
                ("group_detail_guide", 0) + 1);

        if (showReply) {
            openCommentArea();
        }

        postExpandTouchArea();
        showPostSuccessPushDialog();
    }

    /**
     * Posting to the parent's queue runs the expansion after layout, when getHitRect returns real
     * bounds rather than zeros.
     */
    private void postExpandTouchArea() {
        ((View) tvBottomEditComment.getParent()).post(() -> expandCommentTouchArea());
    }

    /**
     * @method expandCommentTouchArea
     * @description 通过父布局的TouchDelegate把底部评论输入框的点击区域下移30px
     */
    private void expandCommentTouchArea() {
        // The hit rectangle is in the parent's coordinates. For example, bounds with top 10 and
        // bottom 50 become 40 to 80, so taps up to 30 px below the view reach it. A parent holds
        // one delegate, so this replaces any earlier one.
        Rect touchRect = new Rect();
        tvBottomEditComment.getHitRect(touchRect);
        touchRect.top += 30;
        touchRect.bottom += 30;
        TouchDelegate touchDelegate = new TouchDelegate(touchRect, tvBottomEditComment);
        ((View) tvBottomEditComment.getParent()).setTouchDelegate(touchDelegate);
    }

    private void setActionButtonsVisible(boolean visible) {
        ivSetting.setVisibility(visible ? View.VISIBLE : View.GONE);
        ivShare.setVisibility(visible ? View.VISIBLE : View.GONE);
        tvFocus.setVisibility(visible ? View.VISIBLE : View.GONE);
        tvSendTopic.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setupTabs(List<GroupTab> tabs, boolean isOwn) {
        // An empty or null selectedType counts as -1; any other value must be numeric for
        // parseInt.
        int type = Integer.parseInt(TextUtils.isEmpty(selectedType) ? "-1" : selectedType);
        // Stays 0 when no tab matches the requested type, so the first tab is then selected.
        int selectedIndex = 0;
        if (tabs != null && tabs.size() > 0) {
            // With tabs present the guide is hidden, while the pager's visibility is left as it
            // is.
            pictorialEmptyGuide.setVisibility(View.GONE);
            mTabLayout.setVisibility(View.VISIBLE);

            if (fragments != null) {
                fragments.clear();
            }

            fragments = new ArrayList<>();
            String[] titles = new String[tabs.size()];
            // Kept so trackTabClick can map a tab position back to its type.
            this.groupTabs = tabs;

            for (int i = 0; i < tabs.size(); i++) {
                GroupTab pictorialTab = tabs.get(i);
                titles[i] = pictorialTab.name;
                PictorialTabListFragment pictorialTabListFragment = new PictorialTabListFragment();
                Bundle bundle = new Bundle();
                bundle.putString("pictorial_extra_tab", String.valueOf(pictorialTab.type));
                bundle.putString("page_name", PAGE_NAME);
                // Only the first fragment gets is_first set to true.
                bundle.putBoolean("is_first", i == 0);
                bundle.putInt("use_type", pictorialTab.type);
                bundle.putString("topic_id", topicId);
                bundle.putString("pictorial_id", pictorialId);
                bundle.putString("survey_record_id", pictorialId);
                bundle.putString("survey_record_id", surveyRecordId);
                pictorialTabListFragment.setArguments(bundle);
                // If several tabs share the requested type, the last one wins.
                if (type == pictorialTab.type) {
                    selectedIndex = i;
                }
                fragments.add(pictorialTabListFragment);
            }
            // Each call sets a new adapter, and setupWithViewPager rebuilds the tabs and titles
            // from it.
            pagerAdapter = new HomePagerAdapter(getSupportFragmentManager(), fragments, titles);
            mViewPager.setAdapter(pagerAdapter);
            mTabLayout.setupWithViewPager(mViewPager);
            mTabLayout.addOnTabSelectedListener(this);
            // For example, selected_type "9" with tab types 1, 9, 3 selects position 1. Values of
            // 0 or below, including the default -1, select nothing here.
            if (type > 0) {// 指定了tab类型时选中对应的tab
                mTabLayout.getTabAt(selectedIndex).select();
            } else if (uploadFinished) {
                for (int i = 0; i < tabs.size(); i++) {
                    GroupTab pictorialTab = tabs.get(i);
                    if (pictorialTab.type == 9) {
                        if (mTabLayout.getTabCount() > i) {
                            mTabLayout.getTabAt(i).select();
                        }
                    }
                }
            }

        } else {
            // 没有tab时，仅圈主显示空状态引导
            pictorialEmptyGuide.setVisibility(isOwn ? View.VISIBLE : View.GONE);
        }
    }

    private void loadGroupDetail() {
        // Each call fetches fresh data. It runs from initialize, after the invite screen, after an
        // upload batch completes and from the retry callback.
        ApiService.getApi().getPictorialInfo(pictorialId).enqueue
                (new BusinessCallback<GroupDetailBean>(0) {
                    @Override
                    public void onSuccess(int code, GroupDetailBean result, GMResponse<GroupDetailBean>

                            response) {
                        // A null result shows the failure state and hides the bottom comment bar.
                        if (result == null) {
                            loadingStatusView.loadFailed();
                            rlBottomComment.setVisibility(View.GONE);
                            return;
                        } else {
                            rlBottomComment.setVisibility(View.VISIBLE);
                        }
                        groupDetail = result;
                        // Without a pictorial the method stops before loadSuccess, so the loading
                        // view keeps its current state.
                        if (groupDetail.pictorial == null) {
                            return;
                        }

                        replyNum = groupDetail.pictorial.reply_num;
                        tvBottomEditComment.setText(groupDetail.pictorial.reply_reminder);
                        // The badge is hidden for 0, shows "999+" above 999, and shows the plain
                        // number otherwise; for example, 42 shows "42" and 1200 shows "999+".
                        if (groupDetail.pictorial.reply_num == 0) {
                            tvGroupDiscussSum.setVisibility(View.GONE);
                        } else {
                            tvGroupDiscussSum.setVisibility(View.VISIBLE);
                            if (groupDetail.pictorial.reply_num > 999) {
                                tvGroupDiscussSum.setText("999+");
                            } else {
                                tvGroupDiscussSum.setText(groupDetail.pictorial.reply_num + "");
                            }
                            // Posted so the badge has been measured before its margins are
                            // computed from its size.
                            tvGroupDiscussSum.post(this::updateDiscussCountMargin);
                        }

                        // 设置tab
                        setupTabs(groupDetail.pictorial.tabs, groupDetail.pictorial.is_own);

                        // A followed group hides the follow button entirely. Otherwise the button
                        // shows the follow text and color.
                        if (groupDetail.pictorial.is_follow) {
                            tvFocus.setVisibility(View.GONE);
                        } else {
                            tvFocus.setVisibility(View.VISIBLE);
                            tvFocus.setText(getText(R.string.focus));
                            tvFocus.setTextColor(getResources().getColor(R.color.c_323232));
                        }
                        // Runs only for the owner, when fromNewGroup is "from_pic" and the
                        // submitted LiveData has no value. It rebuilds the tabs a second time from
                        // the same data.
                        if (viewModel.getSubmitted().getValue() == null &&
                                groupDetail.pictorial.is_own && fromNewGroup != null && !fromNewGroup.equals(
                                "from_new") && fromNewGroup.equals("from_pic")) {
                            pictorialEmptyGuide.setVisibility(View.GONE);
                            setupTabs(groupDetail.pictorial.tabs, groupDetail.pictorial.is_own);
                        }
                        //如果当前正在上传中
                        if (PostInPictorialService.uploading) {
                            // When the service is already uploading for this group, the counters
                            // are copied from its static totals so later result events continue
                            // from them.
                            if (pictorialId.equals(PostInPictorialService.currentGroupId)) {
                                totalUploadCount = PostInPictorialService.totalCount;
                                failedUploadCount = PostInPictorialService.failCount;
                                succeededUploadCount = PostInPictorialService.successCount;
                                headerView.updateUploadProgress(PostInPictorialService.successCount,
                                        PostInPictorialService.totalCount, false);
                            }
                        }
                        // The header is filled last, and only then does the loading view switch to
                        // success.
                        headerView.setHeaderData(groupDetail);
                        loadingStatusView.loadSuccess();
                    }

                    private void updateDiscussCountMargin() {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvGroupDiscussSum
                                .getLayoutParams();
                        // Negative margins of half the measured size pull the badge up and
                        // outward; for example, a 24 by 16 px badge gets a top margin of -8 and a
                        // right margin of -12.
                        params.setMargins(0, -tvGroupDiscussSum.getHeight() / 2, -tvGroupDiscussSum.getWidth() / 2, 0);
                        tvGroupDiscussSum.setLayoutParams(params);
                    }

                    @Override
                    public void onError(int code, int subErrorCode, String error) {
                        // A failure logs the error and shows the failed state, leaving the bottom
                        // bar's visibility unchanged.
                        LogUtil.logMessageDefaultTag(error);
                        loadingStatusView.loadFailed();
                    }
                });
    }

    @Override
    public int loadLayoutId() {
        return R.layout.activity_group_detail;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // 点击tab埋点
        trackTabClick(tab);
    }

    private void trackTabClick(TabLayout.Tab tab) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page_name", PAGE_NAME);
        params.put("pictorial_id", pictorialId);
        // The position indexes groupTabs, which setupTabs fills with the same list it uses for the
        // tab titles.
        params.put("tab_type", groupTabs.get(tab.getPosition()).type);
        StatisticsSDK.onEvent("on_click_tab", params);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void uploadPicSucceed(EventMessage<UploadScheduleBean> event) {
        // Only code 24 events count as upload results; other codes are ignored.
        if (event.getCode() == 24) {
            // 不是当前圈子的上传进度则忽略
            if (!event.getData().mGroupId.equals(pictorialId)) {
                return;
            }
            // The total is taken from every event. A success also moves the header to the event's
            // schedule value, while a failure is only counted.
            totalUploadCount = event.getData().allSchedule;
            if (event.getData().isSucceed) {
                succeededUploadCount++;
                int schedule = event.getData().schedule;
                headerView.updateUploadProgress(schedule, totalUploadCount, false);
                checkUploadComplete();
            } else {
                failedUploadCount++;
                checkUploadComplete();
            }
        }
    }

    private void checkUploadComplete() {
        // A batch is complete when successes plus failures reach the total; for example, a total
        // of 3 with 2 successes and 1 failure. The header's progress is then hidden.
        if (failedUploadCount + succeededUploadCount == totalUploadCount) {
            if (failedUploadCount != 0) {
                headerView.setScheduleVisible(totalUploadCount, false);
            } else {
                headerView.setScheduleVisible(totalUploadCount, false);
            }
            // 上传完成后刷新圈子详情
            uploadFinished = true;
            loadGroupDetail();
        }
    }

    private void showPostSuccessPushDialog() {
        // Needs both the open-push flag and a source. Only three source values map to a dialog,
        // and any other source shows nothing. The "home" and "search_detail" cases share a cache
        // key and texts and differ only in the last label.
        if (!createSuccessOpenPush || TextUtils.isEmpty(sourceFrom)) return;

        // 判断从哪里入口进入过来
        if (TextUtils.equals("answer_in_question", sourceFrom)) {
            showOpenPushPermissionDialog("topic_send_success_open_push_permission_show_time",
                    1,
                    getResources().getString(R.string.open_push_permission_title3),
                    getResources().getString(R.string.open_push_permission_content2),
                    PAGE_NAME,
                    "strike_post_success",
                    "question"
            );
        } else if (TextUtils.equals("home", sourceFrom)) { // 从首页进来
            showOpenPushPermissionDialog("question_send_success_open_push_permission_show_time",
                    1,
                    getResources().getString(R.string.open_push_permission_title4),
                    getResources().getString(R.string.open_push_permission_content4),
                    PAGE_NAME,
                    "question_success",
                    "home_release_button"
            );
        } else if (TextUtils.equals("search_detail", sourceFrom)) {
            showOpenPushPermissionDialog("question_send_success_open_push_permission_show_time",
                    1,
                    getResources().getString(R.string.open_push_permission_title4),
                    getResources().getString(R.string.open_push_permission_content4),
                    PAGE_NAME,
                    "question_success",
                    "search_detail_answer"
            );
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration made in initialize.
        EventBus.getDefault().unregister(this);
    }

    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    /**
     * 显示空状态
     */
    public void showEmptyGuide() {
        // Only the tab layout is hidden; the pager keeps its visibility. A submitted value in the
        // view model reverses this.
        pictorialEmptyGuide.setVisibility(View.VISIBLE);
        mTabLayout.setVisibility(View.GONE);
    }

}
