/*
 * Stores one switchable city as plain fields: display name, code, image URL, the full and
 * abbreviated spellings used for prefix search, and its region, parent code and hot-city flag.
 */
package com.caldanor.busi_city.model;

/**
 * 可切换的开通城市。热门城市、省份下的城市和搜索结果都用这个结构。
 */
public class HotCityBean {
    private String name;
    /**
     * A string, so comparing two cities' codes must use equals rather than ==.
     */
    private String code;
    private String imgUrl;
    //城市全拼，搜索时按前缀匹配
    private String citySpelling;
    //城市简拼，搜索时按前缀匹配
    private String cityAbbreviation;
    private String regionName;
    private String parentCode;
    private boolean hotCity;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getCitySpelling() {
        return citySpelling;
    }

    public void setCitySpelling(String citySpelling) {
        this.citySpelling = citySpelling;
    }

    /**
     * Returned exactly as stored, with no case folding, so a prefix match is only as
     * case-insensitive as the caller makes it.
     */
    public String getCityAbbreviation() {
        return cityAbbreviation;
    }

    public void setCityAbbreviation(String cityAbbreviation) {
        this.cityAbbreviation = cityAbbreviation;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }

    public void setHotCity(boolean hotCity) {
        this.hotCity = hotCity;
    }
}
