/*
 * Author summary that both SmallTopicCardBean and DraftCardBean reference.
 */
package com.selledex.alpha.common.cards.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class SmallTopicCardAuthorBean {

    public String id;
    public String name;
    public String icon;
    public String address;
    public String url;
    public String type; // 用户类型

    public String role; // 角色


    /**
     * fastjson maps the JSON key author_status_str onto this field.
     */
    @JSONField(name = "author_status_str")
    public String authorTypeDesc; // 描述

}
