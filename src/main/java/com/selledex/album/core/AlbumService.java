/*
 * Holds shared Universal Image Loader display options: memory caching without disk caching,
 * RGB_565 bitmaps, a placeholder while loading, exact scaling and a 500 ms fade-in.
 */
package com.selledex.album.core;

import android.graphics.Bitmap;

import com.selledex.album.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class AlbumService {
    /**
     * Built once, when the class is initialized.
     */
    public static DisplayImageOptions defaultDisplayOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(false)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .showImageOnLoading(R.drawable.topic_listitem_image_default_new)
            .imageScaleType(ImageScaleType.EXACTLY)
            .displayer(new FadeInBitmapDisplayer(500))
            .build();
}
