/*
 * Carries one city-level location (name, district, code, coordinates and address) and converts it
 * to and from JSON and an Android Parcel. Every constructor except the Parcel one passes the city
 * code through transformCityCode, so stored codes are already normalized.
 */
package com.caldanor.icity.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 用户位置信息
 */
public class UserLocationBean implements Parcelable {

    /**
     * district stays null and the coordinates stay 0.0 here; address is set to an empty string.
     */
    public UserLocationBean(String cityName, String cityCode) {
        this.cityName = cityName;
        this.cityCode =transformCityCode(cityCode);
        this.address="";
    }

    public UserLocationBean(String cityName, String cityCode, double latitude, double longitude) {
        this.cityName = cityName;
        this.cityCode = transformCityCode(cityCode);
        this.latitude = latitude;
        this.longitude = longitude;
        this.address="";
    }


    /**
     * optString gives "" and optDouble gives NaN for missing keys, so a partial object still
     * builds without throwing.
     */
    public UserLocationBean(JSONObject jsonObject) {

        this.cityName = jsonObject.optString("CITY_NAME");
        this.district=jsonObject.optString("DISTRICT");
        this.cityCode = transformCityCode(jsonObject.optString("CITY_CODE"));
        this.latitude = jsonObject.optDouble("LATITUDE");
        this.longitude = jsonObject.optDouble("LONGITUDE");
        this.address= jsonObject.optString("ADDRESS");
    }

    /**
     * Codes beginning with 11, 12, 31 or 50 keep their first two digits followed by four zeros;
     * for example "120104" becomes "120000", while "659001" is returned unchanged.
     */
    private String transformCityCode(String cityCode){
        if(cityCode.startsWith("11")||
                cityCode.startsWith("12")||
                cityCode.startsWith("31")||
                cityCode.startsWith("50")){

            cityCode= cityCode.substring(0,2)+"0000";
        }
        return cityCode;
    }

    public String cityName;
    public String district;
    public String cityCode;
    public double latitude;
    public double longitude;
    public String address;

    /**
     * Reads fields in the same order writeToParcel writes them; both must change together.
     */
    protected UserLocationBean(Parcel in) {
        cityName = in.readString();
        district=in.readString();
        cityCode = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        address= in.readString();
    }

    public static final Creator<UserLocationBean> CREATOR = new Creator<UserLocationBean>() {
        @Override
        public UserLocationBean createFromParcel(Parcel in) {
            return new UserLocationBean(in);
        }

        @Override
        public UserLocationBean[] newArray(int size) {
            return new UserLocationBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cityName);
        dest.writeString(district);
        dest.writeString(cityCode);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(address);
    }

    /**
     * JSONObject.put rejects NaN or infinite doubles, so coordinates left as NaN by the JSON
     * constructor make this method return null instead of an object.
     */
    public JSONObject toJson(){
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("CITY_NAME",cityName);
            jsonObject.put("DISTRICT",district);
            jsonObject.put("CITY_CODE",cityCode);
            jsonObject.put("LATITUDE",latitude);
            jsonObject.put("LONGITUDE",longitude);
            jsonObject.put("ADDRESS",address);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
