/*
 * Robolectric tests that drive the app from launch through cashier payments, a page's WeChat
 * payment, the wallet, Alipay binding, withdrawals and the wallet password, checking the screens
 * and the server state that the AppDriver exposes. setUp builds a fresh driver for each test and
 * stores its state in a static field, which the two nested Alipay shadows need because, being
 * static classes, they cannot reach the test instance. Helpers log in, open a web page that posts
 * a bridge message, read dialog text by walking view trees, and type by replacing the Editable
 * contents of fields. Each test then waits for activities, dialogs, toasts or evaluated
 * JavaScript, and asserts on the requests the server received and on the records it now holds.
 */
package com.caldanor.icity.shihezi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;
import com.caldanor.busi_wallet.R;
import com.caldanor.busi_wallet.activity.IdVerifyActivity;
import com.caldanor.busi_wallet.activity.NewWalletActivity;
import com.caldanor.busi_wallet.activity.SetWalletPsdActivity;
import com.caldanor.busi_wallet.activity.UpdateWalletPsdActivity;
import com.caldanor.busi_wallet.activity.WalletActivity;
import com.caldanor.busi_wallet.activity.WalletPsdPhoneCheckActivity;
import com.caldanor.busi_wallet.activity.WalletPwdVerifyActivity;
import com.caldanor.comp_user_center.loginregister.activity.VerifyCodeActivity;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.busiweb.WebviewActivity;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.ClickHelperUtil;
import com.caldanor.icity.shihezi.modules.main.view.MainActivity;
import com.talvotro.comp_auth.activity.NormalAccountVerifyActivity;
import com.talvotro.comp_pay.view.CashierActivity;
import com.talvotro.comp_pay.view.ShowPayResultActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.State;

/** The payment and wallet jobs (W1–W5), each run from the app's start against the stand-in server. */
@RunWith(AppTestRunner.class)
public class PayJobsTest {
    private static final String PHONE = "13800000001";
    private static final String PASSWORD = "IcityPass579";
    private static final String ORDER = "P202612170001";
    private static final String WALLET_PASSWORD = "135790";
    /**
     * Static so that PaidAlipay can reach it; setUp reassigns it for every test, so the shadow
     * always edits the current test's server.
     */
    private static State server;
    private AppDriver app;

    /** The test's own Alipay: the user pays, and Alipay tells the shop's server so, before it answers 9000. */
    @Implements(PayTask.class)
    public static class PaidAlipay {
        @Implementation
        protected Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
            // Holds the state object's monitor while the order changes, so the edit cannot
            // interleave with other code that synchronizes on the same object.
            synchronized (server) {
                // The regex keeps only the out_trade_no value: the leading greedy match skips
                // ahead and [^&]* stops at the next ampersand, so "a=1&out_trade_no=P1&b=2" gives
                // "P1". The matched order then gets tradeStatus "2" and a payTime, which the
                // paid-order test later expects to see on the result screen.
                server.find("payOrders", "orderNumber", orderInfo.replaceAll(".*out_trade_no=([^&]*).*", "$1"))
                        .fluentPut("tradeStatus", "2").put("payTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            }
            Map<String, String> result = new HashMap<>();
            // Only resultStatus is returned, with Alipay's success code, so the app's next step
            // depends on what it reads back from the server.
            result.put("resultStatus", "9000");
            return result;
        }
    }

    /** The test's own Alipay app: the user grants the wallet access to the account. */
    @Implements(AuthTask.class)
    public static class GrantingAlipay {
        @Implementation
        protected Map<String, String> authV2(String authInfo, boolean showLoading) {
            Map<String, String> result = new HashMap<>();
            result.put("resultStatus", "9000");
            // The w4 binding test later expects the first four characters of this auth_code in the
            // account name on the withdraw page.
            result.put("result", "success=true&result_code=200&auth_code=a1b2c3d4");
            return result;
        }
    }

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        app.locateAt(44.3058, 86.0806, "石河子市");
        // Read after the driver is built, because the driver owns the server whose state the
        // helpers and shadows use.
        server = app.server.state;
    }

    @After
    public void tearDown() {
        app.close();
    }

    private JSONObject wallet() {
        return server.find("wallets", "custId", "10001");
    }

    /** The seed's user, already real-named (王晓明) and with a wallet password, when asked. */
    private void logIn(boolean realNamed) {
        // The record is seeded before the app starts, so login already loads a real-named user;
        // the wallet password is stored Base64 encoded, the same form setPassword compares
        // against.
        if (realNamed) {
            server.userById("10001").fluentPut("realName", "王晓明").fluentPut("idCard", "659001199001011234").put("phoneRealNameCheck", true);
            wallet().put("walletPassword", base64(WALLET_PASSWORD));
        }
        app.startAgreed();
        app.login(PHONE, PASSWORD);
    }

