/*
 * Plain data holder: a list of groups, each with id, name, description, icon and a follow flag.
 */
package com.selledex.alpha.home.creatgroup.bean;

import java.util.List;

public class GroupBean {
    public List<GBean> groups;

    /**
     * GBean is an inner, non-static class, so creating one needs an enclosing GroupBean instance.
     */
    public class GBean {
        public String id;
        public String name;
        public String desc;
        public String icon;
        public boolean if_follow;
    }
}
