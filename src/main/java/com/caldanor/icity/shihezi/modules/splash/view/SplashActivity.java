/*
 * Runs the app's launch screen: it waits for a stored privacy agreement, reads the launch intent
 * (a push payload, a custom-scheme link, or a resume-from-background flag) and asks the presenter
 * for a certificate check. It then gets a device id within a one-second limit, checks the token
 * and fetches the splash ad, and finally routes to the guide, the main screen or a push or link
 * target. Leaving for the main screen needs two flags, isTokenChecked and isAdEnd; the token
 * callback and the ad path each set one, in either order. Cached ads live in localAd: showAdView
 * matches them against the server answer, showAd shows one with a countdown, and checkFileExist
 * drops entries whose image file is gone, both from the list and from preferences.
 */
package com.caldanor.icity.shihezi.modules.splash.view;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.NoDoubleClickListener;
import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.CountlyUtil;
import com.caldanor.icity.base.util.FastJsonUtils;
import com.caldanor.icity.base.util.FileUtils;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.PermissionUtils;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.base.util.StatusBarUtil;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.base.util.glide.PictureUtils;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.ClickHelperUtil;
import com.caldanor.icity.ib.util.NavigationBarUtil;
import com.caldanor.icity.ib.util.XiaoMiConvertUtils;
import com.caldanor.icity.msa.IcityDeviceUtil;
import com.caldanor.icity.shihezi.R;
import com.caldanor.icity.shihezi.modules.guide.GuideActivity;
import com.caldanor.icity.shihezi.modules.main.view.MainActivity;
import com.caldanor.icity.shihezi.modules.splash.contract.StartupContract;
import com.caldanor.icity.shihezi.modules.splash.model.AdImageBean;
import com.caldanor.icity.shihezi.modules.splash.model.WebJsonBean;
import com.caldanor.icity.shihezi.modules.splash.presenter.StartupPresenter;
import com.caldanor.icity.shihezi.receiver.JPushBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * 启动页
 */
public class SplashActivity extends BaseActivity implements StartupContract.View {
    private static final String TAG = "SplashActivity";

    /**
     * Matched in onRequestPermissionsResult, which re-runs init with whether the first permission
     * was granted.
     */
    private static final int REQUEST_READ_PHONE_STATE = 100;
    /**
     * Countdown length in seconds. showAd emits 2, 1, 0 one second apart, so the ad stays about
     * two seconds after its first tick.
     */
    private static final int COUNT_DOWN_NUM = 2;
    /**
     * Default when no build marker is stored. Since -1 < 403, a fresh install shows the guide.
     */
    private static final int DEFAULT_LOCAL_BUILD = -1;
    /**
     * Result code of the permission reminder screen; its result only re-runs the permission check.
     */
    private static final int FOR_RESULT_PERMISSION_REMIND = 101;
    /**
     * Result code of the privacy screen; onActivityResult reopens it until the agreement flag is
     * stored.
     */
    private static final int REQUEST_PRIVACY = 102;
    public static final String[] REMIND_PERMISSIONS = {Manifest.permission.READ_PHONE_STATE};

