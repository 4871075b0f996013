/*
 * Wraps a list of CardsListNewBean cards and has no other fields.
 */
package com.selledex.alpha.personal.bean;

import com.selledex.alpha.home.bean.CardsListNewBean;

import java.util.List;

public class RecommendPictorialBean {
    public List<CardsListNewBean> cards;
}
