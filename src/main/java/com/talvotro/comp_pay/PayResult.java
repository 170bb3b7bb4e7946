/*
 * Wraps the map a payment call returns by copying its resultStatus, result and memo entries. A
 * null map leaves all three null, and toString joins them into one line.
 */
package com.talvotro.comp_pay;

import java.util.Map;

/**
 * 支付宝 payV2 返回结果
 */
public class PayResult {

    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
