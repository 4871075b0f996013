/*
 * Holds two public lists, one of TypeItemBean types and one of TagItemBean tags.
 */
package com.selledex.alpha.tag.bean;

import java.util.List;

public class TagBean {

    public List<TypeItemBean> types;
    public List<TagItemBean> tags;

}
