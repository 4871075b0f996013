package com.selledex.alpha.home.bean;

import com.selledex.alpha.common.cards.bean.OperationCardBean;
import com.selledex.alpha.common.cards.bean.WaterfallFlowTopicCardBean;

/**
 * Data holder for one card-list entry: a numeric type plus a topic card and an operation card.
 */
public class CardsListBean {

    public int type;
    public WaterfallFlowTopicCardBean topic;
    public OperationCardBean operation_card;

}
