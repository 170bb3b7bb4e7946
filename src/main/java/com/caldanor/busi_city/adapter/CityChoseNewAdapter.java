/*
 * Holds the sections of the city chooser list and switches between two modes. setData builds one
 * CityChoseSection per map entry, tagged and titled by the entry's key. setAllCityData replaces
 * them with a single CityChoseAllSection. The map kept from setData holds the very lists the
 * sections display, so resetLocation edits the "推荐城市" list in place and then refreshes the whole
 * adapter.
 */
package com.caldanor.busi_city.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.caldanor.busi_city.model.HotCityBean;
import com.caldanor.busi_city.model.OpenCityNewBean;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.Iterator;

public class CityChoseNewAdapter extends SectionedRecyclerViewAdapter {

    private ArrayMap<String, ArrayList<HotCityBean>> map;

    private Context context;

    public CityChoseNewAdapter(Context mContext) {
        this.context = mContext;
        map = new ArrayMap<String, ArrayList<HotCityBean>>();
    }

    /**
     * Each section receives the map's own list rather than a copy, which is what lets
     * resetLocation change rows by editing the map. Section tags are the map keys, which ArrayMap
     * keeps unique.
     */
    private void initSections(ArrayMap<String, ArrayList<HotCityBean>> citys) {
        map.clear();
        map = citys;
        this.removeAllSections();
        for (int i = 0; i < citys.size(); i++) {
            CityChoseSection section = new CityChoseSection(context, map.valueAt(i), map.keyAt(i));
            this.addSection(citys.keyAt(i), section);
        }
    }


    public void setData(ArrayMap<String, ArrayList<HotCityBean>> citys) {
        initSections(citys);
        this.notifyDataSetChanged();
    }

    /**
     * 重新定位后更新当前定位城市
     */
    public void resetLocation(HotCityBean cityBean) {
        // Expects setData to have supplied a "推荐城市" entry, and that list must be non-empty for
        // either branch below.
        ArrayList<HotCityBean> oldLocationCity = map.get("推荐城市");
        if (cityBean != null) {
            // Drops entries whose name equals the new location's name, except one named "定位失败",
            // then overwrites entry 0 with the new name, code and image. Example: ["杭州","北京","上海"]
            // with 北京 becomes ["杭州","上海"], then ["北京","上海"].
            Iterator<HotCityBean> itr = oldLocationCity.iterator();
            while (itr.hasNext()) {
                HotCityBean city = itr.next();
                String name = city.getName();
                if (!TextUtils.equals(cityBean.getName(), name) || TextUtils.equals("定位失败", name)) {
                    // 什么都不操作
                } else {
                    itr.remove();
                }
            }
            if (oldLocationCity.size() > 0) {
                HotCityBean locationBean = oldLocationCity.get(0);
                locationBean.setName(cityBean.getName());
                locationBean.setCode(cityBean.getCode());
                locationBean.setImgUrl(cityBean.getImgUrl());
            }
        } else {
            // A null location removes entry 0, the location slot, entirely.
            oldLocationCity.remove(0);
        }

        this.notifyDataSetChanged();
    }

    public void setAllCityData(ArrayList<OpenCityNewBean> beans) {
        initAllCitySections(beans);
        this.notifyDataSetChanged();
    }

    private void initAllCitySections(ArrayList<OpenCityNewBean> beans) {
        this.removeAllSections();
        // The same string serves as the section tag and the header text.
        CityChoseAllSection section = new CityChoseAllSection(context, beans, "所有省市");
        this.addSection("所有省市", section);
    }


}
