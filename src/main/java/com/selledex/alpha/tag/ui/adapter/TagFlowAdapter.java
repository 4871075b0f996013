/*
 * Shows TagSimpleBean names for a GMAdapter, each in a TextView inflated from item_tag_layout. The
 * constructor hands GMAdapter null for both context and items, so views take their context from
 * the parent when created.
 */
package com.selledex.alpha.tag.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selledex.alpha.R;
import com.selledex.alpha.tag.bean.TagSimpleBean;
import com.selledex.album.adapter.GMAdapter;

public class TagFlowAdapter extends GMAdapter<TagSimpleBean> {

    protected TagFlowAdapter() {
        super(null, null);
    }

    @Override
    protected TagViewHolder createViewHolder(int position, int layout, View convertView, ViewGroup parent) {
        return new TagViewHolder(View.inflate(parent.getContext(), R.layout.item_tag_layout, null));
    }

    @Override
    protected void bindViewHolder(ViewHolder holder, int position, TagSimpleBean item, int layout) {
        // A null or empty name is shown as an empty string rather than passed through.
        String name = TextUtils.isEmpty(item.name) ? "" : item.name;
        ((TagViewHolder) holder).textView.setText(name);
    }


    public class TagViewHolder extends ViewHolder {
        public TextView textView;

        public TagViewHolder(View itemView) {
            super(itemView);
            // The root of item_tag_layout has to be a TextView for this cast.
            this.textView = (TextView) itemView;
        }

        @Override
        public View getItemView() {
            return itemView;
        }
    }
}
