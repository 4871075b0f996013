/*
 * Wraps a native face model built from an OBJ file and a UV map. create returns null when nCreate
 * yields 0; otherwise the constructor stores the handle and fetches the face data at once.
 * transformFace and saveFaceData act on the native model by handle, and finalize releases it with
 * nDtor.
 */
package com.lorratro.unrefacejni;

import com.lorratro.unrefacejni.Entity.UnreFaceData;
import com.lorratro.unrefacejni.Entity.UnreFaceTransIndex;

public class UnreFaceManager {

    static {
        System.loadLibrary("unrefacejni");
        registerNatives();
    }

    private long nativePtr;

    public String objFile;

    public String uvMapFile;

    private UnreFaceData faceData;


    /**
     * 用objFile和uvMapFile进行初始化
     *
     * @param objFile   模型文件
     * @param uvMapFile uv映射文件
     * @return 返回UnreFaceManager, 创建失败返回null
     */
    public static UnreFaceManager create(String objFile, String uvMapFile)  {
        long nPtr = UnreFaceManager.nCreate(objFile, uvMapFile);
        if (nPtr != 0) return new UnreFaceManager(nPtr, objFile, uvMapFile);
        return null;
    }

    private UnreFaceManager(long ptr, String obj, String uvMap) {
        nativePtr = ptr;
        objFile = obj;
        uvMapFile = uvMap;
        // Goes through getFaceData so the first non-null native result is cached; a null result is
        // fetched again on later calls.
        faceData = getFaceData();
    }

    private UnreFaceManager() {
    }

    /**
     * 是否准备好了
     *
     * @return true:已经准备好了, false: 还没有准备好
     */
    public boolean isReady() {
        return nIsReady(nativePtr);
    }

    public synchronized UnreFaceData getFaceData() {
        if (null == faceData) faceData = UnreFaceManager.nGetUnreFaceData(nativePtr);
        return faceData;
    }

    /**
     * 利用指定的UnreFaceTransIndex,对面部数据进行微调
     *
     * @param transIndex {@link UnreFaceTransIndex}, 微调的面部位置
     * @param offset     调整量
     * @return 更新成功返回true，否则返回false
     */
    public boolean transformFace(UnreFaceTransIndex transIndex, float offset) {
        // Sends the enum's getValue code, for example VFACE as 5; a null transIndex throws
        // NullPointerException before any native call.
        return UnreFaceManager.nTransformFace(nativePtr, transIndex.getValue(), offset);
    }

    /**
     * 把当前的脸数据,保存到指定的目录中
     */
    public boolean saveFaceData(String dirPath) {
        // Saves through the manager's native handle, not through the cached UnreFaceData.
        return UnreFaceManager.nSaveFaceData(nativePtr, dirPath);
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            nDtor(nativePtr);
        } finally {
            super.finalize();
        }
    }

    @Override
    public String toString() {
        StringBuffer buff = new StringBuffer();
        buff.append("{");
        buff.append("ptr:" + nativePtr);
        buff.append(", isready:" + isReady());
        buff.append(", mOBJFile:" + objFile);
        buff.append(", mUVMapFile:" + uvMapFile);
        buff.append("}");
        return buff.toString();
    }

    private static final native long nCreate(String MeanObjPath, String UVMapPath);

    private static final native UnreFaceData nGetUnreFaceData(long handle);

    private static final native boolean nTransformFace(long handle, int type, float value);

    private static final native boolean nSaveFaceData(long handle, String path);

    private static final native boolean nIsReady(long handle);

    private static final native void nDtor(long handle);

    private static final native String nGetFaceAnalysisData(long handle);

    private static final native void registerNatives();
}
