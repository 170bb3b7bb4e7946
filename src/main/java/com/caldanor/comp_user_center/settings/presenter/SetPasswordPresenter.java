/*
 * Sends a set-password request and turns the server's reply into exactly one updatePassword call
 * on the view. The password goes through EncryptUtil.md5 before it is posted with the message
 * code. The JSON reply's code is mapped first to a state and then to a fixed message. Each
 * subscription goes into one CompositeDisposable, which unSubscribe clears.
 */
package com.caldanor.comp_user_center.settings.presenter;

import androidx.collection.ArrayMap;

import com.caldanor.comp_user_center.settings.contract.SetPasswordContract;
import com.caldanor.icity.base.util.EncryptUtil;
import com.caldanor.icity.ib.ICityHttpOperation;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import org.json.JSONObject;

public class SetPasswordPresenter implements SetPasswordContract.Presenter {

  private SetPasswordContract.View mView;

  private final CompositeDisposable mDisposables = new CompositeDisposable();

  public SetPasswordPresenter(SetPasswordContract.View mView) {
    this.mView = mView;
  }

  @Override public void subscribe() {

  }

  @Override public void unSubscribe() {
    // clear disposes pending requests so no late result reaches the view, yet the container stays
    // usable for later setPassword calls.
    mDisposables.clear();
  }

  @Override
  public void setPassword(String msgCode, String password) {
    ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
    ArrayMap<String, String> params = new ArrayMap<String, String>();
    params.put("password", EncryptUtil.md5(password));
    params.put("msgCode", msgCode);
    builder.url("https://usercenter.example:7443/usercenter/user/setPwd")
        .post()
        .params(params)
        .isHaveHeader(true)
        .retryWhenFailed(true)
        .maxRetryTimes(1);
    // The handlers call the view, so results are observed on the Android main thread. In RxJava 2,
    // an exception thrown in the success handler, such as a JSONException for a non-JSON body,
    // goes to the error handler and yields the generic failure message.
    mDisposables.add(builder.execute().observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
      JSONObject object = new JSONObject(response);
      String code = object.optString("code");
      String msg = object.optString("message");
      // -1 marks any code not listed below; for example "1234" stays -1, and the default branch
      // passes the server's message, which optString turns into "" when it is absent.
      int state = -1;
      switch (code) {
        case "0000":
          state = 0;
          break;
        case "0003":
          state = 1;
          break;
        case "2213":
          state = 2;
          break;
        case "0009":
          state = 3;
          break;
      }
      switch (state) {
        case 0:
          mView.updatePassword(true, "设置成功");
          break;
        case 1:
          mView.updatePassword(false, "未登录");
          break;
        case 2:
          mView.updatePassword(false, "验证码错误");
          break;
        case 3:
          mView.updatePassword(false, "已设置过密码");
          break;
        default:
          mView.updatePassword(false, msg);
          break;
      }
    }, throwable -> mView.updatePassword(false, "设置失败")));
  }
}
