/*
 * Builds the group home page as a swipeable pager of two FollowFragment lists, recommended and
 * followed, under a sliding tab strip. initialize finds the views, creates the two pages, binds
 * them to the pager through an adapter, and then links the tab strip to the pager. Selecting a tab
 * passes its position to trackTabClick for logging.
 */
package com.selledex.alpha.home;

import android.support.v4.view.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseFragment;
import com.selledex.alpha.common.adapter.BaseFragmentPagerAdapter;
import com.selledex.alpha.group.fragment.FollowFragment;
import com.selledex.statistics.StatisticsSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupHomeFragment extends BaseFragment {


    private List<FollowFragment> followFragments;
    SlidingTabLayout tabLayout;
    ViewPager viewPager;

    @Override
    public int loadLayoutId() {
        return R.layout.fragment_group_home;
    }

    @Override
    public void initialize() {
        // The title order must match the order of followFragments. Index 0 is the recommend page
        // and index 1 the attention page, and trackTabClick relies on the same positions.
        String[] tabTitles = {getString(R.string.group_recommend), getString(R.string.group_attention)};
        tabLayout = (SlidingTabLayout) findViewById(R.id.discover_group_tabs);
        viewPager = (ViewPager) findViewById(R.id.home_group_vp_content);
        initFollowFragments();
        // Uses getChildFragmentManager, so the pages are owned by this fragment's child
        // manager.
        BaseFragmentPagerAdapter pagerAdapter = new BaseFragmentPagerAdapter<>(getChildFragmentManager(), followFragments, tabTitles);
        // The adapter is set before setViewPager, so the tab strip links to a pager that already
        // has its pages and titles.
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                trackTabClick(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

    }

    private void initFollowFragments() {
        followFragments = new ArrayList<>();
        FollowFragment recommendFragment = new FollowFragment();
        FollowFragment attentionFragment = new FollowFragment();
        // 1 = recommend list, 2 = attention list
        recommendFragment.setTabType(1);
        attentionFragment.setTabType(2);
        followFragments.add(recommendFragment);
        followFragments.add(attentionFragment);
    }

    /**
     * Position 0 logs sub_tab_name recommend and position 1 logs attention, both under tab_name
     * group_home. Any other position logs nothing.
     */
    public void trackTabClick(int position) {
        Map<String, Object> map;
        switch (position) {
            case 0:
                map = new HashMap<>();
                map.put("tab_name", "group_home");
                map.put("sub_tab_name", "recommend");
                StatisticsSDK.onEvent("group_home_click_tab", map);
                break;
            case 1:
                map = new HashMap<>();
                map.put("tab_name", "group_home");
                map.put("sub_tab_name", "attention");
                StatisticsSDK.onEvent("group_home_click_tab", map);
                break;
        }
    }
}
