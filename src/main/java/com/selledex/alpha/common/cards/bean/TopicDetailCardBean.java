/*
 * Full topic model for the detail view, holding content and its translation, images, author,
 * replies, recommendations, group, product, tags, pictorial and share data. It reports card type
 * 1. DataConverter has no case for 1, so a wrapper of that type is dropped there. Like the other
 * card beans, getExposure turns a null or empty exposure_cards into an empty string.
 */
package com.selledex.alpha.common.cards.bean;

import android.text.TextUtils;

import com.selledex.alpha.group.bean.GroupDetailHeaderBean;
import com.selledex.alpha.group.bean.SearchProductBean;
import com.selledex.alpha.topic.bean.TopicAuthorBean;
import com.selledex.alpha.topic.bean.TopicBannerItemBean;
import com.selledex.alpha.topic.bean.TopicCommentItemBean;
import com.selledex.alpha.topic.bean.TopicRecommendBean;
import com.selledex.base.bean.CardBean;
import com.selledex.share.bean.ShareBean;

import java.util.List;

/**
 * 大卡详情的bean
 *
 */

public class TopicDetailCardBean extends CardBean {

    /**
     * replies
     * images
     * id : 6SQhWM
     * content : #女神打卡季# 跳舞时的女生#女神打卡季# 跳舞时的女生真是太可爱了呀#女神打卡季# 跳舞时的女生真是太可爱了呀世上怎么会有这么可爱的女生啊！撒啊大阿大啊阿啊啊#女神打卡季# 跳舞时的女生真是太可爱了呀世上 [表示心动][表示心动]
     * translateContent: 翻译后的文本,gif或图片。
     * hideOriginalContent 是否要“隐藏原文”按钮
     * recommend_list_str : 10953人推荐
     * reply_num : 24
     * reply_num_str : 评论
     * pictorial : {"ballot_num":10,"name":"#NOT 老司机#","id":"4On9Hi","is_ballot":false}
     * vote_num : 904
     * share_data":""
     */
    public boolean hideOriginalContent;
    public String no_tag_content;
    public String translateContent;
    public List<TopicBannerItemBean> images;
    public TopicAuthorBean author;
    public String id;
    public String content;
    public String recommend_list_str;
    public boolean is_vote;
    public String reply_num_str;
    /**
     * reply_num_str holds the label text.
     */
    public int reply_num;
    public int vote_num;
    public List<TopicRecommendBean> recommend_list;
    public List<TopicCommentItemBean> replies;
    public GroupDetailHeaderBean group;
    /**
     * This is SearchProductBean.ProductBean from the group package, not the ProductBean in this
     * package.
     */
    public SearchProductBean.ProductBean product;
    public List<CommonTag> collection_tags;
    /**
     * Nested PictorialBean, not PictorialCardBean; it holds the pictorial's ballot count and
     * ballot state.
     */
    public PictorialBean pictorial;
    public ShareBean share_data;
    /**
     * An int, unlike the string ids used elsewhere in this class.
     */
    public int group_creator_id; //群主id
    public boolean show_kyc; // 显示 kyc

    public boolean is_follow;  // 是否关注 usable

    public String exposure_cards;

    public static class PictorialBean {
        /**
         * ballot_num : 10
         * name : #NOT 老司机#
         * id : 4On9Hi
         * is_ballot : false
         */

        public int ballot_num;
        public String name;
        public String id;
        /**
         * Boxed Boolean, so it can be null, unlike the primitive ballot_num.
         */
        public Boolean is_ballot;
    }

    public static class CollectUserBean {
        /**
         * id : 11762
         */

        public String icon;
        public String name;
        public String id;
    }



    @Override
    public String getUniqueId() {
        return id;
    }

    @Override
    public String getExposure() {
        return TextUtils.isEmpty(exposure_cards) ? "" : exposure_cards;
    }

    @Override
    public int getCardType() {
        return 1;
    }
}
