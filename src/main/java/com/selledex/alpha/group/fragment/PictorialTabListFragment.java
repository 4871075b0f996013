/*
 * Lists the cards of one pictorial and topic in a two-column staggered grid, fetched page by page
 * with pull-to-refresh and load-more. parseArguments reads the request parameters, and initialize
 * sets up the grid and the first load. loadCards sends one request at a time, and renderCards
 * either shows the result as empty, failed or a guide, or puts it into the adapter and then
 * advances page. Draft cards are removed when a matching discard event arrives on the EventBus,
 * which the fragment joins in initialize and leaves in onDestroy.
 */
package com.selledex.alpha.group.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseFragment;
import com.selledex.alpha.comment.ui.CommentListActivity;
import com.selledex.alpha.common.adapter.AlphaCardViewAdapter;
import com.selledex.alpha.common.cards.AnswerCardViewProvider;
import com.selledex.alpha.common.cards.DraftCardViewProvider;
import com.selledex.alpha.common.cards.bean.CommonCardListBean;
import com.selledex.alpha.common.cards.bean.DataConverter;
import com.selledex.alpha.common.cards.bean.DraftCardBean;
import com.selledex.alpha.common.cards.bean.SmallTopicCardBean;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.common.view.LoadingStatusViewAlpha;
import com.selledex.alpha.group.controller.GroupDetailVm;
import com.selledex.alpha.group.ui.GroupDetailActivity;
import com.selledex.base.bean.CardBean;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.utils.ScreenUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * 图集子页面的碎片
 */

public class PictorialTabListFragment extends BaseFragment implements OnRefreshLoadMoreListener {
    public SmartRefreshLayout refreshLayout;
    public AlphaCardViewAdapter adapter;

    public AnswerCardViewProvider answerProvider;
    private RecyclerView recyclerView;
    private LoadingStatusViewAlpha loadingStatusView;

    private String tabName;
    private String pictorialId;
    private String topicId;
    private String replyId;
    private String openComment;
    private String showKeyboardFlag;
    private GroupDetailActivity groupActivity;
    //用于空数据刷新
    private NestedScrollView scrollView;
    /**
     * Sent with requests until the first success. After that it is reset to an empty string for
     * all later pages and refreshes.
     */
    private String surveyRecordId;


    /**
     * -1 means unset, and loadCards then sends 9 in its place.
     */
    private int useType = -1;

    /**
     * Next page to request. Only renderCards moves it forward, after a non-null card list that is
     * not an empty first page.
     */
    private int page = 1;

    /**
     * True while a request is in flight. loadCards returns at once while it is set, and either
     * onSuccess or onError clears it.
     */
    private boolean loading = false;

    //如果是第一次进入图集，那么不显示空数据，显示指引
    private boolean isFirst = false;

    @Override
    public void parseArguments() {
        super.parseArguments();
        PAGE_NAME = getArguments().getString("page_name");
        tabName = getArguments().getString("pictorial_extra_tab");
        // Bundle.getInt gives 0 when the key is absent, so useType stays -1 only if the caller
        // passed -1.
        useType = getArguments().getInt("use_type");
        topicId = getArguments().getString("topic_id");
        isFirst = getArguments().getBoolean("is_first");
        pictorialId = getArguments().getString("pictorial_id");
        surveyRecordId = getArguments().getString("survey_record_id");
    }

