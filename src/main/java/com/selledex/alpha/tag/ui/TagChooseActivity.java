/*
 * Lets the user pick a tag and returns it to the calling screen as JSON in the
 * "tag_choose_content" extra. On start it loads the tag categories into a tabbed ViewPager with
 * one TagListFragment per category; the first fragment also gets the tags from that same response.
 * Each edit of the search field resets page to 1, stores the query and starts a paged search, and
 * the results fill a RecyclerView in an overlay. Load-more increments page and searches again, and
 * a reply whose page or query no longer matches the current fields is dropped. When the first page
 * comes back empty, a panel offers to create the query as a new tag, and the server's reply is
 * returned the same way as a tapped result.
 */
package com.selledex.alpha.tag.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.flyco.tablayout.SlidingTabLayout;
import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.base.BaseFragment;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.common.view.LoadingStatusViewAlpha;
import com.selledex.alpha.home.adapter.HomePagerAdapter;
import com.selledex.alpha.tag.bean.TagBean;
import com.selledex.alpha.tag.bean.TagItemBean;
import com.selledex.alpha.tag.bean.TypeItemBean;
import com.selledex.alpha.tag.ui.adapter.TagListHighLightItemAdapter;
import com.selledex.alpha.tag.ui.fragment.TagListFragment;
import com.selledex.base.recycler.GMRecyclerAdapter;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.statistics.StatisticsSDK;
import com.selledex.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;

