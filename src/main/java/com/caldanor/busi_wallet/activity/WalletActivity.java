/*
 * Runs a wallet screen that asks a WalletPresenter for the user's wallet info and shows the wallet
 * pages as fragments stacked in one container. Presenter results arrive through the
 * WalletContract.View callbacks, and the activity hands each one on to the page listener currently
 * registered for it. A page becomes a listener when it is opened and stops being one when its
 * destroy callback runs. fragmentStack and titleStack are pushed and popped together, so the title
 * bar always matches the visible page. If the user has no wallet password yet, a SetPasswordDialog
 * is shown and can lead to WalletPsdPhoneCheckActivity instead.
 */
package com.caldanor.busi_wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.caldanor.busi_wallet.R;
import com.caldanor.busi_wallet.WalletMainEventListener;
import com.caldanor.busi_wallet.bean.AlipayInfo;
import com.caldanor.busi_wallet.bean.AuthResult;
import com.caldanor.busi_wallet.bean.WalletInfoBean;
import com.caldanor.busi_wallet.bean.WithDrawInfo;
import com.caldanor.busi_wallet.bean.WithdrawItemBean;
import com.caldanor.busi_wallet.contract.WalletContract;
import com.caldanor.busi_wallet.fragment.AlipayAccountFragment;
import com.caldanor.busi_wallet.fragment.GetMoneyRecordFragment;
import com.caldanor.busi_wallet.fragment.WalletMainFragment;
import com.caldanor.busi_wallet.fragment.WithDrawFragment;
import com.caldanor.busi_wallet.fragment.WithDrawRecordFragment;
import com.caldanor.busi_wallet.presenter.WalletPresenter;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.ib.SetPasswordDialog;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.ClickHelperUtil;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Acts as the presenter's view and as the listener for every wallet page, routing calls between
 * them.
 */
