/*
 * Gates Android log output under one tag on Unre2DSettings flags or the local forceLog switch.
 */
package com.lorratro.u2dscanlib.utils;

import android.util.Log;

import com.lorratro.u2dscanlib.Unre2DSettings;

public class LogUtil {

    private static boolean forceLog = false;
    private static String TAG = "U2DScan";
    private static String levelKey = "UNRE_DEPLOG";

    public static void logInfo(String info){
        if(Unre2DSettings.enableLog || forceLog) Log.i(TAG,info);
    }

    public static void logDebug(String debug,int logLevel){
            // Logs when forceLog is set or both keys are the same String object, because ==
            // compares references.
            if(forceLog || levelKey == Unre2DSettings.level_key) Log.d(TAG,debug);
    }

}
