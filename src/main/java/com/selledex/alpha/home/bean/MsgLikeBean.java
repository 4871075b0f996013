/*
 * Holds a title, content, icon url, unread count and red-dot flag.
 */
package com.selledex.alpha.home.bean;

public class MsgLikeBean {
    public String title;
    public String content;
    public boolean needShowRedDot;
    public String iconUrl;
    public int unreadMsgNum;
}
