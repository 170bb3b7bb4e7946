package com.caldanor.icity.shihezi;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.caldanor.busi_city.activity.CityChoseNewActivity;
import com.caldanor.busi_home.MajorEventActivity;
import com.caldanor.busi_home.PrivacyLogoutActivity;
import com.caldanor.busi_home.PrivacyRemindActivity;
import com.caldanor.busi_home.R;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.buscode.view.BusCodeActivity;
import com.caldanor.icity.busiweb.WebviewActivity;
import com.caldanor.icity.hjnews.view.CommonNewsDetailActivity;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.DiskLruCacheHelper;
import com.caldanor.icity.news.view.NewsDetailActivity;
import com.caldanor.icity.scan.ScanActivity;
import com.caldanor.icity.search.view.IcitySearchActivity;
import com.caldanor.icity.shihezi.modules.main.view.MainActivity;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.lang.reflect.Method;

import standin.StandInServer;

/** The home tab, privacy, major-event and city-chooser jobs (H1–H6, C1), each run from the app's start. */
@RunWith(AppTestRunner.class)
public class HomeJobsTest {
    /**
     * A new driver is built before each test and closed after it, so no app state carries from one
     * test to the next.
     */
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        // Every test starts located at these coordinates and place name, and the later checks
        // expect the city code 659001 in requests and cache keys.
        app.locateAt(44.3058, 86.0806, "石河子市");
    }

    @After
    public void tearDown() {
        // Closing the driver ends the app run that this test started.
        app.close();
    }

    private void shown(String... texts) {
        // Waits up to 20 seconds until every given text is on screen at the same time, not one
        // after another.
        app.until("the texts " + asList(texts), 20000, () -> app.texts().containsAll(asList(texts)));
    }

    private JSONArray homePage() {
        // Returns the array the test server keeps under homePages.default, so changing it changes
        // what later home-page requests receive.
        return app.server.state.data.getJSONObject("homePages").getJSONArray("default");
    }

    @Test
    public void h1_theHomePageShowsTheModulesOfTheCityAndAnItemOpens() {
        app.startAgreed();
        shown("社保查询", "扫一扫", "公积金", "水费缴纳", "更多");
        app.clickText("公积金");
        app.until(WebviewActivity.class, 20000);
        app.back();
        app.until(MainActivity.class, 10000);
        app.clickText("水费缴纳");
        WebviewActivity page = app.until(WebviewActivity.class, 20000);
        assertEquals("水费缴纳", ((IcityBean) page.getIntent().getParcelableExtra("icityBean")).getName());
    }

    /**
     * The tests append the city code to this request address to form the disk cache key for a
     * city's home page, for example HOME + "659001".
     */
    private static final String HOME = "https://app-server.example:7443/operation/home.v.2.0/getDynamicHome.v.2.0";

    /** The home page as the server answers it, with one item renamed. */
    private String homeReply(String from, String to) {
        // Wraps the current server page in a success reply and adds a server time.
        JSONObject reply = StandInServer.ok(homePage());
        reply.put("server", JSON.parseObject("{\"time\":\"2026-12-01 08:00:00\"}"));
        // The origin placeholder is filled in first, and then a plain text replace renames every
        // occurrence of from, not only the item's name.
        return reply.toJSONString().replace("{origin}", app.server.origin()).replace(from, to);
    }

    private View view(int id) {
        // Looks only in the top activity, so the result is null when the id belongs to a screen
        // that is not in front.
        return app.top().findViewById(id);
    }

    /** A finger's press and release on a view, or a pull of it downwards by dy pixels. */
    private void touch(View view, float dy) {
        // All events share the down time t, and their event times advance from it.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // When dy is 0 the loop does not run and the gesture is a tap. When dy is 600, ten moves
        // go to y = 70, 130 and so on up to 610, 20 ms apart.
        for (int i = 1; dy > 0 && i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 10, 10 + dy * i / 10, 0));
        }
        // The release comes at t + 250 at the full pull distance, and the following run of 300 ms
        // lets the app handle the gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, 10, 10 + dy, 0));
        app.run(300);
    }

    /**
     * Pulls the home page down. Robolectric runs the spinner's animation but does not draw the frame that ends it,
     * where Android calls the spinner's onAnimationEnd, which starts the refresh; so that call is made here.
     */
    private void pullDown(ViewGroup layout) throws Exception {
        touch(layout, 600);
        // The spinner is the first child when that is an ImageView, otherwise the second child.
        View spinner = layout.getChildAt(0) instanceof ImageView ? layout.getChildAt(0) : layout.getChildAt(1);
        // The end callback is invoked only after the animation is gone or has ended, so the
        // refresh starts the way it would after the final frame.
        app.until("the spinner's animation", 5000, () -> spinner.getAnimation() == null || spinner.getAnimation().hasEnded());
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        end.invoke(spinner);
    }

    @Test
    public void h1_aCachedPageShowsFirstAndTheNetworksPageReplacesIt() {
        // The cache is seeded before start with a page whose "公积金" item is renamed, so the old
        // name showing would mean the cached page was never replaced.
        DiskLruCacheHelper.writeStringToCache(HOME + "659001", homeReply("公积金", "旧的服务"));
        app.startAgreed();
        shown("社保查询", "公积金");
        assertFalse(app.texts().contains("旧的服务"));
    }

    @Test
    public void h1_pullToRefreshShowsTheNewPageAndKeepsItForTheCity() throws Exception {
        app.startAgreed();
        shown("公积金");
        // Renames the third entry of the first group's value on the server before the pull, so
        // only a fresh request can show "住房公积金".
        homePage().getJSONObject(0).getJSONArray("value").getJSONObject(2).put("name", "住房公积金");
        pullDown((ViewGroup) view(R.id.swipe_refresh_home_page_content));
        shown("住房公积金");
        // String.valueOf turns a missing cache entry into "null", which keeps the check false
        // instead of throwing.
        app.until("the refreshed page in the city's cache", 10000,
                () -> String.valueOf(DiskLruCacheHelper.readCacheToString(HOME + "659001")).contains("住房公积金"));
    }

    @Test
    public void h1_withoutPageOrCacheTheRetryViewReloads() {
        // Keeps the array so the same page can be put back once the failure view is showing.
        JSONArray page = app.server.state.data.getJSONObject("homePages").getJSONArray("default");
        // A fresh test has no cached page, so removing the server's page leaves the home with
        // nothing to show.
        app.server.state.data.getJSONObject("homePages").remove("default");
        app.startAgreed();
        shown("加载失败，请检查网络", "重新加载");
        app.server.state.data.getJSONObject("homePages").put("default", page);
        app.clickText("重新加载");
        shown("社保查询", "公积金");
        assertFalse(app.texts().contains("重新加载"));
    }

    @Test
    public void h2_theWeatherBoxShowsTheStationsWeatherAndOpensTheAirQuality() {
        app.startAgreed();
        shown("-6℃", "小雪", "良", "68");
        // Checks that the weather request carries the expected station id.
        assertEquals("54823", app.last("/weather/homeWeather/getWeatherInfo").param("stationId"));
        app.clickText("良");
        WebviewActivity page = app.until(WebviewActivity.class, 20000);
        assertEquals("空气质量", ((IcityBean) page.getIntent().getParcelableExtra("icityBean")).getName());
    }

    @Test
    public void h3_theNewsTickersShowTheCitysNewsAndOpenThem() {
        for (String news : asList("501,石河子开展冬季供暖检查", "502,新城区公交线路调整")) {
            // Each "id,title" string is split into the news id and title, and the entry is filed
            // under this city as daily news.
            app.server.state.list("news").add(JSONObject.parseObject("{\"id\":" + news.split(",")[0] + ",\"title\":\"" + news.split(",")[1]
                    + "\",\"cityCode\":\"659001\",\"type\":\"daily\",\"createTime\":1765900000000}"));
        }
        app.startAgreed();
        // Either title is accepted, since the test does not fix which ticker entry is showing.
        app.until("the daily news", 20000, () -> app.texts().contains("石河子开展冬季供暖检查") || app.texts().contains("新城区公交线路调整"));
        app.until("today's news", 20000, () -> app.texts().contains("今日要闻：棉花收购进度过半") || app.texts().contains("图说石河子的冬天"));
        assertEquals("659001", app.last("/news/news/list").param("cityCode"));
        // A title from another city must not appear among the texts.
        assertFalse(app.texts().contains("济南发布降雪预报"));
        // Taps whichever of the two titles is on screen at that moment.
        app.clickText(app.texts().contains("石河子开展冬季供暖检查") ? "石河子开展冬季供暖检查" : "新城区公交线路调整");
        NewsDetailActivity detail = app.until(NewsDetailActivity.class, 20000);
        // The default 0 matches neither id, so a missing newsId extra fails here.
        assertTrue(asList(501, 502).contains(detail.getIntent().getIntExtra("newsId", 0)));
    }

    @Test
    public void h3_aTodayNewsTickerOpensItsColumnNews() {
        app.startAgreed();
        app.until("today's news", 20000, () -> app.texts().contains("今日要闻：棉花收购进度过半"));
        app.clickText("今日要闻：棉花收购进度过半");
        app.until(CommonNewsDetailActivity.class, 20000);
    }

    @Test
    public void h4_theTopBarOpensSearchScanAndTheCityChooser() {
        // Camera permission is granted up front so the scan icon opens ScanActivity.
        shadowOf(app.app()).grantPermissions(Manifest.permission.CAMERA);
        app.startAgreed();
        shown("公积金");
        view(R.id.image_home_search_jinan).performClick();
        app.until(IcitySearchActivity.class, 20000);
        app.back();
        app.until(MainActivity.class, 10000);
        view(R.id.image_scan_jinan).performClick();
        app.until(ScanActivity.class, 20000);
        app.back();
        app.until(MainActivity.class, 10000);
        view(R.id.city_logo_jinan).performClick();
        app.until(CityChoseNewActivity.class, 20000);
    }

    @Test
    public void h4_withTwoMenusTheScanIconOpensTheMenuAndItsBusCode() {
        // Two right-hand menus replace the default tab's menus, and the passenger-code entry has
        // an empty gotoUrl.
        JSONArray menus = JSON.parseArray("[{\"itemId\":\"scan\",\"itemTitle\":\"扫码\",\"type\":\"native\"},"
                + "{\"itemId\":\"passengerCode\",\"itemTitle\":\"乘车码\",\"type\":\"app\",\"gotoUrl\":\"\"}]");
        app.server.state.data.getJSONObject("tabs").getJSONObject("default").put("rightTabMenus", menus);
        app.startAgreed();
        app.login("13800000001", "IcityPass579");
        shown("公积金");
        view(R.id.image_scan_jinan).performClick();
        shown("扫码", "乘车码");
        app.clickText("乘车码");
        app.until(BusCodeActivity.class, 20000);
    }

    @Test
    public void h4_aLoggedInUserSeesTheDaysSinceJoining() {
        // The join time is set 122 days back, which is 10,540,800,000 ms, and the home is expected
        // to show 123 days.
        app.server.state.data.getJSONObject("joinTimes").put("10001", System.currentTimeMillis() - 122L * 24 * 3600 * 1000);
        app.startAgreed();
        shown("加入i城市，开启城市生活");
        app.login("13800000001", "IcityPass579");
        // Switching to the other tab and back makes the home show the logged-in state.
        app.clickText("我的");
        app.clickText("首页");
        // The texts are joined because the sentence may be split across several views.
        app.until("the days joined", 20000, () -> String.join("", app.texts()).contains("您已加入i城市123天"));
        assertFalse(app.texts().contains("加入i城市，开启城市生活"));
    }

    @Test
    public void h5_refusingThePrivacyTermsOffersThemAgainAndAgreeingReturns103() {
        app.launch();
        app.until(PrivacyRemindActivity.class, 10000);
        // Agreeing before ticking the box shows a toast and does not proceed.
        view(R.id.tv_agree2).performClick();
        assertEquals("请先阅读并勾选同意隐私政策", ShadowToast.getTextOfLatestToast());
        view(R.id.tv_logout).performClick();
        app.until(PrivacyLogoutActivity.class, 10000);
        shown("再次查看", "退出应用");
        // Refusing leaves the stored agreement flag false.
        assertFalse(SpHelper.getInstance().readBooleanPreferences("privacy_Agree_5.2.7", false));
        app.clickText("再次查看");
        // Waits for a privacy screen that is not finishing, since the one that was left may still
        // be the top activity.
        app.until("the privacy screen again", 10000, () -> app.top() instanceof PrivacyRemindActivity && !app.top().isFinishing());
        // The activity is captured before agreeing because it then finishes and stops being the
        // top activity.
        Activity again = app.top();
        app.agreePrivacy();
        assertEquals(103, shadowOf(again).getResultCode());
        assertTrue(SpHelper.getInstance().readBooleanPreferences("privacy_Agree_5.2.7", false));
    }

    /** Taps the link of a text view that covers the given text. */
    private void tapLink(TextView view, String link) {
        Spanned text = (Spanned) view.getText();
        // Uses the first occurrence of link and takes the first clickable span that covers its
        // first character.
        int at = text.toString().indexOf(link);
        text.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(view);
    }

    @Test
    public void h6_aMajorEventShowsItsNoticeWhoseLinksOpenTheAgreements() {
        // A special event for this city with empty content is enough to make the notice appear at
        // start.
        app.server.state.list("specialEvents").add(JSON.parseObject("{\"cityCode\":\"659001\",\"title\":\"协议更新\",\"content\":\"\"}"));
        app.startAgreed();
        app.until(MajorEventActivity.class, 20000);
        shown("用户协议与隐私政策更新", "我知道了");
        tapLink((TextView) view(R.id.privacy_tip01), "《隐私政策》");
        WebviewActivity page = app.until(WebviewActivity.class, 20000);
        assertEquals("隐私政策", ((IcityBean) page.getIntent().getParcelableExtra("icityBean")).getName());
        app.back();
        app.until(MajorEventActivity.class, 10000);
        tapLink((TextView) view(R.id.privacy_tip01), "《用户协议》");
        page = app.until(WebviewActivity.class, 20000);
        assertTrue(((IcityBean) page.getIntent().getParcelableExtra("icityBean")).getGotoUrl().endsWith("agreement_user.html"));
        app.back();
        app.until(MajorEventActivity.class, 10000);
        // Back on the notice does not dismiss it, and only "我知道了" leads on to the main screen.
        app.back();
        assertTrue(app.top() instanceof MajorEventActivity);
        app.clickText("我知道了");
        app.until(MainActivity.class, 10000);
    }

    @Test
    public void h6_noMajorEventShowsNoNotice() {
        app.startAgreed();
        // Waits until the event request has reached the server, then gives the app 1.5 s more to
        // show any notice before checking.
        app.until("the major-event check", 20000, () -> !app.server.received("/icityapp/special/getAppSpecialEvent").isEmpty());
        app.run(1500);
        assertTrue(app.top() instanceof MainActivity);
    }

    @Test
    public void h1_theCitysFloatingButtonShowsOnHomeAndOpensItsPage() {
        app.startAgreed();
        app.until("the floating button", 20000, () -> floatingButton() != null);
        assertEquals("659001", app.last("/operation/floatButton/getFloatButtonList.v.2.0").param("cityCode"));
        touch(floatingButton(), 0);
        WebviewActivity page = app.until(WebviewActivity.class, 20000);
        assertEquals("城市服务", ((IcityBean) page.getIntent().getParcelableExtra("icityBean")).getName());
    }

    @Test
    public void h1_aTapThatMovesAHairOpensTheRotatingButtonsPage() {
        // The first floating button on the server is switched to the rotating style on the left
        // side.
        JSONObject button = app.server.state.list("floatButtons").getJSONObject(0);
        button.put("style", "rotate");
        button.put("position", "left");
        app.startAgreed();
        app.until("the floating button", 20000, () -> floatingButton() != null);
        // A 2-pixel move between press and release still counts as a tap.
        touch(floatingButton(), 2);
        app.until(WebviewActivity.class, 20000);
    }

    private View floatingButton() {
        // Scans the views added directly to the top activity's window manager and returns the
        // first visible ImageView, or null when there is none.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(app.top().getWindowManager())).getViews()) {
            if (v instanceof ImageView && v.isShown()) {
                return v;
            }
        }
        return null;
    }

    @Test
    public void c1_fromTheHomeLogoAHotCityIsChosenAndReturnedToHome() {
        app.startAgreed();
        shown("公积金");
        view(R.id.city_logo_jinan).performClick();
        Activity chooser = app.until(CityChoseNewActivity.class, 20000);
        shown("推荐城市", "热门城市", "所有省市", "石河子", "济南", "青岛", "新疆维吾尔", "山东");
        app.clickText("济南");
        app.until(MainActivity.class, 10000);
        // The chooser reports result code 6 when it returns to the home with a chosen city.
        assertEquals(6, shadowOf(chooser).getResultCode());
        assertEquals("370100", app.last("/usercenter/user/updateCurrentCityCode").param("cityCode"));
        assertEquals("370100", SpHelper.getInstance().getUserInfoBean().getCityCode());
        // Choosing the city also enables this named launcher component in the package manager.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.app().getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app.app(), "com.caldanor.icity.shihezi.CityChoseNewActivity1")));
        // The home then shows the new city's modules.
        shown("泉城办", "泉城公交");
    }

    @Test
    public void c1_fromSettingsAProvinceListsItsCitiesAndSearchFindsByNameOrPinyin() {
        app.startAgreed();
        // Opens the chooser through its router path rather than from the home logo.
        ARouter.getInstance().build("/city/CityChoseNewActivity").navigation();
        app.until(CityChoseNewActivity.class, 20000);
        shown("山东");
        app.clickText("山东");
        shown("山东省", "济南", "青岛", "济宁");
        app.back();
        shown("城市选择");
        EditText search = (EditText) view(com.caldanor.busi_city.R.id.city_search_new);
        search.requestFocus();
        // Focusing the search field switches the screen title to the search mode, and the short
        // run lets that settle.
        shown("城市搜索");
        app.run(500);
        // Typing "ji" matches 济南 and 济宁 but not 青岛, and "qd" then finds 青岛.
        search.setText("ji");
        shown("济南", "济宁");
        assertFalse(app.texts().contains("青岛"));
        search.setText("qd");
        shown("青岛");
        search.setText("xyz");
        shown("没有查询到对应城市");
        // the user is in Jinan, so the main screen has no other city to offer
        app.locateAt(36.6512, 117.1201, "济南市");
        // Typing the full name alone picks the city and returns to the main screen, which the
        // update request and the Jinan module confirm.
        search.setText("济南");
        app.until(MainActivity.class, 10000);
        assertEquals("370100", app.last("/usercenter/user/updateCurrentCityCode").param("cityCode"));
        shown("泉城办");
    }
}
