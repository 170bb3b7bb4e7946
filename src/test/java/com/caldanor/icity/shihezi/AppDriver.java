package com.caldanor.icity.shihezi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.content.Intent;
import android.app.Service;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caldanor.icity.base.jsbridge.BridgeWebView;

import com.caldanor.comp_user_center.loginregister.activity.LoginRegisterActivity;
import com.caldanor.icity.base.bean.UserInfoBean;
import com.caldanor.icity.base.bean.UserLocationBean;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.ib.util.LoginUtil;
import com.caldanor.icity.shihezi.modules.guide.GuideActivity;
import com.caldanor.icity.shihezi.modules.main.view.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Runs the app as Android would under Robolectric: starts the stand-in server and points the app at it, launches
 * the launcher activity, runs the main looper with the real clock, follows started activities and hands results
 * back to the activity that asked for them.
 */
public class AppDriver {
    public final StandInServer server;
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Deque<Integer> requestCodes = new ArrayDeque<>();
    /** Each activity's intent as it was started (an implicit one without the component it resolved to). */
    private final Deque<Intent> startedIntents = new ArrayDeque<>();
    private Location location;

    public AppDriver() throws IOException {
        server = StandInServer.start();
        System.setProperty("icity.server", server.origin());
        bindServices();
    }

    /** As the system does for bindService: creates each of the app's services and hands out its binder. */
    private void bindServices() {
        try {
            PackageInfo info = app().getPackageManager().getPackageInfo(app().getPackageName(), PackageManager.GET_SERVICES);
            for (ServiceInfo service : info.services) {
                ComponentName name = new ComponentName(app(), service.name);
                @SuppressWarnings("unchecked")
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(service.name);
                Intent intent = new Intent().setComponent(name);
                IBinder binder = Robolectric.buildService(cls, intent).create().get().onBind(intent);
                if (binder != null) {
                    shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(intent, name, binder);
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the manifest's launcher activity. */
    public Activity launch() {
        return open(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    /** Starts an activity with an intent, as the system would. */
    public Activity open(Intent intent) {
        push(intent, -1);
        return top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /** Turns the phone: the screen on top is re-created from the state it saved, as Android does. */
    public void rotate() {
        stack.peek().recreate();
    }

    /** Runs the app until the condition holds, failing after the timeout. */
    public void until(String what, long timeoutMs, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + "; on " + describe());
            }
            step();
        }
    }

    /** Runs the app until the given activity is on top. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T until(Class<T> activity, long timeoutMs) {
        until(activity.getSimpleName(), timeoutMs, () -> activity.isInstance(top()));
        return (T) top();
    }

    /** Runs the app for a while of real time. */
    public void run(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            step();
        }
    }

    /**
     * The stand-in location of this machine: the network provider reports this place, and the geocoder names
     * its city.
     */
    public void locateAt(double latitude, double longitude, String city) {
        location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        Address address = new Address(Locale.CHINA);
        address.setLocality(city);
        address.setSubLocality(city);
        address.setAddressLine(0, city);
        StandInGeocoder.addresses = Collections.singletonList(address);
    }

    private void step() {
        if (location != null) {
            LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
            shadowOf(manager).simulateLocation(location);
        }
        ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
        ShadowActivity.IntentForResult next = top() == null ? null : shadowOf(top()).getNextStartedActivityForResult();
        if (next != null) {
            push(next.intent, next.requestCode);
        } else if (top() != null && top().isFinishing()) {
            pop();
        } else {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void push(Intent intent, int requestCode) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                return;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        if (!stack.isEmpty() && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            stack.peek().pause().stop();
        }
        try {
            String name = component.getClassName();
            ResolveInfo alias = app().getPackageManager().resolveActivity(new Intent().setComponent(component), 0);
            if (alias != null && alias.activityInfo.targetActivity != null) {
                name = alias.activityInfo.targetActivity;
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
            if (!stack.isEmpty()) {
                stack.peek().pause();
            }
            stack.push(Robolectric.buildActivity(cls, parceled(intent).setComponent(component)).setup());
            requestCodes.push(requestCode);
            startedIntents.push(intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError("no activity " + component, e);
        }
    }

    /** A copy of the intent as another activity gets it from the system: its extras written to a parcel and read back. */
    private Intent parceled(Intent intent) {
        android.os.Parcel parcel = android.os.Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            Intent copy = Intent.CREATOR.createFromParcel(parcel);
            copy.setExtrasClassLoader(app().getClassLoader());
            return copy;
        } finally {
            parcel.recycle();
        }
    }

    private void pop() {
        ActivityController<? extends Activity> done = stack.pop();
        int requestCode = requestCodes.pop();
        Intent started = startedIntents.pop();
        ShadowActivity finished = shadowOf(done.get());
        done.pause().stop().destroy();
        if (!stack.isEmpty()) {
            if (requestCode >= 0) {
                shadowOf(top()).receiveResult(started, finished.getResultCode(), finished.getResultIntent());
            }
            stack.peek().resume();
        }
    }

    /** Starts the app as after an earlier run whose privacy terms were agreed to, and runs it to MainActivity. */
    public MainActivity startAgreed() {
        SpHelper.getInstance().writeToPreferences("privacy_Agree_5.2.7", true);
        SpHelper.getInstance().writeToPreferences("buildLocal", 403);
        launch();
        return until(MainActivity.class, 20000);
    }

    /** The city the user chose in an earlier run. */
    public void savedCity(String name, String code) {
        UserInfoBean user = SpHelper.getInstance().getUserInfoBean();
        user.setUserLocation(new UserLocationBean(name, code));
        SpHelper.getInstance().refreshUserInfo(user);
    }

    /** The popup window shown last, or null. */
    public PopupWindow popup() {
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup : null;
    }

    public List<String> popupTexts() {
        List<String> texts = new ArrayList<>();
        if (popup() != null) {
            collect(popup().getContentView(), texts);
        }
        return texts;
    }

    public void clickInPopup(String text) {
        View view = find(popup().getContentView(), text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" in " + popupTexts());
        }
        click(view);
    }

    /** The shown view of the top activity whose text is the given one, or null. */
    public TextView text(String text) {
        return (TextView) find(top().getWindow().getDecorView(), text);
    }

    /**
     * Logs in as a user would, from MainActivity: the login screen, then phone and password. The account already
     * knows this device, so no SMS check comes in between.
     */
    public void login(String phone, String password) {
        server.state.find("users", "phone", phone).getJSONArray("devices").add(SpHelper.getInstance().readStringPreference("DEVICE_ID"));
        LoginUtil.getInstance().toLogin("mine");
        until(LoginRegisterActivity.class, 10000);
        ((TextView) top().findViewById(com.caldanor.comp_user_center.R.id.et_phone)).setText(phone);
        ((TextView) top().findViewById(com.caldanor.comp_user_center.R.id.et_pwd)).setText(password);
        top().findViewById(com.caldanor.comp_user_center.R.id.agree_iv).performClick();
        top().findViewById(com.caldanor.comp_user_center.R.id.et_commit).performClick();
        until("login", 10000, () -> LoginUtil.getInstance().isLogin());
        until(MainActivity.class, 10000);
    }

    /** On the privacy screen: ticks the agreement and agrees. */
    public void agreePrivacy() {
        top().findViewById(com.caldanor.busi_home.R.id.agree_iv).performClick();
        View agree = top().findViewById(com.caldanor.busi_home.R.id.tv_agree2);
        (agree.isShown() ? agree : top().findViewById(com.caldanor.busi_home.R.id.tv_agree)).performClick();
        step();
    }

    /** On a first run's guide: pages to the last page and taps it. */
    public void passGuide() {
        until(GuideActivity.class, 20000);
        ((ViewPager) top().findViewById(com.caldanor.icity.shihezi.R.id.guide_viewpager)).setCurrentItem(2, false);
        step();
        clickText("立即体验");
    }

    /** Presses Back on the top activity. */
    public void back() {
        top().onBackPressed();
        step();
    }

    /** Clicks the first shown view whose text is the given one, where its nearest clickable view takes it. */
    public void clickText(String text) {
        View view = find(top().getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" on " + describe());
        }
        click(view);
    }

    private void click(View view) {
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        step();
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts a user sees on the top activity, in layout order. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        if (top() != null) {
            collect(top().getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    public String describe() {
        return (top() == null ? "no activity" : top().getClass().getSimpleName()) + " " + texts();
    }

    /** Draws the top activity's window into a PNG file. */
    public void screenshot(String file) throws IOException {
        View root = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    public void close() {
        while (!stack.isEmpty()) {
            stack.pop().pause().stop().destroy();
        }
        server.stop();
    }

    /** The text of the QR code or barcode that an ImageView of the top activity shows, or null. */
    public String codeText(View image) {
        android.graphics.drawable.Drawable drawable = ((android.widget.ImageView) image).getDrawable();
        if (!(drawable instanceof android.graphics.drawable.BitmapDrawable)) {
            return null;
        }
        Bitmap bitmap = ((android.graphics.drawable.BitmapDrawable) drawable).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        try {
            return new com.google.zxing.MultiFormatReader().decode(new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(
                    new com.google.zxing.RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                    // Read as the whole image is the code: without these hints about one code in thirty is not found
                    java.util.Map.of(com.google.zxing.DecodeHintType.PURE_BARCODE, true, com.google.zxing.DecodeHintType.TRY_HARDER, true)).getText();
        } catch (com.google.zxing.NotFoundException e) {
            return null;
        }
    }

    /** Posts a form to the stand-in server as a device outside the app would (a scanner, a bank's page). */
    public com.alibaba.fastjson.JSONObject post(String path, String form) throws IOException {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(server.origin() + path).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        try (java.util.Scanner in = new java.util.Scanner(connection.getInputStream(), "UTF-8")) {
            return com.alibaba.fastjson.JSON.parseObject(in.useDelimiter("\\A").next());
        }
    }

    /** Clicks the view with this text in the dialog shown last. */
    public void clickInDialog(String text) {
        View view = find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" in the dialog");
        }
        click(view);
    }

    /** As the bridge script of the web page on top does once it has loaded: hands the app one message (cb_1). */
    public WebView sendFromPage(String data) {
        WebView web = pageFinished(webView(top().getWindow().getDecorView()));
        WebViewClient client = shadowOf(web).getWebViewClient();
        JSONObject message = new JSONObject().fluentPut("handlerName", "bridgeToNative").fluentPut("data", data).fluentPut("callbackId", "cb_1");
        client.shouldOverrideUrlLoading(web, "yy://return/_fetchQueue/" + Uri.encode(new JSONArray().fluentAdd(message).toJSONString()));
        return web;
    }

    /** As a browser does: once the app has loaded a page into this web view (its answers may come first), the page's load finishes. */
    public <T extends WebView> T pageFinished(T web) {
        until("a page loaded into the web view", 20000, () -> web.getUrl() != null || shadowOf(web).getLastLoadData() != null);
        shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
        return web;
    }

    private static WebView webView(View view) {
        for (int i = 0; !(view instanceof BridgeWebView) && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof BridgeWebView ? (WebView) view : null;
    }

    /** The texts of the dialog shown last, while it shows. */
    public List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    /** Drags a finger up across a view, as a user does at the end of a list to load more. */
    public void swipeUp(View view) {
        long t = android.os.SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() * 0.8f;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, x, y / 4, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, x, y / 4, 0));
        step();
    }

    /** The last request the stand-in server received on a path; fails when there was none. */
    public StandInServer.Request last(String path) {
        List<StandInServer.Request> requests = server.received(path);
        if (requests.isEmpty()) {
            throw new AssertionError("no request to " + path);
        }
        return requests.get(requests.size() - 1);
    }
}
