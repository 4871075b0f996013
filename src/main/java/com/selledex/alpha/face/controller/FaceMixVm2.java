/*
 * A ViewModel that so far only holds FaceMixManager and a worker HandlerThread; init creates and
 * starts the thread, and onCleared quits it.
 */
package com.selledex.alpha.face.controller;

import android.os.Handler;
import android.os.HandlerThread;

import com.selledex.alpha.base.mvvm.BaseVm;

public class FaceMixVm2 extends BaseVm {

    private FaceMixManager faceMixManager;

    private HandlerThread workerThread;
    private Handler workerHandler;

    @Override
    public void init() {
        faceMixManager = FaceMixManager.getInstance();

        // The worker thread is started here and quit in onCleared.
        workerThread = new HandlerThread("face_mix_vm");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // The null check covers onCleared running when init never did.
        if (workerThread != null) {
            workerThread.quitSafely();
        }
    }
}
