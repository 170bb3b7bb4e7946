/*
 * Holds four string values (idCard, driverCard, drivingCardState, drivingCardNum) and converts
 * them to and from an Android Parcel. It also converts them to and from a JSON string, using the
 * key names held in the first four fields.
 */
package com.caldanor.icity.ib.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAgreeBean implements Parcelable {
    /**
     * The key names are instance fields, but field initializers run before any constructor body,
     * so they are already set when the JSON constructor reads them. They are not parceled; every
     * instance initializes them again.
     */
    private String ID_CARD = "idCard";
    private String DRIVER_CARD = "driverCard";
    private String DRIVING_CARD_STATE = "state";
    private String DRIVING_CARD_NUM = "number";
    public String idCard = "0";//身份证
    public String driverCard = "0"; //驾驶证
    public String drivingCardState = "0"; //行驶证
    /**
     * Starts as null, unlike the other three, which start as "0".
     */
    public String drivingCardNum;

    public UserAgreeBean() {
    }

    /**
     * Reads the four values in the order writeToParcel writes them.
     */
    protected UserAgreeBean(Parcel in) {
        idCard = in.readString();
        driverCard = in.readString();
        drivingCardState = in.readString();
        drivingCardNum = in.readString();
    }

    /**
     * optString returns an empty string for a missing key, replacing the "0" defaults. For
     * {"idCard":"1"}, idCard becomes "1" and the other three become "". Invalid JSON is printed
     * and leaves the defaults untouched.
     */
    public UserAgreeBean(String json){
        try {
            JSONObject jsonObject = new JSONObject(json);
            idCard = jsonObject.optString(ID_CARD);
            driverCard = jsonObject.optString(DRIVER_CARD);
            drivingCardState = jsonObject.optString(DRIVING_CARD_STATE);
            drivingCardNum = jsonObject.optString(DRIVING_CARD_NUM);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(idCard);
        dest.writeString(driverCard);
        dest.writeString(drivingCardState);
        dest.writeString(drivingCardNum);
    }

    /**
     * A null drivingCardNum is left out of the output, because org.json removes a key whose value
     * is null.
     */
    public String toJsonStr(){
        JSONObject obj = new JSONObject();
        try {
            obj.put(ID_CARD,idCard);
            obj.put(DRIVER_CARD,driverCard);
            obj.put(DRIVING_CARD_STATE,drivingCardState);
            obj.put(DRIVING_CARD_NUM,drivingCardNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    public static final Creator<UserAgreeBean> CREATOR = new Creator<UserAgreeBean>() {
        @Override
        public UserAgreeBean createFromParcel(Parcel in) {
            return new UserAgreeBean(in);
        }

        @Override
        public UserAgreeBean[] newArray(int size) {
            return new UserAgreeBean[size];
        }
    };

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getDriverCard() {
        return driverCard;
    }

    public void setDriverCard(String driverCard) {
        this.driverCard = driverCard;
    }

    public String getDrivingCardState() {
        return drivingCardState;
    }

    public void setDrivingCardState(String drivingCardState) {
        this.drivingCardState = drivingCardState;
    }

    public String getDrivingCardNum() {
        return drivingCardNum;
    }

    public void setDrivingCardNum(String drivingCardNum) {
        this.drivingCardNum = drivingCardNum;
    }
}
