/*
 * Holds a single like count in one public field.
 */
package com.selledex.alpha.comment.ui.bean;

public class CommentLike {

    public int likes;

}