    @Override
    public void initialize() {
        // Registered here and unregistered in onDestroy, so events reach the fragment only between
        // the two.
        EventBus.getDefault().register(this);
        loadingStatusView = (LoadingStatusViewAlpha) findViewById(R.id.loading_status_view);
        scrollView = (NestedScrollView) findViewById(R.id.pictorial_list_scroll_view);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.comment_list_smart_refresh);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                // Column 0 gets 16dp on the left and 8dp on the right, and column 1 the reverse.
                // The outer edges therefore have 16dp and the gap between columns is 8 + 8 = 16dp,
                // and every card also gets 24dp below it.
                final int i = layoutParams.getSpanIndex() % 2;
                if(i==0) {
                    outRect.left = ScreenUtils.dipToPixelsRounded(16);
                    outRect.right = ScreenUtils.dipToPixelsRounded(8);
                }else {
                    outRect.left = ScreenUtils.dipToPixelsRounded(8);
                    outRect.right = ScreenUtils.dipToPixelsRounded(16);
                }
                outRect.bottom = ScreenUtils.dipToPixelsRounded(24);
            }
        });
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshLoadMoreListener(this);

        if (mContext instanceof GroupDetailActivity) {
            groupActivity = (GroupDetailActivity) mContext;
        }

        loadCards();

        // Retry reuses loadCards with the current page, which a failed request never advanced, so
        // the same page is asked for again.
        loadingStatusView.setCallback(() -> loadCards());

    }

    private void loadCards() {
        if (loading) {
            return;
        }
        loading = true;
        // Captured now because page may differ by the time onComplete runs.
        final int requestPage = page;
        ApiService.getApi().getTopicCards(pictorialId, topicId, 10, useType == -1 ? 9 : useType, page, "", "", surveyRecordId).enqueue(new BusinessCallback<CommonCardListBean>(0) {
            @Override
            public void onSuccess(int code, CommonCardListBean bean, GMResponse rawResponse) {
                loading = false;
                surveyRecordId = "";
                renderCards(bean);
            }

            @Override
            public void onError(int code, int status, String msg) {
                loading = false;
                // Made visible together with the failed state, and hidden again in renderCards
                // after a successful render.
                scrollView.setVisibility(View.VISIBLE);
                loadingStatusView.loadFailed();
            }

            @Override
            public void onComplete(int code, Call call) {
                super.onComplete(code, call);
                if (refreshLayout == null) {
                    return;
                }
                // page has already been incremented by renderCards on success, so the page this
                // request asked for decides which indicator finishes.
                if (requestPage == 1) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

    private void renderCards(CommonCardListBean bean) {
        // A missing card list is treated like a failed request, and page is not advanced.
        if (bean.cards == null) {
            scrollView.setVisibility(View.VISIBLE);
            loadingStatusView.loadFailed();
            return;
        }
        // Only an empty first page stops here. An empty later page falls through, adds nothing and
        // still advances page, for example from 3 to 4.
        if (bean.cards.size() == 0 && page == 1) {
            // With isFirst the grid area is hidden and the hosting GroupDetailActivity shows its
            // guide instead of the empty state.
            if (isFirst) {
                scrollView.setVisibility(View.GONE);
                if (getActivity() instanceof GroupDetailActivity) {
                    ((GroupDetailActivity) getActivity()).showEmptyGuide();
                }
            } else {
                scrollView.setVisibility(View.VISIBLE);
                loadingStatusView.loadEmptyData();
            }
            return;
        }

        List<CardBean> beans = DataConverter.convertNew(bean.cards, true);

        // Small topic cards are tagged with this pictorial's id.
        for (CardBean cardBean : beans) {
            if (cardBean instanceof SmallTopicCardBean) {
                ((SmallTopicCardBean) cardBean).pictorial_id = this.pictorialId;
            }
        }

        // Signals the activity-scoped GroupDetailVm only when cards arrived, and only while the
        // fragment is still attached to an activity.
        if (!beans.isEmpty() && getActivity() != null) {
            ViewModelProviders.of(getActivity()).get(GroupDetailVm.class).submit();
        }

        // The first page builds the adapter once, with answer and draft providers under keys 0 and
        // 6. Later first pages, such as those from reload, clear and replace its data instead.
        if (page == 1) {
            if (adapter == null) {
                adapter = new AlphaCardViewAdapter(mContext, beans);
                answerProvider = new AnswerCardViewProvider().setBusinessId(pictorialId).setTabName(tabName);
                adapter.addViewProvider(0, answerProvider)
                        .addViewProvider(6, new DraftCardViewProvider().setTabName("new").setPageName(PAGE_NAME));
                recyclerView.setAdapter(adapter);
            } else {
                adapter.clearData();
                adapter.addData(beans);
            }
            if (!TextUtils.isEmpty(openComment) && openComment.equals("1")) {
                openComment = "";
                startActivity(new Intent(mContext, CommentListActivity.class)
                        .putExtra("topic_id", topicId)
                        .putExtra("reply_id", replyId)
                        .putExtra("SHOW_SOFT_KEYBOARD", !TextUtils.isEmpty(showKeyboardFlag) && showKeyboardFlag.equals("1")));
            }
        } else {
            // Later pages are appended to the existing adapter.
            adapter.addData(beans);
        }

        scrollView.setVisibility(View.GONE);
        loadingStatusView.loadSuccess();

        // The first success moves page from 1 to 2, so the next load-more asks for page 2.
        page++;
    }

    /**
     * Delivered on the main thread, so the adapter is changed on the UI thread. The pair holds an
     * event name and, for discard_draft_event, the id of the draft to remove.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceivedListener(Pair<String, String> pair) {
        if (TextUtils.isEmpty(pair.first)) {
            return;
        }
        if (TextUtils.equals("discard_draft_event", pair.first)) {
            // the list may not have been loaded yet
            if (adapter == null) {
                return;
            }
            int matchedPosition = -1;
            // Only the first DraftCardBean with a matching id is removed, and if none matches
            // nothing changes.
            for (int i = 0; i < adapter.mBeans.size(); i++) {
                CardBean cardBean = adapter.mBeans.get(i);
                if (cardBean instanceof DraftCardBean) {
                    if (TextUtils.equals(((DraftCardBean) cardBean).id, pair.second)) {
                        matchedPosition = i;
                        break;
                    }
                }
            }
            if (matchedPosition >= 0) {
                adapter.removeItem(matchedPosition);
            }
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public int loadLayoutId() {
        return R.layout.pictorial_fragment_list;
    }

    @Override
    public boolean needStatisticsPVEvent() {
        return false;
    }

    /**
     * page already points past the last loaded page, so this fetches the next one.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadCards();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        reload();
    }

    /**
     * Also callable from outside to restart from page 1. If a request is still in flight,
     * loadCards returns without sending another.
     */
    public void reload() {
        page = 1;
        loadCards();
    }
}
