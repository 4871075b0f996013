/*
 * Lists LiftItem titles in a RecyclerView and marks one row as selected with a darker text color.
 * onBindViewHolder colors each row from selectedPosition and wires its click. A click stores the
 * new position, passes the item to the registered listener, then redraws every row so the old
 * selection turns grey. The listener must be set before any row is tapped, since clicks call it
 * directly.
 */
package com.selledex.alpha.face.adapter;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.selledex.alpha.R;
import com.selledex.alpha.base.OnRecyclerViewItemClickListener;
import com.selledex.alpha.face.bean.LiftItem;

import java.util.List;

public class FaceMixItemAdapter extends RecyclerView.Adapter<FaceMixItemAdapter.ViewHolder> {
    /**
     * Index of the highlighted row; it starts at 0, so the first item shows as selected before any
     * tap.
     */
    private int selectedPosition = 0;
    private List<LiftItem> items;
    private OnRecyclerViewItemClickListener<LiftItem> itemClickListener;

    public FaceMixItemAdapter(List<LiftItem> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_face_mix_lift_item, parent, false);
        return new ViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The selected row gets c_323232 and the others c_888888. Rows are recolored on every
        // bind, so a recycled holder never keeps an old color.
        holder.title.setTextColor(position == selectedPosition ? holder.title.getContext().getResources().getColor(R.color.c_323232) : holder.title.getContext().getResources().getColor(R.color.c_888888));
        holder.title.setText(items.get(position).title);
        // The lambda captures the position of this bind; the full refresh after each click rebinds
        // all rows and renews it.
        holder.title.setOnClickListener(view -> onItemClick(position, holder, view));
    }

    private void onItemClick(int position, @NonNull ViewHolder holder, View view) {
        selectedPosition = position;
        holder.title.setTextColor(Color.BLACK);
        getItemClickListener().onClick(position, view, items.get(position));
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setItems(List<LiftItem> items) {
        this.items = items;
    }

    public OnRecyclerViewItemClickListener<LiftItem> getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(OnRecyclerViewItemClickListener<LiftItem> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.titleTextView)
        TextView title;

        public ViewHolder(View root) {
            super(root);
            ButterKnife.bind(this, root);
        }
    }
}
