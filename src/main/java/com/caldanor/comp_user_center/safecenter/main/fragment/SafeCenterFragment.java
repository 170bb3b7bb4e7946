/*
 * Runs the account security screen: it shows the masked phone number and email, the login and
 * wallet password state, WeChat and Alipay binding state and fingerprint state, and it routes each
 * row's click either to the host through SafeCenterFragmentEventListener or to the host
 * SafeCenterActivity's presenter. The presenter answers through the public on* and settedSecret*
 * methods, which repaint labels and set shared flags such as mAliPayBinded, mPaassword, mCanclick
 * and mWechatLoged. Those flags choose the Alipay path: onGetAliPayStatus and onGetAliPayInfo fill
 * them, then settedSecret2 picks password-unbind, a set-password prompt or Alipay authorization.
 * The host activity must be both a SafeCenterActivity and a listener, because getActivity() is
 * cast to each.
 */
package com.caldanor.comp_user_center.safecenter.main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alipay.sdk.app.AuthTask;
import com.caldanor.comp_user_center.R;
import com.caldanor.comp_user_center.safecenter.changepwd.SafeCenterLoginActivity;
import com.caldanor.comp_user_center.safecenter.main.activity.SafeCenterActivity;
import com.caldanor.comp_user_center.settings.activity.GetVerifyActivity;
import com.caldanor.comp_user_center.userinfo.InputPasswordDialog;
import com.caldanor.icity.base.BaseFragment;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.popuwindow.BasePopupWindow;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.ib.SetPasswordDialog;
import com.caldanor.icity.ib.alipay.OrderInfoUtil2_0;
import com.caldanor.icity.ib.fingerprint.FingerprintUserBean;
import com.caldanor.icity.ib.fingerprint.FingerprintUtil;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.ClickHelperUtil;
import com.caldanor.icity.ib.util.LoginUtil;
import com.caldanor.icity.ib.wallet.model.AlipayInfo;
import com.caldanor.icity.ib.wallet.model.AuthResult;
import com.caldanor.icity.ib.wallet.model.VerifyBean;
import com.caldanor.icity.ib.wallet.model.WalletInfoBean;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

/**
 * Listens for clicks on its own rows and on the unbind popup's buttons, takes the entered wallet
 * password from InputPasswordDialog, and takes the go-to-settings click from SetPasswordDialog.
 */
public class SafeCenterFragment extends BaseFragment implements View.OnClickListener, InputPasswordDialog.InputPasswordClickListener, SetPasswordDialog.GoToSafeListener {
    private static final String KEY_IS_HAVE_PASSWORD = "IS_HAVE_PASSWORD";
    /**
     * Argument key holding whether a wallet password exists; when the key is absent, initView
     * hides the wallet password row entirely.
     */
    private static final String KEY_IS_HAVE_WALLET_PASSWORD = "IS_HAVE_WALLET_PASSWORD";
    private SafeCenterFragmentEventListener listener;
    private TextView mTvEmail;
    private boolean isModify;
    private TextView mChangeWalletPassword1;
    private TextView mTvWallet;
    private TextView mTvIcityPw;
    /**
     * Wallet-password state behind the wallet label; set from the arguments, onActivityResult,
     * setTitle and onHiddenChanged, and passed to the host when the wallet row is clicked.
     */
    private boolean isHaveWalletPassword;
    private TextView mTvWechat;
    /**
     * Set from couldPass in onGetAliPayStatus and from onActivityResult; settedSecret2 uses it to
     * choose between asking for the password and showing SetPasswordDialog.
     */
    private boolean mPaassword = false;
    private TextView mTvAliPay;
    /**
     * Becomes true once any Alipay key-info reply arrives, even a failed one, so settedSecret2 can
     * tell "still loading" from "failed, fetch again" while mAlipayInfo is null.
     */
    private boolean isGetAlipayInfo = false;
    private boolean mAliPayBinded;
    //是否已经绑定微信
    private boolean mWechatLoged;
    private TextView mTvPhoneNum;
    /**
     * Request code matched in onActivityResult for the wallet password setup result.
     */
    public static final int GO_TO_SET_PASSWORD = 160;
    private TextView mTvFinger;
    private FingerprintUtil mFingerprintUtil;
    private FingerprintUserBean userBean;
    private AlipayInfo mAlipayInfo;
    /**
     * Stays false until onGetAliPayStatus reports it may be clicked; until then the Alipay row
     * only shows a wait message.
     */
    private boolean mCanclick = false;
    /**
     * Tag values stored on the popup's unbind button, read back in onClick to choose the unbind
     * action.
     */
    public static final int UNBIND_TYPE_WECHAT = 110;
    public static final int UNBIND_TYPE_ALIPAY = 120;
    /**
     * One popup instance is built on first use and reused; unbindWechat re-tags and re-labels it
     * on later calls.
     */
    private BasePopupWindow mUnbindPopup;
    /**
     * Kept as a field so onActivityResult can dismiss the prompt once the password setup screen
     * returns.
     */
    private SetPasswordDialog dialog;
    //配合友盟的微信认证
    private UMShareAPI mShareAPI;
    //保存微信登录获取的认证数据
    private Map<String, String> weChatMap;
    /**
     * Disposed in onDestroy so the Alipay auth result is not delivered to a destroyed fragment.
     */
    private Disposable mAuthDisposable;

