/*
 * Holds a title with a list of countries, each a name and id pair.
 */
package com.selledex.alpha.personal.bean;

import java.util.List;

public class LanguageBean {
    public String title;
    public List<Countries> countries;


    public class Countries {
        public String name;
        public String id;
    }
}
