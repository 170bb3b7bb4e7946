package com.caldanor.icity.news.contract;

import com.caldanor.icity.base.mvp.BasePresenter;
import com.caldanor.icity.base.mvp.BaseView;

import io.reactivex.Observable;

/**
 * MVP contract for posting top-level comments and replies to a news item.
 */
public interface CommentContract {
    interface View extends BaseView<Presenter> {

        void addCommentView(boolean isSuccess, String errMsg);

        void addReplyCommentView(boolean isSuccess, String errMsg);
    }

    interface Presenter extends BasePresenter<View> {

        void addComment(String newsId, String newsTypeId, String getcomment);

        void addReplyComment(String newsId, String commentId, String reply, String replyUserId);
    }

    interface CommentDataSource {

        Observable<String> addCommentToNet(String newsId, String newsTypeId, String getcomment);

        /**
         * Argument order differs from Presenter.addReplyComment: here replyUserId comes before
         * reply.
         */
        Observable<String> addReplyCommentToNet(String newsId, String commentId, String replyUserId, String reply);

    }
}
