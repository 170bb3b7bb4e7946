package com.caldanor.comp_user_center.withdraw.contract;

import com.caldanor.icity.base.mvp.BasePresenter;
import com.caldanor.icity.base.mvp.BaseView;

/**
 * Contract for cancelling an account by face check. withDrawFace needs a bizToken and the
 * meglive data in addition to the name and ID card.
 */
public interface WithDrawFaceContract {

    /**
     * View 层
     */
    interface View extends BaseView<Presenter> {

        void onGetBizToken(boolean isSucceed, String msg);

        void onWithDrawFace(boolean isSucceed, String msg);
    }

    /**
     * Presenter 层
     */
    interface Presenter extends BasePresenter<View> {
        void getBizToken(String name, String idCard);

        void withDrawFace(String bizToken, String megliveData, String userName, String userId);
    }
}
