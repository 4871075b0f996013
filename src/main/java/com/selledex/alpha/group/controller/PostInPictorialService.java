/*
 * Runs a batch upload of posts into one pictorial. The start intent carries a group id and a list
 * of BbsBean entries, and each entry that is not a placeholder becomes an ImageBean. Each
 * ImageBean ends in one createTopic request: images and videos are first uploaded with Qiniu
 * tokens from ImageTokenVm, while product entries are posted directly. Uploading starts only after
 * both tokens are present and runs on a worker thread. Progress lives in static counters and is
 * broadcast through EventBus after each post, and the service stops once successes plus failures
 * reach totalCount.
 */
package com.selledex.alpha.group.controller;

import android.arch.lifecycle.LifecycleService;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.selledex.album.util.PhotoTools;
import com.selledex.alpha.R;
import com.selledex.alpha.base.event.EventMessage;
import com.selledex.alpha.base.event.LiveDataWrapper;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.constant.Constants;
import com.selledex.alpha.group.bean.BbsBean;
import com.selledex.alpha.group.bean.UploadScheduleBean;
import com.selledex.alpha.group.ui.GroupDetailActivity;
import com.selledex.alpha.home.postbbs.UploadMD5Key;
import com.selledex.alpha.home.postbbs.bean.ImageBean;
import com.selledex.alpha.utils.MediaUtils;
import com.selledex.alpha.utils.ThreadUtil;
import com.selledex.cache.core.CacheManager;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.utils.ToastUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import retrofit2.Call;

/*
帖子上传service
*/

public class PostInPictorialService extends LifecycleService {
    /**
     * These are the entries received from the start intent, where a path of "+" marks a
     * placeholder that is never uploaded.
     */
    private ArrayList<BbsBean> bbsList;
    /**
     * Each bean's url starts as the local file path and is replaced by the Qiniu key once its
     * upload succeeds.
     */
    private List<ImageBean> imageBeans = new ArrayList<>();
    private List<BbsBean> imageSources = new ArrayList<>();
    private String bbsGroupId;
    private ImageTokenVm tokenVm;
    /**
     * Both tokens are reset to empty on each start, and tryStartUpload treats an empty string as a
     * token that has not arrived yet.
     */
    private String videoToken, photoToken;
    /**
     * One EventMessage instance is reused for every progress post: code 24 is set in
     * onStartCommand and only the data is replaced each time.
     */
    private EventMessage<UploadScheduleBean> scheduleMessage = new EventMessage<>();

    /**
     * These counters are static so other screens can read progress, onDestroy resets all of them,
     * and a currentGroupId of "-1" means no batch is running.
     */
    public static int successCount = 0;
    public static int failCount = 0;
    public static int totalCount = 0;
    public static boolean uploading = false;
    public static String currentGroupId = "-1";

    @Override
    public void onCreate() {
        super.onCreate();
        bbsList = new ArrayList<>();
    }

    @Override
    public IBinder onBind(Intent intent) {
        super.onBind(intent);
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no batch, so the service stops for this start id instead of
        // running with stale fields.
        if (intent == null) {
            stopSelf(startId);
            return super.onStartCommand(intent, flags, startId);
        }
        bbsList.clear();
        imageBeans.clear();
        photoToken = "";
        videoToken = "";
        successCount = 0;
        bbsGroupId = intent.getStringExtra("bbs_group_id");
        currentGroupId = bbsGroupId;
        // This replaces the list created in onCreate, and the cast requires the extra to be an
        // ArrayList of BbsBean.
        bbsList = (ArrayList<BbsBean>) intent.getSerializableExtra("postinpic_topost_bbslist");
        tokenVm = new ImageTokenVm();
        // 构建图片信息
        buildImageList();
        // totalCount counts only the entries buildImageList keeps; "+" placeholders are skipped.
        totalCount = imageBeans.size();
        // 获取文件信息
        readMediaSizes();
        uploading = true;
        scheduleMessage.setCode(24);
        // The observers are bound to the service's lifecycle. Each getter also starts its token
        // request, and whichever token arrives second triggers the upload through tryStartUpload.
        tokenVm.getFirstToken().observe(this, this::onPhotoTokenReady);
        tokenVm.getSecondToken().observe(this, this::onVideoTokenReady);
        return super.onStartCommand(intent, flags, startId);
    }

    private void onPhotoTokenReady(LiveDataWrapper liveDataWrapper) {
        assert liveDataWrapper != null;
        // A token error aborts the whole batch with a failure toast and stopSelf, and the
        // resulting onDestroy resets the static counters.
        if (liveDataWrapper.error == null) {
            photoToken = (String) liveDataWrapper.data;
            tryStartUpload();
        } else {
            ToastUtils.show(getResources().getString(R.string.upload_failed), Toast.LENGTH_LONG);
            stopSelf();
        }
    }

