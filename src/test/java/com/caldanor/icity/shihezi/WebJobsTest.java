package com.caldanor.icity.shihezi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caldanor.icity.busiweb.R;
import com.caldanor.icity.busiweb.WebviewActivity;
import com.caldanor.icity.web.NewBridgeWebview;
import com.umeng.socialize.media.UMImage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInServer;

/** The web container's jobs (X1–X6): H5 apps, the JS bridge as a page drives it, and sharing. */
@RunWith(AppTestRunner.class)
@Config(shadows = WebJobsTest.Page.class)
public class WebJobsTest {
    /**
     * The test user's phone and password, which the server holds as user 10001.
     */
    private static final String PHONE = "13800000001";
    private static final String PASSWORD = "IcityPass579";
    private AppDriver app;
    /**
     * The page's bridge WebView; loaded sets it, and the web-tab test sets it itself.
     */
    private NewBridgeWebview web;
    /**
     * A counter for callback ids within one test; each test gets a new instance, so ids restart at
     * cb_1.
     */
    private int calls;

    /** The page's side of the WebView: each script that native code runs in it, in order. */
    @Implements(WebView.class)
    public static class Page extends ShadowWebView {
        /**
         * Static, so it spans tests and has to be cleared in setUp; a CopyOnWriteArrayList lets
         * toPage iterate over a snapshot while new scripts are added.
         */
        static final List<String> scripts = new CopyOnWriteArrayList<>();

