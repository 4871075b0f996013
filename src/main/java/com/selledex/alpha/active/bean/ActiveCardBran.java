/*
 * Data bean for one activity card, shown through the view provider registered under card type 5 in
 * the activity list.
 */
package com.selledex.alpha.active.bean;

import android.text.TextUtils;

import com.selledex.base.bean.CardBean;

public class ActiveCardBran extends CardBean {

    public int id;
    public int vote_num;
    public String name;
    public String image;
    public String content;
    public String exposure_cards;

    /**
     * Card type 5 matches the view type ActiveListFragment registers its ActiveCardProvider under.
     */
    @Override
    public int getCardType() {
        return 5;
    }

    @Override
    public String getUniqueId() {
        return String.valueOf(id);
    }

    @Override
    public String getExposure() {
        return TextUtils.isEmpty(exposure_cards) ? "" : exposure_cards;
    }
}
