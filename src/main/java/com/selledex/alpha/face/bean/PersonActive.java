package com.selledex.alpha.face.bean;

import java.util.List;

/**
 * A page of the user's face activities.
 */
public class PersonActive {

    public List<PersonActiveItem> data;

    /**
     * One activity: its type (1 is the user's own face entry), name, description and the agreement
     * page it opens.
     */
    public static class PersonActiveItem {
        /**
         * Compared with 1 to find the user's own face entry.
         */
        public int type;
        public String name;
        public String description;
        public String agreement_url;
    }
}
