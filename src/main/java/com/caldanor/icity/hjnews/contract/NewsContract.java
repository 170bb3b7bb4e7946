/*
 * Declares the MVP contracts of the news feature. Each screen has a View that receives a success
 * flag with a bean or message, a Presenter that the view calls, and a DataSource that returns raw
 * response strings as RxJava Observables. NewsPageDataSource, ChannelDataSourceImpl,
 * CommonNewsDataSource and CommentListDataSourceImpl implement four of these data sources. Several
 * methods share a name across contracts but order their String arguments differently, and the
 * compiler cannot catch a swap.
 */
package com.caldanor.icity.hjnews.contract;

import com.caldanor.icity.base.mvp.BasePresenter;
import com.caldanor.icity.base.mvp.BaseView;
import com.caldanor.icity.hjnews.model.ChannelBean;
import com.caldanor.icity.hjnews.model.CommentsListBean;
import com.caldanor.icity.hjnews.model.NewsBottomBean;
import com.caldanor.icity.hjnews.model.NewsListsBean;
import com.caldanor.icity.hjnews.model.NewsTabBean;

import io.reactivex.Observable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻列表
 */

public interface NewsContract {

    /***
     * 显示栏目标签
     */
    interface View extends BaseView<Presenter> {

        void showNewsTab(boolean isSuccess, NewsTabBean newsTabBean);

        /**
         * @param pageIndex 当前页
         */
        void showNewsList(boolean isSuccess,NewsListsBean newsListsBean,int pageIndex);
    }

    interface Presenter extends BasePresenter<View>{

        void getNewTab();

        /**
         * @param pageIndex 当前页
         * @param pageSize 位移
         * @param column_id 频道Id
         */
        void getNewsList(int pageIndex,int pageSize,String column_id);
    }


    /**
     * Each listing has a network and a local variant. In NewsPageDataSource the network calls
     * write successful responses to a disk cache keyed by city code, and the local calls read
     * those entries back.
     */
    interface NewsPageDataSource{

        Observable<String> getNewsTab();

        Observable<String> getNewsTabLocal();

        /**
         * NewsPageDataSource sends pageIndex as the offset field with count 12 and caches only
         * pageIndex 1, so for any other page getNewsListFromLocal finds nothing it wrote.
         */
        Observable<String> getNewsListFromNet(int pageIndex,String column_id);

        Observable<String> getNewsListFromLocal(int pageIndex,String column_id);

    }

    interface ChannelPresenter extends BasePresenter<ChannelView>{
        void getChannels();
        /**
         * ids must be JSON array text. ChannelDataSourceImpl parses it and sends it as mycolumn,
         * and returns null instead of an Observable when it does not parse.
         */
        void  upDateMyChannel(String ids);
    }

    interface ChannelView extends BaseView<ChannelPresenter>{
        void  bindData(boolean isSuccess, ChannelBean channelBean);
        void  updateEditData(boolean isSuccess);
    }


    interface ChannelsDataSource{
        // mvp & rxjava
        Observable<String>  getChannels();
        Observable<String> upDateMyChannel(String ids);
    }

    /**
     * 通用资讯
     */
    interface CommonNewsPresenter extends BasePresenter<CommonNewsView> {
        /**
         * addDel is forwarded unchanged as add_del together with news_id.
         */
        void updateCollection(String addDel, String newsId);

        void getDetail(String id);

        /**
         * targetType is not a parameter of CommonNewsDataSource.shared2Server, which posts the
         * given JSON object as it is.
         */
        void shared2Server(JSONObject jsonObject, String targetType) throws JSONException;
    }

    interface CommonNewsView extends BaseView<CommonNewsPresenter> {
        void updateCollection(boolean isSuccess);
        void updateDetail(boolean isSuccess, NewsBottomBean bean);
    }

    interface CommonNewsDataSource{
        Observable<String> updateCollection(String addDel, String newsId);
        Observable<String> getDetail(String id);
        Observable<String> shared2Server(JSONObject jsonObject);
    }

    /**
     * 视频资讯
     */
    interface VideoNewsPresenter extends BasePresenter<CommonNewsView> {
        void updateCollection(String addDel, String newsId);

        void getRecommendVideo(String id);

        void shared2Server(JSONObject jsonObject, String targetType) throws JSONException;
    }

    interface VideoNewsView extends BaseView<CommonNewsPresenter> {
        void updateCollection(boolean isSuccess);
        void updateRecommendVideo(boolean isSuccess, NewsBottomBean bean);
    }

