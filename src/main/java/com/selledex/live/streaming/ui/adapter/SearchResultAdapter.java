/*
 * Supplies the shared row view and binding for GMAdapter lists of search results, leaving
 * subclasses to give only the text each row shows, through nameOf.
 */
package com.selledex.live.streaming.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selledex.album.adapter.GMAdapter;
import com.selledex.live.R;

import java.util.List;

/**
 * Search results of the live set-up screen: one row per result, showing the name {@link #nameOf} gives.
 */
public abstract class SearchResultAdapter<T> extends GMAdapter<T> {

    public SearchResultAdapter(Context context, List<T> items) {
        super(context, items);
    }

    /** The name a row shows for its result. */
    protected abstract String nameOf(T data);

    @Override
    public GMAdapter.ViewHolder createViewHolder(int viewType, int position, View convertView, ViewGroup parent) {
        // Inflating with a null parent gives the row root's layout attributes no parent to apply
        // to.
        return new ResultViewHolder(View.inflate(context, R.layout.listitem_hospital_welfare_search, null));
    }

    @Override
    protected void bindViewHolder(GMAdapter.ViewHolder holder, int position, T data, int viewType) {
        // A null name shows as empty text; the cast below holds because createViewHolder here only
        // returns ResultViewHolder.
        String name = nameOf(data);
        ((ResultViewHolder) holder).nameView.setText(name == null ? "" : name);
    }

    public class ResultViewHolder extends GMAdapter.ViewHolder {

        public TextView nameView;

        public ResultViewHolder(View view) {
            super(view);
            // The name view is looked up once per row and reused at each bind.
            nameView = (TextView) view.findViewById(R.id.hospitalSearch_tv_hospitalName);
        }

        @Override
        public View getItemView() {
            return itemView;
        }
    }
}
