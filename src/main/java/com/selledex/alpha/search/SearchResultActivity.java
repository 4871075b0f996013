/*
 * Search results screen with three tabs, topics, pictorials and users, held as fragments in a
 * ViewPager and mirrored by a RadioGroup. The keyword comes from the launching intent, either the
 * search_content extra or the tag_name query of a view URI, and is shown in a title field that
 * cannot take focus. It is searched in whichever fragment is current: on setup, on each page
 * change and on the search action. Tapping the field, the clear icon or back does not edit in
 * place but hands off to TagAggregationActivity and closes this screen. Tab and button clicks are
 * logged with the current tab's name.
 */
package com.selledex.alpha.search;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;

import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.base.BaseFragment;
import com.selledex.alpha.search.adapter.SearchResultPagerAdapter;
import com.selledex.alpha.search.fragment.PictorialSearchResultFragment;
import com.selledex.alpha.search.fragment.TopicSearchResultFragment;
import com.selledex.alpha.search.fragment.UserSearchResultFragment;
import com.selledex.alpha.tag.ui.TagAggregationActivity;
import com.selledex.statistics.StatisticsSDK;
import com.selledex.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchResultActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.titlebarSearch_iv_leftBtn)
    ImageView mBackIv;
    @Bind(R.id.titlebarSearch_et_content)
    EditText mEditSearchContentEt;
    @Bind(R.id.titlebarSearch_iv_delete)
    ImageView mClearSearchContentIv;
    @Bind(R.id.search_result_tab_rg)
    RadioGroup mTabRg;
    @Bind(R.id.search_result_tab_topic_rb)
    RadioButton mTopicTabRb;
    @Bind(R.id.search_result_tab_pictures_rb)
    RadioButton mPicturesTabRb;
    @Bind(R.id.search_result_tab_user_rb)
    RadioButton mUserTabRb;
    @Bind(R.id.search_result_content_vp)
    ViewPager mContentVp;


    /**
     * Order must match the tab indices used by onTabChecked and onPageSelected: 0 topic, 1
     * pictorial, 2 user.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    private String searchContent;
    /**
     * Passed on to TagAggregationActivity only when non-empty.
     */
    private String searchContentHint = null;

    @Override
    public int loadLayoutId() {
        return R.layout.activity_search_result;
    }

    @Override
    public void initialize() {
        PAGE_NAME = "search_detail";
        setupTabs();
        bindListeners();
    }

    @Override
    public void intentWithNormal(Intent intent) {
        super.intentWithNormal(intent);
        searchContent = intent.getStringExtra("search_content");
        searchContentHint = intent.getStringExtra("search_content_hint");
    }

    /**
     * A view URI supplies only tag_name, so the hint stays null on this path.
     */
    @Override
    public void intentWithActionView(Uri uri) {
        super.intentWithActionView(uri);
        searchContent = uri.getQueryParameter("tag_name");
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The fragments are cleared before setupTabs adds three new ones; without this the list
        // would grow to six and the indices would drift.
        fragments.clear();
        setupTabs();
    }

    private void setupTabs() {
        mTopicTabRb.setChecked(true);
        fragments.add(new TopicSearchResultFragment());
        fragments.add(new PictorialSearchResultFragment());
        fragments.add(new UserSearchResultFragment());
        // With a limit equal to the fragment count, every page stays attached while off screen.
        mContentVp.setOffscreenPageLimit(fragments.size());
        SearchResultPagerAdapter adapter = new SearchResultPagerAdapter(getSupportFragmentManager(), fragments);
        mContentVp.setAdapter(adapter);
        mEditSearchContentEt.setText(searchContent);
        // Not focusable, so taps reach onClick and open the aggregation page instead of editing
        // here.
        mEditSearchContentEt.setFocusable(false);
        // Searches whichever page is current; an empty keyword does nothing.
        searchInCurrentTab();
    }

    private void bindListeners() {
        mBackIv.setOnClickListener(this);
        mClearSearchContentIv.setOnClickListener(this);
        mEditSearchContentEt.setOnClickListener(this);
        // Checking a button moves the pager, and selecting a page checks its button; the loop
        // settles because neither setChecked on the checked button nor setCurrentItem on the
        // current page fires again.
        mTabRg.setOnCheckedChangeListener((radioGroup, checkId) -> onTabChecked(radioGroup, checkId));
        mContentVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each page change re-runs the search in the newly shown fragment with the title
                // text and logs a tab click.
                searchInCurrentTab();
                trackTabClick();

                switch (position) {
                    case 0: {
                        mTopicTabRb.setChecked(true);
                    }
                    break;
                    case 1: {
                        mPicturesTabRb.setChecked(true);
                    }
                    break;
                    case 2: {
                        mUserTabRb.setChecked(true);
                    }
                    break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mEditSearchContentEt.setOnEditorActionListener((view, actionId, event) -> onSearchAction(view, actionId, event));
    }

    private void onTabChecked(RadioGroup radioGroup, int checkId) {
        switch (checkId) {
            case R.id.search_result_tab_topic_rb:
                mContentVp.setCurrentItem(0);
                break;

            case R.id.search_result_tab_pictures_rb:
                mContentVp.setCurrentItem(1);
                break;
            case R.id.search_result_tab_user_rb:
                mContentVp.setCurrentItem(2);
                break;
            default:
                break;
        }
    }

    private boolean onSearchAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            searchInCurrentTab();
            return true;
        }

        return false;
    }

    /**
     * The pager index picks the fragment, and its type picks the search method; with the user tab
     * current, index 2 yields UserSearchResultFragment and searchUser(keyword).
     */
    private void searchInCurrentTab() {
        String keyword = mEditSearchContentEt.getText().toString();
        if (TextUtils.isEmpty(keyword)) return;
        DeviceUtils.hideSoftInput(this);
        int currentItem = mContentVp.getCurrentItem();
        BaseFragment baseFragment = fragments.get(currentItem);
        if (baseFragment instanceof TopicSearchResultFragment) {
            TopicSearchResultFragment fragment = (TopicSearchResultFragment) baseFragment;
            fragment.searchTopic(keyword);
        } else if (baseFragment instanceof PictorialSearchResultFragment) {
            PictorialSearchResultFragment fragment = (PictorialSearchResultFragment) baseFragment;
            fragment.search(keyword);
        } else if (baseFragment instanceof UserSearchResultFragment) {
            UserSearchResultFragment fragment = (UserSearchResultFragment) baseFragment;
            fragment.searchUser(keyword);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebarSearch_iv_leftBtn:
                // Back logs a return click and still opens the aggregation page with empty text
                // before finishing.
                trackButtonClick("return");
                openTagAggregation("");
                finish();
                break;
            case R.id.titlebarSearch_et_content:
                openTagAggregation(mEditSearchContentEt.getText().toString());
                break;
            case R.id.titlebarSearch_iv_delete:
                mEditSearchContentEt.setText("");
                openTagAggregation("");
                break;
            default:
                break;
        }
    }

    // 跳转到聚合页面
    private void openTagAggregation(String contentStr) {
        // openTagAggregation ends with finish, so every path that opens the aggregation page also
        // closes this screen.
        Intent intent = new Intent(SearchResultActivity.this, TagAggregationActivity.class);
        intent.putExtra("search_content", contentStr);
        if (!TextUtils.isEmpty(searchContentHint)) {
            intent.putExtra("search_content_hint", searchContentHint);
        }
        startActivity(intent);
        finish();
    }


    /**
     * Changes only the shown text; no search runs until a page change or search action.
     */
    public void setSearchText(String text) {
        mEditSearchContentEt.setText(text);
    }

    private void trackButtonClick(String buttonName) {
        Map<String, Object> data = new HashMap<>();
        data.put("page_name", PAGE_NAME);
        data.put("tab_name", currentTabName());
        data.put("button_name", buttonName);
        StatisticsSDK.onEvent("on_click_button", data);
    }


    private void trackTabClick() {
        Map<String, Object> data = new HashMap<>();
        data.put("page_name", PAGE_NAME);
        data.put("tab_name", currentTabName());
        StatisticsSDK.onEvent("on_click_tab", data);
    }

    /**
     * Any fragment that is neither topic nor pictorial is reported as the user tab.
     */
    private String currentTabName() {
        int currentItem = mContentVp.getCurrentItem();
        BaseFragment baseFragment = fragments.get(currentItem);
        if (baseFragment instanceof TopicSearchResultFragment) {
            return getString(R.string.topic);
        } else if (baseFragment instanceof PictorialSearchResultFragment) {
            return getString(R.string.pictures);
        } else {
            return getString(R.string.user);
        }
    }


}
