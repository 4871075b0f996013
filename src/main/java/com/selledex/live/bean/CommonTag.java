/*
 * Serializable data holder for a tag: string name fields, a tag id kept as a string, and two
 * boolean flags.
 */
package com.selledex.live.bean;

import java.io.Serializable;

public class CommonTag implements Serializable {

    /**
     * custom_name : 分享产后恢复
     * free_to_add : false
     * custom_tag : false
     * tag_id : 1526999575405984
     */

    private static final long serialVersionUID = -6233785175043316758L;
    public String custom_name;
    public boolean free_to_add;
    public boolean custom_tag;
    public String tag_id;
    public String name;

}
