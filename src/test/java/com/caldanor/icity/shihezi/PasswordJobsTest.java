/*
 * Drives the password flows through the whole app: a reset from the login screen, an ID check that
 * moves the account to a new phone, the e-mail and face branches, setting a password for an
 * account that logs in by SMS, and the password gate with its result codes and fingerprint. Each
 * test gets its own `AppDriver`, already started in setUp, then reaches screens through
 * `LoginUtil.toLogin` or ARouter paths. The steps reuse the credentials and view helpers of
 * `LoginJobsTest` and read the server's users by phone through `user`. The helpers `account`,
 * `newPassword` and `idCheck` each wait for their step before typing, so they follow one another
 * in the screen's own order.
 */
package com.caldanor.icity.shihezi;

import static com.caldanor.icity.shihezi.LoginJobsTest.PASSWORD;
import static com.caldanor.icity.shihezi.LoginJobsTest.PHONE;
import static com.caldanor.icity.shihezi.LoginJobsTest.loggedInAs;
import static com.caldanor.icity.shihezi.LoginJobsTest.logOut;
import static com.caldanor.icity.shihezi.LoginJobsTest.press;
import static com.caldanor.icity.shihezi.LoginJobsTest.toast;
import static com.caldanor.icity.shihezi.LoginJobsTest.type;
import static com.caldanor.icity.shihezi.LoginJobsTest.typeCode;
import static com.caldanor.icity.shihezi.LoginJobsTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.fingerprint.FingerprintManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.caldanor.comp_user_center.R;
import com.caldanor.comp_user_center.checkpwd.CheckPwdActivity;
import com.caldanor.comp_user_center.forgetpassword.activity.FindPasswordActivity;
import com.caldanor.comp_user_center.forgetpassword.activity.IDCheckActivity;
import com.caldanor.comp_user_center.loginregister.activity.LoginRegisterActivity;
import com.caldanor.comp_user_center.loginregister.activity.VerifyCodeActivity;
import com.caldanor.comp_user_center.settings.activity.SetPasswordActivity;
import com.caldanor.comp_user_center.settings.activity.SettingNewActivity;
import com.caldanor.icity.ib.fingerprint.FingerprintUserBean;
import com.caldanor.icity.ib.fingerprint.FingerprintUtil;
import com.caldanor.icity.ib.util.LoginUtil;
import com.caldanor.icity.shihezi.modules.main.view.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

