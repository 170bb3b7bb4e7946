/*
 * Holds the user's registration city as name, code and image URL; the fields are public, so code
 * can bypass the getters and setters and read or write them directly.
 */
package com.caldanor.busi_city.model;

/**
 * 用户注册时所在的城市。
 */
public class RegisterCityBean {
    public String name;
    public String code;
    public String imgUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
