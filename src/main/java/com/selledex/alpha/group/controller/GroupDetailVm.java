/*
 * Holds a one-shot submitted flag: submit posts true only the first time, and later calls return
 * early once the flag is already true.
 */
package com.selledex.alpha.group.controller;

import android.arch.lifecycle.MutableLiveData;

import com.selledex.alpha.base.mvvm.BaseVm;

public class GroupDetailVm extends BaseVm {

    private MutableLiveData<Boolean> submitted = new MutableLiveData<>();

    public synchronized void submit() {
        if (submitted.getValue() != null && submitted.getValue()) {
            return;
        }
        submitted.setValue(true);
    }

    public MutableLiveData<Boolean> getSubmitted() {
        return submitted;
    }

    @Override
    public void initData() {

    }

    @Override
    public void release() {

    }
}
