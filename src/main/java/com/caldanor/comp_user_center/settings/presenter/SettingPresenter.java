/*
 * Asks the server whether the current user has a password and reports the answer through
 * settedSecret; it also opens login for one particular activity result. The request carries no
 * parameters. Only response code "0000" yields the server's boolean; every other code and every
 * failure report true with the message "aa".
 */
package com.caldanor.comp_user_center.settings.presenter;

import android.content.Intent;

import androidx.collection.ArrayMap;

import com.caldanor.comp_user_center.settings.contract.SettingContract;
import com.caldanor.icity.ib.ICityHttpOperation;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.json.JSONObject;

public class SettingPresenter implements SettingContract.Presenter {

  private static final String TAG = "SettingPresenter";
  private SettingContract.View mView;

  public SettingPresenter(SettingContract.View mView) {
    this.mView = mView;
  }

  @Override
  public void subscribe() {
  }

  @Override
  public void unSubscribe() {
  }

  @Override
  public void isSettedSeceret() {
    ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
    ArrayMap<String, String> params = new ArrayMap<String, String>();
    builder.url("https://usercenter.example:7443/usercenter/user/isPwdSet")
        .post()
        .params(params)
        .isHaveHeader(true)
        .execute()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<String>() {
          @Override
          public void accept(String response) throws Exception {
            JSONObject object = new JSONObject(response);
            String code = object.optString("code");
            int state = -1;
            switch (code) {
              case "0000":
                state = 0;
                break;
            }
            switch (state) {
              case 0:
                // optBoolean returns false when data is missing or is not a boolean, so a "0000"
                // reply without it reports that no password is set.
                boolean isSetSecret = object.optBoolean("data");
                mView.settedSecret(isSetSecret, "");
                break;
              default:
                mView.settedSecret(true, "aa");
                break;
            }
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable throwable) throws Exception {
            mView.settedSecret(true, "aa");
          }
        });
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only resultCode is checked; requestCode and data are ignored, and 207 is the only value with
    // any effect.
    switch (resultCode) {
      case 207:
        mView.showLoginModule();
        break;
      default:
        break;
    }
  }
}
