/*
 * Pairs one province name with the list of its open cities, reusing HotCityBean for each city; the
 * list stays null until setData is called.
 */
package com.caldanor.busi_city.model;

import java.util.ArrayList;

/**
 * 一个省份（区域）及其下已开通的城市。
 */
public class OpenCityNewBean {
    private String regionName;
    private ArrayList<HotCityBean> data;

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public ArrayList<HotCityBean> getData() {
        return data;
    }

    public void setData(ArrayList<HotCityBean> data) {
        this.data = data;
    }
}
