/*
 * Startup and app-shell tests. Each test either launches fresh, passing privacy consent and the
 * guide, or uses `startAgreed`. Some first rewrite server state such as tabs, version, saved city
 * or sessions. They then assert on the top activity, tab selection, toasts, popups, shortcuts and
 * the requests the server received. `pushOpened` builds a JPush notification-opened intent, and
 * `entry` builds a web `IcityBean`; both feed the push receiver and the jump helper that the tests
 * call directly.
 */
package com.caldanor.icity.shihezi;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.caldanor.busi_home.PrivacyRemindActivity;
import com.caldanor.comp_update.UpdateAppActivity;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.busiweb.WebviewActivity;
import com.caldanor.icity.ib.LogoutActivity;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.ClickHelperUtil;
import com.caldanor.icity.ib.util.LoginUtil;
import com.caldanor.icity.oauth.LoginOauthActivity;
import com.caldanor.icity.scan.ScanActivity;
import com.caldanor.icity.shihezi.modules.main.view.MainActivity;
import com.caldanor.icity.shihezi.modules.splash.view.SplashActivity;
import com.caldanor.icity.shihezi.receiver.JPushMessageReceiver;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** The start's jobs (S1–S9), each run from the app's start against the stand-in server. */
@RunWith(AppTestRunner.class)
public class ShellJobsTest {
    private static final String SHIHEZI = "石河子市";
    private static final String PHONE = "13800000001";
    private static final String PASSWORD = "IcityPass579";
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        // Each test starts with a fresh driver and the device located in Shihezi, which the city
        // tests rely on unless they relocate.
        app.locateAt(44.3058, 86.0806, SHIHEZI);
    }

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void s1_firstRunAsksForPrivacyConsentThenOpensMainWithTheServersTabs() {
        app.launch();
        app.until(PrivacyRemindActivity.class, 10000);
        app.agreePrivacy();
        app.passGuide();
        app.until(MainActivity.class, 20000);
        app.until("the tab configuration", 20000, () -> !app.server.received("/icityapp/appCity/querySiteCityStatus.v.2.0").isEmpty());
        app.until("the bottom tabs", 20000, () -> app.texts().containsAll(asList("首页", "消息", "广场", "我的")));
        // `last` reads the latest recorded request to each path; here it only checks that token
        // and advert requests were made at start.
        app.last("/usercenter/access/checkToken.v.2.0");
        app.last("/operation/advert/findAdvert.v.2.0");
    }

    @Test
    public void s1_aPagesLinkWithoutAnIdOpensItsPageInTheApp() {
        // Writes the privacy-agreement key and `buildLocal` straight to storage instead of using
        // `startAgreed`. It then opens `SplashActivity` with a link whose `data` parameter is
        // URL-encoded JSON.
        SpHelper.getInstance().writeToPreferences("privacy_Agree_5.2.7", true);
        SpHelper.getInstance().writeToPreferences("buildLocal", 403);
        JSONObject data = new JSONObject();
        data.put("type", "web");
        data.put("title", "社保查询");
        data.put("url", app.server.origin() + "/files/info.html");
        app.open(new Intent(Intent.ACTION_VIEW, Uri.parse("icityshihezi://open?data=" + Uri.encode(data.toJSONString())))
                .setClass(app.app(), SplashActivity.class));
        app.until(WebviewActivity.class, 30000);
    }

    @Test
    public void s2_aTabShowsWhenTappedAndBackReturnsToTheFirstThenOffersToQuit() {
        app.startAgreed();
        app.until("the server's tabs", 20000, () -> !app.server.received("/icityapp/appCity/querySiteCityStatus.v.2.0").isEmpty());
        app.until("the home tab", 20000, () -> app.text("首页") != null && app.text("首页").isSelected());
        app.run(1500);
        app.clickText("广场");
        assertTrue(app.text("广场").isSelected());
        // The first back from a non-first tab returns to the home tab; the second back shows the
        // press-again-to-quit toast instead of leaving.
        app.back();
        assertTrue(app.text("首页").isSelected());
        assertFalse(app.text("广场").isSelected());
        app.back();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void s2_theServersTabConfigurationCanAskForAWebTab() {
        JSONObject tabs = app.server.state.data.getJSONObject("tabs").getJSONObject("default");
        // A third-position type of "7" with a URL makes the third tab a web tab titled 资讯 in place
        // of 广场.
        tabs.put("thirdPosType", "7");
        tabs.put("thirdPosTitle", "资讯");
        tabs.put("thirdPosIcon", "info_h5_tab");
        tabs.put("thirdPosUrl", app.server.origin() + "/files/info.html");
        app.startAgreed();
        app.until("the web tab", 20000, () -> app.text("资讯") != null);
        assertTrue(app.texts().containsAll(asList("首页", "消息", "资讯", "我的")));
    }

    @Test
    public void s3_beingInAnotherOpenCityOffersTheSwitch() {
        app.savedCity("石河子", "659001");
        // The saved city is Shihezi but the location is Jinan, so confirming the switch sends
        // Jinan's city code 370100.
        app.locateAt(36.6512, 117.1201, "济南市");
        app.startAgreed();
        app.until("the switch dialog", 20000, () -> app.popupTexts().contains("定位到您在济南，是否切换到济南？"));
        app.clickInPopup("确定");
        app.until("the city update", 20000, () -> !app.server.received("/usercenter/user/updateCurrentCityCode").isEmpty());
        assertEquals("370100", app.last("/usercenter/user/updateCurrentCityCode").param("cityCode"));
    }

    @Test
    public void s3_anUnopenedCityIsLeftForTheLocatedOne() {
        // Beijing is saved but not opened; the location stays at Shihezi from `setUp`, so the
        // update sends 659001.
        app.savedCity("北京", "110100");
        app.startAgreed();
        app.until("the unopened-city notice", 20000, () -> app.popupTexts().contains("当前城市暂未开通，已为您切换到“石河子”"));
        assertEquals("659001", app.last("/usercenter/user/updateCurrentCityCode").param("cityCode"));
    }

    @Test
    public void s5_aNewerBuildOpensTheUpdateScreen() {
        // The server now advertises build 404 and version 5.3.0, which must bring up the update
        // screen at start.
        app.server.state.data.getJSONObject("version").put("buildNo", "404");
        app.server.state.data.getJSONObject("version").put("version", "5.3.0");
        app.startAgreed();
        app.until(UpdateAppActivity.class, 20000);
        assertTrue(app.texts().toString(), app.texts().contains("发现新版本"));
    }

    @Test
    public void s4_theMessageTabShowsTheUnreadCountOfTheUser() {
        app.startAgreed();
        app.login(PHONE, PASSWORD);
        // two unread messages of the seed's user; the recalled one is not counted
        app.until("the badge", 20000, () -> app.text("2") != null);
    }

    @Test
    public void s6_theServersShortcutOpensItsEntry() {
        // The camera permission lets the scan shortcut reach `ScanActivity`; the test takes the
        // first dynamic shortcut the app registers.
        shadowOf(app.app()).grantPermissions(Manifest.permission.CAMERA);
        app.startAgreed();
        ShortcutManager shortcuts = app.app().getSystemService(ShortcutManager.class);
        app.until("the shortcut", 20000, () -> !shortcuts.getDynamicShortcuts().isEmpty());
        ShortcutInfo scan = shortcuts.getDynamicShortcuts().get(0);
        assertEquals("扫一扫", scan.getShortLabel().toString());
        app.open(scan.getIntent());
        app.until(ScanActivity.class, 20000);
    }

    /**
     * Nests JSON: the page fields go under `value` in the push object, the push object is
     * serialized as a string under `result`, and that object is serialized again as the JPush
     * extra with notification id 7.
     */
    private Intent pushOpened(String msgId) {
        JSONObject value = new JSONObject();
        value.put("msgId", msgId);
        value.put("title", "缴费提醒");
        value.put("url", app.server.origin() + "/files/info.html");
        value.put("security", "normal");
        value.put("level", 0);
        JSONObject push = new JSONObject();
        push.put("open", "web");
        push.put("value", value);
        JSONObject extra = new JSONObject();
        extra.put("result", push.toJSONString());
        return new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .putExtra("cn.jpush.android.NOTIFICATION_ID", 7)
                .putExtra("cn.jpush.android.EXTRA", extra.toJSONString());
    }

    @Test
    public void s7_anOpenedPushIsCheckedForRecallThenOpensItsPage() {
        app.startAgreed();
        // Calls the receiver directly instead of broadcasting. Message "m2" is checked for recall
        // and then opens its page.
        new JPushMessageReceiver().onReceive(app.app(), pushOpened("m2"));
        app.until(WebviewActivity.class, 20000);
        assertEquals("m2", app.last("/message/notif/isMessageRecall").param("msgId"));
    }

    @Test
    public void s7_aRecalledPushOpensNothing() {
        app.startAgreed();
        new JPushMessageReceiver().onReceive(app.app(), pushOpened("m3"));
        app.until("the recall check", 20000, () -> !app.server.received("/message/notif/isMessageRecall").isEmpty());
        // After the recall check for "m3", idles 1000 ms and expects the app still on
        // `MainActivity`.
        app.run(1000);
        assertTrue(app.top() instanceof MainActivity);
    }

    /**
     * An empty `levelJson` opens the entry for anyone; {"isLogin":"1"} sends a guest to the login
     * screen instead.
     */
    private IcityBean entry(String levelJson) {
        IcityBean entry = new IcityBean();
        entry.setType("web");
        entry.setName("社保查询");
        entry.setGotoUrl(app.server.origin() + "/files/info.html");
        entry.setSecurity("normal");
        entry.setLevelJson(levelJson);
        return entry;
    }

    @Test
    public void s8_anOpenEntryOpensItsPage() {
        app.startAgreed();
        ClickHelperUtil.getInstance().doJump(entry(""), false);
        app.until(WebviewActivity.class, 20000);
    }

    @Test
    public void s8_anEntryForUsersAsksAGuestToLogIn() {
        app.startAgreed();
        ClickHelperUtil.getInstance().doJump(entry("{\"isLogin\":\"1\"}"), false);
        app.until(LoginOauthActivity.class, 20000);
    }

    @Test
    public void s8_theSecondTabsEntrySwitchesToTheSecondTab() {
        app.startAgreed();
        app.until("the server's tabs", 20000, () -> !app.server.received("/icityapp/appCity/querySiteCityStatus.v.2.0").isEmpty());
        app.until("the home tab", 20000, () -> app.text("首页") != null && app.text("首页").isSelected());
        app.run(1500);
        IcityBean entry = entry("");
        entry.setType("native");
        // A native entry with code `N_tabbarSecond` selects the second tab, 消息, instead of opening
        // a page.
        entry.setCode("N_tabbarSecond");
        ClickHelperUtil.getInstance().doJump(entry, false);
        app.run(500);
        assertTrue(app.text("消息").isSelected());
    }

    @Test
    public void s9_anExpiredTokenIsRecheckedAndTheRequestRetried() {
        app.startAgreed();
        // Marks every session with error 701; the push's requests must trigger at least one more
        // token check and still open the page.
        app.server.state.sessions.values().forEach(session -> session.put("error", 701));
        int checks = app.server.received("/usercenter/access/checkToken.v.2.0").size();
        new JPushMessageReceiver().onReceive(app.app(), pushOpened("m2"));
        app.until(WebviewActivity.class, 20000);
        assertTrue(app.server.received("/usercenter/access/checkToken.v.2.0").size() > checks);
    }

    @Test
    public void s9_aBlockedAccountIsLoggedOut() {
        app.startAgreed();
        app.login(PHONE, PASSWORD);
        // Fails user 10001's sessions with code 708, which must log the user out and show
        // `LogoutActivity`.
        app.server.state.failSessions("10001", 708);
        new JPushMessageReceiver().onReceive(app.app(), pushOpened("m2"));
        app.until(LogoutActivity.class, 20000);
        assertFalse(LoginUtil.getInstance().isLogin());
    }
}
