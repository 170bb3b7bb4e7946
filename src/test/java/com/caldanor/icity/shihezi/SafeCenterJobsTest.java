/*
 * Drives the safe-center and account-cancellation flows end to end through `AppDriver`. Each test
 * logs in with the seeded phone and password and opens the safe center through `safeCenter`. It
 * then works the rows and checks both the UI (toast text, view text, top activity) and the test
 * server's records: the user, the profile and the wallet. `shown` finds views in the visible
 * fragment when stacked fragments reuse ids. `sentCode` reads the SMS code the server recorded,
 * and `passGate` clears the password screen that several rows open first. Each test builds a fresh
 * driver in `setUp` and closes it in `tearDown`.
 */
package com.caldanor.icity.shihezi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.util.Base64;
import android.widget.EditText;

import android.view.View;
import android.hardware.fingerprint.FingerprintManager;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.AuthTask;
import com.caldanor.busi_wallet.activity.WalletPsdPhoneCheckActivity;
import com.caldanor.comp_user_center.R;
import com.caldanor.comp_user_center.checkpwd.CheckPwdActivity;
import com.caldanor.comp_user_center.safecenter.bindmail.activity.BindMailActivity;
import com.caldanor.comp_user_center.loginregister.activity.LoginRegisterActivity;
import com.caldanor.comp_user_center.loginregister.activity.VerifyCodeActivity;
import com.caldanor.comp_user_center.safecenter.changepwd.SafeCenterLoginActivity;
import com.caldanor.comp_user_center.safecenter.main.activity.SafeCenterActivity;
import com.caldanor.comp_user_center.settings.activity.SettingNewActivity;
import com.caldanor.comp_user_center.withdraw.activity.WithDrawActivity;
import com.caldanor.comp_user_center.withdraw.activity.WithDrawFaceActivity;
import com.caldanor.comp_user_center.withdraw.activity.WithDrawIDCardActivity;
import com.caldanor.comp_user_center.withdraw.activity.WithDrawResultActivity;
import com.caldanor.icity.ib.fingerprint.FingerprintUserBean;
import com.caldanor.icity.ib.fingerprint.FingerprintUtil;
import com.caldanor.icity.ib.util.LoginUtil;
import com.talvotro.comp_auth.activity.FaceAccountVerifyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.List;
import java.util.Map;

import standin.StandInServer;

