/*
 * Asks a logged-out user to sign in before a service item is authorised and opened. OK shows a
 * progress dialog and routes to the login screen; the activity listens for login changes through
 * LoginUtil, registered in onCreate and removed in onDestroy. On a successful login it hands the
 * item to OauthHelper and closes.
 */
package com.caldanor.icity.oauth;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.NoDoubleClickListener;
import com.caldanor.icity.base.view.CommonToolbar;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.ClickHelperUtil;
import com.caldanor.icity.ib.util.LoginUtil;
import com.caldanor.icity.ib.util.OauthHelper;

/**
 * Module:   LoginOauthActivity.java
 * <p>
 * Description: 授权前 需要先登录的 中间页
 */
public class LoginOauthActivity extends BaseActivity implements LoginUtil.LoginStateWatcher {
    private IcityBean icityBean;
    private CommonToolbar mCommonTool;
    private String cityCode;
    private boolean isNeedForResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oauth_activity_login_oauth);
        // icityBean, cityCode and isNeedForResult must come from the intent, since
        // onLoginStateChanged passes them on.
        initIntent();
        LoginUtil.getInstance().registerLoginStateWatcher(this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the dialog shown by OK when the user comes back from the login screen, whether or
        // not they signed in.
        hideProgressDialog();
    }

    /**
     * @Description: 初始化intent
     */
    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            icityBean = intent.getParcelableExtra("icityBean");
            cityCode = intent.getStringExtra("cityCode");
            isNeedForResult = intent.getBooleanExtra("isNeedForResult", false);
        }
    }

    /**
     * @Description: 初始化View
     */
    private void initView() {
        mCommonTool = (CommonToolbar) findViewById(R.id.ct_login_oauth);
        mCommonTool.mBackRl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        mCommonTool.mTitleTv.setText("登录");

        TextView mTvHint = (TextView) findViewById(R.id.tv_login_cancle);
        mTvHint.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_login_ok).setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                // The dialog stays up until onResume or a login callback hides it.
                showProgressDialog();
                //跳转到登陆页面
                ARouter.getInstance().build("/login/LoginActivity")
                        .navigation();
            }
        });
    }

    @Override
    public void onLoginStateChanged(boolean isLogin) {
        // The dialog is hidden for both outcomes; only a successful login continues and closes the
        // page.
        hideProgressDialog();
        if (isLogin) {
            // When OauthHelper.dealOauth returns false and isH5Oauth is "0", the item is opened
            // directly with doJumpWithCheck; finish runs after either path.
            if (!OauthHelper.dealOauth(icityBean, cityCode, isNeedForResult))
                if (TextUtils.equals("0", icityBean.getIsH5Oauth()))
                    ClickHelperUtil.getInstance().doJumpWithCheck(icityBean, cityCode, isNeedForResult);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginUtil.getInstance().unReginsterLoginStateWatcher(this);
    }

    @Override
    public String getTitleName() {
        return "登陆中间页";
    }
}
