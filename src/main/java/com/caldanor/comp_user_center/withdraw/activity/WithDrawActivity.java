/*
 * Shows the confirmation step of account withdrawal and sends the user on to a verification
 * screen. On tv_ok, the cached user info from SpHelper picks the route. An authenticated
 * AuthUserInfoBean with faceRealNameCheck goes to WithDrawFaceActivity, with the "show" flag set
 * when phoneRealNameCheck also holds. An authenticated AuthUserInfoBean without faceRealNameCheck
 * goes to WithDrawIDCardActivity. Each route is started for result with request code 1100, and
 * onActivityResult passes a RESULT_OK up to this screen's caller and closes, so a success at the
 * end of the chain unwinds back through each screen.
 */
package com.caldanor.comp_user_center.withdraw.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.caldanor.comp_user_center.R;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.bean.AuthUserInfoBean;
import com.caldanor.icity.base.bean.UserInfoBean;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.view.CommonToolbar;

public class WithDrawActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "WithDrawResultActivity";
    private CommonToolbar mCommonTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_center_withdraw);
        initView();
    }

    private void initView() {
        mCommonTitle = (CommonToolbar) findViewById(R.id.ct_about);
        findViewById(R.id.tv_ok).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_other).setOnClickListener(this);
        // initTitle reads mCommonTitle, so the toolbar lookup above must run first.
        initTitle();
    }

    private void initTitle() {
        mCommonTitle.mTitleTv.setText("账号注销");
        mCommonTitle.mBackRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_ok) {
            UserInfoBean userInfo = SpHelper.getInstance().getUserInfoBean();
            // If the user is not authenticated, or the cached bean is not an AuthUserInfoBean, the
            // tap starts nothing and the user stays on this screen.
            if(userInfo.isAuthenticate() && userInfo instanceof AuthUserInfoBean){
                AuthUserInfoBean authUserInfo = (AuthUserInfoBean) userInfo;
                if(authUserInfo.faceRealNameCheck){
                    if(authUserInfo.phoneRealNameCheck){
                        // The "show" extra makes the face screen show its ll_other_method section,
                        // which links on to the ID-card screen.
                        ARouter.getInstance().build("/withdraw/WithDrawFaceActivity").withBoolean("show",true).navigation(WithDrawActivity.this, 1100);
                    }else{
                        ARouter.getInstance().build("/withdraw/WithDrawFaceActivity").navigation(WithDrawActivity.this, 1100);
                    }
                }else{
                    ARouter.getInstance().build("/withdraw/WithDrawIDCardActivity").navigation(WithDrawActivity.this, 1100);

                }
            }
        } else if (viewId == R.id.tv_cancel) {
            finish();
        } else if (viewId == R.id.tv_other) {
            // tv_other always goes to the ID-card screen, whatever the cached user state.
            ARouter.getInstance().build("/withdraw/WithDrawIDCardActivity").navigation(WithDrawActivity.this, 1100);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from a screen started with 1100 closes this one; a cancel
        // leaves the user here to choose again.
        if (requestCode == 1100 && resultCode == RESULT_OK) {
            setResult(RESULT_OK,null);
            finish();
        }
    }

    @Override
    public String getTitleName() {
        return "账号注销";
    }

}
