/*
 * Asks the user to confirm their stored phone number before setting a payment password. The screen
 * masks the number in the button text. A tap opens VerifyCodeActivity for a result, passing the
 * number, the "setPassword" SMS type and the caller's "type" extra. When no phone number is
 * stored, the button keeps its layout text and a tap does nothing.
 */
package com.caldanor.comp_user_center.settings.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.caldanor.comp_user_center.R;
import com.caldanor.comp_user_center.loginregister.activity.VerifyCodeActivity;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.view.CommonToolbar;

/**
 * 支付密码界面
 */
public class GetVerifyActivity extends BaseActivity implements View.OnClickListener {
    private TextView mCommit;
    private CommonToolbar mCommonTitle;
    private String phoneNum;
    /**
     * Taken from the "type" extra, -1 when absent, and passed on unchanged as "fromType".
     */
    private int mType;//来源类型
    /**
     * Request code for the VerifyCodeActivity started in onClick.
     */
    private static final int REQ_CONFIRM_CODE = 116;
    public static final int RES_SUCCESS = 112;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_center_activity_get_verify);
        mType = getIntent().getIntExtra("type", -1);
        initTitle();
    }

    //初始化支付密码动作栏
    private void initTitle() {
        mCommonTitle = findViewById(R.id.ct_title);
        mCommit = findViewById(R.id.tv_commit);

        mCommonTitle.mTitleTv.setText(getString(R.string.user_center_set_secret));
        mCommonTitle.mBackRl.setOnClickListener(view -> onBackPressed());

        mCommit.setOnClickListener(this);
        // Read once here and reused in onClick, so the shown number and the one sent always match.
        phoneNum = SpHelper.getInstance().getUserInfoBean().getPhoneNum();
        if (!TextUtils.isEmpty(phoneNum)) {
            StringBuilder stringBuilder = new StringBuilder(getString(R.string.user_center_phone_desc));
            // Keeps the first three and last four of an 11-digit run, so 13812345678 becomes
            // 138****5678. A number without such a run is shown as is.
            stringBuilder.append(phoneNum.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
            stringBuilder.append(getString(R.string.user_center_verify));
            mCommit.setText(stringBuilder.toString());
        }
    }

    @Override
    public String getTitleName() {
        return getString(R.string.user_center_set_secret);
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.tv_commit) {
            // With no stored number the tap does nothing, matching initView, which then leaves the
            // default button text.
            if (!TextUtils.isEmpty(phoneNum)) {//跳到获识别码
                Intent intent = new Intent(this, VerifyCodeActivity.class);
                intent.putExtra("sendToNo", phoneNum);
                intent.putExtra("emsType", "setPassword");
                intent.putExtra("fromType", mType);
                startActivityForResult(intent, REQ_CONFIRM_CODE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
