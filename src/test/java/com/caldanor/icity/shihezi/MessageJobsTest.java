/*
 * Exercises the message tab: listing messages by type with unread badges, opening and paging them,
 * deleting one, several or all of a type, and the reminder shown when notifications are off. Tests
 * seed the server's state (messages, message types, preferences) first, then start the app and
 * open the tab through messageTab or messageTabWithNotificationsOff. They check both the screen's
 * texts and the requests the server recorded. setUp fixes the device location and city before any
 * test starts the app, and tearDown closes the driver.
 */
package com.caldanor.icity.shihezi;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.busiweb.WebviewActivity;
import com.caldanor.icity.message.R;
import com.caldanor.icity.shihezi.modules.main.view.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.List;

/** The message centre's jobs (G1–G3), each run from the app's start against the stand-in server. */
@RunWith(AppTestRunner.class)
public class MessageJobsTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        // The location is set here because every test starts the app later, in its own helper.
        app.locateAt(44.3058, 86.0806, "石河子市");
    }

    @After
    public void tearDown() {
        app.close();
    }

    /** A read message of the seed's user. */
    private void message(int msgId, String type, String title) {
        // The template belongs to custId 10001, is already read and opens as a web page; a caller
        // may override open afterwards, as the notice test does.
        JSONObject m = JSONObject.parseObject("{\"custId\":\"10001\",\"read\":true,\"open\":\"web\"}");
        m.put("id", "m" + msgId);
        m.put("msgId", msgId);
        m.put("type", type);
        m.put("title", title);
        // pushTime grows with msgId, so a higher id counts as newer: msgId 112 is pushed 11 ms
        // after msgId 101.
        m.put("pushTime", 1760000000000L + msgId);
        // Each test adds its messages before messageTab, so the first load already includes them.
        app.server.state.list("messages").add(m);
    }

    /** Logs in and opens the message tab, which shows the first type's messages. */
    private void messageTab() {
        app.startAgreed();
        app.login("13800000001", "IcityPass579");
        // Waiting for the badge showing 2 makes sure the unread count has loaded before the tab is
        // clicked.
        app.until("the badge", 20000, () -> app.text("2") != null);
        app.clickText("消息");
        app.until("the system messages", 20000, () -> app.text("系统维护通知") != null);
    }

    /** Opens the message tab as a guest who has turned notifications off, once the server's tabs are in place. */
    private void messageTabWithNotificationsOff() {
        app.startAgreed();
        // Notifications are switched off through Robolectric's NotificationManager shadow after
        // start and before the tab opens, so the tab's check finds them off.
        shadowOf(app.top().getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        // The click waits for the city status request and then 1500 ms more, so the bottom tabs
        // built from its answer are in place.
        app.until("the server's tabs", 20000, () -> !app.server.received("/icityapp/appCity/querySiteCityStatus.v.2.0").isEmpty());
        app.run(1500);
        app.clickText("消息");
    }

    private void clickTab(String type) {
        ((View) app.text(type).getParent()).performClick();
        // The tab label's parent takes the click, and 300 ms lets the new type's list start
        // loading.
        app.run(300);
    }

    private void longPressThenChoose(String message, String action) {
        app.text(message).performLongClick();
        app.clickInPopup(action);
        // 1100 ms after the choice clears the one-second guard on repeated taps before the next
        // step.
        app.run(1100);
    }

    /** Drags a finger over the message list, from one height to another. */
    private void swipe(int fromY, int toY) {
        // Climbs up the parents from the system tab's label until an ancestor contains
        // news_refresh_layout, then takes that layout.
        View refresh = app.text("系统消息");
        while (refresh.findViewById(R.id.news_refresh_layout) == null) {
            refresh = (View) refresh.getParent();
        }
        refresh = refresh.findViewById(R.id.news_refresh_layout);
        // All events share the same down time t, as one real gesture does.
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 5; i++) {
            // Five evenly spaced moves 20 ms apart: from 400 to 100 they go to 340, 280, 220, 160
            // and 100, and the up follows at 120 ms.
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 5, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void g1_theMessageTabListsEachTypeAndATapOpensTheMessage() {
        messageTab();
        List<String> texts = app.texts();
        assertTrue(texts.containsAll(asList("系统消息", "服务消息")));
        // The newer system message is listed above the older one.
        assertTrue("newest first", texts.indexOf("系统维护通知") < texts.indexOf("欢迎使用i城市"));
        // the system message is now read: the bottom badge and the service tab's badge each show 1
        assertEquals(2, texts.stream().filter("1"::equals).count());
        // Showing the system list marks m1 read on the server.
        assertTrue(app.server.state.find("messages", "id", "m1").getBooleanValue("read"));
        clickTab("服务消息");
        app.until("the service messages", 20000, () -> app.text("缴费提醒") != null);
        // Switching tabs requests the service type.
        assertEquals("service", app.last("/message/notif/showMsgNew").param("msgType"));
        // Viewing the service list clears its badge.
        app.until("no badge", 5000, () -> !app.texts().contains("1"));
        app.clickText("缴费提醒");
        // Tapping a service message opens it in WebviewActivity.
        app.until(WebviewActivity.class, 20000);
    }

    @Test
    public void g1_aNoticeWithoutContentOpensNothing() {
        message(8, "system", "停水公告");
        // With open set to notice and no content, a tap should change nothing.
        app.server.state.find("messages", "id", "m8").put("open", "notice");
        messageTab();
        // 1100 ms clears the tap guard before the click.
        app.run(1100);
        app.clickText("停水公告");
        app.run(500);
        // The app stays on MainActivity, with the notice still listed.
        assertTrue(app.top() instanceof MainActivity);
        assertTrue(app.texts().contains("停水公告"));
    }

    @Test
    public void g1_aThirdTypeLoadsItsNextPageOnPushUp() {
        // A third type, activity, for city 659001 adds its own tab; its twelve messages need more
        // than the first page.
        app.server.state.list("messageTypes").add(JSONObject.parseObject("{\"id\":3,\"module_name\":\"活动消息\",\"notice_module_code\":\"activity\",\"city_code\":\"659001\"}"));
        // msgIds 101 to 112 make 活动消息12 the newest, so it heads the first page while 活动消息2 is not
        // on it.
        for (int i = 1; i <= 12; i++) {
            message(100 + i, "activity", "活动消息" + i);
        }
        messageTab();
        clickTab("活动消息");
        app.until("the first page", 20000, () -> app.text("活动消息12") != null);
        assertNull(app.text("活动消息2"));
        // Four parents up from the title's TextView is the RecyclerView that holds the rows.
        RecyclerView list = (RecyclerView) app.text("活动消息12").getParent().getParent().getParent().getParent();
        // Scrolling near the end first lets the upward swipe reach the bottom and load more.
        list.scrollToPosition(9);
        app.run(300);
        swipe(400, 100);
        // All twelve rows are present once the second page, requested with page 2, has loaded.
        app.until("the second page", 20000, () -> list.getAdapter().getItemCount() == 12);
        assertEquals("2", app.last("/message/notif/showMsgNew").param("page"));
    }

    /**
     * The Config qualifier runs this test on a screen 1200dp tall.
     */
    @Test
    @Config(qualifiers = "h1200dp")
    public void g2_oneOrSeveralChosenMessagesAreDeleted() {
        message(6, "system", "停水通知");
        message(7, "system", "停电通知");
        messageTab();
        longPressThenChoose("系统维护通知", "删除");
        app.until("the delete", 20000, () -> !app.server.received("/message/notif/deleteMsg").isEmpty());
        // Deleting the one message sends msgId 4 and removes m4 from the server.
        assertEquals("4", app.last("/message/notif/deleteMsg").param("msgId"));
        assertNull(app.text("系统维护通知"));
        assertNull(app.server.state.find("messages", "id", "m4"));

        // Multi-select is entered from the long-press menu of one of the added messages.
        longPressThenChoose("停水通知", "多选");
        for (String title : asList("停水通知", "停电通知")) {
            ((View) app.text(title).getParent().getParent()).findViewById(R.id.trb_msg_select_btn).performClick();
        }
        app.clickText("删除所选");
        app.run(1100);
        // The delete needs a confirm in a popup, clicked after the 1100 ms guard.
        app.clickInPopup("确认删除所选消息");
        app.until("the second delete", 20000, () -> app.server.received("/message/notif/deleteMsg").size() == 2);
        // Compared as sets, so the order of the comma-separated ids does not matter.
        assertEquals(new HashSet<>(asList("6", "7")), new HashSet<>(asList(app.last("/message/notif/deleteMsg").param("msgId").split(","))));
        assertNull(app.server.state.find("messages", "id", "m6"));
        assertNull(app.server.state.find("messages", "id", "m7"));
        // The message that was not selected stays.
        assertTrue(app.texts().contains("欢迎使用i城市"));
    }

    @Test
    public void g2_allMessagesOfATypeAreDeleted() {
        messageTab();
        longPressThenChoose("欢迎使用i城市", "多选");
        app.clickText("全部删除");
        app.run(1100);
        app.clickInPopup("确认清空全部消息");
        app.until("the delete", 20000, () -> !app.server.received("/message/notif/deleteAllCustMsg").isEmpty());
        // Delete-all works per type: only the system type was sent.
        assertEquals("system", app.last("/message/notif/deleteAllCustMsg").param("msgType"));
        assertNull(app.server.state.find("messages", "id", "m1"));
        // Both system messages are gone from the screen.
        assertNull(app.text("欢迎使用i城市"));
        assertNull(app.text("系统维护通知"));
    }

    @Test
    public void g3_withPushOffTheMessageTabOffersTheNotificationSettings() {
        messageTabWithNotificationsOff();
        app.until("the reminder", 20000, () -> app.dialogTexts().contains("友情提示"));
        assertTrue(app.dialogTexts().contains("您关闭了推送通知功能，需要打开相关设置以便及时接收最新便民服务和资讯信息吗？"));
        app.clickInDialog("确定");
        // Confirming opens the app's notification settings screen and closes the dialog.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(app.app()).peekNextStartedActivity().getAction());
        assertTrue(app.dialogTexts().isEmpty());
    }

    @Test
    public void g3_theReminderWaitsForTheServersIntervalInDays() {
        // A last reminder time one day back, in the yyyy-MM-dd HH:mm:ss form read from
        // preferences.
        String yesterday = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis() - 86400000L);
        SpHelper.getInstance().writeToPreferences("last_server_time_for_notification", yesterday);
        messageTabWithNotificationsOff();
        // The dictionary request with code timeLag gives the interval; with the last reminder a
        // day ago, no dialog appears.
        app.until("the server's time", 20000, () -> !app.server.received("/baseinfo/dictionary/getDictByTypeAndCode.v.2.0").isEmpty());
        app.run(1500);
        assertTrue(app.dialogTexts().isEmpty());
        assertEquals("timeLag", app.last("/baseinfo/dictionary/getDictByTypeAndCode.v.2.0").param("code"));
    }
}
