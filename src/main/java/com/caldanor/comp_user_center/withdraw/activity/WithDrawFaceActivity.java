/*
 * Collects a name and ID-card number, runs a face liveness check through MegLiveManager and
 * submits the result to cancel the account. tv_ok validates the input with VerifyUtil and, once
 * camera permission is held, asks the presenter for a biz token. onGetBizToken starts
 * pre-detection, onPreFinish starts detection, and onDetectFinish Base64-encodes the detection
 * data for presenter.withDrawFace. onWithDrawFace then checks the login token and opens the result
 * screen. mIDCardName and mIDCardNum are stored at validation time because the permission and
 * detection callbacks read them later; a progress dialog spans the chain, and the failure branches
 * shown hide it.
 */
package com.caldanor.comp_user_center.withdraw.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.caldanor.comp_user_center.R;
import com.caldanor.comp_user_center.withdraw.contract.WithDrawFaceContract;
import com.caldanor.comp_user_center.withdraw.presenter.WithDrawFacePresenter;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.NoDoubleClickListener;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.MegliveHelper;
import com.caldanor.icity.base.util.PermissionUtils;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.base.util.VerifyUtil;
import com.caldanor.icity.base.view.CommonToolbar;
import com.caldanor.icity.ib.safekeyboard.SafeEditText;
import com.caldanor.icity.ib.safekeyboard.SafeKeyBoardAdapter;
import com.caldanor.icity.ib.safekeyboard.SafeKeyBoardView;
import com.caldanor.icity.ib.util.LoginUtil;
import com.megvii.meglive_sdk.listener.DetectCallback;
import com.megvii.meglive_sdk.listener.PreCallback;
import com.megvii.meglive_sdk.manager.MegLiveManager;

public class WithDrawFaceActivity extends BaseActivity implements WithDrawFaceContract.View, PreCallback, DetectCallback {

    private boolean isAgreeFace;
    private static final String TAG = "WithDrawIDCardActivity";
    private WithDrawFacePresenter withDrawFacePresenter;

    private SafeKeyBoardView safeKeyBoardView;
    private ImageView mIvDelete;
    private TextView mBtnNext;
    private View mLlFace;
    private View mLlNotice;
    private String mIDCardNum;
    private String mIDCardName;

    private static final int PERMISSION_REQUEST_CODE = 110;

