/*
 * Wraps an AuthnHelper carrier authentication SDK behind QuickLoginInterface. QuickLoginMachine
 * uses it to start one-tap login or one-tap bind and receives the outcome through
 * LoginImplCallBack. Each start call first installs a page theme and an extra clickable TextView
 * for the authorization page, then requests authorization under its own request code. The shared
 * tokenListener receives every SDK reply and parses its JSON into a MobileQuickLoginAuthBean. For
 * login and bind replies it maps the result code to a token, cancel or error callback. One
 * instance is kept until reset clears the static reference.
 */
package com.caldanor.comp_user_center.loginregister.quicklogin;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmic.sso.sdk.AuthRegisterViewConfig;
import com.cmic.sso.sdk.AuthThemeConfig;
import com.cmic.sso.sdk.auth.AuthnHelper;
import com.cmic.sso.sdk.auth.TokenListener;
import com.cmic.sso.sdk.utils.rglistener.CustomInterface;
import com.caldanor.comp_user_center.R;
import com.caldanor.comp_user_center.loginregister.activity.LoginRegisterActivity;
import com.caldanor.comp_user_center.loginregister.model.MobileQuickLoginAuthBean;
import com.caldanor.icity.base.util.CountlyUtil;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.FastJsonUtils;

import org.json.JSONObject;

public class MobileQuickLoginImpl implements QuickLoginInterface {

    public static final String TAG = "MobileQuickLogin_ERROR";

    /**
     * Request codes are 101 for phone info, 102 for login and 103 for bind; the SDK returns the
     * code as cmd in onGetTokenComplete, which is how replies are told apart.
     */
    public static final int REQUEST_CODE_BASE = 100;

    public static final int REQUEST_GET_PHONE_INFO = REQUEST_CODE_BASE + 1;

    public static final int REQUEST_LOGIN_AUTH = REQUEST_CODE_BASE + 2;

    public static final int REQUEST_QUICK_BIND = REQUEST_CODE_BASE + 3;

    /**
     * volatile so the double-checked lock in getInstance publishes a fully built instance to other
     * threads.
     */
    private static volatile MobileQuickLoginImpl instance;
    /*
     * 认证控制器
     */
    private AuthnHelper authnHelper;
    private Context appContext;
    private QuickLoginMachine.LoginImplCallBack loginImplCallBack;

    private String appId;
    private String appKey;

    /**
     * Holds the extra link view built in setUiConfig; it is replaced on each start and set to null
     * when a login or bind reply arrives.
     */
    private TextView textView;

    /**
     * Only the first call, or the first after reset, uses the arguments; later calls return the
     * existing instance and ignore a different context, helper or callback.
     */
    public static MobileQuickLoginImpl getInstance(Context context, AuthnHelper authnHelper, QuickLoginMachine.LoginImplCallBack loginImplCallBack) {
        if (instance == null) {
            synchronized (MobileQuickLoginImpl.class) {
                if (instance == null) {
                    instance = new MobileQuickLoginImpl(context, authnHelper, loginImplCallBack);
                }
            }
        }
        return instance;
    }

    /**
     * appId and appKey are read from string resources and sent with every SDK request; SMS
     * authentication is switched off here when a helper is given.
     */
    private MobileQuickLoginImpl(Context context, AuthnHelper authnHelper, QuickLoginMachine.LoginImplCallBack loginImplCallBack) {
        this.authnHelper = authnHelper;
        this.appContext = context;
        this.loginImplCallBack = loginImplCallBack;
        appId = context.getString(R.string.bicity_mobile_quicklogin_appid);
        appKey = context.getString(R.string.bicity_mobile_quicklogin_appkey);
        if (authnHelper != null) {
            authnHelper.SMSAuthOn(false);
        }

    }

    /**
     * 103000 (token obtained) passes the token on and 200020 (user cancelled) becomes onCancel;
     * any other code, or a null bean, becomes onError.
     */
    private void handleResult(MobileQuickLoginAuthBean loginAuthBean) {
        if (loginAuthBean != null) {
            if (loginAuthBean.getResultCode() == 103000) {
                loginImplCallBack.onGetToken(loginAuthBean.getToken());
            } else if (loginAuthBean.getResultCode() == 200020) {
                loginImplCallBack.onCancel();
            } else {
                loginImplCallBack.onError();
            }
        } else {
            loginImplCallBack.onError();
        }
    }

