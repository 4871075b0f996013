/*
 * Static SDK settings: a public level key, three algorithm level names with defaultLevel 1 at
 * "C_Unre", an enabled flag, a log switch, a model version and an error tag.
 */
package com.lorratro.u2dscanlib;

import com.lorratro.u2dscanlib.utils.UnreKeep;

/**
 *
 * Unre2D SDK配置信息
 *
 */
@UnreKeep
public class Unre2DSettings {
    public static String level_key;
    private static String[] levelNames = {"C_Standard", "C_Unre", "C_SelleDex"}; // 算法配置等级名字
    private static int defaultLevel = 1;
    protected static boolean enabled = true;
    public static boolean enableLog = false; // 日志输出
    private static String modelVersion = "2DImage_V02.01.01"; // SDK版本号
    public static String TAG_ERROR = "U2DScanError";
}
