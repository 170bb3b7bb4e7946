/*
 * Runs a real-name face verification screen. It collects or pre-fills a name and ID card number,
 * checks them, and then drives a liveness check through a presenter and the MegLiveManager
 * callbacks. A next-button click calls verifyDataAndTip, which asks the presenter for the
 * account's verification type. Type "0" continues through camera permission, getBizToken,
 * preDetect, startDetect and onDetectFinish, which submits the captured face data; any other type
 * hands off to ContinueVerifyActivity. The fields name and idCard, set in verifyDataAndTip, are
 * reused by every later step, so that step must run first. Each finishing path goes through
 * goBack, which turns isVerifySuccess and the launch extras into the activity result.
 */
package com.talvotro.comp_auth.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvotro.comp_auth.R;
import com.talvotro.comp_auth.contract.FaceAccountVerifyContract;
import com.talvotro.comp_auth.model.MarkBean;
import com.talvotro.comp_auth.model.VerifyBean;
import com.talvotro.comp_auth.presenter.FaceAccountVerifyPresenter;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.NoDoubleClickListener;
import com.caldanor.icity.base.bean.UserInfoBean;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.AESUtils;
import com.caldanor.icity.base.util.CountlyUtil;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.KeyboardUtil;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.MegliveHelper;
import com.caldanor.icity.base.util.PermissionUtils;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.base.util.VerifyUtil;
import com.caldanor.icity.base.view.CommonToolbar;
import com.caldanor.icity.ib.IcityToast;
import com.caldanor.icity.ib.safekeyboard.SafeEditText;
import com.caldanor.icity.ib.safekeyboard.SafeKeyBoardAdapter;
import com.caldanor.icity.ib.safekeyboard.SafeKeyBoardView;
import com.caldanor.icity.ib.util.LoginUtil;
import com.caldanor.icity.ocr.IdCardFront;
import com.caldanor.icity.ocr.IdcardBack;
import com.megvii.meglive_sdk.listener.DetectCallback;
import com.megvii.meglive_sdk.listener.PreCallback;
import com.megvii.meglive_sdk.manager.MegLiveManager;

/**
 * @description: 人脸认证界面
 * @parameter: Intent 参数如下：
 * "isForWalletPsd" 是否是因为钱包密码而认证：布尔值
 * "face_type" : 人脸识别类型，默认为 -1
 * "phone" : 手机号
 * "verifyCode" : 验证码
 * "h5_with_callback" : H5是否需要回调：布尔值
 * "verifyForCash" : 布尔值
 * "canSkip":是否可以跳过：布尔值
 * "isFindPassword" ：是否来自找回密码：布尔值
 * "from_normal"：布尔值
 * "hideMobileVerify"是否隐藏手机号认证
 * "front" / "back"：身份证正面 / 反面信息
 */
