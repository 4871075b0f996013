package com.selledex.alpha.tag.vm;

import android.text.TextUtils;

import com.selledex.alpha.tag.bean.TagDetailBean;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;

import java.util.ArrayList;

/**
 * Handles the tag detail response. It resets the paging state and then starts the first card load
 * for that tag.
 */
class TagAggregationVm$1 extends BusinessCallback {
    TagAggregationVm vm;

    public void handleTagDetail(int code, TagDetailBean bean, GMResponse<TagDetailBean> response) {
        this.vm.followState.setValue(bean != null && bean.tag != null && bean.tag.is_follow);
        this.vm.relationTags.setValue(bean != null && bean.relation_tags != null ? bean.relation_tags : new ArrayList<>());
        this.vm.tagDetail.setValue(bean);
        // The card list is cleared and page set back to 1 before loadCards, so the new tag's first
        // page replaces the old cards instead of being appended to them.
        this.vm.cards.setValue(new ArrayList<>());
        this.vm.page = 1;
        // tagId falls back to "" so loadCards uses the name-query type. tagName is only
        // overwritten when a real id exists.
        this.vm.tagId = bean != null && bean.tag != null && !TextUtils.isEmpty(bean.tag.id) ? bean.tag.id : "";
        if (!TextUtils.isEmpty(this.vm.tagId)) {
            this.vm.tagName = bean.tag.name;
        }
        this.vm.loadCards();
    }

    protected TagAggregationVm$1() {
        super(0);
    }

    @Override
    public void onSuccess(int code, Object object, GMResponse response) {
        handleTagDetail(code, (TagDetailBean) object, response);
    }

    @Override
    public void onError(int code, int errorCode, String desc) {
        // On failure all tag data is cleared and hasCards is set to false.
        this.vm.relationTags.setValue(null);
        this.vm.cards.setValue(null);
        this.vm.hasCards.setValue(Boolean.valueOf(false));
        this.vm.tagDetail.setValue(null);
    }
}
