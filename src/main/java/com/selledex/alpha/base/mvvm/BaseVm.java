package com.selledex.alpha.base.mvvm;

import android.arch.lifecycle.ViewModel;

public abstract class BaseVm extends ViewModel implements IVm{

    /**
     * Data is prepared before listeners are attached.
     */
    public void init() {
        initData();
        initListener();
    }
}
