/*
 * Draws face boxes over an image and lets a tap pick one of them. setRectList copies the boxes and
 * selects the first. onDraw strokes every box, the selected one with the thicker paint.
 * onTouchEvent tests where the finger lifts against the boxes in list order; when the selection
 * changes, it redraws and passes the old and new box to the listener. Selection compares object
 * references, so the RectF objects the caller passed in are the ones compared and returned.
 */
package com.selledex.alpha.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * An image with boxes around the faces on it (in view pixels). One face is selected, the first at
 * the start; a tap on another box selects that one and tells the listener.
 */
public class SimilarFaceImageView extends AppCompatImageView {

    private final List<RectF> rectList = new ArrayList<>();
    /**
     * Either null or one of the objects held in rectList, since it is assigned only from that
     * list.
     */
    private RectF selectedRect;
    private OnSelectedRectChangedListener listener;
    private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface OnSelectedRectChangedListener {
        void onSelectedRectChanged(RectF lastSelectedRect, RectF selectedRect);
    }

    public SimilarFaceImageView(Context context) {
        this(context, null);
    }

    public SimilarFaceImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimilarFaceImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 1.5dp in pixels, for example 3px at density 2; the selected box gets twice that, 6px.
        float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f, getResources().getDisplayMetrics());
        normalPaint.setStyle(Paint.Style.STROKE);
        normalPaint.setStrokeWidth(stroke);
        normalPaint.setColor(Color.WHITE);
        selectedPaint.setStyle(Paint.Style.STROKE);
        selectedPaint.setStrokeWidth(stroke * 2);
        selectedPaint.setColor(Color.parseColor("#0093FF"));
    }

    public void setOnSelectedRectChangedListener(OnSelectedRectChangedListener listener) {
        this.listener = listener;
    }

    /**
     * The face boxes; the first becomes the selected one. Null or empty removes all.
     */
    public void setRectList(List<RectF> rects) {
        rectList.clear();
        if (rects != null) {
            rectList.addAll(rects);
        }
        selectedRect = rectList.isEmpty() ? null : rectList.get(0);
        invalidate();
    }

    /**
     * The selected face box, or null when there is none.
     */
    public RectF getSelectedRect() {
        return selectedRect;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no boxes, touches are handled as on a plain image view.
        if (rectList.isEmpty()) {
            return super.onTouchEvent(event);
        }
        // The down must be consumed so that the up of the same gesture reaches this view.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // When boxes overlap, the first one in the list that contains the point wins.
            for (RectF rect : rectList) {
                if (rect.contains(event.getX(), event.getY())) {
                    // A tap on the box already selected is consumed without calling the listener.
                    if (rect != selectedRect) {
                        RectF last = selectedRect;
                        selectedRect = rect;
                        invalidate();
                        if (listener != null) {
                            listener.onSelectedRectChanged(last, rect);
                        }
                    }
                    return true;
                }
            }
            // A tap outside every box counts as a click on the view, so a click listener set on it
            // still runs.
            performClick();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (RectF rect : rectList) {
            // The boxes are drawn after the image so they lie on top; their coordinates are used
            // as view pixels, unscaled.
            canvas.drawRect(rect, rect == selectedRect ? selectedPaint : normalPaint);
        }
    }
}
