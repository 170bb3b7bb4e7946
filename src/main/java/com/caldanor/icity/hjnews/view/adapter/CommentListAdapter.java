/*
 * Binds a list of comments, each with up to two inline replies, into RecyclerView rows and turns
 * taps on a row into actions. onBindViewHolder runs three steps for each row: the basic fields
 * with the reply and delete buttons, then the reply preview block, then the click listeners. Taps
 * on the content, on a reply or on the "view all" bar find the row by walking up the view tree,
 * then open ReplayCommentListActivity through the fragment with request code 113. Likes and
 * deletes go to the presenter given to setPresenter. praiseSuccess and deleteSuccess then update
 * the list. setData replaces the list and addData extends it, and both redraw every row.
 */
package com.caldanor.icity.hjnews.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.icity.base.NoDoubleClickListener;
import com.caldanor.icity.base.util.DateTimeUtil;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.glide.PictureUtils;
import com.caldanor.icity.hjnews.ExpandableTextView;
import com.caldanor.icity.hjnews.R;
import com.caldanor.icity.hjnews.listener.CommentListAdapterListener;
import com.caldanor.icity.hjnews.model.CommentsListBean;
import com.caldanor.icity.hjnews.presenter.CommentListPresenterImpl;
import com.caldanor.icity.hjnews.view.CommentFragment;
import com.caldanor.icity.hjnews.view.ReplayCommentListActivity;
import com.caldanor.icity.ib.util.ClickHelperUtil;
import com.caldanor.icity.ib.util.LoginUtil;

import java.util.ArrayList;
import java.util.List;

public class CommentListAdapter extends RecyclerView.Adapter<CommentListAdapter.ViewHolder> {
  private static final String TAG = "CommentListAdapter";
  private List<CommentsListBean.DataBean> mCommentList;
  private Context mContext;
  private int mSelectPosition;
  private RecyclerView mRecyclerView;
  private String mModType;
  private CommentFragment mFragment;
  private CommentListAdapterListener mCommentListAdapterListener;
  public CommentListAdapter(Context context,RecyclerView recyclerView,String modType,CommentFragment fragment) {
    this.mCommentList = new ArrayList<>();
    this.mCommentTemp = new ArrayList<>();
    this.mContext = context;
    this.mRecyclerView = recyclerView;
    this.mModType = modType;
    mFragment = fragment;
  }

  private List<CommentsListBean.DataBean> mCommentTemp;
  private boolean mIsMinePage = false;
  private int pos;
  /**
   * Page counter: setData resets it to 1, and addData advances it only when its flag is true. It
   * is read through getCurrentPage.
   */
  private int curPage;

  @Override
  public int getItemCount() {
    return mCommentList == null ? 0 : mCommentList.size();
  }

  public int getCurrentPage(){
    return curPage;
  }

  @Override
  public long getItemId(int position) {
    return mCommentList.get(position).getId();
  }

  /**
   * Keeps the caller's list itself rather than a copy, so later addData calls and removals in
   * deleteSuccess change that same list object.
   */
  public void setData(List<CommentsListBean.DataBean> list) {
    curPage=1;
    mCommentList = list;
    notifyDataSetChanged();
  }

  /**
   * Appends after the existing rows. With isFrash true the page counter moves on; for example,
   * after setData (page 1) and two such calls it reads 3.
   */
  public void addData(boolean isFrash,List<CommentsListBean.DataBean> list) {
    if(isFrash){
      curPage++;
    }
    mCommentList.addAll(list);
    notifyDataSetChanged();
  }

