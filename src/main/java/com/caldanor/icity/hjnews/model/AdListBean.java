/*
 * Plain data for one advertisement in the news list: a title, an advertiser name, an image
 * address, and the address opened on click, each stored as set and possibly null.
 */
package com.caldanor.icity.hjnews.model;

/**
 * 资讯列表中的广告
 */
public class AdListBean {

    private String title;
    /**
     * 广告主，显示在来源位置
     */
    private String advertiser;
    /**
     * 图片地址
     */
    private String url;
    /**
     * 点击后打开的地址
     */
    private String link;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAdvertiser() {
        return advertiser;
    }

    public void setAdvertiser(String advertiser) {
        this.advertiser = advertiser;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
