/*
 * Holds an image's original URL plus sized variants; ImageUrlBeanParser builds the variants by
 * adding suffixes.
 */
package com.selledex.alpha.common.bean;

public class ImageUrlBean {
    public String originUrl;
    public String aspectscale;
    public String aspectscale800;
    public String square400;
    public String square800;
    public String thumb;
    public String w;
}
