/*
 * Declares native face routines that receive model paths and caller-supplied HeadPose or HeadFace
 * holder objects; native state is released through nFinalize, reached either from releaseNative or
 * from finalize when the object is collected.
 */
package com.lorratro.u2dscanlib.utils;

import android.util.Log;

public class UnreFaceInfo {

    @UnreKeep
    public static class HeadPose{
        public int facePos;

        public double euler_angleX;
        public double euler_angleY;
        public double euler_angleZ;

        public int[] landMark;

        public boolean Isdet;

    }

    @UnreKeep
    public static class HeadFace{
        public int facePos;

        public int[] landMark;

        public boolean Isdet;
    }


    public native void facebeauty(String modelPath,String savePath,boolean first);

    public native void headposeinit(String modelPath,double width,double high,double centreX,double centreY);

    public native int[] getHeadPose(HeadPose headPose, long timeSec, double flag);

    public native int[] getHeadFace(HeadFace headFace,long timeSec,double flag);

    @UnreKeep
    private long mUnrePoseField;

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        Log.e("huan","finalize");
        nFinalize();
    }

    /**
     * Lets a caller free native state at a known time instead of waiting for garbage collection;
     * finalize also calls nFinalize when the object is collected.
     */
    public void releaseNative(){		//释放native对象
        nFinalize();
    }

    native void nFinalize();

}
