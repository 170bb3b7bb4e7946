/*
 * Shows the account's real-name verification state as cards for phone, face and a third status
 * that the presenter supplies. The phone and face flags are re-read from the cached user info on
 * every onResume, and refreshView then redraws the cards and their click targets. onCreate has to
 * run first, because it builds the presenter and binds the views that refreshView and
 * onCheckIfForeignerVerifyResult write to. For one city code, refreshView asks the presenter for
 * the third status, and the answer comes back through onCheckIfForeignerVerifyResult, which shows
 * that card and recomputes the empty-state view.
 */
package com.talvotro.comp_auth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvotro.comp_auth.R;
import com.talvotro.comp_auth.contract.AccountVerifyHomeContract;
import com.talvotro.comp_auth.presenter.AccountHomePresenterImpl;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.bean.AuthUserInfoBean;
import com.caldanor.icity.base.bean.UserInfoBean;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.base.view.CommonToolbar;

public class AccountVerifyHomeActivity extends BaseActivity implements AccountVerifyHomeContract.AccountVerifyView {
    private LinearLayout llPhone;
    private LinearLayout llFace;
    private LinearLayout mEmpty;
    private LinearLayout llGangaotai;
    private TextView txtPhoneVerifyStatus;
    private TextView txtFaceVerifyStatus;
    private TextView txtGangaotaiVerifyStatus;
    private ImageView ivPhoneVerifyStatus;
    private ImageView ivFaceVerifyStatus;
    private ImageView ivGangaotaiVerifyStatus;
    /**
     * Both flags start false in initView and are overwritten in onResume only when the cache holds
     * an AuthUserInfoBean.
     */
    private boolean isPhonePass;
    private boolean isFacePass;
    private AccountVerifyHomeContract.AccountVerifyPresenter presenter;

