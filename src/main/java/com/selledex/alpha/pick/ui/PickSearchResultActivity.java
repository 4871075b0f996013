/*
 * Searches the users of one pick by keyword and shows them in a paged list. A search from the
 * button or the keyboard trims the text, rejects empty input with a toast, resets pageIndex to 1
 * and calls search. Load-more and the failure retry call search with the current pageIndex
 * instead. search asks for ten rows of that page, and showSearchResult replaces or appends the
 * adapter's rows and then advances pageIndex, so pageIndex names the next page to fetch.
 */
package com.selledex.alpha.pick.ui;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.common.view.LoadingStatusViewAlpha;
import com.selledex.alpha.pick.adapter.PickSearchResultAdapter;
import com.selledex.alpha.pick.bean.UserListBean;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.utils.DeviceUtils;
import com.selledex.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import retrofit2.Call;

public class PickSearchResultActivity extends BaseActivity implements OnRefreshLoadMoreListener {

    @Bind(R.id.loading_status_view)
    public LoadingStatusViewAlpha loadingStatusView;
    @Bind(R.id.pick_search_et_content)
    public EditText              etContent;
    @Bind(R.id.pick_search_iv_clear_content)
    public ImageView             ivClearContent;
    @Bind(R.id.pick_search_rv_content)
    public RecyclerView          rvContent;
    @Bind(R.id.pick_search_refresh_layout)
    public SmartRefreshLayout    smartRefreshLayout;

    /**
     * Read from the launch intent and sent with every request and to the adapter.
     */
    private String                   pickId;
    /**
     * Read again from the edit text before every search and load-more.
     */
    private String                   keyword;
    private PickSearchResultAdapter  adapter;
    /**
     * The page that the next request asks for, starting at 1; a successful result moves it forward
     * by one, and a new search sets it back to 1.
     */
    private int                      pageIndex = 1;

    @Override
    public void intentWithNormal(Intent intent) {
        super.intentWithNormal(intent);
        pickId = intent.getStringExtra("pick_id");
    }

    @Override
    public void initialize() {
        rvContent.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while the field holds text, so setText(null) from the
                // clear click hides it again.
                if (TextUtils.isEmpty(s)) {
                    ivClearContent.setVisibility(View.GONE);
                } else {
                    ivClearContent.setVisibility(View.VISIBLE);
                }
            }
        });

        // Only loading more is enabled; pull-to-refresh is off, so onRefresh can stay empty.
        smartRefreshLayout.setEnableLoadMore(true);
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setOnRefreshLoadMoreListener(this);
        // Retry keeps the current pageIndex, so a failed page 1 is asked for again as page 1 and a
        // failed page 3 as page 3.
        loadingStatusView.setCallback(() -> searchWithInput());

        etContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The keyboard search action checks for empty input and resets pageIndex like
                    // the search button does.
                    keyword = etContent.getText().toString().trim();
                    if(TextUtils.isEmpty(keyword)) {
                        ToastUtils.show(getString(R.string.pick_search_content_empty));
                        // Returning true consumes the action, so the keyboard does not also run
                        // its default handling.
                        return true;
                    }
                    pageIndex = 1;
                    search(keyword);
                    DeviceUtils.hideSoftInput(PickSearchResultActivity.this);
                    return true;
                }
                // Other editor actions fall through to the default handling.
                return false;
            }
        });
    }

    /**
     * Unlike the button and keyboard paths, empty text is not rejected here and pageIndex is kept.
     */
    private void searchWithInput() {
        keyword = etContent.getText().toString().trim();
        search(keyword);
    }

    @OnClick({R.id.pick_search_iv_back, R.id.pick_search_tv_search, R.id.pick_search_iv_clear_content})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pick_search_iv_back:
                finish();
                break;
            case R.id.pick_search_tv_search:
                keyword = etContent.getText().toString().trim();
                if(TextUtils.isEmpty(keyword)) {
                    ToastUtils.show(getString(R.string.pick_search_content_empty));
                    return;
                }
                pageIndex = 1;
                search(keyword);
                break;
            case R.id.pick_search_iv_clear_content:
                keyword = etContent.getText().toString().trim();
                etContent.setText(null);
                break;
        }
    }

    private void search(String key) {
        showLD();
        final int requestedPage = pageIndex;
        // Asks for ten rows of pageIndex; the second argument is a fixed 0 and the third is null.
        ApiService.getApi().getPickUserList(pickId, 0, null, key, pageIndex, 10).enqueue(new BusinessCallback<UserListBean>(0) {
            @Override
            public void onSuccess(int page, UserListBean data, GMResponse response) {
                showSearchResult(data);
            }

            @Override
            public void onError(int page, int type, String msg) {
                showSearchResult(null);
            }

            @Override
            public void onComplete(int page, Call call) {
                super.onComplete(page, call);
                dismissLD();
                // Ends whichever indicator is running, choosing it from the requested page, since
                // success has already moved pageIndex forward at this point.
                if (requestedPage == 1) {
                    smartRefreshLayout.finishRefresh();
                } else {
                    smartRefreshLayout.finishLoadMore();
                }
            }
        });
    }

    private void showSearchResult(UserListBean data) {
        if(data == null) {
            // pageIndex is not advanced on failure, so a retry repeats the same page.
            loadingStatusView.loadFailed();
            return;
        }
        // An empty first page shows the empty state, but an empty later page counts as success:
        // with pageIndex 3 and no users, nothing is added and pageIndex becomes 4. A null users
        // list shows the empty state on any page.
        if(data.users != null && (data.users.size() != 0 || pageIndex != 1)) {
            loadingStatusView.loadSuccess();
            if(pageIndex == 1) {
                // The adapter is created on the first non-empty first page and reused after that,
                // so a new search clears its rows and adds the new ones.
                if(adapter == null) {
                    adapter = new PickSearchResultAdapter(mContext, data, pickId);
                    rvContent.setAdapter(adapter);
                } else {
                    adapter.clearData();
                    adapter.addData(data.users);
                }
            } else {
                // Later pages are appended to the rows already shown.
                adapter.addData(data.users);
            }
            pageIndex++;
        } else {
            loadingStatusView.loadEmptyData();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {

    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The text is read again here, so editing the box and then scrolling loads the next page
        // of the new keyword beneath the old rows.
        keyword = etContent.getText().toString().trim();
        search(keyword);
    }

    @Override
    public int loadLayoutId() {
        return R.layout.activity_pick_search_result;
    }
}
