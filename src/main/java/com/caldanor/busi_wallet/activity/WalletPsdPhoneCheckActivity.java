/*
 * Guides the user through identity checks before setting, changing or retrieving the wallet
 * password. onCreate reads two intent flags and shows the masked stored phone number, and tapping
 * it starts SMS-code verification under one of two request codes. onActivityResult works like a
 * state machine over request codes: each returning screen either launches the next step (real-name
 * verification, a face or phone-name check, password set or update, or password entry) or passes
 * its result back to this activity's caller and finishes. The inner popup lets a user who passed
 * both face and phone real-name checks choose which one to use.
 */
package com.caldanor.busi_wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.caldanor.busi_wallet.R;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.NoDoubleClickListener;
import com.caldanor.icity.base.bean.AuthUserInfoBean;
import com.caldanor.icity.base.bean.UserInfoBean;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.popuwindow.BasePopupWindow;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.base.view.CommonToolbar;
import com.caldanor.icity.ib.util.LoginUtil;

/**
 * 设置钱包密码第一步 手机认证
 */
public class WalletPsdPhoneCheckActivity extends BaseActivity {
    /**
     * Set from the "isUpdate" extra. True means an existing password is being changed: unverified
     * users get face-account verification, verified users go to UpdateWalletPsdActivity, and the
     * layout's default tip text is kept.
     */
    public boolean isUpdate = false;
    /**
     * Set from the BUS_VERIFICATION extra. True starts the SMS step under BUS_VERIFICATION_CODE,
     * so a success leads to password entry instead of the set or change flow.
     */
    public boolean isBusCodeVerification = false;
    /**
     * The request codes below route each returning screen in onActivityResult, so each one must
     * differ from all the others.
     */
    public static final int PHONE_CODE_CHECK_REQ = 1;
    /**
     * Shared by the face, face-account and ID verification screens. Whichever of them returns, its
     * result is forwarded to the caller and this activity finishes.
     */
    public static final int FACE_VERIFY_FOR_WALLET_PSD_SET = 2;
    public static final int PASSWORD_FOR_WALLET_PSD_SET = 3;
    public static final int PHONE_VERIFY_FOR_WALLET_PSD_SET = 8;
    private static final int REQ_WALLET_PSD_SET_FROM_FACE_VERIFY = 33;
    private static final int BUS_VERIFICATION_CODE = 17;
    public static final int BUS_VERIFICATION_GETPWD = 18;
    /**
     * Intent extra key that fills isBusCodeVerification.
     */
    private static final String BUS_VERIFICATION = "bus_verification";


    @Override
    public String getTitleName() {
        return "钱包密码";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_layout_activity_phone_check);
        Intent intent = getIntent();
        isUpdate = intent.getBooleanExtra("isUpdate", false);
        isBusCodeVerification = intent.getBooleanExtra(BUS_VERIFICATION, false);
        CommonToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.mTitleTv.setText(getTitleName());
        toolbar.mBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView tvPhoneCheck = findViewById(R.id.tv_phone_check);
        TextView tvTips = findViewById(R.id.tv_tips);
        if (!isUpdate) {
            tvTips.setText(ResourcesUtil.getString(this, R.string.wallet_set_pwd_tip));
        }
        // Runs after the isUpdate check, so in bus mode this tip replaces the set-password tip
        // whatever isUpdate is.
        if (isBusCodeVerification){
            tvTips.setText(ResourcesUtil.getString(this, R.string.wallet_bus_verification_pwd_tip));
        }
        UserInfoBean userInfoBean = SpHelper.getInstance().getUserInfoBean();
        // Keeps the first three characters and the characters at indexes 7 to 10, so the stored
        // number must have at least 11 characters. For example, 12345678901 shows as 123****8901.
        tvPhoneCheck.setText(getString(R.string.wallet_phone_check_tip, userInfoBean.getPhoneNum().substring(0, 3) + "****" +
                userInfoBean.getPhoneNum().substring(7, 11)));