    private static String base64(String text) {
        // NO_WRAP keeps line breaks out of the output, so it compares equal to the stored
        // walletPassword string.
        return Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
    }

    /**
     * Opens a web entry through ClickHelperUtil as a menu tap would, waits for the
     * WebviewActivity, and then injects a bridge message of the form {"type":…,"data":…}. The
     * returned WebView lets tests read the script the app evaluates as its reply.
     */
    private WebView pageSends(String type, JSONObject data) {
        IcityBean page = new IcityBean();
        page.setType("web");
        page.setName("缴费");
        page.setGotoUrl(app.server.origin() + "/files/info.html");
        page.setSecurity("normal");
        page.setLevel(1);
        ClickHelperUtil.getInstance().doJump(page, false);
        app.until(WebviewActivity.class, 20000);
        return app.sendFromPage(new JSONObject().fluentPut("type", type).fluentPut("data", data).toJSONString());
    }

    /**
     * Logs in without a real name and has the page request a payment of 36.80 for ORDER. Returns
     * only after the cashier lists all three payment types together with the order number and the
     * amount followed by 元.
     */
    private WebView payOrder() {
        logIn(false);
        WebView web = pageSends("WebType_iCityPay", new JSONObject().fluentPut("total_amount", "36.80").fluentPut("trade_no", ORDER));
        app.until(CashierActivity.class, 10000);
        app.until("the payment types", 10000, () -> app.texts().containsAll(List.of("支付宝支付", "微信支付", "银联支付", ORDER, "36.80元")));
        return web;
    }

    /**
     * Depth-first walk that keeps only TextViews which are shown and not empty. EditTexts count
     * too, since they extend TextView. The loop condition ends at once for views that are not
     * groups.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /**
     * findViewsWithText matches substrings regardless of case, so removeIf keeps only views whose
     * whole text is exactly the given one. get(0) throws if nothing matches, and the cast assumes
     * every match is a TextView.
     */
    private void clickInDialog(String text) {
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.removeIf(view -> !text.contentEquals(((TextView) view).getText()));
        found.get(0).performClick();
    }

    /**
     * Returns an empty list when there is no dialog or the latest one is hidden, so polling waits
     * simply keep trying.
     */
    private List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<String> texts = new ArrayList<>();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private View inDialog(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /**
     * Clears and then appends through the Editable, so the field's input filters and watchers see
     * the change as they would see typed input. The withdraw test depends on this to cap the
     * amount.
     */
    private void type(View field, String text) {
        ((EditText) field).getText().clear();
        ((EditText) field).getText().append(text);
    }

    private void type(int id, String text) {
        type(app.top().findViewById(id), text);
    }

    @Test
    public void w1_anUnpaidOrderIsClosedAndThePageHearsItWasAbandoned() {
        WebView web = payOrder();
        app.clickText("支付宝支付36.80元");
        app.until("the failure dialog", 10000, () -> dialogTexts().containsAll(List.of("支付失败", "请重试或使用其它支付方式")));
        // The first appPay request must carry payFrom "1" for the Alipay button.
        assertEquals("1", app.server.received("/icitypay/iCityPay/appPay").get(0).param("payFrom"));
        assertEquals("4", server.find("payOrders", "orderNumber", ORDER).getString("tradeStatus"));
        inDialog(com.talvotro.comp_pay.R.id.hint_dialog_btn1).performClick();
        // Going back from the cashier raises the question about abandoning payment; btn1 confirms
        // it and returns to the web page.
        app.back();
        app.until("the abandon question", 10000, () -> dialogTexts().contains("确定要放弃支付吗？"));
        inDialog(com.talvotro.comp_pay.R.id.hint_dialog_btn1).performClick();
        app.until(WebviewActivity.class, 10000);
        // String.valueOf turns a null, meaning no script has been evaluated yet, into "null", so
        // the poll fails instead of throwing.
        app.until("the page's reply", 10000, () -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("WebType_iCityPay"));
        // The escaped quotes are there because the reply JSON is embedded as a string inside the
        // evaluated script.
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("\\\"code\\\":\\\"1\\\""));
    }

