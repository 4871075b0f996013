/*
 * Discovery data made of cards, each with a layout code and topics; HomeDiscoveryPicAdapter uses
 * layout as the view type and shows the first three topic images.
 */
package com.selledex.alpha.home.bean;

import java.util.List;

public class HomeDiscoverBean {

    public List<CardsBean> cards;

    public static class CardsBean {
        public int layout;
        public List<TopicsBean> topics;

        public static class TopicsBean {
            public String topic_id;
            public String image_url;
            public String image_id;
        }
    }
}
