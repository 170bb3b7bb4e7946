/*
 * Shows the user's channel list, lets it be reordered by drag and edited in edit mode, and reports
 * deletions and moves to an OnMyChannelChangeListener. Channels whose keywords are "fixed" or
 * "main" are drawn in red, never show a delete icon and can neither be dragged nor be displaced.
 * Additions and deletions follow one order: copy the current list into mMyOldColumnBeans, change
 * mColumnBeans, then call refreshView. refreshView diffs the copy against the new list through
 * ICityDiffCallBack and then empties the copy. mColumnBeans is the list the constructor received
 * and getData returns, so every edit here shows in its owner.
 */
package com.caldanor.icity.hjnews.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.hjnews.R;
import com.caldanor.icity.hjnews.model.ChannelBean;
import com.caldanor.icity.hjnews.touchhelper.ChannelItemTouchHelperAdapter;
import com.caldanor.icity.ib.ICityDiffCallBack;
import com.caldanor.icity.ib.IcityToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyChannelAdapter extends RecyclerView.Adapter<MyChannelAdapter.MyChannelViewHolder> implements ChannelItemTouchHelperAdapter{

    private Context mContext;
    private ArrayList<ChannelBean.DataBean.ColumnBean> mColumnBeans;
    /**
     * Holds the list as it was before an add or delete. It is the old side of the diff, and
     * refreshView empties it afterwards.
     */
    private List<ChannelBean.DataBean.ColumnBean> mMyOldColumnBeans;
    private OnMyChannelChangeListener onMyChannelChangeListener;


    /**
     * When true, unlocked channels show their delete icon. setIsEdit redraws every row to apply
     * it.
     */
    private boolean mIsEdit = false;

    private final String FIXED="fixed";
    private final String MAIN="main";
    private static final String TAG = "MyChannelAdapter";

    public MyChannelAdapter(Context context, ArrayList<ChannelBean.DataBean.ColumnBean> columnBeans) {
        this.mColumnBeans = columnBeans;
        this.mMyOldColumnBeans = new ArrayList<>();
        this.mContext = context;
    }

    public void setIsEdit(boolean isEdit) {
        this.mIsEdit = isEdit;
        notifyDataSetChanged();
    }

    @Override
    public MyChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyChannelViewHolder holder = new MyChannelViewHolder(LayoutInflater.from(mContext).inflate(R.layout.hj_item_my_channel, parent, false));
        return holder;
    }


    @Override
    public void onBindViewHolder(MyChannelViewHolder holder, int position) {
        ChannelBean.DataBean.ColumnBean columnBean = mColumnBeans.get(position);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.mTvChannelName.getLayoutParams();
        // Names longer than three characters get 12sp text and a 3dp start margin; shorter ones
        // get 14sp and 8dp, so a two-character name gets 14sp. Both branches set size and margin
        // because recycled holders keep their last values.
        if(columnBean.getColumn_name().length()>3){
          holder.mTvChannelName.setTextSize(12);
          layoutParams.setMarginStart(DeviceUtil.dpTopx(mContext,3));
          holder.mTvChannelName.setLayoutParams(layoutParams);

        }else{
          layoutParams.setMarginStart(DeviceUtil.dpTopx(mContext,8));
          holder.mTvChannelName.setLayoutParams(layoutParams);
          holder.mTvChannelName.setTextSize(14);
        }
        holder.mTvChannelName.setText(columnBean.getColumn_name());
        // TextUtils.equals compares by value and treats a null keyword as matching neither locked
        // keyword.
        if (mIsEdit && !TextUtils.equals(columnBean.getKeywords(),FIXED) && !TextUtils.equals(columnBean.getKeywords(),MAIN)) {
            holder.mIvDel.setVisibility(View.VISIBLE);
        } else {
            holder.mIvDel.setVisibility(View.GONE);
        }
        if(TextUtils.equals(columnBean.getKeywords(),FIXED) || TextUtils.equals(columnBean.getKeywords(),MAIN)){
          holder.mTvChannelName.setTextColor(ResourcesUtil.getColor(mContext, R.color.hj_FF3838));
        }else{
          holder.mTvChannelName.setTextColor(ResourcesUtil.getColor(mContext, R.color.color_333333));
        }
        // Captures the bean rather than the position, so the removal targets the right item even
        // after drags. The listener is told before the list changes, and it must already be set.
        holder.mIvDel.setOnClickListener(view -> {
          onMyChannelChangeListener.onMyDel(columnBean);
          mMyOldColumnBeans.clear();
          mMyOldColumnBeans.addAll(mColumnBeans);
          mColumnBeans.remove(columnBean);
          refreshView(mColumnBeans);
        });
    }

    /**
     * Delegates to the default handling, which runs the full bind. Diff payloads therefore never
     * produce partial updates.
     */
    @Override
    public void onBindViewHolder(MyChannelViewHolder holder, int position, List<Object> payloads) {
      super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemCount() {
        return mColumnBeans != null ? mColumnBeans.size() : 0;
    }

    /**
     * 数据交换
     * 注意：fixed 与 main 频道不能拖动
     *
     * @param fromPosition 起始点
     * @param toPosition   目的点
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // A position equal to the size lies outside the list, so such moves are dropped before
        // get() is called.
        if (fromPosition == mColumnBeans.size() || toPosition == mColumnBeans.size()) {
            return;
        }
        ChannelBean.DataBean.ColumnBean fromColumnBean = mColumnBeans.get(fromPosition);
        ChannelBean.DataBean.ColumnBean toColumnBean = mColumnBeans.get(toPosition);
        // If either end is a locked channel nothing moves, so locked channels keep their places.
        if(TextUtils.equals(fromColumnBean.getKeywords(),"fixed") ||
          TextUtils.equals(fromColumnBean.getKeywords(),"main") ||
          TextUtils.equals(toColumnBean.getKeywords(),"fixed") ||
          TextUtils.equals(toColumnBean.getKeywords(),"main")){
          return;
        }
        // Adjacent swaps move the item step by step. Moving 1 to 4 swaps (1,2), (2,3) and (3,4),
        // which leaves the item at 4 and shifts the ones in between back by one; notifyItemMoved
        // describes the same change.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(mColumnBeans, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(mColumnBeans, i, i - 1);
            }
        }
        // Requires a listener to have been set; it is called once for each accepted move.
        onMyChannelChangeListener.onMove();
        notifyItemMoved(fromPosition, toPosition);
    }

    public void refreshView(List<ChannelBean.DataBean.ColumnBean> newColumnBean) {
        // detectMoves is true, so reorderings found by the diff go out as move events. Clearing
        // afterwards leaves the old-list copy empty for the next change.
        DiffUtil.calculateDiff(new ICityDiffCallBack(mMyOldColumnBeans,newColumnBean),true).dispatchUpdatesTo(this);
        mMyOldColumnBeans.clear();
    }

    public boolean addData(ChannelBean.DataBean.ColumnBean columnBean) {
        // Caps the list at 10 items. With 9 items the add succeeds and makes 10; with 10 it shows
        // the limit toast and returns false.
        if (mColumnBeans != null && mColumnBeans.size() < 10) {
            // The copy is filled before adding and relies on refreshView having emptied it after
            // the last change.
            mMyOldColumnBeans.addAll(mColumnBeans);
            mColumnBeans.add(columnBean);
            refreshView(mColumnBeans);
            return true;
        } else {
            //超过最大数量的提示
            IcityToast.getInstance().showToast(mContext, ResourcesUtil.getString(mContext,R.string.hj_channel_toast));
            return false;
        }
    }

    public ArrayList<ChannelBean.DataBean.ColumnBean> getData() {
        return mColumnBeans;
    }


    class MyChannelViewHolder extends RecyclerView.ViewHolder {

        private TextView mTvChannelName;
        private ImageView mIvDel;


        public MyChannelViewHolder(View itemView) {
            super(itemView);
            mTvChannelName = (TextView) itemView.findViewById(R.id.tv_channel_name);
            mIvDel = (ImageView) itemView.findViewById(R.id.iv_channel_del);
        }
    }



    /**
     * onMyDel receives the removed bean before it leaves the list. onMove fires after each
     * accepted drag step.
     */
    public interface OnMyChannelChangeListener {
      void onMyDel(ChannelBean.DataBean.ColumnBean columnBean);
      void onMove();
    }



    public void setOnMyChannelChangeListener(OnMyChannelChangeListener onMyChannelChangeListener) {
        this.onMyChannelChangeListener = onMyChannelChangeListener;
    }

}
