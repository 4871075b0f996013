/*
 * Holds a similarity score as a string, such as 0.91, plus an alpha_url.
 */
package com.selledex.alpha.common.cards.bean;

public class SimilarInfoBean {

    /**
     * similar_score : 0.91
     */
    public String similar_score;
    public String alpha_url;
}
