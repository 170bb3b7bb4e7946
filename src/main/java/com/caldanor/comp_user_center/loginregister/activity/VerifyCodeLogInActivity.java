/*
 * Drives the SMS code screen: initView reads the phone number, flow type, openId, message and an
 * openIds JSON string from the launching Intent, then initData masks the number for display and
 * either asks the presenter for a code or, when the caller says one was already sent, starts the
 * 60-second resend countdown. When the last digit is entered, the flow type picks one of four
 * presenter calls (phone login, WeChat login, WeChat bind, quick WeChat bind), each hiding the
 * keyboard and showing a progress dialog first. The presenter answers through handleLogin,
 * onBindWeChat and showVerifyCode, which hide the dialog and then return RESULT_OK and finish,
 * show the error, or restart the countdown.
 */
package com.caldanor.comp_user_center.loginregister.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.caldanor.comp_user_center.R;
import com.caldanor.comp_user_center.loginregister.contract.VerifyCodeLogInContract;
import com.caldanor.comp_user_center.loginregister.presenter.VerifyCodeLogInPresenter;
import com.caldanor.comp_user_center.view.PhoneVerifyCodeView;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.util.CountlyUtil;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.base.view.CommonToolbar;
import com.caldanor.icity.ib.IcityToast;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:  验证码登陆界面
 */

public class VerifyCodeLogInActivity extends BaseActivity implements View.OnClickListener, VerifyCodeLogInContract.VerifyCodeLogInView {
    /**
     * Intent extra keys shared with callers; REQUEST_ACTION defaults to true when absent, so a
     * code is requested unless the caller passes false.
     */
    public static final String REQUEST_ACTION = "requestCode";
    public static final String SEND_TO_NO = "sendToNo";
    public static final String IS_SUCCESS = "isSuccess";
    public static final String MSG = "msg";

    private static final String TAG = "VerifyCode";

    /**
     * 60000 ms in total with 1000 ms ticks gives the sixty-step resend countdown drawn by
     * TimeCount.
     */
    public static final int TOTAL_TIME = 1000 * 60;// 总共60秒，单位为毫秒
    public static final int COUNT_DOWN_INTERVAL = 1000;// 每隔1秒走一步

    private String sendToNo;// 发送短信的手机号码
    private String mOpenId;
    private String mType;
    private String mMsg;
    /**
     * Filled from the openIds extra by toMap; stays null when that extra is empty or not valid
     * JSON, and is handed as-is to both bind calls.
     */
    private ArrayMap<String, String> mOpenIds;
    private TextView tvSendTo;// 发送验证码到
    private TextView tvSendAgain;// 再次获取验证码
    private CommonToolbar mCommonTitle;
    private PhoneVerifyCodeView phoneVerifyCodeView;
    /**
     * Created in initData or on each successful showVerifyCode; onDestroy cancels the one
     * currently held.
     */
    private TimeCount timer; // 计时器

