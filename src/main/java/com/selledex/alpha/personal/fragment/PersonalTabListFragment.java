/*
 * Shows one tab of a user's personal page as a two-column staggered grid of cards. parseArguments
 * reads the user id, the tab and the labels from the fragment arguments. initialize hands these to
 * a PersonalTabListVm, builds the adapter and the refresh layout, and subscribes to three LiveData
 * streams: a first page that replaces the list, later pages that are appended, and a load status
 * that sets the status view and ends the refresh spinners. While the fragment is alive, discard
 * events arriving over EventBus remove the matching card.
 */
package com.selledex.alpha.personal.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseFragment;
import com.selledex.alpha.base.manager.UserManager;
import com.selledex.alpha.common.adapter.AlphaCardViewAdapter;
import com.selledex.alpha.common.cards.AnswerCardViewProvider;
import com.selledex.alpha.common.cards.DraftCardViewProvider;
import com.selledex.alpha.common.cards.PictorialCardProvider;
import com.selledex.alpha.common.cards.bean.DraftCardBean;
import com.selledex.alpha.common.cards.bean.PictorialCardBean;
import com.selledex.alpha.common.preload.GMRefreshLayoutListener;
import com.selledex.alpha.common.preload.RecyclerPreloadHelper;
import com.selledex.alpha.common.view.LoadingStatusViewAlpha;
import com.selledex.alpha.personal.controller.PersonalTabListVm;
import com.selledex.base.bean.CardBean;
import com.selledex.utils.ScreenUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonalTabListFragment extends BaseFragment {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LoadingStatusViewAlpha loadingStatusView;
    private RecyclerPreloadHelper preloadHelper;
    private AlphaCardViewAdapter cardAdapter;

    private PersonalTabListVm viewModel;
    private int personalTab;
    private String userId;
    private String tabName;
    private String emptyMessage;


    @Override
    public int loadLayoutId() {
        return R.layout.personal_fragment_list;
    }


    @Override
    public void parseArguments() {
        // getArguments() must be non-null here, or every read below throws; a missing string key
        // comes back as null and a missing tab key as 0.
        super.parseArguments();
        PAGE_NAME = getArguments().getString("page_name");
        BUSINESS_ID = getArguments().getString("business_id");
        userId = getArguments().getString("user_id");
        personalTab = getArguments().getInt("extra_personal_tab");
        tabName = getArguments().getString("argument_tab_name");
        emptyMessage = getArguments().getString("argument_empty_message");

    }

    @Override
    public void initialize() {
        // The isRegistered guard stops a second initialize from registering twice, which EventBus
        // rejects with an exception; onDestroy undoes this registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        viewModel = ViewModelProviders.of(this).get(PersonalTabListVm.class);
        // init() runs before configure(), so the user id and tab are applied to a prepared view
        // model.
        viewModel.init();
        viewModel.configure(userId, personalTab);

        loadingStatusView = (LoadingStatusViewAlpha) findViewById(R.id.loading_status_view);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.comment_list_smart_refresh);
        // The preload helper watches the same RecyclerView, and handleLoadState tells it when a
        // refresh or a page load has ended.
        preloadHelper = new RecyclerPreloadHelper(recyclerView);

        cardAdapter = new AlphaCardViewAdapter(mContext, new ArrayList<>());
        // Two vertical spans; the item decoration below relies on span index 0 being the left
        // column and 1 the right one.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // Providers are registered under the type keys 0, 3 and 6. The pictorial provider gets an
        // empty user id when the listed user is the signed-in user, and that user's id otherwise.
        // The draft provider uses the fixed tab name draft and the page name read in
        // parseArguments.
        cardAdapter.addViewProvider(0, new AnswerCardViewProvider().setTabName(tabName))
                .addViewProvider(3, new PictorialCardProvider()
                        .setTabName(tabName)
                        .setUserId(TextUtils.equals(userId, UserManager.getInstance().getUid()) ? "" : userId))
                .addViewProvider(6, new DraftCardViewProvider().setTabName("draft").setPageName(PAGE_NAME));

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // The cast holds because the layout manager set above is a
                // StaggeredGridLayoutManager, and with two spans its span index is 0 or 1.
                StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                int index = params.getSpanIndex();
                // Outer edges get 16dp and inner edges 8dp, so both side margins come to 16dp and
                // the gap between the columns to 8 + 8 = 16dp.
                if (index % 2 == 0) {//left
                    outRect.left = ScreenUtils.dipToPixelsRounded(16f);
                    outRect.right = ScreenUtils.dipToPixelsRounded(8f);
                } else {//right
                    outRect.right = ScreenUtils.dipToPixelsRounded(16f);
                    outRect.left = ScreenUtils.dipToPixelsRounded(8f);
                }
                // Every card, in either column, gets 24dp of space below it.
                outRect.bottom = ScreenUtils.dipToPixelsRounded(24f);
            }
        });
        recyclerView.setAdapter(cardAdapter);


        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        // Pull-down refresh reloads the first page through refresh(), and reaching the end asks
        // for the next page through loadData(); results come back through the observers below.
        refreshLayout.setOnRefreshLoadMoreListener(new GMRefreshLayoutListener(preloadHelper, refreshLayout) {

            @Override
            public void loadData(@NonNull RefreshLayout refreshLayout) {
                viewModel.loadData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                viewModel.refresh();
            }
        });


        // The observers are bound to this fragment's lifecycle: a first page replaces the adapter
        // contents, a further page is appended, and a status update settles the status view.
        viewModel.getFirstPageCards().observe(this, list -> replaceList(list));
        viewModel.getMoreCards().observe(this, list -> appendList(list));
        viewModel.getLoadStatus().observe(this, status -> handleLoadState(status));

        // The retry callback of the status view just refreshes the first page.
        loadingStatusView.setCallback(() -> reloadData());

        // Starts the first fetch; the loading view stays up until handleLoadState swaps it for the
        // empty, success or failed state.
        viewModel.refresh();

        loadingStatusView.loading();
    }


    private void replaceList(List list) {

        // Clearing first keeps a refresh from stacking a new first page on top of the cards
        // already shown.
        cardAdapter.clearData();
        cardAdapter.addData(list);
    }

    private void appendList(List list) {
        cardAdapter.addData(list);
    }

    private void handleLoadState(Boolean status) {
        // The status has three values: null means no data and shows emptyMessage, true means
        // success and false means failure. The three checks exclude each other, so exactly one
        // view state applies.
        if (status == null) {
            loadingStatusView.loadEmptyData(emptyMessage);
        }
        if (status != null && status) {
            loadingStatusView.loadSuccess();
        }
        if (status != null && !status) {
            loadingStatusView.loadFailed();
        }
        // Whatever the status, the preload helper and both spinners are released, so an empty or
        // failed load doesn't leave the refresh or load-more indicator running.
        preloadHelper.finishRefreshOrLoad(refreshLayout);
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
    }


    private void reloadData() {
        viewModel.refresh();
    }

    /**
     * Delivered on the main thread, so the adapter can be changed directly. The pair holds an
     * event key first and a card id second; an empty key is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceivedListener(Pair<String, String> eventPair) {
        if (TextUtils.isEmpty(eventPair.first)) {
            return;
        }

        if (TextUtils.equals("discard_pictorial_event", eventPair.first)) {
            // Scans for the first pictorial card whose id matches; -1 means no match, and then
            // nothing is removed. Only the first match is removed, so duplicate ids take one event
            // each.
            int removePv = -1;
            for (int i = 0; i < cardAdapter.mBeans.size(); i++) {
                CardBean cardBean = cardAdapter.mBeans.get(i);
                if (cardBean instanceof PictorialCardBean && TextUtils.equals(((PictorialCardBean) cardBean).id, eventPair.second)) {
                    removePv = i;
                    break;
                }
            }
            if (removePv >= 0) {
                cardAdapter.removeItem(removePv);
            }
        } else if (TextUtils.equals("discard_draft_event", eventPair.first)) {
            // Same scan as above but for draft cards, so a card of another type with the same id
            // is never removed.
            int removePv = -1;
            for (int i = 0; i < cardAdapter.mBeans.size(); i++) {
                CardBean cardBean = cardAdapter.mBeans.get(i);
                if (cardBean instanceof DraftCardBean && TextUtils.equals(((DraftCardBean) cardBean).id, eventPair.second)) {
                    removePv = i;
                    break;
                }
            }
            if (removePv >= 0) {
                cardAdapter.removeItem(removePv);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in initialize, so the bus no longer holds this fragment once
        // it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean needStatisticsPVEvent() {
        return false;
    }
}
