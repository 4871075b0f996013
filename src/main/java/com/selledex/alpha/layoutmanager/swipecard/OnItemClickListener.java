package com.selledex.alpha.layoutmanager.swipecard;

/**
 * <pre>
 *     desc   : 各种点击事件 预留
 * </pre>
 */
public interface OnItemClickListener<T> {
}
