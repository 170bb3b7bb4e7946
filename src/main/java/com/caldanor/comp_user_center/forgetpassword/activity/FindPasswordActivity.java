/*
 * Runs the forgot-password flow as a stack of fragments shown one at a time in a single container,
 * with the title bar kept in step. The presenter reports back through the contract's view
 * callbacks, and the fragments report user actions through the listener interfaces this activity
 * implements. Both kinds of callback usually answer by pushing the next fragment, calling the
 * presenter again, or starting another screen for a result. Results from the SMS code screen and
 * the routed ID-check and face screens come back through onActivityResult, keyed by request code.
 * A bound scheduler service supplies the countdown timers the fragments ask for.
 */
package com.caldanor.comp_user_center.forgetpassword.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.launcher.ARouter;
import com.caldanor.comp_user_center.R;
import com.caldanor.comp_user_center.forgetpassword.contract.FindPasswordContract;
import com.caldanor.comp_user_center.forgetpassword.fragment.CustomServiceFragment;
import com.caldanor.comp_user_center.forgetpassword.fragment.FindByPhoneFragment;
import com.caldanor.comp_user_center.forgetpassword.fragment.InputAccountFragment;
import com.caldanor.comp_user_center.forgetpassword.fragment.InputNewAccountFragment;
import com.caldanor.comp_user_center.forgetpassword.fragment.InputNewPasswordFragment;
import com.caldanor.comp_user_center.forgetpassword.fragment.SendCodeFragment;
import com.caldanor.comp_user_center.forgetpassword.fragment.SendVerifyCodeFragment;
import com.caldanor.comp_user_center.forgetpassword.presenter.FindPasswordPresenter;
import com.caldanor.comp_user_center.loginregister.activity.VerifyCodeActivity;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.NoDoubleClickListener;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.popuwindow.BasePopupWindow;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.ib.core.ICityJobSchedulerService;
import com.caldanor.icity.safekeyboard.FragmentGoBack;

import java.util.Stack;

/**
 * Each listener interface lets a child fragment hand its button actions to this activity, which
 * decides the next step. The fragments themselves never navigate.
 */
