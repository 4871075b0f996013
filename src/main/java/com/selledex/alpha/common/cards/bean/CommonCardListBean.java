/*
 * Pairs a PersonBean.UserInfo with a list of raw CardsListNewBean entries, which DataConverter can
 * turn into CardBean objects.
 */
package com.selledex.alpha.common.cards.bean;

import com.selledex.alpha.home.bean.CardsListNewBean;
import com.selledex.alpha.personal.bean.PersonBean;

import java.util.List;

public class CommonCardListBean {

    public PersonBean.UserInfo user;
    public List<CardsListNewBean> cards;
}
