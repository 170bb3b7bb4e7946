/*
 * Runs the ride-code screen, which shows a QR code and a barcode for the same code number, plus
 * bank card and discount information. Clicks and lifecycle callbacks call methods on a
 * BusCodePresenter (initBusCode, openBusCode, getBusCode, getBankCards, getBindBankCardsUrl,
 * confirmConsume), and the presenter answers through the on* callbacks of
 * BusCodeContract.BusCodeView. Those callbacks switch lazily inflated ViewStub panels on or off
 * and open popup windows. The popups are inner classes that send their button clicks back to this
 * activity's onClick and carry a BusCodeStatusBean or an ExcessBean as a view tag. The flags
 * canRefresh, isFirst, mOpenStatus and canNext decide what onResume, the open button and the login
 * watcher do next. The socket helper is connected in onCreate, is handed a weak reference to the
 * presenter, and is disconnected in onDestroy.
 */
package com.caldanor.icity.buscode.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.PopupWindowCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.zxing.client.android.CodeUtils;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.popuwindow.BasePopupWindow;
import com.caldanor.icity.base.util.CountlyUtil;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.IpUtils;
import com.caldanor.icity.base.util.NetStateUtil;
import com.caldanor.icity.base.util.StatusBarUtil;
import com.caldanor.icity.base.util.glide.PictureUtils;
import com.caldanor.icity.buscode.BusCodeSocketHelper;
import com.caldanor.icity.buscode.R;
import com.caldanor.icity.buscode.adapter.BankAdapter;
import com.caldanor.icity.buscode.contract.BusCodeContract;
import com.caldanor.icity.buscode.model.BankCardBean;
import com.caldanor.icity.buscode.model.BusCodeBean;
import com.caldanor.icity.buscode.model.BusCodeStatusBean;
import com.caldanor.icity.buscode.model.ExcessBean;
import com.caldanor.icity.buscode.presenter.BusCodePresenter;
import com.caldanor.icity.ib.HintTitleDialog;
import com.caldanor.icity.ib.IcityToast;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.safekeyboard.SafeEditText;
import com.caldanor.icity.ib.safekeyboard.SafeKeyBoardAdapter;
import com.caldanor.icity.ib.safekeyboard.SafeKeyBoardView;
import com.caldanor.icity.ib.util.LoginUtil;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * @desc 乘车码
 */
public class BusCodeActivity extends BaseActivity implements View.OnClickListener, BusCodeContract.BusCodeView, LoginUtil.LoginStateWatcher, BankAdapter.OnItemClickListener {

    /**
     * Request codes for screens opened for a result. onActivityResult switches on them, so each
     * value must stay distinct from the others (666, 999, 17, 19 and 777) or a returning screen
     * would be handled by the wrong case.
     */
    private static final int SET_PASSOWRD = 666;
    private static final int BIND_BANK_CARD = 999;
    private static final int BUS_CODE_VERIFICATION = 17;//乘车生码凭证
    private static final int BUS_CODE_VERIFICATION_EXCESSION = 19;
    private static final int REQUEST_FACE = 777;//人脸验证
    /**
     * 1.网络异常
     */
    private ViewStub mNetErrormNetError;
    /**
     * Stays null until the first showNetError(true, ...) inflates the stub. A ViewStub can be
     * inflated only once, so later calls toggle this view's visibility instead of inflating again.
     */
    private View mNetError;
    /**
     * 2.无乘车码
     */
    private ViewStub mNoBusCodeViewStub;
    /**
     * The inflated not-opened panel. It is null until showNoBusCode(true) first runs, and onCreate
     * makes that call, so it exists from then on.
     */
    private View mNoBusCode;
    /**
     * 3.乘车码
     */
    private ImageView mBuscodeIcon;
    /**
     * Shows the one-dimensional barcode built from the same qrNo as the QR code in mBuscodeIcon,
     * so both images carry one code.
     */
    private ImageView mBuscodeIcon2;
    /**
     * 4、立即开通按钮
     */
    private ViewStub mNoBusCodeButtonViewStub;
    /**
     * The inflated open-button panel. Its child open_code is kept in mOpenBtn and handled in
     * onClick together with the agreement flag.
     */
    private View mNoBusCodeButton;
    /**
     * 5、石惠卡优惠信息
     */
    private ViewStub mStoneDiscountViewStub;
    /**
     * Stub for the panel shown when the discount count parses to zero, when it is empty, or when
     * parsing fails. See onGetBusCode.
     */
    private ViewStub mNoStoneDiscountViewStub;
    /**
     * Inflated form of mNoStoneDiscountViewStub. It is null until it is first shown, and
     * showNoStoneDiscount(false) does nothing while it is null.
     */
    private View mNoStoneDiscount;
    /**
     * Inflated discount panel. Its detail_discount child holds the discount count as a String tag,
     * and onClick reads that tag to build the detail page address.
     */
    private View mStonrDiscount;
    /**
     * 6. 更多功能按钮
     */
    private ImageView mMoreInfoIv;
    /**
     * Each show* method builds a new popup and overwrites its field, so the click handlers that
     * dismiss through these fields act on the most recently created instance.
     */
    private BankCardsPopupWindow mBankCardsPopupWindow;
    private NoSecurityWindow mNoSecurityWindow;
    private BusCodePresenter mBusCodePresenter;
    /**
     * Refresh icon. It is spun by showRefreshLoading when a manual refresh starts, but a click on
     * the icon itself triggers no reload.
     */
    private View mRefreshIcon;
    private ToConfirmWindow mToconfirmWindow;
    private RotateAnimation rotateAnimation;
    /**
     * True while the password field is masked. The et_showpwd click handler uses it to choose the
     * eye icon and transformation, then flips it.
     */
    private boolean isHidden = true;
    /**
     * Passed to initBusCode on resume: true until the first successful code render in onGetBusCode
     * sets it to false, after which resumes call initBusCode(false).
     */
    private boolean isFirst = true;
    private TestPopupWindow mMoreInfo;
    private ConfirmWalletPasswordWindow mConfirmWalletPasswordWindow;
    /**
     * Set by whichever ConfirmWalletPasswordWindow constructor ran last. The setting_security and
     * et_showpwd click handlers read it, so it always refers to the newest password popup.
     */
    private SafeEditText mPwdEt;
    private TextView mShowPwdBtn;
    /**
     * Set in both ToConfirmWindow constructors. onActivityResult reads its tag to recover the
     * BusCodeStatusBean or ExcessBean that the confirm popup was opened with.
     */
    private TextView toConfirm;
    /**
     * Last status bean passed to onGetBusCode, stored even on failure. onItemClick edits its card
     * fields, and the success path hands it to autoRefresh.
     */
    private BusCodeStatusBean mBusCodeStatusBean;
    /**
     * Time of the last successful code render. Manual refresh taps within 3000 ms of it are
     * ignored. It starts at 0, so the first tap is never throttled.
     */
    private long mPreTime;
    private ImageView mBankIcon;
    private TextView mBankName;
    private TextView mBankNum;
    private TextView mDiscountMoney;
    private NoticePopupWindow mNoticePopupWindow;
    private TextView mOpenBtn;
    /**
     * State of the agreement checkbox. The open_code click proceeds only when it is true and
     * otherwise shows a toast.
     */
    private boolean agreeMent = false;
    private ImageView mAgreeMentButton;
    private LinearLayout mAuthLayout;

