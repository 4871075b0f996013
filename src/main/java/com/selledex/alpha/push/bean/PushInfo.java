/*
 * Holder that fastjson fills from a push's extras JSON: the push type, action type, target URL,
 * tag ids and two optional A/B entries, each carrying an alg value.
 */
package com.selledex.alpha.push.bean;

import java.util.List;

public class PushInfo {
    public static final int PUSH_TYPE_NORMAL = 1;
    public int type;
    public String push_action_type = "";
    public String pushUrl;
    public List<Integer> tag_ids;
    public AbTestBean ab_test;

    public static class AbTestBean {
        public static class ExperienceTagPushBean {
            public String describe;
            public String alg;
        }

        public ExperienceTagPushBean experience_tag_push;
        public ExperienceTagPushBean interest_tag_push;
    }
}