    private void onVideoTokenReady(LiveDataWrapper liveDataWrapper) {
        assert liveDataWrapper != null;
        if (liveDataWrapper.error == null) {
            videoToken = (String) liveDataWrapper.data;
            tryStartUpload();
        } else {
            ToastUtils.show(getResources().getString(R.string.upload_failed), Toast.LENGTH_LONG);
            stopSelf();
        }
    }

    private void tryStartUpload() {
        // For example, if the photo token arrives first while videoToken is still "", nothing
        // happens; once the video token arrives, both are non-empty and the upload starts.
        if (!TextUtils.isEmpty(photoToken) && !TextUtils.isEmpty(videoToken)) {
            uploadInBackground();
        }
    }

    /**
     * 在子线程上传文件
     */
    private void uploadInBackground() {
        ThreadUtil.execute(this::uploadImages);
    }

    /**
     * The index i of imageBeans also indexes imageSources, which holds the bbs entry each bean
     * came from.
     */
    private void uploadImages() {
        // Each iteration starts its upload or post without waiting for the previous one, so all
        // entries are in flight together and their callbacks may finish in any order.
        for (int i = 0; i < imageBeans.size(); i++) {
            UploadManager uploadManager = new UploadManager();
            String key = UploadMD5Key.generateKey();
            if (imageBeans.get(i).type == 1) {
                ImageBean buffer = imageBeans.get(i);
                // count copies i into an effectively final local, so the lambda can use it to find
                // the matching imageSources entry.
                final int count = i;
                // 普通图片
                uploadManager.put(imageBeans.get(i).url, key, photoToken, (s, result, object) -> onImageUploaded(buffer, count, s, result, object), null);
            } else if (imageBeans.get(i).type == 2) {
                // 视频
                uploadImage(imageBeans.get(i), i);
                //商品
            } else if (imageBeans.get(i).type == 5) {
                // Product entries skip the file upload: the bean keeps its original url and is
                // posted as a one-element JSON array in picInfo, together with the entry's
                // product_id.
                ImageBean temp = imageBeans.get(i);
                List<ImageBean> imageBeanList = new ArrayList<>();
                imageBeanList.add(temp);
                publishPost(JSON.toJSONString(imageBeanList), "", imageSources.get(i).content, imageSources.get(i).tag_ids, imageSources.get(i).product_id);
            }
        }
    }

