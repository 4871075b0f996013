/*
 * Draft card model whose getCardType value of 6 matches the wrapper type that DataConverter reads
 * topic_draft from.
 */
package com.selledex.alpha.common.cards.bean;

import android.text.TextUtils;

import com.selledex.base.bean.CardBean;

public class DraftCardBean extends CardBean{
    public String id;
    public String pictorial_id;
    public String content;
    public String image;
    public String exposure_cards;
    public SmallTopicCardAuthorBean author;
    @Override
    public String getUniqueId() {
        return id;
    }

    @Override
    public String getExposure() {
        // TextUtils.isEmpty is true for null or "", so this always returns a non-null string.
        return TextUtils.isEmpty(exposure_cards) ? "" : exposure_cards;
    }

    @Override
    public int getCardType() {
        return 6;
    }
}
