/*
 * Holds the full HTTPS endpoints the search feature calls: combined home search, paged news
 * search, dropdown suggestions and weather info.
 */
package com.caldanor.icity.search;

public interface ServerUrl {
    //搜索
    String SEARCH = "https://api.city.example:7443/integrated/search/homeSearchAll";

    //搜索更多
    String SEARCH_MORE_NEWS = "https://api.city.example:7443/news/news/elasticSearchNews";

    //获取搜索下拉建议
    String GET_SUGGEST_BY_NAME_AND_CITY = "https://api.city.example:7443/integrated/search/getSuggest";

    //获取天气信息
    String GET_WEATHER_INFO = "https://api.city.example:7443/weather/homeWeather/getWeatherInfo";


}
