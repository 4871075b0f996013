/*
 * Holds the id, icon, name, pick_desc and url strings, and the sample shows url may be empty.
 */
package com.selledex.alpha.group.bean;

public class GroupDetailHeaderStarBean {
    /**
     * id : 1
     * pick_desc : 1103个问题
     * url :
     */

    public String id;
    public String icon;
    public String name;
    public String pick_desc;
    public String url;
}
