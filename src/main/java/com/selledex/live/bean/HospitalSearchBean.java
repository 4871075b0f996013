/*
 * Plain holder for one hospital search result: name, id and description.
 */
package com.selledex.live.bean;

public class HospitalSearchBean {

    public String hospital_name;
    public String hospital_id;
    public String description;
}
