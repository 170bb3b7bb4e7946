/*
 * Requests an email verification code for a given type and address, and reports the outcome to the
 * view through handleSendMail. sendMail shows a loading indicator, posts the type and email, and
 * moves both callbacks onto the Android main thread before they touch the view. Each request's
 * subscription goes into one CompositeDisposable, so unSubscribe drops any result still pending.
 */
package com.caldanor.comp_user_center.safecenter.bindmail.presenter;

import androidx.collection.ArrayMap;

import com.caldanor.comp_user_center.safecenter.bindmail.contract.BindMailContract;
import com.caldanor.icity.ib.ICityHttpOperation;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import org.json.JSONObject;

/**
 * @Description : 验证邮件presenter
 */
public class BindMailPresenter implements BindMailContract.Presenter {

    private static final String TAG = BindMailPresenter.class.getSimpleName();
    private BindMailContract.View mView;
    /**
     * Holds every request subscription. clear() in unSubscribe disposes them but leaves the
     * container usable, so later sendMail calls still work.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    public BindMailPresenter(BindMailContract.View view){
        mView = view;
    }
    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        mDisposables.clear();
    }

    @Override
    public void sendMail(String email, final String type) {
        mView.showLoadingProgress();
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> params=new ArrayMap<>();
        params.put("type",type);
        params.put("email",email);
        // observeOn sends both the success and the error consumer to the main thread, because both
        // call the view.
        mDisposables.add(builder.url("https://app.example:7443/usercenter/user/sendEmailVerificationCode.v.2.0").post().params(params).isHaveHeader(true).execute().
        observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String response) throws Exception {
                mView.dismissLoadingProgress();
                mView.dismissLoadingProgress();
                // A body that is not valid JSON throws here. In RxJava 2 an exception thrown from
                // the success consumer is passed to the error consumer below.
                JSONObject object = new JSONObject(response);
                // optString returns an empty string when "code" is absent, so a missing code falls
                // to the default branch. Only "0000" echoes the email back; the listed codes show
                // the server's own message.
                switch (object.optString("code")) {
                    // 响应成功
                    case "0000":
                        mView.handleSendMail(type,true, "邮件验证码发送成功", email);
                        break;
                    case "0003":
                    case "2603":
                    case "2604":
                    case "2605":
                    case "2607":
                    case "2208":
                        mView.handleSendMail(type,false, object.optString("message"), "");
                        break;
                    default:
                        mView.handleSendMail(type,false, "邮件验证码发送失败", "");
                        break;
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                mView.dismissLoadingProgress();
                // Network and parse failures both give a fixed failure text and an empty email.
                mView.handleSendMail(type,false, "邮件验证码发送失败", "");
            }
        }));
    }
}
