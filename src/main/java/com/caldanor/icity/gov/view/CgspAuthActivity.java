/*
 * Runs the real-name identity check screen, where the user scans both sides of an ID card, or
 * types and picks the details. The card's validity period and start date are then sent to the
 * presenter. Scan results come back through onActivityResult, and the camera permission callback
 * restarts a scan after permission is granted. The Next button either submits a full verification
 * through doVerify or, for a user already authenticated, only the card dates through
 * addCustCertDate. The presenter answers through verify or addCustCertDate. Both answers run a
 * hidden CGSP login and then close the screen with a result code for the caller.
 */
package com.caldanor.icity.gov.view;

import android.Manifest;
import android.app.Dialog;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.NoDoubleClickListener;
import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.bean.UserInfoBean;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.popuwindow.BasePopupWindow;
import com.caldanor.icity.base.util.AESUtils;
import com.caldanor.icity.base.util.DateTimeUtil;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.FastJsonUtils;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.PermissionUtils;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.base.util.VerifyUtil;
import com.caldanor.icity.base.view.CommonToolbar;
import com.caldanor.icity.gov.CGSPHelperUtil;
import com.caldanor.icity.gov.R;
import com.caldanor.icity.gov.contract.CgspAuthContract;
import com.caldanor.icity.gov.presenter.CgspAuthPresenterImpl;
import com.caldanor.icity.ib.IcityToast;
import com.caldanor.icity.ib.util.LoginUtil;
import com.caldanor.icity.ocr.IDCardHelper;
import com.caldanor.icity.ocr.IdCardFront;
import com.caldanor.icity.ocr.IdcardBack;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class CgspAuthActivity extends BaseActivity implements CgspAuthContract.CgspView {

    public final int REQ_VALIDITY = 0x1001;
    public final int REQ_LIMIT = 0x1002;
    /**
     * Request codes passed to PermissionUtils.getPermission and matched again in
     * onRequestPermissionsResult, so a granted camera permission resumes the scan for the same
     * card side.
     */
    public final static int CAMERA_PERMISSION_REQUEST_FRONT = 255;
    public final static int CAMERA_PERMISSION_REQUEST_VERSON = 256;
    /**
     * Result code set when only the certificate dates were submitted; a full verification returns
     * RESULT_OK instead.
     */
    public final static int AUTH_OK = 4103;

    private LinearLayout mLlFront;
    private LinearLayout mLlVerson;
    /**
     * Placeholder row for picking the validity period; setValidityTime hides it and shows
     * mTvValidity in its place.
     */
    private LinearLayout mLlFrontSel;
    /**
     * Placeholder row for picking the start date; a picker choice or a back-side scan hides it and
     * shows mTvStart instead.
     */
    private LinearLayout mLlStartSel;
    private TextView mTvValidity;
    private ImageView mIvFront;
    private ImageView mIvFrontClose;
    private EditText mEtName;
    private EditText mEtNum;
    private ImageView mIvVerson;
    private ImageView mIvVersonClose;
    private TextView mTvStart;
    private TextView mTvNext;
    private TimePickerView pvTime;
    private TextView mTvTiTle;
    /**
     * Created on first use in initCardLimit and reused afterwards, so later dismiss calls check it
     * for null.
     */
    private BasePopupWindow mTimeLimitPopup;
    private static final String TAG = "CgspAuthActivity";
    /**
     * Loaded in onCreate before initView; the click, scan and result paths all dereference it
     * without a null check.
     */
    private UserInfoBean currentUser;
    private CgspAuthPresenterImpl cgspAuthPresenter;

    /**
     * One listener serves the page views and the validity popup's options, dispatching on the
     * clicked view id.
     */
    NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_validity) {
                initCardLimit();

            } else if (id == R.id.tv_start) {

                pvTime.show();

            } else if (id == R.id.ll_idcard_validity) {

                initCardLimit();

            } else if (id == R.id.ll_idcard_start) {
                // Tapping the start-date row also enables Next; the only other place that enables
                // it is a successful front-side scan.
                setNextButton();

                pvTime.show();

            } else if (id == R.id.ll_idcart_front) {
                if (PermissionUtils.getPermission(CgspAuthActivity.this, Manifest.permission.CAMERA, CAMERA_PERMISSION_REQUEST_FRONT)) {
                    IDCardHelper.getIDCardHelper().startScan(CgspAuthActivity.this, true, true);
                }
            } else if (id == R.id.ll_idcart_verson) {
                if (PermissionUtils.getPermission(CgspAuthActivity.this, Manifest.permission.CAMERA, CAMERA_PERMISSION_REQUEST_VERSON)) {
                    IDCardHelper.getIDCardHelper().startScan(CgspAuthActivity.this, true, false);
                }
            } else if (id == R.id.tv_time_long) {
                setValidityTime(getString(R.string.gov_cgsp_auth_hint12));

            } else if (id == R.id.tv_timer_20) {
                setValidityTime(getString(R.string.gov_cgsp_auth_hint13));

            } else if (id == R.id.tv_timer_10) {
                setValidityTime(getString(R.string.gov_cgsp_auth_hint14));

            } else if (id == R.id.tv_timer_5) {
                setValidityTime(getString(R.string.gov_cgsp_auth_hint15));

            } else if (id == R.id.tv_cancel) {
                if (mTimeLimitPopup != null) {
                    mTimeLimitPopup.dismiss();
                }

            } else if (id == R.id.iv_front_close) {
                mIvFront.setImageResource(R.drawable.gov_idcard_front);
                mIvFrontClose.setVisibility(View.GONE);
                // Authenticated users keep the locked name and number filled from their profile in
                // initView; only unauthenticated users get the fields unlocked and reset.
                if (!currentUser.isAuthenticate()) {
                    mEtName.setEnabled(true);
                    mEtName.setText(getString(R.string.gov_cgsp_auth_hint10));
                    mEtNum.setEnabled(true);
                    mEtNum.setText(getString(R.string.gov_cgsp_auth_hint10));

                }

            } else if (id == R.id.iv_verson_close) {
                // Undoes a back-side scan: the date texts are hidden, both selector rows come back
                // and the validity text is reset, so a new scan or manual choice is needed.
                mTvStart.setVisibility(View.GONE);
                mLlStartSel.setVisibility(View.VISIBLE);

                mIvVerson.setImageResource(R.drawable.gov_idcard_verso);
                mIvVersonClose.setVisibility(View.GONE);
                mTvValidity.setVisibility(View.GONE);
                mLlFrontSel.setVisibility(View.VISIBLE);
                mTvValidity.setText(getString(R.string.gov_cgsp_auth_hint10));

            } else if (id == R.id.tv_next) {
                // An authenticated user already has a verified identity, so only the validity
                // years and start date are sent; everyone else goes through dealNext's full
                // validation.
                if (currentUser.isAuthenticate()) {
                    String validity = mTvValidity.getText().toString();
                    // The validity text may end in the year character, for example "20年" from
                    // dealWithLimitDate; stripping it leaves "20" for the presenter.
                    if (validity.contains("年")) {
                        validity = validity.replace("年", "").trim();
                    }
                    // The start date is read from its display text, which getTime or a back scan
                    // wrote, and converted by DateTimeUtil.formateDateR for the request.
                    String date = DateTimeUtil.formateDateR(mTvStart.getText().toString());

                    if (StringUtil.isValidate(validity)) {
                        IcityToast.getInstance().showToast(CgspAuthActivity.this, "请选择身份证有效期限");
                        return;
                    }

                    if (StringUtil.isValidate(date)) {
                        IcityToast.getInstance().showToast(CgspAuthActivity.this, "请选择有效期起始日期");
                        return;
                    }

                    // The progress dialog is hidden again in the presenter callback
                    // addCustCertDate.
                    showProgressDialog();
                    cgspAuthPresenter.addCustCertDate(date, validity);
                } else {
                    dealNext();
                }

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gov_activity_cgsp_auth);
        // Must run before initView, which reads isAuthenticate on this user.
        currentUser = BaseApplication.getUserInfo();
        initCommonTooBar();
        initView();
        // Created after the views are set up; clicks that need the presenter can only come after
        // onCreate has returned.
        cgspAuthPresenter = new CgspAuthPresenterImpl(this);
    }

    private void initCommonTooBar() {
        CommonToolbar toolbar = findViewById(R.id.auth_toolbar);
        toolbar.mBackRl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Leaves without calling setResult, so the caller gets the activity's default
                // canceled result.
                finish();
            }
        });
        toolbar.mTitleTv.setText("实人核验");
    }


    private void initView() {


        mTvTiTle = findViewById(R.id.tv_title);
        // The hint string is a format whose placeholder receives the platform name.
        mTvTiTle.setText(String.format(ResourcesUtil.getString(this, R.string.gov_cgsp_auth_hint01), "国家政务服务平台"));

        mLlFront = findViewById(R.id.ll_idcart_front);
        mLlFront.setOnClickListener(noDoubleClickListener);
        mLlVerson = findViewById(R.id.ll_idcart_verson);
        mLlVerson.setOnClickListener(noDoubleClickListener);


        mEtName = findViewById(R.id.et_name);
        mEtNum = findViewById(R.id.et_num);

        mLlFrontSel = findViewById(R.id.ll_idcard_validity);
        mLlFrontSel.setOnClickListener(noDoubleClickListener);

        mTvValidity = findViewById(R.id.tv_validity);
        mTvValidity.setOnClickListener(noDoubleClickListener);

        mIvFront = findViewById(R.id.iv_front);

        mIvFrontClose = findViewById(R.id.iv_front_close);
        mIvFrontClose.setOnClickListener(noDoubleClickListener);

        mIvVerson = findViewById(R.id.iv_verson);

        mIvVersonClose = findViewById(R.id.iv_verson_close);
        mIvVersonClose.setOnClickListener(noDoubleClickListener);

        mLlStartSel = findViewById(R.id.ll_idcard_start);
        mLlStartSel.setOnClickListener(noDoubleClickListener);

        mTvStart = findViewById(R.id.tv_start);
        mTvStart.setOnClickListener(noDoubleClickListener);


        mTvNext = findViewById(R.id.tv_next);
        mTvNext.setOnClickListener(noDoubleClickListener);
        // Next starts unclickable and stays so until setNextButton runs after a start-date tap or
        // a successful front scan.
        mTvNext.setClickable(false);


        initTimePicker();

        // For an authenticated user, the stored name and decrypted ID number are shown and locked,
        // so a later front scan cannot overwrite them.
        if (currentUser.isAuthenticate()) {
            setRealData(currentUser.getRealName(), AESUtils.DecryptIDCard(currentUser.getIdcard()));
        }

    }

    private void dealNext() {
        String name = mEtName.getText().toString().trim();
        // Lowercasing turns an uppercase X check character into x before both verifyIdCard and the
        // request see it.
        String num = mEtNum.getText().toString().trim().toLowerCase();
        String validity = mTvValidity.getText().toString().trim();
        String start = mTvStart.getText().toString().trim();

        // Checks run in a fixed order (name, number, validity, start date), and the first failure
        // shows its toast and stops the submission.
        if (!VerifyUtil.verifyName(name)) {
            IcityToast.getInstance().showToast(this, "请检查姓名是否有误");
            return;
        }
        if (!VerifyUtil.verifyIdCard(num)) {
            IcityToast.getInstance().showToast(this, "请检查身份证号是否有误");
            return;
        }
        if (StringUtil.isValidate(validity)) {
            IcityToast.getInstance().showToast(this, "请选择身份证有效期限");
            return;
        }
        if (StringUtil.isValidate(start)) {
            IcityToast.getInstance().showToast(this, "请选择有效期起始日期");
            return;
        }
        // Stripped only after the emptiness check, so a bare year character still counts as
        // chosen. For example, "10年" becomes "10".
        if (validity.contains("年")) {
            validity = validity.replace("年", "").trim();
        }
        start = DateTimeUtil.formateDateR(start);
        showProgressDialog();
        // The phone number comes from the logged-in user rather than the form; the presenter
        // answers through verify.
        cgspAuthPresenter.doVerify(name, num, currentUser.getPhoneNum(), start, validity);
    }

    public void setNextButton() {
        mTvNext.setClickable(true);
        mTvNext.setBackgroundColor(ResourcesUtil.getColor(this, R.color.color_FE952C));
    }

    public void resetNextButton() {
        mTvNext.setClickable(false);
        mTvNext.setBackgroundColor(ResourcesUtil.getColor(this, R.color.color_CCCCCC));
    }

    /**
     * Shared by the popup options and the back-side scan: it swaps the selector row for the text
     * and closes the popup if one exists.
     */
    private void setValidityTime(String time) {
        mTvValidity.setVisibility(View.VISIBLE);
        mLlFrontSel.setVisibility(View.GONE);
        mTvValidity.setText(time);
        if (mTimeLimitPopup != null) {
            mTimeLimitPopup.dismiss();

        }
    }

    private void initTimePicker() {
        //控制时间范围
        //因为系统Calendar的月份是从0-11的,所以如果是调用Calendar的set方法来设置时间,月份的范围也要是从0-11
        Calendar startDate = Calendar.getInstance();
        // With zero-based months this is 23 February 1900, and the end below is 28 March 2200.
        // Only the date fields change; the time of day stays from getInstance.
        startDate.set(1900, 1, 23);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2200, 2, 28);
        // The picker opens on today's date.
        Calendar selectedDate = Calendar.getInstance();


        //时间选择器
        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                LogProxy.d("pvTime", "onTimeSelect=" + getTime(date));
                // The chosen date is shown as, for example, "2015年03月01日"; this is the text that
                // formateDateR later converts for submission.
                mTvStart.setText(getTime(date));
                mTvStart.setVisibility(View.VISIBLE);
                mLlStartSel.setVisibility(View.GONE);
            }
        })
                //年月日时分秒 的显示与否
                .setType(new boolean[]{true, true, true, false, false, false})
                .isDialog(true)//是否显示为对话框样式
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false)
                .setCancelText("取消")
                .setSubmitText("确认")
                .setCancelColor(ResourcesUtil.getColor(this, R.color.color_999999))
                .setSubmitColor(ResourcesUtil.getColor(this, R.color.color_FE952C))
                .setContentTextSize(17)
                .setTitleBgColor(ResourcesUtil.getColor(this, R.color.color_FFFFFF))
                .setBackgroundId(R.color.color_B3000000)
                .build();

        // Moves the picker dialog to the bottom of the screen at full width, with a slide
        // animation and a light 0.1 dim.
        Dialog mDialog = pvTime.getDialog();
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTime.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                //修改动画样式
                dialogWindow.setWindowAnimations(com.bigkoo.pickerview.R.style.picker_view_slide_anim);
                //改成Bottom,底部显示
                dialogWindow.setGravity(Gravity.BOTTOM);
                dialogWindow.setDimAmount(0.1f);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only the ID-card scan request (1290) is handled. Results with any other request code are ignored
            // here.
            case IDCardHelper.INTO_IDCARDSCAN_PAGE:
                if (resultCode == RESULT_OK) {

                    // The scanner returns the card image bytes, plus portrait bytes only for the
                    // front side; whether portrait bytes are present decides which side was
                    // scanned.
                    final byte[] idcardimg_bitmaps = data.getByteArrayExtra("idcardimg_bitmap");
                    final byte[] portraitimg_bitmap = data.getByteArrayExtra("portraitimg_bitmap");
                    boolean isFront = portraitimg_bitmap != null;
                    IDCardHelper.getIDCardHelper().getIDCardInfo(isFront, idcardimg_bitmaps, this, new IDCardHelper.IdCardMessage() {
                        @Override
                        public void onIdCardMessage(boolean isFront, boolean isSuccess, String message) {
                            // Runs for both success and failure, so the progress indicator is
                            // cleared whatever the recognition outcome.
                            hideProgressDialog();
                            LogProxy.w(TAG, "bean=" + message);
                            if (isSuccess) {
                                // The preview bitmap is decoded from the scanned card bytes, not
                                // from the recognition response.
                                Bitmap bitmap = BitmapFactory.decodeByteArray(idcardimg_bitmaps, 0, idcardimg_bitmaps.length);
                                if (isFront) {
                                    IdCardFront bean = FastJsonUtils.getObject(message, IdCardFront.class);
                                    IdCardFront.DataBean idBean = bean.getData();
                                    // The recognition result carries the ID number encrypted; it
                                    // is decrypted in place before being shown.
                                    idBean.setIdcard_number(AESUtils.DecryptIDCard(idBean.getIdcard_number()));
                                    mIvFront.setImageBitmap(bitmap);
                                    mIvFrontClose.setVisibility(View.VISIBLE);
                                    setNextButton();
                                    // An authenticated user's locked profile data is kept; the
                                    // scan only replaces the card image.
                                    if (!currentUser.isAuthenticate()) {
                                        setRealData(idBean.getName().trim(), idBean.getIdcard_number().trim());
                                    }

                                } else {
                                    IdcardBack bean = FastJsonUtils.getObject(message, IdcardBack.class);
                                    IdcardBack.DataBean backBean = bean.getData();
                                    // The start date arrives in the scanner's own format and is
                                    // converted for display by DateTimeUtil.formateDate.
                                    mTvStart.setText(DateTimeUtil.formateDate(backBean.getValid_date_start()));
                                    mTvStart.setVisibility(View.VISIBLE);
                                    mLlStartSel.setVisibility(View.GONE);
                                    mIvVerson.setImageBitmap(bitmap);
                                    mIvVersonClose.setVisibility(View.VISIBLE);
                                    dealWithLimitDate(backBean);
                                }
                            }

                        }
                    });


                } else {
                    // A cancelled or failed scan only clears the progress dialog; the card images
                    // and fields stay unchanged.
                    hideProgressDialog();
                    // 扫描失败
                }
        }
    }


    private void dealWithLimitDate(IdcardBack.DataBean backBean) {
        String end = backBean.getValid_date_end();
        String start = backBean.getValid_date_start();
        // The long-term check runs only when StringUtil.isValidate returns false for the end date;
        // otherwise control goes straight to the numeric parse below.
        if (StringUtil.isValidate(end)) {

        } else {
            if (end.contains("长期")) {
                // Picks the same option as the popup's long-term entry and skips the year
                // calculation.
                setValidityTime(ResourcesUtil.getString(this, R.string.gov_cgsp_auth_hint12));
                return;
            }
        }

        try {
            // The dates are read as eight-digit yyyyMMdd numbers, so dividing their difference by
            // 10000 gives whole years. For example, 20350301 minus 20150301 is 200000, giving
            // "20年". Integer division truncates: 20250228 minus 20150301 is 99927, giving 9.
            int timeStart = Integer.parseInt(start);
            int timeOver = Integer.parseInt(end);
            int space = timeOver - timeStart;
            space = Math.abs(space);
            space = space / 10000;
            setValidityTime(space + "年");
        } catch (Exception e) {
            LogProxy.w(TAG, e.getMessage());
        }

    }

    /**
     * Fills both identity fields and disables them so the submitted name and number match the
     * scanned or stored identity.
     */
    public void setRealData(String name, String num) {
        mEtName.setText(name);
        mEtName.setEnabled(false);
        mEtNum.setText(num);
        mEtNum.setEnabled(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denied or empty permission result does nothing; the user has to tap the card again.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        switch (requestCode) {
            case CAMERA_PERMISSION_REQUEST_FRONT:
                IDCardHelper.getIDCardHelper().startScan(this, true, true);
                break;
            case CAMERA_PERMISSION_REQUEST_VERSON:
                IDCardHelper.getIDCardHelper().startScan(this, true, false);
                break;

        }
    }


    /**
     * SimpleDateFormat is created on each call, using the device's default locale and time zone.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
        return format.format(date);
    }

    private void initCardLimit() {
        // The first call builds the popup, which is sized to the full screen width and to the
        // screen height minus 48dp and the soft-button bar. Its options are wired to the shared
        // listener.
        if (mTimeLimitPopup == null) {
            View content = LayoutInflater.from(this).inflate(R.layout.gov_layout_start, null);
            mTimeLimitPopup = new BasePopupWindow(content,
                    DeviceUtil.getDeviceScreenWidth(this),
                    DeviceUtil.getDeviceScreenHeight(this) - DeviceUtil.dpTopx(this, 48) - DeviceUtil.getSoftButtonsBarHeight(this));

            content.findViewById(R.id.tv_time_long).setOnClickListener(noDoubleClickListener);
            content.findViewById(R.id.tv_timer_20).setOnClickListener(noDoubleClickListener);
            content.findViewById(R.id.tv_timer_10).setOnClickListener(noDoubleClickListener);
            content.findViewById(R.id.tv_timer_5).setOnClickListener(noDoubleClickListener);
            content.findViewById(R.id.tv_cancel).setOnClickListener(noDoubleClickListener);
            mTimeLimitPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // Dark mode is applied again on every show, so the popup follows the setting in force
            // at that moment.
            mTimeLimitPopup.setDark(mTimeLimitPopup.getContentView(), SpHelper.getInstance().isDarkMode());
            mTimeLimitPopup.showAtLocation((View) findViewById(R.id.ll_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 96);
        } else {
            mTimeLimitPopup.setOutsideTouchable(true);
            mTimeLimitPopup.setFocusable(true);
            mTimeLimitPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            mTimeLimitPopup.setDark(mTimeLimitPopup.getContentView(), SpHelper.getInstance().isDarkMode());
            mTimeLimitPopup.showAtLocation((View) findViewById(R.id.ll_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 96);
            mTimeLimitPopup.update();
        }

    }

    @Override
    public void verify(boolean success, final JSONObject verifyBean, final JSONObject markBean, String msg) {
        hideProgressDialog();
        if (success) {
            // Only the value "1" moves on to the next step; any other value leaves the page open
            // with no message.
            final String isRealName = verifyBean.optString("isRealName");//1：通过
            if (TextUtils.equals("1", isRealName)) {
                // The verification data is handled in both the success and error callbacks, so a
                // failed hidden login does not block the result.
                CGSPHelperUtil.getInstance().hiddenLoginWithListener(new CGSPHelperUtil.EventListener() {
                    @Override
                    public void onSuccess(String message) {

                        dealWithVerifyData(verifyBean, markBean);
                    }

                    @Override
                    public void onError(String message) {
                        dealWithVerifyData(verifyBean, markBean);
                    }
                });

            }


        } else {
            IcityToast.getInstance().showToast(this, msg);
        }
    }

    private void dealWithVerifyData(JSONObject verifyBean, JSONObject markBean) {
        if (markBean != null) {
            int isPop = markBean.optInt("isPop");
            // With "mark" 10 the text is "五彩石+10"; the first three characters are white and the
            // "+10" part, indices 3 to 6, is orange.
            if (1 == isPop) {
                SpannableString spannableString = new SpannableString("五彩石+" + markBean.optInt("mark"));
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#fc901d")), 3, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                IcityToast.getInstance().makeOneShotToast("认证成功", spannableString);
            }
        }
        // Updating the stored user can throw; in that case the current user is logged out instead
        // of keeping the old profile data.
        try {
            refresUserInfo(verifyBean);
        } catch (Exception e) {
            UserInfoBean.logout(currentUser);
        }
    }


    @Override
    public void addCustCertDate(boolean success) {
        hideProgressDialog();
        if (success) {
            // The screen closes with AUTH_OK whether or not the hidden login succeeds; only a
            // failed date submission keeps the user here.
            CGSPHelperUtil.getInstance().hiddenLoginWithListener(new CGSPHelperUtil.EventListener() {
                @Override
                public void onSuccess(String message) {
                    setResult(AUTH_OK, new Intent());
                    finish();
                }

                @Override
                public void onError(String message) {
                    setResult(AUTH_OK, new Intent());
                    finish();
                }
            });

        } else {
            IcityToast.getInstance().showToast(this, "网络异常");
        }
    }

    private void refresUserInfo(JSONObject verifyBean) {


        // Missing keys reach updateAuth as empty strings or false, because of how optString and
        // optBoolean behave.
        LoginUtil.getInstance().updateAuth(currentUser,
                verifyBean.optString("idCard"),
                verifyBean.optString("custName"),
                verifyBean.optString("checkPhone"),
                verifyBean.optBoolean("faceRealNameCheck"),
                verifyBean.optBoolean("phoneRealNameCheck"),
                verifyBean.optString("nickName")
        );
        // Closes the screen with RESULT_OK once the stored user has been updated.
        goback(true);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        goback(false);
    }

    /**
     * Records the outcome with an empty intent, then closes through the base class's back
     * handling.
     */
    private void goback(boolean isOK) {
        if (isOK) {
            setResult(RESULT_OK, new Intent());
        } else {
            setResult(RESULT_CANCELED, new Intent());
        }
        super.onBackPressed();
    }

    @Override
    public String getTitleName() {
        // Matches the toolbar title set in initCommonTooBar.
        return "实人核验";
    }

}
