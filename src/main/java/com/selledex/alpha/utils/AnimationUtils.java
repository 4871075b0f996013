package com.selledex.alpha.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.PointF;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.selledex.alpha.R;

/**
 * Small effects over a page.
 */
public class AnimationUtils {

    private static final long VOTE_DURATION = 800;

    private AnimationUtils() {
    }

    /**
     * A red vote icon rises from the vote button along a curve and fades out.
     */
    public static void playVoteAnimation(Activity activity, ImageView voteView) {
        if (activity == null || voteView == null || activity.isFinishing()) {
            return;
        }
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // At least 1 px, so a view not yet laid out still gives a non-zero icon and curve.
        int width = Math.max(voteView.getWidth(), 1);
        int height = Math.max(voteView.getHeight(), 1);
        int[] location = new int[2];
        // Window coordinates match the decor view the icon is added to.
        voteView.getLocationInWindow(location);

        final ImageView flyView = new ImageView(activity);
        flyView.setImageResource(R.drawable.icon_vote_home_red);
        decor.addView(flyView, new FrameLayout.LayoutParams(width, height));
        flyView.setX(location[0]);
        flyView.setY(location[1]);

        PointF start = new PointF(location[0], location[1]);
        // Rises four icon heights, bending right through a control point two widths right and two
        // heights up. E.g. a 40x40 icon at (100, 500) ends at (100, 340) with control point (180,
        // 420).
        PointF end = new PointF(location[0], location[1] - height * 4f);
        PointF control = new PointF(location[0] + width * 2f, location[1] - height * 2f);
        ValueAnimator moveAnimator = ValueAnimator.ofObject(new VoteBezierEvaluator(control), start, end);
        moveAnimator.addUpdateListener(new VoteBezierListener(flyView));
        ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(flyView, "alpha", 1f, 0f);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(moveAnimator, fadeAnimator);
        set.setDuration(VOTE_DURATION);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The icon is added to the decor view, so it must be removed here or it stays on
                // the page.
                decor.removeView(flyView);
            }
        });
        set.start();
    }
}
