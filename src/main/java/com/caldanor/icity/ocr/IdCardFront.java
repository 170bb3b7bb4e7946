/*
 * Holds the result of reading the front of an ID card. Its inner DataBean carries the holder's
 * name and ID number and is Parcelable, so it can be passed between activities.
 */
package com.caldanor.icity.ocr;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 身份证人像面识别结果（OcrConfig.GET_ID_CARD 的返回），身份证号为加密后的文本。
 */
public class IdCardFront {

    /**
     * Null until setData is called.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * 可作为 Parcelable 随 Intent 传给人脸核验页
     */
    public static class DataBean implements Parcelable {
        private String name;
        private String idcard_number;

        public DataBean() {
        }

        /**
         * Reads the fields in the same order writeToParcel writes them: name first, then ID
         * number. Changing one order without the other swaps the two values.
         */
        protected DataBean(Parcel in) {
            name = in.readString();
            idcard_number = in.readString();
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIdcard_number() {
            return idcard_number;
        }

        public void setIdcard_number(String idcard_number) {
            this.idcard_number = idcard_number;
        }

        @Override
        public int describeContents() {
            // Zero means the parcel holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(idcard_number);
        }

        /**
         * The framework finds this creator by the exact field name CREATOR and uses it to rebuild
         * DataBean objects from a Parcel through the protected constructor; newArray only
         * allocates an empty typed array.
         */
        public static final Parcelable.Creator<DataBean> CREATOR = new Parcelable.Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel source) {
                return new DataBean(source);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };
    }
}
