/*
 * Callbacks for a failed or finished load; AlphaGlide ignores both boolean results.
 */
package com.selledex.alpha.glide;

/**
 * 为了用户对于图片加载失败和成功，分别做一个响应
 */

public interface GlideListener<T> {

    boolean onFailure();

    boolean onSuccess(T resource);

}
