/*
 * Hosts the mail-binding flow. The intent's "emailInfo" bundle sets a state string and the email
 * fields, and startFragment uses that state to pick the first page. Later pages are stacked
 * through showNewFragment. Child fragments call back into this activity through their listener
 * interfaces. Send requests go through the shared BindMailPresenter, and their results come back
 * to handleSendMail tagged with "binding" or "resetBinding". The email fields and isReset are
 * shared across pages and decide which page follows a result.
 */
package com.caldanor.comp_user_center.safecenter.bindmail.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.caldanor.comp_user_center.R;
import com.caldanor.comp_user_center.safecenter.bindmail.MailBindMainListener;
import com.caldanor.comp_user_center.safecenter.bindmail.contract.BindMailContract;
import com.caldanor.comp_user_center.safecenter.bindmail.fragment.MailBindedFragment;
import com.caldanor.comp_user_center.safecenter.bindmail.fragment.MailModifyFragment;
import com.caldanor.comp_user_center.safecenter.bindmail.fragment.MailTypeinFragment;
import com.caldanor.comp_user_center.safecenter.bindmail.fragment.MailVerifyingFragment;
import com.caldanor.comp_user_center.safecenter.bindmail.presenter.BindMailPresenter;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.util.UIToolKit;

import java.util.Stack;

public class BindMailActivity extends BaseActivity implements View.OnClickListener, BindMailContract.View, MailBindedFragment.IOnModifyClickedListener, MailTypeinFragment.IMailSendedListener, MailModifyFragment.IMailResetedListener, MailVerifyingFragment.IOnChangeMailClick {
    /**
     * Holds the state code from the intent, "0" to "3". It stays "" when no bundle is given, and
     * then startFragment shows no page.
     */
    private String isBinding = "";
    private String title = "绑定邮箱";
    private MailBindMainListener.MailNoBindListener mailNoBindListener;
    private BindMailContract.Presenter mPresenter;
    /**
     * Set only in onModifyClicked. handleSendMail calls it for a "resetBinding" result while
     * isReset is false.
     */
    private MailBindMainListener.MailModifyListener mailModifyListener;
    /**
     * Holds every shown fragment in order, with the visible page on top. It must be created before
     * startFragment, because showNewFragment reads its size.
     */
    private Stack<Fragment> fragmentStack = null;
    TextView titleText;
    private boolean isReset = false;//在验证中的页面是否是点击重置按钮过来的
    private boolean success = false;//是否绑定（重置）成功

