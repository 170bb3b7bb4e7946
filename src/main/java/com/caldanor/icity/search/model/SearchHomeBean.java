/*
 * Data classes for home-search results, mapped to and from JSON with fastjson. SearchResult is one
 * group of hits: a type, a title, a total count, a list of values and a list of promotion blocks.
 * Each ProvalueBean block holds three lists of app entries. SearchResult is passed between screens
 * by writing it to a Parcel as a single JSON string and parsing it back, so only properties
 * fastjson can read through getters and set through setters survive that trip. The outer class has
 * no fields of its own and only groups the nested types.
 */
package com.caldanor.icity.search.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 首页搜索结果
 */
public class SearchHomeBean {

    /**
     * 一类搜索结果。可放进 Intent：整体按 JSON 写入 Parcel
     */
    public static class SearchResult implements Parcelable {
        //promote / app / news / loan / operation / chain_goods / chain_news
        private String type;
        /**
         * Like every field here, it crosses the Parcel through its public getter and setter. A
         * field without both would be lost when parcelled.
         */
        private String title;
        //该类结果总数
        private int count;
        /**
         * SearchValue objects are serialised by fastjson as well, so their own getters decide what
         * survives parcelling. By fastjson's default settings a null list is left out of the JSON
         * and comes back as null.
         */
        private List<SearchValue> value;
        //推广区域，仅 promote 类型
        private List<ProvalueBean> provalue;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * A primitive int, so it becomes 0 when the JSON lacks it. It is stored apart from the
         * value list, and nothing here keeps it in step with that list's size.
         */
        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public List<SearchValue> getValue() {
            return value;
        }

        public void setValue(List<SearchValue> value) {
            this.value = value;
        }

        public List<ProvalueBean> getProvalue() {
            return provalue;
        }

        public void setProvalue(List<ProvalueBean> provalue) {
            this.provalue = provalue;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The whole object, nested lists included, goes into one string, so the parcel grows
            // with the number of results.
            dest.writeString(JSON.toJSONString(this));
        }

        public static final Creator<SearchResult> CREATOR = new Creator<SearchResult>() {
            @Override
            public SearchResult createFromParcel(Parcel in) {
                // Builds a new SearchResult through its setters. The nested lists come back as new
                // objects, so references do not match the sender's across the Intent.
                return JSON.parseObject(in.readString(), SearchResult.class);
            }

            @Override
            public SearchResult[] newArray(int size) {
                // Only allocates the typed array the framework asks for.
                return new SearchResult[size];
            }
        };

        /**
         * Not Parcelable itself; it crosses Intents only inside SearchResult's JSON string.
         */
        public static class ProvalueBean {
            //热门应用
            private List<ConfigureBean> configure;
            //广告图
            private List<BannerBean> banner;
            //核心应用
            private List<CoreBean> core;

            /**
             * Returns the stored list itself rather than a copy, so changes made by callers show
             * up for every holder of this bean.
             */
            public List<ConfigureBean> getConfigure() {
                return configure;
            }

            public void setConfigure(List<ConfigureBean> configure) {
                this.configure = configure;
            }

            public List<BannerBean> getBanner() {
                return banner;
            }

            public void setBanner(List<BannerBean> banner) {
                this.banner = banner;
            }

            public List<CoreBean> getCore() {
                return core;
            }

            public void setCore(List<CoreBean> core) {
                this.core = core;
            }

            /**
             * An entry of the hot-apps list. It has the same fields and the same "type" mapping as
             * BannerBean, so JSON for one maps onto the other unchanged.
             */
            public static class ConfigureBean {
                /**
                 * Maps the JSON key "type" onto typeX for both parsing and output, so the Java
                 * name and the JSON name differ. Code uses getTypeX and setTypeX.
                 */
                @JSONField(name = "type")
                private String typeX;
                /**
                 * The only primitive field, so a missing id parses as 0. All the others are
                 * Strings, including flag-like ones such as isShare, and no boolean conversion
                 * happens here.
                 */
                private int id;
                private String code;
                private String appName;
                private String description;
                private String imgUrl;
                private String gotoUrl;
                private String level;
                /**
                 * Kept as raw text; nothing in this class parses its contents.
                 */
                private String levelJson;
                private String hintJson;
                private String isShare;
                private String isSupportShortcut;
                private String isShowTopTitle;
                private String security;
                private String appType;

