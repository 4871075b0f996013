/*
 * Receives a card that left the stack: whether it was liked, its position and its item.
 */
package com.selledex.alpha.pick.controller;

/**
 * 卡片划出监听
 */
public interface OnCardSwipeOutListener<T> {

    void onSwiped(boolean isLiked, int position, T data);
}