    @Override
    protected void onResume() {
        super.onResume();
        UserInfoBean userInfoBean = SpHelper.getInstance().getUserInfoBean();
        // For a plain UserInfoBean the flags keep their earlier values, which are false on the
        // first resume.
        if (userInfoBean instanceof AuthUserInfoBean) {
            isPhonePass = ((AuthUserInfoBean) userInfoBean).phoneRealNameCheck;
            isFacePass = ((AuthUserInfoBean) userInfoBean).faceRealNameCheck;
        }
        // Redrawing here rather than in onCreate means that coming back from a verification screen
        // re-reads the cache and updates the cards.
        refreshView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auth_layout_activity_account_verify_home);
        presenter = new AccountHomePresenterImpl(this);
        initView();
        initTitle();
    }

    private void initView() {
        llPhone = findViewById(R.id.ll_phone);
        llFace = findViewById(R.id.ll_face);
        mEmpty = findViewById(R.id.empty);
        llGangaotai = findViewById(R.id.ll_gangaotai);
        txtPhoneVerifyStatus = findViewById(R.id.txt_phone_verify_status);
        txtFaceVerifyStatus = findViewById(R.id.txt_face_verify_status);
        txtGangaotaiVerifyStatus = findViewById(R.id.txt_gangaotai_verify_status);
        ivPhoneVerifyStatus = findViewById(R.id.iv_phone_status);
        ivFaceVerifyStatus = findViewById(R.id.iv_face_status);
        ivGangaotaiVerifyStatus = findViewById(R.id.iv_gangaotai_status);
        // Until onResume reads the cache, the screen is treated as fully unverified.
        isPhonePass = false;
        isFacePass = false;
    }

    private void refreshView() {
        // Every click listener created in this pass captures this same Intent object and sets its
        // target class and extras just before starting it.
        Intent intent = new Intent();

        if (isPhonePass) {
            llPhone.setVisibility(View.VISIBLE);
            llPhone.setBackgroundResource(R.drawable.account_verify_phone_background);
            txtPhoneVerifyStatus.setText(R.string.auth_account_verify_pass);
            ivPhoneVerifyStatus.setImageResource(R.drawable.account_verify_phone_ico);
            // A verified phone opens NormalAccountVerifyActivity with both extras true.
            llPhone.setOnClickListener(view -> {
                intent.setClass(AccountVerifyHomeActivity.this, NormalAccountVerifyActivity.class);
                intent.putExtra("keyIsVerified", true);
                intent.putExtra("nameVerifyStatus", true);
                startActivity(intent);
            });
        } else {
            llPhone.setVisibility(View.GONE);
            llPhone.setBackgroundResource(R.drawable.account_verify_background_need);
            txtPhoneVerifyStatus.setText(R.string.auth_account_verify_need);
            ivPhoneVerifyStatus.setImageResource(R.drawable.account_verify_phone_ico_need);
            llPhone.setOnClickListener(view -> {
                intent.setClass(AccountVerifyHomeActivity.this, NormalAccountVerifyActivity.class);
                intent.putExtra("keyIsVerified", false);
                // isPhonePass is false in this branch, so the value equals isFacePass; for
                // example, face verified and phone not gives keyIsVerified false and
                // nameVerifyStatus true.
                intent.putExtra("nameVerifyStatus", isFacePass || isPhonePass);
                startActivity(intent);
            });

        }
        if (isFacePass) {
            llFace.setVisibility(View.VISIBLE);
            llFace.setBackgroundResource(R.drawable.account_verify_face_background);
            txtFaceVerifyStatus.setText(R.string.auth_account_verify_pass);
            ivFaceVerifyStatus.setImageResource(R.drawable.account_verify_face_ico);
            llFace.setOnClickListener(view -> {
                intent.setClass(AccountVerifyHomeActivity.this, NormalAccountVerifyActivity.class);
                intent.putExtra("keyIsVerified", true);
                intent.putExtra("nameVerifyStatus", true);
                startActivity(intent);
            });
        } else {
            llFace.setVisibility(View.GONE);
            llFace.setBackgroundResource(R.drawable.account_verify_background_need);
            txtFaceVerifyStatus.setText(R.string.auth_account_verify_need);
            ivFaceVerifyStatus.setImageResource(R.drawable.account_verify_face_ico_need);
            // An unverified face opens FaceAccountVerifyActivity, and this branch adds no extras.
            llFace.setOnClickListener(view -> {
                intent.setClass(AccountVerifyHomeActivity.this, FaceAccountVerifyActivity.class);
                startActivity(intent);
            });
        }
        // The third status is only queried for this one city code; for any other city the callback
        // never runs and the card keeps its layout state. The cached bean is used here without the
        // type check that onResume applies.
        if (TextUtils.equals("370100", SpHelper.getInstance().getUserInfoBean().getCityCode())) {
            presenter.checkIfForeignerVerify();
        }
        // This considers only phone and face; the callback below can hide the empty view
        // afterwards.
        if (isPhonePass || isFacePass) {
            mEmpty.setVisibility(View.GONE);
        } else {
            mEmpty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public String getTitleName() {
        return getString(R.string.auth_account_verify1_text);
    }

    public void initTitle() {
        //设置标题
        CommonToolbar toolbar = findViewById(R.id.toolbar_account_verify);
        // The toolbar shows the same string that getTitleName returns, and its back area simply
        // finishes the activity.
        toolbar.mTitleTv.setText(ResourcesUtil.getString(this, R.string.auth_account_verify1_text));
        toolbar.mBackRl.setOnClickListener(v -> finish());
    }

    @Override
    public void onCheckIfForeignerVerifyResult(boolean isForeigner, String content) {
        // Only a true result changes the third card; a false result leaves it as it was.
        if (isForeigner) {
            llGangaotai.setVisibility(View.VISIBLE);
            llGangaotai.setBackgroundResource(R.drawable.account_verify_gangaotai_background);
            txtGangaotaiVerifyStatus.setText(R.string.auth_account_verify_pass);
            ivGangaotaiVerifyStatus.setImageResource(R.drawable.account_verify_icon);
        }

        // The third status joins the phone and face check here, so neither flag passed but
        // isForeigner true still hides the empty view.
        if (isPhonePass || isFacePass || isForeigner) {
            mEmpty.setVisibility(View.GONE);
        } else {
            mEmpty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the presenter before the activity is torn down.
        presenter.unSubscribe();
        super.onDestroy();
    }
}
