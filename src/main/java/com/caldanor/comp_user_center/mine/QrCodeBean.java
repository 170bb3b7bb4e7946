/*
 * Holds one link string behind a plain getter and setter, typed as a BaseModuleValue.
 */
package com.caldanor.comp_user_center.mine;

public class QrCodeBean implements BaseModuleValue {
    String gotoUrl;

    public String getGotoUrl() {
        return gotoUrl;
    }

    public void setGotoUrl(String gotoUrl) {
        this.gotoUrl = gotoUrl;
    }
}
