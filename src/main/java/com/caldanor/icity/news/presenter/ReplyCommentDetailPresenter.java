/*
 * Loads the replies under one comment and sends like and delete requests for a
 * ReplyCommentDetailActivity, reporting each outcome to that activity on the main thread. Each
 * call starts a request on CommentListDataSource, observes on the main thread, and adds its
 * Disposable to a shared CompositeDisposable. unSubscribe clears and drops that
 * CompositeDisposable, so no request may start after it. Failures reach the activity as a null
 * list or a false flag rather than an exception.
 */
package com.caldanor.icity.news.presenter;

import com.caldanor.icity.base.util.FastJsonUtils;
import com.caldanor.icity.news.contract.CommentListContract;
import com.caldanor.icity.news.data.CommentListDataSource;
import com.caldanor.icity.news.model.CommentBean;
import com.caldanor.icity.news.model.CommentListBean;
import com.caldanor.icity.news.view.ReplyCommentDetailActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

import org.json.JSONObject;

/**
 * Description:评论回复列表
 */
public class ReplyCommentDetailPresenter implements CommentListContract.Presenter {

    private static final String TAG = "ReplyCommentDetailPrese";
    private ReplyCommentDetailActivity mReplyCommentDetailActivity;
    private CommentListDataSource mCommentListDataSource;
    private CompositeDisposable mCompositeDisposable;


    public ReplyCommentDetailPresenter(CommentListContract.View view) {
        // The view must be a ReplyCommentDetailActivity, otherwise this cast throws
        // ClassCastException.
        mReplyCommentDetailActivity = (ReplyCommentDetailActivity) view;
        mCommentListDataSource = CommentListDataSource.getInstance();
        mCompositeDisposable = new CompositeDisposable();
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
            // Once the field is null, any later request fails when it adds its Disposable.
            mCompositeDisposable = null;
        }
    }

    @Override
    public void getCommentList(String commentId, int mPageNum) {
        // Fetches all replies for commentId in one response, which is parsed on the main thread.
        Disposable disposable = mCommentListDataSource.getAllReplyFromNet(commentId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        JSONObject jsonObject = new JSONObject(s);
                        String code = jsonObject.optString("code");
                        // Only "0000" yields a list: the data string is parsed as an array of
                        // CommentBean.ItemsEntity and wrapped in a CommentListBean. Any other
                        // code, or any network or parse error routed to the error consumer, shows
                        // null.
                        switch(code){
                            case "0000":
                                String data = jsonObject.optString("data");
                                CommentListBean commentListBean = new CommentListBean();
                                List<CommentBean.ItemsEntity> commentListBeans = FastJsonUtils.getArray(data, CommentBean.ItemsEntity.class);
                                commentListBean.setComments(commentListBeans);
                                mReplyCommentDetailActivity.showCommnetList(commentListBean);
                                break;
                            default:
                                mReplyCommentDetailActivity.showCommnetList(null);
                                break;

                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mReplyCommentDetailActivity.showCommnetList(null);
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void doPraise(final int id, final CommentBean.ItemsEntity itemsEntity, final int position) {
        // Any response body counts as success, because the consumer never reads s, so a server
        // error code still reports true; only a stream error reports false. The same id, item and
        // position are passed back so the activity can update that row.
        Disposable disposable = mCommentListDataSource.doPraiseFromNet(id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        mReplyCommentDetailActivity.doPraiseView(id,itemsEntity,position,true);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mReplyCommentDetailActivity.doPraiseView(id,itemsEntity,position,false);
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void doDelete(final int id, final CommentBean.ItemsEntity itemsEntity, final int position) {
        // As with doPraise, any emitted response means success, and only a stream error passes
        // false to doDeleteView.
        Disposable disposable = mCommentListDataSource.doDeleteFromNet(id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        mReplyCommentDetailActivity.doDeleteView(id, itemsEntity, position, true);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mReplyCommentDetailActivity.doDeleteView(id,itemsEntity,position,false);
                    }
                });
        mCompositeDisposable.add(disposable);

    }

}