    public static final String[] REMIND_PERMISSIONS_NEW = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS, Manifest.permission.READ_PHONE_STATE};

    public static final String[] REMIND_PERMISSIONS_LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS};
    private ImageView adImageView;
    private StartupPresenter presenter;
    private TextView adTime;
    private ObjectAnimator animator;
    /**
     * Stored build marker. goToGuide writes 403, so the guide shows only while the stored value is
     * below 403.
     */
    private int buildLocal;
    /**
     * Set from the "args" bundle. In this mode no device id or token work is done: the screen only
     * shows an ad and then finishes instead of opening MainActivity.
     */
    private boolean isAppResumeFromBack = false;
    private LinearLayout mAdClick;
    private ViewGroup splashBack;
    /**
     * True only after the link's "data" parameter parsed into webJsonBean, so manageSkip can read
     * it without a null check.
     */
    private boolean isDeepLink = false;
    private WebJsonBean webJsonBean;
    /**
     * Set with mJPushBean in initIntent; manageSkip reads mJPushBean whenever this is true.
     */
    private boolean isNotice = false;
    /**
     * One of the two gates in goToMain. It is set once the ad has been skipped, was not needed or
     * has finished its countdown.
     */
    private boolean isAdEnd = false;
    private JPushBean mJPushBean;
    /**
     * Cached ads parsed from preferences. checkFileExist removes entries in place, so indexes into
     * it can shift.
     */
    private ArrayList<AdImageBean> localAd;
    //是否已收到广告接口的结果
    private boolean mGetAdFromNetEnd;
    /**
     * Decided in showAdView: whether a cached ad should be shown for this launch.
     */
    private boolean isNeedShowLocalAd;
    /**
     * True when buildLocal < 403. It suppresses the ad and sends manageSkip to the guide.
     */
    private boolean isNeedShowGuide;
    /**
     * Index into localAd of the ad to show or open on click. -1 means none is chosen.
     */
    private int adIndex = -1;
    /**
     * Set by onCheckTokenRes whether the check succeeded or not. This is the other gate in
     * goToMain, which never passes in resume-from-background mode because no token check runs
     * there.
     */
    private boolean isTokenChecked = false;
    /**
     * Guards MsaResult so checkTokenAndAd runs once, whether the device-id callback or the
     * one-second timer comes first. onDestroy sets it so late callbacks do nothing.
     */
    private boolean isMsaFinished = false;
    /**
     * Handle of the running ad countdown. It is disposed before a new countdown, on ad click or
     * skip, and in onDestroy, so a tick reaching 0 cannot navigate a second time.
     */
    private Disposable countDownDisposable;
    private Disposable msaTimerDisposable;
    /**
     * Shared by the timeout timer and the device-id lookup; whichever calls MsaResult first
     * continues startup.
     */
    private IcityDeviceUtil.CheckTokenLisenter checkTokenLisenter;

    @Override
    public String getTitleName() {
        return ResourcesUtil.getString(SplashActivity.this, R.string.shell_splash_title);
    }

    /**
     * Startup waits for privacy consent: without the stored agreement flag, the privacy screen
     * opens for a result and initOther runs later from onActivityResult.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isSetStatusBar = false;
        StatusBarUtil.clearColorSetting(this);
        StatusBarUtil.setStatusBar(0, this);
        StatusBarUtil.isShowStatusBar(this, false);
        NavigationBarUtil.hideNavigationBar(getWindow());
        super.onCreate(savedInstanceState);

        // May finish this instance at once when the launcher starts it on top of an existing task;
        // the rest of onCreate still runs afterward.
        dealHuaWei();

        LogProxy.d(TAG, "Splash_onCreate_");

        setContentView(R.layout.shell_layout_activity_splash);
        initView();
        presenter = new StartupPresenter(this);
        if (!SpHelper.getInstance().readBooleanPreferences("privacy_Agree_5.2.7", false)) {
            LogProxy.d(TAG, "Privacy");
            ARouter.getInstance().build("/privacy/PrivacyRemindActivity").navigation(SplashActivity.this, REQUEST_PRIVACY);
        } else {
            LogProxy.d(TAG, "initOther1111");
            initOther();
        }


    }

    /**
     * Only the skip text gets the click listener here. The ad click area gets it in showAd, and
     * only for ad types other than "none".
     */
    private void initView() {
        adImageView = findViewById(R.id.image_ad);
        splashBack = findViewById(R.id.fram_splash);
        mAdClick = findViewById(R.id.image_ad_click);
        adTime = findViewById(R.id.text_ad_time);
        adTime.setOnClickListener(noDoubleClickListener);
    }

    /**
     * Order matters here. localAd must exist before checkAdAndGuide fills it, and initIntent must
     * set the push, link and resume flags before the presenter's checkCer callback leads to init,
     * which reads them.
     */
    public void initOther() {
        localAd = new ArrayList<>();
        checkAdAndGuide();

        presenter.setJpushAlias();
        initIntent();

        LogProxy.d(TAG, "checkCer--------->");
        presenter.checkCer();
    }

    /**
     * A launcher MAIN intent arriving while this activity is not the task root means the app
     * already has a task. Finishing here leaves that task's screens in front instead of starting a
     * second splash.
     */
    private void dealHuaWei() {
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                finish();
            }
        }
    }


    /**
     * In resume-from-background mode, each resume asks the presenter for an ad again. The answer
     * arrives in showAdView, which shows it or finishes.
     */
    @Override
    protected void onResume() {
        if (isAppResumeFromBack) {
            presenter.getAd();
        }
        super.onResume();
    }


    /**
     * Callback from presenter.checkCer, started in initOther. It moves startup on to the
     * permission check.
     */
    @Override
    public void checkCer() {
        LogProxy.d(TAG, "checkCer ---------->showPermissionRemindPopup--------->");
        checkPermissionThenInit();
    }


    /**
     * FOR_RESULT_PERMISSION_REMIND only re-checks permissions. For REQUEST_PRIVACY, the flag is
     * read again: if the user returned without agreeing, the privacy screen opens again, so
     * initOther never runs without consent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FOR_RESULT_PERMISSION_REMIND) {
            checkPermissionThenInit();
        } else if (requestCode == REQUEST_PRIVACY) {
            if (!SpHelper.getInstance().readBooleanPreferences("privacy_Agree_5.2.7", false)) {
                LogProxy.d(TAG, "Privacy22");
                ARouter.getInstance().build("/privacy/PrivacyRemindActivity").navigation(SplashActivity.this, REQUEST_PRIVACY);
            } else {
                LogProxy.d(TAG, "initOther2222");
                initOther();
            }
        }
    }


    /**
     * An empty result from checkPermission is taken as READ_PHONE_STATE granted. Any other result
     * still goes on with init(false), so a denial does not stop startup.
     */
    private void checkPermissionThenInit() {
        String[] permissions = PermissionUtils.checkPermission(SplashActivity.this, Manifest.permission.READ_PHONE_STATE);
        if (permissions.length == 0) {
            init(true);
        } else {
            init(false);
        }
    }

    /**
     * The whole parse is inside one try block. On an exception, flags already set stay set and the
     * rest are skipped, and startup goes on as a normal launch.
     */
    private void initIntent() {
        try {
            LogProxy.d(TAG, "initIntent");
            Intent intent = getIntent();
            if (null != intent) {
                Bundle bundleExtra = intent.getBundleExtra("args");
                if (null != bundleExtra && bundleExtra.getBoolean("isAppResumeFromBack", false)) {
                    isAppResumeFromBack = true;
                }

                // The push payload is stored as an extra keyed by the JPushBean simple class name.
                if (intent.hasExtra(JPushBean.class.getSimpleName())) {
                    isNotice = true;
                    mJPushBean = (JPushBean) intent.getExtras().get(JPushBean.class.getSimpleName());
                    LogProxy.d(TAG, "initIntent: from jpush");
                }
                // A link applies only when the intent scheme equals the shell_default_local string
                // resource. Its JSON comes from the "data" query parameter.
                if (ResourcesUtil.getString(this, R.string.shell_default_local).equals(intent.getScheme())) {
                    Uri data = intent.getData();
                    String urlDataStr = data.getQueryParameter("data");
                    if (!StringUtil.isValidate(urlDataStr)) {
                        try {
                            // A parse failure is only printed, so isDeepLink stays false.
                            webJsonBean = FastJsonUtils.getObject(urlDataStr, WebJsonBean.class);
                            isDeepLink = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    LogProxy.d(TAG, "initIntent: from h5");
                }
            }
        } catch (Exception e) {
            LogProxy.d(TAG, "数据异常");

        }
    }

    /**
     * A failed check goes straight to goToMain, skipping push, link and guide routing. It still
     * waits there for isAdEnd.
     */
    @Override
    public void onCheckTokenRes(boolean isSuccess, Throwable e) {
        isTokenChecked = true;
        if (!isSuccess) {
            LogProxy.e(TAG, "onCheckTokenRes() -----failure----isAdEnd--->" + isAdEnd);
            goToMain();
            return;
        }

        // The "first_init_time" preference defaults to true, so an activation record is sent while
        // that key is absent or true. Nothing here clears it.
        if (SpHelper.getInstance().readBooleanPreferences("first_init_time", true)) {
            XiaoMiConvertUtils.sendConvertRecord("APP_ACTIVE");
        }
        manageSkip();

        LogProxy.e(TAG, "onCheckTokenRes() -----success------->");
    }

    /**
     * Routing priority is push first, then link, then guide, then main. Only the last branch goes
     * through goToMain's gates; the push, link and guide branches leave without waiting for the
     * ad.
     */
    private void manageSkip() {
        LogProxy.d(TAG, "manageSkip=[" +
                "isNotice=" + isNotice +
                ",isDeepLink=" + isDeepLink +
                ",isNeedShowGuide=" + isNeedShowGuide +
                "]");
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        Bundle bundle = new Bundle();
        // For the "fmessage" and "frequest" open types, navigation is handed to ClickHelperUtil.
        // This method neither starts MainActivity nor finishes the activity in those cases.
        if (isNotice) {
            if (mJPushBean.getOpen().equals("fmessage")) {
                ClickHelperUtil.doJumpMyFriends();
            } else if (mJPushBean.getOpen().equals("frequest")) {
                ClickHelperUtil.doJumpFriendsReq();
            } else {
                // Other push types reuse the payload's IcityBean, with its type set to the push
                // open value, and mark the jump as a notice for MainActivity.
                IcityBean icityBean = mJPushBean.getIcityBean();
                icityBean.setType(mJPushBean.getOpen());
                int id;
                if (!StringUtil.isValidate(mJPushBean.getId())) {
                    id = Integer.valueOf(mJPushBean.getId());
                } else {
                    id = 0;
                }
                icityBean.setId(id);
                bundle.putParcelable("icityBean", icityBean);
                bundle.putBoolean("isNoticeJump", true);
                bundle.putString("msgId", mJPushBean.getMsgId());
                intent.putExtras(bundle);
                startActivity(intent);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                finish();
            }
        } else if (isDeepLink) {
            IcityBean icityBean = new IcityBean();
            icityBean.setType(webJsonBean.getType());
            icityBean.setComefrom("notify");
            int id;
            // A non-numeric id becomes 0; for example "42" gives 42 and "abc" gives 0.
            try {
                id = Integer.parseInt(webJsonBean.getId());
            } catch (NumberFormatException e) {
                id = 0;
            }
            icityBean.setId(id);
            icityBean.isShare = webJsonBean.getIsShare();
            icityBean.isShowTopTitle = webJsonBean.getIsShowTopTitle();
            icityBean.setName(webJsonBean.getTitle());
            // Link targets are always opened at level 2 and tagged as coming from "notify".
            icityBean.setLevel(2);
            icityBean.isSupportShortcut = webJsonBean.getIsSupportShortcut();
            icityBean.setCode(webJsonBean.getCode());
            icityBean.setGotoUrl(webJsonBean.getUrl());
            bundle.putParcelable("icityBean", icityBean);
            intent.putExtras(bundle);
            startActivity(intent);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            finish();
        } else if (isNeedShowGuide) {
            goToGuide();
        } else {
            goToMain();
        }
    }

    /**
     * Writing 403 ends the guide for later launches, because isNeedShowGuide tests buildLocal <
     * 403. The HTTP cache is cleared before the guide starts.
     */
    private void goToGuide() {
        Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        SpHelper.getInstance().writeToPreferences("buildLocal", 403);
        FileUtils.deleteHttpCache();
        startActivity(intent);
        finish();
    }

    /**
     * The cached ad JSON is read into localAd; an empty string or a null parse result leaves the
     * list empty. The guide flag follows the stored build: -1 or 402 shows it, 403 does not.
     */
    private void checkAdAndGuide() {
        String localAdStr = SpHelper.getInstance().readStringPreference("icity_splash_ad_download", "");
        if (!TextUtils.isEmpty(localAdStr)) {
            ArrayList<AdImageBean> adList = FastJsonUtils.getArray(localAdStr, AdImageBean.class);
            if (adList != null) {
                localAd.addAll(adList);
            }
        }
        buildLocal = SpHelper.getInstance().readIntPreference("buildLocal", DEFAULT_LOCAL_BUILD);
        isNeedShowGuide = buildLocal < 403;
        LogProxy.d(TAG, "checkAdAndGuide-----buildCurrent---->403   buildLocal----》" + buildLocal);
    }

    /**
     * Posted to the UI thread because it can be reached from the device-id lookup callback. The ad
     * is not fetched for guide, push or link launches, and isAdEnd is set at once so goToMain is
     * gated only by the token check.
     */
    private void checkTokenAndAd(final boolean isHavePermission) {
        LogProxy.d(TAG, "checkTokenAndAd--------->" + isNeedShowGuide + "  " + isNotice + "   " + isDeepLink);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //引导页、推送或外链启动时不获取广告，直接视为广告结束
                if (isNeedShowGuide || isNotice || isDeepLink) {
                    LogProxy.d(TAG, "checkTokenAndAd------getAd--->" + isAdEnd);
                    isAdEnd = true;
                    presenter.checkToken(isHavePermission);
                } else {
                    LogProxy.d(TAG, "checkTokenAndAd------getAd--->");
                    presenter.checkToken(isHavePermission);
                    presenter.getAd();
                }
                // Called before the ad answer arrives: it settles only the guide case here, and
                // the ad cases wait until showAdView sets mGetAdFromNetEnd and calls it again.
                isShowAd();
            }
        });

    }


    /**
     * Startup goes on when the device-id lookup reports back or when the one-second timer fires,
     * whichever comes first; isMsaFinished drops the second call.
     */
    private void getDeviceID(final boolean isHavePermission) {

        checkTokenLisenter = new IcityDeviceUtil.CheckTokenLisenter() {
            @Override
            public void MsaResult() {
                if (isMsaFinished) {
                    return;
                }
                isMsaFinished = true;
                checkTokenAndAd(isHavePermission);
            }
        };

        //调用超时控制msa，超时直接进行接下来的操作
        msaTimerDisposable = Observable.timer(1000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        checkTokenLisenter.MsaResult();

                    }
                });
        // Three cases. With no stored device id, it is looked up with the current permission
        // state. With a stored id that is not marked real, it is looked up again only if the
        // permission is held or the API level is above P (29 and up). Otherwise startup continues
        // at once.
        if (TextUtils.isEmpty(SpHelper.getInstance().readStringPreference("DEVICE_ID"))) {
            //如果没有存对应deviceId,直接走获取逻辑
            IcityDeviceUtil.getDeviceUniqueId(BaseApplication.getInstance(), isHavePermission, checkTokenLisenter);
        } else {
            //存在存对应deviceId,判断有没有权限去获取真实设备号,无则不获取
            if (!SpHelper.getInstance().readBooleanPreferences("IS_REAL_DEVICE_ID", false) && (isHavePermission || Build.VERSION.SDK_INT > Build.VERSION_CODES.P)) {
                IcityDeviceUtil.getDeviceUniqueId(BaseApplication.getInstance(), true, checkTokenLisenter);
            } else {
                // Set before continuing so the pending timer's MsaResult returns without running
                // checkTokenAndAd again.
                isMsaFinished = true;

                checkTokenAndAd(isHavePermission);
            }
        }


    }


    /**
     * In resume-from-background mode, only the ad is fetched. The device id and token steps are
     * skipped, so isTokenChecked stays false.
     */
    private void init(final boolean isHavePermission) {
        if (!isAppResumeFromBack) {
            LogProxy.d(TAG, "getDeviceID--------->");
            getDeviceID(isHavePermission);
        } else {
            presenter.getAd();
        }


    }

    /**
     * Both branches dispose the countdown first, so a later tick cannot navigate as well. Skip
     * opens MainActivity directly, without goToMain's token and ad gates.
     */
    NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.image_ad_click:
                    if (countDownDisposable != null) {
                        countDownDisposable.dispose();
                    }
                    countDownDisposable = null;
                    clickAdImg();
                    break;
                case R.id.text_ad_time:
                    if (countDownDisposable != null) {
                        countDownDisposable.dispose();
                    }
                    countDownDisposable = null;
                    Intent intent = new Intent(BaseApplication.getInstance(), MainActivity.class);
                    startActivity(intent);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    finish();
                    break;
                default:
                    break;
            }
        }
    };



    /**
     * On a normal launch, push and link launches end the ad here, and their routing is left to
     * manageSkip. For other launches with no cached ad to show, the ad also ends here and goToMain
     * runs. In resume mode, a missing ad just finishes the activity.
     */
    private void isShowAd() {
        if (!isAppResumeFromBack) {
            if (isNeedShowGuide) {
                isAdEnd = true;
                return;
            }
            // False until showAdView runs, so the call from checkTokenAndAd does nothing for ad
            // launches.
            if (mGetAdFromNetEnd) {
                if (isNotice || isDeepLink) {
                    LogProxy.d(TAG, "isShowAd--------->");
                    isAdEnd = true;
                } else {
                    if (isNeedShowLocalAd) {
                        adImageView.setVisibility(View.VISIBLE);
                        showAd();
                    } else {
                        isAdEnd = true;
                        goToMain();
                    }
                }
            }
        } else {
            if (isNeedShowLocalAd) {
                showAd();
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                finish();
            }
        }
    }

    /**
     * A saturation of 0 turns every colour to grey. Drawing the decor view's hardware layer with
     * this paint greys the whole screen, ad included.
     */
    private void setDark(Activity activity) {
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
        paint.setColorFilter(filter);
        View decorView = activity.getWindow().getDecorView();
        // 以去色画笔在硬件层绘制整个页面，使页面显示为灰色
        decorView.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
    }

    /**
     * A cached entry matches the server ad when its id, type and city code are equal. A matched
     * "advert" is shown only if advertState is "1"; other types need online == 1.
     */
    @Override
    public void showAdView(AdImageBean ad, boolean isDark) {
        mGetAdFromNetEnd = true;
        if (ad != null) {
            LogProxy.d(TAG, "showAdView--------->" + ad);
            SpHelper.getInstance().setDarkMode(isDark);
            if (isDark) {
                try {
                    setDark(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            isNeedShowLocalAd = false;
            String adText = ad.type;
            // adIndex keeps the last match even when that ad is offline. For example, a server ad
            // with id 7, type "web" and online 0 that matches index 2 gives adIndex 2 with no ad
            // shown, and isShowAd goes to goToMain.
            for (int i = 0; i < localAd.size(); i++) {
                if (ad.id == localAd.get(i).id && adText.equals(localAd.get(i).type) && ad.cityCode.equals(localAd.get(i).cityCode)) {
                    switch (adText) {
                        case "advert":
                            if (ad.advertState.equals("1")) {
                                isNeedShowLocalAd = true;
                            }
                            break;
                        default:
                            if (ad.online == 1) {
                                isNeedShowLocalAd = true;
                            }
                            break;
                    }
                    adIndex = i;
                }
            }

            // When nothing matched but the cache has entries, the first cached ad is shown. A null
            // server ad also falls back to the first cached ad, and shows nothing when the cache
            // is empty.
            if (adIndex == -1 && localAd.size() != 0) {
                adIndex = 0;
                isNeedShowLocalAd = true;
            }

        } else {
            if (localAd.size() != 0) {
                adIndex = 0;
                isNeedShowLocalAd = true;
                LogProxy.d(TAG, "showAdView--------->" + isNeedShowLocalAd);
            } else {
                isNeedShowLocalAd = false;
                LogProxy.d(TAG, "showAdView--------->" + isNeedShowLocalAd);
            }
        }
        isShowAd();
    }

    /**
     * checkAdIfExist may move adIndex to another cached ad whose file exists. It may also empty
     * the list, in which case the ad ends and the screen leaves or finishes.
     */
    private void showAd() {

        if (adIndex != -1 && localAd.get(adIndex) != null) {

            if (!checkAdIfExist()) {
                isAdEnd = true;
                if (!isAppResumeFromBack) {
                    goToMain();
                } else {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    finish();
                }
                return;
            }

            PictureUtils.loadPictureWithAnim(this, localAd.get(adIndex).getAdImagePath(), adImageView, android.R.anim.fade_in);
            if (!TextUtils.equals(localAd.get(adIndex).type, "none")) {
                mAdClick.setVisibility(View.VISIBLE);
                mAdClick.setOnClickListener(noDoubleClickListener);
            }

            // A repeated call, for example from a new ad fetch on resume, cancels the running
            // countdown so two timers cannot both reach 0.
            if (countDownDisposable != null) {
                countDownDisposable.dispose();
            }
            // intervalRange(1, 3, 0, 1s) emits 1, 2 and 3 at 0, 1 and 2 seconds. The map turns
            // these into 2, 1 and 0, and the tick with 0 ends the ad and leaves. The last callback
            // stores the disposable as soon as the countdown is subscribed.
            Observable.intervalRange(1, COUNT_DOWN_NUM + 1, 0, 1, TimeUnit.SECONDS)
                    .map(aLong -> COUNT_DOWN_NUM + 1 - aLong)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> {
                        adTime.setText(Html.fromHtml(getString(R.string.shell_ad_time, aLong)));
                        if (adTime.getVisibility() != View.VISIBLE) {
                            adTime.setVisibility(View.VISIBLE);
                        }
                        LogProxy.i(TAG, "showAd: " + String.valueOf(aLong));
                        if (aLong == 0) {
                            isAdEnd = true;
                            if (!isAppResumeFromBack) {
                                goToMain();
                            } else {
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                                finish();
                            }

                        }

                    }, thr -> {

                    }, () -> {

                    }, d -> {
                        countDownDisposable = d;
                    });
        } else {
            isAdEnd = true;
            goToMain();
        }

    }


    /**
     * Both gates must be set, so whichever of the token result and the ad end comes second does
     * the navigation. For example, a token result during the countdown returns here, and the 0
     * tick calls again with both flags true.
     */
    private void goToMain() {

        LogProxy.d(TAG, "goToMain--------isAdEnd---->" + isAdEnd);
        if (!isTokenChecked || !isAdEnd) {
            return;
        }
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        finish();

    }

    /**
     * First the current adIndex is tried. If its path is empty or its file is missing, the whole
     * list is scanned, missing entries are dropped, and the first entry whose file exists is
     * chosen.
     */
    private boolean checkAdIfExist() {
        if (adIndex != -1 && localAd.get(adIndex) != null) {
            String imgPath = localAd.get(adIndex).getAdImagePath();
            if (!TextUtils.isEmpty(imgPath)) {
                if (checkFileExist(imgPath, adIndex)) {
                    return true;
                }
            }
        }
        adIndex = -1;
        int next = -1;
        // After a removal, i-- re-checks the entry that moved into slot i. For example, with [A
        // missing, B present, C missing], A is removed, B becomes index 0 and is chosen, and C is
        // removed, leaving [B] with adIndex 0.
        for (int i = 0; i < localAd.size(); i++) {
            String imgPath = localAd.get(i).getAdImagePath();
            if (!checkFileExist(imgPath, i)) {
                i--;
            } else if (next == -1) {
                next = i;
            }
        }
        if (localAd.size() > 0 && next != -1) {
            adIndex = next;
            return true;
        }
        return false;
    }

    /**
     * A missing file also removes its entry from localAd and rewrites the cached preference. Two
     * remaining ads are saved as "[{...},{...}]", and an empty list is saved as "".
     */
    private boolean checkFileExist(String imgPath, int index) {
        if (new File(imgPath).exists()) {
            return true;
        }

        if (localAd != null && (index != -1) && (index < localAd.size())) {
            localAd.remove(localAd.get(index));
            if (localAd.size() > 0) {
                StringBuilder bs = new StringBuilder("[");
                for (int i = 0; i < localAd.size(); i++) {
                    String string = JSON.toJSONString(localAd.get(i));
                    bs.append(i == localAd.size() - 1 ? (string + "]") : (string + ","));
                }
                SpHelper.getInstance().writeToPreferences("icity_splash_ad_download", bs.toString());
            } else {
                SpHelper.getInstance().writeToPreferences("icity_splash_ad_download", "");
            }
        }
        return false;
    }

    /**
     * The ad type picks the IcityBean passed to MainActivity, and the first branch whose type
     * matches wins. For an unlisted type, MainActivity starts with no icityBean extra, and the
     * click is still logged.
     */
    private void clickAdImg() {
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);

        if (localAd.get(adIndex) != null) {
            String adType = localAd.get(adIndex).type;
            String appType = localAd.get(adIndex).appType;
            if (TextUtils.equals(adType, "news")) {
                IcityBean icityBean = new IcityBean();
                icityBean.setId(localAd.get(adIndex).id);
                icityBean.setFromPage("广告页");
                icityBean.setType(adType);
                icityBean.setAppType(appType);
                intent.putExtra("icityBean", icityBean);
            } else if (TextUtils.equals(adType, "app")) {
                // For "app" ads, the cached value bean itself is changed and passed on.
                localAd.get(adIndex).value.setType(adType);
                localAd.get(adIndex).value.setFromPage("广告页");
                intent.putExtra("icityBean", localAd.get(adIndex).value);
            } else if (TextUtils.equals(adType, "web")) {
                IcityBean icityBean = new IcityBean();
                icityBean.setFromPage("广告页");
                icityBean.setGotoUrl(localAd.get(adIndex).gotoUrl);
                icityBean.setId(localAd.get(adIndex).id);
                icityBean.setAppType(appType);
                icityBean.setImgUrl(localAd.get(adIndex).imgUrl);
                icityBean.setType(localAd.get(adIndex).type);
                icityBean.setName(localAd.get(adIndex).relTitle);
                icityBean.setLevel(localAd.get(adIndex).level);
                icityBean.setCode(localAd.get(adIndex).cityCode);

                intent.putExtra("icityBean", icityBean);
            } else if (TextUtils.equals(adType, "advert")) {
                IcityBean icityBean = new IcityBean();
                icityBean.setType(adType);
                icityBean.setAppType(appType);
                icityBean.setFromPage("广告页");
                icityBean.setGotoUrl(localAd.get(adIndex).gotoUrl);
                intent.putExtra("icityBean", icityBean);
            } else if (TextUtils.equals(adType, "applet")) {
                IcityBean icityBean = new IcityBean();
                icityBean.setType(adType);
                IcityBean value = localAd.get(adIndex).value;
                if (null != value) {
                    icityBean.setAppletId(value.appletId);
                    icityBean.setPath(value.path);
                    icityBean.setTag(value.tag);
                }
                intent.putExtra("icityBean", icityBean);
            } else if (TextUtils.equals(adType, "news_tuji")
                    || TextUtils.equals(adType, "news_special")
                    || TextUtils.equals(adType, "tuji")
                    || TextUtils.equals(adType, "special")) {
                IcityBean icityBean = new IcityBean();
                icityBean.setType(adType);
                icityBean.setFromPage("广告页");
                icityBean.setId(localAd.get(adIndex).id);
                intent.putExtra("icityBean", icityBean);
            } else if (TextUtils.equals(adType, "news_common")
                    || TextUtils.equals(adType, "news")) {
                IcityBean icityBean = new IcityBean();
                icityBean.setFromPage("广告页");
                icityBean.setType(adType);
                // News links are built from a fixed page address plus the ad id after "#/", and
                // opened at level 2 with no top title.
                icityBean.setGotoUrl("https://portal.example:7443/icity/apps/areas/jinan/h5-news/index.html#/" + localAd.get(adIndex).id);
                icityBean.setId(localAd.get(adIndex).id);
                icityBean.setLevel(2);
                icityBean.isShowTopTitle = "0";
                intent.putExtra("icityBean", icityBean);
            } else if (TextUtils.equals(adType, "applet")) {
                IcityBean icityBean = new IcityBean();
                icityBean.setType(adType);
                IcityBean value = localAd.get(adIndex).value;
                if (null != value) {
                    icityBean.setAppletId(value.appletId);
                    icityBean.setPath(value.path);
                    icityBean.setTag(value.tag);
                }
                intent.putExtra("icityBean", icityBean);
            } else if (TextUtils.equals(adType, "none")) {
                //暂不跳转
                IcityBean icityBean = new IcityBean();
                icityBean.setType(adType);
                intent.putExtra("icityBean", icityBean);
            } else if (TextUtils.equals(adType, "news_tuji")
                    || TextUtils.equals(adType, "news_special")
                    || TextUtils.equals(adType, "tuji")
                    || TextUtils.equals(adType, "special")) {
                IcityBean icityBean = new IcityBean();
                icityBean.setType(adType);
                icityBean.setFromPage("广告页");
                icityBean.setId(localAd.get(adIndex).id);
                intent.putExtra("icityBean", icityBean);
            } else if (TextUtils.equals(adType, "news_common")
                    || TextUtils.equals(adType, "news")) {
                IcityBean icityBean = new IcityBean();
                icityBean.setFromPage("广告页");
                icityBean.setType(adType);
                icityBean.setGotoUrl("https://portal.example:7443/icity/apps/areas/jinan/h5-news/index.html#/" + localAd.get(adIndex).id);
                icityBean.setId(localAd.get(adIndex).id);
                icityBean.setLevel(2);
                icityBean.isShowTopTitle = "0";
                intent.putExtra("icityBean", icityBean);
            }
            // Each click on a non-null ad logs a "launchClicked" event with the ad type and id.
            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("type", localAd.get(adIndex).type);
            params.put("id", String.valueOf(localAd.get(adIndex).id));
            CountlyUtil.getInstance().markPointWithMap("launchClicked", params, true);
        }
        startActivity(intent);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        finish();

    }

    /**
     * An empty grant array, as when the request is cancelled, counts as denied. Startup continues
     * either way.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_READ_PHONE_STATE:
                if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    init(true);
                } else {
                    init(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Disposing both timers and setting isMsaFinished stop a countdown tick, the timeout or a late
     * device-id callback from navigating after destruction. The presenter is unsubscribed and then
     * set to null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownDisposable != null) {
            countDownDisposable.dispose();
        }
        if (msaTimerDisposable != null) {
            msaTimerDisposable.dispose();
        }
        isMsaFinished = true;
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (null != presenter) {
            presenter.unSubscribe();
        }
        presenter = null;
    }

    /**
     * The activity itself serves as the context the presenter contract asks for.
     */
    @Override
    public Context getContext() {
        return this;
    }

}
