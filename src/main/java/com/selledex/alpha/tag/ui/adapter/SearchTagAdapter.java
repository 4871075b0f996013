/*
 * Shows a list of strings in a RecyclerView, one row per string inflated from item_search_tag, and
 * reports taps on a row's text to an optional listener. The adapter holds the very list passed to
 * its constructor, so getItemCount, binding and the click handler all read that same list, and
 * changes to it appear only after the caller notifies the adapter. A tap is turned into the row's
 * current adapter position, that row is redrawn, and the listener receives the string at that
 * position with its index.
 */
package com.selledex.alpha.tag.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selledex.alpha.R;

import java.util.List;

/**
 * 搜索结果列表
 */
public class SearchTagAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private List<String> tags;
    private Context context;
    /**
     * Optional; while it is null, taps on rows do nothing.
     */
    private SearchTagAdapter.OnItemClickListener itemClickListener;


    public SearchTagAdapter(List<String> tags, Context context) {
        this.tags = tags;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public TagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the row keep its layout params while
        // RecyclerView attaches it itself.
        View view = inflater.inflate(R.layout.item_search_tag, parent, false);
        return new TagViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates TagViewHolder.
        TagViewHolder tagViewHolder = (TagViewHolder) holder;
        tagViewHolder.bind(tags.get(position), position);
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    public interface OnItemClickListener {
        void onItemClick(String content, int position);
    }


    /**
     * Non-static so it can reach the adapter's listener, list and notifyItemChanged.
     */
    public class TagViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView contentView;


        public TagViewHolder(@NonNull View itemView) {
            super(itemView);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            // Only the text view listens, so taps elsewhere in the row are not reported.
            contentView.setOnClickListener(this);
        }

        public void bind(String tag, int position) {
            contentView.setText(tag);
        }

        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                // Read at click time rather than kept from bind, so the index stays right after
                // rows above are inserted or removed.
                int position = getAdapterPosition();
                // NO_POSITION appears while the row is being removed or before a pending data
                // change is laid out; returning avoids an invalid list index.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                notifyItemChanged(position);
                itemClickListener.onItemClick(tags.get(position), position);
            }
        }
    }
}
