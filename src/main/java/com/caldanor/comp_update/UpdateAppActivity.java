/*
 * Runs the app update flow in one screen with three panels: new-version notice, download progress
 * and ready-to-install. showByStatus keeps exactly one of the first two visible states or the
 * install panel visible, picked by a status string from the launching intent and later by its own
 * calls. Downloads are handed to DownloadManager with a broadcast action name. UpdateAppHelper's
 * receiver, registered only between onStart and onStop, feeds "downloaded_install_now" progress
 * back into updateProgress. updateProgress moves the indicator and schedules installNow once the
 * file on disk reaches the expected size. A force-update version hides every cancel control and
 * needs a double back press to leave.
 */
package com.caldanor.comp_update;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.caldanor.icity.base.app.ActivityLifecycleListener;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.NetStateUtil;
import com.caldanor.icity.base.util.PermissionUtils;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.ib.HintTitleDialog;

import java.io.File;

public class UpdateAppActivity extends FragmentActivity {

    private View mUpdateTipView;

    private TextView mUpdateTipTv;

    private TextView mUpdateNowTv;

    private FrameLayout mUpdateCancelFl;

    private View mDownloadProgressView;

    private TextView mHideProgressTv;

    private IndicatorProgressView mProgressView;

    private View mInstallAppView;

    private TextView mInstallAppTipTv;

    private TextView mInstallAppContentTv;

    private FrameLayout mInstallAppCancelFl;

    private Handler mHandler;

    private AppVersionBean bean;

    private UpdateAppHelper mHelper;

    /**
     * Copied from the bean when the notice or install panel is shown; it stays false if no bean
     * arrived. The progress panel and onBackPressed read it.
     */
    private boolean isForceUpdate;

    /**
     * Time of the last back press while force-updating, used for the 2-second double-press window.
     */
    private long exitTime;

    /**
     * Handled in onRequestPermissionsResult, where only the first grant result is checked.
     */
    private final static int REQUEST_PERMISSIONS_INSTALL_APK_NOW = 1111;

    /**
     * Same value as the literal that UpdateAppHelper passes to startActivityForResult, so results
     * from either settings dialog land here.
     */
    private final static int REQUEST_O_INSTALL_PAKEAGE = 1212;

    private final static int REQUEST_PERMISSIONS_CANCEL_ON_WIFI = 2222;