/** The safe center and account cancellation (A1–A2), each run from the app's start against the stand-in server. */
@RunWith(AppTestRunner.class)
public class SafeCenterJobsTest {
    /**
     * The seeded user's credentials; tests that inspect server records find this user under id
     * "10001".
     */
    private static final String PHONE = "13800000001";
    private static final String PASSWORD = "IcityPass579";
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        // A new driver per test, with its location fixed before any test starts the app.
        app = new AppDriver();
        app.locateAt(44.3058, 86.0806, "石河子市");
    }

    @After
    public void tearDown() {
        app.close();
    }

    /**
     * Reuses `LoginJobsTest`'s toast check, so both test classes look for toast text the same way.
     */
    private void toast(String text) {
        LoginJobsTest.toast(app, text);
    }

    /**
     * The default route goes through the mine tab's row rather than through Settings.
     */
    private void safeCenter() {
        safeCenter(false);
    }

    /** Logs in and opens the safe center from the mine tab's row, or from the row in Settings (after isPwdSet). */
    private void safeCenter(boolean fromSettings) {
        app.startAgreed();
        app.login(PHONE, PASSWORD);
        // Waits for the tab-configuration request and then for the home tab to be selected, and
        // idles 1500 ms before switching to the mine tab.
        app.until("the server's tabs", 20000, () -> !app.server.received("/icityapp/appCity/querySiteCityStatus.v.2.0").isEmpty());
        app.until("the home tab", 20000, () -> app.text("首页") != null && app.text("首页").isSelected());
        app.run(1500);
        app.clickText("我的");
        app.until("the mine modules", 20000, () -> app.text("安全中心") != null);
        // The Settings route waits until the server has received the `isPwdSet` request before
        // tapping the safe-center row, as the method's doc comment requires.
        if (fromSettings) {
            app.top().findViewById(R.id.iv_setting).performClick();
            app.until(SettingNewActivity.class, 10000);
            app.until("the password check", 10000, () -> !app.server.received("/usercenter/user/isPwdSet").isEmpty());
            app.run(500);
        }
        app.clickText("安全中心");
        app.until(SafeCenterActivity.class, 10000);
        // The cancel-account row's text marks that the safe center's rows are drawn; later steps
        // click rows by id or text.
        app.until("the rows", 10000, () -> app.text("注销账号") != null);
    }

    @Test
    public void a1_thePasswordIsChangedWithTheOldOneAndAWrongOneIsRefused() {
        safeCenter();
        app.top().findViewById(R.id.line_change_password).performClick();
        app.until(SafeCenterLoginActivity.class, 10000);
        app.until("the form", 10000, () -> app.top().findViewById(R.id.et_oldpwd) != null);
        // Walks the SMS branch as far as the new-password page, then the two backs return to the
        // old-password form that the rest of the test fills in.
        shown(R.id.tv_change_pwd).performClick();
        app.until("the code page", 10000, () -> shown(R.id.et_obtaincode) != null);
        shown(R.id.et_obtaincode).performClick();
        type(R.id.et_verifycode, sentCode(PHONE));
        // Idles 1100 ms before committing, as these tests do before each commit or retried click.
        app.run(1100);
        shown(R.id.tv_commit).performClick();
        app.until("the new password page", 10000, () -> shown(R.id.et_pwd) != null);
        app.back();
        app.back();
        ((TextView) app.top().findViewById(R.id.et_oldpwd)).setText("WrongPass579");
        ((TextView) app.top().findViewById(R.id.et_newpwd_1)).setText("NewPass2468");
        ((TextView) app.top().findViewById(R.id.et_newpwd_2)).setText("NewPass2468");
        app.top().findViewById(R.id.tv_commit).performClick();
        toast("原密码错误");
        // A refused change must leave no `passWordMd5` key on the user record, so nothing was
        // written.
        assertFalse(app.server.state.userById("10001").containsKey("passWordMd5"));
        ((TextView) app.top().findViewById(R.id.et_oldpwd)).setText(PASSWORD);
        app.run(1100);
        app.top().findViewById(R.id.tv_commit).performClick();
        app.until(SafeCenterActivity.class, 10000);
        // The server stores the MD5 hash of the new password, so the expected value is
        // `EncryptUtil.md5` of the same text that was typed.
        assertEquals(com.caldanor.icity.base.util.EncryptUtil.md5("NewPass2468"), app.server.state.userById("10001").getString("passWordMd5"));
    }

    /** A view of the shown (top) fragment: the hidden ones below it carry the same ids. */
    private View shown(int id) {
        // Walks the fragments from last to first, so the most recently added visible fragment that
        // holds the id wins over hidden ones below it.
        List<Fragment> fragments = ((FragmentActivity) app.top()).getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (!f.isHidden() && f.getView() != null && f.getView().findViewById(id) != null) {
                return f.getView().findViewById(id);
            }
        }
        // Null means no visible fragment has the view yet; the `until` conditions treat that as
        // "not shown yet".
        return null;
    }

    /**
     * Throws `NullPointerException` if no visible fragment holds the id, since the `null` from
     * `shown` is cast and then used.
     */
    private void type(int id, String text) {
        ((TextView) shown(id)).setText(text);
    }

    /**
     * Polls up to 10000 ms for the server's `smsCodes` map to hold an entry for the phone, then
     * returns that code.
     */
    private String sentCode(String phone) {
        app.until("the code for " + phone, 10000, () -> app.server.state.data.getJSONObject("smsCodes") != null
                && app.server.state.data.getJSONObject("smsCodes").getString(phone) != null);
        return app.server.state.data.getJSONObject("smsCodes").getString(phone);
    }

    @Test
    public void a1_thePasswordIsChangedBySmsCodeAndAWrongCodeIsRefused() {
        safeCenter();
        app.top().findViewById(R.id.line_change_password).performClick();
        app.until(SafeCenterLoginActivity.class, 10000);
        app.until("the form", 10000, () -> shown(R.id.tv_change_pwd) != null);
        shown(R.id.tv_change_pwd).performClick();
        app.until("the code page", 10000, () -> shown(R.id.et_obtaincode) != null);
        shown(R.id.et_obtaincode).performClick();
        String code = sentCode(PHONE);
        // Picks a code that cannot match: "4321" when the sent code is "1234", otherwise "1234".
        type(R.id.et_verifycode, code.equals("1234") ? "4321" : "1234");
        app.run(1100);
        shown(R.id.tv_commit).performClick();
        toast("验证码错误");
        type(R.id.et_verifycode, code);
        app.run(1100);
        shown(R.id.tv_commit).performClick();
        app.until("the new password page", 10000, () -> shown(R.id.et_pwd) != null);
        type(R.id.et_pwd, "SmsPass2468");
        shown(R.id.tv_commit).performClick();
        app.until(SafeCenterActivity.class, 10000);
        toast("密码修改成功");
        assertEquals(com.caldanor.icity.base.util.EncryptUtil.md5("SmsPass2468"), app.server.state.userById("10001").getString("passWordMd5"));
    }

    @Test
    public void a1_thePhoneIsChangedAfterThePasswordWithACodeToAFreeNewPhone() {
        safeCenter();
        app.top().findViewById(R.id.line_change_phone).performClick();
        app.until("the password page", 10000, () -> shown(R.id.et_pwd) != null);
        type(R.id.et_pwd, "WrongPass579");
        shown(R.id.et_commit).performClick();
        toast("密码错误");
        type(R.id.et_pwd, PASSWORD);
        app.run(1100);
        shown(R.id.et_commit).performClick();
        app.until("the new phone page", 10000, () -> shown(R.id.et_obtaincode) != null);
        type(R.id.et_phone, PHONE);
        shown(R.id.et_obtaincode).performClick();
        toast("该手机号已注册");
        type(R.id.et_phone, "13900000002");
        app.run(1100);
        shown(R.id.et_obtaincode).performClick();
        type(R.id.et_verifycode, sentCode("13900000002"));
        app.run(1100);
        shown(R.id.et_commit).performClick();
        toast("手机号码修改成功");
        // The safe center shows the number masked, keeping the first three and last four digits of
        // 13900000002.
        app.until("the new phone on the safe center", 10000, () -> app.text("139****0002") != null);
        assertEquals("13900000002", app.server.state.userById("10001").getString("phone"));
    }

    /** Passes the password gate (CheckPwdActivity) that a safe-center row opens. */
    private void passGate(int row) {
        app.top().findViewById(row).performClick();
        app.until(CheckPwdActivity.class, 10000);
        ((TextView) app.top().findViewById(R.id.et_pwd)).setText(PASSWORD);
        app.top().findViewById(R.id.tv_commit).performClick();
    }

    @Test
    public void a1_anEmailIsBoundThenTheSecurityTogglesAreSet() {
        safeCenter();
        passGate(R.id.lin_bind_mail);
        app.until(BindMailActivity.class, 10000);
        app.until("the e-mail form", 10000, () -> shown(R.id.mail_typein_et) != null);
        // An address with nothing after the "@" must bring up the invalid-address toast before the
        // valid one is sent.
        type(R.id.mail_typein_et, "zhangsan@");
        shown(R.id.mail_typein_commit).performClick();
        toast("请输入正确的邮箱");
        type(R.id.mail_typein_et, "zhangsan@example.com");
        app.run(1100);
        shown(R.id.mail_typein_commit).performClick();
        app.until("the waiting page", 10000, () -> shown(R.id.mail_sended_change_mail) != null);
        // The server records the e-mail as soon as the waiting page shows, before any
        // confirmation.
        assertEquals("zhangsan@example.com", app.server.state.userById("10001").getString("email"));
        app.back();
        app.until(SafeCenterActivity.class, 10000);
        // The safe-setting gate returns to a `SafeCenterActivity` whose visible fragment holds the
        // toggles, so the wait is on the activity and then on the switch.
        passGate(R.id.line_safe_setting);
        app.until(SafeCenterActivity.class, 10000);
        app.until("the switches", 10000, () -> shown(R.id.allow_send_code_iv) != null && ((ToggleButton) shown(R.id.allow_send_code_iv)).isChecked());
        shown(R.id.allow_send_code_iv).performClick();
        // The profile is read from the live server state, so the following `until` sees the change
        // once the toggle's request has been handled.
        JSONObject profile = app.server.state.data.getJSONObject("profiles").getJSONObject("10001");
        app.until("SMS login off", 10000, () -> "0".equals(profile.getString("loginByMsg")));
        // Only the SMS-login flag changes; the find-password-by-SMS flag stays "1".
        assertEquals("1", profile.getString("findPwByMsg"));
        app.run(1100);
        // From here on the security request fails with code 2215, so the next toggle must show the
        // failure toast and stay checked.
        app.server.on("/usercenter/user/setSecurity.v.2.0", (r, s) -> StandInServer.fail("2215", "系统繁忙"));
        shown(R.id.allow_get_pwd_iv).performClick();
        toast("设置失败");
        assertTrue(((ToggleButton) shown(R.id.allow_get_pwd_iv)).isChecked());
    }

    @Test
    public void a1_theFingerprintSwitchIsTurnedOnWithAMatchingFinger() {
        // The sensor shadow reports hardware and one enrolled fingerprint before the app starts,
        // so the safe center offers the fingerprint row.
        ShadowFingerprintManager sensor = Shadow.extract(app.app().getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        safeCenter();
        assertEquals("未开启", ((TextView) app.top().findViewById(R.id.tv_finger_verify)).getText().toString());
        passGate(R.id.line_fingerprint);
        app.until(SafeCenterActivity.class, 10000);
        app.until("the switches", 10000, () -> shown(R.id.allow_fingerprint_tb) != null);
        // The private-area toggle is refused while the main fingerprint toggle is off.
        shown(R.id.allow_fingerprint_private_tb).performClick();
        toast("请先开启指纹验证");
        shown(R.id.allow_fingerprint_tb).performClick();
        // Gives the app 500 ms to begin authentication before the shadow reports a matching
        // finger.
        app.run(500);
        sensor.authenticationSucceeds();
        app.until("the switch on", 10000, () -> ((ToggleButton) shown(R.id.allow_fingerprint_tb)).isChecked());
        // A successful match stores the half-open state on the current fingerprint user, and the
        // row then reads as turned on.
        assertEquals(FingerprintUserBean.INT_FINGERPRINT_OPEN_HALF, FingerprintUtil.getCurrentUser().intOpen);
        app.back();
        app.until("the row", 10000, () -> app.text("已开启") != null);
    }

    @Test
    public void a1_weChatIsBoundAndUnbound() {
        safeCenter();
        // Waits until the bind-state query has been received, so the first tap acts on the unbound
        // state.
        app.until("the unbound state", 10000, () -> !app.server.received("/usercenter/wechat/isBinded").isEmpty());
        app.run(300);
        app.top().findViewById(R.id.line_bind_wechat).performClick();
        // The first tap binds: the user's profile gains a `wechat` key. The second tap opens a
        // popup whose unbind button removes that key.
        app.until("the binding", 10000, () -> app.server.state.data.getJSONObject("profiles").getJSONObject("10001").containsKey("wechat"));
        app.run(500);
        app.top().findViewById(R.id.line_bind_wechat).performClick();
        app.popup().getContentView().findViewById(R.id.btn_unbind).performClick();
        app.until("the unbinding", 10000, () -> !app.server.state.data.getJSONObject("profiles").getJSONObject("10001").containsKey("wechat"));
    }

    @Test
    public void a2_aRealNameUserCancelsTheAccountByIdCardAndCanNoLongerLogIn() {
        // Seeding a real name and ID number on the user makes cancellation go through the ID-card
        // screen.
        app.server.state.userById("10001").put("realName", "张三");
        app.server.state.userById("10001").put("idCard", "110101199003071233");
        safeCenter();
        app.clickText("注销账号");
        app.until(WithDrawActivity.class, 10000);
        app.clickText("确认注销");
        app.until(WithDrawIDCardActivity.class, 10000);
        ((TextView) app.top().findViewById(R.id.et_card_name)).setText("李四");
        ((TextView) app.top().findViewById(R.id.et_card_no)).setText("110101199003071233");
        app.clickText("下一步");
        // A name that does not match the seeded one still sends the request, but the app stays on
        // the ID-card screen.
        app.until("the refusal", 10000, () -> !app.server.received("/usercenter/cancellation/cancellationByIdCard").isEmpty());
        app.run(500);
        assertTrue(app.top() instanceof WithDrawIDCardActivity);
        ((TextView) app.top().findViewById(R.id.et_card_name)).setText("张三");
        app.run(1100);
        app.clickText("下一步");
        app.until(WithDrawResultActivity.class, 10000);
        // On success the result screen shows, the app is logged out, and the user record with this
        // phone no longer exists on the server.
        assertTrue(app.texts().contains("账号已注销"));
        assertFalse(LoginUtil.getInstance().isLogin());
        assertNull(app.server.state.find("users", "phone", PHONE));
        // the account can no longer log in
        app.clickText("完成");
        // Opens the login screen directly instead of through the UI.
        LoginUtil.getInstance().toLogin("mine");
        app.until(LoginRegisterActivity.class, 10000);
        ((TextView) app.top().findViewById(R.id.et_phone)).setText(PHONE);
        ((TextView) app.top().findViewById(R.id.et_pwd)).setText(PASSWORD);
        app.top().findViewById(R.id.agree_iv).performClick();
        // Counts login requests before the commit, so the wait below ends on this attempt's
        // request rather than on an earlier one.
        int tries = app.server.received("/usercenter/user/passWordLogin.v.2.0").size();
        app.top().findViewById(R.id.et_commit).performClick();
        app.until("the refused login", 10000, () -> app.server.received("/usercenter/user/passWordLogin.v.2.0").size() > tries);
        app.run(1000);
        assertFalse(LoginUtil.getInstance().isLogin());
        assertTrue(app.top() instanceof LoginRegisterActivity);
    }

    @Test
    public void a2_aUserWithoutRealNameCancelsTheAccountBySmsCodeFromSettings() {
        safeCenter(true);
        app.clickText("注销账号");
        app.until(VerifyCodeActivity.class, 10000);
        // With `true` the helper's code draws the wrong-code toast and the user stays logged in;
        // with `false` it completes the cancellation.
        LoginJobsTest.typeCode(app, PHONE, true);
        toast("验证码错误");
        assertTrue(LoginUtil.getInstance().isLogin());
        LoginJobsTest.typeCode(app, PHONE, false);
        app.until(WithDrawResultActivity.class, 10000);
        assertFalse(LoginUtil.getInstance().isLogin());
        assertNull(app.server.state.find("users", "phone", PHONE));
    }

    @Test
    public void a1_theWalletPasswordRowShowsTheWalletAndOpensTheWalletPasswordScreen() {
        safeCenter();
        assertTrue(app.top().findViewById(R.id.line_change_wallet_password).isShown());
        // The seeded wallet has no password yet, so the row reads as not set.
        assertEquals("未设置", ((TextView) app.top().findViewById(R.id.tv_wallet_pw)).getText().toString());
        app.top().findViewById(R.id.line_change_wallet_password).performClick();
        app.until(WalletPsdPhoneCheckActivity.class, 10000);
        // The default of `true` makes this fail if the `isUpdate` extra is missing, so it checks
        // for an explicit `false`.
        assertFalse(app.top().getIntent().getBooleanExtra("isUpdate", true));
    }

    /** The stand-in's Alipay (it cancels) until the test grants, then PayJobsTest's granting one. */
    @Implements(AuthTask.class)
    public static class LaterGrantingAlipay {
        /**
         * A static flag, so each test using this shadow sets it before the app starts.
         */
        static boolean granted;
        @RealObject
        private AuthTask real;

        @Implementation
        protected Map<String, String> authV2(String authInfo, boolean showLoading) {
            // When granted, delegates to a new `PayJobsTest.GrantingAlipay`; otherwise
            // `directlyOn` runs the real `AuthTask.authV2` with the same arguments.
            return granted ? new PayJobsTest.GrantingAlipay().authV2(authInfo, showLoading) : Shadow.directlyOn(real, AuthTask.class, "authV2",
                    ClassParameter.from(String.class, authInfo), ClassParameter.from(boolean.class, showLoading));
        }
    }

    @Test
    @Config(shadows = LaterGrantingAlipay.class, instrumentedPackages = "com.alipay.sdk.app")
    public void a1_alipayCancelledThenGrantedIsBoundThenUnboundWithTheWalletPassword() {
        LaterGrantingAlipay.granted = false;
        JSONObject wallet = app.server.state.find("wallets", "custId", "10001");
        // Stores the wallet password as Base64 of "135790" with `NO_WRAP`, which the unbind
        // dialog's right entry must match.
        wallet.put("walletPassword", Base64.encodeToString("135790".getBytes(), Base64.NO_WRAP));
        safeCenter();
        // The Alipay row acts only after the auth-info request has been received.
        app.until("the Alipay keys", 10000, () -> !app.server.received("/finance/alipayAuth/getAlipayAuthInfo").isEmpty());
        app.run(500);
        app.top().findViewById(R.id.line_bind_alpay).performClick();
        toast("用户取消");
        assertFalse(wallet.containsKey("alipay"));
        LaterGrantingAlipay.granted = true;
        app.top().findViewById(R.id.line_bind_alpay).performClick();
        toast("绑定支付宝成功");
        assertEquals("已绑定", ((TextView) app.top().findViewById(R.id.tv_alpay_bind_status)).getText().toString());
        assertTrue(wallet.containsKey("alipay"));
        // The first pass enters a wrong password and must get the wrong-password toast; the second
        // enters "135790" and unbinds. Each pass looks the dialog up again through
        // `getLatestDialog`.
        for (String password : new String[]{"246800", "135790"}) {
            app.top().findViewById(R.id.line_bind_alpay).performClick();
            app.until("the password dialog", 10000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(R.id.edit_wallet_password) != null);
            ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.edit_wallet_password)).setText(password);
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_commit_withdraw).performClick();
            toast(password.equals("246800") ? "钱包密码错误，请重新输入" : "解绑支付宝成功");
        }
        assertFalse(wallet.containsKey("alipay"));
    }

    /**
     * Clears and appends through each field's `Editable` rather than calling `setText`.
     */
    private void fill(String name, String idCard) {
        ((EditText) app.top().findViewById(R.id.et_card_name)).getText().clear();
        ((EditText) app.top().findViewById(R.id.et_card_name)).getText().append(name);
        ((EditText) app.top().findViewById(R.id.et_card_no)).getText().clear();
        ((EditText) app.top().findViewById(R.id.et_card_no)).getText().append(idCard);
    }

    @Test
    public void a2_aUserCheckedByFaceCancelsTheAccountByFace() {
        // The camera permission is granted before the face-verification screens open.
        shadowOf(app.app()).grantPermissions(Manifest.permission.CAMERA);
        safeCenter();
        // Reaches face verification by its router path, then fills name and ID and returns to the
        // safe center.
        ARouter.getInstance().build("/direct/FaceAccountVerifyActivity").navigation();
        app.until(FaceAccountVerifyActivity.class, 10000);
        app.clickText("开始");
        fill("王晓明", "659001199001011234");
        app.clickText("下一步");
        app.until(SafeCenterActivity.class, 20000);
        app.clickText("注销账号");
        app.until(WithDrawActivity.class, 10000);
        app.clickText("确认注销");
        app.until(WithDrawFaceActivity.class, 10000);
        app.top().findViewById(com.talvotro.comp_auth.R.id.bt_start).performClick();
        // A different name with the same ID number must fail with the retry toast before the
        // matching name completes the cancellation.
        fill("李红", "659001199001011234");
        app.top().findViewById(R.id.tv_ok).performClick();
        toast("操作失败，请稍后重试");
        fill("王晓明", "659001199001011234");
        app.run(1100);
        app.top().findViewById(R.id.tv_ok).performClick();
        app.until(WithDrawResultActivity.class, 20000);
        assertFalse(LoginUtil.getInstance().isLogin());
        assertNull(app.server.state.find("users", "phone", PHONE));
    }
}
