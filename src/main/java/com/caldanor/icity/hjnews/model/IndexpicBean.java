/*
 * Detail-page index picture that reuses every field and the Parcel reading of
 * NewsListBean.IndexpicBean, adding only constructors and its own CREATOR so that unparcelling
 * returns this subclass instead of the parent type.
 */
package com.caldanor.icity.hjnews.model;

import android.os.Parcel;

/**
 * 资讯详情的索引图，结构与列表项的 NewsListBean.IndexpicBean 相同
 */
public class IndexpicBean extends NewsListBean.IndexpicBean {

    public IndexpicBean() {
    }

    /**
     * Reads fields in exactly the order the parent writes them, since all of the Parcel handling
     * is inherited.
     */
    protected IndexpicBean(Parcel in) {
        super(in);
    }

    /**
     * 自己的 CREATOR，使 NewsDetailBean 反序列化得到的是本类实例
     */
    public static final Creator<IndexpicBean> CREATOR = new Creator<IndexpicBean>() {
        @Override
        public IndexpicBean createFromParcel(Parcel source) {
            return new IndexpicBean(source);
        }

        @Override
        public IndexpicBean[] newArray(int size) {
            return new IndexpicBean[size];
        }
    };
}
