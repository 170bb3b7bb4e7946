/*
 * Defines the view and presenter pair: the presenter sends an app-ID upload and fetches a name and
 * code for the view.
 */
package com.caldanor.icity.oauth.contract;

import com.caldanor.icity.base.mvp.BasePresenter;
import com.caldanor.icity.base.mvp.BaseView;

public interface OauthContract {
    interface View extends BaseView<Presenter> {

        void onUpLoad();

        void setTm(String name, String code);
    }

    interface Presenter extends BasePresenter<OauthContract.View> {

        void upLoadOauth(String appId);

        void getTm();
    }
}
