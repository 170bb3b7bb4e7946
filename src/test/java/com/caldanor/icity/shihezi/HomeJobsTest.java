package com.caldanor.icity.shihezi;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.caldanor.busi_home.R;
import com.caldanor.icity.busiweb.WebviewActivity;
import com.caldanor.icity.shihezi.modules.main.view.MainActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import standin.StandInServer;

/** The home tab, privacy, major-event and city-chooser jobs (H1–H6, C1), each run from the app's start. */
@RunWith(AppTestRunner.class)
public class HomeJobsTest {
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

    private StandInServer.Request last(String path) {
        List<StandInServer.Request> requests = app.server.received(path);
        assertFalse("no request to " + path, requests.isEmpty());
        return requests.get(requests.size() - 1);
    }

    private void shown(String... texts) {
        app.until("the texts " + asList(texts), 20000, () -> app.texts().containsAll(asList(texts)));
    }

    private JSONArray homePage() {
        return app.server.state.data.getJSONObject("homePages").getJSONArray("default");
    }

    @Test
    public void h1_theHomePageShowsTheModulesOfTheCityAndAnItemOpens() {
        app.startAgreed();
        shown("社保查询", "扫一扫", "公积金");
        assertEquals("659001", last("/operation/home.v.2.0/getDynamicHome.v.2.0").header("cityCode"));
        app.clickText("公积金");
        app.until(WebviewActivity.class, 20000);
    }
}
