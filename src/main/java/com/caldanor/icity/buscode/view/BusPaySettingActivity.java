/*
 * Bus-code payment settings screen that links to the wallet password flow and the small-amount
 * no-password screen, and lets the user close QR-code payment. Closing takes this path: the
 * close_qrcode_setting click builds a CloseQRCodeWindow, which dims the window. Its confirm button
 * opens the wallet password check for a result with request code 20. onActivityResult then reads
 * "walletPwd" and passes it to presenter.closeQRCode, and onCloseQRCode hides the progress dialog
 * and shows a toast. The activity is the single click listener for its own views and for the
 * popup's confirm button.
 */
package com.caldanor.icity.buscode.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.popuwindow.BasePopupWindow;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.buscode.R;
import com.caldanor.icity.buscode.contract.BusPaySettingContract;
import com.caldanor.icity.buscode.presenter.BusPaySettingPresenter;
import com.caldanor.icity.ib.IcityToast;

/**
 * 乘车码验证用户钱包密码设置界面
 */
public class BusPaySettingActivity extends BaseActivity implements View.OnClickListener, BusPaySettingContract.BusPaySettingView {
    private EditText mPwdEt;
    private TextView mShowPwdBtn;
    /**
     * True while the password is masked; each eye tap applies the opposite transformation, then
     * flips this flag.
     */
    private boolean isHidden = true;

