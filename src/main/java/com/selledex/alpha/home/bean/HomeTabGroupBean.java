/*
 * Five strings describing one tab entry: type, id, name, icon and url.
 */
package com.selledex.alpha.home.bean;

public class HomeTabGroupBean {
    public String type;
    public String id;
    public String name;
    public String icon;
    public String url;
}
