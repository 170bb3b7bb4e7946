/*
 * Holds the code-login view, its context, the SpHelper instance and the LoginRemoteDataSource
 * singleton, but sends no requests of its own. subscribe and unSubscribe are empty.
 */
package com.caldanor.comp_user_center.loginregister.presenter;

import android.content.Context;

import com.caldanor.comp_user_center.loginregister.contract.LoginContract;
import com.caldanor.icity.base.mmkv.SpHelper;

public class LoginCodePresenterImpl implements LoginContract.LoginCodePresenter {
    private LoginContract.LoginCodeView loginCodeView;
    private SpHelper spHelper;
    private Context context;
    private LoginRemoteDataSource loginRemoteDataSource;

    public LoginCodePresenterImpl(LoginContract.LoginCodeView loginCodeView, Context context) {
        spHelper = SpHelper.getInstance();
        this.loginCodeView = loginCodeView;
        this.context = context;
        // This is the same singleton accessor that LoginPasswordPresenterImpl uses.
        loginRemoteDataSource = LoginRemoteDataSource.getInstance();
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }
}
