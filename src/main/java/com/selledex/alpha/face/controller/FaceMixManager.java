/*
 * Keeps one process-wide instance that moves face meshes between fixed model spaces (scan, raw,
 * blended, result, trans_model) using the face SDK. The steps chain in order: scan output is
 * exported to raw, raw or the last blended model is fused with a target face into result, and
 * result can then be re-fitted through the trans_model snapshot. Each fusion or transform clears
 * its output space first and writes a new obj file into it. SDK managers are cached by folder key
 * and reused until clearCaches, and syncBlended copies the newest mesh into the blended space by
 * comparing file modification times.
 */
package com.selledex.alpha.face.controller;

import android.app.Application;

import com.selledex.alpha.constant.Constants;
import com.selledex.alpha.face.FaceConstants;
import com.selledex.alpha.face.bean.GmFaceData;
import com.selledex.alpha.face.bean.GmFaceMixException;
import com.selledex.cache.core.CacheManager;
import com.lorratro.unrefacejni.Entity.UnreFaceTransIndex;
import com.lorratro.unrefacejni.UnreEvolutionManager;
import com.lorratro.unrefacejni.UnreFaceJNI;
import com.lorratro.unrefacejni.UnreFaceManager;
import com.lorratro.unrefacejni.common.UnreFaceException;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 面部扫描过程管理类
 */
public class FaceMixManager {

    // 上次融合所用的模型空间
    private GmFaceData blendedData;

    // 扫描结果空间
    private GmFaceData scanData;

    // 原始模型空间
    private GmFaceData rawData;

    // 融合结果空间
    private GmFaceData resultData;

    // mix_model 模型空间
    private GmFaceData mixModelData;

    // 贴脸变形用模型空间
    private GmFaceData transModelData;

    /**
     * Set once by init and never reset, so getInstance works only after init has run.
     */
    private static FaceMixManager instance;

    /**
     * Cached per source and target pair under the key from.getFolderKey() + to.getFolderKey(), so
     * a pair's files are parsed only once until clearCaches.
     */
    private Map<String, UnreEvolutionManager> evolutionManagers = new HashMap<>();

    /**
     * Cached per source folder key only, so every target for one source shares the same manager.
     */
    private Map<String, UnreFaceManager> faceManagers = new HashMap<>();

    /**
     * SDK init failure is rethrown unchecked, so construction stops and no manager is published.
     */
    private FaceMixManager(Application application) {
        // 初始化SDK
        try {
            UnreFaceJNI.init(application);
        } catch (UnreFaceException e) {
            // The stack trace is printed and the error is still rethrown.
            e.printStackTrace();
            throw new IllegalStateException("Face SDK init failed", e);
        }

        // 初始化数据管理类
        scanData = new GmFaceData(application.getExternalFilesDir("ScanProcess"), "model");
        blendedData = GmFaceDataFactory.create(new File(FaceConstants.BLENDED_MODEL_DIR), "model", 0);
        rawData = GmFaceDataFactory.create(new File(FaceConstants.RAW_MODEL_DIR), "model", 0);
        resultData = GmFaceDataFactory.create(new File(FaceConstants.MIX_MODEL_DIR), "model", 0);
        mixModelData = GmFaceDataFactory.create(new File(FaceConstants.MIX_MODEL_DIR), "mix_model", 0);
        transModelData = GmFaceDataFactory.create(new File(FaceConstants.MIX_MODEL_DIR), "trans_model", 0);

        // 初始化融合数据空间
        resultData.create();
        // The result space is created and emptied on every construction, so stale fusion output
        // from an earlier run is not reused.
        resultData.clearAll();
    }

    /**
     * Synchronized so that two early callers cannot build two instances; later calls are ignored,
     * so the Application passed first wins.
     */
    public static synchronized void init(Application application) {
        if (instance == null) {
            instance = new FaceMixManager(application);
        }
    }

