/*
 * Pairs a list of titles, each a name with an int type, with a list of TopicDetailCardBean topics;
 * TitlesBean is a static nested holder.
 */
package com.selledex.alpha.topic.bean;

import com.selledex.alpha.common.cards.bean.TopicDetailCardBean;

import java.util.List;

public class TopicDetailBean {

    public List<TitlesBean> titles;
    public List<TopicDetailCardBean> topics;

    public static class TitlesBean {

        public String name;
        public int type;
    }
}
