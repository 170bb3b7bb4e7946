/*
 * Holds the result of reading the back of an ID card. The inner Parcelable DataBean keeps the
 * validity start and end as raw strings and never parses them into dates, so the raw text is what
 * gets passed between activities.
 */
package com.caldanor.icity.ocr;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 身份证国徽面识别结果（OcrConfig.GET_ID_CARD 的返回）。有效期为 yyyyMMdd 文本，结束日期可为“长期”。
 */
public class IdcardBack {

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
        /**
         * Plain strings. Nothing here checks the yyyyMMdd shape, so code that reads them must
         * handle malformed or non-numeric text itself.
         */
        private String valid_date_start;
        private String valid_date_end;

        public DataBean() {
        }

        /**
         * Must mirror the order in writeToParcel, start then end. Otherwise the two dates arrive
         * swapped.
         */
        protected DataBean(Parcel in) {
            valid_date_start = in.readString();
            valid_date_end = in.readString();
        }

        public String getValid_date_start() {
            return valid_date_start;
        }

        public void setValid_date_start(String valid_date_start) {
            this.valid_date_start = valid_date_start;
        }

        public String getValid_date_end() {
            return valid_date_end;
        }

        public void setValid_date_end(String valid_date_end) {
            this.valid_date_end = valid_date_end;
        }

        @Override
        public int describeContents() {
            // No file descriptors in the parcel, hence zero.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(valid_date_start);
            dest.writeString(valid_date_end);
        }

        /**
         * The framework looks up this creator by the field name CREATOR to unparcel a DataBean,
         * and it delegates to the protected Parcel constructor.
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
