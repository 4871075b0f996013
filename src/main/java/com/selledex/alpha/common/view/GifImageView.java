/*
 * An image view from the android-gif-drawable library that plays GIFs and can clip its content to
 * a rounded rectangle or a circle. onLayout turns the shape attributes into an eight-value radius
 * array and an inverse-filled mask path. onDraw lets the superclass draw, then paints that path
 * with a DST_OUT paint to erase everything outside the shape. GIFs come from a raw or drawable
 * resource, or from a URL that ImageLoader loads and that is then reopened from its disk cache.
 * Playback starts when the view is attached to a window and stops when it is detached.
 */
package com.selledex.alpha.common.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.RawRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.selledex.alpha.R;
import com.selledex.alpha.constant.Constants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.IOException;
import java.util.Arrays;

import pl.droidsonroids.gif.GifDrawable;

public class GifImageView extends pl.droidsonroids.gif.GifImageView {
    /**
     * These are values of the border_shape attribute. A view created in code without attributes
     * keeps mShapeMode 0, all radii 0, and draws no mask.
     */
    private static final int SHAPE_MODE_ROUND_RECT = 1;
    private static final int SHAPE_MODE_CIRCLE = 2;

    private int mShapeMode = 0;
    private Shape mShape;
    private final Path mMaskPath = new Path();
    private Paint mPaint;
    private float mCircleRadius = 0f;
    private float mBottomLeft = 0f;
    private float mTopLeft = 0f;
    private float mTopRight = 0f;
    private float mBottomRight = 0f;
    private float mRadius = 0f;
    /**
     * Corner radii as x/y pairs in the order top-left, top-right, bottom-right, bottom-left, which
     * is the layout Path.addRoundRect and RoundRectShape expect.
     */
    private float[] radius = new float[8];
    private GifDrawable mGifDrawable;

