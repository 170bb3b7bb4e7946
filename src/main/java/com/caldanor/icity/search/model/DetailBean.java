/*
 * Holds fourteen detail properties of an item, each read and written only through its own getter
 * and setter, with no validation, defaults or derived values, so whatever fills it decides what
 * each field contains.
 */
package com.caldanor.icity.search.model;

public class DetailBean {
    /**
     * gotoUrl has a lower-case u, while HomePageItemBean names the matching field goToUrl, so code
     * that copies between the two must map these names by hand.
     */
    private String gotoUrl;
    private String description;
    private String isSupportShortcut;
    private String code;
    /**
     * id is the only numeric field and is 0 when never set, while every String field stays null
     * until its setter is called.
     */
    private int id;
    private String infoSource;
    /**
     * Flag-like values such as isLocal, isShare and isShowTopTitle are kept as strings, so callers
     * compare text rather than booleans, and an unset flag is null.
     */
    private String isLocal;
    private String isShowTopTitle;
    /**
     * level is a String here, whereas HomePageItemBean keeps level as an int.
     */
    private String level;
    private String isShare;
    private String title;
    private String mobileTerminal;
    private String security;
    private String appType;

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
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

    public String getGotoUrl() {
        return gotoUrl;
    }

    public void setGotoUrl(String gotoUrl) {
        this.gotoUrl = gotoUrl;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getInfoSource() {
        return infoSource;
    }

    public void setInfoSource(String infoSource) {
        this.infoSource = infoSource;
    }

    public String getIsLocal() {
        return isLocal;
    }

    public void setIsLocal(String isLocal) {
        this.isLocal = isLocal;
    }

    public String getIsShare() {
        return isShare;
    }

    public void setIsShare(String isShare) {
        this.isShare = isShare;
    }

    public String getIsShowTopTitle() {
        return isShowTopTitle;
    }

    public void setIsShowTopTitle(String isShowTopTitle) {
        this.isShowTopTitle = isShowTopTitle;
    }

    public String getIsSupportShortcut() {
        return isSupportShortcut;
    }

    public void setIsSupportShortcut(String isSupportShortcut) {
        this.isSupportShortcut = isSupportShortcut;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getMobileTerminal() {
        return mobileTerminal;
    }

    public void setMobileTerminal(String mobileTerminal) {
        this.mobileTerminal = mobileTerminal;
    }

    public String getSecurity() {
        return security;
    }

    public void setSecurity(String security) {
        this.security = security;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
