/*
 * Lazily created singleton that holds one int status, starting at 0, which callers set and read
 * through getInstance.
 */
package com.selledex.alpha.base.manager;

public class AppStatusManager {

    private int status = 0;

    public static class AppStatusConstant {
    }

    private static AppStatusManager instance;

    private AppStatusManager() {
    }

    public static AppStatusManager getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both passed the first
            // check from creating two instances.
            synchronized (AppStatusManager.class) {
                if (instance == null) {
                    instance = new AppStatusManager();
                }
            }
        }
        return instance;
    }
    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return this.status;
    }
}
