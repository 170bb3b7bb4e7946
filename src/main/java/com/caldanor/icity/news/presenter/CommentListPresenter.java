/*
 * Sits between the comment list screen and its data source: it loads a page of comments for a news
 * item, likes a comment, and deletes a comment. Each request is an Rx stream from the data source
 * whose result is moved to the main thread. The code field of the JSON reply is checked against
 * "0000", and the outcome goes straight to the activity; other codes and errors are reported as
 * null or false. All subscriptions live in one CompositeDisposable, so unSubscribe can cancel
 * every pending request at once.
 */
package com.caldanor.icity.news.presenter;

import android.text.TextUtils;

import com.caldanor.icity.base.util.FastJsonUtils;
import com.caldanor.icity.news.contract.CommentListContract;
import com.caldanor.icity.news.data.CommentListDataSource;
import com.caldanor.icity.news.model.CommentBean;
import com.caldanor.icity.news.model.CommentListBean;
import com.caldanor.icity.news.view.CommentListActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import org.json.JSONObject;

public class CommentListPresenter implements CommentListContract.Presenter {
    private static final String TAG = CommentListPresenter.class.getSimpleName();
    private CommentListActivity mCommentListActivity;
    private CommentListDataSource mCommentListDataSource;
    private CompositeDisposable mCompositeDisposable;

    /**
     * The view must really be a CommentListActivity, or this cast throws ClassCastException; every
     * result is delivered to that activity.
     */
    public CommentListPresenter(CommentListContract.View view) {
        mCommentListActivity = (CommentListActivity) view;
        mCommentListDataSource = CommentListDataSource.getInstance();
        mCompositeDisposable = new CompositeDisposable();
    }

    @Override
    public void subscribe() {

    }

    /**
     * clear disposes every pending request, so no callback reaches the activity afterwards. The
     * field is then null, so the request methods, which add to it, rely on not being called after
     * this.
     */
    @Override
    public void unSubscribe() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
            mCompositeDisposable = null;
        }
    }

    @Override
    public void getCommentList(String newsId,final int page) {
        // page is passed through to the data source unchanged. If parsing throws inside accept,
        // RxJava routes the exception to the error consumer below, which also shows null.
        Disposable disposable = mCommentListDataSource.getCommnetListFromNet(newsId,page)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String str) throws Exception {
                        JSONObject strObject = new JSONObject(str);
                        String code = strObject.optString("code");
                        // Only code "0000" counts as success, and then the data field is parsed
                        // into a CommentListBean. A missing code becomes "" through optString and,
                        // like any other code, shows null, so showCommnetList must handle a null
                        // list.
                        if (TextUtils.equals("0000",code)){
                            CommentListBean commentListBean = FastJsonUtils.getObject(strObject.optString("data"), CommentListBean.class);
                            mCommentListActivity.showCommnetList(commentListBean);
                        }else {
                            mCommentListActivity.showCommnetList(null);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        mCommentListActivity.showCommnetList(null);
                    }
                });
        // Registered so that unSubscribe can dispose it.
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void doPraise(final int id, final CommentBean.ItemsEntity itemsEntity, final int position) {
        // The id, item and list position are captured and passed back unchanged, so the activity
        // can update the same row whether the like succeeded or not.
        Disposable disposable = mCommentListDataSource.doPraiseFromNet(id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        JSONObject strObject = new JSONObject(s);
                        String code = strObject.optString("code");
                        if(TextUtils.equals("0000",code)){
                            /**
                             * 点赞成功
                             */
                            mCommentListActivity.doPraiseView(id,itemsEntity,position,true);
                        }else {
                            /**
                             * 点赞失败
                             */
                            mCommentListActivity.doPraiseView(id,itemsEntity,position,false);
                        }
                    }
                }, new Consumer<Throwable>() {
                    // A network or parse failure is reported the same way as a rejected like, with
                    // false.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        /**
                         * 点赞失败
                         */
                        mCommentListActivity.doPraiseView(id,itemsEntity,position,false);
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void doDelete(final int id, final CommentBean.ItemsEntity itemsEntity, final int position) {
        // Same pattern as doPraise: "0000" reports true, and every other code or error reports
        // false with the original id, item and position.
        Disposable disposable = mCommentListDataSource.doDeleteFromNet(id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        JSONObject strObject = new JSONObject(s);
                        String code = strObject.optString("code");
                        if(TextUtils.equals("0000",code)){
                            /**
                             * 删除成功
                             */
                            mCommentListActivity.doDeleteView(id,itemsEntity,position,true);
                        }else {
                            /**
                             * 删除失败
                             */
                            mCommentListActivity.doDeleteView(id,itemsEntity,position,false);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        /**
                         * 删除失败
                         */
                        mCommentListActivity.doDeleteView(id,itemsEntity,position,false);
                    }
                });
        // Registered so that unSubscribe can dispose it.
        mCompositeDisposable.add(disposable);
    }
}
