/*
 * Draws a vertical column of short strings spaced evenly down the view and turns touches on it
 * into selections. setSideString supplies the list and redraws. onDraw then draws plain text, or a
 * variant that swaps one entry for a bitmap, chosen by a styled attribute read at construction.
 * dispatchTouchEvent maps the touch height to an entry using the same slot size the drawing uses.
 * It reports each change of entry to the listener, mirrors it in an optional TextView, and hides
 * that view again on release.
 */
package com.selledex.alpha.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.selledex.alpha.R;
import com.selledex.utils.LogUtil;
import com.selledex.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class SideBar extends View {

    private static final String TAG = "SideBar";

    /**
     * 触摸事件
     */
    private OnTouchingLetterChangedListener touchingLetterListener;
    /**
     * Entries to draw, in order; the list passed to setSideString is kept by reference, not
     * copied.
     */
    private List<String> sideStrings = new ArrayList<>();
    /**
     * Entry under the finger, or -1 when no touch is in progress.
     */
    private int selectedIndex = -1;
    private Paint paint = new Paint();
    private TextView textView;
    private Context context;
    private int locationImageResId;
    /**
     * Index of the entry drawn as the bitmap when drawWithImage is set.
     */
    private int positionShowImage = 1;
    private boolean drawWithImage;
    private Canvas canvas;

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context) {
        this(context, null, 0);
    }

    /**
     * Reads indices 0 and 1 of the SideBar styleable, with the defaults given here when absent;
     * with no attribute set at all, drawWithImage stays false and the resource id stays 0.
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        this.context = context;
        if (attrs != null) {
            TypedArray typedArray = this.context.obtainStyledAttributes(attrs, R.styleable.SideBar);
            try {
                locationImageResId = typedArray.getResourceId(1, R.drawable.icon_user_city_located);
                drawWithImage = typedArray.getBoolean(0, false);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Recycled in finally so the TypedArray is returned even if a read throws.
                typedArray.recycle();
            }
        } else {
            LogUtil.logMessageWithTag(TAG, "attrs is null");
        }
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.canvas = canvas;
        if (sideStrings.size() == 0) return;
        if (drawWithImage) {
            drawLettersWithImage(canvas);
        } else {
            drawLetters(canvas);
        }
    }

    private void drawLetters(Canvas canvas) {
        int height = getHeight();
        int width = getWidth();
        // 获取每一个字母的高度
        int singleHeight = height / (sideStrings.size() + 1);
        float textSize = ScreenUtils.dipToPixels(10.0F);
        for (int i = 0; i < sideStrings.size(); i++) {
            paint.setColor(Color.rgb(0x8e, 0x8e, 0x8e));
            paint.setAntiAlias(true);
            paint.setTextSize(textSize);
            // 测量字母的空间距离
            float x = width / 2.0F - paint.measureText(sideStrings.get(i)) / 2.0F;
            // The height is split into size + 1 slots, and entry i sits on the baseline at the end
            // of slot i, which leaves the last slot empty; height 270 with 26 entries gives 10 px
            // slots and baselines at 10, 20, up to 260.
            float y = singleHeight * i + singleHeight;

            canvas.drawText(sideStrings.get(i), x, y, paint);
            // Reset also clears color, anti-aliasing and size, which is why they are set again at
            // the top of every pass.
            paint.reset();// 重置画笔
        }
    }

    private void drawLettersWithImage(Canvas canvas) {
        int height = getHeight();
        int width = getWidth();
        // 获取每一个字母的高度
        int singleHeight = height / (sideStrings.size() + 1);
        float textSize = ScreenUtils.dipToPixels(10.0F);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), locationImageResId);
        for (int i = 0; i < sideStrings.size(); i++) {
            paint.setColor(Color.rgb(0x8e, 0x8e, 0x8e));
            paint.setAntiAlias(true);
            paint.setTextSize(textSize);
            // 测量字母的空间距离
            float x = width / 2.0F - paint.measureText(sideStrings.get(i)) / 2.0F;
            float y = singleHeight * i + singleHeight;
            if (i == positionShowImage) {
                // The bitmap is centred horizontally, and its bottom edge rests on the baseline
                // where the text would have been.
                canvas.drawBitmap(bitmap, width / 2.0F - bitmap.getWidth() / 2.0F, y - bitmap.getHeight(), paint);
            } else {
                canvas.drawText(sideStrings.get(i), x, y, paint);
            }
            paint.reset();// 重置画笔
        }
    }

    public void setSideString(List<String> sideStrings) {
        this.sideStrings = sideStrings;
        invalidate();
    }

    /**
     * No invalidate here, so the new position shows on the next redraw.
     */
    public void setPositionShowImage(int positionShowImage) {
        this.positionShowImage = positionShowImage;
    }

    @Override public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldSelectedIndex = selectedIndex;
        final OnTouchingLetterChangedListener listener = touchingLetterListener;
        // Same slot arithmetic as drawing: y 55 on a 270 px view with 26 entries gives 55/270*27 =
        // 5.5, truncated to 5. A touch slightly above the top truncates to 0, and the empty final
        // slot yields size, which the range check ignores.
        final int selectIndex = (int) (y / getHeight() * (sideStrings.size() + 1));// 选中的索引
        switch (action) {
            case MotionEvent.ACTION_UP:
                // Release clears the selection and hides the overlay; every other action, cancel
                // included, goes to the default branch.
                selectedIndex = -1;
                invalidate();
                if (textView != null) {
                    textView.setVisibility(INVISIBLE);
                }
                break;
            default:
                // Only a move onto a different, in-range entry notifies the listener, so dragging
                // within one slot fires once.
                if (oldSelectedIndex != selectIndex) {
                    if (selectIndex >= 0 && selectIndex < sideStrings.size()) {
                        if (listener != null) {
                            listener.onTouchingLetterChanged(sideStrings.get(selectIndex));
                        }
                        if (textView != null) {
                            textView.setText(sideStrings.get(selectIndex));
                            textView.setVisibility(VISIBLE);
                        }
                        selectedIndex = selectIndex;
                        invalidate();
                    }
                }
                break;
        }
        // Every event is consumed, so the bar keeps receiving the whole gesture.
        return true;
    }

    /**
     * 向外公开的方法
     */
    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        touchingLetterListener = onTouchingLetterChangedListener;
    }

    /**
     * 接口
     *
     */
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
