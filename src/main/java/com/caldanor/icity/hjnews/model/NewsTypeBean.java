/*
 * Wraps a list of entries, each holding three strings and one int, with getters and setters and no
 * other logic.
 */
package com.caldanor.icity.hjnews.model;

import java.util.List;

public class NewsTypeBean {

    private List<result> result;

    public List<NewsTypeBean.result> getResult() {
        return result;
    }

    public void setResult(List<NewsTypeBean.result> result) {
        this.result = result;
    }

    /**
     * The nested class is named result in lower case, the same as the outer field, so the outer
     * getter and setter spell it NewsTypeBean.result to name the type.
     */
    public static class result {

        /**
         * The strings start as empty strings, not null, so a new entry returns "" from each getter
         * until set.
         */
        private String type = "";
        private String content = "";
        private String online = "";

        public String getOnline() {
            return online;
        }

        public void setOnline(String online) {
            this.online = online;
        }

        public int getAdvertising() {
            return advertising;
        }

        public void setAdvertising(int advertising) {
            this.advertising = advertising;
        }

        /**
         * Being an int, advertising reads 0 until set.
         */
        private int advertising;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

    }
}
