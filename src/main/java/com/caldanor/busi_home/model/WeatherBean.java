/*
 * Carries one parsed home page weather record: temperature and condition strings, an icon URL, air
 * quality text and index, two int error flags, and two nested jump targets for the temperature and
 * air quality areas. Every field goes through plain accessors with no checks, so the flag rule and
 * the current-temperature fallback are left to the callers. PmDetailBean adds nothing to
 * WeatherDetailBean, so both jump targets share one set of fields and can be handled by the same
 * code.
 */
package com.caldanor.busi_home.model;

/**
 * 首页天气（getWeatherInfo 的 data[0]）。两个 errFlag 都为 0 时数据才可用。
 */
public class WeatherBean {
    //当前温度，为空时显示 ltem~htem
    private String current;
    /**
     * Low and high temperatures are kept as the strings received, so any range text is put
     * together from them rather than computed.
     */
    private String ltem;
    private String htem;
    private String weather;
    private String weatherImgUrl;
    //空气质量描述
    private String quality;
    private String aqi;
    /**
     * If a setter is never called, the flag stays at Java's default of 0, which is the same value
     * that marks the data as usable.
     */
    private int weather_errFlag;
    private int pm_errFlag;
    /**
     * Either detail object stays null until it is set, so callers that read its gotoUrl must
     * handle null.
     */
    private WeatherDetailBean weather_detail;
    private PmDetailBean pm_detail;

    public String getCurrent() {
        return current;
    }

    public void setCurrent(String current) {
        this.current = current;
    }

    public String getLtem() {
        return ltem;
    }

    public void setLtem(String ltem) {
        this.ltem = ltem;
    }

    public String getHtem() {
        return htem;
    }

    public void setHtem(String htem) {
        this.htem = htem;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getWeatherImgUrl() {
        return weatherImgUrl;
    }

    public void setWeatherImgUrl(String weatherImgUrl) {
        this.weatherImgUrl = weatherImgUrl;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public String getAqi() {
        return aqi;
    }

    public void setAqi(String aqi) {
        this.aqi = aqi;
    }

    public int getWeather_errFlag() {
        return weather_errFlag;
    }

    public void setWeather_errFlag(int weather_errFlag) {
        this.weather_errFlag = weather_errFlag;
    }

    public int getPm_errFlag() {
        return pm_errFlag;
    }

    public void setPm_errFlag(int pm_errFlag) {
        this.pm_errFlag = pm_errFlag;
    }

    public WeatherDetailBean getWeather_detail() {
        return weather_detail;
    }

    public void setWeather_detail(WeatherDetailBean weather_detail) {
        this.weather_detail = weather_detail;
    }

    public PmDetailBean getPm_detail() {
        return pm_detail;
    }

    public void setPm_detail(PmDetailBean pm_detail) {
        this.pm_detail = pm_detail;
    }

    /**
     * 点击温度区域跳转的应用
     */
    public static class WeatherDetailBean {
        /**
         * isShare is a String, not a boolean, so any test on it has to compare text.
         */
        private String code;
        private String gotoUrl;
        private String isShare;
        private int level;
        private String title;
        private String description;
        private int id;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getGotoUrl() {
            return gotoUrl;
        }

        public void setGotoUrl(String gotoUrl) {
            this.gotoUrl = gotoUrl;
        }

        public String getIsShare() {
            return isShare;
        }

        public void setIsShare(String isShare) {
            this.isShare = isShare;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }

    /**
     * 点击空气质量区域跳转的应用
     */
    public static class PmDetailBean extends WeatherDetailBean {
    }
}