    /**
     * Callback for getAlipayKeyInfo; the bean is kept only when verified, so mAlipayInfo stays
     * null on failure while isGetAlipayInfo still records that a reply came.
     */
    public void onGetAliPayInfo(boolean verifyed, AlipayInfo bean, String msg) {
        isGetAlipayInfo = true;
        if (verifyed) {
            mAlipayInfo = bean;
        }
    }

    /**
     * Sends the openid, name, iconurl and unionid entries of the WeChat profile map to the
     * presenter; the outcome comes back through onBindWechat.
     */
    public void checkWeChatBind(Map<String, String> map) {
        weChatMap = map;
        ((SafeCenterActivity) getActivity()).showProgressDialog();
        ((SafeCenterActivity) getActivity()).presenter.bindWechat(map.get("openid"), map.get("name"), map.get("iconurl"), map.get("unionid"));
    }

    /**
     * On success the progress dialog stays open until onSaveAlipayInfo closes it; a null bean, as
     * sent by the auth stream's error handler, gets the generic failure toast.
     */
    public void onAuthResult(boolean success, AuthResult bean) {
        if (success) {
            //如果认证成功 直接去绑定阿里
            ((SafeCenterActivity) getActivity()).presenter.saveAlipayInfo(bean.getAuthCode());
        } else {
            ((SafeCenterActivity) getActivity()).hideProgressDialog();
            //失败弹窗提示
            if (bean != null) {
                UIToolKit.getInstance().showToast(getActivity(), bean.getMemo());
            } else {
                UIToolKit.getInstance().showToast(getActivity(), "认证失败");
            }
        }
    }

    /**
     * Result of saving the Alipay auth code; either way the label and mAliPayBinded are set to
     * match the outcome, and the server message is shown on failure.
     */
    public void onSaveAlipayInfo(boolean success, WalletInfoBean bean, String msg) {
        ((SafeCenterActivity) getActivity()).hideProgressDialog();
        if (success) {
            //绑定成功
            mAliPayBinded = true;
            mTvAliPay.setText(getResources().getString(R.string.user_center_binded));
            mTvAliPay.setTextColor(getResources().getColor(R.color.color_999999));
            UIToolKit.getInstance().showToastShort(getActivity(), "绑定支付宝成功");
        } else {
            mAliPayBinded = false;
            mTvAliPay.setText(getResources().getString(R.string.user_center_un_bind));
            mTvAliPay.setTextColor(getResources().getColor(R.color.color_666666));
            UIToolKit.getInstance().showToastShort(getActivity(), msg);
        }
    }

    /**
     * The three values come from getAliPayStatus: binded sets the label, couldPass becomes
     * mPaassword, and canclick unlocks the Alipay row in onClick.
     */
    public void onGetAliPayStatus(boolean binded, boolean couldPass, boolean canclick) {
        //获取到支付宝支付解绑定状态
        if (!binded) {
            mTvAliPay.setText(getResources().getString(R.string.user_center_un_bind));
            mTvAliPay.setTextColor(getResources().getColor(R.color.color_666666));
        } else {
            mTvAliPay.setText(getResources().getString(R.string.user_center_binded));
            mTvAliPay.setTextColor(getResources().getColor(R.color.color_999999));
        }
        mAliPayBinded = binded;
        mCanclick = canclick;
        mPaassword = couldPass;
    }

