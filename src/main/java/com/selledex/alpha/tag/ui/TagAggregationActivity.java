/*
 * Runs the search landing screen. It raises the keyboard in the search box, then fills three
 * sections: custom recommended tags in a horizontal list, and hot inspiration tags and recent
 * searches in flow layouts. Any chosen or typed keyword is sent to SearchResultActivity, which
 * replaces this screen. The hint, custom tags and hot tags come from one getDefaultSearch request,
 * while recent searches come from SearchHistoryUtils and are reloaded on resume. A prefilled query
 * from the launching intent is held in searchContent and hides all three sections until the box is
 * emptied. Each search choice also logs a click_search event with its input type.
 */
package com.selledex.alpha.tag.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.common.view.LoadingStatusViewAlpha;
import com.selledex.alpha.search.SearchResultActivity;
import com.selledex.alpha.tag.bean.RecommendBean;
import com.selledex.alpha.tag.ui.adapter.SearchTagAdapter;
import com.selledex.alpha.tag.ui.adapter.SearchTagFlowAdapter;
import com.selledex.alpha.utils.SearchHistoryUtils;
import com.selledex.alpha.view.FlowLayout;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.statistics.StatisticsSDK;
import com.selledex.utils.DeviceUtils;
import com.selledex.utils.ScreenUtils;
import com.selledex.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnEditorActionListener so the keyboard's search key is handled by onEditorAction.
 * That listener is attached only after the recommendation request returns, on success or on error.
 */
public class TagAggregationActivity extends BaseActivity implements TextView.OnEditorActionListener {

    @Bind(R.id.titlebarSearch_et_content)
    EditText searchEditTextView;

    /**
     * Hint text from the intent or the server. It stays null until requestRecommendKeywords
     * succeeds, so earlier setHint calls pass null.
     */
    String defaultKeyword;
    @Bind(R.id.loading_status_view)
    LoadingStatusViewAlpha loadingStatusView;

    /**
     * Names shown in the custom list, index-aligned with recommendKeywords because both are filled
     * in the same loop.
     */
    List<String> customTagNames = new ArrayList<>();
    @Bind(R.id.custom_layout)
    RelativeLayout customLayout;
    @Bind(R.id.custom_tag)
    RecyclerView customRecyclerView;

    @Bind(R.id.hot_inspiration_layout)
    RelativeLayout hotInspirationLayout;
    /**
     * Filled from operation_keyword with blank names skipped; the hot adapter is created over this
     * list.
     */
    List<String> hotInspirationTags = new ArrayList<>();
    SearchTagFlowAdapter hotInspirationAdapter;
    @Bind(R.id.hot_inspiration_tag)
    FlowLayout hotInspirationFlowLayout;

    @Bind(R.id.recently_search_layout)
    RelativeLayout recentlySearchLayout;
    SearchTagFlowAdapter recentlySearchAdapter;
    @Bind(R.id.recently_search_tag)
    FlowLayout recentlySearchFlowLayout;
    @Bind(R.id.recently_search_text_clear)
    TextView recentlySearchClear;
    /**
     * Backs recentlySearchAdapter. loadRecentSearches refills it in place with clear and addAll
     * rather than assigning a new list.
     */
    private List<String> recentlySearchTags = new ArrayList<>();

    /**
     * Query taken from the intent's search_content extra. While it is non-empty the suggestion
     * sections stay hidden. It is cleared when the box is emptied, on the delete button, and in
     * onStop.
     */
    String searchContent = null;
    /**
     * Optional search_content_hint extra. It overrides the server's default_keyword and is
     * forwarded to SearchResultActivity.
     */
    String searchContentHint = null;
    /**
     * Set when the screen opens with a query. While searchContent is also still non-empty, the
     * back button reopens that query's results instead of only closing.
     */
    boolean hasInitialSearch = false;
    /**
     * Entries having both a name and a url, in the same order as customTagNames. Stays null until
     * a response carries recommend_keyword.
     */
    List<RecommendBean.RecommendKeywordBean> recommendKeywords;
    @Bind(R.id.titlebarSearch_iv_delete)
    ImageView titlebarSearch_iv_delete;

