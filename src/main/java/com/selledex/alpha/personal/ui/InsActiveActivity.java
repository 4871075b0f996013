/*
 * Hosts a login-gated web page inside a HybridFragment and saves images that the page sends back
 * as base64 into the public DCIM folder. Both initialize and onRestart go through initWebView,
 * which adds the fragment and wires a JS bridge. The bridge's handlePageDataMethod passes the
 * page's saveImage string to saveImage. saveImage decodes and writes the PNG on the caller's
 * thread, then onImageSaved moves to the UI thread to show a toast and ask the media scanner to
 * index the file. onDestroy tears the WebView down before the activity itself is destroyed.
 */
package com.selledex.alpha.personal.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.common.webview.HybridFragment;
import com.selledex.alpha.common.webview.JsToNative;
import com.selledex.hybrid.core.JsBridge;
import com.selledex.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;

public class InsActiveActivity extends BaseActivity {
    private String urlPath = "/alpha/activity";
    //标记是否正在保存
    private boolean isSaving = false;
    /**
     * Guards initWebView so that later onRestart calls never add a second fragment or bridge.
     */
    private boolean isWebInitialized = false;
    private JsBridge jsBridge;
    private HybridFragment webFragment;

    @Override
    public int loadLayoutId() {
        return R.layout.activity_ins_active;
    }

    @Override
    public void initialize() {
        // Without a login the page is not built here: startLogin hands off, and onRestart builds
        // the page once the user comes back logged in.
        if (isLogin()) {
            initWebView();
        } else {
            startLogin();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (isLogin()) {
            initWebView();
        } else {
            // A user who returns still logged out sees the screen close, not an empty container.
            finish();
        }
    }

    private void initWebView() {
        if (!isWebInitialized) {
            isWebInitialized = true;
            webFragment = new HybridFragment();
            jsBridge = new InsActiveActivity.InnerJsBride(this, webFragment);
            getSupportFragmentManager().beginTransaction().add(R.id.ins_active_web, webFragment).commit();
            webFragment.setUrl(ApiService.resolveBaseUrl() + urlPath);
            webFragment.setJsBridge(jsBridge);
            ((InsActiveActivity.InnerJsBride) jsBridge).setCallback(new OnCallbackListener() {
                @Override
                public void onCallback(String data) {
                    saveImage(data);
                }
            });
        }
    }

    /*
     * 解析base64编码生成图片
     *
     * @param base64 base64字符串
     */
    private boolean saveImage(String base64) {

        // A request that arrives while another save is running is dropped but still reported as
        // true. The flag is cleared in the finally block whether the write succeeds or throws.
        if (isSaving) {
            return true;
        }
        isSaving = true;

        //'data:image/png;base64,'截取
        base64 = base64.substring(base64.indexOf(",") + 1);

        //SD卡的外部存储位置
        String sdPath = Environment.getExternalStoragePublicDirectory(Environment
                .DIRECTORY_DCIM).getAbsolutePath();
        //固定的图片名称
        File file = new File(sdPath, "like_share.png");
        //图片保存全路径
        String filePath = file.toString();
        //io读写
        FileOutputStream fos = null;
        //生成bitmap
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        // Decodes the base64 after the first comma. For 'data:image/png;base64,AAAA' that is
        // 'AAAA'; with no comma, indexOf gives -1 and -1 + 1 = 0, so the whole string is decoded.
        Bitmap b = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        try {
            // The file name is fixed, so each save overwrites the same like_share.png in DCIM.
            fos = new FileOutputStream(filePath);
            //向流中写数据并压缩
            b.compress(Bitmap.CompressFormat.PNG, 100, fos);
            //写入
            fos.flush();
            //关闭流
            fos.close();
            // Reached only after the stream is flushed and closed, so the scanner sees the
            // complete file.
            onImageSaved(file.getAbsolutePath(), b);
        } catch (Exception e) {
            e.printStackTrace();
            // Any decode or write failure is logged and reported as false, with no toast.
            return false;
        } finally {
            //重置保存标记
            isSaving = false;
        }
        return true;
    }

    private void onImageSaved(final String localPath, Bitmap saveOriginalImage) {
        // The toast and the scan are posted to the UI thread because saveImage runs on the
        // JavaScript bridge thread.
        runOnUiThread(() -> {
            notifySaveSuccess(localPath);
        });
    }

    //通知系统图库刷新和提示成功
    private void notifySaveSuccess(String filePath) {
        ToastUtils.show(getString(R.string.save_ins_report_success));
        // Asks the media scanner to index the path so the image shows up in the gallery; no MIME
        // type or completion listener is passed.
        MediaScannerConnection.scanFile(InsActiveActivity.this, new String[]{filePath}, null,
                null);
    }

    public interface OnCallbackListener {
        void onCallback(String data);
    }

    /**
     * Bridge object exposed to the page. Its callback must be set before the page calls
     * handlePageDataMethod.
     */
    public static class InnerJsBride extends JsToNative {
        private InsActiveActivity.OnCallbackListener callback;

        public InnerJsBride(@NonNull Context context, @NonNull HybridFragment fragment) {
            super(context, fragment);
        }

        public void setCallback(InsActiveActivity.OnCallbackListener callback) {
            this.callback = callback;
        }

        @JavascriptInterface
        @Override
        public void handlePageDataMethod(String json) {
            JSONObject jresult = JSON.parseObject(json);
            // Only the saveImage field of the page's JSON is forwarded, as the base64 or data-URL
            // string that saveImage expects.
            String data = jresult.getString("saveImage");
            callback.onCallback(data);
        }

        @JavascriptInterface
        @Override
        public void controlTitleBarVisible(String json) {
            JSONObject jresult = JSON.parseObject(json);
            int show = jresult.getInteger("show");
        }
    }

    @Override
    public void onDestroy() {
        // The fragment or its WebView may not exist, for example when the activity closes before
        // login. When they do, the WebView is detached from its clients, has JavaScript turned
        // off, and is destroyed before super.onDestroy.
        if (webFragment != null && webFragment.getWebView() != null) {
            webFragment.getWebView().setWebChromeClient(null);
            webFragment.getWebView().setWebViewClient(null);
            webFragment.getWebView().getSettings().setJavaScriptEnabled(false);
            webFragment.getWebView().clearCache(true);
            webFragment.getWebView().removeAllViews();
            webFragment.getWebView().destroy();
        }
        super.onDestroy();
    }
}
