/*
 * Feeds a list of strings to a GMAdapter, each shown in its own TextView inflated from
 * item_search_tag_layout, and lets the caller swap the whole list at once. The root of that layout
 * must itself be a TextView, since the holder casts the inflated view straight to one.
 */
package com.selledex.alpha.tag.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selledex.alpha.R;
import com.selledex.album.adapter.GMAdapter;

import java.util.List;

/**
 * 搜索结果列表
 */
public class SearchTagFlowAdapter extends GMAdapter<String> {

    public SearchTagFlowAdapter(@NonNull Context context, List<String> items) {
        super(context, items);
    }

    public void updateData(List<String> items) {
        // A null list is ignored, so the rows already shown stay as they are.
        if (items == null) return;
        // Swaps the inherited items list for the caller's list, then asks for a full redraw.
        this.items = items;
        notifyDataSetChanged();
    }


    @Override
    protected SearchTagFlowAdapter.TagViewHolder createViewHolder(int position, int layout, View convertView, ViewGroup parent) {
        // Inflated with a null parent, so the root takes no layout params from parent, and
        // convertView is not reused.
        return new TagViewHolder(View.inflate(parent.getContext(), R.layout.item_search_tag_layout, null));
    }

    @Override
    protected void bindViewHolder(ViewHolder holder, int position, String item, int layout) {
        ((TagViewHolder) holder).textView.setText(item);
    }


    public class TagViewHolder extends ViewHolder {
        public TextView textView;

        public TagViewHolder(View itemView) {
            super(itemView);
            this.textView = (TextView) itemView;
        }

        @Override
        public View getItemView() {
            return itemView;
        }
    }
}
