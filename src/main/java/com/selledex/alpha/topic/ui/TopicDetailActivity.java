/*
 * Shows one topic: a header, a favorite control, a praise or ballot bar, a comment-count badge and
 * a two-column grid of recommended cards. Query parameters or Intent extras supply the topic id
 * and options. initialize then starts three independent requests (detail, cards, pictorial); their
 * success flags decide when the loading status view reports success and which requests its retry
 * repeats. The shared page field drives card pagination and is also sent with the detail request:
 * refresh resets it to 1 and re-requests all three, while load-more increments it and fetches
 * cards only. Like and ballot calls go through TopicDetailVm. Its LiveData results update the
 * shared voted, isBallot, voteCount and praiseState fields, which updatePraiseView renders.
 */
package com.selledex.alpha.topic.ui;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.base.event.LiveDataWrapper;
import com.selledex.alpha.comment.ui.CommentListActivity;
import com.selledex.alpha.common.cards.AnswerCardViewProvider;
import com.selledex.alpha.common.cards.bean.CommonCardListBean;
import com.selledex.alpha.common.cards.bean.DataConverter;
import com.selledex.alpha.common.cards.bean.TopicDetailCardBean;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.common.view.DialogForShareAlpha;
import com.selledex.alpha.common.view.LoadingStatusViewAlpha;
import com.selledex.alpha.constant.Constants;
import com.selledex.alpha.face.controller.EventBuilder;
import com.selledex.alpha.group.bean.ExtraParamsBean;
import com.selledex.alpha.group.bean.SearchProductBean;
import com.selledex.alpha.group.ui.GroupDetailActivity;
import com.selledex.alpha.home.bean.HomeTabBean;
import com.selledex.alpha.personal.ui.EditTopicActivity;
import com.selledex.alpha.personal.ui.OpinionActivity;
import com.selledex.alpha.personal.ui.PersonalReportActivity;
import com.selledex.alpha.topic.bean.TopicDetailBean;
import com.selledex.alpha.topic.controller.TopicDetailVm;
import com.selledex.alpha.topic.ui.view.TopicDetailHeaderView;
import com.selledex.alpha.utils.ReflectionUtils;
import com.selledex.base.bean.CardBean;
import com.selledex.base.cards.CardViewAdapter;
import com.selledex.base.recycler.HeaderRecyclerAdapter;
import com.selledex.cache.core.CacheManager;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.statistics.StatisticsSDK;
import com.selledex.uikit.view.DialogForItems;
import com.selledex.utils.LogUtil;
import com.selledex.utils.PopupWindowUtils;
import com.selledex.utils.ScreenUtils;
import com.selledex.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * Serves as the click handler for every bound button and as the SmartRefreshLayout listener, so
 * onClick dispatches on view id and onRefresh and onLoadMore share the page field with the request
 * callbacks.
 */
public class TopicDetailActivity extends BaseActivity implements View.OnClickListener, OnRefreshLoadMoreListener {

    // ui
    @Bind(R.id.topic_detail_rv_content)
    public RecyclerView mRecyclerView;
    @Bind(R.id.topic_detail_srl)
    public SmartRefreshLayout mRefreshLayout;
    @Bind(R.id.loading_status_view)
    public LoadingStatusViewAlpha loadingStatusView;
    /**
     * Created lazily by bindCards on the first cards response, empty or not, and wrapped in
     * headerAdapter so that headerView sits at adapter position 0.
     */
    private CardViewAdapter cardAdapter;

    @Bind(R.id.titleBarTopic_tv_favorite)
    public TextView mCollectTextView;

    @Bind(R.id.tv_bottom_edit_comment)
    TextView tvBottomEditComment;
    @Bind(R.id.iv_bottom_comment)
    ImageView ivBottomComment;
    @Bind(R.id.tv_group_discuss_sum)
    TextView tvGroupDiscussSum;
    @Bind(R.id.rl_comment_sum)
    RelativeLayout rlCommentSum;

    @Bind(R.id.tv_topic_left_praise)
    TextView tvTopicLeftPraise;
    @Bind(R.id.view_topic_praise_gap)
    View mViewTopicPraiseGap;
    @Bind(R.id.iv_topic_agginst)
    ImageView mIvTopicAgginst;

    // data
    private HeaderRecyclerAdapter headerAdapter;
    private TopicDetailHeaderView headerView;
    private String topicId;
    /**
     * Only the value "1" triggers this. Whichever of bindCards or bindTopicDetail sees it first
     * clears it to "", so the comment list opens once.
     */
    private String openComment;//跳转至评论区
    private String callKeyboard;//评论跳转至软键盘
    private String recommendType;
    private String replyId;
    private String groupPictorialId;//返回时要打开的兴趣组ID
    /**
     * Card page number, starting at 1. Each onComplete compares it with 1 to choose between
     * finishRefresh and finishLoadMore.
     */
    private int page = 1;
    /**
     * Read only from the Intent. While it is true, each successful detail bind shows the
     * push-permission dialog.
     */
    private boolean openPushNotice = false;

