/*
 * Tests the government-service hub, code scanning, authorization, the police inspection wait and
 * the web pages' native calls. The WebJobsTest.Page shadow is active for the class, and its
 * scripts list collects the scripts the pages are sent; setUp clears it. Native graphics mode
 * gives bitmaps real pixels, so QR codes can be drawn and read back. Entries are added to the
 * server's home page data before the app starts, and openApp opens a web app through
 * ClickHelperUtil. call sends a bridge message with WebJobsTest.call and waits for the page's
 * first reply.
 */
package com.caldanor.icity.shihezi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caldanor.icity.busiweb.WebviewActivity;
import com.caldanor.icity.busiweb.view.WarningWebViewActivity;
import com.caldanor.icity.essc.ESSCManager;
import com.caldanor.icity.essc.ESSCPayResultActivity;
import com.caldanor.icity.gov.view.MultiWebviewActivity;
import com.caldanor.icity.scan.ScanActivity;
import com.caldanor.icity.scan.ScanContentActivity;
import com.caldanor.icity.web.NewBridgeWebview;
import com.elvotix.yhb.core.YhbWebActivity;
import com.google.zxing.client.android.CodeUtils;
import com.google.zxing.client.android.camera.CameraManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** The jobs of government services, scanning and the other services (O1–O10). */
@RunWith(AppTestRunner.class)
@Config(shadows = WebJobsTest.Page.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GovJobsTest {
    /**
     * The phone and password the other job tests log in with, the account whose records are
     * customer 10001.
     */
    private static final String PHONE = "13800000001";
    private static final String PASSWORD = "IcityPass579";
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        // The scripts list is static and shared by all tests, so it is emptied to keep earlier
        // tests' scripts from satisfying later checks.
        WebJobsTest.Page.scripts.clear();
        app = new AppDriver();
        app.locateAt(44.3058, 86.0806, "石河子市");
        // Camera and storage permissions are granted before the app starts so the scan screen can
        // open the camera and read album files.
        shadowOf(app.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        app.close();
    }

    /** Puts a native entry on the home page's first box, as the server's home page lists it. */
    private void onHome(String name, String code) {
        // Copies the second item of the home page's first box to reuse its shape for a new entry.
        JSONObject item = (JSONObject) app.server.state.data.getJSONObject("homePages").getJSONArray("default")
                .getJSONObject(0).getJSONArray("value").getJSONObject(1).clone();
        item.put("name", name);
        // The detail is cloned on its own so changing its title and code leaves the copied item's
        // detail as it was.
        JSONObject detail = (JSONObject) item.getJSONObject("detail").clone();
        detail.put("title", name);
        detail.put("code", code);
        item.put("detail", detail);
        // The entry is appended to the same box; this must run before startAgreed, as the home
        // page is read when the app starts.
        app.server.state.data.getJSONObject("homePages").getJSONArray("default").getJSONObject(0).getJSONArray("value").add(item);
    }

    private void tapOnHome(String name) {
        // Waits for the entry's label to appear on the home page, then taps it.
        app.until("the home entry " + name, 20000, () -> app.text(name) != null);
        app.clickText(name);
    }

    /** A QR code of the text, drawn on white, as a photo of it shows it. */
    private static Bitmap code(String text, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        // A null text leaves a blank white picture, used as a photo without any code.
        if (text != null) {
            // The code takes three quarters of the shorter side and is centred; for 400x400 the
            // side is 300, drawn at offset 50, leaving a white margin.
            int side = Math.min(width, height) * 3 / 4;
            canvas.drawBitmap(CodeUtils.createImage(text, side, side, null), (width - side) / 2f, (height - side) / 2f, null);
        }
        return bitmap;
    }

    /** The camera sees a code: one preview frame (NV21, its brightness plane from the picture), if it has a preview. */
    private void cameraSees(String text) {
        Camera camera = CameraManager.getCamera().getCamera();
        // A frame can only be delivered when the preview is running on a display surface.
        assertTrue("the preview shows on no surface", shadowOf(camera).isPreviewing() && shadowOf(camera).getPreviewDisplay() != null);
        Camera.Size size = camera.getParameters().getPreviewSize();
        Bitmap picture = code(text, size.width, size.height);
        // An NV21 frame holds width*height brightness bytes plus half as many colour bytes;
        // 640x480 needs 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Only the brightness plane is filled; the picture is black and white, so its red
                // channel equals its grey level.
                frame[y * size.width + x] = (byte) Color.red(picture.getPixel(x, y));
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
    }

    /** Picks a picture of a code (or of none) from the album on the scan screen. */
    private void albumGives(String text) throws IOException {
        app.clickText("相册");
        albumPicked(text);
    }

    /** The album hands the top screen a picture of a code (or of none). */
    private void albumPicked(String text) throws IOException {
        // A nanoTime name makes each pick a new file, as o5 picks twice in one test.
        File file = new File(app.app().getCacheDir(), "album/" + System.nanoTime() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            code(text, 400, 400).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(app.top()).receiveResult(new Intent(Intent.ACTION_PICK).setType("image/*"), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
    }

    @Test
    public void o1_theHubShowsItsTabsAndLoadsEachPageOnItsFirstVisit() {
        onHome("政务服务", "N_govAggre");
        app.startAgreed();
        tapOnHome("政务服务");
        MultiWebviewActivity hub = app.until(MultiWebviewActivity.class, 20000);
        app.until("the tabs", 20000, () -> app.texts().contains("个人办事") && app.texts().contains("法人办事"));
        JSONArray tabs = app.server.state.list("govTabs");
        androidx.viewpager.widget.ViewPager pager = hub.findViewById(com.caldanor.icity.gov.R.id.viewpager);
        // The first tab's page has loaded the person URL on opening.
        assertEquals(app.server.origin() + "/files/info.html?gov=person",
                shadowOf((NewBridgeWebview) pager.getChildAt(0).findViewById(com.caldanor.icity.gov.R.id.bridge_web)).getLastLoadedUrl());
        // Tapping the second tab moves the pager there and loads its page on that first visit.
        app.clickText("法人办事");
        assertEquals(1, pager.getCurrentItem());
        // The pager has one page per tab the server lists in govTabs.
        assertEquals(tabs.size(), pager.getAdapter().getCount());
        assertEquals(app.server.origin() + "/files/info.html?gov=company",
                shadowOf((NewBridgeWebview) pager.getChildAt(1).findViewById(com.caldanor.icity.gov.R.id.bridge_web)).getLastLoadedUrl());
    }

    @Test
    public void o5_aCodeTheCameraSeesIsCheckedAndOpensItsPage() {
        app.startAgreed();
        tapOnHome("扫一扫");
        app.until(ScanActivity.class, 20000);
        String url = app.server.origin() + "/files/info.html?scan=1";
        cameraSees(url);
        app.until(WebviewActivity.class, 20000);
        // The scanned address is checked with the server exactly as read before its page opens.
        assertEquals(url, app.server.received("/operation/scan/checkUrl").get(0).param("url"));
        assertTrue(app.texts().contains("识别信息"));
    }

    @Test
    public void o5_anAlbumCodeOfTextIsShownAndARiskyAddressWarns() throws IOException {
        app.startAgreed();
        tapOnHome("扫一扫");
        app.until(ScanActivity.class, 20000);
        // A code holding plain text is shown as text rather than opened.
        albumGives("石河子市 新F12345");
        app.until(ScanContentActivity.class, 20000);
        assertTrue(app.texts().contains("石河子市 新F12345"));
        app.back();
        app.until("the home tab", 20000, () -> app.text("扫一扫") != null);
        // Gives the scan screen time to close before the entry is tapped again.
        app.run(1500);
        tapOnHome("扫一扫");
        app.until(ScanActivity.class, 20000);
        // An http address on an unknown host opens the warning page instead of the page itself.
        albumGives("http://unknown.example/pay?id=1");
        app.until(WarningWebViewActivity.class, 20000);
    }

    @Test
    public void o5_anAlbumPictureWithoutACodeIsReported() throws IOException {
        app.startAgreed();
        tapOnHome("扫一扫");
        app.until(ScanActivity.class, 20000);
        // A blank picture is read as having no code, so no address is sent for checking.
        albumGives(null);
        app.run(500);
        assertEquals("未识别到二维码", ShadowToast.getTextOfLatestToast());
        assertTrue(app.server.received("/operation/scan/checkUrl").isEmpty());
    }

    @Test
    public void o5_whenNoCodeIsReadTheHelpPageOpens() {
        app.startAgreed();
        tapOnHome("扫一扫");
        app.until(ScanActivity.class, 20000);
        // The help link appears after a while without any code read.
        app.until("the help link", 20000, () -> app.text("扫不出来？点此反馈") != null);
        app.clickText("扫不出来？点此反馈");
        app.until(WebviewActivity.class, 20000);
        assertEquals(app.server.origin() + "/files/info.html?help=1",
                app.pageFinished((android.webkit.WebView) app.top().findViewById(com.caldanor.icity.busiweb.R.id.bridge_web)).getUrl());
    }

    /** Opens the seeded app 201 as the app hands an entry to ClickHelperUtil; its page has loaded. */
    private android.webkit.WebView openApp(String levelJson) {
        com.caldanor.icity.ib.model.IcityBean entry = new com.caldanor.icity.ib.model.IcityBean();
        // App 201 is opened with level 2 and security "normal"; levelJson carries the login and
        // real-name needs the jump checks.
        entry.setId(201);
        entry.setType("app");
        entry.setName("公积金查询");
        entry.setGotoUrl(app.server.origin() + "/files/info.html?app=201");
        entry.setLevel(2);
        entry.setSecurity("normal");
        entry.setLevelJson(levelJson);
        com.caldanor.icity.ib.util.ClickHelperUtil.getInstance().doJump(entry, false);
        app.until(WebviewActivity.class, 20000);
        // Returned once the page has finished loading, so calls sent to it are handled.
        return app.pageFinished(app.top().findViewById(com.caldanor.icity.busiweb.R.id.bridge_web));
    }

    /** The page's call and the reply it gets. */
    private JSONObject call(android.webkit.WebView web, String id, String type, Object data) {
        // Sends the bridge call and waits for a reply to that id; only the first reply is
        // returned.
        WebJobsTest.call(app, web, id, type, data);
        app.until("the reply to " + id, 20000, () -> !WebJobsTest.replies(id).isEmpty());
        return WebJobsTest.replies(id).get(0);
    }

    @Test
    public void o4_aRealNameAppIsGrantedOnceAndThenOpensStraightAway() {
        // The name and ID number are set before the app starts so the grant screen can show them
        // masked.
        app.server.state.userById("10001").put("realName", "王晓明");
        app.server.state.userById("10001").put("idCard", "650102199001011234");
        app.startAgreed();
        app.login(PHONE, PASSWORD);
        String levels = "{\"isLogin\":\"1\",\"isRealName\":\"1\"}";
        com.caldanor.icity.ib.model.IcityBean entry = new com.caldanor.icity.ib.model.IcityBean();
        entry.setId(201);
        entry.setType("app");
        entry.setName("公积金查询");
        entry.setGotoUrl(app.server.origin() + "/files/info.html?app=201");
        entry.setSecurity("normal");
        entry.setLevelJson(levels);
        com.caldanor.icity.ib.util.ClickHelperUtil.getInstance().doJump(entry, false);
        app.until(com.caldanor.icity.oauth.OauthActivity.class, 20000);
        // Masking hides the name's first character, and keeps the ID number's first 3 and last 4
        // of its 18 characters with 11 stars between.
        app.until("the masked name", 20000, () -> app.texts().contains("*晓明") && app.texts().contains("650***********1234"));
        app.top().findViewById(com.caldanor.icity.oauth.R.id.tv_ouath_ok).performClick();
        app.until(WebviewActivity.class, 20000);
        // Granting stores one record, which lets later opens of the app skip the grant screen.
        app.until("the grant recorded", 20000, () -> app.server.state.list("authRecords").size() == 1);
        app.back();
        app.until(com.caldanor.icity.shihezi.modules.main.view.MainActivity.class, 20000);
        // Opening the same app again goes straight to its page; only the first open asked for the
        // masked user data.
        openApp(levels);
        assertEquals(1, app.server.received("/usercenter/check/getCheckInfoByDesensitization").size());
    }

    @Test
    public void o4_aUserWithoutRealNameIsSentToTheRealNameGate() {
        app.startAgreed();
        app.login(PHONE, PASSWORD);
        com.caldanor.icity.ib.model.IcityBean entry = new com.caldanor.icity.ib.model.IcityBean();
        entry.setType("app");
        entry.setName("公积金查询");
        entry.setGotoUrl(app.server.origin() + "/files/info.html?app=201");
        entry.setSecurity("normal");
        entry.setLevelJson("{\"isLogin\":\"1\",\"isRealName\":\"1\"}");
        com.caldanor.icity.ib.util.ClickHelperUtil.getInstance().doJump(entry, false);
        // Without a real name on the account the jump stops at the real-name screen.
        app.until(com.caldanor.icity.oauth.AutonymActivity.class, 20000);
    }

    @Test
    public void o10_thePageConfiguresADevicesWifiThroughEspTouch() {
        app.startAgreed();
        app.login(PHONE, PASSWORD);
        android.webkit.WebView web = openApp("");
        JSONObject wifi = new JSONObject();
        wifi.put("ssid", "CityHome");
        wifi.put("password", "wifi-pass-1");
        wifi.put("bssid", "18:fe:34:00:00:01");
        wifi.put("devicecount", "1");
        wifi.put("brocast", "1");
        // no device in range: the page hears of the failure
        assertEquals(false, call(web, "iot1", "IOT", wifi).getJSONObject("data").getBoolean("result"));
        // Adding a BSSID to the static sDeviceBssids list makes a device answer, so the second
        // call succeeds.
        com.espressif.iot.esptouch.EsptouchTask.sDeviceBssids.add("18:fe:34:aa:bb:cc");
        assertEquals(true, call(web, "iot2", "IOT", wifi).getJSONObject("data").getBoolean("result"));
    }

    /** Scans a police station's code from the album and waits for the officer's choice. */
    private void scanAPoliceCode() throws IOException {
        app.startAgreed();
        tapOnHome("扫一扫");
        app.until(ScanActivity.class, 20000);
        // The police code's address carries token PX7788, which the waiting screen polls with.
        albumGives(app.server.origin() + "/police/scan?accesstoken=PX7788&station=12");
        app.until(com.caldanor.icity.scan.ScanWaitingActivity.class, 20000);
        app.until("the waiting notice", 20000, () -> app.texts().contains("等待民警扫码确认…"));
    }

    @Test
    public void o6_aPoliceScannerSeesTheLicencesTheOfficerChose() throws IOException {
        scanAPoliceCode();
        // The scan must be waiting before the officer's choice is written, so the poll sees the
        // change.
        app.run(1500);
        JSONObject scan = app.server.state.find("policeScans", "accesstoken", "PX7788");
        scan.put("typeStr", "1,3");
        scan.put("carCodeStr", "新F12345");
        // Setting state "1" with the chosen licence types and plate is what the poll treats as the
        // officer's confirmation.
        scan.put("state", "1");
        app.until(WebviewActivity.class, 20000);
        assertTrue(app.texts().contains("证件信息"));
        // The value stored under "UserAgree" holds the chosen plate.
        assertTrue(com.caldanor.icity.base.mmkv.SpHelper.getInstance().readStringPreference("UserAgree").contains("新F12345"));
        assertEquals("PX7788", app.server.received("/elecLicenses/elecLicense/getPoliceScanLicences").get(0).param("accesstoken"));
    }

    @Test
    public void o6_leavingTheWaitingScreenStopsAskingTheServer() throws IOException {
        scanAPoliceCode();
        app.back();
        // After leaving, one request already under way may still land, hence at most one more in
        // the next 3 seconds.
        int asked = app.server.received("/elecLicenses/elecLicense/getPoliceScanLicences").size();
        app.run(3000);
        assertTrue(app.server.received("/elecLicenses/elecLicense/getPoliceScanLicences").size() <= asked + 1);
    }

    @Test
    public void o6_anExpiredPoliceCodeSaysSo() throws IOException {
        app.startAgreed();
        tapOnHome("扫一扫");
        app.until(ScanActivity.class, 20000);
        // The token OLD1 is answered by the server as an expired code.
        albumGives(app.server.origin() + "/police/scan?accesstoken=OLD1");
        app.until(com.caldanor.icity.scan.ScanWaitingActivity.class, 20000);
        app.until("the notice", 20000, () -> app.texts().contains("二维码已失效，请重新扫码"));
    }

    @Test
    public void o7_withoutALicenceTheIdCardScanDoesNotOpenAndTheWaitEnds() {
        app.startAgreed();
        app.login(PHONE, PASSWORD);
        android.webkit.WebView web = openApp("");
        // No reply is awaited here, as none is expected for this call.
        WebJobsTest.call(app, web, "ocr1", "WebType_IdCardOcr", com.alibaba.fastjson.JSON.parseObject("{\"IDCardShootPage\":\"0\"}"));
        app.run(1000);
        android.app.Dialog wait = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The wait dialog exists but has been closed, and the page stays on top.
        assertTrue(wait instanceof com.caldanor.icity.base.dialog.IcityBaseDialog && !wait.isShowing());
        assertTrue(app.top() instanceof WebviewActivity);
    }

    @Test
    public void o3_theOneStopCheckOpensForThePageAndTellsItWhenLeft() {
        app.startAgreed();
        app.login(PHONE, PASSWORD);
        android.webkit.WebView web = openApp("");
        WebJobsTest.call(app, web, "ykb1", "auth_ykb", com.alibaba.fastjson.JSON.parseObject("{\"title\":\"一口办实人核验\"}"));
        app.until(com.caldanor.icity.gov.view.CommonAuthActivity.class, 20000);
        assertTrue(app.texts().toString(), app.texts().contains("一口办实人核验"));
        // nothing scanned or typed: next does nothing
        app.top().findViewById(com.caldanor.icity.gov.R.id.tv_next).performClick();
        assertTrue(app.server.received("/usercenter/userV21/phoneCheck").isEmpty());
        app.back();
        app.until("the reply", 20000, () -> !WebJobsTest.replies("ykb1").isEmpty());
        // Leaving the check page answers the page's call with type "cancel".
        assertEquals("cancel", WebJobsTest.replies("ykb1").get(0).getString("type"));
    }

    @Test
    public void o2_thePageGetsTheNationalPlatformTicketAfterTheHiddenLogin() {
        // A real name and ID number are set so the hidden login has someone to log in.
        app.server.state.userById("10001").put("realName", "王晓明");
        app.server.state.userById("10001").put("idCard", "650102199001011234");
        app.startAgreed();
        app.login(PHONE, PASSWORD);
        android.webkit.WebView web = openApp("");
        // no ticket yet
        assertEquals("1004", call(web, "t1", "cgsp-ticket", null).getJSONObject("data").getString("code"));
        JSONObject ticket = call(web, "t2", "cgsp-login", null).getJSONObject("data");
        // The hidden login gives the page the ticket the server holds for the user, and later
        // ticket calls return that same ticket.
        assertEquals(app.server.state.userById("10001").getString("cgspTicket"), ticket.getString("ticket"));
        assertEquals(ticket.getString("ticket"), call(web, "t3", "cgsp-ticket", null).getJSONObject("data").getString("ticket"));
        // The real-name check call opens its own screen instead of replying.
        WebJobsTest.call(app, web, "t4", "cgsp-real-auth", null);
        app.until(com.caldanor.icity.gov.view.CgspAuthActivity.class, 20000);
    }

    @Test
    public void o9_thePageOpensTheMarketWithItsSignedToken() throws Exception {
        app.startAgreed();
        app.login(PHONE, PASSWORD);
        android.webkit.WebView mall = mall();
        String url = shadowOf(mall).getLastLoadedUrl();
        // The mall URL starts with the base URL and the signData parameter and ends with the page
        // route holding the token sent in FFD_SDK.
        assertTrue(url, url.startsWith(app.server.origin() + "/files/info.html?signData=") && url.endsWith("#/?token=MK-2041"));
        // the mall page asks the device's data through its JavaScript interface
        android.provider.Settings.System.putInt(app.app().getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS, 128);
        shadowOf(app.app()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        String info = yhb(mall).getDeviceInfo();
        assertTrue(info, info.contains("\"platform\":\"Android\"") && info.contains("\"screenBrightness\":128"));
        assertTrue(info, info.contains("\"locationAuthorized\":true") && info.contains("\"albumAuthorized\":true"));
    }

    @Test
    public void o9_theMallPageChecksPermissionsCopiesAndPicksAPicture() throws Exception {
        app.startAgreed();
        app.login(PHONE, PASSWORD);
        YhbWebActivity.YhbJsBridge yhb = yhb(mall());
        yhb.checkStoragePermission("onStorage");
        yhb.checkContactsPermission("onContacts");
        // Storage was granted in setUp and contacts never were, so the callbacks get true and
        // false.
        assertTrue(WebJobsTest.Page.scripts.toString(), WebJobsTest.Page.scripts.containsAll(Arrays.asList("onStorage(true)", "onContacts(false)")));
        yhb.clip("{\"type\":\"copy\",\"text\":\"新F12345\"}");
        // A clip without a type reads back the text copied just before.
        assertEquals("{\"pasteboardStr\":\"新F12345\"}", yhb.clip("{}"));
        // a picture from the album at half quality; the camera without the microphone's permission
        yhb.album("{\"type\":\"album\",\"count\":1,\"quality\":\"0.5\"}", "onAlbum");
        // The album result is delivered to the mall screen, which then runs onAlbum with the
        // picture.
        albumPicked("石河子市");
        app.until("the picture on the page", 20000, () -> WebJobsTest.Page.scripts.stream().anyMatch(s -> s.startsWith("onAlbum([\"/9j/")));
        yhb.camera("{\"type\":\"camera\"}", "onCamera");
        // Without the microphone permission the camera call answers at once with an error whose
        // errMsg is empty.
        assertTrue(WebJobsTest.Page.scripts.contains("onCamera({\"error\":{\"errMsg\":\"\"}})"));
    }

    @Test
    public void o9_theMallPageScansBluetoothOnceAndNeedsLocation() throws Exception {
        app.startAgreed();
        app.login(PHONE, PASSWORD);
        YhbWebActivity.YhbJsBridge yhb = yhb(mall());
        // without the location's permission discovery finds nothing: the page is told it may not scan
        shadowOf(app.app()).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN);
        yhb.scanBluetooth("onDenied");
        assertTrue(WebJobsTest.Page.scripts.toString(), WebJobsTest.Page.scripts.contains("onDenied({\"error\":{\"errMsg\":\"\"}})"));
        // a scan finding devices past 10 s and then finishing gives its results once
        shadowOf(app.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Bluetooth is switched on and location granted before this scan, so discovery can run.
        shadowOf(adapter).setEnabled(true);
        yhb.scanBluetooth("onScan");
        app.app().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, adapter.getRemoteDevice("00:11:22:33:44:55")));
        // Running past 10 seconds shows that finding a device late does not send results early.
        app.run(10100);
        app.app().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, adapter.getRemoteDevice("00:11:22:33:44:66")));
        app.app().sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        app.run(500);
        List<String> results = WebJobsTest.Page.scripts.stream().filter(s -> s.startsWith("onScan(")).collect(Collectors.toList());
        // The devices found before and after 10 seconds come back once, in one callback.
        assertEquals(results.toString(), 1, results.size());
        assertTrue(results.get(0), results.get(0).contains("00:11:22:33:44:55") && results.get(0).contains("00:11:22:33:44:66"));
        // a phone without Bluetooth answers as powered off
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        yhb.scanBluetooth("onNoAdapter");
        // Bluetooth support is a static setting, so it is turned back on before any later test
        // runs.
        ShadowBluetoothAdapter.setIsBluetoothSupported(true);
        assertTrue(WebJobsTest.Page.scripts.toString(), WebJobsTest.Page.scripts.stream().anyMatch(s -> s.startsWith("onNoAdapter({\"blueToothStatus\":\"poweredOff")));
    }

    /** The page sends FFD_SDK; the mall page it opens. */
    private android.webkit.WebView mall() {
        // The market parameters the page sends in FFD_SDK; the token and base URL reappear in the
        // mall's URL.
        JSONObject market = new JSONObject();
        market.put("phone", PHONE);
        market.put("channel", "shihezi");
        market.put("token", "MK-2041");
        market.put("baseUrl", app.server.origin() + "/files/info.html");
        WebJobsTest.call(app, openApp(""), "m1", "FFD_SDK", market);
        app.until(YhbWebActivity.class, 20000);
        // The mall screen's web view is the first child of its content view.
        return (android.webkit.WebView) ((android.view.ViewGroup) app.top().findViewById(android.R.id.content)).getChildAt(0);
    }

    private static YhbWebActivity.YhbJsBridge yhb(android.webkit.WebView mall) {
        // Reads the object the mall page registered under the JavaScript name "YHB".
        return (YhbWebActivity.YhbJsBridge) shadowOf(mall).getJavascriptInterface("YHB");
    }

    @Test
    public void o8_thePayResultPageGoesBackToTheECard() {
        app.startAgreed();
        app.login(PHONE, PASSWORD);
        // Opens the pay result screen straight away with a successful payment.
        app.open(new Intent(app.app(), ESSCPayResultActivity.class).putExtra(ESSCManager.PAYRESULT, ESSCManager.PAY_SUCCESS));
        assertTrue(app.texts().contains("支付成功！"));
        app.clickText("返回社保卡");
        app.until("the e-card's sign string", 20000, () -> !app.server.received("/socialinsurance-ecard/eCard/getSignString").isEmpty());
        // Going back to the card asks for the sign string with an empty signNo.
        assertEquals("", app.server.received("/socialinsurance-ecard/eCard/getSignString").get(0).param("signNo"));
    }

    @Test
    public void o8_theECardOpensSignedAndTheUserLeavingItIsToldToThePage() {
        app.startAgreed();
        app.login(PHONE, PASSWORD);
        android.webkit.WebView web = openApp("");
        JSONObject reply = call(web, "e1", "socialCard", null);
        // With no card opened the user's leaving is answered to the page as type "cancelEssc".
        assertEquals("cancelEssc", reply.getJSONObject("data").getString("type"));
        assertEquals("", app.server.received("/socialinsurance-ecard/eCard/getSignString").get(0).param("signNo"));
    }
}
