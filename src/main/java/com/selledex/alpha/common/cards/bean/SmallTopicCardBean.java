/*
 * Feed card for a topic, reported as type 0, the case DataConverter reads topic from. Nested beans
 * carry the cover and images, author, pictorial_info, tag and product. getExposure never returns
 * null.
 */
package com.selledex.alpha.common.cards.bean;

import android.text.TextUtils;

import com.selledex.base.bean.CardBean;

import java.util.List;

public class SmallTopicCardBean extends CardBean {

    /**
     * id : fyDluA
     * debug_data {"rank":"dd","content_level":"98"}
     * content : 给今天蹲男神健身房门口的让位了没 ？选一张给今天蹲男神健身房门口的让位了没 ？？【女神打卡omg二人三足，你们可以。💃】
     * name :
     * reply_num : 2129
     * hot_num : 5891.4
     * is_follow : true
     * is_vote : true
     * vote_num : 547
     * ballot_num : 11
     * is_ballot : false
     * images
     */

    public String id;

    public DebugForReleaseBean debug_data;

    public String content;
    public String url;
    public String name;
    /**
     * reply_num, hot_num and vote_num are strings while ballot_num is an int; hot_num can be
     * fractional, as the sample 5891.4 shows.
     */
    public String reply_num;
    public String hot_num;
    public String exposure_cards;
    public boolean is_follow;
    public boolean is_vote;
    public String vote_num;
    public String source_type;
    public String pictorial_id;
    public int ballot_num;
    public boolean is_ballot;
    public String gray;
    public boolean has_video;
    public String highlight_content;
    /**
     * A single SmallTopicCardImageBean, separate from the images list, with its own width, height
     * and optional video_url.
     */
    public SmallTopicCardImageBean cover;
    public List<SmallTopicCardImageBean> images;
    public SmallTopicCardAuthorBean author;
    public Pictorialnfo pictorial_info;
    public SmallTopicCardTagBean tag;
    public ProductBean product;


    @Override
    public String getUniqueId() {
        return id;
    }

    @Override
    public String getExposure() {
        return TextUtils.isEmpty(exposure_cards) ? "" : exposure_cards;
    }

    @Override
    public int getCardType() {
        return 0;
    }
}
