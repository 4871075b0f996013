/*
 * Publishes a new topic: it reads the content and media list from the start intent, uploads each
 * image or video to Qiniu with the matching token, and creates the topic through the API after
 * every item has reported. Product items (type 5) count as uploaded at once, with no network call.
 * checkUploadComplete waits until uploadedCount plus failedCount equals the list size, then splits
 * the successful items into a video cover JSON and a media JSON array for publishTopic. On
 * success, publishTopic records a statistics event, posts EventBus notices, opens the group or
 * topic detail screen, and stops the service.
 */
package com.selledex.alpha.home.postbbs;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.selledex.alpha.R;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.group.ui.GroupDetailActivity;
import com.selledex.alpha.home.postbbs.bean.BbsBean;
import com.selledex.alpha.home.postbbs.bean.ImageBean;
import com.selledex.alpha.topic.ui.TopicDetailActivity;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.statistics.StatisticsSDK;
import com.selledex.utils.ToastUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import retrofit2.Call;

public class UploadImageService extends Service {

    private ArrayList<ImageBean> images = new ArrayList<>();
    private String content = "";
    /**
     * Rebuilt in checkUploadComplete from the uploaded items before createTopic sends it.
     */
    private String imagesJson = null;
    /**
     * Counts successful image uploads plus product items; with videoCount it only feeds the
     * statistics event.
     */
    private int pictureCount = 0;
    private int videoCount = 0;
    private String coverJson = null;
    private String groupId = "";
    private String tagIds = "";
    private String productId;
    /**
     * Defaults to -1 and is sent both to createTopic and as the is_recommend statistics value.
     */
    private int productReference = -1;
    private String draftId;

    private int uploadedCount = 0;
    private int failedCount = 0;
    private String imgToken;
    private String videoToken;
    private String postFrom;

