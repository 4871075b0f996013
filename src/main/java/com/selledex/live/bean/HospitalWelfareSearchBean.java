/*
 * Plain holder for one hospital search result: name, description and id.
 */
package com.selledex.live.bean;

public class HospitalWelfareSearchBean {

    public String hospital_name;
    public String description;
    public String hospital_id;
}
