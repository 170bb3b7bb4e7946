/*
 * Walks the mine tab and the screens it leads to: the guest and user views, sharing or saving the
 * invite code, profile edits with a picked and clipped avatar, the city account, addresses,
 * settings, the update check and the agreements. mineTab starts the app and hands over to
 * openMine, which logs in when asked, waits for the city status request and a selected home tab,
 * then opens the mine tab; settings adds openSettings on top. Tests drive screens through the
 * AppDriver and check the server's recorded requests and state, reusing LoginJobsTest's toast
 * wait. Gallery is a minimal activity that the package manager shadow resolves the picker intent
 * to, and its URI's bytes are registered on the content resolver shadow.
 */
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
import com.caldanor.comp_user_center.userinfo.activity.AccountNumberShowActivity;
import com.caldanor.comp_user_center.address.activity.AddressActivity;
import com.caldanor.comp_user_center.settings.activity.AboutActivity;
import com.caldanor.comp_user_center.settings.activity.ICityUserAgreementActivity;
import com.caldanor.comp_user_center.settings.activity.NoticeMsgActivity;
import com.caldanor.comp_user_center.settings.activity.SettingNewActivity;
import com.caldanor.comp_user_center.settings.activity.VersionSpecificationActivity;
import com.caldanor.comp_update.UpdateAppActivity;
import com.caldanor.busi_city.activity.CityChoseNewActivity;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.busiweb.WebviewActivity;
import com.caldanor.icity.ib.util.LoginUtil;
import com.caldanor.icity.ib.model.IcityBean;
import com.alibaba.android.arouter.launcher.ARouter;
import com.caldanor.icity.ib.clip.ClipActivity;
import com.caldanor.icity.shihezi.modules.main.view.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The mine tab, profile, addresses, settings and about (M1–M7), each run from the app's start against the stand-in server. */
@RunWith(AppTestRunner.class)
public class MineJobsTest {
    /**
     * The login used by every signed-in test here.
     */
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

    private void toast(String text) {
        LoginJobsTest.toast(app, text);
    }

    /** Starts the app, logs in when asked, and opens the mine tab. */
    private void mineTab(boolean login) {
        app.startAgreed();
        openMine(login);
    }

    private void openMine(boolean login) {
        // m6 calls openMine on its own once the update screen is left, so this path logs in
        // without starting the app again.
        if (login) {
            app.login(PHONE, PASSWORD);
        }
        app.until("the server's tabs", 20000, () -> !app.server.received("/icityapp/appCity/querySiteCityStatus.v.2.0").isEmpty());
        // The home tab must be selected, and 1500 ms must pass, before the mine tab is clicked;
        // the 收货地址 text shows its modules were built.
        app.until("the home tab", 20000, () -> app.text("首页") != null && app.text("首页").isSelected());
        app.run(1500);
        app.clickText("我的");
        app.until("the mine modules", 20000, () -> app.text("收货地址") != null);
    }

    @Test
    public void m1_aGuestSeesTheModulesAndTheLoginCard() {
        mineTab(false);
        assertTrue(app.texts().containsAll(asList("立即登录", "个人信息", "收货地址", "安全中心")));
        // A guest's mine tab makes no personal-data request.
        assertTrue(app.server.received("/usercenter/user/getPersonalData.V.2.0").isEmpty());
    }

