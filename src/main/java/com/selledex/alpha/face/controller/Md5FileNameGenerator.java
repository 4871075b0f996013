/*
 * Turns URLs into file names made of the MD5 hex digest of the URL plus an extension, either taken
 * from the URL or supplied by the caller.
 */
package com.selledex.alpha.face.controller;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5FileNameGenerator {

    public String generateFileName(String url) {
        String extension = this.getExtension(url);
        url = md5Hex(url);
        return !TextUtils.isEmpty(extension) ? url + "." + extension : url;
    }

    public String generateFileNameWithExt(String url, String ext) {
        url = md5Hex(url);
        return !TextUtils.isEmpty(ext) ? url + "." + ext : url;
    }

    private String getExtension(String url) {
        String extension;

        // only an extension of at most four characters after the last slash counts
        int dotIndex = url.lastIndexOf(46);
        int slashIndex = url.lastIndexOf(47);
        // The dot must come after the last slash and leave at most four characters after it. For
        // "a/b.json" (length 8, dot at 3) the check 3 + 6 > 8 holds and "json" is returned;
        // "a/c.d/e" gives "" because the dot precedes the slash.
        if (dotIndex != -1 && dotIndex > slashIndex && dotIndex + 2 + 4 > url.length()) {
            extension = url.substring(dotIndex + 1, url.length());
        } else {
            extension = "";
        }

        return extension;
    }

    public static String md5Hex(String data) {
        try {
            MessageDigest mDigest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, which decides the digest for non-ASCII
            // URLs.
            byte[] md5 = mDigest.digest(data.getBytes());
            return bytesToHex(md5);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String bytesToHex(byte[] bytes) {
        StringBuffer sb = new StringBuffer();

        int length = bytes.length;
        for (int i = 0; i < length; i++) {
            // Two lowercase hex digits per byte, so a 16-byte MD5 digest yields 32 characters.
            sb.append(String.format("%02x", bytes[i]));
        }

        return sb.toString();
    }
}