    /**
     * Throws if init has not run, so callers must order init before any use.
     */
    public static FaceMixManager getInstance() {
        if (instance == null) {
            throw new IllegalArgumentException("Init FaceMixManager before call getInstance!");
        }
        return instance;
    }

    /**
     * [1]将扫描结果导出到原始模型空间
     *
     * @return self
     */
    public FaceMixManager blendScanWithRaw() throws GmFaceMixException {
        exportMesh(scanData, rawData);
        return this;
    }

    /**
     * [2]把原始模型与目标面模做融合
     *
     * @param target 目标面部数据
     */
    public FaceMixManager fuseRaw(GmFaceData target, int faceId) throws GmFaceMixException {
        evolveFace(rawData, target, resultData, faceId);
        return this;
    }

    /**
     * [3]对融合结果做贴脸变形
     *
     * @return self
     */
    public FaceMixManager applyTransform(UnreFaceTransIndex transIndex, float offset) throws GmFaceMixException {
        // trans_model is copied from result only while it is incomplete, so each later transform
        // starts from that first snapshot rather than from the last transformed output written
        // back into result.
        if (resultData.verifyAll() && !transModelData.verifyAll()) {
            resultData.copyTo(transModelData);
        }
        transformFace(transModelData, resultData, transIndex, offset);
        return this;
    }

    /**
     * [4]以上次融合的模型与目标面模做融合
     *
     * @return self
     */
    public FaceMixManager fuseBlended(GmFaceData target, int faceId) throws GmFaceMixException {
        // Unlike fuseRaw, faceId reaches the SDK unclamped, through runLocalEvolution.
        evolveFaceDirect(blendedData, target, resultData, faceId);
        return this;
    }

    /**
     * Cache keys are folder keys, not file contents, so this must be called after the files in a
     * cached folder change, or the old meshes stay in use.
     */
    public void clearCaches() {
        evolutionManagers.clear();
        faceManagers.clear();
    }

    public String getFittingId() {
        // Returns an empty string when no fitting id has been stored; the view models read the
        // same cache key directly.
        return CacheManager.getCache(Constants.CACHE_NAME).getString("face_fitting_id", "");
    }

    public void setFittingId(String id) {
        CacheManager.getCache(Constants.CACHE_NAME).putString("face_fitting_id", id);
    }

    /**
     * The second parameter shadows the rawData field, so the mesh is written to whatever space the
     * caller passes, which is emptied first.
     */
    public GmFaceData exportMesh(GmFaceData ribletData, GmFaceData rawData) throws GmFaceMixException {
        if (!ribletData.verifyAll()) {
            throw new GmFaceMixException("Black file not exist:" + ribletData.getParent());
        }
        rawData.create();
        rawData.clearContent();
        UnreFaceManager.create(ribletData.getObjFile().getAbsolutePath(),
                ribletData.getUvFile().getAbsolutePath())
                .saveFaceData(rawData.getObjFile().getAbsolutePath());
        return rawData;
    }

    public GmFaceData evolveFace(GmFaceData from, GmFaceData to, GmFaceData result, int faceId)
            throws GmFaceMixException {
        if (!from.verifyObjUv()) {
            throw new GmFaceMixException("Raw file not exist!");
        }
        if (!to.verifyObjUv()) {
            throw new GmFaceMixException("Target file not exist!");
        }
        result.create();
        result.clearContent();

        // Folder keys "a" and "b" give the key "ab"; evolveFaceDirect uses the same map and key
        // format, so a pair built by either method is reused by both.
        String key = from.getFolderKey() + to.getFolderKey();
        UnreEvolutionManager evolution = evolutionManagers.get(key);
        if (evolution == null) {
            evolution = UnreEvolutionManager.create(
                    to.getObjFile().getAbsolutePath(),
                    to.getUvFile().getAbsolutePath(),
                    from.getObjFile().getAbsolutePath(),
                    from.getUvFile().getAbsolutePath()
            );
            // Global evolution runs only when the manager is first built; later calls with the
            // same pair just read another face from it.
            evolution.runGlobalEvolution();
            evolutionManagers.put(key, evolution);
        }

        // 融合程度限制在 0~4
        faceId = faceId <= 4 ? faceId : 4;
        faceId = faceId < 0 ? 0 : faceId;
        evolution.getFaceData(faceId).saveFaceData(result.getObjFile().getAbsolutePath());
        return result;
    }

