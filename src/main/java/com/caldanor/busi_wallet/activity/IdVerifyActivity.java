/*
 * Identity-verification screen: the user enters a name and ID number, the account phone is shown
 * masked, and commit sends phone, ID and name to IDCheckPresenterImpl. Text watchers on both
 * fields keep the commit button enabled only while the name is non-empty and the ID is 15 or 18
 * characters, and verifyCommit re-checks both before calling the presenter. The presenter answers
 * through onCheck, which on success opens the wallet password screen for a result. When that
 * screen returns RESULT_OK, this activity passes RESULT_OK back to its own caller and finishes.
 */
package com.caldanor.busi_wallet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.caldanor.busi_wallet.R;
import com.caldanor.busi_wallet.contract.IDContract;
import com.caldanor.busi_wallet.presenter.IDCheckPresenterImpl;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.NoDoubleClickListener;
import com.caldanor.icity.base.bean.UserInfoBean;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.base.util.VerifyUtil;
import com.caldanor.icity.base.view.CommonToolbar;
import com.caldanor.icity.ib.IcityToast;
import com.caldanor.icity.ib.safekeyboard.SafeEditText;
import com.caldanor.icity.ib.safekeyboard.SafeKeyBoardAdapter;
import com.caldanor.icity.ib.safekeyboard.SafeKeyBoardView;

public class IdVerifyActivity extends BaseActivity implements IDContract.IDCheckView {
    /**
     * Request code for the password screen started in onCheck; onActivityResult reacts only to
     * this code.
     */
    public static final int SET_PASSWORD = 1122;

