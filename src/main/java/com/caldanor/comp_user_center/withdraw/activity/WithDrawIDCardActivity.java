/*
 * Collects a name and ID-card number for account cancellation, checks them locally and hands them
 * to the presenter, which reports back through onWithDrawID. Text watchers on both fields keep two
 * validity flags that decide whether the next button is enabled, and one secure keyboard view is
 * shared by both fields. After a successful request the token is checked, and only a logout
 * outcome opens the result screen under request code 1100, whose RESULT_OK is passed on before
 * this screen also finishes.
 */
package com.caldanor.comp_user_center.withdraw.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.caldanor.comp_user_center.R;
import com.caldanor.comp_user_center.withdraw.contract.WithDrawIDContract;
import com.caldanor.comp_user_center.withdraw.presenter.WithDrawIDPresenter;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.NoDoubleClickListener;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.base.util.VerifyUtil;
import com.caldanor.icity.base.view.CommonToolbar;
import com.caldanor.icity.ib.safekeyboard.SafeEditText;
import com.caldanor.icity.ib.safekeyboard.SafeKeyBoardAdapter;
import com.caldanor.icity.ib.safekeyboard.SafeKeyBoardView;
import com.caldanor.icity.ib.util.LoginUtil;

public class WithDrawIDCardActivity extends BaseActivity implements WithDrawIDContract.View {

