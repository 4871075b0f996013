/*
 * Shows a new user a two-column grid of recommended pictorial cards and lets them finish this
 * onboarding step. initialize sets the page name, grid and spacing, then starts loadCards, which
 * moves the status view through loading, failed, empty or success; that view's retry callback
 * calls loadCards again. showCards converts the response into card beans, records the ones already
 * followed, and builds or refreshes the adapter. Tapping the finish text sends a click event and
 * the number of unfollowed cards, then opens CreateUniqueMainActivity and closes this screen.
 */
package com.selledex.alpha.personal.ui;

import android.content.Intent;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.common.adapter.AlphaCardViewAdapter;
import com.selledex.alpha.common.cards.PictorialCardProvider;
import com.selledex.alpha.common.cards.bean.DataConverter;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.common.view.LoadingStatusViewAlpha;
import com.selledex.alpha.personal.bean.RecommendPictorialBean;
import com.selledex.base.bean.CardBean;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.statistics.StatisticsSDK;
import com.selledex.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * <p>
 * 新用户推荐画报列表
 */

public class RecommendBoardListActivity extends BaseActivity {

    @Bind(R.id.titlebar_back_iv)
    public ImageView titlebarBackIv;
    @Bind(R.id.titlebar_end_tv)
    public TextView titlebarEndTv;
    @Bind(R.id.rv_content)
    public RecyclerView recyclerView;
    @Bind(R.id.loading_status_view)
    LoadingStatusViewAlpha loadingStatusView;

    private AlphaCardViewAdapter adapter;
    private GridLayoutManager layoutManager;
    /**
     * cards holds the converted list currently shown; cardCount is its size, kept for the
     * unfollowed count reported on finish.
     */
    List<CardBean> cards;

    /**
     * Ids of the response's pictorials whose is_follow flag is set; the list is passed to the card
     * provider, and its size is subtracted from cardCount in trackReportStatus.
     */
    private List<String> followedIds;
    int cardCount;

    @Override
    public int loadLayoutId() {
        return R.layout.activity_recommend_boardlist;
    }

    @Override
    public void initialize() {
        // PAGE_NAME is set before anything else because both tracking methods read it.
        PAGE_NAME = "like_list";
        followedIds = new ArrayList<>();
        setTitleEndText();

        layoutManager = new GridLayoutManager(mContext, 2);
        recyclerView.setLayoutManager(layoutManager);
        // Spacing depends on the column: span index 0 gets 16dp on the left and 8dp on the right,
        // span index 1 the reverse. The outer edges get 16dp, the gap between the two cards adds
        // up to 16dp, and every card gets 24dp below it.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
                int position = lp.getSpanIndex();
                if (position % 2 == 0) {
                    outRect.left = ScreenUtils.dipToPixelsRounded(16);
                    outRect.right = ScreenUtils.dipToPixelsRounded(8);
                } else {
                    outRect.right = ScreenUtils.dipToPixelsRounded(16);
                    outRect.left = ScreenUtils.dipToPixelsRounded(8);
                }
                outRect.bottom = ScreenUtils.dipToPixelsRounded(24);
            }
        });
        /* init data */
        loadCards();

        // The failure view's retry action reruns the whole request, which first puts the status
        // view back into its loading state.
        loadingStatusView.setCallback(() -> retryLoad());
    }

    private void retryLoad() {
        loadCards();
    }

    private void setTitleEndText() {
        titlebarEndTv.setText(R.string.finish);
    }

    private void loadCards() {
        loadingStatusView.loading();
        ApiService.getApi().getRecommendPictorials(8)
                .enqueue(new BusinessCallback<RecommendPictorialBean>(0) {
                    @Override
                    public void onSuccess(int code, RecommendPictorialBean data, GMResponse<RecommendPictorialBean> rep) {
                        handleCards(code, data, rep);
                    }

                    public void handleCards(int code, RecommendPictorialBean data, GMResponse<RecommendPictorialBean> rep) {
                        showCards(data);
                    }

                    @Override
                    public void onError(int code, int errorNo, String errorMsg) {
                        // A network or business error shows the failed state, and from there the
                        // retry callback can reload.
                        loadingStatusView.loadFailed();
                    }

                    @Override
                    public void onComplete(int code, Call call) {
                        super.onComplete(code, call);
                    }
                });
    }

    private void showCards(RecommendPictorialBean data) {
        // There are three outcomes: a missing body or card list shows failure, an empty list shows
        // the empty state, and anything else is rendered. For example, 8 cards with 3 marked
        // is_follow give cardCount 8 and 3 ids in followedIds.
        if (data == null || data.cards == null) {
            loadingStatusView.loadFailed();
        } else if (data.cards.size() == 0) {
            loadingStatusView.loadEmptyData();
        } else {
            cards = DataConverter.convert(data.cards);
            cardCount = cards.size();
            // The loop runs over the converted list's size but reads the raw response cards at the
            // same index, so it depends on the conversion keeping one card per entry, in order.
            for (int i = 0; i < cardCount; i++) {
                if (data.cards.get(i).pictorial.is_follow) {
                    followedIds.add(data.cards.get(i).pictorial.id);
                }
            }
            // The adapter and its provider are built only on the first successful load; a later
            // load, such as a retry, only swaps the data through updateData.
            if (adapter == null) {
                adapter = new AlphaCardViewAdapter(mContext, cards);
                adapter.addViewProvider(3,
                        new PictorialCardProvider()
                                .setTabName("kyc_recommend_boardlist")
                                .setFollowedIds(followedIds)
                );
                recyclerView.setAdapter(adapter);
            } else {
                adapter.updateData(cards);
            }
            loadingStatusView.loadSuccess();
        }
    }

    @OnClick({R.id.titlebar_back_iv, R.id.titlebar_end_tv})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.titlebar_back_iv: // 返回
                finish();
                break;
            case R.id.titlebar_end_tv: // 完成
                // Finishing sends two events, a button click and a status report, then replaces
                // this screen with CreateUniqueMainActivity; the back arrow closes the screen
                // without sending anything.
                trackButtonClick("complete");
                trackReportStatus();
                Intent intent = new Intent(this, CreateUniqueMainActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }

    private void trackButtonClick(String name) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("page_name", PAGE_NAME);
        properties.put("button_name", name);
        StatisticsSDK.onEvent("on_click_button", properties);
    }

    private void trackReportStatus() {
        Map<String, Object> properties = new HashMap<>();
        properties.put("page_name", PAGE_NAME);
        // The unfollowed count is cards shown minus ids followed: with cardCount 8 and 3 followed
        // ids the event reports 5.
        properties.put("unnotice_num", cardCount - followedIds.size());
        StatisticsSDK.onEvent("report_status", properties);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
