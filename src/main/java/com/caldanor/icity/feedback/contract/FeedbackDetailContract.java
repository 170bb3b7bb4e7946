/*
 * Pairs a presenter that loads one feedback item by id with a view that shows it as a list of
 * fdetail Visitable rows, or shows an error string.
 */
package com.caldanor.icity.feedback.contract;

import com.caldanor.icity.base.mvp.BasePresenter;
import com.caldanor.icity.base.mvp.BaseView;
import com.caldanor.icity.feedback.fdetail.Visitable;

import java.util.List;

public interface FeedbackDetailContract {

    interface Presenter extends BasePresenter<View> {

        void getDetail(String id);
    }

    interface View extends BaseView<Presenter> {

        void initTitle();

        void initIntent();

        void initView();

        void showData(List<Visitable> visitables);

        void showError(String errorStr);
    }

}
