/*
 * Pairs a presenter that submits or appends feedback, verifies a password and logs out with a view
 * that shows a progress dialog and reports each outcome as a flag plus description text.
 */
package com.caldanor.icity.feedback.contract;

import com.caldanor.icity.base.mvp.BasePresenter;
import com.caldanor.icity.base.mvp.BaseView;

public interface FeedbackInfoContract {

    interface Presenter extends BasePresenter<View> {

        void addFeedback(String source, String title, String content, String[] picList);

        void verifyPassword(String password);

        void appendFeedback(String applyId, String content, String[] picList);

        void logout();
    }

    interface View extends BaseView<Presenter> {

        void showProgressDialog();

        void hideProgressDialog();

        void showFeedbackMsg(boolean success, String desc);

        void onVerifyPassword(boolean loginResult, String desc);
    }

}
