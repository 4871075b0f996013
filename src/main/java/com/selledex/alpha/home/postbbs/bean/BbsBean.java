/*
 * Plain holder for a post's id.
 */
package com.selledex.alpha.home.postbbs.bean;

public class BbsBean {
    //帖子ID
    public String id;
}
