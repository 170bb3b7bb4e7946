/*
 * Robolectric tests of the real-name flows: the status page, the name and ID check, the face
 * checks, moving an ID card from another account, the face check used for a password reset, and a
 * face check requested by a web page. Each test builds a fresh AppDriver at a fixed location and
 * grants the camera permission; it then seeds user records in the server state before starting the
 * app. openCheck logs in and opens the name and ID check for an unverified user, and fillAndCommit
 * types both fields and taps commit. Assertions read screen text, result intents, the user cached
 * in SpHelper, the server's records and the requests it received.
 */
package com.caldanor.icity.shihezi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.webkit.WebView;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.caldanor.icity.base.bean.AuthUserInfoBean;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.busiweb.WebviewActivity;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.ClickHelperUtil;
import com.caldanor.icity.shihezi.modules.main.view.MainActivity;
import com.talvotro.comp_auth.R;
import com.talvotro.comp_auth.activity.AccountVerifyHomeActivity;
import com.talvotro.comp_auth.activity.ContinueVerifyActivity;
import com.talvotro.comp_auth.activity.DirectFaceRecognitionActivity;
import com.talvotro.comp_auth.activity.FaceAccountVerifyActivity;
import com.talvotro.comp_auth.activity.NormalAccountVerifyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The real-name jobs (V1–V6), each run from the app's start against the stand-in server. */
@RunWith(AppTestRunner.class)
public class RealNameJobsTest {
    private static final String PHONE = "13800000001";
    private static final String PASSWORD = "IcityPass579";
    private static final String NAME = "王晓明";
    private static final String ID_CARD = "659001199001011234";
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        app.locateAt(44.3058, 86.0806, "石河子市");
        // Granted up front so the face-check screens can open the camera without stopping at a
        // permission request.
        shadowOf(app.app()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        app.close();
    }

    private JSONObject user(String custId) {
        return app.server.state.userById(custId);
    }

    /** Logged in, the real-name check as an unverified user reaches it (ClickHelperUtil, AutonymActivity). */
    private NormalAccountVerifyActivity openCheck() {
        app.startAgreed();
        app.login(PHONE, PASSWORD);
        // nameVerifyStatus false opens the check in its entry mode rather than showing an existing
        // result.
        ARouter.getInstance().build("/auth/NormalAccountVerifyActivity").withBoolean("nameVerifyStatus", false).navigation();
        return app.until(NormalAccountVerifyActivity.class, 10000);
    }

    /** Types into a field as the keyboard does. */
    private void type(int id, String text) {
        EditText field = app.top().findViewById(id);
        field.getText().clear();
        field.getText().append(text);
    }

    /**
     * Replaces both fields, lets the app run briefly, then clicks the commit button directly by
     * id.
     */
    private void fillAndCommit(String name, String idCard) {
        type(R.id.et_name, name);
        type(R.id.et_idcard, idCard);
        app.run(1100);
        app.top().findViewById(R.id.bt_commit).performClick();
    }

    @Test
    public void v1_anUnverifiedUserSeesNoPassedCheck() {
        app.startAgreed();
        app.login(PHONE, PASSWORD);
        ARouter.getInstance().build("/auth/AccountVerifyHomeActivity").navigation();
        app.until(AccountVerifyHomeActivity.class, 10000);
        assertTrue(app.texts().toString(), app.texts().contains("您还没有完成实名认证"));
        assertFalse(app.texts().contains("已认证"));
    }

    @Test
    public void v1_aUserVerifiedEarlierIsStillVerifiedAfterLoggingIn() {
        user("10001").fluentPut("realName", NAME).fluentPut("idCard", ID_CARD).fluentPut("phoneRealNameCheck", true).put("faceRealNameCheck", true);
        app.startAgreed();
        app.login(PHONE, PASSWORD);
        ARouter.getInstance().build("/auth/AccountVerifyHomeActivity").navigation();
        app.until(AccountVerifyHomeActivity.class, 10000);
        // The whole list of texts on screen is compared in order: each check is followed by its
        // own status text.
        assertEquals(Arrays.asList("实名认证", "手机号实名认证", "已认证", "人脸识别认证", "已认证"), app.texts());
        app.clickText("手机号实名认证");
        app.until(NormalAccountVerifyActivity.class, 10000);
        // The masked form shows the name with its first character starred, and the 18-character ID
        // card as its first 3 and last 4 characters around 11 stars.
        assertTrue(app.texts().toString(), app.texts().contains("*晓明") && app.texts().contains("659***********1234"));
    }

