/*
 * Holds the comment and reply data of a news item. CommentBean itself has no fields and only
 * scopes ItemsEntity, which describes one comment or reply and nests its replies as a list of the
 * same type.
 */
package com.caldanor.icity.news.model;

import java.io.Serializable;
import java.util.List;

/**
 * 资讯评论
 */
public class CommentBean {

    /**
     * 一条评论或回复。一级评论在 replayComments 中带回最前面的回复，replayCommentsCount 为回复总数。
     * Serializable，以便整条评论放进 Intent 交给回复详情页。
     */
    public static class ItemsEntity implements Serializable {
        /**
         * ReplyCommentDetailActivity passes this id, as a string, to load the replies of this
         * comment.
         */
        private int id;
        /**
         * objectType and objectId name what the comment belongs to, and this class does not
         * interpret their values.
         */
        private String objectType;
        private int objectId;
        private String nickName;
        private String imgUrl;
        private String comment;
        /**
         * A long, and this class does not fix its unit.
         */
        private long createTime;
        /**
         * 被回复人的昵称
         */
        private String replayTo;
        /**
         * The counts are ints and read as 0 when the server leaves them out.
         */
        private int praiseCount;
        /**
         * 0 未点赞，1 已点赞
         */
        private int praisedStatus;
        /**
         * 0 正常，1 已删除
         */
        private int isDeleted;
        /**
         * "1" 为当前用户自己的评论
         */
        private String isMine;
        /**
         * The total number of replies, which can be larger than replayComments because that list
         * holds only the first ones.
         */
        private int replayCommentsCount;
        /**
         * Null when absent. It is serialized with the item when the item travels in an Intent, so
         * the list object must itself be serializable; its entries are the same type and can carry
         * lists of their own.
         */
        private List<ItemsEntity> replayComments;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getObjectType() {
            return objectType;
        }

        public void setObjectType(String objectType) {
            this.objectType = objectType;
        }

        public int getObjectId() {
            return objectId;
        }

        public void setObjectId(int objectId) {
            this.objectId = objectId;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public String getReplayTo() {
            return replayTo;
        }

        public void setReplayTo(String replayTo) {
            this.replayTo = replayTo;
        }

        public int getPraiseCount() {
            return praiseCount;
        }

        public void setPraiseCount(int praiseCount) {
            this.praiseCount = praiseCount;
        }

        public int getPraisedStatus() {
            return praisedStatus;
        }

        public void setPraisedStatus(int praisedStatus) {
            this.praisedStatus = praisedStatus;
        }

        public int getIsDeleted() {
            return isDeleted;
        }

        public void setIsDeleted(int isDeleted) {
            this.isDeleted = isDeleted;
        }

        public String getIsMine() {
            return isMine;
        }

        public void setIsMine(String isMine) {
            this.isMine = isMine;
        }

        public int getReplayCommentsCount() {
            return replayCommentsCount;
        }

        public void setReplayCommentsCount(int replayCommentsCount) {
            this.replayCommentsCount = replayCommentsCount;
        }

        public List<ItemsEntity> getReplayComments() {
            return replayComments;
        }

        public void setReplayComments(List<ItemsEntity> replayComments) {
            this.replayComments = replayComments;
        }
    }
}
