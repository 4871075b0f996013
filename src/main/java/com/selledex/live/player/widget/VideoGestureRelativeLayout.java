/*
 * Feeds each touch event of this layout to a GestureDetector and turns its callbacks into calls on
 * one VideoGestureListener. The mode field is shared between the detector's scroll callback and
 * onTouchEvent: onDown resets it, the first scroll of a drag sets it, later scrolls reuse it, and
 * the end of the touch in onTouchEvent reports a seek end and clears it.
 */
package com.selledex.live.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Touch area over a video that turns drags into player gestures: a horizontal drag seeks, a
 * vertical drag on the left half changes the brightness and on the right half the volume. The kind
 * is fixed by the first move of each drag. Taps and double taps are reported too.
 */
public class VideoGestureRelativeLayout extends RelativeLayout {

    private static final int NONE = 0;
    private static final int VOLUME = 1;
    private static final int BRIGHTNESS = 2;
    private static final int FAST_FORWARD = 3;

    public interface VideoGestureListener {
        void onGestureStart(MotionEvent e);

        void onGestureEnd(MotionEvent e);

        void onVolumeGesture(MotionEvent firstEvent, MotionEvent currentEvent, float distanceX, float distanceY);

        void onBrightnessGesture(MotionEvent firstEvent, MotionEvent currentEvent, float distanceX, float distanceY);

        void onFastForwardGesture(MotionEvent firstEvent, MotionEvent currentEvent, float distanceX, float distanceY);

        void onSingleTap(MotionEvent e);

        void onGestureDoubleTap(MotionEvent e);
    }

    private VideoGestureListener listener;
    private final GestureDetector gestureDetector;
    private int mode = NONE;

    public VideoGestureRelativeLayout(Context context) {
        this(context, null);
    }

    public VideoGestureRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Each new touch starts without a kind, and onGestureStart fires for taps as well
                // as drags.
                mode = NONE;
                if (listener != null) {
                    listener.onGestureStart(e);
                }
                // Returning true claims the touch, so the detector and this view keep receiving
                // its moves and release.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (listener == null || e1 == null) {
                    return false;
                }
                if (mode == NONE) {
                    // A tie goes to seeking: a first move of distanceX -12 and distanceY 5 gives
                    // 12 >= 5, a seek drag, while -3 and 8 makes it vertical.
                    if (Math.abs(distanceX) >= Math.abs(distanceY)) {
                        mode = FAST_FORWARD;
                    } else {
                        // The side comes from where the drag began: on a 1080 px wide view a drag
                        // starting at x 300 sets brightness, and one starting at exactly 540 sets
                        // volume.
                        mode = e1.getX() < getWidth() / 2f ? BRIGHTNESS : VOLUME;
                    }
                }
                if (mode == FAST_FORWARD) {
                    // The distances are the scroll since the previous callback, previous minus
                    // current position, so a drag to the right gives a negative distanceX.
                    listener.onFastForwardGesture(e1, e2, distanceX, distanceY);
                } else if (mode == BRIGHTNESS) {
                    listener.onBrightnessGesture(e1, e2, distanceX, distanceY);
                } else {
                    listener.onVolumeGesture(e1, e2, distanceX, distanceY);
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (listener != null) {
                    listener.onSingleTap(e);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (listener != null) {
                    listener.onGestureDoubleTap(e);
                }
                return true;
            }
        });
    }

    public void setVideoGestureListener(VideoGestureListener listener) {
        this.listener = listener;
    }

    /** The end of a drag is reported only for a seek drag, which is the one that acts on release. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector must see the event before mode is cleared, so the release that ends a seek
        // drag still finds FAST_FORWARD.
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (mode == FAST_FORWARD && listener != null) {
                listener.onGestureEnd(event);
            }
            // Clearing on cancel too keeps an interrupted drag from leaving its kind behind.
            mode = NONE;
        }
        return handled || super.onTouchEvent(event);
    }
}
