package com.selledex.alpha.base;

import android.view.View;

/**
 * RecyclerView 点击监听
 */

public interface OnRecyclerViewItemClickListener<T> {
    /**
     * item点击回调
     *
     * @param id   id
     * @param view VIEW
     * @param t    数据
     */

    void onClick(int id, View view, T t);
}