public class TagChooseActivity extends BaseActivity implements
        TextWatcher,
        ViewPager.OnPageChangeListener,
        LoadingStatusViewAlpha.LoadingCallback,
        GMRecyclerAdapter.OnItemClickListener,
        OnLoadMoreListener {
    @Bind(R.id.titlebarSearch_et_content)
    public EditText etContent;
    @Bind(R.id.titlebarSearch_iv_delete)
    public ImageView ivContentDelete;
    @Bind(R.id.tag_choose_stl_tabs)
    public SlidingTabLayout slidingTabLayout;
    @Bind(R.id.tag_choose_vp)
    public ViewPager viewPager;
    @Bind(R.id.tag_choose_rl_search_view)
    public RelativeLayout rlSearchView;
    @Bind(R.id.tag_choose_srl_search_view)
    public SmartRefreshLayout refreshLayout;
    @Bind(R.id.tag_choose_ll_create_tag)
    public LinearLayout llCreateTagView;
    @Bind(R.id.tag_choose_create_tag_top)
    public TextView tvTagTop;
    @Bind(R.id.tag_choose_create_tag_bottom)
    public TextView tvTagBottom;
    @Bind(R.id.tag_choose_ll_search_rv)
    public RecyclerView rvSearch;
    @Bind(R.id.loading_status_view)
    public LoadingStatusViewAlpha loadingStatusView;
    /**
     * The current search text, set by afterTextChanged. The stale-reply check, the create request
     * and the no-result prompts all read it.
     */
    private String query;
    /**
     * Holds the tab titles in category order once the categories have loaded. onPageSelected looks
     * up the selected page's position in it.
     */
    private String[] tabNames;

    /**
     * The 1-based page for the next search request. afterTextChanged resets it to 1 and onLoadMore
     * increments it. loadTagTypes also sends it as the category-index page.
     */
    private int page = 1;

    /**
     * Created on the first non-empty first page of results and reused after that. Until then it is
     * null, which is why the clearing paths check it first.
     */
    private TagListHighLightItemAdapter tagAdapter;

    @Override
    public int loadLayoutId() {
        return R.layout.activity_tag_choose;
    }

    @Override
    public void initialize() {
        PAGE_NAME = "tag_search_detail";
        // The search overlay and the delete icon start hidden. afterTextChanged shows them once
        // the field holds text.
        rlSearchView.setVisibility(View.GONE);
        etContent.addTextChangedListener(this);
        etContent.setHint(R.string.tag_choose_search_more_tag);

        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnLoadMoreListener(this);

        rvSearch.setLayoutManager(new LinearLayoutManager(mContext));

        loadingStatusView.setCallback(this);

        viewPager.addOnPageChangeListener(this);

        ivContentDelete.setVisibility(View.GONE);
        // The create-tag panel consumes every touch, so taps on the panel don't fall through to
        // the list or tabs behind it.
        llCreateTagView.setOnTouchListener((view, motionEvent) -> interceptTouch(view, motionEvent));

        loadTagTypes();
    }

    /**
     * Requests the category index, 20 per page. A null body or a request error switches the status
     * view to failed, and clickReLoading calls this method again to retry.
     */
    private void loadTagTypes() {
        ApiService.getApi()
                .getTagIndex(page, 20)
                .enqueue(new BusinessCallback<TagBean>(0) {
                    @Override
                    public void onSuccess(int code, TagBean data, GMResponse response) {
                        onTagTypesLoaded(code, data, response);
                    }

                    public void onTagTypesLoaded(int code, TagBean data, GMResponse<TagBean> response) {
                        if (data == null) {
                            loadingStatusView.loadFailed();
                        } else {
                            if (data.types.size() == 0) {
                                loadingStatusView.loadEmptyData();
                            }
                            ArrayList<BaseFragment> fragments = new ArrayList<>();
                            for (int i = 0; i < data.types.size(); i++) {
                                // Only the first tab receives the tags already returned, so it has
                                // content without another request. The other tabs receive just
                                // their type id as a keyword.
                                if (i == 0) {//默认展示第一个
                                    TagListFragment tagListFragment = new TagListFragment()
                                            .setTagItems(data.tags)
                                            .setKeyword(data.types.get(i).id);
                                    fragments.add(tagListFragment);
                                } else {
                                    fragments.add(new TagListFragment().setKeyword(data.types.get(i).id));
                                }
                            }

                            // Names are kept in the same order as the fragments, so index i is
                            // both tab i's title and the name logged when page i is selected.
                            tabNames = extractTypeNames(data.types);
                            HomePagerAdapter adapter = new HomePagerAdapter(getSupportFragmentManager(), fragments, tabNames);
                            viewPager.setAdapter(adapter);
                            // This call must come after setAdapter, because the tab strip builds
                            // its tabs from the pager's adapter.
                            slidingTabLayout.setViewPager(viewPager);

                            loadingStatusView.loadSuccess();
                        }
                    }

                    @Override
                    public void onError(int code, int errorCode, String message) {
                        loadingStatusView.loadFailed();
                    }
                });
    }

    /**
     * Copies each type's name into an array of the same length, for example types named "A" and
     * "B" become ["A", "B"]. An empty list gives an empty array.
     */
    private String[] extractTypeNames(List<TypeItemBean> types) {
        int size = types.size();
        String[] names = new String[size];
        for (int i = 0; i < size; i++) {
            names[i] = types.get(i).name;
        }
        return names;
    }

    /**
     * Saves page and query before the asynchronous request, so the reply can be checked against
     * the state at the time it arrives.
     */
    private void searchTags() {
        final int requestPage = page;
        final String requestQuery = query;
        ApiService.getApi()
                .searchTags(null, query, page, 20)
                .enqueue(new BusinessCallback<TagBean>(0) {
                    @Override
                    public void onSuccess(int code, TagBean data, GMResponse response) {
                        onSearchResult(code, data, response);
                    }

                    public void onSearchResult(int code, TagBean data, GMResponse<TagBean> response) {
                        // Example: the user types "ab" and then "abc" before the first reply
                        // returns. The reply for "ab" still carries requestQuery "ab", which no
                        // longer equals query "abc", so it is ignored. Likewise, a page-2 reply is
                        // dropped if load-more has already moved page on to 3.
                        if (requestPage != page || !TextUtils.equals(requestQuery, query)) {
                            return;
                        }
                        showTagResults(data);
                    }

                    @Override
                    public void onComplete(int code, Call call) {
                        super.onComplete(code, call);
                        // Stops the load-more indicator that onLoadMore set off.
                        refreshLayout.finishLoadMore();//刷新结束
                    }

                    // A failed search leaves the list and panels exactly as they were.
                    @Override
                    public void onError(int code, int errorCode, String message) {

                    }
                });
    }

    /**
     * Page 1 replaces the list and later pages append to it. Only an empty first page clears the
     * list. Only an empty first page shows the create-tag panel and logs
     * "no_search_result".
     */
    private void showTagResults(TagBean data) {
        if (data == null || data.tags == null || data.tags.size() == 0) {
            if (page == 1) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("query", query);
                map.put("page_name", PAGE_NAME);
                StatisticsSDK.onEvent("no_search_result", map);//标签没搜索到
                llCreateTagView.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
                // Both prompts format the query into string resources, so the panel shows the
                // exact text that tapping create would submit.
                tvTagTop.setText(String.format(getString(R.string.tag_choose_not_find_tag), query));
                tvTagBottom.setText(String.format(getString(R.string.tag_choose_create_tag), query));
            }

            // A later page that comes back empty keeps the results already loaded and only ends
            // the paging.
            if (page == 1 && tagAdapter != null) {
                tagAdapter.clearData();
                tagAdapter.notifyDataSetChanged();
            }
        } else {
            llCreateTagView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            if (page == 1) {
                if (tagAdapter == null) {
                    tagAdapter = new TagListHighLightItemAdapter(mContext, data.tags, "id");
                    // Taps on result rows are sent to onItemClick, which reads the row's bean from
                    // this adapter by position.
                    tagAdapter.setOnItemClickListener(rvSearch, this);
                    rvSearch.setAdapter(tagAdapter);
                } else {
                    // A new first page replaces the old results, so results from an earlier query
                    // never mix with the new ones.
                    tagAdapter.clearData();
                    tagAdapter.addData(data.tags);
                }
            } else {
                tagAdapter.addData(data.tags);
            }
        }
    }

    /**
     * Shows the loading dialog and submits the current query as a new tag name. onComplete
     * dismisses the dialog, and an error shows the server's message as a toast.
     */
    private void createTag() {
        showLD();
        ApiService.getApi()
                .createTag(query)
                .enqueue(new BusinessCallback<String>(0) {
                    @Override
                    public void onSuccess(int code, String data, GMResponse response) {
                        onTagCreated(code, data, response);
                    }

                    public void onTagCreated(int code, String data, GMResponse<String> response) {
                        // The reply body is a JSON string carrying id and name. Parsing it into a
                        // TagItemBean gives the result the same shape as a tapped search result.
                        JSONObject jsonObject = JSONObject.parseObject(data);
                        String id = jsonObject.getString("id");
                        String name = jsonObject.getString("name");
                        TagItemBean tagItemBean = new TagItemBean();
                        tagItemBean.id = id;
                        tagItemBean.name = name;
                        returnSelectedTag(tagItemBean);
                    }

                    @Override
                    public void onError(int code, int errorCode, String message) {
                        ToastUtils.show(message);
                    }

                    @Override
                    public void onComplete(int code, Call call) {
                        super.onComplete(code, call);
                        dismissLD();
                    }
                });
    }

    /**
     * Serialises the bean with fastjson, sets RESULT_OK with the JSON under "tag_choose_content",
     * and closes the screen. Both the create path and the tap path end here.
     */
    private void returnSelectedTag(TagItemBean tagItemBean) {
        String json = JSON.toJSONString(tagItemBean);
        setResult(Activity.RESULT_OK, new Intent().putExtra("tag_choose_content", json));
        finish();
    }

    @OnClick({R.id.titlebarSearch_iv_leftBtn, R.id.titlebarSearch_iv_delete, R.id.tag_choose_create_tag})
    public void onClickView(View view) {
        switch (view.getId()) {
            case R.id.titlebarSearch_iv_leftBtn:
                finish();
                break;
            case R.id.titlebarSearch_iv_delete:
                // Clearing the text fires afterTextChanged, which hides the overlay and the delete
                // icon and empties the adapter. The hide on the next line repeats the overlay
                // part.
                etContent.setText("");
                rlSearchView.setVisibility(View.GONE);
                break;
            case R.id.tag_choose_create_tag:
                HashMap<String, Object> map = new HashMap<>();
                map.put("page_name", PAGE_NAME);
                StatisticsSDK.onEvent("tag_search_detail_click_create_tag", map);//点击创建标签
                createTag();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Runs after every edit, so each keystroke sends its own search request, and the stale check
     * in searchTags discards the replies for earlier text.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(s.toString())) {
            rlSearchView.setVisibility(View.GONE);
            ivContentDelete.setVisibility(View.GONE);
            if (tagAdapter != null) {
                tagAdapter.clearData();
                tagAdapter.notifyDataSetChanged();
            }
        } else {
            // The overlay and the delete icon are shown only on the change from hidden to visible.
            if (rlSearchView.getVisibility() == View.GONE) {
                rlSearchView.setVisibility(View.VISIBLE);
                ivContentDelete.setVisibility(View.VISIBLE);
            }
        }
        // Any new text starts again at page 1. The prompt texts are cleared so an old no-result
        // message isn't shown for the new query.
        page = 1;
        query = s.toString();
        tvTagTop.setText("");
        tvTagBottom.setText("");

        HashMap<String, Object> map = new HashMap<>();
        map.put("page_name", PAGE_NAME);
        map.put("query", query);//输入的内容
        StatisticsSDK.onEvent("tag_search_detail_click_hunt", map);

        searchTags();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {//搜索标签分页
        // page is incremented before the call so that searchTags records the new page for its
        // stale check. For example, page 1 becomes 2 and the request asks for page 2.
        page++;
        searchTags();
    }

    @Override
    public void clickReLoading() {
        // Retry for the status view's reload button after the category load fails or comes back
        // empty.
        loadTagTypes();
    }

    @Override
    public void onItemClick(int position, View itemView) {
        // position indexes the adapter's current list. finish() returns normally, so the tap is
        // still logged after the result is set.
        TagItemBean tagItemBean = tagAdapter.mBeans.get(position);
        returnSelectedTag(tagItemBean);

        HashMap<String, Object> map = new HashMap<>();
        map.put("page_name", PAGE_NAME);
        map.put("query", query);//输入的内容
        map.put("tag_id", tagItemBean.id);
        StatisticsSDK.onEvent("tag_search_detail_click_tag", map);//点击标签
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int position) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("page_name", PAGE_NAME);
        // Pages exist only after loadTagTypes has filled tabNames, and they are in the same order,
        // so position is a valid index into tabNames.
        map.put("tab_name", tabNames[position]);
        StatisticsSDK.onEvent("tag_search_detail_click_tab", map);//点击标签类别
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    // Swallows all touches so they don't reach the views behind
    private static boolean interceptTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
