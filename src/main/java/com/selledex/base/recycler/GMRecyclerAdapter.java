package com.selledex.base.recycler;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.ButterKnife;

import com.selledex.base.PageDataUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Base list adapter: holds the items in {@link #mBeans}, with add/replace/insert/remove helpers
 * that notify the RecyclerView. With an idKey (the name of a public field of the item), addData
 * skips items whose id is already in the list, so a page loaded twice is not shown twice.
 */
public abstract class GMRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context mContext;

    /**
     * The items shown, in order. Never null.
     */
    public List<T> mBeans;

    private String idKey;

    public GMRecyclerAdapter(Context context, List<T> beans) {
        this(context, beans, null);
    }

    public GMRecyclerAdapter(Context context, List<T> beans, String idKey) {
        this.mContext = context;
        // A null list becomes an empty one. A given list is stored, not copied, so changes made
        // through the adapter also change the caller's list.
        this.mBeans = beans == null ? new ArrayList<T>() : beans;
        this.idKey = idKey;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public int getItemCount() {
        return mBeans == null ? 0 : mBeans.size();
    }

    /**
     * Appends the items (without those whose id is already listed, when an idKey is set).
     */
    public void addData(List<T> beans) {
        if (beans == null || beans.isEmpty()) {
            return;
        }
        int start = mBeans.size();
        if (TextUtils.isEmpty(idKey)) {
            mBeans.addAll(beans);
        } else {
            // Rebuilt from the listed items on every call. Repeats within the new page are caught
            // too, and only the first of them is kept.
            Set<String> ids = new HashSet<>();
            for (T bean : mBeans) {
                ids.add(idOf(bean));
            }
            for (T bean : beans) {
                String id = idOf(bean);
                // Items with no id (null item, no such public field, or a null value) are always
                // added.
                if (id == null || ids.add(id)) {
                    mBeans.add(bean);
                }
            }
        }
        // Announces only what was appended, e.g. 10 items listed and 4 of 6 new ones kept gives
        // (10, 4). The count can be 0 when every item was a repeat.
        notifyItemRangeInserted(start, mBeans.size() - start);
    }

    /**
     * Shows the given list instead of the current one.
     */
    public void updateData(List<T> beans) {
        // The list itself is kept, not copied.
        mBeans = beans == null ? new ArrayList<T>() : beans;
        notifyDataSetChanged();
    }

    public void clearData() {
        mBeans.clear();
        notifyDataSetChanged();
    }

    public void insert(int position, T bean) {
        mBeans.add(position, bean);
        notifyItemInserted(position);
    }

    public void removeItem(int position) {
        // Positions out of range are ignored instead of throwing.
        if (position < 0 || position >= mBeans.size()) {
            return;
        }
        mBeans.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Value of the idKey field of an item as text, or null when the item has no such field.
     */
    private String idOf(T bean) {
        if (bean == null) {
            return null;
        }
        try {
            // getField finds public fields only, inherited ones included. Any failure gives null,
            // which addData treats as no id.
            Field field = bean.getClass().getField(idKey);
            Object value = field.get(bean);
            return value == null ? null : String.valueOf(value);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Starts the intent with the page data of the page that shows the view as its referrer.
     */
    public void startActivity(Intent intent, View view) {
        PageDataUtil.startActivityWithReferrer(mContext, intent, view);
    }

    /**
     * Reports taps on the item views of the given list (this adapter's RecyclerView).
     */
    public void setOnItemClickListener(final RecyclerView recyclerView, final OnItemClickListener listener) {
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Read at tap time, so it stays right after inserts or removals above the
                        // item. It is a position in the RecyclerView's own adapter, which counts
                        // the headers when a HeaderRecyclerAdapter wraps this one.
                        int position = recyclerView.getChildAdapterPosition(v);
                        if (position != RecyclerView.NO_POSITION && listener != null) {
                            listener.onItemClick(position, v);
                        }
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                // Cleared when the view leaves the window, so a view being recycled does not keep
                // a listener.
                view.setOnClickListener(null);
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View itemView);
    }

    /**
     * Binds the holder's @Bind fields to its item view.
     */
    public static class GMRecyclerViewHolder extends RecyclerView.ViewHolder {
        public GMRecyclerViewHolder(View itemView) {
            super(itemView);
            // Runs in the constructor, so a subclass can use its bound fields in its own
            // constructor.
            ButterKnife.bind(this, itemView);
        }
    }
}
