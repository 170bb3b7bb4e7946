/*
 * Collects a name and an ID card number, checks them locally, then sends them with the phone
 * number from the launching intent to IDCheckPresenterImpl, which answers through onCheck. Both
 * fields are attached to one SafeKeyBoardView whose key clicks edit the ID field. TextWatchers set
 * two length flags, and showBtCommint reads them to enable or disable the commit button. On a
 * successful check the activity returns the phone, code and face type to its caller with RESULT_OK
 * and finishes. The presenter is unsubscribed in onDestroy.
 */
package com.caldanor.comp_user_center.forgetpassword.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.caldanor.comp_user_center.R;
import com.caldanor.comp_user_center.forgetpassword.contract.IDContract;
import com.caldanor.comp_user_center.forgetpassword.presenter.IDCheckPresenterImpl;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.NoDoubleClickListener;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.base.util.VerifyUtil;
import com.caldanor.icity.base.view.CommonToolbar;
import com.caldanor.icity.ib.IcityToast;
import com.caldanor.icity.ib.safekeyboard.SafeEditText;
import com.caldanor.icity.ib.safekeyboard.SafeKeyBoardAdapter;
import com.caldanor.icity.ib.safekeyboard.SafeKeyBoardView;

public class IDCheckActivity extends BaseActivity implements IDContract.IDCheckView {

    private static final String TAG = "IdVerifyActivity";

    /**
     * Request code that onActivityResult matches; a RESULT_OK under this code is passed up to this
     * activity's own caller.
     */
    public static final int SET_PASSWORD = 1122;

    /**
     * 手机号
     */
    private TextView mTvPhone;
    /**
     * 姓名
     */
    private SafeEditText mEtName;
    /**
     * 身份证
     */
    private SafeEditText mEtIdCard;
    /**
     * 提交
     */
    private Button mBtnCommit;

    /**
     * phone, code and faceType are read from the launching intent in initData and sent back
     * unchanged in the success result built in onCheck.
     */
    private String phone;
    private String code;
    private int faceType;

    private IDCheckPresenterImpl mIDCheckPresenterImpl;

    /**
     * Set by EditChangedListener; the commit button is enabled only while both are true.
     */
    private boolean length_idcard = false;
    private boolean length_name = false;

