/*
 * Reads and changes a pay limit made of an on/off state (limitState, sent as 1 or 0) and a
 * per-payment amount (limitPerPay). initData queries both values. setStatus and setMoneyAmonut
 * post to the same set endpoint with both fields, so each call writes the state and the amount
 * together. Every result reaches the view on the main thread, and only if bindView has set it.
 * subscribe and unSubscribe are empty, so no request is cancelled here.
 */
package com.caldanor.icity.buscode.presenter;

import androidx.collection.ArrayMap;

import com.caldanor.icity.buscode.contract.NoSecurityContract;
import com.caldanor.icity.ib.ICityHttpOperation;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.json.JSONObject;

public class NoSecurityPresenter implements NoSecurityContract.NoSecurityPresenter{
    /**
     * Assigned only through bindView; each callback skips the view when it is still null.
     */
    private NoSecurityContract.NoSecurityView mNoSecurityView;

    @Override
    public void subscribe() {

    }

    public void bindView(NoSecurityContract.NoSecurityView noSecurityView) {
        mNoSecurityView = noSecurityView;
    }

    @Override
    public void unSubscribe() {

    }

    @Override
    public void initData() {
        // The query posts no fields of its own; only the header enabled by isHaveHeader(true) goes
        // with it.
        ArrayMap<String, String> params = new ArrayMap<>();
        new ICityHttpOperation.ICityRequestBuilder().isHaveHeader(true).url("https://pay.example:7443/icitypay/unionPayCode/queryLimitPay").params(params)
                .post().execute().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        JSONObject jsonObject = new JSONObject(s);
                        String code = jsonObject.optString("code");
                        switch (code) {
                            case "0000":
                                JSONObject data = jsonObject.optJSONObject("data");
                                // limitState becomes a boolean by comparing it with 1, so 0, a
                                // missing key (optInt gives 0) or any other number counts as off.
                                // For example, limitState 1 and limitPerPay 300 give
                                // onInitData(true, true, 300).
                                int limitState = data.optInt("limitState");
                                int limitPerPay = data.optInt("limitPerPay");
                                if (mNoSecurityView != null) {
                                    mNoSecurityView.onInitData(true, limitState == 1, limitPerPay);
                                }
                                break;
                            // Every non-0000 code and every error report false, off and 0, so only
                            // the first argument tells a failed load apart from a real off state
                            // with amount 0.
                            default:
                                if (mNoSecurityView != null) {
                                    mNoSecurityView.onInitData(false, false, 0);
                                }
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        if (mNoSecurityView != null) {
                            mNoSecurityView.onInitData(false, false, 0);
                        }
                    }
                });

    }

    @Override
    public void setStatus(boolean open) {
        ArrayMap<String, String> params = new ArrayMap<>();
        // Toggling always sends the amount 300 with the new state, so switching on or off also
        // replaces any amount set earlier through setMoneyAmonut.
        params.put("limitState", String.valueOf(open ? 1 : 0));
        //默认金额300
        params.put("limitPerPay", String.valueOf(300));
        new ICityHttpOperation.ICityRequestBuilder().isHaveHeader(true).url("https://pay.example:7443/icitypay/unionPayCode/setLimitPay").params(params)
                .post().execute().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        JSONObject jsonObject = new JSONObject(s);
                        String code = jsonObject.optString("code");
                        switch (code) {
                            case "0000":
                                if (mNoSecurityView != null) {
                                    // The requested state is echoed back only on success; every
                                    // failure path reports false for the state, whatever was
                                    // requested.
                                    mNoSecurityView.onSetStatus(true, open);
                                }
                                break;
                            default:
                                if (mNoSecurityView != null) {
                                    mNoSecurityView.onSetStatus(false, false);
                                }
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        if (mNoSecurityView != null) {
                            mNoSecurityView.onSetStatus(false, false);
                        }
                    }
                });
    }

    @Override
    public void setMoneyAmonut(final int money) {
        ArrayMap<String, String> params = new ArrayMap<>();
        //默认开启
        params.put("limitState", String.valueOf(1));
        params.put("limitPerPay", String.valueOf(money));
        new ICityHttpOperation.ICityRequestBuilder().isHaveHeader(true).url("https://pay.example:7443/icitypay/unionPayCode/setLimitPay").params(params)
                .post().execute().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        JSONObject jsonObject = new JSONObject(s);
                        String code = jsonObject.optString("code");
                        switch (code) {
                            case "0000":
                                if (mNoSecurityView != null) {
                                    mNoSecurityView.onSetMoneyAmonut(true, money);
                                }
                                break;
                            default:
                                if (mNoSecurityView != null) {
                                    // Unlike setStatus, the failure paths still pass back the
                                    // requested amount, so the view gets the same number either
                                    // way and must rely on the boolean.
                                    mNoSecurityView.onSetMoneyAmonut(false, money);
                                }
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        if (mNoSecurityView != null) {
                            mNoSecurityView.onSetMoneyAmonut(false, money);
                        }
                    }
                });
    }


}
