/*
 * Plain string holder; the history star tab fills its list with empty instances.
 */
package com.selledex.alpha.pick.bean;

public class PickHistoryStarBean {
    public String pick_id;
    public String id;
    public String name;
    public String portrait;
}
