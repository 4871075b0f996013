/*
 * Lists TagItemBean search results through GMRecyclerAdapter, inflating item_tag_choose_item for
 * each row and writing the bean's name into the tag_choose_search_tag format string. Context,
 * items and the id key live in GMRecyclerAdapter; TagListFragment builds it with the key "id" and
 * reads the tapped bean back from mBeans.
 */
package com.selledex.alpha.tag.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import com.selledex.alpha.R;
import com.selledex.alpha.tag.bean.TagItemBean;
import com.selledex.base.recycler.GMRecyclerAdapter;
import com.selledex.utils.ResourceUtil;

import java.util.List;

/**
 * 搜索结果列表
 */
public class TagListItemAdapter extends GMRecyclerAdapter<TagItemBean> {

    public TagListItemAdapter(@NonNull Context context, List<TagItemBean> items, String idKey) {
        super(context, items, idKey);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new TagItemViewHolder(View.inflate(mContext, R.layout.item_tag_choose_item, null));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns TagItemViewHolder.
        TagItemViewHolder viewHolder = (TagItemViewHolder) holder;
        TagItemBean item = mBeans.get(position);
        // A null or empty name leaves the text unset for this bind; otherwise the name is the
        // format argument of tag_choose_search_tag.
        if (!TextUtils.isEmpty(item.name)) {
            viewHolder.tvContent.setText(String.format(ResourceUtil.getString(R.string.tag_choose_search_tag), item.name));
        }
    }

    public class TagItemViewHolder extends GMRecyclerViewHolder {

        /**
         * Assigned directly by the matching ButterKnife ViewBinder, so it must stay non-private.
         */
        @Bind(R.id.tag_search_item_tv)
        public TextView tvContent;

        public TagItemViewHolder(View view) {
            super(view);
        }
    }
}
