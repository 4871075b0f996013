/*
 * Pairs a pictorial_id with a status, both stored as strings.
 */
package com.selledex.alpha.group.bean;

public class OffTopicBean {

    /**
     * pictorial_id : 111
     * status : 2
     */

    public String pictorial_id;
    public String status;
}
