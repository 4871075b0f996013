// Stand-in for Android-Image-Cropper's com.theartofdev.edmodo.cropper.CropImageView: shows a bitmap with a movable, resizable crop window.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The bitmap is drawn fit-centre; the crop window starts inset by a tenth of the image's shorter side (a centred
 * square when the aspect ratio is fixed). Dragging inside the window moves it, dragging a corner resizes it.
 * {@link #getCroppedImage()} cuts the window out of the original bitmap.
 */
public class CropImageView extends View {

    /**
     * Unlike the library's enum, which also has ON_TOUCH and uses it as the default, only OFF and
     * ON exist here, and the default below is OFF.
     */
    public enum Guidelines {
        OFF,
        ON
    }

    private Bitmap mBitmap;
    private boolean mFixedAspectRatio;
    private Guidelines mGuidelines = Guidelines.OFF;
    /** Crop window in bitmap pixels. */
    private final RectF mCrop = new RectF();
    /** Where the bitmap is drawn, in view pixels. */
    private final RectF mImageRect = new RectF();
    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint mShadePaint = new Paint();
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mTmp = new RectF();

    private static final int MOVE = 1;
    private static final int RESIZE = 2;
    private int mTouchMode;
    /** While resizing: the corner that stays put, in bitmap pixels. */
    private float mAnchorX, mAnchorY;
    private float mLastX, mLastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mShadePaint.setColor(Color.argb(119, 0, 0, 0));
        mLinePaint.setColor(Color.WHITE);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(dp(1));
    }

    /** Keeps the crop window square. */
    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        mFixedAspectRatio = fixedAspectRatio;
        resetCrop();
    }

    /** Whether rule-of-thirds lines are drawn inside the crop window. */
    public void setGuidelines(Guidelines guidelines) {
        mGuidelines = guidelines;
        invalidate();
    }

    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        updateImageRect();
        resetCrop();
    }

    /** The part of the bitmap under the crop window, or null when there is no bitmap. */
    public Bitmap getCroppedImage() {
        if (mBitmap == null) {
            return null;
        }
        int left = Math.max(0, Math.round(mCrop.left));
        int top = Math.max(0, Math.round(mCrop.top));
        int width = Math.min(mBitmap.getWidth() - left, Math.round(mCrop.width()));
        int height = Math.min(mBitmap.getHeight() - top, Math.round(mCrop.height()));
        return Bitmap.createBitmap(mBitmap, left, top, Math.max(1, width), Math.max(1, height));
    }

    private void resetCrop() {
        if (mBitmap == null) {
            mCrop.setEmpty();
        } else {
            float w = mBitmap.getWidth();
            float h = mBitmap.getHeight();
            float inset = Math.min(w, h) / 10f;
            mCrop.set(inset, inset, w - inset, h - inset);
            if (mFixedAspectRatio) {
                float side = Math.min(mCrop.width(), mCrop.height());
                mCrop.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
            }
        }
        invalidate();
    }

    private void updateImageRect() {
        if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            mImageRect.setEmpty();
            return;
        }
        float scale = Math.min(getWidth() / (float) mBitmap.getWidth(), getHeight() / (float) mBitmap.getHeight());
        float w = mBitmap.getWidth() * scale;
        float h = mBitmap.getHeight() * scale;
        mImageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
    }

    /** View pixels per bitmap pixel. */
    private float scale() {
        return mImageRect.width() / mBitmap.getWidth();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateImageRect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null || mImageRect.isEmpty()) {
            return;
        }
        canvas.drawBitmap(mBitmap, null, mImageRect, mBitmapPaint);
        float s = scale();
        mTmp.set(mImageRect.left + mCrop.left * s, mImageRect.top + mCrop.top * s,
                mImageRect.left + mCrop.right * s, mImageRect.top + mCrop.bottom * s);
        // shade the image outside the window
        canvas.drawRect(mImageRect.left, mImageRect.top, mImageRect.right, mTmp.top, mShadePaint);
        canvas.drawRect(mImageRect.left, mTmp.bottom, mImageRect.right, mImageRect.bottom, mShadePaint);
        canvas.drawRect(mImageRect.left, mTmp.top, mTmp.left, mTmp.bottom, mShadePaint);
        canvas.drawRect(mTmp.right, mTmp.top, mImageRect.right, mTmp.bottom, mShadePaint);
        canvas.drawRect(mTmp, mLinePaint);
        if (mGuidelines == Guidelines.ON) {
            float thirdW = mTmp.width() / 3;
            float thirdH = mTmp.height() / 3;
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(mTmp.left + thirdW * i, mTmp.top, mTmp.left + thirdW * i, mTmp.bottom, mLinePaint);
                canvas.drawLine(mTmp.left, mTmp.top + thirdH * i, mTmp.right, mTmp.top + thirdH * i, mLinePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null || mImageRect.isEmpty()) {
            return false;
        }
        float s = scale();
        // touch point in bitmap pixels
        float x = (event.getX() - mImageRect.left) / s;
        float y = (event.getY() - mImageRect.top) / s;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float slop = dp(24) / s;
                mTouchMode = 0;
                float[][] corners = {{mCrop.left, mCrop.top}, {mCrop.right, mCrop.top},
                        {mCrop.left, mCrop.bottom}, {mCrop.right, mCrop.bottom}};
                // Only the four corners resize the window here, whereas the library also resizes
                // it when an edge is dragged.
                for (int i = 0; i < 4; i++) {
                    if (Math.abs(x - corners[i][0]) < slop && Math.abs(y - corners[i][1]) < slop) {
                        mTouchMode = RESIZE;
                        mAnchorX = corners[3 - i][0];
                        mAnchorY = corners[3 - i][1];
                    }
                }
                if (mTouchMode == 0 && mCrop.contains(x, y)) {
                    mTouchMode = MOVE;
                }
                mLastX = x;
                mLastY = y;
                return mTouchMode != 0;
            case MotionEvent.ACTION_MOVE:
                if (mTouchMode == MOVE) {
                    float dx = Math.max(-mCrop.left, Math.min(x - mLastX, mBitmap.getWidth() - mCrop.right));
                    float dy = Math.max(-mCrop.top, Math.min(y - mLastY, mBitmap.getHeight() - mCrop.bottom));
                    mCrop.offset(dx, dy);
                } else if (mTouchMode == RESIZE) {
                    resizeTo(x, y, dp(40) / s);
                }
                mLastX = x;
                mLastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouchMode = 0;
                return true;
            default:
                return true;
        }
    }

    private void resizeTo(float x, float y, float minSize) {
        x = Math.max(0, Math.min(x, mBitmap.getWidth()));
        y = Math.max(0, Math.min(y, mBitmap.getHeight()));
        float w = Math.max(minSize, Math.abs(x - mAnchorX));
        float h = Math.max(minSize, Math.abs(y - mAnchorY));
        if (mFixedAspectRatio) {
            w = h = Math.min(w, h);
        }
        float signX = x < mAnchorX ? -1 : 1;
        float signY = y < mAnchorY ? -1 : 1;
        float ex = Math.max(0, Math.min(mAnchorX + signX * w, mBitmap.getWidth()));
        float ey = Math.max(0, Math.min(mAnchorY + signY * h, mBitmap.getHeight()));
        if (mFixedAspectRatio) {
            float side = Math.min(Math.abs(ex - mAnchorX), Math.abs(ey - mAnchorY));
            ex = mAnchorX + signX * side;
            ey = mAnchorY + signY * side;
        }
        mCrop.set(Math.min(mAnchorX, ex), Math.min(mAnchorY, ey), Math.max(mAnchorX, ex), Math.max(mAnchorY, ey));
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }
}
