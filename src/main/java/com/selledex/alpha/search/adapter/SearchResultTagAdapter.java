/*
 * Shows tags as clickable text rows in a RecyclerView and hands a tapped tag to an optional
 * listener. The tag list is kept as given at construction. Each bind sets the row text to the tag
 * name and attaches a click handler that closes over that row's bean, so a click passes the bean
 * itself on. The handler reads the listener field only at click time, so a listener set after rows
 * are bound still receives clicks.
 */
package com.selledex.alpha.search.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.selledex.alpha.R;
import com.selledex.alpha.tag.bean.TagSimpleBean;

import java.util.List;

public class SearchResultTagAdapter extends RecyclerView.Adapter<SearchResultTagAdapter.SearchResultTagViewHolder> {

    private Context context;
    private List<TagSimpleBean> tags;
    private OnItemClickListener itemClickListener;

    public SearchResultTagAdapter(Context context, List<TagSimpleBean> tags) {
        this.context = context;
        this.tags = tags;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @NonNull
    @Override
    public SearchResultTagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SearchResultTagViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_search_result_tag, null));
    }

    @Override
    public void onBindViewHolder(@NonNull SearchResultTagViewHolder holder, int position) {
        final TagSimpleBean bean = tags.get(position);

        holder.tag.setText(bean.name);
        holder.tag.setOnClickListener((v) -> onTagClick(bean, v));
    }

    /**
     * Does nothing while no listener is set; the clicked view is not used.
     */
    private void onTagClick(TagSimpleBean bean, View v) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(bean);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so binding never reads from it.
        return tags == null? 0: tags.size();
    }

    public class SearchResultTagViewHolder extends RecyclerView.ViewHolder {
        /**
         * Filled by ButterKnife.bind in the constructor from the view with the tag text id.
         */
        @Bind(R.id.search_result_item_tag_tv) TextView tag;

        public SearchResultTagViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(TagSimpleBean bean);
    }
}
