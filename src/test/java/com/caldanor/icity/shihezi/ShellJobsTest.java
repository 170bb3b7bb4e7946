package com.caldanor.icity.shihezi;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.caldanor.busi_home.PrivacyRemindActivity;
import com.caldanor.comp_update.UpdateAppActivity;
import com.caldanor.icity.shihezi.modules.main.view.MainActivity;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import standin.StandInServer;

/** The start's jobs (S1–S9), each run from the app's start against the stand-in server. */
@RunWith(AppTestRunner.class)
public class ShellJobsTest {
    private static final String SHIHEZI = "石河子市";
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        app.locateAt(44.3058, 86.0806, SHIHEZI);
    }

    @After
    public void tearDown() {
        app.close();
    }

    private StandInServer.Request last(String path) {
        List<StandInServer.Request> requests = app.server.received(path);
        assertFalse("no request to " + path, requests.isEmpty());
        return requests.get(requests.size() - 1);
    }

    @Test
    public void s1_firstRunAsksForPrivacyConsentThenOpensMainWithTheServersTabs() {
        app.launch();
        app.until(PrivacyRemindActivity.class, 10000);
        app.agreePrivacy();
        app.until(MainActivity.class, 20000);
        app.until("the tab configuration", 20000, () -> !app.server.received("/icityapp/appCity/querySiteCityStatus.v.2.0").isEmpty());
        app.until("the bottom tabs", 20000, () -> app.texts().containsAll(asList("首页", "消息", "广场", "我的")));
        last("/usercenter/access/checkToken.v.2.0");
        last("/operation/advert/findAdvert.v.2.0");
    }

    @Test
    public void s2_aTabShowsWhenTappedAndBackReturnsToTheFirst() {
        app.startAgreed();
        app.until("the server's tabs", 20000, () -> !app.server.received("/icityapp/appCity/querySiteCityStatus.v.2.0").isEmpty());
        app.until("the home tab", 20000, () -> app.text("首页") != null && app.text("首页").isSelected());
        app.run(1500);
        app.clickText("广场");
        assertTrue(app.text("广场").isSelected());
        app.back();
        assertTrue(app.text("首页").isSelected());
        assertFalse(app.text("广场").isSelected());
    }

    @Test
    public void s2_theServersTabConfigurationCanAskForAWebTab() {
        JSONObject tabs = app.server.state.data.getJSONObject("tabs").getJSONObject("default");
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
        app.locateAt(36.6512, 117.1201, "济南市");
        app.startAgreed();
        app.until("the switch dialog", 20000, () -> app.popupTexts().contains("定位到您在济南，是否切换到济南？"));
        app.clickInPopup("确定");
        app.until("the city update", 20000, () -> !app.server.received("/usercenter/user/updateCurrentCityCode").isEmpty());
        assertEquals("370100", last("/usercenter/user/updateCurrentCityCode").param("cityCode"));
    }

    @Test
    public void s3_anUnopenedCityIsLeftForTheLocatedOne() {
        app.savedCity("北京", "110100");
        app.startAgreed();
        app.until("the unopened-city notice", 20000, () -> app.popupTexts().contains("当前城市暂未开通，已为您切换到“石河子”"));
        assertEquals("659001", last("/usercenter/user/updateCurrentCityCode").param("cityCode"));
    }

    @Test
    public void s5_aNewerBuildOpensTheUpdateScreen() {
        app.server.state.data.getJSONObject("version").put("buildNo", "404");
        app.server.state.data.getJSONObject("version").put("version", "5.3.0");
        app.startAgreed();
        app.until(UpdateAppActivity.class, 20000);
        assertTrue(app.texts().toString(), app.texts().contains("发现新版本"));
    }
}
