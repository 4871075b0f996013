/*
 * Shows a fixed grid of sticker drawables, listed by resource id in the order of the array.
 * getView is overridden to look up views by position in a map instead of recycling the view handed
 * in. Each sticker is loaded through Universal Image Loader with a drawable URI built from its
 * resource id.
 */
package com.selledex.album.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selledex.album.R;
import com.selledex.album.core.AlbumService;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class EditImageStickerAdapter extends GMAdapter<Integer> {
    /**
     * The array order is the display order; each position maps to the resource id at that index.
     */
    private Integer[] stickerIds = {
            R.drawable.stickers_01,
            R.drawable.stickers_32,
            R.drawable.stickers_02,
            R.drawable.stickers_03,
            R.drawable.stickers_04,
            R.drawable.stickers_05,
            R.drawable.stickers_06,
            R.drawable.stickers_07,
            R.drawable.stickers_08,
            R.drawable.stickers_09,
            R.drawable.stickers_10,
            R.drawable.stickers_11,
            R.drawable.stickers_12,
            R.drawable.stickers_13,
            R.drawable.stickers_14,
            R.drawable.stickers_15,
            R.drawable.stickers_16,
            R.drawable.stickers_17,
            R.drawable.stickers_18,
            R.drawable.stickers_19,
            R.drawable.stickers_20,
            R.drawable.stickers_21,
            R.drawable.stickers_22,
            R.drawable.stickers_23,
            R.drawable.stickers_24,
            R.drawable.stickers_25,
            R.drawable.stickers_26,
            R.drawable.stickers_27,
            R.drawable.stickers_28,
            R.drawable.stickers_29,
            R.drawable.stickers_30,
            R.drawable.stickers_31
    };

    /**
     * Arrays.asList gives a fixed-size list backed by the array, so items cannot be added or
     * removed through it.
     */
    private List<Integer> stickerList = Arrays.asList(stickerIds);
    /**
     * Keyed by adapter position; when it holds a view for a position, getView reuses that view and
     * its tagged holder.
     */
    HashMap<Integer, View> viewCache = new HashMap<>();

    public EditImageStickerAdapter(Context context) {
        super(context, null);
        items = stickerList;
    }

    /**
     * Unlike GMAdapter.getView, the view handed in is not reused. A position with no cached view
     * gets a newly inflated view.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int stickerId = items.get(position);
        ViewHolder holder;
        View mStickerView = null;
        if (viewCache.get(position) == null) {
            int type = getItemViewType(position);
            holder = createViewHolder(type, position, convertView, parent);
            mStickerView = holder.getItemView();
            // The holder is stored as the view's tag so a cached view can give back its holder in
            // the else branch.
            mStickerView.setTag(holder);
        } else {
            mStickerView = viewCache.get(position);
            holder = (ViewHolder) mStickerView.getTag();
        }
        // The position is set before binding, which keeps the holder's position current for this
        // row.
        holder.setPosition(position);
        bindViewHolder(holder, position, stickerId, getItemViewType(position));

        return mStickerView;

    }

    @Override
    protected ViewHolder createViewHolder(int type, int position, View itemView, ViewGroup parent) {
        return new EditImageStickerViewHolder(View.inflate(context, R.layout.item_edit_image_sticker, null));
    }

    @Override
    protected void bindViewHolder(ViewHolder holder, int position, Integer resId, int type) {
        EditImageStickerViewHolder viewHolder = (EditImageStickerViewHolder) holder;
        ImageLoader.getInstance().displayImage("drawable://" + String.valueOf(stickerList.get(position)), viewHolder.image, AlbumService.defaultDisplayOptions);

    }

    public class EditImageStickerViewHolder extends ViewHolder {
        public ImageView image;

        @Override
        public View getItemView() {
            return itemView;
        }

        public EditImageStickerViewHolder(View itemView) {
            super(itemView);
            this.image = (ImageView) itemView.findViewById(R.id.image);
        }
    }
}
