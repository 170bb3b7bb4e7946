/*
 * Plain holder filled by deserialization; citys is a public field with no default, so it stays
 * null when the key is absent.
 */
package com.caldanor.icity.shihezi.modules.main.model;

import com.caldanor.busi_city.model.RegisterCityBean;

import java.util.List;

/**
 * 已开通城市列表中的一组（data.open 的一项），citys 为该组的城市。
 */
public class HomeOpenCityBean {

    public List<CitysBean> citys;

    /**
     * 一个城市：code、name、imgUrl，同 RegisterCityBean
     */
    public static class CitysBean extends RegisterCityBean {
    }
}
