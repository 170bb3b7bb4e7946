/*
 * Connects the wallet screen to the finance backend through ICityHttpOperation request builders,
 * each set to send headers and retry once on failure. Replies are parsed on the Android main
 * thread. A "0000" code counts as success and is mapped into beans or lists for the matching view
 * callback. Certain business error codes forward the server's "message", and any other code or
 * thrown error reports a fixed failure text. Every subscription goes into one CompositeDisposable,
 * so unSubscribe can drop pending replies. authAliPay needs the AlipayInfo that getAlipayKeyInfo
 * delivers to the view.
 */
package com.caldanor.busi_wallet.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.alipay.sdk.app.AuthTask;
import com.caldanor.busi_wallet.bean.AlipayInfo;
import com.caldanor.busi_wallet.bean.AuthResult;
import com.caldanor.busi_wallet.bean.WalletInfoBean;
import com.caldanor.busi_wallet.bean.WithDrawInfo;
import com.caldanor.busi_wallet.bean.WithdrawItemBean;
import com.caldanor.busi_wallet.contract.WalletContract;
import com.caldanor.icity.base.util.EncryptUtil;
import com.caldanor.icity.base.util.FastJsonUtils;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.ib.alipay.OrderInfoUtil2_0;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WalletPresenter implements WalletContract.Presenter {
    private static final String TAG = "WalletPresenter";
    /**
     * Target of every callback. All uses run on the main thread, because each chain calls
     * observeOn(AndroidSchedulers.mainThread()) before subscribing.
     */
    private WalletContract.View view;
    /**
     * Holds each request subscription. clear() disposes them but leaves the container open, so
     * requests made after unSubscribe are still tracked.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public WalletPresenter(WalletContract.View view) {
        this.view = view;
    }

    /**
     * Left empty: nothing starts until the view calls one of the request methods.
     */
    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        // Disposing pending requests keeps their callbacks from reaching a view that has gone
        // away.
        disposables.clear();
    }

    /*请求获取用户钱包信息*/
    @SuppressLint("CheckResult")
    @Override
    public void getUserWalletInfo() {
        // The dialog opened here is dismissed in both the success and error consumers, so it
        // closes whatever the outcome.
        view.showLoadingDialog();
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        builder.url("https://wallet.example:7443/finance/wallet/getMyWallet").post().params(new JSONObject())
                .isHaveHeader(true).retryWhenFailed(true).maxRetryTimes(1);
        // observeOn moves parsing and view callbacks to the UI thread; the request itself runs
        // wherever builder.execute() schedules it.
        disposables.add(builder.execute().observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
            view.dismissLoadingDialog();
            // A reply that is not valid JSON throws here. RxJava's lambda observer passes that to
            // the error consumer below, which reports failure.
            JSONObject jsonObject = new JSONObject(result);
            String code = jsonObject.optString("code");
            switch (code) {
                case "0000":
                    WalletInfoBean bean = FastJsonUtils.getObject(jsonObject.optString("data"), WalletInfoBean.class);
                    // Only a value of exactly 1 sets the password flag; for example 0 or 2 both
                    // give onGetUserWalletInfo(true, false, bean).
                    if (bean.hasWalletPassword == 1) {
                        view.onGetUserWalletInfo(true, true, bean);
                    } else {
                        view.onGetUserWalletInfo(true, false, bean);
                    }
                    break;
                default:
                    // Any non-"0000" code reports failure with a null bean, so the view must not
                    // read the bean when the first flag is false.
                    view.onGetUserWalletInfo(false, false, null);
                    break;
            }

        }, throwable -> {
            throwable.printStackTrace();
            view.dismissLoadingDialog();
            view.onGetUserWalletInfo(false, false, null);
        }));
    }

    @SuppressLint("CheckResult")
    @Override
    public void getAlipayKeyInfo() {
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        builder.url("https://wallet.example:7443/finance/alipayAuth/getAlipayAuthInfo").post().params(new JSONObject())
                .isHaveHeader(true).retryWhenFailed(true).maxRetryTimes(1);
        disposables.add(builder.execute().observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
            JSONObject jsonObject = new JSONObject(result);
            String code = jsonObject.optString("code");
            switch (code) {
                case "0000":
                    // The parsed bean supplies pid, appID and rsa2PrivateKey, which authAliPay
                    // reads.
                    AlipayInfo bean = FastJsonUtils.getObject(jsonObject.optString("data"), AlipayInfo.class);
                    view.onGetAliPayInfo(true, bean, "获取支付宝信息成功");
                    break;
                default:
                    view.onGetAliPayInfo(false, null, "获取支付宝信息失败");
                    break;
            }

        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
                view.onGetAliPayInfo(false, null, "获取支付宝信息失败");
            }
        }));
    }

    @SuppressLint("CheckResult")
    @Override
    public void authAliPay(AlipayInfo bean) {
        LogProxy.i(TAG, "authAliPay: " + bean);
        // One map feeds both the unsigned parameter string and the signature, so both describe the
        // same parameters.
        Map<String, String> authInfoMap = OrderInfoUtil2_0.buildAuthInfoMap(bean.pid, bean.appID, "20141225xxxx", true);
        String info = OrderInfoUtil2_0.buildOrderParam(authInfoMap);
        String sign = OrderInfoUtil2_0.getSign(authInfoMap, bean.rsa2PrivateKey, true);
        // The auth string is the parameter string, then "&", then the sign string produced by
        // getSign.
        final String authInfo = info + "&" + sign;
        LogProxy.i(TAG, "authAliPay: " + authInfo);
        // Observable.create wraps the blocking Alipay call so it can be moved off the main thread
        // with subscribeOn(Schedulers.io()).
        disposables.add(Observable.create(new ObservableOnSubscribe<AuthResult>() {

            @Override
            public void subscribe(ObservableEmitter<AuthResult> emitter) throws Exception {
                // AuthTask needs an Activity. If view.getContext() returns another Context, the
                // cast throws, and Observable.create routes that to the error consumer, giving
                // onAuthResult(false, null).
                AuthTask authTask = new AuthTask((Activity) view.getContext());
                // authV2 returns the SDK's result, which AuthResult wraps. Exactly one item is
                // emitted, then completion.
                emitter.onNext(new AuthResult(authTask.authV2(authInfo, true), true));
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<AuthResult>() {
            @Override
            public void accept(AuthResult authResult) throws Exception {
                // Both checks must pass; for example a resultStatus of "9000" with a resultCode
                // other than "200" is reported as failure.
                if (TextUtils.equals(authResult.getResultStatus(), "9000") && TextUtils
                        .equals(authResult.getResultCode(), "200")) {
                    // resultStatus 为9000且resultCode 为200则代表授权成功
                    view.onAuthResult(true, authResult);
                } else {
                    // 其他状态值则为授权失败
                    view.onAuthResult(false, authResult);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
                // A thrown error reports a null AuthResult, unlike the failure path above, which
                // still passes the result object.
                view.onAuthResult(false, null);
            }
        }));
    }

    @SuppressLint("CheckResult")
    @Override
    public void saveAlipayInfo(String authCode) {
        view.showLoadingDialog();
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        // Requests with arguments send them as an ArrayMap; those without send an empty
        // JSONObject.
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        arrayMap.put("authCode", authCode);
        builder.url("https://wallet.example:7443/finance/alipayAuth/authUser").post().params(arrayMap)
                .isHaveHeader(true).retryWhenFailed(true).maxRetryTimes(1);
        disposables.add(builder.execute().observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
            view.dismissLoadingDialog();
            JSONObject jsonObject = new JSONObject(result);
            String code = jsonObject.optString("code");
            switch (code) {
                case "0000":
                    WalletInfoBean walletInfoBean = FastJsonUtils.getObject(jsonObject.optString("data"), WalletInfoBean.class);
                    view.onSaveAlipayInfo(true, walletInfoBean, "绑定支付宝成功");
                    break;
                // Codes "0609", "0610" and "0611" show the server's own message; any other failure
                // code gets the fixed text below.
                case "0609":
                case "0610":
                case "0611":
                    view.onSaveAlipayInfo(false, null, jsonObject.optString("message"));

                    break;

                default:
                    view.onSaveAlipayInfo(false, null, "保存支付宝用户信息失败");
                    break;
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
                view.dismissLoadingDialog();
                // The error text differs from the default-branch text, so the view can show either
                // message for a failed bind.
                view.onSaveAlipayInfo(false, null, "绑定支付宝失败");
            }
        }));
    }

    @SuppressLint("CheckResult")
    @Override
    public void getWithDrawInfo() {
        view.showLoadingDialog();
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        builder.url("https://wallet.example:7443/finance/wallet/withdrawPage").post().params(new JSONObject())
                .isHaveHeader(true).retryWhenFailed(true).maxRetryTimes(1);
        disposables.add(builder.execute().observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
            view.dismissLoadingDialog();
            JSONObject jsonObject = new JSONObject(result);
            String code = jsonObject.optString("code");
            switch (code) {
                case "0000":
                    // On success the parsed WithDrawInfo is passed on; every failure passes null.
                    WithDrawInfo withDrawInfo = FastJsonUtils.getObject(jsonObject.optString("data"), WithDrawInfo.class);
                    view.onGetWithDrawInfo(true, withDrawInfo, "获取用户账户信息成功");
                    break;

                default:
                    view.onGetWithDrawInfo(false, null, "获取用户账户信息失败");
                    break;
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
                view.dismissLoadingDialog();
                view.onGetWithDrawInfo(false, null, "获取用户账户信息失败");
            }
        }));
    }

    @SuppressLint("CheckResult")
    @Override
    public void transferMoney(String password, double amount) {
        view.showLoadingDialog();
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        // The double becomes text through string concatenation. For example, 12.5 sends "12.5",
        // 100 sends "100.0", and 1e7 sends "1.0E7".
        arrayMap.put("amount", "" + amount);
        // The password is turned into bytes with the platform default charset and then
        // Base64-encoded before sending. A null password throws here, after the dialog is already
        // showing.
        arrayMap.put("inputPassword", EncryptUtil.base64Encode(password.getBytes()));
        builder.url("https://wallet.example:7443/finance/wallet/withdraw").post().params(arrayMap)
                .isHaveHeader(true).retryWhenFailed(true).maxRetryTimes(1);
        disposables.add(builder.execute().observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
            view.dismissLoadingDialog();
            JSONObject jsonObject = new JSONObject(result);
            String code = jsonObject.optString("code");
            switch (code) {
                case "0000":
                    view.onWithdrawResult(true, "提现成功");
                    break;
                // Only "0601" forwards the server message; other failure codes report the fixed
                // text.
                case "0601":
                    view.onWithdrawResult(false, jsonObject.optString("message"));
                    break;
                default:
                    view.onWithdrawResult(false, "提现失败");
                    break;
            }

        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
                view.dismissLoadingDialog();
                view.onWithdrawResult(false, "提现失败");
            }
        }));
    }

    @SuppressLint("CheckResult")
    @Override
    public void unBindAlipay(String password) {
        view.showLoadingDialog();
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        // Encoded the same way as the withdraw password in transferMoney.
        arrayMap.put("inputPassword", EncryptUtil.base64Encode(password.getBytes()));
        builder.url("https://wallet.example:7443/finance/wallet/unbound").post().params(arrayMap)
                .isHaveHeader(true).retryWhenFailed(true).maxRetryTimes(1);
        disposables.add(builder.execute().observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
            view.dismissLoadingDialog();
            JSONObject jsonObject = new JSONObject(result);
            String code = jsonObject.optString("code");
            switch (code) {
                case "0000":
                    view.onUnbindAlipay(true, "解绑支付宝成功");
                    break;
                case "0601":
                    view.onUnbindAlipay(false, jsonObject.optString("message"));
                    break;
                default:
                    view.onUnbindAlipay(false, "解绑支付宝失败");
                    break;
            }

        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
                view.dismissLoadingDialog();
                view.onUnbindAlipay(false, "解绑支付宝失败");
            }
        }));
    }

    @SuppressLint("CheckResult")
    @Override
    public void checkAmount(double amount) {
        view.showLoadingDialog();
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        // Formatted the same way as in transferMoney, so both endpoints receive the same text for
        // a given amount.
        arrayMap.put("amount", "" + amount);
        builder.url("https://wallet.example:7443/finance/wallet/withdrawCheck").post().params(arrayMap)
                .isHaveHeader(true).retryWhenFailed(true).maxRetryTimes(1);
        disposables.add(builder.execute().observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
            view.dismissLoadingDialog();
            JSONObject jsonObject = new JSONObject(result);
            String code = jsonObject.optString("code");
            switch (code) {
                case "0000":
                    // The upgrade flag is true only when data exists and its "upgrade" field is 1.
                    // A missing data object or field gives false.
                    JSONObject data = jsonObject.optJSONObject("data");
                    boolean update = false;
                    if (data != null) {
                        update = data.optInt("upgrade") == 1;
                    }
                    // The checked amount is echoed in every callback, so the view can act on that
                    // value without keeping its own copy.
                    view.onCheckAmountRes(true, amount, update, "余额校验成功");
                    break;
                // Codes "0602" through "0608" show the server's message; all other failure codes
                // get the fixed text.
                case "0602":
                case "0603":
                case "0604":
                case "0605":
                case "0606":
                case "0607":
                case "0608":
                    view.onCheckAmountRes(false, amount, false, jsonObject.optString("message"));
                    break;
                default:
                    view.onCheckAmountRes(false, amount, false, "余额校验失败");
                    break;
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                view.dismissLoadingDialog();
                throwable.printStackTrace();
                view.onCheckAmountRes(false, amount, false, "余额校验失败");
            }
        }));
    }

    @SuppressLint("CheckResult")
    @Override
    public void getReciveMoneyRecord(int page, int limit) {
        view.showLoadingDialog();
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        // page and limit are sent as decimal strings. page is also echoed in each callback, so the
        // view knows which page a reply belongs to.
        arrayMap.put("page", "" + page);
        arrayMap.put("limit", "" + limit);
        builder.url("https://wallet.example:7443/finance/wallet/getTakeRecords").post().params(arrayMap)
                .isHaveHeader(true).retryWhenFailed(true).maxRetryTimes(1);
        disposables.add(builder.execute().observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
            view.dismissLoadingDialog();
            JSONObject jsonObject = new JSONObject(result);
            String code = jsonObject.optString("code");
            switch (code) {
                case "0000":
                    JSONObject data = jsonObject.optJSONObject("data");
                    // optBoolean gives false when "hasNextPage" is absent.
                    boolean hasNext = data.optBoolean("hasNextPage");
                    JSONArray jsonArray = data.optJSONArray("items");
                    // An empty items array yields an empty list, which is still reported as
                    // success.
                    int size = jsonArray.length();
                    ArrayList<WithdrawItemBean> dataList = new ArrayList<>();
                    for (int i = 0; i < size; i++) {
                        JSONObject itemObject = jsonArray.optJSONObject(i);
                        // Each item goes through the WithdrawItemBean constructor with 2;
                        // getOverDrawList passes 1 to the same constructor.
                        WithdrawItemBean itemBean = new WithdrawItemBean(itemObject, 2);
                        dataList.add(itemBean);
                    }
                    view.onGetReciveMoneyList(true, dataList, page, hasNext, "加载成功");
                    break;
                // "0003" forwards the server's message; other failure codes report the fixed text.
                case "0003":
                    view.onGetReciveMoneyList(false, null, page, false, jsonObject.optString("message"));
                    break;
                default:
                    view.onGetReciveMoneyList(false, null, page, false, "加载失败");
                    break;
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
                view.dismissLoadingDialog();
                view.onGetReciveMoneyList(false, null, page, false, "加载失败");
            }
        }));
    }

    @SuppressLint("CheckResult")
    @Override
    public void getOverDrawList(int page, int limit, int headState) {
        // headState is logged under the name "type".
        LogProxy.d(TAG, "getOverDrawList() called with: page = [" + page + "], limit = [" + limit + "], type = [" + headState + "]");
        view.showLoadingDialog();
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        arrayMap.put("page", "" + page);
        arrayMap.put("limit", "" + limit);
        // Same settings as the other requests, with isHaveHeader set before params.
        builder.url("https://wallet.example:7443/finance/wallet/getRetrievalRecord").post().isHaveHeader(true).params(arrayMap)
                .retryWhenFailed(true).maxRetryTimes(1);
        disposables.add(builder.execute().observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
            view.dismissLoadingDialog();
            JSONObject jsonObject = new JSONObject(result);
            String code = jsonObject.optString("code");
            switch (code) {
                case "0000":

                    JSONObject data = jsonObject.optJSONObject("data");
                    boolean hasNext = data.optBoolean("hasNextPage");
                    ArrayList<WithdrawItemBean> dataList;
                    // With headState 1, FastJson maps the whole items array into beans. Any other
                    // value builds each bean through the JSONObject constructor with 1.
                    if (headState == 1) {
                        dataList = FastJsonUtils.getArray(data.optJSONArray("items").toString(), WithdrawItemBean.class);

                    } else {
                        JSONArray jsonArray = data.optJSONArray("items");

                        int size = jsonArray.length();
                        dataList = new ArrayList<>();
                        for (int i = 0; i < size; i++) {
                            JSONObject itemObject = jsonArray.optJSONObject(i);
                            WithdrawItemBean itemBean = new WithdrawItemBean(itemObject, 1);
                            dataList.add(itemBean);
                        }

                    }
                    // Sorts by WithdrawItemBean's natural ordering. Only this page is sorted, so
                    // items on different pages are never ordered against each other.
                    Collections.sort(dataList);
                    view.onGetWithDrawList(true, dataList, page, hasNext, "加载成功");
                    break;

                default:
                    // Every non-"0000" code, including ones other methods treat as server
                    // messages, reports the fixed failure text here.
                    view.onGetWithDrawList(false, null, page, false, "加载失败");
                    break;
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
                view.dismissLoadingDialog();
                view.onGetWithDrawList(false, null, page, false, "加载失败");
            }
        }));
    }
}
