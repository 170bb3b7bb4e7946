/*
 * Runs a real-name account check that gathers a name, an ID card number and the stored phone
 * number, or shows the user's already verified details in masked form. After the fields pass
 * VerifyUtil's checks, it asks the presenter who owns the ID card. An unused card goes on to
 * doVerify, while a card already in use is handed to ContinueVerifyActivity. Face verification is
 * offered as another route. Every exit passes through goback, which sets RESULT_OK with "close"
 * extras, and the str_ fields, length flags and ifVerifySuccess are shared between the click
 * handlers, presenter callbacks and activity results.
 */
package com.talvotro.comp_auth.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvotro.comp_auth.R;
import com.talvotro.comp_auth.contract.NormalAccountVerifyContract;
import com.talvotro.comp_auth.model.MarkBean;
import com.talvotro.comp_auth.model.VerifyBean;
import com.talvotro.comp_auth.presenter.NormalAccountVerifyPresenter;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.NoDoubleClickListener;
import com.caldanor.icity.base.bean.UserInfoBean;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.AESUtils;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.base.util.VerifyUtil;
import com.caldanor.icity.base.view.CommonToolbar;
import com.caldanor.icity.ib.IcityToast;
import com.caldanor.icity.ib.safekeyboard.SafeEditText;
import com.caldanor.icity.ib.safekeyboard.SafeKeyBoardAdapter;
import com.caldanor.icity.ib.safekeyboard.SafeKeyBoardView;
import com.caldanor.icity.ib.util.LoginUtil;

