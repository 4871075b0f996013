/*
 * Plain data holder for an activity's details, its share data and its list of tabs, with no
 * behaviour of its own.
 */
package com.selledex.alpha.active.bean;

import com.selledex.share.bean.ShareBean;

import java.util.List;

public class ActiveInfoBean {

    public ActiveInfo activity_info;
    public ShareBean share_data;
    public List<Tab> tabs;

    public static class ActiveInfo {
        public int id;
        public String name;
        public String banner;
        public String content;
        public int is_valid;
    }

    public static class Tab {
        public String type;
        public String name;
    }
}
