/*
 * Shows another user's profile page. It has a header with name, avatar and follow and fan counts,
 * a follow or urge button area, a horizontal list of recommended users, and two
 * PersonalListFragment tabs for the user's production and liked cards. The user id comes from a
 * view-action URI or a normal intent extra, and each request and tab fragment uses it. initialize
 * finds the views, builds the tab pager, then calls loadPersonInfo, whose result decides whether
 * the follow area or the urge and recommend areas are visible. Follow, unfollow and urge clicks
 * call the API and update those same views, and the collapsing app bar fades the toolbar as it
 * scrolls.
 */
package com.selledex.alpha.personal.ui;

import android.content.Intent;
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
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.selledex.alpha.personal.bean.UrgeBean;
import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.base.BaseFragment;
import com.selledex.alpha.base.GlideApp;
import com.selledex.alpha.common.cards.bean.WaterfallFlowTopicCardBean;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.common.http.UrlConstantsH5;
import com.selledex.alpha.common.view.LoadingStatusViewAlpha;
import com.selledex.alpha.common.webview.CommonWebViewActivity;
import com.selledex.alpha.home.adapter.HomePagerAdapter;
import com.selledex.alpha.personal.bean.PersonBean;
import com.selledex.alpha.personal.fragment.PersonalListFragment;
import com.selledex.alpha.topic.bean.TopicRecommendBean;
import com.selledex.alpha.topic.ui.adapter.RecommendFollowAdapter;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.statistics.StatisticsSDK;
import com.selledex.utils.ScreenUtils;
import com.selledex.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * 个人中心
 * 判断是否关注
 * 关注
 * 催更列表
 */
public class PersonCenterActivity extends BaseActivity implements TabLayout.BaseOnTabSelectedListener, View.OnClickListener {
    @Bind(R.id.personal_center_iv_back)
    public ImageView imgBack;

    @Bind(R.id.personal_center_ll_follow)
    public LinearLayout llPersonalFollow;

    @Bind(R.id.personal_center_ll_fans)
    public LinearLayout llPersonalFans;

    @Bind(R.id.personal_center_name)
    public TextView tvName;

    @Bind(R.id.lsv)
    LoadingStatusViewAlpha lsv;
    /**
     * Backing list shared with recommendAdapter. bindPersonInfo clears and refills it in place, so
     * the adapter keeps the same reference.
     */
    private List<TopicRecommendBean> recommendList = new ArrayList<>();
    private List<WaterfallFlowTopicCardBean> cardList = new ArrayList<>();
    private LinearLayout llFollow;
    private LinearLayout llUrge;
    private LinearLayout llRecommend;
    private TextView tvFollow;
    private TextView tvUrge;
    private ImageView imgCancelFollow;
    private RecyclerView rclRecommend;
    private ImageView imgHead;
    private TextView tvFollowNum;
    private TextView tvFansNum;

    private ArrayList<BaseFragment> fragments;
    private ViewPager viewPager;

    private TextView tvTitleName;
    private int page = 1;
    private String userId;
    private RecommendFollowAdapter recommendAdapter;

    private TabLayout tabs;
    /**
     * Order fixes tab indices: 0 is production and 1 is like. Each fragment receives its index as
     * extra_personal_tab.
     */
    String[] tabTitles;
    private RelativeLayout titleBar;
    private Toolbar toolbar;
    private CollapsingToolbarLayout collapsingToolbar;
    private AppBarLayout appBarLayout;

    private ImageView ivSetting;
    /**
     * Gates the toolbar navigation click in finishIfTitleShown.
     */
    private boolean titleShown = true;

    @Override
    public int loadLayoutId() {
        return R.layout.activity_person_center;
    }

    @Override
    public void intentWithActionView(Uri actionUri) {
        super.intentWithActionView(actionUri);
        // Uri.getQueryParameter returns null when user_id is absent from the URI.
        userId = actionUri.getQueryParameter("user_id");
    }

