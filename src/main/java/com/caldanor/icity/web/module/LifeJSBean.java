/*
 * Generic message envelope from the native side to the web page, holding a type, a reqid and a
 * payload of any type T, each reachable through a getter and setter.
 */
package com.caldanor.icity.web.module;

/**
 * native 发送给 h5 的消息：{"type":"","reqid":"","data":{...}}，用 fastjson 序列化
 */
public class LifeJSBean<T> {
    private String type;
    private String reqid;
    private T data;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
