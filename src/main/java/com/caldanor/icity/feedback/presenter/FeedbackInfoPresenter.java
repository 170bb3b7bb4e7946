/*
 * Submits new or follow-up feedback with optional photos, checks the user's password, and sends a
 * logout token check, reporting results to the feedback view. addFeedback and appendFeedback
 * upload all photos in parallel through FeedbackRemoteDataSource and collect the returned file
 * URLs in the shared imageUrls list and mIndex counter. Only once every photo has a URL do they
 * call submitFeedback or submitFeedbackAgain; with no photos they submit at once. Uploads,
 * submissions and the password check are tracked in mCompositeDisposable, which unSubscribe
 * clears. logout posts stored device data as one JSON string and, on a guest scope, logs out and
 * finishes the activity held in mContext, so setContext must be called before logout.
 */
package com.caldanor.icity.feedback.presenter;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.EncryptUtil;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.feedback.contract.FeedbackInfoContract;
import com.caldanor.icity.feedback.data.FeedbackRemoteDataSource;
import com.caldanor.icity.feedback.view.FeedbackInformationActivity;
import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.ib.model.CheckTokenBean;
import com.caldanor.icity.ib.util.LoginUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class FeedbackInfoPresenter implements FeedbackInfoContract.Presenter {
    private static final String TAG = "FeedbackInfoPresenter";
    /**
     * Must be a FeedbackInformationActivity because logout casts it. It is set only through
     * setContext and stays null otherwise.
     */
    private Context mContext;
    /**
     * URLs of uploaded photos in the order their responses arrive. Both addFeedback and
     * appendFeedback use this list, and each call resets it.
     */
    private List<String> imageUrls = new ArrayList<>();
    /**
     * Counts upload responses with LOAD_STATE 1 for the current batch, which tells when the last
     * expected response has arrived.
     */
    private volatile AtomicInteger mIndex = new AtomicInteger(0);
    private FeedbackInfoContract.View mQFeedbackView;
    //Model层的引用
    private final FeedbackRemoteDataSource mFeedbackRemoteDataSource;
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * Preference key from which logout reads the device id that it sends as the device token.
     */
    public static final String KEY_DEVICE_ID = "DEVICE_ID";

    public FeedbackInfoPresenter(FeedbackInfoContract.View feedbackView) {
        mQFeedbackView = feedbackView;
        mFeedbackRemoteDataSource = FeedbackRemoteDataSource.getInstance();
    }

    public void setContext(Context context) {
        mContext = context;
    }


    @Override
    public void subscribe() {
    }

    @Override
    public void unSubscribe() {
        // The composite is null after this, so this must be the last call on the presenter.
        // verifyPassword is tracked here as well; logout is not, so it still logs out after the
        // screen closes.
        if (mCompositeDisposable != null) {
            // clear disposes every tracked subscription, so their callbacks stop reaching the
            // view.
            mCompositeDisposable.clear();
            mCompositeDisposable = null;//cannot be reused
        }
    }

    @Override
    public void addFeedback(String source, String title, String content, String[] photos) {
        // When photos is null or empty, nothing is uploaded and submission goes ahead with null
        // file URLs.
        if (photos != null && photos.length > 0) {
            // Reset per call, so the URL list and the response counter describe only this batch's
            // photos.
            imageUrls.clear();
            mIndex.set(0);
            for (int i = 0; i < photos.length; i++) {
                String photoPath = photos[i];
                // Each photo gets its own subscription, so upload responses can arrive in any
                // order.
                Disposable mDisposable = mFeedbackRemoteDataSource.photoUpload(photoPath)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(jsonObject -> {
                            // Emissions whose LOAD_STATE is not 1 are ignored entirely: they are
                            // neither parsed nor counted.
                            if (jsonObject.optInt("LOAD_STATE") == 1) {
                                // VALUE holds the server reply as a JSON string. A parse failure
                                // here goes to the error consumer below.
                                JSONObject photoJsonObject = new JSONObject(jsonObject.optString("VALUE"));
                                String state = photoJsonObject.optString("code");
                                if (TextUtils.equals("0000", state)) {
                                    JSONObject data = photoJsonObject.optJSONObject("data");
                                    if (data != null) {
                                        String imgUrl = data.optString("fileUrl");
                                        // A blank fileUrl, or the text null in any letter case,
                                        // does not count as uploaded.
                                        if (!TextUtils.isEmpty(imgUrl) && !TextUtils.equals(imgUrl.toLowerCase(), "null")) {
                                            imageUrls.add(imgUrl);
                                            //上传图片完成提交请求
                                            if (imageUrls.size() == photos.length) {
                                                String[] arr = new String[imageUrls.size()];
                                                imageUrls.toArray(arr);
                                                submitFeedback(source, title, content, arr);
                                            }
                                        }
                                    }
                                }
                                // mIndex still holds the count before this response, so it equals
                                // length - 1 only for the last counted response. For example, with
                                // 3 photos where the second returns no URL, mIndex is 2 at the
                                // third response and imageUrls has 2 entries, so the failure
                                // message is shown and nothing is submitted.
                                if (mIndex.get() == photos.length - 1) {//最后一条图片的请求返回了
                                    if (imageUrls.size() != photos.length) {
                                        mQFeedbackView.showFeedbackMsg(false, "提交失败");
                                    }
                                }
                                // Incremented after the check so that the test above compares
                                // against the responses already handled.
                                mIndex.addAndGet(1);
                            }
                        }, throwable1 -> {
                            // An upload error only reports its message. It does not advance
                            // mIndex.
                            mQFeedbackView.showFeedbackMsg(false, throwable1.getMessage());
                        });
                mCompositeDisposable.add(mDisposable);
            }
        } else {
            submitFeedback(source, title, content, null);
        }
    }

    @Override
    public void appendFeedback(String applyId, String content, String[] photos) {
        // Same upload flow as addFeedback, but the collected URLs go to submitFeedbackAgain
        // together with the apply id.
        if (photos != null && photos.length > 0) {
            imageUrls.clear();
            mIndex.set(0);
            for (int i = 0; i < photos.length; i++) {
                String photoPath = photos[i];
                Disposable mDisposable = mFeedbackRemoteDataSource.photoUpload(photoPath)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(jsonObject -> {
                            if (jsonObject.optInt("LOAD_STATE") == 1) {
                                JSONObject photoJsonObject = new JSONObject(jsonObject.optString("VALUE"));
                                String state = photoJsonObject.optString("code");
                                if (TextUtils.equals("0000", state)) {
                                    JSONObject data = photoJsonObject.optJSONObject("data");
                                    if (data != null) {
                                        String imgUrl = data.optString("fileUrl");
                                        if (!TextUtils.isEmpty(imgUrl) && !TextUtils.equals(imgUrl.toLowerCase(), "null")) {
                                            imageUrls.add(imgUrl);
                                            //上传图片完成提交请求
                                            if (imageUrls.size() == photos.length) {
                                                String[] arr = new String[imageUrls.size()];
                                                imageUrls.toArray(arr);
                                                submitFeedbackAgain(applyId, content, arr);
                                            }
                                        }
                                    }
                                }
                                if (mIndex.get() == photos.length - 1) {//最后一条图片的请求返回了
                                    if (imageUrls.size() != photos.length) {
                                        mQFeedbackView.showFeedbackMsg(false, "提交失败");
                                    }
                                }
                                mIndex.addAndGet(1);
                            }
                        }, throwable1 -> {
                            mQFeedbackView.showFeedbackMsg(false, throwable1.getMessage());
                        });
                mCompositeDisposable.add(mDisposable);
            }
        } else {
            // With no photos, the follow-up is submitted immediately with null file URLs.
            submitFeedbackAgain(applyId, content, null);
        }

    }

    @Override
    public void verifyPassword(String pwd) {
        // The password is sent only as its MD5 hash, under the passWord key.
        String pwdMd5 = EncryptUtil.md5(pwd);
        ArrayMap<String, String> mParamsMap = new ArrayMap<>();
        mParamsMap.put("passWord", pwdMd5);
        Disposable mDisposable = new ICityHttpOperation.ICityRequestBuilder()
                .isHaveHeader(true)
                .url("https://ssbapp.example:7443/usercenter/user/checkPwdForLogout")
                .params(mParamsMap)
                .post()
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        JSONObject jsonObject = new JSONObject(s);
                        String code = jsonObject.optString("code");
                        String message = jsonObject.optString("message");
                        // Any code other than "0000" reports failure, together with the server's
                        // message.
                        switch (code) {
                            case "0000":
                                mQFeedbackView.onVerifyPassword(true, message);
                                break;
                            default:
                                mQFeedbackView.onVerifyPassword(false, message);
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Network and parse errors report failure with a fixed message instead of
                        // the throwable's message.
                        mQFeedbackView.onVerifyPassword(false, "网络连接错误！");
                    }
                });
        mCompositeDisposable.add(mDisposable);
    }

    @Override
    public void logout() {
        String deviceId;
        String mAccessToken;
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        SpHelper mSpHelper = SpHelper.getInstance();
        // Reads the device id saved under KEY_DEVICE_ID, which becomes the device token in the
        // check.
        deviceId = mSpHelper.readStringPreference(KEY_DEVICE_ID);
        CheckTokenBean checkTokenBean = new CheckTokenBean();
        checkTokenBean.setDeviceToken(deviceId);
        mAccessToken = ICityHttpOperation.getInstance().getAccessToken();
        checkTokenBean.setAccessToken(mAccessToken);
        checkTokenBean.setOs("android");
        checkTokenBean.setType("off");// 校验登录和token有效性：off 退出 on
        checkTokenBean.setPushToken(SpHelper.getInstance().readStringPreference("jPushRegisterId"));
        checkTokenBean.setModel(Build.MANUFACTURER + " " + Build.MODEL); // 设备型号
        checkTokenBean.setOsVersion(Build.VERSION.RELEASE); // 操作系统版本
        checkTokenBean.setAppVersion("5.2.25"); // app版本
        // The whole bean is serialized with fastjson and sent as a single jsonTokens parameter.
        String mData = com.alibaba.fastjson.JSONObject.toJSONString(checkTokenBean);
        ArrayMap<String, String> mOperationParamsMap = new ArrayMap<>();
        mOperationParamsMap.put("jsonTokens", mData);
        builder.url("https://ssbapp.example:7443/usercenter/access/checkToken.v.2.0")
                .post()
                .params(mOperationParamsMap)
                .isHaveHeader(true)
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String result) throws Exception {
                        ((FeedbackInformationActivity)mContext).hideProgressDialog();
                        // The dialog is hidden before parsing, so it closes even if parsing fails.
                        // getString throws on a missing code, and RxJava routes a throw from this
                        // consumer to the error consumer, which hides the dialog and shows the
                        // toast.
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.getString("code");
                        if (TextUtils.equals("0000", code)) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            String status = data.getString("scope");
                            // Only a guest scope logs out, using the access_token from the reply,
                            // then sets result 1001 and finishes the activity. A login scope or
                            // any other scope leaves the screen open.
                            if (!TextUtils.equals("login", status)) {
                                if (TextUtils.equals("guest", status)) {//当前状态为游客
                                    LoginUtil.getInstance().doLogOut(data.optString("access_token"));//退出登录
                                    ((FeedbackInformationActivity)mContext).setResult(1001);
                                    ((FeedbackInformationActivity)mContext).finish();
                                }
                            }
                            // SIGN_NO is cleared for every "0000" reply, whatever the scope.
                            SpHelper.getInstance().writeToPreferences("SIGN_NO", "");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ((FeedbackInformationActivity)mContext).hideProgressDialog();
                        // The toast uses mContext, so setContext must have been called before
                        // logout.
                        UIToolKit.getInstance().showToastShort(mContext, "退出登录失败，请检查网络");
                    }
                });
    }


    /**
     * Runs the submission on an io thread and handles the reply on the main thread. An empty reply
     * shows nothing, "0000" shows success with the data string as the message, and any other code
     * or an error shows the fixed failure text.
     */
    private void submitFeedback(String source, String title, String content, String[] fileUrls) {
        Disposable mDisposable = mFeedbackRemoteDataSource.submitFeedback(source, title, content, fileUrls)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    LogProxy.d(TAG, "accept:submit " + s);
                    if (!TextUtils.isEmpty(s)) {
                        JSONObject jsonObject = new JSONObject(s);
                        String code = jsonObject.optString("code");
                        if (TextUtils.equals("0000", code)) {
                            mQFeedbackView.showFeedbackMsg(true, jsonObject.optString("data"));
                        } else {
                            mQFeedbackView.showFeedbackMsg(false, "提交失败");
                        }
                    }
                }, throwable -> {
                    LogProxy.d(TAG, "accept:submit:throwable " + throwable.getMessage());
                    mQFeedbackView.showFeedbackMsg(false, "提交失败");
                });
        // Tracked so that unSubscribe can dispose it.
        mCompositeDisposable.add(mDisposable);
    }

    /**
     * 再次提交
     */
    private void submitFeedbackAgain(String applyId, String content, String[] fileUrls) {
        // Handles the reply like submitFeedback, but calls appendFeedback with the apply id of the
        // existing feedback.
        Disposable mDisposable = mFeedbackRemoteDataSource.appendFeedback(applyId, content, fileUrls)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    LogProxy.d(TAG, "accept:submit again " + s);
                    if (!TextUtils.isEmpty(s)) {
                        JSONObject jsonObject = new JSONObject(s);
                        String code = jsonObject.optString("code");
                        if (TextUtils.equals("0000", code)) {
                            mQFeedbackView.showFeedbackMsg(true, jsonObject.optString("data"));
                        } else {
                            mQFeedbackView.showFeedbackMsg(false, "提交失败");
                        }
                    }
                }, throwable -> {
                    LogProxy.d(TAG, "accept:submit:throwable " + throwable.getMessage());
                    mQFeedbackView.showFeedbackMsg(false, "提交失败");
                });
        mCompositeDisposable.add(mDisposable);
    }




}
