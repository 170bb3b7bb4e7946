/*
 * Encrypts and decrypts strings with AES through the JCE, using one built-in key for every public
 * method and carrying ciphertext as single-line Base64. The public methods differ only in name and
 * delegate to the private encrypt and decrypt pair, so text encrypted by any of them decrypts with
 * either decrypt method.
 */
package com.caldanor.icity.base.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加解密：用户信息本地存储、钱包密码、身份证号
 * 算法 AES/ECB/PKCS5Padding，密文为 Base64（不换行）
 */
public class AESUtils {
    private static final String TAG = "AESUtils";
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    /**
     * 应用内固定密钥（16 字节），服务端以同一密钥解密
     */
    private static final String KEY = "iCityShz2020Key!";

    public static String userInfoEncrypt(String content) {
        return encrypt(content);
    }

    public static String userInfoDecrypt(String content) {
        return decrypt(content);
    }

    public static String walletEncrypt(String content) {
        return encrypt(content);
    }

    public static String idCardEncrypt(String content) {
        return encrypt(content);
    }

    public static String DecryptIDCard(String content) {
        return decrypt(content);
    }

    private static String encrypt(String content) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // ECB mode takes no IV, so init needs only the key built from the constant's UTF-8
            // bytes.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] bytes = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, including a null content, is logged and yields "", so an empty string
            // doubles as the error result.
            LogProxy.e(TAG, "encrypt failed", e);
            return "";
        }
    }

    private static String decrypt(String content) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            // Input must be single-line Base64 of padded ciphertext; bad Base64, a wrong length or
            // bad padding all land in the catch and return "".
            byte[] bytes = cipher.doFinal(Base64.decode(content, Base64.NO_WRAP));
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogProxy.e(TAG, "decrypt failed", e);
            return "";
        }
    }
}
