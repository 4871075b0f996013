/*
 * Wraps a single recommend_id string set through the only constructor.
 */
package com.selledex.alpha.group.bean;

public class ExtraParamsBean {

    /**
     * recommend_id : aaaaaaaaaaaab
     */

    public String recommend_id;

    public ExtraParamsBean(String recommend_id) {
        this.recommend_id = recommend_id;
    }
}
