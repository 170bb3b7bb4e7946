/*
 * Mirrors the module shape of SquareBean with a smaller item type. Here AppCount keeps the JSON
 * key's spelling with no annotation, and the item id is a String rather than an int.
 */
package com.caldanor.icity.square.model;

import java.util.ArrayList;

public class SquareResultBean {
    public String name;//名称
    public String type;
    public String AppCount;
    public ArrayList<SquareInfoBean> list;

    public static class SquareInfoBean {
        public int level;
        public String security;
        public String gotoUrl;
        public int sequence;
        public String description;
        public int visible;
        public String code;
        public String icon;
        public String imgUrl;
        public String name;
        public String isCollection;
        public String id;
        public String type;
        public String isShowTopTitle;
        public String isSupportShortcut;
        public String isShare;

    }
}
