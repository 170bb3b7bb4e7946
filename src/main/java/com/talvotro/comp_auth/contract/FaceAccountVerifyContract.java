/*
 * Declares the view/presenter pair for face-based account verification. A biz token from
 * getBizToken feeds verify, confirmFace or verifyForCash. getCustPhoneByIdCard looks up a customer
 * by ID card on its own. Each presenter call answers on the view callback whose name matches it.
 */
package com.talvotro.comp_auth.contract;

import com.talvotro.comp_auth.model.MarkBean;
import com.talvotro.comp_auth.model.VerifyBean;
import com.caldanor.icity.base.mvp.BasePresenter;
import com.caldanor.icity.base.mvp.BaseView;

public interface FaceAccountVerifyContract {


    public interface View extends BaseView {

        void onGetBizToken(boolean success, String msg);

        void onVerify(boolean success, VerifyBean verifyBean, MarkBean markBean, String msg);

        void confirmFace(boolean success, String msg);

        /**
         * FaceAccountVerifyPresenter fills score with the server's confidence value and
         * bestFaceUrl with a MemCache key, not a URL.
         */
        void onVerifyForCash(boolean success, double score, String bestFaceUrl, String msg);

        /**
         * isExist is the raw string from the server, and all three values are null on failure.
         */
        void ongetCustPhoneByIdCard(boolean success, String custPhone, String imgUrl, String isExist);
    }

    public interface Presenter extends BasePresenter {

        /**
         * 提交身份证和姓名,获取biz_token
         *
         * @param realName
         * @param idcard
         */
        void getBizToken(boolean encryptIdCard, String realName, String idcard);

        /**
         * 提交活体检测结果
         * @param bizToken
         * @param megliveData
         */
        void verify(final String phone, final String bizToken, final String megliveData, String realName, String idCard);

        void confirmFace(String phone, String bizToken, String megliveData);

        void verifyForCash(String bizToken, String megliveData, String realName, String idCard);

        void getCustPhoneByIdCard(String idCard);
    }
}
