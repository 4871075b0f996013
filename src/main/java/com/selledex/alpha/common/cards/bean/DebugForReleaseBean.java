/*
 * Debug and ranking metadata attached to cards through the debug_data field of SmallTopicCardBean
 * and PictorialCardBean.
 */
package com.selledex.alpha.common.cards.bean;

import java.util.List;

public class DebugForReleaseBean {


    public String id;
    public String rank;
    public String content_level;
    public List<EditTagBean> edit_tag;
    /**
     * Boxed, so unlike the int fields of EditTagBean it can hold null.
     */
    public Integer source_type;
    public String source;
    public String update_time;

    public static class EditTagBean {
        /**
         * id : 29
         * name : 填充效果
         * score : 9
         */

        public int id;
        public String name;
        public int score;


    }
}
