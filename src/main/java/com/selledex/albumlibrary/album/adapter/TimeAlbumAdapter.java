/*
 * Lists album groups, one row per AlbumData, each showing its date and a nested grid of that
 * group's materials driven by a GridPhotoAdapter. All nested grids share one RecycledViewPool, so
 * photo cells can be reused across groups. Each bind passes the stored selection list and display
 * flags to a new grid adapter. setSelectedPaths rebinds every row, but setDisplayFlags does not,
 * so new flags reach only rows bound afterwards.
 */
package com.selledex.albumlibrary.album.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selledex.albumlibrary.R;
import com.selledex.albumlibrary.album.bean.AlbumData;

import java.util.List;

public class TimeAlbumAdapter extends RecyclerView.Adapter {

    private List<AlbumData> albums;
    private Context context;
    /**
     * Created once and given to every nested grid, so photo cells from one group can be reused by
     * another.
     */
    private RecyclerView.RecycledViewPool recycledViewPool;
    /**
     * Replaced on every bind, so it refers only to the adapter of the last bound row.
     */
    private GridPhotoAdapter gridAdapter;
    private List<String> selectedPaths;
    private boolean checkable = false;
    private boolean showDate = false;

    public TimeAlbumAdapter(List<AlbumData> albums, Context context) {
        this.albums = albums;
        this.context = context;
        this.recycledViewPool = new RecyclerView.RecycledViewPool();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAlbumViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from createAlbumViewHolder.
        bindAlbumViewHolder((AlbumViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return albums != null ? albums.size() : 0;
    }

    public void setSelectedPaths(List<String> selectedPaths) {
        this.selectedPaths = selectedPaths;
        notifyDataSetChanged();
    }

    public void setDisplayFlags(boolean checkable, boolean showDate) {
        this.checkable = checkable;
        this.showDate = showDate;
    }

    public AlbumViewHolder createAlbumViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_photo, parent, false);
        AlbumViewHolder albumViewHolder = new AlbumViewHolder(view);
        albumViewHolder.photoRecycler.setRecycledViewPool(recycledViewPool);
        albumViewHolder.photoRecycler.setHasFixedSize(true);
        albumViewHolder.photoRecycler.setFocusableInTouchMode(false);
        albumViewHolder.photoRecycler.requestFocus();
        ((SimpleItemAnimator) albumViewHolder.photoRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
        return albumViewHolder;
    }

    public void bindAlbumViewHolder(AlbumViewHolder holder, int position) {
        holder.dateText.setText(albums.get(position).getDate());
        // A new GridPhotoAdapter per bind gets the current selection list and flags; selectedPaths
        // stays null until setSelectedPaths is called.
        gridAdapter = new GridPhotoAdapter(albums.get(position).getMaterials(), context, this.selectedPaths);
        gridAdapter.setDisplayFlags(checkable, showDate);
        holder.photoRecycler.setAdapter(gridAdapter);
    }
}
