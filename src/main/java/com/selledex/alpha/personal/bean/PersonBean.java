/*
 * Models a user page payload made of a UserInfo block, a list of cards and a list of recommended
 * topics. PersonalTabListVm receives it as the response of the user topic cards request and reads
 * only its cards. UserInfo carries counts, flags, expert badges and an optional DebugData.
 * DebugData is the only Parcelable part, and it moves its two tag lists through a Parcel in a
 * fixed order.
 */
package com.selledex.alpha.personal.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.selledex.alpha.home.bean.CardsListNewBean;
import com.selledex.alpha.topic.bean.TopicRecommendBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PersonBean {

    public UserInfo user_info;
    public List<CardsListNewBean> cards;
    public List<TopicRecommendBean> recommend_list;

    /**
     * Counts such as fans_num, follow_num and like_num are held as strings and must be parsed
     * before any arithmetic; register_time here is a long.
     */
    public static class UserInfo {

        public String fans_num;
        public String topic_num;
        public String follow_num;
        public String like_num;
        public String ins_bind_id;
        public boolean is_urged;
        public boolean is_follow;
        public String pick_url;
        public String id;
        public String name;
        public String icon;
        public String desc;
        public boolean is_bind_phone;
        public long register_time;
        public boolean has_topic_drafts;
        public String group_num;
        public String tcc_activity;
        public DebugData debug_data;
        public boolean is_tcc;
        public List<ExpertBean> expert_tag_badges;
    }

    public static class DebugData implements Parcelable {
        public List<UserFollowTagsBean> mine_tag;
        public List<LinucbTagsBean> linucb;

        /**
         * Zero declares that the parcel carries no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Write order must match the Parcel constructor, mine_tag first and then linucb; swapping
         * one side would read each list into the other field.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeList(this.mine_tag);
            dest.writeList(this.linucb);
        }

        public DebugData() {
        }

        /**
         * Creates fresh lists because readList fills an existing list; the class loaders let the
         * Parcel resolve the tag bean types of the stored elements.
         */
        protected DebugData(Parcel in) {
            this.mine_tag = new ArrayList<>();
            in.readList(this.mine_tag, UserFollowTagsBean.class.getClassLoader());
            this.linucb = new ArrayList<>();
            in.readList(this.linucb, LinucbTagsBean.class.getClassLoader());
        }

        /**
         * Android uses this to rebuild DebugData from a Parcel; newArray only allocates an empty
         * array of the given size.
         */
        public static final Parcelable.Creator<DebugData> CREATOR = new Parcelable.Creator<DebugData>() {
            @Override
            public DebugData createFromParcel(Parcel source) {
                return new DebugData(source);
            }

            @Override
            public DebugData[] newArray(int size) {
                return new DebugData[size];
            }
        };

        /**
         * Serializable, so writeList can store instances as parcel values.
         */
        public static class UserFollowTagsBean implements Serializable {
            /**
             * id : 270
             * name : 乳晕
             */

            public int id;
            public String name;
        }

        /**
         * Same shape as UserFollowTagsBean and stored the same way in a Parcel.
         */
        public static class LinucbTagsBean implements Serializable {
            public int id;
            public String name;
        }
    }
}
