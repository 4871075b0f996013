/*
 * Plain holder for one search result row, with ids and counts stored as ints.
 */
package com.selledex.alpha.pick.bean;

public class PickSearchResultBean {
    public int rank;
    public String name;
    public String icon;
    public int pick_user_id;
    public int pick_type;
    public int pick_counts;
}
