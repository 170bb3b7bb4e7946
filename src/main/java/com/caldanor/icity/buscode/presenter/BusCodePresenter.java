/*
 * Runs the bus-code payment flow against a remote service and turns each JSON reply into one of
 * the int status constants, which it passes to a bound view callback. Each request method posts
 * through the request builder and switches to the Android main thread. It then reads the reply's
 * "code" field and calls the matching view method, but only while a view is still bound. bindView
 * sets the shared view field and unSubscribe clears it, so replies that arrive after unbinding are
 * dropped. A status bean with a card id, produced by initBusCode or openBusCode, is what
 * getBusCode needs. autoRefresh keeps calling getBusCode on a timer until stopAutoRefresh disposes
 * it.
 */
package com.caldanor.icity.buscode.presenter;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.util.AESUtils;
import com.caldanor.icity.base.util.EncryptUtil;
import com.caldanor.icity.base.util.FastJsonUtils;
import com.caldanor.icity.buscode.contract.BusCodeContract;
import com.caldanor.icity.buscode.model.BankCardBean;
import com.caldanor.icity.buscode.model.BusCodeBean;
import com.caldanor.icity.buscode.model.BusCodeStatusBean;
import com.caldanor.icity.ib.ICityHttpOperation;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Most request chains drop the Disposable that subscribe returns, and this suppresses the lint
 * warning for that. Only the auto-refresh timer is kept in a field and can be stopped from this
 * class.
 */
@SuppressLint("CheckResult")
public class BusCodePresenter implements BusCodeContract.BusCodePresenter{
    /**
     * 网络错误
     */
    public static final int NET_ERROR = 110;
    /**
     * 未实名
     */
    public static final int UNREALNAME = 120;
    /**
     * 未登录
     */
    public static final int UNLOGIN = 130;
    /**
     * 成功
     */
    public static final int SUCCESS = 140;
    /**
     * 未绑卡
     */
    public static final int UNBIND = 150;
    /**
     * 未开户
     */
    public static final int UNSUCCSS = 160;
    /**
     * 增加绑卡
     */
    public static final int ADD_BIND = 180;
    /**
     * 未设置密码
     */
    public static final int UNSET_PASSWORD = 170;

    /**
     * 交易绑卡超限
     */
    public static final int BIND_LIMIT = 190;
    /**
     * 首次绑定一卡通
     */
    public static final int INIT_BIND = 200;

    /**
     * 密码不对
     */
    public static final int ERROR_PASSWORD = 210;

    /**
     * Null until bindView is called and again after unSubscribe. Every callback checks it before
     * use, so a reply that lands after the screen unbinds is ignored instead of throwing.
     */
    private BusCodeContract.BusCodeView mBusCodeView;
    /**
     * Holds the timer started by autoRefresh so that stopAutoRefresh can dispose it. Request
     * chains are not stored here.
     */
    private Disposable subscribe;

    /**
     * A null argument is ignored, so this cannot unbind the view; unSubscribe is the way to clear
     * it.
     */
    public void bindView(BusCodeContract.BusCodeView view) {
        if (view != null){
            mBusCodeView = view;
        }
    }

    /**
     * Nothing starts on subscribe; each request runs only when its own method is called.
     */
    @Override
    public void subscribe() {

    }

    /**
     * Only the view reference is cleared. Requests already in flight and the auto-refresh timer
     * keep running, and stopAutoRefresh must be called separately to end the timer. Until then
     * each tick sees a null view and does nothing.
     */
    @Override
    public void unSubscribe() {
        if (mBusCodeView != null){
            mBusCodeView = null;
        }
    }


