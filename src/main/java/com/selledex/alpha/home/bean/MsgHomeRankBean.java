package com.selledex.alpha.home.bean;

/**
 * Either topic_id or pictorial_id identifies the target post.
 */
public class MsgHomeRankBean {
    public String topic_id; //帖子id
    public String pictorial_id;//同上 图文笔记
    public boolean show_like; //是否显示点赞
    public String user_name; //昵称
    public String commment_id;//评论
}
