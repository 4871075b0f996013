/*
 * Serializable holder of profile fields plus flags for a logged-in user and a new registration.
 */
package com.selledex.alpha.personal.bean;

import java.io.Serializable;

/**
 * @desc 登录态的结果
 */
public class LoginResultBean implements Serializable {

    public String gender;
    public String city;
    public String user_id;
    public String nick_name;
    public String profile_pic;
    public boolean logined;
    public boolean new_register;


}
