/*
 * Holds eight nullable strings, each with a plain getter and setter and no validation or defaults.
 * Fastjson serializes through the getters, so renaming a getter changes the JSON key.
 */
package com.caldanor.icity.ib.model;

/**
 * checkToken 接口的 jsonTokens 参数，整体由 fastjson 序列化，字段名即 json 的 key。
 */
public class CheckTokenBean {

    /**
     * Every field starts null; by default fastjson leaves null fields out of the JSON, so any
     * value never set is simply absent from jsonTokens.
     */
    private String deviceToken;

    private String accessToken;

    private String os;

    // 校验登录和token有效性：off 退出 on
    private String type;

    private String pushToken;

    // 设备型号
    private String model;

    // 操作系统版本
    private String osVersion;

    // app版本
    private String appVersion;

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getType() {
        return type;
    }

    /**
     * The value is stored as given; nothing here checks that it is one of the values named in the
     * field comment.
     */
    public void setType(String type) {
        this.type = type;
    }

    public String getPushToken() {
        return pushToken;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}
