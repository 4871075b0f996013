/*
 * Shows the discovery screen: two tabs, a photo feed and a group home, share one content frame,
 * and the title bar has search and create icons. Checking a radio button runs onCheckedChanged,
 * which logs the tab, records it in currentTab and calls updateTabStyles. updateTabStyles bolds
 * the chosen button and calls switchFragment to show the chosen child and hide the other. Both
 * children live in the child fragment manager under tags "1" and "2", so they keep their state
 * across switches. The search icon logs an event and opens search; the create icon opens group
 * creation when the user is logged in, and login otherwise.
 */
package com.selledex.alpha.home;

import android.content.Intent;
import android.graphics.Typeface;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.selledex.alpha.MainActivity;
import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.base.BaseFragment;
import com.selledex.alpha.home.creatgroup.CreateGroupActivity;
import com.selledex.alpha.home.fragment.DiscoveryTabFragment;
import com.selledex.alpha.tag.ui.TagAggregationActivity;
import com.selledex.statistics.StatisticsSDK;
import com.selledex.uikit.view.FlowRadioGroup;

import java.util.HashMap;
import java.util.Map;

public class DiscoveryHomeFragment extends BaseFragment implements FlowRadioGroup.OnCheckedChangeListener {


    @Bind(R.id.rb_discovery_pic)
    RadioButton rbDiscoverPic;
    @Bind(R.id.rb_discover_group)
    RadioButton rbDiscoverGroup;
    @Bind(R.id.home_fragment_radioGroup)
    FlowRadioGroup homeFragmentRadioGroup;
    @Bind(R.id.iv_title_search)
    ImageView ivTitleSearch;
    @Bind(R.id.title_home)
    RelativeLayout titleHome;
    @Bind(R.id.fragment_fl_content)
    FrameLayout fragmentFlContent;

    // 当前我切换到的tab
    private int currentTab ;
    private BaseFragment discoveryTabFragment;
    private BaseFragment groupHomeFragment;

    @Override public int loadLayoutId() {
        return R.layout.fragment_discovery_home;
    }

    @Override public void initialize() {
        PAGE_NAME = "page_discovery";
        // Both child fragments are looked up by tag or created once here and reused, so switching
        // tabs keeps their state instead of rebuilding them.
        discoveryTabFragment = (BaseFragment) getChildFragmentManager().findFragmentByTag("1");
        if (discoveryTabFragment == null) {
            discoveryTabFragment = new DiscoveryTabFragment();
        }
        groupHomeFragment = (BaseFragment) getChildFragmentManager().findFragmentByTag("2");
        if (groupHomeFragment == null) {
            groupHomeFragment = new GroupHomeFragment();
        }
        // The listener is set before check so that the initial selection of the photo tab can go
        // through onCheckedChanged, which is the only path in this class that adds a child
        // fragment.
        homeFragmentRadioGroup.setOnCheckedChangeListener(this);
        homeFragmentRadioGroup.check(R.id.rb_discovery_pic);
    }

    @Override
    public void onCheckedChanged(FlowRadioGroup group, @IdRes int checkedId) {
        // Each case logs the same event name with a different tab_name. An unknown id leaves
        // currentTab unchanged but still reruns updateTabStyles.
        Map<String, Object> map = new HashMap<>();
        switch (checkedId) {
            case R.id.rb_discovery_pic:
                map.put("tab_name", "explore_photo");
                StatisticsSDK.onEvent("page_discovery_click_tab", map);
                currentTab = 1;
                break;

            case R.id.rb_discover_group:
                map.put("tab_name", "group_home");
                StatisticsSDK.onEvent("page_discovery_click_tab", map);
                currentTab = 2;
                break;
            default:
                break;
        }
        updateTabStyles();
    }

    /**
     * Resets both buttons to the normal typeface first, so only the selected one ends up bold.
     * While currentTab is still 0, before any known tab has been checked, neither case matches:
     * both buttons stay normal and no fragment is switched.
     */
    private void updateTabStyles() {
        Typeface normalTypeface = Typeface.DEFAULT;
        Typeface boldTypeface = Typeface.DEFAULT_BOLD;

        rbDiscoverPic.setTypeface(normalTypeface);
        rbDiscoverGroup.setTypeface(normalTypeface);

        switch (currentTab) {
            case 1:
                rbDiscoverPic.setTypeface(boldTypeface);

                // The tags "1" and "2" are set when a fragment is first added and used to find it again.
                switchFragment(R.id.fragment_fl_content, discoveryTabFragment,
                        "1", groupHomeFragment);
                break;
            case 2:
                rbDiscoverGroup.setTypeface(boldTypeface);

                switchFragment(R.id.fragment_fl_content, groupHomeFragment,
                        "2", discoveryTabFragment);
                break;
            default:
                break;
        }
    }

    /**
     * Shows targetFragment in container vid and hides otherFragment in one transaction. A fragment
     * that is already added is only shown; a new one is added under tag. Example: the first switch
     * to tab 2 adds groupHomeFragment as "2" and hides discoveryTabFragment, which tab 1 added
     * earlier.
     */
    private void switchFragment(@IdRes int vid, Fragment targetFragment,
                                String tag, Fragment otherFragment) {
        handleArguments(targetFragment);
        // 1.Get a FragmentManager and start a new transaction
        FragmentManager fragmentManager = getChildFragmentManager();
        // commitAllowingStateLoss below avoids the exception that commit throws once the host's
        // state has been saved. executePendingTransactions then applies the change at once, so
        // isAdded is already true on the next switch.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (targetFragment.isAdded()) {
            // 2.1 If this Fragment exist, just set it visible
            fragmentTransaction.show(targetFragment);
        }else {
            // 2.2 If this Fragment is not exist ,then add it!
            fragmentTransaction.add(vid, targetFragment, tag);
        }
        // 3.hide the other Fragment
        if (otherFragment.isAdded() && !otherFragment.isHidden()) {
            // hide is skipped when the other fragment was never added, as on the very first
            // switch, or when it is already hidden.
            fragmentTransaction.hide(otherFragment);
        }
        // 4.commitAllowingStateLoss a new transaction!
        fragmentTransaction.commitAllowingStateLoss();
        // 5.execute the pending transaction immediately
        fragmentManager.executePendingTransactions();
    }

    @OnClick({R.id.iv_title_search, R.id.iv_title_create})
    public void onViewClicked(View view) {
        Map<String, Object> map = new HashMap<>();
        switch (view.getId()) {
            case R.id.iv_title_search:
                map.put("page_name", "page_discovery");
                StatisticsSDK.onEvent("page_click_search_wow", map);
                startActivity(new Intent(getActivity(), TagAggregationActivity.class));
                break;
            case R.id.iv_title_create:
                // Creating a group needs a logged-in user. Otherwise the host is cast to
                // MainActivity to start login, so this fragment must be hosted by a MainActivity.
                if (BaseActivity.isLogin()) {
                    map.put("tab_name", "group_home");
                    StatisticsSDK.onEvent("group_home_click_create_group", map);
                    startActivity(new Intent(getActivity(), CreateGroupActivity.class));
                } else {
                    ((MainActivity) (getActivity())).startLogin();
                }
                break;
            default:
                break;
        }
    }
}
