/*
 * Connects a web page to the social security card SDK. startESSCByType checks login and the
 * locally stored SIGN_NO, then opens one of three SDK pages; each opening first fetches a sign
 * string from the server and appends it to the page URL. The SDK reports back as JSON carrying an
 * actionType. Depending on that value, a handler records the card status on the server, updates
 * SIGN_NO, or starts a payment chain: queryQrIsScanned, then informPassWordVerifySuccess, then
 * queryOrderPayStatus, all sharing mOrderNum and the single disposable field. Results reach the
 * page through the constructor's callback as JSON of type socialCard.
 */
package com.caldanor.icity.essc;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.alibaba.fastjson.JSONObject;
import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.jsbridge.CallBackFunction;
import com.caldanor.icity.base.jsbridge.IBridgeWebViewContainer;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.ib.IcityToast;
import com.caldanor.icity.ib.util.LoginUtil;

import essclib.pingan.ai.request.biap.Biap;

import hc.mhis.paic.com.essclibrary.EsscSDK;
import hc.mhis.paic.com.essclibrary.listener.ESSCCallBack;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 社保卡封装管理类
 */
public class ESSCManager {

    /**
     * Receives every JSON message meant for the page. callBackCancelInfo and callBackPayResult
     * call it without a null check, so those paths need it to be non-null.
     */
    private final CallBackFunction mCallBackFunction;
    private static final String TAG = "ESSCManager";
    /**
     * 进入SDK
     */
    public static final int ESSC_SDK = 0;
    /**
     * 二维码支付
     */
    public static final int ESSC_PAY_QR = 1;
    /**
     * 进入社保卡密码验证页面
     **/
    public static final int ESSC_PASSWORD = 2;
    /**
     * Holds the last non-null signLevel from an action 006 result, and is sent as the recorded
     * card status.
     */
    private String mSignLevel;
    /**
     * Holds the actionType of the latest SDK result; every result handler overwrites it.
     */
    private String mActionType;
    //下单成功返回的订单号(本地)
    private String mOrderNum;
    private String mSceneType;
    /**
     * Read once when the manager is built, so every SDK launch, toast and result screen uses this
     * activity, even if another one is on top later.
     */
    private Activity mActivity = BaseApplication.getTopActivity();
    //轮询
    private Disposable disposable;
    private boolean isShowDialog;

    /**
     * @param bridgeWebViewContainer web
     * @param callBackFunction       js中交互的回调
     */
    public ESSCManager(IBridgeWebViewContainer bridgeWebViewContainer, CallBackFunction callBackFunction) {
        mCallBackFunction=callBackFunction;
    }
    //************************************调用服务端接口返回的s************************************/

    //各ESSC Sdk 调用的 onResult 回调为结果监听方法，其用不不同原因未能获取 singNo ,此处可根据需求调用 SDK 服务端接口获取：
    interface CallBackNet {
        /**
         * Receives the non-empty data field of a response whose code is 0000.
         */
        void onSuccess(String data);

        /**
         * Receives either the raw response body or the message of the exception that failed the
         * request.
         */
        void onFail(String error);
    }

