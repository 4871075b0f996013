/*
 * Holds a user's profile, country and status flags. The questionnaire, detail and tag flags start
 * with differing defaults.
 */
package com.selledex.alpha.personal.bean;

/**
 * @desc 用户信息bean
 */
public class UserInfoBean {
    public String gender;
    public String user_id;
    public String id;
    public String city_id;
    public String country_id;
    /**
     * A string here, while PersonBean.UserInfo keeps register_time as a long.
     */
    public String register_time;
    public CountryInfo country_info;
    public String ins_bind_id;
    public String nick_name;
    public String profile_pic;
    public boolean logined;
    public boolean is_bind;
    public String question_url;
    public boolean kyc_questionnaire_gray;//是否展示查看报告入口
    public boolean has_answered = true;//是否回答过kyc问卷
    public boolean has_skin_texture;//是否上传过皮肤纹理
    public boolean detail_setted = true;//是否填写过基础信息，包括国家，生日等
    /**
     * tag_setted and has_scan_face start false, unlike has_answered and detail_setted, which start
     * true.
     */
    public boolean tag_setted = false;
    public boolean has_scan_face = false;

    public static class CountryInfo {
        public String language;
        public String id;
        public String name;
    }
    /**
     * A long, unlike the string register_time field above.
     */
    public long birth;

}
