/*
 * Collects a phone number to bind to a WeChat account and passes it to the code screen. Each text
 * change sets isPhoneNumCorrect from the length alone, and refreshCommitButton enables the confirm
 * button only at 11 characters; a click then also checks StringUtil.isPhone. The activity's own
 * launching Intent, extras included, is retargeted to VerifyCodeActivity with the number and an
 * emsType of bindMobilePhone, and a RESULT_OK returned under request code 9527 is passed up as
 * RESULT_OK before this screen finishes.
 */
package com.caldanor.comp_user_center.loginregister.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.caldanor.comp_user_center.R;
import com.caldanor.comp_user_center.loginregister.contract.WeChatBindContract;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.util.CountlyUtil;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.base.view.CommonToolbar;

public class WeChatBindActivity extends BaseActivity implements WeChatBindContract.View {

    private static final String TAG = "WeChatBind";

    private Context context;
    private EditText phoneEditText;
    private CommonToolbar mCommonTitle;
    private TextView confirmTextView;

    private String phoneText;
    private String strCode;

    //电话是否输入正确
    private boolean isPhoneNumCorrect;
    private WeChatBindContract.Presenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_center_activity_wechat_bind);
        this.context = this;

        initView();
        initTitle();
        initData();

        // Records one page view on each creation of the screen.
        CountlyUtil.getInstance().markPointWithoutMap("quanguo_signin_wxbond_pv");
    }

    private void initData() {
        confirmTextView.setOnClickListener(v -> checkBeforeJumpGetVerifyCode());
        // Only the phone field has a watcher, so the button state follows that field alone.
        phoneEditText.addTextChangedListener(new EditChangedListener(phoneEditText));
    }

    /***
     * 判断输入是否符合规则
     * 成功：跳转获取验证码的界面
     * 失败：给用户错误提示
     */
    private void checkBeforeJumpGetVerifyCode() {
        phoneText = phoneEditText.getText().toString();

        //判断输入是否满足手机号规则
        if (phoneText.length() == 11 && StringUtil.isPhone(phoneText)) {
            Intent intent = getIntent();
            // Reuses getIntent(), so every extra this activity was started with also reaches
            // VerifyCodeActivity.
            intent.setClass(this, VerifyCodeActivity.class);
            intent.putExtra(VerifyCodeLogInActivity.SEND_TO_NO, phoneText);
            intent.putExtra("emsType", "bindMobilePhone");
            // 9527 must match the request code checked in onActivityResult.
            startActivityForResult(intent, 9527);
            hideKeyboard();
        } else {
            UIToolKit.getInstance().showToastShort(context, getResources().getString(R.string.user_center_login_error1));
            refreshCommitButton();
        }
    }

    private void hideKeyboard() {
        // peekDecorView gives null when the window has no decor yet, and then there is no keyboard
        // to hide.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        mCommonTitle = findViewById(R.id.ct_title);
        confirmTextView = (TextView) findViewById(R.id.et_commit);
        phoneEditText = (EditText) findViewById(R.id.et_phone);
        // Runs before any text is typed, while isPhoneNumCorrect is still false, so the button
        // starts disabled.
        refreshCommitButton();
    }

    private void initTitle() {
        mCommonTitle.mTitleTv.setText("验证手机");
        mCommonTitle.mBackRl.setOnClickListener(v -> onBackPressed());
    }

    private void refreshCommitButton() {
        // 根据手机号位数是否正确切换提交按钮状态
        if (isPhoneNumCorrect) {
            confirmTextView.setClickable(true);
            confirmTextView.setEnabled(true);
            confirmTextView.setBackgroundResource(R.drawable.background_selector_setting_btn);
        } else {
            confirmTextView.setClickable(false);
            confirmTextView.setEnabled(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or other results leave this screen open so the number can be edited.
        if (requestCode == 9527 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    @Override
    public String getTitleName() {
        return "验证手机";
    }

    /**
     * 文本改变监听
     */
    private class EditChangedListener implements TextWatcher {
        private CharSequence temp;
        private EditText et;

        EditChangedListener(EditText et) {
            super();
            this.et = et;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Stores the new text so afterTextChanged, which runs after onTextChanged for the same
            // edit, can measure it.
            this.temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (et.getId() == R.id.et_phone) {
                // Counts characters, not digits, e.g. "1234567890a" has 11 and enables the button,
                // leaving the format check to isPhone on click.
                isPhoneNumCorrect = temp.length() == 11;
                refreshCommitButton();
            }
        }
    }
}
