/*
 * Shows another user's profile page. The profile owner's id comes from a deep-link query parameter
 * or an intent extra, and initialize wires the views, builds three tab pages for that user and
 * starts loadUserInfo, whose result bindUserInfo spreads over the header, the follow and urge
 * buttons, the tcc block, the recommendation strip and the expert badges. The follow button's own
 * text doubles as the follow state: bindUserInfo, followUser and unfollowUser write it, and
 * onClick reads it to choose which request to send. Report and suggestion choices are held in
 * pendingIntent so they can run right away or, without a login, after onLoginSuccess.
 */
package com.selledex.alpha.personal.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.base.BaseFragment;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.common.http.UrlConstantsH5;
import com.selledex.alpha.common.view.LoadingStatusViewAlpha;
import com.selledex.alpha.common.webview.CommonWebViewActivity;
import com.selledex.alpha.constant.Constants;
import com.selledex.alpha.face.controller.EventBuilder;
import com.selledex.alpha.flutter.PageRouter;
import com.selledex.alpha.flutter.base.FlutterMap;
import com.selledex.alpha.glide.AlphaGlide;
import com.selledex.alpha.home.adapter.HomePagerAdapter;
import com.selledex.alpha.personal.adapter.ExpertInfoAdapter;
import com.selledex.alpha.personal.bean.ExpertBean;
import com.selledex.alpha.personal.bean.PersonBean;
import com.selledex.alpha.personal.fragment.PersonalTabListFragment;
import com.selledex.alpha.topic.bean.TopicRecommendBean;
import com.selledex.alpha.topic.ui.adapter.RecommendFollowAdapter;
import com.selledex.cache.core.CacheManager;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.statistics.StatisticsSDK;
import com.selledex.uikit.view.DialogForItems;
import com.selledex.utils.PopupWindowUtils;
import com.selledex.utils.ScreenUtils;
import com.selledex.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * Every click listener set in initialize and every tab change comes back to this same instance;
 * onClick tells the sources apart by view id.
 */
