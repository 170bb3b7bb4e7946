package com.caldanor.icity.ib.wallet.model;

/**
 * Plain data holder. checkPhone and isRealName hold "1" or "0" as strings, while the two check
 * flags are booleans.
 */
public class VerifyBean {
    public int custId; //平台客户标识
    public String custName; //姓名
    public String mobilePhone; //手机号
    public String nickName; //昵称
    public String idCard; //证件号码
    public String checkPhone; //是否验证手机，1:验证，0:不验证
    public String isRealName; //是否实名认证，1:已认证，0:未认证
    public boolean phoneRealNameCheck; //手机已实名认证
    public boolean faceRealNameCheck;//人脸已实名认证
}
