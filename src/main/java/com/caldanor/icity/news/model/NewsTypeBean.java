/*
 * Holds a list of result entries, each with type, content and online strings and an advertising
 * number, all exposed through plain getters and setters.
 */
package com.caldanor.icity.news.model;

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
     * The strings start as empty rather than null, so their getters return "" unless a setter
     * stores null. advertising starts at 0.
     */
    public static class result {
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
