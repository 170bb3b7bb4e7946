/*
 * A WebView that connects H5 pages to native Android features through a JS bridge. configWebView
 * must run first: it resolves the host Activity, applies web settings and builds the bridge
 * managers that later calls use. Calls from the page arrive through the "bridgeToNative" handler
 * registered on attach and go to IcityB2nManager. Native messages go through dispatch2NativeMsg,
 * which handles shares, loading state, geolocation answers and notification checks itself and
 * passes any other type to the container. Loading indicators, file choosing, camera capture and
 * geolocation prompts are handled here. Activity and permission results come back through
 * onWebViewActivityResult and onWebViewRequestPermissionResult.
 */
package com.caldanor.icity.web;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.FileProvider;

import com.alibaba.android.arouter.launcher.ARouter;
import com.caldanor.icity.base.jsbridge.BridgeHandler;
import com.caldanor.icity.base.jsbridge.CallBackFunction;
import com.caldanor.icity.base.jsbridge.CommonB2NManager;
import com.caldanor.icity.base.jsbridge.IBridgeWebViewContainer;
import com.caldanor.icity.base.jsbridge.WebViewPermissionUtils;
import com.caldanor.icity.base.util.DateTimeUtil;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.FileUtils;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.NetStateUtil;
import com.caldanor.icity.base.util.PermissionUtils;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.base.view.skeleton.Skeleton;
import com.caldanor.icity.base.view.skeleton.SkeletonScreen;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.IcityStringUtil;
import com.caldanor.icity.web.util.LocationDbHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提供h5与native桥接能力的WebView
 */
public class NewBridgeWebview extends AbstractBridgeWebView {
    /**
     * Set by the "cb_notice_permission" message and cleared on the next onResume, so the
     * notification status is reported to H5 once, after the user returns from the settings screen.
     */
    private boolean isH5NeedCallback = false;
    /**
     * Picks the loading indicator: true uses the progress dialog, false uses the skeleton screen.
     */
    private boolean isThirdApp = false;

    public Webview2NativeMsgHandler getNativeMsgHandler() {
        return nativeMsgHandler;
    }

    /**
     * Created lazily by the first dispatch2NativeMsg call, so it stays null until a native message
     * has been dispatched.
     */
    private Webview2NativeMsgHandler nativeMsgHandler;
    private static final String TAG = "NewBridgeWebview";
    private Activity mContext;
    private Dialog dialog;
    private IcityB2nManager mIcityB2N;
    private String mData;
    private IBridgeWebViewContainer webViewContainer;
    public static final int FILE_CHOOSER_RESULT_CODE = 10000;
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    private Bridge2WebManager bridge2WebManager;
    private Bridge2NativeManager bridge2NativeManager;
    private String mAcceptTypes;
    /**
     * Level passed in through configWebView; it is forwarded with every bridge message and
     * controls whether the file chooser callbacks open anything.
     */
    private int level;
    public static final int VIDEO_REQUEST = 0x1003;//调起系统相机的请求码
    public static final int WRITE_AND_READ = 0x1002;//文件读写、相机申请权限的请求码
    public static final int WEB_LOCATION = 0x1010;//定位权限的请求码
    private IcityBean icityBean;
    private String moduleName;
    private WebViewResultDelegate webViewResultDelegate;
    private ImageView progressView;
    /**
     * Static, so every instance shares one animation. Its frames are loaded only once, by the
     * first getDialog call that finds it empty.
     */
    private static final AnimationDrawable anim = new AnimationDrawable();
    private SkeletonScreen skeletonScreen;
    /**
     * The geolocation origin and callback from the latest prompt are kept so that a later
     * "webLocation" message, or getLocationInfo's denial branch, can answer the page.
     */
    private GeolocationPermissions.Callback mCallBack;
    private String mOrigin;
    /**
     * Only one of these two is written per capture. contentUri is used on Android N and above,
     * imageUri below that, and result handling reads them through the getters.
     */
    private Uri imageUri;
    private Uri contentUri;

