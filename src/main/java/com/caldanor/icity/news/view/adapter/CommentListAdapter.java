/*
 * Binds a list of news comments into RecyclerView rows, each showing a base comment plus up to two
 * of its replies, and routes taps on those rows to praise, delete, reply or view-all actions. In
 * list mode (mListOrDetail 0) every row is a base comment; in detail mode row 0 is the base
 * comment and later rows are its replies, drawn on a grey background. Like buttons call a
 * CommentListAdapterListener or ReplyCommentDetailAdapterListener directly. Taps on comment text
 * open one shared popup whose buttons act on the comment recorded in mSelectPosition, so a text
 * tap must set that field before a popup button is handled. The caller reports results back
 * through praiseSuccess or deleteSuccess, which change the entity in place and rebind its row.
 */
package com.caldanor.icity.news.view.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.popuwindow.BasePopupWindow;
import com.caldanor.icity.base.util.DateTimeUtil;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.base.util.glide.PictureUtils;
import com.caldanor.icity.ib.IcityToast;
import com.caldanor.icity.ib.util.LoginUtil;
import com.caldanor.icity.news.R;
import com.caldanor.icity.news.model.CommentBean;
import com.caldanor.icity.news.view.CommentActivity;
import com.caldanor.icity.news.view.CommentListAdapterListener;
import com.caldanor.icity.news.view.OldExpandableTextView;
import com.caldanor.icity.news.view.ReplyCommentDetailActivity;
import com.caldanor.icity.news.view.ReplyCommentDetailAdapterListener;

import java.util.ArrayList;
import java.util.List;

/**
 * @Filename: CommentListAdapter.java
 * @Description: 评论列表的适配器
 */

public class CommentListAdapter extends RecyclerView.Adapter<CommentListAdapter.ViewHolder> implements View.OnClickListener {

    private static final String TAG = "CommentListAdapter";
    private Context mContext;
    /**
     * Rows shown by the adapter; setData replaces this reference with the caller's own list, so
     * addData and changeData then modify that list.
     */
    private List<CommentBean.ItemsEntity> mCommentList = new ArrayList<>();
    /**
     * Used in onClick and showPopupwindow to turn a tapped child view back into a layout position
     * and its ViewHolder.
     */
    private RecyclerView mRecyclerView;

    /**
     * Indexes 0 and 1 serve both as positions in a comment's reply list and as the replyIndex
     * codes passed to the listeners; BASIC_COMMENT (2) marks the base comment itself.
     */
    private static final int FIRST_REPLY_COMMENT = 0;
    private static final int SECOND_REPLY_COMMENT = 1;
    private static final int BASIC_COMMENT = 2;

    private CommentListAdapterListener mCommentListAdapterListener;
    private ReplyCommentDetailAdapterListener mReplyCommentDetailAdapterListener;

    /**
     * One popup shared by every row; mPopupFirstBtn is the praise button and mPopupSecondBtn reads
     * delete or reply depending on whose comment was tapped.
     */
    private BasePopupWindow mPopupWindow;
    private TextView mPopupFirstBtn;
    private TextView mPopupSecondBtn;
    /**
     * Target of the shared popup. A base comment stores its row index, which is below the list
     * size; a reply stores row + size * (replyIndex + 1), e.g. row 3 of 5 rows, second reply: 3 +
     * 5 * 2 = 13.
     */
    private int mSelectPosition;
    /**
     * When true, text taps never open the popup.
     */
    private boolean mIsMinePage = false;
    private int mListOrDetail; //0:评论展示列表, 1: 回复评论展示列表

    /**
     * Builds the popup once per adapter. The listeners are called in onClick without a null check,
     * so the one for the chosen mode has to be set through setClickEventListener or
     * setClickEventListenerReply before any tap.
     */
    public CommentListAdapter(Context context, RecyclerView recyclerView, int listOrDetail) {
        mContext = context;
        mRecyclerView = recyclerView;
        mListOrDetail = listOrDetail;
        initPopupwindow();
    }

    /**
     * Same as the three-argument form, with isMinePage switching off the text-tap popup.
     */
    public CommentListAdapter(Context context, RecyclerView recyclerView, int listOrDetail, boolean isMinePage) {
        mContext = context;
        mIsMinePage = isMinePage;
        mRecyclerView = recyclerView;
        mListOrDetail = listOrDetail;
        initPopupwindow();
    }

    private void initPopupwindow() {

        // Inflated with no parent, so the popup gets its size only from WRAP_CONTENT here and from
        // the measure call made before each show.
        View popupView = LayoutInflater.from(mContext).inflate(R.layout.news_comment_popup, null);
        mPopupSecondBtn = popupView.findViewById(R.id.comment_popup_delete);
        mPopupFirstBtn = popupView.findViewById(R.id.comment_popup_praise);
        mPopupWindow = new BasePopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable lets a tap outside the popup dismiss it while its two
        // buttons still receive clicks.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
    }

