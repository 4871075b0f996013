/*
 * Draws a face-scan overlay: an opaque white layer with a clear circle cut out, a grey ring just
 * outside that circle, two stroked arcs that grow left and right from the top of the ring, and an
 * optional fill. Callers drive it through setTransparentAreaRadius, setLeftAngle and
 * setRightAngle, each of which stores a value, switches its part on and requests a redraw; reset
 * clears the arcs and the fill, and complete switches the fill on. onLayout computes the centre
 * and radii from the measured size, and onDraw needs that centre, so drawing relies on layout
 * having run first. A single Paint is shared and reconfigured by each part of onDraw.
 */
package com.selledex.alpha.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.selledex.alpha.R;
import com.selledex.utils.DeviceUtils;

public class FaceIdAnimView extends View {
    private Paint paint;
    private PointF center;
    /**
     * Radius in pixels of the clear circle; the grey ring and both arcs sit arcOffset beyond it.
     */
    private float transparentAreaRadius;
    /**
     * Half the view's diagonal, i.e. the distance from the centre to a corner, set in
     * computeLayout.
     */
    public float diagonal;
    private int width, height;
    private boolean hasTransparentArea = false;

    /**
     * 外圈大小
     */
    private float arcOffset = 25;

    /**
     * 绿色圈的描边宽度
     */
    private int strokeWidth = 10;

    /**
     * Set in computeLayout from the screen width.
     */
    public float ringRadius;

    /**
     * The radius of the clear circle before it closes in (the whole view) and after (the ring).
     */
    public float startRadius, endRadius;

    /**
     * 填充区域的颜色
     */
    private int fillColor;

    /**
     * Set by complete and cleared by reset; when true, onDraw paints fillColor last, over
     * everything else.
     */
    private boolean filled;

    /**
     * Each arc is drawn only once its setter has been called since the last reset.
     */
    private boolean hasLeftArc = false, hasRightArc = false;
    private float leftAngle, rightAngle;

    public FaceIdAnimView(Context context) {
        super(context);
        paint = new Paint();
        init(context);
        // Loaded from resources after init in each constructor, so init cannot rely on it.
        fillColor = getResources().getColor(R.color.c_80000000);
    }

