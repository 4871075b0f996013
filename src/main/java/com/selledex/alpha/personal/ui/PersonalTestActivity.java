/*
 * Sets up a personal page screen. initialize looks up the views from the layout that loadLayoutId
 * names, sets a fixed title, shows a toast when the settings view is tapped, and builds a pager of
 * tab fragments. As the app bar scrolls, its offset listener fades the toolbar in and records
 * whether the bar is fully expanded, fully collapsed or in between. The settings view accepts taps
 * only when the bar is fully expanded or fully collapsed.
 */
package com.selledex.alpha.personal.ui;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.base.BaseFragment;
import com.selledex.alpha.home.adapter.HomePagerAdapter;
import com.selledex.alpha.personal.fragment.PersonalTabListFragment;
import com.selledex.utils.ScreenUtils;
import com.selledex.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * desc: 个人中心页面
 */

public class  PersonalTestActivity extends BaseActivity {

    // 标题栏
    private Toolbar toolbar;
    private CollapsingToolbarLayout collapsingToolbar;
    private AppBarLayout appBarLayout;

    // 标题栏名称
    private TextView titleText;

    private LinearLayout titleBar;

    // 右上角设置
    private TextView settingView;
    ViewPager viewPager;

    //tabs
    private TabLayout tabLayout;


    /**
     * One tab fragment is built per entry, so this array sets the tab count and also supplies the
     * tab titles to the adapter.
     */
    String[] titles = new String[]{"作品", "Like"};

    List<BaseFragment> fragments;

    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    /**
     * Holds the app bar position as last classified by updateTitleState, starting as IDLE before
     * any offset arrives.
     */
    private State state = State.IDLE;

    @Override
    public void initialize() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        titleText = (TextView) findViewById(R.id.name);
        tabLayout =  (TabLayout) findViewById(R.id.tabs);
        titleBar =  (LinearLayout) findViewById(R.id.title_bar);
        toolbar =  (Toolbar) findViewById(R.id.toolbar);
        collapsingToolbar =  (CollapsingToolbarLayout) findViewById(R.id.collapsing);
        appBarLayout =  (AppBarLayout) findViewById(R.id.appBarLayout);
        settingView =  (TextView) findViewById(R.id.personal_tv_setting);

         titleText.setText( "个人页标题") ;

        settingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtils.show("点击设置");
            }
        });

        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (layout, verticalOffset) -> updateTitleState(layout, verticalOffset));

        // TabLayout
        setupViewPager();
    }

    private void updateTitleState(AppBarLayout appBarLayout,
                                  int verticalOffset) {
        // The float cast makes this a real division rather than an integer one. Alpha starts
        // rising after 44dp of scroll and reaches 1 at 44+86 = 130dp. At density 2, an offset of
        // -88 gives 0, -260 gives (260-88)/172 = 1, and offset 0 gives -88/172, about -0.51.
        float process =
            (float) (Math.abs(verticalOffset) - ScreenUtils.dipToPixelsRounded(44.0F)) /
                ScreenUtils.dipToPixelsRounded(86.0F);

        // 动态更新标题栏透明度
        toolbar.setAlpha(process);

        // 计算真实状态
        if (verticalOffset == 0) {
            // An offset of 0 means the bar is fully expanded.
            State newState = State.EXPANDED;
            state = newState;
            settingView.setClickable(true);
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            // The offset has reached the full scroll range, so the bar is fully collapsed.
            State newState = State.COLLAPSED;
            state = newState;
            settingView.setClickable(true);
        } else {
            State newState = State.IDLE;
            state = newState;
            // While the bar is mid-scroll, the settings view stops taking clicks.
            settingView.setClickable(false);
        }
    }


    private void setupViewPager() {

        fragments = new ArrayList<>();
        PersonalTabListFragment fragment;
        for (int i = 0; i < titles.length; i++) {
            fragment = new PersonalTabListFragment();
            fragments.add(fragment);
        }
        // Both lists reach the adapter with the same length, because the loop above makes one
        // fragment per title.
        HomePagerAdapter adapter = new HomePagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);

        //设置tablayout与viewpager置联动
        tabLayout.setupWithViewPager(viewPager);
    }


    @Override
    public int loadLayoutId() {
        // This layout must contain every id that initialize() looks up, since each findViewById
        // result is used without a null check.
        return R.layout.activity_personal;
    }
}
