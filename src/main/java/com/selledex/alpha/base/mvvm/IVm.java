/*
 * Setup hooks a view model implements for loading data and wiring listeners.
 */
package com.selledex.alpha.base.mvvm;

public interface IVm {
    void initData();
    void initListener();
}
