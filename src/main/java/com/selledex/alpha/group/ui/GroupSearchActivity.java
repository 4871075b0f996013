/*
 * Searches groups by keyword and shows the results page by page in a list with pull-to-refresh and
 * load-more. A search tap or the keyboard's search action stores the keyword, resets page to 1 and
 * calls searchGroups. Refresh resets the page and load-more advances it, and both reuse the stored
 * keyword. The callback reads page to decide whether to replace or append results and which
 * gesture to finish. The adapter wraps the groups list itself, so changes to that list appear
 * after notifyDataSetChanged.
 */
package com.selledex.alpha.group.ui;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.common.view.LoadingStatusViewAlpha;
import com.selledex.alpha.group.adapter.RecomendAdapter;
import com.selledex.alpha.home.creatgroup.bean.GroupBean;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.statistics.StatisticsSDK;
import com.selledex.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class GroupSearchActivity extends BaseActivity implements LoadingStatusViewAlpha.LoadingCallback, OnRefreshLoadMoreListener {
    @Bind(R.id.titlebarSearch_iv_leftBtn)
    ImageView titlebarSearch_iv_leftBtn;
    @Bind(R.id.loading_status_view)
    LoadingStatusViewAlpha loading_status_view;
    @Bind(R.id.group_detail_srl)
    public SmartRefreshLayout mRefreshLayout;
    @Bind(R.id.rl)
    RecyclerView rl;
    @Bind(R.id.titlebarSearch_tv_rightText)
    TextView tvSearch;
    @Bind(R.id.titlebarSearch_et_content)
    EditText etContent;
    @Bind(R.id.titlebarSearch_iv_delete)
    ImageView titlebarSearch_iv_delete;
    private RecomendAdapter adapter;
    /**
     * The same list object is handed to the adapter, so it is cleared and filled in place rather
     * than replaced.
     */
    private List<GroupBean.GBean> groups = new ArrayList<>();
    private String keyword = "";
    /**
     * Page to request next; 1 means a new search whose results replace the list.
     */
    private int page = 1;

    @Override
    public void initialize() {
        PAGE_NAME = "group_home_search";
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rl.setLayoutManager(manager);
        adapter = new RecomendAdapter(this, groups);
        rl.setAdapter(adapter);
        loading_status_view.setCallback(this);
        mRefreshLayout.setOnRefreshLoadMoreListener(this);
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyword = etContent.getText().toString();
                // An empty box shows a toast and sends no request.
                if (keyword != null && !"".equals(keyword)) {
                    hideKeyboard();
                    // This path shows the status view while loading, whereas the keyboard path
                    // below uses the progress dialog.
                    loading_status_view.setVisibility(View.VISIBLE);
                    page = 1;
                    searchGroups();
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("page_name", PAGE_NAME);
                    params.put("query", keyword);
                    StatisticsSDK.onEvent("group_home_search_click_hunt", params);
                } else {
                    ToastUtils.show(getString(R.string.pick_search_content_empty));
                }
            }
        });

        titlebarSearch_iv_leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titlebarSearch_iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etContent.setText("");
            }
        });

        etContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 3 is EditorInfo.IME_ACTION_SEARCH, so only the keyboard's search key starts a
                // search. Returning true marks that action as handled, and any other action is
                // left to default handling.
                if (actionId == 3) {
                    keyword = etContent.getText().toString();
                    if (keyword != null && !"".equals(keyword)) {
                        showLD();
                        page = 1;
                        searchGroups();
                    } else {
                        ToastUtils.show(getString(R.string.pick_search_content_empty));
                    }
                    return true;
                }
                return false;
            }
        });


    }

    public void searchGroups() {
        // keyword and page are read when the request is built, and the callback reads page again
        // when the response arrives.
        ApiService.getApi().searchPictorials(keyword, page, 3).enqueue(new BusinessCallback<GroupBean>(0) {
            @Override
            public void onSuccess(int code, GroupBean respObj, GMResponse response) {
                loading_status_view.setVisibility(View.GONE);
                // On page 1 the old results are cleared, and an empty or null list then shows the
                // empty state and a toast; later pages only append. Example: page 1 with 10 groups
                // replaces the list with those 10, then page 2 with 10 more makes it 20.
                if (page == 1) {
                    groups.clear();
                    if (((GroupBean) respObj).groups == null || respObj.groups.size() == 0) {
                        loading_status_view.loadEmptyData();
                        ToastUtils.show("没有找到小组，请换个关键字试试");
                    }
                }
                if (((GroupBean) respObj).groups != null) {
                    groups.addAll(respObj.groups);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(int code, int bizStatus, String message) {
                loading_status_view.loadFailed();
            }

            // Dismisses the progress dialog and ends the gesture that matches the page. Page 1
            // ends a refresh; any later page ends a load-more.
            @Override
            public void onComplete(int code, Call call) {
                super.onComplete(code, call);
                dismissLD();
                if (page == 1) {
                    mRefreshLayout.finishRefresh();
                } else {
                    mRefreshLayout.finishLoadMore();
                }
            }
        });
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Incremented before the request, so the response is appended as the next page.
        page++;
        searchGroups();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        page = 1;
        searchGroups();
    }

    @Override
    public void clickReLoading() {
        // Repeats the request with the current keyword and page.
        searchGroups();
    }

    @Override
    public int loadLayoutId() {
        return R.layout.activity_group_search;
    }

    protected void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        // peekDecorView returns null when the window has no decor view yet, and the keyboard is
        // then left as is.
        View v = getWindow().peekDecorView();
        if (null != v) {
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