    @Override
    public void intentWithNormal(Intent intent) {
        super.intentWithNormal(intent);
        userId = getIntent().getStringExtra("user_id");
    }

    @Override
    public void initialize() {
        // PAGE_NAME must be set before setupViewPager, because each fragment copies it into its
        // arguments.
        PAGE_NAME="other_person_home";
        // userId is copied here, so one of the intent callbacks must have assigned it before
        // initialize runs.
        BUSINESS_ID=userId;
        tabTitles = new String[]{getString(R.string.personal_tab_production), getString(R.string.personal_tab_like)};
        llFollow = (LinearLayout) findViewById(R.id.llFollow);
        imgHead = (ImageView) findViewById(R.id.imgHead);
        tvFollowNum = (TextView) findViewById(R.id.personal_center_tv_follow_num);
        tvFansNum = (TextView) findViewById(R.id.personal_center_tv_fans_num);
        tvFollow = (TextView) findViewById(R.id.tvFollow);
        tvUrge = (TextView) findViewById(R.id.tvUrge);
        llUrge = (LinearLayout) findViewById(R.id.llUrge);
        llRecommend = (LinearLayout) findViewById(R.id.llRecommend);
        imgCancelFollow = (ImageView) findViewById(R.id.imgCacleFollow);
        viewPager = (ViewPager) findViewById(R.id.personal_vp_content);
        tvTitleName = (TextView) findViewById(R.id.personal_title_name);
        tvTitleName = (TextView) findViewById(R.id.personal_title_name);
        tabs = (TabLayout) findViewById(R.id.personal_tabs);
        titleBar = (RelativeLayout) findViewById(R.id.personal_title_bar);
        toolbar = (Toolbar) findViewById(R.id.personal_toolbar);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.personal_collapsing);
        appBarLayout = (AppBarLayout) findViewById(R.id.personal_appBarLayout);
        ivSetting = (ImageView) findViewById(R.id.personal_iv_setting);
        rclRecommend = (RecyclerView) findViewById(R.id.rcl_recommend);
        rclRecommend.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // The adapter wraps recommendList, so later refills only need a notify call.
        recommendAdapter = new RecommendFollowAdapter(this, recommendList);
        recommendAdapter.setSourceType("1");
        recommendAdapter.setPersonId(userId);
        rclRecommend.setAdapter(recommendAdapter);

