/*
 * A Handler tied to a lifecycle owner: it registers itself as an observer on construction. When
 * the owner is destroyed, it drops every pending callback and message and unregisters.
 */
package com.selledex.alpha.utils;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.os.Handler;

public class LifeCyclesHandler extends Handler implements LifecycleObserver {

    private LifecycleOwner owner;

    public LifeCyclesHandler(LifecycleOwner owner) {
        this.owner = owner;
        owner.getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestory(){
        // A null token matches all queued items.
        removeCallbacksAndMessages(null);
        owner.getLifecycle().removeObserver(this);
    }

}
