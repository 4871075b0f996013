/*
 * Shows each media item of a group as a grid cell: the thumbnail, then a length for videos or an
 * optional date for images, and a check box wired to the caller's id list. A click on a box goes
 * to toggle, which adds or removes that id, or shows a toast when the list is full. It then
 * rebinds every cell, so each box and gray overlay is redrawn from the list rather than from the
 * box's own state.
 */
package com.selledex.albumlibrary.album.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.selledex.albumlibrary.R;
import com.selledex.albumlibrary.album.AlbumConfig;
import com.selledex.albumlibrary.album.bean.MaterialBean;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Photo grid of one dated group of the time album. Selection is kept as material ids in the list
 * shared with the caller; when it is full (AlbumConfig.maxSelectCount) the other cells are grayed.
 */
public class GridPhotoAdapter extends RecyclerView.Adapter<PhotoViewHolder> {

    private final List<MaterialBean> materials;
    private final Context context;
    private final List<String> selectedPaths;
    private boolean checkable;
    private boolean showDate;

    public GridPhotoAdapter(List<MaterialBean> materials, Context context, List<String> selectedPaths) {
        // A null list becomes an empty one, so getItemCount and binding never need a null check.
        this.materials = materials != null ? materials : new ArrayList<MaterialBean>();
        this.context = context;
        // When null is passed the selection lives in a private list, so the caller cannot read
        // back what was picked.
        this.selectedPaths = selectedPaths != null ? selectedPaths : new ArrayList<String>();
    }

    /**
     * checkable: cells show a check box to select them; showDate: images show their date
     * (videos always show their length).
     */
    public void setDisplayFlags(boolean checkable, boolean showDate) {
        this.checkable = checkable;
        this.showDate = showDate;
        notifyDataSetChanged();
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_time_album_photo, parent, false);
        return new PhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PhotoViewHolder holder, int position) {
        final MaterialBean material = materials.get(position);
        Glide.with(context).load(new File(material.getPath())).into(holder.photoImage);

        // Every type other than TYPE_IMAGE is treated as a video and shows a length rather than a
        // date.
        boolean video = material.getType() != MaterialBean.TYPE_IMAGE;
        String time = null;
        if (video) {
            // The duration is divided by 1000 as milliseconds, whole seconds only: 3725000 gives
            // 3725 s, shown as "1:02:05"; 75000 gives "01:15".
            long seconds = material.getDuration() / 1000;
            time = seconds >= 3600
                    ? String.format(Locale.getDefault(), "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
                    : String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
        } else if (showDate && material.getDate() > 0) {
            time = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(material.getDate()));
        }
        // When no text was built (an image without a date shown) the text view is hidden rather
        // than left empty.
        holder.timeText.setVisibility(TextUtils.isEmpty(time) ? View.GONE : View.VISIBLE);
        holder.timeText.setText(time);

        final boolean selected = selectedPaths.contains(material.getId());
        // Clearing the checked-change listener before setChecked keeps a listener left on a
        // recycled holder from firing on the bound state.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setVisibility(checkable ? View.VISIBLE : View.GONE);
        holder.checkBox.setChecked(selected);
        // Only unpicked cells are grayed, and only once the list is full, so picked cells stay
        // clear and can still be unpicked.
        holder.grayImage.setVisibility(checkable && !selected && isFull() ? View.VISIBLE : View.GONE);
        // The listener is replaced on every bind so it captures this cell's current item; the
        // box's own toggle is overwritten by the rebind, so a refused pick shows unchecked again.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(material);
            }
        });
    }

    private boolean isFull() {
        // With maxSelectCount 1, a single id already counts as full.
        return selectedPaths.size() >= AlbumConfig.maxSelectCount;
    }

    private void toggle(MaterialBean material) {
        if (selectedPaths.contains(material.getId())) {
            selectedPaths.remove(material.getId());
        } else if (isFull()) {
            Toast.makeText(context, TextUtils.isEmpty(AlbumConfig.overLimitTip)
                    ? "小主不要贪心哦，一次最多不超过" + AlbumConfig.maxSelectCount + "个哦～"
                    : AlbumConfig.overLimitTip, Toast.LENGTH_SHORT).show();
        } else {
            selectedPaths.add(material.getId());
        }
        // Every cell is rebound because the gray overlay of all the others depends on the new
        // count.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return materials.size();
    }
}
