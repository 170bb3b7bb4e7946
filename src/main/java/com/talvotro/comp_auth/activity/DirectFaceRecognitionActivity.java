/*
 * Runs a camera liveness check and returns the result to the calling screen. Once the camera
 * permission is granted, the presenter fetches a biz token. onGetBizToken passes that token to
 * MegLiveManager.preDetect, and onPreFinish starts detection when it gets code 1000.
 * onDetectFinish Base64-encodes the detection data and sends it to the presenter for verification
 * or for confirmation, chosen by mFaceType. The presenter answers through onVerify or confirmFace,
 * which set isVerifySuccess and call goBack. goBack either builds the result intent or opens the
 * wallet password screen. A progress dialog is shown before network and SDK steps and hidden in
 * their callbacks.
 */
package com.talvotro.comp_auth.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvotro.comp_auth.R;
import com.talvotro.comp_auth.contract.FaceAccountVerifyContract;
import com.talvotro.comp_auth.model.MarkBean;
import com.talvotro.comp_auth.model.VerifyBean;
import com.talvotro.comp_auth.presenter.IcityFaceVerifyPresenterFactory;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.bean.UserInfoBean;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.MegliveHelper;
import com.caldanor.icity.base.util.PermissionUtils;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.ib.IcityToast;
import com.caldanor.icity.ib.util.LoginUtil;
import com.megvii.meglive_sdk.listener.DetectCallback;
import com.megvii.meglive_sdk.listener.PreCallback;
import com.megvii.meglive_sdk.manager.MegLiveManager;

/**
 * The presenter's view and both MegLive callbacks are this same instance, so SDK and server
 * results all come back into it.
 */
public class DirectFaceRecognitionActivity extends BaseActivity implements FaceAccountVerifyContract.View, PreCallback, DetectCallback {
    //相机授权请求码
    private static final int PERMISSION_REQUEST_CODE = 0;

    //跳转钱包设置支付密码界面的请求码
    public static final int REQ_SET_WALLET_PSD_FROM_FACE = 0x1;

    //跳转人脸的来源activity，初始值为：-1
    int mFaceType = -1;

    /**
     * Passed to verify and confirmFace, and returned as the phone extra by goBack.
     */
    String mPhone;

    String name;

    String idCard;

    /**
     * When true, a successful goBack outside wallet mode adds h5_with_callback=true to the result.
     */
    boolean isH5NeedCallback;

    /**
     * Only echoed back to the caller as the verifyCode extra.
     */
    String mVerifyCode;

    //从钱包设置支付密码界面跳转进来时为：true
    public boolean isForWalletPsd = false;

    /**
     * SDK singleton taken in initData; preDetect and startDetect both go through it.
     */
    private MegLiveManager megLiveManager;

