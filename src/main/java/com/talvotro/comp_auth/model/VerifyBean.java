/*
 * Holds the AccountSecurityInfo object that is parsed from a successful face-check response and
 * handed to onVerify.
 */
package com.talvotro.comp_auth.model;

public class VerifyBean {
    public String mobilePhone;
    public String idCard;
    public String custName;
    public String nickName;
    public String checkPhone;
    public String isRealName;
    public boolean phoneRealNameCheck;
    public boolean faceRealNameCheck;
    public int custId;
}
