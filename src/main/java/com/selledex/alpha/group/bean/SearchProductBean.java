package com.selledex.alpha.group.bean;

import java.io.Serializable;
import java.util.List;

public class SearchProductBean {


    /**
     * This is null when the data has no products.
     */
    public List<ProductBean> products;

    /**
     * Serializable so a product can go into an Intent extra.
     */
    public static class ProductBean implements Serializable{
        /**
         * alias : Dior 蓝新概念精华露
         * cn_name : 蓝新概念精华露
         * desc : 滋润保湿
         * height : 125
         * id : 1
         * isAdd : false
         * en_name : BeauVox
         * width : 125
         */
        public String alias;
        public String cn_name;
        public String desc;
        /**
         * Height and width are strings.
         */
        public String height;
        public String id;
        public String image;
        /**
         * Client-side flag marking a product as added.
         */
        public boolean isAdd;
        public String en_name;
        public String width;
        public boolean product_recommend ;// 是否新品推荐
        public boolean show_recommend ;// 是否promo推荐
    }
}
