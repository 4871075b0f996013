/*
 * Shows a three-page onboarding pager. Each page is built from the title, subtitle and image found
 * at the same index of three resource arrays. A row of indicator bars follows the selected page.
 * The skip button shows on every page but the last, where the start button takes its place. Both
 * buttons lead to enterApp. It opens a cached URL or the main screen when the user is logged in,
 * and otherwise asks the host activity to start login. initialize reads the bound pager and
 * indicator row, so it must run after binding.
 */
package com.selledex.alpha.personal.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.selledex.alpha.MainActivity;
import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.common.adapter.CommonViewPagerAdapter;
import com.selledex.alpha.constant.Constants;
import com.selledex.alpha.personal.ui.GuideActivity;
import com.selledex.base.GMFragment;
import com.selledex.cache.core.CacheManager;
import com.selledex.statistics.StatisticsSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页面
 */
public class GuideFragment extends GMFragment implements ViewPager.OnPageChangeListener {

    /**
     * These four fields are filled by the generated view binder and cleared again on unbind.
     */
    @Bind(R.id.skipButton)
    View skipButton;
    @Bind(R.id.startButton)
    View startButton;
    @Bind(R.id.guidePager)
    ViewPager guidePager;
    @Bind(R.id.indicatorLayout)
    LinearLayout indicatorLayout;

    private List<View> pageViews;
    private List<View> indicatorViews;
    /**
     * The three arrays must stay the same length. createPages loops over the subTitles count and
     * indexes all three arrays. createIndicators makes one bar per content image, so pages and
     * bars match only when the lengths agree.
     */
    private int[] contentImages = {R.drawable.bg_app_guide_content1,
            R.drawable.bg_app_guide_content2, R.drawable.bg_app_guide_content3};

    private int[] mainTitles = {R.string.guide_main_title1, R.string.guide_main_title2, R.string.guide_main_title3};
    private int[] subTitles = {R.string.guide_sub_title1, R.string.guide_sub_title2, R.string.guide_sub_title3};

    @Override
    public int loadLayoutId() {
        return R.layout.fragment_guide;
    }

    @Override
    public void initialize() {
        pageViews = createPages();
        indicatorViews = createIndicators();
        guidePager.setAdapter(new CommonViewPagerAdapter(pageViews));
        guidePager.addOnPageChangeListener(this);
        // Draws the first page's bars and buttons before any page change has been reported.
        updateIndicators(0);
        trackEvent("guide_page_view");
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        updateIndicators(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private List<View> createPages() {
        List<View> views = new ArrayList<>();
        for (int i = 0; i < subTitles.length; i++) {
            // Each page inflates a fresh item layout, so the three pages never share views.
            View pageView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_guide_item, null);
            ((TextView) pageView.findViewById(R.id.guide_item_main_title_tv)).
                    setText(getResources().getString(mainTitles[i]));
            ((TextView) pageView.findViewById(R.id.guide_item_sub_title_tv)).
                    setText(getResources().getString(subTitles[i]));
            ((ImageView) pageView.findViewById(R.id.guide_item_content_iv)).setImageResource(contentImages[i]);
            views.add(pageView);
        }
        return views;
    }

    private List<View> createIndicators() {
        List<View> views = new ArrayList<>();
        for (int res : contentImages) {
            views.add(new ImageView(getContext()));
        }
        return views;
    }

    private void updateIndicators(int index) {
        // With three indicators, lastIndex is 2. Page 2 shows start and hides skip. INVISIBLE
        // keeps the hidden button's space, so the layout does not shift.
        int lastIndex = indicatorViews.size() - 1;
        if (index == lastIndex) {
            skipButton.setVisibility(View.INVISIBLE);
            startButton.setVisibility(View.VISIBLE);
        } else {
            skipButton.setVisibility(View.VISIBLE);
            startButton.setVisibility(View.INVISIBLE);
        }

        int indicatorMargin = (int) getResources().getDimension(R.dimen.guide_indicator_gap);
        // The bars are removed and re-added on each call so that each one gets new layout params
        // and the selected bar can widen. For example, with a gap of 8px the selected bar is 32x8,
        // the others are 8x8, and each bar has an 8px end margin.
        indicatorLayout.removeAllViews();
        for (int j = 0; j < indicatorViews.size(); j++) {
            // Every bar is first reset to the light color. The selected one is darkened after the
            // loop.
            indicatorViews.get(j).setBackgroundColor(getResources().getColor(R.color.c_c4c4c4));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((j == index) ? indicatorMargin * 4 : indicatorMargin, indicatorMargin);
            lp.setMarginEnd(indicatorMargin);
            indicatorLayout.addView(indicatorViews.get(j), lp);
        }
        indicatorViews.get(index).setBackgroundColor(getResources().getColor(R.color.c_323232));
    }

    @OnClick({R.id.skipButton, R.id.startButton})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.skipButton:
                // Only skipping is tracked. The start button enters the app without an event.
                trackEvent("guide_page_skip");
                enterApp();
                break;
            case R.id.startButton:
                enterApp();
                break;
        }
    }

    private void trackEvent(String key) {
        StatisticsSDK.onEvent(key, null);
    }

    private void enterApp() {
        // When the fragment is detached from its activity, getActivity is null and the click does
        // nothing.
        if (getActivity() != null) {
            if (GuideActivity.isLogin()) {
                // The cached URL is trimmed first, so a blank value falls through to the main
                // activity.
                String jump = CacheManager.getCache(Constants.CACHE_NAME).getString("question_url", "").trim();
                if (!TextUtils.isEmpty(jump)) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(jump)));
                } else {
                    startActivity(new Intent(getActivity(), MainActivity.class));
                }
                // Finishing the guide activity means Back from the next screen does not return to
                // it.
                getActivity().finish();
            } else {
                // A user who is not logged in goes to login with this flag set. The guide activity
                // stays open, and the host is cast to BaseActivity.
                Bundle extrasBundle = new Bundle();
                extrasBundle.putBoolean("skip_true_extra", true);
                ((BaseActivity) getActivity()).startLogin(extrasBundle);
            }
        }
    }

}
