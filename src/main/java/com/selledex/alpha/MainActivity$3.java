package com.selledex.alpha;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.selledex.utils.ScreenUtils;

/**
 * Sizes the image view from the bitmap: pixel size divided by 3, treated as dp. Example: 300px
 * wide gives 100dp. Integer division drops remainders.
 */
class MainActivity$3 extends SimpleTarget<Bitmap> {
    ImageView val$imageView;

    @Override
    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
        this.val$imageView.getLayoutParams().width = ((int) ScreenUtils.dipToPixels(bitmap.getWidth() / 3));
        this.val$imageView.getLayoutParams().height = ((int) ScreenUtils.dipToPixels(bitmap.getHeight() / 3));
        this.val$imageView.setImageBitmap(bitmap);
    }
}
