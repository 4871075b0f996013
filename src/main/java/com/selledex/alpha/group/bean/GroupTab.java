package com.selledex.alpha.group.bean;

/**
 * Type tells tabs apart; name is only shown.
 */
public class GroupTab {
    /**
     * type : 1
     * name : 圈子
     */

    public int type;
    public String name;
}
