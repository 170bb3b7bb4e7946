/*
 * Runs the real-person verification screen: the user scans the front and back of an ID card, and
 * the name and ID number fields are filled read-only from the scan or from the stored profile. The
 * Next button becomes usable only once four flags agree, and those flags are set and cleared by
 * the scan callbacks and the close buttons. On Next, an already authenticated user is returned to
 * the caller at once with GO_FACE. Anyone else is validated and sent through the presenter, whose
 * verify() callback either saves the returned profile and ends with RESULT_OK, or opens the face
 * verification page. A successful result from that page is passed back up as GO_FACE.
 */
package com.caldanor.icity.gov.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.NoDoubleClickListener;
import com.caldanor.icity.base.app.ActivityLifecycleListener;
import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.bean.UserInfoBean;
import com.caldanor.icity.base.util.AESUtils;
import com.caldanor.icity.base.util.FastJsonUtils;
import com.caldanor.icity.base.util.PermissionUtils;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.base.util.VerifyUtil;
import com.caldanor.icity.base.view.CommonToolbar;
import com.caldanor.icity.gov.R;
import com.caldanor.icity.gov.contract.CommonGovAuthContract;
import com.caldanor.icity.gov.presenter.CommonGovAuthPresenterImpl;
import com.caldanor.icity.ib.IcityToast;
import com.caldanor.icity.ib.util.LoginUtil;
import com.caldanor.icity.ocr.IDCardHelper;
import com.caldanor.icity.ocr.IdCardFront;
import com.caldanor.icity.ocr.IdcardBack;

import org.json.JSONObject;

public class CommonAuthActivity extends BaseActivity implements CommonGovAuthContract.YKBView {
    /**
     * Used both as the request code when launching the face verification page and as the result
     * code handed back to this screen's caller; it has the same numeric value as AUTH_OK.
     */
    public static final int GO_FACE = 0x1007;
    private static final String TAG = "CgspAuthActivity";
    public static final int AUTH_OK = 0x1007;
    /**
     * Camera permission request codes, one per card side, so onRequestPermissionsResult knows
     * which side's scan to resume.
     */
    public static final int CAMERA_PERMISSION_REQUEST_FRONT = 0xFF;
    public static final int CAMERA_PERMISSION_REQUEST_VERSON = 0x100;
    private LinearLayout mLlFront; // 身份证正面布局
    private ImageView mIvFront;
    private ImageView mIvFrontClose;
    private LinearLayout mLlVerson; // 身份证反面布局
    private ImageView mIvVerson;
    private ImageView mIvVersonClose;
    private EditText mEtName;
    private EditText mEtNum; // 身份证号
    private TextView mTvNext; // 下一步
    private TextView mTvTiTle; // title
    /**
     * The four readiness flags read by is2Show. Closing the front clears front, name and number
     * together, while closing the back clears only isVersonOk.
     */
    private boolean isFrontOk = false;
    private boolean isVersonOk = false;
    private boolean isNameOk = false;
    private boolean isNumOk = false;

    private UserInfoBean currentUser;
    private String title; // 扫描凭证Title

