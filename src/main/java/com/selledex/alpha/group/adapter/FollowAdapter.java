/*
 * Inflates item_follow_adapter rows into TopicDetailViewHolder for a list of CreatGroupBean items.
 * Binding only casts the holder and sets nothing on it.
 */
package com.selledex.alpha.group.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.selledex.alpha.R;
import com.selledex.alpha.home.creatgroup.bean.CreatGroupBean;
import com.selledex.base.recycler.GMRecyclerAdapter;

public class FollowAdapter extends GMRecyclerAdapter<CreatGroupBean> {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TopicDetailViewHolder(View.inflate(mContext, R.layout.item_follow_adapter, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TopicDetailViewHolder tHolder = (TopicDetailViewHolder) holder;
    }

    /**
     * Passes null for both base-class arguments; being protected, the constructor can be used only
     * from this package or a subclass.
     */
    protected FollowAdapter() {
        super(null, null);
    }

    public class TopicDetailViewHolder extends GMRecyclerAdapter.GMRecyclerViewHolder {
        public TopicDetailViewHolder(View itemView) {
            super(itemView);
        }
    }
}
