/*
 * Shows the wallet home screen with the balance and the Alipay binding state, and gates withdraw,
 * earnings-record and withdraw-record actions behind real-name verification and a bound Alipay
 * account. The host Activity must implement WithDrawListener, and it receives every navigation
 * request. The presenter is injected through setPresenter and prefetches Alipay key info in
 * onCreate. Binding runs as a chain of async callbacks: authAliPay leads to onAuthResult, then to
 * saveAlipayInfo, then to onSaveAlipayInfo. That last callback opens the screen recorded in
 * bindGoToType.
 */
package com.caldanor.busi_wallet.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.caldanor.busi_wallet.R;
import com.caldanor.busi_wallet.WalletMainEventListener;
import com.caldanor.busi_wallet.bean.AlipayInfo;
import com.caldanor.busi_wallet.bean.AuthResult;
import com.caldanor.busi_wallet.bean.WalletInfoBean;
import com.caldanor.busi_wallet.contract.WalletContract;
import com.caldanor.icity.base.BaseFragment;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.CountlyUtil;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.base.view.HintDialog;
import com.caldanor.icity.ib.IcityToast;

public class WalletMainFragment extends BaseFragment implements View.OnClickListener, WalletMainEventListener.MainPageEventListener {


    /**
     * Bundle key under which getInstance stores the WalletInfoBean that onCreate reads back.
     */
    private static final String KEY_WALLET_INFO = "WALLET_INFO";
    private TextView balanceView;
    private ImageView alpayStatus;
    private WithDrawListener listener;
    private WalletContract.Presenter presenter;
    /**
     * Stays null until onGetAliPayInfo succeeds. Together with isGetAlipayInfo it separates "still
     * loading" (null, false) from "load failed" (null, true).
     */
    private AlipayInfo alipayInfo;
    //是否获取了支付宝相关信息
    private boolean isGetAlipayInfo = false;
    private HintDialog verifyDialog;
    private HintDialog bindAlipayDialog;
    //绑定支付宝后的跳转页:1-提现页,2-收益记录页,3-提现记录页
    private int bindGoToType = -1;
    private WalletInfoBean walletInfoBean;
    /**
     * Request code passed to the ARouter navigation in showGotoVerifyDialog and matched again in
     * onActivityResult.
     */
    private static final int VERIFY_REQUEST = 1;
    private static final String TAG = "WalletMainFragment";
    /**
     * Start of the current visible period, set in onCreateView and whenever the fragment is shown
     * again. onHiddenChanged uses it to compute stay time.
     */
    private long mStartTime;

