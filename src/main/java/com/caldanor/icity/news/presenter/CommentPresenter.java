/*
 * Submits a new comment, or a reply to an existing comment, through the comment data source and
 * tells the comment screen the result. Each reply is moved to the main thread, and its code field
 * selects success, a sensitive-word rejection, or a general failure. The activity receives a
 * boolean together with a message string. Subscriptions are collected in one CompositeDisposable
 * that unSubscribe clears.
 */
package com.caldanor.icity.news.presenter;

import com.caldanor.icity.news.contract.CommentContract;
import com.caldanor.icity.news.data.CommentDataSource;
import com.caldanor.icity.news.view.CommentActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import org.json.JSONObject;

public class CommentPresenter implements CommentContract.Presenter {
    private CommentActivity mCommentActivity;
    private CommentDataSource mCommentDataSource;
    private CompositeDisposable mCompositeDisposable;

    /**
     * The view must be a CommentActivity, or the cast throws ClassCastException.
     */
    public CommentPresenter(CommentContract.View view) {
        mCommentActivity = (CommentActivity) view;
        mCommentDataSource = CommentDataSource.getInstance();
        mCompositeDisposable = new CompositeDisposable();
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
    public void addComment(String comment, String objectType, String objectId) {
        Disposable disposable = mCommentDataSource.addCommentToNet(comment, objectType, objectId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String strResult) throws Exception {
                        JSONObject result = new JSONObject(strResult);
                        // optString returns "" for a missing code, which falls into the default
                        // branch.
                        switch (result.optString("code")) {
                            case "0000":  //提交成功
                                mCommentActivity.addCommentView(true, "评论成功");
                                break;
                            case "1101" : //提交的评论中包含敏感词汇
                                mCommentActivity.addCommentView(false, "评论中有敏感词汇，请检查后重新评论");
                                break;
                            default: //提交失败
                                mCommentActivity.addCommentView(false, "评论失败");
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Also receives exceptions thrown while parsing the reply in accept, since
                    // RxJava forwards them to this consumer.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mCommentActivity.addCommentView(true, "评论失败");  //异常时提示评论失败
                    }
                });
        // Registered so that unSubscribe can dispose it.
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void addReplyComment(String comment, String objectType, String commentId, String objectId) {
        // commentId identifies the comment being answered; the other arguments match addComment.
        Disposable disposable = mCommentDataSource.addReplyCommentToNet(comment, objectType, commentId, objectId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        JSONObject result = new JSONObject(s);
                        // A missing code becomes "" and falls through to default.
                        switch (result.optString("code")) {
                            case "0000":  //提交成功
                                mCommentActivity.addReplyCommentView(true, "回复评论成功");
                                break;
                            // This case has no break, so for "1101" the comment view receives the
                            // sensitive-word message and then the reply view also receives the
                            // failure message.
                            case "1101" : //提交的评论中包含敏感词汇，之后继续提示回复失败
                                mCommentActivity.addCommentView(false, "评论中有敏感词汇，请检查后重新评论");
                            default: //提交失败
                                mCommentActivity.addReplyCommentView(true, "回复评论失败");
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Parse exceptions from accept arrive here too, giving the same failure
                        // message.
                        mCommentActivity.addReplyCommentView(true, "回复评论失败");  //异常时提示回复失败
                    }
                });
        // Registered so that unSubscribe can dispose it.
        mCompositeDisposable.add(disposable);
    }

}
