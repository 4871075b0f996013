/*
 * Image span that centres its bitmap on the vertical middle of the surrounding text instead of on
 * the baseline. getSize rewrites the line's font metrics to the image's extent around that middle.
 * draw translates the canvas to the same middle before drawing. Both compute the middle from the
 * paint's own metrics, relative to the baseline, so size and position agree.
 */
package com.selledex.base.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

public class CenterAlignImageSpan extends ImageSpan {

    private WeakReference<Drawable> cachedDrawable;

    public CenterAlignImageSpan(Context context, Bitmap bitmap, int verticalAlignment) {
        super(context, bitmap, verticalAlignment);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable(); //其实使用getCachedDrawable()或者其他方式获取到drawable都可以。
        Rect rect = drawable.getBounds();
        // Example: ascent -30 and descent 8 give fontHeight 38 and centerY -11. A drawable 20
        // pixels high then sets ascent and top to -21 and bottom and descent to -1, all relative
        // to the baseline.
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            //  获取字体高度
            int fontHeight = fmPaint.descent - fmPaint.ascent;
            //  获取图片高度
            int drHeight = rect.bottom - rect.top;
            //  计算中线
            int centerY = fmPaint.ascent + fontHeight / 2;
            //  将fm的关键属性与新属性匹配上.
            fm.ascent = centerY - drHeight / 2;
            fm.top = fm.ascent;
            fm.bottom = centerY + drHeight / 2;
            fm.descent = fm.bottom;
        }
        // The right edge of the bounds is taken as the span's width.
        return rect.right;
    }

    /**
     * 计算drawable的定位，然后与x，y轴上对齐后，最后draw到画布上。
     */
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        Drawable b = getCachedDrawable();
        canvas.save();
        int picHeight = b.getBounds().bottom - b.getBounds().top;
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        int fontHeight = fm.descent - fm.ascent;
        // y is the baseline. With y 100, descent 8 and fontHeight 38, the text middle is 89, and a
        // 20-pixel image is drawn starting at 79.
        int centerY = y + fm.descent - fontHeight / 2;
        int transY = centerY - picHeight / 2;
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    /**
     * Keeps the drawable only through a weak reference and fetches it again from getDrawable once
     * it has been collected.
     */
    private Drawable getCachedDrawable() {
        WeakReference<Drawable> wr = cachedDrawable;
        Drawable d = null;
        if (wr != null) {
            d = wr.get();
        }
        if (d == null) {
            d = getDrawable();
            cachedDrawable = new WeakReference<>(d);
        }
        return d;
    }
}
