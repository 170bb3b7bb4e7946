/*
 * Filled from the comment-list response and read by screens such as ReplyCommentDetailActivity,
 * which uses only the comments list.
 */
package com.caldanor.icity.news.model;

import java.util.List;

/**
 * commentsForNew 返回的 data：资讯的标题、时间、封面，评论数，以及本页评论
 */
public class CommentListBean {

    /**
     * The strings and the list are null, and the numbers 0, when the response leaves them out.
     */
    private String title;
    /**
     * A long, like ItemsEntity.createTime.
     */
    private long createTime;
    private String imgUrl;
    /**
     * 全部评论数（含回复）
     */
    private int commentCount;
    /**
     * 一级评论数
     */
    private int stairCommentCount;
    /**
     * ReplyCommentDetailActivity treats null as a server error, while an empty list shows only the
     * parent comment there.
     */
    private List<CommentBean.ItemsEntity> comments;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getStairCommentCount() {
        return stairCommentCount;
    }

    public void setStairCommentCount(int stairCommentCount) {
        this.stairCommentCount = stairCommentCount;
    }

    public List<CommentBean.ItemsEntity> getComments() {
        return comments;
    }

    public void setComments(List<CommentBean.ItemsEntity> comments) {
        this.comments = comments;
    }
}
