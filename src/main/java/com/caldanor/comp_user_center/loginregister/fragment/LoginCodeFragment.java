/*
 * Runs the phone-number-plus-SMS-code login screen. Typing an 11-character number enables the
 * commit button. Tapping it checks the agreement flag and the number, then opens
 * VerifyCodeActivity for a result, and a successful result is finished off in onActivityResult.
 * The phone number is shared with the hosting LoginRegisterActivity through its strPhone field:
 * onPause writes it, and initView and onResume read it back, so the host must be that activity for
 * every cast here to succeed. Password login, registration, quick login and third-party login are
 * handed to the host activity, LoginStateEngine or iUMS respectively.
 */
package com.caldanor.comp_user_center.loginregister.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.alibaba.android.arouter.launcher.ARouter;
import com.caldanor.comp_user_center.R;
import com.caldanor.comp_user_center.loginregister.IActivityResult;
import com.caldanor.comp_user_center.loginregister.WeChatLoginCenter;
import com.caldanor.comp_user_center.loginregister.activity.LoginRegisterActivity;
import com.caldanor.comp_user_center.loginregister.activity.VerifyCodeActivity;
import com.caldanor.comp_user_center.loginregister.contract.LoginContract;
import com.caldanor.comp_user_center.loginregister.presenter.LoginCodePresenterImpl;
import com.caldanor.comp_user_center.loginregister.quicklogin.LoginStateEngine;
import com.caldanor.icity.base.NoDoubleClickListener;
import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.util.CountlyUtil;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.base.view.CommonToolbar;
import com.caldanor.icity.ib.IcityToast;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.LoginUtil;

/**
 * 验证码登陆
 */