    /**
     * Parcels the wallet info into the arguments, so the fragment gets its data back after Android
     * recreates it.
     */
    public static Fragment getInstance(WalletInfoBean info) {
        WalletMainFragment fragment = new WalletMainFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_WALLET_INFO, info);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A host that does not implement WithDrawListener fails here with a ClassCastException.
        listener = (WithDrawListener) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must have come from getInstance, or getArguments() is null.
        walletInfoBean = getArguments().getParcelable(KEY_WALLET_INFO);
        // setPresenter must be called before this point. The fetch starts early so alipayInfo is
        // usually ready by the time the user taps bind.
        presenter.getAlipayKeyInfo();

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wallet_layout_wallet_main_fragment, container, false);
        initView(view);
        mStartTime = System.currentTimeMillis();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tells the host the page is gone, and drops the presenter so that late callbacks no
        // longer reach it.
        listener.onMainFramentDestory();
        presenter = null;
    }

    private void initView(View view) {

        balanceView = view.findViewById(R.id.tv_wallet_money);
        TextView tvWithDraw = view.findViewById(R.id.tv_withdraw_money);
        TextView tvGetMoneyRecord = view.findViewById(R.id.tv_get_money_record);
        TextView tvDrawRecord = view.findViewById(R.id.tv_withdraw_record);
        alpayStatus = view.findViewById(R.id.img_alpay_status);
        // Uses walletInfoBean, so onCreate must already have read it from the arguments.
        balanceView.setText("￥" + StringUtil.getPriceNum(walletInfoBean.balance));
        tvWithDraw.setOnClickListener(this);
        tvGetMoneyRecord.setOnClickListener(this);
        tvDrawRecord.setOnClickListener(this);
        alpayStatus.setOnClickListener(this);
        // The icon's selected state mirrors the binding flag, and only the value 1 counts as
        // bound.
        if (walletInfoBean.alipayBinding == 1) {
            alpayStatus.setSelected(true);
        } else {
            alpayStatus.setSelected(false);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // All three record and withdraw actions require user status 2 and alipayBinding 1. In each
        // case the bind dialog is given a type that is replayed after a successful bind.
        if (id == R.id.tv_withdraw_money) {
            LogProxy.i(TAG, "onClick: " + SpHelper.getInstance().getUserInfoBean().getStatue());
            if (SpHelper.getInstance().getUserInfoBean().getStatue() != 2) {
                showGotoVerifyDialog();
            } else {
                if (walletInfoBean.alipayBinding != 1) {
                    //未绑定
                    showBindAlipayDialog(1);
                } else {

                    // With a zero balance a toast appears, and a positive balance opens withdraw.
                    // A negative balance matches neither branch, so nothing happens.
                    if (walletInfoBean.balance == 0) {
                        UIToolKit.getInstance().showToastShort(getActivity(), "钱包是空的，快去推广赚钱吧");
                    } else if (walletInfoBean.balance > 0) {
                        goToWithDrawFragment();
                    }
                }
            }
        } else if (id == R.id.tv_get_money_record) {
            if (SpHelper.getInstance().getUserInfoBean().getStatue() != 2) {
                showGotoVerifyDialog();
            } else {
                if (walletInfoBean.alipayBinding != 1) {
                    //未绑定
                    showBindAlipayDialog(2);
                } else {
                    listener.onGetMoneyRecordClick();
                }
            }
        } else if (id == R.id.tv_withdraw_record) {
            if (SpHelper.getInstance().getUserInfoBean().getStatue() != 2) {
                showGotoVerifyDialog();
            } else {
                if (walletInfoBean.alipayBinding != 1) {
                    //未绑定
                    showBindAlipayDialog(3);
                } else {
                    listener.onWithdrawRecordClick();
                }
            }
        } else if (id == R.id.img_alpay_status) {
            // Tapping the icon while unbound starts binding with no follow-up page. Tapping it
            // while bound shows the account details.
            if (walletInfoBean.alipayBinding != 1) {
                //未绑定
                bindGoToType = -1;
                // If the key info has not arrived, a completed but failed fetch (isGetAlipayInfo
                // true) is retried. A fetch still in flight only shows a wait toast.
                if (alipayInfo == null) {
                    if (isGetAlipayInfo) {
                        UIToolKit.getInstance().showToastShort(getActivity(), "支付宝信息获取失败,重新获取");
                        presenter.getAlipayKeyInfo();
                    } else {
                        UIToolKit.getInstance().showToastShort(getActivity(), "正在获取支付宝信息,请稍候");
                    }
                } else {
                    presenter.authAliPay(alipayInfo);
                }
            } else {
                //已绑定
                listener.goToAlipayAccountInfo(walletInfoBean.avatar, walletInfoBean.nickName, walletInfoBean.bindingTime);
            }
        }
    }

    /**
     * 绑定支付宝的弹窗,type(1-提现绑定,2-收益记录绑定,3-提现记录绑定) 绑定后跳转相应的界面
     *
     * @param type
     */
    private void showBindAlipayDialog(int type) {
        // The dialog is built only on the first call and reused after that. Its click listener is
        // set on each call so that it carries the current type.
        if (bindAlipayDialog == null) {
            bindAlipayDialog = HintDialog.getInstance("您尚未绑定支付宝账号\n请完成绑定后再进行操作",
                    "取消", "绑定");
        }
        // Button 1 only closes the dialog. Button 2 stores the type as bindGoToType and then
        // starts binding.
        bindAlipayDialog.setOnClickListener(new HintDialog.OnClickDialogListener() {

            @Override
            public void click(int which) {
                if (which == 1) {
                    bindAlipayDialog.dismiss();
                } else if (which == 2) {
                    //绑定提现账号
                    bindAlipayDialog.dismiss();
                    bindGoToType = type;
                    bindAlipay();
                }
            }
        });
        // Shown through getFragmentManager(), the parent manager, which is also where
        // showGotoVerifyDialog looks for its own tag.
        bindAlipayDialog.show(getFragmentManager(), "bindAliPay");
    }

    private void showGotoVerifyDialog() {
        if (verifyDialog == null) {
            verifyDialog = HintDialog.getInstance("您尚未进行实名认证\n请完成认证后再进行操作",
                    "取消", "实名认证");
            // The listener is set only once, when the dialog is created. Button 2 opens the
            // verification activity for a result with VERIFY_REQUEST, and the dialog is dismissed
            // later in onActivityResult.
            verifyDialog.setOnClickListener(new HintDialog.OnClickDialogListener() {

                @Override
                public void click(int which) {
                    if (which == 1) {
                        verifyDialog.dismiss();
                    } else if (which == 2) {
                        //跳转实名认证
                        ARouter.getInstance().build("/auth/NormalAccountVerifyActivity").withBoolean("nameVerifyStatus", false)
                                .navigation(activity, VERIFY_REQUEST);
                    }
                }
            });
        }

        // Skips the show when a fragment tagged "verify" is already present, so a quick second tap
        // does not stack another dialog.
        if (getFragmentManager().findFragmentByTag("verify") == null) {
            verifyDialog.show(getFragmentManager(), "verify");
        }
    }

    public void setPresenter(WalletContract.Presenter presenter) {
        this.presenter = presenter;
    }

    private void goToWithDrawFragment() {
        listener.goToWithDraw(walletInfoBean.balance);
    }

    /**
     * Same decision as the unbound status-icon path, but reached from the bind dialog with
     * bindGoToType already set.
     */
    private void bindAlipay() {
        if (alipayInfo != null) {
            presenter.authAliPay(alipayInfo);
        } else {

            if (isGetAlipayInfo) {
                UIToolKit.getInstance().showToastShort(getActivity(), "支付宝信息获取失败,重新获取");
                presenter.getAlipayKeyInfo();
            } else {
                UIToolKit.getInstance().showToastShort(getActivity(), "正在获取支付宝信息,请稍候");
            }
        }
    }

    /**
     * Called when the wallet data changes while the page is alive. It replaces the bean and
     * redraws the balance and icon, so later click checks use the new values.
     */
    @Override
    public void refreshWalletInfo(WalletInfoBean bean) {
        this.walletInfoBean = bean;
        balanceView.setText("￥" + StringUtil.getPriceNum(walletInfoBean.balance));
        alpayStatus.setSelected(walletInfoBean.alipayBinding == 1);
    }

    @Override
    public void onGetAliPayInfo(boolean success, AlipayInfo info, String msg) {
        // The flag is set whether or not the fetch succeeded. That lets the click handlers tell a
        // failed fetch apart from one still in progress.
        isGetAlipayInfo = true;

        if (success) {
            alipayInfo = info;

        } else {
            UIToolKit.getInstance().showToastShort(getActivity(), msg);
        }
    }

    @Override
    public void onAuthResult(boolean success, AuthResult result) {
        // On success only an auth code exists, and it is sent to saveAlipayInfo. On failure the
        // result's memo is shown, or a generic text if there is no result.
        if (success) {
            //只拿到了授权码，并未拿到支付宝信息
            presenter.saveAlipayInfo(result.getAuthCode());

        } else {
            if (result != null) {
                UIToolKit.getInstance().showToastShort(getActivity(), result.getMemo());
            } else {
                UIToolKit.getInstance().showToastShort(getActivity(), "认证失败");
            }

        }
    }

    @Override
    public void onSaveAlipayInfo(boolean success, WalletInfoBean bean, String msg) {
        if (success) {
            walletInfoBean = bean;
            // Forces the local flag to 1, so the gates in onClick pass immediately whatever the
            // returned bean holds.
            walletInfoBean.alipayBinding = 1;
            UIToolKit.getInstance().showToastShort(getActivity(), "绑定支付宝成功");
            alpayStatus.setSelected(true);
            // Replays the action that needed the binding. For example, tapping withdraw-record
            // while unbound stored 3, so a successful save opens the withdraw records.
            switch (bindGoToType) {
                case 1:
                    goToWithDrawFragment();
                    break;
                case 2:
                    listener.onGetMoneyRecordClick();
                    break;
                case 3:
                    listener.onWithdrawRecordClick();
                    break;
                default:
            }
        } else {
            // Clears the pending page, so a later bind started from the status icon does not
            // navigate.
            bindGoToType = -1;
            UIToolKit.getInstance().showToastShort(getActivity(), msg);
        }
    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogProxy.d(TAG, "onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
        // Each listed outcome of the verification request dismisses the verify dialog. An OK
        // result reports success only when the "close" extra is true.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case VERIFY_REQUEST:

                    if (data.getBooleanExtra("close", false)) {
                        verifyDialog.dismiss();
                        IcityToast.getInstance().showToastShort(getActivity(), "实名认证成功");
                    } else {
                        verifyDialog.dismiss();

                        IcityToast.getInstance().showToastShort(getActivity(), "实名认证失败或取消");
                    }
                    break;
                default:

            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // A cancelled verification shows the failure toast and leaves the user on this page.
            switch (requestCode) {
                case VERIFY_REQUEST:
                    verifyDialog.dismiss();
                    UIToolKit.getInstance().showToastShort(getActivity(), "实名认证失败或取消");
                default:
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When the page is shown, the timer restarts. When it is hidden, the elapsed milliseconds
        // go to CountlyUtil under the "MyWallet" event.
        if (!hidden) {
            mStartTime = System.currentTimeMillis();
        } else {
            // For example, shown at 10000 ms and hidden at 25000 ms gives a stayTime of "15000".
            long stayTime = System.currentTimeMillis() - mStartTime;
            ArrayMap<String, String> map = new ArrayMap<>(5);
            map.put("stayTime", String.valueOf(stayTime));
            map.put("quanguo_mine_hongbao_staytime", "1");
            CountlyUtil.getInstance().markPointWithMap("MyWallet", map);
        }
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getViewName() {
        return TAG;
    }

    /**
     * Implemented by the host Activity. This fragment never navigates itself and asks the host for
     * every screen change.
     */
    public interface WithDrawListener {
        void goToWithDraw(double money);

        void goToAlipayAccountInfo(String avatar, String nickname, String bindTime);

        void onMainFramentDestory();

        void onWithdrawRecordClick();

        void onGetMoneyRecordClick();
    }
}
