/*
 * Shows one app entry's H5 page in a bridge WebView, with the entry described by an IcityBean
 * passed in the launching intent. onCreate reads the intent and then takes one of three paths: it
 * asks the presenter for app info, asks for third-party info plus the icon, or calls initView
 * directly. The presenter callbacks onAppInfoGot and onGetThirdAppInfo also end in initView, which
 * sets up the WebView and toolbar and loads the URL or inline HTML. Page scripts reach native code
 * through dispatch2NativeMsg, which stores flags and payloads that onWindowFocusChanged, onResume
 * and the login watcher act on later. Back navigation walks the WebView history before the
 * activity finishes.
 */
package com.caldanor.icity.busiweb;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.bean.AuthUserInfoBean;
import com.caldanor.icity.base.bean.UserInfoBean;
import com.caldanor.icity.base.jsbridge.IBridgeWebViewContainer;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.CountlyUtil;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.NetStateUtil;
import com.caldanor.icity.base.util.PermissionUtils;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.base.util.StatusBarUtil;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.base.view.skeleton.Skeleton;
import com.caldanor.icity.base.view.skeleton.SkeletonScreen;
import com.caldanor.icity.busiweb.contract.NewWebViewContract;
import com.caldanor.icity.busiweb.model.ThirdAppInfoBean;
import com.caldanor.icity.busiweb.presenter.WebviewPresenter;
import com.caldanor.icity.busiweb.view.ThirdAppNotExistView;
import com.caldanor.icity.busiweb.view.ThirdAppPopUpWindow;
import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.ib.IcityToast;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.ref.BaseObjectParameterBean;
import com.caldanor.icity.ib.ref.RouterClassUtil;
import com.caldanor.icity.ib.util.ClickHelperUtil;
import com.caldanor.icity.ib.util.IcityPUtils;
import com.caldanor.icity.ib.util.IcityStringUtil;
import com.caldanor.icity.ib.util.LoginUtil;
import com.caldanor.icity.ib.util.OauthDbHelper;
import com.caldanor.icity.ib.util.ShortcutUtil;
import com.caldanor.icity.share.OnSharedListener;
import com.caldanor.icity.share.ShareBean;
import com.caldanor.icity.share.SharePopWindows;
import com.caldanor.icity.web.NewBridgeWebview;
import com.caldanor.icity.web.module.LifeJSBean;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * webview页面
 */