    interface VideoNewsDataSource{
        Observable<String> updateCollection(String addDel, String newsId);
        Observable<String> getRecommendVideo(String id);
        Observable<String> shared2Server(JSONObject jsonObject);
    }

    interface CommentListPresenter extends BasePresenter<CommentListView>{
        void getCommentList(String cmId,int page,String type);

        /**
         * The argument order here is commentId, addDel, type. CommentListDataSource.doPraise takes
         * commentId, addDel, type.
         */
        void doPraise(String commentId,String addDel,String type);

        /**
         * The bean and position come back unchanged through doDeleteView; only id and type reach
         * the network.
         */
        void doDelete(int id, CommentsListBean.DataBean mDatabean,int position,String type);

        /**
         * The argument order here is cmId, cmType, comment, while CommentListDataSource.addComment
         * takes comment, type, cmId.
         */
        void addComment(String cmId,String cmType,String comment);

        void  addReplyComment(String objectType ,String objectId,String commentId ,String cmTitle);

    }

    interface CommentListView extends BaseView<CommentListPresenter>{
        void  showCommnetList(boolean isSuccess, CommentsListBean commentId,boolean isHaveMore);

        void  doPraiseView(boolean isSuccess, String commentId, String type);

        void doDeleteView(boolean isSuccess, int id, CommentsListBean.DataBean mDatabean,int position);

        void  addCommentView(boolean isSuccess,String msg);

        void  addReplyCommentView(boolean isSuccess,String msg);
    }

    /**
     * Implemented by CommentListDataSourceImpl, where the first four methods each post a request
     * with header and retry enabled.
     */
    interface CommentListDataSource{
        // mvp & rxjava
        Observable<String> getCommnetListFromNet(String cmId,int page,String type);
        Observable<String> doPraise(String commentId, String addDel, String type);
        Observable<String> doDelete(int id, String type);
        /**
         * Posts to the same ADD_COMMENT endpoint as CommentDataSource.addCommentToNet, but sends
         * only cmType, cmId and comment.
         */
        Observable<String> addComment(String comment, String type,String cmId);
        //已废弃
        Observable<String>  addReplyCommentToNet(String commentId,String objectType,String objectId, String comment);
        Observable<String>  getAllReplyFromNet(String commentId);
    }

    /**
     * Reply-list counterpart of CommentListPresenter; getReplayCommentList also takes
     * rootCommnetId.
     */
    interface ReplayCommentListPresenter extends BasePresenter<ReplayCommentListView>{
        void getReplayCommentList(String cmId, int page, String item_id,String rootCommnetId);

        void doPraise(String commentId,String addDel,String type);

        /**
         * Takes a title and rootCommnetId where CommentListPresenter.doDelete takes a list
         * position; ReplayCommentListDataSource.doDelete receives id and title.
         */
        void doDelete(int id, CommentsListBean.DataBean mDatabean,String titile,String rootCommnetId);

        /**
         * The third argument is commentId here but comment in
         * ReplayCommentListDataSource.addComment, at the same position.
         */
        void addComment(String name, String type ,String commentId);

        void  addReplyComment(String objectType ,String objectId, String comment,String cmTitle);

    }

    interface ReplayCommentListView extends BaseView<ReplayCommentListPresenter>{
        void  showReplayCommnetList(boolean isSuccess, CommentsListBean commentId,boolean isHaveMore);

        void  doPraiseView(boolean isSuccess, String commentId, String type);

        void doDeleteView(boolean isSuccess, int id, CommentsListBean.DataBean mDatabean,String type);

        void  addCommentView(boolean isSuccess,String msg);

        void  addReplyCommentView(boolean isSuccess,String msg);
    }

    interface ReplayCommentListDataSource{
        // mvp & rxjava
        Observable<String> getReplayCommnetList(String cmId,int page,String item_id,String jinanyanchaoCommnetListSign);
        /**
         * Like CommentListDataSource.doPraise, this takes commentId first.
         */
        Observable<String> doPraise(String commentId, String addDel, String type);
        Observable<String> doDelete(int id, String title);
        Observable<String> addComment(String name, String type,String comment);
        //已废弃
        Observable<String>  addReplyComment(String commentId,String objectType,String objectId, String comment);
        Observable<String> getAllReply(String jinanyanchaoCommnetListSign);
    }
}
