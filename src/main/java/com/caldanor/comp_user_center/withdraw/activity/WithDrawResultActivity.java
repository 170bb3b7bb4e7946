/*
 * Final screen of account cancellation: the tv_version button, the toolbar arrow and the system
 * back key each call LoginUtil.doWithdraw, set RESULT_OK and finish, so the ID-card screen waiting
 * on request 1100 closes as well.
 */
package com.caldanor.comp_user_center.withdraw.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.caldanor.comp_user_center.R;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.view.CommonToolbar;
import com.caldanor.icity.ib.util.LoginUtil;

public class WithDrawResultActivity extends BaseActivity implements View.OnClickListener{

    private final static String TAG = "WithDrawResultActivity";
    private CommonToolbar mCommonTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_center_withdraw_result);
        initView();
    }

    private void initView() {
        mCommonTitle = findViewById(R.id.ct_about);
        findViewById(R.id.tv_version).setOnClickListener(this);
        initTitle();
    }

    private void initTitle() {
        mCommonTitle.mTitleTv.setText("账号注销");
        mCommonTitle.mBackRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar arrow goes through onBackPressed, so it also completes the withdraw
                // instead of simply closing.
                onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_version) {
            LoginUtil.getInstance().doWithdraw();
            setResult(Activity.RESULT_OK, null);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back cannot return to the previous screen without finishing the cancellation; it runs
        // the same steps as the button.
        LoginUtil.getInstance().doWithdraw();
        setResult(Activity.RESULT_OK, null);
        finish();
    }

    @Override
    public String getTitleName() {
        return "账号注销";
    }
}
