/*
 * One money record with an amount, a timestamp and a status text. It can be filled by fastjson,
 * where createTime and accountState map onto time and status. It can also be built from an
 * org.json object, by withdraw or receive type. It travels as a Parcelable, counts as equal only
 * when all three fields match, and sorts newest first by time.
 */
package com.caldanor.busi_wallet.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;

import org.json.JSONObject;

/**
 * description: 提现记录bean
 */
public class WithdrawItemBean implements Parcelable, Comparable<WithdrawItemBean> {
    public static final int RECIVE_MONEY_TYPE = 2;
    public static final int WITHDRAW_TYPE = 1;

    public double amount;
    @JSONField(name = "createTime")
    public long time;
    @JSONField(name = "accountState")
    public String status;

    public WithdrawItemBean() {
    }

    /**
     * Any type other than the two constants leaves amount and time at 0 and status at null.
     */
    public WithdrawItemBean(JSONObject jsonObject, int type) {
        switch (type) {
            case WITHDRAW_TYPE: {
                // optDouble gives NaN when "amount" is missing, and a NaN amount never equals
                // anything, itself included, in equals.
                amount = jsonObject.optDouble("amount");
                time = jsonObject.optLong("createTime");
                // Joins the state and channel, so accountState "done" with accountName "bank"
                // becomes "done 渠道:bank"; a missing key adds an empty string.
                status = jsonObject.optString("accountState") + " 渠道:" + jsonObject.optString("accountName");
                break;
            }
            case RECIVE_MONEY_TYPE: {
                amount = jsonObject.optDouble("amount");
                time = jsonObject.optLong("createTime");
                // Receive records take their status text from sourceName alone.
                status = jsonObject.optString("sourceName");
                break;
            }
        }
    }


    /**
     * Reads amount, time and status in the same order writeToParcel writes them.
     */
    protected WithdrawItemBean(Parcel in) {
        amount = in.readDouble();
        time = in.readLong();
        status = in.readString();
    }

    public static final Creator<WithdrawItemBean> CREATOR = new Creator<WithdrawItemBean>() {
        @Override
        public WithdrawItemBean createFromParcel(Parcel in) {
            return new WithdrawItemBean(in);
        }

        @Override
        public WithdrawItemBean[] newArray(int size) {
            return new WithdrawItemBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeDouble(amount);
        parcel.writeLong(time);
        parcel.writeString(status);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        boolean isEqual = false;
        if (obj != null) {
            if (obj instanceof WithdrawItemBean) {
                WithdrawItemBean bean = (WithdrawItemBean) obj;
                // Two records are equal only when amount, time and status all match. A null status
                // matches only another null status.
                if (amount == bean.amount && time == bean.time
                        && (status == null ? bean.status == null : status.equals(bean.status))) {
                    isEqual = true;
                } else {
                    isEqual = false;
                }
            } else {
                isEqual = false;
            }
        } else {
            isEqual = false;
        }
        return isEqual;
    }

    /**
     * Orders by time only, descending: time 200 against 100 gives -1, so 200 sorts first. Two
     * records with the same time compare as 0 even when equals says they differ.
     */
    @Override
    public int compareTo(WithdrawItemBean other) {
        if (time > other.time) {
            return -1;
        } else if (time < other.time) {
            return 1;
        } else {
            return 0;
        }
    }
}
