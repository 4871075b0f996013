/*
 * Plain data holder for one city entry, with a selection flag and two integer type codes.
 */
package com.selledex.alpha.personal.bean;

public class CitiesBean {
    public String id;
    public String name;
    public boolean isSelected;
    public int type;
    public int countryType;
}
