/*
 * Response model for the pick list request: the top tabs, share data and users already loaded for
 * the first tab.
 */
package com.selledex.alpha.pick.bean;

import com.selledex.share.bean.ShareBean;

import java.io.Serializable;
import java.util.List;

public class PickDataBean implements Serializable{
    public List<PickListBean> pick_list;//top tab list
    public ShareBean share_data;

    public UserListBean user_list;

    /**
     * Serializable so one tab entry can be put in a fragment's argument Bundle.
     */
    public static class PickListBean implements Serializable{
        public int pick_id;
        public String pick_user_id;
        public String name;
        public int position;
    }
}
