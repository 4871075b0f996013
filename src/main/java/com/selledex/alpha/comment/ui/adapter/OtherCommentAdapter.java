/*
 * Shows the sub-replies under one top-level comment; each CommentsBean's type picks how its row
 * looks. Type 0 is an ordinary reply with a bold name prefix, types 1 to 3 are text links ending
 * in an inline icon, and type 4 is a loading spinner. Tapping an ordinary reply opens
 * CommentActivity for it and reports the index. Tapping a link row reports the index and type to
 * the listener, which does the actual loading or collapsing. The topic, parent reply and pictorial
 * ids given at construction are passed on to CommentActivity.
 */
package com.selledex.alpha.comment.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.example.library.view.CenterAlignImageSpan;
import com.selledex.alpha.R;
import com.selledex.alpha.comment.ui.CommentActivity;
import com.selledex.alpha.comment.ui.bean.ReplyBean;
import com.selledex.alpha.common.utils.FastClick;
import com.selledex.base.GMActivity;
import com.selledex.base.recycler.GMRecyclerAdapter;
import com.selledex.statistics.StatisticsSDK;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OtherCommentAdapter extends GMRecyclerAdapter<ReplyBean.CommentsBean> {

    /**
     * Must be set with setClickListener before any row is tapped, since both click handlers call
     * it without a null check.
     */
    private ClickOtherCommentListener clickListener;
    private String replyParentId;
    private String topicId;
    /**
     * Stays null when the four-argument constructor is used.
     */
    private String pictorialId;

    public OtherCommentAdapter(Context context, List<ReplyBean.CommentsBean> comments, String topicId, String replyParentId) {
        super(context, comments, "id");
        this.topicId = topicId;
        this.replyParentId = replyParentId;
    }

    public OtherCommentAdapter(Context context, List<ReplyBean.CommentsBean> comments, String topicId, String replyParentId, String pictorialId) {
        super(context, comments, "id");
        this.topicId = topicId;
        this.replyParentId = replyParentId;
        this.pictorialId = pictorialId;
    }

    public void setClickListener(ClickOtherCommentListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ClickOtherCommentListener {
        void onItemClick(int Index);

        void onItemTypeClick(int Index, int type);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OtherCommentViewHolder(View.inflate(mContext, R.layout.item_other_comment_content, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OtherCommentViewHolder viewHolder = (OtherCommentViewHolder) holder;
        final ReplyBean.CommentsBean comment = mBeans.get(position);
        // content must be non-null, because it is trimmed for every type.
        String content = comment.content.trim();

        // Resets the spinner first because holders are reused; only type 4 turns it back on.
        setLoading(viewHolder, false);
        switch (comment.type) {
            case 0:
                String name = null;
                if (comment.user != null) {
                    name = comment.user.name;
                    // Name and content are separated by two tabs, and the colour and bold spans
                    // cover name.length() + 2 characters, that is, the name plus both tabs. For a
                    // three-character name the span runs from 0 to 5.
                    SpannableString replySpannable = new SpannableString(comment.user.name + "\t\t" + content);
                    replySpannable.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.c_323232)), 0, name.length() + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    replySpannable.setSpan(new StyleSpan(Typeface.BOLD), 0, name.length() + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    viewHolder.tvReplyContent.setText(replySpannable);
                }
                final String replyUserName = name;
                // When the reply targets another user, this text replaces the one set above.
                if (comment.user != null && comment.reply_user != null && !TextUtils.isEmpty(comment.reply_user.id)) {

                    // the "1" between the two names is replaced by the reply arrow image
                    String reply_name = comment.user.name + " 1 " + comment.reply_user.name.trim() + "\t\t" + content;
                    SpannableString replyReplySpannable;
                    replyReplySpannable = new SpannableString(reply_name);
                    Bitmap mBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_second_to_first_reply);
                    CenterAlignImageSpan mImage = new CenterAlignImageSpan(mContext, mBitmap, 1);
                    // The trimmed reply_user name length is used here, matching the text.
                    replyReplySpannable.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.c_323232)), 0, comment.user.name.length() + comment.reply_user.name.trim().length() + 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    replyReplySpannable.setSpan(new StyleSpan(Typeface.BOLD), 0, comment.user.name.length() + comment.reply_user.name.trim().length() + 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    // The image covers index name.length() + 1, the "1" after the space, which is
                    // index 4 for a 3-character name.
                    replyReplySpannable.setSpan(mImage, comment.user.name.length() + 1, comment.user.name.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    viewHolder.tvReplyContent.setText(replyReplySpannable);

                }

                // replyUserName is the author's name, or null when the reply has no user.
                viewHolder.rlReplyContent.setOnClickListener(view -> onReplyClick(comment, replyUserName, position, view));

                break;
            case 1:
                Bitmap mBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_reply_show_more);
                bindSpecialItem(position, viewHolder, comment, content, mBitmap);
                break;
            case 2:
                Bitmap moreBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_second_comment_more);
                bindSpecialItem(position, viewHolder, comment, content, moreBitmap);
                break;
            case 3:
                Bitmap backBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_second_comment_retract);
                bindSpecialItem(position, viewHolder, comment, content, backBitmap);
                break;
            case 4:
                setLoading(viewHolder, true);
                break;
            default:
                setLoading(viewHolder, false);
                break;
        }
    }

    private void onReplyClick(ReplyBean.CommentsBean comment, String replyUserName, int position, View view) {
        // Taps for which FastClick.isFastClick returns true are ignored. Any other tap logs the
        // event, opens CommentActivity for this reply and then reports the index.
        if (!FastClick.isFastClick()) {
            trackWowClick(view);
            openCommentActivity(comment.id, replyUserName);
            clickListener.onItemClick(position);
        }
    }

    private void bindSpecialItem(int position, final OtherCommentViewHolder viewHolder,
                                 ReplyBean.CommentsBean comment, String content, Bitmap mBitmap) {
        // The " 1" suffix gives the icon a character to replace. For content "more" (4 characters)
        // the text is "more 1": grey normal style covers 0 to 4 and the icon covers index 5.
        SpannableString replyReplySpannable = new SpannableString(content + " 1");
        CenterAlignImageSpan mImage = new CenterAlignImageSpan(mContext, mBitmap, 1);
        replyReplySpannable.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.c_8E8E8E)), 0, content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        replyReplySpannable.setSpan(new StyleSpan(Typeface.NORMAL), 0, content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        replyReplySpannable.setSpan(mImage, content.length() + 1, content.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewHolder.tvReplyContent.setText(replyReplySpannable);

        viewHolder.rlReplyContent.setOnClickListener(view -> onMoreClick(comment, viewHolder, position, view));

    }

    private void onMoreClick(ReplyBean.CommentsBean comment,
                             OtherCommentViewHolder viewHolder, int position,
                             View view) {
        if (!FastClick.isFastClick()) {
            // Link rows of type 1 and 2 switch to the spinner while the caller loads; type 3 does
            // not. The spinner is cleared on the next bind, because every bind starts with
            // setLoading false.
            if (comment.type != 3) {
                setLoading(viewHolder, true);
            }
            clickListener.onItemTypeClick(position, comment.type);
        }
    }

    /**
     * success true shows the animated loading image and hides the text with INVISIBLE, so the text
     * keeps its space; false does the reverse. The image's drawable must be an AnimationDrawable,
     * or the cast throws.
     */
    private void setLoading(OtherCommentViewHolder holder, boolean success) {
        if (success) {
            holder.ivLoading.setVisibility(View.VISIBLE);
            holder.tvReplyContent.setVisibility(View.INVISIBLE);
            ((AnimationDrawable) holder.ivLoading.getDrawable()).start();
        } else {
            holder.ivLoading.setVisibility(View.INVISIBLE);
            holder.tvReplyContent.setVisibility(View.VISIBLE);
            ((AnimationDrawable) holder.ivLoading.getDrawable()).stop();
        }
    }

    private void trackWowClick(View view) {
        Map<String, Object> params = new HashMap<>();
        params.put("business_id", "");
        params.put("comment_id", "");
        StatisticsSDK.onEvent("diary_order_wow_click", params);
    }

    /**
     * Passes the topic id, this reply's id, the parent reply id, the pictorial id and the name to
     * reply to. As in the list adapter, it starts the activity with request code 1024, and only
     * from a GMActivity.
     */
    private void openCommentActivity(String replyID, String name) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent(mContext, CommentActivity.class);
        bundle.putString("topic_id", "" + topicId);
        bundle.putString("reply_id", "" + replyID);
        bundle.putString("reply_id", "" + replyID);
        bundle.putString("reply_parent_id", replyParentId);
        bundle.putString("pictorial_id", pictorialId);
        bundle.putString("reply_user_name", name);
        intent.putExtras(bundle);
        if (mContext instanceof GMActivity) {
            GMActivity activity = (GMActivity) mContext;
            activity.startActivityForResult(intent, 1024);
            activity.overridePendingTransition(R.anim.activity_enter_bottom, R.anim.activity_standby);
        }
    }

    /**
     * Nested row views, assigned by the ViewBinder for this class.
     */
    public class OtherCommentViewHolder extends GMRecyclerViewHolder {

        @Bind(R.id.common_comment_tv_reply)
        public TextView tvReplyContent;
        @Bind(R.id.other_comment_rl_reply)
        public RelativeLayout rlReplyContent;
        @Bind(R.id.second_comment_iv_loading)
        public ImageView ivLoading;


        public OtherCommentViewHolder(View itemView) {
            super(itemView);
        }
    }

}
