package com.selledex.alpha.common.cards.bean;

/**
 * The class name is spelled as it stands; renaming it changes every reference.
 */
public class Pictorialnfo {


    /**
     * id : 1111
     * name : 名字
     * desc : 描述
     * is_display : true
     * is_recommend : true
     * creator_id : 11111
     */

    public String id;
    public String name;
    public String desc;
    public String icon;
    public String url;
    public boolean is_display;
    public boolean is_recommend;
    /**
     * Kept as a string even though the sample shows a number.
     */
    public String creator_id;

}
