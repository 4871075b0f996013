/*
 * Retrofit callback base for file downloads: WrittenTask copies a response body to filePath on a
 * background thread, then reports onSuccess with the path or onError with ERR_IO on the main
 * thread.
 */
package com.selledex.networking.response;

import android.os.AsyncTask;

import com.selledex.networking.R;
import com.selledex.utils.LogUtil;
import com.selledex.utils.ResourceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import retrofit2.Callback;

public abstract class  DownLoadCallBack implements Callback<ResponseBody> {
    private String filePath;

    public DownLoadCallBack(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Copies in 1024-byte chunks and logs progress after each chunk; contentLength can be -1 when
     * the size is unknown. Any IOException, including one while closing the streams after a full
     * copy, yields false, and a partly written file stays on disk.
     */
    private boolean writeToFile(ResponseBody body) {
        try {
            File file = new File(filePath);
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                byte[] fileReader = new byte[1024];
                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;
                inputStream = body.byteStream();
                outputStream = new FileOutputStream(file);
                while (true) {
                    int read = inputStream.read(fileReader);
                    if (read == -1) {
                        break;
                    }
                    outputStream.write(fileReader, 0, read);
                    fileSizeDownloaded += read;
                    LogUtil.logMessageWithTag("DownLoadCallBack", "file download: " + fileSizeDownloaded + " of " + fileSize);
                }
                outputStream.flush();
                return true;
            } catch (IOException e) {
                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            return false;
        }
    }

    // 成功回调
    public abstract void onSuccess(String filePath);

    /**
     * The callback field has to be set before execute, because both task methods dereference it.
     */
    class WrittenTask extends AsyncTask<ResponseBody, Integer, Boolean> {
        DownLoadCallBack callback;

        @Override
        protected Boolean doInBackground(ResponseBody... responseBodies) {
            Boolean success = false;
            // Only exactly one body is written; any other count reports failure.
            if (responseBodies.length == 1) {
                success = callback.writeToFile(responseBodies[0]);
            }
            return success;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if(aBoolean){
                callback.onSuccess(callback.filePath);
            }else{
                callback.onError(GMResponse.ERR_IO, ResourceUtil.getString(R.string.io_exception));
            }
        }
    }

    //失败回调
    public abstract void onError(int errorCode, String reason);
}