                /**
                 * Exposes the JSON "type" value under the Java name typeX.
                 */
                public String getTypeX() {
                    return typeX;
                }

                public void setTypeX(String typeX) {
                    this.typeX = typeX;
                }

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public String getCode() {
                    return code;
                }

                public void setCode(String code) {
                    this.code = code;
                }

                public String getAppName() {
                    return appName;
                }

                public void setAppName(String appName) {
                    this.appName = appName;
                }

                public String getDescription() {
                    return description;
                }

                public void setDescription(String description) {
                    this.description = description;
                }

                public String getImgUrl() {
                    return imgUrl;
                }

                public void setImgUrl(String imgUrl) {
                    this.imgUrl = imgUrl;
                }

                public String getGotoUrl() {
                    return gotoUrl;
                }

                public void setGotoUrl(String gotoUrl) {
                    this.gotoUrl = gotoUrl;
                }

                public String getLevel() {
                    return level;
                }

                public void setLevel(String level) {
                    this.level = level;
                }

                public String getLevelJson() {
                    return levelJson;
                }

                public void setLevelJson(String levelJson) {
                    this.levelJson = levelJson;
                }

                public String getHintJson() {
                    return hintJson;
                }

                public void setHintJson(String hintJson) {
                    this.hintJson = hintJson;
                }

                public String getIsShare() {
                    return isShare;
                }

                public void setIsShare(String isShare) {
                    this.isShare = isShare;
                }

                public String getIsSupportShortcut() {
                    return isSupportShortcut;
                }

                public void setIsSupportShortcut(String isSupportShortcut) {
                    this.isSupportShortcut = isSupportShortcut;
                }

                public String getIsShowTopTitle() {
                    return isShowTopTitle;
                }

                public void setIsShowTopTitle(String isShowTopTitle) {
                    this.isShowTopTitle = isShowTopTitle;
                }

                public String getSecurity() {
                    return security;
                }

                public void setSecurity(String security) {
                    this.security = security;
                }

                public String getAppType() {
                    return appType;
                }

                public void setAppType(String appType) {
                    this.appType = appType;
                }
            }

            /**
             * A banner entry, with the same field layout and type mapping as ConfigureBean.
             */
            public static class BannerBean {
                /**
                 * The same "type" to typeX mapping as in ConfigureBean.
                 */
                @JSONField(name = "type")
                private String typeX;
                /**
                 * A missing id becomes 0, as in the other entry classes.
                 */
                private int id;
                private String code;
                private String appName;
                private String description;
                /**
                 * Read from the key imgUrl, whereas CoreBean uses imageUrl, so the image key
                 * differs between the lists.
                 */
                private String imgUrl;
                private String gotoUrl;
                private String level;
                /**
                 * Raw text, left unparsed here.
                 */
                private String levelJson;
                private String hintJson;
                private String isShare;
                private String isSupportShortcut;
                private String isShowTopTitle;
                private String security;
                private String appType;

                public String getTypeX() {
                    return typeX;
                }

                public void setTypeX(String typeX) {
                    this.typeX = typeX;
                }

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public String getCode() {
                    return code;
                }

                public void setCode(String code) {
                    this.code = code;
                }

                public String getAppName() {
                    return appName;
                }

                public void setAppName(String appName) {
                    this.appName = appName;
                }

                public String getDescription() {
                    return description;
                }

                public void setDescription(String description) {
                    this.description = description;
                }

                public String getImgUrl() {
                    return imgUrl;
                }

                public void setImgUrl(String imgUrl) {
                    this.imgUrl = imgUrl;
                }

                public String getGotoUrl() {
                    return gotoUrl;
                }

                public void setGotoUrl(String gotoUrl) {
                    this.gotoUrl = gotoUrl;
                }

