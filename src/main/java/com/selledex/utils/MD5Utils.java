package com.selledex.utils;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5加密工具类
 * <br>
 * <b>包名</b>：com.selledex.utils<br/>
 */
public class MD5Utils {
    public static String md5(String srcStr) {
        // Null or empty input is returned as is, not hashed.
        if (TextUtils.isEmpty(srcStr))
            return srcStr;
        MessageDigest instance = null;

        try {
            instance = MessageDigest.getInstance("MD5");
        } catch (Exception exception) {
            exception.printStackTrace();
            return "";
        }

        // The digest is over the UTF-8 bytes, the same as the cast of each char for ASCII text.
        byte bytesToEncrypt[] = srcStr.getBytes(StandardCharsets.UTF_8);
        byte[] arrayOfByte = instance.digest(bytesToEncrypt);

        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < arrayOfByte.length; i++) {
            int val = arrayOfByte[i] & 0xFF;
            // Pads each byte to two hex digits, so the result is always 32 characters.
            if (val < 16) sb.append("0");
            sb.append(Integer.toHexString(val));
        }

        return sb.toString();
    }
}