    private Context mContext;
    private VerifyCodeLogInPresenter getCodePresenter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_center_activity_login_code);

        mContext = this;
        // initView must run first: it reads sendToNo and the other extras and finds the views that
        // initTitle and initData use.
        initView();
        initTitle();
        initData();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent();
        setResult(RESULT_CANCELED, intent);
    }

    private void initData() {
        Intent intent = getIntent();

        if (!TextUtils.isEmpty(sendToNo)) {
            try {
                // Keeps the first three and last four digits of an 11-digit number, e.g.
                // 12345678901 becomes 123****8901; a shorter number makes substring throw, which
                // is caught, leaving the label unchanged.
                String tempPhoneCode = sendToNo.substring(0, 3) + "****" + sendToNo.substring(7, 11);
                tvSendTo.setText(String.format(ResourcesUtil.getString(this, R.string.user_center_send_ems_to), tempPhoneCode));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Every later click, input callback and onDestroy relies on this presenter.
        getCodePresenter = new VerifyCodeLogInPresenter(this);
        // When the caller already sent a code it passes false, and only the countdown starts, so
        // the resend link stays disabled for 60 seconds.
        boolean isNeedRequest = intent.getBooleanExtra(REQUEST_ACTION, true);
        if (isNeedRequest) {
            // The countdown is not started here; it starts in showVerifyCode only when the
            // presenter reports success.
            getCodePresenter.getVerifyCode(sendToNo, "login");
            showProgressDialog();
        } else {
            timer = new TimeCount(TOTAL_TIME, COUNT_DOWN_INTERVAL);
            timer.start();
        }
    }

    /**
     * 登陆
     */
    private void doVerify() {
        String phoneCode = phoneVerifyCodeView.getPhoneCode();

        final ArrayMap<String, String> data = new ArrayMap<>();

        hideInputMethod();
        showProgressDialog();
        CountlyUtil.getInstance().markNormalPoint("logInClicked", data);
        // mMsg, taken from the MSG extra, is forwarded together with the number and the entered
        // code.
        getCodePresenter.doLogin(sendToNo, mMsg, phoneCode);
    }

    private void doWeChaLogIn() {
        String phoneCode = phoneVerifyCodeView.getPhoneCode();

        final ArrayMap<String, String> data = new ArrayMap<>();

        hideInputMethod();
        showProgressDialog();
        CountlyUtil.getInstance().markNormalPoint("logInClicked", data);
        // WeChat login sends the openId and the code but not the phone number.
        getCodePresenter.doWeChatLogin(mOpenId, phoneCode);
    }

    @Override
    public void handleLogin(boolean isSuccess, String msg) {
        hideProgressDialog();
        if (isSuccess) {
            Intent intent = new Intent();
            // The caller can read IS_SUCCESS from the returned Intent; on failure the screen stays
            // open with a toast so the code can be re-entered.
            intent.putExtra(IS_SUCCESS, true);
            
            setResult(RESULT_OK, intent);
            finish();
        } else {
            IcityToast.getInstance().showToastShort(BaseApplication.getInstance(), msg);
        }
    }

    @Override
    public void onBindWeChat(boolean isSuccess, String msg) {
        hideProgressDialog();

        if (isSuccess) {
            CountlyUtil.getInstance().markPointWithoutMap("quanguo_signin_wxbond_successnum");
            UIToolKit.getInstance().showToast(getApplicationContext(), "绑定成功");
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        } else {
            UIToolKit.getInstance().showToast(this, msg);
        }
    }

    @Override
    public String getTitleName() {
        return getString(R.string.user_center_input_code);
    }

    @Override
    protected void onDestroy() {
        getCodePresenter.unSubscribe();
        // Cancelling stops onTick and onFinish from updating tvSendAgain after the activity is
        // destroyed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    private void initView() {
        Intent bIntent = getIntent();
        if (null != bIntent) {
            sendToNo = bIntent.getStringExtra(SEND_TO_NO);
            mType = bIntent.getStringExtra("type");
            mOpenId = bIntent.getStringExtra("openId");
            mMsg = bIntent.getStringExtra(MSG);
            String tempString = bIntent.getStringExtra("openIds");
            if (!TextUtils.isEmpty(tempString)) {
                try {
                    mOpenIds = toMap(new ArrayMap<String, String>(), new JSONObject(tempString));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        mCommonTitle = (CommonToolbar) findViewById(R.id.ct_title);
        tvSendTo = findViewById(R.id.send_to);
        tvSendAgain = findViewById(R.id.send_again);
        phoneVerifyCodeView = findViewById(R.id.verify_code);
        phoneVerifyCodeView.showSoftInput();
        tvSendAgain.setOnClickListener(this);

        // 监听最后一位验证码数字的输入
        phoneVerifyCodeView.setOnInputListener(new PhoneVerifyCodeView.OnInputListener() {
            @Override
            public void onSuccess(String code) {
                // mType comes from the "type" extra; any value other than these four, including
                // null, makes a completed code do nothing.
                if (TextUtils.equals(mType, "weChat")) {
                    doWeChaLogIn();
                } else if (TextUtils.equals(mType, "phone")) {
                    doVerify();
                } else if (TextUtils.equals(mType, "weChatBind")) {
                    doWeChaBind();
                } else if (TextUtils.equals(mType, "QuickWeChatBind")) {
                    doWeChaQuickBind();
                }

            }

            @Override
            public void onInput() {

            }
        });
    }

    /**
     * Copies each top-level key of jsonObject into map through optString, so numbers and booleans
     * become their text, e.g. {"a":1} gives a -> "1", and a key already in map is overwritten; a
     * null map is replaced by a new one and a null object returns the map unchanged.
     */
    public ArrayMap<String, String> toMap(ArrayMap<String, String> map, JSONObject jsonObject) throws JSONException {
        if (map == null) {
            map = new ArrayMap<>();
        }

        if (jsonObject == null) {
            return map;
        }

        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String jsonKey = iterator.next();
            String jsonValue = jsonObject.optString(jsonKey);
            map.put(jsonKey, jsonValue);
        }

        return map;
    }


    private void doWeChaBind() {
        String phoneCode = phoneVerifyCodeView.getPhoneCode();
        final ArrayMap<String, String> data = new ArrayMap<>();

        hideInputMethod();
        showProgressDialog();
        CountlyUtil.getInstance().markNormalPoint("logInClicked", data);
        // Bind sends the phone number, the code and the openIds map; the quick bind below sends
        // only the code and the map.
        getCodePresenter.doWeChaBind(sendToNo, phoneCode, mOpenIds);
    }

    private void doWeChaQuickBind() {
        String phoneCode = phoneVerifyCodeView.getPhoneCode();

        final ArrayMap<String, String> data = new ArrayMap<>();

        hideInputMethod();
        showProgressDialog();
        CountlyUtil.getInstance().markNormalPoint("logInClicked", data);

        getCodePresenter.doWeChaQuickBind(phoneCode, mOpenIds);
    }

    private void initTitle() {
        mCommonTitle.mTitleTv.setText(getString(R.string.user_center_input_code));
        mCommonTitle.mBackRl.setOnClickListener(view -> onBackPressed());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.send_again) {
            showProgressDialog();
            // Resend uses the same "login" purpose; the link is only clickable once the previous
            // countdown has finished.
            getCodePresenter.getVerifyCode(sendToNo, "login");
        }
    }

    @Override
    public void showVerifyCode(boolean isSuccess, String msg) {
        hideProgressDialog();
        if (isSuccess) {
            // Each success starts a fresh 60-second countdown, whose first tick disables the
            // resend link.
            timer = new TimeCount(TOTAL_TIME, COUNT_DOWN_INTERVAL);
            timer.start();
        } else {
            UIToolKit.getInstance().showToastShort(mContext, msg);
        }
    }

    private class TimeCount extends CountDownTimer {

        /**
         * @param millisInFuture 总的毫秒数
         * @param countDownInterval 间隔毫秒数
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Re-enables resend only after the full countdown has elapsed.
            tvSendAgain.setClickable(true);
            tvSendAgain.setTextColor(ResourcesUtil.getColor(VerifyCodeLogInActivity.this, R.color.color_FE952C));
            tvSendAgain.setText(ResourcesUtil.getString(VerifyCodeLogInActivity.this, R.string.user_center_tv_verify_again));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tvSendAgain.setClickable(false);
            tvSendAgain.setTextColor(ResourcesUtil.getColor(VerifyCodeLogInActivity.this, R.color.color_FE952C));
            // Shows whole seconds left, truncated, e.g. 59500 ms shows 59 followed by the unit
            // string.
            tvSendAgain.setText((millisUntilFinished / 1000) + ResourcesUtil.getString(VerifyCodeLogInActivity.this, R.string.unit_second));
        }
    }
}
