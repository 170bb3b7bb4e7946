/*
 * Maps the news search reply into nested beans: the outer bean holds the code and a DataBean, and
 * DataBean's list holds the hits. Each hit type adds nothing to the news-list entry it extends, so
 * code written for that entry type also accepts search hits.
 */
package com.caldanor.icity.search.model;

import com.caldanor.icity.news.model.NewsListBean;

import java.util.List;

/**
 * 资讯搜索结果：{code, data:{data:[...]}}
 */
public class SearchNewsBean {
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<DataBeanX> data;

        public List<DataBeanX> getData() {
            return data;
        }

        public void setData(List<DataBeanX> data) {
            this.data = data;
        }

        /**
         * 一条资讯，即资讯列表的 ItemsEntity。type：news_common / news_tuji / news_special，其余为老版资讯
         */
        public static class DataBeanX extends NewsListBean.ItemsEntity {
        }
    }
}
