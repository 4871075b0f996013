/*
 * Adds item click handling to a RecyclerView by putting click listeners on each child view as it
 * attaches to the window. Each click is turned into the holder's adapter position and passed on
 * together with the RecyclerView and the clicked view. One instance is kept per RecyclerView under
 * a view tag, so repeated attachTo calls return the same object. setOnItemClickListener returns
 * the instance so calls can be chained.
 */
package com.selledex.uikit.view.filter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selledex.uikit.R;

public class ItemClickSupport {
    private final RecyclerView recyclerView;
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
                // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while an adapter
                // update is pending, and that value is passed on as is.
                itemClickListener.onItemClick(recyclerView, holder.getAdapterPosition(), v);
            }
        }
    };

    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (itemLongClickListener != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
                return itemLongClickListener.onItemLongClick(recyclerView, holder.getAdapterPosition(), v);
            }

            // Returning false leaves the long press unconsumed.
            return false;
        }
    };

    /**
     * A child gets a listener only if one is registered when that child attaches, so children
     * already attached keep their old state until they reattach. Nothing is removed on detach.
     */
    private RecyclerView.OnChildAttachStateChangeListener attachStateListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {

            if (itemClickListener != null) {
                view.setOnClickListener(clickListener);
            }
            if (itemLongClickListener != null) {
                view.setOnLongClickListener(longClickListener);
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {

        }
    };

    public static ItemClickSupport attachTo(RecyclerView view){
        ItemClickSupport support = (ItemClickSupport) view.getTag(R.id.item_click_support);
        // The constructor stores the new instance under this same tag, so the next call finds it.
        if(support==null){
            support = new ItemClickSupport(view);
        }

        return support;
    }
    private ItemClickSupport(RecyclerView recyclerView){
        this.recyclerView = recyclerView;
        this.recyclerView.setTag(R.id.item_click_support, this);
        this.recyclerView.addOnChildAttachStateChangeListener(attachStateListener);
    }

    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener){
        itemClickListener =listener;
        return this;
    }

    public interface OnItemClickListener{
        void onItemClick(RecyclerView parent, int position, View v);
    }

    public interface OnItemLongClickListener{
        boolean onItemLongClick(RecyclerView parent,int position,View view);
    }
}
