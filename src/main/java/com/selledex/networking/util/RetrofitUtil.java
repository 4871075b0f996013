package com.selledex.networking.util;

import java.io.File;
import java.net.URLConnection;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class RetrofitUtil {

    /**
     * A multipart form field holding the file at filePath, sent under its own file name with the
     * content type guessed from that name.
     */
    public static MultipartBody.Part createFilePart(String name, String filePath) {
        File file = new File(filePath);
        // Guessed from the file name's extension only, e.g. "a.png" gives image/png.
        String contentType = URLConnection.guessContentTypeFromName(file.getName());
        if (contentType == null) {
            // Unknown extensions are sent as generic binary.
            contentType = "application/octet-stream";
        }
        // The file is read when the body is written, not here.
        RequestBody body = RequestBody.create(MediaType.parse(contentType), file);
        return MultipartBody.Part.createFormData(name, file.getName(), body);
    }
}
