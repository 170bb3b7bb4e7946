/*
 * Fetches, expands, praises and deletes news comments through the news service. Each method builds
 * a fresh request builder and puts its arguments into an ArrayMap as string parameters. It then
 * sends a POST with the header flag and retry settings. The raw response comes back as an
 * Observable string for the caller to parse.
 */
package com.caldanor.icity.news.data;

import androidx.collection.ArrayMap;

import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.news.contract.CommentListContract;

import io.reactivex.Observable;

public class CommentListDataSource implements CommentListContract.ICommentListDataSource {

    /**
     * Built eagerly when the class loads; getInstance returns this same object on each call.
     */
    private static final CommentListDataSource instance = new CommentListDataSource();

    public static CommentListDataSource getInstance() {
        return instance;
    }

    @Override
    public Observable<String> getCommnetListFromNet(String newId, int page) {
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap map = new ArrayMap();
        map.put("newsId", newId);
        map.put("page", page + "");
        map.put("limit", "12");
        return builder.url("https://news-api.example:7443/news/news/commentsForNew")
                .isHaveHeader(true)
                .post()
                .params(map)
                .retryWhenFailed(true).maxRetryTimes(1)
                .execute();
    }

    @Override
    public Observable<String> getAllReplyFromNet(String commentId) {
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("rootCommentId", commentId);
        return builder.url("https://news-api.example:7443/news/news/showAllReplayComments")
                .isHaveHeader(true)
                .post()
                .params(map)
                .retryWhenFailed(true).maxRetryTimes(1)
                .execute();
    }

    @Override
    public Observable<String> doPraiseFromNet(int commentId) {
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap map = new ArrayMap();
        map.put("commentId", commentId + "");
        return builder.url("https://news-api.example:7443/news/news/praise")
                .isHaveHeader(true)
                .params(map)
                .post()
                .retryWhenFailed(true).maxRetryTimes(1)
                .execute();
    }

    @Override
    public Observable<String> doDeleteFromNet(int commentId) {
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap map = new ArrayMap();
        map.put("commentId", commentId + "");
        return builder.url("https://news-api.example:7443/news/news/delComments")
                .isHaveHeader(true)
                .post()
                .params(map)
                .retryWhenFailed(true).maxRetryTimes(1)
                .execute();
    }

}
