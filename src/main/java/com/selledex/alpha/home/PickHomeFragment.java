/*
 * Shows the pick home screen as swipeable tabs, one HomePickTabFragment per pick returned by the
 * server, with a guide overlay shown once. initView wires the pager and tab strip and calls
 * loadPickData. Its callbacks hand showPickData the response, or null on error, and showPickData
 * rebuilds the fragments, titles and pickList. pickId and pickUserId, set through the fluent
 * setters or by a PickEvent from the event bus, choose which tab is selected after a load, and
 * page changes write the current pick id back into pickId. Tab taps update per-tab counters in
 * preferences and log events.
 */
package com.selledex.alpha.home;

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
import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseFragment;
import com.selledex.alpha.common.view.LoadingStatusViewAlpha;
import com.selledex.alpha.view.TouchDisableViewPager;
import com.selledex.alpha.pick.bean.PickDataBean;
import com.selledex.alpha.pick.bean.PickEvent;
import com.selledex.alpha.pick.bean.UserListBean;
import com.selledex.alpha.pick.ui.HomePickTabFragment;
import com.selledex.networking.response.GMResponse;
import com.selledex.statistics.StatisticsSDK;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

import unnamed.EventBusHelper;
import unnamed.alb;
import com.flyco.tablayout.listener.OnTabSelectListener;
import unnamed.ApiManager;
import unnamed.PrefKeys;
import unnamed.PickPagerAdapter;
import unnamed.PreferenceHelper;
import unnamed.ResponseCallback;

