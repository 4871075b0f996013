/*
 * Hosts a two-tab group home screen with a create button that needs login, a search entry, and a
 * radio group that swaps the content area between two FollowFragment instances. initialize wires
 * the listeners and creates both tab fragments. Checking a radio button runs onCheckedChanged,
 * which records the tab in currentTab, logs a tab-click event and calls updateTabs. updateTabs
 * bolds the chosen label and replaces the content fragment. currentTab is the only state shared
 * between the change callback and updateTabs.
 */
package com.selledex.alpha.home;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import butterknife.Bind;

import com.selledex.alpha.MainActivity;
import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.base.BaseFragment;
import com.selledex.alpha.group.fragment.FollowFragment;
import com.selledex.alpha.group.ui.CreateGroupFirstActivity;
import com.selledex.alpha.group.ui.GroupSearchActivity;
import com.selledex.statistics.StatisticsSDK;
import com.selledex.uikit.view.FlowRadioGroup;

import java.util.HashMap;
import java.util.Map;

public class DiscoveryHomeV2Fragment extends BaseFragment implements View.OnClickListener, FlowRadioGroup.OnCheckedChangeListener {
    @Bind(R.id.img_create)
    ImageView img_create;
    @Bind(R.id.ll_search)
    LinearLayout ll_search;
    private FlowRadioGroup radioGroup;
    private RadioButton recommendRadio;
    private RadioButton followRadio;
    private FollowFragment recommendFragment;
    private FollowFragment followFragment;
    private int currentTab;

    @Override
    public int loadLayoutId() {
        return R.layout.fragment_discovery_home;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void initialize() {
        PAGE_NAME = "group_home";
        img_create.setOnClickListener(this);
        ll_search.setOnClickListener(this);
        radioGroup = (FlowRadioGroup) findViewById(R.id.home_fragment_radioGroup);
        recommendRadio = (RadioButton) findViewById(R.id.home_fragment_rb_recommend);
        followRadio = (RadioButton) findViewById(R.id.home_fragment_rb_follow);

        // The listener is attached before the recommend button is checked below, so a change the
        // group reports for that check reaches onCheckedChanged and selects the first tab.
        radioGroup.setOnCheckedChangeListener(this);


        recommendFragment = new FollowFragment();
        followFragment = new FollowFragment();

        recommendRadio.setChecked(true);
        // Tab type 1 pairs with the recommend tab and 2 with the follow tab, the same values
        // updateTabs reads from currentTab.
        recommendFragment.setTabType(1);
        followFragment.setTabType(2);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_create:
                // A logged-out user is sent to login instead and no event is logged; the cast
                // assumes the host activity is MainActivity.
                if (!BaseActivity.isLogin()) {
                    ((MainActivity) getActivity()).startLogin();
                    return;
                }
                StatisticsSDK.onEvent("group_home_click_create_group", new HashMap<>());
                startActivity(new Intent(getActivity(), CreateGroupFirstActivity.class));
                break;
            case R.id.ll_search:
                Map<String, Object> paramMap = new HashMap<>();
                paramMap.put("page_name", "group_home");
                StatisticsSDK.onEvent("page_click_search_wow", paramMap);
                startActivity(new Intent(getActivity(), GroupSearchActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * tab点击
     */
    @Override
    public void onCheckedChanged(FlowRadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.home_fragment_rb_recommend:
                currentTab = 1;
                Map<String, Object> paramMap = new HashMap<>();
                paramMap.put("tab_name", "recommend");
                StatisticsSDK.onEvent("group_home_click_tab", paramMap);
                break;
            case R.id.home_fragment_rb_follow:
                Map<String, Object> paramMap1 = new HashMap<>();
                paramMap1.put("tab_name", "attention");
                StatisticsSDK.onEvent("group_home_click_tab", paramMap1);
                currentTab = 2;
                break;
        }
        // This runs even for an unmatched id; currentTab then keeps its earlier value and the same
        // tab is shown again.
        updateTabs();
    }

    private void updateTabs() {
        // Both labels are reset first so only the selected one ends bold; while currentTab is
        // still 0, neither case matches and the content area is left as it is.
        recommendRadio.setTypeface(Typeface.DEFAULT);
        followRadio.setTypeface(Typeface.DEFAULT);

        switch (currentTab) {
            case 1:
                recommendRadio.setTypeface(Typeface.DEFAULT_BOLD);
                replaceFragmentByTag(R.id.home_fragment_fl_content, recommendFragment, "1");
                break;
            case 2:
                followRadio.setTypeface(Typeface.DEFAULT_BOLD);
                replaceFragmentByTag(R.id.home_fragment_fl_content, followFragment, "2");
                break;
        }
    }


}
