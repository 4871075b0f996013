/*
 * Shows the skin handbook web page and turns an image the page hands over into a shareable file.
 * initialize wires a nested bridge whose JavaScript method moves the page's JSON result to the UI
 * thread, extracts its imageString field and passes it to saveBase64Image. That method strips the
 * data-URI prefix and decodes the Base64 payload into a timestamped PNG under the app's external
 * files directory. It opens a share dialog when the file reads back as an image, and the detail
 * layout is hidden while that dialog is up.
 */
package com.selledex.alpha.face.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Base64;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.common.view.DialogForShareAlpha;
import com.selledex.alpha.common.webview.HybridFragment;
import com.selledex.alpha.common.webview.JsToNative;
import com.selledex.hybrid.core.JsBridge;
import com.selledex.share.Utils;
import com.selledex.share.bean.ShareBean;
import com.selledex.share.bean.ShareItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class SkinTextureSharePicActivity extends BaseActivity {

    @Bind(R.id.header_back_iv)
    ImageView headerBackIv;
    @Bind(R.id.header_title_tv)
    TextView headerTitleTv;
    @Bind(R.id.header_end_tv)
    TextView headerEndTv;
    @Bind(R.id.header_end_iv)
    ImageView headerEndIv;
    @Bind(R.id.scan_texture_web)
    FrameLayout scanTextureWeb;
    @Bind(R.id.my_face_detail_rl)
    RelativeLayout myFaceDetailRl;
    private HybridFragment hybridFragment;
    private JsBridge jsBridge;
    /**
     * The address is relative to the API base URL, which initialize prepends before loading.
     */
    private String handbookUrl = "/alpha/skin-handbook";

    @Override
    public void parseIntent(Intent intent) {
        super.parseIntent(intent);
    }

    @Override
    public void initialize() {
        PAGE_NAME = "skin_guide";
        hybridFragment = new HybridFragment();
        jsBridge = new InnerJsBride(this, hybridFragment);

        ((InnerJsBride) jsBridge).setCallbackListener(base64ImageString -> saveBase64Image(base64ImageString));
        hybridFragment.setJsBridge(jsBridge);
        getSupportFragmentManager().beginTransaction().add(R.id.scan_texture_web, hybridFragment).commit();
        hybridFragment.loadUrl(ApiService.resolveBaseUrl() + handbookUrl);

    }

    @Override
    public int loadLayoutId() {
        return R.layout.activity_skin_texture;
    }


    @OnClick(R.id.header_back_iv)
    public void onViewClicked() {
        finish();
    }


    /**
     * Adds one JavaScript-callable method on top of JsToNative and reports extracted images
     * through a single replaceable listener.
     */
    public static class InnerJsBride extends JsToNative {
        private OnCallbackListener callbackListener;

        public InnerJsBride(@NonNull Context context, @NonNull HybridFragment hybridFragment) {
            super(context, hybridFragment);
        }

        public void setCallbackListener(OnCallbackListener callbackListener) {
            this.callbackListener = callbackListener;
        }

        @JavascriptInterface
        public void shareCheckSkinImgMethod(String result) {
            // WebView calls JavaScript interface methods off the main thread, so the result is
            // posted to the UI thread before the listener, which shows a dialog, runs.
            runOnUiThread(() -> {
                dispatchImageResult(result);
            });
        }

        private void dispatchImageResult(String result) {
            // The substring test skips parsing results that lack the key, and with no listener the
            // image is dropped; for example, {"imageString":"data:image/png;base64,..."} passes
            // and yields the data URI.
            if (callbackListener != null && result.contains("imageString")) {
                JSONObject jo = JSON.parseObject(result);
                callbackListener.onCallBack(jo.getString("imageString"));
            }
        }

        public interface OnCallbackListener {
            void onCallBack(String message);
        }
    }

    /**
     * @param base64ImageString data:image/***;base64,
     * @return whether the image file was written
     */
    private boolean saveBase64Image(String base64ImageString) {
        // Keeps everything after the first comma, so data:image/png;base64,XYZ gives XYZ; with no
        // comma, indexOf returns -1 and the whole string is decoded.
        String base64 = base64ImageString.substring(base64ImageString.indexOf(",") + 1);
        String dir = getApplication().getExternalFilesDir("my_face_detail").getPath();
        // The file is named by the current millisecond time inside the my_face_detail directory,
        // so each save normally gets a fresh file.
        String filePath = new File(dir, System.currentTimeMillis() + ".png").toString();

        // 解码，然后将字节转换为文件
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        for (int i = 0; i < bytes.length; ++i) {
            if (bytes[i] < 0) {
                bytes[i] += 256;
            }
        }
        OutputStream out = null;
        try {
            // 生成图片
            out = new FileOutputStream(filePath);
            out.write(bytes);
            out.flush();
            out.close();
            // The dialog opens only if Utils.getImageInfo returns something for the written file;
            // otherwise the method still returns true and the file stays on disk.
            if (isShareableFile(filePath)) {
                showShareDialog(filePath);
            }
            return true;
        } catch (Exception e) {
            // Any failure while opening or writing the file is logged and reported as false.
            e.printStackTrace();
            return false;
        }
    }

    private boolean isShareableFile(String filePath) {
        return Utils.getImageInfo(filePath) != null;
    }

    private void showShareDialog(String filePath) {
        ShareBean shareBean = new ShareBean();
        // The share bean carries only the local image path, an empty link and blank per-platform
        // items, and is marked as a screenshot.
        shareBean.image = filePath;
        shareBean.isScreenshot = true;
        shareBean.url = "";
        shareBean.wechat = new ShareItem();
        shareBean.weibo = new ShareItem();
        shareBean.wechatline = new ShareItem();
        shareBean.qq = new ShareItem();
        DialogForShareAlpha dlg = new DialogForShareAlpha.Builder(this).setShareParams(shareBean)
                .setShowShareContent(true)
                .build();
        dlg.show();
        // The layout is hidden after show and restored by the dismiss listener, so it is invisible
        // only while the dialog is up.
        myFaceDetailRl.setVisibility(View.INVISIBLE);
        dlg.setOnDismissListener(dialogInterface -> onShareDialogDismiss(dialogInterface));
    }

    private void onShareDialogDismiss(DialogInterface dialogInterface) {
        myFaceDetailRl.setVisibility(View.VISIBLE);
    }
}