    /**
     * All three flags start false. Each onSuccess sets its own flag and reports success only when
     * the other two are already true, so the order in which responses arrive does not matter.
     */
    private boolean detailLoaded;//话题详情请求是否成功
    private boolean cardsLoaded;//话题卡片请求是否成功
    private boolean pictorialLoaded;//话题画报请求是否成功
    /**
     * Read only from the Intent; bindTopicDetail clears it after showing the share dialog once.
     */
    private boolean showShare;

    private TopicDetailBean topicDetail;
    private TopicDetailCardBean topicCard;
    private String pictorialId;
    /**
     * True when the first topic carries no pictorial id. In that case the praise bar mirrors the
     * favorite (voted and vote_num) instead of the ballot (isBallot and ballot_num).
     */
    private boolean noPictorial;

    private AnswerCardViewProvider answerProvider;

    private String recommendId;


    private TopicDetailVm viewModel;
    /**
     * Guards observeViewModel so it runs once for this activity instance.
     */
    private boolean viewModelObserved;

    private boolean isBallot;   //是否投票过
    /**
     * Count shown in the praise bar, kept as a string; updatePraiseView may overwrite it with
     * "999+".
     */
    private  String voteCount;
    private int praiseState;  //点赞状态 1-默认, 2-已赞, 3-点过反对
    private  boolean voted = false;  //是否收藏
    /**
     * The "-1" default survives only if intentWithActionView does not run; that method assigns
     * whatever the query returns, null included.
     */
    private String selectedType = "-1";//回组时需要保持group页面选中type

    @Override
    public void intentWithActionView(Uri uri) {
        super.intentWithActionView(uri);
        topicId = uri.getQueryParameter("topic_id");
        openComment = uri.getQueryParameter("open_comment");
        recommendType = uri.getQueryParameter("recommend_type");
        callKeyboard = uri.getQueryParameter("call_keyboard");
        replyId = uri.getQueryParameter("reply_id");
        recommendId = uri.getQueryParameter("recommend_id");
        groupPictorialId = uri.getQueryParameter("pictorial_id");
        fromPictorialId = uri.getQueryParameter("from_pictorial_id");
        selectedType = uri.getQueryParameter("selected_type");
        // EXTRA_PARAM keeps the base-class value unless a recommend id was given; in that case it
        // becomes the JSON form of an ExtraParamsBean.
        if (!TextUtils.isEmpty(recommendId)) {
            EXTRA_PARAM = JSONObject.toJSONString(new ExtraParamsBean(recommendId));
        }
    }

    @Override
    public void onLoginSuccess() {
        super.onLoginSuccess();
        loadTopicDetail();
    }

    @Override
    public void intentWithNormal(Intent intent) {
        super.intentWithNormal(intent);
        topicId = intent.getStringExtra("topic_id");
        openComment = intent.getStringExtra("open_comment");
        recommendType = intent.getStringExtra("recommend_type");
        callKeyboard = intent.getStringExtra("call_keyboard");
        replyId = intent.getStringExtra("reply_id");
        showShare = intent.getBooleanExtra("TOPIC_SHOW_SHARE", false);
        openPushNotice = intent.getBooleanExtra("create_content_success_open_push_notice", false);
    }


