/*
 * Wraps another RecyclerView adapter so that its items show between a list of header views and an
 * optional single footer view. Outer positions are ordered as headers, then the inner items, then
 * the footer. Every position or change coming from the inner adapter is shifted by the number of
 * headers before it is passed on. Header and footer rows use their own view types and
 * FixedViewHolder, so the inner adapter never creates or binds them. When the adapter is attached,
 * grid layouts are made to give these rows the full width, and staggered layouts do the same as
 * each row attaches.
 */
package com.selledex.base.recycler;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an adapter to show header views above its items and one footer view below them. Changes
 * the wrapped adapter announces are passed on, shifted by the number of headers. Headers and the
 * footer take the full width in grid and staggered layouts.
 */
public class HeaderRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** View types of headers are HEADER_TYPE_BASE + index, the footer's is FOOTER_TYPE. */
    private static final int HEADER_TYPE_BASE = Integer.MIN_VALUE;
    /**
     * Header n gets view type Integer.MIN_VALUE + n, so header indexes 0 to 9999 stay below this
     * footer type and never equal it.
     */
    private static final int FOOTER_TYPE = Integer.MIN_VALUE + 10000;

    @SuppressWarnings("rawtypes")
    private final RecyclerView.Adapter inner;
    /**
     * The list order is the display order: the header at index i sits at outer position i.
     */
    private final List<View> headers = new ArrayList<>();
    private View footer;

    @SuppressWarnings("rawtypes")
    public HeaderRecyclerAdapter(RecyclerView.Adapter adapter) {
        this.inner = adapter;
        // Forwards every change the inner adapter announces, shifted past the headers, so the
        // RecyclerView stays in step without callers notifying this wrapper.
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // With 3 headers, a change to inner items 2 to 4 is reported at outer positions 5
                // to 7.
                notifyItemRangeChanged(positionStart + headers.size(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + headers.size(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + headers.size(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + headers.size(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // A move is passed on as a full refresh rather than as a shifted move.
                notifyDataSetChanged();
            }
        });
    }

    public void addHeaderView(View header) {
        headers.add(header);
        // The new header is the last one, so it is inserted at index size - 1, after the earlier
        // headers and before the first inner item.
        notifyItemInserted(headers.size() - 1);
    }

    public void addFooter(View footerView) {
        boolean had = footer != null;
        footer = footerView;
        // The footer sits just past the headers and the inner items. Replacing an existing footer
        // rebinds that row; the first footer adds a new row.
        int position = headers.size() + inner.getItemCount();
        if (had) {
            notifyItemChanged(position);
        } else {
            notifyItemInserted(position);
        }
    }

    public boolean hasFooter() {
        return footer != null;
    }

    private boolean isHeader(int position) {
        return position < headers.size();
    }

    private boolean isFooter(int position) {
        // Only the single position after the last inner item can be the footer, and only while a
        // footer is set.
        return footer != null && position == headers.size() + inner.getItemCount();
    }

    @Override
    public int getItemCount() {
        return headers.size() + inner.getItemCount() + (footer != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            // Each header has a view type of its own, so onCreateViewHolder can tell from the type
            // alone which header view to wrap.
            return HEADER_TYPE_BASE + position;
        }
        if (isFooter(position)) {
            return FOOTER_TYPE;
        }
        return inner.getItemViewType(position - headers.size());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Types in [HEADER_TYPE_BASE, HEADER_TYPE_BASE + headers.size()) are headers, and the
        // offset from the base is the header's index.
        if (viewType >= HEADER_TYPE_BASE && viewType < HEADER_TYPE_BASE + headers.size()) {
            return new FixedViewHolder(detach(headers.get(viewType - HEADER_TYPE_BASE)));
        }
        if (viewType == FOOTER_TYPE) {
            return new FixedViewHolder(detach(footer));
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    /** A header view can be shown by only one parent at a time. */
    private static View detach(View view) {
        // The RecyclerView may create a new holder for a type that already had one, so the view is
        // taken out of its old parent before it is used again.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Header and footer holders already hold their final views and need no binding.
        if (holder instanceof FixedViewHolder) {
            return;
        }
        // Converts to the inner adapter's position, e.g. outer 5 with 3 headers binds inner item
        // 2.
        inner.onBindViewHolder(holder, position - headers.size());
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        inner.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) lm;
            // The existing lookup is kept so that spans for inner items still come from it, asked
            // with inner positions.
            final GridLayoutManager.SpanSizeLookup old = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (isHeader(position) || isFooter(position)) {
                        return grid.getSpanCount();
                    }
                    // An inner item gets a single span when the grid had no lookup before.
                    return old != null ? old.getSpanSize(position - headers.size()) : 1;
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        inner.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof FixedViewHolder) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            // Staggered layouts have no span lookup, so full width is set on each header or footer
            // holder's layout params as it attaches.
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        }
    }

    private static class FixedViewHolder extends RecyclerView.ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }
}
