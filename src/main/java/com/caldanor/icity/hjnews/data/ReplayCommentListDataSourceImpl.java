/*
 * Builds the HTTP requests behind a news comment screen: listing the replies under a comment,
 * voting on a comment and deleting one. Each of these methods packs its arguments as strings into
 * an ArrayMap and hands it to an ICityRequestBuilder. The builder is set to POST, with the header
 * flag on, retry on failure enabled and a maximum of 1 retry. The method returns the Observable
 * from execute(), through which the caller gets the response as a String.
 */
package com.caldanor.icity.hjnews.data;

import androidx.collection.ArrayMap;

import com.caldanor.icity.hjnews.contract.NewsContract;
import com.caldanor.icity.ib.ICityHttpOperation;

import io.reactivex.Observable;

public class ReplayCommentListDataSourceImpl implements NewsContract.ReplayCommentListDataSource {

    @Override
    public Observable<String> getReplayCommnetList(String newsId,int pages, String commentID, String commentNewsId) {
        ArrayMap<String,String> params = new ArrayMap<>();
        params.put("cmId", newsId);
        params.put("page", String.valueOf(pages));
        params.put("type", commentNewsId);
        params.put("count", String.valueOf(10));
        params.put("rootCommentId", commentID);
        return new ICityHttpOperation.ICityRequestBuilder().post().
                url("https://api.example:7443/m2o-news/news/comment_list").params(params).
                isHaveHeader(true).retryWhenFailed(true).maxRetryTimes(1).
                execute();
    }

    @Override
    public Observable<String> getAllReply(String newsId) {
        return null;
    }

    @Override
    public Observable<String> doPraise(String commentId, String addDel, String type) {
      ArrayMap<String,String> params = new ArrayMap<>();
      params.put("commentId",commentId);
      params.put("add_del",addDel);
      params.put("type",type);
      return new ICityHttpOperation.ICityRequestBuilder().post().
              url("https://api.example:7443/m2o-news/news/comment_vote").params(params).isHaveHeader(true).
              retryWhenFailed(true).maxRetryTimes(1).execute();
    }

    @Override
    public Observable<String> doDelete(int id, String type) {
        // The int id is sent as its decimal text, so 57 becomes "57".
        ArrayMap<String,String> params = new ArrayMap<>();
        params.put("id", String.valueOf(id));
        params.put("type", type);
        return new ICityHttpOperation.ICityRequestBuilder().post().
                url("https://api.example:7443/m2o-news/news/comment_del").params(params).isHaveHeader(true)
                .retryWhenFailed(true).maxRetryTimes(1).execute();
    }

    @Override
    public Observable<String> addComment(String userID, String commentContent, String newsID) {
        return null;
    }

    @Override
    public Observable<String> addReplyComment(String commentContent, String commentReplyUserID, String userId, String commentType) {
        return null;
    }
}
