/*
 * Routes Android permission-request results back into web bridge actions. getInstance stores the
 * calling activity, web view, raw JSON string and bridge managers in static fields, then returns
 * one lazily created shared object. onWebViewRequestPermissionResult therefore acts on whatever
 * the most recent getInstance call stored, so getInstance must run before a result arrives. The
 * handler dispatches on the request code and checks the grant results. It then calls the matching
 * Bridge2NativeManager, web view or helper method, often after parsing the stored JSON string.
 */
package com.caldanor.icity.web;

import android.app.Activity;
import android.text.TextUtils;

import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.jsbridge.BaseWebPermissionResult;
import com.caldanor.icity.base.jsbridge.CallBackFunction;
import com.caldanor.icity.base.jsbridge.IBridgeWebViewContainer;
import com.caldanor.icity.base.util.PermissionUtils;
import com.caldanor.icity.ib.util.ClickHelperUtil;
import com.caldanor.icity.web.util.PDFShare;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * web b2n 处理权限回调，全局单例实现
 */

public class WebPermissionResult implements BaseWebPermissionResult {

    /**
     * These fields are static, so every getInstance call replaces the values that the single
     * shared instance sees. A result for an earlier request is handled with whatever the latest
     * call stored.
     */
    private static Activity mContext;
    /**
     * Raw JSON string from the page. The branches for codes 2, 244, 365, 3332, 1145 and 112 parse
     * it only after their permission check passes.
     */
    private static String mData;
    private static NewBridgeWebview mWebView;
    private static IcityB2nManager mIcityB2N;
    private static Bridge2NativeManager mBridge2NativeManager;
    private static IBridgeWebViewContainer mWebViewContainer;

    /**
     * 构造单例对象
     * @param context 上下文
     * @param webView webView
     * @param data 数据
     * @param iCityB2N b2nManager
     * @param webViewContainer webView容器
     * @return WebPermissionResult
     */
    public static WebPermissionResult getInstance(
            Activity context,
            NewBridgeWebview webView,
            String data,
            IcityB2nManager iCityB2N,
            IBridgeWebViewContainer webViewContainer
    ) {
        mContext = context;
        mData = data;
        mWebView = webView;
        mIcityB2N = iCityB2N;
        // Derived from iCityB2N on each call. A null iCityB2N throws NullPointerException here,
        // after the three fields above have already been replaced.
        mBridge2NativeManager = mIcityB2N.getmB2nManager();
        mWebViewContainer = webViewContainer;
        // The holder class is loaded on first access, so the instance is created during the first
        // getInstance call and reused on every later call.
        return LAZY_INSTANCE.webPermissionResult;
    }

    /**
     * Initialization-on-demand holder: JVM class initialization creates the static instance
     * exactly once without explicit locking.
     */
    private static class LAZY_INSTANCE {
        static WebPermissionResult webPermissionResult = new WebPermissionResult();
    }


