/*
 * Drives the news features through the whole app under Robolectric. Each test seeds or reshapes
 * `app.server.state`, starts the app through an `AppDriver`, taps views and texts, then checks
 * both the screen and what the server received or stored. Every test gets its own driver, located
 * in setUp and closed in tearDown. The helpers `newsTab`, `openNews`, `openColumns` and
 * `openComments` prepare the tab configuration and only then start the app, and the later steps of
 * each test depend on the screens these helpers leave open. The numbered tests cover the typed
 * news tab (N1–N3) and the columns tab (N4–N10); three more cover fallbacks and jumps.
 */
package com.caldanor.icity.shihezi;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.hjnews.view.CommentDialogActivity;
import com.caldanor.icity.hjnews.view.CommonNewsDetailActivity;
import com.caldanor.icity.hjnews.view.LiveActivity;
import com.caldanor.icity.hjnews.view.NewsChannelManagerActivity;
import com.caldanor.icity.hjnews.view.ReplayCommentListActivity;
import com.caldanor.icity.hjnews.view.SubjectActivity;
import com.caldanor.icity.hjnews.view.TuJiDownLoadActivity;
import com.caldanor.icity.hjnews.view.TujiNewsDetailActivity;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.ClickHelperUtil;
import com.caldanor.icity.news.R;
import com.caldanor.icity.news.view.CommentActivity;
import com.caldanor.icity.news.view.CommentListActivity;
import com.caldanor.icity.news.view.NewsDetailActivity;
import com.caldanor.icity.news.view.ReplyCommentDetailActivity;
import com.caldanor.icity.shihezi.modules.main.view.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.util.List;

import standin.StandInServer;

