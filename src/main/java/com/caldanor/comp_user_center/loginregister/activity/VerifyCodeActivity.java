/*
 * Collects an SMS verification code and acts on it according to the emsType extra. initView reads
 * the intent extras. initData then either asks VerifyCodePresenterImpl to send a code, or only
 * starts the resend countdown when the caller has already sent one; the wallet flag switches to
 * the wallet send call. When PhoneVerifyCodeView reports a complete code, doVerify dispatches it
 * to login, register, cancellation, password, phone-binding or wallet handling. The presenter
 * answers through the VerifyCodeView callbacks, which hide the dialog, set the result for the
 * caller and finish. TimeCount keeps the resend link disabled while it runs, and onDestroy
 * unsubscribes the presenter and cancels the timer.
 */
package com.caldanor.comp_user_center.loginregister.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.alibaba.android.arouter.launcher.ARouter;
import com.caldanor.comp_user_center.R;
import com.caldanor.comp_user_center.loginregister.contract.VerifyCodeContract;
import com.caldanor.comp_user_center.loginregister.presenter.VerifyCodePresenterImpl;
import com.caldanor.comp_user_center.settings.activity.SetPasswordActivity;
import com.caldanor.comp_user_center.view.PhoneVerifyCodeView;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.CountlyUtil;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.base.view.CommonToolbar;
import com.caldanor.icity.ib.IcityToast;
import com.caldanor.icity.ib.util.LoginUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyCodeActivity extends BaseActivity implements View.OnClickListener, VerifyCodeContract.VerifyCodeView {
    /**
     * The timer ticks every 1000 ms over 60000 ms, so the resend link counts down from about 60
     * seconds.
     */
    public static final int COUNT_DOWN_INTERVAL = 1000;
    public static final int TOTAL_TIME = 1000 * 60;

    /**
     * Request code used when opening SetPasswordActivity from the setPassword branch.
     */
    public static final int REQUEST_CODE = 9527;

    /**
     * Intent extra keys shared with callers. REQUEST_ACTION's key is "requestCode" but is read as
     * a boolean.
     */
    public static final String EMS_TYPE = "emsType";
    public static final String SEND_TO_NO = "sendToNo";
    public static final String FROM_TYPE = "fromType";
    public static final String REQUEST_ACTION = "requestCode";
    public static final String CODE_INPUT = "codeInput";
    public static final String NEW_PHONE = "newPhone";
    public static final String INVITE_NUM = "inviteNum";
    public static final String FACE_KEY = "faceKey";
    public static final String OLD_PHONE = "oldPhone";
    public static final String IS_SUCCESS = "isSuccess";

    private Context mContext;

    //CommonTitle组件
    private CommonToolbar mCommonTitle;
    //决定发送给谁验证码
    private TextView tvSendTo;
    //重新发短信布局
    private TextView tvSendAgain;
    private PhoneVerifyCodeView phoneVerifyCodeView;

    //倒计时
    private TimeCount timer;
    //发给谁验证码
    private String sendToNo;
    //发什么类型（验证码）
    private String emsType;

    private VerifyCodeContract.VerifyCodePresenter getCodePresenter;
    /**
     * Set by the NEW_PHONE extra; only when it is true are FACE_KEY and OLD_PHONE read, for the
     * phone-change flow.
     */
    private boolean mNewPhone;
    private String mFaceKey;
    private String mOldPhone;
    private String mInviteNum;
    /**
     * Read from FROM_TYPE with a default of -1 and passed on unchanged to SetPasswordActivity.
     */
    private int mFromType;
    /**
     * Read from the "isForWalletPsd" extra; when true, both the first send and resend use the
     * wallet code request instead of sendToNo and emsType.
     */
    private boolean isForWalletPsd = false;


    private static final String TAG = "VerifyCode";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_center_activity_verify_code);
        mContext = this;
        // initView must run before initData because initData formats sendToNo and reads
        // isForWalletPsd, both set in initView.
        initView();
        initTitle();
        initData();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Returns RESULT_CANCELED with an empty intent to the caller.
        setResult(Activity.RESULT_CANCELED, new Intent());
    }

    private void initData() {

        Intent intent = getIntent();
        //验证码发到哪
        tvSendTo.setText(String.format(ResourcesUtil.getString(this, R.string.user_center_send_ems_to), sendToNo));
        getCodePresenter = new VerifyCodePresenterImpl(this);
        if (!isForWalletPsd) {
            // The requestCode extra defaults to true, which sends a code and shows the dialog
            // until showVerifyCode answers. False means a code was already sent, so only the
            // countdown starts.
            if (intent.getBooleanExtra(REQUEST_ACTION, true)) {
                getCodePresenter.getVerifyCode(sendToNo, emsType);
                showProgressDialog();
            } else {
                timer = new TimeCount(TOTAL_TIME, COUNT_DOWN_INTERVAL);
                timer.start();
            }
        }else {
            getCodePresenter.getVerifyCodeForWallet();
        }
    }

    @Override
    public String getTitleName() {
        return getString(R.string.user_center_input_code);
    }

    @Override
    protected void onDestroy() {
        // The presenter is created in initData; unsubscribing here stops pending presenter work
        // from calling back into this activity.
        getCodePresenter.unSubscribe();
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    private void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            //发送给谁
            sendToNo = intent.getStringExtra(SEND_TO_NO);
            //是什么类型验证码
            emsType = intent.getStringExtra(EMS_TYPE);
            //填充邀请码
            mInviteNum = intent.getStringExtra(INVITE_NUM);
            mFromType = intent.getIntExtra(FROM_TYPE, -1);
            mNewPhone = intent.getBooleanExtra(NEW_PHONE, false);
            isForWalletPsd = intent.getBooleanExtra("isForWalletPsd", false);

            if (mNewPhone) {
                mFaceKey = intent.getStringExtra(FACE_KEY);
                mOldPhone = intent.getStringExtra(OLD_PHONE);
            }
        }
        // Only the cancellation flow shows the withdraw title and description views.
        if (TextUtils.equals(emsType, "cancellation")) {
            findViewById(R.id.withdraw_title).setVisibility(View.VISIBLE);
            findViewById(R.id.withdraw_desc).setVisibility(View.VISIBLE);
        }


        mCommonTitle = findViewById(R.id.ct_title);
        tvSendTo = findViewById(R.id.send_to);
        tvSendAgain = findViewById(R.id.send_again);
        phoneVerifyCodeView = findViewById(R.id.verify_code);
        phoneVerifyCodeView.showSoftInput();
        //拉起验证码点击
        tvSendAgain.setOnClickListener(this);
        //验证码输入成功回调
        phoneVerifyCodeView.setOnInputListener(new PhoneVerifyCodeView.OnInputListener() {
            @Override
            public void onInput() {
            }

            @Override
            public void onSuccess(String code) {
                // onSuccess fires once the view holds a complete code, and doVerify reads the code
                // back from the view.
                doVerify();
            }

        });
    }


    private void initTitle() {
        //标题
        mCommonTitle.mTitleTv.setText(getString(R.string.user_center_input_code));
        //返回
        mCommonTitle.mBackRl.setOnClickListener(v -> onBackPressed());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.send_again) {
            if (!isForWalletPsd) {
                if (mNewPhone) {
                    // The phone-change flow resends with the old phone and face key; other flows
                    // resend by emsType.
                    getCodePresenter.getNewPhoneVerifyCode(sendToNo, mOldPhone, mFaceKey);
                } else {
                    getCodePresenter.getVerifyCode(sendToNo, emsType);
                }
            } else {
                getCodePresenter.getVerifyCodeForWallet();
            }
            showProgressDialog();
        }
    }

    @Override
    public void showVerifyCode(boolean success, String msg) {
        hideProgressDialog();
        if (success) {
            // The countdown restarts only after a successful send; a failed send shows the message
            // and leaves the link as it was.
            timer = new TimeCount(TOTAL_TIME, COUNT_DOWN_INTERVAL);
            timer.start();
        } else {
            UIToolKit.getInstance().showToastShort(mContext, msg);
        }
    }

    @Override
    public void onNewDevice(String phone, ArrayMap<String, String> toJsonObject) {
        Intent intent = new Intent(this, VerifyCodeLogInActivity.class);
        intent.putExtra(SEND_TO_NO, phone);
        intent.putExtra("type", "weChatBind");
        JSONObject jsonObject = toJsonObject(toJsonObject);
        if (jsonObject != null) {
            intent.putExtra("openIds",jsonObject.toString());
            startActivityForResult(intent, 1103);
        }

    }

    /**
     * field must be String
     */
    public JSONObject toJsonObject(ArrayMap<String, String> map) {
        // Copies only non-null String values, so {openId:"a", nickName:null} becomes
        // {"openId":"a"}. A JSONException makes the whole result null.
        JSONObject jsonObject = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                Object value = entry.getValue();
                if (value != null && value instanceof String) {
                    jsonObject.put(entry.getKey(), (String) value);
                }
            }
            return jsonObject;
        } catch (JSONException e) {
            return null;
        }
    }


    /**
     * 重新发送按钮倒计时
     */
    private class TimeCount extends CountDownTimer {

        TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            tvSendAgain.setClickable(true);
            tvSendAgain.setTextColor(ResourcesUtil.getColor(VerifyCodeActivity.this, R.color.color_FE952C));
            tvSendAgain.setText(ResourcesUtil.getString(VerifyCodeActivity.this, R.string.user_center_tv_verify_again));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tvSendAgain.setClickable(false);
            tvSendAgain.setTextColor(ResourcesUtil.getColor(VerifyCodeActivity.this, R.color.color_FE952C));
            // Integer division truncates, so 45300 ms remaining shows "45" followed by the unit
            // string.
            tvSendAgain.setText(millisUntilFinished / 1000 + ResourcesUtil.getString(VerifyCodeActivity.this, R.string.unit_second));
        }
    }


    /**
     * 验证码输入完成后按类型处理
     */
    private void doVerify() {
        String verifyCode = phoneVerifyCodeView.getPhoneCode();
        ArrayMap<String, String> map = new ArrayMap<>();
        // The keyboard is hidden and the dialog shown before dispatching; each branch's presenter
        // callback is what hides the dialog again.
        hideInputMethod();
        showProgressDialog();
        switch (emsType) {
            case "login":
                map.put("from", "mobile");
                CountlyUtil.getInstance().markNormalPoint("logInClicked", map);
                // Login records an analytics point with from=mobile, then logs in with the stored
                // DEVICE_ID and an empty final argument.
                getCodePresenter.doLogin(sendToNo, verifyCode, SpHelper.getInstance().readStringPreference("DEVICE_ID"), "");
                break;
            case "register":
                getCodePresenter.doRegister(sendToNo, verifyCode, mInviteNum);
                break;
            case "cancellation":
                getCodePresenter.withdrawPhoneCode(verifyCode);
                break;
            case "setPassword":
                // setPassword needs no server check here; the dialog is hidden at once and the
                // code goes to SetPasswordActivity along with mFromType.
                hideProgressDialog();
                Intent intent = new Intent(this, SetPasswordActivity.class);
                intent.putExtra("code", verifyCode);
                intent.putExtra("type", mFromType);
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case "findPassword":
                // In the phone-change flow the code is returned to the caller unchecked, together
                // with the phone, face key and old phone. Otherwise the presenter verifies it and
                // answers in onPhoneVerifyStatus.
                if (mNewPhone) {
                    Intent intent1 = new Intent();
                    intent1.putExtra(CODE_INPUT, phoneVerifyCodeView.getPhoneCode());
                    intent1.putExtra(SEND_TO_NO, sendToNo);
                    intent1.putExtra(NEW_PHONE, mNewPhone);
                    intent1.putExtra(FACE_KEY, mFaceKey);
                    intent1.putExtra(OLD_PHONE, mOldPhone);
                    setResult(RESULT_OK, intent1);
                    finish();
                } else {
                    getCodePresenter.verifyPhoneCode(sendToNo, verifyCode);
                }
                break;
            case "bindMobilePhone":
                // Combines the phone, code, device token and upload city code with the WeChat
                // profile extras, renamed the same way as in the pre-bind screen, and sends them
                // to the presenter's bindWeChat.
                map.put("mobilePhone", sendToNo);
                map.put("verifyCode", verifyCode);
                map.put("deviceToken", SpHelper.getInstance().readStringPreference("DEVICE_ID"));
                map.put("locationCityCode", SpHelper.getInstance().getUserInfoBean().getRealCityCodeForUpLoad());
                if (getIntent() == null) {
                    UIToolKit.getInstance().showToast(this, "人气太旺了");
                    return;
                }
                map.put("openId", getIntent().getStringExtra("openid"));
                map.put("nickName", getIntent().getStringExtra("name"));
                map.put("vxHeadImgUrl", getIntent().getStringExtra("iconurl"));
                map.put("unionId", getIntent().getStringExtra("unionid"));
                getCodePresenter.bindWeChat(map);
                break;
            case "updatePassword":
                // updatePassword checks the code through the wallet verification, answered in
                // onVerifyWalletCodeResult.
                getCodePresenter.verifyCodeForWallet(verifyCode);
                break;
            case "findWalletPassword":
                break;
            case "check":
                break;
            case "key_modify":
                break;
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);


        // Request 1100 is the withdraw result screen opened in handleWithdraw; RESULT_OK finishes
        // with RESULT_OK and no data. Request 1103 comes from onNewDevice or the password-login
        // screen; RESULT_OK finishes with IS_SUCCESS true.
        if (requestCode == 1100) {
            if (resultCode == RESULT_OK) {
                setResult(Activity.RESULT_OK, null);
                finish();
            }
        } else if (requestCode == 1103) {
            if (resultCode == RESULT_OK) {
                Intent intent1 = new Intent();
                intent1.putExtra(IS_SUCCESS, true);
                setResult(Activity.RESULT_OK, intent1);
                finish();
            }
        }
    }

    @Override
    public void handleLogin(boolean isSuccess, String msg, String sendToNo) {
        hideProgressDialog();
        if (isSuccess) {
            Intent intent = new Intent();
            intent.putExtra(IS_SUCCESS, true);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            if (TextUtils.isEmpty(msg)) {
                IcityToast.getInstance().showToastShort(BaseApplication.getInstance(), sendToNo);
            } else {
                Intent intent = new Intent(this, LoginPwdActivity.class);
                intent.putExtra("phone", sendToNo);
                intent.putExtra("type", "code");
                intent.putExtra("msg", msg);
                startActivityForResult(intent, 1103);
            }
        }
    }

    @Override
    public void handleRegister(boolean isSuccess, String msg) {
        hideProgressDialog();
        // Finishing with success needs both isSuccess and an empty message. The result is the
        // launching intent with IS_SUCCESS added; every other case only shows msg as a toast.
        if (isSuccess && TextUtils.isEmpty(msg)) {
            Intent intent = getIntent();
            intent.putExtra(IS_SUCCESS, true);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (isSuccess && "用户已存在，请直接登录".equals(msg)) {
            UIToolKit.getInstance().showToastShort(mContext, msg);
        } else {
            UIToolKit.getInstance().showToastShort(mContext, msg);
        }
    }

    @Override
    public void handleWithdraw(boolean isSuccess, String msg) {
        if (isSuccess) {
            // Checks the token with "off", and every callback hides the dialog. Only onLoginOut
            // opens the withdraw result screen with request 1100, whose RESULT_OK then finishes
            // this screen.
            LoginUtil.getInstance().checkToken("off", new LoginUtil.ICheckTokenLisenter() {
                @Override
                public void onLoginSuccess() {
                    hideLoadingDialog();
                }

                @Override
                public void onLoginOut() {
                    hideLoadingDialog();
                    ARouter.getInstance().build("/withdraw/WithDrawResultActivity").navigation(VerifyCodeActivity.this,
                            1100);
                }

                @Override
                public void onLoginFail() {
                    hideLoadingDialog();
                }
            });
        } else {
            hideLoadingDialog();
            UIToolKit.getInstance().showToastShort(mContext, msg);
        }
    }

    /**
     * Maps the contract's loading dialog calls onto the base activity's progress dialog.
     */
    @Override
    public void showLoadingDialog() {
        showProgressDialog();
    }

    @Override
    public void hideLoadingDialog() {
        hideProgressDialog();
    }

    @Override
    public void onPhoneVerifyStatus(boolean success, String phone, String msg) {
        // On success msg is returned under CODE_INPUT, together with NEW_PHONE and SEND_TO_NO,
        // added to the launching intent.
        if (success) {
            UIToolKit.getInstance().showToastShort(this, "验证成功");
            Intent intent = getIntent();
            intent.putExtra(CODE_INPUT, msg);
            intent.putExtra(NEW_PHONE, mNewPhone);
            intent.putExtra(SEND_TO_NO, sendToNo);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            UIToolKit.getInstance().showToastShort(this, msg);
        }
    }

    @Override
    public void onBindWeChat(boolean success, String msg) {
        hideProgressDialog();
        if (success) {
            // Records the WeChat-bind success point and uses the application context for the
            // toast, since the activity finishes right after.
            CountlyUtil.getInstance().markPointWithoutMap("quanguo_signin_wxbond_successnum");
            UIToolKit.getInstance().showToast(getApplicationContext(), "绑定成功");
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        } else {
            UIToolKit.getInstance().showToast(this, msg);
        }
    }

    @Override
    public void onGetVerifyCodeForWalletResult(boolean success, String message) {
        hideLoadingDialog();
        // A successful wallet send starts the same 60-second countdown as the normal flow and
        // confirms with a toast.
        if (success) {
            timer = new TimeCount(TOTAL_TIME, COUNT_DOWN_INTERVAL);
            timer.start();
            UIToolKit.getInstance().showToastShort(this, "验证码发送成功");
        }else {
            UIToolKit.getInstance().showToastShort(this, message);
        }
    }

    @Override
    public void onVerifyWalletCodeResult(boolean success, String message) {
        hideLoadingDialog();
        // A verified wallet code finishes with RESULT_OK and an empty intent; a failure shows the
        // message and leaves the screen open.
        if (success) {
            setResult(RESULT_OK,new Intent());
            finish();
        }else {
            UIToolKit.getInstance().showToastShort(this, message);
        }
    }
}
