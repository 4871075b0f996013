/*
 * Lets the user choose, edit and upload a live-stream cover, then continues to
 * StreamingPrepareActivity. Tapping the image opens the album through a deep link (request 1001),
 * and the chosen picture goes to EditPhotoActivity (1002). The edited local path is shown at once
 * and uploaded through LiveApi.uploadFile, and the server's "file" value is kept for the next
 * step. Next requires both a local path and a finished upload, then starts the prepare screen with
 * request 1003, whose OK result closes this screen too.
 */
package com.selledex.live.streaming;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.selledex.album.core.EditPhotoActivity;
import com.selledex.base.GMActivity;
import com.selledex.live.Constants;
import com.selledex.live.LiveApi;
import com.selledex.live.R;
import com.selledex.live.floatview.FloatViewManager;
import com.selledex.networking.core.RestClient;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.networking.util.RetrofitUtil;
import com.selledex.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import retrofit2.Call;

public class UploadCoverActivity extends GMActivity implements View.OnClickListener {
    private ImageView coverImage;
    private ImageView backButton;
    private Button nextButton;

    private String localPath; //本地图片路径
    private String coverUrl; //直播封面

    /**
     * Null until an upload succeeds, and reset to null on every new selection, so Next is blocked
     * until the current image has uploaded.
     */
    private String uploadedFile;

    private LiveApi liveApi;

    @Override
    public int loadLayoutId() {
        return R.layout.live_activity_upload_cover;
    }

    @Override
    public void initialize() {
        liveApi = RestClient.getInstance().getRetrofit().create(LiveApi.class);
        bindViews();
    }

    private void bindViews() {
        FloatViewManager.getInstance().releaseAll();
        coverImage = (ImageView) findViewById(R.id.upload_cover_img_upload);
        coverImage.setOnClickListener(this);

        backButton = (ImageView) findViewById(R.id.upload_cover_img_back);
        backButton.setOnClickListener(this);
        nextButton = (Button) findViewById(R.id.upload_cover_btn_next);
        nextButton.setOnClickListener(this);
    }

    public void uploadCover() {
        showLD();

        // Sends the local file as a multipart part named "file", with "image" as the upload type.
        Call photoCall = liveApi.uploadFile("image", RetrofitUtil.createFilePart("file", localPath));
        photoCall.enqueue(new BusinessCallback(0) {

            @Override
            public void onSuccess(int code, Object obj, GMResponse getResponse) {
                JSONObject js = (JSONObject) obj;
                // file_url replaces the local preview with the server copy. The "file" value is
                // what later goes to the prepare screen.
                coverUrl = js.getString("file_url");
                uploadedFile = js.getString("file");
                ImageLoader.getInstance().displayImage(coverUrl, coverImage, Constants.imageOptions);
            }

            @Override
            public void onError(int code, int errorCode, String msg) {
                ToastUtils.show(msg);
            }

            @Override
            public void onComplete(int code, Call call) {
                super.onComplete(code, call);
                dismissLD();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.upload_cover_img_upload) {
            // If no activity handles this URI, startActivityForResult throws
            // ActivityNotFoundException. The catch only prints it, so the tap does nothing.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("selledex://open_album?max_pic_num=1&crop_only=true"));
                startActivityForResult(intent, 1001);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (v.getId() == R.id.upload_cover_img_back) {
            finish();
        } else if (v.getId() == R.id.upload_cover_btn_next) {
            // Tells apart "no picture chosen" from "picture chosen but its upload has not
            // succeeded".
            if (TextUtils.isEmpty(localPath)){
                ToastUtils.show(R.string.live_cover_null);
                return;
            }

            if (TextUtils.isEmpty(uploadedFile)){
                ToastUtils.show(R.string.live_cover_upload_failure);
                return;
            }

            // Passes the uploaded "file" value, not file_url, under the "cover_url" key.
            startActivityForResult(new Intent(this, StreamingPrepareActivity.class)
                    .putExtra("cover_url", uploadedFile),1003);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled album pick, edit, or prepare screen leaves this screen as it was.
        if (resultCode != RESULT_OK)
            return;

        switch (requestCode) {
            case 1001:
                if (data == null) {
                    ToastUtils.show(R.string.live_choose_picture_err);
                    return;
                }

                ArrayList<String> picPathList = data.getStringArrayListExtra("pic_path");
                if (picPathList == null || picPathList.size() == 0) {
                    ToastUtils.show(R.string.live_choose_picture_err);
                    return;
                }

                // Routes the picked paths through the photo editor before any upload.
                startActivityForResult(new Intent(UploadCoverActivity.this, EditPhotoActivity.class).putStringArrayListExtra("pic_path", picPathList), 1002);
                break;
            case 1002:
                if (data == null) {
                    ToastUtils.show(R.string.live_choose_picture_err);
                    return;
                }

                ArrayList<String> pics = data.getStringArrayListExtra("pic_path");
                if (pics == null || pics.size() == 0) {
                    ToastUtils.show(R.string.live_choose_picture_err);
                    return;
                }

                // Only the first edited path is used, because the album was asked for a single
                // picture.
                localPath = pics.get(0);
                uploadedFile = null;
                ImageLoader.getInstance().displayImage("file://" + localPath, coverImage, Constants.imageOptions);
                uploadCover();
                break;
            // The prepare screen returns OK only after it has started the push screen, so both
            // setup screens close together.
            case 1003:
                finish();
                break;
        }
    }
}