/** The news jobs (N1–N10), each run from the app's start against the stand-in server. */
@RunWith(AppTestRunner.class)
public class NewsJobsTest {
    /**
     * The tests expect this login to be the server's user "10001", whose favourites, collects and
     * columns they inspect.
     */
    private static final String PHONE = "13800000001";
    private static final String PASSWORD = "IcityPass579";
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        // Every test starts from the same located city, set before the app is started.
        app.locateAt(44.3058, 86.0806, "石河子市");
    }

    @After
    public void tearDown() {
        app.close();
    }

    /** The server's tab configuration asks for a news tab of the given kind ("0" news, "3" columns). */
    private void newsTab(String kind) {
        // `getJSONObject` hands back the nested object held in the server state, so these puts
        // change the tab configuration the app will be served.
        JSONObject tabs = app.server.state.data.getJSONObject("tabs").getJSONObject("default");
        tabs.put("isNews", "1");
        tabs.put("secondPosType", kind);
    }

    private List<StandInServer.Request> requests(String path, String param, String value) {
        List<StandInServer.Request> list = app.server.received(path);
        // `received` gives a list this method then narrows in place; `value.equals` drops requests
        // lacking the parameter, since `param` then does not match.
        list.removeIf(r -> !value.equals(r.param(param)));
        return list;
    }

    private void seeText(String text) {
        // Polls until `app.text` finds the text or 20 s pass; the quoted text names the wait in a
        // failure.
        app.until("\"" + text + "\"", 20000, () -> app.text(text) != null);
    }

    /** Taps a tab of a TabLayout (its tab view takes the tap). */
    private void tab(String name) {
        ((View) app.text(name).getParent()).performClick();
        // Gives the newly selected tab 300 ms to load before the caller looks at it.
        app.run(300);
    }

    private void seeToast(String text) {
        // Only the latest toast is compared, so the wait needs the expected toast to be the newest
        // one shown.
        app.until("the toast \"" + text + "\"", 10000, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void n1_newsTabShowsTheFirstThreeTypesAndPagesToTheLast() {
        JSONArray news = app.server.state.list("news");
        // Eleven extra daily items, ids 211–221, titled 要闻1 … 要闻11, so the daily list runs past
        // one page.
        for (int i = 1; i <= 11; i++) {
            news.add(JSONObject.parseObject("{\"id\":" + (210 + i) + ",\"type\":\"daily\",\"cityCode\":\"659001\",\"title\":\"要闻" + i
                    + "\",\"source\":\"石河子日报\",\"imgUrl\":\"\",\"createTime\":1765890000000,\"isTop\":0,\"pageView\":1}"));
        }
        newsTab("0");
        app.startAgreed();
        seeText("新闻");
        app.clickText("新闻");
        seeText("要闻11");
        assertTrue(app.texts().containsAll(asList("每日要闻", "行游天下", "啄木鸟说")));
        // The test expects only the first three types to become tabs, so 视频 must not appear.
        assertFalse(app.texts().contains("视频"));
        RecyclerView list = app.top().findViewById(R.id.recycler_news_list);
        // The first page is expected to hold 12 rows; scrolling to the last row, index 11, and
        // swiping up asks for the next page.
        assertEquals(12, list.getAdapter().getItemCount());
        list.scrollToPosition(11);
        app.run(500);
        app.swipeUp(app.top().findViewById(R.id.news_refresh_layout));
        // The second page adds one row, 13 in all.
        app.until("the last page", 10000, () -> list.getAdapter().getItemCount() == 13);
        list.scrollToPosition(12);
        app.run(500);
        app.swipeUp(app.top().findViewById(R.id.news_refresh_layout));
        app.run(1000);
        // A second swipe at the end must not ask for page 3, because the second answer ended the
        // list.
        assertTrue(requests("/news/news/list", "page", "3").isEmpty());
        tab("行游天下");
        seeText("周末去南山牧场");
        app.clickText("周末去南山牧场");
        app.until(NewsDetailActivity.class, 10000);
        // `get(0)` throws if no detail request carried newsId 203, so this checks that the tapped
        // row of the second type sent its own id.
        assertEquals("203", requests("/news/news/findNewsDetails", "newsId", "203").get(0).param("newsId"));
    }

    /** Logs in, opens the news tab and a news item of the first type. */
    private NewsDetailActivity openNews(String title) {
        newsTab("0");
        app.startAgreed();
        // Logging in first makes favourites, comments and likes land on user 10001.
        app.login(PHONE, PASSWORD);
        seeText("新闻");
        app.clickText("新闻");
        seeText(title);
        app.clickText(title);
        NewsDetailActivity detail = app.until(NewsDetailActivity.class, 10000);
        // A click listener on the share button is taken as the sign that the detail data has
        // arrived.
        app.until("the news data", 10000, () -> detail.findViewById(R.id.news_detail_isShare).hasOnClickListeners());
        return detail;
    }

    @Test
    public void n2_newsDetailFavouritesCancelsAndShares() {
        NewsDetailActivity detail = openNews("石河子入选全国文明城市");
        seeText("5");
        detail.findViewById(R.id.news_detail_collection).performClick();
        seeToast("收藏成功");
        JSONObject user = app.server.state.userById("10001");
        // The favourite is stored as the number 202, the id of the opened item.
        assertTrue(user.getJSONArray("newsFavorites").contains(202));
        app.run(1200);
        detail.findViewById(R.id.news_detail_collection).performClick();
        seeToast("已取消收藏");
        assertFalse(user.getJSONArray("newsFavorites").contains(202));
        detail.findViewById(R.id.news_detail_isShare).performClick();
        app.clickInPopup("微信好友");
        // Choosing 微信好友 in the share popup is expected to make the app report a share, recorded by
        // the server with the user's custId.
        app.until("the share report", 10000, () -> !app.server.state.list("shares").isEmpty());
        assertEquals("10001", app.server.state.list("shares").getJSONObject(0).getString("custId"));
    }

    private void write(String comment) {
        ((TextView) app.top().findViewById(R.id.comment_edittext)).setText(comment);
        app.top().findViewById(R.id.comment_commit).performClick();
    }

    @Test
    public void n3_newsCommentsAreWrittenListedLikedDeletedAndReplied() {
        // twelve older comments, so that the list has a second page
        for (int i = 1; i <= 12; i++) {
            // Twelve older comments, ids 931–942 by user 10003, are put at the front of the
            // server's list.
            app.server.state.list("newsComments").add(0, JSONObject.parseObject("{\"id\":" + (930 + i) + ",\"objectType\":\"news\",\"objectId\":202,\"rootId\":0,\"custId\":\"10003\","
                    + "\"nickName\":\"绿洲小李\",\"imgUrl\":\"\",\"comment\":\"旧评论" + i + "\",\"createTime\":1765850000000,\"replayTo\":\"\",\"praisers\":[],\"isDeleted\":0}"));
        }
        NewsDetailActivity detail = openNews("石河子入选全国文明城市");
        detail.findViewById(R.id.news_detail_comment).performClick();
        app.until(CommentActivity.class, 10000);
        // An empty comment and one with a sensitive word are refused by toasts and keep the
        // comment screen open; only the third is sent and closes it.
        write("");
        seeToast("请输入评论内容");
        write("赌博不好");
        seeToast("评论中有敏感词汇，请检查后重新评论");
        write("石河子真美");
        app.until(NewsDetailActivity.class, 10000);
        detail.findViewById(R.id.news_detail_comment_iv).performClick();
        app.until(CommentListActivity.class, 10000);
        seeText("石河子真美");
        assertTrue(app.texts().containsAll(asList("为家乡点赞", "城市越来越美", "查看全部3条回复")));
        // Like another's comment, then reply to it
        app.clickText("城市越来越美");
        app.popup().getContentView().findViewById(R.id.comment_popup_praise).performClick();
        // Liking adds the user's custId "10001" to the praisers of comment 903, the row showing
        // 城市越来越美.
        app.until("the like", 10000, () -> app.server.state.find("newsComments", "id", 903).getJSONArray("praisers").contains("10001"));
        app.clickText("城市越来越美");
        app.clickInPopup("回复");
        app.until(CommentActivity.class, 10000);
        write("确实如此");
        app.until(CommentListActivity.class, 10000);
        seeText("确实如此");
        // The reply is sent with commentId 903, the comment it answers.
        assertEquals("903", requests("/news/news/addComment", "comment", "确实如此").get(0).param("commentId"));
        // The next page after the reply is the second
        RecyclerView list = app.top().findViewById(R.id.comment_list_recyclerview);
        list.scrollToPosition(11);
        app.run(500);
        app.swipeUp(app.top().findViewById(R.id.commentlist_refresh_layout));
        // The swipe at row 11 must request page 2 of the comments, and the list is then expected
        // to hold 15 rows.
        app.until("the second page", 10000, () -> !requests("/news/news/commentsForNew", "page", "2").isEmpty());
        app.run(1000);
        assertEquals(15, list.getAdapter().getItemCount());
        list.scrollToPosition(0);
        app.run(500);
        // Delete one's own comment
        app.clickText("石河子真美");
        app.clickInPopup("删除");
        // The delete confirmation is a dialog, so the latest dialog is its owner.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.delete_dialog_do).performClick();
        seeToast("删除成功");
        // Exactly one comment with this text was sent, and after deletion the server no longer
        // finds it.
        assertTrue(requests("/news/news/addComment", "comment", "石河子真美").size() == 1
                && app.server.state.find("newsComments", "comment", "石河子真美") == null);
        // All replies: the comment itself, then its replies
        app.clickText("查看全部3条回复");
        app.until(ReplyCommentDetailActivity.class, 10000);
        seeText("欢迎来玩");
        List<String> texts = app.texts();
        // The list texts serve as the failure message; the root comment must come before its
        // reply.
        assertTrue(texts.toString(), texts.contains("为家乡点赞") && texts.indexOf("为家乡点赞") < texts.indexOf("欢迎来玩"));
    }

    /** Opens the columns tab of the news, after the given comments were written on the first column news. */
    private void openColumns(boolean login) {
        // Kind "3" makes the news tab the columns view, used by N4–N10.
        newsTab("3");
        app.startAgreed();
        if (login) {
            app.login(PHONE, PASSWORD);
        }
        seeText("新闻");
        app.clickText("新闻");
        seeText("兵团精神代代传");
    }

    /** Scrolls the shown column list to the row with the given text and taps it. */
    private void tapRow(String text) {
        RecyclerView list = app.top().findViewById(com.caldanor.icity.hjnews.R.id.recycler_news_list);
        // Scrolls one position at a time until the text is shown, at most once per item; if it
        // never shows, `clickText` is still called after the last position.
        for (int i = 0; app.text(text) == null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            app.run(200);
        }
        app.clickText(text);
    }

    @Test
    public void n4_columnsTabListsEachColumnAndOpensItsRows() {
        openColumns(false);
        assertTrue(app.texts().containsAll(asList("推荐", "本地", "图片", "建城纪念日直播")));
        // 兵团 is a column the user has not chosen, so it is not among the default tabs until N5
        // adds it.
        assertFalse(app.texts().contains("兵团"));
        tab("本地");
        seeText("新城区公交线路调整");
        tab("推荐");
        tapRow("城市服务上新");
        // The row 城市服务上新 opens a web page; going back must return to `MainActivity`.
        app.until(com.caldanor.icity.busiweb.WebviewActivity.class, 10000);
        app.back();
        app.until(com.caldanor.icity.shihezi.modules.main.view.MainActivity.class, 10000);
        tapRow("兵团精神代代传");
        app.until(CommonNewsDetailActivity.class, 10000);
        // Opening 兵团精神代代传 is expected to request detail id 301.
        assertEquals("301", app.server.received("/m2o-news/news/news_detail").get(0).param("id"));
    }

    @Test
    public void n5_managedColumnsAreSavedAndBecomeTheTabs() {
        openColumns(true);
        app.top().findViewById(com.caldanor.icity.hjnews.R.id.rl_news_more).performClick();
        app.until(NewsChannelManagerActivity.class, 10000);
        // In the manager, tapping 兵团 adds it and 完成 saves; the wait for 编辑 shows that saving
        // ended.
        seeText("兵团");
        app.clickText("兵团");
        app.clickText("完成");
        seeText("编辑");
        // The server stores the user's columns as four string ids, in this order.
        assertEquals(asList("11", "12", "13", "14"), app.server.state.userById("10001").getJSONArray("hjColumns"));
        app.top().findViewById(com.caldanor.icity.hjnews.R.id.iv_channel_close).performClick();
        app.until(com.caldanor.icity.shihezi.modules.main.view.MainActivity.class, 10000);
        seeText("兵团");
        tab("兵团");
        seeText("兵团成立纪念活动");
        app.run(1100);
        app.top().findViewById(com.caldanor.icity.hjnews.R.id.rl_news_more).performClick();
        app.until(NewsChannelManagerActivity.class, 10000);
        // The added column stays listed when the manager is reopened.
        seeText("兵团");
    }

    @Test
    public void n6_columnNewsDetailCollectsAndTakesItBack() {
        openColumns(true);
        app.clickText("兵团精神代代传");
        CommonNewsDetailActivity detail = app.until(CommonNewsDetailActivity.class, 10000);
        // The badge shows "2" comments once the detail has loaded; `contentEquals` compares the
        // `CharSequence` without converting it.
        app.until("the comment count", 10000, () -> "2".contentEquals(((TextView) detail.findViewById(com.caldanor.icity.hjnews.R.id.tv_badge)).getText()));
        detail.findViewById(com.caldanor.icity.hjnews.R.id.news_detail_collection).performClick();
        seeToast("收藏成功");
        // Column collects are stored as the string "301", not a number.
        assertTrue(app.server.state.userById("10001").getJSONArray("hjCollects").contains("301"));
        app.run(1100);
        detail.findViewById(com.caldanor.icity.hjnews.R.id.news_detail_collection).performClick();
        seeToast("已取消收藏");
        // Taking the collect back leaves the user's list empty.
        assertTrue(app.server.state.userById("10001").getJSONArray("hjCollects").isEmpty());
    }

    private void send(String comment) {
        // Each send opens `CommentDialogActivity` again, so the waiting is done here before
        // typing; the second left on the clock lets the answer arrive.
        app.until(CommentDialogActivity.class, 10000);
        ((TextView) app.top().findViewById(com.caldanor.icity.hjnews.R.id.comment_edittext)).setText(comment);
        app.top().findViewById(com.caldanor.icity.hjnews.R.id.tv_send).performClick();
        app.run(1000);
    }

    /** Ten comments of another user (评论1 … 评论10) on the first column news; returns all comments. */
    private JSONArray othersComments() {
        // Adds comments ids 961–970 by user 10003 on column news "301", after whatever the list
        // already holds.
        JSONArray comments = app.server.state.list("hjComments");
        for (int i = 1; i <= 10; i++) {
            comments.add(JSONObject.parseObject("{\"id\":" + (960 + i) + ",\"cmId\":\"301\",\"cmType\":\"news\",\"rootId\":0,\"custId\":\"10003\","
                    + "\"nickName\":\"绿洲小李\",\"imgUrl\":\"\",\"comment\":\"评论" + i + "\",\"createTime\":1765853000000,\"likers\":[],\"deleted\":0}"));
        }
        return comments;
    }

    /** Logged in, opens the comment list of the first column news. */
    private void openComments() {
        openColumns(true);
        app.clickText("兵团精神代代传");
        CommonNewsDetailActivity detail = app.until(CommonNewsDetailActivity.class, 10000);
        // A shown badge is taken as the sign that the detail, and with it the comment count, has
        // loaded.
        app.until("the comment count", 10000, () -> detail.findViewById(com.caldanor.icity.hjnews.R.id.tv_badge).isShown());
        detail.findViewById(com.caldanor.icity.hjnews.R.id.news_detail_comment_iv).performClick();
        app.until(com.caldanor.icity.hjnews.view.CommentActivity.class, 10000);
    }

    @Test
    public void n7_columnCommentsPageWriteReplyLikeAndDelete() {
        othersComments();
        openComments();
        seeText("评论10");
        // Write: a sensitive word is refused, then the comment is listed first
        app.top().findViewById(com.caldanor.icity.hjnews.R.id.comment_list_bottom_tv).performClick();
        send("赌博网站");
        seeToast("评论中有敏感词汇，请修改后再发");
        send("兵团精神永放光芒");
        app.until(com.caldanor.icity.hjnews.view.CommentActivity.class, 10000);
        seeText("兵团精神永放光芒");
        // Like another's comment, then one's own before the first answer
        RecyclerView list = app.top().findViewById(com.caldanor.icity.hjnews.R.id.comment_list_recyclerview);
        // Row 1 is comment 970, another user's, and row 0 is the user's newly written comment;
        // each must show one like once both answers are in.
        list.getLayoutManager().findViewByPosition(1).findViewById(com.caldanor.icity.hjnews.R.id.comment_item_like_ll).performClick();
        list.getLayoutManager().findViewByPosition(0).findViewById(com.caldanor.icity.hjnews.R.id.comment_item_like_ll).performClick();
        app.until("the like", 10000, () -> app.server.state.find("hjComments", "id", 970).getJSONArray("likers").contains("10001"));
        app.until("both rows liked once", 10000, () -> asList("1", "1").equals(asList(likes(list, 0, com.caldanor.icity.hjnews.R.id.comment_item_like_num),
                likes(list, 1, com.caldanor.icity.hjnews.R.id.comment_item_like_num))));
        // The next page is the last ("1111")
        assertEquals(10, list.getAdapter().getItemCount());
        list.scrollToPosition(9);
        app.run(500);
        app.swipeUp(app.top().findViewById(com.caldanor.icity.hjnews.R.id.commentlist_refresh_layout));
        app.until("the last page", 10000, () -> list.getAdapter().getItemCount() == 12);
        // Delete one's own comment
        list.scrollToPosition(0);
        app.run(500);
        // Only the user's own row shows 删除, so this deletes the comment written above.
        app.clickText("删除");
        app.until("the deletion", 10000, () -> app.server.state.find("hjComments", "comment", "兵团精神永放光芒") == null);
        // The replies of a comment, and a reply to it
        list.scrollToPosition(10);
        app.run(500);
        // Row 10 holds a comment whose reply preview reads 绿洲小李:说得好; tapping it opens that
        // comment's replies.
        app.clickText("绿洲小李:说得好");
        app.until(ReplayCommentListActivity.class, 10000);
        seeText("说得好");
        // Like the comment and its reply, the second before the first answer
        RecyclerView replies = app.top().findViewById(com.caldanor.icity.hjnews.R.id.rlv_replay);
        replies.getLayoutManager().findViewByPosition(0).findViewById(com.caldanor.icity.hjnews.R.id.replay_comment_item_like_ll).performClick();
        replies.getLayoutManager().findViewByPosition(1).findViewById(com.caldanor.icity.hjnews.R.id.replay_comment_item_like_ll).performClick();
        // After one like each, the comment is expected to show 2 and its reply 1.
        app.until("the comment and its reply liked once", 10000, () -> asList("2", "1").equals(asList(likes(replies, 0, com.caldanor.icity.hjnews.R.id.replay_comment_item_like_num),
                likes(replies, 1, com.caldanor.icity.hjnews.R.id.replay_comment_item_like_num))));
        app.top().findViewById(com.caldanor.icity.hjnews.R.id.comment_list_bottom_tv).performClick();
        send("说得对");
        app.until(ReplayCommentListActivity.class, 10000);
        seeText("说得对");
        StandInServer.Request reply = requests("/m2o-news/news/comment_create", "comment", "说得对").get(0);
        // The reply is sent under root comment 951 with the news title.
        assertEquals(asList("951", "兵团精神代代传"), asList(reply.param("rootCommentId"), reply.param("cmTitle")));
    }

    @Test
    public void n7_deleteShowsOnlyOnOnesOwnCommentAlsoWhenItsRowIsReused() {
        // The user's own comment, id 980, written as 石河子市民, joins the ten comments of user 10003.
        othersComments().add(JSONObject.parseObject("{\"id\":980,\"cmId\":\"301\",\"cmType\":\"news\",\"rootId\":0,\"custId\":\"10001\","
                + "\"nickName\":\"石河子市民\",\"imgUrl\":\"\",\"comment\":\"我的评论\",\"createTime\":1765854000000,\"likers\":[],\"deleted\":0}"));
        openComments();
        seeText("我的评论");
        RecyclerView list = app.top().findViewById(com.caldanor.icity.hjnews.R.id.comment_list_recyclerview);
        // Twenty scrolls of 80 px each; at every step each attached row must show the delete
        // button exactly when its name is the user's, so a row rebound to another comment has to
        // update it.
        for (int step = 0; step < 20; step++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                boolean mine = "石河子市民".contentEquals(((TextView) row.findViewById(com.caldanor.icity.hjnews.R.id.comment_item_name)).getText());
                assertEquals(mine, row.findViewById(com.caldanor.icity.hjnews.R.id.tv_del).isShown());
            }
            list.scrollBy(0, 80);
            app.run(100);
        }
    }

    /** The like count shown in the given row. */
    private static String likes(RecyclerView list, int row, int id) {
        // `findViewByPosition` gives null for a row not laid out, so the row must be on screen.
        return ((TextView) list.getLayoutManager().findViewByPosition(row).findViewById(id)).getText().toString();
    }

    @Test
    public void n8_photoGalleryShowsThePicturesAndSavesOne() {
        // the server counts one picture more than it sends
        app.server.state.find("hjNews", "id", "302").put("tuji_num", 3);
        openColumns(false);
        tapRow("秋日石河子");
        app.until(TujiNewsDetailActivity.class, 10000);
        seeText("周总理纪念碑");
        app.top().findViewById(com.caldanor.icity.hjnews.R.id.iv_tuji_content).performClick();
        app.until(TuJiDownLoadActivity.class, 10000);
        app.run(2000);
        File camera = new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/Camera");
        // Only DCIM is created, so `camera.list()` stays null until the app makes the Camera
        // folder; the wait needs exactly one saved file there.
        camera.getParentFile().mkdirs();
        app.top().findViewById(com.caldanor.icity.hjnews.R.id.iv_download).performClick();
        app.until("the saved picture", 10000, () -> camera.list() != null && camera.list().length == 1);
    }

    @Test
    public void n9_specialTopicShowsItsHeaderAndSections() {
        openColumns(false);
        tapRow("军垦第一连专题");
        app.until(SubjectActivity.class, 10000);
        seeText("走进军垦第一连");
        assertTrue(app.texts().containsAll(asList("要闻", "图集", "北湖公园改造完工")));
        // Opening the topic is expected to request special id 303.
        assertEquals("303", app.server.received("/m2o-news/news/special_detail").get(0).param("id"));
    }

    @Test
    public void n10_livePagePlaysTheStreamOfTheTappedRow() {
        openColumns(false);
        tapRow("建城纪念日直播");
        LiveActivity live = app.until(LiveActivity.class, 10000);
        VideoView player = live.findViewById(com.caldanor.icity.hjnews.R.id.ijk_live);
        // The player path is the server's origin plus the stream path of the tapped row.
        assertEquals(app.server.origin() + "/live/659001/jianchengri.m3u8", shadowOf(player).getVideoPath());
        // A 继续播放 prompt may or may not show; tapping it when shown lets the check below find the
        // player started.
        if (app.text("继续播放") != null) {
            app.clickText("继续播放");
        }
        assertEquals(ShadowVideoView.START, shadowOf(player).getCurrentVideoState());
    }

    @Test
    public void newsTypesComeFromTheLastKeptAnswerWhenTheServerFails() {
        // Every request for news types fails, so the app has no fresh answer.
        app.server.on("/news/news/getNewsType", (r, s) -> {
            throw new IllegalStateException("the news server is down");
        });
        // The answer kept under "newsPage" supplies the type 昨日要闻, and its list still loads from
        // the server.
        SpHelper.getInstance().writeToPreferences("newsPage", "{\"code\":\"0000\",\"data\":[{\"type\":\"daily\",\"content\":\"昨日要闻\"}]}");
        newsTab("0");
        app.startAgreed();
        seeText("新闻");
        app.clickText("新闻");
        seeText("昨日要闻");
        seeText("石河子入选全国文明城市");
    }

    @Test
    public void aNewsTabWithoutTypesTakesAPushWithoutLoading() {
        // With no news types the server answers an empty list; after it, swiping up the news list
        // must leave `MainActivity` on top.
        app.server.state.list("newsTypes").clear();
        newsTab("0");
        app.startAgreed();
        seeText("新闻");
        app.clickText("新闻");
        app.until("the news types", 10000, () -> !app.server.received("/news/news/getNewsType").isEmpty());
        app.run(1000);
        app.swipeUp(app.top().findViewById(R.id.news_refresh_layout));
        assertTrue(app.top() instanceof MainActivity);
    }

    @Test
    public void theSquareAndNewsEntriesSwitchToTheirTabs() {
        newsTab("0");
        app.startAgreed();
        seeText("新闻");
        // A native, normal entry with code `N_square` is passed to `doJump`; the test expects it
        // to select the 广场 tab, and `N_news` to switch back to 新闻.
        IcityBean entry = new IcityBean();
        entry.setType("native");
        entry.setSecurity("normal");
        entry.setCode("N_square");
        ClickHelperUtil.getInstance().doJump(entry, false);
        app.until("the square tab", 10000, () -> app.text("广场").isSelected());
        entry.setCode("N_news");
        ClickHelperUtil.getInstance().doJump(entry, false);
        app.until("the news tab", 10000, () -> app.text("新闻").isSelected() && !app.text("广场").isSelected());
    }
}
