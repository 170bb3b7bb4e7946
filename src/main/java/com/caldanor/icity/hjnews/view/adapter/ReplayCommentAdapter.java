/*
 * Feeds a RecyclerView that shows one root comment as a header row at position 0 and its replies
 * in the rows after it, so adapter row n maps to reply index n-1. Binding wires each row's praise,
 * reply and delete taps. A user who is not logged in is sent to the login route. Praise and delete
 * go to the presenter taken from the hosting activity, and reply opens CommentDialogActivity for a
 * result. The presenter's answers come back through praiseSuccess and deleteSuccess, which change
 * the beans in place and refresh rows, while setData and addData replace or extend the reply list
 * and keep the page counter.
 */
package com.caldanor.icity.hjnews.view.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.icity.base.NoDoubleClickListener;
import com.caldanor.icity.base.util.DateTimeUtil;
import com.caldanor.icity.base.util.glide.PictureUtils;
import com.caldanor.icity.hjnews.ExpandableTextView;
import com.caldanor.icity.hjnews.R;
import com.caldanor.icity.hjnews.model.CommentsListBean;
import com.caldanor.icity.hjnews.presenter.ReplayCommentListPresenterImpl;
import com.caldanor.icity.hjnews.view.CommentDialogActivity;
import com.caldanor.icity.hjnews.view.ReplayCommentListActivity;
import com.caldanor.icity.ib.util.ClickHelperUtil;
import com.caldanor.icity.ib.util.LoginUtil;

import java.util.List;

public class ReplayCommentAdapter extends RecyclerView.Adapter {
    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder; only position
     * 0 gets HEADER.
     */
    private int HEADER = 1;
    private int COMMON = 2;

    private RecyclerView mRecyclerView;
    private ReplayCommentListActivity mReplayActivity;
    /**
     * Reply beans in display order, held as the list that getData returned; addData and
     * deleteSuccess change this list directly.
     */
    private List<CommentsListBean.DataBean> mCommonListBean;
    private CommentsListBean.DataBean mHeaderBean;
    private ReplayCommentListPresenterImpl mPresenter;
    /**
     * Page counter for paging: zero until setData sets it to 1, then raised by addData when asked.
     */
    private int curPage;
    private String mCmTitle;
    /**
     * Row of the last praise tap; praiseSuccess overwrites it with the row it finds by comment id
     * before refreshing.
     */
    private int mPos;
    /**
     * mPos holds the adapter row of the last praise answer, which praiseSuccess finds by the
     * comment's id, so a later praise tap on another row before the answer arrives is no matter.
     */
    private int mPosition;

