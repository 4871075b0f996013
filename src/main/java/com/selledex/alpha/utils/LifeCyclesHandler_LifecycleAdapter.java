/*
 * Dispatches lifecycle events to LifeCyclesHandler: only ON_DESTROY leads to a call of onDestory,
 * and the catch-all onAny pass does nothing.
 */
package com.selledex.alpha.utils;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class LifeCyclesHandler_LifecycleAdapter implements GeneratedAdapter {

    final LifeCyclesHandler handler;

    LifeCyclesHandler_LifecycleAdapter(LifeCyclesHandler handler) {
        this.handler = handler;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        switch (event) {
            case ON_DESTROY:
                // With a logger, the call runs only if the logger approves this method name and
                // call type, so it is not repeated for the same event; without a logger it always
                // runs.
                if (!hasLogger || logger.approveCall("onDestory", 1)) {
                    handler.onDestory();
                }
                return;
        }
    }
}
