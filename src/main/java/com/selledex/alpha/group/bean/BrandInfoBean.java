/*
 * Holds a total string and a list of brand entries for the brand filter. The no-argument
 * constructor leaves both as null.
 */
package com.selledex.alpha.group.bean;

import java.util.List;

/**
 * 圈子搜索页 品牌筛选 筛选器 BrandInfoBean
 */
public class BrandInfoBean {

    public String total;

    public List<BrandsBean> brands;

    public BrandInfoBean(){

    }

    public BrandInfoBean(String total, List<BrandsBean> brands) {
        this.total = total;
        this.brands = brands;
    }

    public static class BrandsBean {
        /**
         * id : 6
         * cn_name : 东方
         * en_name : dongfang
         */

        public int id;
        public String cn_name;
        public String en_name;
        /**
         * This flag defaults to false, and the documented sample leaves it out.
         */
        public boolean isSelected;
    }
}
