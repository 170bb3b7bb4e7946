/*
 * Sends the request that closes the payment QR code and reports the outcome to a bound view. The
 * caller must call bindView before closeQRCode, or the results are lost. The password is
 * Base64-encoded, then passed through AESUtils.walletEncrypt, and posted as walletPassword. The
 * response is handled on the Android main thread. subscribe and unSubscribe are empty, so the
 * request is never disposed here.
 */
package com.caldanor.icity.buscode.presenter;

import androidx.collection.ArrayMap;

import com.caldanor.icity.base.util.AESUtils;
import com.caldanor.icity.base.util.EncryptUtil;
import com.caldanor.icity.buscode.contract.BusPaySettingContract;
import com.caldanor.icity.ib.ICityHttpOperation;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.json.JSONObject;

public class BusPaySettingPresenter implements BusPaySettingContract.BusPaySettingPresenter {
    /**
     * Set only by bindView; every callback checks it for null, so a response that arrives before
     * binding is dropped without notice.
     */
    private BusPaySettingContract.BusPaySettingView mBusPaySettingView;

    @Override
    public void subscribe() {

    }

    public void bindView(BusPaySettingContract.BusPaySettingView busPaySettingView) {
        mBusPaySettingView = busPaySettingView;
    }

    @Override
    public void unSubscribe() {

    }

    @Override
    public void closeQRCode(String password) {
        ArrayMap<String, String> params = new ArrayMap<>();
        // The order of steps matters: the password bytes from getBytes() in the default charset
        // are Base64-encoded first, and that text is then encrypted. A null password throws here
        // before any request is sent.
        String encodeParams = AESUtils.walletEncrypt(EncryptUtil.base64Encode(password.getBytes()));
        params.put("walletPassword", encodeParams);
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        builder.isHaveHeader(true).url("https://pay.example:7443/icitypay/unionPayCode/closeQrcode")
                .params(params).post().execute().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                JSONObject mJSONObject = new JSONObject(s);
                String code = mJSONObject.optString("code");
                // Code 0000 reports success with an empty message and 0601 reports the
                // wallet-password error. Any other code, including a missing one, reports the
                // generic busy message.
                switch (code) {
                    case "0000":
                        if (mBusPaySettingView != null) {
                            mBusPaySettingView.onCloseQRCode(true, "");
                        }
                        break;
                    case "0601":
                        if (mBusPaySettingView != null) {
                            mBusPaySettingView.onCloseQRCode(false, "钱包密码错误");
                        }
                        break;
                    default:
                        if (mBusPaySettingView != null) {
                            mBusPaySettingView.onCloseQRCode(false, "人气太旺了");
                        }
                        break;
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Any error delivered here gets the same generic failure as an unknown code, so
                // the view handles a single failure path.
                throwable.printStackTrace();
                if (mBusPaySettingView != null) {
                    mBusPaySettingView.onCloseQRCode(false, "人气太旺了");
                }
            }
        });

    }
}
