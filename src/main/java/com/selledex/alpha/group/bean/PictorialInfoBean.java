/*
 * Wraps a single PictorialInfo in default_content, whose nested class holds an int id, a name, an
 * is_clear flag and content text.
 */
package com.selledex.alpha.group.bean;

public class PictorialInfoBean {

    public PictorialInfo default_content;

    public static class PictorialInfo {
        /**
         * id : 2
         * is_clear : true
         */

        public int id;
        public String name;
        public boolean is_clear;
        public String content;
    }
}
