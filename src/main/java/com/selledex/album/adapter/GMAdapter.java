package com.selledex.album.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class GMAdapter<T> extends BaseAdapter {
    protected Context context;
    public List<T> items;
    /**
     * Set from the size at construction and never updated; getCount uses the live list.
     */
    private int itemCount = 0;

    public GMAdapter(Context context, List<T> items) {
        this.context = context;
        // A null list becomes an empty list so item lookups never hit null.
        this.items = items == null ? new ArrayList<T>() : items;
        itemCount = this.items.size();
    }


    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses convertView and its tagged holder; createViewHolder runs only for new rows and
     * bindViewHolder every time.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T model = items.get(position);
        ViewHolder holder;
        if (convertView == null) {
            int type = getItemViewType(position);
            holder = createViewHolder(type, position, convertView, parent);
            convertView = holder.getItemView();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.setPosition(position);
        bindViewHolder(holder, position, model, getItemViewType(position));
        return convertView;
    }

    protected abstract ViewHolder createViewHolder(int type, int position, View itemView, ViewGroup parent);

    protected abstract void bindViewHolder(ViewHolder holder, int position, T model, int type);

    /**
     * Holds an item view and its position in the adapter data.
     * <p>
     * {@link GMAdapter} implementations should subclass ViewHolder and add fields for caching
     * potentially expensive {@link View#findViewById(int)} results.
     */
    public static abstract class ViewHolder {
        /**
         * The position of the model in the adapter data.
         */
        public int position;

        public ViewHolder(View itemView) {
            // Fails at once so a holder can never exist without a view.
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }


        /**
         * The view to be inflated
         */
        public View itemView;

        /**
         * Return the view to be inflated
         *
         * @return The item itemView
         */
        public abstract View getItemView();


        /**
         * Set the position
         *
         * @param position The adapter position
         */
        public void setPosition(int position) {
            this.position = position;
        }
    }

}
