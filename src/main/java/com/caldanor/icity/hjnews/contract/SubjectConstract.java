/*
 * MVP contract for the special-topic detail screen. The view asks for data by special news id and
 * gets back a success flag with a SubjectBean, and the data source returns the raw response.
 */
package com.caldanor.icity.hjnews.contract;

import com.caldanor.icity.base.mvp.BasePresenter;
import com.caldanor.icity.base.mvp.BaseView;
import com.caldanor.icity.hjnews.model.SubjectBean;

import io.reactivex.Observable;

public interface SubjectConstract {

    interface View extends BaseView<Presenter>{
        void bindSubjectData(boolean isSuccess, SubjectBean subjectBean);
    }

    interface Presenter extends BasePresenter<SubjectConstract.View> {

        void getSubjectData(String specialNewsId);
    }

    interface SubjectDataSource {
        Observable<String> getSubjectData(String speciaNewlId);
    }
}
