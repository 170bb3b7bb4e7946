/*
 * Connects DownloadManager's local broadcasts and the APK installer to a host FragmentActivity.
 * updateRegister and updateUnRegister add and remove one receiver for two actions.
 * "downloaded_install_now" progress is forwarded to UpdateAppActivity.updateProgress only when the
 * position has not gone backwards. "download_on_background" installs directly once complete, first
 * asking for unknown-sources permission on Android 8.0 and later. mFileInfo keeps the last
 * background broadcast so onActivityResult can install it after the settings page returns. Pause
 * and restart pass straight to the DownloadManager instance.
 */
package com.caldanor.comp_update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.caldanor.icity.base.util.InstallApkUtil;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.ib.HintTitleDialog;

public class UpdateAppHelper implements IUpdateApp{
    private FragmentActivity mActivity;
    private DownloadManager mDownloadManager;
    /**
     * Highest download position forwarded so far. It starts at 0 for each helper, so every new
     * host activity starts over.
     */
    private long mDownloadPosition;
    private FileInfo mFileInfo;
    private static final String TAG = "DownloadTask";
    public UpdateAppHelper(FragmentActivity activity) {
        mActivity = activity;
        mDownloadManager = DownloadManager.getInstance();

    }

    private void startUpdateActivity(String status, AppVersionBean bean) {
        Intent intent = new Intent(mActivity, UpdateAppActivity.class);
        // These extra keys are the ones UpdateAppActivity.initData reads back.
        intent.putExtra("update_status",status);
        intent.putExtra("update_content",bean);
        mActivity.startActivity(intent);
    }

    private void showRequestInstallUnknownApkDialog(String content) {
        HintTitleDialog hintTitleDialog = new HintTitleDialog.HintTitleDialogBuilder(mActivity)
                .title("提示")
                .content(content)
                .showOneButton(true)
                .button1(R.string.sure, new HintTitleDialog.OnBtnClickListener() {
                    @Override
                    public void onClick(HintTitleDialog dialog) {
                        dialog.dismiss();
                        Uri packageURI = Uri.parse("package:" + "com.caldanor.icity.shihezi");
                        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                        // 1212 matches both this class's onActivityResult and UpdateAppActivity's
                        // REQUEST_O_INSTALL_PAKEAGE.
                        mActivity.startActivityForResult(intent, 1212);
                    }
                })
                .dialogWidth(mActivity.getResources().getDimensionPixelOffset(R.dimen.dp_530px))
                .contentPaddingTop(R.dimen.dp_20px)
                .btnPadding(R.dimen.dp_30px)
                .isBlack(true)
                .build();
        // Any exception thrown while showing the dialog is printed rather than passed up, so the
        // receiver that triggered it does not fail.
        if(mActivity != null && mActivity.getSupportFragmentManager() != null){
            try{
                hintTitleDialog.show(mActivity.getSupportFragmentManager(), "HintDialog");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    private void installNow(FileInfo info) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //适配安卓8.0
            boolean hasInstallPermission = mActivity.getPackageManager().canRequestPackageInstalls();
            if (hasInstallPermission) {
                InstallApkUtil.install(mActivity, info.getFilePath());
            } else {
                showRequestInstallUnknownApkDialog("安装应用需要打开安装未知来源应用权限，请去设置中开启权限");
            }
        } else {
            InstallApkUtil.install(mActivity, info.getFilePath());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1212) {
            // Unlike the activity, this path trusts RESULT_OK. It needs mFileInfo, which only a
            // background broadcast sets.
            if (resultCode == mActivity.RESULT_OK) {
                InstallApkUtil.install(mActivity, mFileInfo.getFilePath());
            } else {
                UIToolKit.getInstance().showToastShort(mActivity, "权限授予失败！");
            }
        }
    }

    @Override
    public void installApk(AppVersionBean bean) {
        // Installs from the bean's save path, not from a broadcast's FileInfo.
        InstallApkUtil.install(mActivity, bean.getApkSavePath());
    }

    @Override
    public void updateProgress(FileInfo fileInfo) {
        // Progress is dropped unless the host is an UpdateAppActivity.
        if(mActivity instanceof UpdateAppActivity)
            ((UpdateAppActivity) mActivity).updateProgress(fileInfo);
    }

    @Override
    public void updateRegister(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("downloaded_install_now");
        filter.addAction("download_on_background");
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mProgressReceiver, filter);
    }

    @Override
    public void updateUnRegister(){
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mProgressReceiver);
    }

    @Override
    public void pauseTask(){
        mDownloadManager.pauseTask();
    }

    @Override
    public void reStartTask(){
        mDownloadManager.reStartTask();
    }

    private BroadcastReceiver mProgressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if("downloaded_install_now".equals(intent.getAction())){
                FileInfo fileInfo = intent.getParcelableExtra("fileInfo");
                // Using >= lets repeats of the same position through but drops stale ones; e.g.
                // after 4000, a late 3000 is ignored. The stored position is updated only after
                // forwarding.
                if (fileInfo.getDownloadLocation() >= mDownloadPosition) {
                    updateProgress(fileInfo);
                    mDownloadPosition = fileInfo.getDownloadLocation();
                }
            } else if("download_on_background".equals(intent.getAction())){
                mFileInfo = intent.getParcelableExtra("fileInfo");
                // Installs only when downloaded bytes equal the total size; partial background
                // broadcasts just update mFileInfo.
                if (mFileInfo.getSize() == mFileInfo.getDownloadLocation()) {
                    installNow(mFileInfo);
                }
            }
        }
    };
}
