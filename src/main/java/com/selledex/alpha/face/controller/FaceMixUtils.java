/*
 * Two file helpers. copyFile copies one local file to another with a FileChannel transfer and
 * reports the outcome as a boolean. downloadFile fetches a URL with OkHttp, streams the body into
 * a temporary sibling file and then moves it over the target, throwing IOException on any failure.
 */
package com.selledex.alpha.face.controller;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class FaceMixUtils {

    /**
     * Returns false for a null destination, a null or missing source, or any IOException, which is
     * printed. Returns true only when the channels are opened and the transfer runs.
     */
    public static boolean copyFile(File srcFile, File destFile) {
        if (srcFile == null) {
            return false;
        }
        if (destFile == null) {
            return false;
        }
        if (!srcFile.exists()) {
            return false;
        }
        // The old destination is removed so that createNewFile, which returns false when the file
        // already exists, can create it again.
        if (destFile.exists()) {
            destFile.delete();
        }
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            if (!destFile.getParentFile().exists()) {
                destFile.getParentFile().mkdirs();
            }
            if (!destFile.createNewFile()) {
                return false;
            }
            inChannel = new FileInputStream(srcFile).getChannel();
            outChannel = new FileOutputStream(destFile).getChannel();
            inChannel.transferTo(0, inChannel.size(), outChannel);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Output is closed before input. A failure while closing is only printed and does not
            // change the value returned.
            try {
                if (outChannel != null) {
                    outChannel.close();
                }
                if (inChannel != null) {
                    inChannel.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Downloads url to filePath on the calling thread (never the main one). The data goes to a
     * ".download" sibling first, so a failed download never leaves a partial file at filePath.
     */
    public static void downloadFile(String url, String filePath) throws IOException {
        File target = new File(filePath);
        File tmp = new File(filePath + ".download");
        File parent = target.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        Request request = new Request.Builder().url(url).build();
        // try-with-resources closes the response on every path, including the IOException thrown
        // for a bad status.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            ResponseBody body = response.body();
            // A non-2xx status or a missing body fails before the temporary file is opened, and
            // the status code goes into the message.
            if (!response.isSuccessful() || body == null) {
                throw new IOException("download failed (" + response.code() + "): " + url);
            }
            // The inner try closes both streams before the rename below. The body is copied in 8
            // KiB chunks.
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
        }
        // File.renameTo is not guaranteed to replace an existing file, so the old target is
        // deleted first.
        if (target.exists() && !target.delete()) {
            throw new IOException("cannot replace " + filePath);
        }
        if (!tmp.renameTo(target)) {
            throw new IOException("cannot move download to " + filePath);
        }
    }
}
