/*
 * Plain tag record with id, name, alias and description, used for
 * TopicDetailCardBean.collection_tags.
 */
package com.selledex.alpha.common.cards.bean;

public class CommonTag {
    public String id;
    public String name;
    public String alias;
    public String description;
}
