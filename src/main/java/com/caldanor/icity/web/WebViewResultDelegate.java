/*
 * Routes activity results that come back to a web-view host into the H5 page it shows. The
 * constructor resolves the hosting Activity from an Activity, platform Fragment or AndroidX
 * Fragment container. handleResult then branches on the request code, and often the result code.
 * Depending on the branch it answers WebView file-chooser callbacks, encodes captured or picked
 * images on a worker thread and pushes them to the page, or sends a JSON payload through
 * executeCallback. Other branches reload the page or forward the result to another module by
 * reflection. Picking a photo can loop: it goes to ClipActivity under request 113, and that result
 * returns through handleResult. Per-request options for compression and clipping come from the
 * JSON string that bridgeWebview.getData() returns.
 */
package com.caldanor.icity.web;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSON;
import com.talvotro.comp_auth.util.MemCache;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.bean.AuthUserInfoBean;
import com.caldanor.icity.base.bean.UserInfoBean;
import com.caldanor.icity.base.jsbridge.BaseWebviewResultDelegate;
import com.caldanor.icity.base.jsbridge.IBridgeWebViewContainer;
import com.caldanor.icity.base.util.AESUtils;
import com.caldanor.icity.base.util.FileUtils;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.image.BitmapUtil;
import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.ib.IcityToast;
import com.caldanor.icity.ib.clip.ClipActivity;
import com.caldanor.icity.ib.ref.BaseObjectParameterBean;
import com.caldanor.icity.ib.ref.RouterClassUtil;
import com.caldanor.icity.ocr.IDCardHelper;
import com.caldanor.icity.web.module.DataBean;
import com.caldanor.icity.web.module.LifeJSBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理h5页面的activity中回调onActivityResult
 */
public class WebViewResultDelegate implements BaseWebviewResultDelegate {
    private static final String TAG = "WebViewResultDelegate";

    /**
     * Activity used for toasts, the media-scan broadcast and launching the clip screen; it stays
     * null when the container is none of the three handled types.
     */
    private Activity mContext;

    /**
     * Legacy single-Uri file-chooser callback, copied from bridgeWebview in the 10000 and 4099
     * branches and set to null here after one delivery.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Array-based file-chooser callback, filled and cleared the same way as mUploadMessage; when
     * both are set, 10000 serves mUploadMessage first and 4099 serves this one first.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Camera output Uri read from bridgeWebview for request 10000; it is the fallback result in
     * chooseBelow and the data of the media-scan broadcast.
     */
    private Uri imageUri;


    /**
     * Message name dispatched to the page after a login result when isThirdApp is true, instead of
     * the usual callback or reload.
     */
    public static final String GET_THIRD_APP_INFO = "getThirdAppInfo";
    private IBridgeWebViewContainer webViewContainer;
    private NewBridgeWebview bridgeWebview;
    /**
     * Reused list: each image worker clears it, adds one or more encoded strings and hands it to
     * bridgeWebview in one call.
     */
    private List<String> imgList = new ArrayList<>();
    /**
     * Holds a file path first, then is overwritten inside the worker thread by the encoded image
     * string with newlines removed.
     */
    private String imagePath;

    /**
     * Result code that marks a successful PWD_FINGERPRINT_CHECK; any other result code is reported
     * to the page as "failed".
     */
    public static final int RES_SUCCESS_1 = 111;
   /**
    * Message name used to tell the page whether request 4112 ended with RESULT_OK.
    */
   public static final String WEB_LOCATION_S = "webLocation";

    /**
     * Request code matched by the last branch of handleResult.
     */
    int PWD_FINGERPRINT_CHECK = 133;

