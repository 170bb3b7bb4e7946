/*
 * Adds no behavior: both constructor arguments go straight to the parent class.
 */
package com.caldanor.busi_wallet.bean;

import java.util.Map;

/**
 * 钱包模块使用的支付宝授权结果，与 ib 中的解析相同。
 */
public class AuthResult extends com.caldanor.icity.ib.wallet.model.AuthResult {

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        super(rawResult, removeBrackets);
    }
}
