/*
 * Holds a question type and a tree of DetailBean tag nodes, where each node may nest child nodes
 * in childs.
 */
package com.selledex.alpha.personal.bean;

import java.util.List;

/**
 * @desc 个人页面选择标签需要的数据bean
 */
public class TagSelectedBean  {

    /**
     * question_type : interest_tag
     * detail : [{"level":1,"id":"5261","name":"医美生活"},{"level":1,"id":"3277","name":"医美观念"},{"level":1,"id":"711","name":"项目攻略"},{"level":1,"id":"7271","name":"求助交流"}]
     */

    public String question_type;
    public List<DetailBean> detail;

    public static class DetailBean {
        /**
         * level : 1
         * id : 5261
         * name : 医美生活
         */

        public String level;
        public String id;
        public String name;
        public List<DetailBean> childs;
        /**
         * Both flags start false, and the sample entries above carry neither of them.
         */
        public boolean isChecked = false;
        public boolean isExpand=false;
    }
}