    /**
     * Sets up window flags, brightness and layout, connects the socket, looks up views and wires
     * the presenter. The presenter exists before its weak reference goes to the socket helper and
     * before bindView. No data is requested here: canRefresh starts true, so onResume makes the
     * first initBusCode(true) call.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置状态栏的颜色
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.bus_6ABCFF));
        //防止截图和录屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        // Window brightness is a fraction from 0 to 1 of full brightness, so 0.8 keeps the code
        // readable. onDestroy passes -1 to return to the user's setting.
        changeBright(0.8f);
        setContentView(R.layout.bus_activity_bus_code);
        // Paired with disconnectSocket in onDestroy, so the socket lives as long as this activity.
        BusCodeSocketHelper.getInstance().connectSocket();
        mNetErrormNetError = findViewById(R.id.net_error);
        findViewById(R.id.iv_common_back).setOnClickListener(this);
        mRefreshIcon = findViewById(R.id.code_refrsh);
        mRefreshIcon.setOnClickListener(this);
        findViewById(R.id.bank_layout).setOnClickListener(this);
        findViewById(R.id.tv_refresh).setOnClickListener(this);
        mNoBusCodeViewStub = findViewById(R.id.no_open);
        mBuscodeIcon = findViewById(R.id.bus_code_iv);
        mBuscodeIcon2 = findViewById(R.id.bus_code_iv2);
        mBuscodeIcon.setOnClickListener(this);
        mNoBusCodeButtonViewStub = findViewById(R.id.button_open);
        mStoneDiscountViewStub = findViewById(R.id.stone_discount);
        mNoStoneDiscountViewStub = findViewById(R.id.no_stone_discount);
        mMoreInfoIv = findViewById(R.id.more_bus);
        mBankIcon = findViewById(R.id.bank_icon);
        mBankName = findViewById(R.id.bank_desc);
        mBankNum = findViewById(R.id.bank_num);
        mAuthLayout = findViewById(R.id.no_auth);
        mAuthLayout.setOnClickListener(this);
        mMoreInfoIv.setOnClickListener((v) -> showMoreInfo(v));
        mBusCodePresenter = new BusCodePresenter();
        // The helper gets only a weak reference, so it can reach the presenter, for example to
        // deliver onShowSecurityConfirm or onShowResult through it, without keeping the presenter
        // reachable by itself.
        BusCodeSocketHelper.getInstance().setBusCodePresenterWeakReference(new WeakReference<>(mBusCodePresenter));
        mBusCodePresenter.bindView(this);
        // Starts in the not-opened state, with the More button hidden and the open button shown,
        // until a presenter callback decides otherwise.
        showNoBusCode(true);
        isFirst = true;
        CountlyUtil.getInstance().markBusPoint("JN_WCSSGJ（WGZFB）_乘车码页面UV/PV");
    }

    /**
     * Changes brightness for this window only, not the system setting. A negative value such as -1
     * tells the window to follow the user's preferred brightness again.
     */
    public void changeBright(float bright) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = bright;
        getWindow().setAttributes(lp);
    }

    /**
     * Builds a new menu popup on every tap and drops it below the More icon. Its items
     * (usage_info, bus_record, card_manager, pay_manager) are handled in onClick, and each of them
     * dismisses mMoreInfo first.
     */
    private void showMoreInfo(View view) {
        mMoreInfo = new TestPopupWindow(this);
        mMoreInfo.setDark(mMoreInfo.getContentView(), SpHelper.getInstance().isDarkMode());
        PopupWindowCompat.showAsDropDown(mMoreInfo, view, 0, 0, Gravity.CENTER);
        CountlyUtil.getInstance().markBusPoint("JN_WCSSGJ（WGZFB）_乘车码页面更多按钮点击量");
    }

    /**
     * Receives the card list from onGetBankCards and shows it at the bottom of the screen.
     * Choosing a card calls onItemClick, and add_bank_cards or close_cards go through onClick.
     */
    private void showBankCards(List<BankCardBean> data) {
        mBankCardsPopupWindow = new BankCardsPopupWindow(this, data);
        mBankCardsPopupWindow.setDark(mBankCardsPopupWindow.getContentView(), SpHelper.getInstance().isDarkMode());
        mBankCardsPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Opened from onGetBusCode only on the first successful render of an initial opening, as gated
     * by the bus_open_status preference.
     */
    private void showNoSecurity() {
        mNoSecurityWindow = new NoSecurityWindow(this);
        mNoSecurityWindow.setDark(mNoSecurityWindow.getContentView(), SpHelper.getInstance().isDarkMode());
        mNoSecurityWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * The confirm popup for a new opening. Its button tag is the status bean, so button_to_confirm
     * requests BUS_CODE_VERIFICATION.
     */
    private void showToConfirmWindow(BusCodeStatusBean busCodeStatusBean) {
        mToconfirmWindow = new ToConfirmWindow(this, busCodeStatusBean);
        mToconfirmWindow.setDark(mToconfirmWindow.getContentView(), SpHelper.getInstance().isDarkMode());
        mToconfirmWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * The confirm popup for a second-consumption check. Its button tag is an ExcessBean, so
     * button_to_confirm requests BUS_CODE_VERIFICATION_EXCESSION and the result goes to
     * confirmConsume.
     */
    private void showToConfirmWindow(ExcessBean excessBean) {
        mToconfirmWindow = new ToConfirmWindow(this, excessBean);
        mToconfirmWindow.setDark(mToconfirmWindow.getContentView(), SpHelper.getInstance().isDarkMode());
        mToconfirmWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Set true only just before opening login from the opening flow (onOpenBusCode UNLOGIN, or
     * INIT_BIND UNLOGIN). onLoginStateChanged resumes openBusCode only while it is true, and
     * onResume clears it.
     */
    private boolean canNext = false;
    /**
     * onResume reloads the code only when this is true, then sets it back to true. Paths that wait
     * for onActivityResult (password, face, verification, initial card binding) set it false, so
     * the resume after that screen does not start initBusCode alongside the result handler.
     */
    private boolean canRefresh = true;

    /**
     * True after initBusCode succeeds. Then the open button calls initBusCode(true) instead of
     * openBusCode. Both the NET_ERROR and the default branches of onInitBusCode reset it to false.
     */
    private boolean mOpenStatus = false;

    /**
     * 显示石惠卡
     */
    private void showNoAuthStone(boolean isShow) {
        // Shows or hides the discount-authorisation entry. Unlike the stub panels, this layout is
        // part of the main layout and is only toggled.
        if (isShow) {
            if (mAuthLayout != null) {
                mAuthLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (mAuthLayout != null) {
                mAuthLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示石惠卡
     *
     * @param isShow
     */
    private void showStoneDiscount(boolean isShow, Double... number) {
        // The varargs hold up to two values: number[0] is the saved amount shown as text, and
        // number[1] is the discount count stored as the detail_discount tag. For example,
        // showStoneDiscount(true, 12.5, 3.0) shows "12.5" and tags "3.0", and a later detail click
        // adds stoneNum=3.0 to the page address. Hiding clears the tag, so a stale count is not
        // reused.
        if (mStonrDiscount == null) {
            if (isShow) {
                // First show: inflate the stub, then fill and wire the new views. With isShow
                // false and no view yet, nothing happens.
                mStonrDiscount = mStoneDiscountViewStub.inflate();
                mDiscountMoney = mStonrDiscount.findViewById(R.id.discount_num);
                if (number != null && number.length > 0) {
                    mDiscountMoney.setText(String.valueOf(number[0]));
                    if (number.length > 1) {
                        mStonrDiscount.findViewById(R.id.detail_discount).setTag(String.valueOf(number[1]));
                    }
                }
                mStonrDiscount.findViewById(R.id.detail_discount).setOnClickListener(this);
            }
        } else {
            // Text and tag are refreshed before visibility is changed, so a panel that becomes
            // visible already shows the new amount.
            if (mDiscountMoney != null) {
                if (number != null && number.length > 0) {
                    mDiscountMoney.setText(String.valueOf(number[0]));
                    if (number.length > 1) {
                        mStonrDiscount.findViewById(R.id.detail_discount).setTag(String.valueOf(number[1]));
                    }
                }
            }
            // A GONE panel asked to stay hidden still has its tag cleared.
            if (mStonrDiscount.getVisibility() == View.GONE) {
                if (isShow) {
                    mStonrDiscount.setVisibility(View.VISIBLE);
                } else {
                    mStonrDiscount.findViewById(R.id.detail_discount).setTag(null);
                }
            } else if (mStonrDiscount.getVisibility() == View.VISIBLE) {
                if (!isShow) {
                    mStonrDiscount.setVisibility(View.GONE);
                    mStonrDiscount.findViewById(R.id.detail_discount).setTag(null);
                }
            }
        }
    }

    /**
     * 无石惠卡优惠
     */
    private void showNoStoneDiscount(boolean isShow) {
        // Same inflate-once, then toggle-visibility pattern as showStoneDiscount, without any
        // values. The detail_discount_no click opens a fixed web page.
        if (mNoStoneDiscount == null) {
            if (isShow) {
                mNoStoneDiscount = mNoStoneDiscountViewStub.inflate();
                mNoStoneDiscount.findViewById(R.id.detail_discount_no).setOnClickListener(this);
            }
        } else {
            if (mNoStoneDiscount.getVisibility() == View.GONE) {
                if (isShow) {
                    mNoStoneDiscount.setVisibility(View.VISIBLE);
                }
            } else if (mNoStoneDiscount.getVisibility() == View.VISIBLE) {
                if (!isShow) {
                    mNoStoneDiscount.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 显示网络异常
     */
    private void showNetError(boolean isShow, boolean isOpen) {
        // isOpen is stored as a Boolean tag on refresh_net. The refresh click reads it: true
        // retries openBusCode, and false retries initBusCode(true). The More button is hidden
        // while the error is shown and shown again when it is hidden.
        if (mNetError == null) {
            if (isShow) {
                mNetError = mNetErrormNetError.inflate();
                mNetError.findViewById(R.id.refresh_net).setTag(isOpen);
                mNetError.findViewById(R.id.refresh_net).setOnClickListener(this);
            }
        } else {
            // The tag is rewritten on every call, including hide calls, so the retry path follows
            // the latest caller.
            mNetError.findViewById(R.id.refresh_net).setTag(isOpen);
            if (mNetError.getVisibility() == View.GONE) {
                if (isShow) {
                    mNetError.setVisibility(View.VISIBLE);
                }
            } else if (mNetError.getVisibility() == View.VISIBLE) {
                if (!isShow) {
                    mNetError.setVisibility(View.GONE);
                }
            }
        }
        if (mMoreInfoIv != null) {
            if (isShow) {
                mMoreInfoIv.setVisibility(View.GONE);
            } else {
                mMoreInfoIv.setVisibility(View.VISIBLE);
            }
        }
        // Showing the error hides the open button. Hiding the error does not show it again, which
        // is left to showNoBusCode.
        if (mNoBusCodeButton != null) {
            if (mNoBusCodeButton.getVisibility() == View.VISIBLE && isShow) {
                mNoBusCodeButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 绑定银行卡
     */
    private void bindBankCards(boolean isOpen, String url) {
        // isOpen true marks the initial bind during opening. canRefresh is then false, so on
        // return onActivityResult (BIND_BANK_CARD with the "init" extra true) calls openBusCode
        // instead of onResume reloading. For an extra card, canRefresh is true and the resume
        // reloads the code.
        IcityBean icityBean = new IcityBean();
        icityBean.setCode("web");
        icityBean.setLevel(2);
        icityBean.isShowTopTitle = "1";
        icityBean.name = "添加银行卡";
        canRefresh = !isOpen;
        ARouter.getInstance().build("/web/WebviewActivity").withParcelable("icityBean", icityBean)
                .withBoolean("init", isOpen)
                .withString("htmlString", url).
                navigation(this, BIND_BANK_CARD);
    }

    /**
     * 内部跳转
     *
     * @param gotoUrl
     */
    private void gotoWeb(String gotoUrl) {
        // Opens an in-app web page without a request code. canRefresh is true, so coming back
        // triggers initBusCode in onResume. SINGLE_TOP reuses a web screen already on top instead
        // of stacking another one.
        IcityBean icityBean = new IcityBean();
        icityBean.setGotoUrl(gotoUrl);
        icityBean.setCode("web");
        icityBean.setLevel(2);
        icityBean.isShowTopTitle = "1";
        canRefresh = true;
        ARouter.getInstance().build("/web/WebviewActivity")
                .withParcelable("icityBean", icityBean)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).navigation();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each case acts only on RESULT_OK. Cancelled returns do nothing here, and because those
        // paths set canRefresh false, the following onResume does not reload either.
        switch (requestCode) {
            case BUS_CODE_VERIFICATION://乘车码生码及支付验证
                if (resultCode == RESULT_OK) {
                    showProgressDialog();
                    // walletPwd is the password entered on the check screen. The location is sent
                    // as "latitude,longitude"; for example 1.5 and 2.25 become "1.5,2.25".
                    String walletPassword = data.getStringExtra("walletPwd");
                    double latitude = BaseApplication.getUserInfo().getLatitude();
                    double longitude = BaseApplication.getUserInfo().getLongitude();
                    String ip = IpUtils.getIPAddress(this);
                    // BUS_CODE_VERIFICATION is requested only when the confirm button's tag is a
                    // BusCodeStatusBean, so this cast follows the button_to_confirm branch in
                    // onClick.
                    Object tagObject = toConfirm.getTag();
                    mBusCodePresenter.getBusCode((BusCodeStatusBean) tagObject,
                            SpHelper.getInstance().readStringPreference("DEVICE_ID"),
                            ip, walletPassword, latitude + "," + longitude);
                }
                break;
            // After the wallet password is set, retry opening from the start. The presenter
            // reports the next missing step again through onOpenBusCode.
            case SET_PASSOWRD://钱包密码设置返回
                if (resultCode == RESULT_OK) {
                    showProgressDialog();
                    mBusCodePresenter.openBusCode();
                }
                break;
            // After face verification succeeds, retry opening in the same way as after setting a
            // password.
            case REQUEST_FACE://人脸返回
                if (resultCode == RESULT_OK) {
                    showProgressDialog();
                    mBusCodePresenter.openBusCode();
                }
                break;
            // Only an initial bind, which returns with the "init" extra true, continues the
            // opening. Adding an extra card returns with nothing to do here, and onResume reloads
            // the code instead.
            case BIND_BANK_CARD://绑卡返回
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        if (data.getBooleanExtra("init", false)) {
                            showProgressDialog();
                            mBusCodePresenter.openBusCode();
                        }
                    }
                }
                break;
            // The ExcessBean tag set by the ExcessBean ToConfirmWindow supplies the qrNo, voucher,
            // reserved fields and unique id that confirmConsume sends with the password.
            case BUS_CODE_VERIFICATION_EXCESSION://二次消费验证
                if (resultCode == RESULT_OK) {
                    showProgressDialog();
                    String walletPassword = data.getStringExtra("walletPwd");
                    ExcessBean excessBean = (ExcessBean) toConfirm.getTag();
                    mBusCodePresenter.confirmConsume(walletPassword, excessBean.getQrNo(),
                            excessBean.getVoucherNum(), excessBean.getUpReserved(), excessBean.getReqReserved(), excessBean.getUniqueId());
                }
                break;
        }
    }

    /**
     * 立即开通
     */
    private void showNoBusCode(boolean isShow) {
        // Controls three things together: the not-opened panel, the More button (hidden while not
        // opened), and the open button panel. The agreement listeners are attached once, when the
        // panel is inflated.
        if (mNoBusCode == null) {
            if (isShow) {
                mNoBusCode = mNoBusCodeViewStub.inflate();
                mAgreeMentButton = mNoBusCode.findViewById(R.id.agreement_button);
                mAgreeMentButton.setOnClickListener(this);
                mNoBusCode.findViewById(R.id.agreement).setOnClickListener(this);
            }
        } else {
            if (mNoBusCode.getVisibility() == View.GONE) {
                if (isShow) {
                    mNoBusCode.setVisibility(View.VISIBLE);
                }
            } else if (mNoBusCode.getVisibility() == View.VISIBLE) {
                if (!isShow) {
                    mNoBusCode.setVisibility(View.GONE);
                }
            }
        }
        if (mMoreInfoIv != null) {
            if (isShow) {
                mMoreInfoIv.setVisibility(View.GONE);
            } else {
                mMoreInfoIv.setVisibility(View.VISIBLE);
            }
        }
        if (mNoBusCodeButton == null) {
            if (isShow) {
                mNoBusCodeButton = mNoBusCodeButtonViewStub.inflate();
                mOpenBtn = mNoBusCodeButton.findViewById(R.id.open_code);
                // The open button is enabled and wired only at inflation. Later calls only toggle
                // its panel's visibility.
                mOpenBtn.setEnabled(true);
                mOpenBtn.setOnClickListener(this);
            }
        } else {
            if (mNoBusCodeButton.getVisibility() == View.GONE) {
                if (isShow) {
                    mNoBusCodeButton.setVisibility(View.VISIBLE);
                }
            } else if (mNoBusCodeButton.getVisibility() == View.VISIBLE) {
                if (!isShow) {
                    mNoBusCodeButton.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 进度加载回调，此页面不处理
     */
    @Override
    public void showProgress() {
    }

    /**
     * Title shown by BaseActivity, taken from the bus_code string resource.
     */
    @Override
    public String getTitleName() {
        return getString(R.string.bus_code);
    }

    /**
     * A single click dispatcher for the activity's own views, the inflated stub panels and every
     * popup, which all register this activity as their listener. Ids are compared one by one, and
     * ids that match nothing are ignored.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Sets the icon for the new state (currently checked becomes unchecked, and the reverse),
        // then flips the flag that open_code checks.
        if (id == R.id.agreement_button) {
            if (agreeMent) {
                mAgreeMentButton.setImageResource(R.drawable.bus_agrm_unchecked);
            } else {
                mAgreeMentButton.setImageResource(R.drawable.bus_agrm_checked);
            }
            agreeMent = !agreeMent;
        } else if (id == R.id.detail_discount_no) {
            gotoWeb("https://app.example:7443/icity/apps/areas/jinan/bus-pay/index.html#/tabs/page/taskandact");
        } else if (id == R.id.button_know) {
            if (mNoSecurityWindow != null) {
                mNoSecurityWindow.dismiss();
            }
        } else if (id == R.id.button_setting_security) {
            if (mNoSecurityWindow != null) {
                mNoSecurityWindow.dismiss();
            }
            startActivity(new Intent(this, NoSecurityActivity.class));
        } else if (id == R.id.no_auth) {
            gotoWeb("https://app.example:7443/icity/apps/areas/jinan/bus-pay/index.html#/stoneBus");
        } else if (id == R.id.detail_discount) {
            // The tag is the discount count String set by showStoneDiscount. When the panel was
            // hidden the tag is null and the tap does nothing.
            Object number = v.getTag();
            if (number != null && number instanceof String) {
                gotoWeb("https://app.example:7443/icity/apps/areas/jinan/bus-pay/index.html?stoneNum="
                        + (String) number + "#discountDetail");
            }
        } else if (id == R.id.bank_layout) {
            // The progress dialog stays up until onGetBankCards hides it. The card list popup
            // opens on SUCCESS.
            showProgressDialog();
            mBusCodePresenter.getBankCards();
        } else if (id == R.id.code_refrsh) {
            // 刷新图标本身不触发刷新
        } else if (id == R.id.tv_refresh || id == R.id.bus_code_iv) {
            // Throttles manual refresh to one per 3000 ms after the last successful render. abs
            // keeps the check working if the clock moved back. For example, mPreTime 10000 and a
            // tap at 12000 give 2000, so the tap is ignored. A tap at 13500 gives 3500 and
            // refreshes.
            long duration = Math.abs(System.currentTimeMillis() - mPreTime);
            if (duration < 3000) {
                return;
            }
            // Auto refresh is stopped before the manual reload. The next successful onGetBusCode
            // restarts it.
            mBusCodePresenter.stopAutoRefresh();
            showRefreshLoading();
            showProgressDialog();
            mBusCodePresenter.initBusCode(false);
        } else if (id == R.id.refresh_net) {//网络异常刷新
            Object tag = v.getTag();
            if (tag instanceof Boolean) {
                boolean isOpen = (boolean) tag;
                if (isOpen) {
                    showProgressDialog();
                    showNoBusCode(true);
                    mBusCodePresenter.openBusCode();
                } else {
                    showNoBusCode(true);
                    showProgressDialog();
                    mBusCodePresenter.initBusCode(true);
                }
            }
            CountlyUtil.getInstance().markBusPoint("JN_WCSSGJ（WGZFB）_乘车码页面刷新按钮点击量");
        } else if (id == R.id.open_code) {//乘车码开通
            // Opening needs the agreement box checked. mOpenStatus picks between fetching the code
            // for an account already opened (initBusCode(true)) and starting a new opening
            // (openBusCode).
            if (agreeMent) {
                showProgressDialog();
                if (mOpenStatus) {
                    mBusCodePresenter.initBusCode(true);
                } else {
                    mBusCodePresenter.openBusCode();
                    CountlyUtil.getInstance().markBusPoint("JN_WCSSGJ（WGZFB）_未开通页面立即开通按钮点击量");
                }
            } else {
                IcityToast.getInstance().showToast(this, "请先勾选同意二维码支付服务协议");
            }
        } else if (id == R.id.agreement) {//二维码支付服务协议
            gotoWeb("https://app.example:7443/icity/apps/areas/jinan/bus-pay/index.html#/qrExplain");
        } else if (id == R.id.iv_common_back) {//标题栏
            BusCodeActivity.this.onBackPressed();
        } else if (id == R.id.pay_manager) {//支付管理
            if (mMoreInfo != null) {
                mMoreInfo.dismiss();
            }
            canRefresh = true;
            startActivity(new Intent(this, BusPaySettingActivity.class));
            CountlyUtil.getInstance().markBusPoint("JN_WCSSGJ（WGZFB）_乘车码页面支付管理点击量");
        } else if (id == R.id.card_manager) {
            if (mMoreInfo != null) {
                mMoreInfo.dismiss();
            }
            startActivity(new Intent(this, BankCardsActivity.class));
            CountlyUtil.getInstance().markBusPoint("JN_WCSSGJ（WGZFB）_乘车码页面卡管理点击量");
        } else if (id == R.id.bus_record) {
            if (mMoreInfo != null) {
                mMoreInfo.dismiss();
            }
            gotoWeb("https://app.example:7443/icity/apps/areas/jinan/bus-pay/index.html#/busRecord");
            CountlyUtil.getInstance().markBusPoint("JN_WCSSGJ（WGZFB）_乘车码页面乘车记录点击量");
        } else if (id == R.id.usage_info) {
            if (mMoreInfo != null) {
                mMoreInfo.dismiss();
            }
            gotoWeb("https://app.example:7443/icity/apps/areas/jinan/bus-pay/index.html#/useExplain");
            CountlyUtil.getInstance().markBusPoint("JN_WCSSGJ（WGZFB）_乘车码页面使用说明点击量");
        } else if (id == R.id.add_bank_cards) {
            if (mBankCardsPopupWindow != null && mBankCardsPopupWindow.isShowing()) {
                mBankCardsPopupWindow.dismiss();
            }
            showProgressDialog();
            mBusCodePresenter.getBindBankCardsUrl(BusCodePresenter.ADD_BIND);
        } else if (id == R.id.close_cards) {
            if (mBankCardsPopupWindow != null) {
                if (mBankCardsPopupWindow.isShowing()) {
                    mBankCardsPopupWindow.dismiss();
                }
            }
        } else if (id == R.id.notice_content) {
            if (mNoticePopupWindow != null) {
                if (mNoticePopupWindow.isShowing()) {
                    mNoticePopupWindow.dismiss();
                }
            }
        } else if (id == R.id.button_cancel_password) {
            if (mConfirmWalletPasswordWindow != null) {
                mConfirmWalletPasswordWindow.dismiss();
            }
        } else if (id == R.id.forget_password_wallet) {
            //忘记钱包密码
            showProgressDialog();
            // Asks whether a wallet password exists. onPasswordSetted then chooses between the
            // password check screen and the verify screen.
            mBusCodePresenter.isPasswordSetted();
        } else if (id == R.id.setting_security) {
            // The password comes from the newest password popup, and the bean comes from its
            // setting_security tag. An empty password only shows a toast and keeps the popup open.
            // Otherwise the popup closes before the request, and a null or unknown tag sends
            // nothing.
            if (mPwdEt != null) {
                String walletPsd = mPwdEt.getText().toString();
                if (!TextUtils.isEmpty(walletPsd)) {
                    Object tagObject = v.getTag();
                    if (mConfirmWalletPasswordWindow != null) {
                        mConfirmWalletPasswordWindow.dismiss();
                    }
                    if (tagObject != null) {
                        // Same getBusCode call as the BUS_CODE_VERIFICATION result, but with the
                        // password typed in this popup.
                        if (tagObject instanceof BusCodeStatusBean) {
                            showProgressDialog();
                            double latitude = BaseApplication.getUserInfo().getLatitude();
                            double longitude = BaseApplication.getUserInfo().getLongitude();
                            String ip = IpUtils.getIPAddress(this);
                            mBusCodePresenter.getBusCode((BusCodeStatusBean) tagObject,
                                    SpHelper.getInstance().readStringPreference("DEVICE_ID"),
                                    ip, walletPsd, latitude + "," + longitude);
                        } else if (tagObject instanceof ExcessBean) {
                            showProgressDialog();
                            ExcessBean excessBean = (ExcessBean) tagObject;
                            mBusCodePresenter.confirmConsume(walletPsd, excessBean.getQrNo(),
                                    excessBean.getVoucherNum(), excessBean.getUpReserved(),
                                    excessBean.getReqReserved(), excessBean.getUniqueId());
                        }
                    }
                } else {
                    IcityToast.getInstance().showToastShort(this, "钱包密码不能为空");
                }
            }
        } else if (id == R.id.et_showpwd) {
            // isHidden true means the text is masked now, so this reveals it with the open-eye
            // icon. The else branch masks it again. Bounds of 18 x 13 dp are set because
            // setCompoundDrawables draws a drawable at its own bounds.
            if (isHidden) {
                Drawable eyeOpen = getResources().getDrawable(R.drawable.bus_icon_eye_open);
                eyeOpen.setBounds(0, 0, DeviceUtil.dpTopx(this, 18), DeviceUtil.dpTopx(this, 13));
                if (mShowPwdBtn != null) {
                    mShowPwdBtn.setCompoundDrawables(eyeOpen, null, null, null);
                }
                if (mPwdEt != null) {
                    mPwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
            } else {
                Drawable eyeOpen = getResources().getDrawable(R.drawable.bus_icon_eye_close);
                eyeOpen.setBounds(0, 0, DeviceUtil.dpTopx(this, 18), DeviceUtil.dpTopx(this, 13));
                if (mShowPwdBtn != null) {
                    mShowPwdBtn.setCompoundDrawables(eyeOpen, null, null, null);
                }
                if (mPwdEt != null) {
                    mPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
            // After the transformation changes, the cursor is placed at the end, so the safe
            // keyboard, which inserts at getSelectionStart, keeps appending.
            isHidden = !isHidden;
            if (mPwdEt != null) {
                mPwdEt.postInvalidate();
                Editable etable = mPwdEt.getText();
                if (etable != null) {
                    Selection.setSelection(etable, etable.length());
                }
            }
        } else if (id == R.id.button_to_confirm) {
            // The tag type chooses the request code: BusCodeStatusBean leads to the
            // code-generation check, and any other tag leads to the second-consumption check.
            // canRefresh false keeps onResume from reloading while that screen is open.
            Object object = v.getTag();
            if (object instanceof BusCodeStatusBean) {
                ARouter.getInstance().build("/wallet/WalletPsdPhoneCheckActivity")
                        .withBoolean("bus_verification", true).navigation(BusCodeActivity.this, BUS_CODE_VERIFICATION);
            } else {
                ARouter.getInstance().build("/wallet/WalletPsdPhoneCheckActivity")
                        .withBoolean("bus_verification", true).navigation(BusCodeActivity.this, BUS_CODE_VERIFICATION_EXCESSION);
            }
            mToconfirmWindow.dismiss();
            canRefresh = false;
        }
    }

    /**
     * One linear 500 ms turn from 0 to 359 degrees around the icon's centre, without repeating.
     * The field is kept so onDestroy can cancel it.
     */
    private void showRefreshLoading() {
        rotateAnimation = new RotateAnimation(0f, 359f,
                Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateAnimation.setDuration(500);
        rotateAnimation.setRepeatCount(0);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setFillAfter(false);
        mRefreshIcon.startAnimation(rotateAnimation);
    }

    /**
     * Opens the password check screen for a result. SET_PASSOWRD then retries openBusCode, and
     * canRefresh false stops onResume from reloading first.
     */
    private void setWalletPasword() {
        canRefresh = false;
        ARouter.getInstance().build("/wallet/WalletPsdPhoneCheckActivity").navigation(BusCodeActivity.this, SET_PASSOWRD);
    }

    /**
     * Builds a password popup whose setting_security tag is the status bean, so the confirm click
     * calls getBusCode with the typed password.
     */
    private void showConfirmWalletPassword(BusCodeStatusBean busCodeStatusBean) {
        mConfirmWalletPasswordWindow = new ConfirmWalletPasswordWindow(this, busCodeStatusBean);
        mConfirmWalletPasswordWindow.setDark(mConfirmWalletPasswordWindow.getContentView(), SpHelper.getInstance().isDarkMode());
        mConfirmWalletPasswordWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * 复制到剪贴板
     *
     * @param copyStr 复制的内容
     */
    public void copyToClipboard(String copyStr) {
        //获取剪贴板管理器
        ClipboardManager clipboard = (ClipboardManager) this.getSystemService(CLIPBOARD_SERVICE);
        // 创建普通字符型ClipData
        ClipData mClipData = ClipData.newPlainText("orderNum", copyStr);
        // 将ClipData内容放到系统剪贴板里。
        clipboard.setPrimaryClip(mClipData);
    }

    /**
     * The bean is stored before the switch, whatever the state. The default branch is written
     * first but, as usual in Java, still matches only states that have no case. NET_ERROR uses
     * isInit to choose the retry path on the refresh button. SUCCESS renders only when upgrade is
     * 1. A null code bean or any other upgrade value opens the password-upgrade dialog instead.
     */
    @Override
    public void onGetBusCode(int state, BusCodeStatusBean busCodeStatusBean, BusCodeBean busCodeBean, String error) {
        mBusCodeStatusBean = busCodeStatusBean;
        switch (state) {
            default:
                IcityToast.getInstance().showToastShort(BusCodeActivity.this,
                        (TextUtils.isEmpty(error) ? "人气太旺了" : error));
                hideProgressDialog();
                break;
            case BusCodePresenter.UNLOGIN:
                IcityToast.getInstance().showToastShort(BusCodeActivity.this, "未登录");
                hideProgressDialog();
                break;
            case BusCodePresenter.NET_ERROR:
                IcityToast.getInstance().showToastShort(BusCodeActivity.this,
                        (TextUtils.isEmpty(error) ? "人气太旺了" : error));
                hideProgressDialog();
                if (busCodeStatusBean.isInit()) {
                    showNoBusCode(true);
                    showNetError(true, true);
                    showNoStoneDiscount(false);
                    showStoneDiscount(false);
                } else {
                    showNoBusCode(true);
                    showNetError(true, false);
                    showNoStoneDiscount(false);
                    showStoneDiscount(false);
                }
                break;
            case BusCodePresenter.SUCCESS:
                hideProgressDialog();
                if (busCodeBean != null && busCodeBean.getUpgrade() == 1) {
                    // The error panel is hidden, but isInit is still passed so its retry tag stays
                    // correct if it is shown again later.
                    showNetError(false, busCodeStatusBean.isInit());
                    showNoBusCode(false);
                    PictureUtils.loadPictureIntoView(BusCodeActivity.this, busCodeStatusBean.getIconUrl(),
                            mBankIcon, R.drawable.bus_bank_g);
                    mBankName.setText(busCodeStatusBean.getBankName());
                    mBankNum.setText("(" + busCodeStatusBean.getBankCard() + ")");
                    // The open flag counts as set when the field is non-empty and not exactly "N".
                    // For example, "Y" gives true, while "" or null gives false.
                    boolean openStoneCard = TextUtils.isEmpty(busCodeStatusBean.getIsOpenColorfulStoneBus())
                            ? false : !TextUtils.equals(busCodeStatusBean.getIsOpenColorfulStoneBus(), "N");
                    if (openStoneCard) {
                        // An empty value or "0" shows the authorisation entry and hides both
                        // discount panels. Any other value hides the entry and decides between the
                        // two panels from qcsNum.
                        boolean showStoneLayout = TextUtils.isEmpty(busCodeStatusBean.getIsUseQcs()) ? true :
                                TextUtils.equals(busCodeStatusBean.getIsUseQcs(), "0");
                        showNoAuthStone(showStoneLayout);
                        if (!showStoneLayout) {
                            String qcsNum = busCodeStatusBean.getQcsNum();
                            if (!TextUtils.isEmpty(qcsNum)) {
                                double number = 0;
                                try {
                                    // "0" shows the no-discount panel. A non-zero count, for
                                    // example "3", also parses privilegeMoney and shows it with
                                    // 3.0. If either parse throws, including on a null amount, the
                                    // catch falls back to the no-discount panel.
                                    number = Double.parseDouble(qcsNum);
                                    if (number == 0.0) {
                                        showNoStoneDiscount(true);
                                        showStoneDiscount(false);
                                    } else {
                                        double moneySaved = Double.parseDouble(busCodeStatusBean.getPrivilegeMoney());
                                        showNoStoneDiscount(false);
                                        showStoneDiscount(true, moneySaved, number);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showNoStoneDiscount(true);
                                    showStoneDiscount(false);
                                }
                            } else {
                                showNoStoneDiscount(true);
                                showStoneDiscount(false);
                            }
                        } else {
                            showNoStoneDiscount(false);
                            showStoneDiscount(false);
                        }
                    } else {
                        showNoStoneDiscount(false);
                        showStoneDiscount(false);
                    }
                    // Glide loads the centre logo as a bitmap. When it is ready, the QR code (440
                    // px square) gets that logo, and on failure it gets the bundled logo. Both
                    // paths also draw a 590 x 160 px barcode of the same qrNo. The catch handles
                    // only exceptions thrown while the request is set up, and shows the error
                    // panel then.
                    try {
                        Glide.with(BusCodeActivity.this)
                                .asBitmap()
                                .load(busCodeBean.getIconUrl())
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource,
                                                                Transition<? super Bitmap> transition) {
                                        Bitmap bitmap = CodeUtils.createImage(busCodeBean.getQrNo(),
                                                getResources().getDimensionPixelOffset(R.dimen.dp_440px),
                                                getResources().getDimensionPixelOffset(R.dimen.dp_440px), resource);
                                        mBuscodeIcon.setImageBitmap(bitmap);
                                        Bitmap bitmap1 = CodeUtils.syncEncodeBarcode(busCodeBean.getQrNo(),
                                                getResources().getDimensionPixelOffset(R.dimen.dp_590px),
                                                getResources().getDimensionPixelOffset(R.dimen.dp_160px));
                                        mBuscodeIcon2.setImageBitmap(bitmap1);
                                    }

                                    @Override
                                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                        super.onLoadFailed(errorDrawable);
                                        Bitmap bitmap = CodeUtils.createImage(busCodeBean.getQrNo(),
                                                getResources().getDimensionPixelOffset(R.dimen.dp_440px),
                                                getResources().getDimensionPixelOffset(R.dimen.dp_440px),
                                                BitmapFactory.decodeResource(getResources(), R.drawable.bus_qrcode_logo));
                                        mBuscodeIcon.setImageBitmap(bitmap);
                                        Bitmap bitmap1 = CodeUtils.syncEncodeBarcode(busCodeBean.getQrNo(),
                                                getResources().getDimensionPixelOffset(R.dimen.dp_590px),
                                                getResources().getDimensionPixelOffset(R.dimen.dp_160px));
                                        mBuscodeIcon2.setImageBitmap(bitmap1);
                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                        showNoAuthStone(false);
                        showNetError(true, busCodeStatusBean.isInit());
                        showNoStoneDiscount(false);
                        showStoneDiscount(false);
                    }
                    // The bus_open_status preference makes the security popup appear only once,
                    // after the first successful render of an initial opening, and never again
                    // once written.
                    boolean notShowSecurity = SpHelper.getInstance().readBooleanPreferences("bus_open_status", false);
                    if (!notShowSecurity && busCodeStatusBean.isInit()) {
                        showNoSecurity();
                        SpHelper.getInstance().writeToPreferences("bus_open_status", true);
                    }
                    // Any running auto refresh is replaced by one built from the current bean.
                    // setInit(false) is done first, so refreshed results are not treated as an
                    // initial opening.
                    if (mBusCodePresenter != null) {
                        double latitude = BaseApplication.getUserInfo().getLatitude();
                        double longitude = BaseApplication.getUserInfo().getLongitude();
                        mBusCodePresenter.stopAutoRefresh();
                        mBusCodeStatusBean.setInit(false);
                        String ip = IpUtils.getIPAddress(this);
                        mBusCodePresenter.autoRefresh(mBusCodeStatusBean,
                                SpHelper.getInstance().readStringPreference("DEVICE_ID"), ip, latitude + "," + longitude);
                    }
                    // Records the render time for the 3000 ms manual refresh throttle. Clearing
                    // isFirst makes later resumes call initBusCode(false).
                    mPreTime = System.currentTimeMillis();
                    isFirst = false;
                } else {
                    // Shown when the code cannot be rendered because the password needs upgrading.
                    // "立即设置" opens the password screen without a request code, so on return
                    // onResume reloads.
                    new HintTitleDialog.HintTitleDialogBuilder(BusCodeActivity.this)
                            .title("钱包密码安全升级").titleBold()
                            .content("请重新设置密码")
                            .contentColor(R.color.color_666666)
                            .textColor(R.color.color_666666, R.color.color_FE952C)
                            .button1("取消", new HintTitleDialog.OnBtnClickListener() {
                                @Override
                                public void onClick(HintTitleDialog dialog) {
                                    dialog.dismiss();
                                }
                            })
                            .button2("立即设置", new HintTitleDialog.OnBtnClickListener() {
                                @Override
                                public void onClick(HintTitleDialog dialog) {
                                    ARouter.getInstance().build("/wallet/WalletPsdPhoneCheckActivity").navigation();
                                    dialog.dismiss();
                                }
                            })
                            .build()
                            .show(getSupportFragmentManager(), "walletPsdUpgradedDialog");
                }
                break;
        }
    }

    /**
     * The progress dialog is hidden first, for every state. Only SUCCESS opens the card list, and
     * every other state shows a toast.
     */
    @Override
    public void onGetBankCards(int state, List<BankCardBean> list) {
        hideProgressDialog();
        switch (state) {
            case BusCodePresenter.UNLOGIN:
                IcityToast.getInstance().showToastShort(BusCodeActivity.this, "未登录");
                break;
            case BusCodePresenter.NET_ERROR:
                IcityToast.getInstance().showToastShort(BusCodeActivity.this, "人气太旺了");
                break;
            default:
                IcityToast.getInstance().showToastShort(BusCodeActivity.this, "人气太旺了");
                break;
            case BusCodePresenter.SUCCESS:
                showBankCards(list);
                break;
        }
    }

    /**
     * NET_ERROR keeps the current panels and shows the error with a non-open retry. Unknown states
     * show the not-opened panel. SUCCESS marks the account open and asks for the code without a
     * password (null), leaving the progress dialog for onGetBusCode to hide.
     */
    @Override
    public void onInitBusCode(int state, BusCodeStatusBean busCodeStatusBean, boolean isCodeView) {
        switch (state) {
            case BusCodePresenter.NET_ERROR:
                mOpenStatus = false;
                hideProgressDialog();
                showNetError(true, false);
                showNoStoneDiscount(false);
                showStoneDiscount(false);
                break;
            default:
                mOpenStatus = false;
                hideProgressDialog();
                showNetError(false, false);
                showNoBusCode(true);
                showNoStoneDiscount(false);
                showStoneDiscount(false);
                break;
            case BusCodePresenter.SUCCESS:
                mOpenStatus = true;
                showNetError(false, false);
                busCodeStatusBean.setInit(false);
                double latitude = BaseApplication.getUserInfo().getLatitude();
                double longitude = BaseApplication.getUserInfo().getLongitude();
                // The location is built as "latitude,longitude", the same format as the other
                // getBusCode calls.
                StringBuilder locationBuiler = new StringBuilder();
                locationBuiler.append(latitude);
                locationBuiler.append(",");
                locationBuiler.append(longitude);
                String ip = IpUtils.getIPAddress(this);
                // When isCodeView is true and the operator type is none of 1, 2 or 3, the confirm
                // popup opens instead of fetching the code directly. When isCodeView is false, the
                // code is requested at once.
                if (isCodeView) {
                    int netType = NetStateUtil.getOperatorType(this);
                    if (netType != 1 && netType != 2 && netType != 3) {
                        hideProgressDialog();
                        showToConfirmWindow(busCodeStatusBean);
                    } else {
                        mBusCodePresenter.getBusCode(busCodeStatusBean,
                                SpHelper.getInstance().readStringPreference("DEVICE_ID"), ip, null,
                                locationBuiler.toString());
                    }
                } else {
                    mBusCodePresenter.getBusCode(busCodeStatusBean,
                            SpHelper.getInstance().readStringPreference("DEVICE_ID"), ip, null,
                            locationBuiler.toString());
                }
                break;
        }
    }

    @Override
    public void onPasswordSetted(boolean hasSetted) {
        hideProgressDialog();
        if (hasSetted) {
            canRefresh = false;
            ARouter.getInstance().build("/wallet/WalletPsdPhoneCheckActivity").navigation();
        } else {
            ARouter.getInstance().build("/user/GetVerifyActivity")
                    .withInt("type", 120).navigation();
        }
    }

    @Override
    public void onOpenBusCode(int state, BusCodeStatusBean busCodeStatusBean) {
        switch (state) {
            case BusCodePresenter.NET_ERROR:
                hideProgressDialog();
                showNetError(true, true);
                break;
            case BusCodePresenter.SUCCESS:
                if (busCodeStatusBean != null) {
                    hideProgressDialog();
                    // Marking the bean as initial affects later handling: a NET_ERROR from
                    // getBusCode then offers the open retry, and the first success shows the
                    // security popup.
                    busCodeStatusBean.setInit(true);
                    showToConfirmWindow(busCodeStatusBean);
                } else {
                    hideProgressDialog();
                    showNetError(true, true);
                }
                break;
            case BusCodePresenter.UNBIND:
                // The progress dialog stays open here. onGetBindBankCardsUrl with INIT_BIND hides
                // it and opens the binding page.
                mBusCodePresenter.getBindBankCardsUrl(BusCodePresenter.INIT_BIND);
                break;
            case BusCodePresenter.UNLOGIN:
                hideProgressDialog();
                // canNext lets onLoginStateChanged continue the opening after login. The watcher
                // is registered just before the login screen opens, so the login event is not
                // missed.
                canNext = true;
                canRefresh = false;
                LoginUtil.getInstance().registerLoginStateWatcher(this);
                ARouter.getInstance().build("/login/LoginActivity")
                        .withString("login", "login_pwd").navigation();
                break;
            case BusCodePresenter.UNREALNAME:
                hideProgressDialog();
                canRefresh = false;
                ARouter.getInstance().build("/direct/FaceAccountVerifyActivity").navigation(BusCodeActivity.this,
                        REQUEST_FACE);
                break;
            case BusCodePresenter.UNSET_PASSWORD:
                hideProgressDialog();
                setWalletPasword();
                break;
            case BusCodePresenter.UNSUCCSS:
                // A bean with a card id can still go to the confirm popup. Without one, the open
                // retry is shown.
                hideProgressDialog();
                if (busCodeStatusBean != null && !TextUtils.isEmpty(busCodeStatusBean.getCardId())) {
                    busCodeStatusBean.setInit(true);
                    showToConfirmWindow(busCodeStatusBean);
                } else {
                    showNetError(true, true);
                }
                break;
        }
    }

    @Override
    public void onGetBindBankCardsUrl(int state, String htmlString, int requestCode) {
        switch (state) {
            case BusCodePresenter.UNLOGIN:
                hideProgressDialog();
                if (requestCode == BusCodePresenter.INIT_BIND) {
                    canNext = true;
                    canRefresh = false;
                    LoginUtil.getInstance().registerLoginStateWatcher(this);
                    ARouter.getInstance().build("/login/LoginActivity").navigation();
                }
                break;
            case BusCodePresenter.NET_ERROR:
                hideProgressDialog();
                IcityToast.getInstance().showToastShort(BusCodeActivity.this, "人气太旺了");
                break;
            case BusCodePresenter.SUCCESS:
                hideProgressDialog();
                if (requestCode == BusCodePresenter.INIT_BIND) {
                    bindBankCards(true, htmlString);
                    CountlyUtil.getInstance()
                            .markBusPoint("JN_WCSSGJ（WGZFB）_未添加银行卡页面添加按钮点击量");
                } else {
                    bindBankCards(false, htmlString);
                }
                break;
            case BusCodePresenter.UNREALNAME:
                hideProgressDialog();
                if (requestCode == BusCodePresenter.INIT_BIND) {
                    canRefresh = false;
                    ARouter.getInstance().build("/direct/FaceAccountVerifyActivity")
                            .navigation(BusCodeActivity.this, REQUEST_FACE);
                } else {
                    ARouter.getInstance().build("/direct/FaceAccountVerifyActivity").navigation();
                }
                break;
            case BusCodePresenter.BIND_LIMIT:
                hideProgressDialog();
                IcityToast.getInstance().showToastShort(BusCodeActivity.this, "绑定银行卡数量已达上限");
                break;
        }
    }

    @Override
    public void onShowResult(String orderNumber) {
        gotoWeb("https://app.example:7443/icity/apps/areas/jinan/bus-pay/index.html#/paySuccess?orderNumber=" + orderNumber);
    }

    @Override
    public void onShowSecurityConfirm(String qrNo, String voucherNum, String upReserved,
                                      String reqReserved, String uniqueId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ExcessBean excessBean = new ExcessBean();
                excessBean.setQrNo(qrNo);
                excessBean.setReqReserved(reqReserved);
                excessBean.setUpReserved(upReserved);
                excessBean.setVoucherNum(voucherNum);
                excessBean.setUniqueId(uniqueId);
                showToConfirmWindow(excessBean);
            }
        });
    }

    /**
     * The ExcessBean form of the password popup. Its confirm click calls confirmConsume with the
     * typed password instead of getBusCode.
     */
    private void showConfirmWalletPassword(ExcessBean excessBean) {
        mConfirmWalletPasswordWindow = new ConfirmWalletPasswordWindow(this, excessBean);
        mConfirmWalletPasswordWindow.setDark(mConfirmWalletPasswordWindow.getContentView(), SpHelper.getInstance().isDarkMode());
        mConfirmWalletPasswordWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    @Override
    public void onConfirmConsume(int code, String error) {
        hideProgressDialog();
        switch (code) {
            case BusCodePresenter.SUCCESS:
                IcityToast.getInstance().showToastShort(BusCodeActivity.this, "成功");
                break;
            case BusCodePresenter.ERROR_PASSWORD:
                IcityToast.getInstance().showToastShort(BusCodeActivity.this, "密码错误");
                break;
            default:
                IcityToast.getInstance().showToastShort(BusCodeActivity.this, "人气太旺了");
                break;
        }
    }

    /**
     * 暂停刷新二维码
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Auto refresh stops whenever the screen is no longer visible. onResume restarts the flow
        // through initBusCode when canRefresh allows it.
        if (mBusCodePresenter != null) {
            mBusCodePresenter.stopAutoRefresh();
        }
    }

    /**
     * 开始刷新二维码
     */
    @Override
    protected void onResume() {
        // The first visible resume calls initBusCode(true), and later ones call
        // initBusCode(false). The flags are then reset, so only one return from a result screen is
        // skipped, and a pending login watcher is dropped if the user came back without logging
        // in.
        super.onResume();
        if (canRefresh) {
            if (isFirst) {
                mBusCodePresenter.initBusCode(true);
            } else {
                mBusCodePresenter.initBusCode(false);
            }
            showProgressDialog();
        }
        canRefresh = true;
        canNext = false;
        LoginUtil.getInstance().unReginsterLoginStateWatcher(this);
    }

    @Override
    public void onLoginStateChanged(boolean isLogin) {
        // The watcher is removed first, so it fires once. The opening continues only after a
        // successful login started from the opening flow.
        LoginUtil.getInstance().unReginsterLoginStateWatcher(this);
        if (isLogin && canNext) {
            canNext = false;
            showProgressDialog();
            mBusCodePresenter.openBusCode();
        }
    }

    @Override
    public void onItemClick(BankCardBean bankCardBean) {
        if (mBankCardsPopupWindow != null && mBankCardsPopupWindow.isShowing()) {
            mBankCardsPopupWindow.dismiss();
        }
        if (mBusCodeStatusBean != null) {
            mBusCodeStatusBean.setBankCard(bankCardBean.getBankCard());
            mBusCodeStatusBean.setBankName(bankCardBean.getBankName());
            mBusCodeStatusBean.setCardId(String.valueOf(bankCardBean.getCardId()));
            mBusCodeStatusBean.setIconUrl(bankCardBean.getIconUrl());
            double latitude = BaseApplication.getUserInfo().getLatitude();
            double longitude = BaseApplication.getUserInfo().getLongitude();
            showProgressDialog();
            String ip = IpUtils.getIPAddress(this);
            mBusCodePresenter.getBusCode(mBusCodeStatusBean,
                    SpHelper.getInstance().readStringPreference("DEVICE_ID"),
                    ip, null, latitude + "," + longitude);
        } else {
            mBusCodePresenter.initBusCode(false);
        }

    }

    /**
     * Two constructors, one per bean type. Each inflates the same layout, points toConfirm at the
     * new button and stores the bean as its tag. A null bean leaves the tag unset. The screen is
     * dimmed to 0.2 while the popup is shown and restored to 1 on dismiss.
     */
    public class ToConfirmWindow extends BasePopupWindow {
        public ToConfirmWindow(Context context, final BusCodeStatusBean busCodeStatusBean) {
            super(context);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            setOutsideTouchable(true);
            setFocusable(true);
            setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            backgroundAlpha(0.2f);
            View view = LayoutInflater.from(context).inflate(R.layout.bus_popup_to_confirm,
                    null, false);
            toConfirm = view.findViewById(R.id.button_to_confirm);
            toConfirm.setOnClickListener(BusCodeActivity.this);
            setContentView(view);
            if (busCodeStatusBean != null) {
                view.findViewById(R.id.button_to_confirm).setTag(busCodeStatusBean);
            }
            setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroundAlpha(1f);
                }
            });
        }

        public ToConfirmWindow(Context context, final ExcessBean exceasBean) {
            super(context);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            setOutsideTouchable(true);
            setFocusable(true);
            setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            backgroundAlpha(0.2f);
            View view = LayoutInflater.from(context).inflate(R.layout.bus_popup_to_confirm,
                    null, false);
            toConfirm = view.findViewById(R.id.button_to_confirm);
            toConfirm.setOnClickListener(BusCodeActivity.this);
            setContentView(view);
            if (exceasBean != null) {
                view.findViewById(R.id.button_to_confirm).setTag(exceasBean);
            }
            setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroundAlpha(1f);
                }
            });
        }
    }

    /**
     * Shows the notice popup at the bottom of the screen. A tap on its content dismisses it
     * through onClick.
     */
    private void showOpenNotice() {
        mNoticePopupWindow = new NoticePopupWindow(this);
        mNoticePopupWindow.setDark(mNoticePopupWindow.getContentView(), SpHelper.getInstance().isDarkMode());
        mNoticePopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public class NoticePopupWindow extends BasePopupWindow {
        /**
         * The whole popup body is its notice_content view, and a tap on it goes through onClick to
         * dismiss the popup. Like the others, it dims the screen while shown.
         */
        public NoticePopupWindow(Context context) {
            super(context);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setOutsideTouchable(true);
            setFocusable(true);
            setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            backgroundAlpha(0.2f);

            View view = LayoutInflater.from(context).inflate(R.layout.bus_popup_notice,
                    null, false);
            view.findViewById(R.id.notice_content).setOnClickListener(BusCodeActivity.this);
            setContentView(view);
            setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroundAlpha(1f);
                }
            });
        }
    }

    /**
     * A full-screen popup that outside touches do not close. The password is typed on the attached
     * safe keyboard: "删除" removes the character before the cursor, and any other key is inserted
     * at the cursor. For example, "123" with the cursor at 3 becomes "12", and with the cursor at
     * 0 nothing is deleted.
     */
    public class ConfirmWalletPasswordWindow extends BasePopupWindow {
        public ConfirmWalletPasswordWindow(Context context, final BusCodeStatusBean busCodeStatusBean) {
            super(context);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setOutsideTouchable(false);
            setFocusable(true);
            setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            backgroundAlpha(0.2f);

            View view = LayoutInflater.from(context).inflate(R.layout.bus_popup_confirm_password,
                    null, false);
            mPwdEt = (SafeEditText) view.findViewById(R.id.et_pwd);
            mShowPwdBtn = (TextView) view.findViewById(R.id.et_showpwd);

            SafeKeyBoardView keyboard = (SafeKeyBoardView) view.findViewById(R.id.safe_keyboard);
            keyboard.setInputType(2);
            mPwdEt.attach(keyboard);
            keyboard.setItemClickListener(new SafeKeyBoardAdapter.OnClickListener() {
                @Override
                public void click(String key) {
                    if (TextUtils.equals("删除", key)) {
                        if (mPwdEt.getText().length() > 0 && mPwdEt.getSelectionStart() > 0) {
                            mPwdEt.getText().delete(mPwdEt.getSelectionStart() - 1, mPwdEt.getSelectionStart());
                        }
                    } else {
                        mPwdEt.getText().insert(mPwdEt.getSelectionStart(), key);
                    }
                }
            });

            view.findViewById(R.id.et_showpwd).setOnClickListener(BusCodeActivity.this);
            view.findViewById(R.id.button_cancel_password).setOnClickListener(BusCodeActivity.this);
            view.findViewById(R.id.forget_password_wallet).setOnClickListener(BusCodeActivity.this);
            if (busCodeStatusBean != null) {
                view.findViewById(R.id.setting_security).setTag(busCodeStatusBean);
            }
            view.findViewById(R.id.setting_security).setOnClickListener(BusCodeActivity.this);
            setContentView(view);
            // Dismissing restores full window alpha and hides the input method.
            setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroundAlpha(1f);
                    hideInputMethod();
                }
            });
        }

        public ConfirmWalletPasswordWindow(Context context, final ExcessBean excessBean) {
            // The same popup, with the ExcessBean as the setting_security tag, so the confirm
            // click takes the confirmConsume branch.
            super(context);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setOutsideTouchable(false);
            setFocusable(true);
            setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            backgroundAlpha(0.2f);

            View view = LayoutInflater.from(context).inflate(R.layout.bus_popup_confirm_password,
                    null, false);
            mPwdEt = (SafeEditText) view.findViewById(R.id.et_pwd);
            mShowPwdBtn = (TextView) view.findViewById(R.id.et_showpwd);
            SafeKeyBoardView keyboard = (SafeKeyBoardView) view.findViewById(R.id.safe_keyboard);
            keyboard.setInputType(2);
            mPwdEt.attach(keyboard);
            keyboard.setItemClickListener(new SafeKeyBoardAdapter.OnClickListener() {
                @Override
                public void click(String key) {
                    if (TextUtils.equals("删除", key)) {
                        if (mPwdEt.getText().length() > 0 && mPwdEt.getSelectionStart() > 0) {
                            mPwdEt.getText().delete(mPwdEt.getSelectionStart() - 1, mPwdEt.getSelectionStart());
                        }
                    } else {
                        mPwdEt.getText().insert(mPwdEt.getSelectionStart(), key);
                    }
                }
            });
            view.findViewById(R.id.et_showpwd).setOnClickListener(BusCodeActivity.this);
            view.findViewById(R.id.button_cancel_password).setOnClickListener(BusCodeActivity.this);
            view.findViewById(R.id.forget_password_wallet).setOnClickListener(BusCodeActivity.this);

            if (excessBean != null) {
                view.findViewById(R.id.setting_security).setTag(excessBean);
            }
            view.findViewById(R.id.setting_security).setOnClickListener(BusCodeActivity.this);
            setContentView(view);
            setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroundAlpha(1f);
                    hideInputMethod();
                }
            });
        }
    }

    /**
     * The adapter is attached only for a non-empty list. An empty or null list leaves just the add
     * and close buttons working. Row taps reach onItemClick.
     */
    public class BankCardsPopupWindow extends BasePopupWindow {

        public BankCardsPopupWindow(Context context, List<BankCardBean> data) {
            super(context);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setOutsideTouchable(true);
            setFocusable(true);
            setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            backgroundAlpha(0.2f);
            View view = LayoutInflater.from(context).inflate(R.layout.bus_popup_cards, null, false);
            RecyclerView recyclerView = view.findViewById(R.id.rv_bank_cards);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(layoutManager);
            if (data != null && !data.isEmpty()) {
                BankAdapter adapter = new BankAdapter();
                adapter.setmOnItemClickListener(BusCodeActivity.this);
                adapter.setmData(data);
                recyclerView.setAdapter(adapter);
            }
            view.findViewById(R.id.add_bank_cards).setOnClickListener(BusCodeActivity.this);
            view.findViewById(R.id.close_cards).setOnClickListener(BusCodeActivity.this);
            setContentView(view);
            setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroundAlpha(1f);
                }
            });
        }
    }

    public class NoSecurityWindow extends BasePopupWindow {
        public NoSecurityWindow(Context context) {
            super(context);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            setOutsideTouchable(true);
            setFocusable(true);
            setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            backgroundAlpha(0.2f);
            View view = LayoutInflater.from(context).inflate(R.layout.bus_popup_no_security,
                    null, false);
            view.findViewById(R.id.button_know).setOnClickListener(BusCodeActivity.this);
            view.findViewById(R.id.button_setting_security).setOnClickListener(BusCodeActivity.this);
            setContentView(view);
            setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroundAlpha(1f);
                }
            });
        }
    }

    /**
     * The More menu. Each of its four items is handled in onClick, which dismisses the popup and
     * then opens a screen or web page.
     */
    public class TestPopupWindow extends BasePopupWindow {

        public TestPopupWindow(Context context) {
            super(context);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            setOutsideTouchable(true);
            setFocusable(true);
            setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            backgroundAlpha(0.2f);
            View view = LayoutInflater.from(context).inflate(R.layout.bus_popup_test, null, false);
            view.findViewById(R.id.usage_info).setOnClickListener(BusCodeActivity.this);
            view.findViewById(R.id.bus_record).setOnClickListener(BusCodeActivity.this);
            view.findViewById(R.id.card_manager).setOnClickListener(BusCodeActivity.this);
            view.findViewById(R.id.pay_manager).setOnClickListener(BusCodeActivity.this);
            setContentView(view);
            setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroundAlpha(1f);
                }
            });
        }
    }

    /**
     * Sets the alpha of the whole activity window. Every popup here sets it to 0.2 when
     * constructed and back to 1 on dismiss, so a popup that is never dismissed leaves the screen
     * dimmed.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Restores the user's brightness, cancels the refresh animation, stops auto refresh,
     * unsubscribes the presenter and disconnects the socket, all before super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        changeBright(-1);
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
            rotateAnimation = null;
        }
        if (mBusCodePresenter != null) {
            mBusCodePresenter.stopAutoRefresh();
        }
        if (mBusCodePresenter != null) {
            mBusCodePresenter.unSubscribe();
        }
        BusCodeSocketHelper.getInstance().disconnectSocket();
        super.onDestroy();
    }
}
