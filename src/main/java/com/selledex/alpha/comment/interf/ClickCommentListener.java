/*
 * Callbacks for taps on comments and replies, told apart by how many position indices are passed:
 * one, two or three.
 */
package com.selledex.alpha.comment.interf;

public interface ClickCommentListener {
    // 评论点赞
    void onCommentClick(int commentPosition);
    // 一级评论点击。  commentPosition 评论Item下标，replyPosition 回复下标，0为一楼
    void onCommentClick(int commentPosition, int replyPosition);
    // 二级评论点击，二级评论与其回复点击 ，replyPosition方式优先大于subReplyPosition
    void onCommentClick(int commentPosition, int replyPosition, int subReplyPosition);
}
