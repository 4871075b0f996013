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

    /**
     * Hooks with nothing to do by default; a model overrides the ones it needs.
     */
    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
    }

    /**
     * Frees what the model holds; runs when the model is cleared.
     */
    public void release() {
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        release();
    }
}