public class PickHomeFragment extends BaseFragment implements ViewPager.OnPageChangeListener,
        View.OnClickListener, OnTabSelectListener {

    private SlidingTabLayout tabLayout;
    private LoadingStatusViewAlpha loadingStatusView;
    private TouchDisableViewPager viewPager;
    private RelativeLayout guideLayout;
    private List<BaseFragment> fragments;
    private String pickId;
    private String pickUserId;
    private List<PickDataBean.PickListBean> pickList = new ArrayList<>();
    private boolean guideShown;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_pick_home;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void initView() {
        pageName = "pick_home";
        tabLayout = (SlidingTabLayout) byId(R.id.pick_home_stl_tabs);
        loadingStatusView = (LoadingStatusViewAlpha) byId(R.id.loading_status_view);

        ImageView leftIcon = (ImageView) byId(R.id.titlebarNormal_iv_leftBtn);
        byId(R.id.titlebarNormal_view_divider).setVisibility(View.GONE);
        leftIcon.setVisibility(View.GONE);
        ((TextView) byId(R.id.titlebarNormal_tv_title)).setText("Pick!");


        viewPager = (TouchDisableViewPager) byId(R.id.pick_home_vp);
        guideLayout = (RelativeLayout) byId(R.id.pick_home_rl_guide);
        guideLayout.setOnClickListener(this);
        // The guide flag is read before it is set to true, so the overlay shows only the first
        // time this view is set up with that preference store.
        guideShown = PreferenceHelper.getInstance(PrefKeys.PICK).getBoolean("pick_guide", false);
        PreferenceHelper.getInstance(PrefKeys.PICK).putBoolean("pick_guide", true).apply();
        /*
          初始化绑定状态
         */
        viewPager.addOnPageChangeListener(this);
        tabLayout.setOnTabSelectListener(this);

        // The loading view's retry runs the same request again.
        loadingStatusView.setCallback(this::loadPickData);
        loadPickData();
        /*
         * 操作说明
         */
        if (!guideShown) {
            guideLayout.setVisibility(View.VISIBLE);
        } else {
            guideLayout.setVisibility(View.GONE);
        }
    }

    public PickHomeFragment setPickId(String pickId) {
        this.pickId = pickId;
        return this;
    }

    public PickHomeFragment setPickUserId(String pickUserId) {
        this.pickUserId = pickUserId;
        return this;
    }

    private void loadPickData() {

        // Each load sends the same fixed arguments; which tab opens is decided locally from pickId
        // after the response.
        ApiManager.getInstance().getPickHome(null, 1, null).enqueue(new ResponseCallback<PickDataBean>(0) {
            @Override
            public void onSuccess(int flag, PickDataBean data, GMResponse<PickDataBean> response) {
                showPickData(data);
            }

            @Override
            public void onError(int flag, int code, String message) {
                showPickData(null);
            }

            @Override
            public void onComplete(int flag, Call call) {
                super.onComplete(flag, call);
                onRequestFinished();
            }
        });
    }

    private void showPickData(PickDataBean pickDataBean) {
        // A null response, as passed on error, shows the failure state and keeps any tabs from an
        // earlier load.
        if (pickDataBean == null) {
            loadingStatusView.loadFailed();
            return;
        }
        // Empty state when there is no pick list, or when both lists are present and both empty.
        if (pickDataBean.pick_list == null
                || pickDataBean.user_list != null && pickDataBean.pick_list != null && pickDataBean.user_list.users != null
                && pickDataBean.pick_list.size() == 0 && pickDataBean.user_list.users.size() == 0) {
            loadingStatusView.loadEmptyData();
            return;
        }
        // An empty pick_list with a null user_list does not match the empty check and reaches
        // here, producing zero tabs.
        loadingStatusView.loadSuccess();
        fragments = new ArrayList<>();
        pickList.clear();
        int needSeleteId = 0;
        for (int i = 0; i < pickDataBean.pick_list.size(); i++) {
            // pickList is rebuilt from this response on each load.
            pickList.add(pickDataBean.pick_list.get(i));
            // pick_id is compared as a string to pickId; the matching bean takes pickUserId, so
            // its tab receives it through the bundle.
            if (("" + pickDataBean.pick_list.get(i).pick_id).equals(pickId)) {
                pickDataBean.pick_list.get(i).pick_user_id = pickUserId;
            }
            // Only the first tab gets the user list; every other tab receives null.
            if (i == 0) {
                addTabFragment(pickDataBean.pick_list.get(i),
                        pickDataBean.user_list == null ? null : pickDataBean.user_list.users, i);
            } else {
                addTabFragment(pickDataBean.pick_list.get(i), null, i);
            }
        }
        // Titles are built from pickList in the same order the fragments were added.
        PickPagerAdapter adapter = new PickPagerAdapter(getChildFragmentManager(), fragments,
                getTabTitles(pickList));
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);
        // The preselected tab is the last pick whose id matches pickId, and only when both pickId
        // and pickUserId are non-empty; otherwise it stays 0. For pick ids 3, 7 and 9 with pickId
        // "7", index 1 is chosen.
        if (!TextUtils.isEmpty(pickId) && !TextUtils.isEmpty(pickUserId)) {
            for (int i = 0; i < pickDataBean.pick_list.size(); i++) {
                if (("" + pickDataBean.pick_list.get(i).pick_id).equals(pickId)) {
                    needSeleteId = i;
                }
            }
        }

        if (pickList.size() >= needSeleteId) {
            boldTabTitle(needSeleteId);
            int selectIndex = needSeleteId;
            // Selecting is posted to the tab layout so it runs on a later turn of the UI thread
            // rather than inside this callback; the lambda needs the effectively final copy
            // selectIndex.
            this.tabLayout.post(() -> selectTab(selectIndex));
        }
    }

    private void selectTab(int i) {
        tabLayout.setCurrentTab(i);
    }

    private void addTabFragment(PickDataBean.PickListBean pickListBean, List<UserListBean.UsersBean> usersBeans, int i) {
        if (pickListBean == null) {
            return;
        }
        Bundle b = new Bundle();
        // The tab index, the pick bean and the user list, which is null for all but the first tab,
        // reach the tab fragment as arguments; the list is cast to Serializable to fit
        // putSerializable.
        b.putInt("fragmenttag", i);
        b.putSerializable("extra_pick_list_tab", pickListBean);
        b.putSerializable("extra_user_list_tab", (Serializable) usersBeans);
        HomePickTabFragment t = new HomePickTabFragment();
        t.setArguments(b);
        fragments.add(t);
    }

    /**
     * 返回tab标签
     */
    private String[] getTabTitles(List<PickDataBean.PickListBean> pickListBeans) {
        int size = pickListBeans.size();
        String[] tabTitles = new String[size];
        for (int i = 0; i < size; i++) {
            tabTitles[i] = pickListBeans.get(i).name;
        }
        return tabTitles;
    }

    private void boldTabTitle(int i) {
        // Only sets bold on the given tab and never clears it on others; a tab strip with a
        // different structure throws, and the exception is caught here, leaving the titles
        // unchanged.
        try {
            // the tab layout's only child is the container holding the tabs
            ((TextView) (((LinearLayout) tabLayout.getChildAt(0)).getChildAt(i))
                    .findViewById(R.id.tv_tab_title))
                    .getPaint().setFakeBoldText(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTabSelect(int i) {
        // Each tap adds one to a counter in the pick preferences keyed by tab name, for example 0
        // to 1 on the first tap, then logs the tab click.
        if (pickList != null && i < pickList.size()) {
            PreferenceHelper.getInstance(PrefKeys.PICK).putInt(pickList.get(i).name,
                    PreferenceHelper.getInstance(PrefKeys.PICK).getInt(pickList.get(i).name, 0) + 1).apply();
            reportTabClick(pickList.get(i).name);

        }
    }

    private void reportTabClick(String tabName) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("tab_name", tabName);
        StatisticsSDK.onEvent("pick_home_click_tab", paramsMap);
    }

    @Override
    public void onTabReselect(int i) {
        // A reselect bumps the same counter but logs no event.
        if (pickList != null && i < pickList.size()) {
            PreferenceHelper.getInstance(PrefKeys.PICK).putInt(pickList.get(i).name,
                    PreferenceHelper.getInstance(PrefKeys.PICK).getInt(pickList.get(i).name, 0) + 1).apply();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int pos) {
        // Keeps pickId on the visible page, so a PickEvent naming that pick is ignored, and a
        // reload preselects this tab only when pickUserId is also set.
        setPickId(pickList.get(pos).pick_id + "");
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pick_home_rl_guide:
                guideLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registering here and unregistering in onDetach limits event delivery to the time the
        // fragment is attached.
        EventBusHelper.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBusHelper.getDefault().unregister(this);
    }

    @alb(a = ThreadMode.MAIN)
    public void onEventMainThread(PickEvent pickEvent) {

        // Events with no pick id, or with the pick already current, are dropped; otherwise the new
        // ids are stored, state is reset and the data is reloaded, so showPickData can select that
        // pick's tab.
        if (pickEvent == null) {
            return;
        }
        if (TextUtils.isEmpty(pickEvent.getPickId())) {
            return;
        }
        if (pickEvent.getPickId().equals(pickId)) {
            return;
        }
        setPickId(pickEvent.getPickId());
        setPickUserId(pickEvent.getPickUserId());
        resetState();
        loadPickData();
    }
}
