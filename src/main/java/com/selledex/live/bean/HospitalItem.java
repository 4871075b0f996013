/*
 * Serializable data holder for one listing entry: identity, display, rating, distance and contact
 * fields, all public and read or written directly. Ids and distance are strings, while counts are
 * ints and star and rate are floats. Its only method builds a debug string.
 */
package com.selledex.live.bean;

import java.io.Serializable;
import java.util.List;

public class HospitalItem implements Serializable {

    private static final long serialVersionUID = -3481861806501710250L;
    public String portrait;
    public String did;
    public String name;
    public String title;
    public String hospital;
    public String distance;
    public String id;
    public String hospital_id;
    public List<String> items;
    public int case_count;
    public  boolean is_hospital;
    public float star;
    public float rate;
    public int service_num;
    public String membership_level;


    public String ad_str;
    public boolean accept_private_msg;
    public boolean accept_call;
    public String show_v;
    public boolean is_recommend;
    public String last_active_time;
    public boolean show_rating;
    public int share_amount;


    @Override
    public String toString() {
        // Prints only a subset of the fields, so id, hospital_id, star, rate, distance and the
        // counts do not appear. Two entries that differ only in those fields print the same text.
        return "ExpertFilteredListItem{" +
                "portrait='" + portrait + '\'' +
                ", did='" + did + '\'' +
                ", name='" + name + '\'' +
                ", title='" + title + '\'' +
                ", hospital='" + hospital + '\'' +
                ", is_recommend=" + is_recommend +
                ", accept_private_msg=" + accept_private_msg +
                ", accept_call=" + accept_call +
                ", last_active_time='" + last_active_time + '\'' +
                ", items=" + items +
                '}';
    }


}
