/*
 * Holds a total unread message count and a list of per-module entries, each with its own unread
 * count, id, module code and city code. The total is stored separately, and nothing here keeps it
 * equal to the sum of the entries.
 */
package com.caldanor.icity.shihezi.modules.main.model;

import java.util.ArrayList;

public class HomeMessageBean {

    /**
     * Defaults to 0 until set.
     */
    private int allUnReadCount;
    /**
     * Null until setCityMsgTypeList is called; the getter returns this same list, so changes made
     * by callers change the bean.
     */
    private ArrayList<MessageTypeBean> cityMsgTypeList;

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

    /**
     * One message module's entry; its field names are the snake_case keys shown in the sample
     * below.
     */
    public static class MessageTypeBean{
        /**
         * id : 1
         * city_code : 390
         * notice_module_code : Q00010
         * module_name : 水源地上线通知
         * unReadCount : 1
         */

        private String module_name;
        private String notice_module_code;
        private String city_code;
        private int id;
        /**
         * Per-module count, independent of the outer bean's allUnReadCount.
         */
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

}
