/*
 * Shows a comment together with its replies. onCreate reads the parent comment, builds the list
 * with CommentListAdapter and asks the presenter for replies; showCommnetList puts the parent
 * first and the replies after it. Praise and delete taps go from the adapter through this activity
 * to the presenter, and the outcomes come back in doPraiseView and doDeleteView. A success in
 * either of these, or a successful reply, sets mChanged, which onBackPressed turns into the result
 * code.
 */
package com.caldanor.icity.news.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.icity.base.SwipeBackBaseActivity;
import com.caldanor.icity.ib.IcityToast;
import com.caldanor.icity.news.R;
import com.caldanor.icity.news.contract.CommentListContract;
import com.caldanor.icity.news.model.CommentBean;
import com.caldanor.icity.news.model.CommentListBean;
import com.caldanor.icity.news.presenter.ReplyCommentDetailPresenter;
import com.caldanor.icity.news.view.adapter.CommentListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论回复详情：列出一条评论（extra "commentDetail"）下的全部回复，第 0 行为该评论本身。
 * 点赞、删除或回复后返回时带 110，评论列表据此刷新。
 */
public class ReplyCommentDetailActivity extends SwipeBackBaseActivity implements CommentListContract.View,
        ReplyCommentDetailAdapterListener {

    /**
     * 与 CommentListAdapter 启动回复时的请求码、CommentActivity 成功时的结果码一致
     */
    private static final int REQUEST_SUBMITREPLYCOMMENT = 109;
    private static final int RESPONCE_COMMENTOPERATION = 108;
    private static final int RESPONCE_REPLYCOMMENTOPERATION = 110;

    private ReplyCommentDetailPresenter mPresenter;
    private CommentListAdapter mCommentListAdapter;
    /**
     * onCreate and every reload call getId on it, so the activity must be started with a
     * "commentDetail" extra holding an ItemsEntity.
     */
    private CommentBean.ItemsEntity mCommentDetail;
    /**
     * 本页有过点赞、删除或回复
     */
    private boolean mChanged;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_activity_reply_comment_detail);
        mPresenter = new ReplyCommentDetailPresenter(this);
        mCommentDetail = (CommentBean.ItemsEntity) getIntent().getSerializableExtra("commentDetail");

        ((TextView) findViewById(R.id.tv_common_title)).setText(getString(R.string.news_reply_detail_title));
        RelativeLayout back = (RelativeLayout) findViewById(R.id.iv_common_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title bar's back button goes through onBackPressed, so it returns the same
                // result as the system back key.
                onBackPressed();
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.comment_list_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mCommentListAdapter = new CommentListAdapter(this, recyclerView, 1);
        // Makes the adapter send praise and delete taps to doPraise and doDelete in this activity.
        mCommentListAdapter.setClickEventListenerReply(this);
        recyclerView.setAdapter(mCommentListAdapter);

        // showCommnetList hides the dialog again in both of its branches.
        showProgressDialog();
        loadReplies();
    }

    private void loadReplies() {
        // Always asks for page 1, so only the first page of replies is shown.
        mPresenter.getCommentList(String.valueOf(mCommentDetail.getId()), 1);
    }

    @Override
    public String getTitleName() {
        return getString(R.string.news_reply_detail_title);
    }

    @Override
    public void showCommnetList(CommentListBean commentListBean) {
        hideProgressDialog();
        if (commentListBean != null && commentListBean.getComments() != null) {
            // A new list is built each time, so a reload after a new reply replaces all rows
            // instead of adding to them, with the parent always at row 0.
            List<CommentBean.ItemsEntity> rows = new ArrayList<>();
            rows.add(mCommentDetail);
            rows.addAll(commentListBean.getComments());
            mCommentListAdapter.setData(rows);
        } else {
            // On a null response or a null list, the rows already shown are left as they were.
            IcityToast.getInstance().showToastShort(this, getString(R.string.common_error_server));
        }
    }

    @Override
    public void doPraise(int id, CommentBean.ItemsEntity curItem, int selectPosition) {
        mPresenter.doPraise(id, curItem, selectPosition);
    }

    @Override
    public void doDelete(int id, CommentBean.ItemsEntity curItem, int selectPosition) {
        mPresenter.doDelete(id, curItem, selectPosition);
    }

    @Override
    public void doPraiseView(int id, CommentBean.ItemsEntity comment, int position, boolean isSuccess) {
        if (isSuccess) {
            // Only a successful praise marks the page as changed; a failure just shows a toast.
            mChanged = true;
            mCommentListAdapter.praiseSuccess(id, comment, position);
        } else {
            IcityToast.getInstance().showToastShort(this, getString(R.string.news_praise_fail));
        }
    }

    @Override
    public void doDeleteView(int id, CommentBean.ItemsEntity comment, int position, boolean isSuccess) {
        if (isSuccess) {
            mChanged = true;
            IcityToast.getInstance().showToastShort(this, getString(R.string.news_delete_success));
            mCommentListAdapter.deleteSuccess(id, comment, position);
        } else {
            IcityToast.getInstance().showToastShort(this, getString(R.string.news_delete_error));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match, so a cancelled or different result from the reply screen is
        // ignored.
        if (requestCode == REQUEST_SUBMITREPLYCOMMENT && resultCode == RESPONCE_COMMENTOPERATION) {
            mChanged = true;
            NewsToast.showCommentSuccessDialog(this);
            // Reloads so that the new reply appears in the list.
            loadReplies();
        }
    }

    @Override
    public void onBackPressed() {
        if (mChanged) {
            // Without changes no result is set, so the caller gets the default cancelled result
            // and has nothing to refresh.
            setResult(RESPONCE_REPLYCOMMENTOPERATION);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.unSubscribe();
        }
    }
}
