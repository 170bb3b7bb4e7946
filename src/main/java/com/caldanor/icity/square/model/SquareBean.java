/*
 * Holds one module of the square screen, parsed by fastjson from the "data" array of the square
 * list response, with the module's app entries in list. The presenter drops a module whose list is
 * empty unless its type is "collectionApp", and it toggles isCollection on entries by matching id.
 */
package com.caldanor.icity.square.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class SquareBean {
    public String name;//名称
    public String type;
    /**
     * Maps the capitalised JSON key "AppCount" onto this lower-case field.
     */
    @JSONField(name = "AppCount")
    public String appCount;
    /**
     * When this module sits at index 0, the presenter adds and removes entries here directly; in
     * every other module it only changes isCollection.
     */
    public ArrayList<SquareItemBean> list;

    public static class SquareItemBean {
        public long createTime;
        public int disable;
        public String security;
        public String appType;
        public String cityCode;
        public int level;
        public long updateTime;
        public String gotoUrl;
        public int sequence;
        public String description;
        public int visible;
        public String levelJson;
        public String code;
        public String module;
        public String icon;
        public String imgUrl;
        public String iconUrl;
        public String iconContent;
        public String hintJson;
        public String alias;
        public String infoSource;
        public String isSupportShortcut;
        public String isShare;
        public String isShowTopTitle;
        public String name;
        /**
         * The presenter sets this to "1" when the app is collected and to null when the app is
         * removed from the collection.
         */
        public String isCollection;
        public String scope;
        public int id;
        public String type;
        public String tip;
    }
}
