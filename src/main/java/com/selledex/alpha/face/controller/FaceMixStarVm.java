/*
 * Backs the celebrity fitting screen. It loads the mix result for the cached fitting id and mix
 * type, then publishes the male or female star list for the current gender. In the background it
 * builds an interleaved download list of star files, turns download broadcasts into unzip tasks,
 * and recomputes each star's loading flag from which files exist on disk. Choosing a star runs
 * FaceMixManager.fuseRaw on a dedicated HandlerThread and posts the fused obj file and a charge
 * event. initListener must run before selectStarFace, because only it creates workerHandler.
 */
package com.selledex.alpha.face.controller;

import android.arch.lifecycle.MutableLiveData;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.selledex.alpha.base.mvvm.BaseVm;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.constant.Constants;
import com.selledex.alpha.face.FaceConstants;
import com.selledex.alpha.face.bean.DownloadTask;
import com.selledex.alpha.face.bean.GmFaceData;
import com.selledex.alpha.face.bean.GmFaceMixException;
import com.selledex.alpha.face.bean.MixResult;
import com.selledex.alpha.face.bean.StarFace;
import com.selledex.alpha.face.bean.StarUnlockResult;
import com.selledex.alpha.face.bean.ZipTask;
import com.selledex.cache.core.CacheManager;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * 融合结果页面数据
 */
public class FaceMixStarVm extends BaseVm {

    /**
     * Published with postValue from the prepareDownloads thread; handleBroadcast starts unzipping
     * only for urls found in this list.
     */
    private MutableLiveData<List<DownloadTask>> downloadTasks = new MutableLiveData<>();

    // 融合结果
    private MutableLiveData<MixResult> mixResult = new MutableLiveData<>();

    // 融合后的模型文件
    private MutableLiveData<File> modelFile = new MutableLiveData<>();

    // 需要贴合的明星列表
    private MutableLiveData<List<StarFace>> starList = new MutableLiveData<>();

    // 准备贴合的明星
    private MutableLiveData<StarFace> pendingFace = new MutableLiveData<>();

    // 是否正在加载中
    private MutableLiveData<Boolean> loading = new MutableLiveData<>();

    // 当前页签的性别
    private MutableLiveData<Boolean> genderMale = new MutableLiveData<>();

    // 是否上传成功
    private MutableLiveData<Boolean> uploadSuccess = new MutableLiveData<>();

    // 解压任务
    private MutableLiveData<ZipTask> zipTask = new MutableLiveData<>();

    // 融合类型
    private MutableLiveData<Integer> mixType = new MutableLiveData<>();

    // 融合完成后的统计事件
    private MutableLiveData<EventBuilder> chargeEvent = new MutableLiveData<>();

    private HandlerThread workerThread;

    /**
     * Bound to workerThread's looper so fusion never runs on the main thread.
     */
    private Handler workerHandler;

    private File downloadDir;

    /**
     * Written on the caller's thread in selectStarFace and read on the worker thread by
     * runMixFace.
     */
    private GmFaceData faceData;
    private StarFace selectedFace;
    /**
     * Starts from the cached gender in initData and is flipped by toggleGender; it picks which
     * list goes into starList.
     */
    private boolean isMale = true;

    public FaceMixStarVm() {
        // Star model and uv files are cached in this directory, under names built from their urls
        // by resolveCacheFile and resolveObjFile.
        downloadDir = new File(FaceConstants.STAR_MODEL_DIR);
        // Thread is only created here; init() must run before selectStarFace, or workerHandler
        // is null.
        workerThread = new HandlerThread("FaceMixStarVm");
    }

    @Override
    public void initListener() {
        // The thread must be started before getLooper, which returns no looper for a thread that
        // is not alive.
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
    }

    @Override
    public void initData() {
        // Only "1" counts as male, so the default "2" or any other value selects the female list.
        String gender = CacheManager.getCache(Constants.CACHE_NAME).getString("gender", "2");
        genderMale.setValue(gender.equals("1"));
        isMale = gender.equals("1");
    }

    public void selectStarFace(StarFace starFace) {
        selectedFace = starFace;
        // The obj is read from the .obj path that handleBroadcast unzips into, and the uv from the
        // plain cache path.
        faceData = new GmFaceData(
                resolveObjFile(starFace.star_model_url),
                resolveCacheFile(starFace.star_uv),
                null
        );
        // Fusion reads and writes mesh files, so it is queued on the worker thread; its results
        // come back through postValue.
        workerHandler.post(this::runMixFace);
    }

