/*
 * Constant endpoint addresses for the news module, all on one host and port: data actions such as
 * listing, praising, favouriting and commenting, plus HTML pages for detail and sharing. Callers
 * use them as plain strings.
 */
package com.caldanor.icity.news.config;

public interface NewsConfig {

    /**
     * 新闻类型
     */
    String GET_NEWS_TYPE="https://app.example:7443/news/news/getNewsType";

    /**
     * 新闻列表
     */
    String NEWS_LIST="https://app.example:7443/news/news/list";

    /**
     * 新闻详情
     */
    String NEWS_DETAIL="https://app.example:7443/icity/apps/news/news.html?";
    /**
     * Ends with "id=" so a news id is appended directly; the detail page above ends with "?" so a
     * whole query string follows instead.
     */
    String NEWS_SHARE="https://app.example:7443/icity/apps/news/newsShare.html?id=";

    /**
     * 点赞
     */
    String PRAISE = "https://app.example:7443/news/news/praise";

    /**
     * 收藏
     */
    String FAVORITE = "https://app.example:7443/news/news/favorite";

    /**
     * 取消收藏
     */
    String CANCEL_FAVORITE = "https://app.example:7443/news/news/cancelFavorite";

    /**
     * 评论列表
     */
    String COMMENTS_FOR_NES = "https://app.example:7443/news/news/commentsForNew";

    /**
     * 添加评论
     */
    String ADD_COMMENT = "https://app.example:7443/news/news/addComment";

    /**
     * 删除评论
     */
    String DELETE_COMMENTS = "https://app.example:7443/news/news/delComments";


    /**
     * 查看全部回复
     */
    String SHOW_ALL_REPLAY_COMMENTS = "https://app.example:7443/news/news/showAllReplayComments";


    /**
     * 请求文章内容
     */
    String FIND_NEWS_DETAILS = "https://app.example:7443/news/news/findNewsDetails";
}
