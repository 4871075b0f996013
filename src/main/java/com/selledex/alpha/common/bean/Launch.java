/*
 * Holds a launch image and a link URL as strings.
 */
package com.selledex.alpha.common.bean;

public class Launch {
    public String image;
    public String url;
}
