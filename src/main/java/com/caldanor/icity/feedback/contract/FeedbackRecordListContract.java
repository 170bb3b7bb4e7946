/*
 * Pairs a presenter that loads feedback records one page at a time, by page number, with a view
 * that shows a FeedbackRecordBean or an error string.
 */
package com.caldanor.icity.feedback.contract;

import com.caldanor.icity.base.mvp.BasePresenter;
import com.caldanor.icity.base.mvp.BaseView;
import com.caldanor.icity.feedback.model.FeedbackRecordBean;

public interface FeedbackRecordListContract {

    interface Presenter extends BasePresenter<View> {

        void getRecordList(int page);
    }

    interface View extends BaseView<Presenter> {

        void initTitle();

        void initIntent();

        void initView();

        void showData(FeedbackRecordBean recordBean);

        void showError(String errorStr);
    }

}
