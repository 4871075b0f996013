/*
 * Card adapter that empties all of its lists on refresh and, when appending, skips cards whose
 * non-empty unique id was already added. clearData resets the count, the card list and the seen-id
 * set together. addData grows totalCount by the full incoming size, then appends each card and
 * notifies the view once.
 */
package com.selledex.alpha.common.adapter;

import android.text.TextUtils;

import com.selledex.base.bean.CardBean;
import com.selledex.base.cards.CardViewAdapter;

import java.util.List;

public class AlphaCardViewHasHeadAdapter extends CardViewAdapter {

    /**
     * 清空集合数据,用于刷新
     */
    @Override
    public void clearData() {
        // 清空集合数据,用于刷新
        totalCount = 0;
        mBeans.clear();  //实际数据集合
        uniqueIds.clear();  //用于判断是否有重复数据
        notifyDataSetChanged();
    }

    /**
     * 新增数据集合
     */
    @Override
    public void addData(List<CardBean> newData) {
        if (newData == null || newData.size() == 0) {
            return;
        }
        // 新增数据集合
        this.totalCount += newData.size();
        int count = mBeans.size();
        for (CardBean bean : newData) {
            // 相同 uniqueId 的数据不重复添加
            try {
                String cardUniqueId = bean.getUniqueId();
                if (TextUtils.isEmpty(cardUniqueId)) {
                    mBeans.add(bean);
                } else {
                    // uniqueIds.add returns false for an id already seen, so for ids a, b, a only
                    // the first a is kept.
                    if (uniqueIds.add(cardUniqueId)) mBeans.add(bean);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // If reading the id throws, the card is still appended, so such cards are never
                // filtered.
                mBeans.add(bean);
            }

        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    /**
     * Passes null for both superclass arguments.
     */
    protected AlphaCardViewHasHeadAdapter() {
        super(null, null);
    }
}