    @Test
    public void m1_aUserSeesTheirDataAndSharesOrSavesTheInviteCode() {
        // Storage permissions are granted before start, so saving the picture needs no permission
        // prompt.
        shadowOf(app.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        mineTab(true);
        app.until("the user's name", 20000, () -> app.text("石河子市民") != null);
        app.until("the invite code", 20000, () -> !app.server.received("/usercenter/burialPoint/getIsShowQRCode").isEmpty());
        app.run(500);
        // root_foot opens the invite popup; it is pressed again later for the share row.
        app.top().findViewById(R.id.root_foot).performClick();
        app.until("the invite popup", 10000, () -> app.popupTexts().contains("扫描二维码，邀请好友一起使用"));
        // as the window manager would, the popup is laid out on the screen
        View popup = app.popup().getContentView();
        popup.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        popup.layout(0, 0, 1080, 1920);
        // as on a phone, the gallery folder exists
        new java.io.File(android.os.Environment.getExternalStorageDirectory(), android.os.Environment.DIRECTORY_DCIM).mkdirs();
        app.clickInPopup("保存到本地");
        toast("保存图片成功");
        // The popup is opened a second time so that the share row can be chosen.
        app.top().findViewById(R.id.root_foot).performClick();
        app.clickInPopup("微信");
        toast("分享成功");
    }

    /** The system's picker: hands back the document URI of a picture. */
    public static class Gallery extends Activity {
        /**
         * A documents-provider URI; m2 registers the picture's bytes for it on the content
         * resolver shadow.
         */
        static final Uri PICKED = Uri.parse("content://com.android.providers.media.documents/document/image%3A7");

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Returns at once with RESULT_OK and the URI, as a picker does after a choice.
            setResult(RESULT_OK, new Intent().setData(PICKED));
            finish();
        }
    }

