/*
 * Posts a new comment to the ADD_COMMENT endpoint and returns the response as an Observable
 * String. addCommentToNet always sends type, id, text and title, and adds the rootCommentId and
 * commentId keys only under a condition. The deprecated addReplyCommentToNet sends objectType and
 * objectId keys to the same endpoint. One shared instance is exposed through getInstance.
 */
package com.caldanor.icity.hjnews.data;

import androidx.collection.ArrayMap;

import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.hjnews.HjNewsCore;
import com.caldanor.icity.hjnews.contract.CommentDialogContract;
import com.caldanor.icity.ib.ICityHttpOperation;

import io.reactivex.Observable;

public class CommentDataSource implements CommentDialogContract.CommentDataSource {
    private static final CommentDataSource instance = new CommentDataSource();


    public static CommentDataSource getInstance() {
        return instance;
    }


    @Override
    public Observable<String> addCommentToNet(String comment, String type, String cmId, String rootCommnetId, String commentId, String cmTitle) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("cmType", type);
        map.put("cmId", cmId);
        map.put("comment", comment);
        map.put("comment", comment);
        map.put("cmTitle", cmTitle);
        // rootCommentId is added only when StringUtil.isValidate returns false for it, and
        // commentId is checked only inside that branch, so commentId is never sent without
        // rootCommentId.
        if (!StringUtil.isValidate(rootCommnetId)){
            map.put("rootCommentId", rootCommnetId);
            if (!StringUtil.isValidate(commentId)){
                map.put("commentId", commentId);
            }
        }
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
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
     * Sends objectType and objectId where addCommentToNet sends cmType and cmId, and adds
     * commentId with no check.
     */
    @Deprecated
    @Override
    public Observable<String> addReplyCommentToNet(String comment, String objectType, String commentId, String objectId, String cmTitle) {
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("objectType", objectType);
        map.put("objectId", objectId);
        map.put("comment", comment);
        map.put("commentId", commentId);
        map.put("cmTitle", cmTitle);
        return builder
                .url(HjNewsCore.ADD_COMMENT)
                .isHaveHeader(true)
                .post()
                .params(map)
                .retryWhenFailed(true)
                .maxRetryTimes(1)
                .execute();
    }

}
