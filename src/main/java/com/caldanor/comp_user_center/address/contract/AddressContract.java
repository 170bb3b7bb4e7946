/*
 * Defines the MVP pieces of the address screen. The View receives results through callbacks, the
 * Presenter takes user actions, and each DataSource call returns the raw server reply as an
 * Observable<String> that the presenter must parse.
 */
package com.caldanor.comp_user_center.address.contract;

import com.caldanor.comp_user_center.address.bean.AddressBean;
import com.caldanor.icity.base.mvp.BasePresenter;
import com.caldanor.icity.base.mvp.BaseView;

import io.reactivex.Observable;

import java.util.ArrayList;

public interface AddressContract {
    interface View extends BaseView<Presenter>{
        /**
         * isSuccess tells whether the request worked; describe carries the text to show with the
         * result.
         */
        void onAddressListGet(boolean isSuccess, ArrayList<AddressBean> addressList, String describe);
        void onAddOrEditDone(boolean isSuccess);
        void onAddressDeleted(boolean isSuccess, String describe);

        void showLoadingProgress();
        void hideLoadingProgress();
    }

    interface Presenter extends BasePresenter<View>{
        void getAddressList();
        void addOrEditAddress(AddressBean addressBean);
        @Deprecated
        void addOrEditAddress(AddressBean oldCopy, AddressBean newCopy);
        /**
         * id is the AddressBean.id of the address to remove.
         */
        void deleteAddress(int id);
    }

    interface DataSource {
        Observable<String> getAddressList();
        Observable<String> addOrEditAddress(AddressBean newCopy);
        Observable<String> deleteAddress(int id);
    }
}
