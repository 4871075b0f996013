/*
 * Holds a list of card beans in one public field.
 */
package com.selledex.alpha.search.bean;

import com.selledex.alpha.home.bean.CardsListNewBean;

import java.util.List;

public class CommonSearchBean {
    public List<CardsListNewBean> cards;
}
