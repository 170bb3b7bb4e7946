/*
 * MVP contract for a paged list of comments with praise and delete actions. The presenter takes
 * the comment and its list position with each action and hands them back to the view with the
 * result, while the data source needs only the comment id and returns raw strings.
 */
package com.caldanor.icity.news.contract;

import com.caldanor.icity.base.mvp.BasePresenter;
import com.caldanor.icity.base.mvp.BaseView;
import com.caldanor.icity.news.model.CommentBean;
import com.caldanor.icity.news.model.CommentListBean;

import io.reactivex.Observable;

public interface CommentListContract {
    interface View extends BaseView<Presenter>{

        void showCommnetList(CommentListBean commentListBean);
        /**
         * Echoes back the presenter's arguments so the view can update or remove the row at
         * position.
         */
        void doPraiseView(int id, CommentBean.ItemsEntity comment, int position, boolean isSuccess);
        void doDeleteView(int id, CommentBean.ItemsEntity comment, int position, boolean isSuccess);
    }

    interface Presenter extends BasePresenter<View>{
        void getCommentList(String userId, int page);
        void doDelete(int id, CommentBean.ItemsEntity comment, int position);
        void doPraise(int id, CommentBean.ItemsEntity comment, int position);
    }

    interface ICommentListDataSource {
        Observable<String> getCommnetListFromNet(String userId, int page);
        /**
         * Takes only commentId, while the presenter methods also carry the comment and position.
         */
        Observable<String> doPraiseFromNet(int commentId);
        Observable<String> doDeleteFromNet(int commentId);

        Observable<String> getAllReplyFromNet(String reply);
    }
}
