/*
 * Hosts the password-change pages in one screen. It keeps its own stack of fragments and a
 * matching stack of titles: a push hides the current page, and a back press shows the page below
 * it again. The launch intent chooses the first page, and fragment callbacks then push the SMS
 * page or the set-password page, pop a page or close the screen. All pages share one presenter,
 * whose results come back through doModifyPwd, which forwards them to the page that should show
 * them. The window stays marked secure throughout.
 */
package com.caldanor.comp_user_center.safecenter.changepwd;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.caldanor.comp_user_center.R;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.safekeyboard.FragmentGoBack;

import java.util.Stack;

public class SafeCenterLoginActivity extends BaseActivity implements View.OnClickListener, SafeCenterLoginContract.View, SafeCenterModifyPwdFragment.IModifyPwdListener, SafeCenterMsgModifyFragment.IMsgModifyListener, SafeCenterMsgModifyNextFragment.IMsgModifyNextListener {
    private static final String TAG = "SafeCenterLoginActivity";

    /**
     * Pages in display order, with the visible one on top. Every push and pop here also changes
     * titleStack, so the two stacks always have the same height.
     */
    private Stack<Fragment> fragmentStack;
    private Stack<String> titleStack;
    private TextView titleText;

    private SafeCenterLoginContract.Presenter presenter;
    private LoginMainEventListener.ModifyPwdListener modifyPwdListener;
    private LoginMainEventListener.MsgModifyPwdListener msgModifyPwdListener;
    private LoginMainEventListener.MsgModifyPwdNextListener msgModifyPwdNextListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Saved fragments are not restored; the page builds its fragments again below.
        super.onCreate(null);
        // FLAG_SECURE blocks screenshots and keeps the window content off non-secure displays
        // while passwords are typed.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.user_center_layout_safe_center);

        fragmentStack = new Stack<>();
        titleStack = new Stack<>();
        titleText = (TextView) findViewById(R.id.tv_common_title);
        findViewById(R.id.iv_common_back).setOnClickListener(this);
        // One presenter serves all pages, and each fragment gets it through setPresenter before it
        // is committed.
        presenter = new SafeCenterLoginPresenter(this);

