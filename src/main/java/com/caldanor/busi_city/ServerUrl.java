/*
 * Holds two endpoint addresses as constants: one lists the open cities a user can switch to, one
 * updates the user's current city.
 */
package com.caldanor.busi_city;

public interface ServerUrl
{
    //获取可切换的开通城市列表
    String GET_OPEN_SITE_CITY_LIST_FOR_SWITCH_SITE_V3 =
            "https://city-app.example:7443/icityapp/appCity/getOpenSiteCityLstForSwitchSite.v.3.0";

    //更新当前城市
    String UPDATE_CURRENT_CITY_CODE = "https://city-app.example:7443/usercenter/user/updateCurrentCityCode";
}