    /**
     * Listener for list mode; reply like buttons and popup actions on replies always use this one,
     * whatever mListOrDetail is.
     */
    public void setClickEventListener(CommentListAdapterListener listener) {
        mCommentListAdapterListener = listener;
    }

    /**
     * Listener used for base-comment praise and delete when mListOrDetail is not 0.
     */
    public void setClickEventListenerReply(ReplyCommentDetailAdapterListener listener) {
        mReplyCommentDetailAdapterListener = listener;
    }

    @Override
    public int getItemCount() {
        return mCommentList.size();
    }

    /**
     * Returns the comment's server id; RecyclerView only relies on this when stable ids are
     * enabled on the adapter.
     */
    @Override
    public long getItemId(int position) {
        return mCommentList.get(position).getId();
    }

    /**
     * Keeps the given list itself rather than a copy and redraws all rows; an empty list shows no
     * rows.
     */
    public void setData(List<CommentBean.ItemsEntity> itemData) {
        mCommentList = itemData;
        notifyDataSetChanged();
    }

    /**
     * Appends a page of comments to the current list, which must be modifiable; the whole list is
     * rebound, not just the new range.
     */
    public void addData(List<CommentBean.ItemsEntity> itemData) {
        mCommentList.addAll(itemData);
        notifyDataSetChanged();
    }

    /**
     * Replaces the comment at basicPosition, which must lie in 0..size-1 or List.set throws
     * IndexOutOfBoundsException.
     */
    public void changeData(CommentBean.ItemsEntity itemData, int basicPosition) {
        mCommentList.set(basicPosition, itemData);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {

        // Every row uses the same layout, since this adapter has a single view type; the second
        // argument is that view type, not a position. attachToRoot is false because RecyclerView
        // adds the view itself.
        View root = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.news_comment_list_item, viewGroup, false);
        final ViewHolder viewHolder = new ViewHolder(root);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        final CommentBean.ItemsEntity commentDetail = mCommentList.get(position);

        // Three passes on the same holder: base comment fields, then the reply preview block, then
        // click listeners.
        bindBasicComment(holder, commentDetail, position);
        bindReplyComment(holder, commentDetail);
        bindClickEvent(holder, commentDetail);
    }

