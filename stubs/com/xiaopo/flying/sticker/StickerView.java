// Stand-in for StickerView (com.xiaopo.flying.sticker.StickerView): stickers drawn over a photo, dragged by touch and saved onto the photo.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The view covers the displayed photo. A new sticker is centred, its longer side half the view's shorter side.
 * A finger on a sticker drags it (the topmost one under the finger).
 */
public class StickerView extends FrameLayout {

    private final List<Sticker> stickers = new ArrayList<>();
    private Sticker dragging;
    private float lastX, lastY;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    public StickerView addSticker(Sticker sticker) {
        synchronized (stickers) {
            stickers.add(sticker);
        }
        placeNewStickers();
        invalidate();
        return this;
    }

    public int getStickerCount() {
        synchronized (stickers) {
            return stickers.size();
        }
    }

    /**
     * Writes the photo with the stickers on it to the file as JPEG. The photo may be larger than this view (which
     * shows it scaled), so the stickers are scaled by the same ratio.
     */
    public void save(File file, Bitmap bitmap) {
        // The library's save takes only the file and draws the view itself; here the caller hands
        // in the photo, and nothing is written when that photo is null.
        if (bitmap == null) {
            return;
        }
        Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(out);
        if (getWidth() > 0 && getHeight() > 0) {
            canvas.scale(out.getWidth() / (float) getWidth(), out.getHeight() / (float) getHeight());
        }
        drawStickers(canvas);
        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            out.compress(Bitmap.CompressFormat.JPEG, 100, os);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ignored) {
                }
            }
            out.recycle();
        }
    }

    private void placeNewStickers() {
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        synchronized (stickers) {
            for (Sticker sticker : stickers) {
                if (sticker.placed) {
                    continue;
                }
                float scale = Math.min(getWidth(), getHeight()) / 2f / Math.max(sticker.getWidth(), sticker.getHeight());
                sticker.matrix.setScale(scale, scale);
                sticker.matrix.postTranslate((getWidth() - sticker.getWidth() * scale) / 2,
                        (getHeight() - sticker.getHeight() * scale) / 2);
                sticker.placed = true;
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placeNewStickers();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        drawStickers(canvas);
    }

    private void drawStickers(Canvas canvas) {
        synchronized (stickers) {
            for (Sticker sticker : stickers) {
                if (!sticker.placed) {
                    continue;
                }
                canvas.save();
                canvas.concat(sticker.matrix);
                sticker.draw(canvas);
                canvas.restore();
            }
        }
    }

    private Sticker stickerAt(float x, float y) {
        Matrix inverse = new Matrix();
        float[] point = new float[2];
        synchronized (stickers) {
            for (int i = stickers.size() - 1; i >= 0; i--) {
                Sticker sticker = stickers.get(i);
                if (!sticker.placed || !sticker.matrix.invert(inverse)) {
                    continue;
                }
                point[0] = x;
                point[1] = y;
                inverse.mapPoints(point);
                if (point[0] >= 0 && point[1] >= 0 && point[0] <= sticker.getWidth() && point[1] <= sticker.getHeight()) {
                    return sticker;
                }
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return ev.getActionMasked() == MotionEvent.ACTION_DOWN && stickerAt(ev.getX(), ev.getY()) != null
                || super.onInterceptTouchEvent(ev);
    }

    /**
     * Only one-finger dragging is handled, while the library also zooms and rotates with two
     * fingers and draws a border with control icons around the touched sticker.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = stickerAt(event.getX(), event.getY());
                lastX = event.getX();
                lastY = event.getY();
                return dragging != null;
            case MotionEvent.ACTION_MOVE:
                if (dragging != null) {
                    dragging.matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                    invalidate();
                }
                return dragging != null;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = null;
                return true;
            default:
                return dragging != null;
        }
    }
}
