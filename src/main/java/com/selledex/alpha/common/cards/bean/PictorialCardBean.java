/*
 * Pictorial card listing images, follow state and source details, reported as type 3, the case
 * DataConverter reads pictorial from.
 */
package com.selledex.alpha.common.cards.bean;

import android.text.TextUtils;

import com.selledex.base.bean.CardBean;

import java.util.List;

public class PictorialCardBean extends CardBean {

    public DebugForReleaseBean debug_data;
    public String id;
    public String name;
    /**
     * topic_num is a string while follow_num is an int, so the two counts need different handling.
     */
    public String topic_num;
    public List<ImagesBean> images;
    public boolean is_follow;
    public String exposure_cards;
    public String gray;
    public String source_text;
    public int follow_num;
    public String source_type;
    public boolean is_topic_source;

    /**
     * Each entry has dimensions and an optional video_url; width and height are ints, so if they
     * are never set they stay 0.
     */
    public static class ImagesBean {
        public String image_url;
        /**
         * width : 0
         * height : 0
         */

        public int width;
        public int height;
        public String video_url;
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
        return 3;
    }
}