    private final static int REQUEST_PERMISSIONS_UPDATE_NOW = 3333;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_activity_update_app);
        initView();
        initData();
        // Stops a touch outside the window from closing it, so cancelling only goes through the
        // close buttons or back.
        setFinishOnTouchOutside(false);
    }

    private void initView() {
        mUpdateTipView = findViewById(R.id.dialog_discovery_new_version);
        mDownloadProgressView = findViewById(R.id.dialog_download_progress);
        mInstallAppView = findViewById(R.id.dialog_install_app);

        mUpdateTipTv = findViewById(R.id.tv_discovery_new_version_content);
        mUpdateTipTv.setMovementMethod(ScrollingMovementMethod.getInstance());

        mUpdateNowTv = findViewById(R.id.tv_discovery_new_version_download_at_once);
        mUpdateNowTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the permission call returns false, the download is not started here; it can
                // start later from onRequestPermissionsResult under REQUEST_PERMISSIONS_UPDATE_NOW
                // once every requested permission is granted.
                if (PermissionUtils.getPermission(UpdateAppActivity.this, REQUEST_PERMISSIONS_UPDATE_NOW, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})) {
                    startDownload();
                }
            }
        });

        mUpdateCancelFl = findViewById(R.id.fl_discovery_new_version_close);
        mUpdateCancelFl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 点击取消时
                int aBoolean = SpHelper.getInstance().readIntPreference("only_wifi_download_apk_on_background", 0);
                // The preference is 0 when unset. A value of 0 or 1 together with Wi-Fi enabled
                // turns cancel into a background download followed by close; any other value, or
                // Wi-Fi off, just closes.
                if ((aBoolean == 0 || aBoolean == 1) && NetStateUtil.isWifiEnabled(UpdateAppActivity.this)) {
                    if (PermissionUtils.getPermission(UpdateAppActivity.this, REQUEST_PERMISSIONS_CANCEL_ON_WIFI, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                        justDownload();
                    } else {
                        // Keeps the screen open while the permission prompt is pending; the result
                        // handler closes it afterwards.
                        return;
                    }
                }
                finish();
            }
        });

        mHideProgressTv = findViewById(R.id.tv_hide_download_app_progress);
        mHideProgressTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only closes the screen; the download already handed to DownloadManager is not
                // stopped here.
                finish();
            }
        });

        mProgressView = findViewById(R.id.pb_download_app);

        mInstallAppTipTv = findViewById(R.id.tv_prepare_to_install_title);
        mInstallAppContentTv = findViewById(R.id.tv_prepare_to_install_content);
        mInstallAppContentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        TextView viewById = findViewById(R.id.tv_prepare_to_install_app);

        viewById.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                installNow();
            }
        });

        mInstallAppCancelFl = findViewById(R.id.fl_prepare_to_install_app_cancel);
        mInstallAppCancelFl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 开始下载
     */
    private void startDownload() {
        // A null bean or a size of zero or less shows the "file size is empty" toast and requests
        // nothing. The "downloaded_install_now" tag is the action that UpdateAppHelper turns into
        // progress updates on this screen.
        if (bean != null && bean.fileSize > 0) {
            DownloadManager.getInstance().requestDownload(bean, "downloaded_install_now");
            showByStatus("show_download_progress");
        } else {
            UIToolKit.getInstance().showToastShort(UpdateAppActivity.this, "文件大小为空");
        }
    }

    private void justDownload() {
        if (bean != null && bean.fileSize > 0) {
            // Uses the background action, for which UpdateAppHelper installs once the download
            // completes. A null bean or empty size does nothing.
            DownloadManager.getInstance().requestDownload(bean, "download_on_background");
        }
    }

    private void installNow() {
        // From Android 8.0 on, installing an APK needs the per-app unknown-sources permission.
        // Without it, a dialog sends the user to the settings page, and the outcome comes back in
        // onActivityResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //适配安卓8.0
            boolean hasInstallPermission = getPackageManager().canRequestPackageInstalls();
            if (hasInstallPermission) {
                mHelper.installApk(bean);
                finish();
            } else {
                showRequestInstallUnknownApkDialog("安装应用需要打开安装未知来源应用权限，请去设置中开启权限");
            }
        } else {
            mHelper.installApk(bean);
            finish();
        }
    }

    private void showRequestInstallUnknownApkDialog(String content) {
        HintTitleDialog hintTitleDialog = new HintTitleDialog.HintTitleDialogBuilder(this)
                .title("提示")
                .content(content)
                .showOneButton(true)
                .button1(R.string.sure, new HintTitleDialog.OnBtnClickListener() {
                    @Override
                    public void onClick(HintTitleDialog dialog) {
                        dialog.dismiss();
                        // Opens the unknown-sources settings page for the package named in this
                        // URI, not for whatever getPackageName() returns.
                        Uri packageURI = Uri.parse("package:" + "com.caldanor.icity.shihezi");
                        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                        startActivityForResult(intent, REQUEST_O_INSTALL_PAKEAGE);
                    }
                })
                .dialogWidth(getResources().getDimensionPixelOffset(R.dimen.dp_530px))
                .contentPaddingTop(R.dimen.dp_20px)
                .btnPadding(R.dimen.dp_30px)
                .isBlack(true)
                .build();
        hintTitleDialog.show(getSupportFragmentManager(), "HintDialog");
    }

    /**
     * Reads the extras that UpdateAppHelper.startUpdateActivity puts in the intent. showByStatus
     * runs before mHelper and mHandler exist, which is fine because it uses neither.
     */
    private void initData() {
        Intent intent = getIntent();
        String status = null;
        if (intent != null) {
            status = intent.getStringExtra("update_status");
            bean = intent.getParcelableExtra("update_content");
            showByStatus(status);
        }
        mHelper = new UpdateAppHelper(this);
        mHandler = new Handler(getMainLooper());
    }

    private void showByStatus(String status) {
        if ("discovery_new_version".equals(status)) {//新版本
            mUpdateTipView.setVisibility(View.VISIBLE);
            mDownloadProgressView.setVisibility(View.GONE);
            mInstallAppView.setVisibility(View.GONE);
            if (bean != null) {
                mUpdateTipTv.setText(bean.note);
                // Converts bytes to megabytes with two decimals, e.g. 15728640 bytes gives
                // "15.00".
                mUpdateNowTv.setText("立即更新（" + String.format("%.2f", (double) bean.fileSize / 1024 / 1024) + "M）");
                isForceUpdate = bean.isForceUpdate();
                if (isForceUpdate) {
                    mUpdateCancelFl.setVisibility(View.GONE);
                } else {
                    mUpdateCancelFl.setVisibility(View.VISIBLE);
                }
            }
        } else if ("install_new_apk".equals(status)) {
            mUpdateTipView.setVisibility(View.GONE);
            mDownloadProgressView.setVisibility(View.GONE);
            mInstallAppView.setVisibility(View.VISIBLE);
            mInstallAppTipTv.setText("已在WIFI状态备好新版安装包");
            if (bean != null) {
                mInstallAppContentTv.setText(bean.note);
                isForceUpdate = bean.isForceUpdate();
                if (isForceUpdate) {
                    mInstallAppCancelFl.setVisibility(View.GONE);
                } else {
                    mInstallAppCancelFl.setVisibility(View.VISIBLE);
                }
            }
        } else if ("show_download_progress".equals(status)) {
            mUpdateTipView.setVisibility(View.GONE);
            mDownloadProgressView.setVisibility(View.VISIBLE);
            mInstallAppView.setVisibility(View.GONE);
            if (isForceUpdate) {
                mHideProgressTv.setVisibility(View.GONE);
            } else {
                mHideProgressTv.setVisibility(View.VISIBLE);
            }
        } else {
            mUpdateTipView.setVisibility(View.VISIBLE);
            mDownloadProgressView.setVisibility(View.GONE);
            mInstallAppView.setVisibility(View.GONE);
            if (isForceUpdate) {
                mUpdateCancelFl.setVisibility(View.GONE);
            } else {
                mUpdateCancelFl.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 更新进度条
     */
    public void updateProgress(FileInfo fileInfo) {
        // Multiplying by 100.0F makes the division floating point, so a fraction is not truncated
        // to 0 first. Example: 5242880 of 20971520 bytes gives 25.
        int progress = (int) (fileInfo.getDownloadLocation() * 100.0F / fileInfo.getSize());
        mProgressView.updateProgress(progress);
        File file = new File(fileInfo.getFilePath());
        LogProxy.i("DownloadTask", "mDownloadFile  " + file.length() + " downloadLocation " + fileInfo.getDownloadLocation() + "::::onLine " + fileInfo.getSize());
        // Completion is detected by comparing the file's length on disk with the expected size,
        // not by the percentage. The install runs 1000 ms later through mHandler, and onDestroy
        // drops that callback if the screen goes away first.
        if (fileInfo.getSize() == file.length()) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    installNow();
                }
            }, 1000);

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSIONS_UPDATE_NOW) {
            // Any denied entry shows a toast and stops. The download starts only when the loop
            // reaches the last entry with nothing denied, so an empty result array starts nothing.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    UIToolKit.getInstance().showToastShort(UpdateAppActivity.this, "下载权限被拒绝！");
                    return;
                } else if (i == permissions.length - 1) {
                    startDownload();
                }
            }
        } else if (requestCode == REQUEST_PERMISSIONS_CANCEL_ON_WIFI) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    UIToolKit.getInstance().showToastShort(UpdateAppActivity.this, "下载权限被拒绝！");
                    break;
                } else if (i == permissions.length - 1) {
                    justDownload();
                }
            }
            // Finishes whatever the result was, as the cancel click would have done without the
            // prompt.
            finish();
        } else if (requestCode == REQUEST_PERMISSIONS_INSTALL_APK_NOW && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                UIToolKit.getInstance().showToastShort(UpdateAppActivity.this, "安装权限被拒绝！");
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mHelper.installApk(bean);
                finish();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Progress broadcasts are received only while the screen is started; updates sent while it
        // is stopped are not delivered to it.
        mHelper.updateRegister();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mHelper.updateUnRegister();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        // Records, on every destroy, when the update screen was last dismissed.
        SpHelper.getInstance().writeToPreferences("last_show_update_time", System.currentTimeMillis());
    }

    @Override
    public void onBackPressed() {
        // Under force update, the first press shows an exit hint and stores the time. A second
        // press within 2000 ms closes the screen and calls destory on the lifecycle listener.
        if (isForceUpdate) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                UIToolKit.getInstance().showToastShort(this, getString(R.string.update_exit_msg));
                exitTime = System.currentTimeMillis();
            } else {
                super.onBackPressed();
                ActivityLifecycleListener.getInstance().destory();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_O_INSTALL_PAKEAGE) {
            // Checks the permission again instead of using resultCode, since the settings page's
            // result code is not relied on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && getPackageManager().canRequestPackageInstalls()) {
                mHelper.installApk(bean);
                finish();
            } else {
                UIToolKit.getInstance().showToastShort(this, "权限授予失败！");
            }
        }
    }
}
