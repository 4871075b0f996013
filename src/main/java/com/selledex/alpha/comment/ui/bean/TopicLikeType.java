package com.selledex.alpha.comment.ui.bean;

public class TopicLikeType {

    /**
     * Value 1 limits the like to the reply alone; 0 below also covers the article.
     */
    public static final int TYPE_TOPIC_COMMENT_LIKE = 1;// 仅对 军师回复 点赞

    public static final int TYPE_TOPIC_LIKE = 0;   // 对军师回复 及 军师文章 点赞

}
