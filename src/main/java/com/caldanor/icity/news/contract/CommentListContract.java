package com.caldanor.icity.news.contract;

import com.caldanor.icity.base.mvp.BasePresenter;
import com.caldanor.icity.base.mvp.BaseView;
import com.caldanor.icity.news.model.CommentBean;
import com.caldanor.icity.news.model.CommentListBean;

import io.reactivex.Observable;

/**
 * MVP contract for a user's comment list, with praise and delete actions.
 */
public interface CommentListContract {
    interface View extends BaseView<Presenter>{

        void showCommnetList(CommentListBean commentListBean);
        void doPraiseView(int position, CommentBean.ItemsEntity comment, int type, boolean b);
        void doDeleteView(int position, CommentBean.ItemsEntity comment, int type, boolean b);
    }

    interface Presenter extends BasePresenter<View>{
        void getCommentList(String userId, int page);
        void doDelete(int position, CommentBean.ItemsEntity comment, int type);
        void doPraise(int position, CommentBean.ItemsEntity comment, int type);
    }

    interface ICommentListDataSource {
        /**
         * Returns response bodies as String, while the View receives typed beans such as
         * CommentListBean.
         */
        Observable<String> getCommnetListFromNet(String userId, int page);
        /**
         * Takes only position, while the presenter methods also carry the comment and type.
         */
        Observable<String> doPraiseFromNet(int position);
        Observable<String> doDeleteFromNet(int position);

        Observable<String> getAllReplyFromNet(String reply);
    }
}
