/*
 * Collects the wallet password and returns it to the caller. On confirm, the trimmed text goes
 * into the result intent under "walletPwd" with RESULT_OK and the screen finishes, while an empty
 * entry only shows a toast. WalletPsdPhoneCheckActivity starts this screen in its bus-code flow
 * and forwards that intent to its own caller. A toggle switches the field between hidden and plain
 * text, and a link opens the phone-check screen in change-password mode.
 */
package com.caldanor.busi_wallet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.android.arouter.launcher.ARouter;
import com.caldanor.busi_wallet.R;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.view.CommonToolbar;
import com.caldanor.icity.ib.IcityToast;

/**
 * 需要验证密码的场景,公交乘车码
 */
public class WalletPwdVerifyActivity extends BaseActivity {

    private EditText mEtPwd;
    private ToggleButton mTbOld;
    private TextView mCommit;


    @Override
    public String getTitleName() {
        // Returns null because the title is set on the toolbar directly in onCreate.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_pwd_verify_activity);

        mEtPwd = findViewById(R.id.et_oldpwd);
        mTbOld = findViewById(R.id.bt_show_pwd_old);
        mCommit = findViewById(R.id.tv_commit);

        CommonToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.mTitleTv.setText("验证钱包密码");

        mTbOld.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the characters as typed, and unchecked masks them again.
                if(isChecked){
                    mEtPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else{
                    mEtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        mCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input counts as empty. The value returned is trimmed, so " 123 "
                // comes back as "123".
                if(!TextUtils.isEmpty(mEtPwd.getText().toString().trim())){
                    Intent intent = new Intent();
                    intent.putExtra("walletPwd", mEtPwd.getText().toString().trim());
                    setResult(RESULT_OK,intent);
                    finish();
                }else{
                    IcityToast.getInstance().showToastShort(WalletPwdVerifyActivity.this, "钱包密码不能为空");
                }
            }
        });

        // Starts the screen without a request code, so the change-password result is not delivered
        // here and this screen stays open underneath.
        findViewById(R.id.tv_change_pwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //去修改密码
                ARouter.getInstance().build("/wallet/WalletPsdPhoneCheckActivity")
                        .withBoolean("isUpdate", true)
                        .navigation();
            }
        });
    }

}
