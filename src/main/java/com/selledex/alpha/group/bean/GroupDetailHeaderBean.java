package com.selledex.alpha.group.bean;

import com.selledex.share.bean.ShareBean;

import java.util.List;

/**
 * The ids here are strings, and the boolean flags default to false when missing.
 */
public class GroupDetailHeaderBean {

    /**
     * id : a
     * is_follow : false
     * is_own : false
     * is_public : false
     * name : 混血圈1
     * desc : 想要一个有颜值的爱人
     * icon : a
     * reply_reminder : 回复后可查看
     * reply_num : 3
     * topic_num : 103
     * is_desc :
     * tabs : [{"type":1,"name":"圈子"},{"type":2,"name":"精华"}]
     * is_participate : false
     */

    public GroupDetailHeaderStarBean celebrity;
    public GroupDetailHeaderCreatorBean creator;
    public String id;
    public boolean is_follow;
    public boolean is_own;
    public boolean is_public;
    public String name;
    public String desc;
    public String icon;
    public String reply_reminder;
    public int reply_num;
    public int topic_num;
    /**
     * This is a boolean, even though the sample above shows it empty.
     */
    public boolean is_desc;
    public GroupDetailHeaderActivityBean activity;
    public ShareBean share_data;
    /**
     * Each tab pairs a type int with a display name, as in the sample tabs list.
     */
    public List<GroupTab> tabs;
    public boolean is_participate;
}
