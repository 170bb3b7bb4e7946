/*
 * Holds the news feature's endpoint URLs as interface constants, which the data sources use to
 * build their requests. All of them share one gateway host. COMMON_NEWS points at an H5 page with
 * a hash route, and the others are paths under the m2o-news service. In the shown data sources
 * each of these paths is called with POST, and GET_NEWS_TAB and GET_NEWSLIST also serve as
 * prefixes of disk-cache keys.
 */
package com.caldanor.icity.hjnews;

/**
 * 资讯接口地址
 *
 */
public interface HjNewsCore {

    String COMMON_NEWS = "https://app-gateway.example:7443/icity/apps/areas/jinan/h5-news/index.html#/";

    /**
     * 获取资讯内容
     */
    String  GET_NEWSLIST = "https://app-gateway.example:7443/m2o-news/news/news_list";
    /**
     * 获取栏目名称
     */
    String  GET_NEWS_TAB = "https://app-gateway.example:7443/m2o-news/news/column";

    /**
     * 获取栏目列表
     */
    String GET_COLUMN = "https://app-gateway.example:7443/m2o-news/userColumn/getUserColumn";

    /**
     * 更新栏目列表
     */
    String UPDATE_COLUMN = "https://app-gateway.example:7443/m2o-news/userColumn/addList";

    /**
     * 获取下方列表
     */
    String BOTTOM_NEWS_DETAIL = "https://app-gateway.example:7443/m2o-news/news/news_detail";


    /**
     * 获取新闻评论(热点)
     */
    String COMMENT_HOT_LIST = "https://app-gateway.example:7443/m2o-news/news/comment_hot";

    /**
     * 获取新闻评论(最新）
     */
    String COMMENT_LAST_LIST = "https://app-gateway.example:7443/m2o-news/news/comment_list";

    /**
     * 点赞
     */
    String PRAISE = "https://app-gateway.example:7443/m2o-news/news/comment_vote";

    /**
     * 评论
     */
    String ADD_COMMENT = "https://app-gateway.example:7443/m2o-news/news/comment_create";

    /**
     * 收藏
     */
    String COLLECTION_OR_NOT = "https://app-gateway.example:7443/m2o-news/news/collect_add_del";

    /**
     * 删除评论
     */
    String COMMENT_DEL = "https://app-gateway.example:7443/m2o-news/news/comment_del";

    /**
     * 专题详情
     */
    String SUBJECT = "https://app-gateway.example:7443/m2o-news/news/special_detail";
}
