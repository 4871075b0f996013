/*
 * Holds a list of TagItemBean tags together with an Android SpannableStringBuilder.
 */
package com.selledex.alpha.tag.bean;

import android.text.SpannableStringBuilder;

import java.util.List;

/**
 * 搜出来的标签
 */
public class TagEditBean {
    public List<TagItemBean> tags;
    public SpannableStringBuilder stringBuilder;
}
