/*
 * Wraps a response code string and a DataBean payload; both stay null until they are set.
 */
package com.caldanor.icity.ib.model;

/**
 * querySiteCityStatus.v.2.0 的返回，data 为底部 tab 配置。
 */
public class TabBean {

    private String code;

    private DataBean data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }
}
