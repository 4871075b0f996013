/*
 * Operation card holding a link url and an image, reported as card type 2, the case DataConverter
 * reads operation_card from.
 */
package com.selledex.alpha.common.cards.bean;

import android.text.TextUtils;

import com.selledex.alpha.home.bean.HomeTabImageBean;
import com.selledex.base.bean.CardBean;

import java.io.Serializable;

public class OperationCardBean extends CardBean implements Serializable {

    public String exposure_cards;

    public String url;

    public HomeTabImageBean image;


    @Override
    public String getUniqueId() {
        // There is no id field here, so the card supplies null as its unique id.
        return null;
    }

    @Override
    public String getExposure() {
        return TextUtils.isEmpty(exposure_cards) ? "" : exposure_cards;
    }

    @Override
    public int getCardType() {
        return 2;
    }
}
