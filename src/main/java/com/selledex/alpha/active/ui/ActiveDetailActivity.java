/*
 * Shows one campaign's detail page: the campaign id comes from a deep-link query or intent extras,
 * initialize inflates a header into the bound content layout and fetches the campaign info, and
 * the response fills the banner, title, expandable description, join button and a tab pager of
 * list fragments built from the returned tabs. Pull-to-refresh is forwarded to the current tab's
 * fragment, or refetches the info when no tab exists yet. An EventBus message with code 26
 * switches to the recommend tab and flags it, and onRestart then refreshes it. Tab switches and
 * the join button are reported to StatisticsSDK with the page name and campaign id.
 */
package com.selledex.alpha.active.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.selledex.alpha.R;
import com.selledex.alpha.active.bean.ActiveInfoBean;
import com.selledex.alpha.active.fragment.ActiveListFragment;
import com.selledex.alpha.active.fragment.PictorialListFragment;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.base.BaseFragment;
import com.selledex.alpha.base.event.EventMessage;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.common.view.DialogForShareAlpha;
import com.selledex.alpha.common.view.ExpandableTextView;
import com.selledex.alpha.glide.AlphaGlide;
import com.selledex.alpha.group.ui.CreatePictorialActivity;
import com.selledex.alpha.home.adapter.HomePagerAdapter;
import com.selledex.alpha.search.SearchResultActivity;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.share.bean.ShareBean;
import com.selledex.statistics.StatisticsSDK;
import com.selledex.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActiveDetailActivity extends BaseActivity
        implements View.OnClickListener, OnRefreshLoadMoreListener {
    @Bind(R.id.header_back_iv)
    public ImageView mHeaderBack;
    @Bind(R.id.header_title_tv)
    public TextView mHeaderTitle;
    @Bind(R.id.header_end_iv)
    public ImageView mHeaderShare;
    @Bind(R.id.ll_activity_detail)
    public LinearLayout mActivityDetailContent;
    @Bind(R.id.srl_activity_detail)
    public SmartRefreshLayout mActivityDetailSrl;
    @Bind(R.id.active_tv_join_now)
    public TextView mJoinActiveNow;
    //<editor-fold desc="顶部活动详情视图参数">
    public ImageView mActiveIcon;
    public TabLayout mActiveListTab;
    public ViewPager mActiveContent;
    public ExpandableTextView mActiveDes;
    //</editor-fold>

    private int mActivityId;
    /**
     * Appended as-is to the banner URL before loading it.
     */
    private static final String IMAGE_END_3X = "-auto_orient_750x1624";
    private View mActivityInfoLayout;
    private List<BaseFragment> mTabFragments = new ArrayList<>();
    private HomePagerAdapter mHomePagerAdapter;
    private ShareBean mShareData;
    /**
     * Set by receiveMessage and consumed by onRestart, which clears it only once the current page
     * is a PictorialListFragment.
     */
    private boolean mNeedRefresh = false;
    /**
     * Expand state last reported by the description's listener, passed back on each
     * updateForRecyclerView so a reload keeps it expanded or shrunk.
     */
    private int mPositionsAndStates;
    /**
     * Measured width of the description; stays 0 until the posted measurement in setContent has
     * run.
     */
    private int etvWidth = 0;

    @Override
    public void initialize() {
        // BUSINESS_ID is captured from mActivityId here, so the id must already be parsed by the
        // intent hooks; otherwise it reads 0.
        PAGE_NAME = "pictorial_activity";
        BUSINESS_ID = String.valueOf(mActivityId);
        mHeaderShare.setImageDrawable(getResources()
                .getDrawable(R.drawable.icon_group_detail_share));
        // Paired with the unregister in onNewIntent, since EventBus throws when the same
        // subscriber registers twice.
        EventBus.getDefault().register(this);
        initViews();
        setListeners();
        toGetActiveInfo(mActivityId);
    }

    private void initViews() {
        // Inflated with attachToRoot false and added by hand below, after removeAllViews, so
        // running initialize again replaces the header instead of stacking a second one.
        mActivityInfoLayout = LayoutInflater.from(mContext)
                .inflate(R.layout.layout_activity_detail_header, mActivityDetailContent, false);
        mActiveIcon = mActivityInfoLayout.findViewById(R.id.active_icon_iv);
        mActiveDes = mActivityInfoLayout.findViewById(R.id.active_tv_des);
        mActiveListTab = mActivityInfoLayout.findViewById(R.id.active_list_tab);
        mActiveContent = mActivityInfoLayout.findViewById(R.id.active_vp_content);
        mActivityDetailContent.removeAllViews();
        mActivityDetailContent.addView(mActivityInfoLayout);
    }

    @Override
    public int loadLayoutId() {
        return R.layout.activity_active_detail;
    }

    @Override
    public void intentWithActionView(Uri data) {
        super.intentWithActionView(data);
        // For a link carrying active_id=42 the id becomes 42; a missing or empty parameter gives
        // 0, and a non-numeric value makes parseInt throw NumberFormatException.
        String active = data.getQueryParameter("active_id");
        if (null != active && !TextUtils.isEmpty(active)) {
            mActivityId = Integer.parseInt(active);
        } else {
            mActivityId = 0;
        }
    }

    @Override
    public void intentWithNormal(Intent intent) {
        super.intentWithNormal(intent);
        Bundle bundle = intent.getExtras();
        // Without a non-empty "active_id" extra the id keeps its previous value, which starts at
        // 0.
        if (null != bundle && !TextUtils.isEmpty(bundle.getString("active_id"))) {
            mActivityId = Integer.parseInt(bundle.getString("active_id"));
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // If the current page isn't a PictorialListFragment the flag stays set and is checked
        // again on the next restart; autoRefresh ends up in onRefresh, which calls the fragment's
        // refresh.
        if (mNeedRefresh) {
            if (mTabFragments.get(mActiveContent.getCurrentItem()) instanceof PictorialListFragment) {
                mNeedRefresh = false;
                mActivityDetailSrl.autoRefresh();
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        EventBus.getDefault().unregister(this);
        initialize();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveMessage(EventMessage message) {
        // Only code 26 with a positive id acts; the switch needs a recommend tab at a positive
        // index, so an absent tab (-1) or one at index 0 leaves the pager unchanged.
        if (message.getCode() == 26) {
            int id = (int) message.getData();
            if (id > 0) {
                int position = getRecommendPosition();
                if (position > 0 && position < mTabFragments.size()) {
                    mNeedRefresh = true;
                    mActiveContent.setCurrentItem(position);
                }
            }
        }
    }

    /**
     * Returns the index of the first PictorialListFragment whose arguments carry use_type 7 (the
     * type setViewPager gives every tab not named "ad_campaign" or "ranking"), or -1 if none
     * exists.
     */
    private int getRecommendPosition() {
        int pos = -1;
        for (int i = 0; i < mTabFragments.size(); i++) {
            BaseFragment fragment = mTabFragments.get(i);
            if (fragment instanceof PictorialListFragment) {
                Bundle bundle = fragment.getArguments();
                if (null != bundle && bundle.getInt("use_type", 0) == 7) {
                    pos = i;
                    break;
                }
            }
        }
        return pos;
    }

    private void toGetActiveInfo(int id) {
        ApiService.getApi().getActivityInfo(id)
                .enqueue(new BusinessCallback<ActiveInfoBean>(0) {
                    @Override
                    public void onSuccess(int what, ActiveInfoBean info, GMResponse response) {
                        // A response without activity_info changes nothing, keeping the share
                        // data, header and tabs already shown.
                        if (null != info.activity_info) {
                            mShareData = info.share_data;
                            if (TextUtils.isEmpty(info.activity_info.banner)) {
                                mActiveIcon.setVisibility(View.GONE);
                            } else {
                                mActiveIcon.setVisibility(View.VISIBLE);
                                AlphaGlide.config(mContext)
                                        .setPageName(PAGE_NAME)
                                        .setUrl(info.activity_info.banner + IMAGE_END_3X)
                                        .setPlaceholderRes(R.drawable.icon_topic_default)
                                        .setErrorRes(R.drawable.icon_topic_default)
                                        .setFallbackRes(R.drawable.icon_topic_default)
                                        .setView(mActiveIcon)
                                        .build();
                            }
                            // Called on every successful response, including the refetch from
                            // onRefresh, which is when a measured etvWidth can first be used.
                            setContent(info.activity_info.content);
                            mHeaderTitle.setText(info.activity_info.name);
                            setViewPager(info.tabs);
                            // The join button shows only for is_valid equal to 1; any other value
                            // hides it.
                            if (info.activity_info.is_valid == 1) {
                                mJoinActiveNow.setVisibility(View.VISIBLE);
                            } else {
                                mJoinActiveNow.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onError(int what, int error, String msg) {
                        // Errors with an empty message are dropped silently.
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtils.show(msg);
                        }
                    }
                });
    }

    private void setContent(String content) {
        if (TextUtils.isEmpty(content)) {
            mActiveDes.setVisibility(View.GONE);
        } else {
            // The first call passes a width of 0 to updateForRecyclerView, because the posted task
            // reads getWidth only after layout.
            if (etvWidth == 0) {
                mActiveDes.post(() -> etvWidth = mActiveDes.getWidth());
            }
            mActiveDes.setExpandListener(new ExpandableTextView.OnExpandListener() {
                @Override
                public void onExpand(ExpandableTextView view) {
                    mPositionsAndStates = view.getExpandState();
                }

                @Override
                public void onShrink(ExpandableTextView view) {
                    mPositionsAndStates = view.getExpandState();
                }
            });
            // Clicking an item in the description opens SearchResultActivity with that item's name
            // as the search text.
            mActiveDes.updateForRecyclerView(content, etvWidth, mPositionsAndStates,
                    (pos, bean) -> mContext.startActivity(new Intent(mContext, SearchResultActivity.class)
                            .putExtra("search_content", bean.name)));
            mActiveDes.setVisibility(View.VISIBLE);
        }
    }

    private void setListeners() {
        mHeaderBack.setOnClickListener(this);
        mJoinActiveNow.setOnClickListener(this);
        mHeaderShare.setOnClickListener(this);
        mActivityDetailSrl.setOnRefreshLoadMoreListener(this);
        // Only pull-down refresh is enabled, so onLoadMore is never triggered.
        mActivityDetailSrl.setEnableLoadMore(false);
        mActivityDetailSrl.setEnableRefresh(true);
        mActiveContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The tab name is read from the pager's current item, not from position.
                statisticsTabClickReport();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void setViewPager(List<ActiveInfoBean.Tab> tabs) {
        // Null or empty tabs return before clear, leaving any earlier fragments and adapter in
        // place.
        if (null == tabs || tabs.size() == 0) {
            return;
        }
        mTabFragments.clear();
        String[] tabNames = new String[tabs.size()];
        // tabNames and mTabFragments are filled index by index, so both stay aligned with the
        // order of tabs. For tabs of type ranking, other and ad_campaign, the use_type values are
        // 6, 7 and 1.
        for (int i = 0; i < tabs.size(); i++) {
            ActiveInfoBean.Tab tab = tabs.get(i);
            String tabType = tab.type;
            tabNames[i] = tab.name;
            if (TextUtils.equals(tabType, "ad_campaign")) {
                ActiveListFragment fragment = new ActiveListFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("use_type", 1);
                bundle.putInt("active_id", mActivityId);
                // The campaign list fragment is told not to handle refresh itself, leaving the
                // pull-down gesture to this activity's SmartRefreshLayout.
                bundle.putBoolean("support_refresh", false);
                fragment.setArguments(bundle);
                mTabFragments.add(fragment);
            } else {
                PictorialListFragment p = new PictorialListFragment();
                Bundle b = new Bundle();
                b.putInt("use_type", TextUtils.equals(tabType, "ranking") ? 6 : 7);
                b.putInt("active_id", mActivityId);
                p.setArguments(b);
                mTabFragments.add(p);
            }
        }
        mHomePagerAdapter = new HomePagerAdapter(getSupportFragmentManager(), mTabFragments, tabNames);
        mActiveContent.setAdapter(mHomePagerAdapter);
        mActiveListTab.setupWithViewPager(mActiveContent);
    }

    public void finishRefresh() {
        // onRefresh doesn't finish the refresh when it delegates to a fragment, so this public
        // method is the way to end the animation from outside.
        mActivityDetailSrl.finishRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back_iv:
                finish();
                break;
            case R.id.header_end_iv:
                // Does nothing until a successful response has set the share data.
                if (null != mShareData) {
                    new DialogForShareAlpha.Builder(this)
                            .setShareParams(mShareData)
                            .build()
                            .show();
                }
                break;
            case R.id.active_tv_join_now:
                // Logged-out users are sent to login and the join click is neither reported nor
                // acted on.
                if (isLogin()) {
                    statisticsReport("join");
                    Intent joinActiveIntent = new Intent(this, CreatePictorialActivity.class);
                    // Passed on as an int extra, although it arrived here as a string or a query
                    // parameter.
                    joinActiveIntent.putExtra("active_id", mActivityId);
                    joinActiveIntent.putExtra("is_open_pictorial_detail_open", true);
                    startActivity(joinActiveIntent);
                } else {
                    startLogin();
                }
                break;
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // With no tabs yet the list is empty and the current item is 0, so 0 > 0 fails and the
        // info is fetched again. A current fragment of another type does nothing and the refresh
        // keeps running.
        if (mTabFragments.size() > mActiveContent.getCurrentItem()) {
            BaseFragment fragment = mTabFragments.get(mActiveContent.getCurrentItem());
            if (fragment instanceof PictorialListFragment) {
                ((PictorialListFragment) fragment).refresh();
            } else if (fragment instanceof ActiveListFragment) {
                ((ActiveListFragment) fragment).refresh();
            }
        } else {
            toGetActiveInfo(mActivityId);
            // Finished right away, before the refetch responds.
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
    }

    private void statisticsReport(String buttonName) {
        Map<String, Object> map = new HashMap<>();
        map.put("page_name", PAGE_NAME);
        map.put("button_name", buttonName);
        // BUSINESS_ID holds the id as it was when initialize last ran.
        map.put("business_id", BUSINESS_ID); // 活动ID
        StatisticsSDK.onEvent("on_click_button", map);
    }

    private void statisticsTabClickReport() {
        Map<String, Object> map = new HashMap<>();
        map.put("page_name", PAGE_NAME);
        map.put("tab_name", getCurrentTabName());
        map.put("business_id", BUSINESS_ID); // 活动ID
        StatisticsSDK.onEvent("on_click_tab", map);
    }

    private String getCurrentTabName() {
        String res = "";
        int cur = mActiveContent.getCurrentItem();
        // Assumes the fragment list already covers the current item; it is read through get
        // directly.
        BaseFragment fragment = mTabFragments.get(cur);
        if (fragment instanceof ActiveListFragment) {
            return "ad_campaign";
        } else if (fragment instanceof PictorialListFragment) {
            // use_type 6 maps to "ranking" and any other value to "recommend", mirroring how
            // setViewPager chose the value.
            int type = fragment.getArguments().getInt("use_type");
            if (type == 6) {
                return "ranking";
            } else {
                return "recommend";
            }
        }
        // Reached only for a fragment that is neither list type, giving an empty tab name.
        return res;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register in initialize, so a destroyed activity no longer receives code-26
        // messages.
        EventBus.getDefault().unregister(this);
    }
}
