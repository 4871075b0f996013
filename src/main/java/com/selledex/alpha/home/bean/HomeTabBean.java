/*
 * Holds a list of cards and a recommend string.
 */
package com.selledex.alpha.home.bean;

import java.util.List;

public class HomeTabBean {

    public List<CardsListNewBean> cards;
    public String recommend_str;

}
