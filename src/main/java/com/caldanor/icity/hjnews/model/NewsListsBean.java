/*
 * Holds one page of a column's news list. Its DataBean carries the news items, the ad items and a
 * paging flag, all exposed through plain getters and setters.
 */
package com.caldanor.icity.hjnews.model;

import java.util.List;

/**
 * 栏目资讯列表（news_list 接口）
 */
public class NewsListsBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Both lists stay null until they are set; nothing here turns a missing list into an empty
         * one, so callers check for null before iterating.
         */
        private List<NewsListBean> newsList;
        private List<AdListBean> adList;
        /**
         * "0" 表示还有下一页
         */
        private String is_have_coverleaf;

        public List<NewsListBean> getNewsList() {
            return newsList;
        }

        public void setNewsList(List<NewsListBean> newsList) {
            this.newsList = newsList;
        }

        public List<AdListBean> getAdList() {
            return adList;
        }

        public void setAdList(List<AdListBean> adList) {
            this.adList = adList;
        }

        /**
         * The raw string is returned without parsing, so it can be null and is compared as text,
         * never as a number.
         */
        public String getIs_have_coverleaf() {
            return is_have_coverleaf;
        }

        public void setIs_have_coverleaf(String is_have_coverleaf) {
            this.is_have_coverleaf = is_have_coverleaf;
        }
    }
}
