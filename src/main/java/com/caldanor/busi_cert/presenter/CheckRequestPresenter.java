/*
 * Submits the licence selection built by CheckRequestActivity, tagged with a submit flag, and
 * handles the server's result code on the main thread. Success closes the activity. Codes 0003 and
 * 0007 show the server's message. Any other code, or a network error, shows a generic retry toast.
 * subscribe and unSubscribe do nothing, and the subscription is not stored.
 */
package com.caldanor.busi_cert.presenter;

import com.caldanor.busi_cert.contract.CheckRequestContract;
import com.caldanor.busi_cert.ui.activity.CheckRequestActivity;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.ib.ICityHttpOperation;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckRequestPresenter  implements CheckRequestContract.Presenter {


    private static final String TAG = "CheckRequestPresenter";

    private CheckRequestActivity mActivity;

    public CheckRequestPresenter(CheckRequestContract.View view){
        // Because of this cast, only a CheckRequestActivity can be passed in; any other View
        // throws ClassCastException here.
        mActivity = (CheckRequestActivity) view;
    }


    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }

    @Override
    public void pushData(String type) {
        JSONObject postBody = mActivity.getParam();

        try {
            // type is added as submitFlag to the body that getParam returns.
            postBody.put("submitFlag",type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new ICityHttpOperation.ICityRequestBuilder()
                .post()
                .url("https://app.example:7443/elecLicenses/elecLicense/submitSelectedLicenses")
                .isHaveHeader(true)
                .params(postBody)
                .retryWhenFailed(true).maxRetryTimes(1)
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // This runs on the main thread because of observeOn. A reply that is not JSON
                    // throws inside this consumer, and RxJava routes that to the error handler
                    // below.
                    JSONObject object = new JSONObject(response);
                    // optString gives an empty string when code is missing, and that falls to the
                    // default branch.
                    switch (object.optString("code")){
                        case "0000"://提交成功
                            mActivity.finish();
                            break;
                        case "0003":
                        case "0007":
                            UIToolKit.getInstance().showToastShort(mActivity,object.optString("message"));
                            break;
                        default:
                            UIToolKit.getInstance().showToastShort(mActivity,"提交失败，请重试");
                            break;
                    }

                },error->{
            LogProxy.e(TAG,"pushData: "  + error.getMessage());
                    UIToolKit.getInstance().showToastShort(mActivity,"提交失败，请重试");
                });
    }
}
