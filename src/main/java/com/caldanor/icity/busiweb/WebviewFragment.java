/*
 * Hosts a bridge-enabled WebView page inside a fragment, configured from an IcityBean taken from
 * the fragment arguments in onCreate or from the host activity's intent in initIntent.
 * dealArgiments copies the bean into fields, and onCreateView builds the title bar, the failure
 * view and the web view, then loads mUrl, so the bean must be read before the view is created.
 * Page events and bridge messages come back through the container callbacks: doOnPage* toggles the
 * host's progress dialog, errors show a retry view, and dispatch2NativeMsg routes named messages
 * to fullscreen video, sharing or opening another app. Lifecycle methods forward pause, resume,
 * activity results and permission results to the web view, tell the page when it becomes visible
 * again, time a "webview_duration" analytics event, and show or remove a floating button through
 * reflection.
 */
package com.caldanor.icity.busiweb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.alibaba.android.arouter.launcher.ARouter;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.BaseFragment;
import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.jsbridge.IBridgeWebViewContainer;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.CountlyUtil;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.NetStateUtil;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.base.view.skeleton.SkeletonScreen;
import com.caldanor.icity.busiweb.contract.NewWebViewContract;
import com.caldanor.icity.busiweb.model.ThirdAppInfoBean;
import com.caldanor.icity.busiweb.presenter.WebviewPresenter;
import com.caldanor.icity.busiweb.view.ThirdAppPopUpWindow;
import com.caldanor.icity.ib.IcityToast;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.ref.BaseObjectParameterBean;
import com.caldanor.icity.ib.ref.RouterClassUtil;
import com.caldanor.icity.ib.util.ClickHelperUtil;
import com.caldanor.icity.ib.util.IcityStringUtil;
import com.caldanor.icity.ib.util.LoginUtil;
import com.caldanor.icity.share.OnSharedListener;
import com.caldanor.icity.share.ShareBean;
import com.caldanor.icity.share.SharePopWindows;
import com.caldanor.icity.web.NewBridgeWebview;

