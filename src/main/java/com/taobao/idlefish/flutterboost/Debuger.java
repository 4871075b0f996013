package com.taobao.idlefish.flutterboost;

import android.util.Log;

public class Debuger {
    private final static Debuger a = new Debuger();
    private Debuger(){}

    private void c(String msg){
        if(a()){
            Log.e("FlutterBoost#",msg);
        }
    }
    public static void a(String msg){
        a.c(msg);
    }

    /**
     * Throws when a() is true, otherwise only logs, so callers must handle both outcomes.
     */
    public static void b(String msg){
        if(a()){
            throw new RuntimeException(msg);
        }else{
            Log.e("FlutterBoost#", "exception", new RuntimeException(msg));
        }
    }

    public static void a(Throwable throwable){
        if(a()){
            throw new RuntimeException(throwable);
        }else{
            Log.e("FlutterBoost#", "exception", throwable);

        }
    }
    /**
     * Returns false when the plugin is missing or the call throws, so logging falls back to the
     * non-throwing path.
     */
    public static boolean a(){
        try{
            FlutterBoostPlugin plugin = FlutterBoostPlugin.singleton();
            if(plugin!=null){
                return plugin.isDebug();
            }
        }catch (Throwable t){}
        return false;
    }
}
