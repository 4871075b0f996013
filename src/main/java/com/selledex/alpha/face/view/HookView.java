/*
 * Animates a three-point check mark. startHook records the step, cancels any running animation and
 * drives progress from 0 to 1 over 600 ms, and each update redraws the part of the tick's length
 * that progress covers. The listener fires only when a run ends without being cancelled, so
 * restarting or resetting mid-animation suppresses the old run's callback. Step 0 means nothing is
 * drawn.
 */
package com.selledex.alpha.face.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;

/**
 * Tick ("hook") drawn when a step of the skin analysis is done: startHook(step) draws the tick of
 * that step stroke by stroke, then tells the listener. reset() clears it for a new run.
 */
public class HookView extends View {

    public interface CallbackListener {
        void onHookComplete();
    }

    private static final long HOOK_DURATION = 600;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path tick = new Path();
    private final Path drawn = new Path();
    private CallbackListener callbackListener;
    private ValueAnimator animator;
    /**
     * Fraction of the tick's total length that is drawn, from 0 to 1.
     */
    private float progress;
    private int step;

    public HookView(Context context) {
        this(context, null);
    }

    public HookView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(Color.WHITE);
    }

    public void setCallbackListener(CallbackListener callbackListener) {
        this.callbackListener = callbackListener;
    }

    /**
     * The step whose tick is shown, 0 after reset.
     */
    public int getStep() {
        return step;
    }

    /**
     * Passing 0 still runs the animation and calls the listener, but onDraw draws nothing because
     * step is 0.
     */
    public void startHook(int step) {
        this.step = step;
        // Cancelling makes the old animator report cancel and then end; its own cancelled flag
        // keeps that end from reaching the listener.
        if (animator != null) {
            animator.cancel();
        }
        setVisibility(VISIBLE);
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(HOOK_DURATION);
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // One flag per run, so a cancelled run cannot silence the next one.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && callbackListener != null) {
                    callbackListener.onHookComplete();
                }
            }
        });
        animator.start();
    }

    /**
     * The view stays visible after reset and only turns blank because step is 0.
     */
    public void reset() {
        if (animator != null) {
            animator.cancel();
            // Dropping the reference leaves a later reset or startHook with no old animator to
            // cancel.
            animator = null;
        }
        step = 0;
        progress = 0f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (step == 0 || progress <= 0f) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        float size = Math.min(w, h);
        // The stroke scales with the shorter side and never goes below 2 px; a 120 px view gets a
        // 10 px stroke.
        paint.setStrokeWidth(Math.max(2f, size / 12f));
        tick.reset();
        tick.moveTo(w / 2f - size * 0.3f, h / 2f);
        tick.lineTo(w / 2f - size * 0.08f, h / 2f + size * 0.22f);
        tick.lineTo(w / 2f + size * 0.32f, h / 2f - size * 0.2f);
        PathMeasure measure = new PathMeasure(tick, false);
        drawn.reset();
        // The short stroke is about 0.31 of size and the long one about 0.58. So progress 0.5
        // draws 0.45 of the 0.89 total: the whole short stroke and about a quarter of the long
        // one.
        measure.getSegment(0, measure.getLength() * progress, drawn, true);
        canvas.drawPath(drawn, paint);
    }
}
