/*
 * Connects the scan screen to CheckUrlDataSource. Each public method starts a network request,
 * moves its result to the Android main thread, parses the JSON reply and reports back through a
 * ScanActivity callback. Replies are judged by their "code" field, where "0000" means success.
 * Subscriptions from checkUrl and getScanHelpPageInfo are kept in one CompositeDisposable, so
 * unSubscribe can cancel them together. The view passed to the constructor must be a ScanActivity.
 */
package com.caldanor.icity.scan.presenter;

import android.text.TextUtils;

import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.scan.ScanActivity;
import com.caldanor.icity.scan.contract.ScanContract;
import com.caldanor.icity.scan.data.CheckUrlDataSource;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import org.json.JSONObject;

public class ScanPresenter implements ScanContract.Presenter {
    private static final String TAG = "ScanPresenter";
    private ScanActivity mScanActivity;
    private CheckUrlDataSource mCheckUrlDataSource;
    /**
     * Collects request subscriptions. clear() in unSubscribe disposes the ones added so far but
     * leaves the container usable for later requests.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    public ScanPresenter(ScanContract.View view){
        // The cast throws ClassCastException for any other ScanContract.View implementation, so
        // this presenter only works with the scan screen.
        this.mScanActivity = (ScanActivity) view;
        this.mCheckUrlDataSource = CheckUrlDataSource.getInstance();
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        mDisposables.clear();
    }

    @Override
    public void checkUrl(String url) {
        mDisposables.add(mCheckUrlDataSource.checkUrlFromNet(url)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    // The dialog is hidden before parsing. If the reply is not valid JSON, RxJava
                    // sends the exception to the error consumer below, which hides the dialog
                    // again and reports failure.
                    mScanActivity.hideProgressDialog();
                    JSONObject jsonObject = new JSONObject(s);
                    if (TextUtils.equals("0000",jsonObject.optString("code"))) {//该url合法,可以跳转
                        JSONObject data = jsonObject.optJSONObject("data");
                        String handleType = data.optString("handleType");
                        int contentPermission = data.optInt("contentPermission");
                        String handleContent = data.optString("handleContent");
                        int isPreventCaptureScreen = data.optInt("isPreventCaptureScreen");
                        // Only a "0000" code reaches checkUrlResult with true. The four fields
                        // come from the nested "data" object, and optString/optInt give "" or 0
                        // when a key is missing.
                        mScanActivity.checkUrlResult(true, handleType,handleContent, contentPermission, isPreventCaptureScreen);
                    }
                }, throwable -> {
                    LogProxy.w(TAG, "checkUrl: ", throwable);
                    mScanActivity.hideProgressDialog();
                    // Failure is reported with handle type "-1", empty content, permission 0 and
                    // isPreventCaptureScreen 1.
                    mScanActivity.checkUrlResult(false, "-1","", 0, 1);
                }));
    }

    @Override
    public void getScanHelpPageInfo() {
        mDisposables.add(mCheckUrlDataSource.getScanHelpPageInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s1) throws Exception {
                        JSONObject jsonObject = new JSONObject(s1);
                        String code = jsonObject.optString("code");
                        switch (code) {
                            case "0000": //成功
                                JSONObject data = jsonObject.optJSONObject("data");
                                // data is the reply's "data" object, or null when that key is
                                // absent or is not an object.
                                mScanActivity.onGetScanHelp(data);
                                break;
                            default:
                                // Any other code, like a request error below, sends null, so the
                                // view must treat null as "no help info".
                                mScanActivity.onGetScanHelp(null);
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mScanActivity.onGetScanHelp(null);
                    }
                }));
    }

    @Override
    public void addFriends(String url) {
        mCheckUrlDataSource.addFriends(url)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        JSONObject jsonObject = new JSONObject(s);
                        String code = jsonObject.optString("code");
                        // Each known code maps to a success flag and a message: "0000" means
                        // added, "0009" means already friends and "0010" means adding yourself.
                        // Any other code gets the generic "too popular" message that the error
                        // path also uses.
                        switch (code) {
                            case "0000": //成功
                                mScanActivity.onAddFriend(true, "添加好友成功");
                                break;
                            case "0009":
                                mScanActivity.onAddFriend(false, "已经是好友");
                                break;
                            case "0010":
                                mScanActivity.onAddFriend(false, "不能添加自己为好友");
                                break;
                            default:
                                mScanActivity.onAddFriend(false, "人气太旺了");
                                break;

                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mScanActivity.onAddFriend(false, "人气太旺了");
                    }
                });
    }

}
