/*
 * Home screen that switches between three tab fragments (follow, recommend, pictorial) with a
 * radio group, under a search bar whose hint rotates through cached placeholder texts. Checking a
 * radio button runs onCheckedChanged, which logs a statistics event, sets currentTab and calls
 * switchTab to replace the content fragment. A CountDownTimer rotates the hint. onResume starts it
 * under conditions; pausing, any tab switch or a scroll of the recommend tab stops it. Its start
 * state and last text are kept in static Constants fields, so later resumes restore the text
 * instead of restarting. A cached flag drives the pictorial tab's red dot and is cleared the first
 * time that tab is selected.
 */
package com.selledex.alpha.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.selledex.alpha.R;
import com.selledex.alpha.TestActivity;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.base.BaseFragment;
import com.selledex.alpha.constant.Constants;
import com.selledex.alpha.face.view.FaceInfoActivity;
import com.selledex.alpha.tag.ui.TagAggregationActivity;
import com.selledex.cache.core.CacheManager;
import com.selledex.statistics.StatisticsSDK;
import com.selledex.uikit.view.FlowRadioGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFragment extends BaseFragment implements FlowRadioGroup.OnCheckedChangeListener {

    private FlowRadioGroup radioGroup;
    /**
     * Tab fragments are created with this fragment and reused on every switch, keeping their
     * state.
     */
    private HomeTabFragment recommendTab = new HomeTabFragment();
    private HomeTabFragment followTab = new HomeTabFragment();
    private HomeTabPictorialFragment pictorialTab = new HomeTabPictorialFragment();
    private RadioButton recommendRadio;
    private RadioButton followRadio;
    private RadioButton picturesRadio;
    private TextView testView;
    /**
     * 0 = follow, 1 = recommend, 2 = pictorial; switchTab also uses these values as fragment tags.
     */
    private int currentTab;
    private ImageView picDot;
    private TextView searchTitle;
    private CountDownTimer placeholderTimer;

    /**
     * Lets the placeholder rotation start on the first resume even when the user is not logged in.
     */
    private boolean firstResume = true;

    @Override
    public int loadLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void initialize() {
        PAGE_NAME = "home";
        radioGroup = (FlowRadioGroup) findViewById(R.id.home_fragment_radioGroup);
        recommendRadio = (RadioButton) findViewById(R.id.home_fragment_rb_recommend);
        followRadio = (RadioButton) findViewById(R.id.home_fragment_rb_follow);
        picturesRadio = (RadioButton) findViewById(R.id.home_fragment_rb_pictures);
        testView = (TextView) findViewById(R.id.home_fragment_tv_test);
        picDot = (ImageView) findViewById(R.id.iv_pic_dot);
        searchTitle = (TextView) findViewById(R.id.iv_title_search);
        testView.setVisibility(View.GONE);
        // The listener is registered before the check below, so checking recommend runs
        // onCheckedChanged, sending a home_click_uptab event and making the initial tab switch.
        radioGroup.setOnCheckedChangeListener(this);
        recommendRadio.setChecked(true);
        initArguments();
        // Tab type numbers match the currentTab codes: 1 recommend, 0 follow, 2 pictorial.
        recommendTab.setTabType(1);
        recommendTab.setPageName(PAGE_NAME);
        followTab.setTabType(0);
        followTab.setPageName(PAGE_NAME);
        pictorialTab.setTabType(2);
        pictorialTab.setPageName(PAGE_NAME);
        initPlaceholder();

        updateRedDot();
    }

    private void initArguments() {
        // One Bundle with the page and referrer fields is shared by all three tabs.
        Bundle arguments = new Bundle();
        arguments.putString("page_name", PAGE_NAME);
        arguments.putString("referrer", REFERRER);
        arguments.putString("business_id", BUSINESS_ID);
        arguments.putString("referrer_id", REFERRER_ID);
        recommendTab.setArguments(arguments);
        followTab.setArguments(arguments);
        pictorialTab.setArguments(arguments);

    }

    private void initPlaceholder() {
        String cache = CacheManager.getCache(Constants.CACHE_NAME).getString("search_placeholder", "");
        // The cache holds a JSON array of strings. If parsing yields null or an empty list, no
        // timer is made and stopPlaceholder and startPlaceholder do nothing.
        final List<String> placeholders = JSON.parseArray(cache, String.class);
        if (null != placeholders && placeholders.size() > 0) {
            // Runs 2000 ms × (count + 1) with a 2000 ms tick. With three placeholders that is 8000
            // ms, cycling the hint by index modulo the list size; onFinish then shows the first
            // entry again.
            placeholderTimer = new CountDownTimer(2000 * (placeholders.size() + 1), 2000) {
                int index = 0;

                @Override
                public void onTick(long millisUntilFinished) {
                    searchTitle.setText(placeholders.get(index % placeholders.size()));
                    ++index;
                }

                @Override
                public void onFinish() {
                    searchTitle.setText(placeholders.get(0));
                    index = 0;
                }
            };
            // Only scrolling the recommend tab stops the rotation; the other tabs get no scroll
            // listener.
            recommendTab.setScrollListener(new HomeTabFragment.ScrollListener() {
                @Override
                public void onScroll() {
                    stopPlaceholder();
                }
            });
        }


    }

    /**
     * Saves the hint shown at the moment of stopping, so onResume can restore it once rotation is
     * not restarted.
     */
    private void stopPlaceholder() {
        if (placeholderTimer != null) {
            placeholderTimer.cancel();
            Constants.searchPlaceholderText = searchTitle.getText().toString();
        }
    }

    /**
     * Nothing in this class resets searchPlaceholderStarted, so after the first start later
     * resumes here take the restore branch.
     */
    private void startPlaceholder() {
        if (placeholderTimer != null) {
            placeholderTimer.start();
            Constants.searchPlaceholderStarted = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopPlaceholder();
    }

    @Override
    public void onResume() {
        super.onResume();

        String questionUrl = CacheManager.getCache(Constants.CACHE_NAME).getString("question_url", "").trim();
        // Starts rotation only when the user is logged in or this is the first resume, rotation
        // has not started yet, and the cached question_url is blank after trimming; otherwise it
        // restores any saved hint text.
        if ((BaseActivity.isLogin() || firstResume) && !Constants.searchPlaceholderStarted && TextUtils.isEmpty(questionUrl)) {
            startPlaceholder();
        } else if (!TextUtils.isEmpty(Constants.searchPlaceholderText)) {
            searchTitle.setText(Constants.searchPlaceholderText);
        }
        // Cleared after the first pass, so later resumes need a login to start rotation.
        firstResume = false;
    }

    private void switchTab() {
        // An unknown currentTab replaces nothing, but the placeholder is still stopped.
        switch (currentTab) {
            case 0:
                replaceFragmentByTag(R.id.home_fragment_fl_content, followTab, "0");
                break;
            case 1:
                replaceFragmentByTag(R.id.home_fragment_fl_content, recommendTab, "1");
                break;
            case 2:
                replaceFragmentByTag(R.id.home_fragment_fl_content, pictorialTab, "2");
                break;
        }
        // During initialize this runs before initPlaceholder, while the timer is still null, so it
        // has no effect then.
        stopPlaceholder();
    }

    @Override
    public void onCheckedChanged(FlowRadioGroup group, int checkedId) {
        Map<String, Object> mapParams = new HashMap<>();
        switch (checkedId) {
            case R.id.home_fragment_rb_recommend:
                mapParams.put("tab_name", "recommend");
                currentTab = 1;
                break;
            case R.id.home_fragment_rb_follow:
                currentTab = 0;
                mapParams.put("tab_name", "focus");
                break;
            case R.id.home_fragment_rb_pictures:
                // Selecting the pictorial tab clears the cached flag, so its red dot stays hidden
                // from then on.
                CacheManager.getCache(Constants.CACHE_NAME).putBoolean("home_pic_red_dot", false);
                updateRedDot();
                currentTab = 2;
                mapParams.put("tab_name", "pictorial");
                break;
            // No tab_name is added and currentTab keeps its value, so the event is sent with empty
            // params and the current tab is shown again.
            default:
                break;
        }


        StatisticsSDK.onEvent("home_click_uptab", mapParams);
        switchTab();
    }

    @OnClick({R.id.cons_search, R.id.fl_iv_scan, R.id.home_fragment_tv_test})
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.cons_search:
                Map<String, Object> mapParams = new HashMap();
                mapParams.put("function", "search");
                StatisticsSDK.onEvent("home_click_function_entry", mapParams);
                Intent intent = new Intent(getActivity(), TagAggregationActivity.class);
                // The current hint, rotating or restored, is passed to the search screen as its
                // hint.
                if (searchTitle.getText() != null) {
                    intent.putExtra("search_content_hint", searchTitle.getText().toString());
                }
                startActivity(intent);
                break;
            case R.id.home_fragment_tv_test:
                startActivity(new Intent(getActivity(), TestActivity.class));
                break;
            case R.id.fl_iv_scan:
                // Scan checks the cached "islogon" flag rather than BaseActivity.isLogin(), and
                // clears the face-info red-dot flag before opening.
                if (CacheManager.getCache(Constants.CACHE_NAME).getBoolean("islogon", false)) {
                    CacheManager.getCache(Constants.CACHE_NAME).putBoolean("face_info_red_dot", false);
                    startActivity(new Intent(getActivity(), FaceInfoActivity.class));
                } else {
                    ((BaseActivity) getActivity()).startLogin();
                }
                break;
        }
    }


    /**
     * Chooses the tab by the checked radio id rather than currentTab; with nothing checked, no tab
     * scrolls.
     */
    public void refreshCurrentTab() {
        switch (radioGroup.getCheckedRadioButtonId()) {
            case R.id.home_fragment_rb_recommend:
                recommendTab.scrollToTop();
                break;
            case R.id.home_fragment_rb_follow:
                followTab.scrollToTop();
                break;
            case R.id.home_fragment_rb_pictures:
                pictorialTab.scrollToTop();
                break;
            default:
                break;
        }
    }

    /**
     * Maps the checked tab to "like", "attention" or "pictorial", and falls back to "like" when no
     * known button is checked.
     */
    public String getCurrentTabName2() {
        String cur;
        int checkedRadioButtonId = radioGroup.getCheckedRadioButtonId();
        switch (checkedRadioButtonId) {

            case R.id.home_fragment_rb_recommend:
                cur = "like";
                break;
            case R.id.home_fragment_rb_follow:
                cur = "attention";
                break;
            case R.id.home_fragment_rb_pictures:
                cur = "pictorial";
                break;
            default:
                cur = "like";
                break;
        }
        return cur;
    }

    private void updateRedDot() {
        // Defaults to true, so the dot shows until the pictorial tab is first selected.
        boolean pic = CacheManager.getCache(Constants.CACHE_NAME).getBoolean("home_pic_red_dot", true);
        picDot.setVisibility(pic ? View.VISIBLE : View.GONE);
    }
}
