/*
 * Shows a verification tip screen whose texts and buttons depend on a boolean read from the
 * starting intent in onCreate. The verify button opens the face verification route for a result,
 * and the screen closes itself once that result comes back as RESULT_OK. A second button is shown
 * only when the flag is true and hands a fixed web page to the shared jump helper. The flag must
 * be read before initView runs, because initView picks the texts and visibilities from it.
 */
package com.caldanor.comp_user_center.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.caldanor.comp_user_center.R;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.view.CommonToolbar;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.ClickHelperUtil;

public class AccountVerifyTipActivity extends BaseActivity {

    /**
     * Written once in onCreate and read only by initView.
     */
    private boolean isUserNotForeignerVerify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_center_account_verify_tip);
        Intent intent = getIntent();
        // A missing extra counts as true, so the layout with both tips and both buttons is the
        // default. The field stays false only when there is no intent at all.
        if (intent != null) {
            isUserNotForeignerVerify = intent.getBooleanExtra("isUserNotForeignerVerify", true);
        }
        initView();
    }

    @Override
    public String getTitleName() {
        // The toolbar title is set directly in initView instead.
        return null;
    }

    private void initView() {
        CommonToolbar ct_toolbar = findViewById(R.id.common_toolbar);
        ct_toolbar.mTitleTv.setText(getString(R.string.user_center_tip_verify));
        ct_toolbar.mBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Button btnVerify = findViewById(R.id.btn_verify);
        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1122 must match the check in onActivityResult, which closes this
                // screen after a successful verification.
                ARouter.getInstance().build("/direct/FaceAccountVerifyActivity").navigation(AccountVerifyTipActivity.this,1122);
            }
        });
        Button ganAoTaiVerifyBtn = findViewById(R.id.btn_gangaotai_verify);
        ganAoTaiVerifyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean is built on the spot with only the page address and level 2 set. Every
                // other item field stays at its default when it reaches the jump helper.
                IcityBean icityBean = new IcityBean();
                icityBean.setGotoUrl("https://portal.example:7443/icity/apps/areas/jinan/alien-identification/index.html");
                icityBean.setLevel(2);
                ClickHelperUtil.getInstance().doJump(icityBean, false);
            }
        });

        TextView ts1 = findViewById(R.id.tv_tip_1);
        LinearLayout ts2 = findViewById(R.id.ll_tip_2);
        // When true, the second tip block and the second button are shown with the first pair of
        // texts. When false, both are hidden and the alternative tip and button texts are used.
        if(isUserNotForeignerVerify) {
            ts2.setVisibility(View.VISIBLE);
            ganAoTaiVerifyBtn.setVisibility(View.VISIBLE);
            ts1.setText(getString(R.string.user_center_tip));
            btnVerify.setText(getString(R.string.user_center_tip_verify));
        } else {
            ganAoTaiVerifyBtn.setVisibility(View.GONE);
            ts2.setVisibility(View.GONE);
            ts1.setText(getString(R.string.user_center_tip1));
            btnVerify.setText(getString(R.string.user_center_tip_verify1));
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, or a cancelled result, leave the tip screen open.
        if(requestCode == 1122 && resultCode == Activity.RESULT_OK) {
            AccountVerifyTipActivity.this.finish();
        }
    }
}
