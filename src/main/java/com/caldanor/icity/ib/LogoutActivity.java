/*
 * Full-screen notice shown after an account is closed or blacklisted. onCreate reads a type code
 * from the "args" bundle and picks the message, and the confirm button acts on that same code.
 * Back presses are ignored, so the button is the only way to leave.
 */
package com.caldanor.icity.ib;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.caldanor.icity.base.app.ActivityLifecycleListener;
import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.util.ResourcesUtil;

//账号注销或被加入黑名单后的提示页面
public class LogoutActivity extends Activity implements View.OnClickListener {

    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bicity_layout_activity_logout);
        Bundle bundle = getIntent().getBundleExtra("args");
        // 110 is used when no bundle arrives. A bundle without a type key gives 0. Both cases get
        // the closed-account text and a button that does nothing.
        type = 110;
        if (bundle != null) {
            type = bundle.getInt("type");
        }
        TextView tvSure = findViewById(R.id.hint_dialog_btn1);
        TextView tvContent = findViewById(R.id.hint_dialog_content);
        tvSure.setOnClickListener(this);
        View rootView = findViewById(R.id.logout_root);
        if (type == 709) {
            tvContent.setText("您的账号已被加入黑名单，请联系客服" +
                    ResourcesUtil.getString(BaseApplication.getInstance(), R.string.bicity_tel));
        } else {
            tvContent.setText(String.format(getString(R.string.bicity_logout_note), getString(R.string.bicity_tel)));
        }
        // Taps on the root also reach onClick, which ignores them because it only handles the
        // button id.
        rootView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.hint_dialog_btn1) {
            if (type == 708) {//注销成功，退出到首页。
                ARouter.getInstance()
                        .build("/app/MainActivity")
                        .navigation();
                this.finish();
            } else if (type == 709) {//黑名单退出全部界面
                ActivityLifecycleListener.getInstance().destory();
            }
        }
    }

    /**
     * Left empty so the back key cannot leave the screen.
     */
    @Override
    public void onBackPressed() {
    }
}
