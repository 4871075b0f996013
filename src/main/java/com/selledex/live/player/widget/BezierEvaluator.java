/*
 * Computes points on a quadratic or cubic Bezier curve for a property animator. The one-point
 * constructor selects the quadratic form with that control point, and the two-point constructor
 * selects the cubic form. evaluate passes the animator's fraction and its start and end PointF
 * values to calculateBezier.
 */
package com.selledex.live.player.widget;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

public class BezierEvaluator implements TypeEvaluator {

    private final int modeOne;
    private final int modeTwo;
    private PointF controlPoint, controlPoint1, controlPoint2;
    private int mode;

    /**
     * 二阶贝塞尔曲线
     * B(t)=P0*(1-t)*(1-t)+2*t*(1-t)*P1+P2*t*t
     */
    public BezierEvaluator(PointF controlPoint) {
        this.modeOne = 1;
        this.modeTwo = 2;
        this.controlPoint = controlPoint;
        mode = 1;
    }

    /**
     * 三阶贝塞尔曲线
     * B(t)=P0*（1-t)*(1-t)*(1-t)+ 3*t*(1-t)*(1-t)*P1+ 3*t*t*(1-t)*P2+P3*t*t*t
     */
    public BezierEvaluator(PointF two_one, PointF two_two) {
        this.modeOne = 1;
        this.modeTwo = 2;
        this.controlPoint1 = two_one;
        this.controlPoint2 = two_two;

        mode = 2;
    }


    /**
     * Example, quadratic with start (0,0), control (50,100) and end (100,0) at t = 0.5: x = 0.25*0
     * + 0.5*50 + 0.25*100 = 50, y = 0 + 0.5*100 + 0 = 50.
     */
    public PointF calculateBezier(float t, PointF startValue, PointF endValue) {
        float f_1 = 1 - t;
        // A new PointF is returned on each call, so callers can keep results without them being
        // overwritten.
        PointF point = new PointF();
        if (mode == modeOne) {
            point.x = f_1 * f_1 * startValue.x + 2 * t * f_1 * controlPoint.x + t * t * endValue.x; //二阶公式
            point.y = f_1 * f_1 * startValue.y + 2 * t * f_1 * controlPoint.y + t * t * endValue.y;
        } else if (mode == modeTwo) {
            //三阶贝塞尔曲线公式
            point.x = f_1 * f_1 * f_1 * startValue.x + 3 * f_1 * f_1 * t * controlPoint1.x + 3 * f_1 * t * t * controlPoint2.x + t * t * t * endValue.x;
            point.y = f_1 * f_1 * f_1 * startValue.y + 3 * f_1 * f_1 * t * controlPoint1.y + 3 * f_1 * t * t * controlPoint2.y + t * t * t * endValue.y;
        }
        return point;
    }

    @Override
    public Object evaluate(float t, Object startValue, Object endValue) {
        // Start and end values must be PointF, or the casts throw ClassCastException.
        return calculateBezier(t, (PointF) startValue, (PointF) endValue);
    }
}
