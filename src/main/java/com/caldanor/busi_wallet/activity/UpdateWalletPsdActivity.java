/*
 * Changes the wallet password. The user types the old password and the new one twice into three
 * fields, using a shared on-screen numeric keyboard, and the old and new values go to
 * UpdatePwdPresenterImpl. Touching a field stores its index in mCurientPos, and keyboard presses
 * are routed by that index. A TextWatcher per field keeps three length flags, and showBtCommint
 * enables the commit button only when all three are set. doVerify rechecks the new values before
 * calling the presenter, whose answer arrives in onUpdatePwdReady. The tv_change_pwd button
 * instead routes to face or ID verification with request code 2, and onActivityResult passes that
 * outcome on as this activity's result and finishes.
 */
package com.caldanor.busi_wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.android.arouter.launcher.ARouter;
import com.caldanor.busi_wallet.R;
import com.caldanor.busi_wallet.contract.UpdatePwdContract;
import com.caldanor.busi_wallet.presenter.UpdatePwdPresenterImpl;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.NoDoubleClickListener;
import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.bean.AuthUserInfoBean;
import com.caldanor.icity.base.bean.UserInfoBean;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.popuwindow.BasePopupWindow;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.base.util.VerifyUtil;
import com.caldanor.icity.base.view.CommonToolbar;
import com.caldanor.icity.ib.IcityToast;
import com.caldanor.icity.ib.safekeyboard.SafeEditText;
import com.caldanor.icity.ib.safekeyboard.SafeKeyBoardAdapter;
import com.caldanor.icity.ib.safekeyboard.SafeKeyBoardView;

