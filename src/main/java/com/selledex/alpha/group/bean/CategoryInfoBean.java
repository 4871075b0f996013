package com.selledex.alpha.group.bean;

/**
 * 圈子搜索页 分类筛选 筛选器 CategoryInfoBean
 */
public class CategoryInfoBean {

    /**
     * Both fields stay null if absent from the data.
     */
    public String id;
    public String cn_name;
}