    private SafeKeyBoardView safeKeyBoardView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_center_id_verify);
        // The presenter is given this activity as its view, so check results come back through
        // onCheck.
        mIDCheckPresenterImpl = new IDCheckPresenterImpl(this);
        // initView must run before initData, which writes to mTvPhone and adds watchers to the
        // edit fields looked up here.
        initView();
        initTitle();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Releases the presenter's subscriptions before the activity itself is torn down.
        mIDCheckPresenterImpl.unSubscribe();
        super.onDestroy();
    }

    @Override
    public String getTitleName() {
        return getString(R.string.user_center_title);
    }

    public void initView() {
        mEtIdCard = findViewById(R.id.et_idcard);
        mEtName = findViewById(R.id.et_name);
        mEtName.setSafeEnable(false);
        mTvPhone = findViewById(R.id.tv_phone);
        mBtnCommit = findViewById(R.id.bt_commit);
        mBtnCommit.setOnClickListener(noDoubleClickListener);
        // Both length flags are still false at this point, so the button starts disabled.
        showBtCommint();

        safeKeyBoardView = SafeKeyBoardView.attach(this);
        mEtIdCard.attach(safeKeyBoardView);
        mEtName.attach(safeKeyBoardView);

        safeKeyBoardView.setItemClickListener(new SafeKeyBoardAdapter.OnClickListener() {
            @Override
            public void click(String key) {
                // The "删除" key removes the character just before the cursor, and any other key
                // text is inserted at the cursor; both act on the ID card field.
                if (TextUtils.equals("删除", key)) {
                    // The cursor check keeps the delete range from starting at -1; for example,
                    // with "1234" and the cursor at 4, delete(3, 4) leaves "123".
                    if (mEtIdCard.getText().length() > 0
                            && getEditTextCursorIndex(mEtIdCard)> 0) {
                        mEtIdCard.getText().delete(getEditTextCursorIndex(mEtIdCard) - 1, getEditTextCursorIndex(mEtIdCard));
                    }
                } else {
                    mEtIdCard.getText().insert(getEditTextCursorIndex(mEtIdCard),key);
                }

            }
        });
    }
    private int getEditTextCursorIndex(EditText mEditText) {
        return mEditText.getSelectionStart();
    }

    public void initTitle() {
        CommonToolbar mTbExerciseToolbar = findViewById(R.id.toolbar_account_verify);
        mTbExerciseToolbar.mTitleTv.setText(ResourcesUtil.getString(this, R.string.user_center_title));
        mTbExerciseToolbar.mBackRl.setOnClickListener(noDoubleClickListener);
    }

    private void initData() {
        Intent intent = getIntent();
        if (null != intent) {
            try {
                phone = intent.getStringExtra("phone");
                code = intent.getStringExtra("code");
                // Falls back to 1000 when the launching intent has no faceType extra.
                faceType = intent.getIntExtra("faceType", 1000);
                // Masks the middle four digits, so "12345678901" shows as "123****8901". A missing
                // phone, or one shorter than 11 characters, throws here; the catch only prints the
                // exception, and the label is not set.
                mTvPhone.setText(phone.substring(0, 3) + "****" + phone.substring(7, 11));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The watchers are added after the intent is read, and each one is bound to its own field,
        // so one class serves both inputs.
        mEtIdCard.addTextChangedListener(new EditChangedListener(mEtIdCard));
        mEtName.addTextChangedListener(new EditChangedListener(mEtName));
    }

    /**
     * The name must be non-empty after trimming and the ID must pass VerifyUtil. Only then is the
     * progress dialog shown and the check started; onCheck closes the dialog.
     */
    private void verifyCommit() {
        String name = mEtName.getText().toString().trim();
        String mIdCard = mEtIdCard.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            UIToolKit.getInstance().showToastShort(this, "姓名不能为空，请重新输入");
            return;
        }
        if (!VerifyUtil.verifyIdCard(mIdCard)) {
            UIToolKit.getInstance().showToastShort(this, "身份证格式不正确，请重新输入");
            return;
        }
        showProgressDialog();
        mIDCheckPresenterImpl.check(phone, mIdCard, name);
    }

    /**
     * Enables the commit button only when both length flags hold; otherwise the button is made
     * non-clickable and disabled.
     */
    private void showBtCommint() {
        if (length_idcard && length_name) {
            mBtnCommit.setClickable(true);
            mBtnCommit.setEnabled(true);
            mBtnCommit.setBackgroundResource(R.drawable.background_selector_setting_btn);
        } else {
            mBtnCommit.setClickable(false);
            mBtnCommit.setEnabled(false);
        }
    }

    @Override
    public void onBackPressed() {
        // A back press first closes the secure keyboard if it is showing; only the next press
        // leaves the screen.
        if (safeKeyBoardView.getVisibility() == View.VISIBLE) {
            safeKeyBoardView.hide();
        } else {
            goback();
        }
    }

    private void goback() {
        // Hides the soft input before the default back handling runs.
        hideInputMethod();
        super.onBackPressed();
    }

    @Override
    public void onCheck(boolean bRes, String msg) {
        hideProgressDialog();
        // On success both keyboards are hidden and the caller receives face_type, phone and
        // verifyCode. On failure the presenter's message is shown as a toast, with a fixed
        // fallback when the message is empty.
        if (bRes) {
            if (safeKeyBoardView.getVisibility() == View.VISIBLE) {
                safeKeyBoardView.hide();
            }
            hideInputMethod();
            Intent intent = new Intent();
            intent.putExtra("face_type", faceType);
            intent.putExtra("phone", phone);
            intent.putExtra("verifyCode", code);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            if (TextUtils.isEmpty(msg)) {
                msg = "人气太旺了";
            }
            IcityToast.getInstance().showToastShort(this, msg);
        }
    }

    /**
     * One listener serves both the toolbar back area and the commit button; it branches on the
     * clicked view's id.
     */
    NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_common_back) {
                goback();
            } else if (id == R.id.bt_commit) {
                verifyCommit();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK for SET_PASSWORD finishes this screen; every other result is ignored.
        if (requestCode == SET_PASSWORD) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    /**
     * Watches one field, identified by its view id, and refreshes the commit button after each
     * edit.
     */
    class EditChangedListener implements TextWatcher {
        private CharSequence temp;//监听前的文本
        private EditText et;

        public EditChangedListener(EditText editText) {
            et = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Keeps the sequence passed in before the edit; afterTextChanged reads its length.
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (et.getId() == R.id.et_idcard) {
                // An ID card counts only at 15 or 18 characters and a name at one or more, so 18
                // ID characters plus a one-letter name enable the button.
                length_idcard = temp.length() == 15 || temp.length() == 18;
                showBtCommint();
            } else if (et.getId() == R.id.et_name) {
                length_name = temp.length() >= 1;
                showBtCommint();
            }

        }
    }
}
