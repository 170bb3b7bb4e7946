package com.caldanor.busi_wallet.bean;

/**
 * Plain holder for one service entry. Every field is a String, including the flags
 * isSupportShortcut, isShare and isShowTopTitle, and none are parsed or checked here.
 */
public class ServiceBean {

    /**
     * imgUrl (string, optional): 图片url ,
     * name (string, optional): 服务名称 ,
     * http (string, optional): 接口地址 ,
     * security (string, optional): security ,
     * code (string, optional): 编号 ,
     * level (string, optional): 等级 ,
     * isSupportShortcut (string, optional): 是否支持快捷方式 ,
     * isShare (string, optional): 是否可分享 true false ,
     * icon (string, optional): 字体图标 ,
     * isShowTopTitle (string, optional): 是否显示页面顶部的标题 true false ,
     * description (string, optional): 简介 ,
     * id (string, optional): id编号 ,
     * gotoUrl (string, optional): 主url
     */
    private String imgUrl;
    /**
     * May be null. ServicesAdapter shows an empty label in that case.
     */
    private String name;
    private String http;
    private String security;
    private String code;
    private String level;
    /**
     * The flags keep whatever text was set. No value is turned into a boolean by this class.
     */
    private String isSupportShortcut;
    private String isShare;
    private String icon;
    private String isShowTopTitle;
    private String description;
    private String id;
    private String gotoUrl;

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * ServicesAdapter passes this to PictureUtils with avatar_default given for both drawable
     * arguments, so a null or empty URL still gets a drawable.
     */
    public String getImgUrl() {
        return imgUrl;
    }

    public String getName() {
        return name;
    }

    public String getHttp() {
        return http;
    }

    public String getSecurity() {
        return security;
    }

    public String getCode() {
        return code;
    }

    public String getLevel() {
        return level;
    }

    public String getIsSupportShortcut() {
        return isSupportShortcut;
    }

    public String getIsShare() {
        return isShare;
    }

    public String getIcon() {
        return icon;
    }

    public String getIsShowTopTitle() {
        return isShowTopTitle;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public String getGotoUrl() {
        return gotoUrl;
    }

    public void setHttp(String http) {
        this.http = http;
    }

    public void setSecurity(String security) {
        this.security = security;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setIsSupportShortcut(String isSupportShortcut) {
        this.isSupportShortcut = isSupportShortcut;
    }

    public void setIsShare(String isShare) {
        this.isShare = isShare;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIsShowTopTitle(String isShowTopTitle) {
        this.isShowTopTitle = isShowTopTitle;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setGotoUrl(String gotoUrl) {
        this.gotoUrl = gotoUrl;
    }
}
