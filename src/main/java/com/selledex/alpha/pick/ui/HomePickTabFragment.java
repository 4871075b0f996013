/*
 * Shows a swipeable stack of user cards for one pick tab and keeps it filled from a paged user
 * list. Cards come from the fragment arguments or from a request made in initView. Each swipe is
 * reported to the server and to analytics, the card is removed, and a further page is fetched once
 * too few cards remain. A matching PickEvent swaps pickUserId and restarts paging from the first
 * page. loadGeneration lets callbacks from requests made before that restart be ignored. The event
 * bus registration spans onAttach to onDetach.
 */
package com.selledex.alpha.pick.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.base.BaseFragment;
import com.selledex.alpha.common.view.LoadingStatusViewAlpha;
import com.selledex.alpha.layoutmanager.swipecard.OverLayCardLayoutManager;
import com.selledex.alpha.pick.adapter.PickCardsAdapter;
import com.selledex.alpha.pick.bean.PickDataBean;
import com.selledex.alpha.pick.bean.PickEvent;
import com.selledex.alpha.pick.bean.UserListBean;
import com.selledex.networking.response.GMResponse;
import com.selledex.statistics.StatisticsSDK;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

import unnamed.CardItemTouchCallback;
import unnamed.EventBusHelper;
import unnamed.ApiManager;
import unnamed.SwipeConfig;
import unnamed.ResponseCallback;
import unnamed.alb;

public class HomePickTabFragment extends BaseFragment {

    private RecyclerView cards;
    private PickCardsAdapter cardsAdapter;

    private List<UserListBean.UsersBean> users;
    private PickDataBean.PickListBean pickList;

    /**
     * Counts the pages already loaded; each request asks for page + 1, so page 0 requests page 1
     * and a non-empty preloaded list (page 1) makes the next request ask for page 2.
     */
    private int page = 0;
    private int pageSize = 10;
    private String pickId;
    private String pickUserId;
    /**
     * True while a user-list request is in flight; onCardSwiped checks it so a swipe does not
     * start a second concurrent fetch.
     */
    private boolean loading = false;
    /**
     * Bumped by resetCards; each loadUsers captures the current value, and callbacks whose
     * captured value differs are dropped, so a response for an earlier pickUserId cannot refill
     * the cleared stack or clear the loading flag.
     */
    private int loadGeneration = 0;
    private CardItemTouchCallback<UserListBean.UsersBean> swipeCallback;
    private LoadingStatusViewAlpha loadingView;

