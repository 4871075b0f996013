/*
 * Shows one pick's users as a swipeable card stack. The arguments supply the tab's pick entry and,
 * for the first tab, users that are already loaded; when no users are passed, the first page is
 * fetched. Each swipe sends a pick request and drops the card, and when few cards are left and no
 * load is running, the next page is fetched and placed in front of the cards that remain. Whenever
 * adapter.mBeans is replaced, the swipe callback gets a new data list too. A PickEvent for this
 * pick resets the stack and reloads, and a generation counter makes responses to earlier requests
 * be ignored.
 */
package com.selledex.alpha.pick.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.base.BaseFragment;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.common.view.LoadingStatusViewAlpha;
import com.selledex.alpha.layoutmanager.swipecard.CardConfig;
import com.selledex.alpha.layoutmanager.swipecard.OverLayCardLayoutManager;
import com.selledex.alpha.layoutmanager.swipecard.TanTanCallback;
import com.selledex.alpha.pick.adapter.PickCardsAdapter;
import com.selledex.alpha.pick.bean.PickDataBean;
import com.selledex.alpha.pick.bean.PickEvent;
import com.selledex.alpha.pick.bean.UserListBean;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.statistics.StatisticsSDK;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class PickHomeTabFragment extends BaseFragment {
    /**
     * Tab entry from the arguments; its id and pick user id set pickId and pickUserId in
     * initialize.
     */
    private PickDataBean.PickListBean pick;
    private RecyclerView cardsView;
    private PickCardsAdapter adapter;
    private String pickUserId;
    private String pickId;
    /**
     * Pages merged so far; each request asks for page + 1.
     */
    private int page = 0;
    private int pageSize = 10;
    /**
     * Users from the arguments; null means none were passed and the first page has to be fetched.
     */
    private List<UserListBean.UsersBean> users;
    /**
     * True while a load for the current generation is running; it stops swipes from starting a
     * second load.
     */
    private boolean loading = false;
    /**
     * Increased by resetCards. Each request records the value when it starts and ignores its
     * response if the value has changed since. For example, a request starts at 0, a reset moves
     * the value to 1, and the old response is then dropped.
     */
    private int loadGeneration = 0;
    private LoadingStatusViewAlpha statusView;
    private TanTanCallback<UserListBean.UsersBean> swipeCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void parseArguments() {
        super.parseArguments();

        // The keys match those written by PickHomeFragment.addTab; the user list may be null.
        users = (List<UserListBean.UsersBean>) getArguments().getSerializable("extra_user_list_tab");
        pick = (PickDataBean.PickListBean) getArguments().getSerializable("extra_pick_list_tab");

    }

    @Override
    public int loadLayoutId() {
        return R.layout.layout_home_pick_fragment;
    }

    @Override
    public void initialize() {
        cardsView = (RecyclerView) findViewById(R.id.pick_home_rv_cards);
        statusView = (LoadingStatusViewAlpha) findViewById(R.id.loading_status_view);

        // pick_id is an int; adding it to "" gives the string used in requests and when matching
        // events.
        pickId = "" + pick.pick_id;
        pickUserId = pick.pick_user_id;

        // The pick id is also stored in the base fragment's BUSINESS_ID.
        BUSINESS_ID = pickId;
        cardsView.setLayoutManager(new OverLayCardLayoutManager());
        if (users == null) {
            // The request is sent here, and its response is merged into the adapter that is
            // created below.
            loadUsers();
        } else if (!users.isEmpty()) {
            // A non-empty preload counts as page 1, so the first fetch asks for page 2.
            page = 1;
        }
        if (users == null) {
            users = new ArrayList<>();
        }
        // Reversed to match fetched pages, which are also reversed; for example, a preload of [U1,
        // U2, U3] becomes [U3, U2, U1].
        Collections.reverse(users);
        adapter = new PickCardsAdapter(mContext, users, pick.name, pickId);
        cardsView.setAdapter(adapter);
        setupCards();

        // When a fetch was just started, the list is empty here, so the empty state shows until
        // the response sets success or failed.
        if (users.size() == 0) {
            statusView.loadEmptyData();
        } else {
            statusView.loadSuccess();
        }

        statusView.setCallback(() -> PickHomeTabFragment.this.retry());
    }

    private void retry() {
        loadUsers();
    }


    /**
     * Initializes CardConfig, then builds the swipe callback on the adapter's current list.
     * Swiping is enabled only for logged-in users, remove-on-swipe is turned on, and every swiped
     * card is passed to onCardSwiped.
     */
    private void setupCards() {
        CardConfig.init(getActivity());
        // The callback gets the adapter's current list object; any later replacement has to go
        // through setDataList.
        swipeCallback = new TanTanCallback<>(cardsView, adapter, adapter.mBeans);
        swipeCallback.setSwipeEnabled(isLoggedIn());
        swipeCallback.setRemoveOnSwipe(true);
        swipeCallback.setSwipeOutListener((isLiked, position, data) -> onCardSwiped(isLiked, position, data));
        new ItemTouchHelper(swipeCallback).attachToRecyclerView(cardsView);
    }

    /**
     * A swipe while logged out opens login and disables swiping until onResume checks again. The
     * card is still reported to the server and removed.
     */
    private void onCardSwiped(boolean isLiked, int position, Object data) {
        if (!isLoggedIn()) {
            ((BaseActivity) getActivity()).startLogin();
        }
        swipeCallback.setSwipeEnabled(isLoggedIn());
        if (data == null) {
            return;
        }
        swipeUser((UserListBean.UsersBean) data, isLiked);
        // Removed from mBeans by reference, since UsersBean does not override equals.
        adapter.mBeans.remove(data);
        if (loading) {
            return;
        }
        // Loads more only when fewer cards remain than CardConfig.visibleCount and no request is
        // running.
        if (adapter.mBeans.size() >= CardConfig.visibleCount) {
            // For example, if visibleCount were 4, the swipe that leaves 3 cards starts a load.
            return;
        }
        loadUsers();
    }

    /**
     * Only events for this tab's pick are handled. The new pick user id replaces the stored one,
     * and the stack starts again from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PickEvent pickEvent) {
        if (pickEvent == null) {
            return;
        }

        if (!pickId.equals(pickEvent.pickId)) {
            return;
        }
        pickUserId = pickEvent.pickUserId;

        resetCards();

        loadUsers();
    }

    /**
     * loadGeneration is increased before the lists are cleared, so a response already in flight is
     * ignored and stale users are not merged into the new stack.
     */
    private void resetCards() {
        page = 0;
        loadGeneration++;
        adapter.mBeans = new ArrayList<>();
        swipeCallback.setDataList(new ArrayList<UserListBean.UsersBean>());
        adapter.notifyDataSetChanged();
    }

    /**
     * Logs the swipe, then sends the pick with 0 as the second argument when liked and 1
     * otherwise. Neither the result nor an error changes the stack.
     */
    private void swipeUser(UserListBean.UsersBean users, boolean isLiked) {
        trackSwipe(users.pick_user_id, isLiked);
        ApiService.getApi()
                .doPick(users.pick_user_id, isLiked ? 0 : 1, users.pick_type)
                .enqueue(new BusinessCallback<String>(0) {
                    @Override
                    public void onSuccess(int actionId, String object, GMResponse<String> response) {
                        handleFavorResult(actionId, object, response);
                    }

                    public void handleFavorResult(int actionId, String bean, GMResponse<String> response) {
                    }

                    @Override
                    public void onError(int actionId, int statusCode, String msg) {
                    }
                });
    }

    private boolean isLoggedIn() {
        BaseActivity activity = (BaseActivity) getActivity();
        // Login state comes from BaseActivity's static check.
        return BaseActivity.isLogin();
    }


    /**
     * Sets loading and records the generation before the request is sent, so swipes do not start a
     * second load and a reset can make this response be ignored.
     */
    private void loadUsers() {
        loading = true;
        final int generation = loadGeneration;
        showLD();
        ApiService.getApi()
                .getPickUserList(pickId, 1, pickUserId, null, page + 1, pageSize)
                .enqueue(new BusinessCallback<UserListBean>(0) {
                    @Override
                    public void onSuccess(int actionId, UserListBean object, GMResponse<UserListBean> response) {
                        handleUsers(actionId, object, response);
                    }

                    public void handleUsers(int actionId, UserListBean bean, GMResponse<UserListBean> response) {
                        // A stale response returns before touching loading, which now belongs to
                        // the newer request.
                        if (generation != loadGeneration) {
                            return;
                        }
                        loading = false;
                        if (bean == null || bean.users == null) {
                            return;
                        }
                        //if empty data
                        if (bean.users.size() == 0 && adapter.mBeans.size() == 0) {
                            statusView.loadEmptyData();
                        } else {
                            statusView.loadSuccess();
                        }

                        // An empty page returns before page++, so the same page is asked for on
                        // the next load.
                        if (bean.users.size() == 0) {
                            return;
                        }
                        page++;

                        // The page is reversed and placed in front of the cards that remain. For
                        // example, remaining [A2, A1] plus a new page [B1, B2] gives [B2, B1, A2,
                        // A1].
                        Collections.reverse(bean.users);
                        bean.users.addAll(adapter.mBeans);
                        adapter.mBeans = bean.users;
                        // The swipe callback gets the same merged list object as the adapter, so
                        // both work on the same cards.
                        swipeCallback.setDataList(bean.users);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(int actionId, int statusCode, String msg) {
                        if (generation != loadGeneration) {
                            return;
                        }
                        loading = false;
                        // A failed load shows the failed state; a retry tap calls loadUsers again
                        // with the same page.
                        statusView.loadFailed();
                    }

                    @Override
                    public void onComplete(int actionId, Call call) {
                        super.onComplete(actionId, call);
                        // Clears loading for the current generation even when neither the success
                        // nor the error handler did, for example after a null body.
                        if (generation == loadGeneration) {
                            loading = false;
                        }
                        dismissLD();
                    }
                });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Login is checked again on every resume, so swiping turns on after the user returns from
        // logging in.
        swipeCallback.setSwipeEnabled(isLoggedIn());

    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reports favor as "left" when liked and "right" otherwise, along with the tab name and the
     * pick user id as business_id.
     */
    private void trackSwipe(String business_id, boolean isLiked) {
        HashMap<String, Object> ext = new HashMap<>();
        ext.put("tab_name", pick.name);
        ext.put("business_id", business_id);
        ext.put("favor", isLiked ? "left" : "right");
        StatisticsSDK.onEvent("pick_home_swipe_card", ext);
    }

}
