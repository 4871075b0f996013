/*
 * Pairs an int vote_share_id with a share payload.
 */
package com.selledex.alpha.group.bean;

import com.selledex.share.bean.ShareBean;

public class TopicVoteBean {
    /**
     * vote_share_id : 15
     */

    public int vote_share_id;
    public ShareBean share_data;



}
