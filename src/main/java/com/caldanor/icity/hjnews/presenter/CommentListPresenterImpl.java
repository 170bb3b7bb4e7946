/*
 * Runs the comment list requests for a comment list view: loading a page, praising, deleting and
 * posting, all through one CommentListDataSourceImpl of its own. Each request is observed on the
 * Android main thread and maps its outcome to a boolean callback on the view, echoing back the
 * identifiers the caller passed so the view can match the result to an item. Every subscription
 * goes into one CompositeDisposable, which unSubscribe clears.
 */
package com.caldanor.icity.hjnews.presenter;

import android.text.TextUtils;

import com.caldanor.icity.base.util.FastJsonUtils;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.hjnews.contract.NewsContract;
import com.caldanor.icity.hjnews.data.CommentListDataSourceImpl;
import com.caldanor.icity.hjnews.model.CommentsListBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class CommentListPresenterImpl implements NewsContract.CommentListPresenter {
    private static final String TAG = "CommentListPresenterImp";
    private CompositeDisposable mCompositeDisposable;
    private NewsContract.CommentListView mCommentListView;
    /**
     * Final and per instance: every request from this presenter uses the data source object built
     * in the constructor.
     */
    private final CommentListDataSourceImpl commentListDataSource;

    public CommentListPresenterImpl(NewsContract.CommentListView commentListView) {
        mCompositeDisposable = new CompositeDisposable();
        mCommentListView = commentListView;
        commentListDataSource = new CommentListDataSourceImpl();
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unSubscribe() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
            mCompositeDisposable = null;
        }
    }

    @Override
    public void getCommentList(String cmId, int page, String type) {
        Disposable commnetListFromNet = commentListDataSource
                .getCommnetListFromNet(cmId, page, type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                            CommentsListBean commnetListResponse = FastJsonUtils.getObject(result, CommentsListBean.class);
                            // The null check covers a response that FastJsonUtils did not turn
                            // into a bean. Code "0000" gives the view the bean with true as the
                            // third argument, and "1111" gives the bean with false there, so a
                            // page answered with "1111" still counts as success but with that flag
                            // off; any other code, or null, reports failure with no bean.
                            if (commnetListResponse != null && TextUtils.equals("0000", commnetListResponse.getCode())) {
                                mCommentListView.showCommnetList(true, commnetListResponse, true);
                            } else if (commnetListResponse != null && TextUtils.equals("1111", commnetListResponse.getCode())) {
                                mCommentListView.showCommnetList(true, commnetListResponse, false);
                            } else {
                                mCommentListView.showCommnetList(false, null, false);
                            }
                        }
                        , throwable -> {
                            // getMessage can be null, which the concatenation prints as "null";
                            // the view gets the failure callback after logging.
                            LogProxy.w(TAG, "throwable=" + throwable.getMessage());
                            mCommentListView.showCommnetList(false, null, false);
                        });
        mCompositeDisposable.add(commnetListFromNet);
    }

    @Override
    public void doPraise(String commentId, String addDel, String type) {
        Disposable doPraiseDisposable = commentListDataSource
                .doPraise(commentId, addDel, type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> mCommentListView.doPraiseView(true, commentId, addDel),
                        error -> mCommentListView.doPraiseView(false, "-1", addDel));
        mCompositeDisposable.add(doPraiseDisposable);

    }

    @Override
    public void doDelete(int id, CommentsListBean.DataBean commentlist, int position, String type) {
        // Only id and type go to the server. commentlist and position are handed back to the
        // view on success, and on error they are replaced by null and -1.
        Disposable doDeleteDisposable = commentListDataSource
                .doDelete(id, type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((result) -> mCommentListView.doDeleteView(true, id, commentlist, position),
                        error -> mCommentListView.doDeleteView(false, -1, null, -1));
        mCompositeDisposable.add(doDeleteDisposable);
    }

    @Override
    public void addReplyComment(String objectType, String objectId, String commentId, String cmTitle) {

    }

    @Override
    public void addComment(String cmId, String cmType, String comment) {

        Disposable addCommentToNetDisposable = commentListDataSource
                .addComment(cmId, cmType, comment)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        result -> {
                        },
                        error -> {
                        });
        mCompositeDisposable.add(addCommentToNetDisposable);

    }

}