                public String getLevel() {
                    return level;
                }

                public void setLevel(String level) {
                    this.level = level;
                }

                public String getLevelJson() {
                    return levelJson;
                }

                public void setLevelJson(String levelJson) {
                    this.levelJson = levelJson;
                }

                public String getHintJson() {
                    return hintJson;
                }

                public void setHintJson(String hintJson) {
                    this.hintJson = hintJson;
                }

                public String getIsShare() {
                    return isShare;
                }

                public void setIsShare(String isShare) {
                    this.isShare = isShare;
                }

                public String getIsSupportShortcut() {
                    return isSupportShortcut;
                }

                public void setIsSupportShortcut(String isSupportShortcut) {
                    this.isSupportShortcut = isSupportShortcut;
                }

                public String getIsShowTopTitle() {
                    return isShowTopTitle;
                }

                public void setIsShowTopTitle(String isShowTopTitle) {
                    this.isShowTopTitle = isShowTopTitle;
                }

                public String getSecurity() {
                    return security;
                }

                public void setSecurity(String security) {
                    this.security = security;
                }

                public String getAppType() {
                    return appType;
                }

                public void setAppType(String appType) {
                    this.appType = appType;
                }
            }

            /**
             * A core-app entry. Unlike the other two entry classes it keeps the field name type
             * with no annotation, and it uses title and imageUrl where they use appName and
             * imgUrl. Code that handles all three lists must therefore call different getters.
             */
            public static class CoreBean {
                /**
                 * The field name matches the JSON key directly, so no JSONField mapping is needed.
                 */
                private String type;
                /**
                 * A missing id parses as 0.
                 */
                private int id;
                private String code;
                /**
                 * Plays the role of appName in the other two classes.
                 */
                private String title;
                private String description;
                /**
                 * Plays the role of imgUrl. JSON that sends imgUrl for this class leaves this
                 * field null.
                 */
                private String imageUrl;
                private String gotoUrl;
                private String level;
                /**
                 * Raw text; nothing in this class parses it.
                 */
                private String levelJson;
                private String hintJson;
                private String isShare;
                private String isSupportShortcut;
                private String isShowTopTitle;
                private String security;
                private String appType;

                /**
                 * Note getType here against getTypeX in the other two classes; the JSON key is
                 * "type" in all three.
                 */
                public String getType() {
                    return type;
                }

                public void setType(String type) {
                    this.type = type;
                }

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public String getCode() {
                    return code;
                }

                public void setCode(String code) {
                    this.code = code;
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

                public String getImageUrl() {
                    return imageUrl;
                }

                public void setImageUrl(String imageUrl) {
                    this.imageUrl = imageUrl;
                }

                public String getGotoUrl() {
                    return gotoUrl;
                }

                public void setGotoUrl(String gotoUrl) {
                    this.gotoUrl = gotoUrl;
                }

                public String getLevel() {
                    return level;
                }

                public void setLevel(String level) {
                    this.level = level;
                }

                public String getLevelJson() {
                    return levelJson;
                }

                public void setLevelJson(String levelJson) {
                    this.levelJson = levelJson;
                }

                public String getHintJson() {
                    return hintJson;
                }

                public void setHintJson(String hintJson) {
                    this.hintJson = hintJson;
                }

                public String getIsShare() {
                    return isShare;
                }

                public void setIsShare(String isShare) {
                    this.isShare = isShare;
                }

                public String getIsSupportShortcut() {
                    return isSupportShortcut;
                }

                public void setIsSupportShortcut(String isSupportShortcut) {
                    this.isSupportShortcut = isSupportShortcut;
                }

                public String getIsShowTopTitle() {
                    return isShowTopTitle;
                }

                public void setIsShowTopTitle(String isShowTopTitle) {
                    this.isShowTopTitle = isShowTopTitle;
                }

                public String getSecurity() {
                    return security;
                }

                public void setSecurity(String security) {
                    this.security = security;
                }

                public String getAppType() {
                    return appType;
                }

                public void setAppType(String appType) {
                    this.appType = appType;
                }
            }
        }
    }
}
