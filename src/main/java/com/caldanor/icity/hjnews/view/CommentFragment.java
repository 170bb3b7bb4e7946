/*
 * Shows one content item's comments in a list with pull-to-refresh and load-more, and opens the
 * comment dialog for new comments and replies. getInstance stores a type value that becomes mTags
 * and is sent with every list request. The presenter answers through showCommnetList, which
 * replaces or appends the adapter's data depending on mIfPull, so each request path sets that flag
 * around its call. The item id and title come from the host activity's intent, and dialog results
 * trigger a reload and flag an edit on the host CommentActivity.
 */
package com.caldanor.icity.hjnews.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.caldanor.icity.base.BaseFragment;
import com.caldanor.icity.base.NoDoubleClickListener;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.view.refresh.ICitySwipeRefreshLayout;
import com.caldanor.icity.hjnews.R;
import com.caldanor.icity.hjnews.contract.NewsContract;
import com.caldanor.icity.hjnews.model.CommentsListBean;
import com.caldanor.icity.hjnews.presenter.CommentListPresenterImpl;
import com.caldanor.icity.hjnews.view.adapter.CommentListAdapter;

public class CommentFragment extends BaseFragment implements
        NewsContract.CommentListView, ICitySwipeRefreshLayout.PullRefreshListener {
    private static final String TAG = "CommentFragment";
    private CommentListAdapter mCommentListAdapter;
    private Activity mContext;
    private ICitySwipeRefreshLayout mRefresh;
    private CommentListPresenterImpl mPresenterImpl;

    private int cmid;
    private String mod_uniqueid;
    private int page = 1;
    private RecyclerView mRecycleview;

    /**
     * The two request codes let onActivityResult tell a new comment from a reply.
     */
    private final int REQ_COMMENT = 0x1001;
    private final int REPLY_COMMENT = 0x1002;

    /**
     * The type read back as mTags also picks the host callback after a deletion: 0 goes to
     * lastDelChange, any other value to hotDelChange.
     */
    public static CommentFragment getInstance(int type) {
        CommentFragment commentFragment = new CommentFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        commentFragment.setArguments(args);
        return commentFragment;
    }

    private int mTags;
    // 判断是否为下拉刷新
    private boolean mIfPull = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be built through getInstance so this arguments bundle exists.
        mTags = getArguments().getInt("type");
        Log.d(TAG, "onCreate: "+mTags);
        // The Android lifecycle calls onAttach before onCreate, so mContext is already set and the
        // host activity's intent can be read here.
        initIntent();
        // Makes only the first onResume load page one; later resumes skip the request.
        isCreate = true;
        mPresenterImpl = new CommentListPresenterImpl(this);
    }

    @Override
    public String getViewName() {
        return CommentFragment.class.getSimpleName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.hj_comment_list, container, false);
        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an Activity, because initIntent reads its intent; the reference is
        // dropped again in onDetach.
        mContext = (Activity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);

    }

    private void initIntent() {
        if (mContext != null) {
            Intent intent = mContext.getIntent();
            if (intent != null) {
                // cmid falls back to -1 when the extra is missing; mod_uniqueid is later handed to
                // the adapter and the title to the comment dialog.
                cmid = intent.getIntExtra("cmid", -1);
                mod_uniqueid = intent.getStringExtra("mod_uniqueid");
                mCmTitle = intent.getStringExtra("cmTitle");
            }
        }
    }

    private void initView(View view) {
        mRefresh = (ICitySwipeRefreshLayout) view.findViewById(R.id.commentlist_refresh_layout);
        mRefresh.setPullRefreshListener(this);
        mRecycleview = (RecyclerView) view.findViewById(R.id.comment_list_recyclerview);
        mRecycleview.setLayoutManager(new LinearLayoutManager(mContext));
        ((SimpleItemAnimator) mRecycleview.getItemAnimator()).setSupportsChangeAnimations(false);
        //添加评论
        view.findViewById(R.id.comment_list_bottom_tv).setOnClickListener(mNoDouClick);
        // The dialog stays up until the first showCommnetList response hides it.
        showProgressDialog();
        mRefresh.setPushRefreshListener(new ICitySwipeRefreshLayout.PushRefreshListener() {
            @Override
            public void onStartPush() {
                // Runs as a push starts: with no further page the layout is marked at its end and
                // mIfPull is cleared, so the list is not reset.
                if (!mHasNext) {
                    mIfPull = false;
                    mRefresh.setEnd(true);
                } else {
                    mRefresh.setEnd(false);
                }
            }

            @Override
            public void onRefreshEnd() {

            }

            @Override
            public void onRefresh() {
                // The next page is requested only while mHasNext is set. Clearing mIfPull before the
                // response arrives makes showCommnetList append rather than replace.
                if (mHasNext) {
                    // Asks for the page after the adapter's current one, for example 3 when page 2
                    // is shown. The adapter exists only after a first successful response.
                    mPresenterImpl.getCommentList(String.valueOf(cmid), mCommentListAdapter.getCurrentPage() + 1, mTags + "");
                    mIfPull = false;
                } else {
                    // No request is sent here, so no response will stop the spinner; it is stopped
                    // directly.
                    mRefresh.setRefreshing(false);
                }
            }
        });
    }

    // 判断是否为创建页面存在ontab时不需要进行数据重复请求了
    private boolean isCreate = false;

    @Override
    public void onResume() {
        super.onResume();
        if (isCreate) {
            // page is still 1 at this point, so the first visible load starts at the top.
            mPresenterImpl.getCommentList(String.valueOf(cmid), page, mTags + "");
            isCreate = false;
        }
    }

    NoDoubleClickListener mNoDouClick = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View view) {
            int id = view.getId();
            if (id == R.id.comment_list_bottom_tv) {
                //添加评论
                    Intent intent = new Intent(getActivity(), CommentDialogActivity.class);
                    intent.putExtra("cmid", String.valueOf(cmid));
                    // A top-level comment sends empty root and comment ids, while startForResult
                    // fills them in for a reply.
                    intent.putExtra("mod_uniqueid", "news");
                    intent.putExtra("contentid", "0");
                    intent.putExtra("rootCommentId", "");
                    intent.putExtra("commentId", "");
                    intent.putExtra("commentId", "");
                    intent.putExtra("cmTitle", mCmTitle);

                    startActivityForResult(intent, REQ_COMMENT);
            }
        }
    };
    private String mCmTitle;

    /**
     * 回复评论
     */
    public void startForResult(String mod_uniqueid, String cmid, String rootCommentId, String commentId) {
        // Opens the same dialog as a new comment but with the caller's ids, under REPLY_COMMENT.
        Intent intent = new Intent(getActivity(), CommentDialogActivity.class);
        intent.putExtra("cmid", cmid);
        intent.putExtra("mod_uniqueid", mod_uniqueid);
        intent.putExtra("rootCommentId", rootCommentId);
        intent.putExtra("commentId", commentId);
        intent.putExtra("cmTitle", mCmTitle);
        startActivityForResult(intent, REPLY_COMMENT);
    }

    @Override
    public void showCommnetList(boolean result, CommentsListBean commentsListBean, boolean bean) {
        // Both the progress dialog and a running refresh are ended on success and on failure.
        hideProgressDialog();
        if (mRefresh.isRefreshing()) {
            mRefresh.setRefreshing(false);
        }
        // The third argument says whether another page exists; the push listener reads it before
        // loading more.
        this.mHasNext = bean;
        // A failed response leaves the current list unchanged.
        if (result) {
            // The adapter is made on the first successful response, so code that runs before that
            // must handle a null adapter.
            if (mCommentListAdapter == null) {
                mCommentListAdapter = new CommentListAdapter(mContext, mRecycleview, mod_uniqueid, this);
                mCommentListAdapter.setPresenter(mPresenterImpl);
                mRecycleview.setAdapter(mCommentListAdapter);
            }
            // A pull refresh or a dialog result sets mIfPull and replaces the data; a load-more
            // clears it and appends.
            if (mIfPull) {
                mCommentListAdapter.setData(commentsListBean.getData());
            } else {
                mCommentListAdapter.addData(true, commentsListBean.getData());
            }
        }
    }

    @Override
    public void addCommentView(boolean result, String errorMsg) {
    }

    @Override
    public void addReplyCommentView(boolean result, String errorMsg) {
    }

    public int getCmid() {
        return cmid;
    }
    public String getmCmTitle() {
        return mCmTitle;
    }

    @Override
    public void doPraiseView(boolean result, String commentId, String addDel) {
        if (mCommentListAdapter != null) {
            // Praise results are ignored until the list has been shown once.
            mCommentListAdapter.praiseSuccess(commentId, addDel);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After result code 108 from the new-comment dialog, the current page is reloaded in
        // replace mode and the host is flagged as edited.
        if (requestCode == REQ_COMMENT && resultCode == 108) {
            mIfPull = true;
            mPresenterImpl.getCommentList(String.valueOf(cmid), mCommentListAdapter != null
                    ? mCommentListAdapter.getCurrentPage() : page, mTags + "");
            setIsEdit(true);
        } else if (requestCode == REPLY_COMMENT && resultCode == 108) {
            mIfPull = true;
            mPresenterImpl.getCommentList(String.valueOf(cmid), mCommentListAdapter
                    .getCurrentPage(), mTags + "");
            setIsEdit(true);
        } else if (requestCode == 113 && resultCode ==
                ReplayCommentListActivity.REQ_CHANE) {
            // This reload leaves mIfPull as it is, so it replaces or appends according to the last
            // mode used.
            mPresenterImpl.getCommentList(String.valueOf(cmid), mCommentListAdapter.getCurrentPage(),  mTags + "");
            setIsEdit(true);
        }
    }
    /**
     * Any exception from the cast to CommentActivity or from setEdit is only logged as a warning.
     */
    public void setIsEdit(boolean isEdit) {
        try {
            ((CommentActivity) getFrgmActivity()).setEdit(isEdit);
        }catch (Exception e){
            LogProxy.w(TAG,"e: " +e.getMessage());
        }
    }

    @Override
    public void doDeleteView(boolean result, int errorMsg, CommentsListBean.DataBean position, int pos) {
        if (result) {
            setIsEdit(true);
            if (mCommentListAdapter != null) {
                mCommentListAdapter.deleteSuccess(position);
                // Tells the host which list the deleted item came from, so it can update the other
                // list.
                if (mTags ==0) {
                    if (getFrgmActivity() != null) {
                        ((CommentActivity) getFrgmActivity()).lastDelChange(position);
                    }
                } else {
                    if (getFrgmActivity() != null) {
                        ((CommentActivity) getFrgmActivity()).hotDelChange(position);
                    }
                }
            }
        } else {
            LogProxy.w(TAG,"删除失败");
        }
    }

    @Override
    public void onStartPull() {
    }

    @Override
    public void onRefreshEnd() {
    }

    @Override
    public void onRefresh() {
        // A pull always starts again at page 1 and replaces the list.
        mIfPull = true;
        mPresenterImpl.getCommentList(String.valueOf(cmid), 1, mTags + "");
    }

    /**
     * Removes an item deleted elsewhere; does nothing before the adapter exists.
     */
    public void syncData(CommentsListBean.DataBean bean) {
        if (mCommentListAdapter != null) {
            mCommentListAdapter.deleteSuccess(bean);
        }
    }

    /**
     * 是否还有下一页
     */
    private boolean mHasNext;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenterImpl != null) {
            // The presenter is unsubscribed and dropped together, so the null check stops a second
            // call.
            mPresenterImpl.unSubscribe();
            mPresenterImpl = null;
        }
    }

    @Override
    public String getTitle() {
        return "评论列表";
    }
}