        findViewById(R.id.tv_phone_check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both branches open the same verification screen with the same extras. Only the
                // request code differs, and it decides what onActivityResult does next.
                if (isBusCodeVerification){
                    //跳转验证码校验页,验证身份
                    ARouter.getInstance().build("/user/VerifyCodeActivity")
                            .withString("sendToNo", SpHelper.getInstance().getUserInfoBean().getPhoneNum())
                            .withString("emsType", "updatePassword")
                            .withBoolean("isForWalletPsd",true)
                            .navigation(WalletPsdPhoneCheckActivity.this,BUS_VERIFICATION_CODE);
                }else{
                    //跳转验证码校验页,验证身份
                    ARouter.getInstance().build("/user/VerifyCodeActivity")
                            .withString("sendToNo", SpHelper.getInstance().getUserInfoBean().getPhoneNum())
                            .withString("emsType", "updatePassword")
                            .withBoolean("isForWalletPsd",true)
                            .navigation(WalletPsdPhoneCheckActivity.this,PHONE_CODE_CHECK_REQ);
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed SMS check leaves this screen open, so the user can tap again.
        if(requestCode == PHONE_CODE_CHECK_REQ){
            if(resultCode == RESULT_OK){
                // Users who are logged out or not yet authenticated go through real-name
                // verification first. Authenticated users go straight to a password step.
                UserInfoBean userInfoBean = SpHelper.getInstance().getUserInfoBean();
                //是否登陆，登陆才跳转状态判断
                if(!LoginUtil.getInstance().isLogin() || !userInfoBean.isAuthenticate()){
                    //普通用户进入普通账号实名认证
                    if (isUpdate){
                        // When changing the password, this opens face-account verification with
                        // face_type 1000. Its result arrives under FACE_VERIFY_FOR_WALLET_PSD_SET
                        // and is forwarded.
                        ARouter.getInstance().build("/direct/FaceAccountVerifyActivity")
                                .withBoolean("isForWalletPsd", true)
                                .withString("phone", SpHelper.getInstance().getUserInfoBean().getPhoneNum())
                                .withInt("face_type", 1000).navigation(this,FACE_VERIFY_FOR_WALLET_PSD_SET);
                    }else{
                        // When setting a password, this opens normal real-name verification with
                        // empty pre-filled fields. On success, PHONE_VERIFY_FOR_WALLET_PSD_SET
                        // leads to the set-password screen.
                        ARouter.getInstance().build("/auth/NormalAccountVerifyActivity")
                                .withBoolean("nameVerifyStatus",false)
                                .withString("nameVerifyFailure","")
                                .withString("myCustName","")
                                .withString("myCustIdCard","")
                                .withString("myCustCheckPhone","")
                                .withBoolean("isSetWalletPwd",true)
                                .navigation(this,PHONE_VERIFY_FOR_WALLET_PSD_SET);
                    }
                }else{

                    if(isUpdate){
                        //去修改密码
                        Intent modifyIntent = new Intent(this, UpdateWalletPsdActivity.class);
                        startActivityForResult(modifyIntent,PASSWORD_FOR_WALLET_PSD_SET);
                        // Returning here skips the face or phone choice below.
                        // UpdateWalletPsdActivity's result comes back under
                        // PASSWORD_FOR_WALLET_PSD_SET.
                        return;
                    }
                    // If the user is not an AuthUserInfoBean or has neither check flag set,
                    // nothing is launched and the screen stays open.
                    if (userInfoBean instanceof AuthUserInfoBean){
                        AuthUserInfoBean authUserInfoBean = (AuthUserInfoBean) userInfoBean;
                        if (authUserInfoBean.faceRealNameCheck && authUserInfoBean.phoneRealNameCheck){
                            //手机号和人脸认证都通过,提示用哪一种方式
                            showOpenNotice();
                        }else if (authUserInfoBean.faceRealNameCheck){
                            //进入人脸识别验证
                            ARouter.getInstance().build("/direct/DirectFaceRecognitionActivity")
                                    .withInt("mFaceType",3000)
                                    .withString("mPhone", SpHelper.getInstance().getUserInfoBean().getPhoneNum())
                                    .withBoolean("isForWalletPsd", true)
                                    .withString("idCard" ,authUserInfoBean.getIdcard())
                                    .withString("name", authUserInfoBean.getRealName())
                                    .navigation(this,FACE_VERIFY_FOR_WALLET_PSD_SET);
                        }else if (authUserInfoBean.phoneRealNameCheck){
                            //进入手机号姓名认证
                            ARouter.getInstance().build("/wallet/IdVerifyActivity").navigation(this, FACE_VERIFY_FOR_WALLET_PSD_SET);
                        }
                    }

                }
            }
        }else if (requestCode == FACE_VERIFY_FOR_WALLET_PSD_SET){
            //实名认证回调
            if (resultCode == RESULT_OK) {
                //认证成功
                setResult(RESULT_OK);
            } else {
                //认证失败
                setResult(RESULT_CANCELED);
            }
            // Finishes whatever the result, so the caller sees RESULT_OK only when the
            // verification succeeded.
            finish();
        }else if (requestCode == PASSWORD_FOR_WALLET_PSD_SET) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
            } else {
                setResult(RESULT_CANCELED);
            }
            finish();
        }else if (requestCode == BUS_VERIFICATION_CODE){
            if(resultCode == RESULT_OK){
                //跳转钱包密码验证页
                ARouter.getInstance().build("/wallet/WalletPwdVerifyActivity")
                        .navigation(this, BUS_VERIFICATION_GETPWD);
            }
        }else if (requestCode == BUS_VERIFICATION_GETPWD){
            if (resultCode == RESULT_OK){
                // Passes on the intent from WalletPwdVerifyActivity, which carries the entered
                // password under "walletPwd". A non-OK result keeps this screen open.
                setResult(RESULT_OK,data);
                finish();
            }
        }else if(requestCode == PHONE_VERIFY_FOR_WALLET_PSD_SET){
            switch (resultCode) {
                case RESULT_OK:
                    //实名认证成功进入钱包密码设置页
                    if(SpHelper.getInstance().getUserInfoBean().isAuthenticate()){
                        ARouter.getInstance().build("/wallet/SetWalletPsdActivity")
                                .withInt("type", 3)
                                .navigation(this,REQ_WALLET_PSD_SET_FROM_FACE_VERIFY);
                    }else{
                        finish();
                    }
                    break;
                case RESULT_CANCELED:
                    //用户取消实名
                    finish();
                    break;
                default:
                    //其它错误情况
                    finish();
                    break;
            }

        }else if (requestCode == REQ_WALLET_PSD_SET_FROM_FACE_VERIFY){
            // Only a successful password set returns RESULT_OK. Any other result finishes without
            // setting one.
            if(resultCode == RESULT_OK){
                setResult(RESULT_OK);
                finish();
            }else{
                //其它错误情况
                finish();
            }
        }
    }

    /**
     * Shows the choice popup at the bottom of the window, themed by the stored dark-mode setting.
     * It is reached only when the user passed both real-name checks.
     */
    private void showOpenNotice(){
        BankCardsPopupWindow bankCardsPopupWindow = new BankCardsPopupWindow(this);
        bankCardsPopupWindow.setDark(bankCardsPopupWindow.getContentView(),SpHelper.getInstance().isDarkMode());
        bankCardsPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Full-screen popup with face and phone options and a confirm button. The selection is kept in
     * face[0] and read when confirm is tapped.
     */
    public class BankCardsPopupWindow extends BasePopupWindow {

        /**
         * A one-element array lets the anonymous listeners change the flag. It starts true, so
         * confirming without tapping an option picks face recognition.
         */
        private boolean face[] = new boolean[]{true};

        public BankCardsPopupWindow(Context context) {
            super(context);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setOutsideTouchable(true);
            setFocusable(true);
            // Translucent black (alpha 0x4d out of 0xff) dims the screen behind the choice panel.
            setBackgroundDrawable(new ColorDrawable(0x4d000000));
            View contentView = LayoutInflater.from(context).inflate(R.layout.wallet_layout_choice, null, false);
            ImageView phoneCheck = contentView.findViewById(R.id.phone_check);
            ImageView faceCheck = contentView.findViewById(R.id.face_check);
            contentView.findViewById(R.id.close_choose).setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    dismiss();
                }
            });
            phoneCheck.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    // Choosing phone clears the face flag and swaps the two check images, so only
                    // the tapped option shows as chosen.
                    face[0] = false;
                    phoneCheck.setImageResource(R.drawable.iv_agree);
                    faceCheck.setImageResource(R.drawable.iv_unagree);
                }
            });
            faceCheck.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    face[0] = true;
                    phoneCheck.setImageResource(R.drawable.iv_unagree);
                    faceCheck.setImageResource(R.drawable.iv_agree);
                }
            });
            contentView.findViewById(R.id.ok).setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    // Dismisses the popup first, then launches the chosen check. Both options
                    // report back under FACE_VERIFY_FOR_WALLET_PSD_SET, so the result is forwarded
                    // the same way.
                    dismiss();
                    if (face[0]) {
                        //人脸
                        UserInfoBean userInfoBean = SpHelper.getInstance().getUserInfoBean();
                        // The casts rely on the stored user being an AuthUserInfoBean, as it was
                        // when showOpenNotice was called.
                        ARouter.getInstance().build("/direct/DirectFaceRecognitionActivity")
                                .withInt("mFaceType",3000)
                                .withString("mPhone", userInfoBean.getPhoneNum())
                                .withBoolean("isForWalletPsd", true)
                                .withString("idCard" ,((AuthUserInfoBean)userInfoBean).getIdcard())
                                .withString("name", ((AuthUserInfoBean)userInfoBean).getRealName())
                                .navigation(WalletPsdPhoneCheckActivity.this, FACE_VERIFY_FOR_WALLET_PSD_SET);
                    } else {
                        //手机号
                        ARouter.getInstance().build("/wallet/IdVerifyActivity").navigation(WalletPsdPhoneCheckActivity.this, FACE_VERIFY_FOR_WALLET_PSD_SET);
                    }
                }
            });
            setContentView(contentView);
        }
    }

}
