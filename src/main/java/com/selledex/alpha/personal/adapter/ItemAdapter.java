package com.selledex.alpha.personal.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import com.selledex.alpha.R;
import com.selledex.base.recycler.GMRecyclerAdapter;

/**
 * Adapter over plain strings, with one TextView per row.
 */
public class ItemAdapter extends GMRecyclerAdapter<String>{

    public static class ItemAdapterViewHolder extends GMRecyclerAdapter.GMRecyclerViewHolder {

        @Bind(R.id.tv)
        public TextView textView;

        public ItemAdapterViewHolder(View itemView) {
            super(itemView);

        }
    }

    /**
     * Passes null context and list to the base, so context and dataList are only usable if set
     * elsewhere before a view is created or bound.
     */
    protected ItemAdapter() {
        super(null, null);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the layout params of the root in item_string.
        return new ItemAdapterViewHolder(View.inflate(mContext, R.layout.item_string, null));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemAdapterViewHolder itemHolder = ((ItemAdapterViewHolder) holder);
        itemHolder.textView.setText(mBeans.get(position));
    }
}
