package com.selledex.alpha.base;

/**
 * 接收后台请求成功后的回调
 */

public interface OnResultReceivedListener<T> {
}
