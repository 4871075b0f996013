/*
 * Downloads one URL per intent to a given save path, with each intent handled in turn on the
 * IntentService worker thread. onCreate builds a Retrofit client over OkHttp that every download
 * shares. Bytes stream into a temporary file named after the save path, which is renamed to the
 * save path once the stream ends, so the save path receives the file only after a full read. When
 * the broadcast extra is true, local broadcasts report start, throttled progress, end or error,
 * each carrying the URL.
 */
package com.selledex.alpha.base.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.selledex.alpha.common.http.DownloadApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.Retrofit;

public class DownloadService extends IntentService {

    private LocalBroadcastManager broadcastManager;

    private DownloadApi downloadApi;

    /**
     * A field, so the 300 ms progress throttle carries over between intents.
     */
    private long lastProgressTime = 0;

    public DownloadService() {
        super("GmDownloadService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Connecting times out after 10 seconds, while reads and writes allow 10 minutes for large
        // files. Responses are cached up to 10 MiB in the download cache directory.
        downloadApi = new Retrofit.Builder()
                .client(new OkHttpClient().newBuilder().connectTimeout(10, TimeUnit.SECONDS)
                        .readTimeout(10, TimeUnit.MINUTES)
                        .writeTimeout(10, TimeUnit.MINUTES)
                        .cache(new Cache(Environment.getDownloadCacheDirectory(), 10 * 1024 * 1024))
                        .build()).baseUrl("http://download.example").build().create(DownloadApi.class);
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // An intent without a target_url is dropped without any broadcast.
        if (TextUtils.isEmpty(intent.getStringExtra("target_url"))) return;
        boolean broadcast = intent.getBooleanExtra("broadcast", false);
        String url = intent.getStringExtra("target_url");
        String filePath = intent.getStringExtra("save_path");
        // For example, save_path /sdcard/a.apk downloads first into /sdcard/a.apk.download.
        String tmpPath = filePath + ".download";
        if (broadcast)
            broadcastManager.sendBroadcast(createIntent("download_start_action", url, ""));
        try {
            Response<ResponseBody> execute = downloadApi.download(url).execute();
            ResponseBody body = execute.body();
            File tmpFile = new File(tmpPath);
            // Parent folders are created, and a partial file left by an earlier failed attempt is
            // deleted so writing starts empty.
            if (!tmpFile.getParentFile().exists()) tmpFile.getParentFile().mkdirs();
            if (tmpFile.exists()) tmpFile.delete();
            tmpFile.createNewFile();
            long fileSize = body.contentLength();
            long fileSizeDownloaded = 0;

            byte[] buffer = new byte[4096];// 4K缓冲区
            InputStream inputStream = body.byteStream();
            OutputStream outputStream = new FileOutputStream(tmpFile);

            // read returns -1 at end of stream, which ends the loop.
            int len = inputStream.read(buffer);
            while (len > 0) {
                outputStream.write(buffer, 0, len);
                fileSizeDownloaded += len;
                // At most one progress broadcast per 300 ms. Percent uses float math: 1,500,000 of
                // 6,000,000 bytes gives 25.
                if (broadcast && System.currentTimeMillis() - lastProgressTime > 300) {
                    lastProgressTime = System.currentTimeMillis();
                    broadcastManager.sendBroadcast(createProgressIntent(url, (int) (fileSizeDownloaded * 100f / fileSize)));
                }
                len = inputStream.read(buffer);
            }
            outputStream.flush();

            File realFile = new File(filePath);
            // An existing file at the save path is deleted before the rename, so the new download
            // replaces it.
            if (realFile.exists())
                realFile.delete();
            tmpFile.renameTo(realFile);

            // 关闭流
            inputStream.close();
            outputStream.close();
            if (broadcast)
                broadcastManager.sendBroadcast(createIntent("download_end_action", url, filePath));
        } catch (Exception e) {
            e.printStackTrace();
            if (broadcast)
                broadcastManager.sendBroadcast(createIntent("download_error_action", url, ""));
        }
    }

    /**
     * Extras reuse the incoming intent's keys, so receivers read target_url and save_path.
     */
    public Intent createIntent(String action, String url, String filePath) {
        Intent intent = new Intent(action);
        intent.putExtra("target_url", url);
        intent.putExtra("save_path", filePath);
        return intent;
    }

    /**
     * Adds the integer percent under the percent key to a downloading_action intent.
     */
    public Intent createProgressIntent(String url, int percent) {
        Intent intent = createIntent("downloading_action", url, "");
        intent.putExtra("percent", percent);
        return intent;
    }

}
