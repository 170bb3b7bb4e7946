/*
 * Stores these values only; it makes no requests and derives nothing from them.
 */
package com.caldanor.icity.news.model;

/**
 * findNewsDetails 返回的资讯信息：评论数、收藏状态及分享所需的标题、来源和封面
 */
public class NewsBean {

    /**
     * An int, so a missing key gives 0, which cannot be told apart from a real id of 0.
     */
    private int id;
    private String title;
    private String source;
    private String imgUrl;
    /**
     * 0 未收藏，1 已收藏
     */
    private int hasCollect;
    /**
     * Like hasCollect, it reads as 0 when the key is absent.
     */
    private int commentCount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getHasCollect() {
        return hasCollect;
    }

    public void setHasCollect(int hasCollect) {
        this.hasCollect = hasCollect;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }
}
