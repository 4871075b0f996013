/*
 * Groups CitiesBean entries under an initial and title, with flags for hot and located-or-cached
 * groups; CountriesBean holds a list of these.
 */
package com.selledex.alpha.personal.bean;

import java.util.List;

public class GroupsBean {

    public String initial;
    @Deprecated
    public boolean inline_block;
    public String title;
    public boolean is_located_or_cache;
    public boolean is_hot;
    public List<CitiesBean> cities;

    public GroupsBean() {

    }

    /**
     * Leaves cities null and is_located_or_cache false, so callers must fill cities separately.
     */
    public GroupsBean(String initial, boolean inline_block, String title, boolean is_hot) {
        this.initial = initial;
        this.inline_block = inline_block;
        this.title = title;
        this.is_hot = is_hot;
    }
}