    /**
     * 绑定该资讯下面所有评论的数据
     * 包括赞数目，用户名，用户头像，评论内容等
     *
     * @param holder        viewHolder
     * @param commentDetail 评论详细信息
     */
    private void bindBasicComment(ViewHolder holder, CommentBean.ItemsEntity commentDetail, int position) {

        // List mode: white background, the first divider shown, the name without any reply target.
        if (mListOrDetail == 0) {
            holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.color_FFFFFF));
            holder.mItemBottmLine.setVisibility(View.VISIBLE);
            holder.mItemBottmLine2.setVisibility(View.GONE);
            holder.mName.setText(commentDetail.getNickName());
        } else {
            // Detail mode: row 0 is the base comment on white, later rows are its replies on grey.
            if (position == 0) {
                holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.color_FFFFFF));
                holder.mName.setText(commentDetail.getNickName());
            } else {
                holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.color_F8F8F8));
                // The name gets an '@' target only when replyTo differs from row 0's nickname and
                // StringUtil.isValidate(replyTo) is false; e.g. 'A' replying to 'B' under a base
                // by 'C' shows 'A@B'. equals is called on getReplayTo(), so it must be non-null.
                if (commentDetail.getReplayTo().equals(mCommentList.get(0).getNickName()) ||
                        StringUtil.isValidate(commentDetail.getReplayTo())) {
                    holder.mName.setText(commentDetail.getNickName());
                } else {
                    holder.mName.setText(commentDetail.getNickName() + "@" + commentDetail.getReplayTo());
                }
            }

            holder.mItemBottmLine.setVisibility(View.GONE);
            holder.mItemBottmLine2.setVisibility(View.VISIBLE);
        }
        // The avatar URL is loaded with a circular crop only when isValidate is false for it;
        // otherwise the default avatar resource is set, which also replaces any image left from a
        // recycled row.
        if (!StringUtil.isValidate(commentDetail.getImgUrl())) {
            PictureUtils.loadCircleCropIntoView(mContext, commentDetail.getImgUrl(), holder.mHead, R.drawable.news_user_profile_avatar);
        } else {
            holder.mHead.setImageResource(R.drawable.news_user_profile_avatar);
        }
        holder.mLikeNum.setText(String.valueOf(commentDetail.getPraiseCount()));
        // Praised status 0 shows the grey icon and count, 1 the orange ones; any other value
        // leaves whatever the holder showed from its previous bind.
        if (commentDetail.getPraisedStatus() == 0) {
            holder.mLikeNum.setTextColor(mContext.getResources().getColor(R.color.news_B1B1B1));
            holder.mLikeIcon.setImageResource(R.drawable.news_praise_1);

        } else if (commentDetail.getPraisedStatus() == 1) {
            holder.mLikeIcon.setImageResource(R.drawable.news_praise);
            holder.mLikeNum.setTextColor(mContext.getResources().getColor(R.color.news_FF9600));
        }
        holder.mTime.setText(DateTimeUtil.getDataFromLong3(commentDetail.getCreateTime()));
        // A deleted comment keeps its row but shows a grey placeholder and is made unclickable, so
        // its text can't open the popup.
        if (commentDetail.getIsDeleted() == 0) {
            holder.mContent.setText(commentDetail.getComment().trim(), mContext.getResources().getColor(R.color.news_4D4D4D));
            holder.mContent.setClickable(true);
        } else {
            holder.mContent.setText(mContext.getString(R.string.news_comment_deleted), mContext.getResources().getColor(R.color.news_989898));
            holder.mContent.setClickable(false);
        }
    }

    /**
     * 绑定被回复的前两条评论的数据
     *
     * @param holder        viewHolder
     * @param commentDetail 评论详细信息
     */
    private void bindReplyComment(ViewHolder holder, CommentBean.ItemsEntity commentDetail) {

        // Only the first two replies are previewed; getReplayComments() must hold at least
        // min(count, 2) entries or get throws IndexOutOfBoundsException.
        if (commentDetail.getReplayCommentsCount() > 0) {
            holder.mReplyLayout.setVisibility(View.VISIBLE);

            CommentBean.ItemsEntity firstComment = commentDetail.getReplayComments().get(FIRST_REPLY_COMMENT);
            holder.mReplyFirstLayout.setVisibility(View.VISIBLE);
            holder.mReplyFirstLikeNum.setText("" + firstComment.getPraiseCount());
            if (firstComment.getPraisedStatus() == 0) {
                holder.mReplyFirstLikeNum.setTextColor(mContext.getResources().getColor(R.color.news_B1B1B1));
                holder.mReplyFirstLikeIcon.setImageResource(R.drawable.news_praise_1);
            } else if (firstComment.getPraisedStatus() == 1) {
                holder.mReplyFirstLikeIcon.setImageResource(R.drawable.news_praise);
                holder.mReplyFirstLikeNum.setTextColor(mContext.getResources().getColor(R.color.news_FF9600));
            }
            if (firstComment.getIsDeleted() == 0) {
                holder.mReplyFirstContent.setText(firstComment.getComment().trim(), mContext.getResources().getColor(R.color.news_4D4D4D));
                holder.mReplyFirstContent.setClickable(true);
            } else {
                holder.mReplyFirstContent.setText(mContext.getString(R.string.news_comment_deleted), mContext.getResources().getColor(R.color.news_989898));
                holder.mReplyFirstContent.setClickable(false);
            }

            // With one reply the second row and the view-all link are hidden and the first name is
            // shown without an '@' target.
            if (commentDetail.getReplayCommentsCount() == 1) {
                holder.mReplySecondLayout.setVisibility(View.GONE);
                holder.mReplySecondContent.setVisibility(View.GONE);
                holder.mCheckAllReply.setVisibility(View.GONE);
                holder.mReplyFirstName.setText(firstComment.getNickName());
            } else {
                CommentBean.ItemsEntity secondComment = commentDetail.getReplayComments().get(SECOND_REPLY_COMMENT);
                holder.mReplySecondLayout.setVisibility(View.VISIBLE);
                holder.mReplySecondContent.setVisibility(View.VISIBLE);
                holder.mReplySecondLikeNum.setText("" + secondComment.getPraiseCount());
                // From two replies on, each reply's name gets '@replyTo' unless it answers the
                // base comment's author or isValidate holds for the trimmed target; trim() needs
                // replyTo to be non-null.
                if (TextUtils.equals(commentDetail.getNickName(), firstComment.getReplayTo()) ||
                        StringUtil.isValidate(firstComment.getReplayTo().trim()
                        )) {
                    holder.mReplyFirstName.setText(firstComment.getNickName());
                } else {
                    holder.mReplyFirstName.setText(firstComment.getNickName() + "@" + firstComment.getReplayTo());
                }
                if (TextUtils.equals(commentDetail.getNickName(), secondComment.getReplayTo()) ||
                        StringUtil.isValidate(secondComment.getReplayTo().trim()
                        )) {
                    holder.mReplySecondName.setText("" + secondComment.getNickName());
                } else {
                    holder.mReplySecondName.setText(secondComment.getNickName() + "@" + secondComment.getReplayTo());
                }
                if (secondComment.getPraisedStatus() == 0) {
                    holder.mReplySecondLikeNum.setTextColor(mContext.getResources().getColor(R.color.news_B1B1B1));
                    holder.mReplySecondLikeIcon.setImageResource(R.drawable.news_praise_1);

                } else if (secondComment.getPraisedStatus() == 1) {
                    holder.mReplySecondLikeIcon.setImageResource(R.drawable.news_praise);
                    holder.mReplySecondLikeNum.setTextColor(mContext.getResources().getColor(R.color.news_FF9600));
                }
                if (secondComment.getIsDeleted() == 0) {
                    holder.mReplySecondContent.setText(secondComment.getComment().trim(), mContext.getResources().getColor(R.color.news_4D4D4D));
                    holder.mReplySecondContent.setClickable(true);
                } else {
                    holder.mReplySecondContent.setText(mContext.getString(R.string.news_comment_deleted), mContext.getResources().getColor(R.color.news_989898));
                    holder.mReplySecondContent.setClickable(false);
                }
                // The view-all link appears only past two replies, e.g. a count of 5 reads
                // '查看全部5条回复'.
                if (commentDetail.getReplayCommentsCount() <= 2) {
                    holder.mCheckAllReply.setVisibility(View.GONE);

                } else {
                    holder.mCheckAllReply.setVisibility(View.VISIBLE);
                    holder.mCheckAllReply.setText("查看全部" + commentDetail.getReplayCommentsCount() + "条回复");
                }
            }

        } else {
            // No replies: the whole reply block is hidden, covering whatever a recycled holder
            // showed.
            holder.mReplyLayout.setVisibility(View.GONE);
        }
    }

    private void bindClickEvent(final ViewHolder holder, final CommentBean.ItemsEntity commentDetail) {

        // The adapter itself handles like buttons, base text, popup buttons and the view-all link,
        // dispatching by view id in onClick.
        holder.mLikeLayout.setOnClickListener(this);
        holder.mReplyFirstLikeLayout.setOnClickListener(this);
        holder.mReplySecondLikeLayout.setOnClickListener(this);
        holder.mContent.setOnClickListener(this);

        // Reply texts share the expand_text_view id with the base text, so they get separate
        // listeners that pass their reply index instead of going through onClick.
        holder.mReplyFirstContent.setOnClickListener(replyFirstClickListener);
        holder.mReplySecondContent.setOnClickListener(replySecondClickListener);
        // The shared popup buttons are set again on every bind; the target is always this adapter,
        // so each bind sets the same listener.
        mPopupFirstBtn.setOnClickListener(this);
        mPopupSecondBtn.setOnClickListener(this);
        holder.mCheckAllReply.setOnClickListener(this);
    }


    /**
     * Opens the popup for the tapped row's first reply.
     */
    private View.OnClickListener replyFirstClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            showPopupwindow(view, FIRST_REPLY_COMMENT);

        }
    };

    /**
     * Opens the popup for the tapped row's second reply.
     */
    private View.OnClickListener replySecondClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showPopupwindow(view, SECOND_REPLY_COMMENT);
        }
    };

    private void setHolderData() {

    }


    /**
     * 点赞成功后，更新当前的点赞信息(点赞数量，点赞状况)
     *
     * @param commentId  评论id
     * @param likeObject 所属的基础评论实体类
     * @param replyIndex 0、1 为第一、二条回复，2 为基础评论
     */
    public void praiseSuccess(int commentId, CommentBean.ItemsEntity likeObject, int replyIndex) {

        // Finds the row with List.indexOf, which matches by the entity's equals; if likeObject
        // isn't in the list nothing changes and no row is rebound.
        int currentCommentPosition = mCommentList.indexOf(likeObject);
        if (currentCommentPosition >= 0) {
            // replyIndex 0 or 1 updates that preview reply, 2 the base comment; e.g. a count of 7
            // becomes 8 and the status becomes 1. Any other value changes nothing but still
            // rebinds the row.
            switch (replyIndex) {
                case 0:
                    likeObject.getReplayComments().get(FIRST_REPLY_COMMENT).setPraisedStatus(1);
                    likeObject.getReplayComments().get(FIRST_REPLY_COMMENT).setPraiseCount(likeObject.getReplayComments().get(FIRST_REPLY_COMMENT).getPraiseCount() + 1);
                    break;
                case 1:
                    likeObject.getReplayComments().get(SECOND_REPLY_COMMENT).setPraisedStatus(1);
                    likeObject.getReplayComments().get(SECOND_REPLY_COMMENT).setPraiseCount(likeObject.getReplayComments().get(SECOND_REPLY_COMMENT).getPraiseCount() + 1);
                    break;
                case 2:
                    likeObject.setPraisedStatus(1);
                    likeObject.setPraiseCount(likeObject.getPraiseCount() + 1);
                    break;

            }
            // Rebinds just that row so bindBasicComment and bindReplyComment pick up the new count
            // and colours.
            notifyItemChanged(currentCommentPosition);
        }

    }

    /**
     * Marks the base comment or one of its first two replies as deleted in place instead of
     * removing it, so the row stays and rebinds with the placeholder text; replyIndex uses the
     * same codes as praiseSuccess.
     */
    public void deleteSuccess(int commentId, CommentBean.ItemsEntity likeObject, int replyIndex) {
        int currentCommentPosition = mCommentList.indexOf(likeObject);
        if (currentCommentPosition >= 0) {
            switch (replyIndex) {
                case 0:
                    likeObject.getReplayComments().get(FIRST_REPLY_COMMENT).setIsDeleted(1);
                    break;
                case 1:
                    likeObject.getReplayComments().get(SECOND_REPLY_COMMENT).setIsDeleted(1);
                    break;
                case 2:
                    likeObject.setIsDeleted(1);
                    break;
            }
            notifyItemChanged(currentCommentPosition);
        }

    }

    /**
     * Single handler for every view the adapter registered itself on, chosen by view id. Rows are
     * found by walking up from the tapped view, so each branch depends on how deep that view sits
     * inside the row layout.
     */
    @Override
    public void onClick(View view) {

        int id = view.getId();
        if (id == R.id.comment_item_like_ll) {
            // The like layout must sit exactly two levels below the row root for
            // getChildLayoutPosition to find the row.
            View itemView = (View) view.getParent().getParent();
            int position = mRecyclerView.getChildLayoutPosition(itemView);
            ViewHolder viewHolder = (ViewHolder) mRecyclerView.findViewHolderForLayoutPosition(position);
            int commentId;
            CommentBean.ItemsEntity commentDetail;
            commentDetail = mCommentList.get(position);
            final ViewHolder holder = viewHolder;
            // The button is disabled for 1000 ms and re-enabled by a Handler on this thread's
            // looper, so repeated taps within that second are not handled.
            holder.mLikeLayout.setClickable(false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    holder.mLikeLayout.setClickable(true);
                }
            }, 1000);
            // Deleted comments ignore the tap; already-praised ones only show a toast, since
            // praise can't be undone from here.
            if (commentDetail.getIsDeleted() == 0) {
                if (commentDetail.getPraisedStatus() == 0) {

                    if (LoginUtil.getInstance().isLogin()) {
                        commentId = commentDetail.getId();
                        // Base-comment praise goes to the listener that matches the mode, tagged
                        // BASIC_COMMENT.
                        if (mListOrDetail == 0) {
                            mCommentListAdapterListener.doPraise(commentId, commentDetail, BASIC_COMMENT);
                        } else {
                            mReplyCommentDetailAdapterListener.doPraise(commentId, commentDetail, BASIC_COMMENT);
                        }
                    } else {
                        // Not logged in: the login flow gets this activity's full class name,
                        // built from the package name and the local class name; mContext must be
                        // an Activity for the cast.
                        LoginUtil.getInstance().toLogin(mContext.getPackageName() + "." + ((Activity) mContext).getLocalClassName());
                    }
                } else {
                    IcityToast.getInstance().showToastShort(mContext, mContext.getString(R.string.news_been_praised));
                }
            }
        } else if (id == R.id.comment_item_reply_like_1) {
            // Reply like buttons sit three levels below the row root.
            View itemView = (View) view.getParent().getParent().getParent();
            int position = mRecyclerView.getChildLayoutPosition(itemView);
            ViewHolder viewHolder = (ViewHolder) mRecyclerView.findViewHolderForLayoutPosition(position);
            int commentId;
            CommentBean.ItemsEntity commentDetail;

            commentDetail = mCommentList.get(position).getReplayComments().get(FIRST_REPLY_COMMENT);
            final ViewHolder holder = viewHolder;
            holder.mReplyFirstLikeLayout.setClickable(false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    holder.mReplyFirstLikeLayout.setClickable(true);
                }
            }, 1000);
            if (commentDetail.getIsDeleted() == 0) {
                if (commentDetail.getPraisedStatus() == 0) {
                    if (LoginUtil.getInstance().isLogin()) {
                        commentId = commentDetail.getId();
                        // Passes the base row's entity, not the reply, together with the reply
                        // index, so praiseSuccess can find the row with indexOf and then update
                        // the reply inside it.
                        mCommentListAdapterListener.doPraise(commentId, mCommentList.get(position), FIRST_REPLY_COMMENT);
                    } else {
                        LoginUtil.getInstance().toLogin(mContext.getPackageName() + "." + ((Activity) mContext).getLocalClassName());
                    }
                } else {
                    IcityToast.getInstance().showToastShort(mContext, mContext.getString(R.string.news_been_praised));
                }
            }

        } else if (id == R.id.comment_item_reply_like_2) {

            View itemView = (View) view.getParent().getParent().getParent();
            int position = mRecyclerView.getChildLayoutPosition(itemView);
            ViewHolder viewHolder = (ViewHolder) mRecyclerView.findViewHolderForLayoutPosition(position);
            int commentId;
            CommentBean.ItemsEntity commentDetail;
            commentDetail = mCommentList.get(position).getReplayComments().get(SECOND_REPLY_COMMENT);

            final ViewHolder holder = viewHolder;
            holder.mReplySecondLikeLayout.setClickable(false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    holder.mReplySecondLikeLayout.setClickable(true);
                }
            }, 1000);
            if (commentDetail.getIsDeleted() == 0) {
                if (commentDetail.getPraisedStatus() == 0) {
                    if (LoginUtil.getInstance().isLogin()) {
                        commentId = commentDetail.getId();
                        mCommentListAdapterListener.doPraise(commentId, mCommentList.get(position), SECOND_REPLY_COMMENT);
                    } else {
                        LoginUtil.getInstance().toLogin(mContext.getPackageName() + "." + ((Activity) mContext).getLocalClassName());
                    }
                } else {
                    IcityToast.getInstance().showToastShort(mContext, mContext.getString(R.string.news_been_praised));
                }
            }
        } else if (id == R.id.expand_text_view) {
            // Only the base text reaches here under this id, since reply texts have their own
            // listeners; it sits two levels below the row root.
            View itemView = (View) view.getParent().getParent();
            int position = mRecyclerView.getChildLayoutPosition(itemView);
            ViewHolder viewHolder = (ViewHolder) mRecyclerView.findViewHolderForLayoutPosition(position);
            CommentBean.ItemsEntity commentDetail = mCommentList.get(position);
            // No popup on the mine page or for a deleted comment. Own comments ('1' from
            // getIsMine) get a delete button, others a reply button.
            if (!mIsMinePage && commentDetail.getIsDeleted() == 0) {
                if (TextUtils.equals("1", commentDetail.getIsMine())) {
                    mPopupSecondBtn.setText(R.string.news_popup_delete);
                } else {
                    mPopupSecondBtn.setText(R.string.news_popup_reply);
                }
                //获取需要在其上方显示的控件的位置信息
                int[] location = new int[2];
                viewHolder.mContent.getLocationOnScreen(location);

                int deviceWidth = DeviceUtil.getDeviceScreenWidth(mContext);

                // measure(0, 0) passes UNSPECIFIED specs so the content reports its natural size
                // before the popup has been laid out; without it getMeasuredHeight could still be
                // 0.
                mPopupWindow.getContentView().measure(0, 0);
                //获得PopupWindow的高度
                int popupHeight = mPopupWindow.getContentView().getMeasuredHeight();

                mPopupWindow.setDark(mPopupWindow.getContentView(), SpHelper.getInstance().isDarkMode());

                // NO_GRAVITY makes x and y screen coordinates: y puts the popup's bottom at the
                // text's top, e.g. top 800 and height 120 give 680; x is half the screen width
                // minus the text's left edge, e.g. 1080 / 2 - 48 = 492.
                mPopupWindow.showAtLocation(viewHolder.mContent, Gravity.NO_GRAVITY, deviceWidth / 2 - location[0], location[1] - popupHeight);
                // Recorded here so the popup buttons know which base comment they act on.
                mSelectPosition = position;
            }

        } else if (id == R.id.comment_popup_praise) {
            if (null == mPopupWindow) {
                return;
            }
            // The popup is closed before acting on the selection.
            mPopupWindow.dismiss();
            int commentId;
            CommentBean.ItemsEntity commentDetail;
            // Values below the list size are base rows; larger ones encode a reply and are decoded
            // in the else branch.
            if (mSelectPosition < mCommentList.size()) {
                commentDetail = mCommentList.get(mSelectPosition);
                if (commentDetail.getPraisedStatus() == 0) {

                    if (LoginUtil.getInstance().isLogin()) {
                        commentId = commentDetail.getId();
                        if (mListOrDetail == 0) {
                            mCommentListAdapterListener.doPraise(commentId, commentDetail, BASIC_COMMENT);
                        } else {
                            mReplyCommentDetailAdapterListener.doPraise(commentId, commentDetail, BASIC_COMMENT);
                        }
                    } else {
                        LoginUtil.getInstance().toLogin(mContext.getPackageName() + "." + ((Activity) mContext).getLocalClassName());
                    }
                } else {
                    IcityToast.getInstance().showToastShort(mContext, mContext.getString(R.string.news_been_praised));
                }
            } else {
                // Decode: 13 with 5 rows gives replyIndex 13 / 5 - 1 = 1 and row 13 % 5 = 3. This
                // holds only while the list size is the same as when the popup opened.
                int replyIndex = mSelectPosition / mCommentList.size() - 1;
                int commentPosition = mSelectPosition % mCommentList.size();
                commentDetail = mCommentList.get(commentPosition).getReplayComments().get(replyIndex);
                if (commentDetail.getPraisedStatus() == 0) {
                    if (LoginUtil.getInstance().isLogin()) {
                        commentId = commentDetail.getId();
                        // Reply praise always goes to mCommentListAdapterListener, with the base
                        // entity and the decoded replyIndex.
                        mCommentListAdapterListener.doPraise(commentId, mCommentList.get(commentPosition), replyIndex);
                    } else {
                        LoginUtil.getInstance().toLogin(mContext.getPackageName() + "." + ((Activity) mContext).getLocalClassName());
                    }
                } else {
                    IcityToast.getInstance().showToastShort(mContext, mContext.getString(R.string.news_been_praised));
                }

            }
        } else if (id == R.id.comment_popup_delete) {
            if (null == mPopupWindow) {
                return;
            }
            mPopupWindow.dismiss();
            CommentBean.ItemsEntity commentDetail;
            // The second popup button either deletes the user's own comment after a confirmation
            // dialog or opens CommentActivity to reply to it.
            if (mSelectPosition < mCommentList.size()) {
                commentDetail = mCommentList.get(mSelectPosition);
                if (LoginUtil.getInstance().isLogin()) {
                    if (TextUtils.equals("1", commentDetail.getIsMine())) {
                        showDeleteDialog(commentDetail.getId(), commentDetail, BASIC_COMMENT);
                    } else {
                        // Reply screen: id is the tapped comment's id, commentId is its objectId,
                        // and basicPosition the base row index; the result comes back to the
                        // hosting Activity under request code 109.
                        Intent intent = new Intent(mContext, CommentActivity.class);
                        intent.putExtra("id", "" + commentDetail.getId());
                        intent.putExtra("type", commentDetail.getObjectType());
                        intent.putExtra("commentId", "" + commentDetail.getObjectId());
                        intent.putExtra("commentType", "replyComment");
                        intent.putExtra("basicPosition", mSelectPosition);
                        ((Activity) mContext).startActivityForResult(intent, 109);
                    }

                } else {
                    LoginUtil.getInstance().toLogin(mContext.getPackageName() + "." + ((Activity) mContext).getLocalClassName());
                }
            } else {
                // Same reply decoding as in the praise branch.
                int replyIndex = mSelectPosition / mCommentList.size() - 1;
                int commentPosition = mSelectPosition % mCommentList.size();
                commentDetail = mCommentList.get(commentPosition).getReplayComments().get(replyIndex);
                if (LoginUtil.getInstance().isLogin()) {
                    if (TextUtils.equals("1", commentDetail.getIsMine())) {
                        showDeleteDialog(commentDetail.getId(), mCommentList.get(commentPosition), replyIndex);
                    } else {
                        Intent intent = new Intent(mContext, CommentActivity.class);
                        intent.putExtra("id", "" + commentDetail.getId());
                        intent.putExtra("type", commentDetail.getObjectType());
                        intent.putExtra("commentId", "" + commentDetail.getObjectId());
                        intent.putExtra("commentType", "replyComment");
                        // For a reply, basicPosition is the decoded base row, not the encoded
                        // selection value.
                        intent.putExtra("basicPosition", commentPosition);
                        ((Activity) mContext).startActivityForResult(intent, 109);
                    }
                } else {
                    LoginUtil.getInstance().toLogin(mContext.getPackageName() + "." + ((Activity) mContext).getLocalClassName());
                }
            }
        } else if (id == R.id.comment_item_reply_all_text) {
            // The view-all link sits two levels below the row root; the whole base entity is
            // handed to ReplyCommentDetailActivity, with results under request code 113.
            View itemView = (View) view.getParent().getParent();
            int position = mRecyclerView.getChildLayoutPosition(itemView);
            CommentBean.ItemsEntity commentDetail = mCommentList.get(position);
            Intent intent = new Intent(mContext, ReplyCommentDetailActivity.class);
            intent.putExtra("commentDetail", commentDetail);
            ((Activity) mContext).startActivityForResult(intent, 113);
        }
    }

    /** IGOtoDetail
     * @Description: 跳转到评论详情界面的接口
     */
    public interface IGOtoDetail {
        void gotoDetail();
    }

    /**
     * Holds every row view looked up once at creation; the bind methods only set values on these.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView mHead;
        RelativeLayout mTitleLayout;
        TextView mName;
        TextView mTime;
        OldExpandableTextView mContent;
        LinearLayout mLikeLayout;
        TextView mLikeNum;
        ImageView mLikeIcon;
        LinearLayout mReplyLayout;
        RelativeLayout mReplyFirstLayout;
        LinearLayout mReplyFirstLikeLayout;
        TextView mReplyFirstLikeNum;
        ImageView mReplyFirstLikeIcon;
        TextView mReplyFirstName;
        OldExpandableTextView mReplyFirstContent;
        RelativeLayout mReplySecondLayout;
        LinearLayout mReplySecondLikeLayout;
        TextView mReplySecondLikeNum;
        ImageView mReplySecondLikeIcon;
        TextView mReplySecondName;
        OldExpandableTextView mReplySecondContent;
        TextView mCheckAllReply;
        View mItemBottmLine;
        View mItemBottmLine2;
        LinearLayout mMinePageLayout;
        ImageView mMinePageImage;
        TextView mMineTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            mHead = itemView.findViewById(R.id.comment_item_head);
            mTitleLayout = itemView.findViewById(R.id.comment_item_title_rl);
            mLikeLayout = itemView.findViewById(R.id.comment_item_like_ll);
            mLikeNum = itemView.findViewById(R.id.comment_item_like_num);
            mLikeIcon = itemView.findViewById(R.id.comment_item_like_iv);
            mName = itemView.findViewById(R.id.comment_item_name);
            mTime = itemView.findViewById(R.id.tv_message_push_time);
            // The base text and both reply texts all use the id expand_text_view, so each is
            // looked up inside its own container to tell them apart.
            mContent = (OldExpandableTextView) itemView.findViewById(R.id.tv_message).findViewById(R.id.expand_text_view);
            mReplyLayout = itemView.findViewById(R.id.comment_item_reply);
            mReplyFirstLayout = itemView.findViewById(R.id.comment_item_reply_1);
            mReplyFirstLikeLayout = itemView.findViewById(R.id.comment_item_reply_like_1);
            mReplyFirstLikeNum = (TextView) itemView.findViewById(R.id.comment_item_reply_like_num_1);
            mReplyFirstLikeIcon = (ImageView) itemView.findViewById(R.id.comment_item_reply_like_iv_1);
            mReplyFirstName = itemView.findViewById(R.id.comment_item_reply_name_1);
            mReplyFirstContent = (OldExpandableTextView) itemView.findViewById(R.id.comment_item_reply_content_1).findViewById(R.id.expand_text_view);
            mReplySecondLayout = itemView.findViewById(R.id.comment_item_reply_2);
            mReplySecondLikeLayout = itemView.findViewById(R.id.comment_item_reply_like_2);
            mReplySecondLikeNum = (TextView) itemView.findViewById(R.id.comment_item_reply_like_num_2);
            mReplySecondLikeIcon = (ImageView) itemView.findViewById(R.id.comment_item_reply_like_iv_2);
            mReplySecondName = itemView.findViewById(R.id.comment_item_reply_name_2);
            mReplySecondContent = (OldExpandableTextView) itemView.findViewById(R.id.comment_item_reply_content_2).findViewById(R.id.expand_text_view);
            mCheckAllReply = itemView.findViewById(R.id.comment_item_reply_all_text);
            mItemBottmLine = itemView.findViewById(R.id.comment_item_bottom_line);
            mItemBottmLine2 = itemView.findViewById(R.id.comment_item_bottom_line_2);


        }
    }

    /**
     * Asks for confirmation, then forwards id, entity and type (a reply index or BASIC_COMMENT) to
     * the listener for the current mode; cancel only closes the dialog.
     */
    private void showDeleteDialog(final int id, final CommentBean.ItemsEntity itemsEntity, final int type) {
        final AlertDialog ad = new AlertDialog.Builder(mContext).create();
        // show() comes first so the window is set up; setContentView then replaces the dialog's
        // default content with the custom layout.
        ad.show();
        Window window = ad.getWindow();
        window.setContentView(R.layout.news_delete_dialog);
        TextView doButton = (TextView) window.findViewById(R.id.delete_dialog_do);
        TextView cancelButton = (TextView) window.findViewById(R.id.delete_dialog_cancle);
        doButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
                if (mListOrDetail == 0) {
                    mCommentListAdapterListener.doDelete(id, itemsEntity, type);
                } else {
                    mReplyCommentDetailAdapterListener.doDelete(id, itemsEntity, type);
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });
    }

    /**
     * Opens the shared popup for reply indexReply of the tapped row; reply texts sit three levels
     * below the row root.
     */
    private void showPopupwindow(View view, int indexReply) {
        View itemView = (View) view.getParent().getParent().getParent();
        int position = mRecyclerView.getChildLayoutPosition(itemView);
        ViewHolder viewHolder = (ViewHolder) mRecyclerView.findViewHolderForLayoutPosition(position);
        // indexReply picks the reply from the row's reply list, so that list must hold an entry at
        // this index.
        CommentBean.ItemsEntity commentDetail = mCommentList.get(position).getReplayComments().get(indexReply);
        if (!mIsMinePage && commentDetail.getIsDeleted() == 0) {
            if (TextUtils.equals("1", commentDetail.getIsMine())) {
                mPopupSecondBtn.setText(R.string.news_popup_delete);
            } else {
                mPopupSecondBtn.setText(R.string.news_popup_reply);
            }
            //获取需要在其上方显示的控件的位置信息
            int[] location = new int[2];
            // The screen position comes from the tapped reply's text, while the popup is anchored
            // to the base text view; with NO_GRAVITY the anchor only supplies the window and the
            // coordinates are absolute.
            if (indexReply == FIRST_REPLY_COMMENT) {
                viewHolder.mReplyFirstContent.getLocationOnScreen(location);
            } else if (indexReply == SECOND_REPLY_COMMENT) {
                viewHolder.mReplySecondContent.getLocationOnScreen(location);
            }

            int deviceWidth = DeviceUtil.getDeviceScreenWidth(mContext);

            mPopupWindow.getContentView().measure(0, 0);
            //获得PopupWindow的高度
            int popupHeight = mPopupWindow.getContentView().getMeasuredHeight();

            mPopupWindow.setDark(mPopupWindow.getContentView(), SpHelper.getInstance().isDarkMode());

            mPopupWindow.showAtLocation(viewHolder.mContent, Gravity.NO_GRAVITY, deviceWidth / 2 - location[0], location[1] - popupHeight);
            // 回复评论的选中位置编码为 基础评论位置 + 列表长度 * (回复序号 + 1)
            mSelectPosition = position + mCommentList.size() * (indexReply + 1);
        }
    }
}
