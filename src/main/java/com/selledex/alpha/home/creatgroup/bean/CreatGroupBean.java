/*
 * Carries one public group_id string and has no behaviour of its own.
 */
package com.selledex.alpha.home.creatgroup.bean;

public class CreatGroupBean {
    public String group_id;
}