/** Passwords (P1–P3): forgot password, set a password, the password gate; from the app's start. */
@RunWith(AppTestRunner.class)
public class PasswordJobsTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        app.startAgreed();
    }

    @After
    public void tearDown() {
        app.close();
    }

    private JSONObject user(String phone) {
        // Gives null once the phone no longer belongs to any user, as after the phone move.
        return app.server.state.find("users", "phone", phone);
    }

    /** On the find-password screen: the account, then "send the code to this phone". */
    private void account(String phone) {
        app.until(FindPasswordActivity.class, 10000);
        type(app, R.id.edit_user_account, phone);
        press(app, R.id.tv_commit);
        // The send-code button appearing shows that the account was accepted.
        app.until("the send-code step", 10000, () -> view(app, R.id.tv_send_code) != null);
    }

    private void newPassword(String password) {
        // The new-password step is recognised by its field appearing inside
        // `FindPasswordActivity`.
        app.until("the new-password step", 10000, () -> app.top() instanceof FindPasswordActivity && view(app, R.id.et_pwd) != null);
        type(app, R.id.et_pwd, password);
        press(app, R.id.tv_commit);
    }

    private void realName() {
        // A real name and ID number on the server user let the ID check pass with matching input.
        user(PHONE).put("realName", "张三");
        user(PHONE).put("idCard", "65900119900307001X");
    }

    private void idCheck(String name, String idCard) {
        app.until(IDCheckActivity.class, 10000);
        type(app, R.id.et_name, name);
        type(app, R.id.et_idcard, idCard);
        press(app, R.id.bt_commit);
    }

    private void forgotPassword() {
        LoginUtil.getInstance().toLogin("mine");
        app.until(LoginRegisterActivity.class, 10000);
        app.clickText("忘记密码");
    }

    @Test
    public void p1_forgotPasswordFromTheLoginScreenResetsItSoOnlyTheNewOneLogsIn() {
        forgotPassword();
        account(PHONE);
        press(app, R.id.tv_send_code);
        app.until(VerifyCodeActivity.class, 10000);
        typeCode(app, PHONE, false);
        newPassword("abcdefgh");
        // "abcdefgh" has no capital or digit, so it breaks the rule the toast names: 8–18 letters
        // or digits, both cases, no consecutive digits.
        toast(app, "密码须为8-18位字母或数字，含大小写字母，不含连续数字");
        newPassword("Fresh2468Pw");
        loggedInAs(app, PHONE);
        logOut(app);
        LoginUtil.getInstance().toLogin("mine");
        app.until(LoginRegisterActivity.class, 10000);
        type(app, R.id.et_phone, PHONE);
        type(app, R.id.et_pwd, PASSWORD);
        // The agreement box is pressed before committing, as on every password login here.
        press(app, R.id.agree_iv);
        press(app, R.id.et_commit);
        // After the reset the old password is refused and only the new one logs in.
        toast(app, "账号或密码错误");
        type(app, R.id.et_pwd, "Fresh2468Pw");
        press(app, R.id.et_commit);
        loggedInAs(app, PHONE);
    }

    @Test
    public void p1_withoutTheOldPhoneARealNameUserPassesTheIdCheckAndMovesToANewPhone() {
        realName();
        app.login(PHONE, PASSWORD);
        ARouter.getInstance().build("/user/FindPasswordActivity").navigation();
        account(PHONE);
        // Without the old phone, a real-named account is sent to the ID check.
        press(app, R.id.et_no_code);
        // The first ID number does not match, so the check refuses it with a toast before the
        // right one is typed.
        idCheck("张三", "659001199003070028");
        toast(app, "姓名或身份证号不正确");
        type(app, R.id.et_idcard, "65900119900307001X");
        press(app, R.id.bt_commit);
        app.until("the new-phone step", 10000, () -> app.top() instanceof FindPasswordActivity && view(app, R.id.edit_user_account) != null);
        type(app, R.id.edit_user_account, "13900000006");
        press(app, R.id.tv_commit);
        app.until(VerifyCodeActivity.class, 10000);
        typeCode(app, "13900000006", false);
        newPassword("Moved2468Pw");
        toast(app, "修改手机号成功");
        loggedInAs(app, "13900000006");
        // The old phone leaves the users while the new phone keeps custId "10001", so the account
        // moved rather than being created anew.
        assertNull(user(PHONE));
        assertEquals("10001", user("13900000006").getString("custId"));
    }

    @Test
    public void p1_theOtherBranchesAnUnknownPhoneAnEMailAndAFaceCheck() {
        forgotPassword();
        account("13900000009");
        press(app, R.id.tv_send_code);
        // An unregistered phone is refused when the code is asked for.
        toast(app, "该手机号尚未注册");
        // Without the phone, an account with a bound e-mail gets a reset mail
        user(PHONE).put("email", "citizen@mail.example");
        app.back();
        account(PHONE);
        // With an e-mail bound, the no-code path offers a reset mail to that address, recorded by
        // the server in "sentMails".
        press(app, R.id.et_no_code);
        app.until("the e-mail step", 10000, () -> view(app, R.id.tv_send_code) != null && app.texts().toString().contains("citizen@mail.example"));
        press(app, R.id.tv_send_code);
        toast(app, "找回密码提交成功，请登录邮箱查看");
        assertEquals("citizen@mail.example", app.server.state.list("sentMails").getJSONObject(0).getString("email"));
        // An account real-named by face goes to the face check (the liveness stand-in)
        realName();
        user(PHONE).put("faceRealName", true);
        app.until(LoginRegisterActivity.class, 10000);
        app.clickText("忘记密码");
        account(PHONE);
        press(app, R.id.tv_send_code);
        app.until(VerifyCodeActivity.class, 10000);
        typeCode(app, PHONE, false);
        // The face check is matched by its simple class name and gets the phone as the "mPhone"
        // extra.
        app.until("the face check", 10000, () -> app.top().getClass().getSimpleName().equals("DirectFaceRecognitionActivity"));
        assertEquals(PHONE, app.top().getIntent().getStringExtra("mPhone"));
    }

    @Test
    public void p2_anAccountWithoutAPasswordSetsOneBySmsCode() {
        String phone = "13900000005";
        // The new user has no password, so only SMS login works at first.
        JSONObject user = JSONObject.parseObject("{\"custId\":\"10005\",\"phone\":\"" + phone + "\",\"devices\":[],"
                + "\"nickName\":\"短信用户\",\"realName\":\"\",\"idCard\":\"\",\"cityCode\":\"659001\"}");
        app.server.state.list("users").add(user);
        LoginUtil.getInstance().toLogin("mine");
        app.until(LoginRegisterActivity.class, 10000);
        app.clickText("验证码登录");
        type(app, R.id.et_phone, phone);
        press(app, R.id.agree_iv);
        press(app, R.id.et_commit);
        app.until(VerifyCodeActivity.class, 10000);
        typeCode(app, phone, false);
        loggedInAs(app, phone);
        // Route type 120 opens the verify step, which shows the phone masked.
        ARouter.getInstance().build("/user/GetVerifyActivity").withInt("type", 120).navigation();
        app.until("the verify step", 10000, () -> app.texts().contains("向手机号139****0005发送验证码"));
        press(app, R.id.tv_commit);
        app.until(VerifyCodeActivity.class, 10000);
        // The code typed here is only checked when the password is committed, giving 验证码错误; going
        // back and typing the right code lets the same password pass.
        typeCode(app, phone, true);
        app.until(SetPasswordActivity.class, 10000);
        type(app, R.id.et_pwd, "Set2468Pass");
        press(app, R.id.et_commit);
        toast(app, "验证码错误");
        app.back();
        app.until(VerifyCodeActivity.class, 10000);
        typeCode(app, phone, false);
        app.until(SetPasswordActivity.class, 10000);
        type(app, R.id.et_pwd, "Set2468Pass");
        press(app, R.id.et_commit);
        app.until(SettingNewActivity.class, 10000);
        // Backs out of settings until `MainActivity` is on top, so the logout helper starts from
        // it.
        while (!(app.top() instanceof MainActivity)) {
            app.back();
        }
        logOut(app);
        app.login(phone, "Set2468Pass");
    }

    private Activity gate(String type) {
        ARouter.getInstance().build("/user/CheckPwdActivity").withString("title", "验证密码").withString("type", type)
                .navigation(app.top(), 1);
        return app.until(CheckPwdActivity.class, 10000);
    }

    private int resultOf(Activity gate) {
        app.until("the gate to close", 10000, () -> app.top() != gate);
        // Waits until the gate is no longer on top, then reads the result code it set.
        return shadowOf(gate).getResultCode();
    }

    @Test
    public void p3_thePasswordGateRefusesAWrongPasswordAndReturnsItsResultCodes() {
        app.login(PHONE, PASSWORD);
        Activity gate = gate(CheckPwdActivity.TYPE_PWD_4_NOTHING);
        type(app, R.id.et_pwd, "WrongPass579");
        press(app, R.id.tv_commit);
        toast(app, "密码错误");
        // A wrong password leaves the gate open.
        assertFalse(gate.isFinishing());
        type(app, R.id.et_pwd, PASSWORD);
        press(app, R.id.tv_commit);
        // The type of gate decides the success code: `TYPE_PWD_4_NOTHING` returns `RES_SUCCESS_1`
        // and `TYPE_PWD_4_EMAIL` returns `RES_SUCCESS_2`.
        assertEquals(CheckPwdActivity.RES_SUCCESS_1, resultOf(gate));
        gate = gate(CheckPwdActivity.TYPE_PWD_4_EMAIL);
        type(app, R.id.et_pwd, PASSWORD);
        press(app, R.id.tv_commit);
        assertEquals(CheckPwdActivity.RES_SUCCESS_2, resultOf(gate));
    }

    @Test
    public void p3_aMatchingFingerprintPassesTheGate() {
        app.login(PHONE, PASSWORD);
        ShadowFingerprintManager sensor = Shadow.extract(app.app().getSystemService(FingerprintManager.class));
        // Hardware and one enrolled finger, plus the user's fingerprint switched on, let the gate
        // listen for a finger.
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        FingerprintUtil.setCurrentUser(new FingerprintUserBean(PHONE, FingerprintUserBean.INT_FINGERPRINT_OPEN, 0));
        Activity gate = gate(CheckPwdActivity.TYPE_PWD_4_NOTHING);
        // The half second lets the gate start listening before the sensor reports success.
        app.run(500);
        sensor.authenticationSucceeds();
        assertEquals(CheckPwdActivity.RES_SUCCESS_1, resultOf(gate));
    }
}