    public GmFaceData evolveFaceDirect(GmFaceData from, GmFaceData to, GmFaceData result, int faceId)
            throws GmFaceMixException {
        if (!from.verifyObjUv()) {
            throw new GmFaceMixException("Raw file not exist!");
        }
        if (!to.verifyObjUv()) {
            throw new GmFaceMixException("Target file not exist!");
        }
        result.create();
        result.clearContent();

        String key = from.getFolderKey() + to.getFolderKey();
        UnreEvolutionManager evolution = evolutionManagers.get(key);
        if (evolution == null) {
            evolution = UnreEvolutionManager.create(
                    to.getObjFile().getAbsolutePath(),
                    to.getUvFile().getAbsolutePath(),
                    from.getObjFile().getAbsolutePath(),
                    from.getUvFile().getAbsolutePath()
            );
            evolutionManagers.put(key, evolution);
        }
        // Local evolution runs again on every call, using the given faceId.
        evolution.runLocalEvolution(faceId).saveFaceData(result.getObjFile().getAbsolutePath());
        return result;
    }

    /**
     * 贴脸操作
     */
    public GmFaceData transformFace(GmFaceData from, GmFaceData to,
                                    UnreFaceTransIndex transIndex, float offset)
            throws GmFaceMixException {
        if (!from.verifyObjUv()) {
            throw new GmFaceMixException("Raw file not exist!");
        }
        if (!to.verifyObjUv()) {
            throw new GmFaceMixException("Target file not exist!");
        }

        // The cached manager is looked up by the source only; the output space is emptied before
        // the transform writes into it.
        UnreFaceManager faceTransferor = faceManagers.get(from.getFolderKey());
        to.create();
        to.clearContent();

        if (faceTransferor == null) {
            faceTransferor = UnreFaceManager.create(
                    from.getObjFile().getAbsolutePath(),
                    from.getUvFile().getAbsolutePath()
            );
            faceManagers.put(from.getFolderKey(), faceTransferor);
        }
        // The transform is applied to the cached manager, then the result is saved as the target
        // space's obj file.
        faceTransferor.transformFace(transIndex, offset);
        faceTransferor.saveFaceData(to.getObjFile().getAbsolutePath());

        return to;
    }

    public FaceMixManager syncBlended() {
        // Result wins only if it is complete and its obj is newer than raw's; for example, a
        // result written after the last export is copied, otherwise a complete raw replaces
        // blended, and if neither holds blended is left unchanged.
        if (resultData.verifyAll() && resultData.getObjFile().lastModified() > rawData.getObjFile().lastModified()) {
            // 有新的融合结果则直接进行一次同步
            resultData.copyTo(blendedData);
        } else if (rawData.verifyAll()) {
            // 不然以原版作为新的融合面模
            rawData.copyTo(blendedData);
        }
        return this;
    }

    public GmFaceData getBlendedData() {
        return blendedData;
    }

    public GmFaceData getResultData() {
        return resultData;
    }

    public GmFaceData getScanData() {
        return scanData;
    }

    public GmFaceData getRawData() {
        return rawData;
    }

    public boolean hasScanData() {
        return scanData.verifyAll();
    }

    /**
     * False when either space is incomplete; true only when blended's obj was modified after the
     * scan's obj.
     */
    public boolean isBlendedNewer() {
        return scanData.verifyAll() &&
                blendedData.verifyAll() &&
                blendedData.getObjFile().lastModified() > scanData.getObjFile().lastModified();
    }
}
