/*
 * Carries a message string, fixed at construction, and a JSON payload that starts null and is only
 * set afterwards through setData.
 */
package com.caldanor.icity.ib.eventbus;

import org.json.JSONObject;

/**
 * 模块间传递的事件，message 取值见 {@link Message}，data 为附带参数。
 */
public class MessageEvent {

    private String message;

    private JSONObject data;

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }
}
