package com.selledex.alpha.utils;

import android.net.Uri;

import java.util.Map;

/**
 * Builds the app's own links (scheme://host?params) that its pages open.
 */
public class HybridUtils {

    private HybridUtils() {
    }

    /**
     * e.g. ("selledex", "open_album", {max_pic_num=1}) gives selledex://open_album?max_pic_num=1
     */
    public static Uri buildUri(String scheme, String host, Map<String, String> params) {
        // With null params the link has no query part.
        Uri.Builder builder = new Uri.Builder().scheme(scheme).authority(host);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Keys and values are percent-encoded, in the map's iteration order.
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return builder.build();
    }
}