    /**
     * Answer to isSettedSeceret, sent after an Alipay row click. Bound with password asks for the
     * password to unbind; bound or unbound without password shows SetPasswordDialog; unbound with
     * password starts authorization, or refetches or waits when key info is missing.
     */
    public void settedSecret2(boolean success, String effMess) {
        if (success) {
            //已绑定支付宝
            if (mAliPayBinded) {
                if (mPaassword) {//已设置钱包密码 输入密码解绑
                    inputPassword();
                } else {//未设置钱包密码 提示去设置
                    dialog = new SetPasswordDialog();
                    dialog.setListener(this);
                    // setmCanFinish(false) is passed to both prompts; the dialog is dismissed from
                    // onActivityResult after the password screen returns.
                    dialog.setmCanFinish(false);
                    dialog.show(getFragmentManager(), null);
                }
            } else {//未绑定
                if (mPaassword) {//已设置密码
                    // With no key info: if a reply already arrived, it failed, so one refetch is
                    // started; if not, the user is told to wait.
                    if (mAlipayInfo == null) {
                        if (isGetAlipayInfo) {
                            UIToolKit.getInstance().showToastShort(getActivity(), "支付宝信息获取失败,重新获取");
                            //如果未获取到支付宝信息去试着重新获取一次
                            ((SafeCenterActivity) getActivity()).presenter.getAlipayKeyInfo();
                        } else {
                            UIToolKit.getInstance().showToastShort(getActivity(), "正在获取支付宝信息,请稍候");
                        }
                    } else {//去绑定
                        ((SafeCenterActivity) getActivity()).showProgressDialog();
                        authAliPay(mAlipayInfo);
                    }
                } else {//未设置密码
                    //弹窗提示用户会到我的钱包页面设置
                    dialog = new SetPasswordDialog();
                    dialog.setListener(this);
                    dialog.setmCanFinish(false);
                    dialog.show(getFragmentManager(), null);
                }
            }
        } else {
            // A failure with an empty message opens GetVerifyActivity with type 119 to get a new
            // verification code; any other failure shows a busy toast.
            if (TextUtils.isEmpty(effMess)) {
                //无快捷会话  重新获取验证码
                Intent intent = new Intent(getActivity(), GetVerifyActivity.class);
                intent.putExtra("type", 119);
                startActivity(intent);
            } else {
                UIToolKit.getInstance().showToast(getActivity(), "人气太旺了");
            }
        }
    }

