/*
 * Plain data holder for a group's id, name, description and creator.
 */
package com.selledex.alpha.group.bean;

public class GroupSummaryBean {
    public int id;
    public String name;
    public String desc;
    public GroupCreatorBean creator;

}