    public GifImageView(Context context) {
        this(context, null);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // The DST_OUT mask needs its own layer, otherwise the transparent corners would also
            // cut through whatever is drawn behind the view.
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RoundedImageView);
            // When attributes are present but border_shape is missing, the shape defaults to a
            // rounded rectangle.
            mShapeMode = a.getInt(R.styleable.RoundedImageView_border_shape, SHAPE_MODE_ROUND_RECT);
            mBottomLeft = a.getDimension(R.styleable.RoundedImageView_border_bottomLeftRadius, 0);
            mTopLeft = a.getDimension(R.styleable.RoundedImageView_border_topLeftRadius, 0);
            mTopRight = a.getDimension(R.styleable.RoundedImageView_border_topRightRadius, 0);
            mBottomRight = a.getDimension(R.styleable.RoundedImageView_border_bottomRightRadius, 0);
            mRadius = a.getDimension(R.styleable.RoundedImageView_border_radius, 0);
            a.recycle();
        }

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
        mPaint.setColor(0xff000000);
        // DST_OUT clears the already-drawn image where the black area outside the shape is
        // painted, so that area works as a mask.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    /**
     * Only stores the value. The radius array and mask are rebuilt in onLayout when changed is
     * true, so a call made after layout shows no effect until such a layout happens.
     */
    public void setRadius(float radius) {
        mRadius = radius;
    }

    public void setImageUrl(String url) {
        setImageUrl(url, Constants.DISPLAY_IMAGE_OPTIONS);
    }

    /**
     * On an IOException the trace is printed and the current drawable is kept.
     */
    public void setImagDrawable(@NonNull Resources res, @RawRes @DrawableRes int id) {
        try {
            mGifDrawable = new GifDrawable(res, id);
            setImageDrawable(mGifDrawable);
            startGif();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setImageUrl(String url, DisplayImageOptions options) {
        // A null or empty URL returns without touching the current image.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // ImageLoader loads and displays the image first. The completion callback then reopens the
        // cached file as a GifDrawable so it can animate, which needs options that write to the
        // disk cache. If that file cannot be opened, the exception is caught and the view keeps
        // what ImageLoader displayed.
        ImageLoader.getInstance().displayImage(url, this, options, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                try {
                    mGifDrawable = new GifDrawable(ImageLoader.getInstance().getDiskCache().get(imageUri).getAbsolutePath());
                    setImageDrawable(mGifDrawable);
                    startGif();
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }

        });
    }

    /**
     * 开始gif播放
     */
    public void startGif() {
        // The isPlaying check keeps a running animation from being started again.
        if (mGifDrawable != null && !mGifDrawable.isPlaying()) {
            mGifDrawable.start();
        }
    }

    /**
     * 停止gif播放
     */
    public void stopGif() {
        if (mGifDrawable != null && mGifDrawable.isPlaying()) {
            mGifDrawable.stop();
        }
    }

    /**
     * @return gif当前是否在播放中
     */
    public boolean gifIsRunning() {
        if (mGifDrawable == null) {
            return false;
        }

        return mGifDrawable.isRunning();
    }

    public void gifReset() {
        if (mGifDrawable == null) {
            return;
        }
        mGifDrawable.reset();
    }


    public void gifSetSpeed(float speed) {
        if (mGifDrawable == null) {
            return;
        }
        mGifDrawable.setSpeed(speed);

    }

    public void gifRecycle() {
        if (mGifDrawable == null) {
            return;
        }
        mGifDrawable.recycle();
    }

    public GifDrawable getGifDrawable() {
        return mGifDrawable;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The radii and the mask are rebuilt only on a layout where size or position changed.
        if (changed) {
            switch (mShapeMode) {
                case SHAPE_MODE_ROUND_RECT:
                    // A nonzero border_radius overrides all four per-corner values.
                    if (0.0f != mRadius) {
                        //四个角使用相同的半径
                        Arrays.fill(radius, mRadius);
                    } else {
                        radius[0] = mTopLeft;
                        radius[1] = mTopLeft;
                        radius[2] = mTopRight;
                        radius[3] = mTopRight;
                        radius[4] = mBottomRight;
                        radius[5] = mBottomRight;
                        radius[6] = mBottomLeft;
                        radius[7] = mBottomLeft;
                    }
                    break;
                case SHAPE_MODE_CIRCLE:
                    // Uses half the shorter side. A 200x100 view gets radius 50 on every corner,
                    // so it is a true circle only when square and a pill shape otherwise.
                    mCircleRadius = Math.min(getWidth(), getHeight()) / 2.0f;
                    Arrays.fill(radius, mCircleRadius);
                    break;
                default:
            }

            // Created once; later layouts only resize it. onDraw checks that it exists before
            // drawing the mask.
            if (null == mShape) {
                mShape = new RoundRectShape(radius, null, null);
            }

            mShape.resize(getWidth(), getHeight());
            mMaskPath.reset();
            mMaskPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, Path.Direction.CW);
            // The inverse fill covers everything outside the rounded rectangle, so only the corner
            // areas get erased.
            mMaskPath.setFillType(Path.FillType.INVERSE_WINDING);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Restoring to the recorded count returns the canvas to the state it had before this view
        // drew.
        int count = canvas.getSaveCount();
        canvas.save();

        super.onDraw(canvas);

        switch (mShapeMode) {
            case SHAPE_MODE_ROUND_RECT:
            case SHAPE_MODE_CIRCLE:
                // mShape stays null until the first layout with changed set, so no mask is drawn
                // before then.
                if (null != mShape) {
                    // The mask is drawn after the image, which is the order DST_OUT needs.
                    canvas.drawPath(mMaskPath, mPaint);
                }
                break;
            default:
        }

        canvas.restoreToCount(count);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes playback when the view is reattached.
        if (!gifIsRunning()) {
            startGif();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops playback while the view is off the window, so a detached view does not keep
        // animating.
        if (gifIsRunning()) {
            stopGif();
        }
    }
}