    @Test
    public void m2_theNewAvatarAndNicknameShowOnTheMineTab() throws Exception {
        // Action, default category and image type together make the intent that the shadow package
        // manager resolves to Gallery.
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_DEFAULT).setType("image/*");
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = app.app().getPackageName();
        gallery.activityInfo.name = Gallery.class.getName();
        shadowOf(app.app().getPackageManager()).addResolveInfoForIntent(pick, gallery);
        // The PNG is read relative to the working directory, so the test throws an IOException if
        // run from elsewhere.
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
        // A one-space nickname is refused with a toast.
        app.top().findViewById(R.id.tv_name_ok).performClick();
        toast("昵称不能为空");
        app.clickText("石河子市民");
        ((TextView) app.top().findViewById(R.id.et_user_name)).setText("新昵称");
        app.top().findViewById(R.id.tv_name_ok).performClick();
        // The new nickname is confirmed on the server's record for user 10001.
        app.until("the new nickname", 10000, () -> "新昵称".equals(app.server.state.userById("10001").getString("nickName")));
        // the avatar: picked from the gallery, clipped, then uploaded
        app.top().findViewById(R.id.iv_setting_user_img).performClick();
        app.clickInPopup("从相册选择");
        app.until(ClipActivity.class, 10000);
        app.clickText("使用");
        // First the upload request, then the stored file under the path ending in 10001-1.png.
        app.until("the upload", 10000, () -> !app.server.received("/usercenter/userV21/changeUserHeadPortrait").isEmpty());
        app.until("the new avatar", 10000, () -> app.server.state.uploads.containsKey("/files/avatar/10001-1.png"));
        app.until(UserInfoEditActivity.class, 10000);
        // Counting personal-data loads here lets the later check show that going back reloaded the
        // profile.
        int loads = app.server.received("/usercenter/user/getPersonalData.V.2.0").size();
        app.back();
        app.until(MainActivity.class, 10000);
        app.until("the new nickname on the mine tab", 10000, () -> app.text("新昵称") != null);
        assertTrue(app.server.received("/usercenter/user/getPersonalData.V.2.0").size() > loads);
        // The mine tab fetches the new avatar file from the server.
        app.until("the new avatar on the mine tab", 10000, () -> !app.server.received("/files/avatar/10001-1.png").isEmpty());
    }

    @Test
    public void m3_aRealNameUserSetsTheCityAccountOnce() {
        // A real name on the server's record lets this user set a city account.
        app.server.state.userById("10001").put("realName", "张三");
        mineTab(true);
        app.until("the user's name", 20000, () -> app.text("石河子市民") != null);
        app.clickText("石河子市民");
        app.until("the profile", 10000, () -> app.text("城市号") != null && app.text("石河子市民") != null);
        app.clickText("城市号");
        app.until(AccountNumberShowActivity.class, 10000);
        app.until("the form", 10000, () -> app.text("设置城市号") != null);
        ((TextView) app.top().findViewById(R.id.edit_text_account)).setText("12345");
        // 12345 breaks both rules, with no letter and only five characters, so both messages
        // appear.
        app.top().findViewById(R.id.text_view_submit).performClick();
        app.until("the rules", 10000, () -> app.text("城市号必须包含英文字母") != null && app.text("城市号长度应在6-10个字符之间") != null);
        ((TextView) app.top().findViewById(R.id.edit_text_account)).setText("shz2026");
        // shz2026 has letters and seven characters, inside 6 to 10, and a dialog then asks for
        // confirmation.
        app.top().findViewById(R.id.text_view_submit).performClick();
        app.run(300);
        app.clickInDialog("确定");
        // Once set, the form is gone and the account is shown.
        app.until("the set account", 10000, () -> app.text("设置城市号") == null && app.text("shz2026") != null);
        assertEquals("shz2026", app.last("/usercenter/user/setCityAccount.v.2.0").param("cityAccount"));
        app.back();
        app.until(UserInfoEditActivity.class, 10000);
        app.until("the account on the profile", 10000, () -> app.text("shz2026") != null);
        app.back();
        // The mine tab shows the account after its label prefix.
        app.until("the account on the mine tab", 10000, () -> app.text("城市号：shz2026") != null);
    }

    @Test
    public void m3_theMineTabsCityAccountEntryGetsTheProfileBeforeItsPage() {
        app.server.state.userById("10001").put("realName", "张三");
        mineTab(true);
        // Going straight from the mine tab, without opening the profile first, still reaches the
        // form.
        app.clickText("城市号");
        app.until(AccountNumberShowActivity.class, 10000);
        app.until("the form", 10000, () -> app.text("设置城市号") != null && app.top().findViewById(R.id.edit_text_account) != null);
    }

    @Test
    public void m4_addressesAreListedAddedEditedDeletedAndPicked() {
        mineTab(true);
        app.clickText("收货地址");
        app.until(AddressActivity.class, 10000);
        app.until("the seeded address", 10000, () -> app.text("张三") != null);
        app.clickText("新增收货地址");
        ((TextView) app.top().findViewById(R.id.et_address_phone)).setText("13900000002");
        app.clickText("保存");
        toast("请填写收货人");
        fill("李四", "新疆", "石河子", "向阳街道", "东一路2号");
        app.clickText("保存");
        app.until("the added address", 10000, () -> app.text("李四") != null && app.text("张三") != null);
        clickInRow("李四", R.id.tv_address_edit);
        fill("王五", "新疆", "石河子", "向阳街道", "东一路3号");
        app.clickText("保存");
        // The edit replaces 李四 rather than adding a row.
        app.until("the edited address", 10000, () -> app.text("王五") != null && app.text("李四") == null && app.text("张三") != null);
        clickInRow("张三", R.id.tv_address_delete);
        app.until("the deleted address", 10000, () -> app.text("张三") == null);
        // After the delete one address remains on the server, the edited one.
        assertEquals(1, app.server.state.list("addresses").size());
        app.back();
        // a caller (the web page's openUserAddress) picks one
        ARouter.getInstance().build("/user/AddressActivity").withBoolean("jsBridge", true).navigation(app.top(), 104);
        AddressActivity picker = app.until(AddressActivity.class, 10000);
        app.until("the address", 10000, () -> app.text("王五") != null);
        app.clickText("王五");
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The result carries the chosen address as a string under addressBean, including its
        // detail line.
        assertTrue(shadowOf(picker).getResultIntent().getStringExtra("addressBean").contains("东一路3号"));
    }

    /**
     * Sets every field of the address form; the phone is always 13900000002.
     */
    private void fill(String name, String province, String city, String zone, String detail) {
        ((TextView) app.top().findViewById(R.id.et_address_name)).setText(name);
        ((TextView) app.top().findViewById(R.id.et_address_phone)).setText("13900000002");
        ((TextView) app.top().findViewById(R.id.et_address_province)).setText(province);
        ((TextView) app.top().findViewById(R.id.et_address_city)).setText(city);
        ((TextView) app.top().findViewById(R.id.et_address_zone)).setText(zone);
        ((TextView) app.top().findViewById(R.id.et_address_detail)).setText(detail);
    }

    /** Clicks a view of the address row that shows this name. */
    private void clickInRow(String name, int id) {
        // Climbs from the name's view until an ancestor holds the id, which is the row that shows
        // this name.
        View row = app.text(name);
        while (row.findViewById(id) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(id).performClick();
        // 200 ms lets the click's result show before the next step.
        app.run(200);
    }

    private void settings() {
        mineTab(true);
        openSettings();
    }

    private void openSettings() {
        app.top().findViewById(R.id.iv_setting).performClick();
        app.until(SettingNewActivity.class, 10000);
        // The wait lists the rows of a signed-in user, so it also confirms the login.
        app.until("the rows", 10000, () -> app.texts().containsAll(asList("安全中心", "新消息通知", "清除缓存", "切换城市", "关于我们", "用户协议", "退出登录")));
    }

    @Test
    public void m5_settingsClearTheCacheOpenTheirRowsAndLogOut() throws Exception {
        settings();
        // A 4096-byte file in the cache gives the clear something to remove.
        Files.write(new File(app.app().getCacheDir(), "page.tmp").toPath(), new byte[4096]);
        app.clickText("清除缓存");
        // tv_clear_ok is the confirm button of the popup.
        app.popup().getContentView().findViewById(R.id.tv_clear_ok).performClick();
        app.run(200);
        assertFalse(new File(app.app().getCacheDir(), "page.tmp").exists());
        // Only the start of the toast is checked.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("已清除"));
        app.clickText("新消息通知");
        app.until(NoticeMsgActivity.class, 10000);
        app.top().findViewById(R.id.tb_receive_push).performClick();
        // The push switch is read back with a default of true, so false shows it was written as
        // off.
        assertFalse(SpHelper.getInstance().readBooleanPreferences(SpHelper.IS_RECEIVE_PUSH, true));
        app.back();
        app.clickText("切换城市");
        app.until(CityChoseNewActivity.class, 10000);
        app.back();
        app.until(SettingNewActivity.class, 10000);
        app.clickText("退出登录");
        // The logout popup uses the same tv_clear_ok confirm button.
        app.popup().getContentView().findViewById(R.id.tv_clear_ok).performClick();
        app.until("the logout", 10000, () -> !LoginUtil.getInstance().isLogin());
        // Logout reports type off to the token check.
        assertEquals("off", app.last("/usercenter/access/checkToken.v.2.0").params.getJSONObject("jsonTokens").getString("type"));
        // The settings screen switches to its guest rows.
        app.until("the guest rows", 10000, () -> app.text("登录") != null && app.text("安全中心") == null);
        app.back();
        app.until("the guest card", 10000, () -> app.text("立即登录") != null);
    }

    @Test
    public void m6_aboutChecksForANewerBuildAndShowsTheVersionNotes() {
        // the start finds the newer build, and the user leaves its screen for later
        app.server.state.data.getJSONObject("version").put("buildNo", "404");
        // The server offers buildNo 404 and version 5.3.0 before the start, so the start's check
        // shows UpdateAppActivity.
        app.server.state.data.getJSONObject("version").put("version", "5.3.0");
        app.startAgreed();
        app.until(UpdateAppActivity.class, 20000);
        app.back();
        app.until(MainActivity.class, 10000);
        // openMine, not mineTab, because the app is already running.
        openMine(true);
        openSettings();
        app.clickText("关于我们");
        app.until(AboutActivity.class, 10000);
        app.clickText("版本说明");
        app.until(VersionSpecificationActivity.class, 10000);
        // The notes are matched within the joined texts of the screen.
        app.until("the notes", 10000, () -> app.texts().toString().contains("新增城市号"));
        app.back();
        app.clickText("检查更新");
        app.until(UpdateAppActivity.class, 10000);
        // The manual check reaches the same update screen.
        assertTrue(app.texts().toString(), app.texts().contains("发现新版本"));
    }

    @Test
    public void m7_theAgreementsOpenTheirPages() {
        settings();
        app.clickText("用户协议");
        app.until(ICityUserAgreementActivity.class, 10000);
        // The first agreement row opens a WebviewActivity whose IcityBean carries the page URL.
        app.top().findViewById(R.id.rl_user_compact01).performClick();
        WebviewActivity page = app.until(WebviewActivity.class, 10000);
        IcityBean bean = page.getIntent().getParcelableExtra("icityBean");
        // The URL is checked by its ending only.
        assertTrue(bean.getGotoUrl(), bean.getGotoUrl().endsWith("/agreement3/agreement_user.html"));
    }
}
