package com.selledex.alpha.tag.bean;

/**
 * One tag: id, name and type (written into a post as {@code <topic>{"id","name","type"}</topic>});
 * highlight is the matched text of a search result; isSelected marks the tag the cursor is on
 * while editing.
 */
public class TagItemBean {
    public String id;
    public String name;
    public String type;
    public String highlight;
    /**
     * Editing state only. A post's topic carries just id, name and type.
     */
    public boolean isSelected;
}
