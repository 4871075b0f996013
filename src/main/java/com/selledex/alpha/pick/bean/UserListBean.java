/*
 * Paged response for a pick's users: a total count, one page of users and share data.
 */
package com.selledex.alpha.pick.bean;

import com.selledex.share.bean.ShareBean;

import java.io.Serializable;
import java.util.List;

public class UserListBean implements Serializable{
    public int total;
    public List<UsersBean> users;
    public ShareBean share_data;

    /**
     * Serializable so a page of users can be passed to a tab fragment in its arguments.
     */
    public static class UsersBean implements Serializable{
        public String name;
        public String pick_user_id;
        public int rank;
        public String portrait;
        public String city;
        public String pick_type;
        public long pick_counts;
        public String image;
        public String subtitle;
        public String topic_id;
        public String user_id;
        public String topic_nums;
    }
}
