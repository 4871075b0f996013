/*
 * Product record attached to a SmallTopicCardBean, with cn_name and en_name, price and norms held
 * as strings, and the is_online and product_recommend flags.
 */
package com.selledex.alpha.common.cards.bean;

public class ProductBean {


    public String id;
    public String cn_name;
    public String en_name;
    public String image;
    public String alias;
    public String description;
    public String grade;
    public String platform;
    public String country;
    public String create_time;
    public boolean is_online;
    public String comment_nums;
    public String price;
    public String norms_str;
    public String norms;
    public boolean product_recommend;

}
