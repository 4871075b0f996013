/*
 * Lets a ValueAnimator move a PointF along a Bezier curve from start to end, with a fraction t
 * between 0 and 1. The order field selects the quadratic or cubic formula, and the constructor
 * shown selects the quadratic one. Any other order yields a point at (0,0), and each call returns
 * a new PointF.
 */
package com.selledex.alpha.utils;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/**
 * 贝塞尔估值器
 */

public class VoteBezierEvaluator implements TypeEvaluator {

    //二阶贝塞尔控制点
    private PointF controlPoint;

    //贝塞尔类型，1为二阶，2为三阶
    private int order;

    //三阶贝塞尔控制点
    private PointF controlPoint1;
    private PointF controlPoint2;

    /**
     * A quadratic curve through the given control point.
     */
    public VoteBezierEvaluator(PointF controlPoint) {
        this.controlPoint = controlPoint;
        this.order = 1;
    }


    @Override
    public Object evaluate(float t, Object startValue, Object endValue) {
        PointF start = (PointF) startValue;
        PointF end = (PointF) endValue;
        return  interpolate(t,start,end);
    }

    public PointF interpolate(float t,PointF start, PointF end) {
        float t1 = 1.0f - t;
        PointF result = new PointF();
        if (order == 1){//二阶贝塞尔
            // Example: start (0,0), control (50,100), end (100,0) at t = 0.5 give x = 0 + 25 + 25
            // = 50 and y = 0 + 50 + 0 = 50.
            result.x = t1 * t1 * start.x + 2f*t*t1 * controlPoint.x + t*t * end.x;
            result.y = t1 * t1 * start.y + 2f*t*t1 * controlPoint.y + t*t * end.y;
        }
        else if (order == 2){//三阶贝塞尔
            result.x = t1*t1*t1 * start.x + 3f*t1*t1*t * controlPoint1.x + 3f*t1*t*t* controlPoint2.x + t*t*t * end.x;
            result.y = t1*t1*t1 * start.y + 3f*t1*t1*t * controlPoint1.y + 3f*t1*t*t* controlPoint2.y + t*t*t * end.y;
        }
        return result;
    }
}
