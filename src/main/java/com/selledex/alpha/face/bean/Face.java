package com.selledex.alpha.face.bean;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.List;

/**
 * A face found on a camera frame: its rectangle and its five landmark points.
 */
public class Face {
    public Rect rect;
    /**
     * The landmark points, in the same frame coordinates as rect.
     */
    public List<Point> list;
}
