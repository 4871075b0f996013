/*
 * Holds an invite's url and id, the creator's id and name, a preformatted member count string,
 * default and creator flags, a share payload and a description.
 */
package com.selledex.alpha.group.bean;

import com.selledex.share.bean.ShareBean;

public class GroupInviteBean {
    /**
     * id : a
     * user_num_str : 2400+人
     * is_default : false
     * is_creator : true
     */

    public String url;
    public String id;
    public String creator_id;
    public String creator_name;
    public String user_num_str;
    public boolean is_default;
    public boolean is_creator;
    public ShareBean share_data;
    public String desc;
}
