/*
 * Draggable overlay frame that adds itself straight to the WindowManager as a system overlay
 * window 125 by 223 dp in size, positioned from the top-left corner. show() resets the position to
 * x at the screen width and y at 64 dp before adding the window, and hide() removes it
 * immediately. After a press, the touch code takes over every later event. Each move places the
 * window at the raw pointer minus the offset grabbed inside the view. A release whose last move
 * stayed within the touch slop of the press counts as a click for the registered listener. The one
 * LayoutParams object is shared by show, drag and reset, and each change is pushed back to the
 * window manager.
 */
package com.selledex.live.floatview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.selledex.live.R;
import com.selledex.utils.DeviceUtils;
import com.selledex.utils.ScreenUtils;

public class FloatView extends FrameLayout {
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Offset of the press inside the view, subtracted in updatePosition so the grabbed point stays
     * under the finger while dragging.
     */
    private float downX; // 相对自身控件的坐标
    private float downY; // 相对自身控件的坐标
    private float downRawX; // 相对整个屏幕的坐标
    private float downRawY; // 相对整个屏幕的坐标
    /**
     * Last raw pointer position, set to the press point on ACTION_DOWN so a press with no movement
     * has zero displacement in the click test.
     */
    private float moveRawX; // 相对整个屏幕的坐标
    private float moveRawY; // 相对整个屏幕的坐标
    /**
     * The window starts at an x equal to the full screen width and 64 dp from the top.
     * resetPosition recomputes both on each show, so a change in screen width is picked up.
     */
    private int initialX = DeviceUtils.getScreenWidth();
    private int initialY = ScreenUtils.dipToPixelsRounded(64f);
    private ClickFloatViewListener clickFloatViewListener;

    public FloatView(@NonNull Context context) {
        super(context);
        init(context);
    }


    /**
     * 初始化背景和窗口参数
     *
     * @param context
     */
    private void init(Context context) {
        setBackgroundResource(R.drawable.live_shape_float_window_background);
        initLayoutParams(context);
    }


    /**
     * 初始化悬浮窗的窗口参数
     */
    private void initLayoutParams(Context context) {
        // Uses the application context's WindowManager, so the window is not tied to one
        // activity's window token.
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.packageName = context.getPackageName();
        //8.0及之后
        if (Build.VERSION.SDK_INT >= 26) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            //8.0以下
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        // NOT_TOUCH_MODAL lets touches outside the window reach the windows behind it.
        // NOT_FOCUSABLE keeps key input, including back, going to the app underneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.format = PixelFormat.RGBA_8888;
        // With START|TOP gravity, x and y are offsets from the top-left corner, which is what
        // updatePosition assumes when it sets them from raw screen coordinates.
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        layoutParams.width = ScreenUtils.dipToPixelsRounded(125f);
        layoutParams.height = ScreenUtils.dipToPixelsRounded(223f);
        layoutParams.x = initialX;
        layoutParams.y = initialY;

    }

    /**
     * 显示悬浮窗
     *
     * @return 悬浮窗是否显示
     */
    public boolean show() {
        // On KitKat and later, this returns true only when this call added the view. Below KitKat
        // it also returns true when the view already had a parent, and returns false only if
        // addView throws.
        if (windowManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // isAttachedToWindow exists only from API 19, which is why older versions fall
                // back to the parent check below.
                if (!isAttachedToWindow()) {
                    // The position is reset before each add, so the window reappears at its start
                    // point rather than where it was last dragged.
                    resetPosition();
                    windowManager.addView(this, layoutParams);
                    return true;
                } else {
                    return false;
                }
            } else {
                try {
                    if (getParent() == null) {
                        resetPosition();
                        windowManager.addView(this, layoutParams);
                    }
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * 隐藏悬浮窗
     *
     * @return 悬浮窗是否移除成功
     */
    public boolean hide() {
        // Mirrors show(): on KitKat and later it returns false when the view is not attached;
        // below KitKat it returns true unless removal throws.
        if (windowManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (isAttachedToWindow()) {
                    // removeViewImmediate detaches synchronously, so the view is already off
                    // screen when this returns.
                    windowManager.removeViewImmediate(this);
                    return true;
                } else {
                    return false;
                }
            } else {
                try {
                    if (getParent() != null) {
                        windowManager.removeViewImmediate(this);
                    }
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Letting ACTION_DOWN through means children still receive the press. Returning true for each
     * later event routes it to onTouchEvent here, and any child that took the press gets
     * ACTION_CANCEL.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // 除按下外的事件都由悬浮窗自己处理，用于拖动
        return event.getAction() != MotionEvent.ACTION_DOWN;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                moveRawX = event.getRawX();
                moveRawY = event.getRawY();
                break;
            // The release position itself is not read, only the last move. Example: with a slop of
            // 16 px, a press at raw (100,200) whose last move was (110,205) is a click, while a
            // last move of (130,200) is a drag.
            case MotionEvent.ACTION_UP:
                //是点击事件的话
                if (Math.abs(downRawX - moveRawX) <= ViewConfiguration.get(getContext()).getScaledTouchSlop()
                        && Math.abs(downRawY - moveRawY) <= ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    if (clickFloatViewListener != null) {
                        clickFloatViewListener.onClick();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Stores the raw pointer position for the click test on release, then moves the
                // window to follow it.
                moveRawX = event.getRawX();
                moveRawY = event.getRawY();
                updatePosition();
                break;
        }
        // Returning true keeps the gesture here, so the move and release events handled above
        // arrive.
        super.onTouchEvent(event);
        return true;
    }

    /**
     * 移动悬浮窗的坐标
     */
    private void updatePosition() {
        // Example: a grab 20 px into the view with the finger at raw x 300 gives window x 280,
        // keeping the grabbed point under the finger.
        layoutParams.x = (int) (moveRawX - downX);
        layoutParams.y = (int) (moveRawY - downY);
        // The new x and y take effect only through this call, because layoutParams is a local
        // object until it is pushed to the window manager.
        windowManager.updateViewLayout(this, layoutParams);
    }

    /**
     * 重置悬浮窗的初始坐标
     */
    private void resetPosition() {
        initialX = DeviceUtils.getScreenWidth();
        initialY = ScreenUtils.dipToPixelsRounded(64f);
        if (layoutParams != null) {
            layoutParams.x = initialX;
            layoutParams.y = initialY;
        }
    }

    /**
     * Only one listener is held. A later call replaces it, and null turns click callbacks off.
     */
    public void setClickFloatViewListener(ClickFloatViewListener clickFloatViewListener) {
        this.clickFloatViewListener = clickFloatViewListener;
    }

    public interface ClickFloatViewListener {
        void onClick();
    }
}