    @Override
    public int loadLayoutId() {
        return R.layout.activity_tag_aggregation;
    }

    @Override
    public void intentWithNormal(Intent intent) {
        super.intentWithNormal(intent);
        searchContent = intent.getStringExtra("search_content");
        searchContentHint = intent.getStringExtra("search_content_hint");
        if (!TextUtils.isEmpty(searchContent)) {
            searchEditTextView.setText(searchContent);
            searchEditTextView.setSelection(searchContent.length());
            setSearchLayoutsVisible(false);
            hasInitialSearch = true;
        } else {
            searchEditTextView.setHint(defaultKeyword);
        }
        focusSearchInput();
    }




    @Override
    public void initialize() {
        // PAGE_NAME is sent as page_name with every statistics event below.
        PAGE_NAME = "search_home";
        focusSearchInput();
        // Custom and hot tag views are built only after this request succeeds; on error those
        // sections are never set up, and only the search key listener is attached.
        requestRecommendKeywords();
        // At this point recentlySearchAdapter is still null, so this only fills
        // recentlySearchTags. initRecentlySearch then builds the adapter over the already-filled
        // list.
        loadRecentSearches();
        initRecentlySearch();
    }

    private void focusSearchInput() {
        // Makes the box editable and focused, and keeps the window's soft keyboard visible before
        // asking for it directly. It is called from both intentWithNormal and initialize.
        searchEditTextView.setEnabled(true);
        searchEditTextView.setFocusable(true);
        searchEditTextView.setFocusableInTouchMode(true);
        searchEditTextView.requestFocus();
        // 获取焦点后弹出键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        InputMethodManager imm =
            (InputMethodManager) searchEditTextView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchEditTextView, 0);
    }

    private void initCustomAndHotTags() {
        // 文单定制化标签
        LinearLayoutManager mgr = new LinearLayoutManager(this);
        mgr.setOrientation(LinearLayoutManager.HORIZONTAL);
        customRecyclerView.setLayoutManager(mgr);
        SearchTagAdapter customAdapter = new SearchTagAdapter(customTagNames, this);
        customRecyclerView.setAdapter(customAdapter);
        customAdapter.setOnItemClickListener((caseCatalogItem, position) -> onCustomTagClick(caseCatalogItem, position));
        updateCustomLayoutVisibility();
        // 灵感热搜
        hotInspirationAdapter = new SearchTagFlowAdapter(mContext, hotInspirationTags);
        hotInspirationFlowLayout.setHorizontalSpacing(ScreenUtils.dipToPixelsRounded(11f));
        hotInspirationFlowLayout.setVerticalSpacing(ScreenUtils.dipToPixelsRounded(6f));
        hotInspirationFlowLayout.setLines(3);
        hotInspirationFlowLayout.setAdapter(hotInspirationAdapter);
        hotInspirationFlowLayout
            .setOnItemClickListener(((parent, view, position, id) -> onHotTagClick(parent, view, position, id)));
        // Hot section is shown only when it has tags and no prefilled query is active.
        updateHotInspirationVisibility();
        // 搜索点击回车
        searchEditTextView.setOnEditorActionListener(this);
    }

    private void onCustomTagClick(String caseCatalogItem, int i) {
        // Reads the name and url by position, relying on customTagNames and recommendKeywords
        // sharing indices.
        String s = customTagNames.get(i);
        String url = recommendKeywords.get(i).url;
        if (TextUtils.isEmpty(url)) {
            startSearchResult(s);
        } else {
            if ((!url.contains("alpha://ins_activity") && !url.contains("alpha://face_info") && !url
                .contains("alpha://face_skin") && !url
                .contains("alpha://survey_question")) || isLogin()) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                DeviceUtils.hideSoftInput(this);
            } else {
                startLogin();
                // Returning here skips trackSearchClick, so a redirect to login is not logged as a
                // search.
                return;
            }
        }
        // 类型：定制化/热门灵感/最近搜索
        trackSearchClick(s, "Customized");
    }

    private void onHotTagClick(ViewGroup parent, View view, int position, Object id) {
        String name = hotInspirationTags.get(position);
        // Saving the tapped hot tag to history lets it appear among recent searches the next time
        // this screen loads them.
        SearchHistoryUtils.saveSearchHistory(name);
        startSearchResult(name);
        trackSearchClick(name, "inspiration");
    }

    private void addSearchTextWatcher() {
        // 输入框为空时隐藏删除按钮
        String content = searchEditTextView.getText().toString();
        titlebarSearch_iv_delete.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        searchEditTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                // An emptied box restores the hint and hides the delete button. If a prefilled
                // query was active, it is cleared and the three sections are shown again.
                if (TextUtils.isEmpty(content)) {
                    searchEditTextView.setHint(defaultKeyword);
                    // Because searchContent is nulled inside, the sections are re-shown only on
                    // the first empty text after a prefilled query.
                    if (!TextUtils.isEmpty(searchContent)) {
                        searchContent = null;
                        setSearchLayoutsVisible(true);
                    }
                    titlebarSearch_iv_delete.setVisibility(View.GONE);
                } else {
                    titlebarSearch_iv_delete.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    private void requestRecommendKeywords() {
        // Queries the default-search endpoint with the device id. onSuccess fills the hint and
        // both tag lists, then builds the sections. onError only attaches the editor listener, so
        // the search key still works without suggestions.
        ApiService.getApi().getDefaultSearch(DeviceUtils.deviceId)
                  .enqueue(new BusinessCallback<RecommendBean>(0) {

                      @Override
                      public void onSuccess(int code, RecommendBean data, GMResponse response) {
                          // A non-empty search_content_hint wins over the server value. For
                          // example, hint "x" keeps "x" whatever default_keyword is.
                          defaultKeyword = TextUtils.isEmpty(searchContentHint) ? data.default_keyword : searchContentHint;
                          if (!TextUtils.isEmpty(defaultKeyword)) {
                              searchEditTextView.setHint(defaultKeyword);
                          }
                          // Blank names are skipped, and names are appended to the existing list
                          // rather than replacing it.
                          if (data.operation_keyword != null) {
                              int length = data.operation_keyword.size();
                              if (length != 0) {
                                  for (int i = 0; i < length; i++) {
                                      if (TextUtils.isEmpty(data.operation_keyword.get(i).name)) {
                                          continue;
                                      }
                                      hotInspirationTags.add(data.operation_keyword.get(i).name);
                                  }
                              }
                          }
                          if (data.recommend_keyword != null) {
                              int length = data.recommend_keyword.size();
                              recommendKeywords = new ArrayList<>();
                              if (length != 0) {
                                  for (int i = 0; i < length; i++) {
                                      // An item is kept only when both name and url are non-empty,
                                      // and it goes into both lists in the same step, keeping
                                      // their indices aligned. For example, [A with url, B without
                                      // url, C with url] gives names [A, C] and keywords [A, C].
                                      if (TextUtils.isEmpty(data.recommend_keyword.get(i).name) || TextUtils
                                          .isEmpty(data.recommend_keyword.get(i).url)) {
                                          continue;
                                      }
                                      customTagNames.add(data.recommend_keyword.get(i).name);
                                      recommendKeywords.add(data.recommend_keyword.get(i));
                                  }
                              }
                          }
                          // Runs even when both lists end up empty; the visibility helpers then
                          // hide those sections.
                          initCustomAndHotTags();

                      }

                      @Override
                      public void onError(int errorType, int errorCode, String errorMessage) {
                          // Attaches the same listener initCustomAndHotTags would, so the search
                          // key works without suggestions.
                          searchEditTextView.setOnEditorActionListener(TagAggregationActivity.this);
                      }
                  });
    }

    private void loadRecentSearches() {
        // 加载最近搜索
        List<String> searchHistory = SearchHistoryUtils.getSearchHistory();
        if (searchHistory != null) {
            recentlySearchTags.clear();
            recentlySearchTags.addAll(searchHistory);
            if (recentlySearchAdapter != null) {
                recentlySearchFlowLayout.setAdapter(recentlySearchAdapter);
                recentlySearchAdapter.updateData(recentlySearchTags);
            }
        }
    }


    private void initRecentlySearch() {
        // Builds the recent section over recentlySearchTags, which loadRecentSearches has already
        // filled.
        recentlySearchAdapter = new SearchTagFlowAdapter(mContext, recentlySearchTags);
        recentlySearchFlowLayout.setHorizontalSpacing(ScreenUtils.dipToPixelsRounded(11f));
        recentlySearchFlowLayout.setVerticalSpacing(ScreenUtils.dipToPixelsRounded(6f));
        recentlySearchFlowLayout.setLines(4);
        recentlySearchFlowLayout.setAdapter(recentlySearchAdapter);
        recentlySearchFlowLayout
            .setOnItemClickListener(((parent, view, position, id) -> onRecentlySearchClick(parent, view, position, id)));
        updateRecentlySearchVisibility();
    }

    private void onRecentlySearchClick(ViewGroup parent, View view, int position, Object id) {
        // Re-saves the tapped entry to history before opening its results.
        String name = recentlySearchTags.get(position);
        SearchHistoryUtils.saveSearchHistory(name);
        startSearchResult(name);
        trackSearchClick(name, "Lately");
    }

    @OnClick({R.id.titlebarSearch_iv_leftBtn, R.id.recently_search_text_clear, R.id.titlebarSearch_iv_delete})
    public void onClickView(View v) {
        switch (v.getId()) {
            case R.id.titlebarSearch_iv_leftBtn:
                // Back with the launch query still set reopens that query's results instead of
                // logging a close event. Either way, this screen finishes.
                if (hasInitialSearch && !TextUtils.isEmpty(searchContent)) {
                    startSearchResult(searchContent);
                } else {
                    trackCloseClick();
                }
                finish();
                break;
            case R.id.recently_search_text_clear:
                // Clears stored history, the in-memory list and the adapter, then hides the
                // section directly instead of going through updateRecentlySearchVisibility.
                SearchHistoryUtils.clearSearchHistory();
                recentlySearchTags.clear();
                if (recentlySearchAdapter != null) {
                    recentlySearchAdapter.updateData(recentlySearchTags);
                }
                if(recentlySearchLayout != null){
                    recentlySearchLayout.setVisibility(View.GONE);
                }
                trackCleanClick();
                break;
            case R.id.titlebarSearch_iv_delete:
                // With the watcher from onResume attached, setText("") already runs
                // afterTextChanged, which restores the hint and re-shows the sections. The check
                // below then finds searchContent null.
                searchEditTextView.setText("");
                searchEditTextView.setHint(defaultKeyword);
                if (!TextUtils.isEmpty(searchContent)) {
                    searchContent = null;
                    setSearchLayoutsVisible(true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String keyword;
            if (TextUtils.isEmpty(searchEditTextView.getText().toString())) {
                // getHint() may return null if no hint was ever set; that case is treated as
                // empty.
                keyword = searchEditTextView.getHint() == null ? "" : searchEditTextView.getHint().toString();
            } else {
                keyword = searchEditTextView.getText().toString();
            }
            if (TextUtils.isEmpty(keyword)) {
                ToastUtils.show(getResources().getString(R.string.pick_search_content_empty));
                return true;
            } else {
                // The keyword, typed or taken from the hint, is saved to history before results
                // open.
                SearchHistoryUtils.saveSearchHistory(keyword);
                startSearchResult(keyword);
                DeviceUtils.hideSoftInput(this);
                // 类型：定制化/热门灵感/最近搜索/pinyin（点击回车）
                trackSearchClick(keyword, "pinyin");
                return true;
            }
        } else {
            return false;
        }
    }


    /**
     * 更新定制化布局的可见性
     */
    private void updateCustomLayoutVisibility() {
        // Visible only with at least one custom tag and no prefilled query. For example, two tags
        // with searchContent "abc" give GONE.
        if (customLayout != null) {
            customLayout.setVisibility((customTagNames != null && !customTagNames.isEmpty() && TextUtils.isEmpty(searchContent)) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 更新热门灵感布局的可见性
     */
    private void updateHotInspirationVisibility() {
        // Same rule as the custom section, applied to hotInspirationTags.
        if (hotInspirationLayout != null) {
            hotInspirationLayout.setVisibility((hotInspirationTags != null && !hotInspirationTags.isEmpty() && TextUtils.isEmpty(searchContent)) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 更新最近搜索布局的可见性
     */
    private void updateRecentlySearchVisibility() {
        // Same rule again, applied to recentlySearchTags.
        if (recentlySearchLayout != null) {
            recentlySearchLayout.setVisibility((recentlySearchTags != null && !recentlySearchTags.isEmpty() && TextUtils.isEmpty(searchContent)) ? View.VISIBLE : View.GONE);
        }
    }



    /**
     * 设置搜索布局的可见性
     */
    private void setSearchLayoutsVisible(boolean visible) {
        // Unlike the update helpers, this shows all three sections without checking whether their
        // lists are empty.
        if (customLayout != null) {
            customLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (hotInspirationLayout != null) {
            hotInspirationLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (recentlySearchLayout != null) {
            recentlySearchLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (recentlySearchAdapter != null) {
            loadRecentSearches();
            if (TextUtils.isEmpty(searchContent)) {
                updateRecentlySearchVisibility();
            }
        }
        // Attaches the text watcher and syncs the delete button with the current text.
        addSearchTextWatcher();
    }

    @Override
    public void onStop() {
        super.onStop();
        searchContent = null;
    }


    private void startSearchResult(String name) {
        // Forwards the keyword and any hint to SearchResultActivity, then finishes this screen so
        // the results replace it.
        Intent intent = new Intent();
        intent.setClass(this, SearchResultActivity.class);
        intent.putExtra("search_content", name);
        if (!TextUtils.isEmpty(searchContentHint)) {
            intent.putExtra("search_content_hint", searchContentHint);
        }
        startActivity(intent);
        finish();
    }

    /**
     * 统计：点击关闭按钮
     */
    private void trackCloseClick() {
        Map<String, Object> dict = new HashMap<>();
        dict.put("page_name", PAGE_NAME);
        // The event carries only the page name.
        StatisticsSDK.onEvent("page_click_close", dict);
    }

    /**
     * 统计：点击搜索
     *
     * @param query 搜索词
     * @param type  输入类型：定制化：Customized/热门灵感：inspiration/最近搜索：Lately/pinyin（点击回车）
     */
    private void trackSearchClick(String query, String type) {
        // query is the final keyword, so a search from an empty box logs the hint text.
        Map<String, Object> dict = new HashMap<>();
        dict.put("page_name", PAGE_NAME);
        dict.put("query", query);
        dict.put("input_type", type);
        StatisticsSDK.onEvent("click_search", dict);
    }

    /**
     * 统计：点击清空按钮
     */
    private void trackCleanClick() {
        Map<String, Object> dict = new HashMap<>();
        dict.put("page_name", PAGE_NAME);
        // Logged under the general on_click_button event, told apart by button_name clean.
        dict.put("button_name", "clean");
        StatisticsSDK.onEvent("on_click_button", dict);
    }
}