    /**
     * The needDelayed flag serves two purposes: it holds the result back by 300 ms, and it is
     * echoed as the third argument of every onInitBusCode call, so the view can tell a delayed
     * check from an immediate one.
     */
    @Override
    public void initBusCode(boolean needDelayed) {
        // The request posts an empty parameter map with the header flag set. The delay applies to
        // items coming from execute, so with needDelayed false the delay is 0 ms and the reply
        // passes straight to the main thread.
        new ICityHttpOperation.ICityRequestBuilder()
                .isHaveHeader(true)
                .url("https://api.buscode.example:7443/colorfulstonebus/busPay/queryPreposeState")
                .params(new ArrayMap<String, String>())
                .post()
                .execute()
                .delay(needDelayed?300:0, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // A reply that is not valid JSON makes this throw. RxJava sends an
                        // exception thrown in the success consumer to the error consumer, which
                        // reports NET_ERROR.
                        JSONObject jsonObject = new JSONObject(s);
                        // optString returns an empty string when "code" is missing, and that falls
                        // through to the default branch.
                        String code = jsonObject.optString("code");
                        switch (code){
                            case "0000":
                                // Real-name status comes from the locally cached user info, not
                                // from this reply. An unauthenticated user therefore gets
                                // UNREALNAME even when the server answered "0000".
                                boolean authenticate = BaseApplication.getUserInfo().isAuthenticate();
                                if (authenticate){
                                    // "data" is read twice: as an object to test the flags, and as
                                    // raw text for FastJson. optJSONObject gives null when data is
                                    // absent or is not an object, and that case is reported as
                                    // NET_ERROR before any flag is read.
                                    JSONObject object = jsonObject.optJSONObject("data");
                                    String jsonString = jsonObject.optString("data");
                                    if (object == null || TextUtils.isEmpty(jsonString)){
                                        if (mBusCodeView != null){
                                            mBusCodeView.onInitBusCode(NET_ERROR,null,needDelayed);
                                        }
                                        break;
                                    }
                                    // The flags are tested in a fixed order: card bound, then
                                    // account opened, then wallet password set. The first false
                                    // flag decides the status, and a missing flag counts as false.
                                    // For example, bindCardState true and openState false gives
                                    // UNSUCCSS, whatever walletPasswordState says.
                                    if (object.optBoolean("bindCardState",false)){
                                        if (object.optBoolean("openState",false)){
                                            if (object.optBoolean("walletPasswordState",false)){
                                                // The bean is parsed only when all three flags are
                                                // true, so only the SUCCESS path carries a bean.
                                                BusCodeStatusBean busCodeStatusBean = FastJsonUtils.getObject(jsonString, BusCodeStatusBean.class);
                                                if (mBusCodeView != null) {
                                                    // A null bean or an empty card id is treated as a
                                                    // failure, because getBusCode reads the card id from
                                                    // this bean to request the code.
                                                    if (busCodeStatusBean == null){
                                                        mBusCodeView.onInitBusCode(NET_ERROR,null,needDelayed);
                                                    }else if (TextUtils.isEmpty(busCodeStatusBean.getCardId())){
                                                        mBusCodeView.onInitBusCode(NET_ERROR,null,needDelayed);
                                                    }else {
                                                        mBusCodeView.onInitBusCode(SUCCESS,busCodeStatusBean,needDelayed);
                                                    }
                                                }
                                            }else {
                                                if (mBusCodeView != null){
                                                    mBusCodeView.onInitBusCode(UNSET_PASSWORD,null,needDelayed);
                                                }
                                            }
                                        }else {
                                            if (mBusCodeView != null){
                                                mBusCodeView.onInitBusCode(UNSUCCSS,null,needDelayed);
                                            }
                                        }
                                    }else {
                                        if (mBusCodeView != null){
                                            mBusCodeView.onInitBusCode(UNBIND,null,needDelayed);
                                        }
                                    }
                                }else {
                                    if (mBusCodeView != null){
                                        mBusCodeView.onInitBusCode(UNREALNAME,null,needDelayed);
                                    }
                                }
                                break;
                            // Server code "0003" maps to UNLOGIN and "0014" to UNREALNAME. Every
                            // other code, such as "0001", ends in NET_ERROR.
                            case "0003":
                                if (mBusCodeView != null){
                                    mBusCodeView.onInitBusCode(UNLOGIN,null,needDelayed);
                                }
                                break;
                            case "0014":
                                if (mBusCodeView != null){
                                    mBusCodeView.onInitBusCode(UNREALNAME,null,needDelayed);
                                }
                                break;
                            default:
                                if (mBusCodeView != null){
                                    mBusCodeView.onInitBusCode(NET_ERROR,null,needDelayed);
                                }
                                break;
                        }
                    }
                    },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Transport errors and exceptions thrown in the success consumer
                                // both end here and are reported as NET_ERROR, still carrying
                                // needDelayed.
                                throwable.printStackTrace();
                                if (mBusCodeView != null){
                                    mBusCodeView.onInitBusCode(NET_ERROR,null,needDelayed);
                                }
                            }
                        });
    }



    /**
     * Reports a plain boolean to the view. Any code other than "0000", and any error, is reported
     * as false, so the view cannot tell a failed check from a password that is not set.
     */
    @Override
    public void isPasswordSetted() {
        new ICityHttpOperation.ICityRequestBuilder()
                .url("https://api.buscode.example:7443/usercenter/user/isPwdSet")
                .post()
                .params(new ArrayMap<String, String>())
                .isHaveHeader(true)
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        JSONObject jsonObject = new JSONObject(s);
                        String code = jsonObject.optString("code");
                        switch (code) {
                            case "0000":
                                // optBoolean gives false when data is missing or unparseable, and
                                // it also accepts the strings "true" and "false".
                                boolean data = jsonObject.optBoolean("data");
                                if (mBusCodeView != null){
                                    mBusCodeView.onPasswordSetted(data);
                                }
                                break;
                            default:
                                if (mBusCodeView != null) {
                                    mBusCodeView.onPasswordSetted(false);
                                }
                                break;
                        }
                    }
                        },

                        new Consumer<Throwable>() {
                            // Unlike the other error handlers, this one does not print the stack
                            // trace before reporting false.
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                if (mBusCodeView != null) {
                                    mBusCodeView.onPasswordSetted(false);
                                }
                            }
                        });
    }

    /**
     * interval(60, 60, SECONDS) fires its first tick 60 seconds after the call and then every 60
     * seconds, counting 0, 1, 2 and so on. The three strings and the bean are captured once, so
     * every refresh reuses the same card, device, IP and gps values.
     */
    @Override
    public void autoRefresh(final BusCodeStatusBean busCodeStatusBean, final String device, final String sourceIP, final String gps) {
         // Only the newest timer's Disposable is kept in the field, and stopAutoRefresh acts on
         // that one.
         subscribe = Observable.interval(60,60, TimeUnit.SECONDS)
                .observeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                // A tick that finds no bound view skips the request, but the timer keeps running.
                if (mBusCodeView != null){
                    mBusCodeView.showProgress();
                    // The password is passed as null, so refresh requests carry no walletPassword
                    // parameter. The progress indicator is shown before the request goes out, and
                    // the view's onGetBusCode handles the result.
                    getBusCode(busCodeStatusBean,device,sourceIP,null,gps);
                }
            }
        },new Consumer<Throwable>() {
            // Timer errors are swallowed; after an error the interval stops and no further refresh
            // happens.
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        });

    }

    /**
     * Does nothing when no timer is stored. The field is set back to null only on the branch that
     * disposes the timer.
     */
    @Override
    public void stopAutoRefresh() {
        if (subscribe != null){
            if (!subscribe.isDisposed()){
                subscribe.dispose();
                subscribe = null;
            }
        }
    }

    /**
     * Uses the same endpoint and the same code mapping as initBusCode, with no delay and no echo
     * flag, and reports through onOpenBusCode instead.
     */
    @Override
    public void openBusCode() {
        new ICityHttpOperation.ICityRequestBuilder()
                .isHaveHeader(true)
                .url("https://api.buscode.example:7443/colorfulstonebus/busPay/queryPreposeState")
                .params(new ArrayMap<String, String>())
                .post()
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // As in the other handlers, invalid JSON or an exception thrown below is
                        // passed to the error consumer and reported as NET_ERROR.
                        JSONObject jsonObject = new JSONObject(s);
                        String code = jsonObject.optString("code");
                        switch (code){
                            case "0000":
                                boolean authenticate = BaseApplication.getUserInfo().isAuthenticate();
                                if (authenticate){
                                    JSONObject object = jsonObject.optJSONObject("data");
                                    String jsonString = jsonObject.optString("data");
                                    if (object == null || TextUtils.isEmpty(jsonString)){
                                        if (mBusCodeView != null){
                                            mBusCodeView.onOpenBusCode(NET_ERROR,null);
                                        }
                                        break;
                                    }
                                    // The whole data object is parsed into the bean first, and the
                                    // flags are read from its getters instead of from the JSON
                                    // object.
                                    BusCodeStatusBean busCodeStatusBean = FastJsonUtils.getObject(jsonString, BusCodeStatusBean.class);
                                    if (busCodeStatusBean.isBindCardState()){
                                        if (busCodeStatusBean.isOpenState()){
                                            // The check order matches initBusCode: bound, then
                                            // opened, then password set, with the first failing
                                            // check deciding the status.
                                            if (busCodeStatusBean.isWalletPasswordState()){
                                                if (mBusCodeView != null) {
                                                    if (busCodeStatusBean == null){
                                                        mBusCodeView.onOpenBusCode(NET_ERROR,null);
                                                    }else if (TextUtils.isEmpty(busCodeStatusBean.getCardId())){
                                                        mBusCodeView.onOpenBusCode(NET_ERROR,null);
                                                    }else {
                                                        mBusCodeView.onOpenBusCode(SUCCESS,busCodeStatusBean);
                                                    }
                                                }
                                            }else {
                                                if (mBusCodeView != null){
                                                    mBusCodeView.onOpenBusCode(UNSET_PASSWORD,null);
                                                }
                                            }
                                        }else {
                                            if (mBusCodeView != null){
                                                // This branch differs from initBusCode: the
                                                // not-opened status carries the parsed bean, so the
                                                // view gets the account data along with UNSUCCSS.
                                                mBusCodeView.onOpenBusCode(UNSUCCSS,busCodeStatusBean);
                                            }
                                        }
                                    }else {
                                        if (mBusCodeView != null){
                                            mBusCodeView.onOpenBusCode(UNBIND,null);
                                        }
                                    }
                                }else {
                                    // Authentication comes from the cached user info here too, not
                                    // from the reply.
                                    if (mBusCodeView != null){
                                        mBusCodeView.onOpenBusCode(UNREALNAME,null);
                                    }
                                }
                                break;
                            case "0003":
                                if (mBusCodeView != null){
                                    mBusCodeView.onOpenBusCode(UNLOGIN,null);
                                }
                                break;
                            case "0014":
                                if (mBusCodeView != null){
                                    mBusCodeView.onOpenBusCode(UNREALNAME,null);
                                }
                                break;
                            default:
                                if (mBusCodeView != null){
                                    mBusCodeView.onOpenBusCode(NET_ERROR,null);
                                }
                                break;
                        }
                    }
                        },
                            new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    // Reports NET_ERROR with a null bean for both transport
                                    // failures and exceptions thrown in the success consumer.
                                    throwable.printStackTrace();
                                    if (mBusCodeView != null){
                                        mBusCodeView.onOpenBusCode(NET_ERROR,null);
                                    }
                                }
                            });
    }

    /**
     * Makes no request; it only forwards the order number to the view when one is bound.
     */
    @Override
    public void showResult(String orderNumber) {
        if (mBusCodeView != null){
            mBusCodeView.onShowResult(orderNumber);
        }
    }

    /**
     * Sends the wallet password plus the four QR fields to confirm a pending payment. The result
     * reaches the view through onConfirmConsume, whose second argument is null on every path.
     */
    @Override
    public void confirmConsume(String password, String qrNo, String voucherNum, String upReserved, String reqReserved, String uniqueId) {
        ArrayMap<String,String> params = new ArrayMap<>();
        // password must not be null. It is first Base64-encoded from its bytes in the platform
        // default charset, and walletEncrypt is then applied to the encoded text, the same two
        // steps getBusCode uses.
        password = EncryptUtil.base64Encode(password.getBytes());
        String encrypt = AESUtils.walletEncrypt(password);
        params.put("walletPassword", encrypt);
        params.put("qrNo",qrNo);
        params.put("voucherNum", voucherNum);
        params.put("upReserved", upReserved);
        params.put("reqReserved", reqReserved);
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        builder.isHaveHeader(true)
                .url("https://api.buscode.example:7443/icitypay/unionPayCode/addnOpNotif")
                .params(params)
                .post()
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        JSONObject jsonObject = new JSONObject(s);
                        String code = jsonObject.optString("code");
                        // Server code "0000" maps to SUCCESS and "0601" to ERROR_PASSWORD, so the
                        // view can ask for the password again. Every other code maps to NET_ERROR.
                        switch (code){
                            case "0000":
                                if (mBusCodeView != null){
                                    mBusCodeView.onConfirmConsume(SUCCESS,null);
                                }
                                break;
                            case   "0601":
                                if (mBusCodeView != null){
                                    mBusCodeView.onConfirmConsume(ERROR_PASSWORD,null);
                                }
                                break;
                                default:
                                    if (mBusCodeView != null){
                                        mBusCodeView.onConfirmConsume(NET_ERROR,null);
                                    }
                                    break;
                        }
                    }
                },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Failures are reported as NET_ERROR, which the view handles the
                                // same way as an unknown server code.
                                throwable.printStackTrace();
                                if (mBusCodeView != null){
                                    mBusCodeView.onConfirmConsume(NET_ERROR,null);
                                }
                            }
                        });
    }

    /**
     * Makes no request. It passes the five QR values to the view, which typically asks for the
     * password and then calls confirmConsume with the same values.
     */
    @Override
    public void showSecurityConfirm(String qrNo, String voucherNum, String upReserved, String reqReserved, String uniqueId) {
        if (mBusCodeView != null){
            mBusCodeView.onShowSecurityConfirm(qrNo,voucherNum,upReserved,reqReserved,uniqueId);
        }
    }

    /**
     * Requests a payment QR code for the card in the status bean. The bean is echoed in every
     * onGetBusCode call, with a message string that is empty on success and otherwise holds the
     * server's text or a fixed fallback.
     */
    @Override
    public void getBusCode(final BusCodeStatusBean busCodeStatusBean, final String deviceId, String sourceIp, String password, String gps) {
        final ArrayMap<String,String> params = new ArrayMap<>();
        // The password is optional. When it is null no walletPassword parameter is sent, which is
        // how autoRefresh calls this method. When it is given, it is encoded exactly as in
        // confirmConsume.
        if (password != null){
            password = EncryptUtil.base64Encode(password.getBytes());
            String encrypt = AESUtils.walletEncrypt(password);
            params.put("walletPassword",encrypt);
        }
        // A null bean throws NullPointerException in the caller right here, before any request is
        // made or any callback runs.
        params.put("cardId", busCodeStatusBean.getCardId());
        params.put("deviceId", deviceId);
        // gps is added only when it is non-null. deviceId and sourceIp are always put, even when
        // they are null.
        if (gps != null){
            params.put("gps", gps);
        }
        params.put("sourceIp", sourceIp);
        new ICityHttpOperation.ICityRequestBuilder()
                .isHaveHeader(true)
                .url("https://api.buscode.example:7443/colorfulstonebus/busPay/createPayQR")
                .params(params)
                .post()
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        JSONObject jsonObject = new JSONObject(s);
                        String code = jsonObject.optString("code");
                        switch (code){
                            case "0000":
                                // A reply with "0000" whose data cannot be parsed into a
                                // BusCodeBean is reported as NET_ERROR with the fallback message
                                // instead of SUCCESS.
                                BusCodeBean busCodeBean = FastJsonUtils.getObject(jsonObject.optString("data"), BusCodeBean.class);
                                if (busCodeBean != null){
                                    if (mBusCodeView != null){
                                        // On success the message argument is the empty string, not
                                        // null.
                                        mBusCodeView.onGetBusCode(SUCCESS,busCodeStatusBean,busCodeBean,"");
                                    }
                                }else {
                                    if (mBusCodeView != null){
                                        mBusCodeView.onGetBusCode(NET_ERROR,busCodeStatusBean,null,"人气太旺了");
                                    }
                                }
                                break;
                            // "0003" reports UNLOGIN together with a fixed not-logged-in message.
                            case "0003":
                                if (mBusCodeView != null) {
                                    mBusCodeView.onGetBusCode(UNLOGIN,busCodeStatusBean,null,"未登录");
                                }
                                break;
                            // "0601" is still reported as NET_ERROR, but it carries the server's
                            // own message when that message is non-empty. Otherwise it falls back
                            // to the same text used in the other failure branches.
                            case "0601":
                                String message = jsonObject.optString("message");
                                if (mBusCodeView != null) {
                                    mBusCodeView.onGetBusCode(NET_ERROR,busCodeStatusBean,null,TextUtils.isEmpty(message)?"人气太旺了":message);
                                }
                                break;
                                default:
                                    if (mBusCodeView != null) {
                                        mBusCodeView.onGetBusCode(NET_ERROR,busCodeStatusBean,null,"人气太旺了");
                                    }
                                    break;
                        }
                    }
                },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                                if (mBusCodeView != null) {
                                    // Errors, including bad JSON, report NET_ERROR and keep the
                                    // status bean, so the view can retry with the same card.
                                    mBusCodeView.onGetBusCode(NET_ERROR,busCodeStatusBean,null,"人气太旺了");
                                }
                            }
                        });
    }

    /**
     * Asks for page index 0 with a limit of 30, so one call returns at most 30 bound cards; no
     * later pages are requested here.
     */
    @Override
    public void getBankCards() {
        ArrayMap<String,String> params = new ArrayMap<>();
        params.put("limit",String.valueOf(30));
        params.put("page",String.valueOf(0));
        new ICityHttpOperation.ICityRequestBuilder()
                .isHaveHeader(true)
                .url("https://api.buscode.example:7443/icitypay/unionPayCode/queryBindCards")
                .params(params)
                .post()
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        JSONObject jsonObject = new JSONObject(s);
                        String code = jsonObject.optString("code");
                        switch (code){
                            case "0000":
                                // The card list is read from data.items. If data is absent,
                                // optJSONObject returns null and the chained call throws; RxJava
                                // then routes that to the error consumer, which reports NET_ERROR.
                                ArrayList<BankCardBean> bankCardBeans = FastJsonUtils.getArray(jsonObject.optJSONObject("data").optString("items"), BankCardBean.class);
                                // Any non-null list, including an empty one, is reported as
                                // SUCCESS, so the view must handle a successful result that holds
                                // no cards.
                                if (bankCardBeans != null){
                                    if (mBusCodeView != null){
                                        mBusCodeView.onGetBankCards(SUCCESS,bankCardBeans);
                                    }
                                }else {
                                    if (mBusCodeView != null){
                                        mBusCodeView.onGetBankCards(NET_ERROR,null);
                                    }
                                }
                                break;
                            // "0003" maps to UNLOGIN. All other codes report NET_ERROR with a null
                            // list.
                            case "0003":
                                if (mBusCodeView != null) {
                                    mBusCodeView.onGetBankCards(UNLOGIN,null);
                                }
                                break;
                            default:
                                if (mBusCodeView != null) {
                                    mBusCodeView.onGetBankCards(NET_ERROR,null);
                                }
                                break;
                        }
                    }
                },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                                if (mBusCodeView != null) {
                                    mBusCodeView.onGetBankCards(NET_ERROR,null);
                                }
                            }
                        });
    }

    /**
     * from is passed back unchanged in every callback, so the view can tell which flow asked
     * for the URL.
     */
    @Override
    public void getBindBankCardsUrl(final int from) {
        // Posts an empty parameter map and expects the bind-card page URL as a plain string in
        // data.
        new ICityHttpOperation.ICityRequestBuilder()
                .isHaveHeader(true)
                .url("https://api.buscode.example:7443/icitypay/unionPayCode/openCard")
                .params(new ArrayMap<String, String>())
                .post()
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        JSONObject jsonObject = new JSONObject(s);
                        String code = jsonObject.optString("code");
                        switch (code){
                            case "0000":
                                // optString returns an empty string when data is missing, so the
                                // empty check below covers both a missing URL and a blank one.
                                String url = jsonObject.optString("data");
                                if (TextUtils.isEmpty(url)){
                                    if (mBusCodeView != null){
                                        mBusCodeView.onGetBindBankCardsUrl(NET_ERROR,null,from);
                                    }
                                }else {
                                    if (mBusCodeView != null){
                                        mBusCodeView.onGetBindBankCardsUrl(SUCCESS,url,from);
                                    }
                                }
                                break;
                            case "0003":
                                if (mBusCodeView != null){
                                    mBusCodeView.onGetBindBankCardsUrl(UNLOGIN,null,from);
                                }
                                break;
                            case "0014":
                                if (mBusCodeView != null) {
                                    mBusCodeView.onGetBindBankCardsUrl(UNREALNAME,null,from);
                                }
                                break;
                            // "0093" maps to BIND_LIMIT, so the view can report that the card
                            // limit is reached instead of a generic failure.
                            case "0093":
                                if (mBusCodeView != null) {
                                    mBusCodeView.onGetBindBankCardsUrl(BIND_LIMIT,null,from);
                                }
                                break;
                            // "0001" is listed on its own but reports the same NET_ERROR result as
                            // the default branch.
                            case "0001":
                                if (mBusCodeView != null){
                                    mBusCodeView.onGetBindBankCardsUrl(NET_ERROR,null,from);
                                }
                                break;
                            default:
                                if (mBusCodeView != null){
                                    mBusCodeView.onGetBindBankCardsUrl(NET_ERROR,null,from);
                                }
                                break;
                        }
                    }
                },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Errors are printed and reported as NET_ERROR with a null URL,
                                // passing from back unchanged like the success branches.
                                throwable.printStackTrace();
                                if (mBusCodeView != null) {
                                    mBusCodeView.onGetBindBankCardsUrl(NET_ERROR,null,from);
                                }
                            }
                        });
    }
}
