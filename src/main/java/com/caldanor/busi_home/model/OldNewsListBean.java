/*
 * Holds the parsed news list for the home page carousel: a plain data holder whose list is set and
 * read as a whole, each entry carrying only an int id and a title.
 */
package com.caldanor.busi_home.model;

import java.util.List;

/**
 * 首页资讯轮播（news/list 的 dataLst）的新闻列表。
 */
public class OldNewsListBean {
    /**
     * Null until setItems is called; getItems returns the same list instance that was set.
     */
    private List<ItemsEntity> items;

    public List<ItemsEntity> getItems() {
        return items;
    }

    public void setItems(List<ItemsEntity> items) {
        this.items = items;
    }

    /**
     * 一条新闻，id 用于打开新闻详情。
     */
    public static class ItemsEntity {
        private int id;
        private String title;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