    /**
     *
     * b2n 权限检查 回调
     * @param requestCode 请求code
     * @param permissions 权限
     * @param grantResults 全部权限回调的值
     */
    @Override
    public void onWebViewRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each branch checks grantResults through PermissionUtils before acting. On denial most
        // branches do nothing; only codes 3 and 1145 report the denial back to the page. Codes 105
        // and 4098 act without consulting grantResults, and any code not listed is ignored.
        if (requestCode == 101) {
            //获取定位的权限
            if (PermissionUtils.checkPermissionResultPass(mContext, grantResults, "定位")) {
                // The location result goes to the callback the manager stored for the pending
                // request.
                mBridge2NativeManager.getLocationInfo(mBridge2NativeManager.getCallBackFunction());
            }
        } else if (requestCode == 1) {
            //相机
            if (PermissionUtils.checkPermissionResultPass(mContext, grantResults, "相机")) {
                this.mBridge2NativeManager.goToCamera();
            }
        } else if (requestCode == 235) {
            if (PermissionUtils.checkPermissionResultPass(mContext, grantResults, "相机")) {
                this.mBridge2NativeManager.goToCameraAndCrop();
            }
        } else if (requestCode == 2) {
            //打开相册
            if (PermissionUtils.checkPermissionResultPass(mContext, grantResults, "文件")) {
                try {
                    // A JSONException from a malformed mData is printed and swallowed, so the page
                    // receives no reply on this path.
                    JSONObject jsonObject = new JSONObject(mData);
                    mBridge2NativeManager.gotoPhotoSelector(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 244) {
            //打开相册
            if (PermissionUtils.checkPermissionResultPass(mContext, grantResults, "文件")) {
                try {
                    JSONObject jsonObject = new JSONObject(mData);
                    mBridge2NativeManager.gotoPhotoSelectorAndCrop(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 103) {
            if (PermissionUtils.checkPermissionResultPass(mContext, grantResults, "相机")) {
                // Replays the bridge request the manager is holding, using its stored data and
                // callback, now that the permission is granted.
                mBridge2NativeManager.bridgeToNative(mIcityB2N,
                        mBridge2NativeManager.getData(),
                        mBridge2NativeManager.getCallBackFunction());
            }
        } else if (requestCode == 3) {
            //拨打电话
            if (PermissionUtils.checkPermissionResultPass(mContext, grantResults, "打电话")) {
                mBridge2NativeManager.bridgeToNative(mIcityB2N,
                        mBridge2NativeManager.getData(),
                        mBridge2NativeManager.getCallBackFunction());
            } else {
                CallBackFunction callBackFunction = mBridge2NativeManager.getCallBackFunction();
                // Tells the page about the denial through the manager's stored callback, with code
                // "102" and the manager's mLevel.
                callBackFunction.onCallBack(mBridge2NativeManager.getNullInfo(
                        mBridge2NativeManager.mLevel,
                        "您没有授权拨打电话的权限，请在设置中打开",
                        "102"));
            }
        } else if (105 == requestCode) {
            //统一跳转到扫码界面
            Activity activity = BaseApplication.getTopActivity();
            // Opens the scanner from the activity currently on top rather than from mContext, and
            // passes 105 on as the request code.
            ClickHelperUtil.doJumpScan(activity, true, 105);
        } else if (requestCode == 4098) {
            //选文件
            mWebView.openFileChooserByAcceptType(mWebView.getmAcceptTypes());
        } else if (requestCode == 365) {
            if (PermissionUtils.checkPermissionResultPass(mContext, grantResults, "文件")) {
                try {
                    JSONObject jsonObject = new JSONObject(mData);
                    // getString throws JSONException when "data" is missing, which the catch below
                    // handles. The value is itself a JSON string that is parsed a second time.
                    // optString then gives "" for any missing doc field.
                    String data = jsonObject.getString("data");
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject pdfJSONObject = new JSONObject(data);
                        String docName = pdfJSONObject.optString("docName");
                        String docType = pdfJSONObject.optString("docType");
                        String docUrl = pdfJSONObject.optString("docUrl");
                        PDFShare.get()
                                .download(docUrl, mContext, docType, docName);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 255) {
            if (PermissionUtils.checkPermissionResultPass(mContext, grantResults, "相机")) {
                mBridge2NativeManager.startScanID();
            }
        } else if (requestCode == 3332) {
            if (PermissionUtils.checkPermissionResultPass(mContext, grantResults, "相机")) {
                try {
                    JSONObject jsonObject = new JSONObject(mData);
                    String data = jsonObject.getString("data");
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject pdfJSONObject = new JSONObject(data);
                        String idCard = pdfJSONObject.optString("idCard");
                        String name = pdfJSONObject.optString("name");
                        // optString yields "" for a missing idCard or name, so faceCheck can
                        // receive empty strings.
                        mBridge2NativeManager.faceCheck(mBridge2NativeManager.getCallBackFunction(), idCard, name);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 1145) {
            // Uses the single-argument check, with no context or permission label, unlike every
            // other branch.
            if (PermissionUtils.checkPermissionResultPass(grantResults)) {
                try {
                    JSONObject dataObject = new JSONObject(mData);
                    mBridge2NativeManager.goToNavigator(dataObject);
                } catch (JSONException jsone) {
                    jsone.printStackTrace();
                }
            } else {
                CallBackFunction callBackFunction = mBridge2NativeManager.getCallBackFunction();
                if (callBackFunction != null) {
                    try {
                        // The denial reply has the shape
                        // {"type":"navigator","reqid":"","data":{"code":"102","Msg":...}}. Any
                        // exception while building or sending it is ignored.
                        JSONObject resultObject = new JSONObject();
                        resultObject.put("type", "navigator");
                        resultObject.put("reqid", "");
                        JSONObject data = new JSONObject();
                        data.put("code", "102");
                        data.put("Msg", "用户未开启定位的权限");
                        resultObject.put("data", data);
                        callBackFunction.onCallBack(resultObject.toString());
                    } catch (Exception ignored) {
                    }
                }
            }
        } else if (requestCode == 112) {
            //保存图片
            if (PermissionUtils.checkPermissionResultPass(mContext, grantResults, "文件")) {
                try {
                    JSONObject jsonObject = new JSONObject(mData);
                    // Saving an image passes the whole parsed mData object on, not its inner
                    // "data" field.
                    mBridge2NativeManager.gotoSavePhoto(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
