/*
 * MVP contract for posting comments and replies: the presenter sends through a CommentDataSource
 * that returns the raw response as an Observable of String, and reports the outcome to the view as
 * a success flag with an error message.
 */
package com.caldanor.icity.news.contract;

import com.caldanor.icity.base.mvp.BasePresenter;
import com.caldanor.icity.base.mvp.BaseView;

import io.reactivex.Observable;

public interface CommentContract {
    interface View extends BaseView<Presenter> {

        void addCommentView(boolean isSuccess, String errMsg);

        void addReplyCommentView(boolean isSuccess, String errMsg);
    }

    interface Presenter extends BasePresenter<View> {

        void addComment(String comment, String objectType, String objectId);

        /**
         * Differs from addComment by the commentId of the comment being replied to, placed before
         * objectId.
         */
        void addReplyComment(String comment, String objectType, String commentId, String objectId);
    }

    interface CommentDataSource {

        Observable<String> addCommentToNet(String comment, String objectType, String objectId);

        /**
         * Takes the same arguments, in the same order, as Presenter.addReplyComment.
         */
        Observable<String> addReplyCommentToNet(String comment, String objectType, String commentId, String objectId);

    }
}
