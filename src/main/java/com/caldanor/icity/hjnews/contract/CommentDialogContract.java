package com.caldanor.icity.hjnews.contract;

import com.caldanor.icity.base.mvp.BasePresenter;
import com.caldanor.icity.base.mvp.BaseView;

import io.reactivex.Observable;

/**
 * Posting a comment or a reply goes through the same ADD_COMMENT endpoint in CommentDataSource.
 */
public interface CommentDialogContract {

    interface View  extends BaseView<Presenter>{
        void  addCommentView(boolean isSuccess,String msg);
        void  addReplyCommentView(boolean isSuccess,String msg);
    }

    interface Presenter extends BasePresenter<View> {
        /**
         * The argument order matches addCommentToNet, and every argument is a String. A
         * swapped argument compiles without error, so match by name.
         */
        void addComment(String comment,String cmType,String cmId,String rootCommentId,String commentId,String cmTitle);

        //已废弃
        void addReplyComment(String comment,String objectType,String commentId,String objectId,String cmTitle);
    }

    interface CommentDataSource{
        /**
         * The order here is comment, type, cmId, rootCommnetId, commentId, cmTitle.
         */
        Observable<String> addCommentToNet(String comment, String type, String cmId, String rootCommnetId, String commentId, String cmTitle);

        //已废弃
        Observable<String> addReplyCommentToNet(String comment,String objectType,String commentId, String objectId,String cmTitle);
    }
}
