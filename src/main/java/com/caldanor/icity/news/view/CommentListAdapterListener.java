/*
 * Callbacks that ask for praise or deletion of one comment row, passing its item and position.
 */
package com.caldanor.icity.news.view;

import com.caldanor.icity.news.model.CommentBean;

public interface CommentListAdapterListener {

    void doPraise(int id, CommentBean.ItemsEntity curItem, int selectPosition);

    void doDelete(int id, CommentBean.ItemsEntity curItem, int selectPosition);

}