        @Override
        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            // The script is recorded before the normal WebView handling runs, so the list keeps
            // the order in which native code sent them.
            scripts.add(script);
            super.evaluateJavascript(script, callback);
        }
    }

    /** The share SDK as the test sees it: the picture a share hands over. */
    @Implements(UMImage.class)
    public static class SharedPicture {
        /**
         * The bitmap passed to the last UMImage(Context, Bitmap) constructor; it is only set where
         * a test's config adds this shadow.
         */
        static Bitmap shared;

        @Implementation
        protected void __constructor__(Context context, Bitmap bitmap) {
            shared = bitmap;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Without this, scripts from an earlier test would answer this test's reply lookups.
        Page.scripts.clear();
        app = new AppDriver();
        app.locateAt(44.3058, 86.0806, "石河子市");
    }

    @After
    public void tearDown() {
        app.close();
    }

    /**
     * Waits up to 20000 ms for at least one request to the path, then returns the latest one.
     */
    private StandInServer.Request last(String path) {
        app.until("a request to " + path, 20000, () -> !app.server.received(path).isEmpty());
        List<StandInServer.Request> requests = app.server.received(path);
        return requests.get(requests.size() - 1);
    }

    /** Puts a seeded H5 app on the home page's first box, as the server's home page lists it. */
    private void onHome(String appId) {
        // The local variable named app hides the driver field, so the driver is reached through
        // this.app from here on.
        JSONObject app = this.app.server.state.find("webApps", "id", appId);
        // The detail is a clone of the seeded app with its name copied into title and
        // isSupportShortcut set to "1".
        JSONObject detail = (JSONObject) app.clone();
        detail.put("title", app.getString("name"));
        detail.put("isSupportShortcut", "1");
        JSONObject item = new JSONObject();
        item.put("type", "app");
        item.put("name", app.getString("name"));
        item.put("imageUrl", app.getString("imgUrl"));
        item.put("detail", detail);
        JSONArray boxes = this.app.server.state.data.getJSONObject("homePages").getJSONArray("default");
        // Inserting at index 0 of the first box's values puts the app first on the home page;
        // tests call this before startAgreed.
        boxes.getJSONObject(0).getJSONArray("value").add(0, item);
    }

    /** Opens a seeded app from the home page, as a user taps it, and lets its page finish loading. */
    private WebviewActivity openFromHome(String name) {
        app.until("the home entry " + name, 20000, () -> app.text(name) != null);
        app.clickText(name);
        // Waits up to 20000 ms for the web screen, then marks its page loaded before handing it
        // back.
        WebviewActivity page = app.until(WebviewActivity.class, 20000);
        loaded();
        return page;
    }

    /** Opens a seeded app as an entry of the app (square, messages) hands it to ClickHelperUtil. */
    private WebviewActivity openEntry(String appId) {
        JSONObject seeded = app.server.state.find("webApps", "id", appId);
        com.caldanor.icity.ib.model.IcityBean entry = new com.caldanor.icity.ib.model.IcityBean();
        entry.setId(seeded.getIntValue("id"));
        entry.setType(seeded.getString("type"));
        entry.setName(seeded.getString("name"));
        // Seeded URLs carry an {origin} placeholder, which is filled in with the server's real
        // origin.
        entry.setGotoUrl(seeded.getString("gotoUrl").replace("{origin}", app.server.origin()));
        entry.setLevel(seeded.getIntValue("level"));
        entry.setAppType(seeded.getString("appType"));
        entry.setSecurity("normal");
        com.caldanor.icity.ib.util.ClickHelperUtil.getInstance().doJump(entry, false);
        WebviewActivity page = app.until(WebviewActivity.class, 20000);
        loaded();
        return page;
    }

    /** The page finished loading: the bridge script is in, and the messages held back go out. */
    private void loaded() {
        // Finding the view in the top activity ties the bridge to the page just opened; 200 ms
        // then lets queued messages go out.
        web = app.pageFinished(app.top().findViewById(R.id.bridge_web));
        app.run(200);
    }

    /** The page calls the native handler bridgeToNative with {type, data}; returns the call's id. */
    private String send(String type, Object data) {
        // Ids run cb_1, cb_2 and so on, so every call gets its own reply.
        String id = "cb_" + (++calls);
        call(app, web, id, type, data);
        return id;
    }

    /**
     * Builds the queue the bridge expects back from the page: a one-element array whose
     * handlerName is bridgeToNative, whose callbackId is the id, and whose data is the {type,
     * data} message serialised as a string inside it, so the payload is double-encoded.
     */
    static void call(AppDriver app, WebView web, String callId, String type, Object data) {
        JSONObject message = new JSONObject();
        message.put("type", type);
        message.put("data", data);
        JSONObject call = new JSONObject();
        call.put("handlerName", "bridgeToNative");
        call.put("data", message.toJSONString());
        call.put("callbackId", callId);
        // The array is URL-encoded and passed to shouldOverrideUrlLoading as the fetch-queue URL,
        // the route by which the bridge reads a page's calls.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "yy://return/_fetchQueue/" + Uri.encode("[" + call + "]"));
        // 100 ms lets the native handler run and send its reply before the caller looks.
        app.run(100);
    }

    /** What native code sent to the page so far: replies ({responseId, responseData}) and calls of bridgeToWeb. */
    static List<JSONObject> toPage() {
        // Only scripts that start with the _handleMessageFromNative call are kept; the bridge's
        // setup script and others are skipped.
        List<JSONObject> messages = new ArrayList<>();
        for (String script : Page.scripts) {
            if (script.startsWith("WebViewJavascriptBridge._handleMessageFromNative(")) {
                // The text between the first '(' and the last ')' is parsed as a JSON object; for
                // _handleMessageFromNative({"responseId":"cb_1",...}) that gives the object with
                // responseId cb_1.
                messages.add(JSON.parseObject(script.substring(script.indexOf('(') + 1, script.lastIndexOf(')'))));
            }
        }
        return messages;
    }

    /** Waits for the page's reply to a call and returns its data, parsed. */
    private JSONObject reply(String callId) {
        // Waits up to 20000 ms and returns only the first reply, even when the same id got
        // several.
        app.until("the reply to " + callId, 20000, () -> replies(callId).size() > 0);
        return replies(callId).get(0);
    }

    static List<JSONObject> replies(String callId) {
        List<JSONObject> replies = new ArrayList<>();
        for (JSONObject message : toPage()) {
            if (callId.equals(message.getString("responseId"))) {
                // responseData is itself a JSON string inside the message, so it is parsed a
                // second time.
                replies.add(JSON.parseObject(message.getString("responseData")));
            }
        }
        return replies;
    }

    @Test
    public void x1_anAppFromHomeGoesToTheDesktopAndOpensFromThereWithItsServerInfo() {
        // The seeded app must be on the home page before the start, so onHome comes before
        // startAgreed.
        onHome("201");
        app.startAgreed();
        openFromHome("公积金查询");
        assertEquals("公积金查询", ((WebviewActivity) app.top()).mTvTitle.getText().toString());
        app.top().findViewById(R.id.iv_menu).performClick();
        app.clickText("添加到桌面");
        // Adding to the desktop first fetches the app's title and image by its id.
        assertEquals("201", last("/icityapp/innerInterface/getAppTitleAndImgById").param("appId"));
        ShortcutManager shortcuts = app.app().getSystemService(ShortcutManager.class);
        // Waits for the pinned shortcut and then checks that its label is the app's name.
        app.until("the pinned shortcut", 20000, () -> !shortcuts.getPinnedShortcuts().isEmpty());
        ShortcutInfo pinned = shortcuts.getPinnedShortcuts().get(0);
        assertEquals("公积金查询", pinned.getShortLabel().toString());
        // Opening the shortcut's intent must fetch the app's info by id and bring the same page
        // back.
        app.open(pinned.getIntent());
        app.until("the app info", 20000, () -> !app.server.received("/icityapp/app.v.2.0/getAppInfoById").isEmpty());
        app.until("the page again", 20000, () -> app.top() instanceof WebviewActivity && app.texts().contains("公积金查询"));
    }

    @Test
    public void x1_aThirdPartyAppIsCollectedAndShowsWhoRunsIt() {
        app.startAgreed();
        app.login(PHONE, PASSWORD);
        WebviewActivity page = openEntry("202");
        // A third-party app's page asks the server for its operator details when it opens.
        assertEquals("202", last("/icityapp/app.v.2.0/getThirdApplicationInfo").param("appId"));
        app.until("the app's menu", 20000, () -> page.findViewById(R.id.iv_thirdapp_more).isShown());
        page.findViewById(R.id.iv_thirdapp_more).performClick();
        // The collect button lives in the popup's content view, so it is reached through
        // app.popup().
        app.popup().getContentView().findViewById(R.id.iv_thirdapp_collect).performClick();
        app.until("the collection", 20000, () -> "收藏成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // The collection is checked on the server's copy of the user, not only through the toast.
        assertTrue(app.server.state.userById("10001").getJSONArray("collectedApps").contains("202"));
        // After collecting, the same popup item reads "取消收藏".
        assertTrue(app.popupTexts().contains("取消收藏"));
        app.popup().getContentView().findViewById(R.id.iv_thirdapp_about).performClick();
        app.until(com.caldanor.icity.busiweb.ThirdAppAboutActivity.class, 20000);
        assertTrue(app.texts().containsAll(java.util.Arrays.asList("城市商城", "生活服务", "石河子城市商城有限公司")));
    }

    @Test
    public void x1_aUserAtTheLimitCannotCollectAnotherApp() {
        // The user starts with one collected app, which this test treats as the limit.
        app.server.state.userById("10001").put("collectedApps", JSON.parseArray("[\"205\"]"));
        app.startAgreed();
        app.login(PHONE, PASSWORD);
        WebviewActivity page = openEntry("202");
        app.until("the app's menu", 20000, () -> page.findViewById(R.id.iv_thirdapp_more).isShown());
        page.findViewById(R.id.iv_thirdapp_more).performClick();
        app.popup().getContentView().findViewById(R.id.iv_thirdapp_collect).performClick();
        assertEquals("收藏的应用已达上限", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The refusal happens on the device: the collect endpoint never receives a request.
        assertTrue(app.server.received("/icityapp/appUsr/collectOneApplication").isEmpty());
    }

    @Test
    public void x2_thePageGetsItsDataAndStorageThroughTheBridge() {
        onHome("201");
        app.startAgreed();
        app.login(PHONE, PASSWORD);
        openFromHome("公积金查询");
        // the common data goes to the page once it has loaded
        assertTrue(toPage().toString(), toPage().stream().anyMatch(m -> "bridgeToWeb".equals(m.getString("handlerName"))
                && m.getString("data").contains("\"type\":\"common\"")));
        JSONObject phone = new JSONObject();
        phone.put("type", "phone");
        assertEquals(PHONE, reply(send("reqdata", phone)).getJSONObject("data").getString("phone"));
        JSONObject put = new JSONObject();
        put.put("type", "put");
        put.put("key", "draft");
        put.put("value", "住房公积金");
        // A put with no reply check, followed by a get of the same key, proves the page's storage
        // round trip.
        send("sqlite", put);
        JSONObject get = new JSONObject();
        get.put("type", "get");
        get.put("key", "draft");
        assertEquals("住房公积金", reply(send("sqlite", get)).getJSONObject("data").getString("value"));
        // A page HTTP request goes to the given URL as a post, with paraDic as its form; its reply
        // says where the body came from.
        JSONObject request = new JSONObject();
        request.put("url", app.server.origin() + "/icityapp/innerInterface/getAppTitleAndImgById");
        request.put("isPost", "1");
        JSONObject paraDic = new JSONObject();
        paraDic.put("appId", "201");
        request.put("paraDic", paraDic);
        JSONObject response = reply(send("WebHTTPRequest", request));
        assertEquals("network", response.getString("source"));
        assertTrue(response.getString("body"), response.getString("body").contains("公积金查询"));
        // The same request through dateCache with a table name comes from the network the first
        // time and from the cache the second time.
        request.put("options", JSON.parseObject("{\"tablename\":\"gjj\"}"));
        assertEquals("network", reply(send("dateCache", request)).getString("source"));
        assertEquals("cache", reply(send("dateCache", request)).getString("source"));
        assertTrue(reply(send("open_token", null)).containsKey("openToken"));
        // the page's grants: none yet; the page is told the user's login state for its own
        assertEquals(0, reply(send("auth_list", null)).getJSONArray("data").size());
        JSONObject oauth = new JSONObject();
        oauth.put("gotoUrl", app.server.origin() + "/files/info.html?app=201");
        oauth.put("title", "公积金查询");
        send("oauth", oauth);
        // The oauth call is answered with a bridgeToWeb message of type oauth whose data carries
        // isLogin 1.
        app.until("the oauth state", 20000, () -> toPage().stream().anyMatch(m -> m.getString("data") != null
                && m.getString("data").contains("\"type\":\"oauth\"") && m.getString("data").contains("\"isLogin\":1")));
    }

    @Test
    public void x2_aPagesLevelLimitsWhatItMayCall() {
        // 社保查询 is a level-0 page: storage yes, the user's data no; a level-1 page gets no password check
        app.server.state.find("webApps", "id", "202").put("appType", "");
        onHome("202");
        app.startAgreed();
        app.login(PHONE, PASSWORD);
        openFromHome("社保查询");
        JSONObject phone = new JSONObject();
        phone.put("type", "phone");
        // A reqdata call for the phone from this page answers with code "100" in place of the
        // phone.
        assertEquals("100", reply(send("reqdata", phone)).getJSONObject("data").getString("code"));
        JSONObject put = new JSONObject();
        put.put("type", "getall");
        // Storage calls still work on this page; getall echoes its type.
        assertEquals("getall", reply(send("sqlite", put)).getString("type"));
        app.back();
        app.until(com.caldanor.icity.shihezi.modules.main.view.MainActivity.class, 20000);
        openFromHome("城市商城");
        // On the other page check_password answers with code "100", and the phone is given out.
        assertEquals("100", reply(send("check_password", null)).getJSONObject("data").getString("code"));
        assertEquals(PHONE, reply(send("reqdata", phone)).getJSONObject("data").getString("phone"));
    }

    @Test
    public void x3_aGuestsPageAsksForLoginAndGetsTheSessionBack() {
        onHome("201");
        app.startAgreed();
        openFromHome("公积金查询");
        JSONObject data = new JSONObject();
        data.put("callback", "1");
        // With callback "1" the reply is held back: the login screen opens first, and the reply
        // comes once login is done.
        String call = send("login", data);
        app.until(com.caldanor.comp_user_center.loginregister.activity.LoginRegisterActivity.class, 20000);
        // This install's DEVICE_ID is added to the user's devices before the form is submitted.
        app.server.state.find("users", "phone", PHONE).getJSONArray("devices")
                .add(com.caldanor.icity.base.mmkv.SpHelper.getInstance().readStringPreference("DEVICE_ID"));
        ((android.widget.TextView) app.top().findViewById(com.caldanor.comp_user_center.R.id.et_phone)).setText(PHONE);
        ((android.widget.TextView) app.top().findViewById(com.caldanor.comp_user_center.R.id.et_pwd)).setText(PASSWORD);
        // The terms checkbox must be ticked before the commit button is tapped.
        app.top().findViewById(com.caldanor.comp_user_center.R.id.agree_iv).performClick();
        app.top().findViewById(com.caldanor.comp_user_center.R.id.et_commit).performClick();
        app.until(WebviewActivity.class, 20000);
        // The held reply carries a token that the server holds as a session of user 10001.
        JSONObject common = reply(call).getJSONObject("data");
        assertTrue(app.server.state.sessions.containsKey(common.getString("token")));
        assertEquals("10001", app.server.state.sessions.get(common.getString("token")).getString("custId"));
        // once logged in, the page's login call is answered at once
        assertEquals(common.getString("token"), reply(send("login", data)).getJSONObject("data").getString("token"));
    }

    @Test
    public void x3_thePageOpensAnotherAppANewsAndAScreenForResult() {
        onHome("201");
        app.startAgreed();
        app.login(PHONE, PASSWORD);
        openFromHome("公积金查询");
        JSONObject open = new JSONObject();
        open.put("url", app.server.origin() + "/files/info.html?app=202");
        send("openWebView", open);
        // Opening another page by URL first looks the app up on the server by that gotoUrl.
        assertEquals(open.getString("url"), last("/icityapp/app.v.2.0/getApplicationByGotoUrl").param("gotoUrl"));
        app.until("the other app", 20000, () -> app.top() instanceof WebviewActivity && app.texts().contains("城市商城"));
        app.back();
        app.until("the first page", 20000, () -> app.texts().contains("公积金查询"));
        JSONObject news = new JSONObject();
        news.put("id", 7);
        send("openNews", news);
        app.until(com.caldanor.icity.news.view.NewsDetailActivity.class, 20000);
        // The news id from the page reaches the news screen as the newsId extra.
        assertEquals(7, app.top().getIntent().getIntExtra("newsId", 0));
        app.back();
        app.until(WebviewActivity.class, 20000);
        // The camera permission is granted before the scan call, so the scan screen opens without
        // a request.
        shadowOf(app.app()).grantPermissions(android.Manifest.permission.CAMERA);
        JSONObject scan = new JSONObject();
        scan.put("type", "qrcode");
        String call = send("scan", scan);
        app.until(com.caldanor.icity.scan.ScanActivity.class, 20000);
        // The scan screen finishes with result code 103 and a scanResult extra, and the page's
        // reply must carry that text as result.
        app.top().setResult(103, new android.content.Intent().putExtra("scanResult", "ICITY-7788"));
        app.top().finish();
        assertEquals("ICITY-7788", reply(call).getJSONObject("data").getString("result"));
    }

    /** What native code sent to the page's handler bridgeToWeb, by type. */
    private static List<JSONObject> toWeb(String type) {
        // A message counts when it went to bridgeToWeb and its data string contains
        // "type":"<type>"; the match is on the text, and the data is parsed afterwards.
        List<JSONObject> sent = new ArrayList<>();
        for (JSONObject message : toPage()) {
            if ("bridgeToWeb".equals(message.getString("handlerName")) && message.getString("data").contains("\"type\":\"" + type + "\"")) {
                sent.add(JSON.parseObject(message.getString("data")));
            }
        }
        return sent;
    }

    /** A small picture in a file, as a camera or the gallery leaves it. */
    private static String picture(java.io.File file) throws java.io.IOException {
        // Writes an 8x8 PNG, so the code that reads it finds a real image.
        file.getParentFile().mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    @Test
    public void x4_thePageSetsItsBarsAndTakesAPhotoAnAvatarAndSavesAPicture() throws Exception {
        shadowOf(app.app()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Mounted external storage is needed for saving the picture at the end.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        onHome("201");
        app.startAgreed();
        app.login(PHONE, PASSWORD);
        WebviewActivity page = openFromHome("公积金查询");
        send("webtitle", JSON.parseObject("{\"title\":\"余额明细\"}"));
        assertEquals("余额明细", page.mTvTitle.getText().toString());
        // hideTitleBar without isShow hides the bar, and isShow "1" brings it back.
        send("hideTitleBar", new JSONObject());
        assertFalse(page.findViewById(R.id.title_rl).isShown());
        send("hideTitleBar", JSON.parseObject("{\"isShow\":\"1\"}"));
        assertTrue(page.findViewById(R.id.title_rl).isShown());
        send("show_skeleton", null);
        // The skeleton view shows and hides with show_skeleton and hide_skeleton.
        assertTrue(page.findViewById(R.id.container_view).isShown());
        send("hide_skeleton", null);
        assertFalse(page.findViewById(R.id.container_view).isShown());
        // the camera: the photo it took reaches the page
        send("cam", null);
        // The cam call stores the photo's file name under the preference "camera"; the test writes
        // a picture at that path before answering.
        String shot = com.caldanor.icity.base.mmkv.SpHelper.getInstance().readStringPreference("camera");
        picture(com.caldanor.icity.base.util.FileUtils.getCameraImg(shot));
        // The capture result comes with null data, so the app has to take the photo from the saved
        // path.
        shadowOf(page).receiveResult(new android.content.Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), android.app.Activity.RESULT_OK, null);
        app.until("the photo on the page", 20000, () -> !toWeb("image").isEmpty());
        // The image message sent to the page carries a non-empty first entry in img.
        assertFalse(toWeb("image").get(0).getJSONObject("data").getJSONArray("img").getString(0).isEmpty());
        // an avatar from the gallery, clipped
        send("cut_avatar", JSON.parseObject("{\"type\":\"photolib\"}"));
        String chosen = picture(new java.io.File(app.app().getCacheDir(), "gallery/avatar.png"));
        // The gallery answer carries the chosen path in the SELECTED_PHOTOS list, which leads to
        // the clip screen.
        shadowOf(page).receiveResult(new android.content.Intent(android.content.Intent.ACTION_PICK).setType("image/*"), android.app.Activity.RESULT_OK,
                new android.content.Intent().putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(java.util.Collections.singletonList(chosen))));
        app.until(com.caldanor.icity.ib.clip.ClipActivity.class, 20000);
        app.top().findViewById(com.caldanor.icity.ib.R.id.tv_clip_sure).performClick();
        app.until("the clipped avatar on the page", 20000, () -> !toWeb("cut_avatar").isEmpty());
        // a picture of the page saved to the gallery
        java.io.File camera = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "DCIM/Camera");
        // Only the parent of DCIM/Camera is created; the save has to create the folder itself, or
        // list() returns null and the check fails.
        camera.getParentFile().mkdirs();
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        // NO_WRAP keeps line breaks out of the base64, which would break the JSON string.
        send("savephoto", JSON.parseObject("{\"imgdata\":\"" + android.util.Base64.encodeToString(png.toByteArray(), android.util.Base64.NO_WRAP) + "\"}"));
        // Exactly one file must land in DCIM/Camera.
        assertEquals(1, camera.list().length);
    }

    @Test
    public void x6_aShareFromThePageIsRecordedAndTheStateReturnsToThePage() {
        onHome("201");
        app.startAgreed();
        app.login(PHONE, PASSWORD);
        openFromHome("公积金查询");
        JSONObject share = new JSONObject();
        share.put("title", "我的公积金");
        share.put("shareDesc", "一键查询");
        share.put("url", app.server.origin() + "/files/info.html?share=201");
        share.put("id", "9001");
        String call = send("share", share);
        app.until("the share popup", 20000, () -> app.popupTexts().contains("微信好友"));
        // Picking the first share target records the share on the server.
        app.clickInPopup("微信好友");
        StandInServer.Request recorded = last("/operation-activity-share/share/share");
        // The server sees the share fields nested under params: the page's id as contentId, and
        // shareState "1".
        JSONObject params = recorded.params.getJSONObject("params");
        assertEquals("9001", params.getString("contentId"));
        assertEquals("1", params.getString("shareState"));
        assertEquals("1", reply(call).getJSONObject("data").getString("state"));
        // The page is told the share's state as "1", and the server holds exactly one share.
        assertEquals(1, app.server.state.list("shares").size());
    }

    @Test
    @Config(shadows = SharedPicture.class, instrumentedPackages = "com.umeng.socialize.media")
    public void x6_aScreenshotIsSharedFromItsPopup() throws Exception {
        shadowOf(app.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.startAgreed();
        app.login(PHONE, PASSWORD);
        // The system saves a screenshot of the screen to the media store
        Point screen = new Point();
        // The picture gets the display's real size, so it matches the screen the way a real
        // screenshot does.
        app.top().getWindowManager().getDefaultDisplay().getRealSize(screen);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, "Screenshot_20261217.png");
        values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, "Pictures/Screenshots/");
        ContentResolver media = app.app().getContentResolver();
        Uri shot = media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = media.openOutputStream(shot)) {
            Bitmap.createBitmap(screen.x, screen.y, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Notifying the media store's observers announces the new picture, which must make the app
        // raise its share popup.
        media.notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        app.until("the screenshot popup", 20000, () -> app.popupTexts().contains("微信好友"));
        app.clickInPopup("微信好友");
        // The shared bitmap's width must equal the screen width, so the picture was taken from the
        // saved screenshot.
        assertEquals(screen.x, SharedPicture.shared.getWidth());
    }

    @Test
    public void x5_theWebTabServesThePageAndAPageAsksForTheLocation() {
        // The third tab is made a web tab with its own title, icon and page URL before the start.
        JSONObject tabs = app.server.state.data.getJSONObject("tabs").getJSONObject("default");
        tabs.put("thirdPosType", "7");
        tabs.put("thirdPosTitle", "资讯");
        tabs.put("thirdPosIcon", "info_h5_tab");
        tabs.put("thirdPosUrl", app.server.origin() + "/files/info.html");
        onHome("201");
        app.startAgreed();
        app.login(PHONE, PASSWORD);
        app.until("the web tab", 20000, () -> app.text("资讯") != null);
        app.clickText("资讯");
        app.run(500);
        web = app.top().findViewById(R.id.bridge_web);
        assertEquals(app.server.origin() + "/files/info.html", shadowOf(web).getLastLoadedUrl());
        // This page is not opened through loaded, so onPageFinished is fired by hand on the URL
        // the tab loaded.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        JSONObject base = new JSONObject();
        base.put("type", "baseInfo");
        // The tab's page can read baseInfo with the logged-in user's phone.
        assertEquals(PHONE, reply(send("reqdata", base)).getJSONObject("data").getString("phone"));
        // the invite page, opened by the tab's page
        send("invite", app.server.origin() + "/files/info.html?invite=1");
        app.until(com.caldanor.icity.busiweb.view.InviteWebView.class, 20000);
        assertTrue(app.texts().contains("邀请记录"));
        app.back();
        app.clickText("首页");
        // a page asks for the location: the reminder first, then the permission
        WebviewActivity page = openFromHome("公积金查询");
        boolean[] allowed = new boolean[1];
        // The callback stores the answer in an array, because a lambda cannot assign a local
        // variable.
        shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt(app.server.origin(), (origin, allow, retain) -> allowed[0] = allow);
        app.until(com.caldanor.icity.web.view.H5PermissionRemindActivity.class, 20000);
        shadowOf(app.app()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        app.top().findViewById(com.caldanor.icity.web.R.id.btn_get_permission).performClick();
        // The location is granted only after the reminder screen's button is tapped with the
        // permissions granted, and the page is back on top afterwards.
        app.until("the location allowed", 20000, () -> allowed[0]);
        assertTrue(app.top() == page);
    }

    @Test
    public void x5_aWarningEntryOpensTheWarningPage() {
        app.startAgreed();
        com.caldanor.icity.ib.model.IcityBean entry = new com.caldanor.icity.ib.model.IcityBean();
        // An entry of type web_warning opens the warning screen, which shows the entry's name.
        entry.setType("web_warning");
        entry.setName("未知网址");
        entry.setGotoUrl(app.server.origin() + "/files/info.html?warning=1");
        com.caldanor.icity.ib.util.ClickHelperUtil.getInstance().doJump(entry, false);
        app.until(com.caldanor.icity.busiweb.view.WarningWebViewActivity.class, 20000);
        assertTrue(app.top().findViewById(R.id.ll_warning).isShown());
        assertTrue(app.texts().contains("未知网址"));
    }
}
