/*
 * Hosts the Pick! screen: a sliding tab bar over a pager with one PickHomeTabFragment per pick.
 * loadPicks fetches the pick list, and bindData rebuilds every tab fragment. The first tab gets
 * the preloaded users, and the tab whose pick id matches pickId gets the stored pick user id; that
 * tab is then selected. pickId follows the page the user moves to. A PickEvent for a different
 * pick stores its ids and reloads the whole tab set. A guide overlay is shown only while a cached
 * flag is not yet set, and the flag is set on the first initialize.
 */
package com.selledex.alpha.pick.fragment;

import android.content.Context;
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
import com.selledex.alpha.base.BaseFragment;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.common.view.LoadingStatusViewAlpha;
import com.selledex.alpha.view.TouchDisableViewPager;
import com.selledex.alpha.constant.Constants;
import com.selledex.alpha.home.adapter.HomePagerAdapter;
import com.selledex.alpha.pick.bean.PickDataBean;
import com.selledex.alpha.pick.bean.PickEvent;
import com.selledex.alpha.pick.bean.UserListBean;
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

public class PickHomeFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, OnTabSelectListener {

    private SlidingTabLayout tabLayout;
    private LoadingStatusViewAlpha statusView;
    private TouchDisableViewPager viewPager;
    /**
     * Pick id of the tab to select and the id that events are compared with; set by setPickId,
     * page changes and PickEvent.
     */
    private String pickId;
    private String pickUserId;
    private List<BaseFragment> fragments;
    /**
     * Tab entries in pager order; index i matches fragment i and title i.
     */
    private List<PickDataBean.PickListBean> picks = new ArrayList<>();
    private RelativeLayout guideLayout;
    /**
     * Value of the cached guide flag, read before the flag is overwritten with true.
     */
    private boolean guideShown;