        // Any value other than "modify", including a missing extra, opens the set-password page
        // directly as the first page.
        String from = getIntent().getStringExtra("key_modify");
        if (TextUtils.equals(from, "modify")) {
            startModifyPwdFragment();
        } else
            startMsgModifyNextFragment();
    }

    /**
     * Adds the page without hiding anything, so it relies on an empty stack; in the shown code it
     * is only reached from onCreate.
     */
    public void startModifyPwdFragment() {
        SafeCenterModifyPwdFragment renZhengFragment = new SafeCenterModifyPwdFragment();
        renZhengFragment.setPresenter(presenter);
        modifyPwdListener = renZhengFragment;
        getSupportFragmentManager().beginTransaction().add(R.id.fram_container, renZhengFragment).commit();
        addFragmentToStack(renZhengFragment);
        titleText.setText("修改登录密码");
        titleStack.add("修改登录密码");
    }

    /**
     * Reached from the modify page's other-way link. showNewFragment hides the current top, so the
     * stack must not be empty here.
     */
    public void startMsgModifyFragment() {
        SafeCenterMsgModifyFragment msgModifyFragment = new SafeCenterMsgModifyFragment();
        msgModifyFragment.setPresenter(presenter);
        msgModifyPwdListener = msgModifyFragment;
        showNewFragment(msgModifyFragment, "修改登录密码");
    }

    public void startMsgModifyNextFragment() {
        SafeCenterMsgModifyNextFragment msgModifyNextFragment = new SafeCenterMsgModifyNextFragment();
        msgModifyNextFragment.setPresenter(presenter);
        msgModifyPwdNextListener = msgModifyNextFragment;
        // An empty stack has nothing to hide. Otherwise the current top is hidden before the new
        // page is added above it.
        if (fragmentStack.size() == 0) {
            getSupportFragmentManager().beginTransaction().add(R.id.fram_container, msgModifyNextFragment).commit();
        } else
            getSupportFragmentManager().beginTransaction().hide(getPriviousFragment()).add(R.id.fram_container, msgModifyNextFragment).commit();

        addFragmentToStack(msgModifyNextFragment);
        titleText.setText("设置密码");
        titleStack.add("设置密码");
    }

    /**
     * Works like the no-argument version but passes the code to the page as the "strCode"
     * argument. It commits with commitAllowingStateLoss, which does not throw if the activity has
     * already saved its state, at the cost of the change possibly being lost on restore.
     */
    public void startMsgModifyNextFragment(String strcode) {
        SafeCenterMsgModifyNextFragment msgModifyNextFragment = new SafeCenterMsgModifyNextFragment();
        msgModifyNextFragment.setPresenter(presenter);
        Bundle bundle = new Bundle();
        bundle.putString("strCode", strcode);
        msgModifyNextFragment.setArguments(bundle);
        msgModifyPwdNextListener = msgModifyNextFragment;
        if (fragmentStack.size() == 0) {
            getSupportFragmentManager().beginTransaction().add(R.id.fram_container, msgModifyNextFragment).commitAllowingStateLoss();
        } else
            getSupportFragmentManager().beginTransaction().hide(getPriviousFragment()).add(R.id.fram_container, msgModifyNextFragment).commitAllowingStateLoss();

        addFragmentToStack(msgModifyNextFragment);
        titleText.setText("设置密码");
        titleStack.add("设置密码");
    }

    /**
     * Precondition: the stack is not empty, because getPriviousFragment peeks and Stack.peek
     * throws EmptyStackException on an empty stack.
     */
    private void showNewFragment(Fragment fragmentNew, String title) {
        getSupportFragmentManager().beginTransaction().hide(getPriviousFragment()).add(R.id.fram_container, fragmentNew).commit();
        addFragmentToStack(fragmentNew);
        titleText.setText(title);
        titleStack.add(title);
    }

    private void addFragmentToStack(Fragment fragment) {
        fragmentStack.push(fragment);
    }

    private Fragment getPriviousFragment() {
        return fragmentStack.peek();
    }

    @Override
    public void onBackPressed() {
        // With several pages, back pops one of them. For a stack of modify page then SMS page, the
        // SMS page is removed, the modify page is shown and its title comes back. A FragmentGoBack
        // page can refuse through canBack.
        if (fragmentStack.size() > 1) {
            Fragment fragment = fragmentStack.peek();
            if (fragment instanceof FragmentGoBack) {
                if (!((FragmentGoBack) fragment).canBack()) {
                    return;
                }
            }
            getSupportFragmentManager().beginTransaction().remove(fragmentStack.pop()).show(fragmentStack.peek()).commit();
            titleStack.pop();
            titleText.setText(titleStack.peek());
        } else {
            // On the last page, after the same canBack check, the default back handling closes the
            // activity.
            Fragment fragment = fragmentStack.peek();
            if (fragment instanceof FragmentGoBack) {
                if (!((FragmentGoBack) fragment).canBack()) {
                    return;
                }
            }
            super.onBackPressed();
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_common_back) {
            onBackPressed();
        }
    }

    @Override
    public void doModifyPwd(boolean isSuccess, String msg) {
        // Both presenter requests report here. The set-password page gets the result while it is
        // on the stack; otherwise the modify page gets it.
        if (null != msgModifyPwdNextListener && fragmentStack.contains(msgModifyPwdNextListener))
            msgModifyPwdNextListener.onGetMsgModifyPwd(isSuccess, msg);
        else
            modifyPwdListener.onGetModifyPwd(isSuccess, msg);
    }

    @Override
    public void doModifyPwdByMsg(boolean isSuccess, String msg) {

    }

    @Override
    public void onModifyFinished() {
        // Runs the back logic, so a successful change pops the modify page, or closes the screen
        // if it is the only page.
        onBackPressed();
    }

    @Override
    public void onOtherWayClicked() {
        startMsgModifyFragment();
    }

    @Override
    public void onMsgVerifyFinished() {
        startMsgModifyNextFragment();
    }

    @Override
    public void onMsgVerifyFinished(String strcode) {
        startMsgModifyNextFragment(strcode);
    }

    @Override
    public void onMsgModifyNextFinished() {
        // Closes the whole screen, whatever is still on the stack.
        finish();
    }

    @Override
    public void showLoadingDialog() {
        showProgressDialog();
    }

    @Override
    public void dismissLoadingDialog() {
        hideProgressDialog();

    }

    @Override
    public void sendVerifyCode(boolean isSuccess, String msg) {

    }

    @Override
    public String getTitleName() {
        return "";
    }

    @Override
    public Context getContext() {
        return this;
    }
}
