/*
 * Pairs an integer type with one field for each card kind: activity, operation, topic, topic draft
 * and pictorial; unset fields stay null.
 */
package com.selledex.alpha.home.bean;

import com.selledex.alpha.active.bean.ActiveCardBran;
import com.selledex.alpha.common.cards.bean.DraftCardBean;
import com.selledex.alpha.common.cards.bean.OperationCardBean;
import com.selledex.alpha.common.cards.bean.PictorialCardBean;
import com.selledex.alpha.common.cards.bean.SmallTopicCardBean;

public class CardsListNewBean {
    public int type;
    public ActiveCardBran pictorial_activity;
    public OperationCardBean operation_card;
    public SmallTopicCardBean topic;
    public DraftCardBean topic_draft;
    public PictorialCardBean pictorial;

}
