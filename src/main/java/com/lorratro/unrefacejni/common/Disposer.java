/*
 * Runs a cleanup Disposable once its owner object becomes unreachable, or earlier through an
 * explicit dispose call. Each Disposer weakly references the owner and registers with a shared
 * queue. It also stays in a static set, so it is not collected before the daemon Cleaner thread
 * takes it off the queue and disposes it.
 */
package com.lorratro.unrefacejni.common;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashSet;

public final class Disposer extends WeakReference<Disposable>
{
    static final ReferenceQueue<Disposable> referenceQueue = new ReferenceQueue<Disposable>();
    private static final HashSet<Disposer> instances = new HashSet();

    static
    {
        Thread cleanerThread = new Thread(new Cleaner());
        cleanerThread.setName(Cleaner.class.getCanonicalName());
        cleanerThread.setDaemon(true);
        cleanerThread.start();
    }

    private volatile boolean disposed;
    /**
     * Must not strongly reference the owner: the static set keeps this object reachable, so such a
     * link would keep the owner alive forever.
     */
    private final Disposable disposable;

    public Disposer(Disposable metaObject, Disposable disposable)
    {
        super(metaObject, referenceQueue);
        this.disposed = false;
        this.disposable = disposable;
        synchronized (instances)
        {
            instances.add(this);
            return;
        }
    }

    public synchronized void dispose()
    {
        if (!this.disposed)
        {
            try
            {
                this.disposable.dispose();
            }
            catch (Throwable ignored) {}
            // The flag is set even when the cleanup throws, so a failing cleanup is never retried;
            // the synchronized method lets the cleanup run only once.
            this.disposed = true;
            synchronized (instances)
            {
                instances.remove(this);
            }
        }
    }

    static final class Cleaner
            implements Runnable
    {
        public Cleaner()
        {
        }

        public void run()
        {
            while (true)
            {
                try
                {
                    while (true)
                    {
                        ((Disposer) referenceQueue.remove()).dispose();
                    }
                }
                catch (Throwable ignored) {}
            }
        }
    }
}