    /**
     * Button state flags written by EditChangedListener and the delete icon; setBtnNextStyle
     * enables tv_ok only when both are true.
     */
    private boolean isIdCardValid = false;
    private boolean isNameValid = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_center_withdraw_face);
        withDrawFacePresenter = new WithDrawFacePresenter(WithDrawFaceActivity.this);

        initView();
    }

    private void initView() {

        Intent intent = getIntent();
        boolean showOtherWay = false;
        if(intent != null){
            // With no intent or no extra the other-method section stays hidden; WithDrawActivity
            // sets "show" when the phone real-name check has passed.
            showOtherWay = intent.getBooleanExtra("show",false);
        }
        findViewById(R.id.ll_other_method).setVisibility(showOtherWay?View.VISIBLE:View.GONE);

        initTitle();

        final SafeEditText mNameEt = (SafeEditText) findViewById(R.id.et_card_name);
        // Safe input is turned off for the name field, unlike the card field.
        mNameEt.setSafeEnable(false);
        final SafeEditText mCardEt = (SafeEditText) findViewById(R.id.et_card_no);
        mBtnNext = (TextView) findViewById(R.id.tv_ok);
        findViewById(R.id.tv_ok).setOnClickListener(new NoDoubleClickListener(){
            @Override
            public void onNoDoubleClick(View v) {
                showProgressDialog();//界面立即有反馈
                String name = mNameEt.getText().toString().trim();
                // The number is lower-cased before checking and storing, so an 18-character number
                // ending in X is kept ending in x.
                String idcard = mCardEt.getText().toString().trim().toLowerCase();
                boolean isName = VerifyUtil.verifyName(name);
                boolean isIdCard = VerifyUtil.verifyIdCard(idcard);
                String text = "";
                if (isName && isIdCard) {
                    mIDCardNum = idcard;
                    mIDCardName = name;
                    // If this returns false, nothing more happens here and the token request
                    // resumes in onRequestPermissionsResult, which reads mIDCardName and
                    // mIDCardNum; that is why they are assigned before the check.
                    if(PermissionUtils.getPermission(WithDrawFaceActivity.this, PERMISSION_REQUEST_CODE, new String[]{Manifest.permission.CAMERA})){
                        showProgressDialog();
                        withDrawFacePresenter.getBizToken(name,idcard);
                    }
                } else {
                    // The message is built from the failed checks: both failing gives the name
                    // message, then "、", then the ID-card message; if only one fails, no separator
                    // is added because text is still empty or the second part is skipped.
                    text = text + (isName?"":getString(com.talvotro.comp_auth.R.string.auth_verify_name));
                    text = text + (isIdCard?"":((text.isEmpty()?"":"、") + getString(com.talvotro.comp_auth.R.string.auth_verify_idcard)));
                    text = getString(com.talvotro.comp_auth.R.string.auth_verify_more,text,text);
                    Toast.makeText(WithDrawFaceActivity.this, text, Toast.LENGTH_SHORT).show();
                    hideProgressDialog();
                }
            }
        });

        findViewById(R.id.tv_other).setOnClickListener(new NoDoubleClickListener(){
            @Override
            public void onNoDoubleClick(View view) {
            }
        });

        findViewById(R.id.ll_phone_verify).setOnClickListener(new NoDoubleClickListener(){
            @Override
            public void onNoDoubleClick(View view) {
                ARouter.getInstance().build("/withdraw/WithDrawIDCardActivity").navigation(WithDrawFaceActivity.this,1100);
            }
        });

        // The keyboard view must exist before the fields attach to it below, and onBackPressed
        // reads its visibility.
        safeKeyBoardView = SafeKeyBoardView.attach(this);

        mNameEt.addTextChangedListener(new EditChangedListener(mNameEt));
        mCardEt.addTextChangedListener(new EditChangedListener(mCardEt));
        mCardEt.attach(safeKeyBoardView);
        mNameEt.attach(safeKeyBoardView);
        mIvDelete = (ImageView) findViewById(R.id.iv_normal_idcard_delete);
        mIvDelete.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Clearing the card field also resets its flag and disables tv_ok at once; on an
                // already empty field the tap does nothing.
                if(!mCardEt.getText().toString().isEmpty()){
                    mCardEt.setText("");
                    isIdCardValid = false;
                    setBtnNextStyle();
                    mIvDelete.setVisibility(View.GONE);
                }
            }
        });

        safeKeyBoardView.setItemClickListener(new SafeKeyBoardAdapter.OnClickListener() {
            @Override
            public void click(String text) {
                // Safe-keyboard keys always edit the card field at its cursor. The delete key
                // ("删除") removes the character before the cursor: with the cursor at 5 it deletes
                // range 4 to 5, and at cursor 0 it deletes nothing.
                if (TextUtils.equals("删除", text)) {
                    if (mCardEt.getText().length() > 0 && getEditTextCursorIndex(mCardEt) > 0) {
                        mCardEt.getText().delete(getEditTextCursorIndex(mCardEt) - 1, getEditTextCursorIndex(mCardEt));
                    }

                } else {
                    // Any other key text is inserted at the cursor, which afterward sits after the
                    // inserted text.
                    mCardEt.getText().insert(getEditTextCursorIndex(mCardEt), text);
                }
            }
        });
        mLlFace = findViewById(R.id.ll_draw_face);
        mLlNotice = findViewById(R.id.ll_face_notice);
        findViewById(com.talvotro.comp_auth.R.id.bt_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pressing bt_start swaps the notice panel for the face input panel.
                isAgreeFace = true;
                mLlNotice.setVisibility(View.GONE);
                mLlFace.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * 处理相机权限申请结果
     *
     * @param requestCode  当前start回来的code
     * @param permissions  权限
     * @param grantResults 权限结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // An empty grantResults, which Android delivers when the request is interrupted, is
            // treated the same as a denial.
            if (grantResults.length != 0) {
                boolean isGranted = true;
                // One denied entry marks the whole request as denied.
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        isGranted = false;
                    }
                }
                if (isGranted) {
                    showProgressDialog();
                    withDrawFacePresenter.getBizToken(mIDCardName,mIDCardNum);
                } else {
                    hideProgressDialog();
                    UIToolKit.getInstance().showToastShort(WithDrawFaceActivity.this, "您没有授权相机，请在设置中打开授权");
                }
            } else {
                hideProgressDialog();
                UIToolKit.getInstance().showToastShort(WithDrawFaceActivity.this, "您没有授权相机，请在设置中打开授权");
            }
        }

    }

    private void initTitle() {
        CommonToolbar mCommonTitle = (CommonToolbar) findViewById(R.id.ct_about);
        mCommonTitle.mTitleTv.setText("账号注销");
        mCommonTitle.mBackRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private int getEditTextCursorIndex(EditText numberInput) {
        // The selection start serves as the cursor, so with a range selected, inserts and deletes
        // act at its start.
        return numberInput.getSelectionStart();
    }

    @Override
    public void onBackPressed() {
        // Back first closes a visible safe keyboard; only the next back leaves with
        // RESULT_CANCELED, which WithDrawActivity does not act on.
        if (safeKeyBoardView.getVisibility() == View.VISIBLE) {
            safeKeyBoardView.hide();
        } else {
            setResult(RESULT_CANCELED,null);
            finish();
        }
    }

    @Override
    public void onGetBizToken(boolean success, String token) {
        if (success) {
            // The token starts the SDK pre-detection with assets prepared by MegliveHelper; this
            // activity is both the PreCallback and the DetectCallback, so the flow continues in
            // onPreStart, onPreFinish and onDetectFinish.
            MegLiveManager.getInstance().preDetect(this, token,
                    null, "https://api.megvii.com", MegliveHelper.saveAssets(this), this);
        } else {
            hideProgressDialog();
            UIToolKit.getInstance().showToast(WithDrawFaceActivity.this, getString(com.talvotro.comp_auth.R.string.error_tip_common));
        }
    }

    @Override
    public void onWithDrawFace(boolean success, String msg) {
        if (success) {
            // After a successful submission the token is checked with "off". Only onLoginOut opens
            // the result screen, with request code 1100 so its RESULT_OK unwinds through
            // onActivityResult here and in WithDrawActivity. The other two outcomes just hide the
            // dialog and stay on this screen.
            LoginUtil.getInstance().checkToken("off", new LoginUtil.ICheckTokenLisenter() {
                @Override
                public void onLoginSuccess() {
                    hideProgressDialog();
                }

                @Override
                public void onLoginOut() {
                    hideProgressDialog();
                    ARouter.getInstance().build("/withdraw/WithDrawResultActivity").navigation(WithDrawFaceActivity.this, 1100);
                }

                @Override
                public void onLoginFail() {
                    hideProgressDialog();
                }
            });
        }else{
            hideProgressDialog();
            UIToolKit.getInstance().showToastShort(WithDrawFaceActivity.this, msg);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from the result or ID-card screen is passed to this screen's caller before
        // closing; other results leave the user here.
        if (requestCode == 1100 && resultCode == RESULT_OK) {
            setResult(RESULT_OK,null);
            finish();
        }
    }

    @Override
    public void onPreStart() {
        showProgressDialog();//立即反馈给用户
    }

    @Override
    public void onPreFinish(String token, int errorCode, String errorMsg) {
        // 1000 is the only code that continues to detection; any other code ends the chain with a
        // generic error toast and logs errorMsg.
        if (errorCode == 1000) {
            MegLiveManager.getInstance().startDetect(WithDrawFaceActivity.this);
        } else {
            hideProgressDialog();
            UIToolKit.getInstance().showToast(WithDrawFaceActivity.this, getString(com.talvotro.comp_auth.R.string.error_tip_common));
            LogProxy.e(TAG, errorMsg);
        }
    }

    @Override
    public void onDetectFinish(String token, int errorCode, String errorMsg, String data) {
        if (errorCode == 1000) {
            showProgressDialog();
            // The data string becomes bytes in the platform default charset and is encoded with
            // Base64.DEFAULT, which wraps lines every 76 output characters; it is sent with the
            // token and the stored name and number.
            String delta = Base64.encodeToString(data.getBytes(), Base64.DEFAULT);
            withDrawFacePresenter.withDrawFace(token,delta,mIDCardName,mIDCardNum);
        } else {
            // A "USER_CANCEL" closes the dialog silently; any other failure shows an
            // upload-failure toast and logs errorMsg.
            if (TextUtils.equals("USER_CANCEL", errorMsg)) {
                hideProgressDialog();
            } else {
                hideProgressDialog();
                UIToolKit.getInstance().showToast(WithDrawFaceActivity.this, getString(com.talvotro.comp_auth.R.string.auth_upload_fail_content));
                LogProxy.e(TAG, errorMsg);
            }
        }
    }


    /**
     * One instance per field; the watched field's id decides which validity flag afterTextChanged
     * updates.
     */
    private class EditChangedListener implements TextWatcher {
        private CharSequence temp;
        private EditText et;

        public EditChangedListener(EditText et) {
            this.et = et;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (this.et.getId() == R.id.et_card_no) {
                // The card counts as complete only at 15 or 18 characters, so 17 characters keeps
                // tv_ok disabled; the full format check runs in VerifyUtil on tap.
                isIdCardValid = temp.length() == 15 || temp.length() == 18;
                if (temp.length() > 0) {
                    mIvDelete.setVisibility(View.VISIBLE);
                } else {
                    mIvDelete.setVisibility(View.GONE);
                }
                setBtnNextStyle();
            } else if (this.et.getId() == R.id.et_card_name) {
                // Any non-empty name satisfies the name half.
                isNameValid = temp.length() >= 1;
                setBtnNextStyle();
            }

        }
    }
    private void setBtnNextStyle(){
        // Both setClickable and setEnabled are switched together so the button's clickability and
        // enabled state always match.
        if(isIdCardValid && isNameValid){
            mBtnNext.setClickable(true);
            mBtnNext.setEnabled(true);
        }else{
            mBtnNext.setClickable(false);
            mBtnNext.setEnabled(false);
        }
    }

    @Override
    public String getTitleName() {
        return "账号注销";
    }

    @Override
    protected void onDestroy() {
        // The presenter's subscriptions are ended before the superclass teardown.
        withDrawFacePresenter.unSubscribe();
        super.onDestroy();
    }
}