    public void getPhoneInfo() {
        // The timeout is in milliseconds: 3 * 1000L = 3000 ms. Without authnHelper nothing is
        // requested.
        if (authnHelper != null) {
            // The reply arrives with cmd 101, which falls to the listener's default branch, so no
            // callback follows.
            authnHelper.getPhoneInfo(appId, appKey, 3 * 1000L, tokenListener, REQUEST_GET_PHONE_INFO);
        }
    }

    @Override
    public void loginAuth() {
        // Without a helper the failure is reported through onError.
        if (authnHelper != null) {
            // The login theme and extra view are registered before loginAuth requests the page
            // under request code 102.
            setUiConfig(TYPE_LOGIN);
            authnHelper.loginAuth(appId, appKey, tokenListener, REQUEST_LOGIN_AUTH);
        } else {
            loginImplCallBack.onError();
        }
    }

    @Override
    public void quickBind() {
        if (authnHelper != null) {
            // Same SDK call as login but with the bind theme and request code 103; the listener
            // handles 102 and 103 the same way.
            setUiConfig(TYPE_BIND);
            authnHelper.loginAuth(appId, appKey, tokenListener, REQUEST_QUICK_BIND);
        } else {
            loginImplCallBack.onError();
        }
    }


    /**
     * Builds the page theme for the given type; a type other than login or bind leaves the builder
     * at its defaults, which are still applied at the end.
     */
    private void setUiConfig(String type) {
        AuthThemeConfig.Builder builder = new AuthThemeConfig.Builder();
        // On the login page the privacy box starts unchecked and is positioned from the bottom,
        // and the navigation title is empty.
        if (type.equals(TYPE_LOGIN)) {
            //设置导航栏
            builder.setNavReturnImgPath("quicklogin_close")
                    .setNavColor(appContext.getResources().getColor(R.color.color_FFFFFF))
                    .setNavText("")
                    //设置LOGO
                    .setLogoImgPath("icity_logo")
                    .setLogoWidthDip(84)
                    .setLogoHeightDip(84)
                    .setLogoOffsetY(140)

                    //设置手机号样式
                    .setNumberColor(appContext.getResources().getColor(R.color.color_333333))
                    .setNumFieldOffsetY(188)
                    .setNumberSize(16)

                    //设置切换账号隐藏
                    .setSwitchAccHidden(true)
                    // 设置协议文字
                    .setClauseOne("示例应用用户协议", "https://agreement.example/agreement_user.html")
                    .setClauseTwo("示例应用隐私协议", "https://agreement.example/agreement_real.html")
                    .setClauseColor(appContext.getResources().getColor(R.color.color_999999),
                            appContext.getResources().getColor(R.color.color_FE952C))
                    .setPrivacyState(false) // 默认状态不勾选
                    .setCheckedImgPath("iv_agree")
                    .setUncheckedImgPath("iv_unagree")
                    .setPrivacyOffsetY_B(30) // 协议具体位置
                    .setSloganTextColor(appContext.getResources().getColor(R.color.color_999999))
                    .setSloganOffsetY(221)
                    .setLogBtnText("本机号码一键登录")
                    .setLogBtnImgPath("background_selector_setting_btn")
                    .setLogBtnTextColor(Color.WHITE)
                    .setLogBtnOffsetY(304); // 登录按钮的位置
            // A new TextView is built on each call; it spans the full width, is centred
            // horizontally and sits 364 dp from the top, converted to pixels by DeviceUtil.dpTopx.
            textView = new TextView(appContext);
            textView.setText("其他方式登录");
            textView.setTextColor(appContext.getResources().getColor(R.color.color_999999));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = DeviceUtil.dpTopx(appContext, 364);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setLayoutParams(params);

            // Clicking the extra view opens the ordinary login screen, reports onCancel, closes
            // the authorization page and records an analytics point.
            authnHelper.addAuthRegistViewConfig("other_login_umcskd_authority_finish", new AuthRegisterViewConfig.Builder()
                    .setView(textView)
                    .setRootViewId(0)
                    .setCustomInterface(new CustomInterface() {
                        @Override
                        public void onClick(Context context) {
                            // NEW_TASK lets the start succeed even when the passed Context is not
                            // an Activity.
                            Intent intent = new Intent(context, LoginRegisterActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                            loginImplCallBack.onCancel();
                            authnHelper.quitAuthActivity();
                            CountlyUtil.getInstance().markPointWithoutMap("quanguo_10086_commonlogin_num");
                        }
                    })
                    .build());
        } else if (type.equals(TYPE_BIND)) {

            // On the bind page the navigation shows a title, and the privacy box starts checked
            // and is positioned from the top.
            builder.setNavReturnImgPath("toolbar_close")
                    .setNavColor(appContext.getResources().getColor(R.color.color_FFFFFF))
                    .setNavText("验证手机")
                    //设置LOGO
                    .setLogoImgPath("icity_logo")
                    .setLogoWidthDip(84)
                    .setLogoHeightDip(84)
                    .setLogoOffsetY(140)

                    //设置手机号样式
                    .setNumberColor(appContext.getResources().getColor(R.color.color_333333))
                    .setNumFieldOffsetY(188)
                    .setNumberSize(16)

                    //设置切换账号隐藏
                    .setSwitchAccHidden(true)
                    // 设置协议文字
                    .setClauseOne("示例应用用户协议", "https://agreement.example/agreement_user.html")
                    .setClauseTwo("示例应用隐私协议", "https://agreement.example/agreement_real.html")
                    .setClauseColor(appContext.getResources().getColor(R.color.color_999999),
                            appContext.getResources().getColor(R.color.color_FE952C))
                    .setPrivacyState(true) // 默认状态勾选
                    .setPrivacyOffsetY(241) // 协议具体位置
                    .setSloganTextColor(appContext.getResources().getColor(R.color.color_999999))
                    .setSloganOffsetY(221)
                    .setLogBtnText("一键绑定本机号码")
                    .setLogBtnImgPath("background_selector_setting_btn")
                    .setLogBtnTextColor(Color.WHITE)
                    .setLogBtnOffsetY(304); // 绑定按钮的位置
            textView = new TextView(appContext);
            textView.setText("使用其他手机号码");
            textView.setTextColor(appContext.getResources().getColor(R.color.color_999999));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = DeviceUtil.dpTopx(appContext, 364);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setLayoutParams(params);
            // Clicking here hands over to the ordinary bind flow through doNormalBind and then
            // closes the page; unlike the login view, no cancel is reported.
            authnHelper.addAuthRegistViewConfig("quick_bind_umcskd_authority_finish", new AuthRegisterViewConfig.Builder()
                    .setView(textView)
                    .setRootViewId(0)
                    .setCustomInterface(new CustomInterface() {
                        @Override
                        public void onClick(Context context) {
                            loginImplCallBack.doNormalBind();
                            authnHelper.quitAuthActivity();
                        }
                    })
                    .build());
        }
        //设置授权页面样式
        authnHelper.setAuthThemeConfig(builder.build());
    }

    /**
     * 关闭授权页面
     */
    @Override
    public void goBackAfterLoginResult() {
        // Does nothing when no helper was given.
        if (authnHelper != null) {
            authnHelper.quitAuthActivity();
        }
    }

    @Override
    public void reset() {
        // Only the static reference is cleared; this object keeps its helper and callback, and the
        // next getInstance builds a new instance from its arguments.
        instance = null;
    }

    /*
     * 回调中处理获取token结果
     */
    private TokenListener tokenListener = new TokenListener() {
        /**
         *
         * @param cmd  接口类型，如：获取手机掩码、一键登录等
         * @param result  json格式
         */
        @Override
        public void onGetTokenComplete(int cmd, JSONObject result) {
            // Every reply is parsed first, including phone-info replies that are then ignored; if
            // parsing yields null, handleResult reports onError.
            MobileQuickLoginAuthBean mobileLoginAuthBean = FastJsonUtils.getObject(result.toString(), MobileQuickLoginAuthBean.class);
            switch (cmd) {
                case REQUEST_LOGIN_AUTH:
                case REQUEST_QUICK_BIND:
                    // The extra view reference is dropped once the authorization page has
                    // answered.
                    textView = null;
                    handleResult(mobileLoginAuthBean);
                    break;
                default:
                    break;
            }
        }
    };
}