    private void runMixFace() {
        try {
            // faceId 2 is already inside the 0..4 range that evolveFace clamps to.
            modelFile.postValue(
                    FaceMixManager.getInstance()
                            .fuseRaw(faceData, 2)
                            .getResultData()
                            .getObjFile()
            );
            chargeEvent.postValue(
                    new EventBuilder().setEventName("unre_sdk_charge_face_match")
            );
        } catch (GmFaceMixException e) {
            e.printStackTrace();
        }
    }

    // 有解锁次数时直接贴合，否则上传面部模型
    public void tryFitStar(StarFace starFace) {
        // Needs a loaded mixResult; with unlock_cnt 1 the star becomes pending, and with 0 the
        // blended model is uploaded instead.
        if (mixResult.getValue().unlock_cnt > 0) {
            pendingFace.setValue(starFace);
        } else {
            uploadFaceModel();
        }
    }

    /**
     * 切换性别
     */
    public void toggleGender() {
        if (mixResult.getValue() == null) return;
        if (mixResult.getValue().stars == null) return;

        // Only the local flag flips here; genderMale keeps the value set in initData.
        isMale = !isMale;
        starList.setValue(isMale ? mixResult.getValue().stars.male : mixResult.getValue().stars.female);
    }

    public void unlockStar(StarFace starFace) {
        // 调用接口
        ApiService.getApi()
                .unlockStar(
                        starFace.id,
                        CacheManager.getCache(Constants.CACHE_NAME).getString("face_fitting_id", ""),
                        mixType.getValue() + ""
                )
                .enqueue(new BusinessCallback<StarUnlockResult>(0) {
                    @Override
                    public void onSuccess(int i, StarUnlockResult starUnlockResult, GMResponse<StarUnlockResult> gmResponse) {
                        handleUnlock(i, starUnlockResult, gmResponse);
                    }

                    public void handleUnlock(int i, StarUnlockResult starUnlockResult, GMResponse<StarUnlockResult> gmResponse) {
                        // 拿到解锁消息之后，重新调用融合接口
                        loadMixResult(mixType.getValue());
                    }

                    @Override
                    public void onError(int i, int i1, String s) {
                    }
                });
    }

    public void refreshMix() {
        // The stored Integer is unboxed into an int, so loadMixResult must have run at least once
        // before this.
        loadMixResult(mixType.getValue());
    }

    public void loadMixResult(int mixType) {
        // loading goes back to false in onComplete.
        loading.setValue(true);

        // 记录融合类型
        this.mixType.setValue(mixType);

        // 发出数据无效的提醒
        if (starList.getValue() != null) {
            // The list is emptied only if one was already published, so observers drop the old
            // stars while the request runs.
            starList.setValue(new ArrayList<>());
        }

        ApiService.getApi()
                .getMixResult(
                        CacheManager.getCache(Constants.CACHE_NAME).getString("face_fitting_id", ""),
                        this.mixType.getValue(),
                        CacheManager.getCache(Constants.CACHE_NAME).getString("user_uid", "")
                )
                .enqueue(new BusinessCallback<MixResult>(0) {
                    @Override
                    public void onSuccess(int i, MixResult mixResult, GMResponse<MixResult> gmResponse) {
                        handleMix(i, mixResult, gmResponse);
                    }

                    public void handleMix(int i, MixResult mixResult, GMResponse<MixResult> gmResponse) {
                        // The same "+" placeholder instance is appended to both gender lists, so
                        // it always comes last.
                        StarFace moreStar = new StarFace();
                        moreStar.id = "+";
                        mixResult.stars.male.add(moreStar);
                        mixResult.stars.female.add(moreStar);
                        // mixResult must be set first, because markLoadingStars reads it through
                        // the LiveData; starList goes last, so observers see the updated loading
                        // flags.
                        FaceMixStarVm.this.mixResult.setValue(mixResult);
                        markLoadingStars();
                        prepareDownloads(mixResult);
                        starList.setValue(isMale ? FaceMixStarVm.this.mixResult.getValue().stars.male
                                : FaceMixStarVm.this.mixResult.getValue().stars.female);
                    }

                    @Override
                    public void onError(int i, int i1, String s) {
                        // A null result makes toggleGender, markLoadingStars and the decompress
                        // broadcast return early.
                        mixResult.setValue(null);
                        starList.setValue(new ArrayList<>());
                    }

                    @Override
                    public void onComplete(int i, Call call) {
                        // loading is reset here, in onComplete, instead of in the success and
                        // error handlers.
                        super.onComplete(i, call);
                        loading.setValue(false);
                    }
                });
    }

