/*
 * Shows a pick's ranking lists as swipeable tabs. The pick and user ids come from the launching
 * intent or a view URI. loadPickList fetches the data in initialize and again on retry, and
 * showPickData turns each pick_list entry into a PickListTabFragment under the pager and tab
 * layout, opening on the entry whose id matches pickId. pickList mirrors the tabs, so page and tab
 * callbacks can map a position back to an entry. Page changes update pickId and tab selection
 * records tabName, and both values feed the analytics events and the search screen.
 */
package com.selledex.alpha.pick.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.base.BaseFragment;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.common.view.LoadingStatusViewAlpha;
import com.selledex.alpha.home.adapter.HomePagerAdapter;
import com.selledex.alpha.pick.bean.PickDataBean;
import com.selledex.alpha.pick.bean.UserListBean;
import com.selledex.alpha.pick.fragment.PickListTabFragment;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.statistics.StatisticsSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;

public class PickListActivity extends BaseActivity implements ViewPager.OnPageChangeListener, OnTabSelectListener {

    @Bind(R.id.loading_status_view)
    public LoadingStatusViewAlpha loadingStatusView;
    @Bind(R.id.pick_home_stl_tabs)        public SlidingTabLayout mSlidingTabLayout;

    @Bind(R.id.pick_list_tv_title)        public TextView        tvTitle;
    @Bind(R.id.pick_list_vp)              public ViewPager       mViewPager;
    @Bind(R.id.common_view_split)         public View            viewSplit;

    /**
     * Rebuilt on every successful load, with one fragment per non-null pick_list entry, in
     * pickList order.
     */
    private ArrayList<BaseFragment> tabFragments;
    /**
     * Positions from the pager and the tab layout index into this list.
     */
    private List<PickDataBean.PickListBean> pickList = new ArrayList<>();

    /**
     * Starts as the requested id and then follows the selected page; it is passed to the search
     * screen and sent with the analytics events.
     */
    private String pickId;
    private String pickUserId;
    /**
     * Set only when a tab is selected, so a return event sent before any tab selection carries
     * null.
     */
    private String tabName;


    @Override
    public void intentWithNormal(Intent intent) {
        super.intentWithNormal(intent);
        // Both ids come in as strings and are passed to the request unchanged.
        pickId = intent.getStringExtra("pick_id");
        pickUserId = intent.getStringExtra("pick_user_id");
    }

    @Override
    public void intentWithActionView(Uri uri) {
        super.intentWithActionView(uri);
        // A missing query parameter leaves the field null, and the request receives it as it is.
        pickId = uri.getQueryParameter("pick_id");
        pickUserId = uri.getQueryParameter("pick_user_id");
    }

    @Override
    public void initialize() {
        tvTitle.setText(getString(R.string.pick_card_title));
        mViewPager.addOnPageChangeListener(this);
        mSlidingTabLayout.setOnTabSelectListener(this);
        // Retry reruns the request with the current pickId, which may by then be the id of another
        // tab.
        loadingStatusView.setCallback(() -> retryLoad());
        loadPickList();
    }

    private void retryLoad() {
        loadPickList();
    }