    /**
     * Parsed OCR payloads kept for the face verification page; the front's ID number is stored
     * already decrypted.
     */
    private IdCardFront.DataBean idCardFrontData;
    private IdcardBack.DataBean idcardBackData;
    private CommonGovAuthPresenterImpl mYKBAuthPresenter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gov_common_auth);
        // initIntent must run before initView, because initView shows or hides the title based on
        // it.
        initIntent();
        // Read once here; initView, the Next handler and the scan callback all depend on it, so it
        // has to be set before initView runs.
        currentUser = BaseApplication.getUserInfo();
        initCommonTooBar();
        initView();
        mYKBAuthPresenter = new CommonGovAuthPresenterImpl(this);
    }

    /**
     * [Intent获取]
     *
     * @Return void
     */
    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra("title");
        }
    }


    /**
     * [初始化标题栏]
     *
     * @return void
     */
    private void initCommonTooBar() {
        CommonToolbar commonToolbar = (CommonToolbar) findViewById(R.id.auth_toolbar);
        commonToolbar.mBackRl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The toolbar back button always reports RESULT_CANCELED to the caller.
                goback(false);
                finish();
            }
        });
        commonToolbar.mTitleTv.setText("实人核验");
    }

    private void initView() {
        mTvTiTle = (TextView) findViewById(R.id.tv_title);
        // When StringUtil.isValidate(title) returns true the title view is hidden; otherwise it
        // shows the passed-in title.
        if (StringUtil.isValidate(title)) {
            mTvTiTle.setVisibility(View.GONE);
        } else {
            mTvTiTle.setText(title);
            mTvTiTle.setVisibility(View.VISIBLE);
        }

        mLlFront = (LinearLayout) findViewById(R.id.ll_idcart_front);
        mLlFront.setOnClickListener(noDoubleClickListener);
        mIvFront = (ImageView) findViewById(R.id.iv_front);
        mIvFrontClose = (ImageView) findViewById(R.id.iv_front_close);
        mIvFrontClose.setOnClickListener(noDoubleClickListener);

        mLlVerson = (LinearLayout) findViewById(R.id.ll_idcart_verson);
        mLlVerson.setOnClickListener(noDoubleClickListener);
        mIvVerson = (ImageView) findViewById(R.id.iv_verson);
        mIvVersonClose = (ImageView) findViewById(R.id.iv_verson_close);
        mIvVersonClose.setOnClickListener(noDoubleClickListener);

        mEtName = (EditText) findViewById(R.id.et_name);
        // Both fields stay disabled, so their text only ever comes from setRealData or from the
        // close handler below.
        mEtName.setEnabled(false);
        mEtNum = (EditText) findViewById(R.id.et_num);
        mEtNum.setEnabled(false);

        // 隐藏无关布局
        findViewById(R.id.ll_parent_limit).setVisibility(View.GONE);
        findViewById(R.id.ll_parent_start).setVisibility(View.GONE);

        mTvNext = (TextView) findViewById(R.id.tv_next);
        mTvNext.setOnClickListener(noDoubleClickListener);
        // Starts unclickable; setNextButton turns it on only once all four flags are true.
        mTvNext.setClickable(false);

        // 如果实名用户 填写信息
        if (currentUser.isAuthenticate()) {
            setRealData(currentUser.getRealName(), AESUtils.DecryptIDCard(currentUser.getIdcard()));
        }
    }

    /**
     * One listener shared by every clickable view, dispatched on view id.
     */
    NoDoubleClickListener noDoubleClickListener=new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View view) {
            int id = view.getId();
            if (id == R.id.ll_idcart_front) {
                // 申请相机权限
                if (PermissionUtils.getPermission(CommonAuthActivity.this, Manifest.permission.CAMERA, CAMERA_PERMISSION_REQUEST_FRONT)) {
                    IDCardHelper.getIDCardHelper().startScan(CommonAuthActivity.this, true, true);
                }
            } else if (id == R.id.ll_idcart_verson) {
                if (PermissionUtils.getPermission(CommonAuthActivity.this, Manifest.permission.CAMERA, CAMERA_PERMISSION_REQUEST_VERSON)) {
                    IDCardHelper.getIDCardHelper().startScan(CommonAuthActivity.this, true, false);
                }
            } else if (id == R.id.iv_front_close) {
                // Undoing the front restores the placeholder, puts hint text in both fields and
                // re-enables tapping the front panel. It disables Next unconditionally before the
                // flags are cleared.
                mIvFront.setImageResource(R.drawable.gov_idcard_front);
                mIvFrontClose.setVisibility(View.GONE);
                mEtName.setEnabled(false);
                mEtName.setText(getString(R.string.gov_cgsp_auth_hint10));
                mEtNum.setEnabled(false);
                mEtNum.setText(getString(R.string.gov_cgsp_auth_hint10));
                mLlFront.setClickable(true);
                resetNextButton();
                isFrontOk = false;
                isNameOk = false;
                isNumOk = false;
            } else if (id == R.id.iv_verson_close) {
                mIvVerson.setImageResource(R.drawable.gov_idcard_verso);
                mIvVersonClose.setVisibility(View.GONE);
                mLlVerson.setClickable(true);
                resetNextButton();
                isVersonOk = false;
            } else if (id == R.id.tv_next) {
                // Authenticated users skip the server check entirely and return GO_FACE.
                if (currentUser.isAuthenticate()) {
                    setResult(GO_FACE, new Intent());
                    finish();
                }else {
                    dealNext();
                }
            }
        }
    };

    /**
     * 处理扫描完成 信息录入完毕
     *
     */
    private void dealNext() {
        String etName = mEtName.getText().toString().trim();
        // Lower-casing means any letter in the number, such as a trailing X, is validated and sent
        // in lowercase.
        String etNum = mEtNum.getText().toString().trim().toLowerCase();

        // Each check returns early with a toast before the progress dialog is shown, so the dialog
        // only appears when a request is actually sent.
        if (!VerifyUtil.verifyName(etName)) {
            IcityToast.getInstance().showToast(CommonAuthActivity.this, "请检查姓名是否有误");
            return;
        }
        if (!VerifyUtil.verifyIdCard(etNum)) {
            IcityToast.getInstance().showToast(CommonAuthActivity.this, "请检查身份证号是否有误");
            return;
        }
        showProgressDialog();
        // The outcome arrives through verify() or addCustCertDate(), both of which hide the
        // dialog.
        mYKBAuthPresenter.doVerify(etName, etNum, currentUser.getPhoneNum());
    }

    // 满足条件时启用下一步按钮
    public void setNextButton() {
        // Only ever enables; turning the button off again is left to resetNextButton, which the
        // close handlers call.
        if (is2Show()) {
            mTvNext.setClickable(true);
            mTvNext.setBackgroundColor(ResourcesUtil.getColor(this, R.color.color_FE952C));
        }
    }

    // 禁用下一步按钮
    public void resetNextButton() {
        mTvNext.setClickable(false);
        mTvNext.setBackgroundColor(ResourcesUtil.getColor(this, R.color.color_CCCCCC));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only two request codes are handled: the OCR scan page and the face verification page.
        if (requestCode == IDCardHelper.INTO_IDCARDSCAN_PAGE) {
            if (resultCode == RESULT_OK) {
                // 获取扫描的身份证照片
                byte[] idcardimg_bitmap = data.getByteArrayExtra("idcardimg_bitmap");
                // Whether the scan page returned portrait bytes is passed to the helper as
                // hasHead.
                boolean hasHead = data.getByteArrayExtra("portraitimg_bitmap") != null;
                IDCardHelper.getIDCardHelper().getIDCardInfo(hasHead, idcardimg_bitmap, CommonAuthActivity.this, new IDCardHelper.IdCardMessage() {
                    @Override
                    public void onIdCardMessage(boolean isFront, boolean ok, String data) {
                        // The dialog is hidden on every callback, whether or not recognition
                        // succeeded.
                        hideProgressDialog();//隐藏进度框
                        if (ok) {
                            Bitmap bitmap = BitmapFactory.decodeByteArray(idcardimg_bitmap, 0, idcardimg_bitmap.length);
                            if (isFront) {
                                //正面
                                if (!StringUtil.isValidate(data)) {
                                    IdCardFront idCardFront = FastJsonUtils.getObject(data, IdCardFront.class);
                                    idCardFrontData = idCardFront.getData();
                                    // Decrypted in place, so the comparison below, setRealData and
                                    // the face page all receive the plain number.
                                    idCardFrontData.setIdcard_number(AESUtils.DecryptIDCard(idCardFrontData.getIdcard_number()));
                                    // An authenticated user's scan must match the stored name and
                                    // ID number. On a mismatch the method returns before any flag
                                    // or image is set, so the front counts as not scanned.
                                    if (currentUser.isAuthenticate() &&
                                            (!TextUtils.equals(idCardFrontData.getName(), currentUser.getRealName())
                                                    || !TextUtils.equals(idCardFrontData.getIdcard_number(), AESUtils.DecryptIDCard(currentUser.getIdcard())))) {
                                        IcityToast.getInstance().showToast(ActivityLifecycleListener.getInstance().getTopActivity(), "请扫描实名用户自己的身份证");
                                        return;
                                    }
                                    mIvFront.setImageBitmap(bitmap);
                                    mIvFrontClose.setVisibility(View.VISIBLE);
                                    mLlFront.setClickable(false);
                                    isFrontOk = true;
                                    setNextButton();
                                    // For an authenticated user the fields are filled from the
                                    // profile, as closing the front side clears them.
                                    if (!currentUser.isAuthenticate()) {
                                        // Values are trimmed before display and before dealNext
                                        // reads them.
                                        setRealData(idCardFrontData.getName().trim(), idCardFrontData.getIdcard_number().trim());
                                    } else {
                                        setRealData(currentUser.getRealName(), AESUtils.DecryptIDCard(currentUser.getIdcard()));
                                    }
                                }

                            } else {
                                // The back side gets no content check; it is parsed, stored for
                                // the face page, and marked done.
                                IdcardBack idcardBack = FastJsonUtils.getObject(data, IdcardBack.class);
                                idcardBackData = idcardBack.getData();
                                mIvVerson.setImageBitmap(bitmap);
                                mIvVersonClose.setVisibility(View.VISIBLE);
                                mLlVerson.setClickable(false);
                                isVersonOk = true;
                                setNextButton();
                            }

                        }
                    }
                });

            }else {
                // A cancelled or failed scan only dismisses the dialog.
                hideProgressDialog();//隐藏进度框
            }
        }else if(requestCode == GO_FACE){
            // A successful face verification is forwarded to this screen's caller as GO_FACE, and
            // the screen closes.
            if (resultCode==RESULT_OK){
                setResult(GO_FACE, new Intent());
                finish();
            }
        }
    }

    /**
     * [填充实名信息]
     *
     * @Return void
     */
    public void setRealData(String realName, String realIdCard) {
        // Marks name and number as complete; the call to setNextButton enables Next only if both
        // card sides are also flagged.
        mEtName.setText(realName);
        isNameOk = true;
        mEtName.setEnabled(false);
        mEtNum.setText(realIdCard);
        isNumOk = true;
        mEtNum.setEnabled(false);
        setNextButton();
    }

    /**
     * [权限请求]
     *
     * @param requestCode
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty or denied result does nothing; the user has to tap the card panel again to ask
        // once more.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (requestCode == CAMERA_PERMISSION_REQUEST_FRONT) {
            IDCardHelper.getIDCardHelper().startScan(CommonAuthActivity.this, true, true);
        } else if (requestCode == CAMERA_PERMISSION_REQUEST_VERSON) {
            IDCardHelper.getIDCardHelper().startScan(CommonAuthActivity.this, true, false);
        }
    }

    /**
     * [校验结果]
     *
     * @param pass     是否通过
     * @param custInfo 用户信息
     * @param reward   奖励
     */
    @Override
    public void verify(boolean pass, JSONObject custInfo, JSONObject reward, String desc) {
        hideProgressDialog();
        // On a pass, the returned profile is saved; on a failure, the user is sent to face
        // verification with both scans, the phone number and the front's name and number.
        if (pass) {
            dealWithVerifyData(custInfo, reward);
        } else {
            Postcard app = ARouter.getInstance().build("/direct/FaceAccountVerifyActivity")
                    .withParcelable("front", idCardFrontData)
                    .withParcelable("back", idcardBackData)
                    .withString("phone", currentUser.getPhoneNum())
                    .withString("name", idCardFrontData.getName())
                    .withString("idCard", idCardFrontData.getIdcard_number())
                    .withBoolean("hideMobileVerify", true);
                    // Launched with request code GO_FACE, so a result delivered to this activity
                    // is handled by the GO_FACE branch of onActivityResult.
                    app.navigation(BaseApplication.getTopActivity(), GO_FACE);

        }
    }


    /**
     * [处理校验成功针对返回数据]
     *
     * @Return void
     */
    private void dealWithVerifyData(JSONObject custInfo, JSONObject reward) {
        // 处理返回实名信息
        if (reward != null) {
            // The reward toast appears only when isPop is exactly 1. For mark 10 the text is
            // "五彩石+10" (length 6): indexes 0 to 3 (the three characters) are white and 3 to 6
            // ("+10") orange.
            if (1 == reward.optInt("isPop")) {
                SpannableString spanStr = new SpannableString("五彩石+" + reward.optInt("mark"));
                spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#fc901d")), 3, spanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                IcityToast.getInstance().makeOneShotToast("认证成功", spanStr);
            }

        }
        // Any exception thrown while saving the new profile logs the current user out instead.
        try {
            refresUserInfo(custInfo);
        } catch (Exception e) {
            UserInfoBean.logout(currentUser);
        }
    }

    @Override
    public void addCustCertDate(boolean pass) {
        // On a pass the caller receives GO_FACE and the screen closes; otherwise only a network
        // error toast is shown.
        hideProgressDialog();
        if (pass) {
            setResult(GO_FACE, new Intent());
            finish();
        } else {
            IcityToast.getInstance().showToast(this, "网络异常");
        }
    }

    /**
     * [刷新用户信息]
     *
     * @Return void
     */
    private void refresUserInfo(JSONObject custInfo) {
        // 存储用户信息
        LoginUtil.getInstance().updateAuth(
                currentUser,
                custInfo.optString("idCard"),
                custInfo.optString("custName"),
                custInfo.optString("checkPhone"),
                custInfo.optBoolean("faceRealNameCheck"),
                custInfo.optBoolean("phoneRealNameCheck"),
                custInfo.optString("nickName")
        );
        goback(true);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        goback(false);
    }


    private void goback(boolean isSuccess) {
        // The result must be set before the screen closes through super.onBackPressed, otherwise
        // the caller would not receive it.
        if(isSuccess){
           setResult(RESULT_OK, new Intent());
        }else{
            setResult(RESULT_CANCELED, new Intent());
        }
        super.onBackPressed();
    }



    /**
     * [是否必输项已经填写完毕]
     *
     * @Return boolean
     */
    private boolean is2Show() {
        // Next becomes available only when both sides are scanned and both fields are filled.
        return isFrontOk && isVersonOk && isNameOk && isNumOk;
    }

    @Override
    public String getTitleName() {
        return "实人核验";
    }
}