public class WebviewActivity extends BaseActivity implements NewWebViewContract.View, View.OnClickListener,
        OnSharedListener, ThirdAppPopUpWindow.ItemOnClickListener, LoginUtil.LoginStateWatcher, IBridgeWebViewContainer {
    /**
     * Extra key put into the result intent only when a third-party app's collected state was
     * toggled during this session; set in webviewActivityFinish.
     */
    public static final String COLLECTION_STATE_CHANGED = "isCollectionStateChanged";
    public static final int REQ_CMBC = 1;
    private final String TAG = "WebviewActivity";
    private RelativeLayout mRlBack;
    public TextView mTvTitle;
    public TextView mTvRightTitle;
    public TextView mTvClose;
    private Button mBtnFail;
    protected View mLLWarning;
    /**
     * Share content text; it starts as the bean's content, and for third-party apps it is
     * overwritten by values the page sends through setIvShare.
     */
    private String mContent;
    private String name;
    private String url;
    /**
     * Defaults to "app" and is reset to "app" whenever the bean's type is empty or the literal
     * string "null"; it is copied into share beans and analytics attributes.
     */
    private String mType = "app";
    /**
     * Sorted map from page URL to title. It is seeded with the entry URL and name, extended when
     * the page sends a "title" message for mChangeUrl, and read by setUrlTitle after a back step.
     */
    public Map<String, String> mUrlTitle = new TreeMap<String, String>();
    /**
     * isShare, isShortcut and isShowTopTitle are string flags; setShareIsToShow and initWebHeader
     * treat only "1" as enabled.
     */
    private String isShare;
    private String isShortcut;
    private String isShowTopTitle;
    private String description;
    private String shareUrl;
    private String appLogoUrl;
    /**
     * Passed to the presenter constructor and to configWebView, so it must be read from the intent
     * before the presenter is created.
     */
    private int level;
    /**
     * Set by the "need_onresume" page message and consumed once by the next onResume, which sends
     * an onResume event to the page.
     */
    public boolean isNeedOnResume = false;
    protected IcityBean icityBean;
    private LinearLayout mllWebFail;
    /**
     * True when the bean's app type equals "thirdParty"; it switches the toolbar, the share
     * handling, the result sent on finish and what happens after login.
     */
    private boolean isThirdApp = false;
    private ThirdAppInfoBean thirdAppInfoBean;
    private String cityCode;
    private boolean isThirdAppCollected = false;
    private boolean isPossibleCollectThirdApp = false;
    /**
     * Records whether the user was logged in when third-party info arrived; the collect item
     * refuses to act while this is false.
     */
    private boolean isThirdAppInfoSet = false;
    /**
     * Set only when an icon fetch succeeds for a third-party app; the popup's shortcut item needs
     * it before it can add a shortcut.
     */
    private boolean isThirdAppIconGet = false;
    /**
     * Becomes true after any successful collect or remove call, and makes webviewActivityFinish
     * return RESULT_OK with COLLECTION_STATE_CHANGED.
     */
    private boolean isCollectionStateChanged = false;
    private ThirdAppPopUpWindow thirdAppPopUpWindow;
    private ImageView mIvShare;
    private ImageView mIvShortcut;
    private ImageView mIvThirdAppMore;
    private ImageView mIvThirdAppClose;
    /**
     * isH5NeedCallback and isLoginNeedCallback are one-shot flags consumed by onLoginStateChanged;
     * the H5 flag takes priority when both are set.
     */
    private boolean isH5NeedCallback = false;
    private boolean isLoginNeedCallback = false;
    /**
     * Shared match-parent params used for the fullscreen holder and for the video view placed
     * inside it.
     */
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    private NewBridgeWebview mBridgeWebview;
    private WebviewPresenter mWebviewPresenter;
    /**
     * Latest URL reported through setChangedUrl; a page "title" message stores its title under
     * this key.
     */
    public String mChangeUrl;
    /**
     * When non-empty, initView loads this string as inline HTML and ignores url.
     */
    private String htmlString;

    private FrameLayout fullscreenContainer;
    /**
     * A non-null customView means fullscreen video is showing; showCustomView and hideCustomView
     * use it as their guard.
     */
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private int appId;
    /**
     * jsShareTitle, jsShareImgUrl and jsShareH5Id keep the share values the page sent for a
     * third-party app, so the popup's share item can use them later.
     */
    private String jsShareTitle;
    private String jsShareImgUrl;
    private String jsShareH5Id;
    /**
     * Last status-bar or nav-bar request from the page, with its message name stored under "type";
     * it is applied again on every window focus change.
     */
    private JSONObject data = null;
    /**
     * Assigned only by initSkeletonScreen; the show, hide and dialog methods check it for null
     * first.
     */
    public SkeletonScreen skeletonScreen;
    private View mContainer;
    private String moduleName;
    /**
     * Analytics attributes (type, id, content code and name), built only on the first initIntent
     * and passed to endEvent in every onStop.
     */
    private ArrayMap<String, String> markPointMap;

    /**
     * Result code set before a back action, so a finish caused by that back step returns it unless
     * webviewActivityFinish overrides it.
     */
    public static final int RESULT_PROTOCOL_CANCLE = 110;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bweb_layout_webview);
        // initIntent must run first: the presenter needs level, and initWebHeader reads
        // isShowTopTitle and name.
        initIntent();
        mWebviewPresenter = new WebviewPresenter(this, level);

        mllWebFail = (LinearLayout) findViewById(R.id.web_fail_view_ll);
        mllWebFail.setVisibility(View.GONE);

        // The header views, including mIvShare, mIvShortcut and mIvMenu, must exist before
        // initView calls setShareIsToShow.
        initWebHeader();

        // Normal app with a city code: the presenter fetches app info and onAppInfoGot calls
        // initView. Third-party app: a progress dialog shows while info and icon are fetched, and
        // onGetThirdAppInfo calls initView. Anything else loads at once.
        if (!TextUtils.isEmpty(cityCode) && !isThirdApp) {
            mWebviewPresenter.getAppInfo(cityCode, appId);
        } else if (isThirdApp) {
            showProgressDialog();
            mWebviewPresenter.getThirdAppInfo(String.valueOf(appId));
            mWebviewPresenter.getAppIcon(appId);
        } else {
            initView();
        }

        // Paired with the unregister call in onDestroy; the watcher drives onLoginStateChanged.
        LoginUtil.getInstance().registerLoginStateWatcher(this);
    }

    private View mToolBar;
    private View mWebSpreadLine;

    /**
     * Looks up the header views and wires the menu, share, shortcut and back clicks to onClick. It
     * runs before any page content is set up.
     */
    private void initWebHeader() {
        findViewById(R.id.webview_outofdate).setVisibility(View.GONE);
        mContainer = findViewById(R.id.container_view);
        mToolBar = (View) findViewById(R.id.title_rl);
        mWebSpreadLine = (View) findViewById(R.id.web_spread_line);
        // The header is hidden only when isShowTopTitle is non-empty and not "1"; for example "0"
        // hides it, while null or "" keeps it visible.
        if (!TextUtils.isEmpty(isShowTopTitle)) {
            if (!isShowTopTitle.equals("1")) {
                //需要隐藏顶部Header
                mToolBar.setVisibility(View.GONE);
                mWebSpreadLine.setVisibility(View.GONE);
            }
        }
        mTvTitle = (TextView) findViewById(R.id.tv_common_title);
        // mTvTitle must be assigned first, because setTitleName writes straight into it.
        setTitleName(name);
        mIvShare = (ImageView) findViewById(R.id.iv_isShare);
        mIvShortcut = (ImageView) findViewById(R.id.iv_shortcut);
        // mIvMenu and mRlMenu are assigned here because setShareIsToShow and showPopupWindow
        // depend on them.
        mIvMenu = (ImageView) findViewById(R.id.iv_menu);
        mRlMenu = findViewById(R.id.webview_shadow_rl);
        mRlMenu.setOnClickListener(this);
        findViewById(R.id.webview_add_share).setOnClickListener(this);
        findViewById(R.id.webview_add_shortcut).setOnClickListener(this);

        mRlBack = (RelativeLayout) findViewById(R.id.iv_common_back);
        mRlBack.setOnClickListener(this);
        // The close text stays as laid out until setClose runs after a back step inside the page.
        mTvClose = (TextView) findViewById(R.id.comment_header_left);
    }

    @Override
    public NewBridgeWebview getBridgeWebView() {
        return mBridgeWebview;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        initIntent();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (data != null) {
            switch (data.optString("type")) {
                case "hide_status_bar":
                    StatusBarUtil.isShowStatusBar(this, false);
                    break;
                case "show_status_bar":
                    StatusBarUtil.isShowStatusBar(this, true);
                    // For show_status_bar, an opacity of exactly 1 paints a solid colour from
                    // "bgcolor"; any other value, such as 0.5, goes to setStatusBar as a
                    // translucency level.
                    double opacity = Double.parseDouble(data.optString("opacity"));
                    if (opacity == 1) {
                        StatusBarUtil.setColorForH5(this, Color.parseColor(data.optString("bgcolor")), 0);
                    } else {
                        StatusBarUtil.setStatusBar(opacity, this);
                    }
                    break;
                case "show_bottom_bar":
                    StatusBarUtil.isShowNavBar(this, true);
                    StatusBarUtil.setNavBar(Double.parseDouble(data.optString("opacity")), this);
                    break;
                case "hide_bottom_bar":
                    StatusBarUtil.isShowNavBar(this, false);
                    break;
                case "statusbar_theme_color":
                    StatusBarUtil.setStatuBarTheme(this, data.optString("theme"));
                    break;
            }
        }
    }

    @Override
    public String getTitleName() {
        return name + mFromPage;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWebviewPresenter.unSubscribe();
        LoginUtil.getInstance().unReginsterLoginStateWatcher(this);
        if (null != mBridgeWebview) {
            mBridgeWebview.removeAllViews();
            mBridgeWebview.destroy();
            mBridgeWebview = null;
        }
        UMShareAPI.get(this).release();
        try {
            // Calls the optional module by class name through the router; if the class is absent,
            // the ClassNotFoundException is only logged and destruction goes on.
            RouterClassUtil.getInstance().routerV("dd", Class.forName("com.caldanor.icity.chain.QualityRefHelper"));
            RouterClassUtil.getInstance().callMethodInModule("dd", "com.caldanor.icity.chain.QualityRefHelper", "destory");
        } catch (ClassNotFoundException e) {
            LogProxy.d(TAG, "销毁异常");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refFloatPresenter();
        CountlyUtil.getInstance().startEvent("webview_duration");

        if (mBridgeWebview != null) {
            mBridgeWebview.onResume();
        }
        // Pending page notices are handled only when the inherited isCreate flag is false. A
        // pending onResume notice wins over oauth, so if both are set the oauth reply waits until
        // the next resume.
        if (!isCreate) {
            if (isNeedOnResume) {
                try {
                    if (mBridgeWebview != null) {
                        // Sends {"type":"onResume","reqid":""}; the finally block clears the flag
                        // even if the send throws, so the notice is attempted once per request.
                        JSONObject dataJo = new JSONObject();
                        dataJo.put("type", "onResume");
                        dataJo.put("reqid", "");
                        mBridgeWebview.sendData2Web(dataJo.toString());
                    }
                } catch (Exception e) {
                    LogProxy.w(TAG, "onResume: ", e);
                } finally {
                    isNeedOnResume = false;
                }
            } else if (isNeedOauth) {
                dealOauthCallBack();
            }
        }
    }

    /**
     * Answers a page "oauth" request with {"type":"oauth","data":{...}}, where data holds city
     * code, state, access token, face-check, login and real-name flags, and a stored oauth flag.
     * It depends on mOauthData, which is set together with isNeedOauth.
     */
    private void dealOauthCallBack() {
        try {
            JSONObject oauthDataJo = new JSONObject();
            oauthDataJo.put("type", "oauth");
            UserInfoBean userInfobean = SpHelper.getInstance().getUserInfoBean();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("citycode", userInfobean.getCityCode());
            jsonObject.put("version", "5.2.25");
            jsonObject.put("state", userInfobean.getStatue());
            jsonObject.put("build", "403");
            String accessToken = ICityHttpOperation.getInstance().getAccessToken();
            jsonObject.put("token", accessToken);
            if (BaseApplication.getUserInfo().isAuthenticate()) {
                try {
                    // The cast sits in its own try because the user info may not be an
                    // AuthUserInfoBean; any exception falls back to "0".
                    jsonObject.put("faceRealNameCheck", ((AuthUserInfoBean) BaseApplication.getUserInfo()).faceRealNameCheck ? "1" : "0");
                } catch (Exception ex) {
                    jsonObject.put("faceRealNameCheck", "0");
                }
            } else {
                jsonObject.put("faceRealNameCheck", "0");
            }
            jsonObject.put("isLogin", userInfobean.isLogin() ? 1 : 0);
            jsonObject.put("isRealName", userInfobean.isAuthenticate() ? 1 : 0);
            // The oauth lookup key is the hash of the page's gotoUrl + city code + customer id +
            // "oauth". For example, url "u", city "c" and customer "9" hash "uc9oauth".
            jsonObject.put("isOauth", OauthDbHelper.getInstance().getIsOauth(IcityStringUtil.getHash(mOauthData.optString("gotoUrl") + userInfobean.getCityCode() + userInfobean.getCustId() + "oauth")));
            oauthDataJo.put("data", jsonObject);
            mBridgeWebview.sendData2Web(oauthDataJo.toString());
        } catch (Exception e) {
            LogProxy.d(TAG, "dealOauthCallBack: ");
        } finally {
            // Cleared in finally, so one request gets at most one reply even when building it
            // fails.
            isNeedOauth = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes the "webview_duration" event started in onResume, tagged with markPointMap.
        CountlyUtil.getInstance().endEvent("webview_duration", markPointMap);
    }

    /**
     * Flags read by onLoginStateChanged; goShare sets (false, true) before sending the user to
     * login, so that returning logged in reloads the page.
     */
    public void setIfCallback(boolean isH5NeedCallback, boolean isLoginNeedCallback) {
        this.isH5NeedCallback = isH5NeedCallback;
        this.isLoginNeedCallback = isLoginNeedCallback;
    }

    @Override
    public void onAppIconGot(boolean success, String imgUrl, String name) {
        hideProgressDialog();
        if (success) {
            icityBean.imgUrl = imgUrl;
            icityBean.name = name;
            // A normal app adds the shortcut at once, using the API 26+ path or the older one. A
            // third-party app only records that the icon is ready, and the popup's shortcut item
            // adds it later.
            if (!isThirdApp) {
                if (Build.VERSION.SDK_INT >= 26) {
                    ShortcutUtil.addShortcut(this, icityBean, BaseApplication.getUserInfo().getCityCode());
                } else {
                    ShortcutUtil.addShortcutBelowAndroidN(this, icityBean, BaseApplication.getUserInfo().getCityCode());
                }
            } else {
                isThirdAppIconGet = true;
            }
        } else {
            IcityToast.getInstance().showToastShort(this, "获取应用桌面图标失败");
        }
    }


    @Override
    public void onAppInfoGot(boolean success, IcityBean icityBean) {
        if (success) {
            if (TextUtils.equals(icityBean.security, "password") || TextUtils.equals(icityBean.security, "fingerprint")) {
                icityBean.closePre = "1";
                ClickHelperUtil.getInstance().doJump(icityBean, false);
                return;
            }
            // Copies the same fields as initIntent, except isShowTopTitle, appLogoUrl and the
            // analytics map. On failure the intent's values stay in place and initView still runs.
            this.icityBean = icityBean;
            mType = this.icityBean.getType();
            if (TextUtils.isEmpty(mType) || "null".equals(mType)) {
                mType = "app";
            }
            name = this.icityBean.getName();
            url = this.icityBean.getGotoUrl();
            isShare = this.icityBean.getIsShare();
            isShortcut = this.icityBean.isSupportShortcut;
            description = this.icityBean.getDescription();
            shareUrl = this.icityBean.getShareUrl();
            level = this.icityBean.getLevel();
            appId = this.icityBean.getId();
            mContent = this.icityBean.getContent();
            if (1 == this.icityBean.getIsScreenShot()) {
                // FLAG_SECURE blocks screenshots when isScreenShot is 1; nothing here clears it
                // again.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
            mUrlTitle.put(url, name);

            if (this.icityBean.getFromPage() != null && !TextUtils.equals("", this.icityBean.getFromPage())) {
                mFromPage = "_" + this.icityBean.getFromPage();
            } else {
                mFromPage = "_其他";
            }
        }
        initView();
    }

    /**
     * 版本过期
     */
    @Override
    public void onAppOutOfDate(String name) {
        findViewById(R.id.web_fail_view_ll).setVisibility(View.GONE);
        findViewById(R.id.webview_outofdate).setVisibility(View.VISIBLE);
        mRlBack = (RelativeLayout) findViewById(R.id.iv_common_back);
        mRlBack.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tv_common_title);
        mTvTitle.setText(name);
    }

    private String mFromPage;
    private Intent mIntent;

    @Override
    public void initIntent() {
        try {
            mIntent = getIntent();
            if (mIntent != null) {
                htmlString = mIntent.getStringExtra("htmlString");
                cityCode = mIntent.getStringExtra("cityCode");
                icityBean = mIntent.getParcelableExtra("icityBean");
                // Only the exact app type "thirdParty" marks a third-party app.
                isThirdApp = TextUtils.equals("thirdParty", icityBean.getAppType());
                appLogoUrl = icityBean.getImgUrl();

                moduleName = mIntent.getStringExtra("module_code");
                mType = icityBean.getType();
                if (TextUtils.isEmpty(mType) || "null".equals(mType)) {
                    mType = "app";
                }
                name = icityBean.getName();
                url = icityBean.getGotoUrl();
                isShare = icityBean.getIsShare();
                isShortcut = icityBean.isSupportShortcut;
                isShowTopTitle = icityBean.isShowTopTitle;
                description = icityBean.getDescription();
                shareUrl = icityBean.getShareUrl();
                level = icityBean.getLevel();
                appId = icityBean.getId();
                mContent = icityBean.getContent();
                if (1 == icityBean.getIsScreenShot()) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                }
                mUrlTitle.put(url, name);

                if (icityBean.getFromPage() != null && !TextUtils.equals("", icityBean.getFromPage())) {
                    mFromPage = "_" + icityBean.getFromPage();
                } else {
                    mFromPage = "_其他";
                }

                // Built only once, so a later onNewIntent keeps the first entry's analytics
                // attributes.
                if (markPointMap == null) {
                    markPointMap = new ArrayMap<>();
                    markPointMap.put("type", mType);
                    markPointMap.put("id", Integer.toString(appId));
                    markPointMap.put("content_code", icityBean.code);
                    markPointMap.put("content_name", name);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the optional floating-button module, through the router, to show its button for this
     * context and bean; called on every resume, and a missing module is only logged.
     */
    public void refFloatPresenter() {
        try {
            RouterClassUtil.getInstance().routerV("showFloatingButtonAtWebview", Class.forName("com.caldanor.icity.hover.presenter.FloatingBtnPresenter"));
            List<BaseObjectParameterBean> baseObjectParameterBeanList = new ArrayList<>();
            baseObjectParameterBeanList.add(new BaseObjectParameterBean(Context.class, this));
            baseObjectParameterBeanList.add(new BaseObjectParameterBean(IcityBean.class, icityBean));
            RouterClassUtil.getInstance().callMethodInModule("showFloatingButtonAtWebview", "com.caldanor.icity.hover.presenter.FloatingBtnPresenter", "showFloatingButtonAtWebview", baseObjectParameterBeanList);
        } catch (ClassNotFoundException e) {
            LogProxy.d(TAG, "con't find FloatBtnMainApi module");
        }
    }

    /**
     * Only a regular file is measured, so a directory or a missing path counts as 0. The byte
     * count is divided by 1,000,000 and rounded up to two decimals: 1,234,567 bytes gives
     * 1.234567, which formats as "1.24" in the bweb_vs_mb string. Zero returns "0MB".
     */
    private String getFileLength(File cacheRootDirectory) {

        long length = 0;
        if (cacheRootDirectory.exists()) { // 判断文件是否存在
            if (cacheRootDirectory.isFile()) { // 判断是否是文件
                length = cacheRootDirectory.length();
            }
        }
        double total = length / 1000000.0; // 计算出总缓存大小 单位为MB

        if (total > 0) {
            NumberFormat format = NumberFormat.getNumberInstance();
            format.setMaximumFractionDigits(2);
            format.setRoundingMode(RoundingMode.UP);
            return String.format(getResources().getString(R.string.bweb_vs_mb), format.format(total));
        }
        return "0MB";
    }

    @Override
    public void initView() {
        mBridgeWebview = (NewBridgeWebview) findViewById(R.id.bridge_web);

        if (isThirdApp) {
            mBridgeWebview.setThirdApp(true);
        } else {
            mBridgeWebview.setThirdApp(false);
        }

        // The WebView is configured only when mFromPage holds more than the leading underscore;
        // for example "_home" with name "Bus" gives the tag "home_Bus". If initIntent failed and
        // mFromPage is null, this step is skipped.
        if (null != mFromPage && mFromPage.length() > 1) {
            mBridgeWebview.configWebView(this, level, this.getClass().getName(), mFromPage.substring(1) + "_" + name, icityBean, moduleName, isThirdApp);
        }

        mBtnFail = (Button) findViewById(R.id.web_fail_loadingTv);
        ImageView imFailIv = (ImageView) findViewById(R.id.web_fail_iv);
        imFailIv.setImageResource(R.drawable.web_fail_loading);
        mLLWarning = findViewById(R.id.ll_warning);

        if (isThirdApp) {
            initThirdAppToolbar();
        } else {
            initCommonToolbar();
        }

        // Shortcut info is requested only when a city code came with the intent.
        if (!TextUtils.isEmpty(cityCode)) {
            mWebviewPresenter.setShortcutInfo(cityCode);
        }
        setRightTitle();
        setShowWarning();
        if (!isThirdApp) {
            setShareIsToShow();
        }

        // Inline HTML takes priority over the URL whenever htmlString is non-empty.
        if (TextUtils.isEmpty(htmlString)) {
            mBridgeWebview.loadUrl(url);
        } else {
            mBridgeWebview.loadData(htmlString, "text/html", "UTF-8");
        }
    }

    /**
     * Binds a shimmering placeholder over mContainer, with a 1500 ms shimmer cycle and a white
     * base colour. The handle is kept so page messages and hideProgressDialog can hide or show it.
     */
    public void initSkeletonScreen() {
        //加载骨架屏
        skeletonScreen = Skeleton.bind(mContainer)
                .load(R.layout.web_skeleton)
                .shimmer(true)
                .duration(1500)
                .color(R.color.color_FFFFFF)
                .show();
    }

    /**
     * Third-party apps get their own bar with "more" and "close" buttons; both go through onClick.
     */
    private void initThirdAppToolbar() {
        findViewById(R.id.rl_thirdapp).setVisibility(View.VISIBLE);
        mIvThirdAppMore = (ImageView) findViewById(R.id.iv_thirdapp_more);
        mIvThirdAppClose = (ImageView) findViewById(R.id.iv_thirdapp_close);
        mIvThirdAppMore.setOnClickListener(this);
        mIvThirdAppClose.setOnClickListener(this);
    }

    /**
     * The right title starts hidden, but its clicks are already routed to onClick.
     */
    private void initCommonToolbar() {
        mTvRightTitle = (TextView) findViewById(R.id.comment_header_righttitle);
        mTvRightTitle.setVisibility(View.GONE);
        mTvRightTitle.setOnClickListener(this);
    }

    @Override
    public void onGetThirdAppInfo(boolean success, boolean isPossibleCollectThirdApp, boolean isThirdAppCollected,
                                  ThirdAppInfoBean infoBean) {
        hideProgressDialog();
        isThirdAppInfoSet = LoginUtil.getInstance().isLogin();
        this.isThirdAppCollected = isThirdAppCollected;
        this.isPossibleCollectThirdApp = isPossibleCollectThirdApp;
        this.thirdAppInfoBean = infoBean;
        initView();
    }

    @Override
    public void onCollectAppResult(boolean success, String state, String msg) {
        if (success) {
            isCollectionStateChanged = true;
            if (state.equals("1")) {
                isThirdAppCollected = true;
                thirdAppPopUpWindow.changeCollectionState(false);
                IcityToast.getInstance().showToastShort(this, "收藏成功");
            } else {
                isThirdAppCollected = false;
                isPossibleCollectThirdApp = true;
                thirdAppPopUpWindow.changeCollectionState(true);
                IcityToast.getInstance().showToastShort(this, "移除收藏成功");
            }
        } else {
            // A failed call shows a toast only when the presenter supplied a message.
            if (!(msg == null)) {
                IcityToast.getInstance().showToastShort(this, msg);
            }
        }
    }

    @Override
    public void onGetApplicationInfo(String info, JSONObject optJSONObject) {
        hideLoading();
        try {
            IcityBean icityBean = new IcityBean();
            icityBean.setType("app");
            icityBean.setComefrom("广场");
            icityBean.setGotoUrl(optJSONObject.optString("url"));
            icityBean.setLevel(2);
            icityBean.setIsShare(optJSONObject.optString("isShare"));
            icityBean.setCode("H_cloudchain");
            icityBean.setId(optJSONObject.optInt("id"));
            icityBean.setImgUrl(optJSONObject.optString("imgUrl"));
            icityBean.setName(optJSONObject.optString("title"));
            icityBean.setDescription(optJSONObject.optString("description"));
            icityBean.setContent(optJSONObject.optString("content"));
            icityBean.setFromPage(mFromPage);
            icityBean.setSecurity(optJSONObject.optString("security"));
            icityBean.isSupportShortcut = optJSONObject.optString("isSupportShortcut");
            icityBean.isShowTopTitle = optJSONObject.optString("isShowTopTitle");
            // Info is parsed, and each of its fields overrides the page data, only where
            // StringUtil.isValidate returns false for that value.
            if (!StringUtil.isValidate(info)) {
                JSONObject infoJson = new JSONObject(info);
                if (!StringUtil.isValidate(infoJson.optString("imgUrl"))) {
                    icityBean.setImgUrl(infoJson.optString("imgUrl"));
                }
                if (!StringUtil.isValidate(infoJson.optString("id"))) {
                    icityBean.setId(Integer.parseInt(infoJson.optString("id")));
                }
                if (!StringUtil.isValidate(infoJson.optString("title"))) {
                    icityBean.setName(infoJson.optString("title"));
                }
                icityBean.setLevelJson(infoJson.optString("levelJson"));
                icityBean.setHintJson(infoJson.optString("hintJson"));
            }
            ClickHelperUtil.getInstance().doJumpWithCheck(icityBean, "", false);
        } catch (JSONException ex) {
            LogProxy.w(TAG, "onGetApplicationInfo:" + ex.getMessage());
        }
    }

    /**
     * Covers the content area with a full-size view that shows the app's name and logo.
     */
    private void showThirdAppNotExistView() {
        ThirdAppNotExistView view = new ThirdAppNotExistView(this);
        view.setAppName(name);
        view.setAppLogo(appLogoUrl);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ViewGroup rlContent = (ViewGroup) findViewById(R.id.rl_content);
        rlContent.addView(view, params);
    }

    /**
     * Returns the numeric app id as a decimal string, for example 42 becomes "42".
     */
    public String getAppId() {
        return Integer.toString(appId);
    }

    @Override
    public void setTitleName(String name) {
        mTvTitle.setText(name);
    }

    @Override
    public void setUrlTitle() {
        String url = mBridgeWebview.getUrl();
        if ((url == null) || TextUtils.isEmpty(url)) {
            setTitleName(name);
        } else {
            String realTitle = mUrlTitle.get(url);
            if (TextUtils.isEmpty(realTitle)) {
                setTitleName(name);
            } else {
                setTitleName(realTitle);
            }
        }
    }

    @Override
    public void showFail(String name) {
        mllWebFail.setVisibility(View.VISIBLE);
        mBtnFail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (NetStateUtil.isNetworkAvailable(WebviewActivity.this)) {
                    hideFail();
                    mBridgeWebview.reload();
                } else {
                    IcityToast.getInstance().showToastShort(WebviewActivity.this, getResources().getString(R.string.common_error_server));
                }
            }
        });
    }

    @Override
    public void hideFail() {
        mllWebFail.setVisibility(View.GONE);
    }

    private RelativeLayout mRlMenu;
    private ImageView mIvMenu;

    @Override
    public void setShareIsToShow() {
        if (!TextUtils.isEmpty(isShare)) {
            if (TextUtils.equals("1", isShare)) {
                if (!TextUtils.isEmpty(isShortcut) && TextUtils.equals("1", isShortcut)) {
                    mIvMenu.setVisibility(View.VISIBLE);
                    mIvShare.setVisibility(View.GONE);
                    mIvShortcut.setVisibility(View.GONE);
                    mIvMenu.setOnClickListener((v) -> {
                        showPopupWindow();
                    });
                } else {
                    mIvShare.setVisibility(View.VISIBLE);
                    mIvShortcut.setVisibility(View.GONE);
                    mIvMenu.setVisibility(View.GONE);
                    mIvShare.setImageResource(R.drawable.hyapp_share);
                    mIvShare.setOnClickListener((v) -> {
                        goShare();
                    });
                }
            } else {
                if (!TextUtils.isEmpty(isShortcut) && TextUtils.equals("1", isShortcut)) {
                    mIvShortcut.setVisibility(View.VISIBLE);
                    mIvShare.setVisibility(View.GONE);
                    mIvMenu.setVisibility(View.GONE);
                    mIvShortcut.setOnClickListener((v) -> {
                        goCreateShortcut();
                    });
                } else {
                    mIvShare.setVisibility(View.GONE);
                    mIvShortcut.setVisibility(View.GONE);
                    mIvMenu.setVisibility(View.GONE);
                }
            }
        } else {
            if (!TextUtils.isEmpty(isShortcut) && TextUtils.equals("1", isShortcut)) {
                mIvShortcut.setVisibility(View.VISIBLE);
                mIvShare.setVisibility(View.GONE);
                mIvMenu.setVisibility(View.GONE);
                mIvShortcut.setOnClickListener((v) -> {
                    goCreateShortcut();
                });
            } else {
                mIvShare.setVisibility(View.GONE);
                mIvShortcut.setVisibility(View.GONE);
                mIvMenu.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Toggles the share and shortcut panel; tapping its shadow layer, or either action, hides it
     * again through onClick.
     */
    private void showPopupWindow() {
        if (null == mRlMenu) {
            return;
        }
        if (mRlMenu.getVisibility() == View.VISIBLE) {
            mRlMenu.setVisibility(View.GONE);
        } else {
            mRlMenu.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The icon is fetched asynchronously; the shortcut is actually added in onAppIconGot.
     */
    public void goCreateShortcut() {
        showProgressDialog();
        mWebviewPresenter.getAppIcon(appId);
    }

    /**
     * Shares using the bean's own share URL, content and description. Empty title, image and H5 id
     * let goShare fill defaults, and the last argument lets the entry name stand in for empty
     * content.
     */
    public void goShare() {
        goShare(shareUrl, "", mContent, description, "", "", true);
    }

    @Override
    public void goShare(String url, String title, String content, String description, String imgurl, String jsShareH5Id, boolean ifUseOldLogoAndName) {
        if (LoginUtil.getInstance().isLogin()) {
            LogProxy.d(TAG, "goShare: " + url + " title=" + title + " content=" + content + " description=" + description + " h5id=" + jsShareH5Id);
            // An empty URL is replaced by getShareUrl, keyed on the H5 id if there is one, else on
            // appId.
            if (TextUtils.isEmpty(url)) {
                url = getShareUrl(jsShareH5Id);
            }
            ShareBean shareBean = new ShareBean();
            if (!TextUtils.isEmpty(jsShareH5Id)) {
                shareBean.setId(jsShareH5Id);
            } else {
                shareBean.setId("" + appId);
            }
            shareBean.setType(mType);
            shareBean.setShareUrl(url);
            // An empty title becomes the bicity_comefrom string, followed by "-" and the bean name
            // when one exists; for example, name "Bus" gives "<string>-Bus". An empty description
            // then copies that title.
            if (TextUtils.isEmpty(title)) {
                if (TextUtils.isEmpty(icityBean.name)) {
                    shareBean.setTitle(ResourcesUtil.getString(this, R.string.bicity_comefrom));
                } else {
                    shareBean.setTitle(ResourcesUtil.getString(this, R.string.bicity_comefrom) + "-" + icityBean.name);
                }
            } else {
                shareBean.setTitle(title);
            }
            if (TextUtils.isEmpty(imgurl)) {
                shareBean.setImageUrl("");
            } else {
                shareBean.setImageUrl(IcityStringUtil.getImgUrl(imgurl));
            }
            if (TextUtils.isEmpty(description)) {
                shareBean.setDescription(shareBean.getTitle());
            } else {
                shareBean.setDescription(description);
            }
            // Empty content becomes the entry name only when ifUseOldLogoAndName is true;
            // otherwise the share bean's content is left unset.
            if (TextUtils.isEmpty(content)) {
                if (ifUseOldLogoAndName) {
                    shareBean.setContent(name);
                }
            } else {
                shareBean.setContent(content);
            }
            LogProxy.d(TAG, "initIntent: web title=" + title + "   mContent=" + content + "   description=" + description);
            SharePopWindows sharePopWindows = new SharePopWindows(this, shareBean);
            sharePopWindows.setOnSharedListener(this);
            sharePopWindows.showAtLocation((View) findViewById(R.id.ll_main), Gravity.BOTTOM, 0, 0);
        } else {
            setIfCallback(false, true);
            LoginUtil.getInstance().toLogin(WebviewActivity.class.getName());
        }
    }

    /**
     * H5设置标题栏右侧按钮
     */
    @SuppressLint("CheckResult")
    public void setRightIconByH5Control(String url) {
        mIvShare.setVisibility(View.VISIBLE);
        mIvShortcut.setVisibility(View.GONE);
        mIvMenu.setVisibility(View.GONE);
        IcityPUtils.loadPictureIntoView(this, url, mIvShare);
        mIvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    JSONObject dataJo = new JSONObject();
                    dataJo.put("type", "set_titlebar_btn");
                    dataJo.put("reqid", "");
                    mBridgeWebview.executeCallback(dataJo.toString());
                } catch (Exception e) {
                    LogProxy.d(TAG, e.getMessage());
                }
            }
        });
    }

    /**
     * Builds the share page address with id set to appId when no H5 id is given and to the H5 id
     * otherwise. The fixed build, version and appflag parameters are followed by the current
     * user's city code.
     */
    private String getShareUrl(String jsShareH5Id) {
        String url;
        if (TextUtils.isEmpty(jsShareH5Id)) {
            url = "https://share.example:7443/icity/apps/appShare/index.html?id=" + appId + "&build=403&version=5.2.25" +
                    "&cityCode=" + BaseApplication.getUserInfo().getCityCode() + "&appflag=icityapp";
        } else {
            url = "https://share.example:7443/icity/apps/appShare/index.html?id=" + jsShareH5Id + "&build=403&version=5.2.25" +
                    "&cityCode=" + BaseApplication.getUserInfo().getCityCode() + "&appflag=icityapp";
        }
        return url;
    }

    /**
     * H5控制分享图标
     *
     * @param shareUrl
     * @param mContent
     * @param jsShareH5Id
     */
    @SuppressLint("CheckResult")
    @Override
    public void setIvShare(final String shareUrl, final String jsShareTitle, final String mContent,
                           final String description, final String imgurl, final String jsShareH5Id) {
        // A normal app shows the share icon bound to these values, with no name fallback. A
        // third-party app has no share icon, so the values are stored for the popup's share item
        // instead.
        if (!isThirdApp) {
            mIvShare.setVisibility(View.VISIBLE);
            mIvShortcut.setVisibility(View.GONE);
            mIvMenu.setVisibility(View.GONE);
            mIvShare.setImageResource(R.drawable.hyapp_share);
            mIvShare.setOnClickListener((v) -> {
                goShare(shareUrl, jsShareTitle, mContent, description, imgurl, jsShareH5Id, false);
            });
        } else {
            this.shareUrl = shareUrl;
            this.jsShareTitle = jsShareTitle;
            this.mContent = mContent;
            this.description = description;
            this.jsShareImgUrl = imgurl;
            this.jsShareH5Id = jsShareH5Id;
        }
    }


    /**
     * Hides the share, shortcut and menu icons together, so none stays visible after the page asks
     * to close sharing.
     */
    public void setIvShareHide() {
        mIvShare.setVisibility(View.GONE);
        mIvShortcut.setVisibility(View.GONE);
        mIvMenu.setVisibility(View.GONE);
    }

    /**
     * 顶部是否隐藏
     *
     * @param jsonObject
     */
    public void setToolBarHide(JSONObject jsonObject) {
        // Only the presence of the "isShow" key is checked: any value, even false, shows the
        // toolbar, and an absent key hides it. The divider line follows when it exists.
        if (!jsonObject.has("isShow")) {
            mToolBar.setVisibility(View.GONE);
            if (mWebSpreadLine != null) {
                mWebSpreadLine.setVisibility(View.GONE);
            }
        } else {
            mToolBar.setVisibility(View.VISIBLE);
            if (mWebSpreadLine != null) {
                mWebSpreadLine.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setClose() {
        mTvClose.setText(ResourcesUtil.getString(this, R.string.title_close));
        mTvClose.setVisibility(View.VISIBLE);
        mTvClose.setOnClickListener(this);
    }

    @Override
    public void setRightTitle() {

    }

    protected void setShowWarning() {
    }

    @Override
    public void h5GoBack() {
        if (mBridgeWebview != null) {
            WebBackForwardList copyBackForwardList = mBridgeWebview.copyBackForwardList();
            if (copyBackForwardList != null) {
                WebHistoryItem webHistoryItem = copyBackForwardList.getCurrentItem();
                if (webHistoryItem != null) {
                    String backurl = webHistoryItem.getOriginalUrl();
                    if (mBridgeWebview != null && mBridgeWebview.canGoBack()) {
                        // With exactly two history entries, the page finishes instead of going
                        // back when the isValidate check on the current original URL is false and
                        // that URL contains "auth".
                        if (mBridgeWebview.copyBackForwardList().getSize() == 2) {
                            if (!StringUtil.isValidate(backurl) && backurl.contains("auth")) {
                                webviewActivityFinish();
                                return;
                            }
                        }
                        mBridgeWebview.goBack();
                        setClose();
                        setUrlTitle();
                        setRightTitle();
                        if (!isThirdApp) {
                            setShareIsToShow();
                        }
                        return;
                    }
                }
            }
        }

        webviewActivityFinish();
    }

    /**
     * Removes the floating button, then finishes. A third-party app with a changed collection
     * state returns RESULT_OK and the flag; in every other case the previously set result, such as
     * RESULT_PROTOCOL_CANCLE, remains.
     */
    private void webviewActivityFinish() {
        removeFloatView();
        if (isThirdApp) {
            if (isCollectionStateChanged) {
                Intent intent = new Intent();
                intent.putExtra(COLLECTION_STATE_CHANGED, true);
                setResult(RESULT_OK, intent);
            }
        }
        finish();
    }

    /**
     * Asks the optional floating-button module to remove its button; a missing module is only
     * logged.
     */
    public void removeFloatView() {
        try {
            RouterClassUtil.getInstance().routerV("remove", Class.forName("com.caldanor.icity.hover.presenter.FloatingBtnPresenter"));
            RouterClassUtil.getInstance().callMethodInModule("remove", "com.caldanor.icity.hover.presenter.FloatingBtnPresenter", "removeFloatingButtonAtWebview");
        } catch (ClassNotFoundException e) {
            LogProxy.d(TAG, "con't find FloatBtnMainApi module");
        }
    }

    @Override
    public void onBackPressed() {
        hideProgressDialog();
        setResult(RESULT_PROTOCOL_CANCLE);
        h5GoBack();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.comment_header_left) {
            webviewActivityFinish();
        } else if (id == R.id.iv_common_back) {
            hideLoading();
            setResult(RESULT_PROTOCOL_CANCLE);
            h5GoBack();
        } else if (id == R.id.webview_add_share) {
            goShare();
            mRlMenu.setVisibility(View.GONE);
        } else if (id == R.id.webview_add_shortcut) {
            goCreateShortcut();
            mRlMenu.setVisibility(View.GONE);
        } else if (id == R.id.webview_shadow_rl) {
            mRlMenu.setVisibility(View.GONE);
        } else if (id == R.id.iv_thirdapp_more) {
            // A newly created popup shows "collected" only if the info loaded while logged in and
            // the app is collected. A reused popup is synced to the opposite of the collected
            // flag, the same convention onCollectAppResult uses.
            if (thirdAppPopUpWindow == null) {
                thirdAppPopUpWindow = new ThirdAppPopUpWindow(this, this);
                if (isThirdAppInfoSet && isThirdAppCollected) {
                    thirdAppPopUpWindow.changeCollectionState(false);
                }
            } else {
                thirdAppPopUpWindow.changeCollectionState(!isThirdAppCollected);
            }
            thirdAppPopUpWindow.showAtLocation((View) findViewById(R.id.ll_main), Gravity.BOTTOM, 0, 0);
        } else if (id == R.id.iv_thirdapp_close) {
            webviewActivityFinish();
        }
    }

    @Override
    public void onItemClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_thirdapp_collect) {
            // Collecting needs a login and info loaded while logged in. A collected app sends "0"
            // to remove it, a collectable one sends "1", and otherwise the limit message is shown.
            if (LoginUtil.getInstance().isLogin()) {
                if (isThirdAppInfoSet) {
                    if (isThirdAppCollected) {
                        mWebviewPresenter.collectOrDisCollectApp(String.valueOf(appId), "0");
                    } else {
                        if (isPossibleCollectThirdApp) {
                            mWebviewPresenter.collectOrDisCollectApp(String.valueOf(appId), "1");
                        } else {
                            IcityToast.getInstance().showToastShort(this, getString(R.string.bweb_collect_app_limit));
                        }
                    }
                } else {
                    IcityToast.getInstance().showToastShort(this, "接口错误，请重试");
                }
            } else {
                LoginUtil.getInstance().toLogin(WebviewActivity.class.getName());
            }
        } else if (id == R.id.iv_thirdapp_shortcut) {
            // The shortcut uses the bean updated by onAppIconGot, so it works only after that
            // fetch succeeded.
            if (isThirdAppIconGet) {
                if (Build.VERSION.SDK_INT >= 26) {
                    ShortcutUtil.addShortcut(this, icityBean, BaseApplication.getUserInfo().getCityCode());
                } else {
                    ShortcutUtil.addShortcutBelowAndroidN(this, icityBean, BaseApplication.getUserInfo().getCityCode());
                }
            } else {
                IcityToast.getInstance().showToastShort(this, "接口错误，请重试");
            }
        } else if (id == R.id.iv_thirdapp_about) {
            if (thirdAppInfoBean != null) {
                Intent intent = new Intent(this, ThirdAppAboutActivity.class);
                intent.putExtra("thirdAppInfo", thirdAppInfoBean);
                startActivity(intent);
                thirdAppPopUpWindow.dismiss();
            } else {
                IcityToast.getInstance().showToastShort(this, "应用信息请求错误");
            }
        } else if (id == R.id.iv_thirdapp_share) {
            // Shares with the values stored by setIvShare, then records a click event with the app
            // id.
            thirdAppPopUpWindow.dismiss();
            goShare(shareUrl, jsShareTitle, mContent, description, jsShareImgUrl, jsShareH5Id, false);
            ArrayMap<String,String> hashMap = new ArrayMap<String,String>();
            hashMap.put("id",Integer.toString(appId));
            CountlyUtil.getInstance().markPointWithMap("JN_DSFYYZJFXGN_分享按钮点击量",hashMap);
        }
    }

    /**
     * 视频播放相关的方法
     */

    @SuppressLint("ObsoleteSdkInt")
    private void showCustomView(View calssView, WebChromeClient.CustomViewCallback customViewCallback) {
        if (customView != null) {
            customViewCallback.onCustomViewHidden();
            return;
        }
        // The holder is added to the window's decor view so it covers the toolbar and the WebView;
        // the status bar is hidden and the callback kept for hideCustomView.
        FrameLayout orign = (FrameLayout) getWindow().getDecorView();
        fullscreenContainer = new FullscreenHolder(this);
        fullscreenContainer.addView(calssView, COVER_SCREEN_PARAMS);
        orign.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
        customView = calssView;
        setStatusBarVisibility(false);
        this.customViewCallback = customViewCallback;
    }

    /**
     * Does nothing when no video is fullscreen. Otherwise it restores the status bar, removes the
     * holder, clears the references, notifies the stored callback and shows the WebView again.
     */
    private void hideCustomView() {
        if (customView == null) {
            return;
        }
        setStatusBarVisibility(true);
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        decor.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        customViewCallback.onCustomViewHidden();
        mBridgeWebview.setVisibility(View.VISIBLE);
    }

    @Override
    public void onShareResult(JSONObject ordata, String imgurl) {
        LogProxy.d(TAG, "setOnSharedListener: ");
        try {
            mWebviewPresenter.sharedToServer(ordata, imgurl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showLoading() {
        showProgressDialog();
    }

    @Override
    public void hideLoading() {
        hideProgressDialog();
        if (mContainer != null) {
            mContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public View getRootView() {
        return findViewById(R.id.ll_main);
    }

    @Override
    public void doOnPageStarted() {

    }

    @Override
    public void doOnPageFinished() {
        hideLoading();
    }

    @Override
    public void doOnReceivedError(int errorCode) {
        hideProgressDialog();
        showFail(null);
    }

    @Override
    public void doOnReceivedSslError() {
        hideProgressDialog();
        showFail(null);
    }

    @Override
    public void onWebViewActivityResult(int requestCode, int resultCode, Intent data) {
        mBridgeWebview.onWebViewActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onWebViewRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        mBridgeWebview.onWebViewRequestPermissionResult(requestCode, permissions, grantResults);
    }

    /**
     * Black full-size container for fullscreen video. onTouchEvent returns true so touches the
     * video does not handle stop here and do not reach the views beneath.
     */
    static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }

    /**
     * Set by the "oauth" page message and cleared by dealOauthCallBack on a later resume.
     */
    private boolean isNeedOauth = false;

    @Override
    public Object dispatch2NativeMsg(String msg, JSONObject optJSONObject) {
        switch (msg) {
            case "title":
                String title = optJSONObject.optString("title");
                setTitleName(title);
                // The title is stored under the last changed URL, so setUrlTitle can restore it
                // after navigating back to that page.
                mUrlTitle.put(mChangeUrl, title);
                break;
            case "iv_share":
                setIvShare(optJSONObject.optString("url"),
                        optJSONObject.optString("title"),
                        optJSONObject.optString("content"),
                        optJSONObject.optString("description"),
                        optJSONObject.optString("imageUrl"),
                        optJSONObject.optString("id"));
                break;
            case "local_storage":
                setLocalStorage(optJSONObject.optString("data"));
                break;
            case "login":
                // Missing booleans read as false, so a bare "login" message clears both callback
                // flags.
                boolean isNeedH5Callback = optJSONObject.optBoolean("isNeedH5Callback");
                boolean isLoginCallback = optJSONObject.optBoolean("isLoginCallback");
                setIfCallback(isNeedH5Callback, isLoginCallback);
                break;
            case "need_onresume":
                isNeedOnResume = true;
                break;
            case "close_share":
                setIvShareHide();
                break;
            case "hideTitleBar":
                setToolBarHide(optJSONObject);
                break;
            case "show_custom_view":
                // The payload carries the native View and callback objects themselves, fetched
                // with opt and cast.
                showCustomView((View) optJSONObject.opt("view"), (WebChromeClient.CustomViewCallback) optJSONObject.opt("customViewCallback"));
                break;
            case "hide_custom_view":
                hideCustomView();
                break;
            case "getThirdAppInfo":
                mWebviewPresenter.getThirdAppInfo(String.valueOf(appId));
                break;
            case "set_titlebar_btn":
                setRightIconByH5Control(optJSONObject.optString("url"));
                break;
            case "show_skeleton":
                if (mContainer != null) {
                    mContainer.setVisibility(View.VISIBLE);
                }
                if (skeletonScreen != null) {
                    skeletonScreen.show();
                }
                break;
            case "hide_skeleton":
                if (mContainer != null) {
                    mContainer.setVisibility(View.GONE);
                }
                if (skeletonScreen != null) {
                    skeletonScreen.hide();
                }
                break;
            case "hide_status_bar":
            case "show_status_bar":
            case "show_bottom_bar":
            case "hide_bottom_bar":
            case "statusbar_theme_color":
                try {
                    // Bar requests are tagged with their message name and only stored;
                    // onWindowFocusChanged applies them on the next focus change.
                    optJSONObject.put("type", msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                data = optJSONObject;
                break;
            case "deal_with_image_share":
                dealWithImgShare(optJSONObject);
                break;
            case "openBankCard":
                // Returns RESULT_OK to the caller, copying the launch intent's "init" flag
                // (default false), and closes the page.
                Intent intent = new Intent();
                intent.putExtra("init", getIntent().getBooleanExtra("init", false));
                setResult(RESULT_OK, intent);
                finish();
                break;
            case "openWebView":
                // Shows loading while the presenter resolves the URL from the "data" object; the
                // result arrives in onGetApplicationInfo.
                showLoading();
                JSONObject openData = optJSONObject.optJSONObject("data");
                mWebviewPresenter.getApplicationByGotoUrl(openData.optString("url"), openData);
                break;
            case "oauth":
                // Only records the request; dealOauthCallBack answers it on a later resume, using
                // this payload's gotoUrl in the lookup key.
                isNeedOauth = true;
                mOauthData = optJSONObject;
                break;
        }
        return null;
    }

    /**
     * Page payload of the last "oauth" message; it is read only by dealOauthCallBack.
     */
    private JSONObject mOauthData;

    /**
     * Requests storage and audio permissions under request code 1111; results go through
     * onRequestPermissionsResult to the WebView.
     */
    private boolean requestAudioPermissions() {
        return PermissionUtils.getPermission(this, 1111, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Chooses the image source by the imgshare type: "1" passes imageUrl, "2" passes the base64
     * imgdata, and anything else passes null.
     */
    private void dealWithImgShare(JSONObject optJSONObject) {
        String imgShareType = optJSONObject.optString("imgshare");
        String shareH5Id = optJSONObject.optString("id");
        if (TextUtils.equals(imgShareType, "1")) {
            doImgShare(imgShareType, optJSONObject.optString("imageUrl"), shareH5Id);
        } else if (TextUtils.equals(imgShareType, "2")) {
            doImgShare(imgShareType, optJSONObject.optString("imgdata"), shareH5Id);
        } else {
            doImgShare(imgShareType, null, shareH5Id);
        }
    }

    /**
     * Shows the share icon and binds it to an image share with the given type and data, hiding the
     * other icons.
     */
    public void doImgShare(String imgShareType, String imgstr, String shareH5Id) {
        mIvShare.setVisibility(View.VISIBLE);
        mIvShortcut.setVisibility(View.GONE);
        mIvMenu.setVisibility(View.GONE);
        mIvShare.setOnClickListener((v) -> {
            goWebImgShare(imgShareType, imgstr, shareH5Id);
        });
    }

    /**
     * Needs a login; otherwise it opens the native login route without setting any callback flags,
     * so nothing resumes after login.
     */
    private void goWebImgShare(String imgShareType, String imgstr, String jsShareH5Id) {
        if (LoginUtil.getInstance().isLogin()) {
            ShareBean shareBean = new ShareBean();

            if (!TextUtils.isEmpty(jsShareH5Id)) {
                shareBean.setId(jsShareH5Id);
            } else {
                shareBean.setId("" + appId);
            }
            shareBean.setType("app");
            shareBean.setShareUrl(shareUrl);

            // Type "1" uses the image URL, or "" when none is given. Type "2" decodes the base64
            // text without line wrapping into bytes. Any other type sets neither.
            if (TextUtils.equals("1", imgShareType)) {
                if (TextUtils.isEmpty(imgstr)) {
                    shareBean.setImageUrl("");
                } else {
                    shareBean.setImageUrl(imgstr);
                }
            } else if (TextUtils.equals("2", imgShareType)) {
                shareBean.setBase64(Base64.decode(imgstr, Base64.NO_WRAP));
            }
            SharePopWindows sharePopWindows = new SharePopWindows(this, shareBean, true, imgShareType);
            sharePopWindows.setOnSharedListener(this);
            sharePopWindows.showAtLocation((View) findViewById(R.id.ll_main), Gravity.BOTTOM, 0, 0);
        } else {
            ClickHelperUtil.getInstance().doJumpNative("/login/LoginActivity");
        }
    }

    @Override
    public void setChangedUrl(String changedUrl) {
        mChangeUrl = changedUrl;
    }

    @Override
    public void onLoginStateChanged(boolean isLogin) {
        if (isLogin) {
            if (isH5NeedCallback) {
                isH5NeedCallback = false;
                LifeJSBean data = mWebviewPresenter.makeCommonData();
                mBridgeWebview.executeCallback(null != data ? JSON.toJSONString(data) : "");
            } else if (isLoginNeedCallback) {
                isLoginNeedCallback = false;
                if (isThirdApp) {
                    mWebviewPresenter.getThirdAppInfo(String.valueOf(appId));
                } else {
                    mBridgeWebview.reload();
                }
            }
        }
    }

    public String getIsShare() {
        return isShare;
    }

    public String getDescription() {
        return description;
    }

    // 沉浸式框架
    private void setStatusBarVisibility(boolean visible) {
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void setLocalStorage(String optString) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mBridgeWebview != null && mBridgeWebview.canGoBack()) {
                // Two entries matched by exact name get an auth check before stepping back: the
                // first finishes when history has more than one entry, the second only at exactly
                // two. Each also requires the isValidate check to be false and the current URL to
                // contain "auth".
                if ("市民中心预约".equals(name)) {
                    WebHistoryItem currentItem = mBridgeWebview.copyBackForwardList().getCurrentItem();
                    if (currentItem != null) {
                        String backurl = currentItem.getOriginalUrl();
                        if (mBridgeWebview != null && mBridgeWebview.canGoBack()) {
                            if (mBridgeWebview.copyBackForwardList().getSize() > 1) {
                                if (!StringUtil.isValidate(backurl) && backurl.contains("auth")) {
                                    webviewActivityFinish();
                                    return true;
                                }
                            }
                        }
                    }
                }
                if ("不动产电子证照".equals(name)) {
                    WebHistoryItem currentItem = mBridgeWebview.copyBackForwardList().getCurrentItem();
                    if (currentItem != null) {
                        String backurl = currentItem.getOriginalUrl();
                        if (mBridgeWebview != null && mBridgeWebview.canGoBack()) {
                            if (mBridgeWebview.copyBackForwardList().getSize() == 2) {
                                if (!StringUtil.isValidate(backurl) && backurl.contains("auth")) {
                                    webviewActivityFinish();
                                    return true;
                                }
                            }
                        }
                    }
                }

                mBridgeWebview.goBack();
                setClose();
                if (!isThirdApp) {
                    setShareIsToShow();
                }
                setRightTitle();
                setUrlTitle();
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        onWebViewActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Lets the WebView finish its permission request, including request code 1111 from
        // requestAudioPermissions.
        mBridgeWebview.onWebViewRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void hideProgressDialog() {
        super.hideProgressDialog();
        if (skeletonScreen != null) {
            skeletonScreen.hide();
        }
    }
}
