/*
 * Carries one page of comments as a status code and a comment list. Each DataBean holds one
 * comment with its author, counters, flags and the replies shown with it. DataBean and its nested
 * ReplayBean are both Parcelable, so a comment can be written to a Parcel and rebuilt from it
 * together with its replies. DataBean equality and hashing use only id, so a copy from one list
 * matches the same comment in another, and beans work as HashMap or HashSet keys as long as id
 * does not change afterwards.
 */
package com.caldanor.icity.hjnews.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 评论列表（comment_list 接口）。code 为 "0000" 表示还有下一页，"1111" 表示已是最后一页。
 */
public class CommentsListBean {

    /**
     * A string, so a check against the page codes has to compare with equals rather than ==.
     */
    private String code;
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

    /**
     * 一条评论，replay 为列表中随评论一起显示的前几条回复，commentNum 为回复总数。
     * 热门与最新两个列表各自请求，删除后按 id 在另一个列表中找到同一条评论，所以 equals 只比较 id。
     */
    public static class DataBean implements Parcelable {
        /**
         * This is the only field that equals and hashCode look at; two beans with the same id but
         * different text are equal.
         */
        private int id;
        private String cmType;
        private String nickName;
        private String imgUrl;
        private String comment;
        private long createTime;
        /**
         * likeNumber and isPraised are separate fields, and setting one does not update the other;
         * a praise toggle has to change both.
         */
        private int likeNumber;
        /**
         * 0 未点赞，1 已点赞
         */
        private int isPraised;
        /**
         * 0 正常，其他为已删除
         */
        private int deleted;
        /**
         * 1 为可删除（自己的评论）
         */
        private int canDel;
        /**
         * Counts all replies and can exceed replay.size(); 12 replies with 3 shown give commentNum
         * 12 and a replay list of 3.
         */
        private int commentNum;
        private List<ReplayBean> replay;

        /**
         * Every int starts at 0, so a bean filled only through setters reads as not praised, not
         * deleted and not deletable until those setters run.
         */
        public DataBean() {
        }

        /**
         * 读取顺序与 writeToParcel 一致
         */
        protected DataBean(Parcel in) {
            id = in.readInt();
            cmType = in.readString();
            nickName = in.readString();
            imgUrl = in.readString();
            comment = in.readString();
            createTime = in.readLong();
            likeNumber = in.readInt();
            isPraised = in.readInt();
            deleted = in.readInt();
            canDel = in.readInt();
            commentNum = in.readInt();
            // createTypedArrayList builds a new list through ReplayBean.CREATOR; when
            // writeTypedList was given null it returns null, so a null replay stays null across
            // the round trip.
            replay = in.createTypedArrayList(ReplayBean.CREATOR);
        }

        /**
         * Parcel and Bundle reads rebuild DataBean through this public static CREATOR, and
         * newArray backs typed array reads.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A field added to DataBean needs a write here and a read at the same position in the
            // Parcel constructor, or its value is lost in transfer.
            dest.writeInt(id);
            dest.writeString(cmType);
            dest.writeString(nickName);
            dest.writeString(imgUrl);
            dest.writeString(comment);
            dest.writeLong(createTime);
            dest.writeInt(likeNumber);
            dest.writeInt(isPraised);
            dest.writeInt(deleted);
            dest.writeInt(canDel);
            dest.writeInt(commentNum);
            // Writes the list size and then each ReplayBean through its own writeToParcel, or a
            // null marker when replay is null.
            dest.writeTypedList(replay);
        }

        @Override
        public int describeContents() {
            // Returns 0 because no field holds a file descriptor.
            return 0;
        }

        /**
         * The instanceof check also fails for null and for unrelated types, so equals(null)
         * returns false without a separate check.
         */
        @Override
        public boolean equals(Object o) {
            return o instanceof DataBean && ((DataBean) o).id == id;
        }

        /**
         * Returning id keeps hashCode consistent with equals; calling setId while the bean is in a
         * HashSet or is a HashMap key leaves it in the wrong bucket.
         */
        @Override
        public int hashCode() {
            return id;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getCmType() {
            return cmType;
        }

        public void setCmType(String cmType) {
            this.cmType = cmType;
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

        public int getLikeNumber() {
            return likeNumber;
        }

        public void setLikeNumber(int likeNumber) {
            this.likeNumber = likeNumber;
        }

        public int getIsPraised() {
            return isPraised;
        }

        public void setIsPraised(int isPraised) {
            this.isPraised = isPraised;
        }

        public int getDeleted() {
            return deleted;
        }

        public void setDeleted(int deleted) {
            this.deleted = deleted;
        }

        public int getCanDel() {
            return canDel;
        }

        public void setCanDel(int canDel) {
            this.canDel = canDel;
        }

        public int getCommentNum() {
            return commentNum;
        }

        public void setCommentNum(int commentNum) {
            this.commentNum = commentNum;
        }

        public List<ReplayBean> getReplay() {
            return replay;
        }

        public void setReplay(List<ReplayBean> replay) {
            this.replay = replay;
        }

        /**
         * 随评论显示的一条回复
         */
        public static class ReplayBean implements Parcelable {
            /**
             * ReplayBean keeps Object's identity equality, so two replies with identical text are
             * still unequal.
             */
            private String nickName;
            private String comment;
            private int deleted;

            public ReplayBean() {
            }

            /**
             * Reads nickName, comment and deleted in the same order that writeToParcel writes
             * them.
             */
            protected ReplayBean(Parcel in) {
                nickName = in.readString();
                comment = in.readString();
                deleted = in.readInt();
            }

            /**
             * Used by createTypedArrayList in DataBean's Parcel constructor to rebuild each reply.
             */
            public static final Creator<ReplayBean> CREATOR = new Creator<ReplayBean>() {
                @Override
                public ReplayBean createFromParcel(Parcel in) {
                    return new ReplayBean(in);
                }

                @Override
                public ReplayBean[] newArray(int size) {
                    return new ReplayBean[size];
                }
            };

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(nickName);
                dest.writeString(comment);
                // deleted is written last, matching the final readInt in the constructor.
                dest.writeInt(deleted);
            }

            @Override
            public int describeContents() {
                // Returns 0 because no field holds a file descriptor.
                return 0;
            }

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public String getComment() {
                return comment;
            }

            public void setComment(String comment) {
                this.comment = comment;
            }

            public int getDeleted() {
                return deleted;
            }

            public void setDeleted(int deleted) {
                this.deleted = deleted;
            }
        }
    }
}
