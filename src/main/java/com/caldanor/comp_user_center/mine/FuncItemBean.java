/*
 * Home item bean with two extras: an alias read from the same JSON object, and a countly key that
 * only its setter fills. All other parsing is inherited from HomePageItemBean.
 */
package com.caldanor.comp_user_center.mine;

import org.json.JSONObject;

/**
 * 首页个人中心 图标功能等
 */

public class FuncItemBean extends HomePageItemBean implements BaseModuleValue {
    /**
     * Negative, so it cannot collide with the AppType values 1 to 9.
     */
    public static final int TYPE_QR_CODE = -1;
    private String countlyKey;

    public String getCountlyKey() {
        return countlyKey;
    }

    public void setCountlyKey(String countlyKey) {
        this.countlyKey = countlyKey;
    }

    private String alias;

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public FuncItemBean(JSONObject jsonObject) {
        super(jsonObject);
        alias = jsonObject.optString("alias");
    }

    public FuncItemBean() {
    }

}
