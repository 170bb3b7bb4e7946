/*
 * Pairs a presenter that sends a mail request tagged with a flag and a view that shows progress
 * and receives the result with that same flag.
 */
package com.caldanor.comp_user_center.safecenter.bindmail.contract;

import com.caldanor.icity.base.mvp.BasePresenter;
import com.caldanor.icity.base.mvp.BaseView;

public interface BindMailContract {

    /**
     * The callers in this module pass the flag "binding" or "resetBinding".
     */
    interface Presenter extends BasePresenter<View> {
        /**
         * 发送邮箱绑定请求
         *
         * @param email 绑定的邮箱
         * @param flag  是绑定邮箱发送还是重置绑定邮箱发送
         */
        void sendMail(String email, String flag);
    }

    interface View extends BaseView<Presenter> {
        void showLoadingProgress();
        void dismissLoadingProgress();

        /***
         * 绑定邮箱发送成功或重置绑定邮箱发送邮箱成功
         * @param flag  用来区分绑定邮箱和重置绑定邮箱的返回结果
         */
        void handleSendMail(String flag, boolean success, String errorMsg, String email);
    }
}
