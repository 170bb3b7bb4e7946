/*
 * Plain bean that a JSON parser fills from that payload. Every field, including id and the is*
 * flags, is a string, and nothing here checks or defaults them, so an absent key leaves null.
 */
package com.caldanor.icity.shihezi.modules.splash.model;

/**
 * 外部链接拉起应用时 ?data= 携带的 json，描述要打开的 web 应用。
 */
public class WebJsonBean {

    private String type;
    /**
     * id is a String here, unlike the int id in SearchValue, so copying between the two needs a
     * conversion.
     */
    private String id;
    private String isShare;
    private String isShowTopTitle;
    private String title;
    private String isSupportShortcut;
    /**
     * code and url are kept side by side; this bean does not choose which one is used to open
     * anything.
     */
    private String code;
    private String url;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIsSupportShortcut() {
        return isSupportShortcut;
    }

    public void setIsSupportShortcut(String isSupportShortcut) {
        this.isSupportShortcut = isSupportShortcut;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