    /**
     * Builds the auth parameter map from the bean's pid and appID, signs it with the bean's RSA2
     * key, and runs AuthTask.authV2 on an io thread, since it blocks until the Alipay flow
     * returns. The result is delivered on the main thread and judged by status and result code.
     */
    private void authAliPay(AlipayInfo bean) {
        Map<String, String> authInfo = OrderInfoUtil2_0.buildAuthInfoMap(bean.pid, bean.appID, "20141225xxxx", true);
        // The request string is the encoded parameters, then "&", then the signature part from
        // getSign.
        final String orderInfo = OrderInfoUtil2_0.buildOrderParam(authInfo) + "&" + OrderInfoUtil2_0.getSign(authInfo, bean.rsa2PrivateKey, true);
        mAuthDisposable = Observable.create(new ObservableOnSubscribe<AuthResult>() {
            @Override
            public void subscribe(ObservableEmitter<AuthResult> emitter) throws Exception {
                AuthTask authTask = new AuthTask(getFrgmActivity());
                emitter.onNext(new AuthResult(authTask.authV2(orderInfo, true), true));
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<AuthResult>() {
                            @Override
                            public void accept(AuthResult authResult) throws Exception {
                                // 若resultStatus为“9000”且result_code为“200”则代表授权成功，成功后将授权码发给后台保存
                                if (TextUtils.equals(authResult.getResultStatus(), "9000")
                                        && TextUtils.equals(authResult.getResultCode(), "200")) {
                                    onAuthResult(true, authResult);
                                } else {
                                    onAuthResult(false, authResult);
                                }
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Any exception from the auth call is turned into a failed result
                                // with a null bean, so the progress dialog is still hidden.
                                throwable.printStackTrace();
                                onAuthResult(false, null);
                            }
                        }
                );
    }

    /**
     * The entered password comes back through onPasswordClick.
     */
    private void inputPassword() {
        InputPasswordDialog dialog = InputPasswordDialog.getInstance();
        dialog.setListener(this);
        dialog.show(getFragmentManager(), "inputPassword");
    }

    /**
     * Unbinds Alipay with the entered password; onUnbindAlipay hides the progress dialog shown
     * here.
     */
    @Override
    public void onPasswordClick(String password) {
        ((SafeCenterActivity) getActivity()).showProgressDialog();
        ((SafeCenterActivity) getActivity()).presenter.unbindAliPay(password);
    }

    /**
     * false tells the host that no wallet password exists yet, so it opens creation rather than
     * change.
     */
    @Override
    public void onGoToSafeClick() {
        //跳转到设置支付密码页面
        listener.onSetWalletPassword(false);
    }

    /**
     * Initial WeChat state from updateWechat; only sets flag and label, with no toast.
     */
    public void onUpdateWechat(boolean wechatBinded) {
        mWechatLoged = wechatBinded;
        if (mWechatLoged) {
            mTvWechat.setText(getResources().getString(R.string.user_center_binded));
            mTvWechat.setTextColor(getResources().getColor(R.color.color_999999));
        } else {
            mTvWechat.setText(getResources().getString(R.string.user_center_un_bind));
            mTvWechat.setTextColor(getResources().getColor(R.color.color_666666));
        }
    }

    /**
     * Only the failure branch hides the progress dialog opened in checkWeChatBind.
     */
    public void onBindWechat(boolean success, String message) {
        mWechatLoged = success;
        if (mWechatLoged) {
            UIToolKit.getInstance().showToast(getActivity(), "微信绑定成功");
            mTvWechat.setText(getResources().getString(R.string.user_center_binded));
            mTvWechat.setTextColor(getResources().getColor(R.color.color_999999));
        } else {
            UIToolKit.getInstance().showToast(getActivity(), message);
            ((SafeCenterActivity) getActivity()).hideProgressDialog();
        }
    }

    /**
     * On failure mWechatLoged is left unchanged and the label is repainted as bound.
     */
    public void onUnBindWechat(boolean unBinded) {
        if (!unBinded) {
            UIToolKit.getInstance().showToast(getActivity(), "人气太旺了");
            mTvWechat.setText(getResources().getString(R.string.user_center_binded));
            mTvWechat.setTextColor(getResources().getColor(R.color.color_999999));
        } else {
            UIToolKit.getInstance().showToast(getActivity(), "微信解绑成功");
            mTvWechat.setText(getResources().getString(R.string.user_center_un_bind));
            mTvWechat.setTextColor(getResources().getColor(R.color.color_666666));
            mWechatLoged = false;
        }
    }

    public void onGetEmail(boolean success, String message) {
        //判断是否获取成功
        if (success) {
            if (TextUtils.isEmpty(message)) {
                mTvEmail.setText("未设置");
                mTvEmail.setTextColor(getResources().getColor(R.color.color_666666));
            } else {
                // Expects the text to contain an "@"; only the parts before and after the first
                // "@" are used.
                String email = message.split("@")[0];
                String email1 = message.split("@")[1];
                StringBuilder sb = new StringBuilder();
                // Adds length minus 2 stars; for a local part of 1 or 2 characters the loop runs
                // zero times.
                for (int i = 0; i < email.length() - 2; i++) {
                    sb.append("*");
                }
                message = email.substring(0, 1) + sb + (email.length() > 1 ? email.substring(email.length() - 1, email.length()) : "") + "@" + email1;
                mTvEmail.setText(message);
                mTvEmail.setTextColor(getResources().getColor(R.color.color_999999));
            }
        } else {
            UIToolKit.getInstance().showToast(getActivity(), "获取邮箱失败");
        }
    }

    /**
     * 获取设定密码
     *
     * @param success
     */
    public void settedSecret(boolean success, String msg) {
        // Only a failure changes the label; on success the "set" state painted in initView stays.
        if (!success) {
            mTvIcityPw.setText("未设置");
            mTvIcityPw.setTextColor(getResources().getColor(R.color.color_666666));
        }
    }

    /**
     * The wallet key is written only when both beans are non-null; otherwise the arguments are
     * empty and the wallet row is hidden.
     */
    public static Fragment getInstance(VerifyBean verifyBean, WalletInfoBean bean) {
        Bundle bundle = new Bundle();
        if (verifyBean != null && bean != null) {
            // hasWalletPassword equal to 1 means a password exists; any other value is stored as
            // false.
            bundle.putBoolean(KEY_IS_HAVE_WALLET_PASSWORD, bean.hasWalletPassword == 1);
        }
        Fragment fragment = new SafeCenterFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Same as the two-argument factory but needs only the wallet bean to write the key.
     */
    public static Fragment getInstance(WalletInfoBean bean) {
        Bundle bundle = new Bundle();
        if (bean != null) {
            bundle.putBoolean(KEY_IS_HAVE_WALLET_PASSWORD, bean.hasWalletPassword == 1);
        }
        Fragment fragment = new SafeCenterFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement SafeCenterFragmentEventListener, or the cast throws
        // ClassCastException on attach.
        listener = (SafeCenterFragmentEventListener) activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView runs before the presenter requests so that every label their callbacks write to
        // already exists.
        View view = inflater.inflate(R.layout.user_center_layout_fragment_safe_center, container, false);
        initView(view);
        //获取支付宝授权需要的数据
        ((SafeCenterActivity) getActivity()).presenter.getAlipayKeyInfo();
        //获取是否有快速会话  及是否绑定了支付宝
        ((SafeCenterActivity) getActivity()).presenter.getAliPayStatus();
        //获取是否绑定了微信
        ((SafeCenterActivity) getActivity()).presenter.updateWechat();
        String phoneNum = SpHelper.getInstance().getUserInfoBean().getPhoneNum();
        // Keeps the first 3 and the last 4 of 11 characters, so "13812345678" shows as
        // "138****5678"; it expects at least 11 characters.
        phoneNum = phoneNum.substring(0, 3) + "****" + phoneNum.substring(7, 11);
        mTvPhoneNum.setText(phoneNum);
        //获取邮箱
        ((SafeCenterActivity) getActivity()).presenter.getEmail();
        mFingerprintUtil = new FingerprintUtil(getActivity());
        userBean = FingerprintUtil.getCurrentUser();
        // intOpen 0 means fingerprint login is off; any other value is shown as on.
        mTvFinger.setText(userBean.intOpen == 0 ? "未开启" : "已开启");
        mTvFinger.setTextColor(userBean.intOpen == 0 ? getResources().getColor(R.color.color_666666) : getResources().getColor(R.color.color_999999));
        return view;
    }

    /**
     * Binds the labels, registers this fragment as click listener for every row, and sets the
     * initial password labels from the arguments.
     */
    private void initView(View view) {
        Bundle bundle = getArguments();
        TextView tvChangePassword = view.findViewById(R.id.tv_change_password);
        mChangeWalletPassword1 = view.findViewById(R.id.tv_change_wallet_password);
        //设置钱包密码
        mTvWallet = view.findViewById(R.id.tv_wallet_pw);
        //设置icity密码
        mTvIcityPw = view.findViewById(R.id.tv_icity_password);
        //微信是否绑定
        mTvWechat = view.findViewById(R.id.tv_wechat_bind_status);
        View lin_bind_wechat = view.findViewById(R.id.line_bind_wechat);
        //支付宝是否绑定
        mTvAliPay = view.findViewById(R.id.tv_alpay_bind_status);
        mTvEmail = view.findViewById(R.id.tv_email);
        //指纹
        mTvFinger = view.findViewById(R.id.tv_finger_verify);
        //手机号
        mTvPhoneNum = view.findViewById(R.id.tv_phone_num);
        View line_bind_alpay = view.findViewById(R.id.line_bind_alpay);
        line_bind_alpay.setOnClickListener(this);
        lin_bind_wechat.setOnClickListener(this);
        View lin_bindMail = view.findViewById(R.id.lin_bind_mail);
        View line_change_password = view.findViewById(R.id.line_change_password);
        View line_change_phone = view.findViewById(R.id.line_change_phone);
        View line_change_wallet_password = view.findViewById(R.id.line_change_wallet_password);
        View line_safe_setting = view.findViewById(R.id.line_safe_setting);
        View line_fingerprint = view.findViewById(R.id.line_fingerprint);
        View line_power_manager = view.findViewById(R.id.line_power_manager);
        View viewFingerLine = view.findViewById(R.id.view_finger_line);
        View line_account_cancel = view.findViewById(R.id.line_account_cancel);
        line_bind_alpay.setOnClickListener(this);
        lin_bind_wechat.setOnClickListener(this);
        lin_bindMail.setOnClickListener(this);
        line_change_password.setOnClickListener(this);
        line_change_phone.setOnClickListener(this);
        line_change_wallet_password.setOnClickListener(this);
        line_safe_setting.setOnClickListener(this);
        line_fingerprint.setOnClickListener(this);
        line_power_manager.setOnClickListener(this);
        line_account_cancel.setOnClickListener(this);
        // Hides the fingerprint row and its divider when the device reports no usable fingerprint
        // hardware.
        FingerprintUtil fingerprintUtil = new FingerprintUtil(getActivity());
        if (!fingerprintUtil.isHardwareEnable()) {
            line_fingerprint.setVisibility(View.GONE);
            viewFingerLine.setVisibility(View.GONE);
        }

        // The login password is shown as set by default; settedSecret changes it only on failure.
        mTvIcityPw.setText(R.string.user_center_setted);
        mTvIcityPw.setTextColor(getResources().getColor(R.color.color_999999));
        if (bundle.containsKey(KEY_IS_HAVE_WALLET_PASSWORD)) {
            if (bundle.getBoolean(KEY_IS_HAVE_WALLET_PASSWORD)) {
                isHaveWalletPassword = true;
                mTvWallet.setText(R.string.user_center_setted);
                mTvWallet.setTextColor(getResources().getColor(R.color.color_999999));
            } else {
                isHaveWalletPassword = false;
                mTvWallet.setText(R.string.user_center_un_set);
                mTvWallet.setTextColor(getResources().getColor(R.color.color_666666));
            }
        } else {
            line_change_wallet_password.setVisibility(View.GONE);
        }
    }

    /**
     * Compares the title with the change-wallet-password row text; when they differ the wallet
     * counts as having a password and the title is written to the wallet label.
     */
    public void setTitle(String title) {
        if (!TextUtils.equals(mChangeWalletPassword1.getText().toString(), title)) {//目标文本和之前不同
            isHaveWalletPassword = true;
            mTvWallet.setText(title);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Stops a pending Alipay auth so its result does not call back into a destroyed fragment.
        if (mAuthDisposable != null) {
            mAuthDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; the unbind popup's two buttons also land here because
        // unbindWechat registers this fragment on them.
        int i = v.getId();
        if (i == R.id.lin_bind_mail) {
            listener.onBindMailClick();

        } else if (i == R.id.line_change_password) {
            Intent intent = new Intent(getActivity(), SafeCenterLoginActivity.class);
            intent.putExtra("key_modify", "modify");
            startActivity(intent);

        } else if (i == R.id.line_change_phone) {
            listener.onChangePhoneClick();

        } else if (i == R.id.line_change_wallet_password) {
            listener.onSetWalletPassword(isHaveWalletPassword);

        } else if (i == R.id.line_safe_setting) {
            listener.onSafeSetting();

        } else if (i == R.id.line_fingerprint) {
            listener.onFingerprintSetting();

        } else if (i == R.id.line_bind_alpay) {//支付宝绑定
            // Only after onGetAliPayStatus unlocks the row does it ask whether a quick session
            // exists; the answer arrives in settedSecret2.
            if (mCanclick) {//表示已经获取到了支付宝绑定状态
                ((SafeCenterActivity) getActivity()).showProgressDialog();
                ((SafeCenterActivity) getActivity()).presenter.isSettedSeceret();
            } else {
                //表示还没有获取到是否绑定了支付宝
                UIToolKit.getInstance().showToastShort(getActivity(), "正在获取支付宝信息,请稍候");
            }
        } else if (i == R.id.line_bind_wechat) {
            // A bound WeChat gets the unbind confirmation popup; an unbound one fetches the WeChat
            // profile through Umeng when the app is installed, with the result in authListener.
            if (mWechatLoged) {//先拉起一个提醒是否解绑的框
                //关闭可能上次存在的
                if (mUnbindPopup != null) {
                    mUnbindPopup.dismiss();
                }
                unbindWechat(UNBIND_TYPE_WECHAT);
            } else {
                //微信未绑定 进入绑定流程
                mShareAPI = UMShareAPI.get(getActivity());
                if (mShareAPI.isInstall(getActivity(), SHARE_MEDIA.WEIXIN)) {
                    mShareAPI.getPlatformInfo(getActivity(), SHARE_MEDIA.WEIXIN, authListener);
                } else {
                    UIToolKit.getInstance().showToast(getActivity(), "未安装微信");
                }
            }
        } else if (i == R.id.btn_unbind) {
            // Reads the tag set by unbindWechat: the Alipay tag opens the password dialog and the
            // WeChat tag calls the presenter's unbindWechat.
            if (mUnbindPopup != null) mUnbindPopup.dismiss();
            ((SafeCenterActivity) getActivity()).showProgressDialog();
            //解绑操作
            Object tag = v.getTag();
            if (tag != null && tag instanceof Integer) {
                Integer type = (Integer) tag;
                if (type == UNBIND_TYPE_ALIPAY) {
                    inputPassword();

                } else if (type == UNBIND_TYPE_WECHAT) {
                    ((SafeCenterActivity) getActivity()).presenter.unbindWechat();
                }
            }
        } else if (i == R.id.btn_cancel) {
            //取消操作
            if (mUnbindPopup != null) {
                mUnbindPopup.dismiss();
            }
        } else if (i == R.id.line_account_cancel) {
            //用户注销
            LoginUtil.getInstance().withdraw(getActivity());
        } else if (i == R.id.line_power_manager) {
            //权力清单
            IcityBean icityBean = new IcityBean();
            // Builds an IcityBean for the rights-list page and hands it to ClickHelperUtil to
            // open.
            icityBean.setGotoUrl("https://portal.example:7443/icity/apps/standards/license-manage/index.html");
            icityBean.setLevel(2);
            icityBean.setName(ResourcesUtil.getString(getActivity(), R.string.user_center_power_manager));
            ClickHelperUtil.getInstance().doJump(icityBean, false);
        }
    }

    /**
     * Result of the password unbind; the label and mAliPayBinded follow the outcome, and a failure
     * keeps it shown as bound.
     */
    public void onUnbindAlipay(boolean success, String msg) {
        //关闭进度条
        ((SafeCenterActivity) getActivity()).hideProgressDialog();
        if (success) {
            mAliPayBinded = false;
            mTvAliPay.setText(getResources().getString(R.string.user_center_un_bind));
            mTvAliPay.setTextColor(getResources().getColor(R.color.color_666666));
            UIToolKit.getInstance().showToastShort(getActivity(), "解绑支付宝成功");
        } else {
            mAliPayBinded = true;
            mTvAliPay.setText(getResources().getString(R.string.user_center_binded));
            mTvAliPay.setTextColor(getResources().getColor(R.color.color_999999));
            UIToolKit.getInstance().showToastShort(getActivity(), msg);
        }
    }

    /**
     * Builds the confirmation popup on first call, with text and button tag from unBindType; later
     * calls reuse the window, refresh text and tag, and show it again. Both calls anchor it to the
     * bottom of the activity's ll_main view.
     */
    private void unbindWechat(int unBindType) {
        if (mUnbindPopup == null) {
            View content = LayoutInflater.from(getActivity()).inflate(R.layout.user_center_layout_popup_unbind_wechat, null);
            mUnbindPopup = new BasePopupWindow(content, DeviceUtil.getDeviceScreenWidth(getActivity()), ViewGroup.LayoutParams.MATCH_PARENT);
            ColorDrawable dw = new ColorDrawable(-0x50000000);
            TextView desc = content.findViewById(R.id.desc);
            if (unBindType == UNBIND_TYPE_WECHAT) {
                desc.setText(R.string.user_center_unbind_wechat);
            } else if (unBindType == UNBIND_TYPE_ALIPAY) {
                desc.setText(R.string.user_center_unbind_alipay);
            }
            mUnbindPopup.setBackgroundDrawable(dw);
            // The tag tells the btn_unbind branch of onClick which unbind to run.
            content.findViewById(R.id.btn_unbind).setTag(unBindType);
            content.findViewById(R.id.btn_unbind).setOnClickListener(this);
            content.findViewById(R.id.btn_cancel).setOnClickListener(this);
            mUnbindPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            mUnbindPopup.setDark(mUnbindPopup.getContentView(), SpHelper.getInstance().isDarkMode());
            mUnbindPopup.showAtLocation((View) getActivity().findViewById(R.id.ll_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else {
            View content = mUnbindPopup.getContentView();
            if (content != null) {
                View unbind = content.findViewById(R.id.btn_unbind);
                if (unbind != null) {
                    unbind.setTag(unBindType);
                }
                TextView desc = content.findViewById(R.id.desc);
                if (unBindType == UNBIND_TYPE_WECHAT) {
                    desc.setText(R.string.user_center_unbind_wechat);
                } else if (unBindType == UNBIND_TYPE_ALIPAY) {
                    desc.setText(R.string.user_center_unbind_alipay);
                }
                // Only the reuse branch sets outside-touchable and focusable; the first showing
                // keeps the window's existing settings.
                mUnbindPopup.setOutsideTouchable(true);
                mUnbindPopup.setFocusable(true);
                ColorDrawable dw = new ColorDrawable(-0x50000000);
                mUnbindPopup.setBackgroundDrawable(dw);
                mUnbindPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                mUnbindPopup.setDark(mUnbindPopup.getContentView(), SpHelper.getInstance().isDarkMode());
                mUnbindPopup.showAtLocation((View) getActivity().findViewById(R.id.ll_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                // update applies the changed window settings to the popup now showing.
                mUnbindPopup.update();
            }
        }
    }

    /**
     * Receives the Umeng WeChat profile request started in onClick.
     */
    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            ((SafeCenterActivity) getActivity()).hideProgressDialog();
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // A null result ends quietly without a bind request.
            if (data == null) {
                return;
            }
            //绑定该微信
            checkWeChatBind(data);
            // After starting the bind, sets a share config that asks for authorization on
            // user-info fetches, which applies to later getPlatformInfo calls.
            mShareAPI = mShareAPI == null ? UMShareAPI.get(getActivity()) : mShareAPI;
            UMShareConfig config = new UMShareConfig();
            config.isNeedAuthOnGetUserInfo(true);
            UMShareAPI.get(getActivity()).setShareConfig(config);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // Shows the error message from Umeng and clears the progress dialog.
            Toast.makeText(getActivity(), "授权失败：" + t.getMessage(), Toast.LENGTH_LONG).show();
            ((SafeCenterActivity) getActivity()).hideProgressDialog();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(getActivity(), "取消授权", Toast.LENGTH_LONG).show();
            ((SafeCenterActivity) getActivity()).hideProgressDialog();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only GO_TO_SET_PASSWORD is handled; other request codes are passed to the superclass
        // alone.
        switch (requestCode) {
            case GO_TO_SET_PASSWORD:
                // Dismisses the set-password prompt whatever the result.
                if (dialog != null) {
                    dialog.dismiss();
                }
                // RESULT_OK means a wallet password now exists, so both flags turn true and the
                // label shows set.
                if (resultCode == Activity.RESULT_OK) {
                    //设置密码成功
                    mPaassword = true;
                    isHaveWalletPassword = true;
                    mTvWallet.setText(R.string.user_center_setted);
                    mTvWallet.setTextColor(getResources().getColor(R.color.color_999999));
                } else {
                    // On cancel, mPaassword is cleared only when no wallet password was known, so
                    // an existing one stays counted.
                    if (isHaveWalletPassword) {
                        //已有钱包密码 就啥也不做
                    } else {
                        mPaassword = false;
                    }
                }
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            boolean walletIsHavePwd = listener.getWalletIsHavePwd();
            // The label is repainted only when the host's value differs from the local flag.
            if (walletIsHavePwd != isHaveWalletPassword) {//表名钱包数据发生新的变化
                isHaveWalletPassword = walletIsHavePwd;
                mTvWallet.setText(walletIsHavePwd ? R.string.user_center_setted : R.string.user_center_un_set);
                mTvWallet.setTextColor(walletIsHavePwd ? getResources().getColor(R.color.color_999999) : getResources().getColor(R.color.color_666666));
            }
            String phoneNum = SpHelper.getInstance().getUserInfoBean().getPhoneNum();
            phoneNum = phoneNum.substring(0, 3) + "****" + phoneNum.substring(7, 11);
            mTvPhoneNum.setText(phoneNum);
            //获取邮箱
            ((SafeCenterActivity) getActivity()).presenter.getEmail();
            mFingerprintUtil = new FingerprintUtil(getActivity());
            userBean = FingerprintUtil.getCurrentUser();
            mTvFinger.setText(userBean.intOpen == 0 ? "未开启" : "已开启");
            mTvFinger.setTextColor(userBean.intOpen == 0 ? getResources().getColor(R.color.color_666666) : getResources().getColor(R.color.color_999999));
        }
    }

    @Override
    public String getTitle() {
        return "安全中心";
    }

    @Override
    public String getViewName() {
        return "SafeCenterFragment";
    }

    /**
     * Actions the host activity performs for this fragment, plus the wallet-password state it
     * polls on onHiddenChanged.
     */
    public interface SafeCenterFragmentEventListener {
        void onBindMailClick();

        void onChangePhoneClick();

        void onSafeSetting();

        /**
         * The flag tells the host whether to change an existing wallet password or create one.
         */
        void onSetWalletPassword(boolean isHaveWalletPassword);

        void onFingerprintSetting();

        boolean getWalletIsHavePwd();
    }
}
