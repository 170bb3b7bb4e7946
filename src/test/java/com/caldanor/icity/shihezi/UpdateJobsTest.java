/*
 * Walks the app update from the start-time version check to the hand-off to the installer, and
 * checks what the downloader requested and wrote. setUp grants storage permissions, allows package
 * installs and reads the reference package from stubs/standin/files/icity.apk. newerBuild raises
 * the server's version record and then starts the app; downloadAndInstall taps the update button
 * and waits for an activity start with the package MIME type. savedPackage computes where the
 * download lands, and the md5 of the same URL keys the FileInfo record, so the resume test can
 * seed a partial download that the app picks up.
 */
package com.caldanor.icity.shihezi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.android.arouter.launcher.ARouter;
import com.caldanor.comp_update.DownloadManager;
import com.caldanor.comp_update.FileInfo;
import com.caldanor.comp_update.UpdateAppActivity;
import com.caldanor.comp_update.UpdateICityDbOperate;
import com.caldanor.comp_user_center.settings.activity.AboutActivity;
import com.caldanor.icity.base.util.EncryptUtil;
import com.caldanor.icity.ib.ICityDbOperate;
import com.caldanor.icity.shihezi.modules.main.view.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The app update (U1): from the start's update check to the install step, against the stand-in server. */
@RunWith(AppTestRunner.class)
public class UpdateJobsTest {
    private AppDriver app;
    /**
     * The whole package as served; saved files must equal it byte for byte.
     */
    private byte[] apk;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        app.locateAt(44.3058, 86.0806, "石河子市");
        // The download writes to external storage, which needs both storage permissions granted
        // first.
        shadowOf(app.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With installs allowed the update goes straight to the install intent; the
        // permission-notice test turns this off again.
        shadowOf(app.app().getPackageManager()).setCanRequestPackageInstalls(true);
        // The path is relative to the working directory the tests run in.
        apk = Files.readAllBytes(Paths.get("stubs/standin/files/icity.apk"));
    }

    @After
    public void tearDown() {
        app.close();
    }

    /** Starts the app with a newer build on the server, which opens the update screen. */
    private void newerBuild(String forceUpdate) {
        // The version record is edited before startAgreed, so the start's check already sees the
        // newer build.
        JSONObject version = app.server.state.data.getJSONObject("version");
        version.put("buildNo", "404");
        version.put("version", "5.3.0");
        version.put("note", "修复已知问题");
        // The forced test passes "1" and gets a screen with no "以后再说" that holds back; the others
        // pass "0" and can leave with "以后再说".
        version.put("forceUpdate", forceUpdate);
        app.startAgreed();
        app.until(UpdateAppActivity.class, 20000);
    }

    private File savedPackage() {
        String url = app.server.origin() + "/files/icity.apk";
        // The file name is the md5 of the full URL including the server's origin, so it follows
        // whatever origin app.server reports.
        return new File(Environment.getExternalStorageDirectory(), "iCity/" + EncryptUtil.md5(url) + ".apk");
    }

    /** Downloads the package from "立即更新" until the install step is handed the file. */
    private void downloadAndInstall() {
        // The button label carries the package size, so it only matches while the served file
        // rounds to 0.02M.
        app.clickText("立即更新（0.02M）");
        app.until("the install step", 20000, () -> {
            // peekNextStartedActivity looks at the started intent without taking it off the queue,
            // so later checks can still see it.
            Intent started = shadowOf(app.app()).peekNextStartedActivity();
            return started != null && "application/vnd.android.package-archive".equals(started.getType());
        });
    }

    @Test
    public void u1_aNewerBuildIsDownloadedAndHandedToTheInstaller() throws Exception {
        newerBuild("0");
        assertTrue(app.texts().contains("修复已知问题"));
        downloadAndInstall();
        // A fresh download asks for the whole file from byte 0.
        assertEquals("bytes=0-", app.last("/files/icity.apk").header("Range"));
        assertArrayEquals(apk, Files.readAllBytes(savedPackage().toPath()));
    }

