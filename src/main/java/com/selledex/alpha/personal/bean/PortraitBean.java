/*
 * Image reference whose width and height are kept as strings beside its URL.
 */
package com.selledex.alpha.personal.bean;

public class PortraitBean {
    public String width;
    public String height;
    public String url;
}
