/*
 * Loads two pieces of wallet home data, an app list and a top detail record, each by posting an
 * empty JSON body and parsing the data field with FastJsonUtils. Both methods map code "0000" to
 * success, "0003" to a not-logged-in message and every other code or error to a generic busy
 * message, all delivered on the main thread. Subscriptions are not kept. unSubscribe only drops
 * the view, and every callback checks mView for null, so responses that arrive later are ignored
 * rather than cancelled.
 */
package com.caldanor.busi_wallet.presenter;

import com.caldanor.busi_wallet.bean.DetailBean;
import com.caldanor.busi_wallet.bean.ServiceBean;
import com.caldanor.busi_wallet.contract.ServiceContract;
import com.caldanor.icity.base.util.FastJsonUtils;
import com.caldanor.icity.ib.ICityHttpOperation;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;

import org.json.JSONObject;

public class ServicePresenterImpl implements ServiceContract.ServicePresenter {


    /**
     * Set to null by unSubscribe, which is why every callback checks it before use.
     */
    private ServiceContract.ServiceView mView;

    public ServicePresenterImpl(ServiceContract.ServiceView view) {
        this.mView = view;
    }

    @Override
    public void getServices() {
        ICityHttpOperation.ICityRequestBuilder requestBuilder = new ICityHttpOperation.ICityRequestBuilder();
        requestBuilder.url("https://wallet.example:7443/operation/walletChoice/getAppList").post().params(new JSONObject())
                .isHaveHeader(true).retryWhenFailed(true).maxRetryTimes(1);
        requestBuilder.execute().observeOn(AndroidSchedulers.mainThread()).subscribe((result) -> {
            JSONObject res = new JSONObject(result);
            String resCode = res.optString("code");
            switch (resCode) {
                case "0000":
                    String useStr = res.optString("data");
                    ArrayList<ServiceBean> data = FastJsonUtils.getArray(useStr, ServiceBean.class);
                    // A null or empty list is reported as a failure with an empty message, so the
                    // view cannot tell it apart from an error by its text.
                    if (data != null && !data.isEmpty()) {
                        if (mView != null) {
                            mView.onServiceReady(true, data, "");
                        }
                    } else {
                        if (mView != null) {
                            mView.onServiceReady(false, null, "");
                        }
                    }
                    break;
                // "0003" is the only code that gets its own not-logged-in message.
                case "0003":
                    if (mView != null) {
                        mView.onServiceReady(false, null, "未登录。");
                    }
                    break;
                default:
                    if (mView != null) {
                        mView.onServiceReady(false, null, "人气太旺了，请稍后再试！");
                    }
                    break;
            }
        }, (throwable) -> {
            if (mView != null) {
                mView.onServiceReady(false, null, "人气太旺了，请稍后再试！");
            }
        });
    }

    @Override
    public void getTopDetail() {
        ICityHttpOperation.ICityRequestBuilder requestBuilder = new ICityHttpOperation.ICityRequestBuilder();
        requestBuilder.url("https://wallet.example:7443/finance/wallet/newWallet").post().params(new JSONObject())
                .isHaveHeader(true).retryWhenFailed(true).maxRetryTimes(1);
        requestBuilder.execute().observeOn(AndroidSchedulers.mainThread()).subscribe((result) -> {
            JSONObject res = new JSONObject(result);
            String resCode = res.optString("code");
            switch (resCode) {
                case "0000":
                    String useStr = res.optString("data");
                    DetailBean data = FastJsonUtils.getObject(useStr, DetailBean.class);
                    // Unlike getServices, a data field that cannot be parsed here gets the generic
                    // busy message rather than an empty one.
                    if (data != null) {
                        if (mView != null) {
                            mView.onTopDetailReady(true, data, "");
                        }
                    } else {
                        if (mView != null) {
                            mView.onTopDetailReady(false, null, "人气太旺了，请稍后再试！");
                        }
                    }
                    break;
                case "0003":
                    if (mView != null) {
                        mView.onTopDetailReady(false, null, "未登录。");
                    }
                    break;
                default:
                    if (mView != null) {
                        mView.onTopDetailReady(false, null, "人气太旺了，请稍后再试！");
                    }
                    break;
            }
        }, (throwable) -> {
            if (mView != null) {
                mView.onTopDetailReady(false, null, "人气太旺了，请稍后再试！");
            }
        });
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        // The in-flight requests still complete, but their callbacks become no-ops once the view
        // is null.
        if (mView != null) {
            mView = null;
        }
    }
}
