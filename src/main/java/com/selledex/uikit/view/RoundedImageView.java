/*
 * Clips an ImageView's drawn image to a rounded rectangle or a circle by painting over the image
 * after it is drawn. Corner radii come from XML attributes or the corner setters. onLayout turns
 * them into an eight-value radii array and an inverse rounded-rect path sized to the view. onDraw
 * lets the image draw normally, then fills that path with a DST_OUT paint, so pixels outside the
 * shape become transparent. No mask is drawn until a layout pass has reported a change.
 */
package com.selledex.uikit.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.selledex.uikit.R;

import java.util.Arrays;

public class RoundedImageView extends ImageView {
    private Paint paint;
    private Shape shape;
    private final Path maskPath = new Path();
    /**
     * 0 draws no mask, 1 uses the per-corner or uniform radii, and 2 makes a circle or pill. It
     * stays 0 when the view is built without attributes, but becomes 1 when it is inflated with
     * attributes that omit the mode.
     */
    private int shapeMode = 0;
    private float circleRadius = 0f;
    private float bottomLeftRadius = 0f;
    private float topLeftRadius = 0f;
    private float topRightRadius = 0f;
    private float bottomRightRadius = 0f;
    private float radius = 0f;
    /**
     * Holds four x/y pairs in the order top-left, top-right, bottom-right, bottom-left, which is
     * the order Path.addRoundRect and RoundRectShape expect; onLayout fills it.
     */
    private float[] cornerRadii = new float[8];
    /**
     * Stores the radius in pixels only; cornerRadii and maskPath pick it up on the next layout
     * that reports a change, and a non-zero uniform radius still takes precedence over it.
     */
    public void setTopLeft(int i) {
        topLeftRadius=i;
    }

    public void setBottomLeft(int i) {
        bottomLeftRadius=i;
    }

    public void setTopRight(int i) {
        topRightRadius=i;
    }

    public void setBottomRight(int i) {
        bottomRightRadius=i;
    }

    public RoundedImageView(Context context) {
        super(context);
        initAttributes(null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // The DST_OUT mask needs an offscreen layer of its own so that it erases only this
            // view's pixels, not what lies behind it.
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        if (null != attrs) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.RoundedImageView);
            shapeMode = ta.getInt(R.styleable.RoundedImageView_shape_mode, 1);
            bottomLeftRadius = ta.getDimension(R.styleable.RoundedImageView_bottomLeft, 0);
            topLeftRadius = ta.getDimension(R.styleable.RoundedImageView_topLeft, 0);
            topRightRadius = ta.getDimension(R.styleable.RoundedImageView_topRight, 0);
            bottomRightRadius = ta.getDimension(R.styleable.RoundedImageView_bottomRight, 0);
            radius = ta.getDimension(R.styleable.RoundedImageView_radius, 0f);
            ta.recycle();
        }
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setColor(0xff000000);
        // DST_OUT over the area outside the shape makes those image pixels transparent and keeps
        // the pixels inside it.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            switch (shapeMode) {
                case 1:
                    // A non-zero uniform radius overrides the four corner values; for example,
                    // radius 12 sets all eight entries to 12 whatever the corners hold.
                    if (0f != radius) {
                        Arrays.fill(cornerRadii, radius);
                    } else {
                        cornerRadii[0] = topLeftRadius;
                        cornerRadii[1] = topLeftRadius;
                        cornerRadii[2] = topRightRadius;
                        cornerRadii[3] = topRightRadius;
                        cornerRadii[4] = bottomRightRadius;
                        cornerRadii[5] = bottomRightRadius;
                        cornerRadii[6] = bottomLeftRadius;
                        cornerRadii[7] = bottomLeftRadius;
                    }
                    break;
                case 2:
                    // Uses half the shorter side. A 200x120 view gets 60, so the mask rounds the
                    // short axis fully into a pill shape, and a square view yields a full circle.
                    circleRadius = Math.min(getWidth(), getHeight()) / 2f;
                    Arrays.fill(cornerRadii, circleRadius);
                    break;
            }
            // Built once and kept across layouts; onDraw draws the mask only when this is
            // non-null, so nothing is clipped before the first changed layout.
            if (null == shape) {
                shape = new RoundRectShape(cornerRadii, null, null);
            }
            shape.resize(getWidth(), getHeight());
            maskPath.reset();
            maskPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), cornerRadii, Path.Direction.CW);
            // The inverse fill makes the path cover everything outside the rounded rectangle,
            // which is exactly the area the DST_OUT paint must erase.
            maskPath.setFillType(Path.FillType.INVERSE_WINDING);
        }
    }
    @Override
    protected void onDraw(Canvas canvas) {
        // Recording the count before saving lets restoreToCount undo this save together with any
        // save the superclass leaves open.
        int saved = canvas.getSaveCount();
        canvas.save();
        super.onDraw(canvas);
        switch (shapeMode) {
            case 1:
            case 2:
                if (shape != null) {
                    // The mask is drawn after the image so DST_OUT has image pixels to clear;
                    // drawn before the image, it would erase nothing.
                    canvas.drawPath(maskPath, paint);
                }
                break;
        }
        canvas.restoreToCount(saved);
    }
}
