/*
 * Collects the values native code hands to the web page in one reply, as a sparse bean: callers
 * set only the fields for that reply and leave the rest null. Numeric fields are boxed (Integer,
 * Double), so an unset one stays null rather than 0. Their setters take primitives, so once set, a
 * field cannot be put back to null through its setter. Getters return the stored values as they
 * are.
 */
package com.caldanor.icity.web.module;

import java.util.List;

/**
 * native 发给 h5 的 data 部分(common/image/location/reqdata 等)，只序列化设置过的字段
 */
public class DataBean {
    // 城市编码
    private String citycode;
    /**
     * version and build are free-form strings; nothing here formats or compares them.
     */
    private String version;
    private String build;
    // 用户状态
    private Integer state;
    private String token;
    // 是否人脸实名 1/0
    private String faceRealNameCheck;
    /**
     * confidence below is boxed, so a reply that never sets a face score leaves it null rather
     * than 0.0.
     */
    private String faceVerification;
    private Double confidence;
    /**
     * image is a single string, separate from the img list below; the two are set independently.
     */
    private String image;
    /**
     * platformCode through contentType are plain strings passed through unchanged.
     */
    private String platformCode;
    private String moduleCode;
    private String contentId;
    private String contentCode;
    private String contentName;
    private String contentType;
    // 图片(base64)
    private List<String> img;
    // 定位状态
    private Integer status;
    /**
     * latitude and longitude are boxed Doubles. A reply that never calls their setters leaves both
     * null, while a set value of 0.0 is kept as a real coordinate.
     */
    private Double latitude;
    private Double longitude;
    /**
     * location is free text, separate from the numeric coordinates, and nothing keeps the two in
     * step.
     */
    private String location;
    // 消息提醒是否开启 1/0
    private String isnoticeopen;
    /**
     * remindtype is stored as given; no set of accepted values is enforced here.
     */
    private String remindtype;
    // 安全等级
    private Integer level;
    private String code;
    private String description;
    /**
     * phone through openId are strings stored as given. sex is text, not a number or enum.
     */
    private String phone;
    private String nickname;
    private String sex;
    private String logo;
    private String registerCityCode;
    private String openId;
    /**
     * realname, realphone and realid sit beside nickname and phone but are separate fields;
     * setting one never fills another.
     */
    private String realname;
    private String realphone;
    private String realid;

    public String getCitycode() {
        return citycode;
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getBuild() {
        return build;
    }

    public void setBuild(String build) {
        this.build = build;
    }

    /**
     * Returns an Integer, so unboxing it into an int while it is unset throws
     * NullPointerException.
     */
    public Integer getState() {
        return state;
    }

    /**
     * For example, setState(0) stores 0, which callers can then tell apart from an unset null.
     */
    public void setState(int state) {
        this.state = state;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getFaceRealNameCheck() {
        return faceRealNameCheck;
    }

    public void setFaceRealNameCheck(String faceRealNameCheck) {
        this.faceRealNameCheck = faceRealNameCheck;
    }

    public String getFaceVerification() {
        return faceVerification;
    }

    public void setFaceVerification(String faceVerification) {
        this.faceVerification = faceVerification;
    }

    public Double getConfidence() {
        return confidence;
    }

    public void setConfidence(double confidence) {
        this.confidence = confidence;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public void setPlatformCode(String platformCode) {
        this.platformCode = platformCode;
    }

    public String getModuleCode() {
        return moduleCode;
    }

    public void setModuleCode(String moduleCode) {
        this.moduleCode = moduleCode;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getContentCode() {
        return contentCode;
    }

    public void setContentCode(String contentCode) {
        this.contentCode = contentCode;
    }

    public String getContentName() {
        return contentName;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public List<String> getImg() {
        return img;
    }

    /**
     * Stores the caller's list itself, so adding to that list later changes what this bean holds.
     */
    public void setImg(List<String> img) {
        this.img = img;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getIsnoticeopen() {
        return isnoticeopen;
    }

    public void setIsnoticeopen(String isnoticeopen) {
        this.isnoticeopen = isnoticeopen;
    }

    public String getRemindtype() {
        return remindtype;
    }

    public void setRemindtype(String remindtype) {
        this.remindtype = remindtype;
    }

    public Integer getLevel() {
        return level;
    }

    /**
     * level here is an Integer, unlike the int level in SearchValue, so an unset level stays null.
     */
    public void setLevel(int level) {
        this.level = level;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getRegisterCityCode() {
        return registerCityCode;
    }

    public void setRegisterCityCode(String registerCityCode) {
        this.registerCityCode = registerCityCode;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getRealphone() {
        return realphone;
    }

    public void setRealphone(String realphone) {
        this.realphone = realphone;
    }

    public String getRealid() {
        return realid;
    }

    public void setRealid(String realid) {
        this.realid = realid;
    }
}
