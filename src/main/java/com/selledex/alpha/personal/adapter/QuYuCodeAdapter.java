/*
 * Lists PhoneArea entries in a RecyclerView, with each row showing an area's name and its code.
 * Rows are inflated with the parent's own context, so the adapter needs only the list.
 */
package com.selledex.alpha.personal.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selledex.alpha.R;
import com.selledex.alpha.home.bean.PhoneArea;

import java.util.List;

public class QuYuCodeAdapter extends RecyclerView.Adapter {


    private List<PhoneArea> areas;

    public QuYuCodeAdapter(List<PhoneArea> list) {
        areas = list;
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((VHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent,viewType);
    }

    public  VHolder inflateViewHolder(ViewGroup parent, int type ) {
        // attachToRoot false with a parent given lets the RecyclerView's layout params apply to
        // the row.
        return new VHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.quyucode_item, parent, false));
    }

    public void bindViewHolder(VHolder holder, final int position) {
        // Both texts come straight from the PhoneArea at this position, so area and code are shown
        // exactly as stored.
        holder.nameView.setText(areas.get(position).area);
        holder.codeView.setText(areas.get(position).code);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return areas == null ? 0 : areas.size();
    }

    public static class VHolder extends RecyclerView.ViewHolder{
        TextView nameView;
        TextView codeView;

        /**
         * Looks up both TextViews once, so binding only sets text.
         */
        public VHolder(View itemView) {
            super(itemView);
            codeView = itemView.findViewById(R.id.tvCode);
            nameView = itemView.findViewById(R.id.tvName);
        }
    }
}
