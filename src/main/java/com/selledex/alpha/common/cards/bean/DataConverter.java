/*
 * Flattens a list of CardsListNewBean wrappers into a new list of CardBean objects, keeping input
 * order. Each wrapper's type picks which one of its card fields is taken: 0 topic, 2
 * operation_card, 3 pictorial, 5 pictorial_activity, 6 topic_draft. Any other type, such as 1 or
 * 4, adds nothing, and neither does a picked field that is null. convert is convertNew with the
 * cover check skipped.
 */
package com.selledex.alpha.common.cards.bean;

import android.text.TextUtils;

import com.selledex.alpha.home.bean.CardsListNewBean;
import com.selledex.base.bean.CardBean;

import java.util.ArrayList;
import java.util.List;

public class DataConverter {

    public static List<CardBean> convert(List<CardsListNewBean> newList) {
        return convertNew(newList, true);
    }

    public static List<CardBean> convertNew(List<CardsListNewBean> newList, boolean skiptCoverCheck) {
        List<CardBean> list = new ArrayList<>();

        // A null newList throws NullPointerException here, and an empty one yields an empty list.
        for (CardsListNewBean bean : newList) {
            switch (bean.type) {
                case 0:
                    if (bean.topic != null) {
                        // With the check on, a topic is kept only if its cover exists with a
                        // non-empty image_url and nonzero width and height; a 1080×0 cover, for
                        // example, drops the card.
                        if (skiptCoverCheck) {
                            list.add(bean.topic);
                        } else if (bean.topic.cover != null
                                && !TextUtils.isEmpty(bean.topic.cover.image_url)
                                && bean.topic.cover.width != 0
                                && bean.topic.cover.height != 0) {
                            list.add(bean.topic);
                        }
                    }
                    break;
                case 3:
                    if (bean.pictorial != null) {
                        list.add(bean.pictorial);
                    }
                    break;
                case 2:
                    if (bean.operation_card != null) {
                        list.add(bean.operation_card);
                    }
                    break;
                case 5:
                    if (bean.pictorial_activity != null) {
                        list.add(bean.pictorial_activity);
                    }
                    break;
                case 6:
                    if (bean.topic_draft != null) {
                        list.add(bean.topic_draft);
                    }
                    break;
            }
        }
        return list;
    }
}
