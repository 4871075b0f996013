/*
 * Shows edited photo paths as image previews, one row per path string, loaded from the file system
 * by Universal Image Loader.
 */
package com.selledex.album.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selledex.album.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class EditPhtoResultPreviewAdapter extends GMAdapter<String> {

    /**
     * Both context and items are null, so GMAdapter starts with an empty list and paths are added
     * to the public items list directly.
     */
    protected EditPhtoResultPreviewAdapter() {
        super(null, null);
    }

    class EditPhotoPreviewHolder extends GMAdapter.ViewHolder {

        @Override
        public View getItemView() {
            return itemView;
        }

        ImageView preview;

        public EditPhotoPreviewHolder(View itemView) {
            super(itemView);
            preview = (ImageView) itemView.findViewById(R.id.img_preview);
        }
    }

    @Override
    protected ViewHolder createViewHolder(int type, int position, View itemView, ViewGroup parent) {
        // The layout is inflated with the parent's context because the adapter holds none.
        return new EditPhotoPreviewHolder(View.inflate(parent.getContext(), R.layout.item_edit_photo_preview, null));
    }

    @Override
    protected void bindViewHolder(ViewHolder holder, int position, String model, int type) {
        EditPhotoPreviewHolder viewHolder = (EditPhotoPreviewHolder) holder;
        ImageLoader.getInstance().displayImage("file://" + model, viewHolder.preview);
    }
}
