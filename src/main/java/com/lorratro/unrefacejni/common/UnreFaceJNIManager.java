/*
 * Loads the native library when the class loads. Each construction made while no instance exists
 * copies the bundled UnreFaceData assets into the app cache directory, passes the landmarks file
 * path to native code and runs initNative. Only a successful native init publishes the object as
 * the instance, so getInstance returns null until then and a failed attempt allows another
 * construction.
 */
package com.lorratro.unrefacejni.common;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class UnreFaceJNIManager {

    static {
        System.loadLibrary("unrefacejni");
    }
    private static UnreFaceJNIManager instance;

    /**
     * Set by each constructor call that gets past the instance and context checks.
     */
    private static String cachePath = "";

    public Context context;

    public static synchronized UnreFaceJNIManager getInstance()
    {
        return instance;
    }

    public static String getCachePath(Context context) {
        return context.getCacheDir().getAbsolutePath();
    }

    private static boolean copyAssets(Context context, String toDir) {
        AssetManager assetManager = context.getAssets();

        boolean isSuc = true;
        try {
            File file = new File(toDir,"UnreFaceData");
            file.mkdirs();
            String[] files = assetManager.list("UnreFaceData");
            if(null != files && files.length > 0) {
                for (String fileName : files) {
                    // The asset path doubles as the relative target path, so each file lands at
                    // toDir/UnreFaceData/<name>, inside the folder created above.
                    File from = new File("UnreFaceData", fileName);

                    // A failed file is only logged; copyAssets still returns true unless listing
                    // or another step throws.
                    if (!copyAssetFile(assetManager, from.toString(), toDir)) {
                        Log.e("UnreSDKProxy", "copyAssetsFile " + fileName + " fail !!!!");
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
            isSuc = false;
        }
        return isSuc;
    }

    private static boolean copyAssetFile(AssetManager assetManager, String from, String toDir) {
        boolean isSuc = true;
        try {
            File to = new File(toDir, from);
            // Opening in rw mode keeps any existing file, so the write overwrites it in place.
            RandomAccessFile file = new RandomAccessFile(to.toString(), "rw");
            InputStream stream = assetManager.open(from);
            byte[] data = new byte[1024];
            int length = 0;
            while ((length = stream.read(data)) > 0) {
                file.write(data, 0, length);
            }
            // Truncates leftovers from an older, longer copy: a 5000-byte file rewritten with 3000
            // bytes ends at pointer 3000 and is cut there.
            file.setLength(file.getFilePointer());
            file.close();
            stream.close();
        } catch (Throwable t) {
            t.printStackTrace();
            isSuc = false;
        }
        return isSuc;
    }

    private UnreFaceJNIManager() {

    }

    public UnreFaceJNIManager(Context context) throws UnreFaceException{
        synchronized (this)
        {
            if (instance != null)
            {
                // A second construction after a successful one throws here, before the context is
                // checked.
                UnreFaceException.throwError("UnreFaceJNIManager has Inited!!!!!");
            }
            if(context == null) {
                UnreFaceException.throwError("why Context is null !!!!!");
            }

            this.context = context.getApplicationContext();

            cachePath = getCachePath(context);
            copyAssets(this.context, cachePath);
            // The path points into the copied folder, so it names an existing file only if
            // landmarks.dat was among the bundled assets.
            setDataPath(cachePath + "/UnreFaceData/landmarks.dat");
            boolean isOK = initNative(this.context.getAssets());
            if (isOK)
            {
                instance = this;
            }
            else
            {
                UnreLog.error("UnreFaceJNIManager initNative fail !!!!");
            }
        }
    }

    private final static native boolean initNative(AssetManager assetManager);
    private final static native void setDataPath(String unreFaceDataPath);
}
