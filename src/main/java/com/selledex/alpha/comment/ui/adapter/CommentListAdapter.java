/*
 * Lists top-level comments (ReplyBean rows) for a topic or, in pictorial mode, a group, and
 * handles the actions on each row. onBindViewHolder fills a row through bindItem, which also
 * builds a nested OtherCommentAdapter for the row's sub-replies and forwards its clicks, together
 * with the row position, to the hosting context's ClickCommentListener. Title and content taps
 * open CommentActivity through openReplyPage, and the portrait opens the author's profile. The
 * like label sends a like or cancel request, and the response updates both the bean and the label.
 * pictorialMode decides which statistics fields are sent, whether the date shows and which ids are
 * passed on.
 */
package com.selledex.alpha.comment.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.selledex.alpha.R;
import com.selledex.alpha.comment.interf.ClickCommentListener;
import com.selledex.alpha.comment.ui.CommentActivity;
import com.selledex.alpha.comment.ui.bean.CommentLike;
import com.selledex.alpha.comment.ui.bean.ReplyBean;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.common.utils.MathUtils;
import com.selledex.alpha.common.view.MaxHeightRecyclerView;
import com.selledex.alpha.glide.AlphaGlide;
import com.selledex.alpha.personal.ui.PersonalCenterActivity;
import com.selledex.alpha.utils.DateUtils;
import com.selledex.alpha.utils.StringUtils;
import com.selledex.base.GMActivity;
import com.selledex.base.PageDataUtil;
import com.selledex.base.recycler.GMRecyclerAdapter;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.statistics.StatisticsSDK;
import com.selledex.utils.ScreenUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentListAdapter extends GMRecyclerAdapter<ReplyBean> {

    /**
     * Taken from the constructor's context, so that context must implement ClickCommentListener or
     * construction throws ClassCastException.
     */
    private ClickCommentListener clickListener;
    /**
     * Holds the nested adapter that bindItem created most recently; each bound row with
     * sub-replies replaces it.
     */
    private OtherCommentAdapter otherCommentAdapter = null;
    /**
     * Copied from the first row's is_quality_reply whenever position 0 is bound. bindTitle reads
     * it to decide whether the new-comment header and its margin show.
     */
    private boolean hasQualityReply;
    /**
     * Set only through the three-argument constructor and false otherwise.
     */
    private boolean pictorialMode;

    public CommentListAdapter(@NonNull Context context, @NonNull List<ReplyBean> list) {
        super(context, list, "id");
        clickListener = (ClickCommentListener) context;
    }

    public CommentListAdapter(@NonNull Context context, @NonNull List<ReplyBean> list, boolean pictorialMode) {
        super(context, list, "id");
        clickListener = (ClickCommentListener) context;
        this.pictorialMode = pictorialMode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // All rows share one layout, whatever the viewType.
        return new CommonCommentViewHolder(View.inflate(mContext, R.layout.item_common_comment, null));
    }

    /**
     * Builds the vote statistics event. Pictorial mode sends only business_type group, comment_id
     * and action, while topic mode adds page_name and business_id. For example, a topic row with
     * topic_id 7 sends page_name comment_list, business_id 7 and business_type topic.
     */
    private void trackVoteClick(int businessId, String commentId, String action) {
        HashMap<String, Object> params = new HashMap<>();
        if (!pictorialMode) {
            params.put("page_name", "comment_list");
            params.put("business_id", businessId);
        }
        params.put("business_type", pictorialMode ? "group" : "topic");
        params.put("comment_id", commentId);
        params.put("action", action);
        StatisticsSDK.onEvent("on_click_vote", params);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final CommonCommentViewHolder viewHolder = (CommonCommentViewHolder) holder;
        // bindItem runs before hasQualityReply is updated below, so its bindTitle call for row 0
        // reads the value left by an earlier bind. Later rows see the first row's value only once
        // row 0 has been bound.
        bindItem(position, viewHolder);
        final ReplyBean replyBean = mBeans.get(position);

        if (position == 0) {
            this.hasQualityReply = replyBean.is_quality_reply;
        }

        // Title and content taps both lead to openReplyPage. The position captured here is the one
        // that held at bind time.
        viewHolder.rlCommentTitle.setOnClickListener(view -> onTitleClick(position, viewHolder, replyBean, view));

        viewHolder.tvFirstContent.setOnClickListener(view -> onContentClick(position, viewHolder, replyBean, view));

        viewHolder.tvLikeComment.setOnClickListener(view -> onLikeClick(replyBean, viewHolder, view));
    }

    private void onTitleClick(int position, CommonCommentViewHolder viewHolder, ReplyBean replyBean,
                              View view) {
        openReplyPage(position, viewHolder, replyBean);
    }

    private void onContentClick(int position, CommonCommentViewHolder viewHolder, ReplyBean replyBean,
                                View view) {
        openReplyPage(position, viewHolder, replyBean);
    }

    private void onLikeClick(ReplyBean replyBean, CommonCommentViewHolder viewHolder, View view) {
        // isLiking blocks a second tap while a like or unlike request is in flight, and both
        // callbacks clear it on success or error. The current is_like value picks the action, so
        // each tap toggles the state.
        if (!replyBean.isLiking) {
            replyBean.isLiking = true;
            if (replyBean.is_like) {
                trackVoteClick(pictorialMode ? replyBean.pictorial_id : replyBean.topic_id, replyBean.id, "unvote");
                unlikeComment(viewHolder, replyBean);
            } else {
                trackVoteClick(pictorialMode ? replyBean.pictorial_id : replyBean.topic_id, replyBean.id, "vote");
                likeComment(viewHolder, replyBean);
            }
        }
    }

    /**
     * Sends the like request. On a non-null response it shows the server's like count with the
     * selected icon and stores the count and state in the bean, so a later rebind shows the same
     * result.
     */
    private void likeComment(CommonCommentViewHolder holder, ReplyBean bean) {
        ApiService.getApi().likeComment(1, bean.id).enqueue(new BusinessCallback<CommentLike>(0) {
            @Override
            public void onSuccess(int requestCode, CommentLike data, GMResponse response) {
                handleLikeResponse(requestCode, data, response);
            }

            public void handleLikeResponse(int requestCode, CommentLike data, GMResponse response) {
                // Cleared before the null check so that an empty response still lets the user tap
                // again.
                bean.isLiking = false;
                if (data != null) {
                    updateLikeView(true, data.likes, holder.tvLikeComment);
                    bean.is_like = true;
                    bean.like_num = data.likes;
                }
            }

            @Override
            public void onError(int requestCode, int errCode, String errMsg) {
                bean.isLiking = false;
            }
        });
    }

    private void unlikeComment(CommonCommentViewHolder holder, ReplyBean bean) {
        // bean.id must be a decimal integer string here, because Integer.parseInt throws
        // NumberFormatException otherwise. likeComment passes the same id as a string unchanged.
        ApiService.getApi().cancelCommentLike(1, Integer.parseInt(bean.id)).enqueue(new BusinessCallback<CommentLike>(0) {
            @Override
            public void onSuccess(int requestCode, CommentLike data, GMResponse response) {
                handleLikeResponse(requestCode, data, response);
            }

            public void handleLikeResponse(int requestCode, CommentLike data, GMResponse response) {
                bean.isLiking = false;
                if (data != null) {
                    updateLikeView(false, data.likes, holder.tvLikeComment);
                    bean.is_like = false;
                    bean.like_num = data.likes;
                }
            }

            @Override
            public void onError(int requestCode, int errCode, String errMsg) {
                bean.isLiking = false;
            }
        });
    }

    /**
     * Chooses the selected or plain praise icon, sizes it to 12.5dp square and puts it on the
     * right of the label. A count of zero shows no number; any other count is formatted by
     * MathUtils.formatCountWithUnit.
     */
    private void updateLikeView(boolean isLike, int like_num, TextView likeComment) {
        Drawable drawable;
        if (isLike) {
            drawable = getContext().getResources().getDrawable(R.drawable.icon_comment_praise_selected);
        } else {
            drawable = getContext().getResources().getDrawable(R.drawable.icon_comment_praise);
        }
        // setCompoundDrawables draws nothing unless the drawable already has bounds, so the bounds
        // are set first.
        drawable.setBounds(0, 0, ScreenUtils.dipToPixelsRounded(12.5f), ScreenUtils.dipToPixelsRounded(12.5f));
        likeComment.setCompoundDrawables(null, null, drawable, null);
        if (like_num == 0) {
            likeComment.setText("");
        } else {
            likeComment.setText(MathUtils.formatCountWithUnit(like_num, getContext()));
        }
    }

    /**
     * Opens CommentActivity to reply to this comment, logs the reply click and then tells the host
     * which row was tapped.
     */
    private void openReplyPage(int position, CommonCommentViewHolder viewHolder, ReplyBean replyBean) {
        openCommentActivity(replyBean.topic_id, replyBean.id, replyBean.user.name, "" + replyBean.pictorial_id);
        trackReplyClick(viewHolder.rlCommentTitle, String.valueOf(replyBean.topic_id), replyBean.id);
        clickListener.onCommentClick(position);
    }

    private void bindItem(final int position, CommonCommentViewHolder viewHolder) {
        final ReplyBean replyBean = mBeans.get(position);

        // The date is formatted as month-day and then hidden in pictorial mode. Visibility is set
        // in both branches because holders are reused between rows.
        viewHolder.tvDate.setText(DateUtils.formatTimestamp(replyBean.create_time, "MM-dd"));
        if (pictorialMode) {
            viewHolder.tvDate.setVisibility(View.GONE);
        } else {
            viewHolder.tvDate.setVisibility(View.VISIBLE);
        }
        // Loads the author's avatar as a 35dp circle and shows the default head image while
        // loading, on error and when the url is null.
        AlphaGlide.config(mContext)
                .setPageName(PageDataUtil.buildPageData(viewHolder.ivPortrait).pageName)
                .setUrl(replyBean.user.icon)
                .setPlaceholderRes(R.drawable.icon_default_head)
                .setErrorRes(R.drawable.icon_default_head)
                .setFallbackRes(R.drawable.icon_default_head)
                .setShapeMode(AlphaGlide.SHAPE_CIRCLE)
                .setSize(ScreenUtils.dipToPixelsRounded(35), ScreenUtils.dipToPixelsRounded(35))
                .setView(viewHolder.ivPortrait)
                .build();

        viewHolder.ivPortrait.setOnClickListener(view -> openProfile(replyBean, view));

        // Whitespace is removed from the user name. The content is trimmed and set only when it is
        // non-empty.
        viewHolder.tvName.setText(StringUtils.removeWhitespace(replyBean.user.name));
        if (!TextUtils.isEmpty(replyBean.content)) {
            viewHolder.tvFirstContent.setText(replyBean.content.trim());
        }

        // Rows with sub-replies get a fresh vertical layout manager and nested adapter on every
        // bind. Rows without sub-replies hide the nested list.
        if (replyBean.comments != null && replyBean.comments.size() > 0) {
            viewHolder.rvContent.setVisibility(View.VISIBLE);

            // a trailing "show more" entry displays the total reply count
            if (replyBean.comments.get(replyBean.comments.size() - 1).type == 1) {
                // This writes into the bean's own list, so the count string replaces that entry's
                // content each time the row binds.
                replyBean.comments.get(replyBean.comments.size() - 1).content = (getContext().getString(R.string.comment_count, replyBean.reply_num));
            }

            viewHolder.rvContent.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            if (pictorialMode) {
                // Only pictorial mode passes the pictorial id on; the four-argument constructor
                // leaves the nested adapter's pictorialId null.
                otherCommentAdapter = new OtherCommentAdapter(mContext, replyBean.comments, String.valueOf(replyBean.topic_id), replyBean.id, "" + replyBean.pictorial_id);
            } else {
                otherCommentAdapter = new OtherCommentAdapter(mContext, replyBean.comments, String.valueOf(replyBean.topic_id), replyBean.id);
            }
            viewHolder.rvContent.setAdapter(otherCommentAdapter);

            // Nested clicks are reported with this row's position first, then the nested index,
            // plus the entry type for special entries.
            otherCommentAdapter.setClickListener(new OtherCommentAdapter.ClickOtherCommentListener() {
                @Override
                public void onItemClick(int Index) {
                    clickListener.onCommentClick(position, Index);
                }

                @Override
                public void onItemTypeClick(int Index, int type) {
                    clickListener.onCommentClick(position, Index, type);
                }
            });
        } else {
            viewHolder.rvContent.setVisibility(View.GONE);
        }

        // The like state comes from the bean, which the like callbacks update, so a rebound row
        // shows the last server result.
        updateLikeView(replyBean.is_like, replyBean.like_num, viewHolder.tvLikeComment);

        bindTitle(replyBean, viewHolder);
    }

    private void openProfile(ReplyBean replyBean, View view) {
        startActivity(new Intent(mContext, PersonalCenterActivity.class).putExtra("user_id", replyBean.user.id), view);
    }

    /**
     * Only rows marked isFirstReply carry a header. A quality first reply shows the high-quality
     * title, and the margin ends up hidden. A normal first reply shows the new-comment title only
     * when the list has a quality reply and the row has isNeedTitle set; its margin shows whenever
     * a quality reply exists. All other rows hide both views, which clears headers left on
     * recycled holders.
     */
    private void bindTitle(ReplyBean replyBean, CommonCommentViewHolder viewHolder) {
        if (replyBean.isFirstReply) {
            if (replyBean.is_quality_reply) {
                viewHolder.commentTitle.setText(getContext().getResources().getString(R.string.high_quality_comment));
                viewHolder.commentTitleMargin.setVisibility(View.VISIBLE);
                viewHolder.commentTitleMargin.setVisibility(View.GONE);
                viewHolder.commentTitle.setVisibility(View.VISIBLE);
            } else {
                viewHolder.commentTitle.setText(getContext().getResources().getString(R.string.new_comment));
                viewHolder.commentTitleMargin.setVisibility(hasQualityReply ? View.VISIBLE : View.GONE);
                viewHolder.commentTitle.setVisibility(hasQualityReply && replyBean.isNeedTitle ? View.VISIBLE : View.GONE);
            }
        } else {
            viewHolder.commentTitle.setVisibility(View.GONE);
            viewHolder.commentTitleMargin.setVisibility(View.GONE);
        }
    }

    /**
     * Reports the reply click, using the referrer taken from the page data of the tapped view.
     */
    private void trackReplyClick(View view, String topic_id, String commentID) {
        Map<String, Object> params = new HashMap<>();
        params.put("from", PageDataUtil.buildPageData(view).referrer);
        params.put("business_id", topic_id);
        params.put("comment_id", commentID);
        StatisticsSDK.onEvent("comment_list_click_reply", params);
    }

    /**
     * pictorial_id is added only in pictorial mode. The activity is started with request code 1024
     * and the slide-up transition only when mContext is a GMActivity; otherwise nothing opens.
     */
    private void openCommentActivity(int topicID, String replyID, String name, String pictorialId) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent(mContext, CommentActivity.class);
        bundle.putString("topic_id", "" + topicID);
        bundle.putString("reply_id", replyID);
        bundle.putString("reply_user_name", name);
        if (pictorialMode) {
            bundle.putString("pictorial_id", pictorialId);
        }
        intent.putExtras(bundle);
        if (mContext instanceof GMActivity) {
            GMActivity activity = (GMActivity) mContext;
            activity.startActivityForResult(intent, 1024);
            activity.overridePendingTransition(R.anim.activity_enter_bottom, R.anim.activity_standby);
        }
    }

    /**
     * Row views, assigned by the ViewBinder for this class. rvContent hosts the nested sub-reply
     * list.
     */
    public class CommonCommentViewHolder extends GMRecyclerViewHolder {
        @Bind(R.id.comment_tv_title_margin)
        public View commentTitleMargin;
        @Bind(R.id.comment_tv_title)
        public TextView commentTitle;
        @Bind(R.id.common_comment_tv_date)
        public TextView tvDate;
        @Bind(R.id.common_comment_tv_name)
        public TextView tvName;
        @Bind(R.id.common_comment_tv_content)
        public TextView tvFirstContent;
        @Bind(R.id.tv_like_comment)
        public TextView tvLikeComment;
        @Bind(R.id.comment_civ_portrait)
        public ImageView ivPortrait;
        @Bind(R.id.common_comment_rl_title)
        public RelativeLayout rlCommentTitle;
        @Bind(R.id.comment_other_rv_content)
        public MaxHeightRecyclerView rvContent;


        public CommonCommentViewHolder(View itemView) {
            super(itemView);
        }
    }
}