    private SafeEditText mEtIdCard;
    private TextView mTvPhone;
    private SafeEditText mEtName;
    private Button mBtnCommit;
    /**
     * Both flags are set by EditChangedListener and must both be true for showBtCommint to enable
     * the button.
     */
    private boolean length_idcard = false;
    private boolean length_name = false;
    private IDCheckPresenterImpl mIDCheckPresenterImpl;
    private SafeKeyBoardView safeKeyBoardView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_activity_id_verify);
        // Created here and released in onDestroy through unSubscribe.
        mIDCheckPresenterImpl = new IDCheckPresenterImpl(this);
        initView();
        initTitle();
        initData();
    }

    @Override
    public String getTitleName(){
        return getString(R.string.wallet_id_title);
    }

    /**
     * 初始控件
     */
    public void initView() {
        mEtIdCard = (SafeEditText) findViewById(R.id.et_idcard);
        mEtName = (SafeEditText) findViewById(R.id.et_name);
        // Secure input is turned off for the name field only; the ID field keeps its default.
        mEtName.setSafeEnable(false);
        mTvPhone = (TextView) findViewById(R.id.tv_phone);
        mBtnCommit = (Button) findViewById(R.id.bt_commit);
        mBtnCommit.setOnClickListener(noDoubleClickListener);
        // Both length flags start false, so this first call leaves the button disabled until input
        // arrives.
        showBtCommint();
        // Both fields attach to one shared keyboard view, and the key handler below always edits
        // the ID field at its cursor.
        safeKeyBoardView = SafeKeyBoardView.attach(this);
        mEtIdCard.attach(safeKeyBoardView);
        mEtName.attach(safeKeyBoardView);
        safeKeyBoardView.setItemClickListener(new SafeKeyBoardAdapter.OnClickListener() {
            @Override
            public void click(String str) {
                // The delete key removes the character before the cursor. For example, "1234" with
                // the cursor at 4 deletes range 3..4 and leaves "123"; nothing happens on empty
                // text or at position 0. Any other key text is inserted at the cursor.
                if (TextUtils.equals("删除",str)) {
                    if (mEtIdCard.getText().length() > 0 && getEditTextCursorIndex(mEtIdCard) > 0) {
                        mEtIdCard.getText().delete(getEditTextCursorIndex(mEtIdCard) - 1, getEditTextCursorIndex(mEtIdCard));
                    }
                }else {
                    mEtIdCard.getText().insert(getEditTextCursorIndex(mEtIdCard), str);
                }
            }
        });
    }

    /**
     * 获取当前光标位置
     */
    private int getEditTextCursorIndex(EditText editText) {
        // Selection start equals the cursor position when nothing is selected.
        return editText.getSelectionStart();
    }

    /**
     * 初始标题
     */
    public void initTitle() {
        CommonToolbar mCommonToolbar = (CommonToolbar) findViewById(R.id.toolbar_account_verify);
        mCommonToolbar.mTitleTv.setText(ResourcesUtil.getString(this, R.string.wallet_id_title));
        mCommonToolbar.mBackRl.setOnClickListener(noDoubleClickListener);
    }

    /**
     * 初始参数数据
     */
    private void initData() {
        UserInfoBean userInfoBean = SpHelper.getInstance().getUserInfoBean();
        try{
            // Keeps characters 0-2 and 7-10 with four asterisks between, e.g. 12345678901 becomes
            // 123****8901. A number shorter than 11 characters or a null user makes this throw;
            // the exception is caught and the phone view stays unchanged.
            mTvPhone.setText(userInfoBean.getPhoneNum().substring(0, 3) + "****" + userInfoBean.getPhoneNum().substring(7, 11));
        }catch (Exception e){
            e.printStackTrace();
        }
        // Each watcher holds its own field, so one class serves both inputs and tells them apart
        // by view id.
        mEtIdCard.addTextChangedListener(new EditChangedListener(mEtIdCard));
        mEtName.addTextChangedListener(new EditChangedListener(mEtName));
    }

    /**
     * 提交
     */
    private void verifyCommit() {
        String name = mEtName.getText().toString().trim();
        String idCard = mEtIdCard.getText().toString().trim();
        // The full number comes from stored user info, not from the masked text shown on screen.
        String phoneNo = SpHelper.getInstance().getUserInfoBean().getPhoneNum();
        // The button state counts raw length, so a name of only spaces can enable it; this trimmed
        // check rejects such a name.
        if(TextUtils.isEmpty(name)){
            UIToolKit.getInstance().showToastShort(this, "姓名不能为空，请重新输入");
            return;
        }

        // Full format check via VerifyUtil; the watcher only checked the length.
        if(!VerifyUtil.verifyIdCard(idCard)){
            UIToolKit.getInstance().showToastShort(this, "身份证格式不正确，请重新输入");
            return;
        }

        // The dialog is hidden again in onCheck for both outcomes.
        showProgressDialog();
        mIDCheckPresenterImpl.check(phoneNo,idCard,name);
    }

    /**
     * 提交按钮状态
     */
    private void showBtCommint() {
        // The background resource is set only on enabling; disabling relies on setEnabled and
        // setClickable alone.
        if (length_idcard && length_name) {
            mBtnCommit.setClickable(true);
            mBtnCommit.setEnabled(true);
            mBtnCommit.setBackgroundResource(R.drawable.background_selector_setting_btn);
        } else {
            mBtnCommit.setClickable(false);
            mBtnCommit.setEnabled(false);
        }
    }

    /**
     * 监听输入改变
     */
    class EditChangedListener implements TextWatcher {
        private CharSequence temp;//监听前的文本  
        private EditText et;

        public EditChangedListener(EditText editText) {
            et = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (et.getId() == R.id.et_idcard) {
                // The ID counts as ready only at exactly 15 or 18 characters, so typing the 16th
                // character disables the button again until the 18th.
                length_idcard = temp.length() == 15 || temp.length() == 18;
                showBtCommint();
            } else if (et.getId() == R.id.et_name) {
                length_name = temp.length() >= 1;
                showBtCommint();
            }
        }
    }


    /**
     * Dispatches clicks by view id, for the toolbar back view and the commit button.
     */
    NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_common_back) { // 返回键
                goback();
            } else if (id == R.id.bt_commit) { // 提交
                verifyCommit();
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Back first closes the custom keyboard if it is visible; only a later press leaves the
        // screen.
        if(safeKeyBoardView.getVisibility() == View.VISIBLE){
            safeKeyBoardView.hide();
        }else{
            goback();
        }
    }

    private void goback() {
        hideInputMethod();
        // Calls the superclass back handling directly, which bypasses this class's keyboard check
        // in onBackPressed.
        super.onBackPressed();
    }

    @Override
    public void onCheck(boolean success, String msg) {
        hideProgressDialog();
        if (success) {
            // Keyboard and input method are hidden before the password screen opens.
            if(safeKeyBoardView.getVisibility() == View.VISIBLE){
                safeKeyBoardView.hide();
            }
            hideInputMethod();
            // Passes type 2 to the password screen; its result comes back to onActivityResult
            // under SET_PASSWORD.
            ARouter.getInstance().build("/wallet/SetWalletPsdActivity").withInt("type", 2).navigation(IdVerifyActivity.this, SET_PASSWORD);
        } else {
            if(TextUtils.isEmpty(msg)){
                // An empty message from the presenter is replaced by a fixed fallback text.
                msg = "人气太旺了";
            }
            IcityToast.getInstance().showToastShort(this, msg);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the password screen finishes this screen and reports
        // RESULT_OK to its starter; any other result leaves the user here.
        if(requestCode == SET_PASSWORD && resultCode == RESULT_OK){
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the presenter's subscriptions before the activity is torn down.
        mIDCheckPresenterImpl.unSubscribe();
        super.onDestroy();
    }
}
