/*
 * Callbacks through which the comment list adapter passes a reply's like or delete tap, with the
 * item id, entry and list position, to its host.
 */
package com.caldanor.icity.news.view;

import com.caldanor.icity.news.model.CommentBean;

/**
 * CommentListAdapter 在回复详情模式（listOrDetail = 1）下的点赞、删除操作，由 ReplyCommentDetailActivity 处理
 */
public interface ReplyCommentDetailAdapterListener {

    void doPraise(int id, CommentBean.ItemsEntity curItem, int selectPosition);

    void doDelete(int id, CommentBean.ItemsEntity curItem, int selectPosition);
}
