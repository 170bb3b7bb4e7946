/*
 * Parses the authorization result map into its status, memo, result code and auth code; the last
 * two are read from the ampersand-separated key=value text under "result".
 */
package com.caldanor.icity.ib.wallet.model;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝授权（AuthTask.authV2）返回结果。
 * resultStatus 为 "9000" 且 result 里的 result_code 为 "200" 表示授权成功，此时 auth_code 为授权码。
 */
public class AuthResult {

    private String resultStatus;
    private String memo;
    private String resultCode;
    private String authCode;

    /**
     * @param rawResult      authV2 返回的 map，含 resultStatus、result、memo
     * @param removeBrackets result 中的值带引号时是否去掉引号
     */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        // A null map leaves every field null.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        memo = rawResult.get("memo");
        // With no result text, the status and memo are kept and both codes stay null.
        if (TextUtils.isEmpty(result)) {
            return;
        }
        // result 形如 success=true&result_code=200&auth_code=xxx&user_id=xxx
        for (String pair : result.split("&")) {
            int index = pair.indexOf('=');
            // Skips pairs that have no '=' or an empty key.
            if (index <= 0) {
                continue;
            }
            String key = pair.substring(0, index);
            // Everything after the first '=' is the value, so auth_code=ab=c gives ab=c; if a key
            // repeats, its last value wins.
            String value = pair.substring(index + 1);
            if (removeBrackets) {
                value = removeBrackets(value);
            }
            if (TextUtils.equals("result_code", key)) {
                resultCode = value;
            } else if (TextUtils.equals("auth_code", key)) {
                authCode = value;
            }
        }
    }

    private String removeBrackets(String value) {
        // Strips one pair of surrounding double quotes, so a quoted 200 becomes 200; the length
        // check leaves a single quote character unchanged.
        if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
            return value.substring(1, value.length() - 1);
        }
        return value;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
