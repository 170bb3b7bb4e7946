/*
 * Describes one government-service tab with its name, a subtitle and the IcityBean the tab opens.
 * It is plain data with accessors, and detail stays null until setDetail is called.
 */
package com.caldanor.icity.gov.model;

import com.caldanor.icity.ib.model.IcityBean;

/**
 * getAggrePage 返回的 data 数组中的一项：一个政务服务 tab，detail 为该 tab 要打开的应用。
 */
public class GovermentTabBean {

    private String tabName;

    private String subTitle;

    private IcityBean detail;

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public IcityBean getDetail() {
        return detail;
    }

    public void setDetail(IcityBean detail) {
        this.detail = detail;
    }
}
