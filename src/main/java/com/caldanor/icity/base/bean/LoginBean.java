/*
 * Holds a login response mapped by fastjson. access_token and expires_in are renamed to
 * accessToken and expiresIn, the other fields bind by their own names, and customer holds the
 * nested profile.
 */
package com.caldanor.icity.base.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class LoginBean {

    @JSONField(name="access_token")
    public String accessToken;
    @JSONField(name = "expires_in")
    public long expiresIn;
    public String scope;
    public String state;
    public int custId;		//客户id
    public String isRealName;//实名标志
    public boolean faceRealNameCheck;//人脸认证实名 true
    public boolean phoneRealNameCheck;//手机号认证实名 true
    public String checkPhone;
    public String isPassWord;	//密码标志
    public String custName;
    public String idCard;//身份证
    public String nickName;//用户昵称
    public String mobilePhone;//手机号
    public CustomerBean customer;

    public CustomerBean getCustomer() {
        return customer;
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing LoginBean.
     */
    public class CustomerBean {
        public int id;
        public String nickName;
        public String mobilePhone;//手机号
        public String sex;
        public String imgUrl;
        public String registerCityCode;
        public String cityAccount;
        public String inviteCode;


    }

}
