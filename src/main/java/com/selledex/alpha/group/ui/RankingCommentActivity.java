/*
 * Shows a bottom-sheet style list of comments for one pictorial, whose ID comes from either intent
 * extras or a deep-link URI. Top-level reply pages come from RankCommentVm through LiveData and
 * flow through handleCommentResult, handleCommentList and appendReplies, which advances page.
 * Nested comments under a reply expand five at a time, either from the reply's cacheComments or
 * through ApiService; the shared loading flag and clickedPosition carry state from the click to
 * the asynchronous callback. Text written in CommentActivity returns through onActivityResult, and
 * addSentReply inserts it locally at the position recorded by the last onCommentClick call. The
 * screen closes on a tap on rl_content or a downward drag on the comment panel.
 */
package com.selledex.alpha.group.ui;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.selledex.alpha.base.event.LiveDataWrapper;
import com.selledex.alpha.comment.interf.ClickCommentListener;
import com.selledex.alpha.comment.ui.CommentActivity;
import com.selledex.alpha.comment.ui.adapter.CommentListAdapter;
import com.selledex.alpha.comment.ui.bean.CommentListBean;
import com.selledex.alpha.comment.ui.bean.ReplyBean;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.group.controller.RankCommentVm;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RankingCommentActivity extends BaseActivity implements View.OnTouchListener, ClickCommentListener, OnRefreshLoadMoreListener {

    @Bind(R.id.common_comment_iv_portrait)
    ImageView commonCommentIvPortrait;
    @Bind(R.id.common_comment_tv_reply_content)
    TextView commonCommentTvReplyContent;
    @Bind(R.id.common_comment_ll_add_reply)
    LinearLayout commonCommentLlAddReply;
    @Bind(R.id.rl_content)
    RelativeLayout mRelContent;
    @Bind(R.id.rl_comment)
    RelativeLayout mRlComment;
    @Bind(R.id.ll_no_more)
    ConstraintLayout mLlNoMore;
    @Bind(R.id.tv_rank_comment_sum)
    TextView tvRankCommentSum;//战报内评论总数
    @Bind(R.id.rv_comment)
    RecyclerView rvComment;
    @Bind(R.id.smart_layout)
    SmartRefreshLayout smartLayout;//数据视图

    private String pictorialId;
    /**
     * When set, the first nested comment of an expanded reply is treated as pinned and kept at the
     * top of its list.
     */
    private String replyId;
    /**
     * A non-empty value makes the first non-empty page open the comment editor automatically.
     */
    private String groupCommentsInput;
    /**
     * Server-provided reply text, passed to the editor as its default content.
     */
    private String replyContent;

    private RankCommentVm viewModel;
    public int touchStartY;
    /**
     * Next top-level page to request; appendReplies advances it only after a non-empty page.
     */
    private int page = 1;
    /**
     * Set by onLoadMore; tells appendReplies to append the page rather than replace the list.
     */
    private boolean refreshing;
    /**
     * True while a nested-comment page is being produced; further expand or collapse clicks are
     * ignored until it clears.
     */
    private boolean loading;

    private List<ReplyBean> replies;
    private CommentListAdapter adapter;

    /**
     * Index of the nested comment being answered, or -1 when answering the reply itself.
     */
    private int currentCommentIndex = -1;
    private ReplyBean.CommentsBean pinnedComment = null;
    private ReplyBean.CommentsBean newComment;
    private String newCommentId;
    /**
     * Reply row targeted by the next sent comment, recorded by the onCommentClick overloads.
     */
    private int currentPosition;
    /**
     * Reply row whose nested page is loading; applyReplyPage reads it when the network result
     * arrives.
     */
    private int clickedPosition;
    /**
     * Number of quality replies at the head of the list, taken from page 1 and used as the insert
     * index for new top-level replies.
     */
    private int qualityCount = 0;
    private int commentSum;//评论总数

    @Override
    public boolean isSetUpStatusBar() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The bottom-enter animation is set before the window is created; pendingTransitionExit
        // uses the matching bottom exit.
        overridePendingTransition(R.anim.activity_enter_bottom, 0);
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    @Override
    public int loadLayoutId() {
        return R.layout.activity_rank_comment;
    }

    @Override
    public void intentWithNormal(Intent intent) {
        super.intentWithNormal(intent);
        pictorialId = intent.getStringExtra("pictorial_id");
        replyId = intent.getStringExtra("reply_id");
        groupCommentsInput = intent.getStringExtra("group_comments_input");
        commentSum = intent.getIntExtra("group_comments_sum", 0);
    }

    @Override
    public void intentWithActionView(Uri data) {
        super.intentWithActionView(data);
        pictorialId = data.getQueryParameter("pictorial_id");
        replyId = data.getQueryParameter("reply_id");
    }

    @Override
    public void initialize() {
        replies = new ArrayList<>();
        adapter = new CommentListAdapter(this, replies, true);
        // Pull-to-refresh is off, so this listener only receives load-more events.
        smartLayout.setEnableRefresh(false);
        smartLayout.setEnableLoadMore(true);
        smartLayout.setOnRefreshLoadMoreListener(this);

        mRlComment.setOnTouchListener(this);
        applyStatusBarStyle();

        rvComment.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvComment.setAdapter(adapter);
        viewModel = ViewModelProviders.of(this).get(RankCommentVm.class);
        // The first page is requested before the observer below is registered; LiveData hands an
        // already-set value to an observer once it becomes active.
        loadComments();

        viewModel.getCommentList().observe(this, wrapper -> {
           handleCommentResult(wrapper);
        });

        // Initial total comes from the intent extra; handleCommentResult replaces it with the
        // server's reply_num_total.
        tvRankCommentSum.setText(getString(R.string.rank_comment_sum, commentSum));
    }

    private void handleCommentResult(@Nullable LiveDataWrapper<CommentListBean> wrapper) {
        // Both branches stop the load-more spinner and dismiss the loading dialog, so a failure
        // cannot leave either showing.
        if (wrapper.error == null) {
            smartLayout.finishLoadMore();
            dismissLD();
            tvRankCommentSum.setText(getString(R.string.rank_comment_sum, wrapper.data.reply_num_total));
            commonCommentTvReplyContent.setText(wrapper.data.reply_content);
            replyContent = wrapper.data.reply_content;
            handleCommentList(wrapper.data);
        } else {
            smartLayout.finishLoadMore();
            dismissLD();
            ToastUtils.show(wrapper.error.message);
        }
    }

    private void handleCommentList(CommentListBean data) {
        List<ReplyBean> list = new ArrayList<>();
        // 处理精彩评论
        if (page == 1 && data.quality_replies != null && data.quality_replies.size() > 0) {
            markQualityReplies(data.quality_replies);
            list.addAll(data.quality_replies);
            this.qualityCount = data.quality_replies.size();
        }
        if (data.replies != null && data.replies.size() > 0) {
            // On page 1 the first ordinary reply is marked as the first one and drawn without a
            // section title.
            if (page == 1) {
                data.replies.get(0).isFirstReply = true;
                data.replies.get(0).isNeedTitle = false;
            }
            list.addAll(data.replies);
        }

        appendReplies(list);
    }

    private void markQualityReplies(List<ReplyBean> qualityReplies) {
        for (int i = 0; i < qualityReplies.size(); i++) {
            ReplyBean replyBean = qualityReplies.get(i);
            replyBean.is_quality_reply = true;
            if (i == 0) {
                replyBean.isFirstReply = true;
            }
        }
    }

    private void loadComments() {
        showLD();
        viewModel.loadComments(pictorialId, "", page);
    }

    private void appendReplies(List<ReplyBean> list) {

        // The empty view appears only when page 1 returns nothing; an empty later page leaves page
        // unchanged, so the next load-more asks for the same page again.
        if (list.size() == 0 && page == 1) {
            mLlNoMore.setVisibility(View.VISIBLE);
        } else {
            mLlNoMore.setVisibility(View.GONE);
        }
        if (list.size() > 0) {
            if (!TextUtils.isEmpty(groupCommentsInput) && page == 1) {
                openCommentEditor();
            }
            page++;

            for (ReplyBean item : list) {
                // A reply with more than two nested comments whose last entry is a plain comment
                // (type 0) gets a type-1 footer showing the count, e.g. reply_num 7 yields
                // comment_count formatted with 7; such a reply must have at least one nested
                // comment.
                if (item.reply_num > 2 && item.comments.get(item.comments.size() - 1).type == 0) {
                    ReplyBean.CommentsBean comment = new ReplyBean.CommentsBean();
                    comment.type = 1;
                    comment.content = getString(R.string.comment_count, item.reply_num);
                    item.comments.add(comment);
                }
            }


            // Load-more results are appended and the flag is cleared; the initial load replaces
            // whatever the list held.
            if (refreshing) {
                refreshing = false;
                replies.addAll(list);
                adapter.notifyDataSetChanged();
            } else {
                replies.clear();
                replies.addAll(list);
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void applyStatusBarStyle() {
        // Lollipop and later get a transparent drawn status bar; KitKat only gets a translucent
        // one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    public void onCommentClick(int position) {
        // Answering a top-level reply: index -1 makes addSentReply put the new comment first in
        // that reply's list.
        this.currentPosition = position;
        this.currentCommentIndex = -1;
    }

    @Override
    public void onCommentClick(int position, int postion2, int type) {
        // A click during a pending load only redraws the row with a payload and returns, which
        // keeps clickedPosition unchanged for the running callback.
        if (loading) {
            adapter.notifyItemChanged(position, "isLoadingToRevert");
            return;
        }
        loading = true;
        clickedPosition = position;
        ReplyBean reply = replies.get(clickedPosition);
        List<ReplyBean.CommentsBean> comments = reply.comments;
        List<ReplyBean.CommentsBean> cacheComments = reply.cacheComments;
        switch (type) {
            case 3:
                // Collapse keeps the first two nested comments as a view of the old list, which
                // needs at least two entries, then adds a count footer and restarts paging at 1.
                reply.comments = comments.subList(0, 2);
                ReplyBean.CommentsBean commentsBean1 = new ReplyBean.CommentsBean();
                commentsBean1.type = 1;
                commentsBean1.content = getString(R.string.comment_count, reply.reply_num);
                reply.comments.add(commentsBean1);
                adapter.notifyItemChanged(clickedPosition);
                reply.secondPage = 1;
                scrollToPosition(position);
                loading = false;
                break;
            case 0:
                loading = false;
                break;
            default:
                int existCount = 0;
                if (cacheComments != null && cacheComments.size() > 0) {
                    // The trailing footer, any entry not of type 0, is not counted: a cache of 6
                    // ending in a type-2 footer gives existCount 5.
                    existCount = cacheComments.get(cacheComments.size() - 1).type != 0 ? cacheComments.size() - 1 : cacheComments.size();
                    removeDuplicateComments(cacheComments);
                }
                //本地缓存足够前端显示
                if ((cacheComments != null && existCount == reply.reply_num)) {
                    if (reply.secondPage == 1) {
                        ReplyBean.CommentsBean pinnedComment = null;
                        if (!TextUtils.isEmpty(replyId)) {
                            pinnedComment = comments.get(0);
                        }
                        comments.clear();
                        if (pinnedComment != null) {
                            comments.add(pinnedComment);
                        }
                        // The first local page takes up to five cached comments, then a blank
                        // footer whose type and label are set below; deduplication drops a second
                        // copy of the pinned comment.
                        comments.addAll(cacheComments.subList(0, cacheComments.size() < 5 ? cacheComments.size() : 5));
                        comments.add(new ReplyBean.CommentsBean());
                        removeDuplicateComments(comments);
                    } else {
                        // Pages are five wide: with secondPage 2 and 12 cached entries the slice
                        // is 5 to 10, with secondPage 3 it is 10 to 12, and an empty range adds
                        // nothing.
                        int secondBegin = (reply.secondPage - 1) * 5;
                        int secondEnd = cacheComments.size() < reply.secondPage * 5 ? cacheComments.size() : reply.secondPage * 5;
                        if (secondBegin < secondEnd) {
                            List<ReplyBean.CommentsBean> secondPageDatas = cacheComments.subList((reply.secondPage - 1) * 5, cacheComments.size() < reply.secondPage * 5 ? cacheComments.size() : reply.secondPage * 5);
                            if (secondPageDatas != null && secondPageDatas.size() > 0) {
                                int old = secondPageDatas.size();
                                int asl = comments.size();
                            }
                            // New entries go before the footer, which must stay the last element.
                            comments.addAll(comments.size() - 1, secondPageDatas);
                        }
                    }
                    //展开到上限
                    if (comments.size() - 1 == reply.reply_num) {
                        comments.get(comments.size() - 1).type = 3;
                        comments.get(comments.size() - 1).content = getString(R.string.comment_retract);
                    } else {
                        comments.get(comments.size() - 1).type = 2;
                        comments.get(comments.size() - 1).content = getString(R.string.comment_more);
                    }
                    adapter.notifyItemChanged(clickedPosition);
                    reply.secondPage++;
                    loading = false;
                } else {
                    // The cache is incomplete, so the page is fetched and loading stays true until
                    // applyReplyPage clears it.
                    loadReplyComments(replies.get(clickedPosition).id, reply.secondPage);
                }
                break;
        }
    }

    private void loadReplyComments(String reply_id, int page) {
        // Requests five nested comments per page, the same width the local paging uses.
        ApiService.getApi().getSecondReplies(reply_id, 5, page).enqueue(new BusinessCallback<ReplyBean>(0) {
            @Override
            public void onSuccess(int code, ReplyBean replyBean, GMResponse gmResponse) {
                replyBean.id = reply_id;
                applyReplyPage(replyBean);
            }

            @Override
            public void onError(int businessCode, int httpcode, String errorMsg) {
                // The error path goes through applyReplyPage(null), which shows the failure toast,
                // redraws the row and clears loading.
                applyReplyPage(null);
                loading = false;
            }
        });
    }

    private void applyReplyPage(ReplyBean replyBean) {
        // On an empty or failed page the item is redrawn and an error toast is shown. The loading
        // flag is cleared on both the error path and a successful empty page.
        if (replyBean == null || replyBean.comments == null || replyBean.comments.size() == 0) {
            ToastUtils.show(getString(R.string.load_fail_retry_later));
            adapter.notifyItemChanged(clickedPosition);
            loading = false;
            return;
        }
        // clickedPosition still names the clicked reply, because clicks made while loading return
        // before changing it.
        ReplyBean cacheReply = replies.get(clickedPosition);
        List<ReplyBean.CommentsBean> comments = replyBean.comments;
        List<ReplyBean.CommentsBean> originalComments = cacheReply.comments;
        if (cacheReply.secondPage == 1) {
            // Page 1 makes the server list the new cache and takes the server's reply_num; the
            // displayed list is refilled in place so the adapter keeps the same list object.
            cacheReply.cacheComments = comments;
            cacheReply.reply_num = replyBean.reply_num;
            ReplyBean.CommentsBean pinnedComment = null;
            if (!TextUtils.isEmpty(replyId) && pinnedComment == null) {
                pinnedComment = originalComments.get(0);
            }
            originalComments.clear();
            originalComments.addAll(comments);
            if (pinnedComment != null) {
                // The pinned comment goes first in both lists; deduplication keeps the first
                // occurrence, so a server copy of it further down is removed.
                originalComments.add(0, pinnedComment);
                cacheReply.cacheComments.add(0, pinnedComment);
                removeDuplicateComments(cacheReply.cacheComments);
                removeDuplicateComments(originalComments);
            }
            originalComments.add(new ReplyBean.CommentsBean());
        } else {
            // Later pages grow the cache and go before the displayed footer; deduplication runs
            // only when a pinned comment may be present.
            cacheReply.cacheComments.addAll(replyBean.comments);
            originalComments.addAll(originalComments.size() - 1, comments);
            if (!TextUtils.isEmpty(replyId)) {
                removeDuplicateComments(cacheReply.cacheComments);
                removeDuplicateComments(originalComments);
            }
        }

        // Unlike the local path, this check uses >=, so a server total below the shown count still
        // yields the retract footer.
        if (originalComments.size() - 1 >= replyBean.reply_num) {
            originalComments.get(originalComments.size() - 1).type = 3;
            originalComments.get(originalComments.size() - 1).content = getString(R.string.comment_retract);
        } else {
            originalComments.get(originalComments.size() - 1).type = 2;
            originalComments.get(originalComments.size() - 1).content = getString(R.string.comment_more);
        }
        adapter.notifyItemChanged(clickedPosition);
        // The page counter advances only when the server returned comments; an empty or failed
        // page is asked for again on the next click.
        cacheReply.secondPage++;
        loading = false;
    }

    @Override
    public void onCommentClick(int replyPosition, int commentPosition) {
        // Answering a nested comment: addSentReply inserts the new comment right after
        // commentPosition.
        this.currentPosition = replyPosition;
        this.currentCommentIndex = commentPosition;
    }

    private void openCommentEditor() {
        // Request code 1024 is matched in onActivityResult, and the server's reply_content is
        // offered as the default text.
        Bundle bundle = new Bundle();
        Intent intent = new Intent(this, CommentActivity.class);
        // 战报ID
        bundle.putString("pictorial_id", pictorialId);
        bundle.putString("reply_default_content", replyContent);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1024);
        transitionWithBottomEnter();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and results without data are ignored.
        if (resultCode != Activity.RESULT_OK) return;
        if (data == null) return;
        // 来自评论输入页的回调结果
        if (requestCode == 1024) {
            // 新增回复评论的数据
            String reply = data.getStringExtra("reply_content");
            // reply_content holds the sent comment as JSON; an empty send_reply_id means a new
            // top-level reply, otherwise a reply to the recorded row.
            newComment = JSON.parseObject(reply, new TypeReference<ReplyBean.CommentsBean>() {
            });
            newCommentId = data.getStringExtra("send_reply_id");
            if (replies == null) {
                replies = new ArrayList<>();
            }
            if (newComment != null) {
                mLlNoMore.setVisibility(View.GONE);
            }
            addSentReply(newComment, newCommentId);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //添加新发送的评论或回复
    private void addSentReply(ReplyBean.CommentsBean commentBean, String sentId) {
        // The local total starts from the intent's count, not from the server total shown after
        // loading.
        commentSum++;
        tvRankCommentSum.setText(getString(R.string.rank_comment_sum, commentSum));
        //发评论
        if (TextUtils.isEmpty(sentId)) {
            ReplyBean createReply = new ReplyBean();
            // pictorialId must be numeric, otherwise parseInt throws NumberFormatException.
            createReply.pictorial_id = Integer.parseInt(pictorialId);
            createReply.id = commentBean.id;
            createReply.create_time = commentBean.timestamp;
            createReply.content = commentBean.content;
            createReply.isFirstReply = true;
            createReply.isNeedTitle = false;
            ReplyBean.UserBean userBean = new ReplyBean.UserBean();
            createReply.user = userBean;
            userBean.id = commentBean.user.id;
            userBean.name = commentBean.user.name;
            userBean.icon = commentBean.user.icon;
            //添加到精彩评论之后
            replies.add(getQualityCount(), createReply);
            // The reply that was first among the ordinary replies moves down one slot and is
            // redrawn with a title: with qualityCount 2, the new reply sits at 2 and the old one,
            // now at 3, is demoted.
            if (replies.size() > getQualityCount() + 1) {
                replies.get(getQualityCount() + 1).isFirstReply = false;
                replies.get(getQualityCount() + 1).isNeedTitle = true;
            }

            adapter.notifyItemInserted(getQualityCount());
            adapter.notifyItemRangeChanged(getQualityCount(), replies.size());
            scrollToPosition(getQualityCount());

        } else {
            //回复评论
            ReplyBean replyBean = replies.get(currentPosition);
            if (replyBean.comments == null) {
                replyBean.comments = new ArrayList<>();
            }
            if (replyBean.cacheComments == null || replyBean.cacheComments.size() == 0) {
                // With no cache, the cache shares the displayed list, so the new comment is also
                // counted when paging locally.
                replyBean.cacheComments = replyBean.comments;
            }
            if (currentCommentIndex == -1) {
                replyBean.comments.add(0, commentBean);
            } else {
                replyBean.comments.add(currentCommentIndex + 1, commentBean);
            }
            // Raising reply_num keeps the footer arithmetic in step with the added comment.
            replyBean.reply_num++;
            adapter.notifyItemChanged(currentPosition);
        }
        //添加评论回复成功，弹窗提醒是否开启
        showOpenPushPermissionDialogForRely("group_detail");
    }

    private void scrollToPosition(int position) {
        if (position != -1) {
            // The smooth scroll is followed by an immediate offset scroll, which puts the item's
            // top at the top of the list right away.
            rvComment.smoothScrollToPosition(position);
            LinearLayoutManager layoutManager = (LinearLayoutManager) rvComment.getLayoutManager();
            if (layoutManager != null) {
                layoutManager.scrollToPositionWithOffset(position, 0);
            }
        }
    }


    /**
     * Keeps the first entry seen for each id and removes later ones; i-- makes the loop recheck
     * the element that shifts into the freed slot.
     */
    private void removeDuplicateComments(List<ReplyBean.CommentsBean> comments) {
        Set<String> set = new HashSet<>();
        for (int i = 0; i < comments.size(); i++) {
            if (!set.add(comments.get(i).id)) {
                comments.remove(comments.get(i));
                i--;
            }
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {

    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The flag makes the next result append; page was already advanced by the previous
        // successful load.
        refreshing = true;
        loadComments();
    }

    @Override
    public void pendingTransitionExit() {
        transitionWithBottomExit();
    }

    @OnClick({R.id.rl_content, R.id.common_comment_ll_add_reply})
    public void onViewClicked(View view) {
        // Both IDs are wired by the view binder; a tap on rl_content closes the screen and the
        // add-reply row opens the editor.
        switch (view.getId()) {
            case R.id.rl_content:
                finish();
                break;
            case R.id.common_comment_ll_add_reply:
                openCommentEditor();
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Raw Y is screen-relative, so moving the view does not change the measured drag distance.
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //获取手指处的纵坐标
                touchStartY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int move = y - touchStartY;
                // Upward drags are not handled and leave the panel in place.
                if (move < 0) {
                    return false;
                }

                // The panel follows the finger, and a drag of more than 20 px closes the screen:
                // down at 400 and move at 425 gives 25, which finishes.
                v.offsetTopAndBottom(move);
                if (move > 20) {
                   finish();
                }

                break;
            default:
                break;
        }
        // The event is never consumed, so the panel's children still receive it.
        return false;
    }

    /**
     * Quality replies from page 1, or 0 if there were none.
     */
    private int getQualityCount() {
        return this.qualityCount;
    }
}