public class PersonalCenterActivity extends BaseActivity implements TabLayout.BaseOnTabSelectedListener,
        View.OnClickListener
{

    @Bind(R.id.lsv)
    LoadingStatusViewAlpha lsv;
    private CollapsingToolbarLayout collapsingToolbar;
    private AppBarLayout appBarLayout;
    private TextView settingTextView;
    private ImageView reportButton;
    @Bind(R.id.iv_other_report)
    ImageView ivOtherReport;
    private TextView urgeTextView;

    private LinearLayout recommendLayout;
    private RecyclerView recommendRecyclerView;
    private RecommendFollowAdapter recommendAdapter;
    /**
     * The adapter is built over this same list instance, so bindUserInfo refills it in place
     * instead of replacing it.
     */
    private List<TopicRecommendBean> recommendList = new ArrayList<TopicRecommendBean>();
    /**
     * Owner of the profile being shown; every request, tab page and statistics event reads it, and
     * it stays null if neither intent path supplied it.
     */
    private String userId;
    @Bind(R.id.personal_center_tv_user_name)
    public TextView tvUserName;
    @Bind(R.id.imgHead)
    public ImageView imgHead;
    @Bind(R.id.personal_center_ll_follow)
    public LinearLayout llPersonalFollow;//跳转关注列表
    @Bind(R.id.personal_center_ll_fans)
    public LinearLayout llPersonalFans;//跳转粉丝列表

    private ArrayList<BaseFragment> fragments;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView titleNameView;
    private RelativeLayout titleBar;
    private Toolbar toolbar;
    private boolean expanded = true;
    @Bind(R.id.ll_expert_zone)
    LinearLayout llExpertZone;
    @Bind(R.id.rv_expert_zone)
    RecyclerView rvExpertInfo;
    @Bind(R.id.personal_center_tv_follow_user)
    public TextView tvFollowUser;
    @Bind(R.id.tool_other_back)
    public ImageView toolOtherBack;
    /**
     * Stays null until a load succeeds with user info, so the avatar popup and the tcc link check
     * it before use.
     */
    private PersonBean.UserInfo userInfo;

    @Override
    public void intentWithActionView(Uri uri) {
        super.intentWithActionView(uri);
        // Deep-link entry: the id is taken from the user_id query parameter, so a uri ending in
        // ?user_id=42 gives "42".
        userId = uri.getQueryParameter("user_id");
    }

    @Override
    public void intentWithNormal(Intent intent) {
        super.intentWithNormal(intent);
        // Plain launch: the id comes from the user_id string extra of the activity's intent; a
        // missing extra leaves null.
        userId = getIntent().getStringExtra("user_id");
    }

    @Override
    public int loadLayoutId() {
        return R.layout.activity_person_center;
    }

    /**
     * The order of these titles is the page order; initTabs builds one fragment per entry and
     * onTabSelected indexes this array by tab position.
     */
    String[] tabTitles;
    @Bind(R.id.tcc_title)
    TextView tccTitle;
    @Bind(R.id.goto_user_pick)
    View tccView;
    @Bind(R.id.like_count)
    public TextView likeCountTextView;

    @Override
    public void initialize() {
        // PAGE_NAME must be set before initTabs, since each tab fragment receives it in its
        // arguments, and before any statistics event reads it.
        PAGE_NAME = "other_person_home";
        BUSINESS_ID = userId;

        tabTitles = new String[]{getString(R.string.personal_other_tab_production),
                getString(R.string.personal_other_pic_paper), getString(R.string.his_tab_like)};
        urgeTextView = findViewById(R.id.tvUrge);

        recommendLayout = findViewById(R.id.llRecommend);
        // Follow and fans entries are hidden with INVISIBLE, which keeps their space in the
        // layout, while still receiving click listeners below.
        llPersonalFollow.setVisibility(View.INVISIBLE);
        llPersonalFans.setVisibility(View.INVISIBLE);

        viewPager = findViewById(R.id.personal_vp_content);
        titleNameView = findViewById(R.id.personal_title_name);
        tabLayout = findViewById(R.id.personal_tabs);
        titleBar = findViewById(R.id.personal_title_bar);
        toolbar = findViewById(R.id.personal_toolbar);
        collapsingToolbar = findViewById(R.id.personal_collapsing);
        appBarLayout = findViewById(R.id.personal_appBarLayout);
        settingTextView = findViewById(R.id.personal_tv_setting);
        reportButton = findViewById(R.id.tool_other_report);
        recommendRecyclerView = findViewById(R.id.rcl_recommend);
        // Recommended users scroll horizontally in a single row.
        recommendRecyclerView.setLayoutManager(new LinearLayoutManager
                (this, LinearLayoutManager.HORIZONTAL, false));
        recommendAdapter = new RecommendFollowAdapter(
                PersonalCenterActivity.this, recommendList);
        recommendAdapter.setSourceType("1");
        recommendAdapter.setPersonId(userId);
        recommendRecyclerView.setAdapter(recommendAdapter);
        urgeTextView.setOnClickListener(this);
        tvFollowUser.setOnClickListener(this);
        llPersonalFollow.setOnClickListener(this);
        llPersonalFans.setOnClickListener(this);
        tabLayout.addOnTabSelectedListener(this);
        ivOtherReport.setOnClickListener(this);
        reportButton.setOnClickListener(this);
        toolOtherBack.setOnClickListener(this);
        imgHead.setOnClickListener(this);

        // The status view shows its loading state until loadUserInfo reports back through
        // loadSuccess or, via bindUserInfo, loadFailed.
        lsv.loading();
        // Tabs need only userId, so they are built before the profile request returns.
        initTabs();
        loadUserInfo();
        appBarLayout.addOnOffsetChangedListener((layout, offset) -> {
            // fade the toolbar in as the header scrolls away
            int alphaLoc = ScreenUtils.dipToPixelsRounded(44.0f);
            int totalHeight = ScreenUtils.dipToPixelsRounded(89.0f);
            float alpha = (float) (Math.abs(offset) - alphaLoc) / totalHeight;
            toolbar.setAlpha(alpha);

            if (offset == 0) {
                if (!expanded)
                    expanded = true;
            } else if (Math.abs(offset) >= layout.getTotalScrollRange()) {
                if (expanded) {
                    expanded = true;
                }
            } else {
                if (!expanded) {
                    expanded = true;
                }
            }

        });
        // The status view's callback reruns loadUserInfo, so a retry repeats the same profile
        // request.
        lsv.setCallback(this::loadUserInfo);
    }

    /**
     * Records a follow tap against the viewed user's id; called only from the follow branch of
     * onClick.
     */
    private void trackFollowClick(boolean isFollow) {
        Map<String, Object> map = new HashMap<>();
        map.put("person_id", userId);
        StatisticsSDK.onEvent("other_person_home_click_attention", map);
    }

    /**
     * Builds one PersonalTabListFragment per title, passing the tab type, userId, page name,
     * empty-state text and tab name in its arguments.
     */
    private void initTabs() {
        fragments = new ArrayList<BaseFragment>();

        for (int i = 0; i < tabTitles.length; i++) {
            PersonalTabListFragment personalTabListFragment = new PersonalTabListFragment();
            Bundle bundle = new Bundle();
            int tabType = getTabType(tabTitles[i]);
            bundle.putInt("extra_personal_tab", tabType);
            bundle.putString("user_id", userId);
            bundle.putString("page_name", PAGE_NAME);
            bundle.putString("argument_empty_message",
                    getString(R.string.loading_empty_alpha));
            bundle.putString("argument_tab_name", getTabName(tabType));
            personalTabListFragment.setArguments(bundle);
            fragments.add(personalTabListFragment);
        }
        HomePagerAdapter homePagerAdapter = new HomePagerAdapter(getSupportFragmentManager(),
                fragments, tabTitles);

        viewPager.setAdapter(homePagerAdapter);
        // The offscreen limit equals the tab count, three here, so every page stays created while
        // the user swipes between them.
        viewPager.setOffscreenPageLimit(tabTitles.length);
        // Linking the tabs to the pager keeps swipes and tab taps in step.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Maps a displayed title back to a numeric tab type by comparing against the same localized
     * strings used to build tabTitles: production gives 0, picture paper 2, like 4, and any
     * unmatched title falls back to 0.
     */
    private int getTabType(String title) {
        if (TextUtils.equals(getString(R.string.personal_other_tab_production), title)) {
            return 0;
        } else if (TextUtils.equals(getString(R.string.his_tab_like), title)) {
            return 4;
        } else if (TextUtils.equals(getString(R.string.personal_other_pic_paper), title)) {
            return 2;
        }
        return 0;
    }

    /**
     * Requests the profile for userId with action id 0; success hands the parsed body to
     * bindUserInfo, and an error hands it null so that bindUserInfo marks the status view as
     * failed.
     */
    private void loadUserInfo() {
        ApiService.getApi().getPersonalCenter(userId, 0).enqueue(new BusinessCallback<PersonBean>(0) {
            @Override
            public void onSuccess(int actionId, PersonBean data, GMResponse<PersonBean> rs) {
                bindUserInfo(data);
                lsv.loadSuccess();
            }

            @Override
            public void onError(int actionId, int code, String message) {
                bindUserInfo(null);
            }

            @Override
            public void onComplete(int actionId, Call call) {
                super.onComplete(actionId, call);
            }
        });
    }

    /**
     * A null body or a body without user_info marks the load as failed and returns before any view
     * is touched, leaving the previous content in place.
     */
    private void bindUserInfo(PersonBean data) {

        if (data == null) {
            lsv.loadFailed();
            return;
        }
        if (data.user_info == null) {
            lsv.loadFailed();
            return;
        }
        userInfo = data.user_info;
        if (userInfo != null) {

            tvUserName.setText(userInfo.name);
            // Followed: the button shows the has-focus text in grey and the urge button appears,
            // its look chosen by is_urged; not followed: the button shows the focus text and the
            // urge button is hidden. The recommendation strip is hidden in both cases and is shown
            // again only by a successful followUser.
            if (userInfo.is_follow) {
                recommendLayout.setVisibility(View.GONE);
                urgeTextView.setVisibility(View.VISIBLE);
                tvFollowUser.setBackgroundResource(R.drawable.bg_tv_recommend_has_follow);
                tvFollowUser.setText(R.string.has_focus);
                tvFollowUser.setTextColor(mContext.getResources().getColor(R.color.c_8E8E8E));
                if (userInfo.is_urged) {
                    urgeTextView.setText(getString(R.string.personal_urged_today));
                    urgeTextView.setTextColor(mContext.getResources().getColor
                            (R.color.c_8E8E8E));
                    urgeTextView.setBackgroundResource(R.drawable.btn_urge_update_bg);
                } else {
                    urgeTextView.setText(getString(R.string.personal_urge));
                    urgeTextView.setTextColor(mContext.getResources().getColor
                            (R.color.c_323232));
                    urgeTextView.setBackgroundResource(R.drawable.bg_tv_urge);
                }
            } else {
                tvFollowUser.setText(R.string.focus);
                tvFollowUser.setBackgroundResource(R.drawable.bg_tv_urge);
                tvFollowUser.setTextColor(mContext.getResources().getColor(R.color.c_323232));
                recommendLayout.setVisibility(View.GONE);
                urgeTextView.setVisibility(View.GONE);
            }
            // The tcc block and the icon next to the name appear only for users flagged is_tcc.
            tccView.setVisibility(userInfo.is_tcc ? View.VISIBLE : View.GONE);
            if (userInfo.is_tcc) {
                tvUserName.setText(userInfo.name);
                Drawable drawable = getResources().getDrawable(R.drawable.icon_person_tcc);
                // setCompoundDrawables needs explicit bounds, so the drawable is sized to its
                // intrinsic width and height before being placed to the right of the name.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                tvUserName.setCompoundDrawables(null, null, drawable, null);
                tvUserName.setCompoundDrawablePadding(ScreenUtils.dipToPixelsRounded(5f));
                tccTitle.setText(TextUtils.isEmpty(userInfo.tcc_activity) ? "" : userInfo.tcc_activity);
                // like_num is inserted into the tc_candler_like format string, so that string must
                // hold one placeholder for it.
                likeCountTextView.setText(String.format(getString(R.string.tc_candler_like), userInfo.like_num));

            }
            titleNameView.setText(userInfo.name);
            // The avatar is loaded as a circle, with the default head image used as placeholder,
            // error and fallback image.
            AlphaGlide.config(mContext)
                    .setPageName(PAGE_NAME)
                    .setUrl(userInfo.icon)
                    .setPlaceholderRes(R.drawable.icon_default_head)
                    .setErrorRes(R.drawable.icon_default_head)
                    .setFallbackRes(R.drawable.icon_default_head)
                    .setShapeMode(AlphaGlide.SHAPE_CIRCLE)
                    .setView(imgHead)
                    .build();
        }
        // The list is cleared on every successful bind so a reload does not duplicate entries.
        recommendList.clear();
        if (data.recommend_list != null) {
            recommendList.addAll(data.recommend_list);
            recommendAdapter.notifyDataSetChanged();
        }
        bindExpertZone(data);
    }

    /**
     * 绑定专家区信息
     */
    private void bindExpertZone(PersonBean data) {
        // The zone is shown only when user_info carries at least one badge; otherwise it is
        // hidden.
        if (data.user_info != null) {
            List<ExpertBean> expert_tag_badges = data.user_info.expert_tag_badges;
            if (expert_tag_badges != null && expert_tag_badges.size() > 0) {
                llExpertZone.setVisibility(View.VISIBLE);
                // A new horizontal layout manager and adapter are set on every bind, replacing
                // whatever an earlier load installed.
                LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                rvExpertInfo.setLayoutManager(layoutManager);
                List<ExpertBean> expertBeans = new ArrayList<>();
                // At most four badges are shown, followed by an extra item carrying only the more
                // text once there are four or more: 6 badges give 5 items, exactly 4 give 5, and 3
                // give 3.
                if (expert_tag_badges.size() >= 4) {
                    expertBeans.addAll(expert_tag_badges.subList(0, 4));
                    ExpertBean bean = new ExpertBean();
                    bean.name = getResources().getString(R.string.more);
                    expertBeans.add(bean);
                } else {
                    expertBeans.addAll(expert_tag_badges);
                }
                ExpertInfoAdapter expertInfoAdapter = new ExpertInfoAdapter(mContext, expertBeans);
                rvExpertInfo.setAdapter(expertInfoAdapter);
                // Any item, including the more item, opens the prestige page through PageRouter
                // with the profile's userId, the source page name and userName.
                expertInfoAdapter.setOnExpertClickListener((bean, pos) -> {
                    Intent intent = new Intent();
                    intent.putExtra("flutter_page_name", "prestige");
                    String param = "gmlike://flutterPage";
                    ArrayList<FlutterMap> params = new ArrayList<>();
                    String event_userId = CacheManager.getCache(Constants.CACHE_NAME).getString("user_uid", "");
                    params.add(new FlutterMap("userId", userId));
                    // userName is null when the viewed id equals the user_uid stored in the cache;
                    // otherwise it is the profile name.
                    params.add(new FlutterMap("userName", TextUtils.equals(userId, event_userId)
                            ? null : userInfo.name));
                    params.add(new FlutterMap("fromPage", PAGE_NAME));
                    intent.putParcelableArrayListExtra("key_params", params);
                    PageRouter.routeUrlWithIntent(this, param, intent);
                    trackExpertTagClick();
                });
            } else {
                llExpertZone.setVisibility(View.GONE);
            }
        } else {
            llExpertZone.setVisibility(View.GONE);
        }
    }

    private void trackExpertTagClick() {
        Map<String, Object> map = new HashMap<>();
        map.put("button_name", "expert_tag");
        map.put("page_name", PAGE_NAME);
        StatisticsSDK.onEvent("on_click_button", map);
    }

    /**
     * Sends the urge request and ignores its outcome; onClick has already switched the button to
     * its urged look before calling this.
     */
    public void urgeUser() {
        ApiService.getApi().urgeUser(userId + "").enqueue(new BusinessCallback(0) {
            @Override
            public void onError(int actionId, int code, String message) {
            }

            @Override
            public void onSuccess(int actionId, Object data, GMResponse rs) {
            }
        });
    }

    //关注用户
    public void followUser(boolean isFollow) {
        // On success the button flips to the followed look, the recommendation strip and urge
        // button appear, and the push permission prompt is offered for this follow; errors show
        // the server message.
        ApiService.getApi().followUser(userId + "", 1).enqueue(new BusinessCallback<String>(0) {
            @Override
            public void onSuccess(int actionId, String data, GMResponse rs) {
                recommendLayout.setVisibility(View.VISIBLE);
                tvFollowUser.setBackgroundResource(R.drawable.bg_tv_recommend_has_follow);
                tvFollowUser.setText(R.string.has_focus);
                tvFollowUser.setTextColor(mContext.getResources().getColor(R.color.c_8E8E8E));
                urgeTextView.setVisibility(View.VISIBLE);
                showOpenPushPermissionDialogForFollow(PAGE_NAME, "strike_focus_user");
            }

            @Override
            public void onError(int actionId, int code, String message) {
                ToastUtils.show(message);
            }

            @Override
            public void onComplete(int actionId, Call call) {
                super.onComplete(actionId, call);
                // Closes the loading dialog that onClick opened with showLD before sending.
                dismissLD();
            }
        });
    }

    //取消关注用户
    public void unfollowUser() {
        // Reverses the followed look on success: strip and urge button hidden, button back to the
        // focus text and dark colour.
        ApiService.getApi().cancelFollow(userId, 1).enqueue(new BusinessCallback<String>(0) {
            @Override
            public void onSuccess(int actionId, String data, GMResponse rs) {
                recommendLayout.setVisibility(View.GONE);
                urgeTextView.setVisibility(View.GONE);
                tvFollowUser.setText(R.string.focus);
                tvFollowUser.setBackgroundResource(R.drawable.bg_tv_urge);
                tvFollowUser.setTextColor(mContext.getResources().getColor(R.color.c_323232));
            }

            @Override
            public void onComplete(int actionId, Call call) {
                super.onComplete(actionId, call);
                dismissLD();
            }

            @Override
            public void onError(int actionId, int code, String message) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tool_other_back:
                // Back: logs the return tap with the viewed id, then closes this screen.
                Map<String, Object> map = new HashMap<>();
                map.put("person_id", userId);
                map.put("page_name", "other_person_home");
                StatisticsSDK.onEvent("page_click_return_label", map);
                finish();
                break;
            case R.id.personal_center_tv_follow_user:
                // Following needs a login; without one the tap only opens login and the follow
                // state is not changed.
                if (!isLogin()) {
                    startLogin();
                } else {
                    showLD();
                    // The button's current text is the follow state: if it reads the has-focus
                    // string the tap unfollows, anything else follows, so every place that sets
                    // this text must use exactly these two strings.
                    if (getString(R.string.has_focus).equals(tvFollowUser.getText())) {
                        unfollowUser();
                    } else {
                        followUser(true);
                        trackFollowClick(true);
                    }
                }
                break;
            case R.id.personal_center_ll_follow:
                // Opens the web list of accounts this user follows, so userId 42 gives the base
                // url plus /user/focus?userId=42.
                startActivity(new Intent(mContext, CommonWebViewActivity.class).putExtra
                        ("url", UrlConstantsH5.getBaseUrl() + String.format("/user/focus?userId=%s", userId)));
                trackHeaderUpClick("focus");
                break;
            case R.id.personal_center_ll_fans:
                startActivity(new Intent(mContext, CommonWebViewActivity.class).putExtra
                        ("url", UrlConstantsH5.getBaseUrl() + String.format("/user/fans?userId=%s", userId)));
                trackHeaderUpClick("fans");
                break;
            case R.id.tvUrge:
                //催更
                urgeTextView.setText(getString(R.string.personal_urged_today));
                urgeTextView.setTextColor(mContext.getResources().getColor(R.color.c_8E8E8E));
                urgeTextView.setBackgroundResource(R.drawable.btn_urge_update_bg);
                urgeUser();
                break;
            case R.id.imgHead:
                showHeaderPopup();
                break;
            case R.id.tool_other_report:
                // Report menu: logs the tap with the viewed id, then offers the report and
                // suggestion choices.
                Map<String, Object> map2 = new HashMap<>();
                map2.put("ot_user_id", userId);
                StatisticsSDK.onEvent("other_person_home_click_apostrophe", map2);
                showReportDialog();
                break;
        }
    }

    private void showHeaderPopup() {
        // Does nothing until a profile has loaded, since the enlarged avatar needs userInfo.icon.
        if (userInfo != null) {
            View contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_user_header, null);
            ImageView ivHeader = contentView.findViewById(R.id.user_header_iv);
            AlphaGlide.config(mContext)
                    .setPageName(PAGE_NAME)
                    .setUrl(userInfo.icon)
                    .setPlaceholderRes(R.drawable.icon_default_head)
                    .setErrorRes(R.drawable.icon_default_head)
                    .setFallbackRes(R.drawable.icon_default_head)
                    .setView(ivHeader)
                    .build();

            // 创建弹出窗口
            PopupWindow popupWindow =
                    new PopupWindow(
                            contentView,
                            WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.WRAP_CONTENT);
            // Focusable and outside-touchable with a background set, so a tap outside or the back
            // key dismisses the popup.
            popupWindow.setFocusable(true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            // The whole activity window is dimmed to 0.4 while the popup is up; the dismiss
            // listener restores it to 1.
            setWindowAlpha(0.4f);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // The popup is shown only while the activity is not finishing, since it needs a live
            // window to attach to.
            if (!isFinishing()) {
                // The y offset of minus the avatar's measured height lifts the popup from below
                // the avatar up to its top edge.
                popupWindow.showAsDropDown(imgHead, 0, -imgHead.getMeasuredHeight(), Gravity.START | Gravity.TOP);
                popupWindow.setOnDismissListener(this::restoreWindowAlpha);
            }
        }
    }

    private void restoreWindowAlpha() {
        setWindowAlpha(1f);
    }

    /**
     * Applies v as the window's alpha with FLAG_DIM_BEHIND set; the attributes are written back
     * with setAttributes, which is what makes the window apply them.
     */
    private void setWindowAlpha(float v) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = v;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(params);
    }

    /**
     * Items are added in the order report, suggest, which fixes positions 0 and 1 that
     * onReportDialogItem switches on; cancelling the dialog logs a cancel event.
     */
    private void showReportDialog() {
        List<String> strings = new ArrayList<>();
        strings.add(getString(R.string.report));
        strings.add(getString(R.string.suggest));
        DialogForItems dialogForItems = new DialogForItems(this)
                .setTitleVisibility(8)
                .setItems(strings)
                .setOnItemClickListener(this::onReportDialogItem)
                .setOnCancelListener(this::trackReportCancel);
        dialogForItems.show();
    }

    /**
     * Holds the screen chosen from the report menu; it is reused across choices, and its component
     * stays null until a choice sets one, which onLoginSuccess relies on.
     */
    private Intent pendingIntent = new Intent();

    /**
     * Position 0 targets the report screen with a report_page_default extra, position 1 the
     * opinion screen; either is started now or after login.
     */
    private void onReportDialogItem(int position) {
        PopupWindowUtils.dismissPopup();
        switch (position) {
            case 0:
                pendingIntent.setClass(this, PersonalReportActivity.class);
                pendingIntent.putExtra("report_page_default", 4);
                launchPendingAction();
                trackMenuClick("report");
                break;
            case 1:
                pendingIntent.setClass(this, OpinionActivity.class);
                launchPendingAction();
                trackMenuClick("suggest");
                break;
        }
    }

    private void trackReportCancel() {
        trackMenuClick("cancel");
    }

    /**
     * Logged in: the chosen screen starts at once. Otherwise login is opened with the viewed id,
     * and onLoginSuccess starts pendingIntent afterwards.
     */
    private void launchPendingAction() {
        if (isLogin()) {
            startActivity(pendingIntent);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("ot_user_id", userId);
            startLogin(bundle);

        }
    }

    /**
     * Logs a tap on the follow or fans header entry; type is focus or fans.
     */
    private void trackHeaderUpClick(String type) {
        Map<String, Object> map = new HashMap<>();
        map.put("ot_user_id", userId);
        map.put("type", type);
        StatisticsSDK.onEvent("personal_home_up_click", map);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Logs the tab by converting its position to a title, the title to a type, and the type to
        // a statistics name.
        new EventBuilder()
                .setEventName("on_click_tab")
                .putParam("page_name", "other_person_home")
                .putParam("user_id", userId)
                .putParam("tab_name", getTabName(getTabType(tabTitles[tab.getPosition()])))
                .send();
        viewPager.setCurrentItem(tab.getPosition());
        // Relies on TabLayout's internal view tree: its first child holds one LinearLayout per
        // tab, whose child at index 1 is taken as the title TextView; the selected title gets the
        // highlighted style.
        LinearLayout tabs = (LinearLayout) tabLayout.getChildAt(0);
        TextView textView = (TextView) ((LinearLayout) tabs.getChildAt(tab.getPosition())).getChildAt(1);
        textView.setTextAppearance(this, R.style.TabLayoutTextStyle);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // Same lookup as onTabSelected, returning the title to the normal style.
        LinearLayout tabs = (LinearLayout) tabLayout.getChildAt(0);
        TextView textView = (TextView) ((LinearLayout) tabs.getChildAt(tab.getPosition())).getChildAt(1);
        textView.setTextAppearance(this, R.style.TabLayoutTextNormal);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Logs a report menu outcome, report, suggest or cancel, for the viewed user.
     */
    private void trackMenuClick(String type) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("ot_user_id", userId);
        map.put("type", type);
        StatisticsSDK.onEvent("menu_click_details", map);
    }


    @Override
    public void onLoginSuccess() {
        super.onLoginSuccess();
        // A set component means a report or suggestion was chosen before login, so it is started
        // now; other logins start nothing.
        if (pendingIntent.getComponent() != null) {
            startActivity(pendingIntent);
        }
    }

    @OnClick(R.id.goto_user_pick)
    public void onTccClick() {
        // The tap is logged even when no pick_url is available; the link opens through ACTION_VIEW
        // only when userInfo is loaded and pick_url is non-empty.
        new EventBuilder()
                .setEventName("other_person_home_click_pick_forme")
                .putParam("ot_user_id", userId)
                .send();
        if (userInfo == null || TextUtils.isEmpty(userInfo.pick_url))
            return;
        startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(userInfo.pick_url)));
    }

    /**
     * Turns a tab type into the name used in tab arguments and events: 0 gives opus, 2
     * my_pictorial, 1 like, and any other value opus.
     */
    private String getTabName(int type) {
        String tabName;
        switch (type) {
            case 0:
                tabName = "opus";
                break;
            case 2:
                tabName = "my_pictorial";
                break;
            case 1:
                tabName = "like";
                break;
            default:
                tabName = "opus";
                break;
        }
        return tabName;
    }
}
