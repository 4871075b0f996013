/*
 * Drives the signed-in user's profile screen. initialize finds the views, wires listeners and puts
 * the loading view into its loading state. Each onResume with a non-empty user id requests the
 * personal-center data, and bindPersonInfo then fills the header, builds the tab pager through
 * setupTabs, toggles the phone-binding banner and shows the expert badges. userInfo, tabTitles and
 * tabFragments are written by that pass and read later by the click and tab handlers, so those
 * handlers depend on a load having finished. Header clicks open settings, invite-code, binding or
 * web pages and log statistics events, and ten title bar taps within ten seconds open a debug
 * dialog.
 */
package com.selledex.alpha.personal.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseFragment;
import com.selledex.alpha.base.manager.UserManager;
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
import com.selledex.alpha.personal.ui.BindPhoneActivity;
import com.selledex.alpha.personal.ui.InputInviteCodeActivity;
import com.selledex.alpha.personal.ui.SettingActivity;
import com.selledex.alpha.personal.view.DebugForReleaseDialog;
import com.selledex.base.PageDataUtil;
import com.selledex.cache.core.CacheManager;
import com.selledex.cache.core.ICache;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.statistics.StatisticsSDK;
import com.selledex.utils.ScreenUtils;
import com.selledex.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalFragment extends BaseFragment implements TabLayout.BaseOnTabSelectedListener, View.OnClickListener, LoadingStatusViewAlpha.LoadingCallback {
    /**
     * Read once in initialize from the user_uid cache entry. Empty means no logged-in user, and
     * onResume then shows a toast instead of loading.
     */
    private String userId;

    private ViewPager viewPager;
    private TextView titleNameView;
    private TabLayout tabLayout;
    private Toolbar toolbar;
    private TextView settingView;
    private TextView inviteCodeView;
    private TextView userNameView;
    private LinearLayout followsLayout;
    private LinearLayout fansLayout;

    private ImageView headImage;
    private TextView followNumView;
    private TextView fansNumView;
    private RelativeLayout bindPhoneLayout;
    private ImageView bindPhoneIcon;
    private TextView toBindView;
    private LoadingStatusViewAlpha loadingView;
    /**
     * Rebuilt on every successful load before setupTabs reads it. It always holds all five titles,
     * including the draft title when that tab is left out of tabFragments.
     */
    private String[] tabTitles;
    /**
     * Null until the first successful load. setupTabs treats null as the signal to build the
     * pager.
     */
    private ArrayList<BaseFragment> tabFragments;
    /**
     * Whether the current tabFragments include the draft tab. setupTabs compares it with the new
     * flag to decide on a rebuild.
     */
    private boolean draftTabShown;
    private AppBarLayout appBarLayout;
    private LinearLayout titleBarLayout;
    /**
     * When set to "draft" before a load that reports drafts, setupTabs selects the draft tab.
     */
    private String targetTab;
    public void setTargetTab(String targetTab) {
        this.targetTab = targetTab;
    }

    @Bind(R.id.name)
    TextView name;
    @Bind(R.id.goto_user_pick)
    View tccView;
    @Bind(R.id.tcc_title)
    TextView tccTitle;
    @Bind(R.id.like_count)
    TextView likeCountTextView;
    private LinearLayout expertZoneLayout;
    private RecyclerView expertRecyclerView;
    private PersonBean.UserInfo userInfo;

    @Override
    public int loadLayoutId() {
        return R.layout.fragment_personal_home;
    }

    @Override
    public void initialize() {
        // BUSINESS_ID and userId both take the same user_uid value from the same cache, or an
        // empty string when it is absent.
        PAGE_NAME = "personal_home";
        ICache userCache = CacheManager.getCache(Constants.CACHE_NAME);
        BUSINESS_ID = userCache.getString("user_uid","");
        ICache loginCache = CacheManager.getCache(Constants.CACHE_NAME);
        userId = loginCache.getString("user_uid","");

        viewPager = (ViewPager) findViewById(R.id.personal_vp_content);
        titleNameView = (TextView) findViewById(R.id.personal_title_name);
        tabLayout = (TabLayout) findViewById(R.id.personal_tabs);
        toolbar = (Toolbar) findViewById(R.id.personal_toolbar);
        titleBarLayout = (LinearLayout) findViewById(R.id.title_bar);
        appBarLayout = (AppBarLayout) findViewById(R.id.personal_appBarLayout);
        View titleBarNormal = findViewById(R.id.ll_title_bar_normal);
        settingView = (TextView) titleBarNormal.findViewById(R.id.personal_tv_setting);
        inviteCodeView = (TextView) titleBarNormal.findViewById(R.id.personal_tv_invite_code);
        userNameView = (TextView) findViewById(R.id.personal_tv_user_name);
        followsLayout = (LinearLayout) findViewById(R.id.personal_header_ll_follows);
        fansLayout = (LinearLayout) findViewById(R.id.personal_header_ll_fans);
        findViewById(R.id.personal_collapsing);
        loadingView = (LoadingStatusViewAlpha) findViewById(R.id.loading_status_view);

        headImage = (ImageView) findViewById(R.id.imgHead);
        followNumView = (TextView) findViewById(R.id.personal_header_tv_follow_num);
        fansNumView = (TextView) findViewById(R.id.personal_header_tv_fans_num);
        bindPhoneLayout = (RelativeLayout) findViewById(R.id.personal_rl_bind_phone);
        bindPhoneIcon = (ImageView) findViewById(R.id.personal_iv_bind_phone);
        toBindView = (TextView) findViewById(R.id.personal_tv_to_bind);
        expertZoneLayout = (LinearLayout) findViewById(R.id.ll_expert_zone);
        expertRecyclerView = (RecyclerView) findViewById(R.id.rv_expert_zone);

        bindPhoneLayout.setOnClickListener(this);
        bindPhoneIcon.setOnClickListener(this);
        settingView.setOnClickListener(this);
        inviteCodeView.setOnClickListener(this);
        fansLayout.setOnClickListener(this);
        followsLayout.setOnClickListener(this);

        loadingView.setCallback(this);
        tabLayout.addOnTabSelectedListener(this);

        // Runs on every collapse step of the app bar, so the compact toolbar fades as the header
        // scrolls.
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout1, verticalOffset) -> updateToolbarAlpha(appBarLayout1, verticalOffset));

        // The loading state stays until the first response reaches bindPersonInfo.
        loadingView.loading();
        // Every tap on the title bar counts toward the ten-tap debug gesture.
        titleBarLayout.setOnClickListener(this::onTitleBarClick);
    }

    /**
     * Fades the compact toolbar in over the second toolbar height of collapse, using alpha =
     * (|offset| - h) / h, where h is 44 dp in pixels. With h = 88 px, an offset of -44 gives -0.5
     * and hides the toolbar, -132 gives 0.5, and -176 gives 1. A negative alpha, meaning less than
     * one toolbar height scrolled, sets GONE, so the invisible toolbar takes no space or taps.
     */
    private void updateToolbarAlpha(AppBarLayout appBarLayout, int verticalOffset) {
        float toolbarHeight=44;
        // title 渐变
        float alpha = (float) (Math.abs(verticalOffset) - ScreenUtils.dipToPixelsRounded(toolbarHeight)) / ScreenUtils.dipToPixelsRounded(toolbarHeight);
        toolbar.setAlpha(alpha);
        if (alpha < 0) {
            toolbar.setVisibility(View.GONE);
        } else {
            toolbar.setVisibility(View.VISIBLE);
        }
        if (verticalOffset == 0) {
            settingView.setClickable(true);
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()){
            settingView.setClickable(true);
        } else {
            settingView.setClickable(true);
        }
    }

    private void onTitleBarClick(View v) {
        checkDebugTap();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 执行请求
        if (!TextUtils.isEmpty(userId)) {
            // Runs on every resume, so returning from the binding or settings screens refreshes
            // the counts and the banner.
            loadPersonInfo();
        } else {
            ToastUtils.show(getString(R.string.personal_login_out));
        }
    }

    /**
     * Rebuilds the pager only on the first call or when the draft flag differs from the previous
     * call, which is when the XOR is true. Otherwise the existing fragments stay, and only the
     * draft selection and the stored flag are updated.
     */
    private void setupTabs(boolean hasTopicDraft) {
        if (tabFragments == null || draftTabShown ^ hasTopicDraft) {
            tabFragments = new ArrayList<>();
            for (int i = 0; i < tabTitles.length; i++) {
                // Every title except the draft title is kept unless drafts exist, so the pager
                // gets four or five pages.
                if (hasTopicDraft || !TextUtils.equals(tabTitles[i], getString(R.string.personal_topic_draft))) {
                    PersonalTabListFragment fragment = new PersonalTabListFragment();
                    Bundle argument = new Bundle();
                    // The argument is the tab's id from getTabIndex, not its position. For
                    // example, the draft tab gets 5 even though it sits at position 4.
                    int tabIndex = getTabIndex(tabTitles[i]);
                    argument.putInt("extra_personal_tab", tabIndex);
                    argument.putString("user_id", userId);
                    argument.putString("page_name", PAGE_NAME);
                    argument.putString("business_id", BUSINESS_ID);
                    argument.putString("argument_empty_message", getString(R.string.loading_empty_alpha));
                    argument.putString("argument_tab_name", getTabPageName(tabIndex));
                    fragment.setArguments(argument);
                    tabFragments.add(fragment);
                }
            }

            HomePagerAdapter adapter = new HomePagerAdapter(getFragmentManager(), tabFragments, tabTitles);
            viewPager.setAdapter(adapter);

            // An offscreen limit equal to the title count keeps every page alive while switching
            // tabs.
            viewPager.setOffscreenPageLimit(tabTitles.length);
            tabLayout.setupWithViewPager(viewPager);
            // Logs an on_click_tab event with tab_name draft when the selected tab's visible text
            // equals the draft title.
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    if (tab.getText().toString().equals(getString(R.string.personal_topic_draft))) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("page_name", PAGE_NAME);
                        params.put("tab_name", "draft");
                        StatisticsSDK.onEvent("on_click_tab", params);
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        }
        //跳转草稿箱tab
        if (!TextUtils.isEmpty(targetTab) && targetTab.equals("draft") && hasTopicDraft){
            // Position 4 is the draft tab only when drafts exist, because it is then the fifth of
            // five pages. The hasTopicDraft check above guarantees that.
            tabLayout.getTabAt(4).select();
        }
        // Stored after the rebuild check, so the next call compares against this load's flag.
        draftTabShown = hasTopicDraft;
    }

    /**
     * Maps a visible title to the tab id sent to PersonalTabListFragment: production 0, like 1,
     * pic paper 2, follow pic paper 3, draft 5. Unknown titles fall back to 0, and 4 is never
     * returned.
     */
    private int getTabIndex(String title) {
        if (TextUtils.equals(getString(R.string.personal_tab_production), title)) {
            return 0;
        }
        if (TextUtils.equals(getString(R.string.personal_tab_like), title)) {
            return 1;
        }
        if (TextUtils.equals(getString(R.string.personal_pic_paper), title)) {
            return 2;
        }
        if (TextUtils.equals(getString(R.string.personal_follow_pic_paper), title)) {
            return 3;
        }
        if (TextUtils.equals(getString(R.string.personal_topic_draft), title)) {
            return 5;
        }
        return 0;
    }

    private void loadPersonInfo() {
        // The cached release-debug switch is sent as 1 when true and 0 otherwise.
        int isDebug = CacheManager.getCache(Constants.CACHE_NAME).getBoolean("app_release_debug", false) ? 1 : 0;
        // Both outcomes go through bindPersonInfo, where null stands for failure.
        ApiService.getApi().getPersonalCenter(userId, isDebug).enqueue(new BusinessCallback<PersonBean>(0) {
            @Override
            public void onSuccess(int businessCode, PersonBean bean, GMResponse<PersonBean> response) {
                bindPersonInfo(bean);
            }

            @Override
            public void onError(int httpStatus, int businessCode, String errorMsg) {
                bindPersonInfo(null);
            }
        });
    }

    /**
     * On null it shows the failed state, whose retry calls clickReLoading. Otherwise it fills the
     * screen. Expert badges are bound even when user_info is missing, so bindExpertBadges does its
     * own null check and hides the zone in that case.
     */
    private void bindPersonInfo(PersonBean bean) {
        if (bean == null) {
            loadingView.loadFailed();
            return;
        }
        loadingView.loadSuccess();
        userInfo = bean.user_info;
        if (userInfo != null) {
            // The titles must exist before setupTabs, which loops over them and indexes them by
            // position.
            tabTitles = new String[]{getString(R.string.personal_tab_production), getString(R.string.personal_tab_like), getString(R.string.personal_pic_paper), getString(R.string.personal_follow_pic_paper), getString(R.string.personal_topic_draft)};
            setupTabs(userInfo.has_topic_drafts);
            checkBindStatus(bean);
            name.setText(userInfo.name);
            titleNameView.setText(userInfo.name);
            // The tcc entry, certification icon, activity title and like count are filled only for
            // is_tcc users.
            tccView.setVisibility(userInfo.is_tcc? View.VISIBLE:View.GONE);
            if (userInfo.is_tcc) {
                this.userNameView.setText(userInfo.name);
                Drawable certification = getResources().getDrawable(R.drawable.icon_person_tcc);
                // setCompoundDrawables draws nothing without bounds, so the icon is sized to its
                // intrinsic width and height.
                certification.setBounds(0, 0, certification.getIntrinsicWidth(), certification.getIntrinsicHeight());
                userNameView.setCompoundDrawables(null, null, certification, null);
                userNameView.setCompoundDrawablePadding(ScreenUtils.dipToPixelsRounded(5));
                // A null or empty activity text becomes an empty string, so the previous text is
                // cleared.
                tccTitle.setText(TextUtils.isEmpty(userInfo.tcc_activity)?"":userInfo.tcc_activity);
                likeCountTextView.setText(String.format(getString(R.string.tc_candler_like), userInfo.like_num));
            }else {
                userNameView.setText(userInfo.name);
            }
            followNumView.setText(userInfo.follow_num);
            fansNumView.setText(userInfo.fans_num);
            // Loads the avatar cropped to a circle. The default head image is used while loading,
            // on error, and when the url is absent.
            AlphaGlide.config(mContext).setPageName(PageDataUtil.buildPageData(headImage).pageName).setUrl(userInfo.icon)
                    .setPlaceholderRes(R.drawable.icon_default_head)
                    .setErrorRes(R.drawable.icon_default_head)
                    .setFallbackRes(R.drawable.icon_default_head)
                    .setShapeMode(AlphaGlide.SHAPE_CIRCLE)
                    .setView(headImage).build();
        }
        // Server debug data is stored as JSON under app_release_debug_person_info. When it is
        // absent, the cached value is left as it was.
        if (userInfo != null && userInfo.debug_data != null) {
            String json = JSONObject.toJSONString(userInfo.debug_data);
            CacheManager.getCache(Constants.CACHE_NAME).putString("app_release_debug_person_info", json);
        }
        //专家标签
        bindExpertBadges(bean);
    }

    /**
     * 绑定专家标签
     */
    private void bindExpertBadges(PersonBean bean) {
        // Missing user info or an empty badge list hides the whole expert zone.
        if (bean.user_info != null) {
            List<ExpertBean> expertList = bean.user_info.expert_tag_badges;

            if (expertList != null && expertList.size() > 0) {
                expertZoneLayout.setVisibility(View.VISIBLE);
                LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                expertRecyclerView.setLayoutManager(layoutManager);
                List<ExpertBean> asList = new ArrayList<>();
                // With four or more badges, the first four are shown plus an extra entry named
                // with the "more" string. For example, 6 badges give 5 items, exactly 4 badges
                // also give 5, and 3 badges give 3.
                if (expertList.size() >= 4) {
                    asList.addAll(expertList.subList(0, 4));
                    ExpertBean expertBean = new ExpertBean();
                    expertBean.name = getResources().getString(R.string.more);
                    asList.add(expertBean);
                } else {
                    asList.addAll(expertList);
                }
                ExpertInfoAdapter expertInfoAdapter = new ExpertInfoAdapter(mContext, asList);
                expertRecyclerView.setAdapter(expertInfoAdapter);
                // Every item, including the "more" entry, opens the same Flutter prestige page for
                // this user and logs the click. The clicked badge and its position are not used.
                expertInfoAdapter.setOnExpertClickListener(new ExpertInfoAdapter.onExpertClickListener() {
                    @Override
                    public void onExpertClick(ExpertBean expertBean, int position) {
                        // 跳转Flutter名人榜
                        Intent intent = new Intent();
                        intent.putExtra("flutter_page_name", "prestige");
                        ArrayList<Parcelable> params = new ArrayList<>();
                        params.add(new FlutterMap("userId", userId));
                        params.add(new FlutterMap("fromPage", PAGE_NAME));
                        intent.putParcelableArrayListExtra("key_params", params);
                        PageRouter.routeUrlWithIntent(getActivity(), "gmlike://flutterPage", intent);
                        trackExpertTagClick();
                    }
                });
            } else {
                expertZoneLayout.setVisibility(View.GONE);
            }
        } else {
            expertZoneLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 统计专家标签点击
     */
    private void trackExpertTagClick() {
        Map<String, Object> params = new HashMap<>();
        params.put("button_name", "expert_tag");
        params.put("page_name", PAGE_NAME);
        StatisticsSDK.onEvent("on_click_button", params);
    }

    private void setBindPhoneVisible(boolean isVisible) {
        if (isVisible) {
            bindPhoneLayout.setVisibility(View.VISIBLE);
        } else {
            bindPhoneLayout.setVisibility(View.GONE);
        }
        if (tabFragments != null && !tabFragments.isEmpty()) {
            return;
        }
    }

    /**
     * Hides the banner first, then shows it with the phone-binding text only when is_bind_phone is
     * false, so each load resets the banner to match the server.
     */
    private void checkBindStatus(PersonBean bean) {
        if (bean == null) {
            return;
        }
        PersonBean.UserInfo userInfo = bean.user_info;
        if (userInfo == null) {
            return;
        }
        setBindPhoneVisible(false);
        if (TextUtils.isEmpty(userInfo.ins_bind_id)) {
            CacheManager.getCache(Constants.CACHE_BIND).getBoolean("user_bind_ins_ignore", false);
        }

        if (!userInfo.is_bind_phone) {
            setBindPhoneVisible(true);
            tvBindLabel.setText(R.string.personal_bind_phone_tips);
            toBindView.setText(getString(R.string.personal_to_bind));
        }
    }

    /**
     * Assigned by the generated binder. onActivityResult reads its text to tell which prompt the
     * banner is showing.
     */
    @Bind(R.id.personal_tv_bind_phone)
    TextView tvBindLabel;

    /**
     * Dispatches by view id for the six listeners set in initialize. Ids without a case do
     * nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.personal_rl_bind_phone: //绑定页面
                startActivity(new Intent(getActivity(), BindPhoneActivity.class));
                break;
            case R.id.personal_iv_bind_phone:
                // The close icon only hides the banner until the next load, where checkBindStatus
                // shows it again if the phone is still unbound.
                setBindPhoneVisible(false);
                break;
            case R.id.personal_tv_setting: {
                Map<String, Object> params = new HashMap<>();
                // The settings click logs the user id under the business_id key before opening the
                // settings screen.
                params.put("business_id", userId);
                StatisticsSDK.onEvent("personal_home_click_more", params);
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            }
            case R.id.personal_tv_invite_code: {
                startActivity(new Intent(getActivity(), InputInviteCodeActivity.class));
                break;
            }
            case R.id.personal_header_ll_follows: {
                Intent intent = new Intent(mContext, CommonWebViewActivity.class);
                // Opens the follow list in the web view. The url is the H5 base plus a path
                // carrying the user id, for example base + /user/focus?userId=42.
                intent.putExtra("url", UrlConstantsH5.getBaseUrl() + String.format("/user/focus?userId=%s", userId));
                startActivity(intent);
                trackUpClick("focus");
                break;
            }
            case R.id.personal_header_ll_fans: {
                Intent intent = new Intent(mContext, CommonWebViewActivity.class);
                // The same pattern as the follow list with the fans path, logged with c_type fans.
                intent.putExtra("url", UrlConstantsH5.getBaseUrl() + String.format("/user/fans?userId=%s", userId));
                startActivity(intent);
                trackUpClick("fans");
                break;
            }
        }
    }

    private void trackUpClick(String cType) {
        Map<String, Object> params = new HashMap<>();
        params.put("c_type", cType);
        StatisticsSDK.onEvent("personal_home_up_click", params);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 101 with an OK result and a non-empty ins_account hides the banner, but only
        // while its label shows the ins-binding text.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            if (data != null && !TextUtils.isEmpty(data.getStringExtra("ins_account")) && tvBindLabel.getText().equals(getString(R.string.personal_bind_ins_tips))) {
                setBindPhoneVisible(false);
            }
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The logged tab name comes from the title at the selected position through getTabIndex
        // and getTabPageName. The draft title maps to id 5, which getTabPageName reports as opus.
        new EventBuilder().setEventName("on_click_tab").putParam("page_name", PAGE_NAME).putParam("user_id", UserManager.getInstance().getUid()).putParam("tab_name", getTabPageName(getTabIndex(tabTitles[tab.getPosition()]))).send();
        viewPager.setCurrentItem(tab.getPosition());
        // Reaches into TabLayout's views: child 0 is taken as the strip of tab views, and child 1
        // of each tab view as its text, so the selected text gets the bold style.
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
        TextView tabTextView = (TextView) ((LinearLayout) linearLayout.getChildAt(tab.getPosition())).getChildAt(1);
        tabTextView.setTextAppearance(getActivity(), R.style.TabLayoutTextStyle);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
        // Follows the same view path as onTabSelected to restore the normal text style on the tab
        // being left.
        TextView tabTextView = (TextView) ((LinearLayout) linearLayout.getChildAt(tab.getPosition())).getChildAt(1);
        tabTextView.setTextAppearance(getActivity(), R.style.TabLayoutTextNormal);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void clickReLoading() {
        // The retry from the failed loading view repeats the same request.
        loadPersonInfo();
    }

    /**
     * 点击tcc入口，打开pick_url
     */
    @OnClick(R.id.goto_user_pick)
    public void onTccClick(){
        new EventBuilder().setEventName("personal_home_click_pick_progress").send();
        // Opens pick_url with any app handling ACTION_VIEW. Nothing opens before a load has set
        // userInfo or when the url is empty, but the event is still logged.
        if (userInfo!=null&& !TextUtils.isEmpty(userInfo.pick_url)){
            startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(userInfo.pick_url)));
        }
    }

    /**
     * A sliding window of the last ten title bar tap times in uptime milliseconds, with the oldest
     * at index 0. It starts as all zeros.
     */
    long[] clickTimestamps = new long[10];

    // 10秒内连续点击10次打开调试对话框
    public void checkDebugTap() {
        // Shifts every entry left by one, dropping the oldest, then stores the current time in the
        // last slot.
        System.arraycopy(clickTimestamps, 1, clickTimestamps, 0, clickTimestamps.length - 1);
        clickTimestamps[clickTimestamps.length - 1] = SystemClock.uptimeMillis();
        // Slot 0 holds the tap from nine taps earlier. If it lies within the last 10 000 ms, ten
        // taps happened inside ten seconds. For example, taps at 100000, 100500 up to 104500 leave
        // 100000 in slot 0, which is at least 104500 - 10000, so the dialog opens.
        if (clickTimestamps[0] >= (SystemClock.uptimeMillis() - 10 * 1000)) {
            DebugForReleaseDialog dialog = new DebugForReleaseDialog();
            dialog.show(getFragmentManager(), "debug_fragment");
        }
    }

    /**
     * Gives the statistics name for a tab id: 0 opus, 1 like, 2 my_pictorial, 3
     * recommend_pictorial. Any other id, including 5 for drafts, keeps the default opus.
     */
    private String getTabPageName(int tabIndex) {
        String tabPageName = "opus";
        switch (tabIndex) {
            case 0:
                tabPageName = "opus";
                break;
            case 1:
                tabPageName = "like";
                break;
            case 2:
                tabPageName = "my_pictorial";
                break;
            case 3:
                tabPageName = "recommend_pictorial";
                break;
        }
        return tabPageName;
    }
}
