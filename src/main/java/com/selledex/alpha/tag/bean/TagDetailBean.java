/*
 * Pairs one TagSimpleBean tag with a list of related TagSimpleBean entries.
 */
package com.selledex.alpha.tag.bean;

import java.util.List;

public class TagDetailBean {
    public TagSimpleBean tag;
    public List<TagSimpleBean> relation_tags;
}
