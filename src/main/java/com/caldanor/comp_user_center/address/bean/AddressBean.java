/*
 * Holds one delivery address and converts it between server JSON, an Android Parcel and in-memory
 * copies. The JSON constructor and toJSON share the server keys consigneeName, consigneePhone,
 * detailAddress and label, which map to name, phone, secondAddress and tags, and both encode
 * isDefault as 1 or 0. CREATOR calls the Parcel constructor, which reads fields in exactly the
 * order writeToParcel writes them, so the two must change together. An id of 0 marks an address
 * the server has not stored yet.
 */
package com.caldanor.comp_user_center.address.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.caldanor.icity.base.util.LogProxy;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressBean implements Parcelable {
    private static final String TAG = "AddressBean";

    // 后台定义的id，为0表示新地址
    public int id = 0;
    /**
     * Receiver's name, read from and written to the server key "consigneeName".
     */
    public String name;
    // 收货人的手机号码
    public String phone;
    // 地址的省份
    public String province;
    // 地址的城市
    public String city;
    // 地址的区/县
    public String zone;
    // 地址的详细配送地址
    public String secondAddress;
    //是否是默认地址
    public boolean isDefault;
    // 地址的标签
    public String tags = "";

    /**
     * Leaves id at 0 and tags empty, so a bean built here counts as a new address.
     */
    public AddressBean() {
    }

    /**
     * Reads id, name, phone, province, city, zone, secondAddress, the isDefault int and tags in
     * writeToParcel's order; any other order puts values into the wrong fields.
     */
    public AddressBean(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.phone = in.readString();
        this.province = in.readString();
        this.city = in.readString();
        this.zone = in.readString();
        this.secondAddress = in.readString();
        // Only exactly 1 yields true, matching the 1/0 written by writeToParcel.
        this.isDefault = in.readInt() == 1;
        this.tags = in.readString();
    }

    /**
     * optInt and optString do not throw on missing keys: a missing id gives 0, so the bean is
     * treated as new; a missing string gives ""; a missing isDefault gives 0, so false.
     */
    public AddressBean(JSONObject jsonObject) {
        this.id = jsonObject.optInt("id");
        this.name = jsonObject.optString("consigneeName");
        this.phone = jsonObject.optString("consigneePhone");
        this.province = jsonObject.optString("province");
        this.city = jsonObject.optString("city");
        this.zone = jsonObject.optString("zone");
        this.secondAddress = jsonObject.optString("detailAddress");
        this.isDefault = jsonObject.optInt("isDefault") == 1;
        this.tags = jsonObject.optString("label");
    }

    /**
     * Fields are primitives or immutable Strings, so reassigning any field on the copy leaves this
     * bean unchanged.
     */
    public AddressBean copy() {
        AddressBean newAddress = new AddressBean();
        newAddress.id = this.id;
        newAddress.name = this.name;
        newAddress.phone = this.phone;
        newAddress.province = this.province;
        newAddress.city = this.city;
        newAddress.zone = this.zone;
        newAddress.secondAddress = this.secondAddress;
        newAddress.isDefault = this.isDefault;
        newAddress.tags = this.tags;
        return newAddress;
    }

    /**
     * Uses the keys the JSON constructor reads, so new AddressBean(bean.toJSON()) rebuilds the
     * same fields when none are null; if put throws, the error is logged and the partly filled
     * object is still returned.
     */
    public JSONObject toJSON() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            jsonObject.put("consigneeName", name);
            jsonObject.put("consigneePhone", phone);
            jsonObject.put("province", province);
            jsonObject.put("city", city);
            jsonObject.put("zone", zone);
            jsonObject.put("detailAddress", secondAddress);
            jsonObject.put("label", tags);
            jsonObject.put("isDefault", isDefault ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
            LogProxy.e(TAG, "AddressBean:toJSON: e = " + e);
        }
        return jsonObject;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.phone);
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeString(this.zone);
        dest.writeString(this.secondAddress);
        dest.writeInt(this.isDefault ? 1 : 0);
        dest.writeString(this.tags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild beans from a Parcel; each one goes through the Parcel
     * constructor.
     */
    public static final Creator<AddressBean> CREATOR = new Creator<AddressBean>() {
        @Override
        public AddressBean createFromParcel(Parcel source) {
            return new AddressBean(source);
        }

        @Override
        public AddressBean[] newArray(int size) {
            return new AddressBean[size];
        }
    };

    @Override
    public String toString() {
        return "AddressBean{" +
                "id:" + id +
                ",name:" + name +
                ",frined_phone:" + phone +
                ",province:" + province +
                ",city:" + city +
                ",zone:" + zone +
                ",secondAddress:" + secondAddress +
                ",isDefault:" + isDefault +
                ",tags:" + tags +
                "}";
    }
}
