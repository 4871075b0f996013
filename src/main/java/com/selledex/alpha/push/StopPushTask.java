/*
 * Runnable that stops JPush pushes using the context of its PushManager.
 */
package com.selledex.alpha.push;

import cn.jpush.android.api.JPushInterface;

/**
 * 关闭推送
 */
class StopPushTask implements Runnable {
    /**
     * Must be assigned before run is called.
     */
    PushManager pushManager;

    @Override
    public void run() {
        JPushInterface.stopPush(pushManager.context);
    }
}
