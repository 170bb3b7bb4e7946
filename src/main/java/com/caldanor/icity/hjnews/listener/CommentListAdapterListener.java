/*
 * Callbacks through which a comment list adapter passes vote and delete actions back to its owner.
 */
package com.caldanor.icity.hjnews.listener;

import com.caldanor.icity.hjnews.model.CommentBean;

public interface CommentListAdapterListener {
    void doPraise(String commentId, String addOrDel, String type);
    void doDelete(int position, CommentBean.ItemsEntity items, int type);
}
