/*
 * Wraps a native routine that takes an image path and writes a derived image beside it. The
 * constructor makes sure the landmark file exists, initialises the native side with it and camera
 * parameters, then sets up the JNI manager. getSimilarImage returns the path of the written file,
 * or null, and releaseNative, also called from finalize, frees the native state.
 */
package com.lorratro.u2dscanlib;

import android.content.Context;
import android.util.Log;

import com.lorratro.u2dscanlib.utils.UnreFaceJNIManager;
import com.lorratro.u2dscanlib.utils.UnreKeep;

import java.io.File;

@UnreKeep
public class Unre2DHeadSimilarity{
    @UnreKeep
    private long nHeadSimilarity;
    private Unre2DSessionData sessionData;
    private Context context;
    private UnreFaceJNIManager jniManager;
    private static String cachePath = "";
    public static String getCacheDirPath(Context context)
    {
        String path =  context.getCacheDir().getAbsolutePath();
        return path;
    }
    @UnreKeep
    public Unre2DHeadSimilarity(Unre2DSessionData info) {
        sessionData = info;
        sessionData.ensureLandmarkData();
        // By the parameter names, these are focal lengths of 594.6 and a principal point at (240,
        // 320).
        initUnre2DHeadSimilarityNative(sessionData.landmarkPath, 594.6, 594.6, 240, 320);
        context = info.context;
        cachePath = getCacheDirPath(context);
        jniManager = new UnreFaceJNIManager();
        jniManager.init(context, cachePath + "/");
    }

    @UnreKeep
    public String getSimilarImage(String imagePath) {
        File file = new File(imagePath);
        if (!file.exists()) {
            Log.d("U2DScan", "[U2DHeadSimilarity headFaceSimilarity] inImgFile No Exist-- " + imagePath);
            return null;
        }
        // Drops the last four characters, expecting an extension such as ".jpg": "/x/capImg.jpg"
        // becomes "/x/capImg_similar.bmp".
        String out = imagePath.substring(0, imagePath.length() - 4) + "_similar.bmp";
        // If the native call reports failure, null is returned, just as for a missing input.
        if(!headFaceSimilarityNative(imagePath, out)) {
            Log.d("U2DScan", "[U2DHeadSimilarity headFaceSimilarity] inImgFile No Exist-- " + imagePath);
            return null;
        }
        return out;
    }

    @UnreKeep
    public void releaseNative() {
        nFinalize();
    }
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        releaseNative();
    }

    native void initUnre2DHeadSimilarityNative(String test_path, double image_fx, double image_fy,
                                               double principal_point_x, double principal_point_y);
    native void nFinalize();
    native boolean headFaceSimilarityNative(String src_Img, String srcMaskPath);


}
