/*
 * Runs a face liveness check for the person whose identity number, phone and name arrive in the
 * launching Intent, sends the result through the presenter and returns an outcome to the caller.
 * The flow is the continue button, camera permission, presenter.getBizToken, onGetBizToken,
 * MegLiveManager.preDetect, onPreFinish, startDetect and onDetectFinish. From there it goes to
 * presenter.verify or presenter.confirmFace depending on face_type, and on to onVerify or
 * confirmFace. isVerifySuccess is set only by a successful server answer and decides whether
 * goBack reports RESULT_OK or RESULT_CANCELED. The close, cancel and back actions and both success
 * paths all leave through goBack.
 */
package com.talvotro.comp_auth.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvotro.comp_auth.R;
import com.talvotro.comp_auth.contract.ContinueVerifyContract;
import com.talvotro.comp_auth.model.MarkBean;
import com.talvotro.comp_auth.model.VerifyBean;
import com.talvotro.comp_auth.presenter.ContinueVerifyPrensenterImpl;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.bean.UserInfoBean;
import com.caldanor.icity.base.util.CountlyUtil;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.MegliveHelper;
import com.caldanor.icity.base.util.PermissionUtils;
import com.caldanor.icity.base.util.glide.PictureUtils;
import com.caldanor.icity.ib.IcityToast;
import com.caldanor.icity.ib.util.LoginUtil;
import com.megvii.meglive_sdk.listener.DetectCallback;
import com.megvii.meglive_sdk.listener.PreCallback;
import com.megvii.meglive_sdk.manager.MegLiveManager;

