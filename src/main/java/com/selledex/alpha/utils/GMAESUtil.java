/*
 * Encrypts a string with AES in CBC mode and returns Base64 of a random 16-byte IV followed by the
 * ciphertext, or an empty string if any step throws. The plaintext is padded first by
 * padToBlockSize, because the cipher itself does no padding.
 */
package com.selledex.alpha.utils;

import android.util.Base64;

import com.selledex.utils.LogUtil;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密
 */
public class GMAESUtil {
    private static final String KEY = "YOUR_AES_KEY_PLACEHOLDER_32BYTES";

    public static String encrypt(String data) {
        try {
            //指定aes
            SecretKeySpec key = new SecretKeySpec(KEY.getBytes(), "AES");

            byte[] dataBytes = padToBlockSize(data);

            //生成随机初始向量
            byte[] iv = new byte[16];
            Random random = new SecureRandom();
            for (int i = 0; i < 16; i++) {
                random.nextBytes(iv);
            }

            //指定加密算法，cbc为一种加密模式，NOPadding为填充模式
            Cipher cipher = Cipher.getInstance("AES/CBC/NOPadding");
            //初始化包含秘钥和初始化向量
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            LogUtil.logMessageDefaultTag(dataBytes.length + "");
            //加密字节
            byte[] bytes = cipher.doFinal(dataBytes);

            //生成密文
            byte[] data2 = new byte[iv.length + bytes.length];
            System.arraycopy(iv, 0, data2, 0, iv.length);
            System.arraycopy(bytes, 0, data2, iv.length, bytes.length);
            // Base64.DEFAULT inserts line breaks in long output, and a decoder must accept them.
            return new String(Base64.encode(data2, Base64.DEFAULT), "utf-8");

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    private static byte[] padToBlockSize(String src) throws UnsupportedEncodingException {
        byte[] srcByte = src.getBytes("UTF-8");

        // Pads to a multiple of 128 bytes, which is also a whole number of 16-byte AES blocks.
        // Each pad byte holds the pad count, and i is 1 to 128, so 100 bytes get 28 bytes of 28
        // and 128 bytes get a full extra 128.
        int i = 128 - (srcByte.length % 128);
        if (i > 0) {
            byte[] bytes = new byte[i];
            Arrays.fill(bytes, (byte) i);
            byte[] data = new byte[srcByte.length + bytes.length];
            System.arraycopy(srcByte, 0, data, 0, srcByte.length);
            System.arraycopy(bytes, 0, data, srcByte.length, bytes.length);
            srcByte = data;
        }


        return srcByte;
    }
}
