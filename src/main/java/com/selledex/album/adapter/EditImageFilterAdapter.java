/*
 * Shows a strip of filter previews, each made by running one GPUImage filter over a single preview
 * bitmap. The list of filters comes from GPUImageFilterTools, and the entries' selected flags mark
 * the chosen one. Binding a row looks up its filtered bitmap in a per-type cache, rendering it the
 * first time it is needed. selectFilter sets the flags without refreshing. selectPosition sets
 * them and redraws the list.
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
import com.selledex.album.model.ImageFilterBean;
import com.selledex.album.util.GPUImageFilterTools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class EditImageFilterAdapter extends GMAdapter<ImageFilterBean> {
    private List<ImageFilterBean> filters = GPUImageFilterTools.getFilterList();
    private Bitmap sourceBitmap;
    /**
     * One rendered bitmap per filter type, built lazily and kept for the adapter's lifetime, so
     * scrolling back does not run the GPU filter again.
     */
    private Map<GPUImageFilterTools.FilterType, Bitmap> bitmapCache = new HashMap<>();

    public EditImageFilterAdapter(@NonNull Context context, Bitmap previewBitmap, GPUImageFilterTools.FilterType firstFilterType) {
        // GMAdapter is given no items, and the filter list is put in afterwards, so every entry
        // comes from GPUImageFilterTools.
        super(context, null);
        items = filters;
        this.sourceBitmap = previewBitmap;
        // Marks the starting filter before the first bind, so the initial highlight needs no
        // refresh.
        selectFilter(firstFilterType);
    }

    /**
     * 选择哪个滤镜
     */
    public void selectFilter(GPUImageFilterTools.FilterType type) {
        ImageFilterBean tempModel;
        // Exactly the matching type ends up selected; if no entry matches, every flag is cleared.
        // It does not call notifyDataSetChanged, so calls made after display need a refresh from
        // the caller.
        for (int i = 0, c = items.size(); i < c; i++) {
            tempModel = items.get(i);
            if (tempModel.filterType.equals(type)) {
                tempModel.selected = true;
            } else {
                tempModel.selected = false;
            }
        }
    }

    public void selectPosition(int position) {
        // Returns early for a null list, a position past the end, or an already selected entry;
        // the last avoids a redundant redraw. A negative position is not checked and makes get
        // throw.
        if (this.items == null || position >= this.items.size() || this.items.get(position).selected) {
            return;
        }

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
        return new EditImageFilterViewHolder(View.inflate(this.context, R.layout.item_edit_image_filter, null));
    }

    @Override
    protected void bindViewHolder(ViewHolder holder, int position, ImageFilterBean model, int type) {
        EditImageFilterViewHolder editImageFilterViewHolder = (EditImageFilterViewHolder) holder;

        editImageFilterViewHolder.image.setImageBitmap(getFilteredBitmap(model));
        editImageFilterViewHolder.text.setText(model.name);
        editImageFilterViewHolder.text.setSelected(model.selected);
        // The selected state is set on both the label and the row, so selector drawables on either
        // one show the highlight.
        editImageFilterViewHolder.getItemView().setSelected(model.selected);

    }

    /**
     * 生成滤镜效果图，并缓存结果
     */

    private Bitmap getFilteredBitmap(ImageFilterBean model) {
        Bitmap bitmap = this.bitmapCache.get(model.filterType);

        if (bitmap == null) {
            // NORMAL shows the source bitmap itself, without rendering, so that entry shares the
            // same Bitmap object.
            if (GPUImageFilterTools.FilterType.NORMAL.equals(model.filterType)) {
                bitmap = this.sourceBitmap;
            } else {
                GPUImageFilter filter = GPUImageFilterTools.createFilterForType(context, model.filterType);
                // A new GPUImage renders the filter off-screen over the source bitmap and returns
                // a new Bitmap, which is then cached under the type.
                GPUImage gpuImage = new GPUImage(context);
                gpuImage.setImage(this.sourceBitmap);
                gpuImage.setFilter(filter);
                bitmap = gpuImage.getBitmapWithFilterApplied();
            }

            bitmapCache.put(model.filterType, bitmap);
        }

        return bitmap;
    }

    public class EditImageFilterViewHolder extends ViewHolder {
        public ImageView image;
        public TextView text;

        @Override
        public View getItemView() {
            return itemView;
        }

        public EditImageFilterViewHolder(View itemView) {
            super(itemView);
            this.image = (ImageView) itemView.findViewById(R.id.image);
            this.text = (TextView) itemView.findViewById(R.id.text);
        }
    }
}
