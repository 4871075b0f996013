/*
 * Builds a profile screen with a collapsing app bar, a toolbar and a tabbed pager. initialize
 * binds the views, sets the title text and a settings tap that only shows a toast, and installs
 * the toolbar as the action bar with an up arrow. It also registers an offset listener and then
 * fills the pager. The offset listener fades the toolbar as the bar scrolls and records whether
 * the bar is expanded, collapsed or in between. The settings button can be tapped only at the two
 * ends. The pager holds one list fragment per title, and the TabLayout shows one tab per page.
 */
package com.selledex.alpha.personal.ui;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.base.BaseFragment;
import com.selledex.alpha.home.adapter.HomePagerAdapter;
import com.selledex.alpha.personal.fragment.PersonalListFragment;
import com.selledex.utils.ScreenUtils;
import com.selledex.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class PersonalActivity extends BaseActivity {

    @Override
    public int loadLayoutId() {
        return R.layout.activity_personal;
    }

    ViewPager viewPager;
    List<BaseFragment> fragments;
    /**
     * The length of this array sets how many list fragments the pager gets, so two titles give two
     * pages.
     */
    String[] titles = {"作品", "Like"};
    private TabLayout tabLayout;
    private Toolbar toolbar;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private TextView titleText;
    private LinearLayout titleBar;
    private ImageView settingButton;

    @Override
    public void initialize() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        titleText = (TextView) findViewById(R.id.name);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        titleBar = (LinearLayout) findViewById(R.id.title_bar);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing);
        appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        settingButton = (ImageView) findViewById(R.id.personal_iv_setting);
        titleText.setText("个人页标题");
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.show("点击设置");
            }
        });
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar installed on the line above, so it is non-null
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // AppBarLayout reports offset 0 when fully expanded and goes down to minus the total
        // scroll range when fully collapsed.
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout1, verticalOffset) -> updateToolbarState(appBarLayout1,verticalOffset));
        setupViewPager();
    }

    //更新标题栏状态
    private void updateToolbarState(AppBarLayout appBarLayout1, int verticalOffset) {
        // The integer difference is divided by a float, so alpha is fractional. If the two
        // ScreenUtils values were 88 and 172, an offset of -260 gives (260-88)/172 = 1.0, and an
        // offset of 0 gives -88/172, about -0.51.
        float alpha = (Math.abs(verticalOffset) - ScreenUtils.dipToPixelsRounded(44.0F)) / (float) ScreenUtils.dipToPixelsRounded(86.0F);
        toolbar.setAlpha(alpha);
        if (verticalOffset == 0) {
            state = PersonalActivity.State.EXPANDED;
            settingButton.setClickable(true);
        } else if (Math.abs(verticalOffset) >= appBarLayout1.getTotalScrollRange()) {
            state = PersonalActivity.State.COLLAPSED;
            settingButton.setClickable(true);
        } else {
            state = PersonalActivity.State.IDLE;
            // While the bar is between its two ends the settings button ignores taps.
            settingButton.setClickable(false);
        }
    }

    private void setupViewPager() {
        fragments = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            PersonalListFragment mainFragment = new PersonalListFragment();
            fragments.add(mainFragment);
        }
        // Each fragment pairs with the title at the same index.
        HomePagerAdapter adapter = new HomePagerAdapter(
                getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        // setupWithViewPager builds the tabs from the pager's adapter, so the adapter must be set
        // first.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * The state stays IDLE until the first offset callback arrives.
     */
    private State state = State.IDLE;
    public enum State { EXPANDED, COLLAPSED, IDLE }
}
