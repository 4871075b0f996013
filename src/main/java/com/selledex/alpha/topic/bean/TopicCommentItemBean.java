/*
 * A comment's user and content, plus translated text and a hideOriginalContent flag that starts as
 * false.
 */
package com.selledex.alpha.topic.bean;

import com.selledex.alpha.common.bean.CommonUserBean;

public class TopicCommentItemBean {
    public CommonUserBean user;
    public String content;

    public String translateContent;
    public boolean hideOriginalContent = false;
}
