package com.selledex.alpha.group.bean;

/**
 * 圈子搜索页 功效筛选 筛选器 EfficacyBean
 */
public class EfficacyBean {
    /**
     * The id is a string, not an int.
     */
    public String id;
    public String cn_name;
}
