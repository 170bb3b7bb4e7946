/*
 * Holds one page of a news list: a flag saying whether another page exists, and the items on that
 * page. Each item carries an image URL, creation time, top flag, id, source, type, title and view
 * count, and can be passed between Android components as a Parcel. The Parcel constructor reads
 * the fields back in exactly the order writeToParcel writes them, so the two methods must change
 * together.
 */
package com.caldanor.icity.news.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class NewsListBean {
    private boolean hasNextPage;
    /**
     * Stays null until setItems is called; getItems returns the same list reference that was
     * stored, not a copy.
     */
    private List<ItemsEntity> items;

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    public List<ItemsEntity> getItems() {
        return items;
    }

    public void setItems(List<ItemsEntity> items) {
        this.items = items;
    }

    public static class ItemsEntity implements Parcelable {
        private String imgUrl;
        private long createTime;
        private int isTop;
        private int id;
        private String source;
        private String type;
        private String title;
        private int pageView;

        public int getPageView() {
            return pageView;
        }

        public void setPageView(int pageView) {
            this.pageView = pageView;
        }

        public ItemsEntity() {
        }

        /**
         * Takes id and title first and imgUrl last, unlike the other constructor. It has no type
         * parameter, so type stays null.
         */
        public ItemsEntity(int id, String title,int pageView, long createTime, int isTop, String source, String imgUrl) {
            this.imgUrl = imgUrl;
            this.createTime = createTime;
            this.id = id;
            this.source = source;
            this.title = title;
            this.pageView = pageView;
            this.isTop = isTop;
        }

        /**
         * Has no isTop parameter, so isTop keeps its default of 0.
         */
        public ItemsEntity(String imgUrl, long createTime, int id, String source, String title, String type, int pageView) {
            this.imgUrl = imgUrl;
            this.createTime = createTime;
            this.id = id;
            this.source = source;
            this.title = title;
            this.type = type;
            this.pageView = pageView;
        }

        /**
         * Reads imgUrl, createTime, isTop, id, source, type, title and pageView in the same order
         * writeToParcel writes them. Reordering one side without the other would shift values into
         * the wrong fields or mismatch long and int reads.
         */
        protected ItemsEntity(Parcel in) {
            imgUrl = in.readString();
            createTime = in.readLong();
            isTop = in.readInt();
            id = in.readInt();
            source = in.readString();
            type = in.readString();
            title = in.readString();
            pageView = in.readInt();
        }

        /**
         * Android finds this factory by the field name CREATOR when it rebuilds items from a
         * Parcel, so it must stay public, static and named this way.
         */
        public static final Creator<ItemsEntity> CREATOR = new Creator<ItemsEntity>() {
            @Override
            public ItemsEntity createFromParcel(Parcel in) {
                return new ItemsEntity(in);
            }

            @Override
            public ItemsEntity[] newArray(int size) {
                return new ItemsEntity[size];
            }
        };

        /**
         * Returns an empty string in place of null, so callers can use the result directly;
         * getSource, getType and getTitle return their fields as stored, including null.
         */
        public String getImgUrl() {
            String str = "";
            if (imgUrl == null){
                return str;
            }
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public int getIsTop() {
            return isTop;
        }

        public void setIsTop(int isTop) {
            this.isTop = isTop;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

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
         * The flags argument is not used. Null strings are allowed, because writeString accepts
         * null and readString gives it back.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(imgUrl);
            dest.writeLong(createTime);
            dest.writeInt(isTop);
            dest.writeInt(id);
            dest.writeString(source);
            dest.writeString(type);
            dest.writeString(title);
            dest.writeInt(pageView);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
