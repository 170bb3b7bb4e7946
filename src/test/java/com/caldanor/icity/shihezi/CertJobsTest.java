/*
 * Drives the credential screens end to end: each test builds an AppDriver placed in Shihezi,
 * adjusts the server's state, logs in, opens a screen by route or entry, then waits for the
 * expected activity or text. Each test checks both the UI and what the server recorded. The
 * helpers compare the code issued to customer 10001 in certCodes with the text the qrcode view
 * renders, so waits end only when screen and server agree. Server state must be changed before
 * openCredentials, because the credential page reads the user's real name, accounts and approval
 * when it opens.
 */
package com.caldanor.icity.shihezi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.caldanor.busi_cert.R;
import com.caldanor.busi_cert.ui.activity.CheckRequestActivity;
import com.caldanor.busi_cert.ui.activity.QRCodeActivity;
import com.caldanor.busi_cert.ui.activity.QRCodeAndCertActivity;
import com.caldanor.busi_cert.ui.activity.QRDetailActivity;
import com.caldanor.comp_user_center.checkpwd.CheckPwdActivity;
import com.caldanor.icity.busiweb.WebviewActivity;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.ClickHelperUtil;
import com.talvotro.comp_auth.activity.NormalAccountVerifyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

/** The credentials' jobs (Q1–Q3), from the app's own routes, against the stand-in server. */
@RunWith(AppTestRunner.class)
public class CertJobsTest {
    /**
     * Created anew in setUp and closed in tearDown; every helper reaches the top activity and the
     * server through it.
     */
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        app.locateAt(44.3058, 86.0806, "石河子市");
        // The real name is set before any screen opens so the credential page passes its real-name
        // check; the real-name test clears it again.
        app.server.state.userById("10001").put("realName", "张石河");
    }

    @After
    public void tearDown() {
        // Closing after each test keeps one test's screens and server state from leaking into the
        // next.
        app.close();
    }

    /** Logs in and opens the credential code as the mine tab does. */
    private void openCredentials(boolean isNeed) {
        // The app must be started and logged in before the route is built, since
        // navigation(app.top()) needs a current activity.
        app.startAgreed();
        app.login("13800000001", "IcityPass579");
        // isNeed true makes the page ask for the password first, as the back-out test relies on;
        // the nickname passed here is the text q1 later finds on screen.
        ARouter.getInstance().build("/cert/QRCodeAndCertActivity").withBoolean("isNeed", isNeed)
                .withString("imgpath", "").withString("nickname", "石河子市民").navigation(app.top());
        app.until(QRCodeAndCertActivity.class, 10000);
    }

    private String issued() {
        // Customer 10001's record in certCodes; an empty string stands for "none issued yet", so
        // callers test isEmpty and never handle null.
        JSONObject code = app.server.state.find("certCodes", "custId", "10001");
        return code == null ? "" : code.getString("url");
    }

    /** Waits until the top screen shows the server's latest code; returns it. */
    private String untilCodeShown() {
        // issued() is re-read on every poll because the server may renew the code mid-wait; the
        // wait ends only when a code exists and the view shows exactly that one.
        app.until("the server's code", 20000, () -> !issued().isEmpty()
                && issued().equals(app.codeText(app.top().findViewById(R.id.qrcode))));
        return issued();
    }

    /** Taps a tab of the credential page. */
    private void showTab(String tab) {
        ((View) app.text(tab).getParent()).performClick();
        // Gives the tab switch 500 ms of looper time before the caller reads texts.
        app.run(500);
    }

    /** Scrolls the card bag to its last card. */
    private void scrollBag() {
        androidx.recyclerview.widget.RecyclerView bag = app.top().findViewById(R.id.recycler_cardbag);
        // Scrolls to the adapter's last position; q1 checks the vehicle licence texts only after
        // this scroll brings that card into range.
        bag.smoothScrollToPosition(bag.getAdapter().getItemCount() - 1);
        app.run(1000);
    }

    private void policeScan(String code) throws Exception {
        // Posts the officer's scan as a form body with each Chinese value URL-encoded, and fails
        // at once unless the server answers code "0000".
        assertEquals("0000", app.post("/elecLicenses/elecLicense/scanCode", "url=" + URLEncoder.encode(code, "UTF-8")
                + "&policeName=" + URLEncoder.encode("王警官", "UTF-8") + "&licenceNo=010203&organization="
                + URLEncoder.encode("石河子交警支队", "UTF-8")).getString("code"));
    }

    @Test
    public void q1_theCredentialCodeRefreshesListsTheLicencesAndAnswersAScan() throws Exception {
        openCredentials(false);
        String first = untilCodeShown();
        // A true return from getGlobalVisibleRect means the code view is at least partly on
        // screen, not merely present in the layout.
        assertTrue(app.top().findViewById(R.id.qrcode).getGlobalVisibleRect(new Rect()));
        assertTrue(app.texts().containsAll(java.util.Arrays.asList("二维码", "证件包", "石河子市民")));
        // Three minutes later the code is renewed
        ShadowLooper.idleMainLooper(180, TimeUnit.SECONDS);
        // The second untilCodeShown waits for the renewed code; it must differ from the first one
        // for the renewal to count.
        assertNotEquals(first, untilCodeShown());
        showTab("证件包");
        assertTrue(app.texts().toString(), app.texts().containsAll(java.util.Arrays.asList("身份证", "驾驶证", "张石河", "659001199001011234")));
        scrollBag();
        assertTrue(app.texts().toString(), app.texts().containsAll(java.util.Arrays.asList("行驶证", "新C·A1234")));
        // A police officer scans the code: the poll opens the inspection request
        policeScan(issued());
        app.until(CheckRequestActivity.class, 20000);
        // The request line is built from the policeName, licenceNo and organization sent by
        // policeScan.
        assertTrue(app.texts().contains("王警官（警号010203，石河子交警支队）请求查验您的证件"));
    }

    @Test
    public void q1_aUserWhoIsNotRealNameIsSentToTheRealNameCheck() {
        // Clearing the name before opening is what makes the page raise the real-name notice
        // instead of the code.
        app.server.state.userById("10001").put("realName", "");
        openCredentials(false);
        // Both checks are needed: a dialog may exist from earlier but no longer be showing.
        app.until("the real-name notice", 10000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        android.app.Dialog notice = ShadowDialog.getLatestDialog();
        // The dialog's ids come from the ib module's R, not from busi_cert's.
        TextView title = notice.findViewById(com.caldanor.icity.ib.R.id.hint_title_dialog_title);
        assertEquals("尚未实名认证", title.getText().toString());
        TextView verify = notice.findViewById(com.caldanor.icity.ib.R.id.hint_title_dialog_btn2);
        assertEquals("去认证", verify.getText().toString());
        verify.performClick();
        app.until(NormalAccountVerifyActivity.class, 10000);
    }

    @Test
    public void q1_whenThePasswordIsAskedForABackedOutCheckClosesThePage() {
        openCredentials(true);
        // Kept before the password screen covers it, so its finishing can still be checked after
        // backing out.
        Activity credentials = app.top();
        app.until(CheckPwdActivity.class, 10000);
        app.back();
        app.until("the page closed", 10000, credentials::isFinishing);
        // No hasLicenses request means backing out of the password check stopped the page before
        // it asked for licences.
        assertTrue(app.server.received("/elecLicenses/elecLicense/hasLicenses").isEmpty());
    }

    @Test
    public void q1_licencesNotYetApprovedOpenTheDeclarationFirst() {
        // approveFlag "0" before opening sends the user to the declaration web page instead of the
        // code.
        app.server.state.find("certAccounts", "custId", "10001").put("approveFlag", "0");
        openCredentials(false);
        Activity page = app.until(WebviewActivity.class, 10000);
        assertTrue(page.getIntent().<IcityBean>getParcelableExtra("icityBean").getGotoUrl().endsWith("#/declare"));
        // The user agrees on the declaration page, which tells the server and returns 112
        app.server.state.find("certAccounts", "custId", "10001").put("approveFlag", "1");
        // The result is set before finish so it is delivered to the credential page as the
        // declaration's answer; the server flag was already set to "1" so the reloaded page finds
        // the account approved.
        page.setResult(QRCodeAndCertActivity.RESULT_PROTOCOL_OK);
        page.finish();
        app.until(QRCodeAndCertActivity.class, 10000);
        untilCodeShown();
        assertTrue(app.texts().contains("证件包"));
    }

    @Test
    public void q1_aUserWithoutLicencesGetsThePlainCode() {
        // With no cert accounts at all, the route lands on the plain QRCodeActivity rather than
        // the tabbed page.
        app.server.state.list("certAccounts").clear();
        openCredentials(false);
        app.until(QRCodeActivity.class, 10000);
        untilCodeShown();
    }

    @Test
    public void q2_aCardOfTheBagShowsItsOwnCode() {
        openCredentials(false);
        untilCodeShown();
        showTab("证件包");
        scrollBag();
        app.clickText("新C·A1234");
        app.until(QRDetailActivity.class, 10000);
        app.until("the licence's code", 20000, () -> {
            String text = app.codeText(app.top().findViewById(R.id.qrcode));
            return text != null && text.startsWith("icity://licence/3/");
        });
        assertTrue(app.texts().contains("行驶证二维码"));
        // The first licenseCodeUrl request carries the tapped card's plate as carCode.
        assertEquals("新C·A1234", app.server.received("/elecLicenses/elecLicense/licenseCodeUrl").get(0).param("carCode"));
        app.back();
        app.clickText("驾驶证");
        app.until(QRDetailActivity.class, 10000);
        app.until("the driving licence's services", 20000, () -> app.text("违章查询") != null && app.text("驾驶证二维码") != null);
    }

    @Test
    public void q3_myQrCodeOpensFromItsEntryAndRenewsItself() {
        app.startAgreed();
        app.login("13800000001", "IcityPass579");
        IcityBean entry = new IcityBean();
        entry.setType("native");
        entry.setCode("N_MineQRCode");
        // A native entry with code N_MineQRCode is handed to the same jump helper the app's
        // entries use.
        ClickHelperUtil.getInstance().doJump(entry, false);
        app.until(QRCodeActivity.class, 10000);
        assertTrue(app.texts().contains("我的二维码"));
        String first = untilCodeShown();
        // Advancing the main looper 180 seconds fires the page's renewal timer without real
        // waiting.
        ShadowLooper.idleMainLooper(180, TimeUnit.SECONDS);
        assertNotEquals(first, untilCodeShown());
    }

    @Test
    public void q3_theInspectionSendsTheChosenLicencesAndNoneIsRefused() throws Exception {
        openCredentials(false);
        policeScan(untilCodeShown());
        app.until(CheckRequestActivity.class, 20000);
        app.clickText("同意出示");
        // Agreeing with no licence selected is refused with a toast and leaves the request screen
        // open.
        app.until("the refusal", 10000, () -> "请选择要出示的证件".equals(ShadowToast.getTextOfLatestToast()));
        app.clickText("身份证");
        app.clickText("行驶证");
        app.clickText("同意出示");
        app.until(QRCodeAndCertActivity.class, 20000);
        JSONObject inspection = app.server.state.list("certInspections").getJSONObject(0);
        // Choosing 身份证 then 行驶证 yields typeStr "1,3", and the chosen vehicle licence adds its
        // plate as carCodeStr.
        assertEquals("1,3", inspection.getString("typeStr"));
        assertEquals("新C·A1234", inspection.getString("carCodeStr"));
        assertEquals("王警官", inspection.getString("policeName"));
    }
}
