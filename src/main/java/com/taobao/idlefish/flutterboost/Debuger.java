/*
 * A debug switch for Flutter Boost. A private singleton prints messages with Log.e only in debug
 * mode, and the exception helpers throw in debug mode but only log otherwise. Debug mode is read
 * from FlutterBoostPlugin on every call.
 */
package com.taobao.idlefish.flutterboost;

import android.util.Log;

public class Debuger {
    private final static Debuger instance = new Debuger();
    private Debuger(){}

    private void print(String msg){
        if(isDebug()){
            Log.e("FlutterBoost#",msg);
        }
    }
    public static void log(String msg){
        instance.print(msg);
    }

    /**
     * Throws when isDebug() is true, otherwise only logs, so callers must handle both outcomes.
     */
    public static void exception(String msg){
        if(isDebug()){
            throw new RuntimeException(msg);
        }else{
            Log.e("FlutterBoost#", "exception", new RuntimeException(msg));
        }
    }

    public static void exception(Throwable throwable){
        if(isDebug()){
            // The throwable is wrapped because it may be a checked type, which cannot be rethrown
            // from here without a declaration.
            throw new RuntimeException(throwable);
        }else{
            Log.e("FlutterBoost#", "exception", throwable);

        }
    }
    public static boolean isDebug(){
        // A null plugin, or any Throwable while fetching it, counts as not debug.
        try{
            FlutterBoostPlugin plugin = FlutterBoostPlugin.singleton();
            if(plugin!=null){
                return plugin.isDebug();
            }
        }catch (Throwable t){}
        return false;
    }
}