    public boolean isThirdApp() {
        return isThirdApp;
    }

    public void setThirdApp(boolean thirdApp) {
        isThirdApp = thirdApp;
    }

    /**
     * 用于获取前台界面刷新判断系统通知引导页面状态，给h5返回系统通知状态
     */
    @Override
    public void onResume() {
        // Reports the state only when H5 asked for it beforehand. The answer is the string "1" for
        // enabled and "0" for disabled, sent through the pending bridge callback.
        super.onResume();
        if (isH5NeedCallback) {
            isH5NeedCallback = false;
            NotificationManagerCompat manager = NotificationManagerCompat.from(mContext);
            try {
                JSONObject bridge = new JSONObject();
                bridge.put("type","notice_permission");
                bridge.put("data",manager.areNotificationsEnabled()?"1":"0");
                executeCallback(bridge.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 显示网页加载弹窗
     */
    public void showProgressDialog() {
        // A dialog is never shown on an Activity that is finishing or destroyed. The dialog is
        // built once and then reused.
        if (!(mContext.isDestroyed() || mContext.isFinishing())) {
            if (dialog == null) {
                dialog = getDialog();
            }
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    /**
     * 关闭网页加载加载弹窗
     */
    public void hideProgressDialog() {
        if (!mContext.isDestroyed() || !mContext.isFinishing()) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * 获取网页加载弹窗
     *
     * @return 网页加载弹窗
     */
    public Dialog getDialog() {
        // Builds a loading dialog that sits below a 48dp top strip and lets touches outside it
        // pass through to the page. Starting and stopping the shared animation are tied to the
        // show and dismiss events.
        LogProxy.i(TAG, "onCreateDialog: ");
        Dialog mDialog = new Dialog(mContext, R.style.common_dialog);
        mDialog.setOnDismissListener(dialogInterface -> stopAnim());
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_common_dialog, null);
        progressView = rootView.findViewById(R.id.img_progress);

        // Frames are looked up by name, loading_1 through loading_50. At 83 ms each, one loop of
        // the 50 frames lasts about 4.15 s, and the loop repeats because oneShot is false.
        if (anim.getNumberOfFrames() == 0){
            for (int i = 1; i < 51; i++) {
                int id = getResources().getIdentifier("loading_" + i, "drawable", mContext.getPackageName());
                Drawable drawable = getResources().getDrawable(id);
                anim.addFrame(drawable, 83);
            }
            anim.setOneShot(false);
        }

        mDialog.setContentView(rootView);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setOnShowListener(dialogInterface -> startAnim());
        Window window = mDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.START|Gravity.TOP;
        wlp.x = 0;
        wlp.y = DeviceUtil.dpTopx(mContext,48);
        wlp.width = DeviceUtil.getDeviceScreenWidth(mContext);
        // The height fills the screen below the offset. For example, with a 1920 px screen, a 72
        // px status bar and dpTopx returning 144 for 48, the height is 1920 - 72 - 144 = 1704 px.
        wlp.height = (DeviceUtil.getDeviceScreenHeight(mContext) - DeviceUtil.getStatusBarHeight(mContext)
                - DeviceUtil.dpTopx(mContext, 48));
        LogProxy.i(TAG, "onCreateDialog: " + wlp.x + "============" + wlp.y);
        window.setAttributes(wlp);
        // FLAG_NOT_TOUCH_MODAL sends touches outside the dialog to the windows behind it. Clearing
        // the dim flag keeps the page fully visible.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); // 背景不变暗
        return mDialog;
    }

    private void stopAnim() {
        if (anim != null) {
            anim.stop();
            // Removing the drawable from this instance's view lets the static animation be
            // attached to another dialog's view later.
            progressView.setImageDrawable(null);
        }
    }

    private void startAnim() {
        if (anim != null) {
            anim.start();
            progressView.setImageDrawable(anim);
        }
    }

    public NewBridgeWebview(Context context) {
        super(context);
        // Every constructor installs the clients and listeners here. Settings that need the
        // Activity wait until configWebView runs.
        init();
    }

    public NewBridgeWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NewBridgeWebview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public IcityBean getIcityBean() {
        return icityBean;
    }

    /**
     * configWebView 函数必须首先调用 其他函数才能使用
     *
     * @param webViewContainer
     * @param isThirdApp
     */
    public void configWebView(IBridgeWebViewContainer webViewContainer, int level, String rightText, String cauthUrl,
                              IcityBean icityBeanNew, String moduleName, boolean isThirdApp) {
        // The host Activity comes from the container: it is the container itself or a
        // framework/AndroidX Fragment's Activity. Any other container type leaves mContext
        // unchanged.
        this.webViewContainer = webViewContainer;
        if (webViewContainer instanceof Activity) {
            mContext = (Activity) webViewContainer;
        } else if (webViewContainer instanceof android.app.Fragment) {
            mContext = ((android.app.Fragment) webViewContainer).getActivity();
        } else if (webViewContainer instanceof androidx.fragment.app.Fragment) {
            mContext = ((androidx.fragment.app.Fragment) webViewContainer).requireActivity();
        }
        // This runs after mContext is set, because the cache-mode choice inside initWebSettings
        // queries the network state with it.
        initWebSettings();
        this.level = level;
        // The bridge-to-native manager is taken from IcityB2nManager so that executeCallback
        // answers through the same callback the dispatcher stored.
        mIcityB2N = new IcityB2nManager(new CommonB2NManager(), this.webViewContainer, this, level, rightText, cauthUrl);
        bridge2NativeManager = mIcityB2N.getmB2nManager();
        icityBean = icityBeanNew;
        this.moduleName = moduleName;

        webViewResultDelegate = new WebViewResultDelegate(this.webViewContainer, this,isThirdApp);
    }

    public void setChangedUrl(String url){
        if (webViewContainer != null){
            webViewContainer.setChangedUrl(url);
        }
    }

    public Bridge2NativeManager getBridge2NativeManager() {
        return bridge2NativeManager;
    }

    public Activity getActivityContext() {
        return mContext;
    }

    public String getData() {
        return mData;
    }

    public ValueCallback<Uri> getUploadMessage() {
        return mUploadMessage;
    }

    public ValueCallback<Uri[]> getUploadMessageAboveL() {
        return mUploadCallbackAboveL;
    }

    /**
     * 对webview进行一系列初始化操作
     */
    private void init() {
        // The client and chrome client are bound to this instance; the chrome client reads
        // mContext lazily, so its callbacks assume configWebView has already run.
        bridge2WebManager = new Bridge2WebManager(this);


        this.setWebViewClient(new IcityWebviewClient(this));

        this.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsHidePrompt() {
                LogProxy.d(TAG, "onGeolocationPermissionsHidePrompt");
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                LogProxy.d(TAG, "onGeolocationPermissionsShowPrompt");
                // The origin and callback are stored before the permission check so that the
                // asynchronous answer through dispatch2NativeMsg "webLocation" can reach them.
                mOrigin = origin;
                mCallBack = callback;
                getLocationInfo(origin,callback);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            public View getVideoLoadingProgressView() {

                // Returns an empty full-size FrameLayout as the video loading view.
                FrameLayout frameLayout = new FrameLayout(mContext);
                frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return frameLayout;
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
                // Fullscreen video forces landscape. The view and callback are packed into a
                // JSONObject under "show_custom_view", which dispatch2NativeMsg has no case for,
                // so it reaches the container's default handler.
                mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("view", view);
                    jsonObject.put("customViewCallback", customViewCallback);
                    dispatch2NativeMsg("show_custom_view", jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHideCustomView() {//视频播放退出全屏会被调用的
                //切换到竖屏
                mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                // "hide_custom_view" also falls through to the container, with a null payload.
                dispatch2NativeMsg("hide_custom_view", null);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                LogProxy.d("console message: ", consoleMessage.message());
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
                LogProxy.d("alert s: ", url);
                LogProxy.d("alert s1: ", message);
                return super.onJsAlert(webView, url, message, result);
            }

            //For Android  >= 4.1
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                // Callback and accept type are stored even when level is 0, so the getters expose
                // them, but no chooser is opened in that case.
                mUploadMessage = uploadMsg;
                mAcceptTypes = acceptType;
                if (level == 0) {
                    return;
                }
                if (level > 0) {
                    openFileChooserByAcceptType(acceptType);
                }

            }

            //For Android 5.0+
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    WebChromeClient.FileChooserParams fileChooserParams) {


                mUploadCallbackAboveL = filePathCallback;
                String[] acceptTypes = fileChooserParams.getAcceptTypes();
                LogProxy.d(TAG, "acceptTypes.length=" + acceptTypes.length);
                StringBuilder sb = new StringBuilder();
                for (String acceptType : acceptTypes) {
                    sb.append(acceptType);
                }
                if (level > 0) {
                    mAcceptTypes = sb.toString();
                }

                openFileChooserByAcceptType(mAcceptTypes);
                return true;
            }
        });

        this.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String s, String s1, String s2, long l) {
                try {
                    // Downloads are not handled in the WebView. The URL goes to any app that can
                    // view it, and a missing handler is only logged.
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    mContext.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    LogProxy.w(TAG, "onDownloadStart: ",e);
                }
            }
        });

        //监听webview活动生命线周期
        this.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                LogProxy.d(TAG, "onViewAttachedToWindow");
                // Runs on every attach to a window, so the bridge handler is registered again
                // after each detach and re-attach.
                registerBridge2Native();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /**
     * 获取基local的定位信息
     *
     * @param origin
     * @param callback
     */
    public void getLocationInfo(String origin, GeolocationPermissions.Callback callback) {
        // When location permission is already granted, the origin is allowed right away and the
        // grant is not retained (the third argument is false).
        boolean isAllowPermission = WebViewPermissionUtils.checkPermission(webViewContainer, PermissionUtils.GET_PHONE_LOCATION);
        if (isAllowPermission) {//将定位信息直接发送到H5调用
            callback.invoke(origin, true, false);
        } else {//未授权时根据本地记录决定是否申请权限
            // The record is keyed by the hash of the app's gotoUrl. With no icityBean both values
            // are null, so the reminder screen is opened.
            String hash = icityBean != null ? IcityStringUtil.getHash(icityBean.gotoUrl) : null;
            String isOauth = icityBean != null ? LocationDbHelper.getInstance().getIsOauth(hash) : null;
            if (TextUtils.equals("1", isOauth)) {
                // A stored "1" means the reminder was already shown, so the request is denied at
                // once. This uses the stored mCallBack and mOrigin, which
                // onGeolocationPermissionsShowPrompt set to the same values just before.
                mCallBack.invoke(mOrigin, false, false);
            } else {
                //去申请权限
                if (icityBean != null) {
                    // Opens the permission reminder screen for a result under WEB_LOCATION, with
                    // the app's name and location text. Without a bean both strings are empty.
                    ARouter.getInstance().build("/h5/H5PermissionRemindActivity")
                            .withString("title", icityBean.getName())
                            .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            .withString("desc", icityBean.getLocation()).navigation(mContext, WEB_LOCATION);
                } else {
                    ARouter.getInstance().build("/h5/H5PermissionRemindActivity")
                            .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            .withString("title", "")
                            .withString("desc", "").navigation(mContext, WEB_LOCATION);
                }
                // Marks the reminder as shown, with today's date, so a later prompt for the same
                // URL takes the immediate-deny branch. Nothing is written when there is no bean.
                String todayDate = DateTimeUtil.formatTodayDate2();
                //更新定位状态到数据库
                if (icityBean != null) {
                    LocationDbHelper.getInstance().cache2sqlite(icityBean, todayDate, "1");
                }
            }
        }
    }

    public String getmAcceptTypes() {
        return mAcceptTypes;
    }

    protected void openFileChooserByAcceptType(String acceptType) {
        if (!StringUtil.isValidate(acceptType)) {
            // The image/camera check comes before video, so a type containing both words opens the
            // image chooser. A type matching neither opens nothing.
            if (acceptType.contains("image") || acceptType.contains("camera")) {
                //处理图片
                openImageChooserActivity();
            } else if (acceptType.contains("video")) {
                //处理视频的
                recordVideo();
            }
        }

    }

    private void recordVideo() {
        final Intent i = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        //视频质量设置
        i.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        startActivityForResultFromContainer(i, VIDEO_REQUEST);
    }

    private void openImageChooserActivity() {
        // When PermissionUtils.getPermission returns false nothing is launched here, and the
        // permission result arrives through onWebViewRequestPermissionResult.
        if (PermissionUtils.getPermission(mContext, WRITE_AND_READ, PermissionUtils.WEB_INPUT)) {
            try {
                // 判断调用原生相机拍照
                Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The file name comes from the current millisecond time, for example 12345.jpg, so
                // successive captures get different files.
                String imgName = System.currentTimeMillis() + ".jpg";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // From Android N on, the camera app receives a FileProvider content URI
                    // instead of a file URI. The URI is saved so the result handler can locate the
                    // photo.
                    contentUri = FileProvider.getUriForFile(mContext, "com.caldanor.icity.shihezi.fileProvider", FileUtils.getCameraImg(imgName));
                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
                } else {
                    imageUri = Uri.fromFile(FileUtils.getCameraImg(imgName));
                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                }
                // 判断调用原生图库
                Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                // The gallery pick is the chooser's main target and camera capture is added as an
                // extra initial option. Both return under FILE_CHOOSER_RESULT_CODE.
                Intent chooser = Intent.createChooser(pickIntent, "文件选择");
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{captureIntent});
                startActivityForResultFromContainer(chooser, FILE_CHOOSER_RESULT_CODE);
            } catch (Exception e) {
                LogProxy.w(TAG, "e------------" + e.getMessage());
            }
        }
    }

    /**
     * 根据容器类型启动页面并等待返回结果
     */
    private void startActivityForResultFromContainer(Intent intent, int code) {
        // Launches from the container so the result arrives at the Activity or Fragment that hosts
        // the page. A container of any other type launches nothing.
        if (webViewContainer instanceof Activity) {
            mContext.startActivityForResult(intent, code);
        } else if (webViewContainer instanceof androidx.fragment.app.Fragment) {
            ((androidx.fragment.app.Fragment) webViewContainer).startActivityForResult(intent, code);
        } else if (webViewContainer instanceof android.app.Fragment) {
            ((android.app.Fragment) webViewContainer).startActivityForResult(intent, code);
        }
    }

    private void initWebSettings() {
        LogProxy.d(TAG, "initWebSettings");
        this.setVerticalScrollBarEnabled(false);
        this.setHorizontalScrollBarEnabled(false);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of web contents is enabled only when the app is built debuggable.
            boolean debuggable = (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            this.setWebContentsDebuggingEnabled(debuggable);
        }
        WebSettings webSetting = this.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setSupportZoom(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setDisplayZoomControls(false);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setLoadWithOverviewMode(true);
        // The network is checked once, when configWebView runs. Offline, cached pages are
        // preferred; the mode does not change if connectivity changes later.
        if (NetStateUtil.isNetworkAvailable(mContext)) {
            webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        String userAgent = webSetting.getUserAgentString();
        // A marker from the string resources plus a version suffix is appended, so pages can tell
        // they run inside this app.
        webSetting.setUserAgentString(userAgent + " " + getResources().getString(R.string.bicity_other) + "5.2.25");
        webSetting.setGeolocationEnabled(true);//设置定位的可用性
        if (Build.VERSION.SDK_INT >= 21) {
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Local file access and file-URL cross-origin access are all turned off. Files from the
        // camera reach the page only through the chooser result.
        webSetting.setAllowFileAccess(false);
        webSetting.setAllowFileAccessFromFileURLs(false);
        webSetting.setAllowUniversalAccessFromFileURLs(false);
        webSetting.setMediaPlaybackRequiresUserGesture(false);

    }

    /**
     * 注册h5调用native的方法名和参数
     */
    @Override
    public void registerBridge2Native() {
        this.registerHandler("bridgeToNative", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The raw payload is kept in mData because onWebViewRequestPermissionResult passes
                // it on so a request that needed a permission can be resumed. This relies on
                // configWebView having created mIcityB2N.
                mData = data;
                LogProxy.d(TAG, "bridgeToNative");
                mIcityB2N.dispatchMessage(level, mData, function, NewBridgeWebview.this);
            }
        });
    }

    /**
     * 分发h5调用到native的方法
     *
     * @param msgType
     * @param msgObject
     * @return
     */
    @Override
    public Object dispatch2NativeMsg(String msgType, JSONObject msgObject) {
        if (nativeMsgHandler == null) {
            // The handler is built on first use and needs the container and icityBean, so
            // configWebView must have run.
            nativeMsgHandler = new Webview2NativeMsgHandler(webViewContainer, this, this,icityBean);
        }
        switch (msgType) {
            case "webLocation":
                if (mCallBack != null) {
                    // This answers the prompt saved in onGeolocationPermissionsShowPrompt. A
                    // missing "resultCode" reads as false, so location is denied.
                    boolean resultCode = msgObject.optBoolean("resultCode");
                    mCallBack.invoke(mOrigin, resultCode, false);
                }
                break;
            case "share":
                // optString and optBoolean give "" and false for missing keys, so incomplete share
                // payloads still reach the handler.
                nativeMsgHandler.goShare(msgObject.optString("url")
                        , msgObject.optString("title")
                        , msgObject.optString("content")
                        , msgObject.optString("description")
                        , msgObject.optString("imageUrl")
                        , msgObject.optString("id")
                        , msgObject.optBoolean("isContent"));
                break;
            case "image_share":
                nativeMsgHandler.goImgShare(msgObject.optString("imageUrl")
                        , msgObject.optString("id")
                        , msgObject.optString("shareType"));
                break;
            case "normal_share":
                nativeMsgHandler.goNormalShare(msgObject.optString("url")
                        , msgObject.optString("title")
                        , msgObject.optString("description")
                        , msgObject.optString("imageUrl")
                        , msgObject.optString("id")
                        , msgObject.optString("shareType"));
                break;
            case "image64_share":
                nativeMsgHandler.goImg64Share(msgObject.optString("imgdata"),
                        msgObject.optString("id"),
                        msgObject.optString("shareType"));
                break;
            case "app_id":
                // This is the only case that returns a value, the app id as a decimal string.
                // Every other case returns null.
                return Integer.toString(icityBean.getId());
            case "loading_show":
                // Only "1" and "0" change the container's loading state; any other value is
                // ignored.
                String isShow = msgObject.optString("isShow");
                if (TextUtils.equals("1", isShow)) {
                    webViewContainer.showLoading();
                } else if (TextUtils.equals("0", isShow)) {
                    webViewContainer.hideLoading();
                }
                break;
            case "cb_notice_permission":
                // Only sets the flag. The actual status is sent from onResume.
                isH5NeedCallback = true;
                break;
            default:
                // Message types not handled here go to the container, including the custom-view
                // messages sent by the chrome client.
                webViewContainer.dispatch2NativeMsg(msgType, msgObject);
                break;
        }
        return null;
    }

    /**
     * 初始化h5加载过程中的骨架屏
     */
    public void initSkeletonScreen(){
        // Overlays a white shimmer layout on this view with a 1500 ms animation cycle. It is
        // created once and then shown or hidden by the page callbacks.
        skeletonScreen = Skeleton.bind(this)
                .load(R.layout.web_skeleton)
                .shimmer(true)//设置是否开启动画
                .duration(1500)//设置闪动动画的间隔时间
                .color(R.color.color_FFFFFF)
                .show();
    }

    /**
     * 开始加载，显示loading框
     */
    @Override
    public void doOnPageStarted() {
        // For the skeleton path, the first page start creates and shows it and later starts show
        // it again. The container is notified in both paths.
        if (isThirdApp){
            showProgressDialog();
        }else{
            if (skeletonScreen == null){
                initSkeletonScreen();
            }else{
                skeletonScreen.show();
            }
        }
        webViewContainer.doOnPageStarted();
    }

    /**
     * 页面加载完毕，关闭loading框
     */
    @Override
    public void doOnPageFinished() {
        if (isThirdApp){
            // Both paths notify the container after hiding their own indicator.
            hideProgressDialog();
        }else{
            if (skeletonScreen != null){
                skeletonScreen.hide();
            }
        }
        webViewContainer.doOnPageFinished();
    }

    /**
     * 接收到错误，交由容器处理
     *
     * @param errorCode
     */
    @Override
    public void doOnReceivedError(int errorCode) {
        webViewContainer.doOnReceivedError(errorCode);
    }

    @Override
    public void doOnReceivedSslError() {
        webViewContainer.doOnReceivedSslError();
    }

    //******************************************native 调用 h5 部分******************************************

    /**
     * Android给h5发送公共参数
     */
    @Override
    public void sendCommonDataToWeb() {
        // Sends the app bean and module name set in configWebView as the page's common data.
        bridge2WebManager.sendCommonDataToWeb(icityBean, moduleName);
    }

    /**
     * Android给h5发送图片
     */
    @Override
    public void sendImageToWeb(List<String> data) {
        bridge2WebManager.sendImageToWeb(data);
    }

    /**
     * Android给h5发送裁剪后的图片
     */
    @Override
    public void sendCropImageToWeb(List<String> data) {
        bridge2WebManager.sendCropImageToWeb(data);
    }

    /**
     * Android给h5发送提醒信息
     *
     * @param data
     */
    @Override
    public void sendRemindMsgToWeb(String data) {
        bridge2WebManager.sendRemindMsgToWeb(data);
    }

    /**
     * Android给h5发送任意数据
     *
     * @param data
     */
    @Override
    public void sendData2Web(String data) {
        bridge2WebManager.sendData2Web(data);
    }

//******************************************native回调h5部分******************************************

    /**
     * 给web端回调数据
     *
     * @param data
     */
    @Override
    public void executeCallback(String data) {
        // The callback comes from the bridge-to-native manager; when none is stored the data is
        // dropped.
        CallBackFunction callBackFunction = bridge2NativeManager.getCallBackFunction();
        if (callBackFunction != null) {
            callBackFunction.onCallBack(data);
        }
    }

//******************************************native公共事件的回调******************************************

    /**
     * 监听Activity的返回结果事件
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onWebViewActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the file chooser and camera results, using the upload callbacks and capture URIs
        // this class exposes through its getters.
        webViewResultDelegate.handleResult(requestCode, resultCode, data);
    }

    /**
     * 监听Activity的权限请求返回事件
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onWebViewRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // Gets the shared result handler with the last bridge payload, so a request that waited
        // for a permission can be completed.
        WebPermissionResult.getInstance(mContext, this, mData, mIcityB2N, webViewContainer)
                .onWebViewRequestPermissionResult(requestCode, permissions, grantResults);
    }

    /**
     * 回调给h5的分享结果
     *
     * @param object
     * @param jsonDataStr
     */
    @Override
    public void onShareResult(JSONObject object, String jsonDataStr) {
        try {
            // Uses the handler created by an earlier dispatch2NativeMsg call. A JSON error is only
            // printed.
            nativeMsgHandler.sharedToServer(object, jsonDataStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public Uri getContentUri() {
        return contentUri;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    @Override
    public WebView getWebview() {
        // Returns this instance, which is both the bridge container and the WebView.
        return this;
    }
}