    /**
     * Chooses the login-result path: dispatch GET_THIRD_APP_INFO when true, or handleCallback with
     * "login" when false.
     */
    private boolean isThirdApp;
    /**
     * Only the Activity case is cast directly; the platform Fragment case calls getActivity(), and
     * the AndroidX case calls requireActivity(), which throws if the fragment is detached.
     */
    public WebViewResultDelegate(IBridgeWebViewContainer webViewContainer, NewBridgeWebview bridgeWebview, boolean isThirdApp) {
        if (webViewContainer instanceof Activity){
            this.mContext = (Activity) webViewContainer;
        }else  if (webViewContainer instanceof Fragment){
            this.mContext = ((Fragment)webViewContainer).getActivity() ;
        }else  if (webViewContainer instanceof androidx.fragment.app.Fragment){
            this.mContext = ((androidx.fragment.app.Fragment)webViewContainer).requireActivity();
        }

        this.webViewContainer = webViewContainer;
        this.bridgeWebview = bridgeWebview;
        this.isThirdApp = isThirdApp;
    }

    /**
     * Branches are tested top to bottom and the first match wins, so request 106 with result 207
     * takes the login branch and never reaches the later 106 branch that reloads on 4103 or
     * RESULT_OK.
     */
    @Override
    public void handleResult(int requestCode, int resultCode, Intent intent) {
        //登陆回来刷新
        if (requestCode == 106 && resultCode == 207){
            if (isThirdApp){
                bridgeWebview.dispatch2NativeMsg(GET_THIRD_APP_INFO, null);
            }else{
                handleCallback(intent, "login");
            }
        } else if (requestCode == 10000){
            //需要根据返回的mUploadMessage(适用于系统版本低于5.0的)和mUploadCallbackAboveL(适用于系统版本高于5.0的)是否为空兼容5.0以下和以上的两种情况
            mUploadMessage = bridgeWebview.getUploadMessage();
            // Both callbacks and the image Uri are fetched on every 10000 result, so they reflect
            // what bridgeWebview holds at this moment.
            mUploadCallbackAboveL = bridgeWebview.getUploadMessageAboveL();
            imageUri = bridgeWebview.getImageUri();
            // The legacy callback is served first; the toast is shown only when bridgeWebview
            // holds neither callback.
            if (null != mUploadMessage) {
                chooseBelow(resultCode, intent);
            } else if (null != mUploadCallbackAboveL) {
                chooseAbove(resultCode, intent);
            } else {
                IcityToast.getInstance().showToast(mContext,"发生错误");
            }
        } else if (requestCode == 4099){
            mUploadMessage = bridgeWebview.getUploadMessage();
            mUploadCallbackAboveL = bridgeWebview.getUploadMessageAboveL();

            //根据返回的mUploadMessage(适用于系统版本低于5.0的)和mUploadCallbackAboveL(适用于系统版本高于5.0的)是否为空兼容5.0以下和以上的两种情况
            if (null != mUploadMessage || null != mUploadCallbackAboveL){
                // The result stays null unless the intent is present and the user confirmed; a
                // cancel sends an empty array or Uri.EMPTY, never null.
                Uri result = null;
                if (intent != null && resultCode == Activity.RESULT_OK){
                    result = intent.getData();
                }

                if (mUploadCallbackAboveL != null) {
                    if (resultCode == Activity.RESULT_OK) {
                        mUploadCallbackAboveL.onReceiveValue(new Uri[]{result});
                        mUploadCallbackAboveL = null;
                    }else {
                        mUploadCallbackAboveL.onReceiveValue(new Uri[]{});
                        mUploadCallbackAboveL = null;
                    }
                } else if (mUploadMessage != null) {
                    if (resultCode == Activity.RESULT_OK) {
                        mUploadMessage.onReceiveValue(result);
                        mUploadMessage = null;
                    }else {
                        mUploadMessage.onReceiveValue(Uri.EMPTY );
                        mUploadMessage = null;
                    }
                }
            }
        }
        else if (requestCode == 1 && resultCode == Activity.RESULT_OK){
            // The camera file name saved under the "camera" preference is appended to the temp
            // directory to rebuild the capture path.
            final String name = BaseApplication.getmSpHelper().readStringPreference("camera");
            imagePath =  FileUtils.getTempPath() + name;
            // Encoding runs off the main thread; this request sends through sendImageToWeb, while
            // 111, 234 and 113 use sendCropImageToWeb.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    imagePath= BitmapUtil.encodeImageByFile(new File(imagePath),getCompressImageValue()).replaceAll("\n","");
                    imgList.clear();
                    imgList.add(imagePath);
                    bridgeWebview.sendImageToWeb(imgList);
                }
            }).start();

        }else if (requestCode == 111 && resultCode == Activity.RESULT_OK){

            final String name = BaseApplication.getmSpHelper().readStringPreference("camera");
            String path = FileUtils.getTempPath() + name;
            // When clipping is on, encoding is deferred: ClipActivity returns the clipped path
            // under request 113, which then encodes and sends it.
            if (isClipPhoto()){
                gotoClip(path);
            }else{
                imagePath = path;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        imagePath= BitmapUtil.encodeImageByFile(new File(imagePath),getCompressImageValue()).replaceAll("\n","");
                        imgList.clear();
                        imgList.add(imagePath);
                        bridgeWebview.sendCropImageToWeb(imgList);
                    }
                }).start();
            }

        } else if (requestCode == 6677){
            //获取地址
            if (resultCode == Activity.RESULT_OK){
                // On RESULT_OK the location lookup is rerun with the callback function the bridge
                // manager already holds.
                if (bridgeWebview!=null){
                    Bridge2NativeManager bridge2NativeManager = bridgeWebview.getBridge2NativeManager();
                    if (bridge2NativeManager!=null){
                        bridge2NativeManager.getLocationInfo(bridge2NativeManager.getCallBackFunction());
                    }
                }
            }else{
                // On any other result the page receives status 2 with the coordinates from the
                // stored user info and the cached "address" preference.
                LifeJSBean<DataBean> lifeJSBean = new LifeJSBean<>();
                lifeJSBean.setType("location");
                lifeJSBean.setReqid("");
                DataBean dataBean = new DataBean();
                dataBean.setStatus(2);
                UserInfoBean infoBean = BaseApplication.getUserInfo();
                dataBean.setLatitude(infoBean.getLatitude());
                dataBean.setLongitude(infoBean.getLongitude());
                dataBean.setLocation(BaseApplication.getmSpHelper().readStringPreference("address"));
                lifeJSBean.setData(dataBean);
                if (bridgeWebview!=null){
                    bridgeWebview.executeCallback(JSON.toJSONString(lifeJSBean));
                }
            }

        } else if (requestCode == 234 && resultCode == Activity.RESULT_OK){
            // A missing intent ends handling silently, with nothing sent to the page.
            if (intent ==null){
                return;
            }
            ArrayList<String> photos = intent.getStringArrayListExtra("SELECTED_PHOTOS");

            // Only the first selected photo is used, for clipping or for a single-image send.
            if (null!=  photos && photos.size()>0){
                String path = photos.get(0);
                if (isClipPhoto()){
                    gotoClip(path);
                }else{
                    imagePath = path;

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            imagePath = BitmapUtil.encodeImageByFile(new File(imagePath),getCompressImageValue()).replaceAll("\n","");
                            imgList.clear();
                            imgList.add(imagePath);
                            bridgeWebview.sendCropImageToWeb(imgList);
                        }
                    }).start();

                }
            }
        }else if (requestCode == 113 && resultCode == Activity.RESULT_OK){
            // The clipped file path comes from the "path" extra that ClipActivity returns.
            imagePath = intent.getStringExtra("path");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    imagePath = BitmapUtil.encodeImageByFile(new File(imagePath),getCompressImageValue()).replaceAll("\n","");
                    imgList.clear();
                    imgList.add(imagePath);
                    bridgeWebview.sendCropImageToWeb(imgList);
                }
            }).start();

        }else if(requestCode == 107){//实名认证
            // A real-name result is turned into a callback or a page reload by handleCallback.
            if (bridgeWebview != null){
                handleCallback(intent, "realname");
            }
        }else if (requestCode == 307){
            if(resultCode == Activity.RESULT_OK) {
                // A result with verifyForCash sends the full face-verification payload; other
                // results go through handleCallback like login.
                boolean verifyForCash = intent.getBooleanExtra("verifyForCash", false);
                if (verifyForCash) {
                    sendFaceVerificationResultToH5(intent);
                }else {
                    handleCallback(intent, "face_verification");
                }
            }else {
                //取消时 h5_with_callback 为 true 才回调，false 或者没值时不回调
                if (intent != null && intent.getBooleanExtra("h5_with_callback", false)){
                    // When the callback flag is set, a cancel still answers the page with the
                    // common data payload.
                    if (bridgeWebview != null){
                        bridgeWebview.executeCallback(JSON.toJSONString(makeCommonData()));
                    }
                }
            }
        }
        else if(resultCode== Activity.RESULT_OK && requestCode == 233){
            if(intent == null){
                return ;
            }else{
                // All selected photos are encoded in list order and sent together in one
                // sendImageToWeb call.
                final ArrayList<String> photos = intent.getStringArrayListExtra("SELECTED_PHOTOS");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        imgList.clear();
                        for (int i= 0; i < photos.size(); i++) {
                            File file = new File(photos.get(i));
                            imagePath = BitmapUtil.encodeImageByFile(file,getCompressImageValue()).replaceAll("\n","");
                            imgList.add(imagePath);
                        }
                        bridgeWebview.sendImageToWeb(imgList);
                    }
                }).start();

            }
        }else if (requestCode == 103 && resultCode ==103){
            // The scan result reaches the page through dealWithCommonCallBack; a JSON error is
            // only printed.
            try {
                dealWithCommonCallBack(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if (requestCode == 1101){
            // Reloads whatever the result code is.
            bridgeWebview.reload();
        } else if(requestCode == 104){
            if(intent != null ) {
                // The "addressBean" extra is passed to the page verbatim as the callback payload.
                String addressStr = intent.getStringExtra("addressBean");
                if (addressStr != null) {
                    bridgeWebview.executeCallback(addressStr);
                }
            }
        } else if (requestCode == IDCardHelper.INTO_IDCARDSCAN_PAGE){
            if (resultCode == Activity.RESULT_OK){
                byte[] idcardiamgedata = intent.getByteArrayExtra("idcardimg_bitmap");
                // A portrait image counts as taken when its byte-array extra is present at all.
                boolean isTakePortraitImg = intent.getByteArrayExtra("portraitimg_bitmap") == null ? false : true;
                // The OCR callback first hides the host's progress dialog, then wraps the parsed
                // data for the page.
                IDCardHelper.getIDCardHelper().getIDCardInfo(isTakePortraitImg, idcardiamgedata, mContext, new IDCardHelper.IdCardMessage() {
                    @Override
                    public void onIdCardMessage(boolean isFrontCard, boolean isSuccess, String datastr) {
                        JSONObject jsonObject = new JSONObject();
                        // The dialog is hidden only when the Activity, or the fragment's Activity,
                        // is a BaseActivity.
                        if (webViewContainer instanceof Activity){
                            if (((Activity) webViewContainer) instanceof BaseActivity){
                                ( (BaseActivity)webViewContainer).hideProgressDialog();
                            }
                        }else  if (webViewContainer instanceof Fragment){
                            if (((Fragment) webViewContainer).getActivity() instanceof BaseActivity){
                                ((BaseActivity) ((Fragment) webViewContainer).getActivity()).hideProgressDialog();
                            }
                        }else  if (webViewContainer instanceof androidx.fragment.app.Fragment){
                            if (((androidx.fragment.app.Fragment) webViewContainer).getActivity() instanceof BaseActivity){
                                ((BaseActivity) ((androidx.fragment.app.Fragment) webViewContainer).getActivity()).hideProgressDialog();
                            }
                        }

                        try {
                            jsonObject.put("reqid","");
                            jsonObject.put("type","WebType_IdCardOcr");
                            // A null datastr is parsed as an empty object; when a "data" object
                            // exists, its idcard_number is replaced with the output of
                            // AESUtils.DecryptIDCard before sending.
                            JSONObject jsonObject1 = new JSONObject(datastr == null ? "{}" : datastr);
                            JSONObject jsonObject2 = jsonObject1.optJSONObject("data");
                            if (jsonObject2 != null) {
                                jsonObject2.put("idcard_number", AESUtils.DecryptIDCard(jsonObject2.optString("idcard_number")));
                            }
                            jsonObject.put("data",jsonObject1);
                            bridgeWebview.executeCallback(jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                });
            }else {
                // On cancel or failure the dialog is hidden and the page receives nothing.
                if (webViewContainer instanceof Activity){
                    if (((Activity) webViewContainer) instanceof BaseActivity){
                        ( (BaseActivity)webViewContainer).hideProgressDialog();
                    }
                }else  if (webViewContainer instanceof Fragment){
                    if (((Fragment) webViewContainer).getActivity() instanceof BaseActivity){
                        ((BaseActivity) ((Fragment) webViewContainer).getActivity()).hideProgressDialog();
                    }
                }else  if (webViewContainer instanceof androidx.fragment.app.Fragment){
                    if (((androidx.fragment.app.Fragment) webViewContainer).getActivity() instanceof BaseActivity){
                        ((BaseActivity) ((androidx.fragment.app.Fragment) webViewContainer).getActivity()).hideProgressDialog();
                    }
                }
            }

        }else if (requestCode == 106) {
            // Result codes other than 4103 and RESULT_OK do nothing for this request.
            if (resultCode == 4103) {
                bridgeWebview.reload();
            } else if (resultCode == Activity.RESULT_OK) {
                //刷新监听
                bridgeWebview.reload();
            }
        } else if (requestCode == 263){
            // 4103 and RESULT_OK both send the common data; RESULT_CANCELED sends the cancel
            // payload; other codes send nothing.
            if (resultCode == 4103) {
                bridgeWebview.executeCallback(JSON.toJSONString(makeCommonData()));
            } else if (resultCode == Activity.RESULT_OK) {
                bridgeWebview.executeCallback(JSON.toJSONString(makeCommonData()));
            } else if (resultCode == Activity.RESULT_CANCELED) {
                bridgeWebview.executeCallback(onBack());
            }
        } else if (requestCode == 8008){
            try {
                // The class is registered by name, then its handleResult is called with the same
                // arguments as type/value pairs, so the (int, int, Intent) signature can be
                // matched. Any exception, including a missing class, is only logged.
                RouterClassUtil.getInstance().routerV("ElWebResuleDelegate",Class.forName("com.caldanor.icity.eloan.ElWebResuleDelegate"));
                List<BaseObjectParameterBean> parameterBeanList = new ArrayList<>();
                parameterBeanList.add(new BaseObjectParameterBean(int.class , requestCode));
                parameterBeanList.add(new BaseObjectParameterBean(int.class , resultCode));
                parameterBeanList.add(new BaseObjectParameterBean(Intent.class,intent));
                RouterClassUtil.getInstance().callMethodInModule("ElWebResuleDelegate","com.caldanor.icity.eloan.ElWebResuleDelegate","handleResult",parameterBeanList);
            }
            catch (Exception e){
                LogProxy.d(TAG, "Con not DealWith This Type == SccbaSDK.RequestCode_PAY");
            }
        }else if (requestCode == 6666 && resultCode == 6677) { //支付返回
            // pay_type defaults to 1, so a result with a non-empty pay_result and no type reports
            // payFrom "1"; an empty pay_result sends nothing.
            String code = intent.getStringExtra("pay_result");
            int payFrom = intent.getIntExtra("pay_type", 1);
            if(!TextUtils.isEmpty(code)){
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("reqid", "");
                    jsonObject.put("type", "WebType_iCityPay");
                    JSONObject jsonObject2 = new JSONObject();
                    jsonObject2.put("code", code);
                    jsonObject2.put("msg", "支付结果");
                    jsonObject2.put("payFrom", String.valueOf(payFrom));
                    jsonObject.put("data", jsonObject2);
                    bridgeWebview.executeCallback(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        else if (requestCode == 308){
            // If the "response" extra fails to parse, the exception is printed and the payload is
            // still sent without a data field.
            if (resultCode == Activity.RESULT_OK){
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("reqid","");
                    jsonObject.put("type",  "faceRecognition");
                    String proResult = intent.getStringExtra("response");
                    jsonObject.put("data",  new JSONObject(proResult));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String result = jsonObject.toString();

                bridgeWebview.executeCallback(result);
            }
        } else if(requestCode == 4112){
            // The page is always told the outcome, with resultCode true only for RESULT_OK.
            JSONObject result = new JSONObject();
            try {
                boolean isResult = resultCode == Activity.RESULT_OK;
                result.put("resultCode", isResult);
                bridgeWebview.dispatch2NativeMsg(WEB_LOCATION_S, result);
            } catch (Exception e){

            }
        } else if(requestCode == PWD_FINGERPRINT_CHECK){

            JSONObject result = new JSONObject();

            // The check counts as passed only when the result code equals RES_SUCCESS_1 (111).
            if (resultCode == RES_SUCCESS_1){

                try {
                    result.put("checkresult" , "success");
                } catch (Exception e){

                }

            }
            else {
                try {
                    result.put("checkresult" , "failed");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The page gets a "checkresult" reply for every result code of this request.
            bridgeWebview.executeCallback(result.toString());
        }
    }

    /**
     * On RESULT_OK the media scan is broadcast, then the intent's data Uri is delivered, or
     * imageUri when there is no intent or no data. Any other result delivers null, which ends the
     * chooser without a file. The field is cleared afterwards, so this object delivers only once.
     */
    private void chooseBelow(int resultCode, Intent intent) {
        LogProxy.d(TAG , "返回调用方法--chooseBelow");
        if (Activity.RESULT_OK == resultCode) {
            updatePhotos();
            if (null != intent) {
                Uri result = intent.getData();
                if (result != null) {
                    LogProxy.d(TAG  ,"系统返回URI：" + result.toString());
                    mUploadMessage.onReceiveValue(result);
                } else {
                    mUploadMessage.onReceiveValue(imageUri);
                }

            } else {
                LogProxy.d(TAG  ,"自定义结果：" + (imageUri == null ? "" : imageUri.toString()));
                mUploadMessage.onReceiveValue(imageUri);

            }
        } else {
            mUploadMessage.onReceiveValue(null);
        }
        mUploadMessage = null;
    }

    /**
     * Same flow as chooseBelow for the array callback. When the intent carries no data, the
     * capture is returned as bridgeWebview's content Uri on Android 7.0 (API 24) and above, where
     * file Uris cannot be shared between apps, and as its image Uri below that.
     */
    private void chooseAbove(int resultCode, Intent intent) {
        LogProxy.d(TAG , "返回调用方法--chooseAbove");

        if (Activity.RESULT_OK == resultCode) {

            updatePhotos();

            if (null != intent) {
                Uri result = intent.getData();
                if (result != null) {
                    Uri[] uris = new Uri[]{result};

                    // Logs each Uri before delivery; the array always holds exactly one entry
                    // here.
                    for (Uri uri : uris){
                        LogProxy.d(TAG  ,"系统返回URI：" + uri.toString());
                    }

                    mUploadCallbackAboveL.onReceiveValue(uris);
                } else if (Build.VERSION.SDK_INT >= 24){
                    mUploadCallbackAboveL.onReceiveValue(new Uri[]{bridgeWebview.getContentUri()});
                } else {
                    mUploadCallbackAboveL.onReceiveValue(new Uri[]{bridgeWebview.getImageUri()});
                }
            } else {

                LogProxy.d(TAG  ,"自定义结果：" + (imageUri == null ? "" : imageUri.toString()));

                //web设定Uri返回结果，如果intent为null，则为拍照图片的目录结果
                if (Build.VERSION.SDK_INT >= 24){
                    mUploadCallbackAboveL.onReceiveValue(new Uri[]{bridgeWebview.getContentUri()});
                }else {
                    mUploadCallbackAboveL.onReceiveValue(new Uri[]{bridgeWebview.getImageUri()});

                }

            }
        } else {
            // A null array tells the WebView the chooser was cancelled.
            mUploadCallbackAboveL.onReceiveValue(null);
        }
        mUploadCallbackAboveL = null;
    }

    /**
     * Asks the system to scan imageUri so a captured photo shows in the gallery; it runs on every
     * RESULT_OK, even when an existing file was picked.
     */
    private void updatePhotos() {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);      //通知系统图库更新
        intent.setData(imageUri);
        mContext.sendBroadcast(intent);
    }


    /**
     * Passes the path and its rotation degree, read from the file by BitmapUtil, to ClipActivity.
     * It launches from the container itself so the 113 result returns to that Activity's or
     * Fragment's onActivityResult; for any other container type nothing is started.
     */
    private void gotoClip(String path) {
        //请求裁剪
        int degree = BitmapUtil.readPictureDegree(path);
        Intent intent = new Intent(mContext, ClipActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("degree", degree);
        if (webViewContainer instanceof Activity){
            mContext.startActivityForResult(intent, 113);
        }else  if (webViewContainer instanceof Fragment){
            ((Fragment) webViewContainer).startActivityForResult(intent, 113);
        }else  if (webViewContainer instanceof androidx.fragment.app.Fragment){
            ((androidx.fragment.app.Fragment) webViewContainer).startActivityForResult(intent, 113);
        }

    }

    /**
     * 处理扫码的回调
     *
     * @param data
     */
    private void dealWithCommonCallBack(Intent data) throws JSONException {
        // Builds {"type":"scan","reqid":"","data":{"result":<scanResult extra>}}; a JSONException
        // goes to the caller, which prints it.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", "scan");
        jsonObject.put("reqid", "");
        JSONObject jsonObject2 = new JSONObject();
        jsonObject2.put("result", data.getStringExtra("scanResult"));
        jsonObject.put("data", jsonObject2);
        bridgeWebview.executeCallback(jsonObject.toString());

    }

    /**
     * Builds the same fields as makeCommonData, plus faceVerification "1", the confidence extra
     * (default 0) and the image stored in MemCache under the key given by the intent.
     */
    private void sendFaceVerificationResultToH5(Intent data) {
        LifeJSBean<DataBean> lifeJSBean = new LifeJSBean<>();
        lifeJSBean.setType("common");
        lifeJSBean.setReqid("");
        DataBean dataBean = new DataBean();
        dataBean.setFaceVerification("1");
        dataBean.setCitycode(BaseApplication.getUserInfo().getCityCode());
        dataBean.setVersion("5.2.25");
        dataBean.setState(BaseApplication.getUserInfo().getStatue());
        dataBean.setBuild("403");
        dataBean.setToken(ICityHttpOperation.getInstance().getAccessToken());
        if (BaseApplication.getUserInfo().isAuthenticate()) {
            try {
                // If the user info is not an AuthUserInfoBean, the cast fails and
                // faceRealNameCheck falls back to "0".
                AuthUserInfoBean infoBean = (AuthUserInfoBean) BaseApplication.getUserInfo();
                dataBean.setFaceRealNameCheck(infoBean.faceRealNameCheck ? "1" : "0");
            } catch (Exception e){
                LogProxy.e("Bridge2WebManager", "user info trans error");
                dataBean.setFaceRealNameCheck("0");
            }
        }else {
            dataBean.setFaceRealNameCheck("0");
        }
        dataBean.setConfidence(data.getDoubleExtra("face_verify_confidence", 0));
        dataBean.setImage(MemCache.getInstance().get(data.getStringExtra("face_verify_base64img_key")).toString());
        lifeJSBean.setData(dataBean);

        String result = JSON.toJSONString(lifeJSBean);
        bridgeWebview.executeCallback(result);
    }

    /**
     * Starts at 50 and, when the request data holds a "scale", uses scale times 100, truncated.
     * For example, "0.8" gives 80 and "0.555" gives 55. An unparseable value is printed and 50 is
     * kept.
     */
    private int getCompressImageValue(){
        int mCompressImage = 50;
        String data = bridgeWebview.getData();
        if (data !=null){
            try {
                JSONObject jsonObject = new JSONObject(data);
                JSONObject objectData = jsonObject.optJSONObject("data");
                if (objectData !=null){
                    String scale = objectData.optString("scale");
                    if (!TextUtils.isEmpty(scale)){
                        mCompressImage = (int) (Float.parseFloat(scale) *100);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mCompressImage;
    }


    /**
     * Clipping defaults to on. Only a clippingState of exactly "0" turns it off; "1", an empty
     * value, any other string or unreadable data leave it on.
     */
    private boolean isClipPhoto(){
        boolean isClipPhoto = true;
        String data = bridgeWebview.getData();
        if (data !=null){
            try {
                JSONObject jsonObject = new JSONObject(data);
                JSONObject objectData = jsonObject.optJSONObject("data");
                if (objectData !=null){
                    String clippingState = objectData.optString("clippingState");
                    if (!TextUtils.isEmpty(clippingState) && !TextUtils.equals("1",clippingState)){
                        if (TextUtils.equals("0",clippingState)){
                            isClipPhoto = false;
                        }else {
                            isClipPhoto = true;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isClipPhoto;
    }

    /**
     * Replies to the page only when the intent's h5_with_callback extra is true; otherwise the
     * page is reloaded.
     */
    private void handleCallback(Intent intent, String type) {
        boolean reback_with_callback = intent != null && intent
                .getBooleanExtra("h5_with_callback", false);

        if (reback_with_callback) {
            LifeJSBean<DataBean> lifeJSBean = null;
            // Login, realname and face_verification all send the common data; an unknown type
            // sends an empty string.
            switch (type) {
                case "login":
                case "realname":
                case "face_verification":
                    lifeJSBean = makeCommonData();
                    break;
                default:
                    break;
            }

            String result = (lifeJSBean == null ? "" : JSON.toJSONString(lifeJSBean));
            bridgeWebview.executeCallback(result);
        } else {
            //刷新页面
            bridgeWebview.reload();
        }
    }

    /**
     * Builds the "common" payload from the current user info and access token. faceRealNameCheck
     * is "1" only for an authenticated AuthUserInfoBean whose flag is set.
     */
    static LifeJSBean makeCommonData() {
        LifeJSBean<DataBean> lifeJSBean = new LifeJSBean<>();
        lifeJSBean.setType("common");
        lifeJSBean.setReqid("");
        DataBean dataBean = new DataBean();
        dataBean.setCitycode(BaseApplication.getUserInfo().getCityCode());
        dataBean.setVersion("5.2.25");
        dataBean.setState(BaseApplication.getUserInfo().getStatue());
        dataBean.setBuild("403");
        dataBean.setToken(ICityHttpOperation.getInstance().getAccessToken());
        if (BaseApplication.getUserInfo().isAuthenticate()) {
            try {
                AuthUserInfoBean infoBean = (AuthUserInfoBean) BaseApplication.getUserInfo();
                dataBean.setFaceRealNameCheck(infoBean.faceRealNameCheck ? "1" : "0");
            } catch (Exception e){
                LogProxy.e("Bridge2WebManager", "user info trans error");
                dataBean.setFaceRealNameCheck("0");
            }
        }else {
            dataBean.setFaceRealNameCheck("0");
        }
        lifeJSBean.setData(dataBean);
        return lifeJSBean;
    }

    /**
     * Returns {"type":"cancel"}, or an empty string if building the JSON throws.
     */
    public String onBack(){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type","cancel");
            return jsonObject.toString();
        }
        catch (Exception e){
            return "";
        }
    }
}
