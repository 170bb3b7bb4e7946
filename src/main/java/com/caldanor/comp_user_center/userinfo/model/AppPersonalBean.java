/*
 * Plain holder for personal-center data such as check-in state, invite count, marks, several links
 * and red-package settings, kept in public fields with no logic of its own.
 */
package com.caldanor.comp_user_center.userinfo.model;

public class AppPersonalBean {

    public boolean todayIsCheckIn;
    public int isCheckIn;
    public int inviteCount;  //邀请好友数量
    public String inviteUrl;
    public String invoiceUrl;
    public String isShowRedPackage;
    public int myMarks;
    public boolean invoiceAssistant;
    public int signedSumDays;
    public String checkInImgUrl;
    public String checkInTxt;
    public String newSignInUrl;

    public String redPackageTitle;
    public boolean consigneeAddress;
    public boolean isExchangedQcs;
}
