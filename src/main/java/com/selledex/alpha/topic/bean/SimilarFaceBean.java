/*
 * One face entry: id, default_face flag, a list of integer points and an Android RectF.
 */
package com.selledex.alpha.topic.bean;

import android.graphics.RectF;

import java.util.List;

public class SimilarFaceBean {

    public String id;
    public boolean default_face;
    public List<Integer> point;
    public RectF rectF;
}
