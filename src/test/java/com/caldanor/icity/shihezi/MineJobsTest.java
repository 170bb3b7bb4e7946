package com.caldanor.icity.shihezi;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.caldanor.comp_user_center.R;
import com.caldanor.comp_user_center.userinfo.activity.UserInfoEditActivity;
import com.caldanor.icity.ib.clip.ClipActivity;
import com.caldanor.icity.shihezi.modules.main.view.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import standin.StandInServer;

/** The mine tab, profile, addresses, settings and about (M1–M7), each run from the app's start against the stand-in server. */
@RunWith(AppTestRunner.class)
public class MineJobsTest {
    private static final String PHONE = "13800000001";
    private static final String PASSWORD = "IcityPass579";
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

    private void toast(String text) {
        app.until("the toast " + text, 10000, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Starts the app, logs in when asked, and opens the mine tab. */
    private void mineTab(boolean login) {
        app.startAgreed();
        if (login) {
            app.login(PHONE, PASSWORD);
        }
        app.until("the server's tabs", 20000, () -> !app.server.received("/icityapp/appCity/querySiteCityStatus.v.2.0").isEmpty());
        app.until("the home tab", 20000, () -> app.text("首页") != null && app.text("首页").isSelected());
        app.run(1500);
        app.clickText("我的");
        app.until("the mine modules", 20000, () -> app.text("收货地址") != null);
    }

    @Test
    public void m1_aGuestSeesTheModulesAndTheLoginCard() {
        mineTab(false);
        assertTrue(app.texts().containsAll(asList("立即登录", "个人信息", "收货地址", "安全中心")));
        assertTrue(app.server.received("/usercenter/user/getPersonalData.V.2.0").isEmpty());
    }

    @Test
    public void m1_aUserSeesTheirDataAndSharesOrSavesTheInviteCode() {
        shadowOf(app.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        mineTab(true);
        app.until("the user's name", 20000, () -> app.text("石河子市民") != null);
        app.until("the invite code", 20000, () -> !app.server.received("/usercenter/burialPoint/getIsShowQRCode").isEmpty());
        app.run(500);
        app.top().findViewById(R.id.root_foot).performClick();
        app.until("the invite popup", 10000, () -> app.popupTexts().contains("扫描二维码，邀请好友一起使用"));
        // as the window manager would, the popup is laid out on the screen
        View popup = app.popup().getContentView();
        popup.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        popup.layout(0, 0, 1080, 1920);
        app.clickInPopup("保存到本地");
        toast("保存图片成功");
        app.top().findViewById(R.id.root_foot).performClick();
        app.clickInPopup("微信");
        toast("分享成功");
    }

    /** The system's picker: hands back the document URI of a picture. */
    public static class Gallery extends Activity {
        static final Uri PICKED = Uri.parse("content://com.android.providers.media.documents/document/image%3A7");

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setResult(RESULT_OK, new Intent().setData(PICKED));
            finish();
        }
    }

    @Test
    public void m2_theNewAvatarAndNicknameShowOnTheMineTab() throws Exception {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_DEFAULT).setType("image/*");
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = app.app().getPackageName();
        gallery.activityInfo.name = Gallery.class.getName();
        shadowOf(app.app().getPackageManager()).addResolveInfoForIntent(pick, gallery);
        byte[] picture = Files.readAllBytes(Paths.get("stubs/standin/files/city_659001.png"));
        shadowOf(app.app().getContentResolver()).registerInputStream(Gallery.PICKED, new ByteArrayInputStream(picture));
        shadowOf(app.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        mineTab(true);
        app.until("the user's name", 20000, () -> app.text("石河子市民") != null);
        app.clickText("石河子市民");
        app.until(UserInfoEditActivity.class, 10000);
        app.until("the profile", 10000, () -> app.text("城市号") != null && app.text("石河子市民") != null);
        // an empty nickname is refused, a new one is kept
        app.clickText("石河子市民");
        ((TextView) app.top().findViewById(R.id.et_user_name)).setText(" ");
        app.top().findViewById(R.id.tv_name_ok).performClick();
        toast("昵称不能为空");
        app.clickText("石河子市民");
        ((TextView) app.top().findViewById(R.id.et_user_name)).setText("新昵称");
        app.top().findViewById(R.id.tv_name_ok).performClick();
        app.until("the new nickname", 10000, () -> "新昵称".equals(app.server.state.userById("10001").getString("nickName")));
        // the avatar: picked from the gallery, clipped, then uploaded
        app.top().findViewById(R.id.iv_setting_user_img).performClick();
        app.clickInPopup("从相册选择");
        app.until(ClipActivity.class, 10000);
        app.clickText("使用");
        app.until("the upload", 10000, () -> !app.server.received("/usercenter/userV21/changeUserHeadPortrait").isEmpty());
        app.until("the new avatar", 10000, () -> app.server.state.uploads.containsKey("/files/avatar/10001-1.png"));
        app.until(UserInfoEditActivity.class, 10000);
        int loads = app.server.received("/usercenter/user/getPersonalData.V.2.0").size();
        app.back();
        app.until(MainActivity.class, 10000);
        app.until("the new nickname on the mine tab", 10000, () -> app.text("新昵称") != null);
        assertTrue(app.server.received("/usercenter/user/getPersonalData.V.2.0").size() > loads);
        app.until("the new avatar on the mine tab", 10000, () -> !app.server.received("/files/avatar/10001-1.png").isEmpty());
    }
}
