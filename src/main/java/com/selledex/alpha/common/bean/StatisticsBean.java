/*
 * Holds one exposure record: a content id, stored in exposure_cards, with its relative and
 * absolute list positions.
 */
package com.selledex.alpha.common.bean;

import android.text.TextUtils;

/**
 * 数据统计对应bean：由于没有现成的字段保存，因此新写了一个bean类
 * <p>
 * 说明：上报{exposure_cards}字段形如 [[1,0], [1,1], [3,2]]
 * 第一个参数是相对位置，第二个参数是绝对位置（减去相对位置可以得到头条数
 */

public class StatisticsBean {
    public String exposure_cards;
    public int relativePosition;
    public int absolutePosition;

    public StatisticsBean(String content_id, int relativePosition, int absolutePosition) {
        this.exposure_cards = content_id;
        this.relativePosition = relativePosition;
        this.absolutePosition = absolutePosition;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof StatisticsBean) {
            StatisticsBean o = (StatisticsBean) obj;
            // Two beans are equal when both have non-empty exposure_cards with the same text,
            // whatever their positions.
            if (!TextUtils.isEmpty(o.exposure_cards)
                    && !TextUtils.isEmpty(this.exposure_cards)) {
                return this.exposure_cards.equals(o.exposure_cards);
            }
        }
        // If either id is empty or obj is another type, equality falls back to identity.
        return super.equals(obj);
    }
}
