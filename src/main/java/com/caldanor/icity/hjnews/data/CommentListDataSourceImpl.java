/*
 * Builds the comment-list requests: fetching a page of comments, liking or unliking one, deleting
 * one and posting a comment. Each of these four methods packs its arguments as strings into an
 * ArrayMap and posts it with header, retryWhenFailed(true) and maxRetryTimes(1) through
 * ICityHttpOperation, returning the response body as an Observable String. getInstance creates a
 * new object on every call, which works because the class has no fields.
 */
package com.caldanor.icity.hjnews.data;

import androidx.collection.ArrayMap;

import com.caldanor.icity.hjnews.HjNewsCore;
import com.caldanor.icity.hjnews.contract.NewsContract;
import com.caldanor.icity.ib.ICityHttpOperation;

import io.reactivex.Observable;

public class CommentListDataSourceImpl implements NewsContract.CommentListDataSource {


    public CommentListDataSourceImpl() {
    }

    public static CommentListDataSourceImpl getInstance() {
        return new CommentListDataSourceImpl();
    }


    @Override
    public Observable<String> getCommnetListFromNet(String cmId, int page, String type) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("cmId", cmId);
        // page and count are sent as decimal strings; count is fixed at 10 comments per request.
        map.put("page", String.valueOf(page));
        map.put("type", type);
        map.put("count", String.valueOf(10));

        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        return builder.post()
                .url(HjNewsCore.COMMENT_LAST_LIST)
                .params(map)
                .isHaveHeader(true)
                .retryWhenFailed(true)
                .maxRetryTimes(1)
                .execute();
    }

    @Override
    public Observable<String> doPraise(String commentId, String addDel, String type) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("commentId", commentId);
        // The server key is add_del, the same key CommonNewsDataSource uses for collections;
        // addDel is passed through unchanged.
        map.put("add_del", addDel);
        map.put("type", type);
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        return builder.post()
                .url(HjNewsCore.PRAISE)
                .params(map)
                .isHaveHeader(true)
                .retryWhenFailed(true)
                .maxRetryTimes(1)
                .execute();
    }


    @Override
    public Observable<String> doDelete(int id, String type) {
        ArrayMap<String, String> map = new ArrayMap<>();
        // Only id and type reach the server; the bean and position the presenter holds stay on the
        // client.
        map.put("id", String.valueOf(id));
        map.put("type", type);
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        return builder.post()
                .url(HjNewsCore.COMMENT_DEL)
                .params(map)
                .isHaveHeader(true)
                .retryWhenFailed(true)
                .maxRetryTimes(1)
                .execute();
    }

    @Override
    public Observable<String> addComment(String comment, String type, String cmId) {
        // Unlike CommentDataSource.addCommentToNet, this sends no cmTitle, rootCommentId or
        // commentId.
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("cmType", type);
        map.put("cmId", cmId);
        map.put("comment", comment);

        return builder
                .url(HjNewsCore.ADD_COMMENT)
                .isHaveHeader(true)
                .post()
                .params(map)
                .retryWhenFailed(true)
                .maxRetryTimes(1)
                .execute();
    }

    /**
     * These parameter names differ from the interface, which calls them commentId, objectType,
     * objectId and comment; arguments bind by position.
     */
    @Override
    public Observable<String> addReplyCommentToNet(String objectType, String commentId, String cmTitle, String idDesc) {
        return null;
    }

    @Override
    public Observable<String> getAllReplyFromNet(String commentId) {
        return null;
    }

}
