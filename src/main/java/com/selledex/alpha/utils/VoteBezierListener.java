/*
 * Moves the target view to each PointF the animator produces, so the animator's values must be
 * PointF instances, such as those from VoteBezierEvaluator.
 */
package com.selledex.alpha.utils;

import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.view.View;

public class VoteBezierListener implements ValueAnimator.AnimatorUpdateListener{
    private View target;

    public VoteBezierListener(View target) {
        this.target = target;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        PointF pointF = (PointF) animation.getAnimatedValue();
        target.setX(pointF.x);
        target.setY(pointF.y);
    }
}