    /**
     * Created by initPresenter, so subclasses can swap the factory; onDestroy unsubscribes it.
     */
    protected FaceAccountVerifyContract.Presenter presenter;
    //验证是否成功
    protected boolean isVerifySuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auth_layout_activity_direct_face_recongnition);
        // Injection runs before initData, so any values it sets are in place before getBizToken
        // reads name and idCard.
        ARouter.getInstance().inject(this);
        initData();
    }

    protected void initData() {
        initPresenter();
        megLiveManager = MegLiveManager.getInstance();
        // A true result here requests the token at once; otherwise the request waits for
        // onRequestPermissionsResult.
        if (PermissionUtils.getPermission(this, PERMISSION_REQUEST_CODE, new String[]{Manifest.permission.CAMERA})) {
            getBizToken();
        }
    }

    /**
     * Overridable hook, run before megLiveManager is set, so a subclass can supply its own
     * presenter.
     */
    protected void initPresenter() {
        presenter = new IcityFaceVerifyPresenterFactory().getPresenter(this);
    }

    protected void getBizToken() {
        presenter.getBizToken(false, name, idCard);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE: {
                // An empty result array, as when the request is interrupted, is treated as a
                // denial and closes the screen.
                if (grantResults.length == 0){
                   UIToolKit.getInstance().showToastShort(this,"您没有授权相机，请在设置中打开授权");
                   finish();
                } else {
                    // granted stays true only if every entry is PERMISSION_GRANTED; for example
                    // [GRANTED, DENIED] ends as false.
                    boolean granted = true;
                    for (int grantResult : grantResults) {
                        granted = granted && (grantResult == PackageManager.PERMISSION_GRANTED);
                    }
                    if (granted) {
                        // This path shows the progress dialog before the request, and
                        // onGetBizToken hides it again.
                        showProgressDialog();
                        getBizToken();
                    } else {
                        UIToolKit.getInstance().showToastShort(this, "您没有授权相机，请在设置中打开授权");
                        finish();
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onGetBizToken(boolean success, String bizToken) {
        hideProgressDialog();
        //获取token
        if (success) {
            // The token, the SDK endpoint and the model file path from MegliveHelper.saveAssets
            // start pre-detection, whose progress arrives in onPreStart and onPreFinish.
            megLiveManager.preDetect(this, bizToken, null, "https://api.megvii.com", MegliveHelper.saveAssets(this), this);
        } else {
            UIToolKit.getInstance().showToast(this, getString(R.string.error_tip_common));
        }
    }

    @Override
    public void onVerify(boolean success, VerifyBean bean, MarkBean bean1, String errMsg) {
        hideProgressDialog();
        if (success) {
            // The profile update and the reward toast happen only when isRealName is "1", but
            // isVerifySuccess is set whenever success is true.
            if (TextUtils.equals("1", bean.isRealName)) {
                if (null != bean1 && 1 == bean1.isPop) {
                    // The prefix is three characters, so span 0 to 3 colours it white and span 3
                    // to the end colours the plus sign and mark orange; mark 5 gives five
                    // characters, with "+5" in orange.
                    SpannableString spanString = new SpannableString("五彩石+" + bean1.mark);
                    spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#fc901d")), 3, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    IcityToast.getInstance().makeOneShotToast("认证成功", spanString);
                }
                if (LoginUtil.getInstance().isLogin()) {
                    try {
                        refreshUserInfo(bean);
                    } catch (Exception e) {
                        UserInfoBean.logout(SpHelper.getInstance().getUserInfoBean());
                        refreshUserInfo(bean);
                    }
                }
            }
            isVerifySuccess = true;
        } else {
            if (!TextUtils.isEmpty(errMsg)) {
                UIToolKit.getInstance().showToast(this, errMsg);
            } else {
                UIToolKit.getInstance().showToast(this, getString(R.string.error_tip_common));
            }
        }
        // Leaves the screen in every case: RESULT_OK or the wallet screen on success,
        // RESULT_CANCELED otherwise.
        goBack(false);
    }

    private void refreshUserInfo(VerifyBean bean) {
        // Copies identity and check fields from the verify response onto the user info held in
        // SpHelper.
        UserInfoBean userInfo = SpHelper.getInstance().getUserInfoBean();
        LoginUtil.getInstance().updateAuth(userInfo, bean.idCard, bean.custName, bean.checkPhone, bean.faceRealNameCheck,
                bean.phoneRealNameCheck, bean.nickName);
    }

    @Override
    public void confirmFace(boolean success, String msg) {
        hideProgressDialog();
        // On success the message becomes the token argument, so goBack puts it in the token extra
        // if it is non-empty; failures pass an empty token, which goBack skips.
        if (success) {
            isVerifySuccess = true;
            goBack(false, msg);
        } else {
            if (!TextUtils.isEmpty(msg)) {
                UIToolKit.getInstance().showToast(this, msg);
                goBack(false, "");
            } else {
                UIToolKit.getInstance().showToast(this, getString(R.string.error_tip_common));
                goBack(false, "");
            }
        }
    }

    @Override
    public void onPreStart() {
        showProgressDialog();
    }

    @Override
    public void onPreFinish(String megLiveBean, int resultCode, String errorMsg) {
        // 1000 is the only code that moves on to startDetect; other codes show the common error
        // toast, and the dialog is hidden in both cases.
        if (resultCode == 1000) {
            megLiveManager.startDetect(this);
        } else {
            UIToolKit.getInstance().showToast(this, getString(R.string.error_tip_common));
        }
        hideProgressDialog();
    }

    @Override
    public void onDetectFinish(String bizToken, int code, String errorMessage, String data) {
        if (code == 1000) {
            showProgressDialog();
            // The detection data string is encoded from its default-charset bytes before being
            // sent.
            String encodedData = Base64.encodeToString(data.getBytes(), Base64.DEFAULT);
            // mFaceType picks the server call: -1 (the initial value) and 2000 go to verification,
            // 1000 and 3000 to confirmation.
            if (mFaceType == -1 || mFaceType == 2000) {
                doFaceVerify(bizToken, encodedData);
            } else if (mFaceType == 3000 || mFaceType == 1000) {
                presenter.confirmFace(mPhone, bizToken, encodedData);
            }
        } else {
            // A detection with any code other than 1000 returns RESULT_CANCELED without calling
            // the presenter.
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Hook that lets a subclass send the verification through a different presenter call.
     */
    protected void doFaceVerify(String bizToken, String encodedData) {
        presenter.verify(mPhone, bizToken, encodedData, name, idCard);
    }

    /**
     * tokens is optional: goBack(false) sends no token, and only a non-empty first element becomes
     * the token extra.
     */
    protected void goBack(boolean isConfirm, String... tokens) {
        Intent intent = new Intent();
        intent.putExtra("face_type", mFaceType);
        if (tokens.length > 0 && !TextUtils.isEmpty(tokens[0])) {
            intent.putExtra("token", tokens[0]);
        }
        intent.putExtra("phone", mPhone);
        intent.putExtra("verifyCode", mVerifyCode);

        // isConfirm true returns RESULT_OK whatever isVerifySuccess holds; each call in this class
        // passes false.
        if (isConfirm) {
            //确认身份返回的参数
            setResult(RESULT_OK, intent);
            finish();
        } else {
            if (isVerifySuccess) {//回原界面，判断验证是否成功
                if (!isForWalletPsd) {
                    if (isH5NeedCallback) {
                        intent.putExtra("h5_with_callback", true);
                    }
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // In wallet mode the screen stays open until onActivityResult gets
                    // REQ_SET_WALLET_PSD_FROM_FACE and finishes it.
                    ARouter.getInstance()
                            .build("/wallet/SetWalletPsdActivity")
                            .withInt("type", 1)
                            .navigation(this, REQ_SET_WALLET_PSD_FROM_FACE);
                }
            } else {
                setResult(RESULT_CANCELED, new Intent());
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the wallet password request is handled, and its outcome is passed on as RESULT_OK
        // or RESULT_CANCELED without extras.
        if (requestCode == REQ_SET_WALLET_PSD_FROM_FACE) {
            //从设置钱包支付密码界面返回
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
            } else {
                setResult(RESULT_CANCELED);
            }
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through goBack, so a back press after a successful verification still returns
        // RESULT_OK.
        goBack(false);
    }

    /**
     * Required by the view contract; this screen does nothing with these callbacks.
     */
    @Override
    public void onVerifyForCash(boolean success, double score, String bestFaceUrl, String msg) {
    }

    @Override
    public void ongetCustPhoneByIdCard(boolean success, String custPhone, String imgUrl, String isExist) {
    }
    @Override
    public String getTitleName() {
        return "直接调起人脸识别";
    }

    @Override
    protected void onDestroy() {
        // The presenter is unsubscribed before super.onDestroy runs.
        presenter.unSubscribe();
        super.onDestroy();
    }
}
