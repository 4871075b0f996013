package com.selledex.base;

/**
 * Application-wide values of the base module. The app's Application class (BaseApplication, a
 * FlutterApplication) fills them in at start-up.
 */
public class GMApplication {
    /**
     * Distribution channel of this build, read from the package at start-up; sent with every
     * request and statistics report.
     */
    public static String channel = "";
}
