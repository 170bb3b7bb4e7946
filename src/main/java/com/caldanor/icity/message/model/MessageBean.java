/*
 * Models the unread-count response: a total unread count plus one entry per message type, each
 * with its name, module code, city code, id and its own unread count. The presenter builds it from
 * the response's data object with FastJsonUtils.
 */
package com.caldanor.icity.message.model;

import java.util.ArrayList;

public class MessageBean {
    /**
     * Total unread messages across all types, as sent by the server; nothing here checks it
     * against the per-type counts.
     */
    private int allUnReadCount;
    /**
     * Per-type entries; the getter returns this same list, so changes made through it change this
     * bean.
     */
    private ArrayList<MessageTypeBean> cityMsgTypeList;

    /**
     * Record for one message type; static, so it can be created without an outer MessageBean.
     */
    public static class MessageTypeBean {
        private String module_name;
        private String notice_module_code;
        private String city_code;
        private int id;
        private int unReadCount;

        public String getModule_name() {
            return module_name;
        }

        public void setModule_name(String module_name) {
            this.module_name = module_name;
        }

        public String getNotice_module_code() {
            return notice_module_code;
        }

        public void setNotice_module_code(String notice_module_code) {
            this.notice_module_code = notice_module_code;
        }

        public String getCity_code() {
            return city_code;
        }

        public void setCity_code(String city_code) {
            this.city_code = city_code;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getUnReadCount() {
            return unReadCount;
        }

        public void setUnReadCount(int unReadCount) {
            this.unReadCount = unReadCount;
        }
    }

    public int getAllUnReadCount() {
        return allUnReadCount;
    }

    public void setAllUnReadCount(int allUnReadCount) {
        this.allUnReadCount = allUnReadCount;
    }

    public ArrayList<MessageTypeBean> getCityMsgTypeList() {
        return cityMsgTypeList;
    }

    public void setCityMsgTypeList(ArrayList<MessageTypeBean> cityMsgTypeList) {
        this.cityMsgTypeList = cityMsgTypeList;
    }
}
