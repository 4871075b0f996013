/*
 * Wraps the group header data in its single pictorial field.
 */
package com.selledex.alpha.group.bean;

/**
 * 圈子详情  GroupDetailBean
 */
public class GroupDetailBean {

    public GroupDetailHeaderBean pictorial;

}