    @Test
    public void u1_aBrokenOffDownloadResumesWhereItStopped() throws Exception {
        // an earlier run fetched the first 8000 bytes and kept where it stopped
        app.until("the database", 10000, () -> ICityDbOperate.mICityDbHelper != null);
        File file = savedPackage();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes the first 8000 bytes of the real package, so the resumed bytes must join up
            // exactly.
            out.write(apk, 0, 8000);
        }
        FileInfo info = new FileInfo();
        // The id is the same md5 of the URL that names the file, which lets the downloader find
        // this record for the download.
        info.setId(EncryptUtil.md5(app.server.origin() + "/files/icity.apk"));
        info.setUrl(app.server.origin() + "/files/icity.apk");
        info.setFilePath(file.getAbsolutePath());
        info.setSize(apk.length);
        // With 8000 stored as the download location, the resumed request must ask for bytes=8000-
        // and append the rest.
        info.setDownloadLocation(8000);
        UpdateICityDbOperate.getInstance().saveFileInfo(info);
        newerBuild("0");
        downloadAndInstall();
        assertEquals("bytes=8000-", app.last("/files/icity.apk").header("Range"));
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void u1_aPausedDownloadGoesOnWhenRestarted() throws Exception {
        newerBuild("0");
        // The tap happens without waiting, so the pause below comes while the download is still
        // running.
        app.text("立即更新（0.02M）").performClick();
        DownloadManager.getInstance().pauseTask();
        String id = EncryptUtil.md5(app.server.origin() + "/files/icity.apk");
        // The pause is taken as done once the download's record has been written to the database.
        app.until("the pause", 10000, () -> UpdateICityDbOperate.getInstance().queryFileInfo(id) != null);
        app.run(500);
        // Less than the whole package is on disk, which proves the pause stopped the download part
        // way.
        assertTrue(savedPackage().length() < apk.length);
        DownloadManager.getInstance().reStartTask();
        app.until("the install step", 20000, () -> {
            Intent started = shadowOf(app.app()).peekNextStartedActivity();
            return started != null && "application/vnd.android.package-archive".equals(started.getType());
        });
        assertArrayEquals(apk, Files.readAllBytes(savedPackage().toPath()));
    }

    @Test
    public void u1_theInstallPermissionNoticeClosesWhenThePhoneTurns() {
        // With installs not allowed, the update raises a notice instead of starting the installer.
        shadowOf(app.app().getPackageManager()).setCanRequestPackageInstalls(false);
        newerBuild("0");
        app.clickText("立即更新（0.02M）");
        app.until("the notice", 20000, () -> app.dialogTexts().contains("安装应用需要打开安装未知来源应用权限，请去设置中开启权限"));
        app.rotate();
        app.run(500);
        // After the turn, the notice dialog is no longer showing, while the update screen stays
        // open and is not finishing.
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertTrue(app.top() instanceof UpdateAppActivity && !app.top().isFinishing());
    }

    @Test
    public void u1_aForcedUpdateBlocksBack() {
        newerBuild("1");
        // A forced update offers no way to wait.
        assertTrue(app.text("以后再说") == null);
        // Back does not leave; it only raises the toast that warns that a second back exits.
        app.back();
        assertEquals("当前版本需要更新，再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertTrue(app.top() instanceof UpdateAppActivity);
    }

    @Test
    public void u1_anOptionalUpdateCanWait() {
        newerBuild("0");
        app.clickText("以后再说");
        app.until(MainActivity.class, 10000);
    }

    @Test
    public void u1_aboutOffersToInstallAPackageAlreadyDownloaded() throws Exception {
        File file = savedPackage();
        file.getParentFile().mkdirs();
        // The complete package is already where savedPackage points before the app starts, so no
        // download is needed.
        Files.write(file.toPath(), apk);
        newerBuild("0");
        // Back leaves the optional update screen and returns to the main screen.
        app.back();
        app.until(MainActivity.class, 10000);
        // Opens the about screen through its ARouter path, and checking for a version there brings
        // back the update screen in its ready-to-install form.
        ARouter.getInstance().build("/upgrade/AboutActivity").navigation();
        app.until(AboutActivity.class, 10000);
        app.top().findViewById(com.caldanor.comp_user_center.R.id.include_item_check_version_update).performClick();
        app.until("the install screen", 20000, () -> app.top() instanceof UpdateAppActivity && app.text("已在WIFI状态备好新版安装包") != null);
        app.clickText("立即安装");
        // Tapping "立即安装" starts the installer with the package MIME type.
        assertEquals("application/vnd.android.package-archive", shadowOf(app.app()).peekNextStartedActivity().getType());
    }
}
