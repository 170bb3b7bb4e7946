/*
 * Declares the view/presenter pair for face verification. getBizToken gets a biz token, which
 * verify or confirmFace then submit with meglive_data. Each request answers on the view callback
 * whose name matches it.
 */
package com.talvotro.comp_auth.contract;

import com.talvotro.comp_auth.model.MarkBean;
import com.talvotro.comp_auth.model.VerifyBean;
import com.caldanor.icity.base.mvp.BasePresenter;
import com.caldanor.icity.base.mvp.BaseView;

public interface ContinueVerifyContract {

    public interface ContinueVerifyView extends BaseView<ContinueVerifyPrensenter> {

        void onGetBizToken(boolean success, String msg);

        void onVerify(boolean success, VerifyBean verifyBean, MarkBean markBean, String msg);

        void confirmFace(boolean success, String msg);
    }

    public interface ContinueVerifyPrensenter extends BasePresenter<ContinueVerifyView> {

        /**
         * 提交身份证和姓名,获取biz_token
         *
         * @param realName
         * @param idcard
         */
        void getBizToken(String realName, String idcard);

        /**
         * 提交活体检测结果
         * @param bizToken
         * @param megliveData
         */
        void verify(final String phone, final String bizToken, final String megliveData, String realName, String idCard);

        /**
         * Unlike verify, this takes no name or ID card, and its result comes back through the
         * view's confirmFace.
         */
        void confirmFace(String phone, String bizToken, String megliveData);
    }
}
