/*
 * Builds a two-level menu of face parts and their transforms and keeps each transform's slider
 * value. Every deformation, fusion, cancel and apply runs on a private HandlerThread, which is why
 * results come back through postValue. workerHandler exists only after initListener, so the four
 * actions need it to have run first. degree links the slider and part fusion: the last slider
 * value also sets how strongly a part is fused. onCleared quits the worker, and jobs still waiting
 * are dropped.
 */
package com.selledex.alpha.face.controller;

import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.lorratro.unrefacejni.Entity.UnreFaceTransIndex;
import com.selledex.alpha.R;
import com.selledex.alpha.base.mvvm.BaseVm;
import com.selledex.alpha.face.FaceConstants;
import com.selledex.alpha.face.bean.DownloadTask;
import com.selledex.alpha.face.bean.GmFaceData;
import com.selledex.alpha.face.bean.GmFaceMixException;
import com.selledex.alpha.face.bean.LiftItem;
import com.selledex.alpha.face.bean.LiftPartItem;
import com.selledex.alpha.face.bean.LiftSubItem;
import com.selledex.alpha.face.bean.ZipTask;
import com.selledex.utils.UtilsManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Model of the face lift page. The menu is the face SDK's transforms ({@link UnreFaceTransIndex})
 * grouped by face part; a slider value (0..100, 50 = unchanged) deforms the mix result through
 * FaceMixManager.applyTransform, a face part model (kept in the mix model folder under its
 * model_id) is fused into the last blended model through fuseBlended. Each result file is posted on
 * getSavedFileLiveData and its outcome on getFlagLiveData; cancel and apply end on
 * getStateLiveData. The native work runs on a worker thread.
 */
public class FaceMixLiftVm extends BaseVm {

    /**
     * The slider's untouched midpoint, also used as the divisor that maps 0..100 onto -1..1.
     */
    private static final int NEUTRAL_PROGRESS = 50;
    /** Fusion degrees the SDK takes: 0..4. */
    private static final int MAX_FACE_ID = 4;

    private final MutableLiveData<Boolean> flagLiveData = new MutableLiveData<>();
    private final MutableLiveData<File> savedFileLiveData = new MutableLiveData<>();
    private final MutableLiveData<ZipTask> zipTaskLiveData = new MutableLiveData<>();
    private final MutableLiveData<List<DownloadTask>> downloadTasksLiveData = new MutableLiveData<>();
    private final MutableLiveData<List<LiftItem>> liftItemsLiveData = new MutableLiveData<>();
    private final MutableLiveData<List<LiftSubItem>> subItemsLiveData = new MutableLiveData<>();
    private final MutableLiveData<List<LiftPartItem>> partItemsLiveData = new MutableLiveData<>();
    private final MutableLiveData<EventBuilder> eventLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> stateLiveData = new MutableLiveData<>();

    /** Slider value per lift or sub item key. */
    private final Map<String, Integer> progressMap = new HashMap<>();
    /** Sub items (transforms) of each lift item key. */
    private final Map<String, List<LiftSubItem>> subItemsByLift = new HashMap<>();
    /**
     * A single worker runs the jobs one by one in the order they are posted, so transforms land in
     * the order they were requested.
     */
    private final HandlerThread workerThread = new HandlerThread("FaceMixLiftVm");
    private Handler workerHandler;
    private LiftItem selectedLiftItem;
    private LiftSubItem selectedSubItem;
    /**
     * Starts neutral, is reset by cancelLift and is read by selectPartItem to pick the fusion
     * degree.
     */
    private int degree = NEUTRAL_PROGRESS;
    private int mixType;
    private String starId;

