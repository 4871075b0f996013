/*
 * Lets hearts fly up over the layout on request: each heart is added as an ImageView at the bottom
 * centre and then moved along a curve to a random point on the top edge. While moving, it grows
 * from 0.4 to full size and fades out over the second half of the flight. Several hearts leave one
 * after another at fixed intervals, and each heart's view is removed as soon as its animation
 * ends.
 */
package com.selledex.live.player.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selledex.live.R;

import java.util.Random;

/**
 * Layout in which hearts rise from the bottom centre to the top along a random curve, fading out
 * on the way; each heart is removed when its flight ends.
 */
public class PeriscopeLayout extends RelativeLayout {

    /**
     * Duration of each heart's flight, applied to the path, fade and scale animations together.
     */
    private static final long FLIGHT_MS = 2500;
    /**
     * Gap between launches, e.g. addHeart(3) starts hearts after 0, 150 and 300 ms.
     */
    private static final long STAGGER_MS = 150;

    private final Random random = new Random();

    public PeriscopeLayout(Context context) {
        super(context);
    }

    public PeriscopeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PeriscopeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sends up count hearts, one after another; a count of 0 or less sends none.
     */
    public void addHeart(int count) {
        for (int i = 0; i < count; i++) {
            flyHeart(i * STAGGER_MS);
        }
    }

    private void flyHeart(long delay) {
        final ImageView heart = new ImageView(getContext());
        heart.setImageResource(R.drawable.live_ic_star);
        // 24 dp in pixels, e.g. 72 px at density 3.
        int size = Math.round(24 * getResources().getDisplayMetrics().density);
        LayoutParams params = new LayoutParams(size, size);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        heart.setLayoutParams(params);
        // Added transparent, so a heart waiting out its start delay is not seen at the bottom.
        heart.setAlpha(0f);
        addView(heart);

        // Size of the layout at the moment of the call; before layout both are 0.
        int width = getWidth();
        int height = getHeight();
        PointF start = new PointF((width - size) / 2f, height - size);
        // Random x across the top edge, kept so that the heart's left edge leaves room for its
        // width. Math.max(1, ...) keeps the bound positive, as Random.nextInt requires; for a zero
        // width it gives 0.
        PointF end = new PointF(random.nextInt(Math.max(1, width - size)), 0);
        // The two control points lie at random x positions, at three-quarter and one-quarter
        // height, which bends each path differently.
        PointF control1 = new PointF(random.nextInt(Math.max(1, width)), height * 3 / 4f);
        PointF control2 = new PointF(random.nextInt(Math.max(1, width)), height / 4f);

        // The evaluator receives the two control points and animates between the start and end
        // points.
        ValueAnimator path = ValueAnimator.ofObject(new BezierEvaluator(control1, control2), start, end);
        path.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF point = (PointF) animation.getAnimatedValue();
                heart.setX(point.x);
                // Moves the view with setX and setY, so the curve overrides the bottom and centre
                // rules the view was added with.
                heart.setY(point.y);
            }
        });
        // Keyframes at 0, 0.5 and 1 keep the heart fully opaque for the first half and fade it out
        // over the second.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(heart, View.ALPHA, 1f, 1f, 0f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(heart, View.SCALE_X, 0.4f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(heart, View.SCALE_Y, 0.4f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(path, alpha, scaleX, scaleY);
        // Gives the path, fade and scale animations the same length, so they end together.
        set.setDuration(FLIGHT_MS);
        set.setStartDelay(delay);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removes the heart when its set ends, so finished hearts do not pile up in the
                // layout.
                removeView(heart);
            }
        });
        set.start();
    }
}
