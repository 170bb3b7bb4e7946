/*
 * Runs the identity check for the simpler verification flow. It posts the encrypted ID card
 * number, name and mobile to the same phone-check endpoint that CgspAuthPresenterImpl uses, with
 * empty certificate dates. It maps the reply code to a verify callback on the main thread.
 * Successful replies go through dealVerifyData, which parses the nested markInfo and
 * AccountSecurityInfo strings. This class never calls the view's addCustCertDate callback.
 */
package com.caldanor.icity.gov.presenter;

import androidx.collection.ArrayMap;

import com.caldanor.icity.base.util.AESUtils;
import com.caldanor.icity.gov.contract.CommonGovAuthContract;
import com.caldanor.icity.ib.ICityHttpOperation;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.json.JSONObject;

public class CommonGovAuthPresenterImpl implements CommonGovAuthContract.YKBAuthPresenter {
    private CommonGovAuthContract.YKBView mView;

    public CommonGovAuthPresenterImpl(CommonGovAuthContract.YKBView view) {
        mView = view;
    }

    @Override
    public void doVerify(String realName, String idCard, String mobile) {
        ArrayMap<String, String> paramsMap = new ArrayMap<>();
        paramsMap.put("idCard", AESUtils.idCardEncrypt(idCard));
        paramsMap.put("realName", realName);
        paramsMap.put("mobile", mobile);
        // Both date keys are still sent, empty, so the request carries the same field set as the
        // certificate-date flow.
        paramsMap.put("certEffDate","");
        paramsMap.put("validityLimit","");

        new ICityHttpOperation.ICityRequestBuilder().url("https://gov-app.example:7443/usercenter/userV21/phoneCheck").post().params(paramsMap).isHaveHeader(true).execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String data) throws Exception {
                        JSONObject resultObj = new JSONObject(data);
                        // Uses the same code table as the other verification presenter. "0000"
                        // succeeds, the listed codes show the server message, and anything else
                        // shows the generic failure text.
                        switch (resultObj.optString("code")) {
                            case "0000":
                                dealVerifyData(resultObj);
                                break;
                            case "0003":
                            case "2001":
                            case "2410":
                            case "2411":
                            case "2412":
                            case "2413":
                            case "2414":
                            case "2415":
                            case "2416":
                            case "2417":
                            case "2418":
                            case "2420":
                                String msg = resultObj.optString("message");
                                mView.verify(false,null,null,msg);
                                break;
                            default:
                                mView.verify(false,null,null,"实名认证失败");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Network errors end here, as do exceptions thrown in the success
                        // consumer, such as a non-JSON body.
                        mView.verify(false,null,null,"实名认证失败");
                    }
                });
    }

    /**
     * Any exception becomes a failure callback instead of escaping, including a missing data
     * object or unparseable nested strings.
     */
    public void dealVerifyData(JSONObject resultObj) {
        try {
            JSONObject dataObj = resultObj.optJSONObject("data");

            String markInfo = dataObj.optString("markInfo");
            String accountSecurityInfo = dataObj.optString("AccountSecurityInfo");

            // Each nested value is JSON text; if either fails to parse, the whole result is
            // reported as a failure.
            JSONObject markInfoObj = new JSONObject(markInfo);
            JSONObject securityInfoObj = new JSONObject(accountSecurityInfo);

            mView.verify(true,securityInfoObj,markInfoObj,"实名认证成功");
        }catch (Exception e){
            mView.verify(false,null,null,"实名认证失败");
        }
    }

    /**
     * No-op lifecycle hooks; the request subscription is not retained.
     */
    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }
}