    @Test
    @Config(shadows = PaidAlipay.class, instrumentedPackages = "com.alipay.sdk.app")
    public void w1_aPaidOrderShowsTheServersPaymentAndThePageHearsIt() {
        WebView web = payOrder();
        app.clickText("支付宝支付36.80元");
        app.until(ShowPayResultActivity.class, 10000);
        assertTrue(app.texts().toString(), app.texts().contains("成功支付36.80元"));
        assertTrue(app.texts().contains(server.find("payOrders", "orderNumber", ORDER).getString("payTime")));
        app.clickText("完成");
        app.until(WebviewActivity.class, 10000);
        app.until("the page's reply", 10000, () -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("\\\"code\\\":\\\"2\\\""));
    }

    @Test
    public void w1_unionPayLeftUnpaidClosesTheOrderAndAnOrderWithoutWeChatOffersNone() {
        payOrder();
        app.clickText("银联支付");
        app.clickText("银联支付36.80元");
        app.until("the failure dialog", 10000, () -> dialogTexts().contains("支付失败"));
        assertEquals("3", app.server.received("/icitypay/iCityPay/closePay").get(0).param("payFrom"));
        // Routes straight to the cashier with only the extras, bypassing the web page. For this
        // order the test expects UnionPay to be offered but no WeChat entry.
        ARouter.getInstance().build("/pay/CashierActivity").withString("pay_amount", "120.00").withString("pay_order", "P202612170002").navigation();
        app.until("the second order", 10000, () -> app.texts().contains("P202612170002") && app.texts().contains("银联支付"));
        assertFalse(app.texts().contains("微信支付"));
    }

