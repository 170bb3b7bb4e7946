/*
 * Plain bean that carries one request outcome to the page, with all three fields kept as strings.
 */
package com.caldanor.icity.web.module;

import com.alibaba.fastjson.JSON;

/**
 * WebHTTPRequest / dateCache 回调给 h5 的数据：source 为 network 或 cache，state 为 1 成功 0 失败，body 为接口原文
 */
public class RequestDataBean {
    private String source;
    private String state;
    private String body;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    @Override
    public String toString() {
        // Returns the fastjson form built from the getters, so logging or concatenating the bean
        // yields JSON, and fastjson leaves null fields out by default.
        return JSON.toJSONString(this);
    }
}
