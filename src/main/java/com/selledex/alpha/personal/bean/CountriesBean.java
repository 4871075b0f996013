/*
 * Holds one country with a located flag and its list of GroupsBean city groups.
 */
package com.selledex.alpha.personal.bean;

import java.util.List;

public class CountriesBean {
    public String id;
    public String name;
    public boolean is_located;
    public List<GroupsBean> groups;
}
