/*
 * Shows a row of small thumbnails for the photos being edited, with a stroke overlay whose
 * selected state marks the current photo. Thumbnails are decoded from file paths at about 33dp
 * square and cached by path. decodeSampledBitmap first reads only the image size, then decodes
 * with a subsampling factor so a large photo is not loaded at full size. selectPosition moves the
 * single selection and redraws.
 */
package com.selledex.album.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selledex.album.R;
import com.selledex.album.model.PhotoEditBean;
import com.selledex.utils.ScreenUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditImageHeaderAdapter extends GMAdapter<PhotoEditBean> {

    private Map<String, Bitmap> bitmapCache = new HashMap<>();
    /**
     * Target thumbnail edge in pixels, computed once from 33dp, used for both width and height in
     * decodeSampledBitmap.
     */
    private int thumbSize = ScreenUtils.dipToPixelsRounded(33.0F);

    public EditImageHeaderAdapter(@NonNull Context context, @NonNull List<PhotoEditBean> titleBarModels) {
        super(context, titleBarModels);
    }

    public void selectPosition(int position) {

        // An out-of-range position makes get throw. An already selected entry returns without
        // redrawing.
        if (this.items.get(position).selected) return;

        for (int i = 0; i < items.size(); i++) {

            if (i == position) {
                this.items.get(i).selected = true;
            } else {
                this.items.get(i).selected = false;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    protected ViewHolder createViewHolder(int type, int position, View itemView, ViewGroup parent) {
        return new AllPhotosViewHolder(View.inflate(context, R.layout.item_title_bar_photo, null));
    }

    @Override
    protected void bindViewHolder(ViewHolder holder, int position, PhotoEditBean model, int type) {
        AllPhotosViewHolder photosViewHolder = (AllPhotosViewHolder) holder;
        photosViewHolder.photo.setImageBitmap(getThumbnail(model.path));
        photosViewHolder.stroke.setSelected(model.selected);

    }

    private Bitmap getThumbnail(String url) {

        // A failed decode stores null, so the same path is decoded again on its next bind rather
        // than being served from the cache.
        if (this.bitmapCache.get(url) == null) {
            Bitmap bitmap = decodeSampledBitmap(url, thumbSize, thumbSize);
            this.bitmapCache.put(url, bitmap);
            return bitmap;
        } else {
            return this.bitmapCache.get(url);
        }

    }

    public static Bitmap decodeSampledBitmap(String path,
                                             int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, decodeFile allocates no pixels and only fills
        // outWidth/outHeight.
        BitmapFactory.decodeFile(path, options);

        int wid = options.outWidth;
        int hig = options.outHeight;

        // Calculate inSampleSize
        int wscale = (int) Math.ceil((float) wid / (float) reqWidth);
        // For a 4000x3000 photo and a 100px target: wscale 40, hscale 30, so 40 is chosen, the
        // larger factor, and both sides end up at or below the target. BitmapFactory may round the
        // factor down to a power of two.
        int hscale = (int) Math.ceil((float) hig / (float) reqHeight);
        // When both factors are at most 1 the image already fits, and inSampleSize stays at its
        // default, so it is decoded at full size.
        if (wscale > 1 || hscale > 1) {
            if (wscale > hscale)
                options.inSampleSize = wscale;
            else
                options.inSampleSize = hscale;
        }

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // Returns null if the file cannot be decoded.
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) return null;

        return bitmap;
    }

    /**
     * The stroke view carries the selected state from bindViewHolder and shows it through its
     * drawable.
     */
    public class AllPhotosViewHolder extends ViewHolder {
        public ImageView photo;
        public ImageView stroke;

        @Override
        public View getItemView() {
            return itemView;
        }

        public AllPhotosViewHolder(View itemView) {
            super(itemView);
            this.photo = (ImageView) itemView.findViewById(R.id.image);
            this.stroke = (ImageView) itemView.findViewById(R.id.img_stroke);
        }
    }
}
