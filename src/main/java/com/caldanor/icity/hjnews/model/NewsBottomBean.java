/*
 * Wrapper for the news_detail response: the top object holds a DataBean, which holds the single
 * NewsDetailBean. Both levels stay null unless a setter fills them.
 */
package com.caldanor.icity.hjnews.model;

/**
 * 资讯详情（news_detail 接口），详情页底部栏和图集都由它填充
 */
public class NewsBottomBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Callers reach the detail through getData().getNewsDetail(), so they must check both
         * steps for null.
         */
        private NewsDetailBean newsDetail;

        public NewsDetailBean getNewsDetail() {
            return newsDetail;
        }

        public void setNewsDetail(NewsDetailBean newsDetail) {
            this.newsDetail = newsDetail;
        }
    }
}