    /**
     * Uploads the same three blended model files as FaceMixResultVm and reports through this view
     * model's own uploadSuccess.
     */
    public void uploadFaceModel() {
        File file = new File(FaceConstants.BLENDED_MODEL_DIR);

        QiniuUploadTask task = new QiniuUploadTask(
                new File(file, "model.obj").getAbsolutePath(),
                new File(file, "model.jpg").getAbsolutePath(),
                new File(file, "model.mtl").getAbsolutePath()
        );

        task.setListener(new QiniuUploadTask.UploadListener() {
            @Override
            public void onUploadSucceeded(Map<String, String> response) {
                submitFaceModel(response);
            }

            @Override
            public void onUploadFailed(int failed) {
                uploadSuccess.setValue(false);
            }
        });

        task.startUpload();
    }

    /**
     * Each uploaded url is found by its local absolute path and sent with the cached fitting id,
     * in obj, mtl, jpg order.
     */
    private void submitFaceModel(Map<String, String> response) {
        File file = new File(FaceConstants.BLENDED_MODEL_DIR);
        ApiService.getApi()
                .submitFaceModel(
                        CacheManager.getCache(Constants.CACHE_NAME).getString("face_fitting_id", ""),
                        response.get(new File(file, "model.obj").getAbsolutePath()),
                        response.get(new File(file, "model.mtl").getAbsolutePath()),
                        response.get(new File(file, "model.jpg").getAbsolutePath())
                )
                .enqueue(new BusinessCallback<Object>(0) {
                    @Override
                    public void onSuccess(int i, Object o, GMResponse<Object> gmResponse) {
                        uploadSuccess.setValue(true);
                    }

                    @Override
                    public void onError(int i, int i1, String s) {
                        uploadSuccess.setValue(false);
                    }
                });
    }

    /**
     * Handles two actions: a finished zip download from the task list emits a ZipTask, and a
     * finished decompress refreshes the loading flags; anything else is ignored.
     */
    public void handleBroadcast(Intent intent) {
        if (TextUtils.isEmpty(intent.getAction())) return;
        switch (intent.getAction()) {
            case "download_end_action":
                String flexTarget = intent.getStringExtra("target_url");
                if (TextUtils.isEmpty(flexTarget)) return;

                // 如果不是压缩文件，则主动忽略
                if (!flexTarget.toLowerCase().endsWith(".zip")) return;

                // 如果当前不存在下载任务，则忽略
                if (downloadTasks.getValue() == null) return;

                // 判断当前是不是在下载任务的列表中，如果不在，则忽略
                List<DownloadTask> tasks = downloadTasks.getValue();
                // With tasks [a, b] and target b, i=0 does not match and is not the last index,
                // then i=1 matches and breaks; a target matching nothing returns at the last
                // index.
                for (int i = 0; i < tasks.size(); i++) {
                    if (tasks.get(i).getTargetUrl().equals(flexTarget)) {
                        break;
                    }
                    if (i == tasks.size() - 1) {
                        return;
                    }
                }

                // 在下载任务列表中，开始解压
                zipTask.setValue(new ZipTask(
                        intent.getStringExtra("save_path"),
                        resolveObjFile(intent.getStringExtra("target_url")).getAbsolutePath(),
                        "decompress_single"
                ));
                break;
            case "decompress_complete_action":
                // 解压完成，重置数据
                if (mixResult.getValue() == null) return;
                // Loading flags are recomputed, then the current gender's list is republished so
                // the unzipped stars show as ready.
                markLoadingStars();
                starList.setValue(isMale ? mixResult.getValue().stars.male : mixResult.getValue().stars.female);
                break;
            default:
                break;
        }
    }

    // 判断当前融合结果，那些是没有下载完成的
    public void markLoadingStars() {
        // A star counts as loading while its .obj file or its uv file is missing; stars with no
        // model url or no uv url are skipped and keep their flags.
        if (mixResult.getValue() == null) return;
        if (mixResult.getValue().stars == null) return;

        if (mixResult.getValue().stars.male != null) {
            for (StarFace starFace : mixResult.getValue().stars.male) {
                if (TextUtils.isEmpty(starFace.star_model_url)) continue;
                if (TextUtils.isEmpty(starFace.star_uv)) continue;
                starFace.setLoading(!resolveObjFile(starFace.star_model_url).exists() || !resolveCacheFile(starFace.star_uv).exists());
            }
        }
        if (mixResult.getValue().stars.female != null) {
            for (StarFace starFace : mixResult.getValue().stars.female) {
                if (TextUtils.isEmpty(starFace.star_model_url)) continue;
                if (TextUtils.isEmpty(starFace.star_uv)) continue;
                starFace.setLoading(!resolveObjFile(starFace.star_model_url).exists() || !resolveCacheFile(starFace.star_uv).exists());
            }
        }
    }