import java.io.File;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WebviewFragment extends BaseFragment implements IBridgeWebViewContainer,
        NewWebViewContract.View, OnSharedListener, LoginUtil.LoginStateWatcher {
    private static final String TAG = "BlockchainFragment";

    /**
     * Set to true by the bridge message "need_onresume" in dispatch2NativeMsg; nothing in this
     * class reads it back.
     */
    public boolean isNeedOnResume = false;

    /**
     * Maps a page URL to its display name; dealArgiments adds an entry only when both are
     * non-empty, and TreeMap keeps the keys in sorted URL order.
     */
    public Map<String, String> mUrlTitle = new TreeMap<>();

    private String moduleName;
    private View mView;
    private NewBridgeWebview mBridgeWebview;

    private View mContainer;
    private String mUrl;
    /**
     * Defaults to "app", and dealArgiments also falls back to "app" when the bean's type is empty
     * or the literal text "null".
     */
    private String mType = "app";
    private String isShortcut;
    private String isShowTopTitle;
    protected IcityBean icityBean;
    private String name;

    private RelativeLayout mRlTitle;
    protected View mLLWarning;

    private String appLogoUrl;//icity传过来的应用图标

    private View mToolBar;
    public TextView mTvClose;
    private RelativeLayout mRlBack;
    private ImageView mIvShare;
    private ImageView mIvMenu;
    public TextView mTvRightTitle;
    public TextView mTvTitle;

    private boolean isH5NeedCallback = false;
    private boolean isLoginNeedCallback = false;

    private String description;
    private String shareUrl;
    private String isShare;
    private int level;
    private int id;
    private Intent mIntent;
    /**
     * True from onCreateView until the first onResume, so that first resume does not send an
     * "onResume" message to a page that has only just started loading.
     */
    private boolean isCreated;
    private WebviewPresenter mWebviewPresenter;
    /**
     * 渐变线
     */
    private View mWebSpreadLine;
    private ImageView mIvShortcut;
    private String mContent;
    private SharePopWindows mPopupWindow;
    private RelativeLayout mRlMenu;


    public static final String COLLECTION_STATE_CHANGED = "isCollectionStateChanged";
    private boolean isCollectionStateChanged = false;

    private View rootView;
    private LinearLayout mllWebFail;
    private String accessToken;
    private Button mBtnFail;

    private String cityCode;
    private String mFromPage;
    private boolean isThirdAppInfoSet = false;
    private boolean isThirdApp = false;
    private boolean isThirdAppIconGet = false;
    private boolean isPossibleCollectThirdApp;
    private boolean isThirdAppCollected;
    /**
     * Analytics fields built once by the first dealArgiments call; a later call, such as from
     * initIntent, leaves the existing map unchanged.
     */
    private ArrayMap<String, String> markPointMap;
    private ThirdAppInfoBean thirdAppInfoBean;
    private ThirdAppPopUpWindow thirdAppPopUpWindow;
    private SkeletonScreen skeletonScreen;

    /**
     * Stores the URL under the "url" argument key; onCreate reads only the "icityBean" argument,
     * so mUrl comes from the bean alone.
     */
    public static WebviewFragment newInstance(String url) {
        WebviewFragment webviewFragment = new WebviewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        webviewFragment.setArguments(bundle);
        return webviewFragment;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String
            [] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to the web view so a permission requested by page script can
        // complete.
        mBridgeWebview.onWebViewRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The login screen opened by goShare with request code 106 returns here as well, and is
        // passed on to the web view like any other result.
        mBridgeWebview.onWebViewActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here; a fragment created without arguments would fail at
        // this line.
        icityBean = getArguments().getParcelable("icityBean");
        if (icityBean != null) {
            dealArgiments(icityBean);
        }
        // Paired with the unregister call in onDestroy; while registered, every login state change
        // reloads the page.
        LoginUtil.getInstance().registerLoginStateWatcher(this);
    }

    @Override
    public String getViewName() {
        return WebviewFragment.class.getSimpleName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.rootView = inflater.inflate(R.layout.bweb_layout_webview, container, false);
        // The presenter reports back through the View callbacks (onGetApplicationInfo,
        // onAppInfoGot and the rest) implemented by this fragment.
        mWebviewPresenter = new WebviewPresenter(this, 2);
        isCreated = true;
        // Falls back to "-1" when no token has been stored.
        accessToken = SpHelper.getInstance().readStringPreference("accessToken", "-1");
        initView(rootView);
        return rootView;
    }

    @Override
    public void initIntent() {
        try {
            // The activity intent's bean, when present, replaces the one from the arguments, and
            // dealArgiments runs again to overwrite the copied fields; any exception is only
            // printed.
            mIntent = getFrgmActivity().getIntent();
            if (mIntent != null) {
                cityCode = mIntent.getStringExtra("cityCode");
                icityBean = mIntent.getParcelableExtra("icityBean");
                moduleName = mIntent.getStringExtra("module_code");
                if (icityBean != null) {
                    dealArgiments(icityBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies display, share and analytics settings out of the bean; it must run before initView,
     * which reads isShowTopTitle and loads mUrl.
     */
    private void dealArgiments(IcityBean icityBean) {
        isThirdApp = TextUtils.equals(icityBean.getAppType(), "thirdParty");
        appLogoUrl = icityBean.getImgUrl();

        mType = icityBean.getType();
        if (TextUtils.isEmpty(mType) || "null".equals(mType)) {
            mType = "app";
        }
        name = icityBean.getName();
        mUrl = icityBean.getGotoUrl();
        isShare = icityBean.getIsShare();
        isShortcut = icityBean.isSupportShortcut;
        isShowTopTitle = icityBean.isShowTopTitle;
        description = icityBean.getDescription();
        shareUrl = icityBean.getShareUrl();
        level = icityBean.getLevel();
        id = icityBean.getId();
        mContent = icityBean.getContent();
        // A value of 1 adds FLAG_SECURE to the host window, which blocks screenshots and screen
        // recording for the whole activity, not only this fragment.
        if (1 == icityBean.getIsScreenShot()) {
            getFrgmActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        if (!TextUtils.isEmpty(mUrl) && !TextUtils.isEmpty(name)) {
            mUrlTitle.put(mUrl, name);
        }
        // A null or empty fromPage gets a fixed fallback label; any other value is prefixed with
        // "_", so "home" becomes "_home".
        if (icityBean.getFromPage() == null || TextUtils.equals("", icityBean.getFromPage())) {
            mFromPage = "_\u5176\u4ed6";
        } else {
            mFromPage = "_" + icityBean.getFromPage();
        }

        if (markPointMap == null) {
            markPointMap = new ArrayMap<>();
            markPointMap.put("type", mType);
            markPointMap.put("id", Integer.toString(id));
            markPointMap.put("content_code", icityBean.code);
            markPointMap.put("content_name", name);
        }
    }

    /**
     * 刷新浮窗
     */
    public void refFloatPresenter() {
        try {
            // Registers the floating-button presenter class under a key, then calls its method by
            // name with the activity as a Context and the current bean. When that class is not on
            // the classpath, Class.forName throws and only a debug log is written.
            RouterClassUtil.getInstance().routerV("showFloatingButtonAtWebview", Class.forName("com.caldanor.icity.hover.presenter.FloatingBtnPresenter"));
            List<BaseObjectParameterBean> list = new ArrayList<>();
            BaseObjectParameterBean baseObjectParameterBean = new BaseObjectParameterBean(Context.class, getFrgmActivity());
            list.add(baseObjectParameterBean);
            BaseObjectParameterBean baseObjectParameterBean1 = new BaseObjectParameterBean(IcityBean.class, icityBean);
            list.add(baseObjectParameterBean1);

            RouterClassUtil.getInstance().callMethodInModule("showFloatingButtonAtWebview", "com.caldanor.icity.hover.presenter.FloatingBtnPresenter", "showFloatingButtonAtWebview", list);
        } catch (ClassNotFoundException e) {
            LogProxy.d(TAG, "con't find FloatBtnMainApi module");
        }
    }

    /**
     * 根据文件获取文件的大小,保留两位小数。
     *
     * @param file 文件
     * @return 文件大小
     */
    private String getFileLength(File file) {
        long fileLength = 0L;
        if (file.exists() && file.isFile()) {
            fileLength = file.length();
        }

        // Divides by 1,000,000 (decimal megabytes) and rounds up to two decimals, so 1,234,567
        // bytes gives 1.234567 and then "1.24". The number uses the default locale's separators,
        // and a missing file, a directory or an empty file gives "0MB".
        double fileLengthMB = (double) fileLength / 1000000;
        if (fileLengthMB > 0) {
            NumberFormat ddf1 = NumberFormat.getNumberInstance();
            ddf1.setMaximumFractionDigits(2);
            ddf1.setRoundingMode(RoundingMode.UP);
            return String.format(getResources().getString(R.string.bweb_vs_mb), ddf1.format(fileLengthMB));
        } else {
            return "0MB";
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the floating button is requested again each time the fragment
        // returns to the foreground.
        refFloatPresenter();
        // Skipped on the first resume after onCreateView; later resumes send
        // {"type":"onResume","reqid":""} so the page can refresh itself.
        if (!this.isCreated && null != mBridgeWebview) {
            try {
                JSONObject parameters = new JSONObject();
                parameters.put("type", "onResume");
                parameters.put("reqid", "");
                this.mBridgeWebview.sendData2Web(
                        parameters.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        this.isCreated = false;
        try {
            if (this.mBridgeWebview != null)
                this.mBridgeWebview.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Started here and on unhide, and ended in onStop or on hide, so each visible period is
        // timed as one event.
        CountlyUtil.getInstance().startEvent("webview_duration");
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (this.mBridgeWebview != null)
                this.mBridgeWebview.onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public WebviewFragment getFragment() {
        return this;
    }

    @Override
    public String getTitle() {
        return "webviewfragment";
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onStop() {
        super.onStop();
        CountlyUtil.getInstance().endEvent("webview_duration", new ArrayMap<String, String>());
    }

    @Override
    public void setRightTitle() {
    }

    @Override
    public void setUrlTitle() {
    }

    @Override
    public void setTitleName(String titleName) {
    }

    @Override
    public void setShareIsToShow() {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again the page gets the same "onResume" message as in
        // onResume, but only if a URL was set; hiding it ends the duration event.
        if (!hidden) {
            CountlyUtil.getInstance().startEvent("webview_duration");
            if (null != this.mBridgeWebview && !TextUtils.isEmpty(this.mUrl)) {
                try {
                    JSONObject parameters = new JSONObject();
                    parameters.put("type", "onResume");
                    parameters.put("reqid", "");
                    this.mBridgeWebview.sendData2Web(
                            parameters.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            CountlyUtil.getInstance().endEvent("webview_duration", new ArrayMap<String, String>());
        }
    }

    /**
     * 初始化控件
     *
     * @param mView
     */
    private void initView(View mView) {
        this.mRlTitle = mView.findViewById(R.id.title_rl);
        this.mWebSpreadLine = mView.findViewById(R.id.web_spread_line);
        // The title bar shows when the flag is missing or "1"; any other value hides both the bar
        // and the gradient line under it.
        if (TextUtils.isEmpty(isShowTopTitle) || "1".equals(isShowTopTitle)) {
            mRlTitle.setVisibility(View.VISIBLE);
        } else {
            mWebSpreadLine.setVisibility(View.GONE);
            mRlTitle.setVisibility(View.GONE);
        }

        this.mBridgeWebview = mView.findViewById(R.id.bridge_web);
        // Registers this fragment as the bridge container, so page events and script messages come
        // back to the doOnPage*, doOnReceived* and dispatch2NativeMsg methods below.
        mBridgeWebview.configWebView(WebviewFragment.this,
                2, WebviewFragment.this.getClass().getName(),
                "_other",
                icityBean, "", false);

        mllWebFail = mView.findViewById(R.id.web_fail_view_ll);
        mllWebFail.setVisibility(View.GONE);
        mBtnFail = mView.findViewById(R.id.web_fail_loadingTv);
        ImageView mIvFailLoading = mView.findViewById(R.id.web_fail_iv);
        mIvFailLoading.setImageResource(R.drawable.web_fail_loading);

        // Loads whatever dealArgiments left in mUrl; with no bean it is still null.
        this.mBridgeWebview.loadUrl(this.mUrl);

    }

    @Override
    public void showFail(String whichFail) {
        mllWebFail.setVisibility(View.VISIBLE);
        // A new listener is attached on every failure; a tap reloads only when the network is
        // available and otherwise shows a short toast.
        mBtnFail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetStateUtil.isNetworkAvailable(BaseApplication.getInstance())) {
                    hideFail();
                    WebviewFragment.this.mBridgeWebview.reload();
                } else {
                    IcityToast.getInstance().showToastShort(BaseApplication.getTopActivity(), getResources().getString(R.string.common_error_server));
                }
            }
        });
    }

    @Override
    public void hideFail() {
        mllWebFail.setVisibility(View.GONE);
    }

    @Override
    public NewBridgeWebview getBridgeWebView() {
        return this.mBridgeWebview;
    }

    @Override
    public Activity getFrgmActivity() {
        return super.getFrgmActivity();
    }

    public String getAppId() {
        return Integer.toString(1);
    }

    /**
     * Full-screen wrapper for HTML5 video views with a black background; onTouchEvent returns true
     * so touches that no child handles are consumed and never reach the views beneath it in the
     * decor view.
     */
    public static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }

    //--------------------------全屏处理---------------------

    private View customView;
    private FrameLayout fullscreenContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * One shared instance is used for both the video view inside the holder and the holder inside
     * the decor view, so both fill their parent.
     */
    public static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS =
            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // Only one custom view can be shown at a time; a second request is answered at once with
        // onCustomViewHidden so the web view does not wait for it.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        getActivity().getWindow().getDecorView();

        // The holder is added on top of the activity's decor view, so it covers the whole window
        // including the title bar, and the status bar is then hidden.
        FrameLayout decor = (FrameLayout) getActivity().getWindow().getDecorView();
        fullscreenContainer = new FullscreenHolder(getActivity());
        fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
        decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
        customView = view;
        setStatusBarVisibility(false);
        customViewCallback = callback;
    }

    /**
     * Reverses showCustomView in order: restores the status bar, removes the holder, clears both
     * fields, then tells the web view through the stored callback that the custom view has gone.
     */
    private void hideCustomView() {
        if (customView == null) {
            return;
        }

        setStatusBarVisibility(true);
        FrameLayout decor = (FrameLayout) getActivity().getWindow().getDecorView();
        decor.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        customViewCallback.onCustomViewHidden();
        mBridgeWebview.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoading() {
        Activity activity = getFrgmActivity();
        // The progress dialog belongs to the host; if the activity is not a BaseActivity, loading
        // is simply not shown.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showProgressDialog();
        }
    }

    @Override
    public void hideLoading() {
        Activity activity = getFrgmActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).hideProgressDialog();
        }
    }

    @Override
    public View getRootView() {
        return getView();
    }

    /**
     * Routes named messages from the page bridge to native handlers and returns null for every
     * name, known or not.
     */
    @Override
    public Object dispatch2NativeMsg(String methodName, JSONObject data) {
        switch (methodName) {
            case "local_storage":
                setLocalStorage(data.optString("data"));
                break;
            case "iv_share":
                // Both "iv_share" and "title" pass the same six fields to setIvShare, which does
                // nothing in this class.
                setIvShare(data.optString("url"), data.optString("title"), data.optString("content"), data.optString("description"), data.optString("imageUrl"), data.optString("id"));
                break;
            case "close_share":
                break;
            case "need_onresume":
                isNeedOnResume = true;
                break;
            case "title":
                setIvShare(data.optString("url"), data.optString("title"), data.optString("content"), data.optString("description"), data.optString("imageUrl"), data.optString("id"));
                break;
            case "show_custom_view":
                // JSONObject.opt returns the stored object as it is, so the bridge must have put a
                // real View and CustomViewCallback into this object rather than JSON values.
                View view = (View) data.opt("view");
                WebChromeClient.CustomViewCallback callback = (WebChromeClient.CustomViewCallback) data.opt("customViewCallback");
                showCustomView(view, callback);
                break;
            case "hide_custom_view":
                hideCustomView();
                break;
            case "openWebView":
                // The loading dialog is hidden again in onGetApplicationInfo once the presenter
                // answers; the URL is read from the nested "data" object, which is also passed to
                // the presenter.
                showLoading();
                JSONObject tempData = data.optJSONObject("data");
                mWebviewPresenter.getApplicationByGotoUrl(tempData.optString("url"), tempData);
                break;
            // This case label and "hideTitleBar" are both accepted and ignored.
            case "https://portal.example:7443/icityapp/app.v.2.0/getThirdApplicationInfo":
            case "hideTitleBar":
                break;
            default:
                return null;
        }
        return null;
    }

    @Override
    public void doOnPageStarted() {
        showLoading();
    }

    @Override
    public void doOnPageFinished() {
        hideLoading();
    }

    @Override
    public void doOnReceivedSslError() {
        // SSL errors and other load errors both stop the loading dialog and show the retry view;
        // the error code is not used.
        hideLoading();
        showFail(null);
    }

    @Override
    public void doOnReceivedError(int errorCode) {
        hideLoading();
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
     * 隐藏状态栏
     *
     * @param pShow
     */
    private void setStatusBarVisibility(boolean pShow) {
        // setFlags(flags, mask) changes only the bits in the mask, so passing 0 clears
        // FLAG_FULLSCREEN, passing the flag sets it, and all other window flags stay untouched.
        int _FlagFullScreen = WindowManager.LayoutParams.FLAG_FULLSCREEN;// 全屏标志值
        int _Flag = pShow ? 0 : _FlagFullScreen;
        getActivity().getWindow().setFlags(_Flag, _FlagFullScreen);
    }

    @Override
    public void setChangedUrl(String url) {

    }

    @Override
    public void setIvShare(String url, String title, String content, String description,
                           String imageUrl, String id) {

    }

    @Override
    public void setClose() {

    }

    private void setLocalStorage(String data) {

    }

    @Override
    public void onShareResult(JSONObject shareJson, String sharetoWhichApp) {
        // Called by SharePopWindows after a share; the presenter reports it to the server, and a
        // JSONException while doing so is only printed.
        LogProxy.d(TAG, "setOnSharedListener: ");
        try {
            mWebviewPresenter.sharedToServer(shareJson, sharetoWhichApp);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void h5GoBack() {

    }

    @Override
    public void initView() {
        // 控件在 onCreateView 中通过 initView(View) 初始化
    }

    @Override
    public void onLoginStateChanged(boolean success) {
        // Reloads the original URL on every login state change, whether the login succeeded or
        // not, so the page sees the new session.
        if (mBridgeWebview != null) {
            mBridgeWebview.loadUrl(mUrl);
        }
    }

    @Override
    public void goShare(String url, String title, String content, String description, String imageUrl, String h5Id, boolean isShareToIcity) {
        // When logged out, the login screen opens with request code 106 and the h5_with_callback
        // flag instead of showing the share panel.
        if (LoginUtil.getInstance().isLogin()) {
            LogProxy.d(TAG, "goShare: " + url + " title=" + title + " content=" + content + " description=" + description + " h5id=" + h5Id);
            if (TextUtils.isEmpty(url)) {
                // An empty URL is replaced by the app share page built from h5Id.
                url = getShareUrl(h5Id);
            }
            ShareBean shareBean = new ShareBean();
            if (!TextUtils.isEmpty(h5Id)) {
                shareBean.setId(h5Id);
            }
            shareBean.setType("app");
            shareBean.setShareUrl(url);

            if (TextUtils.isEmpty(title)) {
                // Each missing field gets a fallback: the title becomes a fixed string resource,
                // the image becomes an empty string, and the description copies the final title;
                // the content is set only when given.
                shareBean.setTitle(ResourcesUtil.getString(BaseApplication.getTopActivity(), R.string.bicity_comefrom));
            } else {
                shareBean.setTitle(title);
            }
            if (TextUtils.isEmpty(imageUrl)) {
                shareBean.setImageUrl("");
            } else {
                shareBean.setImageUrl(IcityStringUtil.getImgUrl(imageUrl));
            }
            if (TextUtils.isEmpty(description)) {
                shareBean.setDescription(shareBean.getTitle());
            } else {
                shareBean.setDescription(description);
            }
            if (!TextUtils.isEmpty(content)) {
                shareBean.setContent(content);
            }
            LogProxy.d(TAG, "initIntent: web title=" + title + "   mContent=" + content + "   description=" + description);
            // A new popup is created for each share, with this fragment as its listener, so share
            // results arrive in onShareResult.
            mPopupWindow = new SharePopWindows(getActivity(), shareBean);
            mPopupWindow.setOnSharedListener(this);
            mPopupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        } else {
            ARouter.getInstance().build("/login/LoginActivity")
                    .withString("comefrom", WebviewFragment.class.getSimpleName())
                    .withBoolean("h5_with_callback", true)
                    .navigation(BaseApplication.getTopActivity(), 106);
        }
    }

    @Override
    public void onAppOutOfDate(String name) {
    }

    /**
     * Turns the presenter's lookup result into an IcityBean and opens it through ClickHelperUtil.
     * Type "app", level 2, the code and a comefrom label are fixed values, and fromPage is carried
     * over from this page.
     */
    @Override
    public void onGetApplicationInfo(String iconUpdateTime, JSONObject response) {
        hideLoading();
        try {
            IcityBean bean = new IcityBean();
            bean.setType("app");
            bean.setComefrom("广场");
            bean.setGotoUrl(response.optString("url"));
            bean.setLevel(2);
            bean.setIsShare(response.optString("isShare"));
            bean.setCode("H_cloudchain");
            bean.setId(response.optInt("id"));
            bean.setImgUrl(response.optString("imgUrl"));
            bean.setName(response.optString("title"));
            bean.setDescription(response.optString("description"));
            bean.setContent(response.optString("content"));
            bean.setFromPage(mFromPage);
            bean.setSecurity(response.optString("security"));
            bean.isSupportShortcut = response.optString("isSupportShortcut");
            bean.isShowTopTitle = response.optString("isShowTopTitle");
            // Only when StringUtil.isValidate returns false is iconUpdateTime parsed as a JSON
            // object; its imgUrl, id and name replace the response values under the same
            // isValidate test, while levelJson and hintJson are always copied. A JSONException
            // ends the method with only a warning, so no jump happens.
            if (!StringUtil.isValidate(iconUpdateTime)) {
                JSONObject responseTemp = new JSONObject(iconUpdateTime);
                if (!StringUtil.isValidate(responseTemp.optString("imgUrl"))) {
                    bean.setImgUrl(responseTemp.optString("imgUrl"));
                }
                if (!StringUtil.isValidate(responseTemp.optString("id"))) {
                    // The id arrives as text and is parsed to an int here.
                    bean.setId(Integer.parseInt(responseTemp.optString("id")));
                }
                if (!StringUtil.isValidate(responseTemp.optString("name"))) {
                    bean.setName(responseTemp.optString("name"));
                }
                bean.setLevelJson(responseTemp.optString("levelJson"));
                bean.setHintJson(responseTemp.optString("hintJson"));
            }
            ClickHelperUtil.getInstance().doJumpWithCheck(bean, "", false);
        } catch (JSONException e) {
            LogProxy.w(TAG, "onGetApplicationInfo:" + e.getMessage());
        }
    }

    @Override
    public void onAppInfoGot(boolean isSuccess, IcityBean result) {

    }

    @Override
    public void onAppIconGot(boolean isSuccess, String img, String title) {

    }

    @Override
    public void onCollectAppResult(boolean isSuccess, String isCollect, String errorMsg) {

    }

    @Override
    public void onGetThirdAppInfo(boolean isExist, boolean isToCollect, boolean isHaveCollected, ThirdAppInfoBean appInfo) {

    }

    /**
     * Both branches build the same query except for the id value: a missing id gives an empty
     * "id=" parameter. The build and version values are fixed, and the city code comes from the
     * current user info.
     */
    private String getShareUrl(String id) {
        String tempUrl;
        if (TextUtils.isEmpty(id)) {
            tempUrl = "https://portal.example:7443/icity/apps/appShare/index.html" + "?id=" + "" + "&build=" + "403" + "&version=" + "5.2.25" + "&cityCode=" + BaseApplication.getUserInfo().getCityCode() + "&appflag=" + "icityapp";
        } else {
            tempUrl = "https://portal.example:7443/icity/apps/appShare/index.html" + "?id=" + id + "&build=" + "403" + "&version=" + "5.2.25" + "&cityCode=" + BaseApplication.getUserInfo().getCityCode() + "&appflag=" + "icityapp";
        }

        return tempUrl;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering first stops the login watcher from reloading a web view that is about to
        // be destroyed.
        LoginUtil.getInstance().unReginsterLoginStateWatcher(this);
        if (mWebviewPresenter != null) {
            mWebviewPresenter.unSubscribe();
        }
        if (mBridgeWebview != null) {
            // Child views are removed before destroy(), and the field is set to null so the null
            // checks in onPause, onResume and onLoginStateChanged skip it afterwards.
            mBridgeWebview.removeAllViews();
            mBridgeWebview.destroy();
            mBridgeWebview = null;
        }
        // Asks the floating-button module to remove its button. Like refFloatPresenter, it only
        // logs when that module is absent.
        removeFloatView();
    }


    /**
     * 移除浮窗
     */
    public void removeFloatView() {
        try {
            // Registers the class under the key "remove" and then calls
            // removeFloatingButtonAtWebview by name with no arguments.
            RouterClassUtil.getInstance().routerV("remove", Class.forName("com.caldanor.icity.hover.presenter.FloatingBtnPresenter"));
            RouterClassUtil.getInstance().callMethodInModule("remove", "com.caldanor.icity.hover.presenter.FloatingBtnPresenter",
                    "removeFloatingButtonAtWebview");
        } catch (ClassNotFoundException e) {
            LogProxy.d(TAG, "con't find FloatBtnMainApi module");
        }
    }


}
