/*
 * Recycler adapter over CreatGroupBean items; it inflates item_home_adapter for each position and
 * wraps the view in TopicDetailViewHolder. The context and the list reach GMRecyclerAdapter
 * through the constructor, and MyHomeActivity supplies the list.
 */
package com.selledex.alpha.home.creatgroup;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.selledex.alpha.R;
import com.selledex.alpha.home.creatgroup.bean.CreatGroupBean;
import com.selledex.base.recycler.GMRecyclerAdapter;

import java.util.List;

public class HomeAdapter extends GMRecyclerAdapter<CreatGroupBean> {

    public HomeAdapter(@NonNull Context context, @NonNull List<CreatGroupBean> objects) {
        super(context, objects);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // No parent is given here, so the layout_ attributes on the item root are not applied from
        // a parent.
        View v = View.inflate(mContext, R.layout.item_home_adapter, null);//加载布局文件
        return new TopicDetailViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        TopicDetailViewHolder holderCommon = (TopicDetailViewHolder) holder;

    }

    public class TopicDetailViewHolder extends GMRecyclerViewHolder {

        public TopicDetailViewHolder(View view) {
            super(view);
        }
    }

}
