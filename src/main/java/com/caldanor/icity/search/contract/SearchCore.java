/*
 * Lists search endpoints. SEARCH uses a different path from ServerUrl.SEARCH, while the news and
 * suggestion URLs are identical.
 */
package com.caldanor.icity.search.contract;

public interface SearchCore {

    //搜索
    String SEARCH = "https://api.city.example:7443/integrated/search/searchAppAndNews.v.3.0";

    //搜索更多
    String SEARCH_MORE_NEWS = "https://api.city.example:7443/news/news/elasticSearchNews";

    //获取搜索下拉建议
    String GET_SUGGEST_BY_NAME_AND_CITY = "https://api.city.example:7443/integrated/search/getSuggest";
}
