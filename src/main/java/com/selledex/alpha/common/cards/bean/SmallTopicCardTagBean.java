/*
 * Tag reference with id, name and url for a SmallTopicCardBean.
 */
package com.selledex.alpha.common.cards.bean;

public class SmallTopicCardTagBean {

    public String id;
    public String name;
    public String url;

}
