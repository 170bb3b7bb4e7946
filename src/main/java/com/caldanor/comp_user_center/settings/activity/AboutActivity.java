/*
 * Runs the "about" screen. It opens outside apps for a site, an email, a phone number and another
 * installed app. It also shows the build text and lets the user pick when update packages download
 * in the background. That choice is kept as an int preference (1 or 2) and chosen through a bottom
 * popup. Update checks rely on a stored boolean "new version online". The list item reads this
 * flag to show a badge and to decide whether a tap queries the server. checkApkVersion rewrites
 * the flag after every response and opens the update screen through an ARouter route.
 */
package com.caldanor.comp_user_center.settings.activity;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.fragment.app.DialogFragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.caldanor.comp_update.AppVersionBean;
import com.caldanor.comp_user_center.R;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.app.ActivityLifecycleListener;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.popuwindow.BasePopupWindow;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.base.view.CommonDialog;
import com.caldanor.icity.base.view.CommonToolbar;
import com.caldanor.icity.ib.ICityHttpOperation;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * 关于页面。
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = AboutActivity.class.getSimpleName();
    private CommonToolbar mCommonTitle;
    private TextView mTvVersion;


    private TextView mTvCheckMode;
    /**
     * Made on the first showProgressDialog call and reused. It is attached to the fragment manager
     * under the tag "loading".
     */
    private DialogFragment loadingDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_center_activity_about);
        initView();
    }

    @Override
    public String getTitleName() {
        return getResources().getString(R.string.user_center_title_about);
    }

    /**
     * Built on the first setDownloadMode call, then kept and shown again on later calls, so its
     * button handlers are wired only once.
     */
    private BasePopupWindow mPhotoPopup;

    private void initView() {
        mCommonTitle = findViewById(R.id.ct_about);
        mTvVersion = findViewById(R.id.tv_version);
        View weixin = findViewById(R.id.about_weixin);
        weixin.setOnClickListener(this);
        View websitep = findViewById(R.id.about_websitep);
        websitep.setOnClickListener(this);
        View email = findViewById(R.id.about_email);
        email.setOnClickListener(this);
        View phone = findViewById(R.id.about_phone);
        TextView tvHotLine = findViewById(R.id.tv_hot_line);
        phone.setOnClickListener(this);

        //点击进入版本说明
        View includeItemVersionSight = findViewById(R.id.include_item_version_sight);
        TextView tvSettingTitle = includeItemVersionSight.findViewById(R.id.tv_setting_title);
        tvSettingTitle.setText(ResourcesUtil.getString(this, R.string.user_center_version_description));

        includeItemVersionSight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToVersionSight();
            }
        });

        //设置wifi控制下载
        View includeItemWifiControl = findViewById(R.id.include_item_wifi_control);
        View viewLine = includeItemWifiControl.findViewById(R.id.view_line);
        viewLine.setVisibility(View.VISIBLE);
        TextView tvSettingTitle1 = includeItemWifiControl.findViewById(R.id.tv_setting_title);
        tvSettingTitle1.setText(ResourcesUtil.getString(this, R.string.user_center_auto_download_apk));

        mTvCheckMode = includeItemWifiControl.findViewById(R.id.tv_setting_verify_name);
        // Reads the download mode: 0 means never set, 1 means Wi-Fi only, 2 means never.
        int readIntPreference = SpHelper.getInstance().readIntPreference("only_wifi_download_apk_on_background", 0);
        // Case 0 has no break, so an unset preference shows the same "only Wi-Fi" text as 1. Any
        // other value leaves the label text from the layout.
        switch (readIntPreference) {
            case 0:

            case 1:
                mTvCheckMode.setText(ResourcesUtil.getString(this, R.string.user_center_only_wifi));

                break;
            case 2:
                mTvCheckMode.setText(ResourcesUtil.getString(this, R.string.user_center_never));

                break;
        }
        mTvCheckMode.setVisibility(View.VISIBLE);

        includeItemWifiControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDownloadMode();
            }
        });

        View includeItemCheckVersionUpdate = findViewById(R.id.include_item_check_version_update);
        TextView tvAboutCheckUpdateNewTip = findViewById(R.id.tv_about_check_update_new_tip);
        // The badge reflects the flag saved by the last checkApkVersion run, not a fresh query.
        if (hasNewVersionOnline()) {
            tvAboutCheckUpdateNewTip.setVisibility(View.VISIBLE);
        } else {
            tvAboutCheckUpdateNewTip.setVisibility(View.GONE);
        }
        includeItemCheckVersionUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A server request is made only while the stored flag is true. Otherwise the user
                // just gets an "already newest" toast.
                if (hasNewVersionOnline()) {
                    checkApkVersion();
                } else {
                    UIToolKit.getInstance().showToastShort(AboutActivity.this, ResourcesUtil.getString(AboutActivity.this, R.string.user_center_already_new_version));
                }
            }
        });

        findViewById(R.id.tv_beian).setOnClickListener(view -> {
            Uri uri = Uri.parse("https://beian.miit.gov.cn/");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        });
        //初始化actionbar
        initTitle();

        //设置版本号
        setVersion();
    }

    /**
     * 点击查看版本说明
     **/
    private void goToVersionSight() {
        Intent intent = new Intent(this, VersionSpecificationActivity.class);
        startActivity(intent);
    }

    //初始化action bar
    private void initTitle() {
        mCommonTitle.mTitleTv.setText("关于");
        mCommonTitle.mBackRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void setVersion() {
        // The displayed build number 403 is the same number checkApkVersion compares the server
        // build against.
        mTvVersion.setText("5.2.25 build 403");
    }

    @Override
    public void onClick(View view) {
        // Routes clicks from the four contact rows that initView registered with this listener.
        int i = view.getId();
        if (i == R.id.about_weixin) {
            gotoWeiXin();
        } else if (i == R.id.about_websitep) {
            gotoWebsitep();
        } else if (i == R.id.about_email) {
            gotoEmail();
        } else if (i == R.id.about_phone) {
            gotoPhone();
        }
    }


    /**
     * 发送电子邮件
     */
    private void gotoEmail() {
        Intent email = new Intent(Intent.ACTION_SEND);
        email.setType("text/plain");
        // The single recipient comes from a string resource. Subject and body are sent empty.
        String[] emailReciver = {ResourcesUtil.getString(this, R.string.user_center_about_tv2)};
        String emailSubject = "";
        String emailBody = "";
        email.putExtra(Intent.EXTRA_EMAIL, emailReciver);
        email.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
        email.putExtra(Intent.EXTRA_TEXT, emailBody);
        // Starts nothing when no app can handle the intent, so the tap is silently ignored.
        if (email.resolveActivity(getPackageManager()) != null) {
            startActivity(Intent.createChooser(email, "选择邮箱工具"));
        }
    }

    /**
     * 拨打电话
     */
    private void gotoPhone() {
        Intent phone = new Intent(
                Intent.ACTION_DIAL,
                Uri.parse("tel:" + getResources().getString(R.string.bicity_tel)));
        // Starts the dial screen as a new task. As with email, it only launches when a dialer
        // resolves.
        phone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (phone.resolveActivity(getPackageManager()) != null) {
            startActivity(phone);
        }
    }


    /**
     * 打开网址
     */
    private void gotoWebsitep() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        String url = ResourcesUtil.getString(this, R.string.user_center_about_tv1);
        intent.setData(Uri.parse(url));
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    /**
     * 跳转微信
     */
    private void gotoWeiXin() {
        try {
            Intent intent = new Intent();
            // Launches a fixed main-launcher component of another app. If that app is missing,
            // startActivity throws ActivityNotFoundException, which becomes a toast.
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            UIToolKit.getInstance().showToastShort(this, getString(R.string.user_center_share_no_install_msg));
        }
    }

    public void setDownloadMode() {
        // On first use it inflates the popup and wires its three buttons, each of which dismisses
        // before anything else. Later calls only reset the background, input mode and dark
        // styling, then show it again.
        if (mPhotoPopup == null) {
            View popView = LayoutInflater.from(this).inflate(R.layout.user_center_layout_popup_download_apk, null);
            // The popup spans the screen width and the full parent height, so its dimmed
            // background covers the page.
            mPhotoPopup = new BasePopupWindow(popView, DeviceUtil.getDeviceScreenWidth(this), ViewGroup.LayoutParams.MATCH_PARENT);
            // An ARGB colour: black with alpha 0xB0, so the page behind shows through dimmed.
            ColorDrawable dw = new ColorDrawable(0xB0000000);
            mPhotoPopup.setBackgroundDrawable(dw);

            Button photo = popView.findViewById(R.id.btn_only_wifi);
            Button address = popView.findViewById(R.id.btn_never);
            Button but_cancel = popView.findViewById(R.id.but_cancel);
            photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPhotoPopup.dismiss();
                    // Updates the label at once to match the value stored next, so the row agrees
                    // with the preference without a reload.
                    mTvCheckMode.setText(ResourcesUtil.getString(AboutActivity.this, R.string.user_center_only_wifi));
                    //标准是wifi下下载apk
                    SpHelper.getInstance().writeToPreferences("only_wifi_download_apk_on_background", 1);
                }
            });

            address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPhotoPopup.dismiss();
                    mTvCheckMode.setText(ResourcesUtil.getString(AboutActivity.this, R.string.user_center_never));
                    //标准是不用apk任务的下载
                    SpHelper.getInstance().writeToPreferences("only_wifi_download_apk_on_background", 2);
                    //暂停下载任务
                    try {
                        // DownloadManager is looked up by name at runtime and its one instance
                        // paused; any failure is only printed, and the preference stays at 2.
                        Class<?> downloadManager = Class.forName("com.caldanor.comp_update.DownloadManager");
                        Method pauseTask = downloadManager.getDeclaredMethod("pauseTask");
                        pauseTask.invoke(downloadManager.getMethod("getInstance").invoke(null));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            but_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPhotoPopup.dismiss();
                }
            });

            mPhotoPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            //true暗黑模式，false普通模式、
            mPhotoPopup.setDark(mPhotoPopup.getContentView(), SpHelper.getInstance().isDarkMode());
            // Anchored to the root layout ll_main and pinned to the bottom centre.
            mPhotoPopup.showAtLocation((View) findViewById(R.id.ll_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else {
            // Only the reuse path sets outside-touch and focus here before showing again.
            mPhotoPopup.setOutsideTouchable(true);
            mPhotoPopup.setFocusable(true);
            ColorDrawable dw = new ColorDrawable(0xB0000000);
            mPhotoPopup.setBackgroundDrawable(dw);
            mPhotoPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            mPhotoPopup.setDark(mPhotoPopup.getContentView(), SpHelper.getInstance().isDarkMode());
            //true暗黑模式，false普通模式、
            mPhotoPopup.showAtLocation((View) findViewById(R.id.ll_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            // Reapplies the settings changed above to the popup that is now showing.
            mPhotoPopup.update();
        }
    }


    @Override
    public void showProgressDialog() {
        if (loadingDialog == null) {
            loadingDialog = CommonDialog.getInstance(this, 1);
        }
        // Adds the dialog only if no "loading" fragment exists, it is not added, the isShowDialog
        // flag is clear and the activity is visible. This stops a second copy stacking up on
        // repeated calls.
        if (getSupportFragmentManager().findFragmentByTag("loading") == null && !loadingDialog.isAdded() && !isShowDialog
                && ActivityLifecycleListener.getInstance().isActivityVisable(this)) {
            isShowDialog = true;
            // commitAllowingStateLoss lets the add go through even after the activity state has
            // been saved, where a plain commit would throw.
            getSupportFragmentManager().beginTransaction().add(loadingDialog, "loading").commitAllowingStateLoss();
        }
    }

    @Override
    public void hideProgressDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismissAllowingStateLoss();
            // The flag is cleared only when a dialog was ever created, which matches the only path
            // that sets it.
            isShowDialog = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses any loading dialog when the screen leaves the foreground, so none is left
        // attached while hidden.
        hideProgressDialog();
    }

    /**
     * 检查新版本。
     */
    public void checkApkVersion() {
        // Shows the loader, posts os=android with headers and one retry, then hides the loader on
        // both success and error. It decides the next step from the reply.
        showProgressDialog();
        ICityHttpOperation.ICityRequestBuilder requestBuilder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("os", "android");
        requestBuilder.url("https://app.example:7443/icityapp/mobileAppVersion/version.v.2.0").post().params(params)
                .isHaveHeader(true).retryWhenFailed(true).maxRetryTimes(1);
        requestBuilder.execute().subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                hideProgressDialog();
                JSONObject object = new JSONObject(s);
                // Only the code "0000" counts as success. Every other code stores the flag as
                // false.
                if (TextUtils.equals("0000", object.optString("code"))) {
                    AppVersionBean appVersionBean = JSON.parseObject(object.optString("data"), AppVersionBean.class);

                    //有新的版本，提示升级
                    if (appVersionBean != null) {
                        // The server build must be greater than 403. For example, 404 with
                        // isOnline true stores the flag as true and goes on to check for a
                        // downloaded package, while 403 or lower stores false.
                        if (appVersionBean.getVerionBuild() > 403) {
                            if (appVersionBean.isOnline) {
                                setNewVersionIfOnline(true);
                                //检测是否已经下载了安装包
                                if (appVersionBean.isApkFileExits()) {
                                    File apkFileSavePath = new File(appVersionBean.getApkSavePath());
                                    //安装包未下载完成
                                    if (apkFileSavePath.length() < appVersionBean.fileSize) {
                                        startUpdateActivity("discovery_new_version", appVersionBean);
                                    } else {
                                        //已下载安装文件。
                                        startUpdateActivity("install_new_apk", appVersionBean);
                                    }
                                } else {
                                    startUpdateActivity("discovery_new_version", appVersionBean);
                                }
                            } else {
                                setNewVersionIfOnline(false);
                            }
                        } else {
                            setNewVersionIfOnline(false);
                        }
                    } else {
                        setNewVersionIfOnline(false);
                    }
                } else {
                    setNewVersionIfOnline(false);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                hideProgressDialog();
                // A network or parse failure also clears the flag, so the badge and the item's
                // server check are off until a later run sets it again.
                setNewVersionIfOnline(false);
            }
        });
    }

    /**
     * 应用市场是否存在新版本。
     *
     * @return 是否存在。
     */
    private boolean hasNewVersionOnline() {
        // Reads the same key that setNewVersionIfOnline writes, with false when it was never
        // written.
        return SpHelper.getInstance().readBooleanPreferences("exist_new_version_app_online", false);
    }

    /**
     * 记录应用市场是否存在新版本。
     *
     * @param isOnline 是否有新版本。
     */
    private void setNewVersionIfOnline(boolean isOnline) {
        SpHelper.getInstance().writeToPreferences("exist_new_version_app_online", isOnline);
    }


    private void startUpdateActivity(String updateStatus, AppVersionBean appVersionBean) {
        // Opens the update screen by route, passing the status string and the parsed bean as a
        // Parcelable.
        ARouter.getInstance().build("/update/UpdateAppActivity")
                .withString("update_status", updateStatus)
                .withParcelable("update_content", appVersionBean)
                .navigation();
    }
}