    /**
     * Posts signNo (empty when no card is stored locally) and gets the sign string that is
     * appended to SDK URLs. onSuccess fires only on code "0000" with non-empty data. Any other
     * code or empty data calls onFail with the raw response. isIndep must be non-null.
     */
    private void getSignNoFromServer(String singNo, String isIndep, CallBackNet callBackNet) {
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("signNo", singNo);
        // Only the exact string "1" adds isIndep. An empty string leaves the parameter out, so the
        // plain SDK entry sends only an empty signNo.
        if (isIndep.equals("1")) {
            map.put("isIndep", "1");
        }

        builder.url(EsscServerUrl.ESSC_SIGN_NO_URL).isHaveHeader(true).params(map).post();

        builder.execute().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String res) throws Exception {

                // A null or empty body is not parsed and falls through to onFail with that body.
                if (callBackNet != null && !TextUtils.isEmpty(res)) {
                    JSONObject response = JSONObject.parseObject(res);
                    // A missing code compares unequal to "0000" and is treated as a failure.
                    if (TextUtils.equals("0000", response.getString("code"))) {
                        String data = response.getString("data");
                        if (!TextUtils.isEmpty(data)) {
                            callBackNet.onSuccess(data);
                            return;
                        }
                    }
                }
                if (callBackNet != null) {
                    callBackNet.onFail(res);
                }

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                if (callBackNet != null) {
                    // A network or parse error reaches onFail as its message only.
                    callBackNet.onFail(e.getMessage());
                }
            }
        });

    }

    /**
     * 记录社保卡的激活状态
     *
     * @param actionType
     */
    private void recordECardStatus(String actionType) {
        // An empty status sends nothing.
        if (TextUtils.isEmpty(actionType)) {
            return;
        }


        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("status", actionType);
        // The sign number is read from preferences when the request is built, not passed in by the
        // caller.
        map.put("signNo", BaseApplication.getmSpHelper().readStringPreference("SIGN_NO"));

        builder.url(EsscServerUrl.ESSC_RECORD_ECARD_STATUS).isHaveHeader(true).params(map).post();

        // The response and any error are both ignored, so a failed status upload is neither
        // retried nor reported.
        builder.execute().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept( String res) throws Exception {

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept( Throwable throwable) throws Exception {

            }
        });

    }


    //************************************调用服务端接口返回的e************************************/

    /**
     * 打开社保卡SDK
     * @param isIndep ""和1
     */
    private void startEsscSDK(String isIndep) {

        // An empty signNo asks for a sign string without a stored card, while isIndep is passed
        // through from startESSCByType.
        getSignNoFromServer("", isIndep, new CallBackNet() {
            @Override
            public void onSuccess(String data) {
                // The SDK page URL is the main URL, then "?", then the server's sign string.
                String mainUrl = Biap.getInstance().getMainUrl();
                EsscSDK.getInstance().startSdk(mActivity, mainUrl + "?" + data, new ESSCCallBack() {
                    @Override
                    public void onESSCResult(String resultStr) {
                        LogProxy.d(TAG, "onResult: ---------" + resultStr);
                        if (!TextUtils.isEmpty(resultStr)) {
                            JSONObject resultJsonObject = JSONObject.parseObject(resultStr);
                            if (resultJsonObject != null) {
                                mActionType = resultJsonObject.getString("actionType");//跳转目标

                                if (!TextUtils.isEmpty(mActionType)) {  // 操作返回的状态
                                    // Codes 001 and 002 close the SDK, send getCardResult with
                                    // value 1 to the page, and record status 1.
                                    if ("001".equals(mActionType) || "002".equals(mActionType)) {
                                        EsscSDK.getInstance().closeSDK();

                                        if (mCallBackFunction != null) {
                                            JSONObject onCallBackInfo = new JSONObject();
                                            onCallBackInfo.put("reqid", "");
                                            onCallBackInfo.put("type", "socialCard");
                                            JSONObject data = new JSONObject();
                                            data.put("type", "getCardResult");
                                            data.put("value", "1");
                                            onCallBackInfo.put("data", data);

                                            mCallBackFunction.onCallBack(onCallBackInfo.toJSONString());
                                        }

                                        recordECardStatus("1");
                                    } else if ("003".equals(mActionType)) {

                                        // Code 003 clears the stored sign number, so the next
                                        // startESSCByType treats the user as having no card;
                                        // status 0 is then recorded.
                                        SpHelper.getInstance().writeToPreferences("SIGN_NO", "");

                                        recordECardStatus("0");

                                    } else if ("005".equals(mActionType)) {
                                        // Code 005 records status 2 and leaves the SDK open.
                                        recordECardStatus("2");
                                    } else if ("006".equals(mActionType)) {// 返回签发信息
                                        // Code 006 carries the issued sign number; an empty one
                                        // leaves the stored value unchanged.
                                        String signNo = resultJsonObject.getString("signNo");
                                        if (!TextUtils.isEmpty(signNo)) {
                                            SpHelper.getInstance().writeToPreferences("SIGN_NO", signNo);
                                        }
                                        //注意可能返回null
                                        mSignLevel = resultJsonObject.getString("signLevel") == null ? mSignLevel : resultJsonObject.getString("signLevel");
                                        // Because a missing signLevel keeps the earlier
                                        // mSignLevel, the status recorded here may come from a
                                        // previous 006 result.
                                        if (!TextUtils.isEmpty(mSignLevel)) {
                                            recordECardStatus(mSignLevel);
                                        }
                                        // An issuance result stops any scan polling still running.
                                        cancelPolling();
                                    } else if ("007".equalsIgnoreCase(mActionType)) {
                                        //轮询查询扫描结果
                                        queryQrIsScanned();
                                    } else if ("111".equals(mActionType)) {
                                        // Code 111 stops polling and sends cancelEssc with value
                                        // 1. This no-argument path does not close the SDK.
                                        cancelPolling();
                                        callBackCancelInfo();
                                    }
                                }
                            }
                        }
                    }
                });
            }

            // A failure to fetch the sign string is reported to the page as a cancel.
            @Override
            public void onFail(String error) {
                callBackCancelInfo(error);
            }
        });
    }

    /**
     * 进入社保卡支付二维码页面
     */
    private void startEsscSdkForPayQr(String signNo) {

        // The stored sign number is sent with isIndep "1", and the SDK then opens the pay-code
        // page instead of the main page.
        getSignNoFromServer(signNo, "1", new CallBackNet() {
            @Override
            public void onSuccess(String data) {
                String requestUrl = Biap.getInstance().getPayCode() + "?" + data;
                EsscSDK.getInstance().startSdk(mActivity, requestUrl, new ESSCCallBack() {
                    @Override
                    public void onESSCResult(String resultStr) {
                        LogProxy.d(TAG, "onResult:--- " + resultStr);
                        if (!TextUtils.isEmpty(resultStr)) {
                            JSONObject resultJsonObject = JSONObject.parseObject(resultStr);
                            if (resultJsonObject != null) {

                                mActionType = resultJsonObject.getString("actionType");//跳转目标

                                if (!TextUtils.isEmpty(mActionType)) {  // 操作返回的状态

                                    // Only 007 and 111 are handled here. Code 007 starts the scan
                                    // poll that leads to the password notice and then payment
                                    // polling.
                                    if ("007".equalsIgnoreCase(mActionType)) {
                                        //轮询查询扫描结果
                                        queryQrIsScanned();
                                    } else if ("111".equals(mActionType)) {
                                        cancelPolling();
                                        callBackCancelInfo();
                                    }
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void onFail(String error) {
                callBackCancelInfo(error);
            }
        });

    }

    /**
     * 社保卡密码核验
     */
    private void startEsscSdkForPasswordVer(String signNo) {

        // Sends the same sign-string request as the pay-code entry, but opens the password-check
        // page.
        getSignNoFromServer(signNo, "1", new CallBackNet() {
            @Override
            public void onSuccess(String data) {

                EsscSDK.getInstance().startSdk(mActivity, Biap.getInstance().getPwdValidate() + "?" + data, new ESSCCallBack() {
                    @Override
                    public void onESSCResult(String resultStr) {
                        LogProxy.d(TAG, "onResultstartEsscSdkForPasswordVer:---- " + resultStr);
                        if (!TextUtils.isEmpty(resultStr)) {
                            JSONObject resultsObject = JSONObject.parseObject(resultStr);
                            if (resultsObject != null) {
                                mActionType = resultsObject.getString("actionType");                         //跳转目标
                                // The three checks are separate ifs, but each compares against a
                                // different code, so at most one of them runs.
                                if (!TextUtils.isEmpty(mActionType)) {
                                    if ("111".equals(mActionType)) {
                                        cancelPolling();
                                        callBackCancelInfo();
                                    }
                                    // Code 009 reports a passed check using whatever mOrderNum
                                    // already holds, then starts payment polling.
                                    if (mActionType.equals("009")) {
                                        informPassWordVerifySuccess();
                                    }
                                    if (mActionType.equals("003")) {
                                        SpHelper.getInstance().writeToPreferences("SIGN_NO", "");//清空signNo
                                        recordECardStatus("0");
                                    }
                                } else {
                                    // A result that has no actionType shows a toast and changes no
                                    // state.
                                    IcityToast.getInstance().showToastShort(mActivity, "订单为空！");
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void onFail(String error) {
                callBackCancelInfo(error);
            }
        });


    }


    /**
     * 取消轮询
     */
    private void cancelPolling() {
        // Each poll step reassigns disposable before its response arrives, so disposing the
        // current one stops the next step and with it the whole chain.
        if (null != disposable && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    //通知前端取消操作
    private void callBackCancelInfo() {
        // Sends cancelEssc with value "1". The one-argument overload also closes the SDK and sends
        // the given message instead.
        JSONObject onCallBackInfo = new JSONObject();
        onCallBackInfo.put("reqid", "");
        onCallBackInfo.put("type", "socialCard");
        JSONObject data = new JSONObject();
        data.put("type", "cancelEssc");
        data.put("value", "1");
        onCallBackInfo.put("data", data);
        mCallBackFunction.onCallBack(onCallBackInfo.toJSONString());
    }

    /**
     * 从大厅每一个进入社保卡，可调用该方法进行唤起，根据需求填写参数
     *
     * @param type 1——二维码支付|0——sdk|2——输入密码
     */
    public void startESSCByType(int type) {
        // A logged-out user is sent to login, and nothing else runs.
        if (!LoginUtil.getInstance().isLogin()) {
            LoginUtil.getInstance().toLogin(ESSCManager.class.getSimpleName());
            return;
        }
        // An empty SIGN_NO means no card is stored locally, so the pay and password entries fall
        // back to the main SDK page.
        String signNo = BaseApplication.getmSpHelper().readStringPreference("SIGN_NO");
        switch (type) {
            case ESSC_PAY_QR:
                //二维码支付
                if (TextUtils.isEmpty(signNo)) {
                    // The pay fallback passes isIndep "1", while the plain SDK and password
                    // fallbacks pass an empty string.
                    startEsscSDK("1");
                } else {
                    startEsscSdkForPayQr(signNo);
                }
                break;
            case ESSC_SDK:
                startEsscSDK("");
                break;
            case ESSC_PASSWORD:
                //输入密码验证
                if (TextUtils.isEmpty(signNo)) {
                    startEsscSDK("");
                } else {
                    startEsscSdkForPasswordVer(signNo);
                }
                break;
            // Any type other than 0, 1 or 2 does nothing.
            default:
                break;
        }
    }

    //*****************************下单后的操作s*****************************/

    /**
     * 查询是否支付二维码已经被扫描
     */
    private void queryQrIsScanned() {
        // Posts an empty parameter map; the request carries only the standard header.
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> map = new ArrayMap<>();


        builder.url(EsscServerUrl.ESSC_QUERY_NEW_ORDER).isHaveHeader(true).params(map).post();

        // Each successful response is held for 2 seconds before it is handled. An empty body, a
        // non-0000 code or an error each start another attempt, so polling runs until a 0000
        // arrives or cancelPolling disposes it. delay() does not hold errors, so a retry after an
        // error is issued at once.
        disposable = builder.execute()
                .delay(2, TimeUnit.SECONDS)//2s后执行
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())//在主线程
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept( String res) throws Exception {
                        if (!TextUtils.isEmpty(res)) {
                            JSONObject response = JSONObject.parseObject(res);
                            String code = response.getString("code");
                            // On 0000 the password-success notice is sent even when data is
                            // missing and mOrderNum keeps its earlier value.
                            if (!TextUtils.isEmpty(code) && "0000".equalsIgnoreCase(code)) {
                                JSONObject data = response.getJSONObject("data");
                                if (data != null) {
                                    // This order id is the one used by the password notice and the
                                    // pay-status poll that follow.
                                    mOrderNum = data.getString("orderId");
                                }
                                informPassWordVerifySuccess();
                            } else {
                                queryQrIsScanned();
                            }
                        } else {
                            queryQrIsScanned();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept( Throwable throwable) throws Exception {
                        queryQrIsScanned();
                    }
                });

    }

    /**
     * 生成完订单后，轮询查询是否支付成功
     */
    private void queryOrderPayStatus() {

        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> map = new ArrayMap<>();
        // mOrderNum comes from the scan poll. On the 009 password path it is whatever an earlier
        // scan left, which may be null.
        map.put("orderId", mOrderNum);

        builder.url(EsscServerUrl.ESSC_QUERY_PAY_RESULT).isHaveHeader(true).params(map).post();

        // Uses the same 2-second delay on responses as the scan poll. Every outcome except
        // orderStatus "2" or an empty body ends the chain.
        disposable = builder.execute()
                .delay(2, TimeUnit.SECONDS)//2s后执行
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())//在主线程
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String res)  {

                        if (!TextUtils.isEmpty(res)) {
                            JSONObject response = JSONObject.parseObject(res);
                            String code = response.getString("code");
                            if (!TextUtils.isEmpty(code)) {
                                if ("0000".equals(code)) {
                                    JSONObject data = response.getJSONObject("data");
                                    if (data != null) {
                                        // For example, orderStatus "2" polls again after 2 s,
                                        // while "1" or any other value ends polling and forwards
                                        // the whole response body.
                                        String orderStatus = data.getString("orderStatus");
                                        // 状态为"2"时继续轮询
                                        if ("2".equals(orderStatus)) {
                                            queryOrderPayStatus();
                                        } else {
                                            callBackPayResult(res);
                                        }
                                    } else {
                                        callBackPayResult(res);
                                    }
                                } else {
                                    callBackPayResult(res);
                                }
                            } else {
                                callBackPayResult(res);
                            }
                        } else {
                            // An empty body polls again, whereas a request error below ends
                            // polling with its message as the result.
                            queryOrderPayStatus();
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept( Throwable throwable){
                        callBackPayResult(throwable.getMessage());
                    }
                });

    }

    /**
     * 回调支付结果，关闭sdk
     * @param result
     */
    private void callBackPayResult(String result) {
        // Closes the SDK before telling the page. The value sent is the raw response or error
        // text, not a parsed status.
        EsscSDK.getInstance().closeSDK();

        JSONObject onCallBackInfo = new JSONObject();
        onCallBackInfo.put("reqid", "");
        onCallBackInfo.put("type", "socialCard");
        JSONObject data = new JSONObject();
        data.put("type", "orderPayResult");
        data.put("value", result);
        onCallBackInfo.put("data", data);
        mCallBackFunction.onCallBack(onCallBackInfo.toJSONString());
    }

    /**
     * Intent extra values and key that ESSCPayResultActivity reads to pick its failure or success
     * view.
     */
    public static final String PAY_SUCCESS = "essc_pay_success";
    public static final String PAY_FAILURE = "essc_pay_failure";
    public static final String PAYRESULT = "essc_pay_result";

    /**
     * 通知后端密码认证成功！
     * paseParams:orderId  .authResult  传值authResult =“1”
     */
    private void informPassWordVerifySuccess() {

        //访问网络
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        // The response body is not inspected: any completed request starts pay-status polling, and
        // a failed one is sent to the page as a cancel with the error message.
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("orderId", mOrderNum);
        map.put("authResult", "1");

        builder.url(EsscServerUrl.ESSC_PAY_PASSWORD_VER_RESULT).isHaveHeader(true).params(map).post();

        // There is no observeOn here, so the next poll starts on whichever thread delivers the
        // response; queryOrderPayStatus switches back to the main thread itself.
        builder.execute().subscribe(new Consumer<String>() {
            @Override
            public void accept( String s) throws Exception {
                //密码验证成功后，即开始查询当此订单的状态
                queryOrderPayStatus();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept( Throwable throwable) throws Exception {
                callBackCancelInfo(throwable.getMessage());
            }
        });

    }

    /**
     * Reads orderStatus at the top level of the given JSON. "0" opens the failure screen, "1" the
     * success screen, and any other value or empty input opens nothing.
     */
    private void showPayResult(String res) {
        if (!TextUtils.isEmpty(res)) {
            JSONObject response = JSONObject.parseObject(res);
            if (response != null) {
                String orderStatus = response.getString("orderStatus");
                if (!TextUtils.isEmpty(orderStatus)) {
                    if ("0".equals(orderStatus)) {
                        Intent intent = new Intent(mActivity, ESSCPayResultActivity.class);
                        intent.putExtra(PAYRESULT, PAY_FAILURE);
                        mActivity.startActivity(intent);
                    } else if ("1".equals(orderStatus)) {
                        Intent intent = new Intent(mActivity, ESSCPayResultActivity.class);
                        intent.putExtra(PAYRESULT, PAY_SUCCESS);
                        mActivity.startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * Unlike the no-argument overload, closes the SDK and sends the given message, which may be a
     * raw server response, as the value.
     */
    private void callBackCancelInfo(String message) {
        EsscSDK.getInstance().closeSDK();

        JSONObject onCallBackInfo = new JSONObject();
        onCallBackInfo.put("reqid", "");
        onCallBackInfo.put("type", "socialCard");
        JSONObject data = new JSONObject();
        data.put("type", "cancelEssc");
        data.put("value", message);
        onCallBackInfo.put("data", data);
        mCallBackFunction.onCallBack(onCallBackInfo.toJSONString());
    }

//*****************************下单后的操作e*****************************/
}