    private final static String TAG = "WithDrawIDCardActivity";
    private SafeKeyBoardView safeKeyBoardView;
    private WithDrawIDPresenter withDrawIDPresenter;
    private ImageView mIvDelete;
    private CommonToolbar mCommonTitle;
    /**
     * Set by the text watchers from field length alone, not by VerifyUtil; setBtnNextStyle enables
     * the button only while both flags are true.
     */
    private boolean isIdCardValid = false;
    private boolean isNameValid = false;
    private TextView mBtnNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_center_withdraw_id_card);
        withDrawIDPresenter = new WithDrawIDPresenter(this);
        initView();
    }

    private void initView() {
        mCommonTitle = findViewById(R.id.ct_about);

        initTitle();

        TextView tvPhoneNum = findViewById(R.id.phone_num);
        String phone = SpHelper.getInstance().getUserInfoBean().getPhoneNum();
        try {
            // Masks the middle of an 11-digit number, e.g. "12345678901" shows as "123****8901"; a
            // shorter or null number throws, is caught, and the view keeps its layout text.
            tvPhoneNum.setText(phone.substring(0, 3) + "****" + phone.substring(7, 11));
        } catch (Exception e) {
            e.printStackTrace();
        }

        SafeEditText mNameEt = findViewById(R.id.et_card_name);
        mNameEt.setSafeEnable(false);
        SafeEditText mCardEt = findViewById(R.id.et_card_no);
        mBtnNext = findViewById(R.id.tv_ok);
        findViewById(R.id.tv_ok).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // The dialog is shown before validation, so the invalid branch must hide it again.
                showProgressDialog();
                String name = mNameEt.getText().toString().trim();
                // The same trimmed, lowercased value is used for both the check and the request.
                String idCard = mCardEt.getText().toString().trim().toLowerCase();

                boolean nameValid = VerifyUtil.verifyName(name);
                boolean idCardValid = VerifyUtil.verifyIdCard(idCard);

                // On this path the dialog stays up until onWithDrawID hides it.
                if (nameValid && idCardValid) {
                    showProgressDialog();
                    withDrawIDPresenter.withDrawID(name, idCard);
                } else {
                    String tips = "";
                    tips += nameValid ? "" : getString(com.talvotro.comp_auth.R.string.auth_verify_name);
                    // The "、" separator is added only when the name tip is already present; with
                    // both fields invalid the result is name tip + "、" + ID tip.
                    tips += idCardValid ? "" : (tips.isEmpty() ? "" : "、") + getString(com.talvotro.comp_auth.R.string.auth_verify_idcard);
                    tips = getString(com.talvotro.comp_auth.R.string.auth_verify_more, tips, tips);
                    Toast.makeText(WithDrawIDCardActivity.this, tips, Toast.LENGTH_SHORT).show();
                    hideProgressDialog();
                }
            }
        });
        // One keyboard view is attached to both fields, but its key handler below only edits the
        // card field.
        safeKeyBoardView = SafeKeyBoardView.attach(this);
        mNameEt.addTextChangedListener(new EditChangedListener(mNameEt));
        mCardEt.addTextChangedListener(new EditChangedListener(mCardEt));
        mCardEt.attach(safeKeyBoardView);
        mNameEt.attach(safeKeyBoardView);

        mIvDelete = findViewById(R.id.iv_normal_idcard_delete);
        mIvDelete.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                if (!mCardEt.getText().toString().isEmpty()) {
                    mCardEt.setText("");
                    isIdCardValid = false;
                    setBtnNextStyle();
                    mIvDelete.setVisibility(View.GONE);
                }
            }
        });
        safeKeyBoardView.setItemClickListener(new SafeKeyBoardAdapter.OnClickListener() {
            @Override
            public void click(String value) {
                if (TextUtils.equals("删除", value)) {
                    // Deletes the character just before the cursor; an empty field or a cursor at
                    // position 0 does nothing.
                    if (mCardEt.getText().length() > 0 && getEditTextCursorIndex(mCardEt) > 0) {
                        mCardEt.getText().delete(getEditTextCursorIndex(mCardEt) - 1, getEditTextCursorIndex(mCardEt));
                    }
                } else {
                    // Inserts the key value at the cursor rather than appending, so edits in the
                    // middle of the number work.
                    mCardEt.getText().insert(getEditTextCursorIndex(mCardEt), value);
                }
            }
        });

        findViewById(R.id.tv_phone_call).setOnClickListener(view -> {
        });
    }

    /**
     * Uses the selection start as the cursor, so with a range selected, edits happen at its start.
     */
    private int getEditTextCursorIndex(EditText mEditText) {
        return mEditText.getSelectionStart();
    }

    private void initTitle() {
        mCommonTitle.mTitleTv.setText("账号注销");
        mCommonTitle.mBackRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open secure keyboard and only leaves the screen on a second press.
        if (safeKeyBoardView.getVisibility() == View.VISIBLE) {
            safeKeyBoardView.hide();
        } else {
            finish();
        }
    }

    @Override
    public void onWithDrawID(boolean isSucceed, String msg) {
        if (isSucceed) {
            // Success does not finish this screen directly: the flow goes on only when the token
            // check ends in onLoginOut; the other two outcomes just hide the dialog and leave the
            // user here.
            LoginUtil.getInstance().checkToken("off", new LoginUtil.ICheckTokenLisenter() {
                @Override
                public void onLoginSuccess() {
                    hideProgressDialog();
                }

                @Override
                public void onLoginOut() {
                    hideProgressDialog();
                    // Request code 1100 must match the check in onActivityResult, which closes
                    // this screen when the result screen returns RESULT_OK.
                    ARouter.getInstance().build("/withdraw/WithDrawResultActivity").navigation(WithDrawIDCardActivity.this, 1100);
                }

                @Override
                public void onLoginFail() {
                    hideProgressDialog();
                }
            });
        } else {
            hideProgressDialog();
            UIToolKit.getInstance().showToastShort(this, msg);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request or result code leaves this screen open.
        if (requestCode == 1100) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK, null);
                finish();
            }
        }
    }

    /**
     * Watches one field and updates the matching validity flag, the delete icon and the button
     * state after every edit; the field is told apart by its view id.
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
            if (et.getId() == R.id.et_card_no) {
                // A length of 15 or 18 characters counts as valid here; the stricter VerifyUtil
                // check runs only on submit.
                isIdCardValid = temp.length() == 15 || temp.length() == 18;
                // The delete icon is visible only while the card field has text, and its handler
                // hides it again after clearing.
                if (temp.length() > 0) {
                    mIvDelete.setVisibility(View.VISIBLE);
                } else {
                    mIvDelete.setVisibility(View.GONE);
                }
                setBtnNextStyle();
            } else {
                if (et.getId() == R.id.et_card_name) {
                    // Any non-empty name enables this half of the button condition.
                    isNameValid = temp.length() >= 1;
                    setBtnNextStyle();
                }
            }
        }
    }

    /**
     * Called after every change to either flag, so the button tracks both fields.
     */
    private void setBtnNextStyle() {
        if (isIdCardValid && isNameValid) {
            mBtnNext.setClickable(true);
            mBtnNext.setEnabled(true);
        } else {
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
        // The presenter is released before the base teardown so no late result reaches this
        // destroyed view.
        withDrawIDPresenter.unSubscribe();
        super.onDestroy();
    }
}
