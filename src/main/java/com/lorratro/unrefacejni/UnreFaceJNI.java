/*
 * Logs the SDK version and creates the common UnreFaceJNIManager with the context when getInstance
 * returns null; returns true unless that constructor throws.
 */
package com.lorratro.unrefacejni;

import android.content.Context;
import android.util.Log;

import com.lorratro.unrefacejni.common.UnreFaceException;
import com.lorratro.unrefacejni.common.UnreFaceJNIManager;

/**
 * UnreFaceJNI工具类，用来初始化SDK
 *
 */
@SuppressWarnings("unused")
public class UnreFaceJNI {

    public synchronized static boolean init(Context context) throws UnreFaceException {
        Log.d("JNI", "SDK version is Trans_V02.01.01");

        if (null == UnreFaceJNIManager.getInstance()) {
            new UnreFaceJNIManager(context);
        }

        return true;
    }
}
