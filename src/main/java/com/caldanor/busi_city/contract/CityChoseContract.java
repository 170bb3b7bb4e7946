/*
 * Declares the MVP contract for choosing a city. The presenter type offers location lookup,
 * network data loading and updating the current city code. It is paired with two view types that
 * receive the results: one takes separate string payloads for hot cities, all cities and counties,
 * and the other takes a success flag plus one parsed bean.
 */
package com.caldanor.busi_city.contract;

import android.content.Context;

import com.caldanor.busi_city.model.CityChoseNewBean;
import com.caldanor.icity.base.bean.UserLocationBean;
import com.caldanor.icity.base.mvp.BasePresenter;
import com.caldanor.icity.base.mvp.BaseView;

public interface CityChoseContract {
    interface CityChosePresenter extends BasePresenter<CityChoseView> {
        void getLocation();
        void getDataFromNet();
        void updateCurrentCityCode(String code);
    }

    interface CityChoseView extends BaseView<CityChosePresenter>{
        void onGetLocation(boolean success, UserLocationBean userLocationBean);
        void initHotCity(String result);
        void initAllCity(String result);
        void initCountys(String result);
        void bindDataToAdapter();

        Context getViewContext();
    }

    interface CityChoseNewView extends BaseView<CityChosePresenter>{
        void onGetLocation(boolean success, UserLocationBean userLocationBean);
        void onGetCityDatas(boolean success, CityChoseNewBean extra);
    }
}
