/*
 * A pictorial's id and name with is_default and isChoose flags, listed inside UserPictorial.
 */
package com.selledex.alpha.topic.bean;

public class Pictorial {

    public String id;
    public String name;
    public boolean is_default;
    public boolean isChoose;
}
