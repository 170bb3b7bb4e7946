/*
 * Sends new comments and replies to the news service as POST requests built with
 * ICityHttpOperation. Each call returns the response body as an Observable string. Both methods
 * fill an ArrayMap of form parameters and use the same endpoint and builder settings. A reply
 * differs from a plain comment only by the extra commentId parameter.
 */
package com.caldanor.icity.news.data;

import androidx.collection.ArrayMap;

import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.news.contract.CommentContract;

import io.reactivex.Observable;

public class CommentDataSource implements CommentContract.CommentDataSource {

    /**
     * One eagerly created instance is shared by every caller of getInstance.
     */
    private static final CommentDataSource instance = new CommentDataSource();

    public static CommentDataSource getInstance() {
        return instance;
    }


    @Override
    public Observable<String> addCommentToNet(String comment, String objectType, String objectId) {
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("objectType", objectType);
        map.put("objectId", objectId);
        map.put("comment", comment);
        return builder.url("https://news-api.example:7443/news/news/addComment")
                .isHaveHeader(true)
                .post()
                .params(map)
                .retryWhenFailed(true).maxRetryTimes(1)
                .execute();
    }

    @Override
    public Observable<String> addReplyCommentToNet(String comment, String objectType, String commentId, String objectId) {
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("objectType", objectType);
        map.put("objectId", objectId);
        map.put("comment", comment);
        map.put("commentId", commentId);
        return builder.url("https://news-api.example:7443/news/news/addComment")
                .isHaveHeader(true)
                .post()
                .params(map)
                .retryWhenFailed(true).maxRetryTimes(1)
                .execute();

    }

}
