/*
 * Fills a three-column media grid whose first cell is always a camera entry. A sentinel MediaInfo
 * with id -1 is put at index 0 of the item list and shown with the camera icon. Other cells show
 * the media thumbnail, a duration label, a limit overlay and a select box. The
 * showVideos/showPhotos flags, the selected state and the video duration decide whether the limit
 * overlay covers a cell, and the select box is hidden while the overlay is shown.
 */
package com.selledex.album.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selledex.album.R;
import com.selledex.album.core.AlbumService;
import com.selledex.album.model.MediaInfo;
import com.selledex.utils.DeviceUtils;
import com.selledex.utils.ScreenUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PhotoGridAdapter extends GMAdapter<MediaInfo> {

    /**
     * Options for the camera cell only: kept in memory and on disk, RGB_565 to use less memory,
     * and the camera icon shown while loading.
     */
    private DisplayImageOptions options;
    private boolean showVideos = true;
    private boolean showPhotos = true;
    private boolean hideSelectBox;

    public PhotoGridAdapter(@NonNull Context context, List<MediaInfo> mediaInfoList, boolean hideSelectBox) {
        super(context, mediaInfoList);
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.icon_take_photo)
                .build();
        // The sentinel is inserted into the caller's own list, so that list gains an extra element
        // at index 0.
        addCameraItem();

        this.hideSelectBox = hideSelectBox;
    }

    public void replaceItems(List<MediaInfo> mediaInfoList) {
        // The new list also gets the sentinel. A null list makes addCameraItem return early, and
        // getCount then reports 0.
        this.items = mediaInfoList;
        addCameraItem();
        notifyDataSetChanged();
    }


    public void addItem(MediaInfo item) {
        // Index 1 keeps new media just after the camera cell. The list needs at least one element,
        // the sentinel, or add throws.
        items.add(1, item);
        notifyDataSetChanged();
    }

    /**
     * 向媒体列表中添加 CAMERA 显示
     */
    private void addCameraItem() {
        if (items == null) return;
        // Skips insertion when index 0 already holds the id -1 sentinel, so repeated calls on the
        // same list never add a second camera cell.
        if (items.size() != 0 && items.get(0).id == -1) return;
        MediaInfo mediaInfo = new MediaInfo();
        mediaInfo.id = -1;
        items.add(0, mediaInfo);
    }

    @Override
    protected ViewHolder createViewHolder(int type, int position, View convertView, ViewGroup parent) {
        PhotoGridViewHolder holder = new PhotoGridViewHolder(View.inflate(parent.getContext(), R.layout
                .item_grid_photos, null));
        // A square-ish cell height: a third of the screen width after removing two 3dp gaps. For a
        // 1080px screen where 3dp is 9px: (1080-18)/3 = 354.
        holder.photo.getLayoutParams().height = (DeviceUtils.getScreenWidth() - ScreenUtils.dipToPixelsRounded(3.0F) * 2) / 3;
        return holder;
    }

    @Override
    protected void bindViewHolder(ViewHolder holder, int position, MediaInfo model, int type) {
        PhotoGridViewHolder viewHolder = (PhotoGridViewHolder) holder;
        // Position 0 is treated as the camera whatever its model holds, which relies on
        // addCameraItem having put the sentinel there.
        if (position == 0) {
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.icon_take_photo, viewHolder.photo,
                    options);
            // 第一项显示相机
            viewHolder.selectBox.setVisibility(View.GONE);
            viewHolder.duration.setText("");
            // INVISIBLE rather than GONE keeps the overlay's space in the layout.
            viewHolder.limitLayer.setVisibility(View.INVISIBLE);
        } else {
            ImageLoader.getInstance().displayImage(model.path, viewHolder.photo, AlbumService.defaultDisplayOptions);

            viewHolder.duration.setText(formatDuration(model));
            viewHolder.limitLayer.setVisibility(getDurationVisibility(model));

            viewHolder.selectBox.setVisibility(hideSelectBox ? View.GONE : View.VISIBLE);
            viewHolder.selectBox.setImageResource((model.selected) ? R.drawable.icon_photo_selected : R.drawable.icon_photo_unselected);
            if (!hideSelectBox) {
                // Computed after limitLayer is set, so a cell covered by the overlay cannot show
                // its select box.
                viewHolder.selectBox.setVisibility((viewHolder.limitLayer.getVisibility() == View.VISIBLE) ? View.INVISIBLE : View.VISIBLE);
            }

        }
    }

    public int getDurationVisibility(MediaInfo model) {

        // A selected item never shows the overlay, even when the rules below would cover it.
        if (model.selected) {
            return View.INVISIBLE;
        }
        // Type 1 entries are covered while videos are hidden, and type 0 entries while photos are
        // hidden.
        if (!showVideos && model.mediaType == 1) {
            return View.VISIBLE;
        }
        if (!showPhotos && model.mediaType == 0) {
            return View.VISIBLE;
        }

        // Type 1 entries outside 1000..120000 ms are covered: 500 ms or 130000 ms gives VISIBLE,
        // 60000 ms gives INVISIBLE.
        if (model.mediaType == 1 && (model.duration > 1000 * 120 || model.duration < 1000)) {
            return View.VISIBLE;
        } else {
            return View.INVISIBLE;
        }

    }

    /**
     * Formats as mm:ss from the elapsed milliseconds; minutes are not capped at 59.
     */
    public String formatDuration(MediaInfo mediaInfo) {
        // A zero or negative duration shows no label.
        if (mediaInfo.duration <= 0) return "";
        // Integer division drops the leftover milliseconds: 125999 ms becomes 125 s, which prints
        // as "02:05".
        long totalSeconds = mediaInfo.duration / 1000;
        return String.format("%02d:%02d", totalSeconds / 60, totalSeconds % 60);
    }

    /**
     * These flags only take effect on the next bind; nothing is refreshed here.
     */
    public void setShowVideos(boolean showVideos) {
        this.showVideos = showVideos;
    }

    public void setShowPhotos(boolean showPhotos) {
        this.showPhotos = showPhotos;
    }

    public boolean isShowVideos() {
        return showVideos;
    }

    public boolean isShowPhotos() {
        return showPhotos;
    }

    /**
     * Holds the thumbnail, select box, duration label and limit overlay views found once when the
     * row is inflated.
     */
    class PhotoGridViewHolder extends ViewHolder {

        public ImageView photo, selectBox;
        public TextView duration;
        public View limitLayer;

        @Override
        public View getItemView() {
            return itemView;
        }

        public PhotoGridViewHolder(View itemView) {
            super(itemView);
            this.photo = (ImageView) itemView.findViewById(R.id.img_album_photo);
            this.selectBox = (ImageView) itemView.findViewById(R.id.img_album_photo_select);
            this.duration = (TextView) itemView.findViewById(R.id.durationTextView);
            this.limitLayer = itemView.findViewById(R.id.limitLayer);
        }
    }
}
