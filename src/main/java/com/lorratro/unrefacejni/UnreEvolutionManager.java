/*
 * Wraps a native evolution object created from mean OBJ, UV map, mask and config paths. create
 * builds it, prepares working folders beside the OBJ file and returns null when native creation
 * yields 0. runGlobalEvolution must be called before getFaceData, since it allocates the five-slot
 * cache that getFaceData fills lazily; runLocalEvolution fetches one face separately. finalize
 * destroys the native object.
 */
package com.lorratro.unrefacejni;

import com.lorratro.unrefacejni.Entity.UnreFaceData;

import java.io.File;

public class UnreEvolutionManager {

    static {
        System.loadLibrary("unrefacejni");
    }

    private long nativePtr;

    public String objFile;

    public String uvFile;

    public String maskFile;

    public String configFile;

    /**
     * Static, so it is shared by all instances and each constructor overwrites it with its
     * argument.
     */
    public static boolean ready;

    private UnreFaceData[] faceDataCache;

    private UnreFaceData localFaceData;

    public static UnreEvolutionManager create(String global2faceOBJFile, String UVPath, String lucenceMaskPath, String configPath) {
        long nPtr = UnreEvolutionManager.nEvolutionCreate(global2faceOBJFile, UVPath, lucenceMaskPath, configPath);

        if (nPtr != 0) {
            // Folders go next to the OBJ file: "/data/m/mean.obj" gives "/data/m/fittedFolder",
            // "/data/m/resizeTemp" and "/data/m/Temp".
            String parent = new File(global2faceOBJFile).getParent();
            File fittedFolder = new File(parent + "/fittedFolder");
            File resizeTemp = new File(parent + "/resizeTemp");
            File temp = new File(parent + "/Temp");
            if (!fittedFolder.exists()) {
                fittedFolder.mkdirs();
            }
            if (!resizeTemp.exists()) {
                resizeTemp.mkdirs();
            }
            if (!temp.exists()) {
                temp.mkdirs();
            }
            return new UnreEvolutionManager(nPtr, global2faceOBJFile, UVPath, lucenceMaskPath, configPath, false);
        }
        return null;
    }

    private UnreEvolutionManager(long ptr, String globalobj, String uvpath, String maskpath, String configPath, boolean ready) {
        nativePtr = ptr;
        objFile = globalobj;
        uvFile = uvpath;
        maskFile = maskpath;
        this.configFile = configPath;
        UnreEvolutionManager.ready = ready;
    }

    private UnreEvolutionManager() {
    }

    public boolean runGlobalEvolution() {
        // Replaces the cache with five empty slots on each run, so faces fetched before are
        // fetched again from native afterwards.
        faceDataCache = new UnreFaceData[5];
        return nGlobalEvolution(nativePtr);
    }

    public synchronized UnreFaceData runLocalEvolution(int FaceIndex) {
        // Each call replaces localFaceData; it is synchronized with getFaceData on this instance.
        localFaceData = nLocalEvolution(nativePtr, FaceIndex);
        return localFaceData;
    }

    public synchronized UnreFaceData getFaceData(int index) {
        // Valid indices are 0 to 4; a null native result is not cached and is requested again on
        // the next call.
        if (null == faceDataCache[index]) {
            faceDataCache[index] = nEvolutionGetUnreFaceData(nativePtr, index);
        }
        return faceDataCache[index];
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            nEvolutionDtor(nativePtr);
        } finally {
            super.finalize();
        }
    }

    private static final native long nEvolutionCreate(String MeanObjPath, String UVMapPath, String LucenceMaskPath, String configPath);

    private static final native long nFeatureEvolutionCreate(String MeanObjPath, String UVMapPath, long facepts);

    private static final native UnreFaceData nEvolutionGetUnreFaceData(long handle, int FaceIndex);

    private static final native UnreFaceData nLocalEvolution(long handle, int faceID);

    private static final native boolean nEvolutionFace(long handle, int faceIDs);

    private static final native void nEvolutionDtor(long handle);

    private static final native boolean nGlobalEvolution(long handle);

    private static final native boolean nEvolutionIsReady(long handle);

}