    public ReplayCommentAdapter(ReplayCommentListActivity replayActivity,
                                RecyclerView recyclerView,
                                CommentsListBean.DataBean headerEntity,
                                CommentsListBean listEntity, String mCmTitle){
        mReplayActivity = replayActivity;
        mRecyclerView = recyclerView;
        mHeaderBean = headerEntity;
        mCommonListBean = listEntity.getData();
        // The presenter is read from the activity here, so the activity must create it before
        // building this adapter; every praise and delete request goes through it.
        mPresenter = mReplayActivity.getmReplayPresenter();
        this.mCmTitle = mCmTitle;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // HEADER inflates the root-comment layout; any other type gets the reply layout.
        if(viewType == HEADER){
            return new HeaderViewHolder(LayoutInflater.from(mReplayActivity).inflate(R.layout.hj_replay_header,parent,false));
        } else {
            return new ReplayViewHolder(LayoutInflater.from(mReplayActivity).inflate(R.layout.hj_replay_common,parent,false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Position alone picks the binder, matching getItemViewType, so each cast gets the holder
        // type that was created for that row.
        if(position == 0){
            bindHeaderData((HeaderViewHolder)holder);
        } else {
            bindCommonData((ReplayViewHolder)holder,position);
        }
    }

    private void bindCommonData(ReplayViewHolder holder, final int position) {
        // Row 1 is the first reply at index 0; for example, row 3 binds mCommonListBean.get(2).
        final CommentsListBean.DataBean dataBean = mCommonListBean.get(position-1);
        PictureUtils.loadCircleCropIntoView(mReplayActivity, dataBean.getImgUrl(),holder.mHeaderImg,R.drawable.hj_user_profile_avatar);
        holder.mNickName.setText(dataBean.getNickName());
        // The top strip shows only above the first reply; it is hidden on the other rows because
        // recycled holders would otherwise keep an earlier VISIBLE state.
        if(position == 1){
            holder.mTop.setVisibility(View.VISIBLE);
        } else {
            holder.mTop.setVisibility(View.GONE);
        }
        // Shows the nickname of the first nested reply only; otherwise the text is cleared so a
        // recycled row does not keep an old name.
        if(dataBean.getReplay() != null && dataBean.getReplay().size() > 0){
            holder.mReplayName.setText(dataBean.getReplay().get(0).getNickName());
        } else {
            holder.mReplayName.setText("");
        }

        // isPraised 0 draws the grey count and outline icon; any other value draws the highlighted
        // pair.
        if(dataBean.getIsPraised() == 0){
            holder.mLickNum.setTextColor(mReplayActivity.getResources().getColor(R.color.hj_B1B1B1));
            holder.mLickImg.setImageResource(R.drawable.hj_unparise);
        } else {
            holder.mLickImg.setImageResource(R.drawable.hj_parise);
            holder.mLickNum.setTextColor(mReplayActivity.getResources().getColor(R.color.hj_FF9600));
        }

        // Deleted replies show a placeholder string in a separate color and turn off clicks on the
        // content and delete views; live ones show the trimmed comment.
        if(dataBean.getDeleted() == 0){
            holder.mTvContent.setText(dataBean.getComment().trim());
            holder.mTvContent.setClickable(true);
            holder.mCommonTvDel.setClickable(true);
        } else {
            holder.mTvContent.setText(mReplayActivity.getString(R.string.hj_comment_deleted),mReplayActivity.getResources().getColor(R.color.hj_989898));
            holder.mTvContent.setClickable(false);
            holder.mCommonTvDel.setClickable(false);
        }

        holder.mLickNum.setText(String.valueOf(dataBean.getLikeNumber()));
        holder.mHostTime.setText(DateTimeUtil.getDataFromLong(dataBean.getCreateTime()));

        // Taps on deleted replies do nothing. The second argument follows the bean's current
        // state, "0" when not yet praised and "1" when praised; the third is "1" for reply rows,
        // where the header sends "0".
        holder.mPraise.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if(LoginUtil.getInstance().isLogin()){
                    if(dataBean.getDeleted() == 0){
                        mPos = position;
                        if(dataBean.getIsPraised() == 0){
                            mPresenter.doPraise(String.valueOf(dataBean.getId()),"0","1");
                        } else {
                            mPresenter.doPraise(String.valueOf(dataBean.getId()),"1","1");
                        }
                    }
                } else {
                    ClickHelperUtil.getInstance().doJumpNative("/login/LoginActivity");
                }
            }
        });

        // Opens the reply dialog rooted at this reply's id with an empty commentId; the result is
        // delivered to the activity under REQ_COMMENT.
        holder.mCommonTvRepaly.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if(LoginUtil.getInstance().isLogin()){
                    final Intent intent = new Intent(mReplayActivity, CommentDialogActivity.class);
                    intent.putExtra("cmid", String.valueOf(mReplayActivity.getmCmId()));
                    intent.putExtra("mod_uniqueid", dataBean.getCmType());
                    intent.putExtra("contentid", "0");
                    intent.putExtra("rootCommentId", String.valueOf(dataBean.getId()));
                    intent.putExtra("commentId", "");
                    intent.putExtra("cmTitle", mCmTitle);
                    mReplayActivity.startActivityForResult(intent,ReplayCommentListActivity.REQ_COMMENT);
                } else {
                    ClickHelperUtil.getInstance().doJumpNative("/login/LoginActivity");
                }
            }
        });

        // Delete is offered only when canDel is 1; the view is hidden otherwise, which also has to
        // be reset on recycled holders.
        if(1 == dataBean.getCanDel()){
            holder.mCommonTvDel.setVisibility(View.VISIBLE);
            holder.mCommonTvDel.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if(LoginUtil.getInstance().isLogin()){
                        // The presenter gets the bean itself together with "common", and
                        // deleteSuccess needs both to find and remove the row.
                        mPresenter.doDelete(dataBean.getId(), dataBean, "common","1");
                    } else {
                        ClickHelperUtil.getInstance().doJumpNative("/login/LoginActivity");
                    }
                }
            });
        } else {
            holder.mCommonTvDel.setVisibility(View.GONE);
        }

    }

    /**
     * Binds the root comment from mHeaderBean; unlike reply rows it shows the text without
     * checking deleted and has no delete button.
     */
    private void bindHeaderData(HeaderViewHolder holder) {
        PictureUtils.loadCircleCropIntoView(mReplayActivity, mHeaderBean.getImgUrl(),holder.mHeaderImg,R.drawable.hj_user_profile_avatar);
        holder.mHostNickName.setText(mHeaderBean.getNickName());
        holder.mLickNum.setText(String.valueOf(mHeaderBean.getLikeNumber()));
        if(mHeaderBean.getIsPraised() == 0){
            holder.mLickNum.setTextColor(mReplayActivity.getResources().getColor(R.color.hj_B1B1B1));
            holder.mLickImg.setImageResource(R.drawable.hj_unparise);
        } else {
            holder.mLickImg.setImageResource(R.drawable.hj_parise);
            holder.mLickNum.setTextColor(mReplayActivity.getResources().getColor(R.color.hj_FF9600));
        }
        holder.mHostTime.setText(DateTimeUtil.getDataFromLong(mHeaderBean.getCreateTime()));
        // A reply from the header roots the new comment at the header's own id.
        holder.mTvRepaly.setVisibility(View.VISIBLE);
        holder.mTvRepaly.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if(LoginUtil.getInstance().isLogin()){
                    final Intent intent = new Intent(mReplayActivity, CommentDialogActivity.class);
                    intent.putExtra("cmid", String.valueOf(mReplayActivity.getmCmId()));
                    intent.putExtra("mod_uniqueid", mHeaderBean.getCmType());
                    intent.putExtra("contentid", "0");
                    intent.putExtra("rootCommentId", String.valueOf(mHeaderBean.getId()));
                    intent.putExtra("commentId", "");
                    intent.putExtra("cmTitle", mCmTitle);
                    mReplayActivity.startActivityForResult(intent,ReplayCommentListActivity.REQ_COMMENT);
                }else {
                    ClickHelperUtil.getInstance().doJumpNative("/login/LoginActivity");
                }
            }
        });
        holder.mTvContent.setText(mHeaderBean.getComment());
        holder.mPraise.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if(LoginUtil.getInstance().isLogin()){
                    // mPos 0 is the header bean, not a list entry.
                    mPos = 0;
                    // Header praise sends "0" as the third argument; a deleted header ignores the
                    // tap, though mPos is already set to 0.
                    if(mHeaderBean.getDeleted() == 0){
                        if(mHeaderBean.getIsPraised() == 0){
                            mPresenter.doPraise(String.valueOf(mHeaderBean.getId()),"0","0");
                        } else {
                            mPresenter.doPraise(String.valueOf(mHeaderBean.getId()),"1","0");
                        }
                    }
                } else {
                    ClickHelperUtil.getInstance().doJumpNative("/login/LoginActivity");
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        if(position == 0){
            return HEADER;
        }else {
            return COMMON;
        }
    }

    @Override
    public int getItemCount() {
        // The extra one is the header row, so an empty reply list still shows the root comment.
        return mCommonListBean.size() + 1;
    }

    public int getCurrentPage() {
        return curPage;
    }

    public void setData(CommentsListBean.DataBean headerEntity,
                        CommentsListBean commonEntity) {
        // A fresh load restarts paging at page 1 and swaps in both the new header and the new list
        // reference.
        curPage = 1;
        mHeaderBean = headerEntity;
        mCommonListBean =commonEntity.getData();
        notifyDataSetChanged();
    }

    public void addData(boolean updateTotalPage, List<CommentsListBean.DataBean> commonList) {
        // The page counter moves only when the caller asks, but the items are appended either way
        // and every row is then redrawn.
        if(updateTotalPage){
            curPage = curPage + 1;
        }
        mCommonListBean.addAll(commonList);
        notifyDataSetChanged();
    }

    /**
     * In op, "0" means a like was added: the count goes up and the bean is marked praised. Any
     * other op removes a like, never going below 0; for example, 0 stays 0 and 5 becomes 4. The
     * row is the reply with the given id, else the header.
     */
    public void praiseSuccess(String commentId, String op) {
        // Searches the replies from the end for a matching id, compared as strings. With ids
        // [11,22,33] and commentId "22", mPos goes from 3 (33 differs) to 2 (22 matches), so reply
        // index 1 at row 2 is updated. With no match the loop stops at 0 and the header is
        // updated.
        mPos = mCommonListBean.size();
        while (mPos > 0 && !TextUtils.equals(commentId, String.valueOf(mCommonListBean.get(mPos - 1).getId()))) {
            mPos--;
        }
        if(mPos == 0){
            // The like count is read before these writes, so the op branch below sets the final
            // count and praised flag and replaces these first values.
            mHeaderBean.setIsPraised(1);
            int likeNum = mHeaderBean.getLikeNumber();
            mHeaderBean.setLikeNumber(likeNum + 1);
            if(TextUtils.equals("0",op)){
                mHeaderBean.setLikeNumber(likeNum + 1);
                mHeaderBean.setIsPraised(1);
            } else {
                mHeaderBean.setLikeNumber((likeNum > 0) ? likeNum - 1 : 0);
                mHeaderBean.setIsPraised(0);
            }
        } else {
            final CommentsListBean.DataBean dataBean = mCommonListBean.get(mPos-1);
            int likeNum = dataBean.getLikeNumber();
            if(TextUtils.equals("0",op)){
                // Pre-increment stores the new count, so 4 becomes 5; the pre-decrement below
                // likewise turns 5 into 4.
                dataBean.setLikeNumber(++likeNum);
                dataBean.setIsPraised(1);
            } else {
                dataBean.setLikeNumber((likeNum > 0) ? --likeNum:0);
                dataBean.setIsPraised(0);
            }
        }
        // Only the found row is rebound, where row 0 is the header.
        this.notifyItemChanged(mPos);

    }
    public void deleteSuccess(int pos,CommentsListBean.DataBean entity, String from) {
        // Only deletions from reply rows change the adapter. The row is found with indexOf on the
        // bean, which relies on the bean's equals, and the pos argument is not used.
        if(TextUtils.equals("common",from)){
            int position = mCommonListBean.indexOf(entity);
            mCommonListBean.remove(position);
            notifyDataSetChanged();
        }
    }

    /**
     * Holds the header row's views; the constructor also forces the expand area and the reply
     * button visible.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder{
        private ImageView mHeaderImg;
        private TextView mHostNickName;
        private TextView mHostTime;
        private ImageView mLickImg;
        private TextView mLickNum;
        private ExpandableTextView mTvContent;
        private TextView mTvRepaly;
        private View mPraise;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            mHeaderImg = itemView.findViewById(R.id.replay_comment_item_head);
            mHostNickName = itemView.findViewById(R.id.replay_comment_item_name);
            mPraise = itemView.findViewById(R.id.replay_comment_item_like_ll);
            mLickNum = itemView.findViewById(R.id.replay_comment_item_like_num);
            mLickImg = itemView.findViewById(R.id.replay_comment_item_like_iv);
            mHostTime = itemView.findViewById(R.id.tv_message_push_time);
            mTvContent = itemView.findViewById(R.id.expand_text_view);
            itemView.findViewById(R.id.rl_expand).setVisibility(View.VISIBLE);
            mTvRepaly = itemView.findViewById(R.id.tv_replay);
            mTvRepaly.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds a reply row's views; ids that the header layout also uses are looked up within this
     * row's own item view.
     */
    class ReplayViewHolder extends RecyclerView.ViewHolder{
        private LinearLayout mTop;
        private ImageView mHeaderImg;
        private TextView mNickName;
        private TextView mReplayName;
        private TextView mHostTime;
        private ImageView mLickImg;
        private TextView mLickNum;
        private ExpandableTextView mTvContent;
        private TextView mCommonTvRepaly;
        private TextView mCommonTvDel;
        private View mPraise;

        public ReplayViewHolder(View itemView) {
            super(itemView);
            mTop = itemView.findViewById(R.id.ll_top);
            mHeaderImg = itemView.findViewById(R.id.replay_comment_item_head);
            mNickName = itemView.findViewById(R.id.replay_comment_item_name01);
            mReplayName = itemView.findViewById(R.id.replay_comment_item_name03);
            mLickNum = itemView.findViewById(R.id.replay_comment_item_like_num);
            mPraise = itemView.findViewById(R.id.replay_comment_item_like_ll);
            mLickImg = itemView.findViewById(R.id.replay_comment_item_like_iv);
            mHostTime = itemView.findViewById(R.id.tv_message_push_time);
            mTvContent = itemView.findViewById(R.id.expand_text_view);
            itemView.findViewById(R.id.rl_expand).setVisibility(View.VISIBLE);
            mCommonTvRepaly = itemView.findViewById(R.id.tv_replay);
            mCommonTvRepaly.setVisibility(View.VISIBLE);
            mCommonTvDel = itemView.findViewById(R.id.tv_del);
        }
    }

}