    // 拿到当前的结果以后，按照性别交叉排布生成下载列表
    public void prepareDownloads(MixResult result) {
        // Runs on a new plain thread and publishes with postValue. Even slots take female stars
        // and odd slots take male stars, and once one list runs out the other fills the rest:
        // female [F1,F2,F3] with male [M1] gives F1, M1, F2, F3. Null, locked, and star_url- or
        // uv-less stars are skipped, and for each star the uv download is queued before the model.
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<DownloadTask> targets = new ArrayList<>();
                int count = result.stars.female.size() + result.stars.male.size();
                int femaleIndex = 0;
                int maleIndex = 0;
                for (int i = 0; i < count; i++) {
                    StarFace starFace = null;
                    if (i % 2 == 0 && femaleIndex < result.stars.female.size()) {
                        starFace = result.stars.female.get(femaleIndex);
                        femaleIndex++;
                    } else if (i % 2 == 1 && maleIndex < result.stars.male.size()) {
                        starFace = result.stars.male.get(maleIndex);
                        maleIndex++;
                    } else if (femaleIndex < result.stars.female.size()) {
                        starFace = result.stars.female.get(femaleIndex);
                        femaleIndex++;
                    } else if (maleIndex < result.stars.male.size()) {
                        starFace = result.stars.male.get(maleIndex);
                        maleIndex++;
                    }
                    if (starFace == null || TextUtils.isEmpty(starFace.star_url)) continue;
                    if (TextUtils.isEmpty(starFace.star_uv)) continue;
                    if (starFace.is_lock) continue;
                    // Unlike resolveObjFile, both downloads go to plain cache paths with no .obj
                    // extension.
                    File objFile = resolveCacheFile(starFace.star_model_url);
                    File uvFile = resolveCacheFile(starFace.star_uv);
                    if (!uvFile.exists()) {
                        targets.add(new DownloadTask(starFace.star_uv, true, uvFile.getAbsolutePath()));
                    }
                    if (!objFile.exists()) {
                        targets.add(new DownloadTask(starFace.star_model_url, true, objFile.getAbsolutePath()));
                    }
                }
                downloadTasks.postValue(targets);
            }
        }.start();
    }

    public File resolveCacheFile(String url) {
        // The file name is generated from the url, so markLoadingStars and prepareDownloads can
        // test existence at that path before downloading.
        return new File(downloadDir, new Md5FileNameGenerator().generateFileName(url));
    }

    public File resolveObjFile(String url) {
        // Uses the same name generator with an "obj" extension; this is the unzip target and the
        // file that fusion reads.
        return new File(downloadDir, new Md5FileNameGenerator().generateFileNameWithExt(url, "obj"));
    }

    public String getInviteContent() {
        // Returns an empty string when there is no result or no invite text.
        if (mixResult.getValue() == null) return "";
        if (mixResult.getValue().invite_content == null) return "";
        return mixResult.getValue().invite_content;
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // quitSafely lets messages already due, such as a queued fusion, finish before the looper
        // stops.
        workerThread.quitSafely();
    }

    public MutableLiveData<Integer> getMixTypeLive() {
        return mixType;
    }

    public MutableLiveData<List<DownloadTask>> getDownloadTasksLive() {
        return downloadTasks;
    }

    public MutableLiveData<Boolean> getGenderLive() {
        return genderMale;
    }

    public MutableLiveData<List<StarFace>> getStarListLive() {
        return starList;
    }

    public MutableLiveData<StarFace> getPendingFaceLive() {
        return pendingFace;
    }

    public MutableLiveData<Boolean> getUploadSuccessLive() {
        return uploadSuccess;
    }

    public MutableLiveData<ZipTask> getZipTaskLive() {
        return zipTask;
    }

    public MutableLiveData<Boolean> getLoadingLive() {
        return loading;
    }

    public MutableLiveData<File> getModelFileLive() {
        return modelFile;
    }

    public MutableLiveData<EventBuilder> getChargeEventLive() {
        return chargeEvent;
    }
}