    @Test
    public void v2_aMatchingNameAndIdCardVerifiesTheUserWhoseStatusThenShowsIt() {
        Activity check = openCheck();
        // The commit button is not clickable until both fields are filled in.
        assertFalse(check.findViewById(R.id.bt_commit).isClickable());
        fillAndCommit(NAME, "659001199001011235");
        app.until("the mismatch", 10000, () -> app.texts().contains("姓名与身份证号不一致"));
        fillAndCommit(NAME, ID_CARD);
        app.until(MainActivity.class, 10000);
        // The extra name is read exactly as the activity writes it.
        assertTrue(shadowOf(check).getResultIntent().getBooleanExtra("verifysuccecss", false));
        assertEquals(NAME, user("10001").getString("realName"));
        assertEquals(NAME, SpHelper.getInstance().getUserInfoBean().getRealName());
        ARouter.getInstance().build("/auth/AccountVerifyHomeActivity").navigation();
        app.until(AccountVerifyHomeActivity.class, 10000);
        assertTrue(app.texts().toString(), app.texts().contains("已认证"));
        app.clickText("手机号实名认证");
        app.until(NormalAccountVerifyActivity.class, 10000);
        assertTrue(app.texts().toString(), app.texts().contains("*晓明") && app.texts().contains("659***********1234"));
    }

    @Test
    public void v1_aResidentOfHongKongMacaoOrTaiwanInJinanSeesThatCheckToo() {
        // Switches the saved city and the location before the app starts, so this run uses the
        // other city's services.
        app.savedCity("济南", "370100");
        app.locateAt(36.6512, 117.1201, "济南市");
        openCheck();
        fillAndCommit("陈家豪", "810000199203030011");
        app.until(MainActivity.class, 10000);
        ARouter.getInstance().build("/auth/AccountVerifyHomeActivity").navigation();
        app.until(AccountVerifyHomeActivity.class, 10000);
        app.until("the foreigner check", 10000, () -> app.texts().contains("港澳台居民认证"));
        // The status page asks the server whether the user is a foreign resident, and sends the
        // name typed in the check.
        assertEquals("陈家豪", app.server.received("/foreignersauthentication/foreignerAuthentic/judgeForeigner").get(0).param("name"));
    }

    @Test
    public void v2_aMalformedNameIsRefusedHereAndAPhoneOfAnotherPersonByTheServer() {
        openCheck();
        fillAndCommit("Wang", ID_CARD);
        assertTrue(app.texts().toString(), app.texts().contains("姓名有误，请核对您填写的姓名"));
        // The malformed name is refused locally, so no lookup by ID card reaches the server.
        assertTrue(app.server.received("/usercenter/userV21/getCustInfoByIdCard").isEmpty());
        fillAndCommit("李红", "65900119851212568X");
        app.until("the refusal", 10000, () -> app.texts().contains("该手机号未登记在此身份证名下"));
        // The server's refusal leaves the user's realName as the empty string.
        assertEquals("", user("10001").getString("realName"));
    }

    @Test
    public void v3_theFaceCheckVerifiesTheUserAndReturnsItsExtras() {
        openCheck();
        app.clickText("人脸识别认证");
        FaceAccountVerifyActivity face = app.until(FaceAccountVerifyActivity.class, 10000);
        app.clickText("开始");
        type(R.id.et_card_name, NAME);
        type(R.id.et_card_no, ID_CARD);
        app.clickText("下一步");
        app.until(MainActivity.class, 20000);
        assertEquals(Activity.RESULT_OK, shadowOf(face).getResultCode());
        // The face screen returns face_type -1 in its result intent.
        assertEquals(-1, shadowOf(face).getResultIntent().getIntExtra("face_type", 0));
        assertTrue(user("10001").getBooleanValue("faceRealNameCheck"));
        assertTrue(((AuthUserInfoBean) SpHelper.getInstance().getUserInfoBean()).faceRealNameCheck);
    }

