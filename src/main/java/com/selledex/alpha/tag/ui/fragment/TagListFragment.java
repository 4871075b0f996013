/*
 * Shows tag search results for a keyword, or a supplied list of tags, in a RecyclerView with
 * load-more paging, and returns the tapped tag as JSON to TagChooseActivity. The setters must be
 * called before initialize: setKeyword sets the query, and setTagItems turns search mode off so
 * that list is shown without any request. Each search sends the keyword with the current page
 * number; onLoadMore moves to the next page, whose results are appended, while first-page results
 * create the adapter or replace its data. LoadingStatusViewAlpha shows failure, empty or success,
 * and its reload repeats the current request.
 */
package com.selledex.alpha.tag.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseFragment;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.common.view.LoadingStatusViewAlpha;
import com.selledex.alpha.tag.bean.TagBean;
import com.selledex.alpha.tag.bean.TagItemBean;
import com.selledex.alpha.tag.ui.TagChooseActivity;
import com.selledex.alpha.tag.ui.adapter.TagListItemAdapter;
import com.selledex.base.PageDataUtil;
import com.selledex.base.recycler.GMRecyclerAdapter;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.statistics.StatisticsSDK;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;

public class TagListFragment extends BaseFragment
        implements LoadingStatusViewAlpha.LoadingCallback,
        GMRecyclerAdapter.OnItemClickListener, OnLoadMoreListener {

    public RecyclerView recyclerView;

    public LoadingStatusViewAlpha loadingStatusView;

    public SmartRefreshLayout refreshLayout;

    private String keyword;

    private TagListItemAdapter adapter;

    private List<TagItemBean> tagItems;

    /**
     * True until setTagItems runs; initialize uses it to choose between searching and showing the
     * supplied list.
     */
    private boolean searchMode = true;

    /**
     * Page sent with each search, starting at 1; only onLoadMore changes it, so showTags treats
     * page 1 as the first load.
     */
    private int page = 1;

    @Override
    public int loadLayoutId() {
        return R.layout.fragment_tag_list;
    }

    @Override
    public void initialize() {
        recyclerView = (RecyclerView) findViewById(R.id.tag_list_fragment_rv);
        loadingStatusView = (LoadingStatusViewAlpha) findViewById(R.id.loading_status_view);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.tag_list_srl_view);
        // Pulling up at the end of the list calls onLoadMore below.
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnLoadMoreListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        loadingStatusView.setCallback(this);

        if (searchMode) {
            requestTags(keyword);
        } else {
            showTags(tagItems);
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Raised before the request, so after the first load page goes from 1 to 2 and the next
        // chunk is fetched.
        page++;
        requestTags(keyword);
    }

    public TagListFragment setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    /**
     * Also switches off search mode, so initialize shows these tags and sends no request.
     */
    public TagListFragment setTagItems(List<TagItemBean> tags) {
        searchMode = false;
        this.tagItems = tags;
        return this;
    }

    private void requestTags(String keyword) {

        // The keyword and current page go with each request, along with a null second argument and
        // a fixed 20.
        ApiService.getApi().searchTags(keyword, null, page, 20).enqueue(new BusinessCallback<TagBean>(0) {
            @Override
            public void onSuccess(int requestCode, TagBean data, GMResponse<TagBean> response) {
                // A success with no body counts as a failure, on any page.
                if (data == null) {
                    loadingStatusView.loadFailed();
                    return;
                }
                showTags(data.tags);
            }

            @Override
            public void onError(int requestCode, int code, String message) {
                loadingStatusView.loadFailed();
            }

            @Override
            public void onComplete(int requestCode, Call response) {
                // Stops the load-more indicator once the request completes, after the base class's
                // own handling.
                super.onComplete(requestCode, response);
                refreshLayout.finishLoadMore();
            }
        });
    }

    private void showTags(List<TagItemBean> tags) {
        // Null on the first page is a failure; null on a later page leaves the existing rows
        // untouched.
        if (tags == null && page == 1) {
            loadingStatusView.loadFailed();
            return;
        }
        if (tags == null) {
            return;
        }
        // An empty first page shows the empty state; an empty later page falls through and appends
        // nothing.
        if (tags.size() == 0 && page == 1) {
            loadingStatusView.loadEmptyData();
            return;
        }

        // Page 1 with an adapter clears it and reloads; a later page with no adapter yet, such as
        // after earlier pages failed, builds the adapter from that page.
        if (page == 1 || adapter == null) {
            if (adapter == null) {
                // "id" is the id key handed to GMRecyclerAdapter.
                adapter = new TagListItemAdapter(mContext, tags, "id");
                adapter.setOnItemClickListener(recyclerView, this);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.clearData();
                adapter.addData(tags);//刷新
            }
        } else {
            // Appending runs only once an adapter exists.
            adapter.addData(tags);
        }
        loadingStatusView.loadSuccess();
    }

    @Override
    public void clickReLoading() {
        requestTags(keyword);
    }

    @Override
    public void onItemClick(int position, View itemView) {
        // position indexes the adapter's mBeans, the same list the rows were bound from.
        TagItemBean bean = adapter.mBeans.get(position);
        HashMap<String, Object> data = new HashMap<>();
        data.put("page_name", PageDataUtil.buildPageData(itemView).pageName);
        data.put("query", "");
        data.put("tag_id", bean.id);
        StatisticsSDK.onEvent("tag_search_detail_click_tag", data);

        // The whole bean goes back as JSON under tag_choose_content, then the activity closes;
        // mContext has to be a TagChooseActivity for these casts.
        String selectTag = JSON.toJSONString(bean);
        Intent intent = new Intent().putExtra("tag_choose_content", selectTag);
        ((TagChooseActivity) mContext).setResult(Activity.RESULT_OK, intent);
        ((TagChooseActivity) mContext).finish();
    }
}
