/*
 * Drives the reply-comment list screen. It fetches pages of replies, toggles praise and deletes a
 * reply through ReplayCommentListDataSourceImpl, then reports each result to
 * ReplayCommentListActivity on the main thread. The data source is created anew for each
 * presenter. Every subscription is kept in one CompositeDisposable, which unSubscribe clears and
 * then nulls, so no request may be started after that call.
 */
package com.caldanor.icity.hjnews.presenter;

import android.text.TextUtils;

import com.caldanor.icity.base.util.FastJsonUtils;
import com.caldanor.icity.hjnews.contract.NewsContract;
import com.caldanor.icity.hjnews.data.ReplayCommentListDataSourceImpl;
import com.caldanor.icity.hjnews.model.CommentsListBean;
import com.caldanor.icity.hjnews.view.ReplayCommentListActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class ReplayCommentListPresenterImpl implements NewsContract.ReplayCommentListPresenter {
    private ReplayCommentListActivity replyCommentListActivity;

    private ReplayCommentListDataSourceImpl replayCommentListDataSource;
    /**
     * Null after unSubscribe; every request method adds to it.
     */
    private CompositeDisposable mCompositeDisposable ;

    public ReplayCommentListPresenterImpl(ReplayCommentListActivity replyCommentListActivity) {
        this.replayCommentListDataSource = new ReplayCommentListDataSourceImpl();
        this.mCompositeDisposable = new CompositeDisposable();
        this.replyCommentListActivity = replyCommentListActivity;
    }

    @Override
    public void getReplayCommentList(String newId, int pageNumber, String commentId, String type) {
        Disposable subscribe = replayCommentListDataSource.getReplayCommnetList(newId,pageNumber,commentId,type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    // The body is parsed before its code is checked, and a null parse result falls
                    // into the last branch.
                    CommentsListBean commentsListBean = FastJsonUtils.getObject(s,CommentsListBean.class);
                    // "0000" and "1111" both count as success and differ only in the third
                    // argument: true for "0000", false for "1111". Any other code, or an
                    // unparsable body, reports failure with no data.
                    if(commentsListBean!=null && TextUtils.equals("0000",commentsListBean.getCode())){
                        replyCommentListActivity.showReplayCommnetList(true,commentsListBean,true);
                    }
                    else if(commentsListBean!=null && TextUtils.equals("1111",commentsListBean.getCode())){
                        replyCommentListActivity.showReplayCommnetList(true,commentsListBean,false);
                    }else {
                        replyCommentListActivity.showReplayCommnetList(false,null,false);
                    }
                },throwable -> {
                    replyCommentListActivity.showReplayCommnetList(false,null,false);
                });

        mCompositeDisposable.add(subscribe);
    }

    @Override
    public void doPraise(String commentId, String addDel, String type) {
        Disposable subscribe = replayCommentListDataSource.doPraise(commentId, addDel, type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    // On success the caller's commentId and addDel are returned unchanged; the
                    // response body is not read.
                    replyCommentListActivity.doPraiseView(true,commentId,addDel);
                },throwable -> {
                    // On failure "-1" is passed in place of the comment id.
                    replyCommentListActivity.doPraiseView(false,"-1",addDel);
                });

        mCompositeDisposable.add(subscribe);
    }

    @Override
    public void addComment(String name, String type, String commentId) {

    }

    @Override
    public void addReplyComment(String objectType, String objectId, String comment, String cmTitle) {

    }

    @Override
    public void doDelete(int position, CommentsListBean.DataBean commentAll, String newsId, String messageId) {
        // Only position and messageId reach the data source. commentAll and newsId are captured by
        // the lambdas and handed back to the activity.
        Disposable disposable = replayCommentListDataSource.doDelete(position, messageId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    replyCommentListActivity.doDeleteView(true,position,commentAll,newsId);
                }, throwable -> {
                    // Failure passes position -1 and a null comment but still passes the news id.
                    replyCommentListActivity.doDeleteView(false,-1,null,newsId);
                });
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        if (mCompositeDisposable != null) {
            // The activity reference is kept; only the container is cleared and nulled.
            mCompositeDisposable.clear();
            mCompositeDisposable = null;
        }
    }
}