    @Override
    public int getLayoutId() {
        return R.layout.layout_home_pick_fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {
        super.initData();
        // initView dereferences pickList without a check, so the pick-list argument must be
        // present and non-null.
        users = (List<UserListBean.UsersBean>) getArguments().getSerializable("extra_user_list_tab");
        pickList = (PickDataBean.PickListBean) getArguments().getSerializable("extra_pick_list_tab");
    }

    @Override
    public void initView() {
        cards = (RecyclerView) findView(R.id.pick_home_rv_cards);
        loadingView = (LoadingStatusViewAlpha) findView(R.id.loading_status_view);

        pickId = pickList.pick_id + "";
        pickUserId = pickList.pick_user_id;
        businessId = pickId;

        // 卡片列表相关逻辑
        cards.setLayoutManager(new OverLayCardLayoutManager());

        // A null list means nothing was preloaded, so a fetch starts; an empty preloaded list
        // keeps page at 0 and only shows the empty state. The request is enqueued before the
        // adapter exists and relies on the asynchronous callback arriving after initView has set
        // it.
        if (users == null) {
            loadUsers();
        } else if (!users.isEmpty()) {
            page = 1;
        }

        if (users == null) {
            users = new ArrayList<>();
        }

        // Fetched pages are reversed too, and the remaining cards are appended after them:
        // remaining [b, a] plus page [d, e, f] becomes [f, e, d, b, a], so the cards still held
        // stay at the end of the list.
        Collections.reverse(users);
        cardsAdapter = new PickCardsAdapter(context, users, pickList.name, pickId);
        cards.setAdapter(cardsAdapter);

        setupCardSwipe();

        if (users.size() == 0) {
            loadingView.loadEmptyData();
        } else {
            loadingView.loadSuccess();
        }

        loadingView.setCallback(() -> onRetry());
    }

    private void onRetry() {
        loadUsers();
    }

    private void setupCardSwipe() {
        SwipeConfig.init(getActivity());
        // The callback receives the adapter's current mBeans list; resetCards and onSuccess
        // replace mBeans with new lists, which is why they also call setDataList to keep both
        // pointing at the same data.
        swipeCallback = new CardItemTouchCallback<>(cards, cardsAdapter, cardsAdapter.mBeans);
        swipeCallback.setLoggedIn(isUserLoggedIn());
        swipeCallback.setOnSwipedListener((isFavor, position, item)
                -> onCardSwiped(isFavor, position, item));

        new ItemTouchHelper(swipeCallback).attachToRecyclerView(cards);
    }

    private void onCardSwiped(boolean isFavor, int position, Object item) {
        // A logged-out user is sent to login, but the swipe is still processed below; the flag is
        // then refreshed from the current login state.
        if (!isUserLoggedIn()) {
            ((BaseActivity) getActivity()).startLogin();
        }
        swipeCallback.setLoggedIn(isUserLoggedIn());

        // With no item there is nothing to report or remove, and no fetch is triggered.
        if (item == null) {
            return;
        }

        favorUser((UserListBean.UsersBean) item, isFavor);
        cardsAdapter.mBeans.remove(item);

        if (loading) {
            return;
        }

        // Fetch more cards once the remaining stack gets small
        if (cardsAdapter.mBeans.size() >= SwipeConfig.minCardCount) {
            return;
        }

        // Reached only when no request is running and fewer than SwipeConfig.minCardCount cards
        // remain.
        loadUsers();
    }

    private boolean isUserLoggedIn() {
        BaseActivity activity = (BaseActivity) getActivity();
        return BaseActivity.isLogin();
    }

    @alb(a = ThreadMode.MAIN)
    public void onEventMainThread(PickEvent pickEvent) {
        if (pickEvent == null) {
            return;
        }

        // Events for other pick tabs are ignored; pickId is set in initView, so this needs
        // initView to have run.
        if (!pickId.equals(pickEvent.getPickId())) {
            return;
        }

        // The new pickUserId is sent with every later getUserList call in this fragment.
        pickUserId = pickEvent.getPickUserId();
        resetCards();
        loadUsers();
    }

    private void resetCards() {
        // Resetting to 0 makes the following loadUsers request page 1.
        page = 0;
        loadGeneration++;
        cardsAdapter.mBeans = new ArrayList<>();
        swipeCallback.setDataList(new ArrayList<>());
        cardsAdapter.notifyDataSetChanged();
    }

    private void favorUser(UserListBean.UsersBean user, boolean isFavor) {
        trackSwipe(user.pick_user_id, isFavor);

        // A favor sends 0 and a dislike sends 1; both callbacks are empty, and the card is removed
        // regardless of the outcome.
        ApiManager.getInstance()
                .pickUser(user.pick_user_id, !isFavor ? 1 : 0, user.pick_type)
                .enqueue(new ResponseCallback<String>(0) {
                    @Override
                    public void onSuccess(int code, String data, GMResponse<String> response) {

                    }

                    @Override
                    public void onError(int code, int httpCode, String message) {

                    }
                });
    }

    private void loadUsers() {
        showLoading();
        loading = true;
        final int generation = loadGeneration;

        ApiManager.getInstance()
                .getUserList(pickId, 1,
                        pickUserId, null, page + 1, pageSize)
                .enqueue(new ResponseCallback<UserListBean>(0) {
                    @Override
                    public void onSuccess(int code, UserListBean userListBean, GMResponse<UserListBean> response) {
                        if (generation != loadGeneration) {
                            return;
                        }
                        // The flag is cleared before the null-body check, so an empty response
                        // still allows later swipes to trigger fetches.
                        loading = false;
                        if (userListBean == null || userListBean.users == null) {
                            return;
                        }

                        // The empty state appears only when the response and the current stack are
                        // both empty.
                        if (userListBean.users.size() == 0 && cardsAdapter.mBeans.size() == 0) {
                            loadingView.loadEmptyData();
                        } else {
                            loadingView.loadSuccess();
                        }

                        if (userListBean.users.size() == 0) {
                            return;
                        }

                        // page advances only after a non-empty page, so an empty response leads
                        // the next request to ask for the same page again.
                        page = page + 1;
                        Collections.reverse(userListBean.users);
                        userListBean.users.addAll(cardsAdapter.mBeans);
                        cardsAdapter.mBeans = userListBean.users;
                        swipeCallback.setDataList(userListBean.users);
                        cardsAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(int code, int httpCode, String message) {
                        if (generation != loadGeneration) {
                            return;
                        }
                        loading = false;
                        loadingView.loadFailed();
                    }

                    @Override
                    public void onComplete(int code, Call call) {
                        super.onComplete(code, call);
                        // Only the current generation may clear the flag, but dismissLoading runs
                        // for every request, stale ones included.
                        if (generation == loadGeneration) {
                            loading = false;
                        }
                        dismissLoading();
                    }
                });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        EventBusHelper.getInstance().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBusHelper.getInstance().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the login state on every resume, so a login finished while the fragment was
        // paused is picked up by the swipe callback.
        swipeCallback.setLoggedIn(isUserLoggedIn());
    }

    private void trackSwipe(String pickUserId, boolean isFavor) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("tab_name", pickList.name);
        params.put("business_id", pickUserId);
        // A favor is logged as "left" and a dislike as "right".
        params.put("favor", isFavor ? "left" : "right");
        StatisticsSDK.onEvent("pick_home_swipe_card", params);
    }
}
