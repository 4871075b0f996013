/*
 * Holds a creator's int id, name and icon string.
 */
package com.selledex.alpha.group.bean;

public class GroupCreatorBean {
    /**
     * id : 1
     */

    public int id;
    public String name;
    public String icon;
}