    public FaceIdAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        init(context);
        fillColor = getResources().getColor(R.color.c_80000000);
    }

    public FaceIdAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        init(context);
        fillColor = getResources().getColor(R.color.c_80000000);
    }

    private void init(Context context) {
    }

    /**
     * These setters turn their flag on until reset(). Each call redraws.
     */
    public void setTransparentAreaRadius(float transparentAreaRadius) {
        this.transparentAreaRadius = transparentAreaRadius;
        hasTransparentArea = true;
        invalidate();
    }

    /**
     * Sweep in degrees of the arc that grows counterclockwise from the top of the ring.
     */
    public void setLeftAngle(float leftAngle) {
        this.leftAngle = leftAngle;
        hasLeftArc = true;
        invalidate();
    }

    /**
     * Sweep in degrees of the arc that grows clockwise from the top of the ring.
     */
    public void setRightAngle(float rightAngle) {
        this.rightAngle = rightAngle;
        hasRightArc = true;
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs on every layout pass, so the centre and radii follow size changes.
        computeLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Forces the view's own background to transparent before anything is drawn.
        super.setBackgroundColor(Color.TRANSPARENT);
        super.onDraw(canvas);

        paint.setAntiAlias(true);

        if (hasTransparentArea) {
            paint.setColor(Color.WHITE);

            // Offscreen layer, so the SRC_OUT step blends only with the disc drawn here and not
            // with what is already on screen.
            int saveCount = canvas.saveLayer(0, 0, width, height, paint, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
                    | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                    | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

            canvas.drawBitmap(createCircleMask(width, height), 0, 0, paint);
            // SRC_OUT keeps the ring mask only where the disc is absent: inside the circle the
            // result is transparent, outside it the white cover and grey ring stay.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
            canvas.drawBitmap(createRingMask(width, height), 0, 0, paint);
            // Clears the transfer mode so the arcs and fill below draw normally with the shared
            // paint.
            paint.setXfermode(null);
            canvas.restoreToCount(saveCount);
        }
        if (hasLeftArc) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(getResources().getColor(R.color.c_7BC96F));
            // Arc bounds match the grey ring: radius transparentAreaRadius + arcOffset, e.g. 300 +
            // 25 = 325 pixels.
            RectF rectArc = rectAround(center, transparentAreaRadius + arcOffset,
                    transparentAreaRadius + arcOffset);
            // Angles run clockwise from three o'clock, so 270 is the top; starting at 270 -
            // leftAngle and sweeping leftAngle ends the arc at the top, e.g. 90 covers nine
            // o'clock up to the top.
            canvas.drawArc(rectArc, 270 - leftAngle, leftAngle, false, paint);
        }
        if (hasRightArc) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(getResources().getColor(R.color.c_7BC96F));
            RectF rectArc = rectAround(center, transparentAreaRadius + arcOffset,
                    transparentAreaRadius + arcOffset);
            // Starts at the top and sweeps clockwise, so 90 covers the top down to three o'clock.
            canvas.drawArc(rectArc, 270, rightAngle, false, paint);
        }
        if (filled) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(fillColor);
            // With no positive radius, the fill covers the whole view instead of the circle.
            if (transparentAreaRadius > 0) {
                canvas.drawCircle(center.x, center.y, transparentAreaRadius, paint);
            } else {
                canvas.drawRect(0, 0, width, height, paint);
            }
        }
    }

    /**
     * Creates a rectangle around a center point.
     */
    private RectF rectAround(PointF center, float horizontalRadius, float verticalRadius) {
        return new RectF(center.x - horizontalRadius, center.y - verticalRadius, center.x
                + horizontalRadius, center.y + verticalRadius);
    }

    private void computeLayout() {
        // Compute layout parameters based on size of view
        width = getMeasuredWidth();
        height = getMeasuredHeight();

        center = new PointF(width / 2f, height / 2f);
        // For a 1080 by 1920 view this is sqrt(540² + 960²), about 1101.5.
        diagonal = (float) Math.sqrt(Math.pow(width / 2d, 2) + Math.pow(height / 2d, 2));
        float centerAndBorder = Math.min(width, height) / 2f;
        if (ringRadius > centerAndBorder) {
            ringRadius = centerAndBorder;
        }

        // The final ringRadius is 36% of the screen width from DeviceUtils, e.g. 388.8 for 1080
        // pixels, whatever the lines above set, and it is not limited to the view size.
        ringRadius = (float) (DeviceUtils.getScreenWidth() * 0.36);
        startRadius = diagonal;
        endRadius = ringRadius;
    }

    /**
     * Clears the turn arcs and the fill, for a new try.
     */
    public void reset() {
        // hasTransparentArea and transparentAreaRadius are left as they are, so the clear circle
        // and grey ring stay after reset.
        hasLeftArc = false;
        hasRightArc = false;
        leftAngle = 0;
        rightAngle = 0;
        filled = false;
        invalidate();
    }

    /**
     * The face is held: the clear circle is covered with the fill colour.
     */
    public void complete() {
        filled = true;
        invalidate();
    }

    /**
     * Builds a new view-sized bitmap on each call holding only an opaque white disc of the
     * clear-circle radius, transparent elsewhere; it is the destination of the SRC_OUT step.
     */
    private Bitmap createCircleMask(int width, int height) {
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas cp = new Canvas(mask);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        cp.drawCircle(center.x, center.y, transparentAreaRadius, paint);
        return mask;
    }

    /**
     * Builds an opaque white bitmap with a grey stroke of width strokeWidth at radius
     * transparentAreaRadius + arcOffset; with the defaults the stroke covers r + 20 to r + 30,
     * clear of the disc, so it survives SRC_OUT.
     */
    private Bitmap createRingMask(int width, int height) {
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mask);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        canvas.drawRect(0, 0, width, height, paint);
        paint.setColor(Color.GRAY);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawCircle(center.x, center.y, transparentAreaRadius + arcOffset, paint);
        return mask;
    }
}
