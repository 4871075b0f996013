package com.selledex.alpha.base.mvp;

/**
 * <pre>
 *     desc   : Base View
 * </pre>
 */
public interface BaseView<T> {
}
