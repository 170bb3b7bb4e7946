/*
 * Builds the Alipay account-auth request from one parameter map, turned into two strings by the
 * same private join: buildOrderParam makes the URL-encoded query that is sent, and getSign signs
 * the unencoded form of the same map. Because join sorts the keys for both, the signed text and
 * the sent parameters always list the same keys in the same order. The sign_type entry put into
 * the map by buildAuthInfoMap and the rsa2 flag later given to getSign must agree, since that
 * entry is part of the signed content.
 */
package com.caldanor.icity.ib.alipay;

import android.util.Base64;

import com.caldanor.icity.base.util.LogProxy;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 拼装支付宝授权请求串：参数 map、url 编码后的参数串，以及 RSA/RSA2 签名。
 */
public class OrderInfoUtil2_0 {
    private static final String TAG = "OrderInfoUtil2_0";

    /**
     * 支付宝账户授权（快捷登录）所需参数。
     *
     * @param targetId 商户标识该次授权请求的唯一 id
     * @param rsa2     true 用 RSA2（SHA256WithRSA），false 用 RSA（SHA1WithRSA）
     */
    public static Map<String, String> buildAuthInfoMap(String pid, String appId, String targetId, boolean rsa2) {
        // A HashMap's iteration order does not matter here, because join sorts the keys before
        // use.
        Map<String, String> keyValues = new HashMap<>();
        keyValues.put("app_id", appId);
        keyValues.put("pid", pid);
        keyValues.put("apiname", "com.alipay.account.auth");
        keyValues.put("app_name", "mc");
        keyValues.put("biz_type", "openservice");
        keyValues.put("product_id", "APP_FAST_LOGIN");
        keyValues.put("scope", "kuaijie");
        keyValues.put("target_id", targetId);
        keyValues.put("auth_type", "AUTHACCOUNT");
        // This entry is itself signed, so passing a different rsa2 value to getSign produces a
        // signature that disagrees with the declared type.
        keyValues.put("sign_type", rsa2 ? "RSA2" : "RSA");
        return keyValues;
    }

    /**
     * 按键排序后拼成 key=value&key=value，值做 url 编码。
     */
    public static String buildOrderParam(Map<String, String> map) {
        return join(map, true);
    }

    /**
     * 对未编码的参数串签名，返回 "sign=编码后的签名"，可直接拼到 buildOrderParam 的结果后面。
     *
     * @param rsaKey 商户私钥，PKCS8 格式的 base64 文本
     */
    public static String getSign(Map<String, String> map, String rsaKey, boolean rsa2) {
        // Signs raw values, not encoded ones: for {b="x y", a="1"} the signed text is "a=1&b=x y",
        // while buildOrderParam sends "a=1&b=x+y".
        String content = join(map, false);
        String sign = "";
        try {
            // Base64.DEFAULT decoding ignores line breaks, so the key may be given with or without
            // them.
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(rsaKey, Base64.DEFAULT));
            PrivateKey privateKey = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
            Signature signature = Signature.getInstance(rsa2 ? "SHA256WithRSA" : "SHA1WithRSA");
            signature.initSign(privateKey);
            signature.update(content.getBytes("UTF-8"));
            // NO_WRAP keeps the Base64 signature on a single line, with no newline characters to
            // be encoded.
            sign = Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            // On any failure, such as unparsable key text, the exception is only logged, sign
            // stays empty and the method returns "sign=".
            LogProxy.e(TAG, "getSign failed", e);
        }
        // Base64 output can contain '+', '/' and '=', which are percent-encoded here.
        return "sign=" + encode(sign);
    }

    private static String join(Map<String, String> map, boolean isEncode) {
        List<String> keys = new ArrayList<>(map.keySet());
        // Natural String order compares characters one by one, so "apiname" comes before "app_id"
        // because 'i' sorts before 'p'.
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            // The separator goes before every key except the first, so there is no leading or
            // trailing '&', and an empty map yields "".
            if (sb.length() > 0) {
                sb.append('&');
            }
            String value = map.get(key);
            sb.append(key).append('=').append(isEncode ? encode(value) : value);
        }
        return sb.toString();
    }

    private static String encode(String value) {
        try {
            // A null value becomes an empty string; URLEncoder turns a space into '+' and
            // non-ASCII characters into %XX bytes of UTF-8.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so in practice this branch is
            // not reached.
            return value;
        }
    }
}
