/*
 * TagDetailCallback takes a tag's detail and publishes its follow state, related tags and detail.
 * It then clears the card list, resets page to 1 and records tagId and tagName before calling
 * loadCards. loadCards asks the API for 10 cards of the current page, with tagName as the query
 * and tagId as the sub tag id, and handleCards replaces the list on page 1 or appends on later
 * pages. page, tagId and tagName are shared by these paths, so every successful detail response
 * restarts paging from the first page. FollowCallback and UnfollowCallback only touch message and
 * followState.
 */
package com.selledex.alpha.tag.vm;

import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.selledex.alpha.base.mvvm.BaseVm;
import com.selledex.alpha.common.cards.bean.CommonCardListBean;
import com.selledex.alpha.common.cards.bean.DataConverter;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.tag.bean.TagDetailBean;
import com.selledex.alpha.tag.bean.TagSimpleBean;
import com.selledex.base.bean.CardBean;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * View model for the tag aggregation page. Card paging, follow state and related tags are exposed
 * as LiveData, and the nested callbacks write to these fields directly.
 */
public class TagAggregationVm extends BaseVm {
    /**
     * Set false only when the first page comes back without a list or the detail request fails,
     * and true whenever a card list arrives, even an empty one.
     */
    MutableLiveData<Boolean> hasCards = new MutableLiveData<>();
    /**
     * Starts from the detail's is_follow, false when the detail or its tag is missing; follow and
     * unfollow responses then set it.
     */
    MutableLiveData<Boolean> followState = new MutableLiveData<>();
    MutableLiveData<TagDetailBean> tagDetail = new MutableLiveData<>();
    MutableLiveData<List<CardBean>> cards = new MutableLiveData<>();
    MutableLiveData<List<TagSimpleBean>> relationTags = new MutableLiveData<>();
    MutableLiveData<String> message = new MutableLiveData<>();
    /**
     * Sent as the query; replaced only when a detail response carries a non-empty tag id, so
     * otherwise it keeps its earlier value.
     */
    String tagName;
    /**
     * Sent as the sub tag id; each detail response resets it, to an empty string when the bean,
     * its tag or the id is missing.
     */
    String tagId;
    /**
     * Next page to request, starting at 1; it moves on only after a non-empty card list, so an
     * empty page is asked for again on the next call.
     */
    int page = 1;

    @Override
    public void initData() {
    }

    @Override
    public void release() {

    }


    //加载cards
    public void loadCards() {
        // Asks for 10 cards; the fourth argument is 3 when tagId is empty and 4 otherwise, so a
        // tagId of "" sends 3 and a tagId of "12" sends 4.
        ApiService.getApi().getTopicCards("", "",
                10,
                TextUtils.isEmpty(tagId) ? 3 : 4,
                page, //page
                tagName,//query             | 查询词
                tagId,//sub_tag_id        | 二级标签id
                ""//author_id         | 文章作者id
        ).enqueue(new BusinessCallback(0) {
            @Override
            public void onSuccess(int code, Object data, GMResponse response) {
                // The raw data is cast to CommonCardListBean; a body of another type would throw
                // ClassCastException here.
                handleCards(code, (CommonCardListBean) data, response);
            }

            public void handleCards(int code, CommonCardListBean data, GMResponse<CommonCardListBean> response) {
                // Only a missing list on the first page marks the tag as having no cards. On a
                // later page it ends the list, and the cards already held stay.
                if (data == null || data.cards == null) {
                    if (page == 1) {
                        hasCards.setValue(false);
                    }
                } else {
                    List<CardBean> cardBeans = DataConverter.convertNew(data.cards, true);
                    if (page == 1) {
                        cards.setValue(cardBeans);
                    } else {
                        // Later pages are appended to the list already held, then the same list is
                        // set again, because addAll alone changes the list without notifying
                        // observers, while setValue dispatches even for the same object.
                        cards.getValue().addAll(cardBeans);
                        cards.setValue(cards.getValue());
                    }
                    // Example: page 2 returns 10 cards, so page becomes 3; page 3 returns none, so
                    // page stays 3 and the held list is set again unchanged.
                    if (data.cards.size() > 0) {
                        page++;
                    }
                    hasCards.setValue(true);
                }
            }

            @Override
            public void onError(int code, int code1, String msg) {
                // A failed card request replaces all pages loaded so far with an empty list and
                // leaves page and hasCards as they were.
                cards.setValue(new ArrayList<>());
            }
        });
    }