public class UpdateWalletPsdActivity extends BaseActivity implements UpdatePwdContract.UpdatePwdView {
    private static final String TAG = "UpdateWalletPsdActivity";
    private CommonToolbar commonToolbar;
    private SafeEditText mEtOldPwd;
    private SafeEditText mEtNewPwd1;
    private SafeEditText mEtNewPwd2;
    private ToggleButton mTbOld;
    private ToggleButton mTbNew1;
    private ToggleButton mTbNew2;
    private UpdatePwdPresenterImpl presenter;
    /**
     * Each flag becomes true once its field holds at least six characters. The three flags
     * together decide whether the commit button is enabled.
     */
    private boolean oldLength = false;
    private boolean newLength1 = false;
    private boolean newLength2 = false;
    private TextView mTvCommit;
    /**
     * The selected field index: 0 is the old password, 1 the first new entry and 2 the second. It
     * starts at 0, so keys typed before any touch go to the old-password field.
     */
    private int mCurientPos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_activity_update_wallet_psd);
        // The presenter is created before initViews and unsubscribed in onDestroy.
        this.presenter = new UpdatePwdPresenterImpl(this);
        initViews();
    }

    private void initViews() {
        commonToolbar = findViewById(R.id.toolbar);
        commonToolbar.mTitleTv.setText("设置钱包密码");
        commonToolbar.mBackRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mEtOldPwd = findViewById(R.id.et_oldpwd);
        // Each watcher keeps its own field so that afterTextChanged can tell by view id which
        // length flag to update.
        mEtOldPwd.addTextChangedListener(new EditChangedListener(mEtOldPwd));
        mEtNewPwd1 = findViewById(R.id.et_newpwd_1);
        mEtNewPwd1.addTextChangedListener(new EditChangedListener(mEtNewPwd1));
        mEtNewPwd2 = findViewById(R.id.et_newpwd_2);
        mEtNewPwd2.addTextChangedListener(new EditChangedListener(mEtNewPwd2));

        mTvCommit = findViewById(R.id.tv_commit);
        mTvCommit.setOnClickListener(noDoubleClickListener);
        findViewById(R.id.tv_change_pwd).setOnClickListener(noDoubleClickListener);
        mTbOld = findViewById(R.id.bt_show_pwd_old);
        mTbNew1 = findViewById(R.id.bt_show_pwd_new_1);
        mTbNew2 = findViewById(R.id.bt_show_pwd_new_2);
        mTbOld.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mEtOldPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mEtOldPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        mTbNew1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mEtNewPwd1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mEtNewPwd1.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        mTbNew2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mEtNewPwd2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mEtNewPwd2.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        SafeKeyBoardView safeKeyBoardView = findViewById(R.id.safe_keyboard);
        // One numeric keyboard serves all three fields. Its click listener below therefore picks
        // the target field from mCurientPos, not from focus.
        safeKeyBoardView.setInputType(InputType.TYPE_CLASS_NUMBER);
        mEtOldPwd.attach(safeKeyBoardView);
        mEtNewPwd1.attach(safeKeyBoardView);
        mEtNewPwd2.attach(safeKeyBoardView);
        // Returning false lets the touch still reach the field, so it gets focus and the cursor
        // lands where the user tapped.
        mEtOldPwd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mCurientPos = 0;
                return false;
            }
        });
        mEtNewPwd1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mCurientPos = 1;
                return false;
            }
        });
        mEtNewPwd2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mCurientPos = 2;
                return false;
            }
        });

        safeKeyBoardView.setItemClickListener(new SafeKeyBoardAdapter.OnClickListener() {
            @Override
            public void click(String value) {
                // Keys arrive as their label strings. The delete key is recognised by its text
                // "删除", and any other value is inserted at the cursor of the selected field.
                if (TextUtils.equals("删除", value)) {
                    switch (mCurientPos) {
                        case 0:
                            if (mEtOldPwd.getText().length() > 0 && mEtOldPwd.getSelectionStart() > 0) {//当有值并且光标不在第一位时才能删除
                                // This removes the character just before the cursor. For example,
                                // with "123" and the cursor after the 3, the range 2..3 is removed
                                // and "12" is left.
                                mEtOldPwd.getText().delete(mEtOldPwd.getSelectionStart() - 1, mEtOldPwd.getSelectionStart());
                            }
                            break;
                        case 1:
                            if (mEtNewPwd1.getText().length() > 0 && mEtNewPwd1.getSelectionStart() > 0) {
                                mEtNewPwd1.getText().delete(mEtNewPwd1.getSelectionStart() - 1, mEtNewPwd1.getSelectionStart());
                            }
                            break;
                        case 2:
                            if (mEtNewPwd2.getText().length() > 0 && mEtNewPwd2.getSelectionStart() > 0) {
                                mEtNewPwd2.getText().delete(mEtNewPwd2.getSelectionStart() - 1, mEtNewPwd2.getSelectionStart());
                            }
                            break;
                    }
                } else {
                    switch (mCurientPos) {
                        case 0:
                            // The key value goes in at the cursor position. For example, "12" with
                            // the cursor at 1 plus the key "5" gives "152".
                            mEtOldPwd.getText().insert(mEtOldPwd.getSelectionStart(), value);
                            break;
                        case 1:
                            mEtNewPwd1.getText().insert(mEtNewPwd1.getSelectionStart(), value);
                            break;
                        case 2:
                            mEtNewPwd2.getText().insert(mEtNewPwd2.getSelectionStart(), value);
                            break;
                    }

                }
            }
        });
        //初始化按钮状态
        showBtCommint();
    }

    /**
     * Turns text changes in one field into that field's length flag and then refreshes the commit
     * button.
     */
    class EditChangedListener implements TextWatcher {
        private CharSequence temp;
        private EditText et;

        public EditChangedListener(EditText et) {
            this.et = et;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // afterTextChanged reads the length from this stored sequence rather than from the
            // Editable passed to it.
            temp = charSequence;
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Six is the threshold. Five characters clear the flag, and six or more set it. Each
            // branch then calls showBtCommint so the button follows the typing.
            if (et.getId() == R.id.et_newpwd_2) {
                if (temp.length() < 6) {
                    newLength2 = false;
                } else {
                    newLength2 = true;
                }
                showBtCommint();
            } else if (et.getId() == R.id.et_newpwd_1) {
                if (temp.length() < 6) {
                    newLength1 = false;
                } else {
                    newLength1 = true;
                }
                showBtCommint();
            } else if (et.getId() == R.id.et_oldpwd) {
                if (temp.length() < 6) {
                    oldLength = false;
                } else {
                    oldLength = true;
                }
                showBtCommint();

            }
        }

    }


    /**
     * One listener serves both the commit button and tv_change_pwd, and it dispatches by view id.
     */
    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_change_pwd) {
                // The verification routing runs only when the stored user info is an
                // AuthUserInfoBean. With both face and phone real-name checks it offers a choice
                // popup. With only the face check it opens face recognition, and with only the
                // phone check it opens IdVerifyActivity. With neither, the click does nothing.
                // Both routes use request code 2, which onActivityResult handles.
                UserInfoBean userInfoBean = SpHelper.getInstance().getUserInfoBean();
                if(userInfoBean instanceof AuthUserInfoBean){
                    AuthUserInfoBean authUserInfo = (AuthUserInfoBean)userInfoBean;
                    if(authUserInfo.faceRealNameCheck&&authUserInfo.phoneRealNameCheck){
                        showOpenNotice();
                    }else if(authUserInfo.faceRealNameCheck){
                        // The face route passes face type 3000, the phone number, the ID card and
                        // the real name, plus isForWalletPsd set to true.
                        ARouter.getInstance().build("/direct/DirectFaceRecognitionActivity")
                                .withInt("mFaceType", 3000)
                                .withString("mPhone", SpHelper.getInstance().getUserInfoBean().getPhoneNum())
                                .withBoolean("isForWalletPsd",true)
                                .withString("idCard", BaseApplication.getUserInfo().getIdcard())
                                .withString("name", BaseApplication.getUserInfo().getRealName())
                                .navigation(UpdateWalletPsdActivity.this, 2);
                    }else if(authUserInfo.phoneRealNameCheck){
                        ARouter.getInstance().build("/wallet/IdVerifyActivity")
                                .navigation(UpdateWalletPsdActivity.this, 2);
                    }
                }
            } else if (id == R.id.tv_commit) {
                doVerify();
            }

        }
    };
    /**
     * Values are trimmed before checking. The checks run in order: both new entries must be at
     * least six characters, then they must be equal, then they must pass VerifyUtil's pattern
     * check. Each failure shows its own toast, and only a full pass calls the presenter. For
     * example, "123456" and "123457" fail at the equality step. The old password is not rechecked
     * here; the button gating on oldLength stands in for that.
     */
    private void doVerify() {
        String new2 = mEtNewPwd2.getText().toString().trim();
        String new1 = mEtNewPwd1.getText().toString().trim();
        String old = mEtOldPwd.getText().toString().trim();
        if (new1.length() >= 6 && new2.length() >= 6) {
            if (new1.equals(new2)) {
                // A value rejected by the pattern check gets the toast about consecutive or
                // repeated digits.
                if (VerifyUtil.verifyPaySecretPattern(new1)){
                    presenter.setWalletPasswordForUpdate(old, new1);
                } else {
                    UIToolKit.getInstance().showToastShort(this,"密码不能为连续或重复数字，请重新输入");
                }
            } else {
                UIToolKit.getInstance().showToastShort(this, "两次输入的密码不同，请重新输入");
            }

        } else {
            UIToolKit.getInstance().showToastShort(this, "密码长度必须为6位数字");
        }

    }
    /**
     * Shows the verification-choice popup at the bottom of the window, applying the stored
     * dark-mode setting to its content.
     */
    private void showOpenNotice() {

        BankCardsPopupWindow bankCardsPopupWindow = new BankCardsPopupWindow(this);
        bankCardsPopupWindow.setDark(bankCardsPopupWindow.getContentView(), SpHelper.getInstance().isDarkMode());
        bankCardsPopupWindow.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

    }


    /**
     * A full-screen popup where the user picks phone or face verification before continuing. Face
     * is preselected.
     */
    public class BankCardsPopupWindow extends BasePopupWindow {

        /**
         * A one-element array lets the anonymous listeners change the choice. true means face,
         * which is the starting choice.
         */
        private boolean[] face = {true};
        public BankCardsPopupWindow(Context context) {
            super(context);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setOutsideTouchable(true);
            setFocusable(true);
            setBackgroundDrawable(new ColorDrawable(0x4D000000));
            View contentView = LayoutInflater.from(context).inflate(R.layout.wallet_layout_choice, null, false);
            ImageView phone_check = contentView.findViewById(R.id.phone_check);
            ImageView face_check = contentView.findViewById(R.id.face_check);
            contentView.findViewById(R.id.close_choose).setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    dismiss();
                }
            });
            // Each option swaps the two check images so that only the chosen one shows as
            // selected.
            phone_check.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    face[0] = false;
                    phone_check.setImageResource(R.drawable.iv_agree);
                    face_check.setImageResource(R.drawable.iv_unagree);
                }
            });
            face_check.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    face[0] = true;
                    phone_check.setImageResource(R.drawable.iv_unagree);
                    face_check.setImageResource(R.drawable.iv_agree);
                }
            });
            // Confirming dismisses the popup first and then navigates based on face[0]. true goes
            // to face recognition with the same extras as the direct route, and false goes to
            // IdVerifyActivity. Both use request code 2.
            contentView.findViewById(R.id.ok).setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    dismiss();
                    if (face[0])
                        ARouter.getInstance().build("/direct/DirectFaceRecognitionActivity")
                                .withInt("mFaceType", 3000)
                                .withString("mPhone", SpHelper.getInstance().getUserInfoBean().getPhoneNum())
                                .withBoolean("isForWalletPsd",true)
                                .withString("idCard", BaseApplication.getUserInfo().getIdcard())
                                .withString("name",BaseApplication.getUserInfo().getRealName())
                                .navigation(UpdateWalletPsdActivity.this,2);
                    else
                        ARouter.getInstance().build("/wallet/IdVerifyActivity")
                                .navigation(UpdateWalletPsdActivity.this, 2);
                }
            });
            setContentView(contentView);
        }


    }

    /**
     * Toggles clickability and background together. initViews calls it with all flags false, so
     * the button starts disabled. It runs after setOnClickListener, which would otherwise make the
     * view clickable.
     */
    private void showBtCommint() {
        if (oldLength && newLength1 && newLength2) {
            mTvCommit.setClickable(true);
            mTvCommit.setBackgroundResource(R.drawable.background_selector_setting_btn);
        } else {
            mTvCommit.setClickable(false);
            mTvCommit.setBackgroundResource(R.drawable.wallet_background_item_btn_no_press);
        }

    }

    /**
     * Presenter callback for the update request. Success toasts, returns RESULT_OK and closes.
     * Failure shows errorMsg and keeps the fields for another try.
     */
    @Override
    public void onUpdatePwdReady(boolean isSuccess, String errorMsg) {
        if (isSuccess) {
            IcityToast.getInstance().showToastShort(UpdateWalletPsdActivity.this, "钱包密码修改成功");
            setResult(RESULT_OK);
            finish();
        } else {
            IcityToast.getInstance().showToastShort(UpdateWalletPsdActivity.this, errorMsg);
        }
    }

    /**
     * Handles request codes 2 and 3. RESULT_OK is passed through unchanged, and any other result
     * becomes RESULT_CANCELED. In both cases this screen finishes, and other request codes are
     * ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3 || requestCode == 2) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
            } else {
                setResult(RESULT_CANCELED);
            }
            finish();
        }
    }

    @Override
    public String getTitleName() {
        return "修改钱包密码";
    }

    /**
     * The presenter is unsubscribed before super.onDestroy, so its pending callbacks no longer
     * reach this view.
     */
    @Override
    protected void onDestroy() {
        presenter.unSubscribe();
        super.onDestroy();
    }
}
