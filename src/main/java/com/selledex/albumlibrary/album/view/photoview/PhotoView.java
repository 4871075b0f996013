/*
 * Zooms the whole view, not the image inside it. A pinch multiplies the current scale by the
 * gesture's factor, and a double tap toggles between 1x and 2x. setZoom clamps every value to 1x
 * to 3x before it becomes the view's X and Y scale. A single tap confirmed as not part of a double
 * tap becomes a click.
 */
package com.selledex.albumlibrary.album.view.photoview;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * 可缩放图片: pinch zooms the image (1x to 3x), a double tap goes back to 1x or to 2x.
 */
public class PhotoView extends AppCompatImageView {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private float scale = MIN_SCALE;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // At 2.5x a pinch factor of 1.5 asks for 3.75x, which setZoom caps at 3x.
                setZoom(scale * detector.getScaleFactor());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above 1x, pinched or not, goes back to 1x; only from 1x does a double
                // tap reach 2x.
                setZoom(scale > MIN_SCALE ? MIN_SCALE : DOUBLE_TAP_SCALE);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }
        });
    }

    public float getZoom() {
        return scale;
    }

    public void setZoom(float zoom) {
        scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, zoom));
        setScaleX(scale);
        setScaleY(scale);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, and returning true keeps the rest of the gesture coming
        // to this view.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
