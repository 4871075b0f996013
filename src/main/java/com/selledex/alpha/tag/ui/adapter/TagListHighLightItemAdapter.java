/*
 * Lists TagItemBean search results through GMRecyclerAdapter, each row inflated from
 * item_tag_search_item, with the bean's highlight text formatted into the tag_choose_search_tag
 * string and shown in a HighlightTextView. Context, items and the id key are handed to
 * GMRecyclerAdapter, and rows read their bean from its mBeans list by position.
 */
package com.selledex.alpha.tag.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;

import com.selledex.alpha.R;
import com.selledex.live.player.widget.HighlightTextView;
import com.selledex.alpha.tag.bean.TagItemBean;
import com.selledex.base.recycler.GMRecyclerAdapter;
import com.selledex.utils.ResourceUtil;

import java.util.List;

/**
 * 搜索结果列表
 */
public class TagListHighLightItemAdapter extends GMRecyclerAdapter<TagItemBean> {

    public TagListHighLightItemAdapter(@NonNull Context context, List<TagItemBean> items, String idKey) {
        super(context, items, idKey);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflated with mContext and no parent, so the row root gets no layout params from the
        // RecyclerView.
        return new TagItemViewHolder(View.inflate(mContext, R.layout.item_tag_search_item, null));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TagItemViewHolder viewHolder = (TagItemViewHolder) holder;
        TagItemBean item = mBeans.get(position);
        // Rows whose highlight is null or empty get no setText call in this bind.
        if (!TextUtils.isEmpty(item.highlight)) {
            viewHolder.highlightTv.setText(String.format(ResourceUtil.getString(R.string.tag_choose_search_tag), item.highlight));
        }

    }

    public class TagItemViewHolder extends GMRecyclerViewHolder {

        /**
         * Assigned by the matching ButterKnife ViewBinder, which writes the field directly, so it
         * cannot be private.
         */
        @Bind(R.id.tag_search_item_highlight_tv)
        public HighlightTextView highlightTv;

        public TagItemViewHolder(View view) {
            super(view);
        }
    }

}
