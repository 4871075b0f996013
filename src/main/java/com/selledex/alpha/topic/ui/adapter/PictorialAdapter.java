/*
 * Lists pictorials by name in a RecyclerView and reports the id and name of a tapped row to a
 * registered listener. Each bind fills in the name, hides the row's image view and sets a click
 * handler for that position. A click calls the listener and then refreshes the whole list.
 */
package com.selledex.alpha.topic.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selledex.alpha.R;
import com.selledex.alpha.topic.bean.Pictorial;
import com.selledex.base.recycler.GMRecyclerAdapter;

import java.util.List;

public class PictorialAdapter extends GMRecyclerAdapter<Pictorial>{

    /**
     * Must be set through setOnItemClickListener before any row is clicked, because onItemClick
     * calls it without a null check.
     */
    private OnItemClickListener listener;

    public PictorialAdapter(@NonNull Context context, List<Pictorial> pictorials) {
        super(context, pictorials);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.item_choose_pictorial, null);
        return new PictorialViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PictorialViewHolder viewHolder = (PictorialViewHolder) holder;
        TextView tvName = viewHolder.itemView.findViewById(R.id.name);
        tvName.setText(mBeans.get(position).name);
        View imgSelected = viewHolder.itemView.findViewById(R.id.img);
        // The image view is hidden on every bind, including the rebinds that notifyDataSetChanged
        // triggers after a click.
        imgSelected.setVisibility(View.GONE);
        viewHolder.itemView.setOnClickListener(view -> onItemClick(position, view));
    }

    private void onItemClick(int position, View v) {
        listener.onItemClick(mBeans.get(position).id, mBeans.get(position).name);
        notifyDataSetChanged();
    }

    public class PictorialViewHolder extends RecyclerView.ViewHolder {
        public PictorialViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(String pictorialId, String pictorialName);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
