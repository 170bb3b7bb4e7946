/*
 * Drives the bus code's screens end to end through AppDriver. Each test logs a real-name user in,
 * opens the code from the home top bar, then checks what the server recorded and what the screens
 * show. setUp adds a socket for pushes beside the server and adds scan and bus-code entries to the
 * top-bar menu; tearDown stops both. Most tests first set a carrier SIM, because without one the
 * identity check comes before any code. Shown codes are decoded from the two code images and
 * compared with the one the server issued last.
 */
package com.caldanor.icity.shihezi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caldanor.busi_wallet.activity.WalletPsdPhoneCheckActivity;
import com.caldanor.icity.busiweb.WebviewActivity;
import com.caldanor.icity.buscode.R;
import com.caldanor.icity.buscode.view.BankCardsActivity;
import com.caldanor.icity.buscode.view.BusCodeActivity;
import com.caldanor.icity.buscode.view.BusPaySettingActivity;
import com.caldanor.icity.buscode.view.NoSecurityActivity;
import com.caldanor.icity.ib.model.IcityBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import standin.BusApi;

/** The bus code's jobs (B1–B3), from the home top bar, against the stand-in server and its socket.io push. */
@RunWith(AppTestRunner.class)
public class BusJobsTest {
    /**
     * Each test gets a fresh driver and, with it, a fresh server; AppTestRunner also gives each
     * test its own class loader.
     */
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        // Set before anything runs, so every driver step from the first reports this place.
        app.locateAt(44.3058, 86.0806, "石河子市");
        System.setProperty("icity.socket", BusApi.startSocket(app.server));
        // A real-name user, and the home top bar's menu with the bus code
        app.server.state.userById("10001").put("realName", "张石河");
        // Changed before any test launches the app, so these entries are in the server's data from
        // the first request on.
        JSONArray menus = app.server.state.data.getJSONObject("tabs").getJSONObject("default").getJSONArray("rightTabMenus");
        menus.add(JSONObject.parseObject("{\"itemId\":\"scan\",\"itemTitle\":\"扫一扫\",\"type\":\"native\",\"imgUrl\":\"\",\"gotoUrl\":\"\"}"));
        // openBusCode picks this entry by its title.
        menus.add(JSONObject.parseObject("{\"itemId\":\"passengerCode\",\"itemTitle\":\"乘车码\",\"type\":\"app\",\"imgUrl\":\"\",\"gotoUrl\":\"\"}"));
    }

    @After
    public void tearDown() {
        // The socket is stopped while the driver's server still runs; app.close stops the server
        // afterwards.
        BusApi.stopSocket(app.server);
        app.close();
    }

    /** A phone with a China Mobile SIM, on which the code is made without asking for identity. */
    private void carrierSim() {
        shadowOf(app.app().getSystemService(TelephonyManager.class)).setSimOperator("46000");
    }

    private void openBusCode() {
        app.startAgreed();
        app.login("13800000001", "IcityPass579");
        // The && keeps isShown from being called while findViewById still returns null for the
        // icon.
        app.until("the home top bar", 20000, () -> app.top().findViewById(com.caldanor.busi_home.R.id.image_scan_jinan) != null
                && app.top().findViewById(com.caldanor.busi_home.R.id.image_scan_jinan).isShown());
        click(com.caldanor.busi_home.R.id.image_scan_jinan);
        app.clickText("乘车码");
        app.until(BusCodeActivity.class, 10000);
    }

    /**
     * Clicks the view by id, without climbing to a clickable parent, then gives the app 300 ms of
     * real time to react.
     */
    private void click(int id) {
        app.top().findViewById(id).performClick();
        app.run(300);
    }

    private String issued() {
        JSONObject code = app.server.state.find("busCodes", "custId", "10001");
        // Returns empty rather than null when the server holds no code for the user, so callers
        // can compare without a null check.
        return code == null ? "" : code.getString("qrNo");
    }

    /** Waits until the screen shows the server's latest code, as QR code and barcode; returns it. */
    private String untilCodeShown() {
        // The code counts as shown only when it is non-empty and both the QR image and the barcode
        // image decode to it, so a screen still showing an older code keeps the wait going.
        app.until("the server's code", 20000, () -> !issued().isEmpty()
                && issued().equals(app.codeText(app.top().findViewById(R.id.bus_code_iv)))
                && issued().equals(app.codeText(app.top().findViewById(R.id.bus_code_iv2))));
        return issued();
    }

    private String shownText(int id) {
        return ((TextView) app.top().findViewById(id)).getText().toString();
    }

    private String webUrl() {
        // The URL is read from the IcityBean that the web screen was started with.
        return app.top().getIntent().<IcityBean>getParcelableExtra("icityBean").getGotoUrl();
    }

    /** The wallet-password check (the wallet's own job) hands back the password it took. */
    private void walletCheckReturns(String password) {
        Activity check = app.until(WalletPsdPhoneCheckActivity.class, 10000);
        assertTrue(check.getIntent().getBooleanExtra("bus_verification", false));
        // The result must be set before finish, because AppDriver reads it when it pops the
        // finishing activity and hands it to the screen that asked for it.
        check.setResult(Activity.RESULT_OK, new Intent().putExtra("walletPwd", password));
        check.finish();
        // 300 ms lets the driver pop the check and deliver the result.
        app.run(300);
    }

    private void moreMenu(String row) {
        // The more button opens a popup whose rows are matched by their text.
        click(R.id.more_bus);
        app.clickInPopup(row);
    }

    @Test
    public void b1_theBusCodeShowsTheServersCodeSwitchesCardAndOpensThePaidFare() throws Exception {
        carrierSim();
        openBusCode();
        String first = untilCodeShown();
        // Before any switch, the first card is shown by bank name and by the last four digits of
        // its number in brackets.
        assertEquals("中国工商银行", shownText(R.id.bank_desc));
        assertEquals("(6021)", shownText(R.id.bank_num));
        click(R.id.bank_layout);
        // The card list is a popup, and it has loaded once the second card's bank name appears in
        // it.
        app.until("the card list", 10000, () -> app.popupTexts().contains("中国建设银行"));
        app.clickInPopup("中国建设银行");
        app.until("the other card's code", 20000, () -> "中国建设银行".equals(shownText(R.id.bank_desc)));
        String second = untilCodeShown();
        // Switching card makes the server issue a new code, recorded against card id 2.
        assertNotEquals(first, second);
        assertEquals("2", app.server.state.find("busCodes", "qrNo", second).getString("cardId"));
        // A reader scans the code for a fare within the no-password limit: the socket push opens the paid order
        assertEquals("0000", app.post("/colorfulstonebus/busPay/scanPayQR", "qrNo=" + second + "&amount=2.00").getString("code"));
        // The reader's post is answered at once; the order screen opens only after the server's
        // push reaches the app.
        app.until(WebviewActivity.class, 20000);
        // The URL is passed as the assertion message so that a failure shows it.
        assertTrue(webUrl(), webUrl().endsWith("#/paySuccess?orderNumber=BUS00000001"));
    }

    @Test
    public void b1_aTapAndEverySixtySecondsRenewTheCode() {
        carrierSim();
        openBusCode();
        String first = untilCodeShown();
        TestScheduler clock = new TestScheduler();
        // Swaps RxJava's computation scheduler for a test clock, so timers and delays on that
        // scheduler run only when the test triggers or advances them.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        // 3.1 s of real time pass before the tap, and the test clock does not move during them.
        app.run(3100);
        click(R.id.bus_code_iv);
        app.until("a new code", 20000, () -> {
            // Each check runs the actions due now on the test clock, so work the tap puts on the
            // computation scheduler runs without any clock time passing.
            clock.triggerActions();
            return !first.equals(issued());
        });
        String second = untilCodeShown();
        // Moving the test clock on 60 s fires the periodic renewal, which must make the server
        // issue yet another code.
        clock.advanceTimeBy(60, TimeUnit.SECONDS);
        app.until("the code of the minute", 20000, () -> !second.equals(issued()));
        untilCodeShown();
    }

    @Test
    public void b1_aFareAboveTheLimitIsConfirmedWithTheWalletPassword() throws Exception {
        carrierSim();
        openBusCode();
        String code = untilCodeShown();
        // An amount of 60.00 is above the no-password limit, so an identity popup comes before the
        // payment.
        app.post("/colorfulstonebus/busPay/scanPayQR", "qrNo=" + code + "&amount=60.00");
        app.until("the confirmation", 20000, () -> app.popupTexts().contains("为保障资金安全，请先验证身份"));
        app.clickInPopup("确定");
        walletCheckReturns("135790");
        app.until(WebviewActivity.class, 20000);
        assertTrue(webUrl(), webUrl().endsWith("#/paySuccess?orderNumber=BUS00000001"));
        // The server side is checked as well: the order is recorded as paid, not only shown as
        // paid.
        assertTrue(app.server.state.find("busOrders", "orderNumber", "BUS00000001").getBooleanValue("paid"));
    }

    @Test
    public void b1_withoutAKnownCarrierTheCodeWaitsForTheWalletPasswordAndAWrongOneIsRefused() {
        openBusCode();
        // Without the SIM operator, the identity popup comes first and no code has yet been
        // requested from the server.
        app.until("the identity check", 20000, () -> app.popupTexts().contains("身份验证"));
        assertTrue(app.server.received("/colorfulstonebus/busPay/createPayQR").isEmpty());
        app.clickInPopup("确定");
        walletCheckReturns("000000");
        // The refusal comes as a toast, and afterwards the server holds no code for the user.
        app.until("the refusal", 20000, () -> "钱包密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(issued().isEmpty());
    }

    @Test
    public void b1_aUserWithNoCardOpensTheCodeByBindingOne() throws Exception {
        // Clearing every card before the app starts makes the code screen show its opening view.
        app.server.state.list("busCards").clear();
        carrierSim();
        openBusCode();
        app.until("the opening view", 20000, () -> app.text("乘车码未开通") != null && app.text("立即开通") != null);
        app.clickText("立即开通");
        // The assertion can run at once because clickText has already run one driver step; without
        // the ticked agreement, nothing opens.
        assertEquals("请先勾选同意二维码支付服务协议", ShadowToast.getTextOfLatestToast());
        click(R.id.agreement_button);
        app.clickText("立即开通");
        app.until(WebviewActivity.class, 20000);
        // The bank's binding page is opened with the init flag set.
        assertTrue(app.top().getIntent().getBooleanExtra("init", false));
        // The bank's page binds the card, then tells the app through the bridge; the code opens after the identity check
        assertEquals("0000", app.post("/icitypay/unionPayCode/bindCard", "token=" + token() + "&bankName="
                + URLEncoder.encode("中国农业银行", "UTF-8") + "&cardNo=6228480012345678").getString("code"));
        ((WebviewActivity) app.top()).dispatch2NativeMsg("openBankCard", new org.json.JSONObject());
        app.until("the identity check", 20000, () -> app.popupTexts().contains("身份验证"));
        app.clickInPopup("确定");
        walletCheckReturns("135790");
        untilCodeShown();
        assertEquals("中国农业银行", shownText(R.id.bank_desc));
        // With the first card bound and the code shown, the app offers no-password payment in a
        // popup.
        app.until("the no-password offer", 10000, () -> app.popupTexts().contains("开通免密支付"));
    }

    /** The form token of the bank's binding page on top. */
    private String token() {
        // Keeps only the value of the input named token; (?s) lets .* cross newlines, and if no
        // such input exists, replaceAll returns the whole HTML unchanged.
        return app.top().getIntent().getStringExtra("htmlString").replaceAll("(?s).*name=\"token\" value=\"([^\"]+)\".*", "$1");
    }

    /** Swipes a row of the card list open and taps its delete button. */
    private void deleteRow(int row) {
        // Relies on the row layout: each list child's first child is the swipe layout, and the
        // swipe layout's second child holds the delete button as its first child. The button is
        // clicked directly, with no swipe gesture.
        ViewGroup list = app.top().findViewById(R.id.rv_bank_cards);
        ViewGroup swipe = (ViewGroup) ((ViewGroup) list.getChildAt(row)).getChildAt(0);
        View delete = ((ViewGroup) swipe.getChildAt(1)).getChildAt(0);
        delete.performClick();
        app.run(300);
    }

    @Test
    public void b2_cardsAreListedDeletedAndBound() throws Exception {
        carrierSim();
        openBusCode();
        untilCodeShown();
        moreMenu("银行卡管理");
        app.until(BankCardsActivity.class, 10000);
        app.until("the cards", 20000, () -> app.text("**** **** **** 6021") != null && app.text("**** **** **** 8837") != null);
        // Row index 1 is the second list child; the checks below expect it to be the card ending
        // 6021, with card id 1.
        deleteRow(1);
        app.until("the question", 10000, () -> app.popupTexts().contains("确定解绑该银行卡吗？"));
        app.clickInPopup("确定");
        app.until("the list without the card", 20000, () -> app.text("**** **** **** 6021") == null && app.text("**** **** **** 8837") != null);
        // The server recorded the removal with the card id as a request parameter.
        assertEquals("1", app.server.received("/icitypay/unionPayCode/removeCard").get(0).param("cardId"));
        app.clickText("添加银行卡");
        app.until(WebviewActivity.class, 20000);
        // The user fills in the bank's page; a number that is not a card number is refused
        assertEquals("0001", app.post("/icitypay/unionPayCode/bindCard", "token=" + token() + "&cardNo=12ab").getString("code"));
        assertEquals("0000", app.post("/icitypay/unionPayCode/bindCard", "token=" + token() + "&bankName="
                + URLEncoder.encode("中国农业银行", "UTF-8") + "&cardNo=6228480012345678").getString("code"));
        // Going back from the web page returns to the card list, which must reload to show the new
        // card.
        app.back();
        app.until(BankCardsActivity.class, 10000);
        app.until("the bound card", 20000, () -> app.text("**** **** **** 5678") != null && app.text("中国农业银行") != null);
    }

    @Test
    public void b2_aSixthCardIsRefused() {
        JSONArray cards = app.server.state.list("busCards");
        // Adds three cards for user 10001 with ids 3 to 5 and numbers ending 1003 to 1005; the
        // wait below counts five in all.
        for (int i = 3; i <= 5; i++) {
            cards.add(JSONObject.parseObject("{\"cardId\":" + i + ",\"custId\":\"10001\",\"bankName\":\"中国银行\",\"bankCard\":\"100" + i + "\",\"iconUrl\":\"\"}"));
        }
        carrierSim();
        openBusCode();
        untilCodeShown();
        moreMenu("银行卡管理");
        app.until("the five cards", 20000, () -> app.text("**** **** **** 1005") != null);
        RecyclerView list = app.top().findViewById(R.id.rv_bank_cards);
        // Scrolls to the end so that the add button after the last card is laid out and shown,
        // because find skips views that are not shown.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        app.run(300);
        app.clickText("添加银行卡");
        app.until("the refusal", 20000, () -> "绑定银行卡数量已达上限".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void b3_paymentSettingsSetTheNoPasswordLimitAndCloseTheCode() {
        carrierSim();
        openBusCode();
        untilCodeShown();
        moreMenu("支付管理");
        app.until(BusPaySettingActivity.class, 10000);
        app.clickText("免密支付设置");
        app.until(NoSecurityActivity.class, 10000);
        // The server's own record is kept, so later reads see the changes the app makes through
        // the server.
        JSONObject account = app.server.state.find("busAccounts", "custId", "10001");
        app.until("the limit", 20000, () -> app.text("200元") != null);
        app.clickText("200元");
        app.until("the new limit", 20000, () -> "小额免密设置成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the toast, the server's record holds a limit of 200.
        assertEquals(200, account.getIntValue("limitPerPay"));
        click(R.id.no_security_btn);
        app.until("no-password payment off", 20000, () -> "小额免密已关闭".equals(ShadowToast.getTextOfLatestToast()));
        // Turning no-password payment off sets limitState to 0 and hides the limit content.
        assertEquals(0, account.getIntValue("limitState"));
        assertFalse(app.top().findViewById(R.id.content).isShown());
        app.back();
        app.until(BusPaySettingActivity.class, 10000);
        app.clickText("关闭乘车码");
        app.clickInPopup("确定");
        // An empty password is turned away in the app with a toast; the close is then retried with
        // the password the other tests use.
        walletCheckReturns("");
        assertEquals("钱包密码不能为空", ShadowToast.getTextOfLatestToast());
        app.clickText("关闭乘车码");
        app.clickInPopup("确定");
        walletCheckReturns("135790");
        app.until("the closed code", 20000, () -> "二维码支付已关闭".equals(ShadowToast.getTextOfLatestToast()));
        // The account is no longer open, and back on the code screen the opening view returns.
        assertFalse(account.getBooleanValue("open"));
        app.back();
        app.until(BusCodeActivity.class, 10000);
        app.until("the opening view", 20000, () -> app.text("乘车码未开通") != null);
    }
}