public class FindPasswordActivity extends BaseActivity implements View.OnClickListener, FindPasswordContract.View,
        InputAccountFragment.InputAccountEventListener, InputNewAccountFragment.InputNewAccountEventListener, SendCodeFragment.SendCodeEventListener, FindByPhoneFragment.FindByPhoneEventListener,
        SendVerifyCodeFragment.FindByPhoneListener {

    /**
     * Intent extra holding an account to prefill. onCreate reads it when building the first
     * InputAccountFragment.
     */
    public static final String KEY_ACCOUNT = "ACCOUNT";
    private static final String TAG = FindPasswordActivity.class.getClass().getSimpleName();
    private FindPasswordContract.Presenter presenter;
    /**
     * Equal to the literal 1000 passed to every ARouter navigation(...) call below, so results
     * from the ID-check and face-recognition screens arrive in the first branch of
     * onActivityResult.
     */
    private static final int REQUEST_CODE = 1000;
    private static final int PERMISSION_REQUEST_CODE = 3;
    /**
     * fragmentStack and titleStack are pushed and popped together, so the top title always belongs
     * to the visible fragment.
     */
    private Stack<Fragment> fragmentStack;
    private Stack<String> titleStack;
    private TextView titleView;

    /**
     * Fragment-manager tags; onCheckVerifyCode relies on TAG_FIND_BY_PHONE to find its fragment
     * again.
     */
    private static final String TAG_SEND_CODE = "sendCode";
    private static final String TAG_INPUT_ACCOUNT = "inputAccount";
    private static final String TAG_CUSTOM_SERVICE = "customService";
    private static final String TAG_FIND_BY_PHONE = "findByPhone";
    private static final String TAG_INPUT_NEW_ACCOUNT = "inputNewAccount";
    private static final String TAG_INPUT_NEW_PASSWORD = "inputNewPassword";
    private static final String TAG_NEW_SEND_CODE = "newSendCode";
    /**
     * Request code for VerifyCodeActivity, started from both onGetCode and
     * onGetNewPhoneVerifyCode.
     */
    private static final int REQ_CONFIRM_CODE = 116;
    //已绑定手机号
    public static final int HAS_PHONE = 110;
    //已绑定电子邮箱
    public static final int NO_PHONE = 120;
    //仅刷脸
    public static final int ONLY_FACE = 1000;
    //刷脸+姓名验证
    public static final int FACE_AND_NAME = 2000;
    //刷脸+手机号
    public static final int FACE_AND_PHONE = 3000;
    private static final int CODE_SUCCESS = 1000;

    /**
     * Stays null until the service connects, because bindService returns before the binder
     * arrives; the timer methods check for null for that reason.
     */
    private ICityJobSchedulerService schedulerService;

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // Unwraps the local binder to get the service instance, so this cast only works while
            // the service runs in the same process.
            schedulerService = (ICityJobSchedulerService) ((ICityJobSchedulerService.Binder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //添加禁忌截图
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        // The layout must be set before initView looks up the title and back views and before any
        // fragment is added to the container.
        setContentView(R.layout.user_center_activity_forget_password);
        fragmentStack = new Stack<>();
        titleStack = new Stack<>();
        // The presenter is created before the first fragment so that it can be handed to that
        // fragment through setPresenter.
        presenter = new FindPasswordPresenter(this);
        initView();
        // BIND_AUTO_CREATE creates the service if it is not running; onDestroy undoes this
        // binding.
        bindService(new Intent(this, ICityJobSchedulerService.class), connection, BIND_AUTO_CREATE);
        // Screens restored by the system are dropped, so the flow starts again with empty stacks.
        if (savedInstanceState != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (Fragment restored : getSupportFragmentManager().getFragments()) {
                if (restored.getId() == R.id.fram_container) {
                    transaction.remove(restored);
                }
            }
            transaction.commit();
        }
        // getStringExtra returns null when the extra is absent, so the fragment may receive null
        // even though the intent exists.
        InputAccountFragment fragment = InputAccountFragment.getInstance(getIntent() != null ? getIntent().getStringExtra(KEY_ACCOUNT) : "");
        fragment.setPresenter(presenter);
        // The first showFragment call finds an empty stack, so it adds without hiding anything and
        // leaves exactly one entry for onBackPressed.
        showFragment(fragment, getTitleName(), TAG_INPUT_ACCOUNT);
    }

    @Override
    protected void onDestroy() {
        // The presenter's subscriptions are released first, so late results do not reach an
        // activity that is being torn down.
        presenter.unSubscribe();
        super.onDestroy();
        unbindService(connection);
    }

    private void initView() {
        titleView = findViewById(R.id.tv_common_title);
        findViewById(R.id.iv_common_back).setOnClickListener(this);
    }

    @Override
    public void showLoadingDialog() {
        showProgressDialog();
    }

    @Override
    public void hideLoadingDialog() {
        hideProgressDialog();
    }

    /**
     * On success, info is the number the code was sent to, and it is passed to VerifyCodeActivity;
     * on failure, info is shown as the error text.
     */
    @Override
    public void onGetCode(boolean result, String info) {
        if (result) {
            Intent intent = new Intent(FindPasswordActivity.this, VerifyCodeActivity.class);
            intent.putExtra("sendToNo", info);
            intent.putExtra("requestCode", false);
            intent.putExtra("emsType", "findPassword");
            startActivityForResult(intent, REQ_CONFIRM_CODE);
        } else {
            UIToolKit.getInstance().showToastShort(this, info);
        }
    }

    /**
     * The result flag is passed through to the fragment unchanged; only hasPhone decides whether a
     * screen is pushed at all.
     */
    @Override
    public void onShowSendVerify(boolean result, boolean hasPhone, String phone) {
        if (hasPhone) {
            Fragment fragment = SendVerifyCodeFragment.getInstance(result, phone);
            showFragment(fragment, getTitleName(), TAG_NEW_SEND_CODE);
        } else {
            UIToolKit.getInstance().showToastShort(FindPasswordActivity.this, "无法获取手机号");
        }
    }

    @Override
    public void onSendMailRes(boolean result, String info) {
        if (result) {
            UIToolKit.getInstance().showToastShort(FindPasswordActivity.this, "找回密码提交成功，请登录邮箱查看");
            // Finishing here ends the whole flow, because the email path needs no further steps in
            // the app.
            finish();
        } else {
            UIToolKit.getInstance().showToastShort(FindPasswordActivity.this, info);
        }
    }

    /**
     * Starts the SMS check for a new phone. The newPhone=true extra comes back in the result data,
     * and onActivityResult uses it to tell this path from the plain forgot-password one.
     */
    @Override
    public void onGetNewPhoneVerifyCode(boolean result, String oldPhone, String newPhone, String info) {
        if (result) {
            Intent intent = new Intent(FindPasswordActivity.this, VerifyCodeActivity.class);
            intent.putExtra("sendToNo", newPhone);
            intent.putExtra("oldPhone", oldPhone);
            // A null or empty info is stored as "", so the result handler always reads a non-null
            // faceKey for this path.
            if (TextUtils.isEmpty(info)) {
                intent.putExtra("faceKey", "");
            } else {
                intent.putExtra("faceKey", info);
            }
            intent.putExtra("emsType", "findPassword");
            intent.putExtra("newPhone", true);
            intent.putExtra("requestCode", false);
            startActivityForResult(intent, REQ_CONFIRM_CODE);
        } else {
            UIToolKit.getInstance().showToastShort(FindPasswordActivity.this, info);
        }
    }

    /**
     * The presenter only reports the verdict; the fragment found by tag shows it, and nothing
     * happens if that fragment is no longer in the manager.
     */
    @Override
    public void onCheckVerifyCode(boolean result, String info) {
        FindByPhoneFragment fragment = (FindByPhoneFragment) getSupportFragmentManager().findFragmentByTag(TAG_FIND_BY_PHONE);
        if (fragment != null) {
            fragment.onCheckVerifyCode(result, info);
        }
    }

    @Override
    public void onResetPassword(boolean editPhone, boolean result, String info) {
        if (editPhone) {
            UIToolKit.getInstance().showToastShort(FindPasswordActivity.this, "修改手机号成功");
        }
        if (result) {
            // RESULT_OK tells the caller that the password was reset before this screen closes.
            setResult(RESULT_OK);
            finish();
        } else {
            UIToolKit.getInstance().showToastShort(FindPasswordActivity.this, info);
        }
    }


    /**
     * Passes its arguments into the face screen's extras by position. The request code 1000 routes
     * the result to the REQUEST_CODE branch.
     */
    private void navigateToFaceRecognition(int faceType, String phone, String userName, String uid, String code) {
        ARouter.getInstance().build("/direct/DirectFaceRecognitionActivity")
                .withInt("mFaceType", faceType)
                .withString("mPhone", phone)
                .withString("name", userName)
                .withString("idCard", uid)
                .withString("mVerifyCode", code)
                .navigation(this, 1000);
    }

    /**
     * Routes on faceType (NO_PHONE or HAS_PHONE; any other value does nothing), then on result and
     * the type string. Here the value named name is sent on as the phone and the value named phone
     * as the code, as the IDCheckActivity extras show.
     */
    @Override
    public void isNamedOrEmailed(boolean result, String type, int faceType, String phone, String
            name, String idCard, String countryCode) {
        if (faceType == NO_PHONE) {
            if (result) {
                // Type "2" opens the ID check, "3" opens face recognition directly, and "4" opens
                // the popup that lets the user choose between them; any other type does nothing.
                if (TextUtils.equals(type, "2")) {
                    ARouter.getInstance().build("/check/IDCheckActivity")
                            .withString("phone", name)
                            .withString("code", phone)
                            .withInt("faceType", FACE_AND_PHONE)
                            .navigation(this, 1000);
                } else if (TextUtils.equals(type, "3")) {
                    navigateToFaceRecognition(FACE_AND_PHONE, name, idCard, countryCode,
                            phone);
                } else if (TextUtils.equals(type, "4")) {
                    showOpenNotice(name, FACE_AND_PHONE, phone, idCard, countryCode);
                }
            } else {
                // When the check fails, "No" only shows a toast, any other non-empty type asks the
                // presenter for the bound email (answered in showEmail), and an empty or null type
                // goes straight to customer service.
                if (!TextUtils.isEmpty(type)) {
                    if (type.equals("No")) {
                        UIToolKit.getInstance().showToastShort(FindPasswordActivity.this,
                                ResourcesUtil.getString(this, R.string.user_center_unbind_mail));
                    } else {
                        presenter.getBindedEmail(name);
                    }
                } else {
                    showCustomService();
                }
            }
        } else if (faceType == HAS_PHONE) {
            if (result) {
                if (TextUtils.equals(type, "2")) {
                    ARouter.getInstance().build("/check/IDCheckActivity")
                            .withString("phone", name)
                            .withString("code", phone)
                            .withInt("faceType", ONLY_FACE)
                            .navigation(this, 1000);
                } else if (TextUtils.equals(type, "3")) {
                    // The literal 1000 here equals ONLY_FACE.
                    navigateToFaceRecognition(1000, name, idCard, countryCode, phone);
                } else if (TextUtils.equals(type, "4")) {
                    showOpenNotice(name, ONLY_FACE, phone, idCard, countryCode);
                }
            } else {
                // Apart from the "No" toast, both failure cases continue to the new-password
                // screen through verifyFaceAndName.
                if (!TextUtils.isEmpty(type)) {
                    if (type.equals("No")) {
                        UIToolKit.getInstance().showToastShort(FindPasswordActivity.this, ResourcesUtil.getString(this, R.string.user_center_unbind_mail));
                    } else {
                        verifyFaceAndName(phone, name);
                    }
                } else {
                    verifyFaceAndName(phone, name);
                }
            }
        }
    }

    /**
     * Full-screen bottom popup where the user picks face recognition or the ID check, then
     * continues for ONLY_FACE or FACE_AND_PHONE.
     */
    public class BankCardsPopupWindow extends BasePopupWindow {
        private View conentView;
        /**
         * A one-element array so the anonymous click listeners can change the choice; a captured
         * local must stay effectively final. It starts as true, meaning face recognition.
         */
        private boolean[] check = {true};

        public BankCardsPopupWindow(Context context, String phone, int faceType, String code, String name, String idCard) {
            super(context);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setOutsideTouchable(true);
            setFocusable(true);
            // A semi-transparent black background dims the screen behind the popup. A background
            // drawable is also needed for outside touches to dismiss it.
            ColorDrawable dw = new ColorDrawable(0x4D000000);
            setBackgroundDrawable(dw);
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated with no parent because a PopupWindow does its own layout through
            // setContentView.
            conentView = inflater.inflate(R.layout.user_center_layout_choice, null, false);
            ImageView phoneImage = conentView.findViewById(R.id.phone_check);
            ImageView faceImage = conentView.findViewById(R.id.face_check);//默认选中人脸识别
            conentView.findViewById(R.id.close_choose).setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    BankCardsPopupWindow.this.dismiss();
                }
            });
            // Selecting the phone option sets the flag to false and swaps the two check images, so
            // exactly one option looks selected.
            phoneImage.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    check[0] = false;
                    phoneImage.setImageResource(R.drawable.iv_agree);
                    faceImage.setImageResource(R.drawable.iv_unagree);
                }
            });
            faceImage.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    check[0] = true;
                    phoneImage.setImageResource(R.drawable.iv_unagree);
                    faceImage.setImageResource(R.drawable.iv_agree);
                }
            });
            // Dismisses first and then navigates. The flag picks the face screen (true) or the ID
            // check (false); a faceType other than ONLY_FACE or FACE_AND_PHONE only closes the
            // popup.
            conentView.findViewById(R.id.ok).setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    BankCardsPopupWindow.this.dismiss();
                    if (faceType == ONLY_FACE) {
                        if (check[0]) {
                            navigateToFaceRecognition(ONLY_FACE, phone, name, idCard, code);
                        } else {
                            ARouter.getInstance().build("/check/IDCheckActivity")
                                    .withString("phone", phone)
                                    .withString("code", code)
                                    .withInt("faceType", ONLY_FACE)
                                    .navigation(FindPasswordActivity.this, 1000);
                        }
                    } else if (faceType == FACE_AND_PHONE) {
                        if (check[0]) {
                            navigateToFaceRecognition(FACE_AND_PHONE, phone, name, idCard, code);
                        } else {
                            ARouter.getInstance().build("/check/IDCheckActivity")
                                    .withString("phone", phone)
                                    .withString("code", code)
                                    .withInt("faceType", FACE_AND_PHONE)
                                    .navigation(FindPasswordActivity.this, 1000);
                        }
                    }
                }
            });
            setContentView(conentView);
        }
    }

    private void showOpenNotice(String phone, int faceType, String code, String name, String idCard) {
        BankCardsPopupWindow bankCards = new BankCardsPopupWindow(FindPasswordActivity.this,
                phone, faceType, code, name, idCard);
        // Dark mode is applied to the popup before it is shown.
        bankCards.setDark(bankCards.getContentView(), SpHelper.getInstance().isDarkMode());
        // Anchored to the decor view so the popup covers the whole window from the bottom.
        bankCards.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private void showCustomService() {
        Fragment fragment = CustomServiceFragment.getInstance();
        showFragment(fragment, getTitleName(), TAG_CUSTOM_SERVICE);
    }

    /**
     * Swaps its two arguments before the call; with the call sites in isNamedOrEmailed, the
     * incoming name value becomes the phone and the phone value becomes the code.
     */
    private void verifyFaceAndName(String code, String phone) {
        onNextClick(phone, code);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // The face type chooses the next step. For example, FACE_AND_PHONE (3000) pushes
                // the change-phone screen with the returned token, while ONLY_FACE (1000) and
                // FACE_AND_NAME (2000) both go on to the new-password screen.
                int faceType = data.getIntExtra("face_type", -1);
                String phone = data.getStringExtra("phone");
                String verifyCode = data.getStringExtra("verifyCode");
                String token = data.getStringExtra("token");
                if (faceType == FACE_AND_PHONE) {//修改手机号
                    showFragment(InputNewAccountFragment.getInstance(phone, token), "修改手机号", TAG_INPUT_NEW_ACCOUNT);
                } else if (faceType == ONLY_FACE) {//重置密码
                    onNextClick(phone, verifyCode);
                } else if (faceType == FACE_AND_NAME) {
                    onNextClick(phone, verifyCode);
                }
            }
        } else if (requestCode == REQ_CONFIRM_CODE) {
            // Returning from VerifyCodeActivity; the newPhone flag set when that screen was
            // started decides which path this is.
            if (resultCode == RESULT_OK) {//短信验证成功
                String verifyCode = data.getStringExtra("codeInput");
                String phone = data.getStringExtra("sendToNo");
                boolean editPhone = data.getBooleanExtra("newPhone", false);
                if (editPhone) {
                    // The new-password screen for a phone change also receives the old phone and
                    // the face key, both round-tripped through VerifyCodeActivity.
                    InputNewPasswordFragment inputNewPasswordFragment = InputNewPasswordFragment.getInstance(phone, verifyCode, data.getStringExtra("oldPhone"), data.getStringExtra("faceKey"), true);
                    inputNewPasswordFragment.setPresenter(presenter);
                    showFragment(inputNewPasswordFragment, "输入新密码", TAG_INPUT_NEW_PASSWORD);
                } else {//忘记密码
                    // The plain forgot-password path asks the presenter for the account status
                    // with HAS_PHONE, so its answer is handled by the HAS_PHONE branch of
                    // isNamedOrEmailed.
                    presenter.getNamedOrEmailedStatus(HAS_PHONE, phone, verifyCode);
                }
            }
        }
    }

    @Override
    public void showEmail(boolean result, String email) {
        if (result && !TextUtils.isEmpty(email)) {
            // A found email reuses SendCodeFragment in email mode (isEmail = true), with the
            // address as its text.
            onShowSendCode(true, email);
        } else {
            //邮箱为空或未绑定，跳转至人工客服
            showCustomService();
        }
    }

    /**
     * Hides the current top fragment instead of removing it, so hideCurrentFragment can show it
     * again later. The stacks are pushed after the commit is queued, and the title is set last.
     */
    private void showFragment(Fragment fragment, String title, String tag) {
        if (getPriviousFragment() != null) {
            getSupportFragmentManager().beginTransaction().hide(getPriviousFragment()).add(R.id.fram_container, fragment, tag).commit();
        } else {
            getSupportFragmentManager().beginTransaction().add(R.id.fram_container, fragment, tag).commit();
        }
        addFragmentToStack(title, fragment);
        titleView.setText(title);
    }

    @Override
    public String getTitleName() {
        return "找回密码";
    }

    @Override
    public Context getViewContext() {
        return FindPasswordActivity.this;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_common_back) {
            onBackPressed();
        }
    }

    /**
     * A top fragment that implements FragmentGoBack can block Back entirely by returning false
     * from canBack.
     */
    @Override
    public void onBackPressed() {
        // The stack is never empty here, because onCreate pushes the first fragment and
        // hideCurrentFragment never pops the last one.
        Fragment priviousFragment = fragmentStack.peek();
        if (priviousFragment instanceof FragmentGoBack) {
            if (!((FragmentGoBack) priviousFragment).canBack()) {
                return;
            }
        }
        // With one fragment left, Back falls through to the default handling and closes the
        // activity.
        if (fragmentStack.size() > 1) {
            hideCurrentFragment();
        } else {
            super.onBackPressed();
        }
    }

    private void hideCurrentFragment() {
        if (getPriviousFragment() != null) {
            // The order of evaluation matters: pop() runs first and removes the top, then
            // getPriviousFragment() peeks at the new top to show it. For example, a stack of
            // [input, sendCode] removes sendCode and shows input.
            getSupportFragmentManager().beginTransaction().remove(fragmentStack.pop()).show(getPriviousFragment()).commit();
            titleStack.pop();
            // After the matching pop, peek gives the title of the fragment now shown.
            titleView.setText(titleStack.peek());
        }
    }

    /**
     * The only place both stacks grow, which keeps their sizes equal.
     */
    private void addFragmentToStack(String title, Fragment fragment) {
        fragmentStack.push(fragment);
        titleStack.push(title);
    }

    /**
     * Returns the top without removing it, or null when nothing has been shown yet.
     */
    private Fragment getPriviousFragment() {
        if (fragmentStack.size() > 0) {
            return fragmentStack.peek();
        }
        return null;
    }


    /**
     * Fragments that call the presenter get it through setPresenter right after creation, before
     * showFragment adds them.
     */
    @Override
    public void onShowSendCode(boolean isEmail, String text) {
        Fragment fragment = SendCodeFragment.getInstance(isEmail, text);
        ((SendCodeFragment) fragment).setPresenter(presenter);
        showFragment(fragment, getTitleName(), TAG_SEND_CODE);
    }

    @Override
    public void showFindByPhone() {
        Fragment fragment = FindByPhoneFragment.getInstance();
        ((FindByPhoneFragment) fragment).setPresenter(presenter);
        showFragment(fragment, getTitleName(), TAG_FIND_BY_PHONE);
    }

    @Override
    public void onNextClick(String phone, String code) {
        Fragment fragment = InputNewPasswordFragment.getInstance(phone, code);
        ((InputNewPasswordFragment) fragment).setPresenter(presenter);
        showFragment(fragment, "输入新密码", TAG_INPUT_NEW_PASSWORD);
    }

    /**
     * Passes a 60000 ms span and a 1000 ms step, which makes 60 one-second ticks. Before the
     * service connects the call does nothing.
     */
    @Override
    public void startTimer(String tag, Handler handler, String phone) {
        if (schedulerService != null) {
            schedulerService.startTimer(tag, handler, 60000L, 1000L, phone);
        }
    }

    /**
     * Reports false both when the service is not yet connected and when no timer runs for the tag.
     */
    @Override
    public boolean isTimerRun(String tag) {
        return schedulerService != null && schedulerService.isTimerRun(tag);
    }

    @Override
    public void stopTimer(String tag) {
        if (schedulerService != null) {
            schedulerService.stopTimer(tag);
        }
    }

    @Override
    public void onSendCodeClick(String text) {
        if (presenter != null) {
            presenter.getVerifyCode(text);
        }
    }

    /**
     * No usable code: asks for the status with NO_PHONE and an empty code, so the answer comes
     * back through the NO_PHONE branch of isNamedOrEmailed.
     */
    @Override
    public void onNoCodeClick(String phone) {
        if (presenter != null) {
            presenter.getNamedOrEmailedStatus(NO_PHONE, phone, "");
        }
    }

    /**
     * The arguments are passed to the presenter in a different order (new phone first), and the
     * presenter's reply arrives in onGetNewPhoneVerifyCode.
     */
    @Override
    public void onNewAccount(String oldPhone, String newPhone, String faceKey) {
        if (presenter != null) {
            presenter.getNewPhoneCode(newPhone, oldPhone, faceKey);
        }
    }
}
