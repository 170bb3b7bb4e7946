/*
 * Read-only holder for nickname, avatar address and city account; with only getters, each field
 * stays null unless assigned outside these methods.
 */
package com.caldanor.comp_user_center.userinfo.model;

/**
 * 个人信息编辑页展示的用户信息：昵称、头像地址和城市号。
 */
public class UserInfoEditBean {
    private String nickName;
    private String imgUrl;
    private String cityAccount;

    public String getNickName() {
        return nickName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getCityAccount() {
        return cityAccount;
    }
}
