/*
 * Shows the replies under one root comment of a news item, with pull-to-refresh, load-more and a
 * button to post a new reply. The root comment, news id, reply count and title come from the
 * launching Intent. Each load goes through the presenter, which calls back showReplayCommnetList.
 * The shared flag mIfPull decides whether that result replaces the list or is appended to it.
 * Deleting an item or posting a reply marks the list as changed, and that change is reported to
 * the caller when the screen closes.
 */
package com.caldanor.icity.hjnews.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.NoDoubleClickListener;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.view.CommonToolbar;
import com.caldanor.icity.base.view.refresh.ICitySwipeRefreshLayout;
import com.caldanor.icity.hjnews.R;
import com.caldanor.icity.hjnews.contract.NewsContract;
import com.caldanor.icity.hjnews.model.CommentsListBean;
import com.caldanor.icity.hjnews.presenter.ReplayCommentListPresenterImpl;
import com.caldanor.icity.hjnews.view.adapter.ReplayCommentAdapter;
import com.caldanor.icity.ib.util.ClickHelperUtil;
import com.caldanor.icity.ib.util.LoginUtil;

/**
 * Acts both as the presenter's view callback and as the pull-refresh listener of its own swipe
 * layout.
 */
public class ReplayCommentListActivity extends BaseActivity implements NewsContract.ReplayCommentListView, ICitySwipeRefreshLayout.PullRefreshListener {
    private ICitySwipeRefreshLayout mRefresh;// 刷新回复列表的布局
    private CommonToolbar mToolBar;// 标题
    private View mVStatue;// 顶部空白布局
    private RecyclerView mRlvContent;// 评论列表
    private ReplayCommentAdapter mReplayCommentAdapter;// 回复的Adapter
    private ReplayCommentListPresenterImpl mReplayPresenter;// 回复的Presenter
    public static int REQ_COMMENT = 0x1001;//评论
    public static int REQ_REPLAY = 0x1002;//回复

    CommentsListBean.DataBean mDataBean;// 评论列表回复的一条评论数据

    private int mCmId;// 该评论对应的资讯id
    private int mReplayNum;// 回复的数量
    /**
     * Set from every presenter response, success or not, and read in onStartPush to decide whether
     * a load-more may run.
     */
    private boolean mHasNext;// 评论下是否还有下一页
    /**
     * True means the next result replaces the list through setData. False means it is appended
     * through addData.
     */
    private boolean mIfPull = true;// 是否只是普通刷新
    private String mCmTitle;//资讯标题
    public int getmCmId() {
        return mCmId;
    }