    @Test
    public void w2_aPagesWeChatPayFindsNoWeChatHere() {
        logIn(false);
        pageSends("WebType_iCityPay_WeChatPay", new JSONObject().fluentPut("appid", "wx0000000000000000").fluentPut("partnerid", "1900000109")
                .fluentPut("prepayid", "wx" + ORDER).fluentPut("package", "Sign=WXPay").fluentPut("noncestr", "5K8264ILTKCH16CQ")
                .fluentPut("timestamp", "1766000000").fluentPut("sign", "C380BEC2BFD727A4B6845133519F3AD6"));
        app.until("the WeChat check", 10000, () -> "请安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));
        // The default passed is true, so the assertion holds only when the app has stored
        // need_result as false.
        assertFalse(SpHelper.getInstance().readBooleanPreferences("need_result", true));
    }

    @Test
    public void w3_theWalletShowsTheUsersBalancesAndServices() {
        logIn(false);
        ARouter.getInstance().build("/wallet/NewWalletActivity").navigation();
        app.until(NewWalletActivity.class, 10000);
        app.until("the wallet", 10000, () -> app.texts().containsAll(List.of("12.50", "120", "2", "话费充值", "生活缴费")));
        app.clickText("红包");
        app.until(WalletActivity.class, 10000);
    }

    /**
     * Goes from the new wallet to the red-packet page and returns once the balance of ￥12.50 is
     * shown.
     */
    private void openRedPackets() {
        ARouter.getInstance().build("/wallet/NewWalletActivity").navigation();
        app.until(NewWalletActivity.class, 10000);
        app.clickText("红包");
        app.until(WalletActivity.class, 10000);
        app.until("the balance", 10000, () -> app.texts().contains("￥12.50"));
    }

    /** Asks for the wallet password in the dialog and confirms. */
    private void confirmWithPassword(String password) {
        app.until("the password dialog", 10000, () -> dialogTexts().contains("请输入钱包密码"));
        // R here is the wallet module's resource class, unlike the screens from other modules,
        // whose ids are fully qualified.
        type(inDialog(R.id.edit_wallet_password), password);
        inDialog(R.id.tv_commit_withdraw).performClick();
    }

    @Test
    @Config(shadows = GrantingAlipay.class, instrumentedPackages = "com.alipay.sdk.app")
    public void w4_bindAlipayThenWithdrawWithTheWalletPassword() {
        logIn(true);
        openRedPackets();
        // Waits until the page has asked for the Alipay auth info, then lets the app run a little
        // longer so the reply is handled before the status icon is tapped.
        app.until("the Alipay keys", 10000, () -> !app.server.received("/finance/alipayAuth/getAlipayAuthInfo").isEmpty());
        app.run(500);
        app.top().findViewById(R.id.img_alpay_status).performClick();
        app.until("the binding", 10000, () -> "绑定支付宝成功".equals(ShadowToast.getTextOfLatestToast()));
        app.clickText("提现");
        app.back();
        app.run(1000);
        app.clickText("提现");
        app.until("the withdraw page", 10000, () -> app.texts().contains("支付宝用户a1b2"));
        // An amount above the balance is replaced with the balance itself, 12.5, which the next
        // line reads back.
        type(R.id.edit_with_draw_money, "999");
        assertEquals("12.5", ((TextView) app.top().findViewById(R.id.edit_with_draw_money)).getText().toString());
        type(R.id.edit_with_draw_money, "5");
        app.clickText("提现");
        // A wrong password must leave the balance as it is and raise the error toast.
        confirmWithPassword("246800");
        app.until("the refusal", 10000, () -> "钱包密码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        app.run(1100);
        app.clickText("提现");
        confirmWithPassword(WALLET_PASSWORD);
        // 12.50 minus the 5 withdrawn gives the ￥7.50 shown.
        app.until("the new balance", 10000, () -> app.texts().contains("￥7.50"));
        assertEquals(2, wallet().getJSONArray("withdrawals").size());
    }

    @Test
    public void w4_recordsThenUnbindWithTheWalletPassword() {
        // Seeds a bound Alipay account before login, so the unbind path can be reached without the
        // binding flow.
        wallet().put("alipay", new JSONObject().fluentPut("nickName", "支付宝用户").fluentPut("bindingTime", "2026-12-01"));
        // Twelve extra records are more than fit at once, so the list has to be scrolled before
        // its end text appears.
        for (int i = 0; i < 12; i++) {
            wallet().getJSONArray("withdrawals").add(new JSONObject().fluentPut("amount", 1.0).fluentPut("createTime", 1765929600000L)
                    .fluentPut("accountState", "提现成功").fluentPut("accountName", "支付宝"));
        }
        logIn(true);
        openRedPackets();
        app.clickText("现金获取记录");
        app.until("the takings", 10000, () -> app.texts().containsAll(List.of("实名认证奖励", "邀请好友奖励")));
        app.back();
        app.clickText("现金提款记录");
        app.until("the withdrawals", 10000, () -> app.texts().contains("提现成功 渠道:支付宝"));
        // Looks the record list up through the fragment tagged "withdrawList"; getView is null if
        // that fragment has no view yet.
        RecyclerView records = ((FragmentActivity) app.top()).getSupportFragmentManager().findFragmentByTag("withdrawList").getView().findViewById(R.id.recy_list);
        // Each poll scrolls another 5000 pixels and then checks for the end-of-records text.
        app.until("the end of the records", 10000, () -> {
            records.scrollBy(0, 5000);
            return app.texts().contains("没有更多记录了");
        });
        app.back();
        app.top().findViewById(R.id.img_alpay_status).performClick();
        app.until("the account page", 10000, () -> app.texts().contains("绑定时间: 2026-12-01"));
        app.clickText("解绑");
        app.clickInDialog("确定");
        confirmWithPassword(WALLET_PASSWORD);
        app.until("the unbinding", 10000, () -> "解绑成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful unbind removes the alipay key from the wallet record.
        assertFalse(wallet().containsKey("alipay"));
    }

    @Test
    public void w4_withdrawingSendsAnUnverifiedUserToTheRealNameCheckFirst() {
        // The user has a wallet password but no real name, so tapping withdraw must first ask for
        // the real-name check.
        wallet().put("walletPassword", base64(WALLET_PASSWORD));
        logIn(false);
        openRedPackets();
        app.clickText("提现");
        app.until("the question", 10000, () -> dialogTexts().contains("实名认证"));
        clickInDialog("实名认证");
        app.until(NormalAccountVerifyActivity.class, 10000);
        type(com.talvotro.comp_auth.R.id.et_name, "王晓明");
        type(com.talvotro.comp_auth.R.id.et_idcard, "659001199001011234");
        app.clickText("提交");
        app.until(WalletActivity.class, 10000);
        app.until("the answer", 10000, () -> "实名认证成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the check succeeds the app returns to the wallet and the real-name question must
        // not be showing again.
        assertFalse(dialogTexts().contains("实名认证"));
    }

    /** From the wallet-password screen (to set, or as the flag says): the phone's SMS code, as the wallet sends it. */
    private Activity passPhoneCheck(String flag) {
        // With a null flag the plain set-password path opens; otherwise the named boolean extra is
        // set to true to choose the update or bus path.
        Postcard card = ARouter.getInstance().build("/wallet/WalletPsdPhoneCheckActivity");
        (flag == null ? card : card.withBoolean(flag, true)).navigation();
        // Kept so that callers can read the result this activity sets once the later screens
        // finish.
        Activity check = app.until(WalletPsdPhoneCheckActivity.class, 10000);
        app.until("the phone check", 10000, () -> app.texts().contains("验证手机号 138****0001"));
        app.clickText("验证手机号 138****0001");
        app.until(VerifyCodeActivity.class, 10000);
        // Waits until the server has recorded a code for the phone, since the code is typed from
        // smsCodes.
        app.until("the code", 10000, () -> server.data.getJSONObject("smsCodes") != null);
        // The verify_code view is a group whose second child is the EditText that takes the code.
        EditText code = (EditText) ((ViewGroup) app.top().findViewById(com.caldanor.comp_user_center.R.id.verify_code)).getChildAt(1);
        code.getText().append(server.data.getJSONObject("smsCodes").getString(PHONE));
        return check;
    }

    /**
     * Fills both password fields, confirms, waits for the main screen, and checks that the server
     * stored the new password Base64 encoded.
     */
    private void setPassword(String password) {
        app.until(SetWalletPsdActivity.class, 10000);
        type(com.caldanor.icity.ib.R.id.edit_wallet_new_password, password);
        type(com.caldanor.icity.ib.R.id.edit_again_wallet_new_password, password);
        app.clickText("确认设置");
        app.until(MainActivity.class, 10000);
        assertEquals(base64(password), wallet().getString("walletPassword"));
    }

    @Test
    public void w5_setThroughTheCodeAndTheRealNameCheck() {
        logIn(false);
        // For a user without a real name, the path after the SMS code leads to the real-name check
        // before the password can be set.
        passPhoneCheck(null);
        app.until(NormalAccountVerifyActivity.class, 10000);
        type(com.talvotro.comp_auth.R.id.et_name, "王晓明");
        type(com.talvotro.comp_auth.R.id.et_idcard, "659001199001011234");
        app.clickText("提交");
        setPassword(WALLET_PASSWORD);
    }

    @Test
    public void w5_aRealNamedUserResetsThroughTheIdCheck() {
        // The user first becomes real-named through the check; after that the password path leads
        // to the ID check instead.
        logIn(false);
        ARouter.getInstance().build("/auth/NormalAccountVerifyActivity").navigation();
        app.until(NormalAccountVerifyActivity.class, 10000);
        type(com.talvotro.comp_auth.R.id.et_name, "王晓明");
        type(com.talvotro.comp_auth.R.id.et_idcard, "659001199001011234");
        app.clickText("提交");
        app.until(MainActivity.class, 10000);
        passPhoneCheck(null);
        app.until(IdVerifyActivity.class, 10000);
        type(R.id.et_name, "王晓明");
        // An ID card that differs from the stored one in its last digit must be refused.
        type(R.id.et_idcard, "659001199001011235");
        app.clickText("确定");
        app.until("the refusal", 10000, () -> "身份信息与实名信息不一致".equals(ShadowToast.getTextOfLatestToast()));
        type(R.id.et_idcard, "659001199001011234");
        app.run(1100);
        app.clickText("确定");
        setPassword("802468");
    }

    @Test
    public void w5_theBusCodeGetsTheWalletPasswordAfterTheCode() {
        logIn(true);
        // On the bus path the entered wallet password is not stored; it goes back as the walletPwd
        // extra of the phone-check activity's result.
        Activity check = passPhoneCheck("bus_verification");
        app.until(WalletPwdVerifyActivity.class, 10000);
        app.clickText("确定");
        // Checked at once without waiting, because the empty-field toast is expected straight
        // after the tap.
        assertEquals("钱包密码不能为空", ShadowToast.getTextOfLatestToast());
        type(R.id.et_oldpwd, WALLET_PASSWORD);
        app.clickText("确定");
        app.until(MainActivity.class, 10000);
        assertEquals(WALLET_PASSWORD, shadowOf(check).getResultIntent().getStringExtra("walletPwd"));
    }

    @Test
    public void w5_updateNeedsTheOldPassword() {
        logIn(true);
        // On the update path the old password must match before the new one is saved.
        passPhoneCheck("isUpdate");
        app.until(UpdateWalletPsdActivity.class, 10000);
        type(R.id.et_oldpwd, "111222");
        type(R.id.et_newpwd_1, "802468");
        type(R.id.et_newpwd_2, "802468");
        app.clickText("确定");
        app.until("the refusal", 10000, () -> "原钱包密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(R.id.et_oldpwd, WALLET_PASSWORD);
        app.run(1100);
        app.clickText("确定");
        app.until(MainActivity.class, 10000);
        assertEquals(base64("802468"), wallet().getString("walletPassword"));
    }
}
