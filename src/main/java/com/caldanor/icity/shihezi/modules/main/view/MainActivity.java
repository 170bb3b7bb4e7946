/*
 * This activity is the app's main screen. It hosts a bottom tab bar whose fragments are looked up
 * by ARouter path and kept in mFragments, keyed by the same tab id that is given to each tab view,
 * so a tap maps straight to its fragment. At start it shows default tabs with a placeholder home.
 * When the presenter returns location and tab settings (onNewsOrCircum), the bar is rebuilt from
 * that server data, or from defaults with the real home if the request fails. It also routes
 * launch intents from shortcuts and notifications to jump helpers, binds a service that fetches
 * ads, shows activity popups at most once per city and tab, and keeps message badges, a
 * gray-screen mode and the double-back exit. selectId, mFragmentSel, mShownFragment and mSeleted
 * together describe the current tab and are reset whenever the bar is rebuilt.
 */
package com.caldanor.icity.shihezi.modules.main.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.caldanor.comp_update.AppVersionBean;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.NoDoubleClickListener;
import com.caldanor.icity.base.app.ActivityLifecycleListener;
import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.bean.UserInfoBean;
import com.caldanor.icity.base.bean.UserLocationBean;
import com.caldanor.icity.base.el.ELPublicApiHelper;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.popuwindow.BasePopupWindow;
import com.caldanor.icity.base.util.CountlyUtil;
import com.caldanor.icity.base.util.DateTimeUtil;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.PermissionUtils;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.base.util.StatusBarUtil;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.base.view.BadgeView;
import com.caldanor.icity.base.view.ClearpoupWindows;
import com.caldanor.icity.base.view.toast.ToastUtils;
import com.caldanor.icity.ib.IcityApplication;
import com.caldanor.icity.ib.IcityToast;
import com.caldanor.icity.ib.core.ICityJobSchedulerService;
import com.caldanor.icity.ib.el.IcityElModuleApi;
import com.caldanor.icity.ib.eventbus.MessageEvent;
import com.caldanor.icity.ib.model.DataBean;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.model.TabBean;
import com.caldanor.icity.ib.ref.BaseObjectParameterBean;
import com.caldanor.icity.ib.ref.RouterClassUtil;
import com.caldanor.icity.ib.util.ClickHelperUtil;
import com.caldanor.icity.ib.util.LoginUtil;
import com.caldanor.icity.ib.util.ShortcutUtil;
import com.caldanor.icity.ib.util.WXAppletHelper;
import com.caldanor.icity.shihezi.R;
import com.caldanor.icity.shihezi.core.ShellIcityService;
import com.caldanor.icity.shihezi.modules.main.EmptyHomeFragment;
import com.caldanor.icity.shihezi.modules.main.contract.MainContract;
import com.caldanor.icity.shihezi.modules.main.model.ActivityPopupBean;
import com.caldanor.icity.shihezi.modules.main.model.HomeMessageBean;
import com.caldanor.icity.shihezi.modules.main.model.ImportantDialogBean;
import com.caldanor.icity.shihezi.modules.main.presenter.MainPresenter;
import com.caldanor.icity.shihezi.receiver.JPushBean;
import com.caldanor.icity.shihezi.util.ShellClickHelperUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements MainContract.View so that MainPresenter can report its results back here, and
 * LoginUtil.LoginStateWatcher so that a login or logout refreshes the unread count; both the
 * watcher and the EventBus subscription are registered in onCreate and removed in onDestroy.
 */
public class MainActivity extends BaseActivity implements MainContract.View, LoginUtil.LoginStateWatcher {
    /**
     * Intent extra keys used by initIntent for notification launches; when IS_NOTICE_JUMP is true
     * the jump waits for presenter.checkNoticeState and happens in onCheckNoticeStateResult, using
     * the message id read from NOTICE_MSG_ID.
     */
    public static final String NOTICE_MSG_ID = "msgId";
    public static final String IS_NOTICE_JUMP = "isNoticeJump";
    private final static String TAG = "MainActivity";
    /**
     * Tab fragments keyed by tab id. initDefaultFragments clears it, but dealWithBottomTabByNet
     * does not, so dealFirst and dealFifth can reuse the HOME_TAB and USER_TAB fragments already
     * held here.
     */
    private ArrayMap<Integer, Fragment> mFragments = new ArrayMap<>();
    /**
     * Each constant is used three ways: as the view id of its bottom tab, as its key in
     * mFragments, and in dealTabAnimation to choose the Lottie asset prefix. WEB_TAB1, WEB_TAB2
     * and WEB_TAB4 are the web tabs built for the first, second and fourth slots.
     */
    private final int HOME_TAB = 1;
    private final int NEWS_TAB = 2;
    private final int MESSAGE_TAB = 3;
    private final int CIRCUM_TAB = 4;
    private final int USER_TAB = 5;
    private final int SQUARE_TAB = 6;
    private final int YU_TAB = 8;
    private final int WEB_TAB = 7;
    private final int WEB_TAB1 = 71;
    private final int WEB_TAB2 = 72;
    private final int WEB_TAB4 = 74;
    private final int HJ_NEWS_TAB = 9;
    /**
     * Reached through startGetAdJob. On connect, and only in the app's own process, it casts the
     * binder to get the ShellIcityService instance and asks it for ads; the cast assumes the
     * service returns an ICityJobSchedulerService.Binder.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (DeviceUtil.isAppProcess(MainActivity.this)) {
                LogProxy.d(TAG, "服务链接成功");
                iCityJobSchedulerService = ((ShellIcityService) ((ICityJobSchedulerService.Binder) service).getService());
                iCityJobSchedulerService.getAd();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            iCityJobSchedulerService = null;
        }

    };
    /**
     * Set only while the service is connected and cleared on disconnect, so it may be null at any
     * other time.
     */
    private ShellIcityService iCityJobSchedulerService;
    private LinearLayout mLlTabs;
    /**
     * Created in initView and attached to every tab by dealWithBottomTab, so initView must run
     * before any tab is built, or the tabs get no click handling.
     */
    View.OnClickListener noDoubleClickListener;
    private ClearpoupWindows mClearpoupWindows;
    private UnOpenCityWindows mUnOpenCityWindows;
    /**
     * Time of the last back press that showed the exit toast; a second press within 2000 ms of it
     * leaves the app.
     */
    private long exitTime;
    private MainPresenter presenter;
    private BadgeView badgeView;
    private BadgeView redPointBadge;
    private View redPointTarget;
    /**
     * Key and view id of the placeholder home tab, used only until the tab settings arrive or
     * fail.
     */
    private final int EMP_TAB = 70;
    private DataBean mTabData;
    /**
     * True when the first slot type is "2", or after the tab request fails. It picks which branch
     * of onBackPressed runs.
     */
    private boolean mDynamicHome;
    /**
     * Slot type codes taken from the tab settings, each compared as a string by the dealX methods.
     * thiridPosition and fifthPosition are only ever set to "0", so the message and mine tabs are
     * added whenever their routes resolve.
     */
    private String firstPosition = "2";
    private String secondPosition = "0";
    private String secondIcon = "";
    private String thiridPosition = "0";
    private String fourthPosition = "0";
    private String fourthIcon = "";
    private String fifthPosition = "0";
    /**
     * selectId is the id of the highlighted tab, or -1 when none is highlighted. setFragmentShow
     * copies it into mFragmentSel, which onBackPressed and onActivityResult read, and keeps the
     * shown fragment in mShownFragment so it can be hidden on the next switch.
     */
    private int selectId = -1;
    private int mFragmentSel = -1;
    private Fragment mShownFragment;

