/*
 * Resolves and creates the app's picture, voice and download directories on external storage and
 * publishes their paths in static fields. init must run first: it records whether external storage
 * is mounted and the package name, both of which the three private path builders read. When
 * storage is not mounted, each directory field stays the empty string.
 */
package com.selledex.utils;

import android.os.Environment;

import java.io.File;

/**
 * Storage相关
 */
public class StorageUtils {

    /**
     * Written only by init; it stays false until then.
     */
    public static boolean externalStorageAvailable = false;

    /**
     * These stay empty until init runs, and remain empty when external storage is not mounted.
     */
    public static String picDir = "";
    public static String voiceDir = "";
    public static String downloadDir = "";
    private static String packageName;

    /**
     * 初始化PackageName及各目录
     */
    public static void init() {
        // These two assignments must come before initDirs, because each path builder reads them.
        externalStorageAvailable = isExternalStorageMounted();
        packageName = AppInfoUtil.getPackageName();

        initDirs();
    }

    private static void initDirs() {
        picDir = getPicDir();
        voiceDir = getVoiceDir();
        downloadDir = getDownloadDir();
    }

    /**
     * 检查外部存储
     *
     * @return true:可用
     */
    public static boolean isExternalStorageMounted() {
        // True only when the storage state string equals MEDIA_MOUNTED; read-only mounts report a
        // different state.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 照片的路径
     *
     * @return 路径
     */
    private static String getPicDir() {
        String path = "";
        if (externalStorageAvailable) {
            // The path is the external storage root, then the package name, then pic, as in
            // root/com.example.app/pic.
            File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/" + packageName + "/pic");

            // The absolute path is returned whether or not mkdirs succeeded.
            if (!dir.exists()) {
                dir.mkdirs();
            }
            path = dir.getAbsolutePath();
        }
        return path;
    }

    /**
     * 语音的路径
     *
     * @return 路径
     */
    private static String getVoiceDir() {
        String path = "";
        if (externalStorageAvailable) {
            File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/" + packageName + "/voice");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            path = dir.getAbsolutePath();
        }
        return path;
    }

    /**
     * 下载的路径
     *
     * @return 路径
     */
    private static String getDownloadDir() {
        String path = "";
        if (externalStorageAvailable) {
            File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/" + packageName + "/download");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            path = dir.getAbsolutePath();
        }
        return path;
    }
}
