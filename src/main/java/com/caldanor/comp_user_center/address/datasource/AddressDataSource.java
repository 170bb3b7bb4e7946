/*
 * Sends the three address requests as POST calls with a JSON body through the ICityHttpOperation
 * request builder, each with isHaveHeader(true). Each call returns the reply body as an
 * Observable<String> without parsing it. A single shared instance is created eagerly and reached
 * through getInstance; it keeps no state, so the calls do not depend on each other.
 */
package com.caldanor.comp_user_center.address.datasource;

import com.caldanor.comp_user_center.address.bean.AddressBean;
import com.caldanor.comp_user_center.address.contract.AddressContract;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.ib.ICityHttpOperation;

import io.reactivex.Observable;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressDataSource implements AddressContract.DataSource {
    private static final String TAG = "AddressDataSource";
    /**
     * Built when the class loads; the private constructor prevents any other instance.
     */
    private static final AddressDataSource instance = new AddressDataSource();
    private AddressDataSource() {}
    public static AddressDataSource getInstance() {
        return instance;
    }

    @Override
    public Observable<String> addOrEditAddress(AddressBean newCopy) {
        // Builds the body by hand rather than with AddressBean.toJSON because id goes as a string:
        // a saved address 42 is sent as "42", a new one with id 0 as "".
        JSONObject jsonObject = new JSONObject();
        try {
            // an empty id makes the server create a new address
            jsonObject.put("id", newCopy.id != 0 ? Integer.toString(newCopy.id) : "");
            jsonObject.put("consigneeName", newCopy.name);
            jsonObject.put("consigneePhone", newCopy.phone);
            jsonObject.put("province", newCopy.province);
            jsonObject.put("city", newCopy.city);
            jsonObject.put("zone", newCopy.zone);
            jsonObject.put("detailAddress", newCopy.secondAddress);
            jsonObject.put("label", newCopy.tags);
            jsonObject.put("isDefault", newCopy.isDefault ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
            LogProxy.e(TAG, "addOrEditAddress: sth is wrong when parsing JSONObject!");
        }
        // Only this request sets maxRetryTimes(3); the list and delete requests use the builder's
        // default.
        return new ICityHttpOperation.ICityRequestBuilder()
                .url("https://app.example:7443/operation/consigneeAddress/edit")
                .post()
                .params(jsonObject)
                .isHaveHeader(true)
                .maxRetryTimes(3)
                .execute();
    }

    @Override
    public Observable<String> getAddressList() {
        return new ICityHttpOperation.ICityRequestBuilder()
                .url("https://app.example:7443/operation/consigneeAddress/getAddressesByCustId")
                .post()
                .params(new JSONObject())
                .isHaveHeader(true)
                .execute();
    }

    @Override
    public Observable<String> deleteAddress(int id) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Here the id goes as an int, unlike the string id sent by addOrEditAddress.
            jsonObject.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
            LogProxy.e(TAG, "addOrEditAddress: sth is wrong when parsing JSONObject!");
        }
        return new ICityHttpOperation.ICityRequestBuilder()
                .url("https://app.example:7443/operation/consigneeAddress/remove")
                .post()
                .params(jsonObject)
                .isHaveHeader(true)
                .execute();
    }
}
