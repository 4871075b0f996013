/*
 * Publishes edits to an existing topic: it reads the topic fields and full media list from the
 * start intent, uploads only the media that still has a local file to Qiniu, and then sends the
 * update once every upload has reported back. uploadImages sorts the media, rebuilding the url of
 * media already on the server from its localUrl and counting it in netImgCount, and it puts each
 * local file to storage with the image or video token. Every upload completion bumps uploadedCount
 * or failedCount and calls submitTopic, which acts only when their sum reaches the number of
 * uploads it expects. Either result of the update request posts a "success" or "fail" string on
 * EventBus and stops the service.
 */
package com.selledex.alpha.home.postbbs;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.selledex.alpha.R;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.home.postbbs.bean.ImageBean;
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

public class UpdateTopicService extends Service {

    private String topicContent;
    private int topicId;
    private String bbsTagIds;
    private String bbsProductId;
    private int oldMediaCount;
    /**
     * Number of product items in the media list; submitTopic subtracts it, like netImgCount, from
     * the list size to get the number of uploads to wait for.
     */
    private int productCount;

    private ArrayList<ImageBean> mediaList = new ArrayList<>();
    private String imgToken;
    private String videoToken;
    /**
     * Shared by all upload callbacks; submitTopic compares their sum with the expected upload
     * count to detect the last callback.
     */
    private int uploadedCount = 0;
    private int failedCount = 0;
    private String mediaJson;
    private String coverJson;

    public UpdateTopicService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system can restart the service with a null intent, so the extras are read only when
        // one is present.
        Bundle bundle = intent != null ? intent.getExtras() : null;
        if (bundle != null) {
            topicContent = bundle.getString("topic_content");
            bbsTagIds = bundle.getString("bbs_tag_ids");
            topicId = bundle.getInt("topic_id");
            bbsProductId = bundle.getString("bbs_product_id");
            oldMediaCount = bundle.getInt("topic_old_media_count");
            productCount = bundle.getInt("topic_product_count");
            imgToken = bundle.getString("img_token");
            videoToken = bundle.getString("video_token");
            // The caller must supply "topic_all_media", because uploadImages iterates it directly.
            mediaList = (ArrayList<ImageBean>) bundle.getSerializable("topic_all_media");
            uploadImages();
        }
        // This returns the base Service result, which can lead to a restart with a null intent;
        // that is why the intent is guarded above.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Counts image and video items that are already on the server; submitTopic uses it both to
     * size the wait and to allow an update that has no new uploads.
     */
    int netImgCount = 0;

    private void uploadImages() {
        List<ImageBean> imagesList = new ArrayList<>();
        for (int i = 0; i < mediaList.size(); i++) {
            // Items without a flutterLocalUrl are treated as already on the server and are not
            // uploaded again; only the others, except products, go into imagesList.
            if (mediaList.get(i).flutterLocalUrl==null){
                Log.e("lsy",mediaList.get(i).url+"  QQQQQ "+mediaList.get(i).localUrl);

                ImageBean imageBean = mediaList.get(i);
                if (imageBean.type == 2) {
                    //加上原来的视频
                    netImgCount++;
                    // For an existing video the url becomes the text after the first "com/" in
                    // localUrl, so "host.com/a/b.mp4" gives "a/b.mp4".
                    if (imageBean.localUrl.contains("com/")) {
                        mediaList.get(i).url = imageBean.localUrl.split("com/")[1];
                    }
                } else if (imageBean.type == 1) {
                    netImgCount++;
                    // Strips the size suffix from an existing image: "a/b.jpg-3x" gives "a/b.jpg";
                    // "-3x" is tested before "-2x", and a localUrl with neither is used as is.
                    if (imageBean.localUrl.contains("-3x")) {
                        mediaList.get(i).url = imageBean.localUrl.split("-3x")[0];
                    } else if (imageBean.localUrl.contains("-2x")) {
                        mediaList.get(i).url = imageBean.localUrl.split("-2x")[0];
                    } else {
                        mediaList.get(i).url = imageBean.localUrl;
                    }
                }
            }else if (mediaList.get(i).type != 5) {
                imagesList.add(mediaList.get(i));
            }

        }
        Log.e("lsy", netImgCount + "    netImgCount    " + mediaList.size() + "   productCount   " + productCount);
        // With nothing to upload, submitTopic runs at once; its count check then passes as 0 ==
        // size - netImgCount - productCount.
        if (imagesList.size() > 0) {
            uploadedCount = 0;
            failedCount = 0;

            UploadManager uploadManager = new UploadManager();
            for (ImageBean image : imagesList) {
                // Each upload gets a fresh key, and on success that key is stored as the item's
                // url.
                String key =UploadMD5Key.generateKey();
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
                            } else {
                                failedCount++;
                            }
                            // Every completion calls submitTopic, but only the call that brings
                            // the counts to the expected total submits anything.
                            submitTopic();
                        }
                    }, null);
                }
                //产品
                else if(image.type==5){
                    // Product items need no upload and count as done at once. They are counted in
                    // productCount, so they are kept out of imagesList.
                    uploadedCount++;
                    submitTopic();
                }
                else {
                    uploadManager.put(image.localUrl, key, imgToken, new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject res) {
                            boolean ok = info.isOK();
                            if (ok) {
                                image.url = key;
                                uploadedCount++;
                            } else {
                                failedCount++;
                            }
                            submitTopic();
                        }
                    }, null);
                }
            }
        } else {
            submitTopic();
        }
    }

    private void submitTopic() {

        // Example: 5 items made of 2 server images, 1 product and 2 local files, with productCount
        // 1, give 5 - 2 - 1 = 2; after one success and one failure, 1 + 1 == 2, so the update goes
        // out.
        if (uploadedCount + failedCount == mediaList.size()-netImgCount-productCount) {
            // The update is sent if at least one upload succeeded or the topic keeps existing
            // media or products; otherwise it is reported as failed.
            if (uploadedCount+netImgCount+productCount > 0) {
                List<ImageBean> mediaList_temp = new ArrayList<>();
                for (ImageBean imageBean : mediaList) {
                    // Items whose url is still empty, such as failed uploads, are left out of both
                    // JSON values.
                    if (!TextUtils.isEmpty(imageBean.url)) {
                        if (imageBean.type == 2) {
                            // A video goes into the cover JSON rather than the media array; if
                            // several videos have a url, the last one in list order is sent.
                            coverJson = JSON.toJSONString(imageBean);
                        } else {
                            mediaList_temp.add(imageBean);
                        }
                    }
                }
                mediaJson = JSON.toJSONString(mediaList_temp);
                ApiService.getApi().updateTopic(topicId, topicContent, coverJson, mediaJson, bbsTagIds, bbsProductId).enqueue(new BusinessCallback(0){
                    @Override
                    public void onSuccess(int code, Object data, GMResponse response) {
                        // Listeners on EventBus get a plain "success" or "fail" string as the
                        // outcome.
                        EventBus.getDefault().post("success");
                        ToastUtils.show(R.string.update_topic_success);
                        stopSelf();
                    }

                    @Override
                    public void onError(int code, int errorId, String msg) {
                        EventBus.getDefault().post("fail");
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtils.show(msg);
                        } else {
                            ToastUtils.show(R.string.update_topic_fail);
                        }
                        stopSelf();
                    }
                });
            } else {
                ToastUtils.show(R.string.update_topic_fail);
                EventBus.getDefault().post("fail");
                stopSelf();
            }
        }
    }

}
