/*
 * Holds an image url together with its integer width and height.
 */
package com.selledex.alpha.home.bean;

public class HomeTabImageBean {
    public int width;
    public String url;
    public int height;
}
