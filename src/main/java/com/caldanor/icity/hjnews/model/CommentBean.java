/*
 * An empty holder type with an equally empty nested ItemsEntity; it carries no data.
 */
package com.caldanor.icity.hjnews.model;

/**
 * 评论条目，仅供 CommentListAdapterListener 的删除回调引用
 */
public class CommentBean {

    public static class ItemsEntity {
    }
}
