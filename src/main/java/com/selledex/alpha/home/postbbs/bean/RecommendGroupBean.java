/*
 * Parsed shape of a list of recommended groups, each with its id, name, icon and selection flag.
 */
package com.selledex.alpha.home.postbbs.bean;

import java.util.List;

public class RecommendGroupBean {

    public class Groups {
        public String id;   //标签id
        public String name;  //标签名字
        public String icon;  //标签图片
        public boolean isChoose = false;   //是否选中，true为选中
    }

    public List<Groups> groups;
}
