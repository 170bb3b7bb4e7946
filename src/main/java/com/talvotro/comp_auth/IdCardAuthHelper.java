/*
 * Runs a face check of a given name and ID number as a chain of callbacks. The presenter fetches a
 * business token, the liveness SDK prepares and runs detection with it, and the captured data goes
 * back to the presenter for comparison. Each step either starts the next one or ends in finish,
 * which reports one of three result codes to the listener. Between callbacks, the run's activity,
 * inputs, listener and presenter live in fields of one shared instance.
 */
package com.talvotro.comp_auth;

import android.app.Activity;
import android.util.Base64;

import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.MegliveHelper;
import com.megvii.meglive_sdk.listener.DetectCallback;
import com.megvii.meglive_sdk.listener.PreCallback;
import com.megvii.meglive_sdk.manager.MegLiveManager;
import com.talvotro.comp_auth.contract.FaceAccountVerifyContract;
import com.talvotro.comp_auth.model.MarkBean;
import com.talvotro.comp_auth.model.VerifyBean;
import com.talvotro.comp_auth.presenter.FaceAccountVerifyPresenter;

/**
 * 按姓名、身份证号做人脸核验（不要求是当前账号本人）：
 * 获取 biz_token -> 活体检测 -> faceCheckForApp 比对，结果通过 FaceResultListener 返回
 */
public class IdCardAuthHelper implements FaceAccountVerifyContract.View, PreCallback, DetectCallback {

    private static final String TAG = "IdCardAuthHelper";
    //核验通过
    private static final int FACE_SUCCESS = 119;
    //核验未通过
    private static final int FACE_FAIL = 120;
    //未完成活体检测
    private static final int FACE_NOT_DONE = 123;

    /**
     * The shared instance whose fields carry one run's state between the asynchronous callbacks.
     */
    private static IdCardAuthHelper instance;

    private Activity mActivity;
    private String mName;
    private String mIdCard;
    private FaceResultListener mListener;
    private FaceAccountVerifyContract.Presenter mPresenter;

    public static synchronized IdCardAuthHelper getInstance() {
        if (instance == null) {
            instance = new IdCardAuthHelper();
        }
        return instance;
    }

    public void startNameByIdCard(Activity activity, String name, String idCard, FaceResultListener listener) {
        mActivity = activity;
        mName = name;
        mIdCard = idCard;
        mListener = listener;
        // A new presenter is made for each run; finish unsubscribes it and drops it.
        mPresenter = new FaceAccountVerifyPresenter(this);
        mPresenter.getBizToken(true, name, idCard);
    }

    @Override
    public void onGetBizToken(boolean success, String msg) {
        if (success) {
            // On success, msg carries the business token that preDetect needs.
            MegLiveManager.getInstance().preDetect(mActivity, msg, null, "https://api.megvii.com",
                    MegliveHelper.saveAssets(mActivity), this);
        } else {
            // An empty failure message is replaced by a generic retry text.
            finish(FACE_NOT_DONE, msg.isEmpty() ? "人气太旺了，请稍后再试！" : msg);
        }
    }

    @Override
    public void onPreStart() {
    }

    @Override
    public void onPreFinish(String token, int resultCode, String resultMessage) {
        // Only code 1000 moves on to detection; any other code ends the run as not done.
        if (resultCode == 1000) {
            MegLiveManager.getInstance().startDetect(this);
        } else {
            LogProxy.e(TAG, resultMessage);
            finish(FACE_NOT_DONE, "人气太旺了，请稍后再试！");
        }
    }

    @Override
    public void onDetectFinish(String token, int resultCode, String resultMessage, String data) {
        if (resultCode == 1000) {
            // The detection data is sent Base64 encoded, taken from its bytes in the platform
            // default charset.
            String faceImgBase64 = Base64.encodeToString(data.getBytes(), Base64.DEFAULT);
            mPresenter.verifyForCash(token, faceImgBase64, mName, mIdCard);
        } else {
            LogProxy.e(TAG, resultMessage);
            finish(FACE_NOT_DONE, "活体检测未完成");
        }
    }

    @Override
    public void onVerifyForCash(boolean success, double score, String bestFaceUrl, String msg) {
        // Score and best-face URL are not used; only the success flag picks the code.
        finish(success ? FACE_SUCCESS : FACE_FAIL, msg);
    }

    private void finish(int code, String msg) {
        // Taken before the fields are cleared, so the callback still reaches the caller.
        FaceResultListener listener = mListener;
        if (mPresenter != null) {
            mPresenter.unSubscribe();
        }
        mPresenter = null;
        mActivity = null;
        mListener = null;
        // Called last, after the state is cleared, so the listener may start a new run on this
        // instance without that run being wiped.
        listener.faceResult(code, msg);
    }

    /**
     * This flow has no use for the remaining view callbacks, so they are empty.
     */
    @Override
    public void onVerify(boolean success, VerifyBean verifyBean, MarkBean markBean, String msg) {
    }

    @Override
    public void confirmFace(boolean success, String msg) {
    }

    @Override
    public void ongetCustPhoneByIdCard(boolean success, String custPhone, String imgUrl, String isExist) {
    }
}
