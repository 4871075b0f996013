/*
 * Fills a grid of share options, each showing an icon and a label from a ShareGridItemBean. The
 * GMAdapter base calls createViewHolder to inflate item_common_share and find the icon and text
 * views, and then bindViewHolder casts the data and the holder to the share types and sets both
 * views. Data items must be ShareGridItemBean and holders must come from createViewHolder, or the
 * casts throw.
 */
package com.selledex.alpha.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selledex.alpha.R;
import com.selledex.album.adapter.GMAdapter;
import com.selledex.share.bean.ShareGridItemBean;

import java.util.List;

public class ShareGridAdapter extends GMAdapter {

    @Override
    public void bindViewHolder(GMAdapter.ViewHolder holder, int index, Object data, int viewType) {
        bindItem(holder, index, (ShareGridItemBean) data, viewType);
    }

    protected void bindItem(GMAdapter.ViewHolder holder, int index, ShareGridItemBean data, int viewType) {
        // Only works with holders made by createViewHolder below.
        ShareGridViewHolder shareGridHolder = (ShareGridViewHolder) holder;
        // icon is used as a drawable resource id; text is set as the label.
        shareGridHolder.iconView.setImageResource(data.icon);
        shareGridHolder.textView.setText(data.text);
    }

    @Override
    public GMAdapter.ViewHolder createViewHolder(int ht, int index, View convertView, ViewGroup parent) {
        // The passed convertView is replaced by a fresh inflation on every call, with no parent
        // given.
        convertView = View.inflate(context, R.layout.item_common_share, null);
        return new ShareGridViewHolder(convertView);
    }

    public class ShareGridViewHolder extends GMAdapter.ViewHolder {
        public ImageView iconView;
        public TextView textView;

        public ShareGridViewHolder(View view) {
            super(view);
            iconView = (ImageView) view.findViewById(R.id.share_grid_item_icon);
            textView = (TextView) view.findViewById(R.id.share_grid_item_text);
        }

        /**
         * Returns the view passed to the constructor, held as itemView.
         */
        @Override
        public View getItemView() {
            return itemView;
        }
    }

    public ShareGridAdapter(Context context, List<ShareGridItemBean> items) {
        super(context, items);
    }
}
