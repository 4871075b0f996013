/*
 * Draws a drawable inside text so that its vertical center lines up with the center of the paint's
 * font. getSize reports the drawable's width and stretches the line's font metrics to fit the
 * drawable's height. draw then moves the canvas to the same center before painting. Both use the
 * font's ascent and descent, so the space that is reserved matches where the image is drawn. The
 * drawable used for painting is held through a weak reference and fetched again after it is
 * collected.
 */
package com.example.library.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

/**
 * 自定义文字图片混排对齐方式
 */

public class CenterAlignImageSpan extends ImageSpan {

    /**
     * Weakly held, so the span never keeps the drawable alive by itself; getCachedDrawable fetches
     * it again when the reference is cleared.
     */
    private WeakReference<Drawable> cachedDrawable;

    /**
     * The verticalAlignment is passed to ImageSpan, but the centering math in getSize and draw
     * never reads it.
     */
    public CenterAlignImageSpan(Context context, Bitmap b, int verticalAlignment) {
        super(context, b, verticalAlignment);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.descent - fmPaint.ascent;
            int drHeight = rect.bottom - rect.top;
            // The font center is measured from the baseline, where ascent is negative. For ascent
            // -40 and descent 10: fontHeight 50, centerY -40+25 = -15.
            int centerY = fmPaint.ascent + fontHeight / 2;

            // With a drawable 60 tall and centerY -15, ascent/top become -45 and descent/bottom
            // 15, so the line is tall enough for the image around the font center.
            fm.ascent = centerY - drHeight / 2;
            fm.top = fm.ascent;
            fm.bottom = centerY + drHeight / 2;
            fm.descent = fm.bottom;
        }
        // Bounds' right edge is used as the advance width, which is only correct when the bounds
        // start at left 0.
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        Drawable b = getCachedDrawable();
        canvas.save();
        Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
        int fontHeight = fmPaint.descent - fmPaint.ascent;
        // Same center as getSize, but placed at the baseline y: with descent 10 and fontHeight 50
        // this is y-15.
        int centerY = y + fmPaint.descent - fontHeight / 2;
        int drHeight = b.getBounds().bottom - b.getBounds().top;
        // Top edge of the drawable, half its height above the center; the drawable's own bounds
        // then draw from there.
        int transY = centerY - drHeight / 2;
        // save/restore keep this translation from shifting what is drawn on the canvas afterwards.
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    private Drawable getCachedDrawable() {
        WeakReference<Drawable> wr = cachedDrawable;
        Drawable d = null;
        if (wr != null) {
            d = wr.get();
        }
        if (d == null) {
            d = getDrawable();
            cachedDrawable = new WeakReference<Drawable>(d);
        }
        return d;
    }
}
