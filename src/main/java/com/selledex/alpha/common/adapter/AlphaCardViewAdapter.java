/*
 * Adapts a CardBean list for a card view and drops cards whose unique id was already added.
 * addData appends cards, skips any whose non-empty id is already in uniqueIds, and then notifies
 * one inserted range. clearData empties the beans, the ids and the count together, so later data
 * is not treated as duplicate.
 */
package com.selledex.alpha.common.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.selledex.base.bean.CardBean;
import com.selledex.base.cards.CardViewAdapter;

import java.util.List;

/**
 * des: 项目中使用的Adapter
 */

public class AlphaCardViewAdapter extends CardViewAdapter {

    public AlphaCardViewAdapter(@NonNull Context context, List<CardBean> data) {
        super(context, data);
    }

    @Override
    public void clearData() {
        totalCount = 0;
        mBeans.clear();
        uniqueIds.clear();
        notifyDataSetChanged();
    }

    @Override
    public void addData(List<CardBean> dataList) {
        // Null or empty input returns early, so no empty range insertion is notified.
        if (dataList == null || dataList.size() == 0) return;
        // Grows by the full input size, including cards dropped as duplicates; e.g. 3 cards with
        // one repeated id add 3 here while mBeans grows by 2.
        totalCount = totalCount + dataList.size();
        int size = mBeans.size();
        for (CardBean data : dataList) {
            try {
                String mid = data.getUniqueId();
                if (TextUtils.isEmpty(mid)) {//无id直接添加
                    mBeans.add(data);
                    continue;
                }
                if (uniqueIds.add(mid)) {//id不存在时才添加
                    mBeans.add(data);
                }
            } catch (Exception e){
                e.printStackTrace();
                // If reading the id throws, the card is still added, with no duplicate check.
                mBeans.add(data);
            }
        }
        // The range starts at the old size and spans only the cards actually appended.
        notifyItemRangeInserted(size, mBeans.size() - size);
    }
}
