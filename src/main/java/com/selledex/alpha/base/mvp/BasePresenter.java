package com.selledex.alpha.base.mvp;

/**
 * <pre>
 *     desc   : Base Presenter
 * </pre>
 */
public interface BasePresenter {

}
