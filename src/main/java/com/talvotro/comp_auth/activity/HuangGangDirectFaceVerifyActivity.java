/*
 * Reuses the parent's permission, token and liveness flow but routes verification through
 * verifyForHuangGang with a serial number. The outcome of a failed token request or of
 * verification is kept in response and returned as RESULT_OK with h5_with_callback set. Only a
 * back press returns RESULT_CANCELED.
 */
package com.talvotro.comp_auth.activity;

import android.content.Intent;
import android.os.Bundle;

import com.talvotro.comp_auth.model.MarkBean;
import com.talvotro.comp_auth.model.VerifyBean;
import com.talvotro.comp_auth.presenter.HuangGangFaceVerifyPresenterFactory;
import com.talvotro.comp_auth.presenter.HuangGangFaceVerifyPresenterImpl;

public class HuangGangDirectFaceVerifyActivity extends DirectFaceRecognitionActivity {

    public String serialNumber;

    /**
     * These hide the parent's fields of the same name, so getBizToken and doFaceVerify are
     * overridden to read these copies.
     */
    public String name;

    public String idCard;

    //需要回调h5
    public boolean isH5NeedCallback;

    /**
     * Holds the failed token result or the verify message and is sent back as the response extra.
     */
    private String response;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initPresenter() {
        presenter = new HuangGangFaceVerifyPresenterFactory().getPresenter(this);
    }

    @Override
    protected void getBizToken() {
        presenter.getBizToken(false, name, idCard);
    }

    @Override
    public void onGetBizToken(boolean success, String bizToken) {
        if (success) {
            super.onGetBizToken(success, bizToken);
        } else {
            // On failure the bizToken argument itself is kept as the response, and the screen
            // closes instead of showing the parent's toast.
            response = bizToken;
            goBack(false, "");
        }
    }

    @Override
    protected void doFaceVerify(String bizToken, String encodedData) {
        // verifyForHuangGang is called only when the presenter is that implementation.
        if (presenter instanceof HuangGangFaceVerifyPresenterImpl) {
            ((HuangGangFaceVerifyPresenterImpl) presenter).verifyForHuangGang(mPhone, bizToken, encodedData, name, idCard, serialNumber);
        }
    }

    @Override
    public void onVerify(boolean success, VerifyBean bean, MarkBean bean1, String errMsg) {
        // Only errMsg is kept; success and the beans are not used, and isVerifySuccess is left
        // unchanged.
        response = errMsg;
        goBack(false, "");
    }

    @Override
    protected void goBack(boolean isConfirm, String... tokens) {
        // Ignores isConfirm, tokens and the parent's extras, and returns only response and
        // h5_with_callback.
        Intent intent = new Intent();
        intent.putExtra("response", response);
        intent.putExtra("h5_with_callback", true);

        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
