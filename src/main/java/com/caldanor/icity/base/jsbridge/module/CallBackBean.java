/*
 * Reply payload for page callbacks, holding a type, a request id and a nested data object with os,
 * level, code and description; toString turns it into JSON through fastjson.
 */
package com.caldanor.icity.base.jsbridge.module;

import com.alibaba.fastjson.JSON;

/**
 * native 回调给 h5 的数据：{"type":"","reqid":"","data":{"os":"","level":0,"code":"","description":""}}
 */
public class CallBackBean {
    private String type;
    private String reqid;
    private CallBackDataBean data;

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

    public CallBackDataBean getData() {
        return data;
    }

    public void setData(CallBackDataBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // fastjson serialises through the getters, so the keys follow the getter names type, reqid
        // and data.
        return JSON.toJSONString(this);
    }

    /**
     * Static nested, so fastjson can create and serialise it without an outer instance; level is 0
     * when never set.
     */
    public static class CallBackDataBean {
        private String os;
        private int level;
        private String code;
        private String description;

        public String getOs() {
            return os;
        }

        public void setOs(String os) {
            this.os = os;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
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
    }
}