    private boolean isDeleteAllMsg = false;
    /**
     * Tab ids whose fragment has already been added to the container in the current tab set. It is
     * cleared whenever the bar is rebuilt, so a new fragment under a reused id is added again
     * rather than just shown.
     */
    private HashSet<Integer> mSeleted = new HashSet<>();
    /**
     * Set from the applet launch callback. While true, gotoPopup queues the popup in
     * postponedQueue instead of starting it, and onResume runs the queue.
     */
    private boolean activityStopFlag = false;
    private boolean mNeedCheck = true;
    private boolean mDarkMode = false;
    private BlockingQueue<Runnable> postponedQueue = new LinkedBlockingQueue<>();
    /**
     * Tab taps are ignored while this is false: from startup until the first onNewsOrCircum, and
     * while a tab's Lottie composition is loading.
     */
    private boolean canSelected = false;
    /**
     * Bean from a notification intent. It is kept until onCheckNoticeStateResult uses it and then
     * cleared.
     */
    private IcityBean noticeIcityBean;
    private FragmentTransaction ft;
    //获取权限
    private static final int GET_LOCATION_CODE = 100;
    //外部存储的权限码
    private static final int READ_EXTERNAL_STORAGE_CODE = 102;
    /**
     * Logo URL for the current city, passed to the home fragment when it is built or updated in
     * dealFirst.
     */
    private String mCityLogoUrl;
    /**
     * Only sets the flag; the gray filter itself changes only through setDarkMode.
     */
    public void setmDarkMode(boolean mDarkMode) {
        this.mDarkMode = mDarkMode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tabs are rebuilt below, so fragments saved with the old instance are not restored.
        super.onCreate(null);
        setContentView(R.layout.shell_layout_main);
        // The presenter must exist before initIntent runs, because a notification launch calls
        // presenter.checkNoticeState there.
        presenter = new MainPresenter(this);
        LoginUtil.getInstance().registerLoginStateWatcher(this);
        EventBus.getDefault().register(this);
        // The entries N_square and N_news ask for the square (3) and the news (1) tab
        ClickHelperUtil.getInstance().setChangeFragmentListener(id -> changeBottomTab(id == 3 ? SQUARE_TAB : HJ_NEWS_TAB));
        // 去掉重复的fragment
        mSeleted.clear();
        // Order matters: initView creates the click listener and finds mLlTabs, which
        // initDefaultFragments then fills and selects. getData then handles any push payload
        // carried by the launch intent.
        initIntent(getIntent());
        initView();
        initDefaultFragments(true);
        getData();
        startLocation();
        presenter.isShowImportEvent();
        // Per-city records of which tab ids have already shown a popup. They live only in memory,
        // so a new activity instance starts with empty records.
        adCityRecord = new SparseArray();
        oldAdCityRecord = new SparseArray();
        CountlyUtil.getInstance().markPointWithInfo("Countly_AppStart");
        // Dynamic shortcuts need API 25; the presenter's result comes back in onShortcutGot.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            presenter.getDynamicShortcut();
        }
    }


    @Override
    protected void onResume() {
        // The ad service is bound only when BaseActivity's isCreate flag is set; the connection
        // callback then fetches the ads.
        if (isCreate) {
            startGetAdJob();
        }
        super.onResume();
        // The service is started on every resume, as well as bound; onDestroy both unbinds and
        // stops it.
        Intent bindIntent = new Intent(this, ShellIcityService.class);
        startService(bindIntent);
        Runnable runnable;
        // Runs the popups that gotoPopup deferred. A deferred gotoPopup first clears
        // activityStopFlag, so when it runs here it starts PopupActivity instead of queueing
        // itself again, and the loop ends once the queue is empty.
        while ((runnable = postponedQueue.peek()) != null) {
            runnable = postponedQueue.poll();
            if (runnable != null)
                runnable.run();
        }
        //home检测用户信息
        UserInfoBean join = BaseApplication.getUserInfo();
        // If the user's stored city code differs from the one seen last time, the tab settings are
        // requested again with the city-changed flag set. oldCityCode is then updated so the next
        // resume compares against the current city.
        if (!StringUtil.isValidate(oldCityCode) && !oldCityCode.equals(join.getCityCode())) {
            newLocationBean = join.getUserLocationBean();
            presenter.getNewsOrCircum(true);
        }

        oldCityCode = join.getCityCode();

        //已登录时记录当前手机号
        if (join.isLogin()) {
            String phone = join.getPhoneNum();
            SpHelper.getInstance().writeToPreferences("last_user_phone", phone);
        }
    }

    /**
     * Shows a warning toast when DeviceUtil reports a rooted device.
     */
    private void checkIsRoot() {
        if (DeviceUtil.isRoot()) {
            ToastUtils.show(ResourcesUtil.getString(this, R.string.shell_root_warning));
        }
    }

    /**
     * Binds to the ad service only inside the app's own process, matching the same check in the
     * connection callback.
     */
    private void startGetAdJob() {
        if (DeviceUtil.isAppProcess(this)) {
            Intent bindIntent = new Intent(this, ShellIcityService.class);
            bindService(bindIntent, connection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * setIntent must come first, because getData and setCityLogoUrl read getIntent() rather than
     * the intent passed in.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        initIntent(intent);
        getData();
    }

    /**
     * The intent is handled one of three ways. Category "dynamic" comes from a dynamic shortcut. A
     * non-empty cityCode comes from a pinned shortcut that carries a bean as JSON. Anything else
     * is checked for a notification bean. Any exception is caught and only logged, for example a
     * missing "type" (a switch on a null String throws) or a non-numeric "code".
     */
    private void initIntent(Intent intent) {
        try {
            String cityCode = intent.getStringExtra("cityCode");
            String cityLogoUrl = intent.getStringExtra("cityLogoUrl");
            if (!TextUtils.isEmpty(cityLogoUrl)) {
                setCityLogoUrl(cityLogoUrl);
            }
            LogProxy.d(TAG, "initIntent: cityCode=" + cityCode);
            if (TextUtils.equals(intent.getStringExtra("category"), "dynamic")) {
                String type = intent.getStringExtra("type");
                IcityBean iCityBean = new IcityBean();
                iCityBean.setType(type);
                iCityBean.setName(intent.getStringExtra("title"));
                CountlyUtil.getInstance().markPointWithoutMap("3DTouch-" + intent.getStringExtra("title"));

                // A type other than "app", "web" or "native" builds the bean and records the event
                // but makes no jump.
                switch (type) {
                    case "app":
                        iCityBean.setCode(intent.getStringExtra("appId"));
                        ClickHelperUtil.getInstance().doJumpWithCheck(iCityBean,intent.getStringExtra("cityCode"), false);
                        break;
                    case "web":
                        iCityBean.setGotoUrl(intent.getStringExtra("gotoUrl"));
                        // The "code" extra becomes the bean's level through Integer.parseInt, so a
                        // missing or non-numeric value abandons this jump.
                        iCityBean.setLevel(Integer.parseInt(intent.getStringExtra("code")));
                        iCityBean.setName(intent.getStringExtra("h5Title"));
                        ClickHelperUtil.getInstance().doJumpWithCheck(iCityBean, intent.getStringExtra("cityCode"),false);
                        break;
                    case "native":
                        iCityBean.setCode(intent.getStringExtra("code"));
                        ClickHelperUtil.getInstance().doJumpWithCheck(iCityBean,intent.getStringExtra("cityCode"),false);
                        break;
                }

            } else {
                if (!TextUtils.isEmpty(cityCode)) {
                    String beanJson = intent.getStringExtra("icityBeanJson");
                    LogProxy.d(TAG, "shortcut: beanJson=" + beanJson);
                    // The pinned-shortcut path rebuilds the whole entry from the JSON string and
                    // jumps with the city code from the intent.
                    IcityBean iCityBean = IcityBean.toBean(beanJson);
                    LogProxy.d(TAG, "shortcut: json=" + iCityBean.toJsonStr());
                    CountlyUtil.getInstance().markPointWithoutMap("快捷方式-" + iCityBean.getName());
                    ClickHelperUtil.getInstance().doJumpWithCheck(iCityBean, intent.getStringExtra("cityCode"),false);
                } else {
                    noticeIcityBean = intent.getParcelableExtra("icityBean");
                    //initNoticeJump
                    if (noticeIcityBean != null) {
                        String msgId = intent.getStringExtra(NOTICE_MSG_ID);
                        boolean isNoticeJump = intent.getBooleanExtra(IS_NOTICE_JUMP, false);
                        // A jump that needs checking first is deferred: the presenter checks the
                        // message state, and onCheckNoticeStateResult performs the jump with the
                        // noticeIcityBean kept above.
                        if (isNoticeJump) {
                            presenter.checkNoticeState(msgId);
                        } else {
                            // The notification bean's type picks the target. Any unlisted type
                            // does nothing.
                            if (TextUtils.equals(noticeIcityBean.getType(), "app") || TextUtils.equals(noticeIcityBean.getType(), "web") || TextUtils.equals(noticeIcityBean.getType(), "advert")) {
                                ClickHelperUtil.getInstance().doJumpWithCheck(noticeIcityBean, "",false);
                            } else if (TextUtils.equals(noticeIcityBean.getType(), "news")) {
                                ClickHelperUtil.doJumpOldNewsDetail(noticeIcityBean.getId());
                            } else if (TextUtils.equals(noticeIcityBean.getType(), "notice")) {
                                // A "notice" item is turned into a web entry: its id is appended
                                // to the detail page URL, and it gets a fixed name and the
                                // "notify" source. The share flag and level are set back to their
                                // own values.
                                noticeIcityBean.security = "normal";
                                noticeIcityBean.gotoUrl = "https://app.city.example:7443/icity/apps/notice/detail.html?id=" + noticeIcityBean.getId();
                                noticeIcityBean.name = "通知公告";
                                noticeIcityBean.setComefrom("notify");
                                noticeIcityBean.setIsShare(noticeIcityBean.getIsShare());
                                noticeIcityBean.setLevel(noticeIcityBean.getLevel());
                                ClickHelperUtil.getInstance().doJumpWithCheck(noticeIcityBean, "", false);
                            } else if (TextUtils.equals(noticeIcityBean.getType(), "applet")) {

                                // The callback records whether the applet responded; while that
                                // flag is true, the next activity popup is deferred until
                                // onResume.
                                WXAppletHelper.startWXApplet(this, noticeIcityBean.getAppletId(),
                                        noticeIcityBean.getPath(), noticeIcityBean.getTag(), new WXAppletHelper.AppletCallback() {
                                            @Override
                                            public void onResponse(boolean isResponse) throws JSONException {
                                                activityStopFlag = isResponse;
                                            }

                                            @Override
                                            public void onException() {
                                                activityStopFlag = false;
                                            }
                                        });
                            } else if (TextUtils.equals(noticeIcityBean.getType(), "news_common")) {
                                // A "news_common" item is opened as a new web bean that points at
                                // the H5 news page for its id, at level 2, with the top title
                                // hidden.
                                IcityBean icityBean = new IcityBean();
                                icityBean.setGotoUrl("https://app.city.example:7443/icity/apps/areas/jinan/h5-news/index.html#/" + noticeIcityBean.getId());
                                icityBean.setLevel(2);
                                icityBean.isShowTopTitle = "0";
                                icityBean.setComefrom("tuisong");
                                ClickHelperUtil.getInstance().doJumpToNewsDetail(noticeIcityBean.getId(), icityBean);
                            } else if (TextUtils.equals(noticeIcityBean.getType(), "news_tuji")) {
                                ClickHelperUtil.getInstance().doJumpTuJi(String.valueOf(noticeIcityBean.getId()));
                            } else if (TextUtils.equals(noticeIcityBean.getType(), "news_special")) {
                                ClickHelperUtil.getInstance().doJumpSpecial(String.valueOf(noticeIcityBean.getId()));
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            LogProxy.d(TAG, "数据结构异常");
        }
    }

    /**
     * Content comes from the intent data URI, or else from the "JMessageExtra" extra. It must be
     * JSON; its "n_extras" object carries a "result" value that is itself a JSON string. Without
     * "n_extras" or a "result" key, an empty JPushBean is passed on.
     */
    private void getData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        Uri data = intent.getData();
        String content = null;

        if (data != null) {
            content = data.toString();
        }
        // The data URI wins. The "JMessageExtra" extra is read only when the URI is absent or
        // empty.
        if (TextUtils.isEmpty(content) && intent.getExtras() != null) {
            content = intent.getExtras().getString("JMessageExtra");
        }
        LogProxy.d(TAG, "getData: " + content);
        if (TextUtils.isEmpty(content)) {
            return;
        }
        try {
            JPushBean jPushBean = new JPushBean();
            JSONObject object = new JSONObject(content);
            JSONObject n_extras = object.optJSONObject("n_extras");
            if (n_extras == null) {
                n_extras = new JSONObject();
            }
            // Only a key named "result" is used, and the loop stops at the first one; other keys
            // are ignored.
            Iterator<String> keys = n_extras.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (TextUtils.equals("result", key)) {
                    String result = n_extras.optString(key);
                    LogProxy.d(TAG, "goTo: " + result);
                    // The "result" string must itself parse as a JSON object. If it does not, the
                    // JSONException is caught below and no jump is made.
                    jPushBean = new JPushBean(new JSONObject(result));
                    break;
                }
            }
            // Reached with either the parsed bean or the empty default, whenever the outer content
            // was valid JSON.
            ShellClickHelperUtil.getInstance().doJumpWithCheckNoticeState(jPushBean);

        } catch (JSONException e) {
            LogProxy.e(TAG, "getData: json exception -> data=" + content);
        }
    }

    private void initView() {
        mLlTabs = (LinearLayout) findViewById(R.id.ll_tabs);
        noDoubleClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are dropped until canSelected is set, which keeps a tap from switching tabs
                // mid-animation or before the settings arrive.
                if (canSelected) {
                    setTabSelect(v);
                }
            }
        };
    }

    /**
     * With defaultFragment true, the home slot is the placeholder EMP_TAB; with false, it is the
     * real HomeFragment under HOME_TAB. The message, square and mine tabs follow in that order,
     * each only if its route resolves. Tabs are appended without removing old ones, so a caller
     * rebuilding the bar must clear mLlTabs first, as the failure path of onNewsOrCircum does. The
     * first tab view is then selected.
     */
    private void initDefaultFragments(boolean defaultFragment) {
        LogProxy.d("EmptyHomeFragment", "initDefaultFragments--->" + defaultFragment);
        mFragments.clear();
        Fragment homeFragment = null;
        Fragment newFragment = null;
        Fragment msgFragment = null;
        Fragment squareFragment = null;
        Fragment mineFragment = null;
        if (defaultFragment) {
            homeFragment = (Fragment) ARouter.getInstance().build("/empty/EmptyFragment").navigation();
            if (homeFragment != null) {
                mFragments.put(EMP_TAB, homeFragment);
                dealWithBottomTab(EMP_TAB, R.drawable.shell_home_tab_default, ResourcesUtil.getString(BaseApplication.getInstance(), R.string.shell_home_tab));
            }
        } else {
            homeFragment = (Fragment) ARouter.getInstance().build("/home/HomeFragment").navigation();
            if (homeFragment != null) {
                mFragments.put(HOME_TAB, homeFragment);
                dealWithBottomTab(HOME_TAB, R.drawable.shell_home_tab_default, ResourcesUtil.getString(BaseApplication.getInstance(), R.string.shell_home_tab));
            }
        }
        newFragment = (Fragment) ARouter.getInstance().build("/news/NewsFragment").navigation();
        msgFragment = (Fragment) ARouter.getInstance().build("/message/MessageFragment").navigation();
        if (msgFragment != null) {
            mFragments.put(MESSAGE_TAB, msgFragment);
            dealWithBottomTab(MESSAGE_TAB, R.drawable.shell_msg_tab_default, ResourcesUtil.getString(BaseApplication.getInstance(), R.string.shell_message_tab));
        }
        squareFragment = (Fragment) ARouter.getInstance().build("/square/SquareFragment").navigation();
        if (squareFragment != null) {
            mFragments.put(SQUARE_TAB, squareFragment);
            dealWithBottomTab(SQUARE_TAB, R.drawable.shell_square_tab_default, ResourcesUtil.getString(BaseApplication.getInstance(), R.string.shell_square_tab));
        }
        mineFragment = (Fragment) ARouter.getInstance().build("/mine/MineFragment").navigation();
        if (mineFragment != null) {
            mFragments.put(USER_TAB, mineFragment);
            dealWithBottomTab(USER_TAB, R.drawable.shell_user_tab_default, ResourcesUtil.getString(BaseApplication.getInstance(), R.string.shell_user_tab));
        }
        LogProxy.d(TAG, "mFragments.size=" + mFragments.size() + ",[" + "homeFragment=" + (homeFragment != null)
                + ",newsFragment=" + (newFragment != null) + ",messageFragment=" + (msgFragment != null) + ",squareFragment=" + (squareFragment != null) + ",userFragment=" + (mineFragment != null) + "]");

        setTabSelect(mLlTabs.getChildAt(0));

    }

    /**
     * Each tab is inflated from the shared layout and given viewId as its view id, so
     * findViewById(viewId) and mFragments.get(viewId) point at the same tab. Width 0 with weight 1
     * splits the bar evenly; for example, five tabs each get one fifth.
     */
    private void dealWithBottomTab(int viewId, int res, String text) {
        View bottomTab = View.inflate(BaseApplication.getInstance(), R.layout.shell_bottom_tab, null);
        bottomTab.setId(viewId);
        LottieAnimationView imageView = (LottieAnimationView) bottomTab.findViewById(R.id.image_home);
        imageView.setImageResource(res);
        TextView textView = (TextView) bottomTab.findViewById(R.id.tv_home);
        textView.setText(text);
        bottomTab.setOnClickListener(noDoubleClickListener);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1;
        mLlTabs.addView(bottomTab, layoutParams);
    }

    /**
     * The status bar style is applied on every call, even when the same tab is tapped again: home
     * and user get the transparent style with theme "0", and every other tab gets an opaque white
     * bar. The selection itself changes only when the id differs from selectId.
     */
    private void setTabSelect(View v) {
        int id = v.getId();
        if (id == HOME_TAB || id == USER_TAB) {
            StatusBarUtil.clearColorSetting(this);
            StatusBarUtil.setStatusBar(0.0, this);
            StatusBarUtil.setStatuBarTheme(this, "0");
        } else {
            StatusBarUtil.isShowStatusBar(this, true);
            StatusBarUtil.setStatusBar(1.0, this);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.color_FFFFFF));
        }
        LogProxy.d(TAG, "preId=" + selectId + ",id=" + id);
        //去复用
        if (selectId != id) {
            // The previous tab goes back to its static drawable and unselected text. After a
            // rebuild selectId is -1, so no view from the old bar is looked up.
            if (selectId != -1) {
                View preView = mLlTabs.findViewById(selectId);
                LottieAnimationView imageviewPre = (LottieAnimationView) preView.findViewById(R.id.image_home);
                imageviewPre.useHardwareAcceleration(true);
                TextView textViewPre = (TextView) preView.findViewById(R.id.tv_home);
                textViewPre.setSelected(false);
                imageviewPre.cancelAnimation();
                dealTabAnimation(selectId, false, imageviewPre);

            }
            LottieAnimationView imageview = (LottieAnimationView) v.findViewById(R.id.image_home);
            imageview.useHardwareAcceleration(true);
            TextView textView = (TextView) v.findViewById(R.id.tv_home);
            textView.setSelected(true);
            setFragmentShow(id);
            dealTabAnimation(id, true, imageview);
            // The floating button is not checked on the first selection ever, because the flag
            // defaults to true and is written false just after; every later selection passes the
            // tab id to the floating module.
            if (!SpHelper.getInstance().readBooleanPreferences("is_first_init_floating_btn", true)) {
                isFloatingViewShow(String.valueOf(id));
            }
            SpHelper.getInstance().writeToPreferences("is_first_init_floating_btn", false);
        }
    }

    /**
     * The target fragment is added to fram_container the first time it is selected in this tab
     * set, and only shown after that; the previously shown fragment is hidden in the same
     * transaction. commitAllowingStateLoss lets a switch that happens after the state is saved go
     * through without throwing. The id must be a key in mFragments.
     */
    public void setFragmentShow(int id) {
        if (selectId == id) {
            return;
        }
        Fragment fragmentShow;
        // mFragmentSel is -1 until the first switch, so nothing is hidden on that first switch.
        if (mFragmentSel != -1) {
            fragmentShow = mShownFragment;
        } else {
            fragmentShow = null;
        }
        Fragment needShowFragment = mFragments.get(id);
        LogProxy.d(TAG, "selectId=" + selectId + ",preFragment=" + fragmentShow + ",pos=" + id + ",needShowFragment=" + needShowFragment);
        ft = getSupportFragmentManager().beginTransaction();
        if (!mSeleted.contains(id) && !needShowFragment.isAdded()) {
            ft.add(R.id.fram_container, needShowFragment);
        } else {
            ft.show(needShowFragment);
        }
        if (fragmentShow != null && fragmentShow != needShowFragment) {
            ft.hide(fragmentShow);
        }
        ft.commitAllowingStateLoss();
        selectId = id;
        mFragmentSel = selectId;
        mShownFragment = needShowFragment;
        if (!mSeleted.contains(selectId)) {
            mSeleted.add(id);
        }
    }
    /**
     * The tab id is mapped to an asset prefix. With play true, "<prefix>anim.json" is loaded from
     * assets asynchronously and taps are blocked until it is ready; otherwise the drawable
     * "<prefix>0" is shown. For example, HOME_TAB uses home_tab_anim.json and home_tab_0. EMP_TAB
     * matches no case, so its prefix stays empty.
     */
    private void dealTabAnimation(int position, final boolean play, final LottieAnimationView imageView) {
        String fileName = "";
        switch (position) {
            case HOME_TAB:
                fileName = "home_tab_";
                break;
            case NEWS_TAB:
                fileName = "news_tab_";
                break;
            case MESSAGE_TAB:
                fileName = "msg_tab_";
                break;
            case CIRCUM_TAB:
                // Selecting the circum tab records an analytics point with the source, the stored
                // custId (-1 when none is saved) and the current time in milliseconds. Deselecting
                // it records nothing.
                if (play) {
                    androidx.collection.ArrayMap<String, String> currentPageParam = new androidx.collection.ArrayMap<>();
                    currentPageParam.put("from", "mobile");
                    currentPageParam.put("userId", String.valueOf(SpHelper.getInstance().readIntPreference("custId", -1)));
                    currentPageParam.put("timestamp", String.valueOf(Calendar.getInstance().getTimeInMillis()));
                    CountlyUtil.getInstance().markNormalPoint("Countly_AroundClick", currentPageParam);
                }
                fileName = "circum_tab_";
                break;
            case USER_TAB:
                fileName = "mine_tab_";
                break;
            case SQUARE_TAB:
                fileName = "square_tab_";
                break;
            case WEB_TAB:
                fileName = getTabId(WEB_TAB);
                break;
            case WEB_TAB1:
                fileName = getTabId(WEB_TAB1);
                break;
            case WEB_TAB2:
                fileName = getTabId(WEB_TAB2);
                break;
            case WEB_TAB4:
                fileName = getTabId(WEB_TAB4);
                break;
            case YU_TAB:
                fileName = "yu_tab_";
                break;
            case HJ_NEWS_TAB:
                fileName = "hj_tab_";
                break;
        }

        if (play) {
            canSelected = false;
            // canSelected becomes true only in this callback, so if a composition never loads,
            // taps stay blocked.
            LottieComposition.Factory.fromAssetFileName(this, fileName + "anim.json", new OnCompositionLoadedListener() {
                @Override
                public void onCompositionLoaded(LottieComposition composition) {
                    imageView.setComposition(composition);
                    canSelected = true;
                    imageView.playAnimation();
                }
            });
        } else {
            // The drawable is found by name at runtime, so each prefix needs a matching
            // "<prefix>0" drawable in the package.
            int resID = getResources().getIdentifier(fileName + "0", "drawable", getPackageName());
            //给ImageView的Drawable赋值，也就达到了切换图片的目的
            imageView.setImageDrawable(getResources().getDrawable(resID));
        }



    }

    /**
     * Maps the icon key from the server to an asset prefix. WEB_TAB2 uses secondIcon, WEB_TAB4
     * uses fourthIcon, and every other id uses the first slot's icon from mTabData, which is set
     * before any web tab is built. Matching is exact and case-sensitive ("Interaction_tab" gives a
     * lowercase prefix), and an unknown key gives "circum_tab_".
     */
    private String getTabId(int position) {
        String tabId = "";
        if (position == WEB_TAB2) {
            tabId = this.secondIcon;
        } else if (position == WEB_TAB4) {
            tabId = this.fourthIcon;
        } else {
            tabId = mTabData.getFirstPosIcon();
        }
        if (TextUtils.equals("yu_tab", tabId)) {
            return "yu_tab_";
        } else if (TextUtils.equals("work_tab", tabId)) {
            return "work_tab_";
        } else if (TextUtils.equals("find_tab", tabId)) {
            return "find_tab_";
        } else if (TextUtils.equals("Interaction_tab", tabId)) {
            return "interaction_tab_";
        } else if (TextUtils.equals("community_tab", tabId)) {
            return "community_tab_";
        } else if (TextUtils.equals("community2_tab", tabId)) {
            return "community2_tab_";
        } else if (TextUtils.equals("convenient_tab", tabId)) {
            return "convenient_tab_";
        } else if (TextUtils.equals("convenient2_tab", tabId)) {
            return "convenient2_tab_";
        } else if (TextUtils.equals("zhihu_h5_tab", tabId)) {
            return "zhihu_h5_tab_";
        } else if (TextUtils.equals("info_h5_tab", tabId)) {
            return "info_h5_tab_";
        } else if (TextUtils.equals("square2_tab", tabId)) {
            return "square2_tab_";
        } else {
            return "circum_tab_";
        }
    }

    /**
     * EventBus delivers this on the main thread. "switch_tab" selects the second view in the bar,
     * whatever tab sits there; other messages are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        switch (event.getMessage()) {
            case "switch_tab":
                setTabSelect(mLlTabs.getChildAt(1));
                break;
        }
    }

    /**
     * Undoes the registrations made in onCreate, unbinds and stops the ad service that onResume
     * started and bound, and asks the floating module to remove its view.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginUtil.getInstance().unReginsterLoginStateWatcher(this);
        EventBus.getDefault().unregister(this);
        if (presenter != null) {
            presenter.unSubscribe();
        }
        unbindService(connection);
        Intent bindIntent = new Intent(this, ShellIcityService.class);
        stopService(bindIntent);
        removieFloating();
    }

    /**
     * Calls into the floating-button module by reflection: routerV gets a key and the class, then
     * callMethodInModule names the same key, class and method. If the module's class is not in the
     * app, the ClassNotFoundException is logged and nothing else happens.
     */
    public void removieFloating(){
        try {
            RouterClassUtil.getInstance().routerV("removeFloatingView",Class.forName("com.caldanor.icity.hover.presenter.FloatingBtnPresenter"));
            RouterClassUtil.getInstance().callMethodInModule("removeFloatingView","com.caldanor.icity.hover.presenter.FloatingBtnPresenter","removeFloatingView");
        } catch (ClassNotFoundException e) {
            LogProxy.d(TAG, "con't find FloatBtnMainApi module");
        }
    }

    /**
     * *****************************************定位处理******************************************
     */

    private String locationCityLogo;
    private UserLocationBean newLocationBean;
    private String oldCityCode;

    private void startLocation() {
        presenter.getLocation();
    }

    /**
     * The tab settings are always requested here with isCityChanged false. If userLocationBean is
     * null, reading its city name throws inside the try, and that is only logged.
     */
    @Override
    public void onGetLocation(boolean success, UserLocationBean userLocationBean) {
        LogProxy.d(TAG, "onGetLocation: presenter.getNewsOrCircum");
        presenter.getNewsOrCircum(false);
        if (userLocationBean != null) {
            oldCityCode = userLocationBean.cityCode;
        }
        try {
            RouterClassUtil.getInstance().routerV("CHANGE_ICON",Class.forName("com.caldanor.busi_city.utils.ChangeDespIconHelper"));
            List<BaseObjectParameterBean> parameterBeans = new ArrayList<>();
            parameterBeans.add(new BaseObjectParameterBean(String.class, userLocationBean.cityName));
            RouterClassUtil.getInstance().callMethodInModule("CHANGE_ICON", "com.caldanor.busi_city.utils.ChangeDespIconHelper", "changeIccon",parameterBeans);
        } catch (Exception e) {
            LogProxy.d(TAG, "Con`t find CHANGE_ICON");
        }
    }


    /**
     * The detected city is adopted: the dialog is shown, the location is saved into the stored
     * user info, the logo is updated, and the tabs are rebuilt for the new city. oldCityCode is
     * set so that the next onResume does not request the settings a second time.
     */
    @Override
    public void needChangeCurrentCity(String isChangeMsg, UserLocationBean currentLocation,String cityLogoUrl) {
        //是否显示 未开通城市对话框
        showUnOpenCity(isChangeMsg, currentLocation);
        UserInfoBean userInfo = SpHelper.getInstance().getUserInfoBean();
        userInfo.setUserLocation(currentLocation);
        SpHelper.getInstance().refreshUserInfo(userInfo);
        setCityLogoUrl(cityLogoUrl);
        presenter.getNewsOrCircum(true);
        presenter.updateCurrentCityCode(currentLocation.cityCode);
        oldCityCode = currentLocation.cityCode;
        try {
            //自定义图标
            RouterClassUtil.getInstance().routerV("CHANGE_ICON",Class.forName("com.caldanor.busi_city.utils.ChangeDespIconHelper"));
            List<BaseObjectParameterBean> parameterBeans = new ArrayList<>();
            parameterBeans.add(new BaseObjectParameterBean(String.class, currentLocation.cityName));
            RouterClassUtil.getInstance().callMethodInModule("CHANGE_ICON", "com.caldanor.busi_city.utils.ChangeDespIconHelper", "changeIccon",parameterBeans);
        } catch (Exception e) {
            LogProxy.d(TAG, "Con`t find CHANGE_ICON");
        }
    }

    /**
     * 显示已开通 未开通 弹窗
     * 0:显示已开通城市 1：显示未开通城市
     *
     * @param isChangeMsg
     * @param currentLocation
     */
    private void showUnOpenCity(String isChangeMsg, UserLocationBean currentLocation) {
        LogProxy.e(TAG, "showLocationChangeDialog");
        String str;
        // "0" shows the city name alone; any other value inserts it into the not-open wording
        // first. Either result fills the shell_unopencity_n message.
        if (TextUtils.equals("0", isChangeMsg)) {
            str = currentLocation.cityName;
        } else {
            str = String.format(getResources().getString(R.string.shell_unopencity_n1), currentLocation.cityName);
        }
        mUnOpenCityWindows = new UnOpenCityWindows(MainActivity.this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUnOpenCityWindows.dismiss();
            }
        }, getString(R.string.shell_unopencity_n, str));

        // The popup follows the stored dark setting and is centred over root_view; its only button
        // dismisses it.
        mUnOpenCityWindows.setDark(mUnOpenCityWindows.getContentView(), SpHelper.getInstance().isDarkMode());
        mUnOpenCityWindows.showAtLocation((View) findViewById(R.id.root_view),
                Gravity.CENTER, 0, 0);
    }

    @Override
    public void onLocationChanged(UserLocationBean newLocationBean, String locationCityLogo) {
        this.locationCityLogo = locationCityLogo;
        // With no location, the settings are requested for the stored city and "0" is saved as the
        // location city code.
        if (newLocationBean == null) {
            presenter.getNewsOrCircum(false);
            SpHelper.getInstance().writeToPreferences("location_city_code", "0");
        } else {
            this.newLocationBean = newLocationBean;
            //判断ispoputwindows 包括 未开通城市弹窗 和提示城市切换弹窗
            if (TextUtils.equals("0", SpHelper.getInstance().readStringPreference("isSwitch"))) {
                presenter.getNewsOrCircum(false);
            } else {
                if (!TextUtils.equals(SpHelper.getInstance().getUserInfoBean().getCityName(), "德州")) {
                    dealEmptyFragment(false);
                    showLocationChangeDialog();
                } else {
                    presenter.getNewsOrCircum(false);
                }
            }
        }
    }

    /**
     * Acts only when the placeholder tab exists and is an EmptyHomeFragment: true shows its
     * progress dialog and false hides it. Once the tabs are rebuilt without EMP_TAB, any leftover
     * entry stays in mFragments.
     */
    private void dealEmptyFragment(boolean isLoadData){
        Fragment fragment = mFragments.get(EMP_TAB);
        if(fragment != null){
            if(fragment instanceof EmptyHomeFragment){
                LogProxy.d("EmptyHomeFragment", "dealEmptyFragment--->" + isLoadData);
                EmptyHomeFragment emptyHomeFragment = (EmptyHomeFragment)fragment;
                if(isLoadData){
                    emptyHomeFragment.showProgressDialog();
                }else{
                    emptyHomeFragment.hideProgressDialog();
                }
            }
        }
    }

    /**
     * The message puts the new city name into both of its placeholders; its buttons are handled by
     * itemsOnClick, which reads newLocationBean, so that field must be set before this is called.
     */
    private void showLocationChangeDialog() {
        LogProxy.e(TAG, "showLocationChangeDialog");
        mClearpoupWindows = new ClearpoupWindows(MainActivity.this, itemsOnClick,
                getString(R.string.shell_city_msg, newLocationBean.cityName, newLocationBean.cityName));

        mClearpoupWindows.setDark(mClearpoupWindows.getContentView(), SpHelper.getInstance().isDarkMode());
        mClearpoupWindows.showAtLocation((View) findViewById(R.id.root_view),
                Gravity.CENTER, 0, 0);
    }

    @Override
    public void showNotice(boolean isOk) {
        // When the check fails, goNotice(false) is called only on a rooted device, an active Wi-Fi
        // proxy or an attached debugger; the flags and the build fingerprint are logged either
        // way.
        if (isOk) {
            goNotice(true);
        } else {
            boolean isWifiPorxy = DeviceUtil.isWifiProxy(this);
            boolean deubgger = DeviceUtil.isDebug(this);
            if (DeviceUtil.isRoot() || isWifiPorxy || deubgger) {
                goNotice(false);
            }
            LogProxy.e("DeviceUtil", "wifiProxy---->" + isWifiPorxy + "     debuggerConnected------->" + deubgger + "    Build.FINGERPRINT----->" + Build.FINGERPRINT);
        }
    }

    private void goNotice(boolean isValidate) {
    }

    @Override
    public void onNewsOrCircum(boolean isSuccess,boolean isOpen, String secondPosition, String fourthPosition, boolean isCityChanged, TabBean tabBean) {
        LogProxy.d(TAG, "onNewsOrCircum() called with: isNews = [" + secondPosition + "], " +
                "isSquare = [" + fourthPosition + "] , isOpen = [" + isOpen + "], isCityChanged = [" + isCityChanged + "],[tabBean==null?=" + (tabBean == null) + "]");
        // On success, the slot fields come from the new settings; an empty first slot type becomes
        // "0", and type "2" marks a dynamic home. mSeleted and selectId are reset so that the
        // rebuilt first tab counts as a new selection and its fragment is added. Color.parseColor
        // accepts "#RRGGBB" or "#AARRGGBB" and throws on anything else. App background "0" turns
        // on the gray filter.
        if(isSuccess){
            this.mTabData = tabBean.getData();
            firstPosition = TextUtils.isEmpty(this.mTabData.getFirstPosType())? "0" : this.mTabData.getFirstPosType();
            mDynamicHome = TextUtils.equals("2", firstPosition);
            this.secondPosition = secondPosition;
            this.secondIcon = this.mTabData.getSecondPosIcon();
            this.thiridPosition = "0";
            this.fourthPosition = fourthPosition;
            this.fourthIcon = this.mTabData.getThirdPosIcon();
            this.fifthPosition = "0";
            mSeleted.clear();
            selectId = -1;
            hideProgressDialog();
            if (TextUtils.isEmpty(this.mTabData.getBottomBgColor())) {
                mLlTabs.setBackgroundColor(ContextCompat.getColor(this, R.color.color_F7F7F7));
            } else {
                mLlTabs.setBackgroundColor(Color.parseColor(this.mTabData.getBottomBgColor()));
            }
            dealWithBottomTabByNet();
            refFloatPresenter();
            setDarkMode(mTabData != null && TextUtils.equals(mTabData.getAppBgColor(), "0"));
        }else{
            dealEmptyFragment(false);
            mDynamicHome = true;
            mSeleted.clear();
            selectId = -1;
            mLlTabs.removeAllViews();
            initDefaultFragments(false);
        }

        // Both paths enable tab taps. Only the first call checks for a new version, and only when
        // the application has not already done so.
        canSelected = true;
        if (mNeedCheck) {
            mNeedCheck = false;
            if(!IcityApplication.getIsCheckUpdate()){
                presenter.checkNewVersion();
            }
        }
    }
    /**
     * Passes this activity as the Context to the floating module's getFloatBtnInfo, by the same
     * reflective route as removieFloating.
     */
    public void refFloatPresenter(){
        try {
            RouterClassUtil.getInstance().routerV("getFloatBtnInfo",Class.forName("com.caldanor.icity.hover.presenter.FloatingBtnPresenter"));
            List<BaseObjectParameterBean> parameterBeans = new ArrayList<>();
            parameterBeans.add(new BaseObjectParameterBean(Context.class, this));
            RouterClassUtil.getInstance().callMethodInModule("getFloatBtnInfo","com.caldanor.icity.hover.presenter.FloatingBtnPresenter","getFloatBtnInfo",parameterBeans);
        } catch (ClassNotFoundException e) {
            LogProxy.d(TAG, "con't find FloatBtnMainApi module");
        }
    }

    /**
     * The parameter is passed on as a String; the callers here give it a tab id, for example "1"
     * from onBackPressed.
     */
    public void isFloatingViewShow(String cityCode){
        try {
            RouterClassUtil.getInstance().routerV("isFloatingViewShow",Class.forName("com.caldanor.icity.hover.presenter.FloatingBtnPresenter"));
            List<BaseObjectParameterBean> parameterBeans = new ArrayList<>();
            parameterBeans.add(new BaseObjectParameterBean(String.class, cityCode));
            RouterClassUtil.getInstance().callMethodInModule("isFloatingViewShow","com.caldanor.icity.hover.presenter.FloatingBtnPresenter","isFloatingViewShow",parameterBeans);
        } catch (ClassNotFoundException e) {
            LogProxy.d(TAG, "con't find FloatBtnMainApi module");
        }
    }

    /**
     * Slots are appended in this fixed order: first, second (only when isNews is "1"), message,
     * fourth, mine. The view index used by the popup code follows this order. For example, with
     * isNews "1", secondPosition "0" and fourthPosition "1", the bar is home, news, message,
     * circum, mine, so index 1 is the news tab. The unread count is fetched again after the tabs
     * are rebuilt.
     */
    private void dealWithBottomTabByNet() {
        mLlTabs.removeAllViews();
        dealFirst(mFragments);
        if (TextUtils.equals("1", mTabData.getIsNews())) {
            dealSecond(mFragments);
        }
        dealThirid(mFragments);
        dealFourth(mFragments);
        dealFifth(mFragments);
        LogProxy.d(TAG, "mFragments.size=" + mFragments.size());
        setTabSelect(mLlTabs.getChildAt(0));
        presenter.getUnreadMessageCount();
    }

    /**
     * Gray mode applies saturation 0 to the whole window. Turning it off applies saturation 1, and
     * only if it was on. The preference is written on both paths, and any exception is only
     * printed.
     */
    private void setDarkMode(boolean dark) {
        if (dark) {
            try {
                setDark(0);
                mDarkMode = true;
                SpHelper.getInstance().setDarkMode(true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            if (mDarkMode) {
                try {
                    setDark(1);
                    mDarkMode = false;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            SpHelper.getInstance().setDarkMode(false);
        }
    }

    /**
     * Uses a hardware layer on the decor view whose Paint has a saturation color matrix, so the
     * whole window is drawn through it: 0 removes all color and 1 leaves colors unchanged.
     */
    private void setDark(int saturation) {
        final Paint p = new Paint();
        final ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(saturation);
        p.setColorFilter(new ColorMatrixColorFilter(matrix));
        getWindow().getDecorView().setLayerType(View.LAYER_TYPE_HARDWARE, p);
    }


    /**
     * Reuses an existing mine fragment and asks the mine module to refresh it; otherwise a new one
     * is routed. Either way it gets the last slot in the bar.
     */
    private void dealFifth(ArrayMap<Integer, Fragment> mFragments) {
        if (TextUtils.equals("0", fifthPosition)) {
            Fragment userFragment;
            if (mFragments.get(USER_TAB) != null) {
                userFragment = mFragments.get(USER_TAB);
                IcityElModuleApi.MainMineApi api = ELPublicApiHelper.getModuleApi(IcityElModuleApi.MainMineApi.class);
                if (api != null) {
                    api.updateMine();
                }
            } else {
                userFragment = (Fragment) ARouter.getInstance().build("/mine/MineFragment").navigation();
            }
            LogProxy.d(TAG, "dealFifth_fragment=" + userFragment);
            if (userFragment != null) {
                mFragments.put(USER_TAB, userFragment);
                dealWithBottomTab(USER_TAB, R.drawable.shell_user_tab_default, ResourcesUtil.getString(BaseApplication.getInstance(), R.string.shell_user_tab));
            }
        }
    }

    /**
     * The fourth slot type picks the tab: "1" circum, "7" a web tab with the icon from fourthIcon,
     * "8" a web tab under YU_TAB with a fixed icon, and anything else square. Both web variants
     * take their URL and title from the config's third-position fields.
     */
    private void dealFourth(ArrayMap<Integer, Fragment> mFragments) {
        if (TextUtils.equals("1", fourthPosition)) {
            Fragment circumFragment = (Fragment) ARouter.getInstance().build("/circum/CircumFragment").navigation();
            LogProxy.d(TAG, "dealFourth_fragment=" + circumFragment);
            if (circumFragment != null) {
                mFragments.put(CIRCUM_TAB, circumFragment);
                dealWithBottomTab(CIRCUM_TAB, R.drawable.shell_circum_tab_default, ResourcesUtil.getString(BaseApplication.getInstance(), R.string.shell_circum_tab));
            }
        } else if (TextUtils.equals("7", fourthPosition)) {
            IcityBean icitybean = new IcityBean();
            icitybean.setAppType("app");
            icitybean.setGotoUrl(mTabData.getThirdPosUrl());
            icitybean.setLevel(2);
            icitybean.setIsShowTopTitle("0");
            icitybean.setFromPage(MainActivity.class.getSimpleName());
            Fragment webFragment = (Fragment) ARouter.getInstance().build("/web/WebFragment")
                    .withParcelable("icityBean", icitybean)
                    .navigation();
            LogProxy.d(TAG, "dealFourth_fragment=" + webFragment);
            if (webFragment != null) {
                mFragments.put(WEB_TAB4, webFragment);
                dealWithBottomTab(WEB_TAB4, this.getTabIcon(fourthIcon), mTabData.getThirdPosTitle());
            }
        } else if (TextUtils.equals("8", fourthPosition)) {
            IcityBean icitybean = new IcityBean();
            icitybean.setAppType("app");
            icitybean.setGotoUrl(mTabData.getThirdPosUrl());
            icitybean.setLevel(2);
            icitybean.setIsShowTopTitle("0");
            icitybean.setFromPage(MainActivity.class.getSimpleName());
            Fragment webFragment = (Fragment) ARouter.getInstance().build("/web/WebFragment")
                    .withParcelable("icityBean", icitybean)
                    .navigation();
            LogProxy.d(TAG, "dealFourth_fragment=" + webFragment);
            if (webFragment != null) {
                mFragments.put(YU_TAB, webFragment);
                dealWithBottomTab(YU_TAB, R.drawable.shell_yu_tab_default, mTabData.getThirdPosTitle());
            }
        } else {
            Fragment squareFragment = (Fragment) ARouter.getInstance().build("/square/SquareFragment").navigation();
            LogProxy.d(TAG, "dealFourth_fragment=" + squareFragment);
            if (squareFragment != null) {
                mFragments.put(SQUARE_TAB, squareFragment);
                dealWithBottomTab(SQUARE_TAB, R.drawable.shell_square_tab_default, ResourcesUtil.getString(BaseApplication.getInstance(), R.string.shell_square_tab));
            }
        }
    }

    /**
     * Adds the message tab, which is always built because thiridPosition is only ever "0".
     */
    private void dealThirid(ArrayMap<Integer, Fragment> mFragments) {
        if (TextUtils.equals("0", thiridPosition)) {
            Fragment msgFragment = (Fragment) ARouter.getInstance().build("/message/MessageFragment").navigation();
            LogProxy.d(TAG, "dealThirid_fragment=" + msgFragment);
            if (msgFragment != null) {
                mFragments.put(MESSAGE_TAB, msgFragment);
                dealWithBottomTab(MESSAGE_TAB, R.drawable.shell_msg_tab_default, ResourcesUtil.getString(BaseApplication.getInstance(), R.string.shell_message_tab));
            }
        }
    }

    /**
     * The second slot type picks the tab: "1" circum, "3" the HJ news fragment, "7" a web tab
     * under WEB_TAB2, "8" a web tab under YU_TAB, and anything else the regular news fragment. The
     * news variants get the newsDisable flag from the config.
     */
    private void dealSecond(ArrayMap<Integer, Fragment> mFragments) {
        if (TextUtils.equals("1", secondPosition)) {
            Fragment circumFragment = (Fragment) ARouter.getInstance().build("/circum/CircumFragment").navigation();
            LogProxy.d(TAG, "dealSecond_fragment=" + circumFragment);
            if (circumFragment != null) {
                mFragments.put(CIRCUM_TAB, circumFragment);
                dealWithBottomTab(CIRCUM_TAB, R.drawable.shell_circum_tab_default, ResourcesUtil.getString(BaseApplication.getInstance(), R.string.shell_circum_tab));
            }
        } else if (TextUtils.equals("3", secondPosition)) {
            Fragment newsFragment = (Fragment) ARouter.getInstance().build("/hj/NewsFragment").withString("newsDisable", mTabData.getNewsDisable()).navigation();
            LogProxy.d(TAG, "dealSecond_fragment=" + newsFragment);
            if (newsFragment != null) {
                mFragments.put(HJ_NEWS_TAB, newsFragment);
                dealWithBottomTab(HJ_NEWS_TAB, R.drawable.shell_news_tab_default, ResourcesUtil.getString(BaseApplication.getInstance(), R.string.shell_news_tab));
            }
        } else if (TextUtils.equals("7", secondPosition)) {
            IcityBean icitybean = new IcityBean();
            icitybean.setAppType("app");
            icitybean.setGotoUrl(mTabData.getSecondPosUrl());
            icitybean.setLevel(2);
            icitybean.setIsShowTopTitle("0");
            icitybean.setFromPage(MainActivity.class.getSimpleName());
            Fragment webFragment = (Fragment) ARouter.getInstance().build("/web/WebFragment")
                    .withParcelable("icityBean", icitybean)
                    .navigation();
            LogProxy.d(TAG, "dealFourth_fragment=" + webFragment);
            if (webFragment != null) {
                mFragments.put(WEB_TAB2, webFragment);
                dealWithBottomTab(WEB_TAB2, this.getTabIcon(secondIcon), mTabData.getSecondPosTitle());
            }
        } else if (TextUtils.equals("8", secondPosition)) {
            IcityBean icitybean = new IcityBean();
            icitybean.setAppType("app");
            icitybean.setGotoUrl(mTabData.getSecondPosUrl());
            icitybean.setLevel(2);
            icitybean.setIsShowTopTitle("0");
            icitybean.setFromPage(MainActivity.class.getSimpleName());
            Fragment webFragment = (Fragment) ARouter.getInstance().build("/web/WebFragment")
                    .withParcelable("icityBean", icitybean)
                    .navigation();
            LogProxy.d(TAG, "dealFourth_fragment=" + webFragment);
            if (webFragment != null) {
                mFragments.put(YU_TAB, webFragment);
                dealWithBottomTab(YU_TAB, R.drawable.shell_yu_tab_default, mTabData.getSecondPosTitle());
            }
        } else {
            Fragment newsFragment = (Fragment) ARouter.getInstance().build("/news/NewsFragment").withString("newsDisable", mTabData.getNewsDisable()).navigation();
            LogProxy.d(TAG, "dealSecond_fragment=" + newsFragment);
            if (newsFragment != null) {
                mFragments.put(NEWS_TAB, newsFragment);
                dealWithBottomTab(NEWS_TAB, R.drawable.shell_news_tab_default, ResourcesUtil.getString(BaseApplication.getInstance(), R.string.shell_news_tab));
            }
        }
    }

    /**
     * Static tab icon for a server icon key, matched exactly; any unknown key gets the gov icon.
     * getTabId holds the matching asset prefixes.
     */
    private int getTabIcon(String iconId) {
        switch (iconId) {
            case "yu_tab":
                return R.drawable.shell_yu_tab_default;
            case "work_tab":
                return R.drawable.shell_work_tab_default;
            case "find_tab":
                return R.drawable.shell_find_tab_default;
            case "Interaction_tab":
                return R.drawable.shell_interaction_tab_default;
            case "community_tab":
                return R.drawable.shell_community_tab_default;
            case "community2_tab":
                return R.drawable.shell_community2_tab_default;
            case "convenient_tab":
                return R.drawable.shell_convenient_tab_default;
            case "convenient2_tab":
                return R.drawable.shell_convenient2_tab_default;
            case "zhihu_h5_tab":
                return R.drawable.shell_zhihu_h5_tab_default;
            case "info_h5_tab":
                return R.drawable.shell_info_h5_tab_default;
            case "square2_tab":
                return R.drawable.shell_square2_tab_default;
            default:
                return R.drawable.shell_gov_tab_default;
        }
    }

    /**
     * Slot type "7" builds a web tab under WEB_TAB1. Any other type, dynamic home "2" included,
     * builds the home tab. An existing home fragment is reused and refreshed through the home
     * module with the logo and the config; a new one gets both as route extras.
     */
    private void dealFirst(ArrayMap<Integer, Fragment> mFragments) {
        if (TextUtils.equals("7", firstPosition)) {
            IcityBean icitybean = new IcityBean();
            icitybean.setAppType("app");
            icitybean.setGotoUrl(mTabData.getFirstPosUrl());
            icitybean.setLevel(2);
            icitybean.setIsShowTopTitle("0");
            icitybean.setFromPage(MainActivity.class.getSimpleName());
            Fragment webFragment = (Fragment) ARouter.getInstance().build("/web/WebFragment")
                    .withParcelable("icityBean", icitybean)
                    .navigation();
            LogProxy.d(TAG, "dealFirst_fragment=" + webFragment);
            if (webFragment != null) {
                mFragments.put(WEB_TAB1, webFragment);
                dealWithBottomTab(WEB_TAB1, this.getTabIcon(mTabData.getFirstPosIcon()), mTabData.getFirstPosTitle());
            }
        } else {
            Fragment homeFragment;
            LogProxy.i(TAG, "mCityLogoUrl=" + mCityLogoUrl);
            if (mFragments.get(HOME_TAB) != null) {
                homeFragment = mFragments.get(HOME_TAB);
                IcityElModuleApi.MainHomeApi api = ELPublicApiHelper.getModuleApi(IcityElModuleApi.MainHomeApi.class);
                if (api != null) {
                    api.updateHome(true, mCityLogoUrl,mTabData);
                }
            } else {
                homeFragment = (Fragment) ARouter.getInstance().build("/home/HomeFragment").withString("cityLogoUrl", mCityLogoUrl).withParcelable("home_right_menus",mTabData).navigation();
            }
            LogProxy.d(TAG, "dealFirst_fragment=" + homeFragment);
            if (homeFragment != null) {
                mFragments.put(HOME_TAB, homeFragment);
                dealWithBottomTab(HOME_TAB, R.drawable.shell_home_tab_default, ResourcesUtil.getString(BaseApplication.getInstance(), R.string.shell_home_tab));
            }
        }
    }

    @Override
    public void setCityLogoUrl(String url) {
        mCityLogoUrl = url;
        // The "switched city" toast appears only when the current intent came from the city
        // chooser, so it shows again on later calls while that intent is still current.
        String comefrom = getIntent().getStringExtra("comefrom");
        if (comefrom != null && TextUtils.equals(comefrom, "cityChose")) {
            IcityToast.getInstance().showToast(this, "已为您切换到" + SpHelper.getInstance().getUserInfoBean().getCityName() + "站");
        }
        // Saves the city code and, depending on StringUtil.isValidate(url), either "0" or the URL,
        // joined by a comma; for city code "12" that is "12,0" or "12,<url>".
        SpHelper.getInstance().writeToPreferences("cur_city_logo_3_7_0", SpHelper.getInstance().getUserInfoBean().getCityCode() + "," + (StringUtil.isValidate(url) ? "0" : url));
    }


    @Override
    public void onShortcutGot(JSONArray jsonArray) {
        if (jsonArray != null) {
            // Shortcuts are not rebuilt when the stored "dynamic_shortcut" JSON matches the new
            // array exactly.
            if (TextUtils.equals(SpHelper.getInstance().readStringPreference("dynamic_shortcut"), jsonArray.toString())) {
                return;
            }
            // One icon URL per entry, in array order, so bitmap i belongs to shortcut entry i.
            String[] imgUrls = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                imgUrls[i] = jsonArray.optJSONObject(i).optString("iconUrl");
            }
            downloadBitmapFromNet(this, imgUrls, jsonArray);
        }
    }

    private int count;

    /**
     * Glide loads each icon asynchronously. The captured index keeps each bitmap in its own slot
     * whatever order the loads finish in, and count tracks how many have arrived. Shortcuts are
     * created only when all have arrived: with three URLs, the third onResourceReady makes count
     * 3. A failed load never reaches onResourceReady, so then no shortcuts are made, and an empty
     * array creates none either.
     */
    private void downloadBitmapFromNet(Context context, String[] imgUrls, final JSONArray array) {
        final Bitmap[] bitmaps = new Bitmap[imgUrls.length];
        count = 0;
        for (int i = 0; i < imgUrls.length; i++) {
            final int index = i;
            Glide.with(context).asBitmap()
                    .load(imgUrls[i])
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            bitmaps[index] = resource;
                            count++;
                            if (count == imgUrls.length) {
                                try {
                                    ShortcutUtil.createDynamicShortcut(Objects.requireNonNull(MainActivity.this), array, bitmaps);
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        }

    }

    @Override
    public void showActivityPopup(boolean noNet, ActivityPopupBean popupBean, boolean isNew) {
        // A popup is considered only when noNet is true and a bean is present; otherwise
        // positionToAd is set to -1. A new popup takes its tab index from place. An old popup is
        // compared with the JSON stored under the city name: no stored copy, a different id, or
        // enough time passed sets position 1; otherwise positionToAd keeps its earlier value.
        if (noNet && popupBean != null) {
            if (isNew) {
                positionToAd = Integer.parseInt(popupBean.place);
                isNewPop = true;
            } else {
                isNewPop = false;
                try {
                    String oldAdJson = SpHelper.getInstance().readStringPreference(BaseApplication.getUserInfo().getCityName());
                    if (!TextUtils.isEmpty(oldAdJson)) {
                        ActivityPopupBean oldActiviticBean = new ActivityPopupBean(new JSONObject(oldAdJson));
                        isToShowPopup(oldActiviticBean, popupBean);
                    } else {
                        positionToAd = 1;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The popup is tried right away only if a tab is already selected.
            if (selectId != -1)
                ifShowPopUpAd(selectId, popupBean);
        } else {
            positionToAd = -1;
        }
    }

    /**
     * Ads with different ids use position 1 at once. For the same id, the gap that
     * DateTimeUtil.getDeff computes between the two times must reach the server's interval; for
     * example, an interval of 3 with a gap of exactly 3 shows it.
     */
    private void isToShowPopup(ActivityPopupBean oldPopupBean, ActivityPopupBean newPopupBean) {
        //根据老广告的ID值和新获取到的ID值进行判定，如果相同判定时间是否达到间隔，不相同证明都可能为新的
        if (oldPopupBean.mIcityBean.getId() != newPopupBean.mIcityBean.getId()) {
            positionToAd = 1;
        } else {
            String mOldTime = oldPopupBean.time;
            String mNewTime = newPopupBean.time;
            LogProxy.d(TAG, "isToShowPopup: mOldTime=" + mOldTime + "    mNewTime=" + mNewTime +
                    "   间隔时间=" + DateTimeUtil.getDeff(mOldTime, mNewTime) + "   服务器返回的间隔信息=" + newPopupBean.mInterval);

            if (DateTimeUtil.getDeff(mOldTime, mNewTime) >= newPopupBean.mInterval) {
                positionToAd = 1;
            }
        }
    }

    private int positionToAd;
    private boolean isNewPop;
    //存放广告的城市
    private SparseArray adCityRecord;
    //存放旧广告
    private SparseArray oldAdCityRecord;

    /**
     * A new popup is shown only when the selected tab is the view at positionToAd, and at most
     * once per city code and tab id in adCityRecord. An old popup needs no tab match and is
     * recorded in oldAdCityRecord; its JSON is also saved under the city name, so isToShowPopup
     * can compare against it next time. The city code must parse as an Integer.
     */
    private void ifShowPopUpAd(int id, ActivityPopupBean popupBean) {
        if (isNewPop) {
            if (mLlTabs.getChildAt(positionToAd) != null) {
                if (id == mLlTabs.getChildAt(positionToAd).getId()) {
                    //没有被显示过弹出对话框
                    if (!checkAdRecord(adCityRecord, Integer.valueOf(BaseApplication.getUserInfo().getCityCode()), String.valueOf(mLlTabs.getChildAt(positionToAd).getId()))) {
                        writeAdRecord(adCityRecord, Integer.valueOf(BaseApplication.getUserInfo().getCityCode()), String.valueOf(mLlTabs.getChildAt(positionToAd).getId()));
                        gotoPopup(popupBean);
                    }
                }
            }
        } else {
            if (mLlTabs.getChildAt(positionToAd) != null) {
                if (!checkAdRecord(oldAdCityRecord, Integer.valueOf(BaseApplication.getUserInfo().getCityCode()), String.valueOf(mLlTabs.getChildAt(positionToAd).getId()))) {
                    writeAdRecord(oldAdCityRecord, Integer.valueOf(BaseApplication.getUserInfo().getCityCode()), String.valueOf(mLlTabs.getChildAt(positionToAd).getId()));
                    SpHelper.getInstance().writeToPreferences(BaseApplication.getUserInfo().getCityName(), popupBean.toJson().toString());
                    gotoPopup(popupBean);
                }
            }
        }
    }

    /**
     * Nothing happens without an image URL. While an applet launch has set activityStopFlag, the
     * flag is cleared and the popup is queued for the next onResume.
     */
    private void gotoPopup(ActivityPopupBean popupBean) {
        if (popupBean != null
                && !TextUtils.isEmpty(popupBean.mIcityBean.getImgUrl())) {
            if (!activityStopFlag) {
                Intent intent = new Intent();
                intent.setClass(this, PopupActivity.class);
                intent.putExtra("icityBean", popupBean);
                startActivity(intent);
            } else {
                activityStopFlag = false;
                postponedQueue.add(new Runnable() {
                    @Override
                    public void run() {
                        gotoPopup(popupBean);
                    }
                });
            }

        }
    }

    private void writeAdRecord(SparseArray adCityRecords, int adCity, String tabId) {
        if (adCityRecords != null) {
            // Each record is one string per city code, made by appending the tab ids already
            // shown, each wrapped in commas. For example, city 12 after tabs 1 and 3 holds
            // ",1,,3,". An id already present is not appended again.
            StringBuilder builder = new StringBuilder(adCityRecords.get(adCity, "").toString());
            if (!builder.toString().contains("," + tabId + ",")) {
                adCityRecords.put(adCity, builder.append(",").append(tabId).append(",").toString());
            }
        }
    }

    /**
     * The lookup searches for the id wrapped in commas, so it matches whole ids only. For example,
     * tab "1" looks for ",1," and does not match a record of ",12,".
     */
    private boolean checkAdRecord(SparseArray adCityRecords, int adCity, String tabId) {
        if (adCityRecords != null) {
            if (adCityRecords.get(adCity, "").toString().contains("," + tabId + ",")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onGetUnreadMessageCount(HomeMessageBean messageBean) {
        if (messageBean == null) {
            LogProxy.w(TAG, "onGetUnreadMessageCount messageBean == null");
            return;
        }
        // Slot 0 is the total unread count, slot 1 the count of the first message type, and slot 2
        // the rest. For example, 7 in all with 4 in the first type gives [7, 4, 3].
        // getCityMsgTypeList must hold at least one entry.
        messageCount = messageCount == null ? new int[3] : messageCount;
        messageCount[0] = messageBean.getAllUnReadCount();
        messageCount[1] = messageBean.getCityMsgTypeList().get(0).getUnReadCount();
        messageCount[2] = messageCount[0] - messageCount[1];
        // The badge is created once, on the message tab view that exists at that moment, and
        // hidden whenever the total is zero or less.
        if (badgeView == null) {
            View targetView = mLlTabs.findViewById(MESSAGE_TAB);
            badgeView = new BadgeView(this);
            badgeView.setTargetView(targetView);
            badgeView.setBackgroundResource(R.drawable.shell_bg_bottom_message);
        }
        badgeView.setBadgeMargin(0, 0, 18, 0);
        badgeView.setBadgeCount(messageCount[0]);
        badgeView.setVisibility(messageBean.getAllUnReadCount() <= 0 ? View.GONE : View.VISIBLE);
        IcityElModuleApi.MessageMainApi api = ELPublicApiHelper.getModuleApi(IcityElModuleApi.MessageMainApi.class);
        if (api != null) {
            api.updateUnReadCount(messageCount);
        }
    }

    private int[] messageCount;

    /**
     * 更新底部消息条数
     *
     * @param type
     * @return
     */
    @Override
    public int[] updateBottomCount(int type) {
        LogProxy.d(TAG, "updateBottomCount_" + type);
        if (badgeView == null) {
            View targetView = mLlTabs.findViewById(MESSAGE_TAB);
            badgeView = new BadgeView(this);
            badgeView.setTargetView(targetView);
            badgeView.setBackgroundResource(R.drawable.shell_bg_bottom_message);
            if (messageCount != null) {
                badgeView.setBadgeCount(messageCount[0]);
            } else {
                badgeView.setVisibility(View.GONE);
            }
            badgeView.setBadgeMargin(0, 0, 18, 0);
        }

        messageCount = messageCount == null ? new int[3] : messageCount;
        messageCount[1] = (type == 1 ? 0 : messageCount[1]);
        messageCount[2] = (type == 2 ? 0 : messageCount[2]);
        messageCount[0] = messageCount[1] + messageCount[2];
        badgeView.setBadgeCount(messageCount[0]);
        badgeView.setVisibility(messageCount[0] <= 0 ? View.GONE : View.VISIBLE);
        return messageCount;
    }

    private View msgBottomController;

    @Override
    public void showMsgBottomController(boolean show) {
        // The bar is inflated once and its three buttons go to noBottomClick. Showing it makes the
        // tab bar INVISIBLE, so the tabs keep their space, and adds a 55 dp bar at the bottom of
        // root_view; hiding removes it and shows the tabs again.
        if (msgBottomController == null) {
            msgBottomController = LayoutInflater.from(this).inflate(R.layout.shell_msg_bottom_controller, null, false);
            msgBottomController.findViewById(R.id.ll_del_all).setOnClickListener(noBottomClick);
            msgBottomController.findViewById(R.id.ll_del_chosen).setOnClickListener(noBottomClick);
            msgBottomController.findViewById(R.id.ll_msg_cancel).setOnClickListener(noBottomClick);
        }
        if (show) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.height = DeviceUtil.dpTopx(this, 55);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mLlTabs.setVisibility(View.INVISIBLE);
            ((ViewGroup) findViewById(R.id.root_view)).addView(msgBottomController, layoutParams);
        } else {
            mLlTabs.setVisibility(View.VISIBLE);
            ((ViewGroup) findViewById(R.id.root_view)).removeView(msgBottomController);
        }
    }

    private BasePopupWindow deleteConfrimPopupWindow;

    @Override
    public void showMsgDeleteConfirmPopup(boolean delAll) {
        // isDeleteAllMsg is read later by the confirm button, so it is set before the popup opens.
        // The window is built once and only its confirm text changes on later calls.
        isDeleteAllMsg = delAll;
        if (deleteConfrimPopupWindow == null) {
            View popupView = LayoutInflater.from(this).inflate(R.layout.shell_popmsg_delete_confirm, null, false);
            TextView tvConfrim = (TextView) popupView.findViewById(R.id.tv_popup_delete_chosen_confirm);
            tvConfrim.setText(delAll ? getString(R.string.shell_msg_config_del) : getString(R.string.shell_msg_confirm_part));
            tvConfrim.setOnClickListener(noBottomClick);
            popupView.findViewById(R.id.tv_popup_delete_cancel).setOnClickListener(noBottomClick);
            deleteConfrimPopupWindow = new BasePopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            ColorDrawable dw = new ColorDrawable(0x4d000000);
            deleteConfrimPopupWindow.setBackgroundDrawable(dw);
            deleteConfrimPopupWindow.setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            deleteConfrimPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            deleteConfrimPopupWindow.setFocusable(false);
            deleteConfrimPopupWindow.setTouchable(true);
            deleteConfrimPopupWindow.setOutsideTouchable(true);
        } else {
            TextView tvConfrimUpdate = (TextView) deleteConfrimPopupWindow.getContentView().findViewById(R.id.tv_popup_delete_chosen_confirm);
            if (tvConfrimUpdate != null) {
                tvConfrimUpdate.setText(delAll ? getString(R.string.shell_msg_config_del) : getString(R.string.shell_msg_confirm_part));
            }
        }

        deleteConfrimPopupWindow.setDark(deleteConfrimPopupWindow.getContentView(), SpHelper.getInstance().isDarkMode());
        deleteConfrimPopupWindow.showAtLocation((View) findViewById(R.id.root_view),
                Gravity.BOTTOM, 0, 0);


    }

    @Override
    public void showRedPoint(final boolean isShow) {
        // Runs on the UI thread, so it can be called from any thread. The badge on the mine tab is
        // reused while that tab view is unchanged; after a rebuild, a new badge is attached to the
        // new view. The flag is saved as "hasUnReadMsg".
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SpHelper.getInstance().writeToPreferences("hasUnReadMsg", isShow);
                View targetView = mLlTabs.findViewById(USER_TAB);
                BadgeView bv2 = (redPointBadge != null && redPointTarget == targetView) ? redPointBadge : new BadgeView(BaseApplication.getInstance());
                if (bv2 != redPointBadge) {
                    bv2.setTargetView(targetView);
                    redPointBadge = bv2;
                    redPointTarget = targetView;
                }
                bv2.setBackgroundResource(R.drawable.shell_bg_bottom_message);
                bv2.setBadgeMargin(0, 0, 18, 0);
                if (isShow) {
                    bv2.setVisibility(View.VISIBLE);
                } else {
                    bv2.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onCheckNoticeStateResult(boolean result) {
        // The deferred jump runs only when the check returns false, through doJump rather than
        // doJumpWithCheck; on true nothing opens. Either way the kept bean is cleared.
        if (!result) {
            if (noticeIcityBean != null) {
                if (TextUtils.equals(noticeIcityBean.getType(), "app")
                        || TextUtils.equals(noticeIcityBean.getType(), "web")
                        || TextUtils.equals(noticeIcityBean.getType(), "advert")) {
                    ClickHelperUtil.getInstance().doJump(noticeIcityBean, false);
                } else if (TextUtils.equals(noticeIcityBean.getType(), "news")) {
                    ClickHelperUtil.doJumpOldNewsDetail(noticeIcityBean.getId());
                } else if (TextUtils.equals(noticeIcityBean.getType(), "notice")) {
                    noticeIcityBean.security = "normal";
                    noticeIcityBean.gotoUrl = "https://app.city.example:7443/icity/apps/notice/detail.html?id=" + noticeIcityBean.getId();
                    noticeIcityBean.name = "通知公告";
                    noticeIcityBean.setComefrom("notify");
                    noticeIcityBean.setIsShare(noticeIcityBean.getIsShare());
                    noticeIcityBean.setLevel(noticeIcityBean.getLevel());
                    ClickHelperUtil.getInstance().doJump(noticeIcityBean, false);
                } else if (TextUtils.equals(noticeIcityBean.getType(), "applet")) {

                    WXAppletHelper.startWXApplet(this, noticeIcityBean.getAppletId(),
                            noticeIcityBean.getPath(), noticeIcityBean.getTag(), new WXAppletHelper.AppletCallback() {
                                @Override
                                public void onResponse(boolean isResponse) throws JSONException {
                                    activityStopFlag = isResponse;
                                }

                                @Override
                                public void onException() {
                                    activityStopFlag = false;
                                }
                            });
                } else if (TextUtils.equals(noticeIcityBean.getType(), "news_common")) {
                    IcityBean icityBean = new IcityBean();
                    icityBean.setGotoUrl("https://app.city.example:7443/icity/apps/areas/jinan/h5-news/index.html#/" + noticeIcityBean.getId());
                    icityBean.setLevel(2);
                    icityBean.isShowTopTitle = "0";
                    icityBean.setComefrom("tuisong");
                    ClickHelperUtil.getInstance().doJumpToNewsDetail(noticeIcityBean.getId(), icityBean);
                } else if (TextUtils.equals(noticeIcityBean.getType(), "news_tuji")) {
                    ClickHelperUtil.getInstance().doJumpTuJi(String.valueOf(noticeIcityBean.getId()));
                } else if (TextUtils.equals(noticeIcityBean.getType(), "news_special")) {
                    ClickHelperUtil.getInstance().doJumpSpecial(String.valueOf(noticeIcityBean.getId()));
                }
            }
        }

        noticeIcityBean = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogProxy.i(TAG, "onRequestPermissionsResult: " + requestCode);
        // The location request code passes the results to PermissionUtils and then asks for the
        // location again, whatever the result; other codes go to the base class.
        if (requestCode == GET_LOCATION_CODE) {
            PermissionUtils.checkPermissionResultPass(this, grantResults, "定位");
            presenter.getLocation();
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    @Override
    public void onBackPressed() {
        // Closing the open message edit bar also cancels the module's selection, but this back
        // press then goes on to the tab handling below.
        if (msgBottomController != null && msgBottomController.getParent() != null && msgBottomController.getVisibility() == View.VISIBLE) {
            showMsgBottomController(false);
            IcityElModuleApi.MessageMainApi api = ELPublicApiHelper.getModuleApi(IcityElModuleApi.MessageMainApi.class);
            if (api != null) {
                api.cancle();
            }
        }
        try {
            // On the home tab, the home module may consume the press. A missing module makes
            // getModuleApi's result unusable, and the exception is only logged.
            if (mFragmentSel == 1) {
                IcityElModuleApi.MainHomeApi api = ELPublicApiHelper.getModuleApi(IcityElModuleApi.MainHomeApi.class);
                if (api.onBackPressed()) {
                    return;
                }
            }
        } catch (Exception e) {
            LogProxy.d(TAG, "HOME_MODULE_MISS");
        }

        try {
            // Away from home, back returns to the first tab; on home it needs two presses. For
            // example, with exitTime 0, a press at 10000 ms shows the toast and stores 10000, and
            // a press at 11500 ms is 1500 ms later, so the app exits. A non-dynamic home also
            // treats WEB_TAB1 as home.
            if(mDynamicHome){
                if(selectId != -1 && selectId != HOME_TAB){
                    isFloatingViewShow("1");
                    if (mLlTabs != null && mLlTabs.getChildAt(0) != null && mFragments != null) {
                        setTabSelect(mLlTabs.getChildAt(0));
                    }
                }else{
                    long time = System.currentTimeMillis() - exitTime;
                    if (time > 2000) {
                        IcityToast.getInstance().showToastShort(this, getString(R.string.shell_exit_msg));
                        exitTime = System.currentTimeMillis();
                    } else {
                        super.onBackPressed();
                        forceQuit();
                        finish();
                    }
                    return;
                }
            }else{
                if(selectId != -1 && selectId != WEB_TAB1 && selectId != HOME_TAB){
                    if (mLlTabs != null && mLlTabs.getChildAt(0) != null && mFragments != null) {
                        setTabSelect(mLlTabs.getChildAt(0));
                    }
                }else{
                    long time = System.currentTimeMillis() - exitTime;
                    if (time > 2000) {
                        IcityToast.getInstance().showToastShort(this, getString(R.string.shell_exit_msg));
                        exitTime = System.currentTimeMillis();
                    } else {
                        super.onBackPressed();
                        forceQuit();
                        finish();
                    }
                    return;
                }
            }
        } catch (Exception e) {
            // If tab handling throws, the same two-press exit rule applies.
            LogProxy.w(TAG, "onBackPressed: ", e);
            long time = System.currentTimeMillis() - exitTime;
            if (time > 2000) {
                IcityToast.getInstance().showToastShort(this, getString(R.string.shell_exit_msg));
                exitTime = System.currentTimeMillis();
            } else {
                super.onBackPressed();
                forceQuit();
                finish();
            }
        }
    }

    /**
     * 强制退出APP
     */
    private void forceQuit() {
        // Runs just before finish on the exit path; it calls destory on the lifecycle listener.
        ActivityLifecycleListener.getInstance().destory();
    }

    /**
     * Handles the message edit bar and the delete popup. Each button calls the message module; if
     * the module is missing, the exception is caught and logged. Confirm deletes all or the chosen
     * messages depending on isDeleteAllMsg, then resets the module and dismisses the popup, while
     * cancel also hides the edit bar.
     */
    NoDoubleClickListener noBottomClick = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View view) {
            try {
                int id = view.getId();
                switch (id) {
                    case R.id.ll_del_all:
                        ELPublicApiHelper.getModuleApi(IcityElModuleApi.MessageMainApi.class).deleteChosePreCheck(true);
                        break;
                    case R.id.ll_del_chosen:
                        ELPublicApiHelper.getModuleApi(IcityElModuleApi.MessageMainApi.class).deleteChosePreCheck(false);
                        break;
                    case R.id.ll_msg_cancel:
                        IcityElModuleApi.MessageMainApi api = ELPublicApiHelper.getModuleApi(IcityElModuleApi.MessageMainApi.class);
                        api.cancle();
                        showMsgBottomController(false);
                        break;
                    case R.id.tv_popup_delete_cancel:
                        if (deleteConfrimPopupWindow != null) {
                            ELPublicApiHelper.getModuleApi(IcityElModuleApi.MessageMainApi.class).hideAndResetState();
                            deleteConfrimPopupWindow.dismiss();
                            showMsgBottomController(false);
                        }
                        break;
                    case R.id.tv_popup_delete_chosen_confirm:
                        if (isDeleteAllMsg) {
                            ELPublicApiHelper.getModuleApi(IcityElModuleApi.MessageMainApi.class).onDeleteAllClick();
                        } else {
                            ELPublicApiHelper.getModuleApi(IcityElModuleApi.MessageMainApi.class).onDeleteChosenClick();
                        }
                        ELPublicApiHelper.getModuleApi(IcityElModuleApi.MessageMainApi.class).hideAndResetState();
                        if (deleteConfrimPopupWindow != null) {
                            deleteConfrimPopupWindow.dismiss();
                        }
                        break;
                }
            } catch (Exception e) {
                LogProxy.d(TAG, "con't find MessageMainApi module");
            }
        }
    };

    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Accepting adopts newLocationBean in the same way as needChangeCurrentCity, but
                // uses the logo saved by onLocationChanged, then shows the placeholder's progress
                // until the tabs arrive.
                case R.id.tv_clear_ok:
                    mClearpoupWindows.dismiss();
                    UserInfoBean user = SpHelper.getInstance().getUserInfoBean();
                    user.setUserLocation(newLocationBean);
                    SpHelper.getInstance().refreshUserInfo(user);
                    setCityLogoUrl(locationCityLogo);
                    presenter.getNewsOrCircum(true);
                    presenter.updateCurrentCityCode(newLocationBean.cityCode);
                    oldCityCode = newLocationBean.cityCode;
                    try {
                        RouterClassUtil.getInstance().routerV("CHANGE_ICON",Class.forName("com.caldanor.busi_city.utils.ChangeDespIconHelper"));
                        List<BaseObjectParameterBean> parameterBeans = new ArrayList<>();
                        parameterBeans.add(new BaseObjectParameterBean(String.class, newLocationBean.cityName));
                        RouterClassUtil.getInstance().callMethodInModule("CHANGE_ICON", "com.caldanor.busi_city.utils.ChangeDespIconHelper", "changeIccon",parameterBeans);
                    } catch (Exception e) {
                        LogProxy.d(TAG, "Con`t find CHANGE_ICON");
                    }
                    dealEmptyFragment(true);
                    break;
                // Declining still requests the tab settings, with isCityChanged true, for the
                // stored city.
                case R.id.tv_clear_cancel:
                    mClearpoupWindows.dismiss();
                    presenter.getNewsOrCircum(true);
                    dealEmptyFragment(true);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * The tabs start screens for a result through ARouter with this activity, so the results come
     * here; the shown tab gets them. Codes above 16 bits are the fragments' own requests, which
     * super has already handed on.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Before any tab has been shown, mFragmentSel is -1, no fragment matches, and nothing is
        // forwarded.
        Fragment shown = mFragments.get(mFragmentSel);
        if (shown != null && requestCode <= 0xffff) {
            shown.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void changeBottomTab(int selToId) {
        LogProxy.d(TAG, "changeBottomTab=" + selToId);
        if (mLlTabs == null) {
            return;
        }
        if (mLlTabs.findViewById(selToId) != null) {
            setTabSelect(mLlTabs.findViewById(selToId));
        } else if (HJ_NEWS_TAB == selToId) {
            if (mLlTabs.findViewById(NEWS_TAB) != null) {
                setTabSelect(mLlTabs.findViewById(NEWS_TAB));
            }
        }
    }

    @Override
    public void isShowImportantEvent(boolean isShow, ImportantDialogBean majorBean) {
        // When the presenter reports an event to show, its bean is passed to the major event
        // screen.
        if (isShow) {
            ARouter.getInstance().build("/major/MajorEventActivity")
                    .withParcelable("majorBean", majorBean)
                    .navigation();
        }
    }

    @Override
    public void showUpdateDialog(boolean hasNewVersion, boolean isInstall, AppVersionBean content) {
        // Whether the APK is already downloaded picks the "install_new_apk" or the
        // "discovery_new_version" status for the update screen.
        if (hasNewVersion) {
            if (isInstall) {
                startUpdateActivity("install_new_apk", content);
            } else {
                startUpdateActivity("discovery_new_version", content);
            }
        }
    }

    private void startUpdateActivity(String type, AppVersionBean appVersionBean) {
        // Both times are divided by 86,400,000 to get whole day numbers, so the screen opens at
        // most once per calendar day (UTC), unless the update is forced. A missing stored time
        // reads as 0, which always counts as an earlier day.
        if (Long.valueOf(System.currentTimeMillis() / (1000 * 3600 * 24)) - Long.valueOf(SpHelper.getInstance().readLongPreferences("last_show_update_time", 0) / (1000 * 3600 * 24)) > 0 || appVersionBean.isForceUpdate()) {
            ARouter.getInstance().build("/update/UpdateAppActivity")
                    .withString("update_status", type)
                    .withParcelable("update_content", appVersionBean)
                    .navigation();
        }
    }


    @Override
    public void notifyFragment(UserLocationBean bean) {
    }

    @Override
    public Context getViewContext() {
        return this;
    }

    @Override
    public String getTitleName() {
        // Fixed title "main" for this activity.
        return "main";
    }

    @Override
    public void onLoginStateChanged(boolean isLogin) {
        presenter.getUnreadMessageCount();
        SpHelper.getInstance().writeToPreferences("isNotice", true);
    }

    @Override
    public void isShowPrivacy(String privacy) {
    }
}
