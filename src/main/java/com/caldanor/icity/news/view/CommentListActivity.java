/*
 * Lists the comments of one item named by the "id" and "type" extras, twelve per page, under a
 * header with title, time, image and counts. Pull refresh reloads page 1 and replaces the list,
 * while push refresh fetches mCurPage and appends it. A return from CommentActivity that carries a
 * row position re-fetches only that row's page and swaps the one item. Praise and delete clicks
 * from the adapter go to CommentListPresenter, and their results update the adapter. If comments
 * were added or deleted, leaving returns result code 112 to the caller.
 */
package com.caldanor.icity.news.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.icity.base.SwipeBackBaseActivity;
import com.caldanor.icity.base.util.DateTimeUtil;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.base.view.refresh.ICitySwipeRefreshLayout;
import com.caldanor.icity.ib.IcityToast;
import com.caldanor.icity.ib.util.IcityPUtils;
import com.caldanor.icity.ib.util.IcityStringUtil;
import com.caldanor.icity.ib.util.LoginUtil;
import com.caldanor.icity.news.R;
import com.caldanor.icity.news.contract.CommentListContract;
import com.caldanor.icity.news.model.CommentBean;
import com.caldanor.icity.news.model.CommentListBean;
import com.caldanor.icity.news.presenter.CommentListPresenter;
import com.caldanor.icity.news.view.adapter.CommentListAdapter;

import java.util.List;

