/*
 * Hashes and encodes data: MD5 and SHA-1 digests of strings or streams as lower-case hex, Base64
 * encoding and decoding, and a 32-bit FNV-style hash with extra bit mixing. String digests share
 * digest, which encodes the text as UTF-8, and every digest goes through toHex. Digest failures
 * are logged and return an empty string.
 */
package com.caldanor.icity.base.util;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * 摘要与编码工具
 */
public class EncryptUtil {
    private static final String TAG = "EncryptUtil";

    /**
     * 32 位小写 md5
     */
    public static String md5(String content) {
        return digest("MD5", content);
    }

    public static String getSHA(String content) {
        return digest("SHA-1", content);
    }

    /**
     * 计算输入流的 md5，读完后关闭流；失败时返回空串
     */
    public static String getFileMD5(InputStream in) {
        // The try-with-resources alias closes the caller's stream after reading, whether or not
        // the read succeeds.
        try (InputStream stream = in) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            return toHex(digest.digest());
        } catch (Exception e) {
            LogProxy.e(TAG, "getFileMD5 failed", e);
            return "";
        }
    }

    public static String getFileMD5NoCatch(File file) {
        try {
            // A missing or unreadable file throws from the FileInputStream constructor and is
            // caught here, giving "".
            return getFileMD5(new FileInputStream(file));
        } catch (Exception e) {
            LogProxy.e(TAG, "getFileMD5NoCatch failed: " + file, e);
            return "";
        }
    }

    public static String base64Encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static byte[] base64Decode(String content) {
        // DEFAULT decoding also accepts line breaks, so it reads both this class's single-line
        // output and wrapped text; decode errors are not caught here.
        return Base64.decode(content, Base64.DEFAULT);
    }

    /**
     * 改进的 32 位 FNV 散列
     */
    public static int FNVHash1(String data) {
        final int p = 16777619;
        // The FNV offset basis and prime; the cast keeps the constant's 32 bits as a negative int,
        // and later multiplications wrap modulo 2^32, which the hash relies on.
        int hash = (int) 2166136261L;
        for (int i = 0; i < data.length(); i++) {
            // Mixes in each UTF-16 char rather than each byte, XOR first and multiply second.
            hash = (hash ^ data.charAt(i)) * p;
        }
        // Extra shift-add and shift-xor rounds spread the bits further; >> is an arithmetic shift,
        // so it copies the sign bit in.
        hash += hash << 13;
        hash ^= hash >> 7;
        hash += hash << 3;
        hash ^= hash >> 17;
        hash += hash << 5;
        return hash;
    }

    private static String digest(String algorithm, String content) {
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            return toHex(digest.digest(content.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            LogProxy.e(TAG, algorithm + " failed", e);
            return "";
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff keeps negative bytes positive, e.g. -1 becomes 255 and prints
            // "ff"; MD5 gives 32 characters and SHA-1 gives 40.
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }
}
