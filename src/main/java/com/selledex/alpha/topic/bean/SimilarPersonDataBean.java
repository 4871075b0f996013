/*
 * Groups similarity info with lists of cards and of SimilarFaceBean faces; every field is public
 * and starts as null.
 */
package com.selledex.alpha.topic.bean;

import com.selledex.alpha.common.cards.bean.SimilarInfoBean;
import com.selledex.alpha.home.bean.CardsListNewBean;

import java.util.List;

public class SimilarPersonDataBean {

    public SimilarInfoBean similar_info;
    public List<CardsListNewBean> cards;
    public List<SimilarFaceBean> faces;
}