public class ContinueVerifyActivity extends BaseActivity implements View.OnClickListener, ContinueVerifyContract.ContinueVerifyView,
        DetectCallback, PreCallback {
    /**
     * These face_type values come from the caller. ONLY_FACE shares the value 1000 with
     * CODE_SUCCESS, but the two are only ever compared against different variables.
     */
    public final static int ONLY_FACE = 1000;
    public final static int FACE_AND_NAME = 2000;
    public final static int FACE_AND_PHONE = 3000;
    private static final String TAG = "FaceVerifyActivity";
    private static final int PERMISSION_REQUEST_CODE = 0;
    /**
     * This is the SDK's success code, checked in both onPreFinish and onDetectFinish.
     */
    private static final int CODE_SUCCESS = 1000;
    private ImageView mImgAvator;
    private ImageView mImgClose;
    private TextView mTvVerifyContent;
    private Button mBtnContinueVerify;
    private TextView mTvCancelVerify;
    private TextView mTvConnectKf;
    private String idCard;
    private String phoneNo;
    private String name;
    private Intent mIntent;
    private String imgUrl = "";
    /**
     * The value stays -1 when the extra is absent, and onDetectFinish treats that like
     * FACE_AND_NAME.
     */
    private int mFaceType = -1;
    private ContinueVerifyPrensenterImpl prensenter;
    private MegLiveManager megLiveManager;
    private boolean isVerifySuccess = false;
    private boolean isH5NeedCallback = false;
    private UserInfoBean userInfoBean;
    private TextView mTvVerifiedAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auth_continue_verify);
        prensenter = new ContinueVerifyPrensenterImpl(this);
        userInfoBean = BaseApplication.getUserInfo();
        initIntent();
        initViews();
    }

    private void initIntent() {
        mIntent = getIntent();
        if (mIntent != null) {
            idCard = mIntent.getStringExtra("idCard");
            phoneNo = mIntent.getStringExtra("verifiedPhone");
            name = mIntent.getStringExtra("name");
            mFaceType = mIntent.getIntExtra("face_type", -1);
            // getStringExtra returns null when the extra is missing, which replaces the
            // empty-string default.
            imgUrl = mIntent.getStringExtra("img_url");
            isH5NeedCallback = mIntent.getBooleanExtra("needH5CallBack", false);
        }
    }

    private void initViews() {
        mImgAvator = findViewById(R.id.img_verify_avator);
        mTvVerifyContent = findViewById(R.id.tv_verify_content1);
        // If verifiedPhone was not passed, String.format inserts the text "null".
        mTvVerifyContent.setText(String.format(getString(R.string.auth_content_new), phoneNo));
        PictureUtils.loadCircleCropIntoView(this, imgUrl, mImgAvator, R.drawable.verify_avator);

        mImgClose = findViewById(R.id.img_close_verify);
        mImgClose.setOnClickListener(this);

        mBtnContinueVerify = findViewById(R.id.btn_continue_verify);
        mBtnContinueVerify.setOnClickListener(this);

        mTvCancelVerify = findViewById(R.id.tv_cancle_verify);
        mTvCancelVerify.setOnClickListener(this);

        mTvConnectKf = findViewById(R.id.tv_connect_kf);
        mTvConnectKf.setOnClickListener(this);
    }

    @Override
    public String getTitleName() {
        return getString(R.string.auth_continueverify_title);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.img_close_verify) {
            goBack(false);
        } else if (id == R.id.btn_continue_verify) {// 继续认证
            CountlyUtil.getInstance().markPointWithoutMap("jn_continue_idCertification");
            // The token request starts only when getPermission returns true; otherwise this tap
            // does nothing more.
            if (PermissionUtils.getPermission(this, PERMISSION_REQUEST_CODE, new String[]{Manifest.permission.CAMERA})) {
                showProgressDialog();
                prensenter.getBizToken(name, idCard);
            }
        } else if (id == R.id.tv_cancle_verify) {
            goBack(false);
        } else if (id == R.id.tv_connect_kf) {
            ARouter.getInstance()
                    .build("/feedback/FeedbackInformationActivity")
                    .withInt("example", 0)
                    .withString("title", "")
                    .navigation();
        }
    }

    @Override
    public void onGetBizToken(boolean success, String bizToken) {
        // On success the SDK's pre-detection starts, with this activity as the PreCallback;
        // onPreStart and onPreFinish then show and hide the dialog themselves.
        if (success) { //meg 获取bizToken成功
            showProgressDialog();
            megLiveManager = MegLiveManager.getInstance();
            megLiveManager.preDetect(this,
                    bizToken,
                    null,
                    "https://api.megvii.com",
                    MegliveHelper.saveAssets(this),
                    this);
        } else {
            IcityToast.getInstance().showToast(this, getString(R.string.error_tip_common));
        }
        // This runs in both branches, closing the dialog opened for the token request.
        hideProgressDialog();
    }

    @Override
    public void onBackPressed() {
        goBack(false);
    }

    @Override
    public void onVerify(boolean success, VerifyBean verifyBean, MarkBean markBean, String errorMsg) {
        hideProgressDialog();
        if (success) {//人脸识别，验证成功
            // Only isRealName "1" triggers the reward toast and the local user refresh; any
            // successful answer still sets isVerifySuccess and closes the screen.
            if (TextUtils.equals("1", verifyBean.isRealName)) {
                if (markBean != null && 1 == markBean.isPop) {
                    SpannableString ss = new SpannableString("五彩石+" + markBean.mark);
                    // The prefix is three characters, so indices 0 to 3 are white and the rest is
                    // orange; for example, a mark of 5 gives a string of length 5 whose last two
                    // characters "+5" are orange.
                    ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new ForegroundColorSpan(Color.parseColor("#fc901d")), 3, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    IcityToast.getInstance().makeOneShotToast("认证成功", ss);
                }

                //刷新用户信息
                if (LoginUtil.getInstance().isLogin()) {
                    // If the update throws, the user is logged out and the update is tried once
                    // more, and a second exception is not caught here.
                    try {
                        refreshUserInfo(verifyBean);
                    } catch (Exception e) {
                        UserInfoBean.logout(userInfoBean);
                        refreshUserInfo(verifyBean);
                    }
                }
            }
            isVerifySuccess = true;
            // An empty token means goBack adds no token extra.
            goBack(false, "");
        } else {
            if (!TextUtils.isEmpty(errorMsg)) {
                IcityToast.getInstance().showToast(this, errorMsg);
            } else {
                IcityToast.getInstance().showToast(this, getString(R.string.error_tip_common));
            }
        }
    }

    private void refreshUserInfo(VerifyBean verifyBean) {
        LoginUtil.getInstance().updateAuth(userInfoBean, verifyBean.idCard, verifyBean.custName
                , verifyBean.checkPhone, verifyBean.faceRealNameCheck
                , verifyBean.phoneRealNameCheck, verifyBean.nickName);
    }


    //图片验证成功
    @Override
    public void confirmFace(boolean success, String errorMsg) {
        hideProgressDialog();
        if (success) {
            isVerifySuccess = true;
            // On success the message string is passed to goBack as the token, which adds it only
            // when it is non-empty.
            goBack(false, errorMsg);
        } else {
            if (!TextUtils.isEmpty(errorMsg)) {
                IcityToast.getInstance().showToast(this, errorMsg);
            } else {
                IcityToast.getInstance().showToast(this, getString(R.string.error_tip_common));
            }
        }
    }

    @Override
    public void onDetectFinish(String bizToken, int errorCode, String errorMsg, String result) {
        if (errorCode == CODE_SUCCESS) {
            showProgressDialog();
            // The SDK result string is Base64-encoded from its default-charset bytes, and
            // Base64.DEFAULT inserts line breaks.
            String data = Base64.encodeToString(result.getBytes(), Base64.DEFAULT);
            // A face_type of -1 or FACE_AND_NAME submits name and identity number too,
            // FACE_AND_PHONE or ONLY_FACE submits only phone and face data, and any other value
            // submits nothing.
            if (mFaceType == -1 || mFaceType == FACE_AND_NAME) {
                prensenter.verify(phoneNo, bizToken, data, name, idCard);
            } else if (mFaceType == FACE_AND_PHONE || mFaceType == ONLY_FACE) {
                prensenter.confirmFace(phoneNo, bizToken, data);
            }
        } else {
            IcityToast.getInstance().showToast(this, getString(R.string.auth_upload_fail_content));
            LogProxy.e(TAG, errorMsg);
        }

    }

    /**
     * 返回处理
     * isVerifySuccess：验证成功，通知前一个界面
     * 验证失败：不通知前一个界面
     */

    private void goBack(boolean finishWithResult, String... token) {
        Intent intent = new Intent();
        intent.putExtra("face_type", mFaceType);

        if ((token.length > 0) && !TextUtils.isEmpty(token[0])) {
            intent.putExtra("token", token[0]);
        }
        intent.putExtra("phone", phoneNo);
        if (finishWithResult) {
            setResult(RESULT_OK, intent);
        } else if (isVerifySuccess) {
            intent.putExtra("close", true);
            if (isH5NeedCallback) {
                intent.putExtra("h5_with_callback", true);
            }
            // The extra key is read as spelled, "verifysuccecss".
            intent.putExtra("verifysuccecss", true);
            setResult(RESULT_OK, intent);
        } else {
            intent.putExtra("close", false);
            setResult(RESULT_CANCELED, new Intent());
        }

        // Calling super avoids the overridden onBackPressed, which would call goBack again.
        super.onBackPressed();
    }


    @Override
    public void onPreStart() {
        showProgressDialog();
    }

    @Override
    public void onPreFinish(String apiCode, int errorCode, String errorMsg) {
        hideProgressDialog();
        if (errorCode == CODE_SUCCESS) {
            //开始检测
            megLiveManager.startDetect(this);
        } else {
            // 预检测出错，记录错误信息
            IcityToast.getInstance().showToast(this, getString(R.string.error_tip_common));
            LogProxy.e(TAG, errorMsg);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the presenter before the activity is torn down.
        prensenter.unSubscribe();
        super.onDestroy();
    }
}
