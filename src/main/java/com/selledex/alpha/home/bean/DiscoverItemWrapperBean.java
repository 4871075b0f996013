/*
 * Pairs one discovery topic with the view type a list should use to show it.
 */
package com.selledex.alpha.home.bean;

public class DiscoverItemWrapperBean {
    public int viewType;
    public HomeDiscoverBean.CardsBean.TopicsBean topicsBean;

    public DiscoverItemWrapperBean(int viewType, HomeDiscoverBean.CardsBean.TopicsBean topicsBean) {
        this.viewType = viewType;
        this.topicsBean = topicsBean;
    }
}
