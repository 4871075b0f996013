/*
 * Lists topic comments as rows that each show a user name and comment text, both with whitespace
 * removed. Each bind sizes the name column to a fixed share of the screen width. It then shows
 * either the translated text or the original content, chosen per item by hideOriginalContent.
 */
package com.selledex.alpha.topic.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.selledex.alpha.R;
import com.selledex.alpha.topic.bean.TopicCommentItemBean;
import com.selledex.alpha.utils.StringUtils;
import com.selledex.base.recycler.GMRecyclerAdapter;
import com.selledex.utils.DeviceUtils;

import java.util.List;

public class TopicCommentAdapter extends GMRecyclerAdapter<TopicCommentItemBean> {

    public TopicCommentAdapter(@NonNull Context context, @NonNull List<TopicCommentItemBean> items) {
        super(context, items);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.item_topic_comment, null);
        return new TopicCommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final TopicCommentItemBean item = mBeans.get(position);
        // Null entries are skipped and leave the recycled row's previous text in place. item.user
        // is read without a check, so it must be non-null.
        if (item == null) {
            return;
        }
        TopicCommentViewHolder viewHolder = (TopicCommentViewHolder) holder;
        viewHolder.tvCommentUser.setText(StringUtils.removeWhitespace(item.user.name));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(viewHolder.tvCommentUser.getLayoutParams());
        // The name column takes 68/375 of the screen width, computed with integer math. A
        // 1080-pixel screen gives 73440 / 375 = 195 pixels after truncation.
        layoutParams.width = 68 * DeviceUtils.getScreenWidth() / 375;
        viewHolder.tvCommentUser.setLayoutParams(layoutParams);
        // translateContent replaces the original text only while hideOriginalContent is true.
        // Otherwise content is shown.
        if (item.hideOriginalContent) {
            viewHolder.tvCommentContent.setText(StringUtils.removeWhitespace(item.translateContent));
        } else {
            viewHolder.tvCommentContent.setText(StringUtils.removeWhitespace(item.content));
        }
    }

    public class TopicCommentViewHolder extends GMRecyclerViewHolder {

        @Bind(R.id.topic_comment_tv_user)
        public TextView tvCommentUser;

        @Bind(R.id.topic_comment_tv_content)
        public TextView tvCommentContent;

        public TopicCommentViewHolder(View itemView) {
            super(itemView);
        }

    }

}