    private void onImageUploaded(ImageBean buffer, int index, String key, ResponseInfo responseInfo, JSONObject jsonObject) {
        // On success the local path is swapped for the returned key before serialising, so the
        // post refers to the uploaded file.
        if (responseInfo.isOK()) { //success
            buffer.url = key;
            List<ImageBean> images = new ArrayList<>();
            images.add(0, buffer);
            try {
                publishPost(JSON.toJSONString(images), "", imageSources.get(index).content, imageSources.get(index).tag_ids, imageSources.get(index).product_id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            onUploadFailed();
        }
    }

    /**
     * An upload failure that ends a batch shows a failure toast and stops the service.
     */
    private void onUploadFailed() {
        failCount++;
        // For example, with totalCount 3 and two posts already succeeded, this failure brings the
        // sum to 3 and ends the batch; with only one success so far, it is just counted.
        if (successCount + failCount == totalCount) {
            ToastUtils.show(getResources().getString(R.string.upload_failed), Toast.LENGTH_LONG);
            stopSelf();
        }
    }


    /**
     * Creates one topic in group bbsGroupId. picInfo carries images as a JSON array and videoInfo
     * carries a single video as a JSON object, and the callers leave one of the two empty.
     */
    public void publishPost(String picInfo, String videoInfo, String bbs_content, String tag_ids, String product_id) {
        ApiService.getApi().createTopic(bbs_content, videoInfo, bbsGroupId, picInfo, tag_ids, product_id, 1, "").enqueue(new BusinessCallback(0) {

            @Override
            public void onSuccess(int requestId, Object data, GMResponse res) {
                successCount++;
                // Each success broadcasts a snapshot; after the second of three posts succeeds
                // with no failures, it holds (true, 2, 0, 3, group id).
                scheduleMessage.setData(new UploadScheduleBean(true, successCount, failCount, totalCount, bbsGroupId));
                EventBus.getDefault().post(scheduleMessage);
                // The last outstanding post finishes the batch, and the toast reports failure if
                // even one entry failed.
                if (successCount + failCount == totalCount) {
                    uploading = false;
                    if (failCount != 0) {
                        ToastUtils.show(getResources().getString(R.string.upload_failed), Toast.LENGTH_LONG);
                    } else {
                        ToastUtils.show(getResources().getString(R.string.upload_succeed), Toast.LENGTH_LONG);
                    }
                    // 所有帖子上传完毕，将上传数清零
                    successCount = 0;
                    failCount = 0;
                    totalCount = 0;
                    currentGroupId = "-1";
                    // 上传成功后开启图辑详情页
                    if (!TextUtils.isEmpty(bbsGroupId)) {
                        Intent intent = new Intent(PostInPictorialService.this, GroupDetailActivity.class);
                        intent.putExtra("pictorial_id", bbsGroupId);
                        intent.putExtra("create_content_success_open_push_notice", true);
                        intent.putExtra("from", "answer_in_question");
                        // Starting an activity from a service context requires
                        // FLAG_ACTIVITY_NEW_TASK on Android.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                    stopSelf();
                }
            }

            @Override
            public void onError(int requestId, int errorCode, String message) {
                // A failed post counts toward ending the batch just like a failed file upload, and
                // its progress event is sent with the success flag set to false.
                failCount++;
                scheduleMessage.setData(new UploadScheduleBean(false, failCount, failCount, totalCount, bbsGroupId));
                EventBus.getDefault().post(scheduleMessage);
                if (successCount + failCount == totalCount) {
                    stopSelf();
                }
                if (!TextUtils.isEmpty(message))
                    ToastUtils.show(message);
            }

            @Override
            public void onComplete(int requestId, Call call) {
                super.onComplete(requestId, call);
            }
        });
    }

    @Override
    public void onDestroy() {
        // This resets the shared static state whenever the service is destroyed, including batches
        // that end through a failure path or a token error.
        super.onDestroy();
        uploading = false;
        successCount = 0;
        failCount = 0;
        totalCount = 0;
        currentGroupId = "-1";
    }

    public void buildImageList() {
        //build list of beans to upload
        imageBeans.clear();
        imageSources.clear();
        for (int i = 0; i < bbsList.size(); i++) {
            String url = bbsList.get(i).path;
            // Entries whose path is "+" are dropped, so totalCount and both parallel lists count
            // only real media.
            if (!url.equals("+")) {
                ImageBean bean = new ImageBean();
                bean.url = url;
                // A non-empty product_id makes the entry type 5 and copies its size from the
                // entry; otherwise PhotoTools.isImage chooses type 1 or 2.
                if (!TextUtils.isEmpty(bbsList.get(i).product_id)) {//表示是含有商品信息的permodel数据
                    bean.type = 5;//商品类型
                    bean.width = bbsList.get(i).width;
                    bean.height = bbsList.get(i).height;
                } else {
                    bean.type = PhotoTools.isImage(url) ? 1 : 2;
                }

                imageBeans.add(bean);
                // The source entry is added in the same step as the bean so the two lists stay
                // aligned.
                imageSources.add(bbsList.get(i));
            }
        }
    }

    public void uploadImage(ImageBean buffer, int index) {
        UploadManager uploadManager = new UploadManager();
        if (buffer != null) {
            // The object key is the cached user uid (empty if absent) plus "+" and the current
            // time, Base64-encoded without line breaks, followed by the file's extension. For
            // example, uid 42 at time 1000 with a .mp4 file encodes "42+1000" and then appends
            // ".mp4".
            String key = CacheManager.getCache(Constants.CACHE_NAME).getString("user_uid", "");
            key = Base64.encodeToString((key + "+" + System.currentTimeMillis()).getBytes(), Base64.NO_WRAP) + buffer.url.substring(buffer.url.lastIndexOf("."));

            // The video is uploaded with videoToken rather than photoToken, then sent as videoInfo
            // with an empty picInfo and an empty product_id.
            uploadManager.put(buffer.url, key, videoToken, new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                    //res包含hash、key等信息，具体字段取决于上传策略的设置
                    if (info.isOK()) { //success
                        buffer.url = key;
                        String pic_info = JSON.toJSONString(buffer);
                        publishPost("", pic_info,
                                imageSources.get(index).content, imageSources.get(index).tag_ids, "");
                    } else {
                        onUploadFailed();
                    }
                }
            }, null);
        }
    }

    public void readMediaSizes() {
        for (int i = 0; i < imageBeans.size(); i++) {
            // Width and height are read from the local files through MediaUtils before any upload
            // turns url into a key, and type 5 entries keep the size copied in buildImageList.
            if (imageBeans.get(i).type == 1) {
                MediaUtils.MediaInfo info = MediaUtils.getImageInfo(imageBeans.get(i).url);
                imageBeans.get(i).width = info.width;
                imageBeans.get(i).height = info.height;
            } else if (imageBeans.get(i).type == 2) {
                MediaUtils.MediaInfo info = MediaUtils.getVideoInfo(imageBeans.get(i).url);
                imageBeans.get(i).width = info.width;
                imageBeans.get(i).height = info.height;
            }
        }
    }
}
