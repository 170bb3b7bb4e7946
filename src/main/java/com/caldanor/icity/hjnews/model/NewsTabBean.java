/*
 * Response of the column request: a status code string plus the list of tabs, each giving an id
 * and a display name.
 */
package com.caldanor.icity.hjnews.model;

import java.util.List;

/**
 * 资讯栏目（column 接口）
 */
public class NewsTabBean {

    private String code;
    /**
     * Returned exactly as stored and null until set; nothing here sorts the tabs, filters them or
     * removes duplicate ids.
     */
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * 栏目 id，请求资讯列表时作为 column_id
         */
        private String id;
        /**
         * Only a display label; requests identify the column by id, not by name.
         */
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
