/*
 * Fills a list of albums, one row per AlbumInfo, showing its cover image, its name and how many
 * media items it has. GMAdapter's getView calls createViewHolder when no view is being recycled
 * and bindViewHolder for every row. The holder keeps the looked-up child views on the row.
 */
package com.selledex.album.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selledex.album.R;
import com.selledex.album.core.AlbumService;
import com.selledex.album.model.AlbumInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AlbumListAdapter extends GMAdapter<AlbumInfo> {

    public AlbumListAdapter(@NonNull Context context, List<AlbumInfo> albumInfoList) {
        super(context, albumInfoList);
    }

    @Override
    protected ViewHolder createViewHolder(int type, int position, View convertView, ViewGroup parent) {
        // Inflated with no parent root, so the root layout params from the XML are not applied.
        return new AlbumViewHolder(View.inflate(parent.getContext(), R.layout.item_list_albums, null));
    }

    @Override
    protected void bindViewHolder(ViewHolder holder, int position, AlbumInfo album, int type) {
        AlbumViewHolder viewHolder = (AlbumViewHolder) holder;
        // The cover is loaded asynchronously through Universal Image Loader using the shared
        // default options from AlbumService.
        ImageLoader.getInstance().displayImage(album.coverUri, viewHolder.cover, AlbumService.defaultDisplayOptions);
        viewHolder.name.setText(album.name);
        // The count comes from mediaList, so every AlbumInfo must have a non-null mediaList; for
        // example, 12 items shows "(12)".
        viewHolder.photoCount.setText("(" + album.mediaList.size() + ")");
    }

    /**
     * Finds the three child views once, so recycled rows skip findViewById on each bind.
     */
    class AlbumViewHolder extends ViewHolder {
        public AlbumViewHolder(View itemView) {
            super(itemView);
            this.cover = (ImageView) itemView.findViewById(R.id.img_album_cover);
            this.name = (TextView) itemView.findViewById(R.id.tv_album_name);
            this.photoCount = (TextView) itemView.findViewById(R.id.tv_photo_count);
        }

        @Override
        public View getItemView() {
            return itemView;
        }

        public ImageView cover;
        public TextView name, photoCount;
    }
}
