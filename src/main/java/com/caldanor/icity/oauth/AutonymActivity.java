/*
 * Prompts the user to complete real-name verification before opening a service item passed in by
 * intent. The OK button routes to one of two verification screens, and the activity then waits on
 * LoginUtil's auth-state callbacks, registered in onCreate and removed in onDestroy. When auth
 * succeeds it caches the authorisation for today, opens the item unless it uses H5 authorisation,
 * uploads the record through OauthPresenter and closes.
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
import com.caldanor.icity.base.bean.UserInfoBean;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.DateTimeUtil;
import com.caldanor.icity.base.view.CommonToolbar;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.ClickHelperUtil;
import com.caldanor.icity.ib.util.LoginUtil;
import com.caldanor.icity.ib.util.OauthDbHelper;
import com.caldanor.icity.oauth.contract.OauthContract;
import com.caldanor.icity.oauth.presenter.OauthPresenter;

/**
 * Module:   AutonymActivity
 * <p>
 * Description: 实名认证提示页面
 */
public class AutonymActivity extends BaseActivity implements LoginUtil.AuthStateWatcher, OauthContract.View {
    private IcityBean icityBean;
    private String cityCode;
    private boolean isNeedForResult;
    private TextView mTvHint;
    private CommonToolbar mCommonTool;
    private OauthPresenter oauthPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oauth_activity_autonym);
        // icityBean must be present in the intent, since initView dereferences it for the hint and
        // name.
        initIntent();
        LoginUtil.getInstance().registerAuthStateWatcher(this);
        initView();
        // onAuthStateChanged uses this presenter, which is assigned only at the end of onCreate.
        oauthPresenter = new OauthPresenter(this);
    }

    /**
     * 初始化intent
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
     * 初始化界面
     */
    private void initView() {
        mCommonTool = findViewById(R.id.ct_real_oauth);
        mCommonTool.mBackRl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        mCommonTool.mTitleTv.setText("实名认证");
        mTvHint = findViewById(R.id.tv_real_hint02);
        // A non-empty realHint from the item wins; otherwise the oauth_hint05 string is formatted
        // with the item's name.
        if (!TextUtils.isEmpty(icityBean.getRealHint()))
            mTvHint.setText(icityBean.getRealHint());
        else
            mTvHint.setText(getString(R.string.oauth_hint05, icityBean.name));

        findViewById(R.id.tv_real_cancle).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_real_ok).setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                // Items whose name equals the fixed identity-card label go to face verification
                // with mobile verification hidden; all others go to the normal account
                // verification route.
                if (TextUtils.equals("有效居民身份证信息", icityBean.getName()))
                    ARouter.getInstance().build("/direct/FaceAccountVerifyActivity").withBoolean("hideMobileVerify", true).navigation();
                else
                    ARouter.getInstance().build("/auth/NormalAccountVerifyActivity").withBoolean("nameVerifyStatus", false).navigation();
            }
        });
    }

    @Override
    public void onAuthStateChanged(boolean isAuth) {
        // A false state is ignored, leaving the page open for another attempt.
        if (isAuth) {
            UserInfoBean userInfoBean = SpHelper.getInstance().getUserInfoBean();
            // The authorisation is cached under today's formatted date with flag "1" before any
            // jump.
            OauthDbHelper.getInstance().cache2sqlite(icityBean, DateTimeUtil.formatTodayDate2(), "1");
            if (TextUtils.equals("0", icityBean.getIsH5Oauth()))
                ClickHelperUtil.getInstance().doJump(icityBean, cityCode, isNeedForResult);
            // The upload appends the stored user's city code, not the cityCode extra passed to the
            // jump; e.g. gotoUrl "detail" with city code "3201" gives "detail?cityCode=3201".
            oauthPresenter.upLoadOauth(icityBean.gotoUrl + "?cityCode=" + userInfoBean.getCityCode());
            finish();
        }
    }

    @Override
    public String getTitleName() {
        return "认证中间页";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginUtil.getInstance().unReginsterAuthStateWatcher(this);
    }

    @Override
    public void setTm(String hint, String time) {
    }

    @Override
    public void onUpLoad() {

    }
}
