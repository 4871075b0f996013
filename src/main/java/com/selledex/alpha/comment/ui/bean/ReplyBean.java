/*
 * Holds one reply in a comment list, with its author, text, like state and counts, plus the
 * comments posted under it. Fields from secondPage down are not read from received data; they
 * carry defaults and are set locally, for example paging of sub-comments and whether a like
 * request is in progress. The nested CommentsBean describes one sub-comment, with author and
 * replied-to user, and UserBean gives an id, name and icon.
 */
package com.selledex.alpha.comment.ui.bean;

import java.util.List;

/**
 * 评论列表回复消息
 */
public class ReplyBean {
    public String id;
    public String reply_id; // 回复id
    public String replied_id; // 被回复id
    public int pictorial_id; // 帖子id
    public int topic_id; // 话题id
    public UserBean user; // 用户信息
    public String content;//回复的内容
    public int like_num; // 点赞数量
    public long create_time; // 创建时间
    public boolean is_quality_reply;//是否精选评论
    public boolean is_like;//是否点赞
    public int reply_num;//回复数量
    public String reply_num_str;//回复数量
    public List<CommentsBean> comments;//评论消息列表


    //以下字段为逻辑层赋值
    public int secondPage = 1;
    public List<CommentsBean> cacheComments;
    public boolean isNeedTitle = true;
    public boolean isFirstReply;

    public boolean isLiking;//是否正在点赞中


    public static class CommentsBean {
        public String id;
        public String topic_id; // 话题id
        public long create_time; // 创建时间
        public int type;//1为帖子 2为话题
        public long timestamp;
        public UserBean user; // 用户信息
        public UserBean reply_user;//被回复者的用户信息
        public String content;
    }

    public static class UserBean {
        public String id;
        public String name;
        public String icon;
    }
}