    @Override
    public void initialize() {
        // Without a topic id no request can be built, so the screen closes before it registers
        // with EventBus or touches any view.
        if (TextUtils.isEmpty(topicId)) {
            finish();
            return;
        }
        EventBus.getDefault().register(this);

        // viewModel and headerView must exist before the loads start, because the response
        // callbacks bind into headerView and observeViewModel reads viewModel.
        viewModel = ViewModelProviders.of(this).get(TopicDetailVm.class);
        headerView = new TopicDetailHeaderView(this);

        PAGE_NAME = "topic_detail";
        BUSINESS_ID = topicId;
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Position 0 is the header view added through headerAdapter, so it gets no
                // spacing.
                if (parent.getChildLayoutPosition(view) == 0) {
                    return;
                }
                StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                // Span 0 (the left column) gets 16dp on its outer side and 8dp toward the middle,
                // and span 1 mirrors it. The two inner 8dp halves add up to a 16dp gutter, which
                // matches the 16dp outer edges.
                if (layoutParams.getSpanIndex() % 2 == 0) {
                    outRect.left = ScreenUtils.dipToPixelsRounded(16F);
                    outRect.right = ScreenUtils.dipToPixelsRounded(8F);
                } else {
                    outRect.left = ScreenUtils.dipToPixelsRounded(8F);
                    outRect.right = ScreenUtils.dipToPixelsRounded(16F);
                }
                // Every card gets 24dp below it, whichever column it is in.
                outRect.bottom = ScreenUtils.dipToPixelsRounded(24F);
            }
        });
        mRefreshLayout.setEnableLoadMore(true);
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setOnRefreshLoadMoreListener(this);
        // A retry from the status view re-requests only the parts that have not yet succeeded.
        loadingStatusView.setCallback(this::reloadMissingData);
        // The three requests are fired together with no ordering between them; each callback
        // handles only its own part.
        loadTopicDetail();
        loadTopicCards();
        loadTopicPictorial();
        // The touch-delegate setup is posted because hit rects are valid only after layout.
        scheduleTouchDelegate();
    }

    /**
     * Uses the current page, so after a failed load-more the cards request retries that same page.
     */
    private void reloadMissingData() {
        if (!detailLoaded) {
            loadTopicDetail();
        }

        if (!cardsLoaded) {
            loadTopicCards();
        }

        if (!pictorialLoaded) {
            loadTopicPictorial();
        }
    }

    /**
     * Registers four observers, each bound to this activity's lifecycle. Each one acts only when
     * result.error is null, and on error nothing changes. Like and ballot success set praiseState
     * to 2 and may show the push-permission dialog; their cancel counterparts set it to 1.
     */
    private void observeViewModel() {
        //点赞收藏
        viewModel.getLikeResult().observe(this, new Observer<LiveDataWrapper<String>>() {
            @Override
            public void onChanged(@Nullable LiveDataWrapper<String> result) {
                handleResult(result);
            }

            public void handleResult(@Nullable LiveDataWrapper<String> result) {
                if (result.error == null) {
                    // Toggled rather than set: the click handlers request a like only while voted
                    // is false, so the toggle lands on true.
                    voted = !voted;
                    voteCount = result.data;
                    praiseState = 2;
                    trackVoteClick("do");
                    mCollectTextView.setText(voted ? getResources().getString(R.string.had_favorite): getResources().getString(R.string.favorite));
                    // The praise bar reflects the favorite only when the topic has no pictorial;
                    // otherwise it shows ballot state and is left untouched here.
                    if (noPictorial) {
                        updatePraiseView();
                    }
                    showOpenPushPermissionDialogForVote(PAGE_NAME);
                }
            }
        });
        viewModel.getCancelLikeResult().observe(this, new Observer<LiveDataWrapper<String>>() {
            @Override
            public void onChanged(@Nullable LiveDataWrapper<String> result) {
                handleResult(result);
            }

            public void handleResult(@Nullable LiveDataWrapper<String> result) {
                if (result.error == null) {
                    voted = !voted;
                    voteCount = result.data;
                    praiseState = 1;
                    trackVoteClick("undo");
                    mCollectTextView.setText(voted ? getResources().getString(R.string.had_favorite): getResources().getString(R.string.favorite));
                    if (noPictorial) {
                        updatePraiseView();
                    }
                }
            }
        });

        viewModel.getBallotResult().observe(this, new Observer<LiveDataWrapper<String>>() {
            @Override
            public void onChanged(@Nullable LiveDataWrapper<String> result) {
                handleResult(result);
            }

            public void handleResult(@Nullable LiveDataWrapper<String> result) {
                if (result.error == null) {
                    // Ballot results always refresh the praise bar, since that bar shows the
                    // ballot whenever a pictorial exists.
                    isBallot = !isBallot;
                    voteCount = result.data;
                    praiseState = 2;
                    trackVoteClick("do");
                    updatePraiseView();
                    showOpenPushPermissionDialogForVote(PAGE_NAME);
                }
            }
        });

        viewModel.getCancelBallotResult().observe(this, new Observer<LiveDataWrapper<String>>() {
            @Override
            public void onChanged(@Nullable LiveDataWrapper<String> result) {
                handleResult(result);
            }

            public void handleResult(@Nullable LiveDataWrapper<String> result) {
                if (result.error == null) {
                    isBallot = !isBallot;
                    voteCount = result.data;
                    praiseState= 1;
                    trackVoteClick("undo");
                    updatePraiseView();
                }
            }
        });
    }

    /**
     * Renders praiseState into the praise text, its left icon, its padding, and the visibility of
     * the against button and the gap. A value other than 1, 2 or 3 leaves the views unchanged.
     */
    private void updatePraiseView() {
        int count;
        // Counts above 999 are capped in the field itself, so "1234" becomes "999+". A non-numeric
        // value, including an earlier "999+", fails to parse and is shown as it is.
        if (!TextUtils.isEmpty(voteCount)) {
            try {
                count = Integer.parseInt(voteCount);
                if (count > 999) {
                    voteCount = "999+";
                }
            } catch (NumberFormatException e) {
            }
        }
        switch (praiseState) {
            // Neutral state: count text with the approve icon, left padding only, and the against
            // button and gap visible.
            case 1:
                tvTopicLeftPraise.setText(String.format(getResources().getString(R.string.topic_praise_sum), voteCount));
                Drawable drawablePraise1 = getResources().getDrawable(R.drawable.icon_topic_approve);
                // 这一步必须要做,否则不会显示.
                drawablePraise1.setBounds(0, 0, drawablePraise1.getMinimumWidth(), drawablePraise1.getMinimumHeight());
                tvTopicLeftPraise.setCompoundDrawables(drawablePraise1, null, null, null);
                tvTopicLeftPraise.setPadding(ScreenUtils.dipToPixelsRounded(16F), 0,0,0);
                mIvTopicAgginst.setVisibility(View.VISIBLE);
                mViewTopicPraiseGap.setVisibility(View.VISIBLE);
                break;
            // Praised state: count text with 16dp on both sides and the against button and gap
            // hidden. This case does not set a compound drawable.
            case 2:
                tvTopicLeftPraise.setText(String.format(getResources().getString(R.string.topic_praise_have_sum), voteCount));
                tvTopicLeftPraise.setPadding(ScreenUtils.dipToPixelsRounded(16F), 0,ScreenUtils.dipToPixelsRounded(16F),0);
                mIvTopicAgginst.setVisibility(View.GONE);
                mViewTopicPraiseGap.setVisibility(View.GONE);
                break;
            // Against state: fixed text without a count, plus the against icon. Only onClick sets
            // praiseState to 3; no response does.
            case 3:
                tvTopicLeftPraise.setText(getResources().getString(R.string.topic_against));
                tvTopicLeftPraise.setPadding(ScreenUtils.dipToPixelsRounded(16F), 0,ScreenUtils.dipToPixelsRounded(16F),0);
                Drawable drawableAgainst = getResources().getDrawable(R.drawable.icon_topic_against);
                // 这一步必须要做,否则不会显示.
                drawableAgainst.setBounds(0, 0, drawableAgainst.getMinimumWidth(), drawableAgainst.getMinimumHeight());
                tvTopicLeftPraise.setCompoundDrawables(drawableAgainst, null, null, null);
                mIvTopicAgginst.setVisibility(View.GONE);
                mViewTopicPraiseGap.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * A zero count hides the badge, and counts above 999 show "999+". For example, 1500 shows as
     * "999+" and 42 as "42".
     */
    private void updateDiscussSum(int discussCount) {
        if (discussCount == 0) {
            tvGroupDiscussSum.setVisibility(View.GONE);
        } else {
            tvGroupDiscussSum.setVisibility(View.VISIBLE);
            if (discussCount > 999) {
                tvGroupDiscussSum.setText("999+");
            } else {
                tvGroupDiscussSum.setText(String.valueOf(discussCount));
            }
        }
        // Posted so that the badge has been re-measured with its new text before its size is used
        // for the margins.
        tvGroupDiscussSum.post(() -> adjustDiscussSumMargin());
    }

    private void adjustDiscussSumMargin() {
        // Pulls the badge up by half its height and right by half its width, so it overhangs its
        // top-right edge by half its size. For example, a 40x20 px badge gets a top margin of -10
        // and a right margin of -20. The left and bottom margins are reset to 0.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvGroupDiscussSum.getLayoutParams();
        layoutParams.setMargins(0, -tvGroupDiscussSum.getHeight() / 2, -tvGroupDiscussSum.getWidth() / 2, 0);
        tvGroupDiscussSum.setLayoutParams(layoutParams);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initialize.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveMessage(String event) {
        dismissLD();
        // 收到成功消息后刷新话题详情
        if (TextUtils.equals(event, "success")) {
            loadTopicDetail();
        }
    }

    private String fromPictorialId;

    private void loadTopicPictorial() {
        // Pictorial cards for this topic, keyed also by fromPictorialId and the cached user_uid,
        // which is null when not cached. This callback overrides no onComplete, so the refresh
        // indicator is ended by the detail and cards callbacks instead.
        ApiService.getApi().getUserPictorialCards(3, topicId, fromPictorialId, CacheManager.getCache(Constants.CACHE_NAME).getString("user_uid", null), 1, 10)
                .enqueue(new BusinessCallback<HomeTabBean>(0) {
                    @Override
                    public void onSuccess(int id, HomeTabBean bean, GMResponse<HomeTabBean> response) {
                        pictorialLoaded = true;
                        if (detailLoaded && cardsLoaded) {
                            loadingStatusView.loadSuccess();
                        }
                        bindPictorial(bean);
                    }

                    @Override
                    public void onError(int id, int errCode, String errMsg) {
                        pictorialLoaded = false;
                        // A failure from any of the three requests shows the failed state, even if
                        // the others succeeded.
                        loadingStatusView.loadFailed();
                    }
                });
    }

    private void bindPictorial(HomeTabBean bean) {
        // Fills header content only; the grid is fed by bindCards.
        headerView.setPictorialData(bean);
    }

    private void loadTopicDetail() {
        // page is sent as well, but onLoadMore never calls this method; only reloadMissingData can
        // call it with a page above 1.
        ApiService.getApi().getTopicDetail(topicId, recommendType,true, page).enqueue(new BusinessCallback<TopicDetailBean>(0) {
            @Override
            public void onSuccess(int id, TopicDetailBean topic, GMResponse<TopicDetailBean> response) {
                detailLoaded = true;

                if (cardsLoaded && pictorialLoaded) {
                    loadingStatusView.loadSuccess();
                }
                bindTopicDetail(topic);
            }

            @Override
            public void onError(int id, int errCode, String errMsg) {
                LogUtil.logMessageDefaultTag(errMsg);
                // Only a detail failure shows the error text to the user; a cards failure is only
                // logged, and a pictorial failure shows only the failed state.
                ToastUtils.show(errMsg);
                detailLoaded = false;
                loadingStatusView.loadFailed();
            }

            @Override
            public void onComplete(int id, Call call) {
                super.onComplete(id, call);

                // Page 1 ends the refresh indicator, and any later page ends the load-more
                // indicator.
                if (page == 1) {
                    mRefreshLayout.finishRefresh();
                } else {
                    mRefreshLayout.finishLoadMore();
                }
            }
        });
    }

    private void loadTopicCards() {
        ApiService.getApi().getRecommendTopicCards(topicId, recommendType, 7, page).enqueue(new BusinessCallback<CommonCardListBean>(0) {
            @Override
            public void onSuccess(int id, CommonCardListBean cardList, GMResponse<CommonCardListBean> response) {
                cardsLoaded = true;

                if (detailLoaded && pictorialLoaded) {
                    loadingStatusView.loadSuccess();
                }
                bindCards(cardList);
            }

            @Override
            public void onError(int id, int errCode, String errMsg) {
                LogUtil.logMessageDefaultTag(errMsg);
                cardsLoaded = false;
                loadingStatusView.loadFailed();
            }

            @Override
            public void onComplete(int id, Call call) {
                super.onComplete(id, call);

                if (page == 1) {
                    mRefreshLayout.finishRefresh();
                } else {
                    mRefreshLayout.finishLoadMore();
                }
                // Completion of the cards request also calls dismissLD.
                dismissLD();
            }
        });
    }

    private void bindCards(CommonCardListBean commonCardListBean) {
        // A missing or empty list still creates the adapter once so that headerView is shown, then
        // hides the may-like title and returns. Cards already in the adapter are kept, so an empty
        // load-more page changes nothing in the grid.
        if (commonCardListBean == null || commonCardListBean.cards == null || commonCardListBean.cards.size() == 0) {
            if (cardAdapter == null) {
                cardAdapter = new CardViewAdapter(this, null);
                answerProvider = new AnswerCardViewProvider();
                answerProvider.setBusinessId(topicId);
                cardAdapter.addViewProvider(0, answerProvider);
                headerAdapter = new HeaderRecyclerAdapter(cardAdapter);
                headerAdapter.addHeaderView(headerView);
                mRecyclerView.setAdapter(headerAdapter);
            }
            headerView.setTvMayLikeShow(false);
            return;
        }
        headerView.setTvMayLikeShow(true);
        List<CardBean> cards = DataConverter.convertNew(commonCardListBean.cards, true);

        // Page 1 replaces the grid contents, or builds the adapter on first use; later pages
        // append to it.
        if (page == 1) {
            if (cardAdapter == null) {
                cardAdapter = new CardViewAdapter(this, cards);
                answerProvider = new AnswerCardViewProvider();
                answerProvider.setBusinessId(topicId);
                cardAdapter.addViewProvider(0, answerProvider);
                headerAdapter = new HeaderRecyclerAdapter(cardAdapter);
                headerAdapter.addHeaderView(headerView);
                mRecyclerView.setAdapter(headerAdapter);
            } else {
                cardAdapter.clearData();
                cardAdapter.addData(cards);
            }

            // Opens the comment list here if the detail bind has not already done so; openComment
            // is cleared first so the two binders cannot both open it.
            if (!TextUtils.isEmpty(openComment) && openComment.equals("1")) {
                openComment = "";
                openCommentList(!TextUtils.isEmpty(callKeyboard) && callKeyboard.equals("1"));
            }
        } else {
            cardAdapter.addData(cards);
        }
    }

    private void bindTopicDetail(TopicDetailBean topic) {
        // An empty detail leaves all state untouched, including showShare, which the next
        // successful load can still act on.
        if (topic == null || topic.topics == null || topic.topics.size() == 0) {
            return;
        }

        topicDetail = topic;
        if (openPushNotice) {
            showOpenPushPermissionDialog("topic_send_success_open_push_permission_show_time", 1, getResources().getString(R.string.open_push_permission_title3), getResources().getString(R.string.open_push_permission_content2), PAGE_NAME, "strike_post_success", "home_release_button");
        }

        if (showShare) {
            showShareDialog();
            showShare = false;
        }

        headerView.setBusinessId(topicId);
        topicCard = topic.topics.get(0);
        // A pictorial counts only if both the pictorial and its id are present; when there is
        // none, pictorialId keeps its previous value.
        if (topic.topics.get(0).pictorial != null && topic.topics.get(0).pictorial.id != null) {
            noPictorial = false;
            pictorialId = topic.topics.get(0).pictorial.id;
        } else {
            noPictorial = true;
        }
        // observeViewModel runs only on the first successful detail load, so a refresh or a login
        // does not add another set of observers to the same LiveData.
        if (!viewModelObserved) {
            viewModelObserved = true;
            observeViewModel();
        }

        if (topicCard != null) {
            headerView.setHeaderData(topic.topics.get(0), topic.topics.get(0).show_kyc);
            if (!noPictorial) {
                isBallot = topic.topics.get(0).pictorial.is_ballot;
            }
            voted  = topic.topics.get(0).is_vote;
            mCollectTextView.setText(voted ? getResources().getString(R.string.had_favorite) : getResources().getString(R.string.favorite));
            // Example: with a pictorial and is_ballot true, praiseState becomes 2 and the count
            // comes from ballot_num; without a pictorial and with is_vote false, praiseState
            // becomes 1 and the count comes from vote_num.
            if (!noPictorial) {
                praiseState = isBallot ? 2 : 1;
                voteCount = String.valueOf(topic.topics.get(0).pictorial.ballot_num);
            } else {
                praiseState = voted ? 2 : 1;
                voteCount = String.valueOf(topic.topics.get(0).vote_num);
            }
            updatePraiseView();

            updateDiscussSum(topic.topics.get(0).reply_num);
            // Only titles of type 1 set the may-like label; if several match, the last one wins.
            for (TopicDetailBean.TitlesBean titlesBean : topic.titles) {
                if (titlesBean.type == 1) {
                    headerView.setTvMayLike(titlesBean.name);
                }
            }
        }
        if (!TextUtils.isEmpty(openComment) && openComment.equals("1")) {
            openComment = "";
            openCommentList(!TextUtils.isEmpty(callKeyboard) && callKeyboard.equals("1"));
        }

    }

    @OnClick({R.id.iv_topic_agginst, R.id.rl_comment_sum, R.id.rl_favorite,
            R.id.titleBarTopic_iv_leftBtn, R.id.titleBarTopic_iv_more, R.id.titleBarTopic_tv_share, R.id.tv_topic_left_praise, R.id.tv_bottom_edit_comment})

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_topic_agginst:
                // 只切换为反对状态的界面
                praiseState = 3;
                updatePraiseView();
                break;
                case R.id.rl_comment_sum:
                openCommentList(false);
                trackCommentClick("comment_area");
                break;

            // Clears the favorite red-dot flag in the state cache, then requests the opposite of
            // the current favorite state. The UI changes only when the view model reports success.
            case R.id.rl_favorite:
                CacheManager.getCache(Constants.STATE_CACHE_NAME).putBoolean("topic_detail_collect_red_dot", false);
                if (voted) {
                    viewModel.cancelLikeTopic(topicId);
                } else {
                    viewModel.likeTopic(topicId);
                }
                break;
            case R.id.titleBarTopic_iv_leftBtn:
                // Logs a return-click event before the normal back handling, which may redirect to
                // a group page.
                HashMap<String, Object> map = new HashMap<>();
                map.put("page_name", PAGE_NAME);
                map.put("business_id", topicId);
                StatisticsSDK.onEvent("page_click_return_label", map);
                onBackPressed();
                break;
            case R.id.titleBarTopic_iv_more:
                showMoreMenu();
                break;
            case R.id.titleBarTopic_tv_share://分享
                onShareClick();
                break;
            case R.id.tv_bottom_edit_comment:
                openCommentList(true);
                trackCommentClick("comment");
                break;
            case R.id.tv_topic_left_praise:
                // The praise label first turns a local against state back to neutral, without
                // sending any request.
                if (praiseState == 3) {
                    praiseState =1;
                    updatePraiseView();
                    break;
                }
                // Without a pictorial, the label behaves exactly like the favorite button.
                if (noPictorial) {
                    if (voted) {
                        viewModel.cancelLikeTopic(topicId);
                    } else {
                        viewModel.likeTopic(topicId);
                    }
                    break;
                }
                // An empty pictorial id makes the tap do nothing.
                if (TextUtils.isEmpty(pictorialId)) {
                    break;
                }
                // Both ids go through Integer.parseInt, so a non-numeric topic or pictorial id
                // throws NumberFormatException here.
                if (isBallot) {
                    viewModel.cancelBallot(Integer.parseInt(topicId), Integer.parseInt(pictorialId),1);
                } else {
                    viewModel.ballot(Integer.parseInt(topicId),Integer.parseInt(pictorialId),1);
                }
                break;
        }
    }

    private void openCommentList(boolean showKeyboard) {
        // replyId is passed through unchanged, so a reply id from a link or Intent reaches the
        // comment list.
        startActivity(new Intent(mContext, CommentListActivity.class)
                .putExtra("topic_id", topicId)
                .putExtra("reply_id", replyId)
                .putExtra("SHOW_SOFT_KEYBOARD", showKeyboard));
    }

    /**
     * motion tells the two comment entry points apart: "comment_area" for the count area and
     * "comment" for the edit box.
     */
    private void trackCommentClick(String motion) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("page_name", PAGE_NAME);
        map.put("business_id", BUSINESS_ID);
        map.put("topic_id", topicId);
        map.put("motion", motion);
        StatisticsSDK.onEvent("topic_on_click_comment", map);
    }

    /**
     * vote is "do" after a like or ballot succeeds and "undo" after a cancel.
     */
    private void trackVoteClick(String vote) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("page_name", PAGE_NAME);
        map.put("business_id", BUSINESS_ID);
        map.put("topic_id", topicId);
        map.put("vote", vote);
        StatisticsSDK.onEvent("topic_card_click_vote", map);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 4097 with RESULT_OK is handled, and the detail is reloaded whether or
        // not a pictorial name came back.
        if (resultCode == Activity.RESULT_OK && requestCode == 4097) {
            if (data != null && !TextUtils.isEmpty(data.getStringExtra("pictorial_name"))) {
                // Custom centered toast inflated from a layout, naming the pictorial from the
                // result.
                View contentView = View.inflate(this, R.layout.gm_layout_custom_toast, null);
                TextView textView = (TextView) contentView.findViewById(R.id.customToast_tv_message);
                textView.setText(getString(R.string.topic_favorite_success, data.getStringExtra("pictorial_name")));
                Toast toast = new Toast(this);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setView(contentView);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
            }
            loadTopicDetail();
        }
    }

    @Override
    public void onBackPressed() {
        //返回至兴趣组
        if (!TextUtils.isEmpty(groupPictorialId)) {
            Intent intent = new Intent(this, GroupDetailActivity.class);
            intent.putExtra("pictorial_id", groupPictorialId);
            intent.putExtra("push_to_group", true);
            intent.putExtra("selected_type", selectedType);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }


    private void showMoreMenu() {
        // Needs a loaded detail whose first topic has an id; until then the menu does nothing.
        if (topicDetail == null || topicDetail.topics == null || topicDetail.topics.size() == 0 || topicDetail.topics.get(0) == null
                || TextUtils.isEmpty(topicDetail.topics.get(0).id)) {
            return;
        }

        // This local shadows the topicDetail field and refers to the first topic card.
        final TopicDetailCardBean topicDetail = this.topicDetail.topics.get(0);

        HashMap<String, Object> map = new HashMap<>();
        map.put("page_name", PAGE_NAME);
        map.put("business_id", BUSINESS_ID);
        map.put("topic_id", topicId);
        // The click event is logged even when the user is then sent to login.
        StatisticsSDK.onEvent("topic_card_click_more", map);

        if (!isLogin()) {
            startLogin();
            return;
        }

        String currentUser = CacheManager.getCache(Constants.CACHE_NAME).getString("user_uid", null);

        final List<String> itemList = new ArrayList<>();
        // Edit appears only for the author. Delete appears for the author or the group creator and
        // report for everyone else, while suggest always appears. For example, a group creator who
        // is not the author sees delete and suggest.
        if (TextUtils.equals(currentUser, topicDetail.author.id)) {
            itemList.add(getString(R.string.edit));
        }

        if (currentUser.equals(topicDetail.group_creator_id + "") || currentUser.equals(topicDetail.author.id + "")) {
            itemList.add(getString(R.string.delete));
        } else {
            itemList.add(getString(R.string.report));
        }
        itemList.add(getString(R.string.suggest));

        DialogForItems dialog = new DialogForItems(this);
        // Reads the dialog's cancelview field by name to restyle it; if the field cannot be read,
        // the default style stays.
        TextView cancelView = (TextView) ReflectionUtils.getField(dialog, "cancelview");
        if (cancelView != null) {
            cancelView.setTextColor(getResources().getColor(R.color.c_323232));
            cancelView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        dialog.setTitleVisibility(8)
                .setItems(itemList)
                .setOnItemClickListener(position -> onMoreItemSelected(itemList, position))
                .show();
    }

    /**
     * Matches the chosen entry by its displayed text against the same string resources that built
     * the list.
     */
    private void onMoreItemSelected(List<String> itemList, int position) {
        PopupWindowUtils.dismissPopup();
        String item = itemList.get(position);
        if (TextUtils.equals(item, getString(R.string.edit))) {
            if (topicCard == null) {
                return;
            }
            Intent intent = new Intent(this, EditTopicActivity.class);
            // Edit opens only when the topic has an images list; otherwise the item does nothing.
            if (topicCard.images != null) {
                intent.putExtra("topic_image", (ArrayList) topicCard.images);
                intent.putExtra("topic_content", topicCard.content);
                intent.putExtra("topic_id", topicCard.id);
                SearchProductBean.ProductBean product = topicCard.product;
                if (product != null && !TextUtils.isEmpty(product.id)) {
                    // 附加商品
                    intent.putExtra("topic_product", product);
                }
                this.startActivity(intent);
            }
        } else if (TextUtils.equals(item, getString(R.string.suggest))) {
            startActivity(new Intent(this, OpinionActivity.class));
        } else if (TextUtils.equals(item, getString(R.string.delete))) {
            // Deletion finishes this screen on success; on failure it only shows a toast and the
            // screen stays open.
            ApiService.getApi().deleteTopic(topicId).enqueue(new BusinessCallback<String>(0) {
                @Override
                public void onSuccess(int id, String data, GMResponse<String> response) {
                    ToastUtils.show(R.string.delete_success);
                    finish();
                }

                @Override
                public void onError(int id, int errCode, String errMsg) {
                    ToastUtils.show(R.string.delete_failed);
                }
            });
        } else if (TextUtils.equals(item, getString(R.string.report))) {
            startActivity(new Intent(this, PersonalReportActivity.class).putExtra("topic_id", topicId));
        }
    }

    private void onShareClick() {
        // The share event is logged before the check, so it is recorded even when no share data
        // exists.
        HashMap<String, Object> map = new HashMap<>();
        map.put("page_name", PAGE_NAME);
        map.put("business_id", BUSINESS_ID);
        map.put("topic_id", topicId);
        StatisticsSDK.onEvent("topic_card_click_share", map);
        if (topicDetail == null || topicDetail.topics == null || topicDetail.topics.size() == 0 || topicDetail.topics.get(0) == null || topicDetail.topics.get(0).share_data == null) {
            return;
        }
        new DialogForShareAlpha.Builder(this).setShareParams(topicDetail.topics.get(0).share_data).build().show();
    }


    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Advances the page before requesting. Only cards paginate, so detail and pictorial are
        // not re-requested here.
        page++;
        loadTopicCards();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resets pagination and re-requests all three parts; their callbacks end the refresh.
        page = 1;
        new EventBuilder().setEventName("refresh_page").setPageName(PAGE_NAME).send();
        loadTopicDetail();
        loadTopicCards();
        loadTopicPictorial();
    }

    @Override
    public int loadLayoutId() {
        return R.layout.activity_topic_detail;
    }


    private void scheduleTouchDelegate() {
        View parent = (View) tvBottomEditComment.getParent();
        // Posted to the parent so that the hit rect is read after layout has positioned the view.
        parent.post(() -> expandTouchArea());
    }

    private void expandTouchArea() {
        Rect bounds = new Rect();
        tvBottomEditComment.getHitRect(bounds);
        // Both edges move down by 30 px, so the rect is shifted rather than grown: a hit rect from
        // y=10 to y=50 becomes 40 to 80. The values are in pixels, not dp.
        bounds.top += 30;
        bounds.bottom += 30;

        // The delegate goes on the direct parent, which forwards touches inside that rect to the
        // text view.
        TouchDelegate touchDelegate = new TouchDelegate(bounds, tvBottomEditComment);
        ((View) tvBottomEditComment.getParent()).setTouchDelegate(touchDelegate);
    }

    /**
     * Like onShareClick, but it asks the dialog to show share content and logs no event;
     * bindTopicDetail calls it when showShare is set.
     */
    public void showShareDialog() {
        if (topicDetail == null || topicDetail.topics == null || topicDetail.topics.size() == 0 || topicDetail.topics.get(0) == null || topicDetail.topics.get(0).share_data == null) {
            return;
        }
        new DialogForShareAlpha.Builder(this).setShowShareContent(true).setShareParams(topicDetail.topics.get(0).share_data).build().show();
    }
}
