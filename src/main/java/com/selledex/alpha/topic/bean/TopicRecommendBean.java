/*
 * A recommended item's id, name, icon, recommend_str text, is_follow flag and integer type.
 */
package com.selledex.alpha.topic.bean;

public class TopicRecommendBean {

    public String id;
    public String name;
    public String icon;
    public String recommend_str;
    public boolean is_follow;

    public int type;
}