    @Override
    public void initialize() {
        PAGE_NAME = "pick_home";
        tabLayout = (SlidingTabLayout) findViewById(R.id.pick_home_stl_tabs);
        statusView = (LoadingStatusViewAlpha) findViewById(R.id.loading_status_view);

        ((ImageView) findViewById(R.id.titlebarNormal_iv_leftBtn)).setVisibility(View.GONE);
        TextView titleTv = (TextView) findViewById(R.id.titlebarNormal_tv_title);
        titleTv.setText("Pick!");

        viewPager = (TouchDisableViewPager) findViewById(R.id.pick_home_vp);


        //init guide
        guideLayout=(RelativeLayout) findViewById(R.id.pick_home_rl_guide);
        guideLayout.setOnClickListener(this);

        // The flag is read first and then stored as true, so the guide shows only on an initialize
        // that reads false. On a first run the default false is read, the guide shows, and true is
        // stored for later runs.
        guideShown=CacheManager.getCache(Constants.CACHE_NAME).getBoolean("pick_guide",false);
        CacheManager.getCache(Constants.CACHE_NAME).putBoolean("pick_guide",true).apply();


        viewPager.addOnPageChangeListener(this);
        tabLayout.setOnTabSelectListener(this);
        // Retry on the failed or empty status view fetches the whole pick list again.
        statusView.setCallback(() -> loadPicks());

        loadPicks();

        if (!guideShown) {
            guideLayout.setVisibility(View.VISIBLE);
        } else {
            guideLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Returns this so setPickId and setPickUserId can be chained; the value is used by the next
     * bindData and event check.
     */
    public PickHomeFragment setPickId(String pickId) {
        this.pickId = pickId;
        return this;
    }

    public PickHomeFragment setPickUserId(String pickUserId) {
        this.pickUserId = pickUserId;
        return this;
    }

    private void loadPicks() {
        ApiService.getApi()
                .getPickList(null, 1, null)
                .enqueue(new BusinessCallback<PickDataBean>(0) {
                    @Override
                    public void onSuccess(int i, PickDataBean object, GMResponse<PickDataBean> response) {
                        bindData(object);
                    }

                    @Override
                    public void onError(int i, int statusCode, String msg) {
                        // An error goes through bindData(null), which shows the failed state.
                        bindData(null);
                    }

                    @Override
                    public void onComplete(int i, Call call) {
                        super.onComplete(i, call);
                        // Dismisses the loading indicator that onEventMainThread shows before it
                        // reloads.
                        dismissLD();
                    }
                });

    }

    /**
     * Turns a pick list response into tabs. A null bean shows failed; both lists present and empty
     * shows empty; a null pick_list shows empty even when users came back. In every other case the
     * pager is rebuilt from scratch.
     */
    private void bindData(PickDataBean bean) {
        if (bean == null) {
            statusView.loadFailed();
            return;
        }
        //if empty data
        if (bean.user_list != null
                && bean.pick_list != null
                && bean.user_list.users != null) {
            if (bean.pick_list.size() == 0
                    && bean.user_list.users.size() == 0) {
                statusView.loadEmptyData();
                return;
            }
        }

        // Without a pick_list no tab can be built, even if users were returned.
        if (bean.pick_list == null) {
            statusView.loadEmptyData();
            return;
        }

        statusView.loadSuccess();

        // Fragments and picks are rebuilt on each call, so a reload replaces all tabs instead of
        // adding to them.
        fragments = new ArrayList<>();
        picks.clear();
        for (int i = 0; i < bean.pick_list.size(); i++) {
            picks.add(bean.pick_list.get(i));
            // pick_id is an int, so it is turned into a string before it is compared with pickId;
            // for example, pick_id 7 gives "7". The matching entry gets pickUserId written onto it
            // before its tab fragment is created.
            if (("" + bean.pick_list.get(i).pick_id).equals(pickId)) {
                bean.pick_list.get(i).pick_user_id = pickUserId;
            }
            //first tab gets the preloaded users
            if (i == 0) {
                // Tabs other than index 0 get a null user list, which makes PickHomeTabFragment
                // request its own first page.
                addTab(bean.pick_list.get(i), bean.user_list != null ? bean.user_list.users : null, i);
            } else {
                addTab(bean.pick_list.get(i), null, i);

            }
        }
        // Titles are built from picks in the same order as fragments, so tab i shows fragment i.
        HomePagerAdapter adapter = new HomePagerAdapter(getChildFragmentManager(), fragments, tabTitles(picks));
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);
        int selectedTab=0;
        // Searched only when both ids are set; when several entries match, the last one wins, and
        // when none match, tab 0 stays selected.
        if (!TextUtils.isEmpty(pickId)&&!TextUtils.isEmpty(pickUserId)){
            for (int i = 0; i < bean.pick_list.size(); i++) {
                if (("" + bean.pick_list.get(i).pick_id).equals(pickId)) {
                    selectedTab=i;
                }
            }
        }
        if (picks.size()>=selectedTab) {
            boldTabTitle(selectedTab);
            int finalSelectedTab = selectedTab;
            // Posted to the tab layout's queue, so setCurrentTab runs after this method has
            // returned.
            tabLayout.post(() -> selectTab(finalSelectedTab));
        }

    }

    private void selectTab(int position) {
        tabLayout.setCurrentTab(position);
    }

    /**
     * Packs the tab entry and its optional user list under the two keys that
     * PickHomeTabFragment.parseArguments reads. A null users list is stored as null. A null entry
     * returns before any fragment is added.
     */
    private void addTab(PickDataBean.PickListBean tabData, List<UserListBean.UsersBean> users, int tabIndex) {
        if (tabData == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_pick_list_tab", tabData);
        bundle.putSerializable("extra_user_list_tab", (Serializable) users);
        PickHomeTabFragment fragment = new PickHomeTabFragment();
        fragment.setArguments(bundle);
        fragments.add(fragment);
    }

    private String[] tabTitles(List<PickDataBean.PickListBean> picks) {
        int size = picks.size();
        String[] titles = new String[size];
        for (int i = 0; i < size; i++) {
            titles[i] = picks.get(i).name;
        }
        return titles;
    }

    /**
     * Any exception while walking the tab views is caught and printed, so the title simply stays
     * unbolded.
     */
    private void boldTabTitle(int position) {
        try {
            ((TextView) ((LinearLayout) tabLayout.getChildAt(position)).getChildAt(position).findViewById(R.id.tv_tab_title)).getPaint().setFakeBoldText(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps pickId on the visible tab, so a PickEvent for the pick already shown is ignored.
        setPickId(String.valueOf(picks.get(position).pick_id));
    }

    @Override
    public int loadLayoutId() {
        return R.layout.activity_pick_card;
    }


    @Override
    public void onClick(View v) {
        // A tap anywhere on the guide overlay hides it; the cached flag was already stored in
        // initialize.
        if (v.getId() == R.id.pick_home_rl_guide) {
            guideLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTabSelect(int position) {
        if (picks == null) {
            return;
        }
        // Positions outside picks are ignored before the click is logged.
        if (position >= picks.size()) {
            return;
        }
        trackTabClick(picks.get(position).name);
    }

    /**
     * Logs a tab click with the tab's display name as tab_name.
     */
    private void trackTabClick(String name) {
        HashMap<String, Object> ext = new HashMap<>();
        ext.put("tab_name", name);
        StatisticsSDK.onEvent("pick_home_click_tab", ext);
    }

    @Override
    public void onTabReselect(int position) {
        if (picks != null) {
            picks.size();
        }
    }

    /**
     * Runs on the main thread. An event with an empty pick id, or with the pick that is already
     * current, is ignored. Otherwise both ids are stored and the tabs reload, and bindData selects
     * the matching tab when both ids are set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PickEvent pickEvent) {
        if (pickEvent == null) {
            return;
        }
        if (TextUtils.isEmpty(pickEvent.pickId)) {
            return;
        }
        if (pickEvent.pickId.equals(pickId)) {
            return;
        }
        setPickId(pickEvent.pickId);
        setPickUserId(pickEvent.pickUserId);
        // The indicator shown here is dismissed by loadPicks' onComplete.
        showLD();
        loadPicks();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered for the whole attached lifetime, so events arrive while this fragment is
        // attached, whether or not it is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the register call in onAttach, so the bus stops delivering once the fragment
        // is detached.
        EventBus.getDefault().unregister(this);
    }


}