    private String originalEmail = "";//点击重置时当前已绑定的邮箱
    private String realOriginalEmail = "";//当前已绑定（未绑定）的邮箱
    private String newEmail = "";//新输入的邮箱

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Saved fragments are not restored; the page is rebuilt from the intent below.
        super.onCreate(null);
        setContentView(R.layout.user_center_layout_safe_center);
        fragmentStack = new Stack<>();
        titleText = (TextView) findViewById(R.id.tv_common_title);
        titleText.setText(title);
        findViewById(R.id.iv_common_back).setOnClickListener(this);
        // Created before startFragment, so each fragment that receives the presenter gets a
        // non-null one.
        mPresenter = new BindMailPresenter(this);
        initIntent(getIntent());
        startFragment();
    }

    /**
     * Copies the state and addresses from the bundle. For example, state "3" with email "a" and
     * new_mail "b" gives isReset true, originalEmail and realOriginalEmail "a", and newEmail "b".
     * State "1" sets only originalEmail, so realOriginalEmail stays "".
     */
    private void initIntent(Intent intent) {
        Bundle bundle = intent.getBundleExtra("emailInfo");
        if (bundle == null) {
            return;
        }

        //状态：0->未绑定 1->已绑定未验证 2->已绑定已验证 3->正在验证新邮箱
        isBinding = bundle.getString("isBinding", "");
        switch (isBinding) {
            case "0"://未绑定
                break;
            case "1":
                originalEmail = bundle.getString("email", "");
                break;
            case "2":
                originalEmail = bundle.getString("email", "");
                realOriginalEmail = originalEmail;
                break;
            case "3":
                isReset = true;
                originalEmail = bundle.getString("email", "");
                realOriginalEmail = originalEmail;
                newEmail = bundle.getString("new_mail", "");
                break;
            default:
                break;
        }
    }

    /**
     * An unknown or empty state adds no fragment. State "3" opens the verifying page in reset
     * mode, using the addresses set by initIntent.
     */
    private void startFragment() {
        switch (isBinding) {
            case "0"://未绑定
                startNoBindFragment(false);
                break;
            case "1"://正在验证(有一个已绑定邮箱和一个正在验证邮箱)
                startVerifyingFragment();
                break;
            case "2"://已绑定
                startBindedFragment();
                break;
            case "3":
                startModifyingFragment(false, true);
            default:
                break;
        }
    }

    /**
     * 跳转到邮箱输入的页面
     *
     * @param isResetModifying 是否是从已绑定状态跳转到邮箱输入页面
     */
    public void startNoBindFragment(boolean isResetModifying) {
        MailTypeinFragment mailTypeinFragment = new MailTypeinFragment();
        // This argument makes the input page send with the flag "resetBinding" instead of
        // "binding".
        if (isResetModifying) {//在修改状态时，点击重新绑定
            Bundle args = new Bundle();
            args.putBoolean("resetBinding", true);
            mailTypeinFragment.setArguments(args);
        }
        mailTypeinFragment.setPresenter(mPresenter);
        mailNoBindListener = mailTypeinFragment;
        showNewFragment(mailTypeinFragment);
    }

    /**
     * 跳转到等待发送的页面（一个已绑定邮箱和一个正在验证邮箱）
     */
    public void startVerifyingFragment() {
        // isReset is not passed, so the page shows originalEmail as the address awaiting
        // verification.
        MailVerifyingFragment verifyingFragment = new MailVerifyingFragment();
        Bundle args = new Bundle();
        args.putBoolean("isVerifying", true);
        args.putString("email", originalEmail);
        verifyingFragment.setArguments(args);
        showNewFragment(verifyingFragment);
    }

    /**
     * 跳转到邮箱已绑定的页面
     */
    public void startBindedFragment() {
        MailBindedFragment mailBindedFragment = new MailBindedFragment();
        Bundle args = new Bundle();
        args.putString("bindedEmail", originalEmail);
        mailBindedFragment.setArguments(args);
        showNewFragment(mailBindedFragment);
    }

    /**
     * 跳转到验证邮箱页面（一个已绑定邮箱和一个正在验证邮箱）
     *
     * @param isVerifying 是否是验证中页面（因重置而生成的页面）
     * @param isReset     是否是重置邮箱
     */
    public void startModifyingFragment(boolean isVerifying, boolean isReset) {
        MailVerifyingFragment verifyingFragment = new MailVerifyingFragment();
        Bundle args = new Bundle();
        args.putBoolean("isReset", isReset);
        args.putBoolean("isVerifying", isVerifying);
        // Reads realOriginalEmail and newEmail at call time, so newEmail must be stored before
        // this runs, as handleSendMail does.
        args.putString("email", realOriginalEmail);
        args.putString("newEmail", newEmail);
        verifyingFragment.setArguments(args);
        showNewFragment(verifyingFragment);
    }

    /**
     * 显示一个新的Fragment到页面并将fragment添加到集合中，并将前一个Fragment隐藏
     */
    private void showNewFragment(Fragment fragment) {
        // When a page is already shown, the top of the stack is hidden before the new page is
        // added, so only the newest page is visible. commitAllowingStateLoss lets this run even
        // after state has been saved, but the change may then be lost on restore.
        if (fragmentStack.size() != 0) {
            getSupportFragmentManager().beginTransaction().hide(getPriviousFragment()).add(R.id.fram_container, fragment).commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction().add(R.id.fram_container, fragment).commitAllowingStateLoss();
        }
        // The push happens after the transaction, so getPriviousFragment above still returned the
        // old top. In this class the stack only grows: pages are hidden, not removed.
        addFragmentToStack(fragment);
    }

    /**
     * 将显示的Fragment添加到集合中
     */
    private void addFragmentToStack(Fragment fragment) {
        fragmentStack.push(fragment);
    }

    /**
     * 获取前一个Fragment
     */
    private Fragment getPriviousFragment() {
        return fragmentStack.peek();
    }

    @Override
    public String getTitleName() {
        return title;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_common_back) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // success is set after a successful "binding" or "resetBinding" send.
        if (success) {
            // The intent has no extras, so only the result code tells the caller whether a send
            // succeeded.
            setResult(RESULT_OK, new Intent());
        } else {
            setResult(RESULT_CANCELED, new Intent());
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        mPresenter.unSubscribe();
        super.onDestroy();
    }

    @Override
    public void onModifyClicked() {//修改邮箱
        // Kept as mailModifyListener so that a later "resetBinding" result can be passed to this
        // page.
        MailModifyFragment mailModifyFragment = new MailModifyFragment();
        mailModifyFragment.setPresenter(mPresenter);
        mailModifyListener = mailModifyFragment;
        showNewFragment(mailModifyFragment);
    }

    /**
     * 绑定邮箱、重置绑定邮箱发送信息 后的处理
     */
    @Override
    public void handleSendMail(String flag, boolean success, String errorMsg, String newEmail) {
        // Example: after onModifyClicked, isReset is false, so a "resetBinding" result is passed
        // to the modify page, which on success calls onBindMailReseted. After onChangeMailClick,
        // or from state "3", isReset is true, and this method opens the verifying page itself or
        // shows the error.
        switch (flag) {
            case "binding":
                if (success) {//邮箱已发送，进入到等待发送页面
                    // The address just sent becomes originalEmail, so the verifying page shows it.
                    originalEmail = newEmail;
                    startVerifyingFragment();
                    this.success = true;
                } else {
                    UIToolKit.getInstance().showToastShort(this, errorMsg);
                }
                break;
            case "resetBinding":
                if (success) {
                    // Set before either branch, so back reports RESULT_OK even when the page
                    // change happens later through the modify page.
                    this.success = true;
                }
                if (!isReset) {//没有经过重新输入邮箱
                    this.newEmail = newEmail;
                    mailModifyListener.onMailReseted(success, errorMsg);
                } else {
                    if (success) {
                        this.newEmail = newEmail;
                        startModifyingFragment(false, true);
                    } else {
                        UIToolKit.getInstance().showToastShort(this, errorMsg);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 绑定邮箱发送成功
     */
    @Override
    public void onBindMailSended() {
        startVerifyingFragment();
    }

    /**
     * 重置绑定邮箱成功
     */
    @Override
    public void onBindMailReseted() {
        // Reached from the modify page after a successful reset send, when handleSendMail has
        // already stored newEmail.
        startModifyingFragment(false, true);
    }

    @Override
    public void showLoadingProgress() {
        showProgressDialog();
    }

    @Override
    public void dismissLoadingProgress() {
        hideProgressDialog();
    }

    /**
     * 从验证邮箱跳入到输入邮箱的页面（更换邮箱的点击）
     */
    @Override
    public void onChangeMailClick() {
        // Must be set before the input page sends, so that its "resetBinding" result is handled in
        // handleSendMail rather than forwarded to mailModifyListener.
        isReset = true;
        startNoBindFragment(true);
    }
}
