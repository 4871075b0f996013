package com.selledex.alpha.expert.bean;

/**
 * The city the server located the user in.
 */
public class CityLocatedBean {
    /**
     * Plain public fields with no checks, so either may be null.
     */
    public String city_id;
    public String city_name;
}
