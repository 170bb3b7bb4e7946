/*
 * Drives the cashier screen's network steps: loading the payment types an order supports, fetching
 * the signed SDK payload, querying the final payment status and closing the order. Each call shows
 * the progress dialog and posts the order number, plus payFrom for the last three, to a ServerUrl
 * endpoint on the io scheduler. It handles the reply on the main thread, hiding the dialog before
 * calling back into the view. A response counts as successful only when its "code" is "0000". The
 * first three requests are tracked in mDisposables, so unSubscribe can cancel them.
 */
package com.talvotro.comp_pay.presenter;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.talvotro.comp_pay.ServerUrl;
import com.talvotro.comp_pay.contract.CashierContract;
import com.talvotro.comp_pay.view.CashierActivity;
import com.caldanor.icity.ib.ICityHttpOperation;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

public class CashierPresenter implements CashierContract.Presenter {

    private CashierActivity mView;

    /**
     * Holds in-flight request subscriptions; clear() in unSubscribe disposes them while leaving
     * the container usable for later calls.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    public CashierPresenter(CashierContract.View view) {
        // The view must be a CashierActivity; any other View implementation makes this cast throw
        // ClassCastException.
        mView = (CashierActivity) view;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        mDisposables.clear();
    }

    @Override
    public void getSupportPayType(String orderNumber) {
        mView.showProgressDialog();
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("orderNumber", orderNumber);
        builder.isHaveHeader(true).url(ServerUrl.GET_SUPPORT_PAY_TYPE).post().params(params);
        mDisposables.add(builder.execute().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String json) throws Exception {
                mView.hideProgressDialog();
                JSONObject object = new JSONObject(json);
                String code = object.optString("code");
                if (TextUtils.equals("0000", code)) {
                    JSONObject data = object.optJSONObject("data");
                    if (data != null) {
                        // Each flag is true only when its value is the string "1"; a missing key
                        // gives an empty string and so false.
                        mView.showSupportPay(TextUtils.equals("1", data.optString("alipay")), TextUtils.equals("1", data.optString("wxpay")), TextUtils.equals("1", data.optString("unionpay")));
                    } else {
                        mView.showMessage("人气太旺了，请稍后重试！");
                    }
                } else {
                    mView.showMessage("人气太旺了，请稍后重试！");
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                mView.hideProgressDialog();
                // Also reached when the reply is not valid JSON, because RxJava passes a throw
                // inside the success consumer on to this one; in that case the dialog is hidden a
                // second time.
                mView.showMessage(throwable.getMessage());
            }
        }));
    }

    @Override
    public void getOrderWithSign(String orderNumber, final int payFrom) {
        mView.showProgressDialog();
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("orderNumber", orderNumber);
        params.put("payFrom", String.valueOf(payFrom));
        builder.isHaveHeader(true).url(ServerUrl.APP_PAY).post().params(params);
        mDisposables.add(builder.execute().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String json) throws Exception {
                mView.hideProgressDialog();
                JSONObject object = new JSONObject(json);
                String code = object.optString("code");
                if (TextUtils.equals("0000", code)) {
                    // optString returns the data value as text even when it is a JSON object. An
                    // empty or absent value shows the busy message instead of launching.
                    String info = object.optString("data");
                    if (!TextUtils.isEmpty(info)) {
                        mView.launchSDK(info);
                    } else {
                        mView.showMessage("人气太旺了，请稍后重试！");
                    }
                } else {
                    mView.showMessage("人气太旺了，请稍后重试！");
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                mView.hideProgressDialog();
                mView.showMessage(throwable.getMessage());
            }
        }));
    }

    @Override
    public void getPayStatus(String orderNumber, int payFrom) {
        mView.showProgressDialog();
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("orderNumber", orderNumber);
        params.put("payFrom", String.valueOf(payFrom));
        builder.isHaveHeader(true).url(ServerUrl.PAY_STATUS).post().params(params);
        mDisposables.add(builder.execute().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                mView.hideProgressDialog();
                JSONObject object = new JSONObject(s);
                if (TextUtils.equals("0000", object.optString("code"))) {
                    JSONObject dataObject = object.optJSONObject("data");
                    // If "data" is absent, dataObject is null and this line throws; the throw
                    // reaches the error consumer, which shows the exception view.
                    String status = dataObject.optString("tradeStatus");
                    String time = dataObject.optString("payTime");
                    // Example: tradeStatus "2" or "3" shows success with payTime; "1", an empty
                    // value or anything else shows the exception view.
                    if (TextUtils.equals(status, "2") || TextUtils.equals(status, "3")) {
                        mView.showPaySuccess(time);
                    } else {
                        mView.showPayException();
                    }
                } else {
                    mView.showPayException();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                mView.hideProgressDialog();
                mView.showPayException();
            }
        }));

    }

    @Override
    public void cancelPayOrder(String orderNumber, int payFrom) {
        mView.showProgressDialog();
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("orderNumber", orderNumber);
        params.put("payFrom", String.valueOf(payFrom));
        builder.isHaveHeader(true).url(ServerUrl.CLOSE_PAY).post().params(params);
        // Not added to mDisposables, so unSubscribe does not cancel this request.
        builder.execute().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                mView.hideProgressDialog();
                // The reply body is ignored; success and error both show dialog type 1, the cancel
                // dialog in the View contract.
                mView.showPayDialog(1);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                mView.hideProgressDialog();
                mView.showPayDialog(1);
            }
        });
    }
}