    /**
     * Callback for the tag detail request; it writes through its vm field and, on success, starts
     * the card load itself.
     */
    static class TagDetailCallback extends BusinessCallback {
        TagAggregationVm vm;

        public void handleTagDetail(int code, TagDetailBean bean, GMResponse<TagDetailBean> response) {
            this.vm.followState.setValue(bean != null && bean.tag != null && bean.tag.is_follow);
            this.vm.relationTags.setValue(bean != null && bean.relation_tags != null ? bean.relation_tags : new ArrayList<>());
            this.vm.tagDetail.setValue(bean);
            // Cards are cleared and page reset before loadCards, so the first response takes the
            // page-1 branch and replaces the list instead of appending to earlier cards.
            this.vm.cards.setValue(new ArrayList<>());
            this.vm.page = 1;
            this.vm.tagId = bean != null && bean.tag != null && !TextUtils.isEmpty(bean.tag.id) ? bean.tag.id : "";
            // tagId is non-empty only when bean.tag is non-null, so the read of bean.tag.name
            // inside this check never meets a null tag.
            if (!TextUtils.isEmpty(this.vm.tagId)) {
                this.vm.tagName = bean.tag.name;
            }
            this.vm.loadCards();
        }

        protected TagDetailCallback() {
            super(0);
        }

        @Override
        public void onSuccess(int code, Object object, GMResponse response) {
            handleTagDetail(code, (TagDetailBean) object, response);
        }

        @Override
        public void onError(int code, int errorCode, String desc) {
            // On error the list fields and tagDetail become null rather than empty, so their
            // observers must accept null; page, tagId and tagName keep their values.
            this.vm.relationTags.setValue(null);
            this.vm.cards.setValue(null);
            this.vm.hasCards.setValue(Boolean.valueOf(false));
            this.vm.tagDetail.setValue(null);
        }
    }

    /**
     * Follow response handler: success posts a success message and sets followState to true.
     */
    static class FollowCallback extends BusinessCallback {
        TagAggregationVm vm;

        protected FollowCallback() {
            super(0);
        }

        public void handleFollow(int code, String object, GMResponse<String> response) {
            this.vm.message.setValue("follow success");
            this.vm.followState.setValue(Boolean.valueOf(true));
        }

        @Override
        public void onError(int code, int errCode, String errDesc) {
            this.vm.message.setValue("follow fail");
            // Setting followState to its own current value makes observers receive the unchanged
            // state again after a failed follow.
            this.vm.followState.setValue(this.vm.followState.getValue());
        }

        @Override
        public void onSuccess(int code, Object object, GMResponse response) {
            handleFollow(code, (String) object, response);
        }
    }

    /**
     * Mirror of FollowCallback for unfollow: success sets followState false, failure re-sends the
     * current state with a failure message.
     */
    static class UnfollowCallback extends BusinessCallback {
        TagAggregationVm vm;

        protected UnfollowCallback() {
            super(0);
        }

        public void handleUnfollow(int code, String object, GMResponse<String> response) {
            this.vm.message.setValue("un follow success");
            this.vm.followState.setValue(Boolean.valueOf(false));
        }

        @Override
        public void onError(int code, int errCode, String errDesc) {
            this.vm.message.setValue("un follow fail");
            this.vm.followState.setValue(this.vm.followState.getValue());
        }

        @Override
        public void onSuccess(int code, Object object, GMResponse response) {
            handleUnfollow(code, (String) object, response);
        }
    }
}
