/*
 * Groups the city-switch data into three lists that only store what they are given: provinces each
 * wrapping their cities, a flat list of hot cities and the registration city.
 */
package com.caldanor.busi_city.model;

import java.util.ArrayList;

/**
 * 城市切换接口 getOpenSiteCityLstForSwitchSite.v.3.0 的 data：按省份分组的开通城市、热门城市和注册城市。
 */
public class CityChoseNewBean {
    private ArrayList<OpenCityNewBean> allCitys;
    private ArrayList<HotCityBean> hotCitys;
    /**
     * A list even though it carries the registration city; like the other two, it is null until
     * set.
     */
    private ArrayList<RegisterCityBean> registerCity;

    public ArrayList<OpenCityNewBean> getAllCitys() {
        return allCitys;
    }

    public void setAllCitys(ArrayList<OpenCityNewBean> allCitys) {
        this.allCitys = allCitys;
    }

    public ArrayList<HotCityBean> getHotCitys() {
        return hotCitys;
    }

    public void setHotCitys(ArrayList<HotCityBean> hotCitys) {
        this.hotCitys = hotCitys;
    }

    public ArrayList<RegisterCityBean> getRegisterCity() {
        return registerCity;
    }

    public void setRegisterCity(ArrayList<RegisterCityBean> registerCity) {
        this.registerCity = registerCity;
    }
}
