package com.caldanor.icity.shihezi.modules.main.model;

import java.util.List;

/**
 * 已开通城市列表中的一组（data.open 的一项），citys 为该组的城市。
 */
public class HomeOpenCityBean {

    public List<CitysBean> citys;

    public static class CitysBean {
        public String code;
        public String name;
        public String imgUrl;
    }
}
