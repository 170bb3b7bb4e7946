/*
 * Drives the login screens through password, SMS-code, registration, bind-a-phone and one-tap
 * paths, and checks what the app shows and what the server recorded. Each test begins in setUp,
 * which starts the app with the agreement accepted and asks LoginUtil for the login screen, and
 * ends with tearDown closing the driver. The static helpers take an AppDriver so that other test
 * classes can reuse them, and the private overloads pass in this class's driver. Every wait goes
 * through app.until with a time limit, so a step blocks until the expected screen, toast or server
 * state appears.
 */
package com.caldanor.icity.shihezi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.caldanor.comp_user_center.R;
import com.caldanor.comp_user_center.loginregister.activity.LoginPwdActivity;
import com.caldanor.comp_user_center.loginregister.activity.LoginRegisterActivity;
import com.caldanor.comp_user_center.loginregister.activity.VerifyCodeActivity;
import com.caldanor.comp_user_center.loginregister.activity.VerifyCodeLogInActivity;
import com.caldanor.comp_user_center.loginregister.activity.WeChatBindActivity;
import com.caldanor.comp_user_center.loginregister.quicklogin.LoginStateEngine;
import com.caldanor.comp_user_center.loginregister.quicklogin.QuickLoginMachine;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.ib.util.LoginUtil;
import com.caldanor.icity.shihezi.modules.main.view.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** Login and registration (L1–L5), each from the app's start against the stand-in server. */
@RunWith(AppTestRunner.class)
public class LoginJobsTest {
    /**
     * A phone and password that the tests expect to log in; the register and bind tests use other
     * numbers so that the phone is not yet registered.
     */
    static final String PHONE = "13800000001";
    static final String PASSWORD = "IcityPass579";
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        app.startAgreed();
        // Asks for the login screen with the source "mine", then waits up to 10 s for
        // LoginRegisterActivity, so each test starts on the login form.
        LoginUtil.getInstance().toLogin("mine");
        app.until(LoginRegisterActivity.class, 10000);
    }

    @After
    public void tearDown() {
        app.close();
    }

    /** The shown view with this id on the top screen (hidden fragments may hold the same ids). */
    static View view(AppDriver app, int id) {
        return view(app.top().getWindow().getDecorView(), id);
    }

    /**
     * Depth-first search in child order: a hidden view ends its branch with null, a shown view
     * with the id is returned, and a shown view that is not a ViewGroup and lacks the id yields
     * null because the loop condition fails at once.
     */
    private static View view(View view, int id) {
        // One test covers both exits: a hidden view returns null whatever its id, and a shown view
        // with the id returns itself.
        if (!view.isShown() || view.getId() == id) {
            return view.isShown() ? view : null;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = view(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Types into a field as the keyboard does: the field's own text changes. */
    static void type(AppDriver app, int id, String text) {
        EditText field = (EditText) view(app, id);
        // Replacing the range 0..length of the field's own Editable also works on an empty field,
        // where replace(0, 0, text) inserts the text.
        field.getText().replace(0, field.length(), text);
    }

    private void type(int id, String text) {
        type(app, id, text);
    }

    /** Taps a view after a second, as a user would (the app drops a second tap within a second). */
    static void press(AppDriver app, int id) {
        // 1100 ms is just over the one-second window, so two presses in a row are both taken.
        app.run(1100);
        // If no shown view has the id this throws a NullPointerException, which fails the test at
        // the step whose target was missing.
        view(app, id).performClick();
    }

    private void press(int id) {
        press(app, id);
    }

    /** Fills the login (or register) form: phone, password if any, agreement. */
    private void fill(String phone, String password) {
        type(R.id.et_phone, phone);
        if (password != null) {
            type(R.id.et_pwd, password);
        }
        // The agreement is pressed last, so the form is complete before the caller presses commit.
        press(R.id.agree_iv);
    }

    static void toast(AppDriver app, String text) {
        // Only the latest toast is compared, so an older toast with the same text still passes if
        // no later toast replaced it.
        app.until("toast " + text, 10000, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private void toast(String text) {
        toast(app, text);
    }

    /** Types the code the server sent to this phone (or, when wrong, another one) on the SMS screen. */
    static void typeCode(AppDriver app, String phone, boolean wrong) {
        // The server's smsCodes map gains an entry for the phone once the app has asked for a
        // code.
        app.until("an SMS code to " + phone, 10000, () -> app.server.state.data.getJSONObject("smsCodes").containsKey(phone));
        String code = app.server.state.data.getJSONObject("smsCodes").getString(phone);
        if (wrong) {
            // Only the first digit moves up by one, with 9 wrapping to 0: 4821 becomes 5821 and
            // 9821 becomes 0821, so the code always differs from the real one and keeps its
            // length.
            code = (char) ('0' + (code.charAt(0) - '0' + 1) % 10) + code.substring(1);
        }
        ((EditText) ((ViewGroup) app.top().findViewById(R.id.verify_code)).getChildAt(1)).setText(code);
    }

    private JSONObject user(String phone) {
        // The server's users record whose phone matches; the tests read devices, invitedWith and
        // wechatOpenId from it.
        return app.server.state.find("users", "phone", phone);
    }

    private void loggedInAs(String phone) {
        loggedInAs(app, phone);
    }

    static void loggedInAs(AppDriver app, String phone) {
        // The phone is compared only after both waits, so it is read from the user info saved by
        // the finished login.
        app.until("login", 10000, () -> LoginUtil.getInstance().isLogin());
        app.until(MainActivity.class, 10000);
        assertEquals(phone, SpHelper.getInstance().getUserInfoBean().getPhoneNum());
    }

    /** Logs out as the server's token check does when it ends the session. */
    static void logOut(AppDriver app) {
        // Calls checkToken with type off, then waits until isLogin turns false.
        LoginUtil.getInstance().checkToken("off", null);
        app.until("logged out", 10000, () -> !LoginUtil.getInstance().isLogin());
    }

    @Test
    public void l1_passwordLoginOnANewDeviceIsCheckedBySmsCode() {
        fill(PHONE, PASSWORD);
        press(R.id.et_commit);
        // The password is accepted, but a device the account does not know goes on to the SMS
        // login screen rather than straight in.
        app.until(VerifyCodeLogInActivity.class, 10000);
        typeCode(app, PHONE, false);
        loggedInAs(PHONE);
        // The first code request carries type login.
        assertEquals("login", app.server.received("/usercenter/user/getCode.v.2.0").get(0).param("type"));
        // After the code check, the server's record for the account lists this device's DEVICE_ID.
        assertTrue(user(PHONE).getJSONArray("devices").contains(SpHelper.getInstance().readStringPreference("DEVICE_ID")));
    }

    @Test
    public void l1_passwordLoginRefusesAWeakPasswordAWrongOneAndAnUnregisteredPhone() {
        fill(PHONE, "abcdefgh");
        press(R.id.et_commit);
        toast("密码须为8-18位字母或数字，含大小写字母，不含连续数字");
        // The weak password is refused on the device: no password-login request reached the
        // server.
        assertTrue(app.server.received("/usercenter/user/passWordLogin.v.2.0").isEmpty());
        type(R.id.et_pwd, "WrongPass579");
        press(R.id.et_commit);
        toast("账号或密码错误");
        // An unregistered number with a valid password gets the server's own refusal.
        type(R.id.et_phone, "13900000009");
        type(R.id.et_pwd, PASSWORD);
        press(R.id.et_commit);
        toast("该手机号尚未注册");
        assertFalse(LoginUtil.getInstance().isLogin());
    }

    @Test
    public void l2_smsCodeLoginAfterAWrongCodeAsksANewDeviceForThePassword() {
        app.clickText("验证码登录");
        fill(PHONE, null);
        press(R.id.et_commit);
        app.until(VerifyCodeActivity.class, 10000);
        // The wrong code comes first and is refused, then the right one; the new device is then
        // asked for the password.
        typeCode(app, PHONE, true);
        toast("验证码错误");
        typeCode(app, PHONE, false);
        app.until(LoginPwdActivity.class, 10000);
        type(R.id.et_pwd, PASSWORD);
        press(R.id.tv_commit);
        loggedInAs(PHONE);
        // Three quicklyLogin requests reached the server across the wrong code, the right code and
        // the password step.
        assertEquals(3, app.server.received("/usercenter/user/quicklyLogin.v.2.0").size());
    }

    @Test
    public void l3_registerThenLogInAgainByPassword() {
        String phone = "13900000002";
        app.clickText("注册");
        // This invite number is checked at the end against the user's invitedWith field.
        type(R.id.et_invite_num, "INV10001");
        fill(phone, null);
        press(R.id.et_commit);
        app.until(VerifyCodeActivity.class, 10000);
        typeCode(app, phone, false);
        // After the code, the same LoginRegisterActivity shows a password field, so the wait
        // checks both the activity and that et_pwd exists.
        app.until("the password step", 10000, () -> app.top() instanceof LoginRegisterActivity && app.top().findViewById(R.id.et_pwd) != null);
        type(R.id.et_pwd, "Newpass2468");
        press(R.id.et_commit);
        toast("注册成功");
        loggedInAs(phone);
        // Logging out and then back in with app.login shows the new password was stored on the
        // server.
        logOut(app);
        app.login(phone, "Newpass2468");
        assertEquals(phone, SpHelper.getInstance().getUserInfoBean().getPhoneNum());
        assertEquals("INV10001", user(phone).getString("invitedWith"));
    }

    @Test
    public void l3_registeringATakenPhoneSendsBackToLogin() {
        app.clickText("注册");
        fill(PHONE, null);
        press(R.id.et_commit);
        toast("用户已存在，请直接登录");
        // A taken phone is refused before any code is sent.
        assertTrue(app.server.received("/usercenter/user/getCode.v.2.0").isEmpty());
    }

    @Test
    public void l4_weChatLoginBindsAPhoneThenLogsInByWeChatOnANewDevice() {
        String phone = "13900000004";
        // Only the agreement is pressed here; the phone is typed later on the bind screen.
        press(R.id.agree_iv);
        app.clickText("微信登录");
        app.until(WeChatBindActivity.class, 10000);
        type(R.id.et_phone, phone);
        press(R.id.et_commit);
        app.until(VerifyCodeActivity.class, 10000);
        typeCode(app, phone, false);
        loggedInAs(phone);
        // The account now carries the openid that came back from the third-party login.
        assertEquals("stub-openid-0001", user(phone).getString("wechatOpenId"));
        // The same WeChat on another device: the bound phone is checked by code
        logOut(app);
        // Clearing the account's device list makes this device unknown again, so the second login
        // goes through the SMS check instead of straight in.
        user(phone).getJSONArray("devices").clear();
        LoginUtil.getInstance().toLogin("mine");
        app.until(LoginRegisterActivity.class, 10000);
        press(R.id.agree_iv);
        app.clickText("微信登录");
        app.until(VerifyCodeLogInActivity.class, 10000);
        typeCode(app, phone, false);
        loggedInAs(phone);
    }

    @Test
    public void l5_oneTapLoginIsSwitchedOffButItsMachineLogsInThroughTheCarrierStandIn() {
        assertNotNull(app.top().findViewById(R.id.iv_quick_login));
        // The one-tap button exists in the layout but is not shown.
        assertFalse(app.top().findViewById(R.id.iv_quick_login).isShown());
        LoginStateEngine engine = LoginStateEngine.getInstance(app.top());
        // Started through the engine, one-tap login is refused with a toast about the network.
        engine.doQuickLogin();
        toast("当前网络环境不支持一键登录,请切换登录方式");
        // What the button would start: the carrier's token, then oneClickLogin; this device is new to the
        // account, so its password is asked for
        QuickLoginMachine.getInstance(app.app(), engine).doQuickLogin();
        app.until(LoginPwdActivity.class, 10000);
        type(R.id.et_pwd, PASSWORD);
        press(R.id.tv_commit);
        loggedInAs(PHONE);
        // The token from the carrier step is the one oneClickLogin received.
        assertEquals("cmcc-stand-in-token-0001", app.server.received("/usercenter/oneClickLogin/oneClickLogin").get(0).param("token"));
    }
}