    private static final String TAG = "ReplyCommentListActivit";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hj_reply_comment_list);
        mReplayPresenter = new ReplayCommentListPresenterImpl(this);
        initIntent();
        initView();
    }

    @Override
    public String getTitleName() {
        return "回复资讯列表";
    }

    private void initIntent() {
        Intent intent = getIntent();
        // The "host" extra must be present, because getId and getCmType are later called on it
        // without a null check.
        mDataBean = ((CommentsListBean.DataBean) intent.getParcelableExtra("host"));// 主评论
        // A missing extra leaves -1, which is then sent to the presenter as the string "-1".
        mCmId = intent.getIntExtra("cmId", -1);// 资讯id
        mReplayNum = intent.getIntExtra("replayNum", -1);// 回复数目
        mCmTitle = intent.getStringExtra("cmTitle");//资讯标题
    }

    private void initView() {
        mToolBar = findViewById(R.id.ct_replay);// 顶部标题
        // With replayNum 5 the title reads "5条回复". If the extra is missing it reads "-1条回复".
        mToolBar.mTitleTv.setText(mReplayNum + "条回复");// 设置标题
        mToolBar.mBackRl.setOnClickListener(noDoubleClickListener);

        mRefresh = findViewById(R.id.isf_replay);//  刷新主评论下回复列表的布局
        mRefresh.setPullRefreshListener(this);
        mRlvContent = ((RecyclerView) findViewById(R.id.rlv_replay));//  回复的recyclerView
        mRlvContent.setLayoutManager(new LinearLayoutManager(this));

        ((SimpleItemAnimator) mRlvContent.getItemAnimator()).setSupportsChangeAnimations(false);
        // The first load always asks for page 1 of the replies under the root comment's id.
        // mIfPull starts true, so this result goes through setData.
        mReplayPresenter.getReplayCommentList(String.valueOf(mCmId), 1, String.valueOf(mDataBean.getId()), "0");//  获取相关回复列表


        mRefresh.setPushRefreshListener(new ICitySwipeRefreshLayout.PushRefreshListener() { // 设置上拉加载监听

            // Runs before each push. If the last response said there is no next page, mIfPull is
            // cleared and the layout is told it has reached the end, so onRefresh below only stops
            // the spinner.
            public void onStartPush() {
                if (!mHasNext) { // 没有下一页，手动关闭
                    mIfPull = false;
                    mRefresh.setEnd(true);
                } else {
                    mIfPull = true;
                    mRefresh.setEnd(false);
                }
            }

            @Override
            public void onRefresh() {
                // Asks for the page after the adapter's current one (current page 2 requests page
                // 3). Clearing mIfPull makes showReplayCommnetList append the result. A
                // pull-to-refresh, or a push while a next page exists, sets it back to true.
                if (mIfPull) { // 加载下一页数据
                    mReplayPresenter.getReplayCommentList(String.valueOf(mCmId), mReplayCommentAdapter.getCurrentPage() + 1, String.valueOf(mDataBean.getId()), "0");
                    mIfPull = false;
                } else { // 刷新完成
                    mRefresh.setRefreshing(false);
                }
            }

            public void onRefreshEnd() {
            }
        });
        findViewById(R.id.comment_list_bottom_tv).setOnClickListener(noDoubleClickListener);
    }

    // 回复列表获取结果，成功时加载回复的View
    @Override
    public void showReplayCommnetList(boolean success, CommentsListBean bean, boolean hasNext) {
        // Stops the spinner first, so a failed load still releases the refresh gesture.
        if (mRefresh.isRefreshing()) {
            mRefresh.setRefreshing(false);
        }
        mHasNext = hasNext;
        if (success) {
            // The adapter is built once from the first successful response. Later responses reach
            // it only through setData or addData.
            if (mReplayCommentAdapter == null) {
                mReplayCommentAdapter = new ReplayCommentAdapter(this, mRlvContent, mDataBean, bean,mCmTitle);
            }
            mRlvContent.setAdapter(mReplayCommentAdapter);
            // A load-more sets mIfPull to false before its response arrives, so page 2 and later
            // pages are appended to the list instead of replacing it.
            if (mIfPull) {
                mReplayCommentAdapter.setData(mDataBean, bean);
            } else {
                mReplayCommentAdapter.addData(true, bean.getData());
            }
        } else {
            LogProxy.w(TAG, "异常");
        }
    }

    @Override
    public void addCommentView(boolean success, String msg) {

    }

    @Override
    public void addReplyCommentView(boolean success, String msg) {

    }

    @Override
    public void doPraiseView(boolean success, String commentId, String addDel) {
        // Forwarded only when the adapter exists, which means a list has already loaded at least
        // once.
        if (success) {
            if (mReplayCommentAdapter != null) {
                mReplayCommentAdapter.praiseSuccess(commentId, addDel);

            }
        }
    }

    @Override
    public void doDeleteView(boolean success,int position, CommentsListBean.DataBean mCurrentData,String msg) {
        if (success) {
            // Marks the list as changed, so closing the screen returns REQ_CHANE.
            isEdit = true;
            if (mReplayCommentAdapter != null) {
                mReplayCommentAdapter.deleteSuccess(position,mCurrentData,msg);
            }
        }else{
            LogProxy.w(TAG, "删除失败");
        }
    }
    /**
     * Set by a successful delete or a posted comment. It is checked on both the toolbar back
     * button and the system back key.
     */
    private boolean isEdit = false;
    NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.comment_list_bottom_tv) {
                //跳转评论
                if (LoginUtil.getInstance().isLogin()) {
                    Intent commentIntent = new Intent(ReplayCommentListActivity.this, CommentDialogActivity.class);
                    commentIntent.putExtra("cmid", String.valueOf(getmCmId()));
                    commentIntent.putExtra("mod_uniqueid", mDataBean.getCmType());
                    commentIntent.putExtra("contentid", "0");//回复
                    commentIntent.putExtra("rootCommentId", String.valueOf(mDataBean.getId()));
                    commentIntent.putExtra("commentId", "");
                    commentIntent.putExtra("cmTitle", mCmTitle);
                    // The dialog's result comes back through onActivityResult under REQ_COMMENT.
                    ReplayCommentListActivity.this.startActivityForResult(commentIntent,
                            REQ_COMMENT);
                } else {
                    //跳转登录
                    ClickHelperUtil.getInstance().doJumpNative("/login/LoginActivity");
                }
            }else if(viewId==R.id.iv_common_back) {
                if(isEdit){
                    // REQ_CHANE is used here as a result code, not as a request code, so the
                    // launching screen can tell that the replies changed.
                    setResult(REQ_CHANE,new Intent());
                }
                finish();
            }
        }
    };
    /**
     * Sent only when isEdit is true. Closing without edits leaves the default result.
     */
    public static int REQ_CHANE = 0x1004;//回复列表有改动

    // 评论或回复完成后，自己刷新当前回复列表
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 108 from the comment dialog means something was posted. The list is
        // fetched again from page 1 and the caller is told the list changed.
        if (requestCode == REQ_REPLAY&&resultCode == 108) {
            isEdit = true;
            onRefresh();
        }else if (requestCode == REQ_COMMENT&&resultCode == 108) {
            isEdit = true;
            onRefresh();
        }
    }

    // 刷新回复列表
    @Override
    public void onRefresh() {
        // Setting mIfPull makes the page 1 response replace the whole list. This undoes any
        // appended pages and shows a newly posted reply.
        mIfPull = true;
        mReplayPresenter.getReplayCommentList(String.valueOf(mCmId), 1, String.valueOf(mDataBean.getId()), "0");
    }

    @Override
    public void onStartPull() {

    }


    @Override
    public void onRefreshEnd() {

    }

    public ReplayCommentListPresenterImpl getmReplayPresenter() {
        return mReplayPresenter;
    }

    @Override
    public void onBackPressed() {
        // setResult must run before super.onBackPressed finishes the activity, otherwise the
        // result would not reach the caller.
        if(isEdit){
            setResult(REQ_CHANE,new Intent());
        }
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mReplayPresenter != null) {
            // Drops the presenter's pending requests, so none of them calls back into this view
            // after it is destroyed.
            mReplayPresenter.unSubscribe();
            mReplayPresenter = null;
        }
    }
}
