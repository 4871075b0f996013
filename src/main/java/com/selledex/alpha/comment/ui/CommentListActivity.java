/*
 * Shows a paged list of top-level replies to a topic, each with an expandable list of
 * sub-comments, and lets the user add replies through CommentActivity. The topic and an optional
 * focused reply id come from a deep-link URI or from intent extras. initialize sets up the list
 * and loads page 1, each load-more bumps page and fetches again, and the requesting flag allows
 * only one request at a time. Fetched replies are merged into the replies list that the adapter
 * reads directly, so every change to it is followed by an adapter notify. Sub-comment expansion
 * and collapse arrive through the ClickCommentListener callbacks and share replyPosition,
 * secondPage and cacheComments. A reply sent from CommentActivity comes back in onActivityResult
 * and is inserted locally.
 */
package com.selledex.alpha.comment.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.comment.interf.ClickCommentListener;
import com.selledex.alpha.comment.ui.adapter.CommentListAdapter;
import com.selledex.alpha.comment.ui.bean.CommentListBean;
import com.selledex.alpha.comment.ui.bean.ReplyBean;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.constant.Constants;
import com.selledex.alpha.glide.AlphaGlide;
import com.selledex.cache.core.CacheManager;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.statistics.StatisticsSDK;
import com.selledex.utils.ScreenUtils;
import com.selledex.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class CommentListActivity extends BaseActivity implements View.OnTouchListener, ClickCommentListener,
        OnRefreshLoadMoreListener {
    @Bind(R.id.titlebarNormal_tv_title)
    public TextView tvTitle;
    @Bind(R.id.common_comment_iv_portrait)
    public ImageView ivPortrait;
    @Bind(R.id.common_comment_ll_root_view)
    public LinearLayout llRootView;
    @Bind(R.id.common_comment_rl_root_view)
    public RelativeLayout rlRootView;
    @Bind(R.id.common_comment_ll_add_reply)
    public LinearLayout llAddReply;
    @Bind(R.id.common_comment_rl_content)
    public RecyclerView rvCommentContent;
    @Bind(R.id.comment_list_smart_refresh)
    public SmartRefreshLayout smartRefreshLayout;
    @Bind(R.id.titlebarNormal_rl_content)
    public RelativeLayout rlContent;
    @Bind(R.id.loading_status_view)
    public RelativeLayout loadingStatusView;
    private String topicId;
    /**
     * When non-empty, the first reply's sub-comments keep the focused comment pinned at their top
     * across loads.
     */
    private String replyId;
    /**
     * 1-based page of top-level replies; a failed load-more rolls it back.
     */
    private int page = 1;
    private CommentListAdapter adapter;
    /**
     * The adapter was handed this exact list instance, so it is changed in place.
     */
    private List<ReplyBean> replies = new ArrayList<>();
    /**
     * Index of the reply whose sub-comments are being expanded; the async result in
     * onSubCommentsLoaded is applied to it.
     */
    private int replyPosition;
    /**
     * selectedIndex and insertIndex are set by the two-argument callbacks and tell addSentReply
     * where a sent sub-reply goes; -1 means the front of the list.
     */
    private int selectedIndex;
    private int insertIndex = -1;
    private boolean showSoftKeyboard;
    private String sendReplyId;
    private int commentPosition;
    /**
     * Sub-comment pinned at the top of reply 0 when a replyId is given; it is captured once and
     * re-added after each rebuild.
     */
    private ReplyBean.CommentsBean firstComment = null;
    /**
     * Guards expansion so only one sub-comment load or local page step runs at a time.
     */
    private boolean loadingSubComments;
    /**
     * Holds id plus quality-flag keys already added to replies, so later pages do not repeat
     * entries.
     */
    private Set<String> seenKeys = new HashSet<>();
    private boolean requesting = false;
    private int totalCommentCount;
    /**
     * Number of quality replies at the head of the list after page 1; new top-level replies are
     * inserted right after them.
     */
    private int qualityReplyCount = 0;

    private ReplyBean.CommentsBean sendReply;

    /**
     * Deep links read the same three keys as query parameters that intentWithNormal reads as
     * extras.
     */
    @Override
    public void intentWithActionView(Uri uri) {
        super.intentWithActionView(uri);
        topicId = uri.getQueryParameter("topic_id");
        replyId = uri.getQueryParameter("reply_id");
        showSoftKeyboard = uri.getBooleanQueryParameter("SHOW_SOFT_KEYBOARD", false);
    }

    @Override
    public void intentWithNormal(Intent intent) {
        super.intentWithNormal(intent);
        topicId = intent.getStringExtra("topic_id");
        replyId = intent.getStringExtra("reply_id");
        showSoftKeyboard = intent.getBooleanExtra("SHOW_SOFT_KEYBOARD", false);
    }

    @Override
    public int loadLayoutId() {
        return R.layout.activity_common_comment;
    }

    @Override
    public void initialize() {
        // PAGE_NAME is set before initViews because the avatar load there passes it to AlphaGlide.
        PAGE_NAME = "comment_list";
        BUSINESS_ID = topicId;

        initViews();
        showLD();
        loadComments();
    }

    private void initViews() {
        // Only bottom load-more is enabled, so pull-to-refresh gestures are off.
        smartRefreshLayout.setEnableLoadMore(true);
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setOnRefreshLoadMoreListener(this);
        tvTitle.setText(getString(R.string.comment_count, 0));
        // An empty cached avatar URL skips loading and leaves the layout's default image.
        String portrait = CacheManager.getCache(Constants.CACHE_NAME).getString("potrait", "");
        if (!TextUtils.isEmpty(portrait)) {
            AlphaGlide.config(this).setPageName(PAGE_NAME)
                    .setUrl(portrait)
                    .setPlaceholderRes(R.drawable.icon_default_head)
                    .setErrorRes(R.drawable.icon_default_head)
                    .setFallbackRes(R.drawable.icon_default_head)
                    .setSize(ScreenUtils.dipToPixelsRounded(25.0F), ScreenUtils.dipToPixelsRounded(25.0F))
                    .setShapeMode(AlphaGlide.SHAPE_CIRCLE).setView(ivPortrait).build();
        }

        rvCommentContent.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new CommentListAdapter(this, replies);
        rvCommentContent.setAdapter(adapter);
    }

    private void loadComments() {
        // A call made while a request is in flight returns at once; onLoadMore therefore only
        // bumps page when no request is pending.
        if (!requesting) {
            requesting = true;
        } else {
            return;
        }
        // Asks for 10 top-level replies of page `page`, passing replyId along.
        ApiService.getApi().getTopReplies(topicId, replyId, page, 10).enqueue(new BusinessCallback(0) {
            @Override
            public void onSuccess(int actionCode, Object data, GMResponse response) {
                onCommentsLoaded((CommentListBean) data);
                finishLoading();
            }

            @Override
            public void onError(final int subject_id, final int errorCode, final String message) {
                ToastUtils.show(message);
                // A failed first page shows the status view, while a failed later page rolls page
                // back so the next load-more retries it; for example, page 3 fails, page becomes
                // 2, and the next onLoadMore asks for 3 again.
                if (page == 1) {
                    loadingStatusView.setVisibility(View.VISIBLE);
                } else {
                    page--;
                }
                finishLoading();
            }
        });
    }

    private void finishLoading() {
        requesting = false;
        // The null check covers a callback that arrives after unbind has cleared the view fields.
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
            smartRefreshLayout.finishLoadMore();
        }
        dismissLD();
    }

    private void loadSubComments(final String commentId, int secondPage) {
        // Sub-comments come 5 per page; the response's id is overwritten with the parent id, and
        // an error is routed through onSubCommentsLoaded(null).
        ApiService.getApi().getSecondReplies(commentId, 5, secondPage).enqueue(new BusinessCallback(0) {
            @Override
            public void onSuccess(int actionCode, Object data, GMResponse response) {
                ReplyBean replyBean = (ReplyBean) data;
                replyBean.id = commentId;
                onSubCommentsLoaded(replyBean);
            }

            @Override
            public void onError(final int subject_id, final int errorCode, final String message) {
                onSubCommentsLoaded(null);
                loadingSubComments = false;
            }
        });
    }


    private void onSubCommentsLoaded(ReplyBean data) {
        // On failure or an empty page the row is redrawn so its loading state reverts, and the
        // guard is released.
        if (data == null || data.comments == null || data.comments.size() == 0) {
            ToastUtils.show(getString(R.string.load_fail_retry_later));
            adapter.notifyItemChanged(replyPosition);
            loadingSubComments = false;
            return;
        }
        // The result is applied to the reply at replyPosition, the row captured when the expand
        // began.
        ReplyBean currentRely = replies.get(replyPosition);
        List<ReplyBean.CommentsBean> newData = data.comments;
        List<ReplyBean.CommentsBean> oldData = currentRely.comments;
        // On the first page the preview sub-comments are replaced by the fetched ones, the pinned
        // comment is restored for reply 0, and a blank item is appended to serve as the footer.
        if (currentRely.secondPage == 1) {
            currentRely.cacheComments = newData;
            currentRely.reply_num = data.reply_num;
            // With a replyId, reply 0's first preview item is the pinned comment, so it is saved
            // once before the clear.
            if (!TextUtils.isEmpty(replyId) && firstComment == null && replyPosition == 0) {
                firstComment = oldData.get(0);
            }
            oldData.clear();
            oldData.addAll(newData);
            if (firstComment != null && replyPosition == 0) {
                oldData.add(0, firstComment);
                currentRely.cacheComments.add(0, firstComment);
                removeDuplicateComments(currentRely.cacheComments);
                removeDuplicateComments(oldData);
            }
            oldData.add(new ReplyBean.CommentsBean());
        } else {
            // On later pages the new items go in before the footer at size-1, and cacheComments
            // grows with them.
            currentRely.cacheComments.addAll(data.comments);
            oldData.addAll(oldData.size() - 1, newData);
            if (!TextUtils.isEmpty(replyId)) {
                removeDuplicateComments(currentRely.cacheComments);
                removeDuplicateComments(oldData);
            }
        }
        // The footer turns into "retract" once the shown items, not counting the footer, reach
        // reply_num; otherwise it offers "more". For example, with reply_num 7, 5 items plus the
        // footer give 5 < 7 and "more", and a second page of 2 gives 7 ≥ 7 and "retract".
        if (oldData.size() - 1 >= data.reply_num) {
            oldData.get(oldData.size() - 1).type = 3;
            oldData.get(oldData.size() - 1).content = getString(R.string.comment_retract);
        } else {
            oldData.get(oldData.size() - 1).type = 2;
            oldData.get(oldData.size() - 1).content = getString(R.string.comment_more);
        }
        adapter.notifyItemChanged(replyPosition);
        // secondPage points at the next page to fetch or slice from the cache.
        currentRely.secondPage++;
        loadingSubComments = false;
    }

    private void onCommentsLoaded(CommentListBean data) {
        if (data == null) {
            // A null response shows the status view and leaves the list untouched.
            loadingStatusView.setVisibility(View.VISIBLE);
            return;
        }

        List<ReplyBean> dataList = new ArrayList<>();
        // 首页，加上优质留言
        if (page == 1 && data.quality_replies != null && data.quality_replies.size() > 0) {
            markQualityReplies(data.quality_replies);
            dataList.addAll(data.quality_replies);

            qualityReplyCount = data.quality_replies.size();
        }

        if (data.replies != null && data.replies.size() > 0) {
            if (page == 1) {
                data.replies.get(0).isFirstReply = true;  //首页，普通评论的第一个
            }
            dataList.addAll(data.replies);
        }

        // With nothing to add, the empty view appears on page 1 only. The composer still opens if
        // requested, so the user can post the first reply.
        if (dataList.size() == 0) {
            if (page == 1) {
                loadingStatusView.setVisibility(View.VISIBLE);
            }
            if (showSoftKeyboard) {
                openCommentPage();
                showSoftKeyboard = false;
            }
            return;
        } else {
            loadingStatusView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(replyId)) {// 从第一条留言的子评论中移除 replyId 对应的评论
            // Walks reply 0's sub-comments from the end down to index 1, so index 0 is never
            // touched. It drops the one whose id equals replyId and removes the third item
            // whenever the list has exactly three.
            for (int i = dataList.get(0).comments.size() - 1; i > 0; i--) {
                if (dataList.get(0).comments.get(i).id.equals(replyId)) {
                    dataList.get(0).comments.remove(dataList.get(0).comments.get(i));
                } else if (dataList.get(0).comments.size() == 3) {
                    dataList.get(0).comments.remove(2);
                }
            }
        }

        for (ReplyBean replyBean : dataList) {
            // A reply with more than two sub-comments gets a type-1 "view all" footer carrying
            // reply_num, unless its last item already has a non-zero type. For example, reply_num
            // 8 with 2 normal items gets a footer built from 8.
            if (replyBean.reply_num > 2 && replyBean.comments.get(replyBean.comments.size() - 1).type == 0) {
                ReplyBean.CommentsBean commentsBean = new ReplyBean.CommentsBean();
                commentsBean.type = 1; // 加上查看更多item
                commentsBean.content = getString(R.string.comment_count, replyBean.reply_num);
                replyBean.comments.add(commentsBean);
            }
        }
        // The title shows the server's total count, refreshed on every page.
        totalCommentCount = data.reply_num_total;
        tvTitle.setText(getString(R.string.comment_count, totalCommentCount));

        addUniqueReplies(dataList);
        adapter.notifyDataSetChanged();
        // The composer is opened at most once, after the first load that asked for it.
        if (showSoftKeyboard) {
            openCommentPage();
            showSoftKeyboard = false;
        }
    }

    // 标记优质
    private void markQualityReplies(List<ReplyBean> replies) {
        // Every quality reply is flagged, and the first one also gets isFirstReply.
        if (replies != null && replies.size() > 0) {
            for (int i = 0; i < replies.size(); i++) {
                ReplyBean replyBean = replies.get(i);
                replyBean.is_quality_reply = true;
                if (i == 0) replyBean.isFirstReply = true;
            }
        }
    }

    private void addUniqueReplies(List<ReplyBean> dataList) {
        for (ReplyBean reply : dataList) {
            try {
                // 按 id 和是否优质去重
                Field idField = reply.getClass().getDeclaredField("id");
                Field qField = reply.getClass().getDeclaredField("is_quality_reply");
                // The key is the id text plus the flag text, read by reflection, so id 42 gives
                // "42true" and "42false". The same reply can therefore show once as quality and
                // once as normal.
                String key = idField.get(reply).toString() + qField.get(reply).toString();
                if (seenKeys.add(key)) {
                    replies.add(reply);
                }
            } catch (Exception e) {
                // If the fields cannot be read, the reply is added without deduplication.
                e.printStackTrace();
                replies.add(reply);
            }
        }
    }

    @OnClick({R.id.common_comment_rl_root_view, R.id.titlebarNormal_iv_leftBtn, R.id.common_comment_ll_add_reply})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_comment_ll_add_reply:
                trackClickComment();
                openCommentPage();
                break;
            // Tapping the backdrop closes this screen and any open CommentActivity.
            case R.id.common_comment_rl_root_view:
                finish();
                finishActivity(CommentActivity.class);
                break;
            case R.id.titlebarNormal_iv_leftBtn:
                // The title back button also posts "success" on EventBus before closing and then
                // tracks the close.
                EventBus.getDefault().post("success");
                finish();
                finishActivity(CommentActivity.class);
                trackClickClose();
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While a finger is down, the parent is told not to intercept, so the touched view keeps
        // the gesture; up and cancel hand control back.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            v.getParent().requestDisallowInterceptTouchEvent(false);
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            v.getParent().requestDisallowInterceptTouchEvent(false);
        }
        // Returning false lets the view still handle the event itself.
        return false;
    }

    private void openCommentPage() {
        Bundle bundle = new Bundle();
        Intent intent = new Intent(this, CommentActivity.class);
        bundle.putString("topic_id", topicId);
        intent.putExtras(bundle);
        // Request code 1024 is the one onActivityResult checks to pick up the sent reply.
        startActivityForResult(intent, 1024);
        transitionWithBottomEnter();
    }

    private void trackClickComment() {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("from", REFERRER);
        paramsMap.put("business_id", topicId);
        StatisticsSDK.onEvent("comment_list_click_comment", paramsMap);
    }

    private void trackClickClose() {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("from", REFERRER);
        paramsMap.put("business_id", topicId);
        StatisticsSDK.onEvent("comment_list_click_close", paramsMap);
    }

    private void trackLookMore(String replyId) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("from", REFERRER);
        paramsMap.put("topic_id", topicId);
        paramsMap.put("comment_id", replyId);
        StatisticsSDK.onEvent("comment_list_click_key_lookmore", paramsMap);
    }

    private void trackPackUpComment(String replyId) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("from", REFERRER);
        paramsMap.put("topic_id", topicId);
        paramsMap.put("comment_id", replyId);
        StatisticsSDK.onEvent("comment_list_click_pack_up_comment", paramsMap);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not OK or carry no data are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (data == null) {
            return;
        }

        if (requestCode == 1024) {
            // reply_content holds the sent comment as JSON; an empty send_reply_id marks it as a
            // top-level reply.
            sendReply = JSON.parseObject(data.getStringExtra("reply_content"), new TypeReference<ReplyBean.CommentsBean>() {
            });
            sendReplyId = data.getStringExtra("send_reply_id");
            if (replies == null) {
                replies = new ArrayList<>();
            }
            addSentReply(sendReply, sendReplyId);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    // 新增留言，在列表处理
    private void addSentReply(ReplyBean.CommentsBean reply, String replyId) {
        // The title count is bumped locally instead of reloading.
        totalCommentCount++;
        tvTitle.setText(getString(R.string.comment_count, totalCommentCount));
        // A top-level reply is built from the sent comment and placed at index qualityReplyCount,
        // right after the quality section, as the new first normal reply.
        if (TextUtils.isEmpty(replyId)) {
            ReplyBean replyBean = new ReplyBean();

            // topic_id is parsed as an int here, so topicId must be numeric.
            replyBean.topic_id = Integer.parseInt(topicId);
            replyBean.id = reply.id;
            replyBean.create_time = reply.timestamp;
            replyBean.content = reply.content;
            replyBean.isFirstReply = true;

            ReplyBean.UserBean userBean = new ReplyBean.UserBean();
            replyBean.user = userBean;
            replyBean.user.id = reply.user.id;
            replyBean.user.name = reply.user.name;
            replyBean.user.icon = reply.user.icon;

            replies.add(getQualityReplyCount(), replyBean);
            // The previous first normal reply, now one slot lower, loses its flag; for example,
            // with 2 quality replies the new one goes to index 2 and the old one at 3 is cleared.
            if (replies.size() > getQualityReplyCount() + 1) {
                replies.get(getQualityReplyCount() + 1).isFirstReply = false;  //原来的第一条普通留言不再是首条
            }
            // If the list held other items, the insert is announced, rows from there are rebound
            // and scrolled to; otherwise a full refresh runs and the empty view is hidden.
            if (replies.size() > 1) {
                adapter.notifyItemInserted(getQualityReplyCount());
                adapter.notifyItemRangeChanged(getQualityReplyCount(), replies.size());
                scrollToPosition(getQualityReplyCount());
            } else {
                adapter.notifyDataSetChanged();
                loadingStatusView.setVisibility(View.GONE);
            }
        } else {
            // A sub-reply goes into the reply at selectedIndex, at the front when insertIndex is
            // -1 and right after insertIndex otherwise.
            ReplyBean currentReply = replies.get(selectedIndex);
            if (currentReply.comments == null) {
                currentReply.comments = new ArrayList<>();
            }
            // With no cache yet, cacheComments aliases the comments list, so later expands see the
            // new item.
            if (currentReply.cacheComments == null || currentReply.cacheComments.size() == 0) {
                currentReply.cacheComments = currentReply.comments;
            }
            if (insertIndex == -1) {
                currentReply.comments.add(0, reply);
            } else {
                currentReply.comments.add(insertIndex + 1, reply);
            }
            currentReply.reply_num += 1;
            adapter.notifyItemChanged(selectedIndex);
        }
        showOpenPushPermissionDialogForRely("topic_detail");
    }

    private void scrollToPosition(int index) {
        // An index of -1 is ignored; the smooth scroll is followed by scrollToPositionWithOffset,
        // which puts the row at the top.
        if (index != -1) {
            rvCommentContent.smoothScrollToPosition(index);
            LinearLayoutManager mLayoutManager =
                    (LinearLayoutManager) rvCommentContent.getLayoutManager();
            if (mLayoutManager != null)
                mLayoutManager.scrollToPositionWithOffset(index, 0);
        }

    }

    @Override
    public void onCommentClick(int selectedIndex) {
        // Clears insertIndex, so the next sent sub-reply goes to the front.
        this.selectedIndex = selectedIndex;
        insertIndex = -1;
    }

    @Override
    public void onCommentClick(int selectedReplyIndex, int insertPosition) {
        this.selectedIndex = selectedReplyIndex;
        insertIndex = insertPosition;
    }

    @Override
    public void onCommentClick(int position, int commentPosition, int subType) {
        // While another expand is loading, the row is notified with the "isLoadingToRevert"
        // payload and the click is dropped.
        if (loadingSubComments) {
            adapter.notifyItemChanged(position, "isLoadingToRevert");
            return;
        } else {
            loadingSubComments = true;
        }

        replyPosition = position;
        this.commentPosition = commentPosition;

        ReplyBean currentRely = replies.get(replyPosition);
        List<ReplyBean.CommentsBean> oldData = currentRely.comments;
        List<ReplyBean.CommentsBean> cacheData = currentRely.cacheComments;

        // subType 3 collapses, 0 only releases the guard, and any other value expands by one page.
        switch (subType) {
            default: //查看更多
                trackLookMore(currentRely.id);
                int length = 0;
                if (cacheData != null && cacheData.size() > 0) {
                    // length counts the cached sub-comments without a trailing footer (non-zero
                    // type).
                    length = cacheData.get(cacheData.size() - 1).type != 0 ? cacheData.size() - 1 : cacheData.size();

                    removeDuplicateComments(cacheData); // 移除重复数据。
                }

                // If the cache is missing or does not hold all reply_num items, the next page is
                // fetched; otherwise it is paged locally from the cache.
                if (cacheData == null || length != currentRely.reply_num) {
                    loadSubComments(replies.get(replyPosition).id, currentRely.secondPage);
                } else {
                    // A first local page rebuilds the list from the first 5 cached items, keeps
                    // the pinned first item when a replyId is set, and appends the footer.
                    if (currentRely.secondPage == 1) {
                        ReplyBean.CommentsBean mCommentsBean = null; // 有 replyId 时保留第一条子评论
                        if (!TextUtils.isEmpty(replyId)) {
                            mCommentsBean = oldData.get(0);
                        }

                        oldData.clear();

                        if (mCommentsBean != null) {
                            oldData.add(mCommentsBean);
                        }
                        oldData.
                                addAll(cacheData.subList(0, cacheData.size() < 5 ? cacheData.size() : 5));
                        oldData.add(new ReplyBean.CommentsBean());
                        removeDuplicateComments(oldData);
                    } else {
                        // Later local pages slice 5 items per page; for example, with 12 cached
                        // items and secondPage 3 the slice is 10 to min(12, 15) = 12, and those 2
                        // items go in before the footer.
                        int startPosition = (currentRely.secondPage - 1) * 5;
                        int endPosition = cacheData.size() < currentRely.secondPage * 5 ? cacheData.size() : currentRely.secondPage * 5;
                        if (startPosition < endPosition) {
                            List<ReplyBean.CommentsBean> commentsBeans = cacheData.subList(startPosition, endPosition);
                            if (commentsBeans != null && commentsBeans.size() > 0) {
                                int add = commentsBeans.size();
                                int old = oldData.size();
                            }
                            oldData.addAll(oldData.size() - 1, commentsBeans);
                        }
                    }

                    // Here the footer becomes "retract" only on an exact match with reply_num.
                    if (oldData.size() - 1 == currentRely.reply_num) {
                        oldData.get(oldData.size() - 1).type = 3;
                        oldData.get(oldData.size() - 1).content = getString(R.string.comment_retract);
                    } else {
                        oldData.get(oldData.size() - 1).type = 2;
                        oldData.get(oldData.size() - 1).content = getString(R.string.comment_more);
                    }
                    adapter.notifyItemChanged(replyPosition);
                    currentRely.secondPage++;
                    loadingSubComments = false;
                }
                break;
            case 3: //收起评论
                trackPackUpComment(currentRely.id);
                // Collapsing keeps the first two items, adds the "view all" footer, resets paging
                // to 1 and scrolls the row into view.
                currentRely.comments = oldData.subList(0, 2);
                ReplyBean.CommentsBean commentsBean = new ReplyBean.CommentsBean();
                commentsBean.type = 1;
                commentsBean.content = getString(R.string.comment_count, currentRely.reply_num);
                currentRely.comments.add(commentsBean);
                adapter.notifyItemChanged(replyPosition);
                currentRely.secondPage = 1;
                scrollToPosition(position);
                loadingSubComments = false;
                break;
            case 0:
                loadingSubComments = false;
                break;
        }
    }

    private void removeDuplicateComments(List<ReplyBean.CommentsBean> commentsBeans) {
        // Keeps the first item seen for each id and removes later items with the same id.
        Set<String> set = new HashSet<>();
        for (int i = 0; i < commentsBeans.size(); i++) {
            if (!set.add(commentsBeans.get(i).id)) {
                commentsBeans.remove(commentsBeans.get(i));
            }
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        // The page number is bumped before loadComments, but only when no request is pending,
        // since loadComments drops such a call.
        if (!requesting) {
            page++;
        }
        loadComments();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        // Restarts at page 1; rows already shown stay, and re-fetched replies are filtered out by
        // seenKeys.
        page = 1;
        loadComments();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Posts the same "success" event as the title back button.
        EventBus.getDefault().post("success");
    }

    private int getQualityReplyCount() {
        return qualityReplyCount;
    }

}
