package com.caldanor.busi_home.model;

/**
 * 首页头条轮播（news_today_list）的一条新闻。module_id 决定点开后的新闻类型：news、tuji、special。
 */
public class NewsListBean {
    private String id;
    private String title;
    private String module_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }
}
