/*
 * Pairs the settings presenter, which asks whether a password is set and handles activity results,
 * with a view that renders that answer, opens login, toggles a loading dialog and exposes its
 * Context.
 */
package com.caldanor.comp_user_center.settings.contract;

import android.content.Context;
import android.content.Intent;

import com.caldanor.icity.base.mvp.BasePresenter;
import com.caldanor.icity.base.mvp.BaseView;

public interface SettingContract {

  interface Presenter extends BasePresenter<View> {

    void isSettedSeceret();

    void onActivityResult(int requestCode, int resultCode, Intent data);
  }

  interface View extends BaseView<Presenter> {

    void initView();

    void initTitle();

    void getCacheSize();

    void settedSecret(boolean isSetSecret, String msg);

    void showLoginModule();

    Context getContext();

    void showLoadingDialog();

    void hideLoadingDialog();
  }
}