  @Override
  public CommentListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
    return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.hj_item_comment_list, viewGroup, false));
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, final int position) {
    CommentsListBean.DataBean bean = mCommentList.get(position);
    bindBasicComment(holder,bean,position);
    bindReplyComment(holder,bean);
    bindClickEvent(holder);
  }

  /**
   * One listener is shared by every row's content text and "view all" bar. It holds no position,
   * so it finds the row at click time.
   */
  NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
    @Override
    public void onNoDoubleClick(View v) {
      if (v.getId() == R.id.ll_comment_item_reply_all || v.getId() == R.id.expand_text_view) {
        // Assumes the clicked view sits exactly two levels below the row root.
        // getChildLayoutPosition needs a direct child of mRecyclerView and otherwise returns
        // NO_POSITION (-1).
        View layout = (View) v.getParent().getParent();
        pos = mRecyclerView.getChildLayoutPosition(layout);
        CommentsListBean.DataBean hostBean = mCommentList.get(pos);
        Intent intent = new Intent(mContext, ReplayCommentListActivity.class);
        intent.putExtra("host", hostBean);
        intent.putExtra("cmId", mFragment.getCmid());
        intent.putExtra("replayNum", hostBean.getCommentNum());
        intent.putExtra("cmTitle", mFragment.getmCmTitle());
        // The result goes to the fragment under request code 113, the same code dealReplayThings
        // uses, so both paths share one result handler there.
        mFragment.startActivityForResult(intent, 113);
      }
    }
  };

  /**
   * Every visibility, colour and listener is set on each bind because holders are recycled.
   * bindReplyComment runs next and may override the divider choice made here.
   */
  private void bindBasicComment(ViewHolder holder, CommentsListBean.DataBean bean,int position) {
    holder.mItemBottmLine.setVisibility(View.GONE);
    holder.mItemBottomLineNo.setVisibility(View.VISIBLE);
    holder.mLlBaseExpand.setVisibility(View.VISIBLE);
    holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.color_FFFFFF));
    holder.mName.setText(bean.getNickName());
    PictureUtils.loadCircleCropIntoView(mContext, bean.getImgUrl(), holder.mHead, R.drawable.hj_user_profile_avatar);
    holder.mLikeNum.setText(String.valueOf(bean.getLikeNumber()));
    // The tag mirrors the praise flag. dealWithParise only logs it and decides from the bean
    // instead.
    holder.mLikeLayout.setTag(bean.getIsPraised());
    if (bean.getIsPraised() == 0) {
      holder.mLikeNum.setTextColor(mContext.getResources().getColor(R.color.hj_B1B1B1));
      holder.mLikeIcon.setImageResource(R.drawable.hj_unparise);
    } else {
      holder.mLikeIcon.setImageResource(R.drawable.hj_parise);
      holder.mLikeNum.setTextColor(mContext.getResources().getColor(R.color.hj_FF9600));
    }
    holder.mTime.setText(DateTimeUtil.getDataFromLong(bean.getCreateTime()));
    // A deleted comment (flag other than 0) hides the whole row, but it keeps its slot in
    // mCommentList and in the item count.
    if(bean.getDeleted() == 0) {
      holder.mContent.setText(bean.getComment().trim(), mContext.getResources().getColor(R.color.hj_4D4D4D));
      holder.mContent.setClickable(true);
      holder.mTvBaseDel.setClickable(true);
      holder.itemView.setVisibility(View.VISIBLE);
    }else {
      holder.itemView.setVisibility(View.GONE);
    }
    holder.mTvReplay.setVisibility(View.VISIBLE);
    // This listener captures the position at bind time and reads the bean again from mCommentList
    // when clicked.
    holder.mTvReplay.setOnClickListener(new NoDoubleClickListener() {
      @Override
      public void onNoDoubleClick(View v) {
        CommentsListBean.DataBean bean = mCommentList.get(position);
        // Passes the comment type, the fragment's cmid as a string, this comment's id as a string,
        // and an empty string.
        mFragment.startForResult(bean.getCmType(),mFragment.getCmid()+"",bean.getId()+"","");
      }
    });
    // The delete button shows only when canDel is 1.
    if(1 == bean.getCanDel()){
      holder.mTvBaseDel.setVisibility(View.VISIBLE);
      holder.mTvBaseDel.setOnClickListener(new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
          //删除，如果是评论
          if (LoginUtil.getInstance().isLogin()) {
            CommentsListBean.DataBean bean = mCommentList.get(position);
            // The bean is passed along with its id. deleteSuccess finds rows with List.indexOf on
            // the bean, not by id.
            mPresenterImpl.doDelete(bean.getId(),bean,2,"0");
          } else {
            // Logged-out users are sent to the login screen instead of deleting.
            ClickHelperUtil.getInstance().doJumpNative("/login/LoginActivity");
          }
        }
      });
    }else {
      holder.mTvBaseDel.setVisibility(View.GONE);
    }
  }

  /**
   * Shows at most the first two replies. For example, 3 replies with commentNum 5 show two replies
   * plus a "view all" bar with 5 formatted into hj_replay_num. A single reply hides the second
   * reply and the bar.
   */
  private void bindReplyComment(ViewHolder holder, CommentsListBean.DataBean bean) {
    if (bean.getReplay() != null && bean.getReplay().size() > 0) {
      // When replies exist, this divider replaces the one bindBasicComment chose.
      holder.mItemBottmLine.setVisibility(View.VISIBLE);
      holder.mItemBottomLineNo.setVisibility(View.GONE);
      holder.mReplyLayout.setVisibility(View.VISIBLE);
      CommentsListBean.DataBean.ReplayBean firstReply = bean.getReplay().get(0);
      if (firstReply.getDeleted() == 0) {
        holder.mReplyFirstContent.setText(firstReply.getNickName() + ":" + firstReply.getComment());
        holder.mReplyFirstContent.setClickable(true);
      } else {
        // A deleted reply keeps its place but gets empty text, which also clears stale text left
        // in a recycled holder.
        holder.mReplyFirstContent.setText("");
      }
      if (bean.getReplay().size() == 1) {
        holder.mLlSecondReply.setVisibility(View.GONE);
        holder.mReplySecondContent.setVisibility(View.GONE);
        holder.mLlCheckAllReply.setVisibility(View.GONE);
        holder.mCheckAllReply.setVisibility(View.GONE);
      } else {
        CommentsListBean.DataBean.ReplayBean secondReply = bean.getReplay().get(1);
        holder.mLlSecondReply.setVisibility(View.VISIBLE);
        holder.mReplySecondContent.setVisibility(View.VISIBLE);
        if (secondReply.getDeleted() == 0) {
          holder.mReplySecondContent.setText(secondReply.getNickName() + ":" + secondReply.getComment());
          holder.mReplySecondContent.setClickable(true);
        } else {
          holder.mReplySecondContent.setText("");
        }
        // The check uses the bean's commentNum, not the size of the reply list. The bar appears
        // only when more replies exist than the two shown.
        if (bean.getCommentNum() <= 2) {
          holder.mLlCheckAllReply.setVisibility(View.GONE);
        } else {
          holder.mCheckAllReply.setVisibility(View.VISIBLE);
          holder.mCheckAllReply.setText(String.format(mContext.getResources().getString(R.string.hj_replay_num), String.valueOf(bean.getCommentNum())));
          holder.mLlCheckAllReply.setVisibility(View.VISIBLE);
        }
      }
    } else {
      holder.mReplyLayout.setVisibility(View.GONE);
      holder.mItemBottmLine.setVisibility(View.GONE);
      holder.mItemBottomLineNo.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Called on every bind. The like listener is created again to capture this holder, while the
   * other three views reuse listeners held by the adapter.
   */
  private void bindClickEvent(ViewHolder holder) {
    holder.mLikeLayout.setOnClickListener(new NoDoubleClickListener() {
      @Override
      public void onNoDoubleClick(View v) {
        //点赞
        dealWithParise(v,holder);
      }
    });
    holder.mContent.setOnClickListener(noDoubleClickListener);
    holder.mReplyFirstContent.setOnClickListener(replyFirstClickListener);
    holder.mReplySecondContent.setOnClickListener(replySecondClickListener);
    holder.mLlCheckAllReply.setOnClickListener(noDoubleClickListener);
  }


  private View.OnClickListener replyFirstClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      dealReplayThings(v);
    }
  };

  private View.OnClickListener replySecondClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      dealReplayThings(v);
    }
  };

  private void dealReplayThings(View v) {
    // Reply text sits one level deeper than the main content, so three getParent calls reach the
    // row root. mSelectedId holds that row's layout position.
    View layout = (View) v.getParent().getParent().getParent();
    int mSelectedId = mRecyclerView.getChildLayoutPosition(layout);
    CommentsListBean.DataBean hostBean = mCommentList.get(mSelectedId);
    Intent intent = new Intent(mContext, ReplayCommentListActivity.class);
    intent.putExtra("host", hostBean);
    intent.putExtra("cmId", mFragment.getCmid());
    intent.putExtra("replayNum", hostBean.getCommentNum());
    intent.putExtra("cmTitle", mFragment.getmCmTitle());
    mFragment.startActivityForResult(intent, 113);
  }


  /**
   * Acts on the row of the liked comment, found by its id; an id that no row holds (a failed like
   * reports "-1") changes nothing. A flag of "0" means a like was sent: the count goes up by one.
   * Otherwise the count goes down, but never below zero.
   */
  public void praiseSuccess(String commentId, String isParise) {
    // Scans from the last row toward the first and stores the index in the shared pos field. Ids
    // are compared as strings: for rows with ids 7, 9 and 12, commentId "9" stops at pos 1.
    pos = mCommentList.size() - 1;
    while (pos >= 0 && !TextUtils.equals(commentId, String.valueOf(mCommentList.get(pos).getId()))) {
      pos--;
    }
    if (pos < 0) {
      return;
    }
    CommentsListBean.DataBean bean = mCommentList.get(pos);
    int likeNum = bean.getLikeNumber();
    if (TextUtils.equals("0", isParise)) {
      bean.setLikeNumber(likeNum +1);
      bean.setIsPraised(1);
    } else {
      bean.setLikeNumber(likeNum>0?likeNum -1:0);
      bean.setIsPraised(0);
    }
    // Rebinds only this row, so the icon, colour and count are redrawn from the updated bean.
    notifyItemChanged(pos);
  }

  /**
   * Does nothing when the bean is absent. Otherwise it removes the bean and redraws every row,
   * which also refreshes the positions that the reply and delete listeners captured at bind time.
   */
  public void deleteSuccess(CommentsListBean.DataBean bean){
    int l = mCommentList.indexOf(bean);
    if(l != -1){
      mCommentList.remove(l);
      notifyDataSetChanged();
    }
  }

  /**
   * Sends "0" when the comment is not yet liked and "1" to withdraw a like, the same flag
   * praiseSuccess reads. Deleted comments are ignored, and logged-out users go to login.
   */
  private void dealWithParise(View v,ViewHolder holder) {
    //点赞
    LogProxy.d(TAG, "isParise=" + (int) holder.mLikeLayout.getTag());
    // The like layout also sits two levels below the row root, as in the shared listener.
    View layout = (View) v.getParent().getParent();
    pos = mRecyclerView.getChildLayoutPosition(layout);
    CommentsListBean.DataBean bean =mCommentList.get(pos);
    //点赞
    if (LoginUtil.getInstance().isLogin()) {
      if(bean.getDeleted()==0) {
        if (bean.getIsPraised() == 0) {
          mPresenterImpl.doPraise(String.valueOf(bean.getId()), "0","0");
        } else {
          mPresenterImpl.doPraise(String.valueOf(bean.getId()), "1","0");
        }
      }
    } else {
      ClickHelperUtil.getInstance().doJumpNative("/login/LoginActivity");
    }
  }

  /**
   * Must be called before any like or delete tap, since those handlers call mPresenterImpl
   * directly.
   */
  public void setPresenter(CommentListPresenterImpl presenter) {
    this.mPresenterImpl = presenter;
  }

  public class ViewHolder extends RecyclerView.ViewHolder {
    ImageView mHead;
    RelativeLayout mTitleLayout;
    LinearLayout mLikeLayout;
    TextView mLikeNum;
    ImageView mLikeIcon;
    TextView mName;
    TextView mTime;
    private View mTvBaseDel;
    private View mTvReplay;
    private RelativeLayout mLlBaseExpand;
    ExpandableTextView mContent;
    LinearLayout mReplyLayout;
    TextView mCheckAllReply;
    RelativeLayout mLlCheckAllReply;
    View mItemBottmLine;
    private View mItemBottomLineNo;
    private LinearLayout mLlFristReply;
    private RelativeLayout mLlFristExpand;
    ExpandableTextView mReplyFirstContent;
    private LinearLayout mLlSecondReply;
    ExpandableTextView mReplySecondContent;
    private RelativeLayout mLlSecondExpand;

    public ViewHolder(View itemView) {
      super(itemView);
      mHead = itemView.findViewById(R.id.comment_item_head);
      mTitleLayout = itemView.findViewById(R.id.comment_item_title_rl);
      mLikeLayout = itemView.findViewById(R.id.comment_item_like_ll);
      mLikeNum = itemView.findViewById(R.id.comment_item_like_num);
      mLikeIcon = itemView.findViewById(R.id.comment_item_like_iv);
      mName = itemView.findViewById(R.id.comment_item_name);
      mTime = itemView.findViewById(R.id.tv_message_push_time);
      mTvBaseDel = itemView.findViewById(R.id.tv_del);
      mTvReplay = itemView.findViewById(R.id.tv_replay);
      mLlBaseExpand = itemView.findViewById(R.id.rl_expand);
      // The main comment and both reply blocks each contain their own expand_text_view and
      // rl_expand, so each lookup searches inside its own container to get the right instance.
      mContent = itemView.findViewById(R.id.tv_message).findViewById(R.id.expand_text_view);
      mReplyLayout = itemView.findViewById(R.id.comment_item_reply);
      mCheckAllReply = itemView.findViewById(R.id.comment_item_reply_all_text);
      mLlCheckAllReply = itemView.findViewById(R.id.ll_comment_item_reply_all);
      mItemBottmLine = itemView.findViewById(R.id.comment_item_bottom_line);
      mItemBottomLineNo = itemView.findViewById(R.id.v_nopadd);
      mLlFristReply = itemView.findViewById(R.id.comment_item_reply_content_1);
      mLlFristExpand = mLlFristReply.findViewById(R.id.rl_expand);
      mReplyFirstContent = mLlFristReply.findViewById(R.id.expand_text_view);
      mLlSecondReply = itemView.findViewById(R.id.comment_item_reply_content_2);
      mReplySecondContent = mLlSecondReply.findViewById(R.id.expand_text_view);
      mLlSecondExpand = mLlSecondReply.findViewById(R.id.rl_expand);
    }
  }

  private static final int FIRST_REPLY_COMMENT = 0;
  private static final int SECOND_REPLY_COMMENT = 1;
  private static final int BASIC_COMMENT = 2;
  private CommentListPresenterImpl mPresenterImpl;
}
