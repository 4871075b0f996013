/*
 * Plain holder for a streaming room: stream id, audience count, title, share data and user display
 * fields.
 */
package com.selledex.live.bean;

import com.selledex.share.bean.ShareBean;

public class StreamingRoomBean {

    public String stream_id;
    public String audience_num;
    public String title;
    public ShareBean share_data;
    public String user_portrait;
    public String uname;
}
