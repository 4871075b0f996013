/*
 * Pairs a title with a selected flag, both public and mutable.
 */
package com.selledex.alpha.view;

public class TabMenuBean {
    public String title;
    public boolean selected;

    public TabMenuBean(String title, boolean selected) {
        this.title = title;
        this.selected = selected;
    }
}
