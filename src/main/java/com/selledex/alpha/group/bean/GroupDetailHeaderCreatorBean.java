/*
 * Holds a creator's id, name and icon, all as strings.
 */
package com.selledex.alpha.group.bean;

public class GroupDetailHeaderCreatorBean {

    public String id;
    public String name;
    public String icon;
}