    /**
     * Replaced on every showCloseQRCode call, so only the most recent popup is dismissed by the
     * click handlers and by onActivityResult.
     */
    private CloseQRCodeWindow mCloseQRCodeWindow;
    private BusPaySettingPresenter mBusPaySettingPresenter;
    private final int NO_SECURITY_SETTING = 110;
    /**
     * Matched with RESULT_OK in onActivityResult before the returned wallet password is read.
     */
    private static final int BUS_CODE_VERIFICATION_CLOSE_QRCODE = 20;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_pay_setting);

        findViewById(R.id.iv_common_back).setOnClickListener(this);
        findViewById(R.id.wallet_setting).setOnClickListener(this);
        findViewById(R.id.no_security_setting).setOnClickListener(this);
        findViewById(R.id.close_qrcode_setting).setOnClickListener(this);
        mBusPaySettingPresenter = new BusPaySettingPresenter();
        // Binding lets the presenter call back onCloseQRCode on this activity.
        mBusPaySettingPresenter.bindView(this);
    }


    @Override
    public String getTitleName() {
        return getString(R.string.bus_pay_setting);
    }

    @Override
    public void onClick(View v) {
        int v_i = v.getId();
        if (v_i == R.id.iv_common_back) {
            onBackPressed();
        } else if (v_i == R.id.wallet_setting) {
            ARouter.getInstance().build("/wallet/WalletPsdPhoneCheckActivity").navigation();
        } else if (v_i == R.id.button_know) {
            if (mCloseQRCodeWindow != null){
                mCloseQRCodeWindow.dismiss();
            }
        } else if (v_i == R.id.forget_password) {
            ARouter.getInstance().build("/wallet/WalletPsdPhoneCheckActivity").navigation();
        } else if (v_i == R.id.setting_security) {
            if (mPwdEt != null) {
                String password = mPwdEt.getText().toString();
                // An empty password only shows a toast, and no request is sent.
                if (!TextUtils.isEmpty(password)) {
                    if (mCloseQRCodeWindow != null){
                        mCloseQRCodeWindow.dismiss();
                    }
                    // The progress dialog stays up until the presenter answers through
                    // onCloseQRCode.
                    showProgressDialog();
                    mBusPaySettingPresenter.closeQRCode(password);
                } else {
                    IcityToast.getInstance().showToastShort(this, "钱包密码不能为空");
                }
            }
        } else if (v_i == R.id.no_security_setting) {
            Intent noSecuritySetting = new Intent(BusPaySettingActivity.this, NoSecurityActivity.class);
            startActivityForResult(noSecuritySetting, NO_SECURITY_SETTING);
        } else if (v_i == R.id.close_qrcode_setting){
            showCloseQRCode();
        } else if (v_i == R.id.et_showpwd) {
            if (isHidden) {
                Drawable drawable = getResources().getDrawable(R.drawable.bus_icon_eye_open);
                // setCompoundDrawables draws with the drawable's own bounds, so the 18×13 dp icon
                // size is converted to pixels and set first.
                drawable.setBounds(0, 0, DeviceUtil.dpTopx(this, 18), DeviceUtil.dpTopx(this, 13));
                if (mShowPwdBtn != null) {
                    mShowPwdBtn.setCompoundDrawables(drawable, null, null, null);
                }
                if (mPwdEt != null) {
                    mPwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());//显示密码
                }
            } else {
                Drawable drawable = getResources().getDrawable(R.drawable.bus_icon_eye_open);
                drawable.setBounds(0, 0, DeviceUtil.dpTopx(this, 18), DeviceUtil.dpTopx(this, 13));
                if (mShowPwdBtn != null) {
                    mShowPwdBtn.setCompoundDrawables(drawable, null, null, null);
                }
                if (mPwdEt != null) {
                    mPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());//隐藏密码
                }
            }
            isHidden = !isHidden;
            if (mPwdEt != null) {
                mPwdEt.postInvalidate();
                // Changing the transformation method moves the caret, so the selection is reset to
                // the end of the text; an EditText's text is an Editable, so the Spannable cast
                // holds.
                CharSequence charSequence = mPwdEt.getText();
                if (charSequence != null) {
                    Spannable spannable = (Spannable) charSequence;
                    Selection.setSelection(spannable, charSequence.length());
                }
            }
        } else if (v_i == R.id.button_to_confirm) {
            // Passing the activity and request code 20 sends the verified password back to
            // onActivityResult.
            ARouter.getInstance().build("/wallet/WalletPsdPhoneCheckActivity").withBoolean("bus_verification", true).navigation(this, BUS_CODE_VERIFICATION_CLOSE_QRCODE);
            mCloseQRCodeWindow.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the password check is handled; a null result or any other
        // request code does nothing here.
        if (requestCode == BUS_CODE_VERIFICATION_CLOSE_QRCODE && resultCode == RESULT_OK){
            String password = data.getStringExtra("walletPwd");
            if (!TextUtils.isEmpty(password)){
                if (mCloseQRCodeWindow != null){
                    mCloseQRCodeWindow.dismiss();
                }
                showProgressDialog();
                mBusPaySettingPresenter.closeQRCode(password);
            } else {
                IcityToast.getInstance().showToastShort(this, "钱包密码不能为空");
            }
        }
    }

    private void showCloseQRCode() {

        mCloseQRCodeWindow = new CloseQRCodeWindow(this);
        // The dark-mode flag from SpHelper styles the inflated content before the popup is shown
        // centred over the decor view.
        mCloseQRCodeWindow.setDark(mCloseQRCodeWindow.getContentView(), SpHelper.getInstance().isDarkMode());
        mCloseQRCodeWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);

    }

    @Override
    public void onCloseQRCode(boolean success, String msg) {
        hideProgressDialog();
        // On failure the presenter's message is shown as it is.
        if (success) {
            IcityToast.getInstance().showToastShort(this, "二维码支付已关闭");
        } else {
            IcityToast.getInstance().showToastShort(this, msg);
        }
    }

    /**
     * Changes the alpha of the whole activity window; the popup sets 0.2 when it is built and 1
     * when it is dismissed.
     */
    public void backgroundAlpha(float alpha) {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.alpha = alpha;
        getWindow().setAttributes(layoutParams);
    }

    /**
     * Confirmation popup sized to its content and dismissed by an outside touch; the window stays
     * dimmed for as long as it exists.
     */
    public class CloseQRCodeWindow extends BasePopupWindow {

        public CloseQRCodeWindow(Context context){
            super(context);
            setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            setWidth(WindowManager.LayoutParams.WRAP_CONTENT);

            // 设置点击外边可消失
            setOutsideTouchable(true);
            setFocusable(true);
            // The fully transparent background drawable is what lets the popup react to outside
            // touches and close.
            setBackgroundDrawable(new ColorDrawable(0x00000000));
            // 弹窗显示时背景变暗
            backgroundAlpha(0.2f);

            View view = LayoutInflater.from(context).inflate(R.layout.bus_popup_to_confirm_colse_qrcode, null, false);
            TextView confirm = view.findViewById(R.id.button_to_confirm);
            // A confirm tap reaches the activity's onClick under button_to_confirm.
            confirm.setOnClickListener(BusPaySettingActivity.this);
            setContentView(view);

            setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    // Runs on every dismissal path, so the window always returns to full opacity.
                    backgroundAlpha(1f);
                }
            });

        }

    }
}