public class WalletActivity extends BaseActivity implements View.OnClickListener
        , WalletContract.View
        , SetPasswordDialog.GoToSafeListener, WalletMainFragment.WithDrawListener, WithDrawFragment.WithDrawEventListener
        , AlipayAccountFragment.AlipayAccountEventListener, WithDrawRecordFragment.WithdrawRecordListener
        , GetMoneyRecordFragment.GetMoneyRecordListener {

    private static final String TAG = "WalletActivity";
    private TextView titleView;

    private WalletContract.Presenter walletPresenter;
    private ImageView mWalletInfoIcon;

    /**
     * The bottom entry is the main wallet page. Pages opened from it are pushed on top, and only
     * the top one is shown.
     */
    private Stack<Fragment> fragmentStack;
    /**
     * Holds one title per entry of fragmentStack, at the same depth, so popping both together
     * restores the previous page's title.
     */
    private Stack<String> titleStack;

    private WalletInfoBean walletInfoBean;
    private SetPasswordDialog dialog;
    /**
     * Request code matched in onActivityResult to decide what happens to the set-password dialog.
     */
    private static final int GO_TO_SAFE_CENTER = 100;

    private View loadErrorView;
    private Button reloadButton;

    /**
     * Each page listener below stays null until its page is opened and is reset to null when that
     * page goes away. Presenter results that arrive while a listener is null are dropped.
     */
    private WalletMainEventListener.MainPageEventListener mainPageEventListener;
    private WalletMainEventListener.WithDrawEventListener withDrawListener;
    private WalletMainEventListener.AlipayAccountListener alipayAccountListener;
    private WalletMainEventListener.WithdrawListListener withdrawListListener;
    private WalletMainEventListener.ReceiveMoneyListLitener receiveMoneyListLitener;

    @Override
    public String getTitleName() {
        return getString(R.string.wallet_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the wallet contents out of screenshots and the recent-apps preview.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.wallet_layout_activity_wallet);
        fragmentStack = new Stack<>();
        titleStack = new Stack<>();
        // Must be created before initView, because initView starts the first wallet info request.
        walletPresenter = new WalletPresenter(this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Detaches the presenter's pending work before the activity is torn down, so no callbacks
        // reach a destroyed view.
        walletPresenter.unSubscribe();
        super.onDestroy();
    }

    private void initView() {
        mWalletInfoIcon = (ImageView) findViewById(R.id.common_title_add);
        mWalletInfoIcon.setImageResource(R.drawable.wallet_info);
        mWalletInfoIcon.setVisibility(View.VISIBLE);
        mWalletInfoIcon.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.tv_common_title);
        titleView.setText(getString(R.string.wallet_title));
        View backIcon = findViewById(R.id.iv_common_back);
        loadErrorView = findViewById(R.id.web_fail_view_ll);
        reloadButton = loadErrorView.findViewById(R.id.web_fail_loadingTv);
        reloadButton.setOnClickListener(this);
        backIcon.setOnClickListener(this);

        // First load. The result arrives in onGetUserWalletInfo, which builds the main page or
        // asks for a password.
        walletPresenter.getUserWalletInfo();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_common_back) {
            onBackPressed();
        } else if (id == R.id.web_fail_loadingTv) {
            // Disabled so repeated taps don't start duplicate requests. onGetUserWalletInfo
            // enables it again when any response arrives.
            reloadButton.setClickable(false);
            walletPresenter.getUserWalletInfo();
        } else if (id == R.id.common_title_add) {

            // The explanation page URL comes from the last wallet info response, so the icon does
            // nothing until one has supplied a non-null bean.
            if (walletInfoBean == null) {
                return;
            }

            IcityBean icityBean = new IcityBean();
            icityBean.setGotoUrl(walletInfoBean.explainUrl);
            icityBean.setName("钱包说明");
            icityBean.setType("web");
            ClickHelperUtil.getInstance().doJump(icityBean, false);
        }
    }

    @Override
    public void onGetUserWalletInfo(boolean httpSuccess, boolean passwordSeted, WalletInfoBean walletInfo) {
        // Stored whether or not the request succeeded, so the info icon uses whatever the latest
        // response carried.
        this.walletInfoBean = walletInfo;
        reloadButton.setClickable(true);
        if (httpSuccess) {
            if (loadErrorView.getVisibility() != View.GONE) {
                loadErrorView.setVisibility(View.GONE);
            }
            if (passwordSeted) {
                // The first successful load creates the main page as the stack's bottom entry.
                // Later loads, such as a retry, a completed withdrawal or a closed account page,
                // only refresh that page. Once onMainFramentDestory clears the listener, the next
                // load creates a new main page.
                if (mainPageEventListener == null) {
                    WalletMainFragment fragment = (WalletMainFragment) WalletMainFragment.getInstance(walletInfo);
                    mainPageEventListener = fragment;
                    fragment.setPresenter(walletPresenter);
                    addFragmentToStack(getString(R.string.wallet_title), fragment);
                    showFragmentWithTag(R.id.fram_container, fragment, "mainWalletFragment");
                } else {
                    mainPageEventListener.refreshWalletInfo(walletInfo);
                }
            } else {
                // Without a password the wallet cannot be used. Because setmCanFinish is true, the
                // dialog can close this screen, and onGoToSafeClick leaves for the password check
                // screen.
                dialog = new SetPasswordDialog();
                dialog.setListener(this);
                dialog.setmCanFinish(true);
                dialog.show(getSupportFragmentManager(), null);
            }
        } else {

            UIToolKit.getInstance().showToastShort(this, "获取钱包信息失败,请检查网络");
            // The error view stays visible until a later successful load hides it, and its reload
            // button retries the request.
            loadErrorView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onGetAliPayInfo(boolean httpSuccess, AlipayInfo aliPayInfo, String failMsg) {

        if (mainPageEventListener != null) {
            mainPageEventListener.onGetAliPayInfo(httpSuccess, aliPayInfo, failMsg);
        }
    }

    @Override
    public void onSaveAlipayInfo(boolean httpSuccess, WalletInfoBean walletInfo, String failMsg) {
        if (mainPageEventListener != null) {
            mainPageEventListener.onSaveAlipayInfo(httpSuccess, walletInfo, failMsg);
        }
    }

    @Override
    public void onAuthResult(boolean httpSuccess, AuthResult authResult) {

        if (mainPageEventListener != null) {
            mainPageEventListener.onAuthResult(httpSuccess, authResult);
        }
    }

    @Override
    public void onGetWithDrawInfo(boolean httpSuccess, WithDrawInfo withDrawInfo, String failMsg) {
        if (withDrawListener != null) {
            withDrawListener.onGetWithDrawInfo(httpSuccess, withDrawInfo, failMsg);
        }
    }

    @Override
    public void showLoadingDialog() {
        LogProxy.i(TAG, "showLoadingDialog: ==============");
        showProgressDialog();
    }

    @Override
    public void dismissLoadingDialog() {
        hideProgressDialog();
    }

    @Override
    public void onWithdrawResult(boolean httpSuccess, String failMsg) {
        if (withDrawListener != null) {
            withDrawListener.onWithDrawResult(httpSuccess, failMsg);
        }
    }

    /**
     * The Alipay account page takes priority. The withdrawal record page gets the list only when
     * no account page is registered.
     */
    @Override
    public void onGetWithDrawList(boolean httpSuccess, ArrayList<WithdrawItemBean> withdrawItem, int currentPage, boolean hasNextPage, String failMsg) {
        if (alipayAccountListener != null) {
            alipayAccountListener.onGetWithdrawList(httpSuccess, withdrawItem, currentPage, hasNextPage, failMsg);
        } else if (withdrawListListener != null) {
            withdrawListListener.onGetWithdrawList(httpSuccess, withdrawItem, currentPage, hasNextPage, failMsg);
        }

    }

    @Override
    public void onGetReciveMoneyList(boolean httpSuccess, ArrayList<WithdrawItemBean> reciveItem, int currentPage, boolean hasNextPage, String failMsg) {
        if (receiveMoneyListLitener != null) {
            receiveMoneyListLitener.onReceiveMoneyList(httpSuccess, reciveItem, currentPage, hasNextPage, failMsg);
        }
    }

    @Override
    public void onUnbindAlipay(boolean httpSuccess, String failMsg) {
        if (alipayAccountListener != null) {
            alipayAccountListener.onUnbindAlipay(httpSuccess, failMsg);
        }
    }

    @Override
    public void onCheckAmountRes(boolean checkPassed, double currentAcountAmount, boolean httpSuccess, String failMsg) {
        if (withDrawListener != null) {
            withDrawListener.onCheckAmountRes(checkPassed, currentAcountAmount, httpSuccess, failMsg);
        }
    }

    @Override
    public void onGoToSafeClick() {
        startActivity(new Intent(this, WalletPsdPhoneCheckActivity.class));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        LogProxy.d(TAG, "onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
        // The main page starts the real-name check through this activity, so its result is handed on to it
        Fragment mainPage = getSupportFragmentManager().findFragmentByTag("mainWalletFragment");
        if (mainPage != null) {
            mainPage.onActivityResult(requestCode, resultCode, data);
        }

        // On success for GO_TO_SAFE_CENTER, the dialog closes and wallet info is reloaded, so a
        // password set in the meantime now leads to the main page. On cancel, the dialog closes
        // and the screen finishes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case GO_TO_SAFE_CENTER:

                    dialog.dismiss();
                    walletPresenter.getUserWalletInfo();
                    break;
                default:
            }
        } else if (resultCode == RESULT_CANCELED) {
            switch (requestCode) {
                case GO_TO_SAFE_CENTER:

                    dialog.dismiss();
                    finish();
                    break;
            }
        }
    }

    /**
     * Both stacks always grow together, which is what keeps page and title in step.
     */
    private void addFragmentToStack(String title, Fragment fragment) {

        fragmentStack.push(fragment);
        titleStack.push(title);

    }

    /**
     * Only peeks, so the stack keeps its depth. Stack.peek throws EmptyStackException when the
     * stack is empty.
     */
    private Fragment getPriviousFragment() {

        return fragmentStack.peek();//返回该栈顶元素但不remove
    }


    /**
     * Each page-opening method creates a new page and gives it the shared presenter. It registers
     * the page as the listener for its results and hides the info icon, which belongs only to the
     * main page, before pushing the page.
     */
    @Override
    public void goToWithDraw(double accout) {
        Fragment drawFragment = WithDrawFragment.getInstance(accout);
        ((WithDrawFragment) drawFragment).setPresenter(walletPresenter);
        withDrawListener = (WithDrawFragment) drawFragment;
        if (mWalletInfoIcon != null) {
            mWalletInfoIcon.setVisibility(View.GONE);
        }
        showFragment(drawFragment, getString(R.string.wallet_title), "withdraw");
    }

    @Override
    public void goToAlipayAccountInfo(String iconUrl, String nickName, String bindTime) {
        LogProxy.d(TAG, "goToAlipayAccountInfo() called with: avatar = [" + iconUrl + "], nickName = [" + nickName + "], bindTime = [" + bindTime + "]");
        Fragment alipayAccountFrament = AlipayAccountFragment.getInstance(iconUrl, nickName, bindTime);
        ((AlipayAccountFragment) alipayAccountFrament).setPresenter(walletPresenter);
        alipayAccountListener = (AlipayAccountFragment) alipayAccountFrament;
        if (mWalletInfoIcon != null) {
            mWalletInfoIcon.setVisibility(View.GONE);
        }
        showFragment(alipayAccountFrament, "支付宝账户详情", "alipayAccount");
    }

    @Override
    public void onGetMoneyRecordClick() {

        GetMoneyRecordFragment getMoneyRecordFragment = new GetMoneyRecordFragment();
        getMoneyRecordFragment.setPresenter(walletPresenter);
        receiveMoneyListLitener = getMoneyRecordFragment;
        if (mWalletInfoIcon != null) {
            mWalletInfoIcon.setVisibility(View.GONE);
        }
        showFragment(getMoneyRecordFragment, "现金获取记录", "moneyRecord");
    }

    @Override
    public void onWithdrawRecordClick() {

        WithDrawRecordFragment withDrawRecordFragment = new WithDrawRecordFragment();
        withDrawRecordFragment.setPresenter(walletPresenter);
        withdrawListListener = withDrawRecordFragment;
        if (mWalletInfoIcon != null) {
            mWalletInfoIcon.setVisibility(View.GONE);
        }
        showFragment(withDrawRecordFragment, "现金提款记录", "withdrawList");
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onMainFramentDestory() {
        mainPageEventListener = null;
    }

    @Override
    public void withdrawSuccess() {

        withDrawListener = null;
        // A depth of 2 means only the main page remains after the pop. For example, main plus
        // withdraw gives 2, popping leaves 1, and the main page is shown with its icon back.
        if (fragmentStack.size() == 2 && mWalletInfoIcon != null) {
            mWalletInfoIcon.setVisibility(View.VISIBLE);
        }
        hideCurrentFragment();
        // Reloads the balance so the main page shows the amount after the withdrawal.
        walletPresenter.getUserWalletInfo();
    }

    @Override
    public void onWithDrawDestory() {
        withDrawListener = null;
    }

    @Override
    public void onWithdrawRecordDestroy() {
        withdrawListListener = null;
    }

    /**
     * Arguments are evaluated left to right, so pop removes the top page first and
     * getPriviousFragment then peeks the new top, which is the page shown. The title stack is
     * popped the same way, and its new top becomes the title.
     */
    private void hideCurrentFragment() {

        getSupportFragmentManager()
                .beginTransaction()
                .remove(fragmentStack.pop())//获取该栈顶元素并remove
                .show(getPriviousFragment())
                .commit();
        titleStack.pop();
        titleView.setText(titleStack.peek());
    }

    /**
     * getPriviousFragment runs before the push, so it hides the page that was on top until now.
     * The new page is added under its tag, then pushed with its title.
     */
    private void showFragment(Fragment fragment, String fragmentTitle, String tag) {
        getSupportFragmentManager()
                .beginTransaction()
                .hide(getPriviousFragment())
                .add(R.id.fram_container, fragment, tag)
                .commit();
        addFragmentToStack(fragmentTitle, fragment);
        titleView.setText(fragmentTitle);
    }

    /**
     * Pops the account page and reloads wallet info, so the main page is refreshed through
     * refreshWalletInfo.
     */
    @Override
    public void hideAlipayAccountFragment() {

        alipayAccountListener = null;
        hideCurrentFragment();
        walletPresenter.getUserWalletInfo();
    }

    @Override
    public void onAlipayAccountDestroy() {
        // Clearing the listener stops list and unbind results from going to a destroyed page. The
        // other destroy callbacks do the same for their own listeners.
        alipayAccountListener = null;
    }

    @Override
    public void onBackPressed() {

        // Back pops one page while anything is stacked above the main page. At the main page, the
        // default behavior closes the activity.
        if (fragmentStack.size() > 1) {

            if (fragmentStack.size() == 2 && mWalletInfoIcon != null) {
                mWalletInfoIcon.setVisibility(View.VISIBLE);
            }

            hideCurrentFragment();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onGetMoneyRecordDestroy() {
        receiveMoneyListLitener = null;
    }
}
