/*
 * Runs the square and search scenarios from a cold start of the app, one fresh AppDriver per test,
 * and checks both what the screens show and what app.server recorded. The tests find views by
 * their visible text and wait through app.until with a time limit rather than sleeping. The helper
 * add scrolls the square's app list until a tile appears. The helpers search and
 * beforeTheServerAnswers fire an action while holding the server state's monitor. Every test calls
 * startAgreed first, and tests that check a user's saved apps log in before opening the square.
 */
package com.caldanor.icity.shihezi;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.icity.busiweb.WebviewActivity;
import com.caldanor.icity.hjnews.view.CommonNewsDetailActivity;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.ClickHelperUtil;
import com.caldanor.icity.search.R;
import com.caldanor.icity.search.view.IcitySearchActivity;
import com.caldanor.icity.search.view.SearchMoreActivity;
import com.caldanor.icity.shihezi.modules.main.view.MainActivity;
import com.caldanor.icity.square.view.SquareActivity;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** The square and search jobs (R1–R3), each run from the app's start against the stand-in server. */
@RunWith(AppTestRunner.class)
public class SquareJobsTest {
    /**
     * Built anew in setUp and closed in tearDown; every helper and assertion goes through it,
     * including app.server and its state.
     */
    private AppDriver app;

    /**
     * locateAt runs before any start, so the app's first location lookup sees these coordinates
     * and this place name.
     */
    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        app.locateAt(44.3058, 86.0806, "石河子市");
    }

    /**
     * JUnit runs this after each test, including a failed one, so no driver outlives its test.
     */
    @After
    public void tearDown() {
        app.close();
    }

    /**
     * Polls for up to 20000 ms until app.text finds a view with this text; the quoted text only
     * labels the wait.
     */
    private void seeText(String text) {
        app.until("\"" + text + "\"", 20000, () -> app.text(text) != null);
    }

    /**
     * Only the most recent toast is compared, so a later toast hides an earlier match and the wait
     * runs out after 10000 ms.
     */
    private void seeToast(String text) {
        app.until("the toast \"" + text + "\"", 10000, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** In the square's edit mode, taps the add mark on an app's tile. */
    private void add(String name) {
        // The tile may be off screen, so the loop scrolls one position at a time, with 200 ms
        // between steps, until the name shows or every adapter position has been tried.
        RecyclerView list = app.top().findViewById(com.caldanor.icity.square.R.id.recycler_view_application_newtype);
        for (int i = 0; app.text(name) == null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            app.run(200);
        }
        ((View) app.text(name).getParent()).findViewById(com.caldanor.icity.square.R.id.image_view_add).performClick();
        app.run(300);
    }

    @Test
    public void r1_squareShowsModulesBadgesRecentAppsAndSavesOftenUsedApps() {
        app.startAgreed();
        app.login("13800000001", "IcityPass579");
        app.clickText("广场");
        seeText("公积金查询");
        // Passing app.texts() as the message prints every visible text when one of the three
        // headings is missing.
        assertTrue(app.texts().toString(), app.texts().containsAll(asList("我的常用", "便民服务", "随手拍")));
        // The same app title must be visible exactly twice; a third copy or a missing one fails.
        assertEquals(2, Collections.frequency(app.texts(), "社保查询"));
        // The badge counts as found only when the text just before "随手拍" in app.texts() order is
        // "2"; the check indexOf > 0 makes sure a preceding text exists.
        app.until("the badge of 随手拍", 10000, () -> app.texts().indexOf("随手拍") > 0 && "2".equals(app.texts().get(app.texts().indexOf("随手拍") - 1)));
        // Opening an app, which is then among the recent ones
        app.clickText("公积金查询");
        app.until(WebviewActivity.class, 10000);
        app.back();
        app.until(MainActivity.class, 10000);
        // The opened app must be the very next visible text after the "最近使用" heading, so it comes
        // first among the recent apps.
        app.until("the recent app", 10000, () -> app.texts().indexOf("公积金查询") == app.texts().indexOf("最近使用") + 1);
        // Editing the often-used apps: at most four
        app.clickText("编辑");
        add("水费缴纳");
        add("不动产登记");
        // This third add goes past the limit, so it raises the toast rather than adding a tile.
        add("12345热线");
        seeToast("最多收藏4个应用");
        app.clickText("完成");
        seeToast("编辑成功");
        // The user's saved list must be exactly these four ids in this order, which shows the
        // refused third add left nothing behind.
        assertEquals(asList(1, 4, 3, 6), app.server.state.userById("10001").getJSONArray("squareApps"));
    }

    @Test
    public void r1_afterACancelledEditTheDraggedOrderOfTheOftenUsedAppsIsSaved() {
        app.startAgreed();
        app.login("13800000001", "IcityPass579");
        app.clickText("广场");
        seeText("公积金查询");
        app.clickText("编辑");
        app.clickText("取消");
        // Gives the cancelled edit 1100 ms of app time before edit mode is entered again.
        app.run(1100);
        app.clickText("编辑");
        // Long-presses the first often-used app and drags it past the second
        RecyclerView grid = app.top().findViewById(com.caldanor.icity.square.R.id.recycler_view_usually_newtype);
        View first = grid.getChildAt(0);
        float x = first.getLeft() + first.getWidth() / 2f;
        float y = first.getTop() + first.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The down event is followed by 1000 ms of held time, so the grid sees a long press before
        // any move.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        app.run(1000);
        // Six moves of 0.2 tile widths each end 1.2 widths right of the first tile's centre; with
        // a 100 px tile the moves reach x+20, x+40 and so on up to x+120, past the second tile.
        for (int i = 1; i <= 6; i++) {
            grid.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + first.getWidth() * 0.2f * i, y, 0));
            app.run(100);
        }
        // Releasing at the last move's position drops the tile there; the 1100 ms that follow let
        // the reorder settle before "完成" is tapped.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + first.getWidth() * 1.2f, y, 0));
        app.run(1100);
        app.clickText("完成");
        seeToast("编辑成功");
        // The two saved ids come back swapped, so the dragged order was sent even though an
        // earlier edit had been cancelled.
        assertEquals(asList(4, 1), app.server.state.userById("10001").getJSONArray("squareApps"));
    }

    /** Starts the app and opens the new square from its entry, as a guest. */
    private void openTheNewSquare() {
        app.startAgreed();
        openTheNewSquareEntry();
    }

    /** Opens the new square from its entry. */
    private void openTheNewSquareEntry() {
        // Builds the entry as the app's own entries carry it, with type native, security normal
        // and code N_NEW_square, and hands it to doJump as a tap would.
        IcityBean entry = new IcityBean();
        entry.setType("native");
        entry.setSecurity("normal");
        entry.setCode("N_NEW_square");
        ClickHelperUtil.getInstance().doJump(entry, false);
        app.until(SquareActivity.class, 10000);
    }

    @Test
    public void r1_theNewSquareOpensFromItsEntryForAGuest() {
        openTheNewSquare();
        seeText("不动产登记");
        // A guest gets the square without the edit button.
        assertFalse(app.texts().contains("编辑"));
    }

    @Test
    public void r1_afterTheNewSquareClosedTheSquareTabsNavigationScrollsItsOwnList() {
        app.startAgreed();
        app.login("13800000001", "IcityPass579");
        app.clickText("广场");
        seeText("政务服务");
        openTheNewSquareEntry();
        seeText("政务服务");
        app.back();
        app.until(MainActivity.class, 10000);
        // Tapping a section name in the tab's navigation must scroll the list so that item 4 is
        // the first visible one, even after the new square's own screen was opened and closed.
        app.clickText("政务服务");
        RecyclerView list = app.top().findViewById(com.caldanor.icity.square.R.id.recycler_view_application_newtype);
        app.until("the list at 政务服务", 10000, () -> ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() == 4);
    }

    @Test
    public void r1_aSquareWithoutModulesOpensEmpty() {
        // Emptying squareModules before the app starts makes the square's module request come back
        // with no modules.
        app.server.state.list("squareModules").clear();
        openTheNewSquare();
        app.until("the modules", 10000, () -> !app.server.received("/icityapp/app.v.2.0/getAppLstByCityForSquare.v.2.0").isEmpty());
        // After the request is seen, 1500 ms more lets any late reaction to the empty answer
        // happen before the screen is checked.
        app.run(1500);
        assertTrue(app.top() instanceof SquareActivity);
    }

    private void search(String key) {
        // The box is read from the top activity, so the search screen must be on top; the action
        // fires the keyboard's search key.
        TextView box = app.top().findViewById(R.id.main_search);
        box.setText(key);
        beforeTheServerAnswers(() -> box.onEditorAction(EditorInfo.IME_ACTION_SEARCH));
        app.run(300);
    }

    /** Runs a user's action; as over a network, the server answers its request only once the app has handled it. */
    private void beforeTheServerAnswers(Runnable action) {
        // Holding the server state's monitor while the action runs makes any server code that
        // locks the same object wait until the action has returned.
        synchronized (app.server.state) {
            action.run();
        }
    }

    /** Taps the search mark in the home page's top bar. */
    private void openSearch() {
        // The home page's search icon is the readiness signal, since the start can pass through
        // other screens first.
        app.until("the home page", 20000, () -> app.top().findViewById(com.caldanor.busi_home.R.id.image_home_search_jinan) != null);
        app.top().findViewById(com.caldanor.busi_home.R.id.image_home_search_jinan).performClick();
        app.until(IcitySearchActivity.class, 10000);
    }

    @Test
    public void r2_globalSearchSuggestsFindsAppsAndNewsAndKeepsHistory() {
        app.startAgreed();
        openSearch();
        seeText("公积金");
        // The box's hint is checked before anything is typed.
        assertEquals("社保", ((TextView) app.top().findViewById(R.id.main_search)).getHint().toString());
        search("社保");
        seeText("社保查询");
        assertTrue(app.texts().containsAll(asList("热门", "应用")));
        // A search for "社保" shows the hot and app sections but no news section.
        assertFalse(app.texts().contains("资讯"));
        app.clickText("社保查询");
        app.until(WebviewActivity.class, 10000);
        app.back();
        app.until(IcitySearchActivity.class, 10000);
        search("火星");
        // A key with no match shows the no-result line with the key quoted in it.
        seeText("没有找到与“火星”相关的结果");
        search("兵团");
        seeText("兵团精神代代传");
        app.clickText("兵团精神代代传");
        app.until(CommonNewsDetailActivity.class, 10000);
        // Opening the found news asks the server for the detail of news 301, taken from the first
        // recorded request.
        assertEquals("301", app.server.received("/m2o-news/news/news_detail").get(0).param("id"));
        // The history of a later search
        app.back();
        app.until(IcitySearchActivity.class, 10000);
        app.back();
        app.until(MainActivity.class, 10000);
        openSearch();
        // Reopening search shows the earlier key "火星" among the history.
        seeText("火星");
        // Tapping a history entry searches again, so the tap goes through the same lock as a typed
        // search.
        beforeTheServerAnswers(() -> app.clickText("社保"));
        seeText("社保查询");
    }

    @Test
    public void r3_newsSearchListsTheFoundNewsAndOpensOne() {
        // The default tab setup is edited before startAgreed, so the news tab is present from the
        // first screen.
        JSONObject tabs = app.server.state.data.getJSONObject("tabs").getJSONObject("default");
        tabs.put("isNews", "1");
        tabs.put("secondPosType", "3");
        app.startAgreed();
        seeText("新闻");
        app.clickText("新闻");
        seeText("兵团精神代代传");
        app.top().findViewById(com.caldanor.icity.hjnews.R.id.ll_news_search).performClick();
        app.until(SearchMoreActivity.class, 10000);
        search("兵团");
        seeText("兵团成立纪念活动");
        assertTrue(app.texts().contains("兵团精神代代传"));
        // The news search sends the typed key as keyWord.
        assertEquals("兵团", app.server.received("/news/news/elasticSearchNews").get(0).param("keyWord"));
        app.clickText("兵团成立纪念活动");
        app.until(CommonNewsDetailActivity.class, 10000);
        assertEquals("307", app.server.received("/m2o-news/news/news_detail").get(0).param("id"));
    }
}
