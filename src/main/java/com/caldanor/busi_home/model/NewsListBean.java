package com.caldanor.busi_home.model;

/**
 * 首页头条轮播（news_today_list）的一条新闻，即新闻模块的 NewsListBean。module_id 决定点开后的新闻类型：news、tuji、special。
 */
public class NewsListBean extends com.caldanor.icity.hjnews.model.NewsListBean {
}
