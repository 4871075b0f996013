/*
 * Plain holder for a live player's data: stream and display strings, status flags and share data.
 * It also carries a nested HospitalItem and WelfareItem next to the show_hospital and show_service
 * flags.
 */
package com.selledex.live.bean;

import com.selledex.share.bean.ShareBean;

public class PlayerBean {

    public String stream_id;
    public String audience_num;
    public String cover_url;
    public String title;
    public String url;
    public boolean status;
    public ShareBean share_data;
    public String user_portrait;
    public String uname;
    public String user_id;
    public boolean show_service;
    public boolean show_hospital;
    public HospitalItem hospital;
    public WelfareItem service;
    public boolean is_following;
    public boolean is_doctor;
}
