/*
 * Unlogged user record and the starting point of the login flow. Each login overload wraps this
 * record in a new LoginUserInfoBean and assigns the given account fields to it directly. Built
 * from another record it keeps custId, from JSON it takes only the base fields, and the
 * no-argument form starts without authentication or location.
 */
package com.caldanor.icity.base.bean;

import com.caldanor.icity.base.util.StringUtil;

import org.json.JSONObject;

/**
 * 用户信息->未登录用户
 */
public class UnLoginUserInfoBean extends UserInfoBean {

    public UnLoginUserInfoBean(UserInfoBean my) {
        super(my);
        // userType 2 marks the unlogged state; custId is kept, so the customer id survives logout.
        userType = 2;
        isAuthenticate = false;
        custId = my.getCustId();
    }

    UnLoginUserInfoBean(JSONObject jsonObject) {
        super(jsonObject);
    }

    UnLoginUserInfoBean() {
        super();
        isAuthenticate = false;
        isUserHaveLocation = false;
    }

    //登陆状态转换
    LoginUserInfoBean login(String phoneNum,
                            String nickName,
                            int sex,
                            int custId) {
        // The copy constructor sets userType 1 and isAuthenticate false; fields not passed in,
        // such as inviteCode here, stay null.
        LoginUserInfoBean loginUserInfoBean = new LoginUserInfoBean(this);
        loginUserInfoBean.phoneNum = phoneNum;
        loginUserInfoBean.nickName = nickName;
        loginUserInfoBean.sex = sex;
        loginUserInfoBean.custId = custId;
        return loginUserInfoBean;
    }
    //登录状态转换
    LoginUserInfoBean login(String phoneNum,
                            String nickName,
                            int sex,
                            int custId, String inviteCode) {
        // Same as the four-argument form, plus inviteCode copied as given, null included.
        LoginUserInfoBean loginUserInfoBean = new LoginUserInfoBean(this);
        loginUserInfoBean.phoneNum = phoneNum;
        loginUserInfoBean.nickName = nickName;
        loginUserInfoBean.sex = sex;
        loginUserInfoBean.custId = custId;
        loginUserInfoBean.inviteCode = inviteCode;
        return loginUserInfoBean;
    }

    //登陆状态转换
    LoginUserInfoBean login(String phoneNum,
                            String nickName,
                            int sex,
                            int custId,
                            String isPassword,
                            String inviteCode) {
        LoginUserInfoBean loginUserInfoBean = new LoginUserInfoBean(this);
        loginUserInfoBean.phoneNum = phoneNum;
        loginUserInfoBean.nickName = nickName;
        loginUserInfoBean.sex = sex;
        loginUserInfoBean.custId = custId;
        loginUserInfoBean.isPassword = isPassword;
        if (!StringUtil.isValidate(inviteCode)) {
            loginUserInfoBean.inviteCode = inviteCode;
        }

        return loginUserInfoBean;
    }
    @Override
    public String toString() {
        // Prints only the base fields under the UserInfoBean label and does not call
        // super.toString.
        return "UserInfoBean{" +
                "userType=" + userType +
                ", isAuthenticate=" + isAuthenticate +
                ", isLoginTypeChange=" + isLoginTypeChange +
                ", version='" + version + '\'' +
                ", userLocationBean=" + userLocationBean +
                ", realLocationBean=" + realLocationBean +
                ", isUserHaveLocation=" + isUserHaveLocation +
                ", custId=" + custId +
                '}';
    }
}
