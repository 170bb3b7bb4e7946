/*
 * Sends real-name verification and certificate-date requests to the backend and turns each JSON
 * reply into a view callback. doVerify posts the ID card number (encrypted through AESUtils),
 * name, mobile and certificate dates. A "0000" code passes the reply to dealVerifyData, which
 * parses two nested JSON strings before reporting success. addCustCertDate posts only the two date
 * fields and reports a boolean. Replies are observed on the Android main thread, and the
 * subscriptions are not kept, since subscribe and unSubscribe are empty.
 */
package com.caldanor.icity.gov.presenter;

import androidx.collection.ArrayMap;

import com.caldanor.icity.base.util.AESUtils;
import com.caldanor.icity.gov.contract.CgspAuthContract;
import com.caldanor.icity.gov.view.CgspAuthActivity;
import com.caldanor.icity.ib.ICityHttpOperation;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.json.JSONObject;

public class CgspAuthPresenterImpl implements CgspAuthContract.CgspAuthPresenter {

    /**
     * Held as the concrete activity type rather than the contract's view interface, and every
     * callback goes straight to it.
     */
    private CgspAuthActivity mView;

    public CgspAuthPresenterImpl(CgspAuthActivity view) {
        mView = view;
    }

    @Override
    public void doVerify(String realName, String idCard,String mobile,String certEffDate,String validityLimit) {
        ArrayMap<String, String> paramsMap = new ArrayMap<>();
        // Only the ID card number is encrypted; name, mobile and both dates are sent as given.
        paramsMap.put("idCard", AESUtils.idCardEncrypt(idCard));
        paramsMap.put("realName", realName);
        paramsMap.put("mobile",mobile);
        paramsMap.put("certEffDate",certEffDate);
        paramsMap.put("validityLimit",validityLimit);
        new ICityHttpOperation.ICityRequestBuilder().url("https://gov-app.example:7443/usercenter/userV21/phoneCheck").post().params(paramsMap).isHaveHeader(true).execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String data) throws Exception {
                        // An exception thrown in this consumer is routed by RxJava to the error
                        // consumer below, which reports the generic failure text.
                        JSONObject resultObj = new JSONObject(data);
                        switch (resultObj.optString("code")) {
                            case "0000":
                                dealVerifyData(resultObj);
                                break;
                            // For these listed codes the server's own message is shown. For
                            // example, a reply with code "2410" and a message field passes that
                            // message to verify(false, null, null, msg).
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
                            // Any unlisted code, including a reply with no code field, gets the
                            // generic failure text instead of the server message.
                            default:
                                mView.verify(false,null,null,"实名认证失败");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mView.verify(false,null,null,"实名认证失败");
                    }
                });
    }

    @Override
    public void addCustCertDate(String certEffDate, String validityLimit) {
        ArrayMap<String, String> paramsMap = new ArrayMap<>();
        paramsMap.put("certEffDate",certEffDate);
        paramsMap.put("validityLimit",validityLimit);
        // Only "0000" counts as success; every other code, a non-JSON body or a network error
        // gives addCustCertDate(false).
        new ICityHttpOperation.ICityRequestBuilder().url("https://gov-app.example:7443/auth/check/addCustCertDate").post().params(paramsMap).isHaveHeader(true).execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String data) throws Exception {
                        JSONObject resultObj = new JSONObject(data);
                        switch (resultObj.optString("code")) {
                            case "0000":
                                mView.addCustCertDate(true);
                                break;
                          default:
                                mView.addCustCertDate(false);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mView.addCustCertDate(false);
                    }
                });
    }

    /**
     * Expects data.markInfo and data.AccountSecurityInfo to hold JSON text, which is parsed a
     * second time. If data is absent, dataObj is null and the resulting exception is caught like a
     * parse failure.
     */
    public void dealVerifyData(JSONObject resultObj) {
        try {
            JSONObject dataObj = resultObj.optJSONObject("data");

            String markInfo = dataObj.optString("markInfo");
            String accountSecurityInfo = dataObj.optString("AccountSecurityInfo");

            // Malformed or absent markInfo text makes this constructor throw, turning a "0000"
            // reply into a failure callback.
            JSONObject markInfoObj = new JSONObject(markInfo);
            JSONObject securityInfoObj = new JSONObject(accountSecurityInfo);

            // The security-info object fills the resultObj slot and the mark-info object fills the
            // markInfo slot of verify.
            mView.verify(true,securityInfoObj,markInfoObj,"实名认证成功");
        }catch (Exception e){
            mView.verify(false,null,null,"实名认证失败");
        }
    }

    /**
     * Both lifecycle hooks are empty, so late replies still reach mView.
     */
    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }
}