public class CommentListActivity extends SwipeBackBaseActivity implements CommentListContract.View,
        CommentListAdapterListener, ICitySwipeRefreshLayout.PullRefreshListener, LoginUtil.LoginStateWatcher {
    private static final String TAG = "CommentListActivity";

    private View mStatusBarLayout;
    private RelativeLayout mLlCommentBack; // 获取左上角返回布局

    private RecyclerView mRvCommentList; // 评论列表
    private CommentListAdapter mCommentListAdapter; // 评论列表适配器
    private CommentListPresenter mCommentListPresenter;

    private ImageView mIvCommentImg; // 新闻图片
    private TextView mTvCommentTitle; // 标题
    private TextView mTvCommentTime; // 时间

    private TextView mTvCommentTotalNum; // 总评论数
    private TextView mTvCommentStairNum; // 一级评论数

    private TextView mTvBottomCommentContent;

    private ICitySwipeRefreshLayout mRefreshLayout;

    private LinearLayout mLoadFailLayout;
    private Button mLoadFailLayoutBtn;

    private String mId;
    private String mType;
    /**
     * Set after a successful delete or submit; it decides whether leaving returns
     * RESPONCE_COMMENTCOUNT_CHANGE.
     */
    private boolean ifCommentCountChanged = false;

    /**
     * True means the next list response replaces the adapter data; false means the response is
     * appended.
     */
    private boolean isPull = true;

    /**
     * Stays false until the first non-null item list arrives, so push refresh cannot fetch before
     * page 1 has loaded.
     */
    private boolean mCanPush;
    /**
     * Next page to request; onRefresh resets it to 1, and each page-mode response with items
     * advances it by one.
     */
    private int mCurPage;
    private boolean mFlag;//是否已成功加载过数据

    /**
     * Absolute row index returned by CommentActivity, or -1 when none was returned.
     */
    private int mCommentChangePosition = -1;
    /**
     * When true, the next response replaces a single row instead of loading a page.
     */
    private boolean mIfUpdateCertainPosition;

    private TextView mTvHeaderTitle;

    private static final int REQUEST_EXAMINELIKE = 106;
    private static final int REQUEST_SUBMITCOMMENT = 109;
    private static final int REQUEST_SUBMITREPLYCOMMENT = 113;
    private static final int RESPONCE_COMMENTOPERATION = 108;
    private static final int RESPONCE_REPLYCOMMENTOPERATION = 110;
    private static final int RESPONCE_COMMENTCOUNT_CHANGE = 112;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_activity_comment_list);

        mCommentListPresenter = new CommentListPresenter(this);

        initIntent();
        initView();
        setListener();

        // Starts the page-1 load; the progress dialog shown next is hidden by showCommnetList when
        // data arrives or the load fails.
        onRefresh();

        showProgressDialog();

        // The watcher registered here is removed in onDestroy; a login reloads the list.
        LoginUtil.getInstance().registerLoginStateWatcher(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginUtil.getInstance().unReginsterLoginStateWatcher(this);
        if (mCommentListPresenter != null) {
            mCommentListPresenter.unSubscribe();
        }
    }

    @Override
    public String getTitleName() {
        return getString(R.string.news_commentlist_title);
    }

    private void initView() {
        mTvHeaderTitle = (TextView) findViewById(R.id.tv_common_title);
        mTvHeaderTitle.setText(getString(R.string.news_comment_header));

        mLlCommentBack = (RelativeLayout) findViewById(R.id.iv_common_back);

        mRvCommentList = (RecyclerView) findViewById(R.id.comment_list_recyclerview);
        mRvCommentList.setHasFixedSize(true);
        mRvCommentList.setLayoutManager(new LinearLayoutManager(this));

        mCommentListAdapter = new CommentListAdapter(this, mRvCommentList, 0);
        mCommentListAdapter.setClickEventListener(this);
        mRvCommentList.setAdapter(mCommentListAdapter);

        ViewCompat.setNestedScrollingEnabled(mRvCommentList, false);

        //新闻图片信息
        mIvCommentImg = (ImageView) findViewById(R.id.comment_news_img);

        //新闻标题名称
        mTvCommentTitle = (TextView) findViewById(R.id.comment_news_title);

        //新闻时间
        mTvCommentTime = (TextView) findViewById(R.id.comment_news_time);

        //一级评论数
        mTvCommentStairNum = (TextView) findViewById(R.id.comment_comment_stair_num);

        //全部评论
        mTvCommentTotalNum = (TextView) findViewById(R.id.comment_size);

        mTvBottomCommentContent = (TextView) findViewById(R.id.comment_list_bottom_tv);

        mLoadFailLayout = (LinearLayout) findViewById(R.id.web_fail_view_ll);
        mLoadFailLayoutBtn = (Button) findViewById(R.id.web_fail_loadingTv);

        mRefreshLayout = (ICitySwipeRefreshLayout) findViewById(R.id.commentlist_refresh_layout);
        mRefreshLayout.setPullRefreshListener(this);
        mRefreshLayout.setPushRefreshListener(new ICitySwipeRefreshLayout.PushRefreshListener() {

            @Override
            public void onStartPush() {

            }

            @Override
            public void onRefresh() {
                // Push is allowed only after a page has loaded; otherwise the spinner is stopped
                // at once so it does not hang.
                if (mCanPush) {
                    isPull = false;
                    mIfUpdateCertainPosition = false;
                    // mCurPage already points past the last page loaded; after pages 1 and 2 it is
                    // 3.
                    mCommentListPresenter.getCommentList(mId, mCurPage);
                } else {
                    mRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onRefreshEnd() {

            }
        });
    }

    private void initIntent() {
        mId = getIntent().getStringExtra("id");
        mType = getIntent().getStringExtra("type");

    }

    private void setListener() {
        mLlCommentBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ifCommentCountChanged) {
                    setResult(RESPONCE_COMMENTCOUNT_CHANGE);
                }
                finish();
            }
        });
        mTvBottomCommentContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Writing a comment needs a login; otherwise the login flow starts with this class
                // name, and onLoginStateChanged reloads the list once the user logs in.
                if (LoginUtil.getInstance().isLogin()) {
                    Intent intent = new Intent(CommentListActivity.this, CommentActivity.class);
                    intent.putExtra("id", mId);
                    intent.putExtra("type", mType);
                    // Asks CommentActivity for a new top-level comment; no basicPosition is sent,
                    // so its result carries no row position.
                    intent.putExtra("commentType", "comment");
                    startActivityForResult(intent, REQUEST_SUBMITCOMMENT);
                } else {
                    LoginUtil.getInstance().toLogin(CommentListActivity.class.getName());
                }
            }
        });

        mLoadFailLayoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry hides the failure view and restarts the page-1 load behind the progress
                // dialog.
                mLoadFailLayout.setVisibility(View.GONE);
                showProgressDialog();
                onRefresh();
            }
        });
    }

    // 评论列表数据返回后回调该方法
    @Override
    public void showCommnetList(CommentListBean commentList) {
        // Either spinner is stopped whatever the response.
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
        if (commentList != null) {
            mFlag = true;
            hideProgressDialog();
            showHeaderView(commentList);
            List<CommentBean.ItemsEntity> items = commentList.getComments();
            if (items != null) {
                // Row mode: position 25 was fetched as page 3 (25 / 12 + 1), and its index in that
                // page is 25 % 12 = 1, which is the item passed to changeData along with 25.
                if (mIfUpdateCertainPosition) {
                    // 每页12条，取变更项在本页中的位置
                    mCommentListAdapter.changeData(items.get(mCommentChangePosition % 12), mCommentChangePosition);
                } else if (isPull) {
                    mCommentListAdapter.setData(items);
                } else {
                    mCommentListAdapter.addData(items);
                }
                // A single-row re-fetch leaves paging untouched, so mCurPage and mCanPush change
                // only after page loads.
                if (!mIfUpdateCertainPosition) {
                    mCurPage = mCurPage + 1;
                    mCanPush = true;
                }
            }
        } else if (!mFlag) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    hideProgressDialog();
                    mLoadFailLayout.setVisibility(View.VISIBLE);
                }
            }, 1000L);
        } else {
            IcityToast.getInstance().showToastShort(this, getString(R.string.common_error_server));
        }
    }

    @Override
    public void doPraise(int id, CommentBean.ItemsEntity curItem, int selectPosition) {
        // Adapter callback, forwarded to the presenter together with the row position.
        mCommentListPresenter.doPraise(id, curItem, selectPosition);
    }

    @Override
    public void doPraiseView(int id, CommentBean.ItemsEntity itemsEntity, int tag, boolean isSuccess) {
        if (isSuccess) {
            mCommentListAdapter.praiseSuccess(id, itemsEntity, tag);
        } else {
            IcityToast.getInstance().showToastShort(this, getString(R.string.news_praise_fail));
        }
    }

    @Override
    public void doDelete(int id, CommentBean.ItemsEntity curItem, int selectPosition) {
        mCommentListPresenter.doDelete(id, curItem, selectPosition);
    }

    @Override
    public void doDeleteView(int id, CommentBean.ItemsEntity itemsEntity, int tag, boolean isSuccess) {
        // A successful delete removes the row through the adapter and flags the count as changed,
        // so leaving returns 112.
        if (isSuccess) {
            IcityToast.getInstance().showToastShort(this, getString(R.string.news_delete_success));
            mCommentListAdapter.deleteSuccess(id, itemsEntity, tag);
            ifCommentCountChanged = true;
        } else {
            IcityToast.getInstance().showToastShort(this, getString(R.string.news_delete_error));
        }
    }

    private void showHeaderView(CommentListBean commentList) {
        mTvCommentStairNum.setText(commentList.getStairCommentCount() + "");
        // The all-comments label is the resource text followed by the total count and a closing
        // parenthesis.
        mTvCommentTotalNum.setText(getString(R.string.news_all_comment) + commentList.getCommentCount() + ")");
        mTvCommentTitle.setText(commentList.getTitle());
        String subStringTime = DateTimeUtil.getDataFromLong3(commentList.getCreateTime());
        mTvCommentTime.setText(subStringTime);
        // The image is loaded, with the default image as placeholder and error image, only when
        // StringUtil.isValidate returns false for the URL; otherwise the default image is set
        // directly.
        if (!StringUtil.isValidate(commentList.getImgUrl())) {
            IcityPUtils.loadPictureIntoViewAndDefaut(this, IcityStringUtil.getImgUrl(commentList.getImgUrl()), mIvCommentImg,
                    R.drawable.news_default, R.drawable.news_default);

        } else {
            mIvCommentImg.setImageResource(R.drawable.news_default);
        }
    }

    @Override
    public void onBackPressed() {
        // Same result handling as the back button in the title bar.
        if (ifCommentCountChanged) {
            setResult(RESPONCE_COMMENTCOUNT_CHANGE);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A return that a branch below handles reloads there, or re-fetches just the changed row;
        // any other return reloads page 1 here.
        if (!(requestCode == REQUEST_SUBMITCOMMENT && resultCode == RESPONCE_COMMENTOPERATION)
                && !(requestCode == REQUEST_SUBMITREPLYCOMMENT && resultCode == RESPONCE_REPLYCOMMENTOPERATION)
                && requestCode != REQUEST_EXAMINELIKE) {
            onRefresh();
        }
        if (requestCode == REQUEST_SUBMITCOMMENT && resultCode == RESPONCE_COMMENTOPERATION) {
            // Present only when CommentActivity was given a basicPosition; -1 means no single row
            // to update.
            mCommentChangePosition = data.getIntExtra("commentChangePosition",-1);
            if(mCommentChangePosition != -1) {
                mIfUpdateCertainPosition = true;
                // Pages are 1-based with 12 rows each, so positions 0 to 11 are page 1 and
                // position 12 starts page 2.
                int changeItemPage = mCommentChangePosition / 12 + 1;
                mCommentListPresenter.getCommentList(mId, changeItemPage);
            } else {
                // Without a position the whole list reloads and scrolls back to the top.
                onRefresh();
                mRvCommentList.smoothScrollToPosition(0);
            }
            NewsToast.showCommentSuccessDialog(this);

            ifCommentCountChanged = true;
        }
        // A reply reloads page 1 and marks the count as changed.
        if (requestCode == REQUEST_SUBMITREPLYCOMMENT && resultCode == RESPONCE_REPLYCOMMENTOPERATION) {
            onRefresh();
            ifCommentCountChanged = true;
        }
        if (requestCode == REQUEST_EXAMINELIKE) {
            onRefresh();
        }
    }

    @Override
    public void onStartPull() {

    }

    @Override
    public void onRefresh() {
        // Leaves row mode and resets paging, so the response replaces the list with page 1.
        mIfUpdateCertainPosition = false;
        isPull = true;
        mCurPage = 1;
        mCommentListPresenter.getCommentList(mId,mCurPage);
    }

    @Override
    public void onRefreshEnd() {

    }

    @Override
    public void onLoginStateChanged(boolean isLogin) {
        // Only a login reloads; a logout leaves the list as it is.
        if(isLogin) {
            onRefresh();
        }
    }

}
