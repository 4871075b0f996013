/*
 * Holds the views of one dated group row, a container, a date label and a nested RecyclerView, and
 * gives that list an AutoGridLayoutManager built with 4, with scrolling switched off through
 * setScrollEnabled(false), plus a RecyclerItemDecoration.
 */
package com.selledex.albumlibrary.album.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selledex.albumlibrary.R;
import com.selledex.albumlibrary.album.view.AutoGridLayoutManager;
import com.selledex.albumlibrary.album.view.RecyclerItemDecoration;

public class AlbumViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout cardView;
    public RecyclerView photoRecycler;
    public TextView dateText;
    private AutoGridLayoutManager gridLayoutManager;

    public AlbumViewHolder(View itemView) {
        super(itemView);
        cardView = (LinearLayout) itemView.findViewById(R.id.cardView);
        photoRecycler = (RecyclerView) itemView.findViewById(R.id.item_photo);
        dateText = (TextView) itemView.findViewById(R.id.item_date);
        gridLayoutManager = new AutoGridLayoutManager(itemView.getContext(), 4);

        // Auto-measure lets the nested list take its height from its laid-out items rather than
        // needing a fixed size.
        gridLayoutManager.setAutoMeasureEnabled(true);
        gridLayoutManager.setScrollEnabled(false);
        photoRecycler.setLayoutManager(gridLayoutManager);
        photoRecycler.addItemDecoration(new RecyclerItemDecoration(4, 5, true));
    }
}