    public UploadImageService() {
        // default constructor
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is used without a null check; START_NOT_STICKY below means the system does
        // not restart the service with a null intent.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            content = bundle.getString("bbs_content");
            imagesJson = bundle.getString("bbs_images");
            groupId = bundle.getString("bbs_group_id");
            tagIds = bundle.getString("bbs_tag_ids");
            productId = bundle.getString("bbs_product_id");
            productReference = bundle.getInt("bbs_product_reference");
            draftId = bundle.getString("draft_id");
            imgToken = bundle.getString("img_token");
            videoToken = bundle.getString("video_token");
            postFrom = bundle.getString("post_from");
            images = (ArrayList<ImageBean>) bundle.getSerializable("bbs_images");
        }
        // This runs even without extras, in which case images is the empty default list and the
        // validation tip is shown.
        uploadImages();
        // If the process is killed mid-upload, the service is not recreated, so an unfinished
        // publish is dropped.
        return START_NOT_STICKY;
    }

    private void uploadImages() {
        if (images.size() > 0) {
            uploadedCount = 0;
            failedCount = 0;

            UploadManager uploadManager = new UploadManager();
            for (ImageBean image : images) {
                // A fresh key per item; on success it becomes the item's url on the storage side.
                String key = UploadMD5Key.generateKey();
                if (image.type == 2)//video
                {
                    // 上传视频
                    uploadManager.put(image.localUrl, key, videoToken, new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo responseInfo, JSONObject jsonObject) {
                            boolean ok = responseInfo.isOK();
                            if (ok) {
                                image.url = key;
                                uploadedCount++;
                                videoCount++;
                            } else {
                                failedCount++;
                            }
                            // Each callback checks completion; only the last one to report finds
                            // the counts equal to the list size.
                            checkUploadComplete();
                        }
                    }, null);
                } else {
                    if (image.type == 5) {
                        // A product needs no upload, so it is counted done immediately and also
                        // counted as a picture for statistics.
                        uploadedCount++;
                        pictureCount++;
                        checkUploadComplete();
                    } else {
                        uploadManager.put(image.localUrl, key, imgToken, new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject res) {
                                boolean ok = info.isOK();
                                if (ok) {
                                    image.url = key;
                                    uploadedCount++;
                                    pictureCount++;
                                } else {
                                    failedCount++;
                                }
                                checkUploadComplete();
                            }
                        }, null);
                    }
                }
            }
        } else {
            // An empty media list never reaches the API: the user sees the validation tip and the
            // service stops.
            ToastUtils.show(R.string.topic_publish_validate_tips2);
            stopSelf();
        }
    }

    private void checkUploadComplete() {
        // Example: a product, an image that uploads and a video that fails give 2 + 1 == 3, so 2 >
        // 0 publishes; the video's url stays empty, so coverJson stays null.
        if (uploadedCount + failedCount == images.size()) {
            // Because products count as uploaded, a list with a product still publishes even if
            // every real upload failed.
            if (uploadedCount > 0) {
                List<ImageBean> mediaList = new ArrayList<>();
                for (ImageBean imageBean : images) {
                    if (!TextUtils.isEmpty(imageBean.url)) {
                        if (imageBean.type == 2) {
                            // Only one cover is kept; with several uploaded videos, the last in
                            // list order wins.
                            coverJson = JSON.toJSONString(imageBean);
                        } else {
                            mediaList.add(imageBean);
                        }
                    }
                }
                imagesJson = JSON.toJSONString(mediaList);
                publishTopic();
            } else {
                // Every item failed, so no topic is created and listeners get "fail".
                ToastUtils.show(R.string.post_topic_fail);
                EventBus.getDefault().post("fail");
                stopSelf();
            }
        }
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * 发布内容
     */
    public void publishTopic() {
        // This needs coverJson and imagesJson, which checkUploadComplete builds first.
        ApiService.getApi().createTopic(content, coverJson, groupId, imagesJson, tagIds, productId, productReference, draftId).enqueue(new BusinessCallback(0) {

            @Override
            public void onSuccess(int code, Object data, GMResponse response) {
                //统计发布图集， 视频率
                Map<String, Object> params = new HashMap<>();
                params.put("video", videoCount);
                params.put("picture", pictureCount);
                params.put("from", postFrom);
                params.put("is_recommend", productReference);
                // pictorial_id is added only when a group id was passed.
                if (groupId != null) {
                    params.put("pictorial_id", groupId);
                }
                // Without a product, the statistics get -1 as sku_id.
                params.put("sku_id", TextUtils.isEmpty(productId) ? -1 : productId);
                StatisticsSDK.onEvent("topic_create_click_release", params);

                if (!TextUtils.isEmpty(draftId)) {
                    // The published draft is announced as a ("discard_draft_event", draftId) pair
                    // so listeners can drop it.
                    EventBus.getDefault().post(new Pair<>("discard_draft_event", draftId));
                }
                EventBus.getDefault().post("success");
                ToastUtils.show(R.string.post_topic_success);
                // The response data is cast to BbsBean, and its id is used to open the new topic.
                BbsBean bbsBean = (BbsBean) data;
                //话题
                String topicID = bbsBean.id;

                // A post made into a group opens that group's page; otherwise the new topic's
                // detail page is opened.
                if (!TextUtils.isEmpty(groupId)) {
                    Intent intent = new Intent(UploadImageService.this, GroupDetailActivity.class);
                    intent.putExtra("pictorial_id", groupId);
                    intent.putExtra("create_content_success_open_push_notice", true);
                    intent.putExtra("from", "answer_in_question");
                    // Starting an activity from a Service context requires FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {

                    Intent intent = new Intent(UploadImageService.this, TopicDetailActivity.class);
                    intent.putExtra("topic_id", topicID);
                    intent.putExtra("TOPIC_SHOW_SHARE", true);
                    intent.putExtra("create_content_success_open_push_notice", true);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                stopSelf();

            }

            @Override
            public void onComplete(int code, Call call) {
                super.onComplete(code, call);
            }

            @Override
            public void onError(int code, int errorId, String msg) {
                // The server message is shown as given, and listeners get "fail".
                EventBus.getDefault().post("fail");
                ToastUtils.show(msg);
            }
        });
    }
}
