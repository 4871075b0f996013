/*
 * Shows ContactBean rows in a RecyclerView on top of GMRecyclerAdapter, which provides mContext
 * and the mBeans list used here. Each row shows the contact's name and a like button whose label
 * and enabled state follow the bean's is_like flag. Taps on the like button go to an optional
 * OnLikeClickListener registered from outside, together with the row view and its position.
 */
package com.selledex.alpha.personal.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import com.selledex.alpha.R;
import com.selledex.alpha.personal.bean.ContactBean;
import com.selledex.base.recycler.GMRecyclerAdapter;

import java.util.List;

public class ContactItemAdapter extends GMRecyclerAdapter<ContactBean> {

    public static class ItemAdapterViewHolder extends GMRecyclerAdapter.GMRecyclerViewHolder {

        /**
         * These fields are filled by the generated ItemAdapterViewHolder$$ViewBinder from tv_name
         * and tv_like.
         */
        @Bind(R.id.tv_name)
        public TextView tvName;
        @Bind(R.id.tv_like)
        public TextView tvLike;

        public ItemAdapterViewHolder(View itemView) {
            super(itemView);
        }
    }

    public ContactItemAdapter(@NonNull Context context, List list) {
        super(context, list);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed with attachToRoot false, so the row gets layout params from the
        // RecyclerView without being added to it here.
        ItemAdapterViewHolder itemAdapterViewHolder = new ItemAdapterViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_contact_list,
                parent, false));
        return itemAdapterViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemAdapterViewHolder itemHolder = ((ItemAdapterViewHolder) holder);
        itemHolder.tvName.setText(mBeans.get(position).name);
        // A liked contact gets a disabled button, so only rows with is_like false can be tapped.
        // The label switches between like and i_like.
        itemHolder.tvLike.setEnabled(!mBeans.get(position).is_like);
        if (!mBeans.get(position).is_like){
            itemHolder.tvLike.setText(R.string.like);
        }else {
            itemHolder.tvLike.setText(R.string.i_like);
        }
        // The click handler is only attached while a listener is registered, so a listener set
        // after binding reaches only rows bound after that.
        if (onLikeClickListener != null){
            itemHolder.tvLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports the position captured at bind time, not the holder's current adapter
                    // position.
                    onLikeClickListener.onLike(itemHolder.itemView, position);
                }
            });
        }
    }

    private  OnLikeClickListener onLikeClickListener;

    public void setOnLikeClickListener(OnLikeClickListener listener){
        this.onLikeClickListener = listener;
    }
    public interface OnLikeClickListener{
        void onLike(View view, int position);
    }
}