    @Test
    public void v3_aNameThatDoesNotMatchTheIdCardGetsNoFaceCheck() {
        openCheck();
        app.clickText("人脸识别认证");
        app.until(FaceAccountVerifyActivity.class, 10000);
        app.clickText("开始");
        type(R.id.et_card_name, "李红");
        type(R.id.et_card_no, ID_CARD);
        app.clickText("下一步");
        app.until("the refusal", 10000, () -> "操作失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        // The mismatch is caught before any face check request is sent, and the app stays on the
        // face screen.
        assertTrue(app.server.received("/usercenter/userV21/faceCheck.v.2.0").isEmpty());
        assertTrue(app.top() instanceof FaceAccountVerifyActivity);
    }

    @Test
    public void v4_anIdCardOfAnotherAccountMovesHereAfterTheFaceCheck() {
        // A second account already holds this ID card, so committing it must lead to the continue
        // screen, which masks that account's phone.
        JSONObject other = new JSONObject();
        other.fluentPut("custId", "10002").fluentPut("phone", "13900000002").fluentPut("nickName", "李红")
                .fluentPut("realName", "李红").fluentPut("idCard", "65900119851212568X").fluentPut("phoneRealNameCheck", true);
        app.server.state.list("users").add(other);
        openCheck();
        fillAndCommit("李红", "65900119851212568X");
        app.until(ContinueVerifyActivity.class, 10000);
        assertTrue(app.texts().toString(), app.texts().contains("该身份证已实名绑定手机号139****0002，继续认证将解除原账号的实名信息"));
        app.clickText("继续认证");
        app.until(MainActivity.class, 20000);
        assertEquals("李红", user("10001").getString("realName"));
        // After continuing, the real name belongs to the logged-in user and the other account's
        // realName is empty.
        assertEquals("", other.getString("realName"));
        assertEquals("李红", SpHelper.getInstance().getUserInfoBean().getRealName());
    }

    /** As the forgotten-password screen starts it (FindPasswordActivity), for the account of a phone. */
    private DirectFaceRecognitionActivity faceForPassword(String name, String idCard) {
        // Seeds the user's real name, starts the app without logging in, and routes with a request
        // code so that the face screen delivers its result to the activity on top. Returns once
        // the app is back on the main screen.
        user("10001").fluentPut("realName", NAME).put("idCard", ID_CARD);
        app.startAgreed();
        ARouter.getInstance().build("/direct/DirectFaceRecognitionActivity").withInt("mFaceType", 1000)
                .withString("mPhone", PHONE).withString("name", name).withString("idCard", idCard).navigation(app.top(), 1000);
        DirectFaceRecognitionActivity face = app.until(DirectFaceRecognitionActivity.class, 10000);
        app.until(MainActivity.class, 20000);
        return face;
    }

    @Test
    public void v5_theDirectFaceCheckReturnsTheResetToken() {
        DirectFaceRecognitionActivity face = faceForPassword(NAME, ID_CARD);
        assertEquals(Activity.RESULT_OK, shadowOf(face).getResultCode());
        // The token in the result must be the faceToken the server stored for the user.
        assertEquals(user("10001").getString("faceToken"), shadowOf(face).getResultIntent().getStringExtra("token"));
    }

    @Test
    public void v5_theFaceOfAnotherPersonIsRefused() {
        DirectFaceRecognitionActivity face = faceForPassword("李红", "65900119851212568X");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(face).getResultCode());
        assertEquals("认证失败，请确保是本人操作", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void v6_aWebPageAsksForAFaceCheckAndGetsTheServersReply() {
        app.startAgreed();
        app.login(PHONE, PASSWORD);
        IcityBean page = new IcityBean();
        page.setType("web");
        page.setName("黄冈办事");
        page.setGotoUrl(app.server.origin() + "/files/info.html");
        page.setSecurity("normal");
        page.setLevel(1);
        ClickHelperUtil.getInstance().doJump(page, false);
        app.until(WebviewActivity.class, 20000);
        // The bridge message carries the name, the ID card and a session id; the reply script must
        // echo that session id and name the cb_1 callback.
        WebView web = app.sendFromPage(new JSONObject().fluentPut("type", "faceRecognition").fluentPut("data",
                new JSONObject().fluentPut("realName", NAME).fluentPut("idCard", ID_CARD).fluentPut("sessionid", "hg-7")).toJSONString());
        app.until("the reply to the page", 20000, () -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("hg-7"));
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("cb_1"));
        // Exactly one request must reach this face-check endpoint.
        assertEquals(1, app.server.received("/usercenter/userV21/faceCheckForFspHuanggang").size());
    }
}
