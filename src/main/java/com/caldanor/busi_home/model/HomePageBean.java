/*
 * Holds a parsed home page as parallel lists: position i in moduleType, moduleTitle,
 * moduleGotoUrl, moduleSubtitle and moduleImgUrl describes the same module, so the lists must be
 * filled in step. modulesArray maps an integer index to a list of items. The string getters find a
 * module by its type with indexOf and read their own list at that position. A flag records whether
 * the data was loaded from cache.
 */
package com.caldanor.busi_home.model;

import android.util.SparseArray;

import java.util.ArrayList;

public class HomePageBean {
    public ArrayList<String> moduleType;
    public ArrayList<String> moduleTitle;
    public ArrayList<String> moduleGotoUrl;
    public ArrayList<String> moduleSubtitle;
    /**
     * Sparse map from an integer index to that module's items; an index with no entry makes
     * getItemList return null.
     */
    public SparseArray<ArrayList<HomePageItemBean>> modulesArray;
    public ArrayList<String> moduleTitleColor;
    public ArrayList<String> bgColor;
    public ArrayList<String> moduleImgUrl;
    private String serverTime;
    // 判断该数据是不是缓存数据
    private boolean isCache;
    public int advertising;

    /**
     * Starts every list empty and the data as not cached, so a parser can append to each list in
     * step.
     */
    public HomePageBean() {
        moduleType = new ArrayList<>();
        moduleTitle = new ArrayList<>();
        moduleGotoUrl = new ArrayList<>();
        moduleSubtitle = new ArrayList<>();
        modulesArray = new SparseArray<>();
        moduleTitleColor = new ArrayList<>();
        bgColor = new ArrayList<>();
        moduleImgUrl = new ArrayList<>();
        isCache = false;
    }

    /**
     * Sets only the cache flag; every list and modulesArray stay null, so they must be assigned
     * before any getter is used.
     */
    public HomePageBean(boolean isCache) {
        this.isCache = isCache;
    }

    public boolean isCache() {
        return isCache;
    }

    public void setCache(boolean isCache) {
        this.isCache = isCache;
    }

    public ArrayList<HomePageItemBean> getItemList(int index) {
        return modulesArray.get(index);
    }


    /**
     * Finds the first module whose type equals the argument and returns the title at that
     * position. With duplicate types the first one wins, and an unknown type gives index -1, which
     * makes get throw IndexOutOfBoundsException. The three getters below work the same way on
     * their own lists.
     */
    public String getItemTitle(String type) {
        int index = moduleType.indexOf(type);
        return moduleTitle.get(index);
    }

    public String getItemGotoUrl(String type) {
        int index = moduleType.indexOf(type);
        return moduleGotoUrl.get(index);
    }

    public String getModuleImgUrl(String type) {
        int index = moduleType.indexOf(type);
        return moduleImgUrl.get(index);
    }


    public String getItemSubTitle(String type) {
        int index = moduleType.indexOf(type);
        return moduleSubtitle.get(index);
    }

    public String getServerTime() {
        return serverTime;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    /**
     * Module type strings that appear in moduleType and are passed to the lookup getters above.
     */
    public interface MODULETYPE {
        String COLORFUL_CITY = "colorful_city";
        String LISTPLUS = "listplus";
        String KEY_APPLICAIONS = "key_apps";//便民服务
        String NEW_STYLE_APPS = "new_style_apps";
        String BANNER = "banner";
        String BANNER_NEW = "banner_new";
        String CAROUSEL = "carousel";//图片轮播
        String SINGLE_ACTIVITY = "single_activety";//单标题活动
        String INFORMATION = "information";
        String HORIZONTAL_CARD = "horizontal_card";
        String INFORMATION_ROTATION = "information_rotation";
        String NEW_INFORMATION_ROTATION = "new_information_rotation";
        String VERTICAL_CARD = "vertical_card";//纵向卡片 老样式
        String NEW_VERTICAL_CARD = "vertical_card_large";//纵向卡片 新样式
        String OPERATION = "operation";
        String QUALITY_LEFTSUB = "quality_leftSub";//物业左双列
        String QUALITY_RIGHTSUB = "quality_rightSub";//物业右双列
        String QUALITY_CODE = "quality_code";//爱义亭
        String SINGLE = "single";//单条
        String LINE_2 = "line_2";//二列
        String LINE_3 = "line_3";//三列
        String TOP_RIBBON = "top_ribbon";
        String ICON_BOX = "icon_box";
        String ICON_BOX_NEWTYPE = "icon_box_newtype";
        String ICON_BOX_PAGER = "icon_box_pager";//iconBox 分页样式
        String SERVICE_RECOMMENDATION = "service_recommendation";
        String USER_COLLECTIONS = "collections";//用户收藏
        String BOX_2 = "box_2";//两列
        String BOX_3 = "box_3";//三列
        String COLORFUL_CITY_CARDS = "colorful_city_cards";//爆款应用
        String COLORFUL_CITY_CORE = "colorful_city_core";//爆款应用中，普惠内核
        String CITY_VIDEO = "city_video";//精彩视频
        String OFFICIAL = "official";//权威小框
        String NEWS = "news";//资讯三图
        String OPERATIOM_VERTICAL = "operation_vertical";//运营位垂直
        String COLORFUL_CITY_AD = "colorful_city_ad";//爆款活动广告
        String CORE_OPERATION_BOX = "core_operation_box";//爆款核心运营位盒子

        String BONUS_INTERACTION = "bonus_interaction";
    }
}
