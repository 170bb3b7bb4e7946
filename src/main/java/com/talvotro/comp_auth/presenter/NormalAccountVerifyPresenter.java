/*
 * Runs phone-based real-name verification and an ID-card-to-customer lookup against the
 * user-center service for a NormalAccountVerifyContract.View. Each request AES-encrypts the ID
 * number, posts with the header flag set, and parses the response on the main thread. doVerify
 * maps response codes to a handleVerifyStatus message, and dealVerifyData decodes the success
 * payload into MarkBean and VerifyBean. getCustPhoneByIdCard returns the phone, image URL and
 * existence flag. All subscriptions are held in mDisposables.
 */
package com.talvotro.comp_auth.presenter;

import androidx.collection.ArrayMap;

import com.talvotro.comp_auth.contract.NormalAccountVerifyContract;
import com.talvotro.comp_auth.model.MarkBean;
import com.talvotro.comp_auth.model.VerifyBean;
import com.caldanor.icity.base.util.AESUtils;
import com.caldanor.icity.base.util.FastJsonUtils;
import com.caldanor.icity.ib.ICityHttpOperation;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import org.json.JSONObject;

public class NormalAccountVerifyPresenter implements NormalAccountVerifyContract.Presenter {


    private static String TAG = "AccountVerifyPresenter";
    private NormalAccountVerifyContract.View mView;
    /**
     * Final and shared by both requests; unSubscribe clears it without disposing, so the same
     * instance keeps accepting new requests afterward.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    public NormalAccountVerifyPresenter(NormalAccountVerifyContract.View view) {
        this.mView = view;
    }

    private static final String VERIFY_URL = "https://usercenter.example:7443/usercenter/userV21/phoneCheck";

    @Override
    public void doVerify(String name, String id, String phone) {

        ArrayMap<String, String> params = new ArrayMap<>();
        // Only the ID number is encrypted; the name and mobile are sent as given.
        params.put("idCard", AESUtils.idCardEncrypt(id));
        params.put("realName", name);
        params.put("mobile", phone);
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        mDisposables.add(builder.url(VERIFY_URL).post().params(params).isHaveHeader(true).execute().
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String result) throws Exception {
                        JSONObject resultBean = new JSONObject(result);
                        // optString yields an empty string when code is absent, which falls to the
                        // default branch.
                        String code = resultBean.optString("code");
                        // For the listed codes the server's own message is shown to the user;
                        // every other non-success code shows a fixed failure text. Adding or
                        // removing a code here changes which message the user sees. For example,
                        // "2413" shows the server message, while "9999" shows the fixed text.
                        switch (code){
                            case "0000":
                                // Passes the whole response object, because dealVerifyData reads
                                // the data member itself.
                                dealVerifyData(resultBean);
                                break;

                            case "2420":
                            case "2410":
                            case "2411":
                            case "2412":
                            case "2413":
                            case "2414":
                            case "2415":
                            case "2416":
                            case "2417":
                            case "2418":
                            case "2001":
                            case "0003":
                                mView.handleVerifyStatus(false, null, null, resultBean.optString("message"));
                                break;
                            default:
                                mView.handleVerifyStatus(false, null, null, "实名认证失败");
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Reached on network failure and also when the success consumer throws,
                        // such as from malformed JSON, so both show the same fixed failure text.
                        mView.handleVerifyStatus(false, null, null, "实名认证失败");
                    }
                }));
    }


    /**
     * markInfo and AccountSecurityInfo are JSON strings nested inside data, and each is decoded
     * separately into its bean. Once parsing returns, the view is always told success. An
     * exception here, such as when data is absent, surfaces through the request's throwable
     * consumer when this is called from doVerify.
     */
    public void dealVerifyData(JSONObject dataInfo) {
        JSONObject resultInfo = dataInfo.optJSONObject("data");
        String markInfo = resultInfo.optString("markInfo");
        String verifyInfo = resultInfo.optString("AccountSecurityInfo");
        MarkBean markBean = FastJsonUtils.getObject(markInfo, MarkBean.class);
        VerifyBean verifyBean = FastJsonUtils.getObject(verifyInfo, VerifyBean.class);
        mView.handleVerifyStatus(true, verifyBean, markBean,"实名认证成功");
    }

    private static final String GET_CUST_PHONE_BY_ID = "https://usercenter.example:7443/usercenter/userV21/getCustInfoByIdCard";

    @Override
    public void getCustPhoneByIdCard(String idCard) {
        ArrayMap<String,String> params = new ArrayMap<>();
        params.put("idCard", AESUtils.idCardEncrypt(idCard));
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        mDisposables.add(builder.isHaveHeader(true).
                url(GET_CUST_PHONE_BY_ID).
                params(params).post().execute().
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String dataInfo) throws Exception {
                        JSONObject resultBean = new JSONObject(dataInfo);
                        String code = resultBean.optString("code");
                        switch (code){
                            case "0000":
                                // Missing fields arrive at the view as empty strings through
                                // optString, not null. isExist is passed as a string, not a
                                // boolean.
                                JSONObject data = resultBean.optJSONObject("data");
                                String mobilePhone = data.optString("mobilePhone");
                                String imgUrl = data.optString("imgUrl");
                                String isExist = data.optString("isExist");
                                mView.ongetCustPhoneByIdCard(true,mobilePhone,imgUrl,isExist);
                                break;
                            default:
                                // Any code other than "0000" reports failure with all three values
                                // null, the same as a network error below.
                                mView.ongetCustPhoneByIdCard(false,null,null,null);
                                break;

                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mView.ongetCustPhoneByIdCard(false,null,null,null);
                    }
                }));
    }


    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        // clear cancels the pending requests but, unlike dispose, leaves the container usable for
        // later calls.
        mDisposables.clear();
    }


}
