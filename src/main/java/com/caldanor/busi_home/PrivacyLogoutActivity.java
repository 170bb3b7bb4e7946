/*
 * Offers two choices. One opens the privacy reminder screen through the router and closes this
 * one; the other finishes this activity together with the activities below it in the task that
 * share its affinity. Back presses are ignored, so one of the buttons must be used.
 */
package com.caldanor.busi_home;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.caldanor.icity.base.NoDoubleClickListener;

/**
 * 类说明: 隐私取消页面
 */
public class PrivacyLogoutActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_privacy_logout);

        findViewById(R.id.tv_agree2).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Navigation is started before finish, so the reminder screen replaces this one.
                ARouter.getInstance().build("/privacy/PrivacyRemindActivity").navigation();
                finish();
            }
        });

        findViewById(R.id.tv_logout).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // finishAffinity also closes the activities below this one in the task that share
                // its affinity, not only this screen.
                finishAffinity();
            }
        });
    }

    @Override
    public void onBackPressed() {

    }
}
