package com.caldanor.icity.shihezi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.caldanor.comp_user_center.R;
import com.caldanor.comp_user_center.loginregister.activity.LoginRegisterActivity;
import com.caldanor.comp_user_center.safecenter.changepwd.SafeCenterLoginActivity;
import com.caldanor.comp_user_center.safecenter.main.activity.SafeCenterActivity;
import com.caldanor.comp_user_center.withdraw.activity.WithDrawActivity;
import com.caldanor.comp_user_center.withdraw.activity.WithDrawIDCardActivity;
import com.caldanor.comp_user_center.withdraw.activity.WithDrawResultActivity;
import com.caldanor.icity.ib.util.LoginUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** The safe center and account cancellation (A1–A2), each run from the app's start against the stand-in server. */
@RunWith(AppTestRunner.class)
public class SafeCenterJobsTest {
    private static final String PHONE = "13800000001";
    private static final String PASSWORD = "IcityPass579";
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        app.locateAt(44.3058, 86.0806, "石河子市");
    }

    @After
    public void tearDown() {
        app.close();
    }

    private void toast(String text) {
        app.until("the toast " + text, 10000, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Logs in and opens the safe center from the mine tab's row. */
    private void safeCenter() {
        app.startAgreed();
        app.login(PHONE, PASSWORD);
        app.until("the server's tabs", 20000, () -> !app.server.received("/icityapp/appCity/querySiteCityStatus.v.2.0").isEmpty());
        app.until("the home tab", 20000, () -> app.text("首页") != null && app.text("首页").isSelected());
        app.run(1500);
        app.clickText("我的");
        app.until("the mine modules", 20000, () -> app.text("安全中心") != null);
        app.clickText("安全中心");
        app.until(SafeCenterActivity.class, 10000);
        app.until("the rows", 10000, () -> app.text("注销账号") != null);
    }

    @Test
    public void a1_thePasswordIsChangedWithTheOldOneAndAWrongOneIsRefused() {
        safeCenter();
        app.top().findViewById(R.id.line_change_password).performClick();
        app.until(SafeCenterLoginActivity.class, 10000);
        app.until("the form", 10000, () -> app.top().findViewById(R.id.et_oldpwd) != null);
        ((TextView) app.top().findViewById(R.id.et_oldpwd)).setText("WrongPass579");
        ((TextView) app.top().findViewById(R.id.et_newpwd_1)).setText("NewPass2468");
        ((TextView) app.top().findViewById(R.id.et_newpwd_2)).setText("NewPass2468");
        app.top().findViewById(R.id.tv_commit).performClick();
        toast("原密码错误");
        assertFalse(app.server.state.userById("10001").containsKey("passWordMd5"));
        ((TextView) app.top().findViewById(R.id.et_oldpwd)).setText(PASSWORD);
        app.run(1100);
        app.top().findViewById(R.id.tv_commit).performClick();
        app.until(SafeCenterActivity.class, 10000);
        assertEquals(com.caldanor.icity.base.util.EncryptUtil.md5("NewPass2468"), app.server.state.userById("10001").getString("passWordMd5"));
    }

    @Test
    public void a1_weChatIsBoundAndUnbound() {
        safeCenter();
        app.until("the unbound state", 10000, () -> !app.server.received("/usercenter/wechat/isBinded").isEmpty());
        app.run(300);
        app.top().findViewById(R.id.line_bind_wechat).performClick();
        app.until("the binding", 10000, () -> app.server.state.data.getJSONObject("profiles").getJSONObject("10001").containsKey("wechat"));
        app.run(500);
        app.top().findViewById(R.id.line_bind_wechat).performClick();
        app.popup().getContentView().findViewById(R.id.btn_unbind).performClick();
        app.until("the unbinding", 10000, () -> !app.server.state.data.getJSONObject("profiles").getJSONObject("10001").containsKey("wechat"));
    }

    @Test
    public void a2_aRealNameUserCancelsTheAccountByIdCardAndCanNoLongerLogIn() {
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
        app.until("the refusal", 10000, () -> !app.server.received("/usercenter/cancellation/cancellationByIdCard").isEmpty());
        app.run(500);
        assertTrue(app.top() instanceof WithDrawIDCardActivity);
        ((TextView) app.top().findViewById(R.id.et_card_name)).setText("张三");
        app.run(1100);
        app.clickText("下一步");
        app.until(WithDrawResultActivity.class, 10000);
        assertTrue(app.texts().contains("账号已注销"));
        assertFalse(LoginUtil.getInstance().isLogin());
        assertNull(app.server.state.find("users", "phone", PHONE));
        // the account can no longer log in
        app.clickText("完成");
        LoginUtil.getInstance().toLogin("mine");
        app.until(LoginRegisterActivity.class, 10000);
        ((TextView) app.top().findViewById(R.id.et_phone)).setText(PHONE);
        ((TextView) app.top().findViewById(R.id.et_pwd)).setText(PASSWORD);
        app.top().findViewById(R.id.agree_iv).performClick();
        int tries = app.server.received("/usercenter/user/passWordLogin.v.2.0").size();
        app.top().findViewById(R.id.et_commit).performClick();
        app.until("the refused login", 10000, () -> app.server.received("/usercenter/user/passWordLogin.v.2.0").size() > tries);
        app.run(1000);
        assertFalse(LoginUtil.getInstance().isLogin());
        assertTrue(app.top() instanceof LoginRegisterActivity);
    }
}
