/*
 * Base for Java objects owning a native handle: the handle constructor records the pointer and
 * registers a Disposer whose wrapper calls the subclass's destroyNative with that pointer, and
 * dispose forwards to that Disposer.
 */
package com.lorratro.unrefacejni.Entity;

import com.lorratro.unrefacejni.common.Disposable;
import com.lorratro.unrefacejni.common.Disposer;

public abstract class BaseDisposable implements Disposable {

    static {
        System.loadLibrary("unrefacejni");
    }

    protected long nativeHandle;

    private Disposer disposer = null;

    /**
     * No handle and no Disposer, so dispose does nothing for such instances.
     */
    protected BaseDisposable() {
        nativeHandle = 0;
    }

    protected BaseDisposable(long ptr) {
        nativeHandle = ptr;
        disposer = new Disposer(this, new DisposeWrapper(ptr));
    }

    @Override
    public void dispose() {
        if (null != disposer) {
            disposer.dispose();
        }
    }

    protected abstract void destroyNative(long handle);

    class DisposeWrapper implements Disposable {

        private final long handle;

        public DisposeWrapper(long handle) {
            this.handle = handle;
        }

        @Override
        public void dispose() {
            destroyNative(handle);
        }
    }
}
