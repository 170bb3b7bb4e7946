/*
 * Sends new comments and replies from the comment dialog and reports each outcome to the dialog
 * activity on the Android main thread. Each request goes through the shared CommentDataSource, the
 * JSON response is read for its code field, and that code decides which message the activity
 * shows. Subscriptions collect in one CompositeDisposable, which unSubscribe clears and then
 * drops.
 */
package com.caldanor.icity.hjnews.presenter;

import com.caldanor.icity.hjnews.contract.CommentDialogContract;
import com.caldanor.icity.hjnews.data.CommentDataSource;
import com.caldanor.icity.hjnews.view.CommentDialogActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import org.json.JSONObject;

public class CommentDialogPresenter implements CommentDialogContract.Presenter {
    private CompositeDisposable mCompositeDisposable = null;
    private CommentDialogActivity mCommentActivity;
    private CommentDataSource mCommentDataSource;

    /**
     * The view must be a CommentDialogActivity, since it is cast here; any other
     * CommentDialogContract.View implementation throws ClassCastException.
     */
    public CommentDialogPresenter(CommentDialogContract.View commentActivity) {
        mCompositeDisposable = new CompositeDisposable();
        mCommentActivity = (CommentDialogActivity) commentActivity;
        mCommentDataSource = CommentDataSource.getInstance();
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
    public void addComment(String comment, String cmType, String cmId, String rootCommentId, String commentId, String cmTitle) {
        Disposable disposable = mCommentDataSource.addCommentToNet(comment, cmType, cmId, rootCommentId, commentId, cmTitle)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                               @Override
                               public void accept(String result) throws Exception {
                                   // A body that is not a JSON object makes this constructor
                                   // throw; RxJava hands that to the Throwable consumer, so the
                                   // activity gets the fixed failure text.
                                   JSONObject object = new JSONObject(result);
                                   String code = object.optString("code");
                                   // Three outcomes: "0000" gives success with a fixed message,
                                   // "0016" shows the server's own message field, and any other
                                   // code, including a missing one read as "", gives the fixed
                                   // failure text.
                                   switch (code) {
                                       case "0000":
                                           mCommentActivity.addCommentView(true, "评论成功");
                                           break;
                                       case "0016":
                                           // optString returns "" when message is absent, so the
                                           // activity can receive an empty string here.
                                           mCommentActivity.addCommentView(false, object.optString("message"));
                                           break;
                                       default:
                                           mCommentActivity.addCommentView(false, "评论失败");
                                           break;
                                   }
                               }
                           }
                        ,
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                mCommentActivity.addCommentView(false, "评论失败");
                            }
                        });
        // Added only after subscribe returns; clearing the container disposes a request still
        // running, and its callbacks then never reach the activity.
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void addReplyComment(String comment, String objectType, String commentId, String objectId, String cmTitle) {
        Disposable disposable = mCommentDataSource.addReplyCommentToNet(comment, objectType, commentId, objectId, cmTitle)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                               @Override
                               public void accept(String result) throws Exception {
                                   JSONObject object = new JSONObject(result);
                                   String code = object.optString("code");
                                   switch (code) {
                                       case "0000":
                                           mCommentActivity.addReplyCommentView(true, "回复评论成功");
                                           break;
                                       case "0016":
                                           // For "0016" the activity gets two calls in a row:
                                           // addCommentView with the server message, then
                                           // addReplyCommentView with the fixed failure text from
                                           // the default branch.
                                           mCommentActivity.addCommentView(false, object.optString("message"));
                                           // falls through to the failure message
                                       default:
                                           mCommentActivity.addReplyCommentView(true, "回复评论失败");
                                           break;
                                   }

                               }
                           }
                        ,
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                mCommentActivity.addReplyCommentView(true, "回复评论失败");
                            }
                        });
        mCompositeDisposable.add(disposable);
    }
}
