/*
 * Pages the activity card list from the API into a one-column RecyclerView inside a
 * SmartRefreshLayout. Arguments set the user type, the activity id and whether pull-to-refresh is
 * allowed. Load-more is always on and fetches the next page. Results are appended to the adapter.
 * One request runs at a time, guarded by a flag that finishRefresh clears. An event with code 25
 * swaps in a new activity id and rebinds the cards. The host activity is told when loading ends,
 * and whether the list should show.
 */
package com.selledex.alpha.active.fragment;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.selledex.alpha.R;
import com.selledex.alpha.active.ui.ActiveDetailActivity;
import com.selledex.alpha.base.BaseFragment;
import com.selledex.alpha.base.event.EventMessage;
import com.selledex.alpha.common.adapter.AlphaCardViewAdapter;
import com.selledex.alpha.common.cards.ActiveCardProvider;
import com.selledex.alpha.common.cards.bean.CommonCardListBean;
import com.selledex.alpha.common.cards.bean.DataConverter;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.group.ui.CreatePictorialActivity;
import com.selledex.base.bean.CardBean;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActiveListFragment extends BaseFragment implements OnRefreshLoadMoreListener {


    /**
     * Page size sent with every request: 20 cards.
     */
    private static final int PAGE_COUNT = 20;
    public SmartRefreshLayout mActiveListSrl;
    private RecyclerView mActiveListRv;

    private int mActivityId;
    private int mUserType;
    /**
     * One-based page to request next; it only advances when a page comes back with at least one
     * card.
     */
    private int mCurrentPage = 1;
    private List<CardBean> mActiveCards = new ArrayList<>();
    private AlphaCardViewAdapter mCardViewAdapter;
    private ActiveCardProvider mCardProvider;
    /**
     * True while a request is in flight; further load or refresh calls are dropped until
     * finishRefresh clears it.
     */
    private boolean mIsRefreshing = false;
    /**
     * 手动控制下拉刷新，禁止创作营的列表上拉
     */
    private boolean mIsSupportRefresh = false;

    @Override
    public void parseArguments() {
        super.parseArguments();
        // Missing arguments fall back to user type 1, activity id 0 and refresh disabled.
        mUserType = getArguments().getInt("use_type", 1);
        mActivityId = getArguments().getInt("active_id", 0);
        mIsSupportRefresh = getArguments().getBoolean("support_refresh", false);
    }

    @Override
    public int loadLayoutId() {
        return R.layout.fragment_active_list;
    }

    @Override
    public void initialize() {
        EventBus.getDefault().register(this);
        initViews();
        initData();
        setListeners();
    }

    private void initViews() {
        mActiveListSrl = (SmartRefreshLayout) findViewById(R.id.active_list_srl);
        mActiveListRv = (RecyclerView) findViewById(R.id.active_list_rv);
        mActiveListRv.setLayoutManager(new LinearLayoutManager(mContext));
    }

    private void initData() {
        mCardViewAdapter = new AlphaCardViewAdapter(mContext, mActiveCards);
        mCardProvider = new ActiveCardProvider();
        mCardProvider.setConfig(mUserType, mActivityId);
        // View type 5 is the type ActiveCardBran reports, so those cards bind through this
        // provider.
        mCardViewAdapter.addViewProvider(5, mCardProvider);
        mActiveListRv.setAdapter(mCardViewAdapter);
        toGetActiveList();
    }

    private void setListeners() {
        mActiveListSrl.setOnRefreshLoadMoreListener(this);
        // Pull-to-refresh follows the argument, but load-more is always on.
        mActiveListSrl.setEnableRefresh(mIsSupportRefresh);
        mActiveListSrl.setEnableLoadMore(true);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        toGetActiveList();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Checked again here so that refresh() is never started by the layout while refresh is
        // disabled.
        if (mIsSupportRefresh) {
            refresh();
        }
    }

    /**
     * Resets to page 1 and clears shown cards before fetching, so a refresh replaces the list
     * rather than appending to it.
     */
    public void refresh() {
        mCurrentPage = 1;
        mCardViewAdapter.clearData();
        toGetActiveList();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveMessage(EventMessage message) {
        switch (message.getCode()) {
            case 25:
                // The event payload must be an Integer holding the new activity id, or the cast
                // fails.
                mActivityId = (int) message.getData();
                mCardProvider.setConfig(mUserType, mActivityId);
                // Rebinds every visible card so the provider's new activity id takes effect; no
                // new page is fetched.
                mCardViewAdapter.notifyDataSetChanged();
                if (getActivity() instanceof CreatePictorialActivity && !getActivity().isDestroyed()) {
                    ((CreatePictorialActivity) getActivity()).setActiveId(mActivityId);
                }
                break;
            default:
                break;
        }
    }

    private void toGetActiveList() {
        if (!mIsRefreshing) {
            mIsRefreshing = true;
            ApiService.getApi().getActivityList(mCurrentPage, PAGE_COUNT, mUserType, mActivityId)
                    .enqueue(new BusinessCallback<CommonCardListBean>(0) {
                        @Override
                        public void onSuccess(int what, CommonCardListBean commonCardListBean, GMResponse gmResponse) {
                            finishRefresh();
                            // The page's cards replace the field's list, and those cards are then
                            // appended to the adapter.
                            mActiveCards = DataConverter.convertNew(commonCardListBean.cards, false);
                            // Runs before the page counter moves on, so an empty first page (size
                            // 0, page still 1) hides the list, while an empty later page keeps it
                            // shown.
                            handleActivityListTitle(mActiveCards.size());
                            if (mActiveCards.size() > 0) {
                                mCurrentPage++;
                                mCardViewAdapter.addData(mActiveCards);
                            }
                        }

                        @Override
                        public void onError(int what, int errorNo, String errorMsg) {
                            finishRefresh();
                            handleActivityListTitle(0);
                        }
                    });
        }
    }

    private void handleActivityListTitle(int size) {
        if (getActivity() instanceof CreatePictorialActivity && !getActivity().isFinishing()) {
            if (size == 0 && mCurrentPage == 1) {
                ((CreatePictorialActivity) getActivity()).setActiveListVisible(false);
            } else {
                ((CreatePictorialActivity) getActivity()).setActiveListVisible(true);
            }
        }
    }

    /**
     * Clears the in-flight flag and stops both indicators whether the request worked or failed,
     * then lets an ActiveDetailActivity host stop its own refresh.
     */
    private void finishRefresh() {
        mIsRefreshing = false;
        mActiveListSrl.finishRefresh();
        mActiveListSrl.finishLoadMore();
        if (getActivity() instanceof ActiveDetailActivity) {
            ((ActiveDetailActivity) getActivity()).finishRefresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in initialize so the bus drops this fragment once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
}