        // Every listener registered below routes into onClick, which switches on the view id.
        imgBack.setOnClickListener(this);
        tvUrge.setOnClickListener(this);
        tvFollow.setOnClickListener(this);
        tvFollow.setOnClickListener(this);
        llFollow.setOnClickListener(this);
        llPersonalFollow.setOnClickListener(this);
        llPersonalFans.setOnClickListener(this);
        imgCancelFollow.setOnClickListener(this);
        tabs.addOnTabSelectedListener(this);
        // The tab pager is built before the profile request because the fragments need only userId
        // and PAGE_NAME.
        setupViewPager();
        loadPersonInfo();
        toolbar.setNavigationOnClickListener(v -> onNavigationClick(v));
        // Each scroll step of the collapsing header recomputes the toolbar alpha.
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> onOffsetChanged(appBarLayout, verticalOffset));
        // The retry button on the loading view re-requests the profile.
        lsv.setCallback(() -> loadPersonInfo());
    }

    private void onNavigationClick(View v) {
        finishIfTitleShown();
    }

    private void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Alpha rises linearly from 0 at 44dp of scroll to 1 at 133dp. For example, at 2 pixels
        // per dp, an offset of -222 gives (222 - 88) / 178 ≈ 0.75.
        float alpha = (float) (Math.abs(verticalOffset) - ScreenUtils.dipToPixelsRounded(44f)) / (float) ScreenUtils.dipToPixelsRounded(89f);
        toolbar.setAlpha(alpha);
        if (verticalOffset == 0) {
            titleShown = true;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            titleShown = true;
        } else {
            titleShown = true;
        }
    }

    private void finishIfTitleShown() {
        if (titleShown) {
            finish();
        }
    }

    /**
     * Logs the follow-button click with the viewed user's id.
     */
    private void reportFollowClick(boolean isFollow) {
        Map<String, Object> map = new HashMap<>();
        map.put("person_id", userId);
        StatisticsSDK.onEvent("other_person_home_click_attention", map);
    }

    /**
     * Creates one PersonalListFragment per title, passing index i as its tab. No card list is
     * passed, so each fragment fetches its own first page.
     */
    private void setupViewPager() {
        fragments = new ArrayList<>();

        for (int i = 0; i < tabTitles.length; i++) {
            PersonalListFragment personalListFragment = new PersonalListFragment();

            Bundle bundle = new Bundle();
            bundle.putInt("extra_personal_tab", i);
            bundle.putString("user_id", userId);
            bundle.putString("page_name", PAGE_NAME);
            personalListFragment.setArguments(bundle);
            fragments.add(personalListFragment);

        }
        HomePagerAdapter adapter = new HomePagerAdapter(getSupportFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(adapter);
        // Links tab taps and page swipes so each drives the other.
        tabs.setupWithViewPager(viewPager);
    }

    private void loadPersonInfo() {
        // On success the content is shown and then bound. Errors go through bindPersonInfo(null),
        // which shows the failed state.
        ApiService.getApi().getPersonalCenter(userId, 0).enqueue(new BusinessCallback<PersonBean>(0) {
            @Override
            public void onSuccess(int requestCode, PersonBean result, GMResponse<PersonBean> response) {
                // loadSuccess runs before binding, and bindPersonInfo can still switch to
                // loadFailed if user_info is missing.
                lsv.loadSuccess();
                bindPersonInfo(result);
            }

            @Override
            public void onError(int code, int errorNo, String message) {
                bindPersonInfo(null);
            }

            @Override
            public void onComplete(int requestCode, Call call) {
                super.onComplete(requestCode, call);
            }
        });
    }

    private void bindPersonInfo(PersonBean result) {
        if (result == null) {
            lsv.loadFailed();
            return;
        }

        // A response without user_info counts as a failure, and the recommend list is left
        // untouched.
        if (result.user_info == null) {
            lsv.loadFailed();
            return;
        }

        PersonBean.UserInfo userInfo = result.user_info;
        if (userInfo != null) {
            // A followed user shows the recommend and urge areas and hides the follow button.
            // Otherwise only the follow button is shown.
            if (userInfo.is_follow) {
                llRecommend.setVisibility(View.VISIBLE);
                llUrge.setVisibility(View.VISIBLE);
                llFollow.setVisibility(View.GONE);

                // is_urged picks between the same two urge-button styles that onClick and the
                // server state switch between.
                if (userInfo.is_urged) {
                    tvUrge.setText("今日已催更");
                    tvUrge.setTextColor(mContext.getResources().getColor(R.color.c_CCCCCC));
                    tvUrge.setBackgroundResource(R.drawable.btn_urge_update_bg);
                } else {
                    tvUrge.setText("催TA打卡");
                    tvUrge.setTextColor(mContext.getResources().getColor(R.color.white));
                    tvUrge.setBackgroundResource(R.drawable.bg_tv_urge);
                }

            } else {
                llRecommend.setVisibility(View.GONE);
                llFollow.setVisibility(View.VISIBLE);
                llUrge.setVisibility(View.GONE);
            }

            tvName.setText(userInfo.name);
            tvTitleName.setText(userInfo.name);
            tvFollowNum.setText(userInfo.follow_num);
            tvFansNum.setText(userInfo.fans_num);
            // With an empty icon the current avatar image stays. Otherwise the default head image
            // is used as placeholder, error and fallback, and the result is circle-cropped.
            if (!TextUtils.isEmpty(userInfo.icon)) {
                GlideApp.with(mContext).load(userInfo.icon).error(R.drawable
                        .default_head_icon).placeholder(R.drawable.default_head_icon)
                        .fallback(R.drawable.default_head_icon).circleCrop().into(imgHead);
            }
        }

        // Clearing first makes a retry replace the list rather than append to it.
        recommendList.clear();
        if (result.recommend_list != null) {
            recommendList.addAll(result.recommend_list);
            recommendAdapter.notifyDataSetChanged();
        }


    }

    /**
     * 催更
     */
    public void urgePerson() {
        // The button is restyled in onClick before this request, and both callbacks ignore the
        // result.
        ApiService.getApi().urgeUser("" + userId).enqueue(new BusinessCallback<UrgeBean>(0) {
            @Override
            public void onSuccess(int requestCode, UrgeBean result, GMResponse<UrgeBean> response) {

            }

            @Override
            public void onError(int code, int errorNo, String message) {

            }
        });
    }


    /**
     * 关注
     */
    public void followPerson(boolean isUp) {
        // The second argument is always 1. On success the page switches to the followed layout:
        // recommend and urge areas shown, follow area hidden.
        ApiService.getApi().followUser("" + userId, 1).enqueue(new BusinessCallback<String>(0) {
            @Override
            public void onSuccess(int requestCode, String result, GMResponse<String> response) {
                llRecommend.setVisibility(View.VISIBLE);
                llFollow.setBackgroundResource(R.drawable.bg_tv_recommend_has_follow);
                tvFollow.setText(R.string.has_focus);
                tvFollow.setTextColor(mContext.getResources().getColor(R.color.c_999999));
                llUrge.setVisibility(View.VISIBLE);
                llFollow.setVisibility(View.GONE);
            }

            @Override
            public void onError(int code, int errorNo, String message) {
                // The server's message is shown as a toast, and the follow area stays as it was.
                ToastUtils.show(message);
            }

            @Override
            public void onComplete(int requestCode, Call call) {
                super.onComplete(requestCode, call);
                // Dismisses the loading dialog that onClick shows before the request, whatever the
                // outcome.
                dismissLD();
            }
        });

    }

    public void unfollowPerson() {
        // Reverses followPerson's layout on success. The follow area returns with the focus text,
        // white text and the urge background.
        ApiService.getApi().cancelFollow(userId, 1).enqueue(new BusinessCallback<String>(0) {
            @Override
            public void onSuccess(int requestCode, String result, GMResponse<String> response) {
                llRecommend.setVisibility(View.GONE);
                llUrge.setVisibility(View.GONE);
                llFollow.setVisibility(View.VISIBLE);
                tvFollow.setText(R.string.focus);
                llFollow.setBackgroundResource(R.drawable.bg_tv_urge);
                tvFollow.setTextColor(mContext.getResources().getColor(R.color.white));
            }

            @Override
            public void onError(int code, int errorNo, String message) {

            }

            @Override
            public void onComplete(int requestCode, Call call) {
                super.onComplete(requestCode, call);
                // The loading dialog is dismissed after either outcome, and errors are otherwise
                // silent.
                dismissLD();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.personal_center_iv_back:
                // Logs the return click with the viewed user and page name before closing.
                Map<String, Object> events = new HashMap<>();
                events.put("person_id", userId);
                events.put("page_name", "other_person_home");
                StatisticsSDK.onEvent("page_click_return_label", events);
                finish();
                break;
            case R.id.tvUrge:
                // The urged style is applied at tap time, before urgePerson sends its request.
                tvUrge.setText("今日已催更");
                tvUrge.setTextColor(mContext.getResources().getColor(R.color.c_CCCCCC));
                tvUrge.setBackgroundResource(R.drawable.btn_urge_update_bg);
                urgePerson();
                break;
            case R.id.imgCacleFollow:
                showLD();
                unfollowPerson();
                break;
            case R.id.llFollow:
                // A logged-out user is sent to login, and the return skips the loading dialog and
                // the request.
                if (!isLogin()) {
                    startLogin();
                    return;
                }
                showLD();
                followPerson(true);
                reportFollowClick(true);
                break;
            case R.id.personal_center_ll_follow:
                // Opens the follow list in a web view at the H5 base URL plus a path carrying
                // userId.
                startActivity(new Intent(mContext, CommonWebViewActivity.class).putExtra("url", UrlConstantsH5.getBaseUrl() + String.format("/user/focus?userId=%s", userId)));
                reportUpClick("focus");
                break;
            case R.id.personal_center_ll_fans:
                startActivity(new Intent(mContext, CommonWebViewActivity.class).putExtra("url", UrlConstantsH5.getBaseUrl() + String.format("/user/fans?userId=%s", userId)));
                reportUpClick("fans");
                break;
            default:
                break;
        }
    }

    private void reportUpClick(String type) {
        Map<String, Object> map = new HashMap<>();
        map.put("c_type", type);
        StatisticsSDK.onEvent("personal_home_up_click", map);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Moves the pager to the tapped tab, then restyles the tab's title text.
        viewPager.setCurrentItem(tab.getPosition());
        LinearLayout linearLayout = (LinearLayout) tabs.getChildAt(0);
        // Assumes the TabLayout's first child is a LinearLayout with one LinearLayout per tab,
        // holding the title TextView at index 1; a different structure makes these casts fail.
        LinearLayout txtView = (LinearLayout) linearLayout.getChildAt(tab.getPosition());
        ((TextView) txtView.getChildAt(1)).setTextAppearance(this, R.style.TabLayoutTextStyle);
        reportTabClick(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // Reverses the selected style using the same child-index layout as onTabSelected.
        LinearLayout linearLayout = (LinearLayout) tabs.getChildAt(0);
        LinearLayout txtView = (LinearLayout) linearLayout.getChildAt(tab.getPosition());
        ((TextView) txtView.getChildAt(1)).setTextAppearance(this, R.style.TabLayoutTextNormal);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    private void reportTabClick(int pos) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("page_name", PAGE_NAME);
        map.put("business_id", userId);
        // Position 1 reports the lowercased like title and any other position reports the
        // production title, matching PersonalListFragment's provider tab name.
        map.put("tab_name", pos == 1 ? getString(R.string.personal_tab_like).toLowerCase() : getString(R.string.personal_tab_production));
        StatisticsSDK.onEvent("other_person_home_click_tab", map);
    }

    /**
     * Static entry used by PersonBeanCallback to reach the private handler.
     */
    static void deliverPersonBean(PersonCenterActivity activity, PersonBean bean) {
        // Static bridge that lets the nested callback reach the private handler through the
        // activity instance it holds.
        activity.handlePersonBean(bean);
    }

    private void handlePersonBean(PersonBean bean) {
        if (bean == null) {
            return;
        }
    }

    /**
     * Static nested class, so it holds no implicit activity reference. Its activity field must be
     * assigned before a success arrives, because handleResult passes it straight through.
     */
    static class PersonBeanCallback extends BusinessCallback<PersonBean> {
        PersonCenterActivity activity;

        @Override
        public void onSuccess(int requestCode, PersonBean result, GMResponse<PersonBean> response) {
            // Success delegates to handleResult, which forwards the bean to the activity.
            handleResult(requestCode, result, response);
        }

        public void handleResult(int requestCode, PersonBean result, GMResponse<PersonBean> response) {
            PersonCenterActivity.deliverPersonBean(activity, result);
        }

        @Override
        public void onError(int code, int errorNo, String message) {

        }

        protected PersonBeanCallback() {
            // Passes request code 0, the same code every other request in this activity uses.
            super(0);
        }

    }
}
