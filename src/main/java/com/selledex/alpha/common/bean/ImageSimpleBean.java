/*
 * Pairs an image URL with its width and height in plain fields.
 */
package com.selledex.alpha.common.bean;

public class ImageSimpleBean {
    public String imageUrl;
    public int width;
    public int height;
}
