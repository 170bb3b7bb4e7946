/*
 * Holds the endpoint addresses for home-screen requests, all on one host. Interface fields like
 * these are implicitly public, static and final.
 */
package com.caldanor.busi_home;

public interface ServerUrl {
    //天气信息
    String GET_WEATHER_INFO = "https://app.example:7443/weather/homeWeather/getWeatherInfo";
    //新闻列表
    String NEWS_LIST = "https://app.example:7443/news/news/list";
    String MOBILE_APP_VERSION = "https://app.example:7443/icityapp/mobileAppVersion/version.v.2.0";
    //头条接口
    String ROATE_NEWS = "https://app.example:7443/m2o-news/news/news_today_list";
    //3Dtouch接口
    String GET_DYNAMIC_SHORTCUT = "https://app.example:7443/operation/app/get3DTouchItems";

    String GET_DYNAMIC_HOME = "https://app.example:7443/operation/home.v.2.0/getDynamicHome.v.2.0";

}
