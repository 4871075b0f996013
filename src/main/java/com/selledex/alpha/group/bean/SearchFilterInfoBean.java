/*
 * Groups the brand, efficacy and category filter lists. The efficacy and category element types
 * are what SearchEfficacyAdapter and SearchCategoryAdapter display.
 */
package com.selledex.alpha.group.bean;

import java.util.List;

/**
 * 圈子搜索页 筛选器 SearchFilterInfoBean
 */
public class SearchFilterInfoBean {

    public List<BrandInfoBean> brand_infos;

    public List<EfficacyBean> effect_infos;

    public List<CategoryInfoBean> category_infos;
}