    @Override
    public void initData() {
        // The context is used here only to resolve the menu titles.
        Context context = UtilsManager.getInstance().getContext();
        List<LiftItem> liftItems = new ArrayList<>();
        // Each key, such as "mouth", is both the lift item's gmKey and its entry in
        // subItemsByLift; selectLiftItem looks the transforms up by that key.
        addLiftItem(context, liftItems, "mouth", R.string.lift_part_mouth,
                UnreFaceTransIndex.SMILE, R.string.lift_smile,
                UnreFaceTransIndex.LIPS_UP, R.string.lift_lips_up,
                UnreFaceTransIndex.LIPS_DOWN, R.string.lift_lips_down);
        addLiftItem(context, liftItems, "nose", R.string.lift_part_nose,
                UnreFaceTransIndex.NOSE_BRIDGE, R.string.lift_nose_bridge,
                UnreFaceTransIndex.NOSE_FAT, R.string.lift_nose_fat);
        addLiftItem(context, liftItems, "eye", R.string.lift_part_eye,
                UnreFaceTransIndex.EXTERNAL_CANTHUS, R.string.lift_external_canthus,
                UnreFaceTransIndex.MEDIAL_CANTHUS, R.string.lift_medial_canthus);
        addLiftItem(context, liftItems, "contour", R.string.lift_part_contour,
                UnreFaceTransIndex.VFACE, R.string.lift_vface,
                UnreFaceTransIndex.FOREHEAD, R.string.lift_forehead,
                UnreFaceTransIndex.APPLE_MUSCLE, R.string.lift_apple_muscle,
                UnreFaceTransIndex.UP_CHIN, R.string.lift_up_chin,
                UnreFaceTransIndex.DOWN_CHIN, R.string.lift_down_chin);
        // setValue, so initData has to run on the main thread.
        liftItemsLiveData.setValue(liftItems);
        // Starts with an empty list, so observers receive a non-null value.
        partItemsLiveData.setValue(new ArrayList<>());
    }

    @Override
    public void initListener() {
        // The thread must be started before its looper is taken. getLooper waits until that looper
        // is ready, so the handler is usable right after this.
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
    }