    @OnClick({R.id.titlebarNormal_iv_leftBtn, R.id.pick_list_ll_search})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebarNormal_iv_leftBtn:
                // The event is sent before finish so it carries the current tab name and id.
                reportReturnClick();
                finish();
                break;
            case R.id.pick_list_ll_search:
                // Passes the id of the page that is showing now, because onPageSelected keeps
                // pickId current.
                startActivity(new Intent(this, PickSearchResultActivity.class).putExtra("pick_id", pickId));
                break;
        }
    }

    /**
     * 页面数据请求方式
     */
    private void loadPickList() {
        // Sends a fixed 0 as the second argument and builds the callback with 0 as well; success
        // and error both go to showPickData, and null marks a failure.
        ApiService.getApi().getPickList(pickId, 0, pickUserId).enqueue(new BusinessCallback<PickDataBean>(0) {
            @Override
            public void onSuccess(int page, PickDataBean data, GMResponse response) {
                showPickData(data);
            }

            @Override
            public void onError(int page, int type, String msg) {
                showPickData(null);
            }

            @Override
            public void onComplete(int page, Call call) {
                super.onComplete(page, call);
                // Runs after the base onComplete handling, so the loading dialog goes away once
                // the call ends.
                dismissLD();
            }
        });
    }

    private void showPickData(PickDataBean data) {
        if (data == null) {
            // The failed state offers the retry that initialize set up.
            loadingStatusView.loadFailed();
            return;
        }

        // The empty state needs both lists present and both sizes 0; otherwise the code below
        // runs, and it needs the pick list.
        if (data.user_list != null && data.pick_list != null
                && data.user_list.users != null && data.pick_list.size() == 0 && data.user_list.users.size() == 0) {
            loadingStatusView.loadEmptyData();
            return;
        }

        loadingStatusView.loadSuccess();
        // The first tab's fragment reads share data from user_list, so it is copied onto user_list
        // before the tabs are built; without a user list the first tab fetches its own.
        if (data.user_list != null) {
            data.user_list.share_data = data.share_data;
        }

        // A new list on each load, so a retry does not add to the previous tabs.
        tabFragments = new ArrayList<>();

        // Cleared before it is refilled, so that its positions match the new adapter.
        pickList.clear();

        int selectIndex = 0;

        for (int i = 0; i < data.pick_list.size(); i++) {
            PickDataBean.PickListBean pickListBean = data.pick_list.get(i);
            pickList.add(pickListBean);
            // With no pickId or no match selectIndex stays 0, and with duplicate ids the last
            // match wins.
            if (TextUtils.equals(pickId, String.valueOf(pickListBean.pick_id))) {
                selectIndex = i;
            }
            // Only the first tab receives the user list; later tabs get null and therefore an
            // empty share-data string.
            if (i == 0) {
                addTabFragment(pickListBean, data.user_list);
            } else {
                addTabFragment(pickListBean, null);
            }
        }

        // Titles are built from pickList in the same order as tabFragments, so title i labels
        // fragment i.
        HomePagerAdapter mPagerAdapter = new HomePagerAdapter(getSupportFragmentManager(), tabFragments, toTabTitles(pickList));
        mViewPager.setAdapter(mPagerAdapter);
        // This must come after setAdapter so the tab layout reads the new page count and titles.
        mSlidingTabLayout.setViewPager(mViewPager);

        // Skipped when there are no entries, where index 0 would not exist.
        if (pickList.size() > 0) {
            // For example, entries with ids 5, 8 and 9 and a pickId of "8" give selectIndex 1, and
            // the pager moves to page 1 without animation.
            selectTab(selectIndex);
            // select the tab again once the tab layout has processed the new pager
            int finalSelectIndex = selectIndex;
            mSlidingTabLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSlidingTabLayout.setCurrentTab(finalSelectIndex);
                }
            });
        }
    }

    // 创建榜单tab页
    private void addTabFragment(PickDataBean.PickListBean pickListBean, UserListBean userListBean) {
        // A null entry is skipped and adds no fragment.
        if (null != pickListBean) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra_pick_list_tab", pickListBean);
            // Share data is passed as a JSON string, and a tab without a user list gets an empty
            // string.
            bundle.putString("extra_pick_share_data", (null == userListBean) ? "" : JSON.toJSONString(userListBean.share_data));
            PickListTabFragment pickListTabFragment = new PickListTabFragment();
            pickListTabFragment.setArguments(bundle);
            tabFragments.add(pickListTabFragment);
        }
    }

    private void selectTab(int position) {
        // Any exception while looking up the title view is printed and ignored, and the
        // setCurrentItem call before it has already taken effect.
        try {
            mViewPager.setCurrentItem(position, false);
            LinearLayout parent = (LinearLayout) mSlidingTabLayout.getChildAt(position);
            TextView titleView = parent.getChildAt(position)
                    .findViewById(R.id.tv_tab_title);
            TextPaint tp = titleView.getPaint();
            tp.setFakeBoldText(true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives one title per entry, in list order; a null name stays null.
     */
    private String[] toTabTitles(List<PickDataBean.PickListBean> list) {
        String[] result = new String[list.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = list.get(i).name;
        }
        return result;
    }

    @Override
    public int loadLayoutId() {
        return R.layout.activity_pick_list;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // A position beyond pickList is ignored and leaves pickId as it was.
        if (position >= pickList.size()) {
            return;
        }
        // pick_id is turned into a string to match the string form in which pickId arrived.
        pickId = String.valueOf(pickList.get(position).pick_id);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onTabSelect(int position) {
        // A tab position outside pickList changes nothing and sends no event.
        if (null != pickList && position < pickList.size()) {
            tabName = pickList.get(position).name;
            reportTabClick();
        }
    }

    @Override
    public void onTabReselect(int position) {

    }

    /**
     * 榜单页tab点击
     */
    private void reportTabClick() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("tab_name", tabName);
        // business_id is the id of the page being shown, because onPageSelected keeps pickId
        // current.
        params.put("business_id", pickId);
        StatisticsSDK.onEvent("rank_board_click_tab", params);
    }

    /**
     * 榜单页return点击
     */
    private void reportReturnClick() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("tab_name", tabName);
        params.put("business_id", pickId);
        params.put("page_name", PAGE_NAME);
        StatisticsSDK.onEvent("page_click_return_label", params);
    }

}
