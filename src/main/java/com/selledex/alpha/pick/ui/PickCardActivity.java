/*
 * Hosts a pager of pick boards, with one tab per pick returned by the server. The pick id and pick
 * user id come from a deep-link URI or intent extras. loadPicks fetches the pick list for them,
 * and onPicksLoaded builds one tab fragment per pick, giving the first tab the users returned with
 * the list. pickId is shared state: it chooses the tab to open, follows the visible page, and is
 * replaced by a PickEvent carrying a different id, which triggers a full reload. A guide overlay
 * appears only on the first visit, tracked by a cache flag.
 */
package com.selledex.alpha.pick.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.base.BaseFragment;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.common.view.LoadingStatusViewAlpha;
import com.selledex.alpha.view.TouchDisableViewPager;
import com.selledex.alpha.constant.Constants;
import com.selledex.alpha.home.adapter.HomePagerAdapter;
import com.selledex.alpha.pick.bean.PickDataBean;
import com.selledex.alpha.pick.bean.PickEvent;
import com.selledex.alpha.pick.bean.UserListBean;
import com.selledex.alpha.pick.fragment.PickHomeTabFragment;
import com.selledex.cache.core.CacheManager;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.statistics.StatisticsSDK;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class PickCardActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener, OnTabSelectListener {
    private SlidingTabLayout tabLayout;
    private LoadingStatusViewAlpha loadingStatusView;
    private TouchDisableViewPager viewPager;
    private String pickId;
    private String pickUserId;
    private List<BaseFragment> fragments;
    private RelativeLayout guideLayout;
    private RelativeLayout rightTextLayout;
    private boolean guideShown;
    /**
     * Picks behind the current tabs, in tab order. It is cleared and refilled on each load so tab
     * and page positions index into it.
     */
    private List<PickDataBean.PickListBean> pickList = new ArrayList<>();

    @Override
    public void intentWithActionView(Uri uri) {
        super.intentWithActionView(uri);
        // Both ids are optional; a missing query parameter leaves the field null.
        pickId = uri.getQueryParameter("pick_id");
        pickUserId = uri.getQueryParameter("pick_user_id");
    }

    @Override
    public void intentWithNormal(Intent intent) {
        super.intentWithNormal(intent);
        pickId = intent.getStringExtra("pick_id");
        pickUserId = intent.getStringExtra("pick_user_id");
    }

    @Override
    public void initialize() {
        PAGE_NAME = "pick_home";
        tabLayout = (SlidingTabLayout) findViewById(R.id.pick_home_stl_tabs);
        loadingStatusView = (LoadingStatusViewAlpha) findViewById(R.id.loading_status_view);
        ImageView leftBack = (ImageView) findViewById(R.id.titlebarNormal_iv_leftBtn);
        rightTextLayout = (RelativeLayout) findViewById(R.id.titlebar_rl_rightText);
        TextView title = (TextView) findViewById(R.id.titlebarNormal_tv_title);
        title.setText(getString(R.string.pick_card_title));
        viewPager = (TouchDisableViewPager) findViewById(R.id.pick_home_vp);
        guideLayout = (RelativeLayout) findViewById(R.id.pick_home_rl_guide);
        guideLayout.setOnClickListener(this);
        leftBack.setOnClickListener(this);
        rightTextLayout.setOnClickListener(this);

        // The flag is read before it is written, so only the first launch shows the guide. It is
        // set as soon as the screen initializes, whether or not the guide is dismissed.
        guideShown = CacheManager.getCache(Constants.CACHE_NAME).getBoolean("pick_guide", false);
        CacheManager.getCache(Constants.CACHE_NAME).putBoolean("pick_guide", true).apply();

        viewPager.addOnPageChangeListener(this);
        tabLayout.setOnTabSelectListener(this);
        // Retry reloads the whole pick list, not a single tab.
        loadingStatusView.setCallback(() -> loadPicks());
        loadPicks();

        if (!guideShown) {
            guideLayout.setVisibility(View.VISIBLE);
        } else {
            guideLayout.setVisibility(View.GONE);
        }
        // Pairs with the unregister in onDestroy, so onEventMainThread only receives events while
        // this activity exists.
        EventBus.getDefault().register(this);
    }

    /**
     * Returns this for chaining. It only changes the id used by the next load and by the PickEvent
     * comparison; it does not reload.
     */
    public BaseActivity setPickId(String pickId) {
        this.pickId = pickId;
        return this;
    }


    private void loadPicks() {
        // Both outcomes go through onPicksLoaded, with null standing for an error, so the failure
        // view and retry work the same way for both.
        ApiService.getApi().getPickList(pickId, 1, pickUserId).enqueue(new BusinessCallback<PickDataBean>(0) {
            @Override
            public void onSuccess(int code, PickDataBean result, GMResponse response) {
                onPicksLoaded(result);
            }

            @Override
            public void onError(int errorCode, int code, String message) {
                onPicksLoaded(null);
            }

            @Override
            public void onComplete(int id, Call call) {
                super.onComplete(id, call);
                // Closes the loading dialog that onEventMainThread opens with showLD. It runs
                // after success and after error alike.
                dismissLD();
            }
        });
    }

    private void onPicksLoaded(PickDataBean pickData) {
        if (pickData == null) {
            loadingStatusView.loadFailed();
            return;
        }
        // The empty state is shown when there is no pick list, or when it is empty and there are
        // no users either.
        if (pickData.pick_list == null
                || (pickData.pick_list.size() == 0
                && (pickData.user_list == null
                || pickData.user_list.users == null
                || pickData.user_list.users.size() == 0))) {
            loadingStatusView.loadEmptyData();
            return;
        }
        loadingStatusView.loadSuccess();
        // Tab to open; stays 0, the first tab, unless a matching pick is found below.
        int index = 0;

        // Fragments and the local pick list are rebuilt from scratch and a new adapter is set, so
        // a reload triggered by PickEvent replaces every tab.
        fragments = new ArrayList<>();
        pickList.clear();
        for (int i = 0; i < pickData.pick_list.size(); i++) {
            pickList.add(pickData.pick_list.get(i));
            //如果是从某个帖子跳转过来要把该帖子的user_id传给pickData
            if ((pickData.pick_list.get(i).pick_id + "").equals(pickId)) {
                pickData.pick_list.get(i).pick_user_id = pickUserId;
            }
            // Only the first tab receives the users that came with this response; every other tab
            // is given null.
            if (i == 0) {
                addTabFragment(pickData.pick_list.get(i), pickData.user_list != null ? pickData.user_list.users : null);
            } else {
                addTabFragment(pickData.pick_list.get(i), null);
            }
        }

        HomePagerAdapter adapter = new HomePagerAdapter(getSupportFragmentManager(), fragments, getTabTitles(pickList));
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);
        // A specific tab is chosen only when both ids are present. If several picks match, the
        // last wins, and if none match, index stays 0. For example, picks with ids 5, 8 and 9 and
        // pickId "8" give index 1.
        if (!TextUtils.isEmpty(pickId) && !TextUtils.isEmpty(pickUserId)) {
            for (int i = 0; i < pickData.pick_list.size(); i++) {
                if ((pickData.pick_list.get(i).pick_id + "").equals(pickId)) {
                    index = i;
                }
            }
        }
        if (pickList.size() >= index) {
            boldTabTitle(index);
            final int tempIndex = index;
            // The selection is posted so it runs after the current main-thread work, following
            // setViewPager above.
            tabLayout.post(() -> selectTab(tempIndex));
        }
    }

    private void selectTab(int tempIndex) {
        tabLayout.setCurrentTab(tempIndex);
    }

    /**
     * Picks that are null get no fragment. A null user list is stored as null, while a non-null
     * list must be Serializable or the cast throws.
     */
    private void addTabFragment(PickDataBean.PickListBean pickList, List<UserListBean.UsersBean> userList) {
        if (pickList != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra_pick_list_tab", pickList);
            bundle.putSerializable("extra_user_list_tab", (Serializable) userList);
            PickHomeTabFragment fragment = new PickHomeTabFragment();
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
    }


    /**
     * One title per entry in the given list, in the same order.
     */
    private String[] getTabTitles(List<PickDataBean.PickListBean> pickList) {
        String[] titles = new String[pickList.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = pickList.get(i).name;
        }
        return titles;
    }

    /**
     * Finds the tab's title view through child indices of the tab layout. Any failure along that
     * chain is caught and printed, so a styling miss never aborts loading the tabs.
     */
    private void boldTabTitle(int index) {
        try {
            LinearLayout mTabsContainer = (LinearLayout) tabLayout.getChildAt(index);
            View tabView = mTabsContainer.getChildAt(index);
            TextView tabTitleView = (TextView) tabView.findViewById(R.id.tv_tab_title);
            // mTabContainer 内的直接子元素tab不是TextView和ImageView的话，下面会有空指针异常，所以这里直接try/catch异常
            tabTitleView.getPaint().setFakeBoldText(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTabSelect(int position) {
        // Keeps a per-tab-name selection count in the cache: a tab named X selected twice leaves a
        // stored value of 2. It then reports a statistics event with the tab name.
        if (pickList != null && position < pickList.size()) {
            CacheManager.getCache(Constants.CACHE_NAME).putInt(pickList.get(position).name,
                    CacheManager.getCache(Constants.CACHE_NAME).getInt(pickList.get(position).name, 0) + 1).apply();
            reportTabClick(pickList.get(position).name);
        }
    }

    private void reportTabClick(String tab_name) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("tab_name", tab_name);
        StatisticsSDK.onEvent("pick_home_click_tab", params);
    }

    @Override
    public void onTabReselect(int position) {
        // Reselecting increments the same counter as selecting but sends no statistics event.
        if (pickList != null && position < pickList.size()) {
            CacheManager.getCache(Constants.CACHE_NAME).putInt(pickList.get(position).name,
                    CacheManager.getCache(Constants.CACHE_NAME).getInt(pickList.get(position).name, 0) + 1).apply();
        }
    }


    @Override
    public void onPageSelected(int i) {
        // Keeps pickId in step with the visible page, so a PickEvent for the pick already on
        // screen is ignored.
        setPickId(String.valueOf(pickList.get(i).pick_id));
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebarNormal_iv_leftBtn:
                finish();
                break;
            case R.id.pick_home_rl_guide:
                guideLayout.setVisibility(View.GONE);
                break;
            case R.id.titlebar_rl_rightText:
                startActivity(new Intent(this, PickHistoryActivity.class));
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PickEvent pickEvent) {
        // Null events, events without an id and events for the current pick are ignored. Any other
        // event switches both ids, shows the loading dialog and reloads the tabs; loadPicks'
        // onComplete dismisses that dialog.
        if (pickEvent == null) {
            return;
        }
        if (TextUtils.isEmpty(pickEvent.pickId)) {
            return;
        }
        if (pickEvent.pickId.equals(pickId)) {
            return;
        }
        pickId = pickEvent.pickId;
        pickUserId = pickEvent.pickUserId;
        showLD();
        loadPicks();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int loadLayoutId() {
        return R.layout.activity_pick_card;
    }
}
