/*
 * Response body cast from a topic-collect request: a user id and pictorial id.
 */
package com.selledex.alpha.topic.bean;

public class FavoriteTopicBean {

    public int user_id;
    public String pictorial_id;
}
