/*
 * Pairs a presenter and a view for a question-and-answer screen. The presenter takes questions,
 * record-list requests and goto URLs. The view receives results as Visitable items, record-list
 * navigation values, error text with a position, or application JSON, and it shows or dismisses
 * per-item loading. Each side is typed against the other through the BasePresenter and BaseView
 * generics.
 */
package com.caldanor.icity.feedback.contract;

import com.caldanor.icity.base.mvp.BasePresenter;
import com.caldanor.icity.base.mvp.BaseView;
import com.caldanor.icity.feedback.aiassistant.Visitable;

import org.json.JSONObject;

public interface FeedbackAIAssistantContract {

    interface Presenter extends BasePresenter<View> {

        void getFirstData();

        void getResponse(String question, String type);

        void getRecordList(String question,int way);

        void tuCaoQuestion(String question);

        void getApplicationByGotoUrl(String gotoUrl, JSONObject bizArg);
    }

    interface View extends BaseView<Presenter> {

        void initIntent();

        void initTitle();

        void initView();

        void showData(Visitable visitable,String itemLoadingId);

        void showFirstData(Visitable visitable);

        void showRecordList(boolean doJumpNative, String title,int example);

        void showError(String error, String position);

        void onGetApplicationInfo(String name,JSONObject application);

        void showItemLoading(String itemLoadingId);

        void dismissItemLoading();
    }

}