public class NormalAccountVerifyActivity extends BaseActivity implements NormalAccountVerifyContract.View {
    public static final String KEY_IS_SHOW_VERIFIED = "keyIsVerified";
    /**
     * Request code used when matching a result; onActivityResult acts on it only together with
     * result code 124.
     */
    private static final int NORMAL_TO_BANK_VERIFY_CODE = 123;
    private static final int PERMISSION_REQUEST_CODE = 0;
    private static final String TAG = "NormalAccount";
    /**
     * Request code for the face button started from initData; onActivityResult turns its result
     * directly into goback(true) or goback(false).
     */
    public static final int REQUEST_CODE = 1000;
    /**
     * Request code for the face-verify row; its RESULT_OK leads to goback(true) only when the
     * returned data did not already carry close=true.
     */
    public static final int GO_FACE = 2000;
    private View mTvWarning;
    private ImageView mIvDelete;
    private SafeEditText mEtIdCard;
    private SafeEditText mEtName;
    private SafeEditText mEtPhone;
    private NormalAccountVerifyPresenter mPresenter;
    private String myVerifyFailure = "";
    private boolean myVerifyStatus = false;
    /**
     * Starts true because the phone field is pre-filled with a masked number and is checked
     * against userInfoBean, not typed text.
     */
    private boolean length_phone = true;
    private boolean length_idcard = false;
    private boolean length_name = false;
    /**
     * Source of the stored user, read once in initData and again before refreshing auth data.
     */
    private SpHelper spHelper = SpHelper.getInstance();
    private UserInfoBean userInfoBean;
    private Button mBtnCommit;
    private Button mBtnFace;
    private View mIvVerifyAccountFor;
    private TextView mTvVerify1;
    private TextView mTvVerify2;
    private TextView mTvVerify3;
    private TextView mTvName;
    private TextView mTvIdCard;
    private LinearLayout mLlVerified;
    private FrameLayout mLlVerify;
    private String comefrom;
    private boolean ifShowSoftBoard = false;
    /**
     * Set from every returned "close" extra and after a successful refresh; goback(false) copies
     * it into the "close" extra it returns.
     */
    boolean ifVerifySuccess = false;
    /**
     * Forwarded unchanged to ContinueVerifyActivity as "face_type"; -1 when the launching intent
     * has none.
     */
    private int mFaceType = -1;//得到当前识别类型
    private boolean isH5NeedCallback = false;
    private boolean isShowVerified;//是否显示已认证
    private boolean isSetWalletPwd = false;
    private int mSoftBoardHeight;
    private SafeKeyBoardView safeKeyBoardView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auth_layout_activity_normal_account_verify);
        // The order matters: initView creates the presenter and views that initData later fills
        // and locks.
        initView();
        initTitle();
        initData();
    }

    @Override
    public String getTitleName() {
        return getString(R.string.auth_account_verify1_text);
    }

    public void initView() {
        // Created before anything can be clicked, because verifyCommit and getVerify call it and
        // onDestroy unsubscribes it.
        mPresenter = new NormalAccountVerifyPresenter(this);
        mEtIdCard = (SafeEditText) findViewById(R.id.et_idcard);
        mEtName = (SafeEditText) findViewById(R.id.et_name);
        mEtName.setSafeEnable(false);//姓名框不使用安全键盘
        mEtPhone = (SafeEditText) findViewById(R.id.et_phone);
        mEtPhone.setSafeEnable(false);//电话框不使用安全键盘
        mLlVerified = (LinearLayout) findViewById(R.id.ll_verified);
        mLlVerify = (FrameLayout) findViewById(R.id.ll_verify);
        mTvWarning = findViewById(R.id.tv_verify_warning);
        mIvVerifyAccountFor = findViewById(R.id.iv_account_verify);
        mTvVerify1 = (TextView) findViewById(R.id.tv_verify1);
        mTvVerify2 = (TextView) findViewById(R.id.tv_verify2);
        mTvVerify3 = (TextView) findViewById(R.id.tv_verify3);
        mTvName = findViewById(R.id.account_name);
        mTvIdCard = findViewById(R.id.account_idcard);
        mBtnCommit = (Button) findViewById(R.id.bt_commit);
        mBtnFace = (Button) findViewById(R.id.bt_face);
        mIvDelete = (ImageView) findViewById(R.id.iv_normal_idcard_delete);
        mIvDelete.setOnClickListener(noDoubleClickListener);
        mBtnCommit.setOnClickListener(noDoubleClickListener);
        // Called before any watcher runs, with phone true and the other two flags false, so the
        // button starts disabled.
        showBtCommint();
        // The keyboard must be attached to the activity before each field attaches to it.
        safeKeyBoardView = SafeKeyBoardView.attach(this);
        mEtIdCard.attach(safeKeyBoardView);
        mEtName.attach(safeKeyBoardView);
        mEtPhone.attach(safeKeyBoardView);
        // Every key press edits only the ID card field, whichever field is focused; name and phone
        // have the safe keyboard turned off above.
        safeKeyBoardView.setItemClickListener(new SafeKeyBoardAdapter.OnClickListener() {
            @Override
            public void click(String key) {
                if(TextUtils.equals("删除",key)){
                    //删除
                    if(mEtIdCard.getText().length()>0) {
                        // At cursor 0 there is nothing before the cursor, so the press does
                        // nothing. For example, with "1234" and the cursor at 2, the range 1..2 is
                        // removed, leaving "134".
                        if(getEditTextCursorIndex(mEtIdCard)>0) {
                            mEtIdCard.getText().delete((getEditTextCursorIndex(mEtIdCard) - 1), getEditTextCursorIndex(mEtIdCard));
                        }
                    }
                }else {
                    //输入
                    mEtIdCard.getText().insert(getEditTextCursorIndex(mEtIdCard), key);
                }
            }
        });

        ((TextView) findViewById(R.id.tv_hot_line)).setText(String.format(getString(R.string.auth_hot_line), getString(R.string.bicity_tel)));
        findViewById(R.id.ll_face_verify).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(NormalAccountVerifyActivity.this, FaceAccountVerifyActivity.class);
                // These two extras tell the face screen how it was opened; its result comes back
                // under GO_FACE.
                intent.putExtra("hideMobileVerify",true);
                intent.putExtra("from_normal",true);//来自实名认证
                startActivityForResult(intent, GO_FACE);
            }
        });
    }

    /**
     * Returns the selection start, which is -1 when the field has no selection.
     */
    private int getEditTextCursorIndex(EditText editText) {
        return editText.getSelectionStart();
    }

    public void initTitle() {
        CommonToolbar appToolbar = (CommonToolbar) findViewById(R.id.toolbar_account_verify);
        appToolbar.mTitleTv.setText(ResourcesUtil.getString(this, R.string.auth_account_verify1_text));
        // The back area uses the shared listener, whose back branch is matched by the id
        // iv_common_back.
        appToolbar.mBackRl.setOnClickListener(noDoubleClickListener);
    }

    private void initData() {
        userInfoBean = spHelper.getUserInfoBean();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            myVerifyStatus = bundle.getBoolean("nameVerifyStatus", false);
            // Unlike the other reads, this one has a non-empty default, "error".
            myVerifyFailure = bundle.getString("nameVerifyFailure", "error");
            comefrom = bundle.getString("comefrom", "");
            isShowVerified = bundle.getBoolean(KEY_IS_SHOW_VERIFIED, false);
            isH5NeedCallback = bundle.getBoolean("h5_with_callback");
            mFaceType = bundle.getInt("face_type", -1);
            isSetWalletPwd = bundle.getBoolean("isSetWalletPwd",false);
        }

        // Read-only mode: the verified panel replaces the input panel, and no watchers or commit
        // logic are set up.
        if (isShowVerified) {
            mLlVerified.setVisibility(View.VISIBLE);
            mLlVerify.setVisibility(View.GONE);
            String realName = userInfoBean.getRealName();
            if (!TextUtils.isEmpty(realName)) {
                // Masks only the first character, e.g. "abc" becomes "*bc"; a one-character name
                // becomes "*".
                realName = "*" + realName.substring(1);
                mTvName.setText(realName);
            }
            if (!TextUtils.isEmpty(userInfoBean.getIdcard())) {
                String idcard;
                try {
                    idcard = AESUtils.DecryptIDCard(userInfoBean.getIdcard());
                    mTvIdCard.setText(StringUtil.getStarId(idcard));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // With no earlier name verification, the fields stay editable and the face button is
            // enabled as an alternative route.
            if (!myVerifyStatus) {
                mBtnFace.setEnabled(true);
                mBtnFace.setTextColor(getResources().getColor(R.color.color_FE952C));
                mBtnFace.setOnClickListener(view -> {
                    startActivityForResult(new Intent(this, FaceAccountVerifyActivity.class), REQUEST_CODE);
                });
            } else {
                String realName = userInfoBean.getRealName();
                if (!TextUtils.isEmpty(realName)) {
                    realName = "*" + realName.substring(1);
                    mEtName.setText(realName);
                    // The tag keeps the unmasked name, and verifyCommit prefers it over the masked
                    // text.
                    mEtName.setTag(userInfoBean.getRealName());
                }
                String tempIdCard = userInfoBean.getIdcard();
                if (!TextUtils.isEmpty(tempIdCard)){
                    String idcard = AESUtils.DecryptIDCard(tempIdCard);
                    if (!TextUtils.isEmpty(idcard)) {
                        mEtIdCard.setText(StringUtil.getStarId(idcard));
                        // The decrypted number goes in the tag, since the visible text is only the
                        // starred form.
                        mEtIdCard.setTag(idcard);
                    }
                }
                mEtName.setFocusable(false);
                mEtIdCard.setFocusable(false);
                mEtName.setFocusableInTouchMode(false);
                mEtIdCard.setFocusableInTouchMode(false);
                // The length flags are set here for the locked name and ID card, which no watcher
                // ever updates, and the commit button is enabled directly.
                length_name = true;
                length_idcard = true;
                mBtnCommit.setClickable(true);
                mBtnCommit.setBackgroundResource(R.drawable.background_selector_setting_btn);
            }
            mLlVerified.setVisibility(View.GONE);
            mLlVerify.setVisibility(View.VISIBLE);
            try {
                // Keeps the first three and last four digits of an 11-digit number, e.g.
                // "12345678901" becomes "123****8901". A shorter or null number throws, and the
                // catch leaves the field unset.
                mEtPhone.setText(userInfoBean.getPhoneNum().substring(0, 3) + "****" + userInfoBean.getPhoneNum().substring(7, 11));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Watchers are attached only after the pre-filled text is set, so the pre-fill never
            // changes the length flags. The phone flag keeps its initial true, and the name and ID
            // card flags keep the values set above.
            mEtPhone.addTextChangedListener(new NormalAccountVerifyActivity.EditChangedListener(mEtPhone));
            mEtIdCard.addTextChangedListener(new NormalAccountVerifyActivity.EditChangedListener(mEtIdCard));
            mEtName.addTextChangedListener(new NormalAccountVerifyActivity.EditChangedListener(mEtName));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Evaluated for every result before the request code is checked, so any returned
        // close=true marks this screen as verified.
        ifVerifySuccess = data != null && data.getBooleanExtra("close", false);
        // This branch is chosen only for this pair of request and result codes, and it closes only
        // if the extra confirms success.
        if (requestCode == NORMAL_TO_BANK_VERIFY_CODE && resultCode == 124) {
            boolean ifNormalVerifySuccess = data != null && data.getBooleanExtra("ifVerifySuccess", false);
            if (ifNormalVerifySuccess) {
                this.goback(true);
            }

        } else if (requestCode == REQUEST_CODE) {//刷脸认证结果
            if (resultCode == RESULT_OK) {
                this.goback(true);
            }else {
                this.goback(false);
            }
        } else {
            // Any other request code ends up here, including 4000 from ContinueVerifyActivity. If
            // it returned close=true, goback(false) still reports close=true through
            // ifVerifySuccess.
            if (ifVerifySuccess) {
                this.goback(false);
            }else {
                if(requestCode == GO_FACE){
                    if (resultCode == RESULT_OK) {
                        goback(true);
                    }
                }
            }

        }
    }

    /**
     * Set by verifyCommit and read later in ongetCustPhoneByIdCard, so they must hold the values
     * of the last submit when the presenter answers.
     */
    String str_idcard;
    String str_name;
    String str_phone;

    private void verifyCommit() {
        // A tag is present only in the pre-filled locked state, and it holds the real value behind
        // the masked text.
        if (mEtName.getTag() != null) {
            str_name = ((String) mEtName.getTag()).trim();
        } else {
            str_name = mEtName.getText().toString().trim();
        }

        if (mEtIdCard.getTag() != null) {
            str_idcard = (String) mEtIdCard.getTag();
        } else {
            str_idcard = mEtIdCard.getText().toString().trim();
        }
        // The phone always comes from the stored user, never from the masked field.
        str_phone = userInfoBean.getPhoneNum();
        boolean realName = VerifyUtil.verifyName(str_name);
        boolean idCard = VerifyUtil.verifyIdCard(str_idcard);
        boolean phone = VerifyUtil.verifyPhone(str_phone);
        // The joined warning lists the failed items in the fixed order name, phone, ID card with
        // "、" between them. For example, a valid name with a bad phone and ID card gives phone +
        // "、" + ID card.
        if (!realName || !idCard || !phone) {
            String warning = "";
            if (!realName) {
                warning = getString(R.string.auth_verify_name);
                if (!phone) {
                    warning = warning + "、" + getString(R.string.auth_verify_phone);
                    if (!idCard) {
                        warning = warning + "、" + getString(R.string.auth_verify_idcard);
                    }
                } else {
                    if (!idCard) {
                        warning = warning + "、" + getString(R.string.auth_verify_idcard);
                    }
                }
            } else {
                if (!phone) {
                    warning = getString(R.string.auth_verify_phone);
                    if (!idCard) {
                        warning = warning + "、" + getString(R.string.auth_verify_idcard);
                    }
                } else {
                    if (!idCard) {
                        warning = getString(R.string.auth_verify_idcard);
                    }
                }
            }
            initVerifyText(true, getString(R.string.auth_verify_more, warning, warning));
        } else {
            // Local checks passed, so the server is asked whether this ID card already belongs to
            // a customer before the real verification runs.
            mPresenter.getCustPhoneByIdCard(str_idcard);
        }
    }

    /**
     * Both callers pass true, so the warning view is shown each time. The first status line is
     * replaced by the message in red and the other two are hidden.
     */
    public void initVerifyText(boolean ifWarning, String resultStr) {
        if (ifWarning) {
            mTvWarning.setVisibility(View.VISIBLE);
        }
        mIvVerifyAccountFor.setBackgroundResource(R.drawable.account_for_handler);
        mTvVerify1.setText(resultStr);
        mTvVerify1.setTextColor(getResources().getColor(R.color.color_FF4242));
        mTvVerify2.setVisibility(View.GONE);
        mTvVerify3.setVisibility(View.GONE);
    }

    public void getVerify(String custName, String idCard, String checkPhone) {
        // The dialog stays up until handleVerifyStatus hides it.
        showProgressDialog();
        mPresenter.doVerify(custName, idCard, checkPhone);
    }

    @Override
    public void ongetCustPhoneByIdCard(boolean isSuccess, String content, String imgUrl, String custType) {
        hideProgressDialog();
        if (isSuccess) {
            // "0" means no customer holds this card, so verification goes ahead with the fields
            // saved by verifyCommit. Any other type hands the card to ContinueVerifyActivity.
            if (custType.equals("0")) {// 不存在，可验证
                getVerify(str_name, str_idcard, str_phone);
            } else {
                Intent intent = new Intent(NormalAccountVerifyActivity.this, ContinueVerifyActivity.class);
                intent.putExtra("verifiedPhone", content);
                intent.putExtra("idCard", str_idcard);
                intent.putExtra("name", str_name);
                intent.putExtra("face_type", mFaceType);
                intent.putExtra("img_url", imgUrl);
                intent.putExtra("needH5CallBack", isH5NeedCallback);
                // The result of request 4000 is handled by the final branch of onActivityResult.
                startActivityForResult(intent, 4000);
            }
        } else {
            // Any failed lookup gives the same generic toast, and the user stays on the form.
            IcityToast.getInstance().showToast(NormalAccountVerifyActivity.this, "人气太旺了，请稍后再试");
        }
    }

    @Override
    public void handleVerifyStatus(boolean isSuccess, VerifyBean verifyBean, MarkBean markDialogBean, String message) {
        hideProgressDialog();
        if (isSuccess) {
            // A successful call counts as verified only when isRealName is "1". Otherwise nothing
            // happens: no message is shown and the screen stays open.
            if (TextUtils.equals("1", verifyBean.isRealName)) {
                if (markDialogBean != null && 1 == markDialogBean.isPop) {
                    SpannableString text = new SpannableString("五彩石+" + markDialogBean.mark);
                    // The first three characters, the reward label, are white; the "+" and the
                    // mark value after them are orange.
                    text.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    text.setSpan(new ForegroundColorSpan(Color.parseColor("#fc901d")), 3, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    IcityToast.getInstance().makeOneShotToast("认证成功", text);
                }
                //刷新用户信息
                UserInfoBean userInfoBean1 = spHelper.getUserInfoBean();
                // If the update throws, the stored user is logged out and the update is tried once
                // more. An exception from the retry is not caught.
                try {
                    refresUserInfo(verifyBean);

                }catch (Exception e){
                    UserInfoBean.logout(userInfoBean1);
                    refresUserInfo(verifyBean);

                }
                // Set only after refresUserInfo returns, which has already called goback(true).
                ifVerifySuccess = true;
            }
        } else {
            initVerifyText(true, message);
        }
    }

    private void refresUserInfo(VerifyBean verifyBean){
        // Passes the screen's cached userInfoBean, not the freshly read copy, together with the
        // fields the server returned.
        LoginUtil.getInstance().updateAuth(
                userInfoBean,
                verifyBean.idCard,
                verifyBean.custName,
                verifyBean.checkPhone,
                verifyBean.faceRealNameCheck,
                verifyBean.phoneRealNameCheck,
                verifyBean.nickName);

        // Leaving here means every successful refresh closes the screen with a success result.
        goback(true);
    }

    /**
     * A single watcher class serves all three fields and uses the view id to decide which length
     * flag to update before re-evaluating the commit button.
     */
    class EditChangedListener implements TextWatcher {
        private CharSequence temp;
        private EditText et;

        public EditChangedListener(EditText et) {
            super();
            this.et = et;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

            // Keeps the sequence passed in before the change; afterTextChanged reads its length,
            // not that of the Editable it is given.
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (et.getId() == R.id.et_idcard) {
                // Only 15 or 18 characters count as a complete ID card number; 16 or 17 leave the
                // button disabled.
                length_idcard = temp.length() == 15 || temp.length() == 18;
                if (temp.length() > 0) {
                    mIvDelete.setVisibility(View.VISIBLE);
                } else {
                    mIvDelete.setVisibility(View.INVISIBLE);
                }
                showBtCommint();
            }

            if (et.getId() == R.id.et_phone) {
                length_phone = temp.length() == 11;
                showBtCommint();
            }

            if (et.getId() == R.id.et_name) {
                length_name = temp.length() >= 1;
                showBtCommint();

            }
        }

    }

    /**
     * The button is enabled only when all three length flags are true. Disabled means
     * setClickable(false) plus the grey background, not setEnabled.
     */
    private void showBtCommint() {
        if (length_phone && length_idcard && length_name) {
            mBtnCommit.setClickable(true);
            mBtnCommit.setBackgroundResource(R.drawable.background_selector_setting_btn);
        } else {
            mBtnCommit.setClickable(false);
            mBtnCommit.setBackgroundResource(R.drawable.auth_background_selector_setting_btn_forbid);
        }
    }

    @Override
    public void onBackPressed() {
        // A visible safe keyboard takes the first back press, and only a second press leaves the
        // screen.
        if(safeKeyBoardView.getVisibility()==View.VISIBLE){
            safeKeyBoardView.hide();
        }else {
            goback(false);
        }
    }

    /**
     * Both branches set RESULT_OK, so callers tell success from cancel only by the "close" and
     * "verifysuccecss" extras.
     */
    private void goback(boolean ifSuccess) {
        Intent intent = new Intent();
        if (ifSuccess) {
            intent.putExtra("close", true);
            intent.putExtra("verifysuccecss", true);
            setResult(RESULT_OK, intent);
        } else {
            if (!ifVerifySuccess) {
                intent.putExtra("close", false);
            } else {
                intent.putExtra("close", true);
            }
            setResult(RESULT_OK, intent);
        }
        // Calls the superclass handler directly, so the keyboard check in this class's
        // onBackPressed is skipped and the screen finishes with the result set above.
        super.onBackPressed();
    }

    NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.iv_common_back) {
                // In the wallet-password flow the screen finishes with no result set, while the
                // normal flow returns a "close" extra through goback.
                if(isSetWalletPwd){
                    finish();
                }else {
                    NormalAccountVerifyActivity.this.goback(false);
                }
            } else if (viewId == R.id.bt_commit) {
                verifyCommit();
            } else if (viewId == R.id.iv_normal_idcard_delete) {
                // Clearing also resets the flag and icon here, even though the watcher fires on
                // the same change.
                if (!mEtIdCard.getText().toString().isEmpty()) {
                    mEtIdCard.setText("");
                    length_idcard = false;
                    showBtCommint();
                    mIvDelete.setVisibility(View.INVISIBLE);
                }
            } else {
                if (viewId == R.id.goto_feedback) {
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Unsubscribing first keeps presenter callbacks from reaching this screen's views once it
        // is being destroyed.
        mPresenter.unSubscribe();
        super.onDestroy();
    }
}
