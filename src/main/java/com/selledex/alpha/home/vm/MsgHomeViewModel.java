/*
 * Fills BaseVm's initData and release hooks with empty bodies, so this view model loads nothing
 * and frees nothing.
 */
package com.selledex.alpha.home.vm;

import com.selledex.alpha.base.mvvm.BaseVm;

public class MsgHomeViewModel extends BaseVm {
    @Override
    public void initData() {

    }

    @Override
    public void release() {

    }
}
