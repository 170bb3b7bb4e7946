/*
 * Holds a code plus two column lists, mycolumn and othercolumn, and carries them between Android
 * components as a Parcelable. ChannelBean writes its code and then the nested DataBean. DataBean
 * writes both ColumnBean lists in turn, and each ColumnBean writes three strings. Every protected
 * Parcel constructor reads its fields in the same order that its writeToParcel writes them. A
 * field added to or moved on one side must be matched on the other side.
 */
package com.caldanor.icity.hjnews.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * func : 每个模块的Channel Bean
 */


public class ChannelBean implements Parcelable {
    private String code;
    private DataBean data;

    public ChannelBean() {
    }

    /**
     * Reads back what writeToParcel wrote, string first and then the nested object. A Parcel keeps
     * no field names, so only the order links each value to its field.
     */
    protected ChannelBean(Parcel in) {
        code = in.readString();
        // Needs DataBean's class loader so the nested Parcelable's class can be found. A null data
        // written by writeParcelable comes back as null.
        data = in.readParcelable(DataBean.class.getClassLoader());
    }

    /**
     * Android finds CREATOR by this exact name when it rebuilds the object from a Parcel, so it
     * must stay public static final.
     */
    public static final Creator<ChannelBean> CREATOR = new Creator<ChannelBean>() {
        @Override
        public ChannelBean createFromParcel(Parcel in) {
            return new ChannelBean(in);
        }

        @Override
        public ChannelBean[] newArray(int size) {
            return new ChannelBean[size];
        }
    };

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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        // Passes flags on, so the nested DataBean is written in the same context.
        dest.writeParcelable(data, flags);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are among the parcelled fields.
        return 0;
    }

    /**
     * Holds the two column lists, each of which may be null or empty.
     */
    public static class DataBean implements Parcelable {

        private ArrayList<ColumnBean> mycolumn;
        private ArrayList<ColumnBean> othercolumn;

        public DataBean() {
        }

        protected DataBean(Parcel in) {
            // createTypedArrayList returns null when writeTypedList wrote a null list. An unset
            // list therefore stays null after a round trip and does not become empty.
            mycolumn = in.createTypedArrayList(ColumnBean.CREATOR);
            othercolumn = in.createTypedArrayList(ColumnBean.CREATOR);
        }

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

        public ArrayList<ColumnBean> getMycolumn() {
            return mycolumn;
        }

        public void setMycolumn(ArrayList<ColumnBean> mycolumn) {
            this.mycolumn = mycolumn;
        }

        public ArrayList<ColumnBean> getOthercolumn() {
            return othercolumn;
        }

        public void setOthercolumn(ArrayList<ColumnBean> othercolumn) {
            this.othercolumn = othercolumn;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(mycolumn);
            // mycolumn must be written before othercolumn, to match the read order in the
            // constructor.
            dest.writeTypedList(othercolumn);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * One column, made of three strings, which are parcelled in declaration order.
         */
        public static class ColumnBean implements Parcelable {

            private String column_id;
            private String column_name;
            private String keywords;

            public ColumnBean() {
            }

            /**
             * Reads id, name and keywords in the order that writeToParcel writes them.
             */
            protected ColumnBean(Parcel in) {
                column_id = in.readString();
                column_name = in.readString();
                keywords = in.readString();
            }

            public static final Creator<ColumnBean> CREATOR = new Creator<ColumnBean>() {
                @Override
                public ColumnBean createFromParcel(Parcel in) {
                    return new ColumnBean(in);
                }

                @Override
                public ColumnBean[] newArray(int size) {
                    return new ColumnBean[size];
                }
            };

            public String getColumn_id() {
                return column_id;
            }

            public void setColumn_id(String column_id) {
                this.column_id = column_id;
            }

            public String getColumn_name() {
                return column_name;
            }

            public void setColumn_name(String column_name) {
                this.column_name = column_name;
            }

            public String getKeywords() {
                return keywords;
            }

            public void setKeywords(String keywords) {
                this.keywords = keywords;
            }

            /**
             * id、名称和关键字都相同时视为同一栏目
             */
            @Override
            public boolean equals(Object o) {
                boolean eq = false;
                // The instanceof test also rejects null, so a null or non-ColumnBean argument
                // leaves eq false.
                if (o != null && o instanceof ColumnBean) {
                    ColumnBean columnBean = (ColumnBean) o;
                    // TextUtils.equals treats two nulls as equal. Two columns with id "7", name
                    // "News" and null keywords on both sides therefore match, but one with
                    // keywords "" does not.
                    eq = TextUtils.equals(this.column_id, columnBean.getColumn_id())
                            && TextUtils.equals(this.column_name, columnBean.getColumn_name())
                            && TextUtils.equals(this.keywords, columnBean.getKeywords());
                }
                return eq;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(column_id);
                dest.writeString(column_name);
                dest.writeString(keywords);
            }

            @Override
            public int describeContents() {
                return 0;
            }
        }
    }
}
