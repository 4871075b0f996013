/*
 * Draws scan progress as a ring. The constructor gives two stroke paints the same width, and
 * setProcess clamps the value and asks for a redraw. onDraw then fits the largest centred square
 * into the view, insets it by half the stroke, and draws the track with the progress arc over it.
 */
package com.selledex.alpha.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * The progress of a head scan as a ring: a faint track with an arc that grows clockwise from the
 * top as the scan goes on.
 */
public class ScanFaceIndicaView extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringRect = new RectF();
    /** 0 (not started) to 1 (done). */
    private float process;

    public ScanFaceIndicaView(Context context) {
        this(context, null);
    }

    public ScanFaceIndicaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScanFaceIndicaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 4 dp in pixels, for example 12 px at density 3; both paints share it so the arc lies
        // exactly on the track.
        float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(0x33FFFFFF);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.WHITE);
    }

    /**
     * The scan's progress, 0 to 1; values outside are clamped.
     */
    public void setProcess(float process) {
        // Clamping keeps the sweep in onDraw between 0 and 360 degrees.
        this.process = Math.max(0f, Math.min(1f, process));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the oval's edge, so a half-stroke inset keeps it inside the
        // view.
        float half = trackPaint.getStrokeWidth() / 2f;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2f + half;
        float top = (getHeight() - size) / 2f + half;
        // Example: a 200x100 view with a 12 px stroke gives size 100 and the rect (56,6)-(144,94).
        ringRect.set(left, top, left + size - 2 * half, top + size - 2 * half);
        canvas.drawOval(ringRect, trackPaint);
        // The arc starts at -90 degrees, the top, and sweeps clockwise; process 0.25 gives a 90
        // degree arc.
        canvas.drawArc(ringRect, -90f, 360f * process, false, progressPaint);
    }
}