    /**
     * pairs: transform, title string, transform, title string, ...
     */
    private void addLiftItem(Context context, List<LiftItem> out, String key, int title, Object... pairs) {
        LiftItem item = new LiftItem();
        item.gmKey = key;
        item.title = context.getString(title);
        List<LiftSubItem> subs = new ArrayList<>();
        // The arguments are read in pairs. An odd trailing argument without a title is skipped:
        // six arguments give three transforms, seven give three as well. An argument in the wrong
        // slot fails its cast.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            UnreFaceTransIndex index = (UnreFaceTransIndex) pairs[i];
            LiftSubItem sub = new LiftSubItem();
            // The enum's name serves as both the progress key and faceIndex. applyProgress turns
            // faceIndex back into the enum with valueOf, so it must stay the exact name.
            sub.gmKey = index.name();
            sub.faceIndex = index.name();
            sub.title = context.getString((Integer) pairs[i + 1]);
            subs.add(sub);
        }
        // A second item with the same key replaces the earlier transform list.
        subItemsByLift.put(key, subs);
        out.add(item);
    }

    public MutableLiveData<Boolean> getFlagLiveData() {
        return flagLiveData;
    }

    public MutableLiveData<File> getSavedFileLiveData() {
        return savedFileLiveData;
    }

    public MutableLiveData<ZipTask> getZipTaskLiveData() {
        return zipTaskLiveData;
    }

    public MutableLiveData<List<DownloadTask>> getDownloadTasksLiveData() {
        return downloadTasksLiveData;
    }

    public MutableLiveData<List<LiftItem>> getLiftItemsLiveData() {
        return liftItemsLiveData;
    }

    public MutableLiveData<List<LiftSubItem>> getSubItemsLiveData() {
        return subItemsLiveData;
    }

    public MutableLiveData<List<LiftPartItem>> getPartItemsLiveData() {
        return partItemsLiveData;
    }

    public MutableLiveData<EventBuilder> getEventLiveData() {
        return eventLiveData;
    }

    public MutableLiveData<Boolean> getStateLiveData() {
        return stateLiveData;
    }

    /**
     * Hands out the live map itself, so callers see later changes and any changes they make.
     */
    public Map<String, Integer> getProgressMap() {
        return progressMap;
    }

    public LiftItem getSelectedLiftItem() {
        return selectedLiftItem;
    }

    public int getMixType() {
        return mixType;
    }

    public String getStarId() {
        return starId;
    }

    /**
     * The last slider value applied.
     */
    public String getDegree() {
        return String.valueOf(degree);
    }

    /**
     * Shows the lift item's transforms, the first one selected.
     */
    public void selectLiftItem(LiftItem item) {
        selectedLiftItem = item;
        // An unknown key yields an empty list, which leaves selectedSubItem null. The next
        // applyProgress then only reports false.
        List<LiftSubItem> subs = subItemsByLift.get(item.gmKey);
        if (subs == null) {
            subs = new ArrayList<>();
        }
        // The first transform is selected at once, so moving the slider right after choosing a
        // part already has a target.
        selectedSubItem = subs.isEmpty() ? null : subs.get(0);
        subItemsLiveData.setValue(subs);
    }

    public void selectSubItem(LiftSubItem item) {
        selectedSubItem = item;
    }

    /**
     * Deforms the mix result by the selected transform: 50 leaves it, 0 and 100 are the SDK's
     * full offsets -1 and 1.
     */
    public void applyProgress(int progress) {
        // Copied to a final local so the worker uses the transform that was selected when the call
        // was made.
        final LiftSubItem sub = selectedSubItem;
        if (sub == null) {
            // With no transform selected nothing is queued; only the state stream hears false.
            stateLiveData.setValue(false);
            return;
        }
        // Stored before the worker runs, so the map keeps the value even if the transform then
        // fails.
        progressMap.put(sub.gmKey, progress);
        degree = progress;
        final UnreFaceTransIndex index = UnreFaceTransIndex.valueOf(sub.faceIndex);
        // The float cast prevents integer division. For example, 75 gives 25 / 50f = 0.5, 0 gives
        // -1, 100 gives 1, and 50 gives 0.
        final float offset = (progress - NEUTRAL_PROGRESS) / (float) NEUTRAL_PROGRESS;
        // workerHandler is null until initListener has run.
        workerHandler.post(() -> {
            try {
                File result = FaceMixManager.getInstance().applyTransform(index, offset)
                        .getResultData().getObjFile();
                savedFileLiveData.postValue(result);
                flagLiveData.postValue(true);
            } catch (GmFaceMixException | RuntimeException e) {
                e.printStackTrace();
                flagLiveData.postValue(false);
            }
        });
    }

    /**
     * Fuses the part's model (mix model folder, named by model_id) into the last blended model; the
     * slider value picks the fusion degree 0..4.
     */
    public void selectPartItem(LiftPartItem item) {
        // Reads obj, jpg and mtl named after model_id in the mix model folder, which is where
        // handleBroadcast unzips downloads.
        final GmFaceData part = new GmFaceData(new File(FaceConstants.MIX_MODEL_DIR), item.model_id);
        // Maps the slider onto 0..4 and fixes it at call time. For example, 50 gives 2.0 → 2, 63
        // gives 2.52 → 3, and 100 gives 4.
        final int faceId = Math.round(degree * MAX_FACE_ID / 100f);
        workerHandler.post(() -> {
            try {
                File result = FaceMixManager.getInstance().fuseBlended(part, faceId)
                        .getResultData().getObjFile();
                // The SDK event is sent only after a fusion succeeds, ahead of the new file.
                eventLiveData.postValue(new EventBuilder().setEventName("unre_sdk_charge_face_match"));
                savedFileLiveData.postValue(result);
                flagLiveData.postValue(true);
            } catch (GmFaceMixException | RuntimeException e) {
                e.printStackTrace();
                flagLiveData.postValue(false);
            }
        });
    }

    /**
     * Drops the lift: the last blended model is shown again.
     */
    public void cancelLift() {
        // The slider values are reset at once on the calling thread; the model caches are dropped
        // later, on the worker.
        progressMap.clear();
        degree = NEUTRAL_PROGRESS;
        workerHandler.post(() -> {
            FaceMixManager manager = FaceMixManager.getInstance();
            // The caches are cleared before the blended model is read, so the view shows the model
            // as it was before any lift.
            manager.clearCaches();
            savedFileLiveData.postValue(manager.getBlendedData().getObjFile());
            stateLiveData.postValue(true);
        });
    }

    /**
     * Keeps the lift: the result becomes the blended model.
     */
    public void applyLift() {
        workerHandler.post(() -> {
            // Makes the lift result the new blended model, then ends the page with true. This job
            // catches nothing.
            FaceMixManager.getInstance().syncBlended();
            stateLiveData.postValue(true);
        });
    }

    /**
     * A finished download of one of this page's zip tasks is unzipped into the mix model folder.
     */
    public void handleBroadcast(Intent intent) {
        // Any broadcast other than a finished download is ignored.
        if (!"download_end_action".equals(intent.getAction())) {
            return;
        }
        String url = intent.getStringExtra("target_url");
        List<DownloadTask> tasks = downloadTasksLiveData.getValue();
        // Only .zip downloads count; the check ignores case, so ".ZIP" also passes.
        if (TextUtils.isEmpty(url) || tasks == null || !url.toLowerCase().endsWith(".zip")) {
            return;
        }
        for (DownloadTask task : tasks) {
            if (url.equals(task.getTargetUrl())) {
                // Only the first task with a matching url queues a job: it unpacks the saved file
                // into the mix model folder with the "decompress" operation.
                zipTaskLiveData.setValue(new ZipTask(intent.getStringExtra("save_path"),
                        FaceConstants.MIX_MODEL_DIR, "decompress"));
                return;
            }
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Quitting ends the worker, and jobs not yet started are dropped.
        workerThread.quit();
    }
}