public class LoginCodeFragment extends LoginBaseFragment implements LoginContract.LoginCodeView
        , LoginContract.RegisterView{

    private static final String TAG = "LoginCodeFragment";
    private LoginCodePresenterImpl loginCodePresenter;
    private EditText mPhoneEt;
    private TextView mCommitTv;

    /**
     * Becomes true as soon as the field holds exactly 11 characters; the real phone-format check
     * only happens on commit.
     */
    private boolean isPhoneNumCorrect = false;// 是否是正确的手机号码
    private String strPhone,strCode;
    /**
     * Gates both the SMS-code flow and the iUMS third-party login; flipped only by the agreement
     * image's click handler.
     */
    private boolean mAgree = false;//同意协议
    private ImageView mAgreeMent;
    /**
     * Set when initView pre-fills the number from the host activity, and cleared by the text
     * watcher once that number is 11 characters long.
     */
    private boolean isPhoneFromPwd = false; // 是否是从密码登陆过来的手机号码
    private boolean isCanGetCode = true;  //能否得到验证码 (标记位)
    private IActivityResult iUMS;
    private boolean isUserExist; //用户是否存在
    private LoginStateEngine loginStateEngine;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null) {
            // Only overwritten when arguments were supplied; otherwise the inherited field keeps
            // whatever value it already had.
            isH5NeedCallback = getArguments().getBoolean("h5_with_callback");
        }
        loginCodePresenter = new LoginCodePresenterImpl(this, mContext);
        // iUMS also receives every activity result forwarded from onActivityResult, not only this
        // fragment's own request.
        iUMS = new WeChatLoginCenter(getActivity());
        loginStateEngine = LoginStateEngine.getInstance(getActivity());
    }

    @Override
    public String getViewName() {
        return LoginCodeFragment.class.getSimpleName();
    }

    @Override
    protected View getLayoutContent() {
        // Inflated without a parent, and initView casts the root straight to ScrollView, so the
        // layout's top element must be a ScrollView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.user_center_layout_fragment_login_code, null);
        initView(view);
        return view;
    }

    @Override
    protected void initToolbar(CommonToolbar commonToolbar) {
        commonToolbar.mTitleTv.setText(getResources().getString(R.string.user_center_title_login));
        // The back button goes through the shared listener, which tells views apart by id.
        commonToolbar.mBackRl.setOnClickListener(listener);
    }

    private ScrollView mSlContentView;
    @Override
    protected void scrollToVisiable(int visiableHeight) {
        // -1 means the keyboard has closed, so the bottom area is shown again and no scrolling is
        // done.
        if (visiableHeight == -1) {
            mSlContentView.post(() -> setBottomVisiablity(View.VISIBLE));
        } else {
            int[] location = new int[2];
            mCommitTv.getLocationInWindow(location);
            // Scrolls just far enough that the commit button's bottom edge sits 100px above the
            // visible limit; e.g. button top 1200, height 120, visible height 900 gives 1200 + 120
            // - 900 - 100 = 320.
            int scrollHeight = location[1] + mCommitTv.getHeight() - visiableHeight - 100;
            mSlContentView.post(() -> setBottomVisiablity(View.GONE));
            // The delay gives the bottom area's GONE change time to lay out before scrolling.
            mSlContentView.postDelayed(() -> mSlContentView.scrollTo(0, scrollHeight), 250);
        }
    }

    /**
     * 初始化页面
     *
     * @param view 页面view
     */
    private void initView(View view) {
        // The root view itself is the scroll container used by scrollToVisiable.
        mSlContentView = (ScrollView) view;
        mPhoneEt = (EditText) view.findViewById(R.id.et_phone);
        mPhoneEt.requestFocus();
        mCommitTv = (TextView) view.findViewById(R.id.et_commit);
        mCommitTv.setOnClickListener(listener);

        mPhoneEt.addTextChangedListener(new EditChangedListener(mPhoneEt));

        mAgreeMent = (ImageView) view.findViewById(R.id.agree_iv);
        mAgreeMent.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The view's tag holds the toggle state: no tag means never tapped, so the first
                // tap agrees, and later taps alternate between true and false.
                Object flag = v.getTag();
                if (flag == null) {
                    mAgree = true;
                    mAgreeMent.setImageResource(R.drawable.iv_agree);
                    v.setTag(true);
                } else if ((Boolean) flag) {
                    mAgree = false;
                    mAgreeMent.setImageResource(R.drawable.iv_unagree);
                    v.setTag(false);
                } else {
                    mAgree = true;
                    mAgreeMent.setImageResource(R.drawable.iv_agree);
                    v.setTag(true);
                }

            }
        });

        TextView com_01 = (TextView) view.findViewById(R.id.tv_compact01);
        // setFlags replaces all existing paint flags with only the underline flag rather than
        // adding to them.
        com_01.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        com_01.setOnClickListener(listener);
        TextView com_02 = (TextView) view.findViewById(R.id.tv_compact02);
        com_02.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        com_02.setOnClickListener(listener);

        // 其他登陆方式的监听
        view.findViewById(R.id.iv_other).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // 密码登陆
                ((LoginRegisterActivity) mContext).jumpTo("login_pwd");
            }
        });

        // Both the icon and its label start third-party login, and each refuses with a toast until
        // the agreement is ticked.
        view.findViewById(R.id.iv_wechat).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // 微信登陆
                if (!mAgree) {
                    UIToolKit.getInstance().showToastShort(mContext, getResources().getString(R.string.user_center_agree_first));
                } else {
                    iUMS.request();
                }
            }
        });

        view.findViewById(R.id.tv_wechat).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // 微信登陆
                if (!mAgree) {
                    UIToolKit.getInstance().showToastShort(mContext, getResources().getString(R.string.user_center_agree_first));
                } else {
                    iUMS.request();
                }
            }
        });

        view.findViewById(R.id.tv_other).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // 密码登陆
                ((LoginRegisterActivity) mContext).jumpTo("login_pwd");
            }
        });

        view.findViewById(R.id.tv_2).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                ((LoginRegisterActivity)mContext).jumpTo("register");
            }
        });

        ImageView mQuickLogin = (ImageView) view.findViewById(R.id.iv_quick_login);
        TextView mQuickLoginTv = (TextView) view.findViewById(R.id.tv_quick_login);
        View divider = view.findViewById(R.id.divider);
        // The quick-login icon, label and divider are shown or hidden together, and click handlers
        // are attached only when the engine reports quick login as available.
        if (loginStateEngine.isQuickLoginEnable()) {
            mQuickLogin.setVisibility(View.VISIBLE);
            mQuickLoginTv.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            mQuickLogin.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // 本机号码一键登陆
                    loginStateEngine.doQuickLogin();
                }
            });
            mQuickLoginTv.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // 本机号码一键登陆
                    loginStateEngine.doQuickLogin();
                }
            });
        } else {
            mQuickLogin.setVisibility(View.GONE);
            mQuickLoginTv.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
        // This local variable shadows the strPhone field, so the field is not set here.
        String strPhone = ((LoginRegisterActivity) mContext).strPhone;
        // When this branch runs, the number is marked correct before setText fires the watcher,
        // which then recomputes the flag from the actual length.
        if (!StringUtil.isValidate(strPhone)) {
            isPhoneNumCorrect = true;
            isPhoneFromPwd = true;
            mPhoneEt.setText(strPhone);
        }
        txtViewRightTop.setVisibility(View.GONE);
        // Sets the button's initial state from whatever isPhoneNumCorrect holds after any
        // pre-fill.
        showBtCommint();
        LoginUtil.logEvent("quanguo_signin_dxlogin_pv");
    }

    /**
     * 发送验证码前的一些校验
     */
    private void checkBeforeJumpGetVerifyCode() {
        String sendTo = mPhoneEt.getText().toString();
        // The agreement is checked before the number, so a missing agreement always wins over a
        // bad number.
        if (!mAgree) {
            UIToolKit.getInstance().showToastShort(mContext, getResources().getString(R.string.user_center_agree_first));
        }else if (sendTo.length() == 11 && StringUtil.isPhone(sendTo)) {
            strPhone = mPhoneEt.getText().toString();
            Intent intent = new Intent(mContext, VerifyCodeActivity.class);
            intent.putExtra("sendToNo", strPhone);
            intent.putExtra("emsType", "login");
            // 9527 is the request code that onActivityResult matches to recognise this
            // verification screen's answer.
            startActivityForResult(intent, 9527);
            ((LoginRegisterActivity) mContext).hideInputMethod();
        } else {
            IcityToast.getInstance().showToastShort(BaseApplication.getInstance(),getResources().getString(R.string.user_center_login_error1));
            showBtCommint();
        }
    }

    /**
     * 执行登陆或者注册
     */
    private void doLoginOrRegister() {
        ((LoginRegisterActivity)mContext).showProgressDialog();
        /** 设置登陆按钮不可点击 */
        mCommitTv.setClickable(false);
        // Once disabled, the button is only re-enabled by showBtCommint, for example through the
        // text watcher.
        mCommitTv.setEnabled(false);
    }
    /**
     * 登陆前校验手机号码和验证码
     */
    private void verifyBeforeLogin() {
        // The checks run in order: an empty number, then the phone format, then an empty code,
        // then a code length other than 4; each failure shows a toast and stops.
        if (TextUtils.isEmpty(strPhone)) {
            IcityToast.getInstance().showToastShort(BaseApplication.getInstance(),getResources().getString(R.string.user_center_login_error3));
            return;
        }
        if (StringUtil.isPhone(strPhone)) {
            if (TextUtils.isEmpty(strCode)) {
                IcityToast.getInstance().showToastShort(BaseApplication.getInstance(),getResources().getString(R.string.user_center_login_error4));
                return;
            }
            if (strCode.length() != 4) {
                IcityToast.getInstance().showToastShort(BaseApplication.getInstance(),getResources().getString(R.string.user_center_login_error5));
                return;
            }
            ((LoginRegisterActivity)mContext).hideInputMethod();
            ArrayMap<String,String> arrayMap = new ArrayMap<String,String>();
            arrayMap.put("from","mobile");
            // Records a login-click event tagged with the mobile source before the progress dialog
            // appears.
            CountlyUtil.getInstance().markNormalPoint("logInClicked", arrayMap);
            doLoginOrRegister();
        } else {
            IcityToast.getInstance().showToastShort(BaseApplication.getInstance(),getResources().getString(R.string.user_center_login_error1));
        }
    }

    @Override
    public void onVerifyUserExist(boolean isExist,boolean haveSubside,String userName) {
    }

    /**
     * 根据手机号码是否正确设置提交按钮状态
     */
    private void showBtCommint() {
        // The highlighted background is applied only when the button is enabled; the disabled
        // branch leaves the background unchanged.
        if (isPhoneNumCorrect) {
            mCommitTv.setClickable(true);
            mCommitTv.setEnabled(true);
            mCommitTv.setBackgroundResource(R.drawable.background_selector_setting_btn);
        } else {
            mCommitTv.setClickable(false);
            mCommitTv.setEnabled(false);
        }
    }

    // 防止重复点击的监听实现类
    private NoDoubleClickListener listener = new NoDoubleClickListener() {

        @Override
        public void onNoDoubleClick(View v) {
            // A single handler serves back, commit and both agreement links, chosen by the clicked
            // view's id; any other id does nothing.
            int id = v.getId();
            if (id == R.id.iv_common_back) {
                //收起软键盘
                ((LoginRegisterActivity) mContext).hideInputMethod();
                onDestroy();
                mContext.onBackPressed();
            } else if (id == R.id.et_commit) {         // 获取验证码
                checkBeforeJumpGetVerifyCode();
            } else if (id == R.id.tv_compact01) {
                //跳公众服务协议
                IcityBean compactBean = new IcityBean();
                // The agreement page is opened through ARouter by passing an IcityBean of type
                // "web" under the "icityBean" key to the web view route.
                compactBean.setType("web");
                compactBean.setGotoUrl("https://portal.example:7443/agreement/agreement_user.html");
                compactBean.setName(getString(R.string.user_center_compact03));
                ARouter.getInstance().build("/web/WebviewActivity")
                        .withParcelable("icityBean", compactBean)
                        .navigation();
            } else if (id == R.id.tv_compact02) {
                //跳实名认证服务协议
                IcityBean compactBean02 = new IcityBean();
                // The same routing as the first agreement link, with the second agreement's page
                // and title.
                compactBean02.setType("web");
                compactBean02.setGotoUrl("https://portal.example:7443/agreement/agreement_real.html");
                compactBean02.setName(getString(R.string.user_center_compact04));
                ARouter.getInstance().build("/web/WebviewActivity")
                        .withParcelable("icityBean", compactBean02)
                        .navigation();
            }
        }
    };

    /**
     * 输入框监听
     */
    private class EditChangedListener implements TextWatcher {

        /**
         * Captured in onTextChanged so that afterTextChanged can read the full new text.
         */
        private CharSequence temp;// 变化后的文本
        private EditText et;

        EditChangedListener(EditText et) {
            this.et = et;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            this.temp = charSequence;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The watcher is attached only to the phone field, but it still checks the id before
            // acting.
            if (et.getId() == R.id.et_phone) {            // 输入手机号码
                // Counts characters only, so any 11 characters, digits or not, enable the commit
                // button.
                isPhoneNumCorrect = temp.length() == 11;
                if (isPhoneFromPwd && isCanGetCode && isPhoneNumCorrect) {
                    // 从密码登陆跳过来，并且获取验证码按钮可用，手机号码是正确的
                    isPhoneFromPwd = false;
                }
                showBtCommint();
            }
        }
    }

    @Override
    public String getTitle() {
        return "验证码登陆";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to iUMS before this fragment looks for its own request code.
        iUMS.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK answer from the 9527 request is handled here, and data is read without
        // a null check.
        if (requestCode == 9527 && resultCode == Activity.RESULT_OK) {
            // A missing "isSuccess" extra counts as failure, which skips the whole success path.
            boolean isSuccess = data.getBooleanExtra("isSuccess", false);
            if (isSuccess) {
                //登陆成功后，上传位置信息
                ((LoginRegisterActivity) mContext).upLoadUserRealLocation();
                LoginUtil.logEvent("quanguo_signin_dxlogin_successnum");
                IcityToast.getInstance().showToast(BaseApplication.getInstance(),"登录成功");
                // Failures here are printed and swallowed, so the success toast and location
                // upload above still stand.
                try {
                    ((LoginRegisterActivity) mContext).ifWeChatBindRecommend();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                }
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // The field is refreshed from the input so the host activity can see the current number.
        strPhone = mPhoneEt.getText().toString();
        // Values that pass isValidate but fail isPhone are not written back, so the host keeps its
        // earlier number.
        if (StringUtil.isValidate(strPhone) && !StringUtil.isPhone(strPhone)) {
            return;
        } else {
            ((LoginRegisterActivity) mContext).strPhone = strPhone;
        }
    }

    public void onResume() {
        super.onResume();
        // Restores the number kept by the host after returning from other screens, then dismisses
        // any progress dialog left open.
        if (!StringUtil.isValidate(((LoginRegisterActivity) mContext).strPhone)) {
            mPhoneEt.setText(((LoginRegisterActivity) mContext).strPhone);
        }
        ((LoginRegisterActivity) mContext).hideProgressDialog();
    }
}
