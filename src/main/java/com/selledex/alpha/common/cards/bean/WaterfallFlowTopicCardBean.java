/*
 * Holds one topic card of a waterfall feed and answers the card queries declared by CardBean; the
 * fields are public with no setters, and the class is Serializable so it can be passed whole.
 */
package com.selledex.alpha.common.cards.bean;

import android.text.TextUtils;

import com.selledex.alpha.home.bean.HomeTabGroupBean;
import com.selledex.alpha.home.bean.HomeTabImageBean;
import com.selledex.base.bean.CardBean;

import java.io.Serializable;

/**
 * 话题中cardbean
 */
public class WaterfallFlowTopicCardBean extends CardBean implements Serializable {

    public String topic_id;
    public boolean is_vote;
    public int vote_num;
    public boolean is_video;
    public String content;
    public HomeTabImageBean image;
    public HomeTabGroupBean portrait;
    public String url;
    public String exposure_cards;

    @Override
    public int getCardType() {
        // Every instance reports card type 0, whatever its vote or video flags say.
        return 0;
    }

    @Override
    public String getUniqueId() {
        // The topic id is returned as is, so a null topic_id gives a null unique id.
        return topic_id;
    }

    @Override
    public String getExposure() {
        // Both null and empty exposure_cards map to an empty string, so callers never get null
        // here.
        return TextUtils.isEmpty(exposure_cards) ? "" : exposure_cards;
    }

}
