/*
 * Holds one page of comment data: a total reply count, a reply content string, and two lists of
 * replies, one of them featured.
 */
package com.selledex.alpha.comment.ui.bean;

import java.util.List;

/**
 * 评论列表bean
 */
public class CommentListBean {
    public String reply_content;
    public int reply_num_total;
    public List<ReplyBean> quality_replies;//精选评论
    public List<ReplyBean> replies;
}
