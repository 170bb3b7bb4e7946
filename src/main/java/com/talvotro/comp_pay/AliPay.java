/*
 * Starts an Alipay payment with a prepared order string and reports the outcome to the hosting
 * screen. launchSDK runs PayTask.payV2 on a new thread and wraps the returned map in a PayResult.
 * It then switches to the main thread, where actionByStatus maps the result status to one of the
 * four codes that CashierActivity.actionByPayStatus accepts. Results reach the screen only when
 * the context is a CashierActivity; otherwise they are only logged.
 */
package com.talvotro.comp_pay;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.talvotro.comp_pay.view.CashierActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

/**
 * 支付宝
 *
 */
public class AliPay implements IPayAction {

    private static final String TAG = "AliPay";

    //信息
    private String info;
    //上下文信息
    private Activity context;

    private PayTask mPayTask;

    public AliPay(Activity context, String info) {
        if (mPayTask == null) {
            mPayTask = new PayTask(context);
        }
        this.context = context;
        this.info = info;
    }

    @Override
    public void launchSDK() {
        Observable.just(info)
                .subscribeOn(Schedulers.newThread())
                .map(new Function<String, PayResult>() {
                    @Override
                    public PayResult apply(String s) throws Exception {
                        if (mPayTask == null) {
                            mPayTask = new PayTask(context);
                        }
                        // payV2 blocks and returns the result map directly, which is why this step
                        // runs on the new thread rather than the main one.
                        Map<String, String> map = mPayTask.payV2(s, true);
                        PayResult result = new PayResult(map);
                        return result;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PayResult>() {
                    @Override
                    public void accept(PayResult result)
                            throws Exception {
                        Log.d(TAG, "accept: " + result.toString());
                        actionByStatus(result);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable)
                            throws Exception {
                        // Any exception thrown by payV2 or by the PayResult construction ends up
                        // here and is reported as failure, code 3.
                        Log.e(TAG, "accept: pay failed", throwable);
                        if (context instanceof CashierActivity) {
                            ((CashierActivity) context).actionByPayStatus(3);
                        }
                    }
                });
    }

    private void actionByStatus(PayResult result) {
        // Example: status "8000" or "6004" maps to 2, meaning pending. An unrecognised or null
        // status matches none of the known codes in TextUtils.equals, so it falls through to 3,
        // meaning failure.
        String resultStatus = result.getResultStatus();
        // 支付订单成功
        if (TextUtils.equals(resultStatus, "9000")) {
            //支付成功
            if (context instanceof CashierActivity) {
                ((CashierActivity) context).actionByPayStatus(0);
            }
        } else if (TextUtils.equals(resultStatus, "6001")) {
            //支付取消
            if (context instanceof CashierActivity) {
                ((CashierActivity) context).actionByPayStatus(1);
            }
        } else if (TextUtils.equals(resultStatus, "8000") || TextUtils.equals(resultStatus, "6004")) {
            //支付回调处理中
            if (context instanceof CashierActivity) {
                ((CashierActivity) context).actionByPayStatus(2);
            }
        } else {
            //支付失败
            if (context instanceof CashierActivity) {
                ((CashierActivity) context).actionByPayStatus(3);
            }
        }
    }
}