public class FaceAccountVerifyActivity extends BaseActivity implements
        FaceAccountVerifyContract.View , DetectCallback, PreCallback {
    private static final String TAG = "FaceVerifyActivity";
    /**
     * Request code passed to PermissionUtils.getPermission for the camera;
     * onRequestPermissionsResult acts only on this value.
     */
    private static final int PERMISSION_REQUEST_CODE = 0x0;
    /**
     * Request code shared by ContinueVerifyActivity and NormalAccountVerifyActivity;
     * onActivityResult handles both of them the same way.
     */
    public static final int GET_VERIFY_INFO = 4000;

    private boolean ifShowSoftBoard = false;

    //共享文件
    private SpHelper spHelper;

    //输入框
    private SafeEditText mEtIdCard;//身份证号编辑框
    private SafeEditText mEtName;//真实姓名编辑框
    private ImageView mIvDelete;//删除按钮
    private Button mBtnNext;//下一步按钮
    private LinearLayout mLlOtherMethod;//其他认证方式容器
    private LinearLayout mLlPhoneVerify;//手机认证方式
    private SafeKeyBoardView safeKeyBoardView;
    //身份证号码有效性标识
    private boolean isIdCardValid = false;
    //姓名有效性标志
    private boolean isNameValid = false;
    //实名认证成功标志
    private boolean isVerifySuccess = false;
    //是否H5回调标志
    private boolean isH5NeedCallback = false;

    /**
     * Plain name from the launch Intent, or from stored user info in the phone-pass branch of
     * initViews. It is used for masking and, when isPhonePass is set, as the submitted name.
     */
    private String mName;
    /**
     * idCard and name hold the values actually submitted. verifyDataAndTip captures them, and
     * getBizToken and the presenter calls in onDetectFinish reuse them.
     */
    private String idCard;
    private String name;
    /**
     * Plain ID number from the Intent, or decrypted from stored user info in initViews; the field
     * on screen only ever shows a masked copy of it.
     */
    private String mIdCard;
    private FaceAccountVerifyPresenter presenter;
    private int mSoftBoardHeight;
    private String mPhone;
    private String mVerifyCode;
    /**
     * Selects the flow. Types 1000 and 3000 pre-fill masked data and end with
     * presenter.confirmFace, while -1 (the default) and 2000 end with presenter.verify. The value
     * is also echoed back in every result Intent that goBack builds.
     */
    private int mFaceType = -1;
    private boolean mCanSkip;
    private boolean isVerifyForCash = false;
    /**
     * Set only by onVerifyForCash. goBack returns this value and faceImgKey under
     * "face_verify_confidence" and "face_verify_base64img_key" when isVerifyForCash is set.
     */
    private double faceVerifyConfidence;
    private String faceImgKey;
    private UserInfoBean userInfoBean;
    private MegLiveManager megLiveManager;
    private boolean isHideMobileVerify = false;
    /***人脸图片缓存键**/
    public static final String TEMP_USER_FACE_IMAGE_BASE64 = "base64_user_face";
    /**
     * When true, a successful verification opens the wallet password screen instead of finishing,
     * and initData skips its 1000/3000 pre-fill branch.
     */
    private boolean isForWalletPsd = false;//是否是重置钱包用例的认证
    public static final int REQ_WALLET_PSD_SET_FROM_FACE_VERIFY = 0x001;
    /**
     * goBack writes the same key strings as literals, so this constant and FACE_VERIFY_CONFIDENCE
     * must stay equal to them.
     */
    public static final String FACE_VERIFY_IMG_CACHE_KEY = "face_verify_base64img_key";
    public static final String FACE_VERIFY_CONFIDENCE = "face_verify_confidence";
    private boolean mFindPassWord;
    /**
     * Copied from the stored user's isAuthenticate flag. When true, the next button is always
     * enabled, the other-method row is hidden, and verifyDataAndTip submits mName and mIdCard
     * instead of the field text.
     */
    private boolean isPhonePass;
    private boolean mFromNormal;
    private View mLlFace;
    private View mLlNotice;
    private boolean isAgreeFace = false;

    //身份证正面
    private IdCardFront.DataBean mFrontBean;
    //身份证反面
    private IdcardBack.DataBean mBackBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auth_layout_activity_face_account_verify);
        // initIntent must run first because initView reads isForWalletPsd, mFindPassWord and
        // isHideMobileVerify. initView must run before initData, which writes into the views that
        // initView looks up.
        initIntent(getIntent());
        initView();
        initTitle();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initIntent(Intent intent) {
        if (intent != null) {
            // Reset before the extras are read, then overwritten from the stored user a few lines
            // below, so the launch Intent cannot set this flag.
            isPhonePass = false;
            isForWalletPsd = intent.getBooleanExtra("isForWalletPsd",false);
            mFaceType = intent.getIntExtra("face_type", -1);
            mPhone = intent.getStringExtra("phone");
            mName = intent.getStringExtra("name");
            mIdCard = intent.getStringExtra("idCard");
            mVerifyCode = intent.getStringExtra("verifyCode");
            isH5NeedCallback = intent.getBooleanExtra("h5_with_callback", false);
            isVerifyForCash = intent.getBooleanExtra("verifyForCash", false);
            mCanSkip = intent.getBooleanExtra("canSkip", false);
            mFindPassWord = intent.getBooleanExtra("isFindPassword", false);//是否来自找回密码
            mFromNormal = intent.getBooleanExtra("from_normal",false);
            isHideMobileVerify = intent.getBooleanExtra("hideMobileVerify",false);
            isPhonePass = SpHelper.getInstance().getUserInfoBean().isAuthenticate();
            // ID card front and back parcels. initData uses them only for an unauthenticated user,
            // and only when both are present.
            mFrontBean = intent.getParcelableExtra("front");
            mBackBean = intent.getParcelableExtra("back");
        }
    }

    private void initData()
    {
        spHelper = SpHelper.getInstance();
        userInfoBean = spHelper.getUserInfoBean();
        presenter = new FaceAccountVerifyPresenter(this);
        // Pre-fill branch for face types 1000 and 3000 outside the wallet flow. initViews runs
        // first and fills the fields from stored user info. When isPhonePass is true it also
        // replaces mName and mIdCard, so the masking below then shows the stored values rather
        // than the Intent's.
        if ((mFaceType == 1000 || mFaceType == 3000) && !isForWalletPsd)
        {
            initViews();//初始化View
            if(!TextUtils.isEmpty(mName)){
                //处理姓名：张红明，其中【明】不脱敏，【张】和【红】用星号代替，即：**明
                String lastName = mName.substring(mName.length() - 1, mName.length());
                StringBuilder starName = new StringBuilder();
                for (int i = 0; i < mName.length() - 1; i++) {
                    starName.append("*");
                }
                String showName = starName + lastName;
                mEtName.setText(showName);
            }

            //处理身份证号码
            if (mIdCard != null && mIdCard.length() == 15) {
                mEtIdCard.setText(mIdCard.substring(0, 1) + "****************"
                        + mIdCard.substring(14, 15));
            } else if (mIdCard != null && mIdCard.length() == 18) {
                mEtIdCard.setText(mIdCard.substring(0, 1) + "****************"
                        + mIdCard.substring(17, 18));
            }
            // performClick goes through noDoubleClickListener and starts verifyDataAndTip at once.
            // It works because initViews has just made the button clickable.
            if(!TextUtils.isEmpty(mIdCard) && !TextUtils.isEmpty(mName)) mBtnNext.performClick();//若调用该页面填充了身份证和姓名，则直接执行下一步校验操作
        }else {
            // An authenticated user sees the stored data read-only. An unauthenticated user with
            // both ID card sides gets the front-side values. Anyone else keeps empty, editable
            // fields, and the button stays disabled until the watchers validate input.
            if (userInfoBean.isAuthenticate()) {//实名过
                initViews();
            } else {
                if (mFrontBean != null && mBackBean != null)//未实名，但带有身份证正反面信息
                {
                    initViews();
                    initByCgsp();
                }
            }
        }

        // These watchers drive isIdCardValid and isNameValid, which setBtnNextStyle reads to
        // enable the next button.
        mEtIdCard.addTextChangedListener(new EditChangedListener(mEtIdCard));
        mEtName.addTextChangedListener(new EditChangedListener(mEtName));
    }

    /**************************************
     * 方法介绍 ：使用身份证正面信息直接赋值，并禁止编辑
     *************************************/
    private void initByCgsp() {
        mEtName.setText(mFrontBean.getName());
        mEtName.setEnabled(false);
        mEtIdCard.setText(mFrontBean.getIdcard_number());
        mEtIdCard.setEnabled(false);


        mEtName.setFocusable(false);
        mEtIdCard.setFocusable(false);
        mEtName.setFocusableInTouchMode(false);
        mEtIdCard.setFocusableInTouchMode(false);
        // The button is enabled directly because the values come from the scanned card rather than
        // through the watchers' length checks.
        mBtnNext.setClickable(true);
        mBtnNext.setBackgroundResource(R.drawable.background_selector_setting_btn);
        mEtIdCard.addTextChangedListener(new EditChangedListener(mEtIdCard));
        mEtName.addTextChangedListener(new EditChangedListener(mEtName));
        if(isHideMobileVerify)mLlOtherMethod.setVisibility(View.GONE);
    }

    /**
     * Shows the stored user's real name and ID card read-only and enables the next button. With
     * isPhonePass set, it also loads plain values into mName and mIdCard and shows them masked.
     */
    private void initViews() {
        if(isHideMobileVerify)mLlOtherMethod.setVisibility(View.GONE);
        mEtName.setText(userInfoBean.getRealName());
        mEtIdCard.setText(userInfoBean.getIdcard());
        mEtName.setFocusable(false);
        mEtIdCard.setFocusable(false);
        mEtName.setFocusableInTouchMode(false);
        mEtIdCard.setFocusableInTouchMode(false);
        mBtnNext.setClickable(true);
        mBtnNext.setBackgroundResource(R.drawable.background_selector_setting_btn);
        mEtIdCard.addTextChangedListener(new EditChangedListener(mEtIdCard));
        mEtName.addTextChangedListener(new EditChangedListener(mEtName));
        if(isPhonePass)
        {
            mLlOtherMethod.setVisibility(View.GONE);
            mName = userInfoBean.getRealName();

            // The stored ID card value passes through AESUtils.DecryptIDCard before use. If it is
            // empty, mIdCard keeps whatever the Intent supplied.
            String encryIdcard = userInfoBean.getIdcard();
            if (!TextUtils.isEmpty(encryIdcard)) {
                mIdCard = AESUtils.DecryptIDCard(encryIdcard);
            }
            // This branch expects a non-empty real name and a non-null mIdCard. ID lengths other
            // than 15 or 18 leave the field showing the stored value set above.
            String lastName = mName.substring(mName.length() - 1, mName.length());
            StringBuilder starName = new StringBuilder();
            for (int i = 0; i < mName.length() - 1; i++) {
                starName.append("*");
            }
            String showName = starName + lastName;
            mEtName.setText(showName);
            //处理身份证号码
            if (mIdCard.length() == 15) {
                mEtIdCard.setText(mIdCard.substring(0, 1) + "****************"
                        + mIdCard.substring(14, 15));
            } else if (mIdCard.length() == 18) {
                mEtIdCard.setText(mIdCard.substring(0, 1) + "****************"
                        + mIdCard.substring(17, 18));
            }
        }
    }

    @Override
    public String getTitleName()
    {
        return getString(R.string.auth_input_info);
    }


    /**
     * Looks up the views, wires the click handlers and binds both fields to the safe keyboard. The
     * other-method row is made INVISIBLE, keeping its space, for the wallet flow, the
     * find-password flow, or when mobile verification is hidden; initViews may later set it GONE.
     */
    public void initView() {
        mLlOtherMethod = findViewById(R.id.ll_other_method);

        if (isForWalletPsd) {
            mLlOtherMethod.setVisibility(View.INVISIBLE);
        }else if(mFindPassWord){
            mLlOtherMethod.setVisibility(View.INVISIBLE);
        }else {
            if(isHideMobileVerify) mLlOtherMethod.setVisibility(View.INVISIBLE);
        }

        mEtIdCard = (SafeEditText) findViewById(R.id.et_card_no);//身份证号码
        mEtName = (SafeEditText) findViewById(R.id.et_card_name);//真实姓名
        mEtName.setSafeEnable(false);
        mBtnNext = (Button) findViewById(R.id.bt_next);
        mIvDelete = (ImageView) findViewById(R.id.iv_normal_idcard_delete);

        mIvDelete.setOnClickListener(noDoubleClickListener);
        mBtnNext.setOnClickListener(noDoubleClickListener);
        // Runs before any text is set, so the next button starts disabled unless isPhonePass is
        // true.
        setBtnNextStyle();

        mLlPhoneVerify = (LinearLayout) findViewById(R.id.ll_phone_verify);
        mLlPhoneVerify.setOnClickListener(noDoubleClickListener);
        safeKeyBoardView = SafeKeyBoardView.attach(this);
        mEtIdCard.attach(safeKeyBoardView);
        mEtName.attach(safeKeyBoardView);
        // Key presses always edit mEtIdCard at its cursor, whichever field is attached. The "删除"
        // key removes the character before the cursor and does nothing at position 0; any other
        // key's text is inserted at the cursor.
        safeKeyBoardView.setItemClickListener(new SafeKeyBoardAdapter.OnClickListener() {
            @Override
            public void click(String key) {
                if (TextUtils.equals("删除", key)) {
                    if (mEtIdCard.getText().length() > 0) {
                        if (getEditTextCursorIndex(mEtIdCard) > 0) {
                            mEtIdCard.getText().delete(getEditTextCursorIndex(mEtIdCard)-1, getEditTextCursorIndex(mEtIdCard));
                        }
                    }
                } else {
                    mEtIdCard.getText().insert(getEditTextCursorIndex(mEtIdCard), key);
                }
            }
        });
        TextView mTvHotLine = (TextView) findViewById(R.id.tv_hot_line);
        mTvHotLine.setText(String.format(getString(R.string.auth_hot_line),getString(R.string.bicity_tel)));

        mLlFace = findViewById(R.id.ll_face);
        mLlNotice = findViewById(R.id.ll_face_notice);

        // The start button only swaps the notice panel for the face panel and records isAgreeFace.
        findViewById(R.id.bt_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isAgreeFace = true;
                mLlNotice.setVisibility(View.GONE);
                mLlFace.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Selection start is the cursor position; when text is selected, it is the selection's left
     * end.
     */
    private int getEditTextCursorIndex(EditText mEditText) {
        return mEditText.getSelectionStart();
    }

    /*隐藏虚拟按键*/
    protected void hideBottomUIMenu() {
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    private void hideAllSoftBoard() {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(mEtName.getWindowToken(), 0);
        manager.hideSoftInputFromWindow(mEtIdCard.getWindowToken(), 0);
    }

    private void getSoftBoardHeight() {
        final View rootView = findViewById(R.id.root_view);
        ViewTreeObserver vtl = rootView.getViewTreeObserver();

        final Rect r = new Rect();
        vtl.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (ifShowSoftBoard) {
                    //获取当前窗口变化后的可视区域
                    rootView.getWindowVisibleDisplayFrame(r);
                    //获取屏幕高度
                    int screenHeight = DeviceUtil.getDeviceScreenHeight(FaceAccountVerifyActivity.this);
                    //屏幕高度与可视区域的高度差即输入法的高度
                    mSoftBoardHeight = screenHeight - r.bottom;

                    //只取一次高度
                    spHelper.writeToPreferences("soft_input_height", mSoftBoardHeight);
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            }
        });
    }

    /**
     * TextWatcher for one field. The field's view id decides whether it updates isIdCardValid or
     * isNameValid before the button is refreshed.
     */
    private class EditChangedListener implements TextWatcher {
        private CharSequence temp;
        private EditText et;

        public EditChangedListener(EditText et) {
            this.et = et;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // The length checks in afterTextChanged read this saved CharSequence, not the Editable
            // passed to afterTextChanged.
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (et.getId() == R.id.et_card_no) {//身份证
                //判断身份证长度是15位或者18位
                if (temp.length() == 15 || temp.length() == 18) {
                    isIdCardValid = true;
                } else {
                    isIdCardValid = false;
                }
                if (temp.length() > 0) {
                    mIvDelete.setVisibility(View.VISIBLE);
                } else {
                    mIvDelete.setVisibility(View.GONE);
                }
                setBtnNextStyle();
            } else if (et.getId() == R.id.et_card_name) {
                //判断姓名长度大于等于1
                if (temp.length() >= 1) {
                    isNameValid = true;
                } else {
                    isNameValid = false;
                }
                setBtnNextStyle();
            }

        }
    }

    private void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    /**
     * Reads "canSkip" from the Intent again. When it is set, the toolbar's complete text becomes a
     * skip action, which noDoubleClickListener turns into goBack(true).
     */
    public void initTitle() {

        CommonToolbar toolbar = (CommonToolbar) findViewById(R.id.toolbar_account_verify);
        toolbar.mTitleTv.setText(ResourcesUtil.getString(this, R.string.auth_input_info));
        toolbar.mBackRl.setOnClickListener(noDoubleClickListener);

        if (getIntent() != null) {
            mCanSkip = getIntent().getBooleanExtra("canSkip", false);
        }

        if (mCanSkip) {
            toolbar.mCompleteTv.setVisibility(View.VISIBLE);
            toolbar.mCompleteTv.setText(ResourcesUtil.getString(this, R.string.auth_skip));
            toolbar.mCompleteTv.setOnClickListener(noDoubleClickListener);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // getBizToken runs only when the result array is non-empty and every entry is
        // PERMISSION_GRANTED. A single denial or an empty array hides the progress dialog and
        // shows the settings hint instead.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (grantResults.length != 0) {
                boolean isAllGranted = true;
                for (int grantResult : grantResults) {
                    //判断是否所有的权限都已经授予了
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        isAllGranted = false;
                    }
                }
                if (isAllGranted) {
                    presenter.getBizToken(true, name, idCard);
                } else {
                    hideProgressDialog();
                    UIToolKit.getInstance().showToastShort(FaceAccountVerifyActivity.this,
                            "您没有授权相机，请在设置中打开授权");
                }
            } else {
                hideProgressDialog();
                UIToolKit.getInstance().showToastShort(FaceAccountVerifyActivity.this,
                        "您没有授权相机，请在设置中打开授权");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from the continue or phone verification screens finish this screen only when
        // they carry "close" set to true. The flag under "verifysuccecss" then decides whether
        // goBack reports RESULT_OK or RESULT_CANCELED. Without "close", the user stays on this
        // screen.
        if (requestCode == GET_VERIFY_INFO) {
            hideProgressDialog();
            if (data != null && data.getBooleanExtra("close", false)) {
                isVerifySuccess = data.getBooleanExtra("verifysuccecss", false);
                goBack(false);
            }
        }
        else if(requestCode == REQ_WALLET_PSD_SET_FROM_FACE_VERIFY)
        {
            // The wallet password screen's result code is passed through unchanged, and this
            // screen finishes.
            setResult(resultCode);
            finish();
        }
    }

    private void verifyDataAndTip() {
        // The progress dialog stays up until a presenter callback or a failure branch hides it.
        showProgressDialog();
        // Phone-pass users submit the plain stored values, because their fields only show masked
        // text; everyone else submits the trimmed field text.
        if(isPhonePass)
        {
            name = mName;
            idCard = mIdCard;
        }
        else {
            name = mEtName.getText().toString().trim();
            idCard = mEtIdCard.getText().toString().trim();
        }
        boolean isNameRight = VerifyUtil.verifyName(name);
        boolean isIdCardRight = VerifyUtil.verifyIdCard(idCard);
        //校验姓名和身份证号码
        if (isNameRight && isIdCardRight) {
            // Both checks passed, so an analytics point is recorded and the presenter looks up the
            // phone and verification type, answering in ongetCustPhoneByIdCard.
            CountlyUtil.getInstance().markPointWithoutMap("FaceAuthentication");
            presenter.getCustPhoneByIdCard(idCard);
        }
        //提示错误信息
        else {
            // Builds the message from the failed checks only, joined by "、" when both fail. For
            // example, a bad ID alone gives just the ID message with no separator. The result
            // fills both placeholders of auth_verify_more.
            String tips = "";
            tips = tips + (isNameRight ? "" : getString(R.string.auth_verify_name));
            tips = tips + (isIdCardRight ? "" : (tips.isEmpty() ? "" : "、") + getString(R.string.auth_verify_idcard));
            Toast.makeText(this, getString(R.string.auth_verify_more, tips, tips),
                    Toast.LENGTH_SHORT).show();
            hideProgressDialog();
        }
    }

    @Override
    public void ongetCustPhoneByIdCard(boolean isSuccess, String phone, String imgUrl, String verifyType) {

        // Type "0" goes straight to face detection. When getPermission returns false, a request is
        // pending and onRequestPermissionsResult continues the flow. Any other type passes the
        // data to ContinueVerifyActivity, whose result comes back under GET_VERIFY_INFO.
        if (isSuccess) {
            if (verifyType.equals("0")) {
                if (PermissionUtils.getPermission(this, PERMISSION_REQUEST_CODE, new
                        String[]{Manifest.permission.CAMERA})) {
                    presenter.getBizToken(true, name, idCard);
                }
            } else {
                Intent intent = new Intent(FaceAccountVerifyActivity.this, ContinueVerifyActivity.class);
                intent.putExtra("verifiedPhone", phone);
                intent.putExtra("idCard", idCard);
                intent.putExtra("name", name);
                intent.putExtra("face_type", mFaceType);
                intent.putExtra("needH5CallBack", isH5NeedCallback);
                intent.putExtra("isForCash", isVerifyForCash);
                intent.putExtra("img_url", imgUrl);
                startActivityForResult(intent, GET_VERIFY_INFO);
            }
        } else {
            hideProgressDialog();
            IcityToast.getInstance().showToast(this, "人气太旺了，请稍后再试");
        }
    }

    //设置页面元素显示
    private void setBtnNextStyle() {
        // Phone-pass users can always continue and never see the delete icon; others need both
        // watcher flags to be true.
        if(isPhonePass)
        {
            mBtnNext.setClickable(true);
            mBtnNext.setBackgroundResource(R.drawable.background_selector_setting_btn);
            mIvDelete.setVisibility(View.GONE);
        }
        else {
            if (isIdCardValid && isNameValid) {
                mBtnNext.setClickable(true);
                mBtnNext.setBackgroundResource(R.drawable.background_selector_setting_btn);
            } else {
                mBtnNext.setClickable(false);
                mBtnNext.setBackgroundResource(R.drawable.auth_background_selector_setting_btn_forbid);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The safe keyboard is dismissed first, so a back press leaves the screen only when that
        // keyboard is hidden.
        if(safeKeyBoardView.getVisibility()==View.VISIBLE)
        {
            safeKeyBoardView.hide();
        }
        else goBack(false);
    }

    /**
     * Builds the result from face_type, phone and verifyCode, plus a token from the first vararg
     * when it is non-empty. Passing result as true is the skip path: it reports RESULT_OK without
     * checking isVerifySuccess.
     */
    private void goBack(boolean result, String... str) {
        Intent intent = new Intent();
        intent.putExtra("face_type", mFaceType);
        if (str.length > 0 && !TextUtils.isEmpty(str[0])) {
            intent.putExtra("token", str[0]);
        }
        intent.putExtra("phone", mPhone);
        intent.putExtra("verifyCode", mVerifyCode);

        if (result) {//跳过
            setResult(RESULT_OK, intent);
            finish();
            return;
        }
        // On success outside the wallet flow, the H5-callback and cash extras are added and
        // RESULT_OK is returned. In the wallet flow the activity stays open and starts the wallet
        // password screen, whose result onActivityResult then forwards.
        if (isVerifySuccess) {
            if(!isForWalletPsd)
            {
                if (isH5NeedCallback) {
                    intent.putExtra("h5_with_callback", true);
                }
                if (isVerifyForCash) {
                    intent.putExtra("verifyForCash", true);
                    intent.putExtra("face_verify_confidence", faceVerifyConfidence);
                    intent.putExtra("face_verify_base64img_key", faceImgKey);
                }
                setResult(RESULT_OK, intent);
                finish();
            }
            else
            {
                ARouter.getInstance().build("/wallet/SetWalletPsdActivity").withInt("type", 1)
                        .navigation(FaceAccountVerifyActivity.this,REQ_WALLET_PSD_SET_FROM_FACE_VERIFY);
            }
        } else {
            // A failed or cancelled verification returns RESULT_CANCELED with a fresh Intent, so
            // none of the extras built above are sent.
            setResult(RESULT_CANCELED, new Intent());
            finish();
        }
    }


    @Override
    public void onGetBizToken(boolean isSuccess, String bizToken) {
        // The biz token starts pre-detection, which reports back to this activity through
        // onPreStart and onPreFinish.
        if (isSuccess) {
            showProgressDialog();
            megLiveManager = MegLiveManager.getInstance();
            megLiveManager.preDetect(FaceAccountVerifyActivity.this, bizToken, null
                    , "https://api.megvii.com", MegliveHelper.saveAssets(FaceAccountVerifyActivity.this)
                    , FaceAccountVerifyActivity.this);
        } else {
            hideProgressDialog();
            UIToolKit.getInstance().showToast(this, getString(R.string.error_tip_common));
        }
    }

    @Override
    public void onVerify(boolean isSuccess, VerifyBean bean, MarkBean markBean, String errorCode) {
        hideProgressDialog();
        if (isSuccess) {
            // Points and user info are handled only when isRealName is "1", but any successful
            // response still sets isVerifySuccess and returns.
            String status = bean.isRealName;
            if (TextUtils.equals("1", status)) {
                if (markBean != null) {
                    if (1 == markBean.isPop) {
                        // The first three characters are white and the rest, from the plus sign
                        // on, orange. With a mark of 5, "五彩石+5" is white at indices 0–2 and orange
                        // for "+5" at indices 3–4.
                        SpannableString ss = new SpannableString("五彩石+" + markBean.mark);
                        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")),
                                0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#fc901d")),
                                3, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        IcityToast.getInstance().makeOneShotToast("认证成功", ss);
                    }
                }
                //更新用户信息
                if (LoginUtil.getInstance().isLogin()) {
                    // If updating the stored auth throws, the stored user is logged out and the
                    // update is tried once more. An exception on that retry is not caught here.
                    try {
                        refreshUserInfo(bean);
                    } catch (Exception e) {
                        //清除用户信息
                        UserInfoBean.logout(userInfoBean);
                        refreshUserInfo(bean);
                    }
                }
            }
            isVerifySuccess = true;
            goBack(false);
        } else {
            // Shows the server's error text when present, otherwise the common error string.
            if(!TextUtils.isEmpty(errorCode)){
                UIToolKit.getInstance().showToast(FaceAccountVerifyActivity.this, errorCode);
            }else{
                UIToolKit.getInstance().showToast(FaceAccountVerifyActivity.this, getString(R.string.error_tip_common));
            }

        }
    }

    /**
     * Copies the identity and check fields from the server response into the stored user through
     * LoginUtil.
     */
    private void refreshUserInfo(VerifyBean bean) {
        LoginUtil.getInstance().updateAuth(userInfoBean, bean.idCard, bean.custName,
                bean.checkPhone, bean.faceRealNameCheck, bean.phoneRealNameCheck, bean.nickName);
    }

    private void showOrHideIdCardBoard(boolean show) {
    }

    /**
     * Reached for face types 1000 and 3000. On success, the message is passed to goBack as the
     * token extra.
     */
    @Override
    public void confirmFace(boolean isSuccess, String message) {
        hideProgressDialog();
        if (isSuccess) {
            isVerifySuccess = true;
            goBack(false, message);
        } else {
            if (!TextUtils.isEmpty(message)) {
                UIToolKit.getInstance().showToast(FaceAccountVerifyActivity.this, message);
            } else {
                UIToolKit.getInstance().showToast(FaceAccountVerifyActivity.this,
                        getString(R.string.error_tip_common));
            }
        }
    }

    /**
     * The confidence and image key are kept so goBack can return them. goBack receives an empty
     * string, so no token extra is added.
     */
    @Override
    public void onVerifyForCash(boolean isSuccess, double faceVerifyConfience,
                                String imgKey, String message) {
        hideProgressDialog();
        if (isSuccess) {
            isVerifySuccess = true;
            faceVerifyConfidence = faceVerifyConfience;
            faceImgKey = imgKey;
            goBack(false, "");
        } else {
            UIToolKit.getInstance().showToastShort(FaceAccountVerifyActivity.this, message);
        }
    }

    @Override
    public void onDetectFinish(String transactionId, int resultCode, String resultMessage,
                               String base64Str) {
        // Result code 1000 means detection succeeded. The bytes of the string the SDK returns are
        // Base64-encoded again before being sent to the presenter.
        if (resultCode == 1000) {//检测成功
            showProgressDialog();
            String faceImgBase64 = Base64.encodeToString(base64Str.getBytes(), Base64.DEFAULT);
            // Cash verification takes priority over the face type. Types -1 and 2000 send the name
            // and ID with the face data, while 1000 and 3000 send only the phone. Other types
            // match no case, and no request is sent.
            if(isVerifyForCash)
            {
                presenter.verifyForCash(transactionId, faceImgBase64, name, idCard);
            }
            else
            {
                switch (mFaceType)
                {
                    case -1:
                    case 2000:
                        presenter.verify(mPhone, transactionId, faceImgBase64, name, idCard);
                        break;
                    case 1000:
                    case 3000:
                        presenter.confirmFace(mPhone, transactionId, faceImgBase64);
                        break;
                }
            }
        } else {
            hideProgressDialog();
            UIToolKit.getInstance().showToast(FaceAccountVerifyActivity.this,
                    getString(R.string.auth_upload_fail_content));
            LogProxy.e(TAG, resultMessage);
        }
    }

    @Override
    public void onPreStart() {
        showProgressDialog();
    }

    @Override
    public void onPreFinish(String transactionId, int resultCode, String resultMessage) {
        // Pre-detection succeeded, so detection starts with the dialog still shown; its result
        // arrives in onDetectFinish.
        if (resultCode == 1000) {//预检测成功
            megLiveManager.startDetect(FaceAccountVerifyActivity.this);
        } else {
            hideProgressDialog();
            UIToolKit.getInstance().showToast(FaceAccountVerifyActivity.this,
                    getString(R.string.error_tip_common));
            LogProxy.e(TAG, resultMessage);
        }
    }

    /**
     * Every clickable view on this screen shares this listener, which dispatches by view id.
     */
    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_common_back) {//点击返回
                KeyboardUtil.closeKeybord(v, FaceAccountVerifyActivity.this);
                goBack(false);
            } else if (id == R.id.comment_header_righttitle) {
                KeyboardUtil.closeKeybord(v, FaceAccountVerifyActivity.this);
                goBack(true);
            } else if (id == R.id.bt_next) {//下一步
                verifyDataAndTip();
            } else if (id == R.id.iv_normal_idcard_delete) {//删除身份证号码
                // Clearing the text also resets the ID flag and the button directly, without
                // waiting for the watcher.
                if (!mEtIdCard.getText().toString().isEmpty()) {
                    mEtIdCard.setText("");
                    isIdCardValid = false;
                    setBtnNextStyle();
                    mIvDelete.setVisibility(View.GONE);
                }
            } else if (id == R.id.ll_phone_verify) {
                // The phone verification screen reports back under GET_VERIFY_INFO, like
                // ContinueVerifyActivity.
                Intent intent = new Intent(FaceAccountVerifyActivity.this, NormalAccountVerifyActivity.class);
                startActivityForResult(intent, GET_VERIFY_INFO);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Releases the presenter's subscriptions before the activity is torn down. The presenter
        // always exists here because onCreate always runs initData.
        presenter.unSubscribe();
        super.onDestroy();
    }
}
