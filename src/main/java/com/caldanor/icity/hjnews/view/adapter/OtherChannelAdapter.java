/*
 * Shows the list of other channels, which the user taps to move out, and takes channels back in
 * through addData. Each change copies the current list into mOtherOldColumnBeans before it alters
 * mColumnBeans, then refreshView diffs that copy against the new list with DiffUtil and dispatches
 * the updates. A tap asks the listener whether to remove the item, so
 * setOnOtherChannelChangeListener must be called before any item is tapped.
 */
package com.caldanor.icity.hjnews.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.hjnews.R;
import com.caldanor.icity.hjnews.model.ChannelBean;
import com.caldanor.icity.ib.ICityDiffCallBack;

import java.util.ArrayList;
import java.util.List;

public class OtherChannelAdapter extends RecyclerView.Adapter<OtherChannelAdapter.MyChannelViewHolder> {

    private List<ChannelBean.DataBean.ColumnBean> mColumnBeans;
    /**
     * Copy of the list taken just before a change; refreshView empties it afterwards, so it is
     * empty between changes.
     */
    private List<ChannelBean.DataBean.ColumnBean> mOtherOldColumnBeans;
    private Context mContext;
    private OnOtherChannelChangeListener onOtherChannelChangeListener;

    public OtherChannelAdapter(Context context,List<ChannelBean.DataBean.ColumnBean> mColumnBeans) {
        this.mColumnBeans = mColumnBeans;
        mOtherOldColumnBeans = new ArrayList<>();
        mContext = context;
    }

    @Override
    public MyChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyChannelViewHolder( LayoutInflater.from(mContext).inflate(R.layout.hj_item_other_channel,parent, false));
    }

    @Override
    public void onBindViewHolder(MyChannelViewHolder holder, int position) {
        final ChannelBean.DataBean.ColumnBean bean = mColumnBeans.get(position);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.mTvChannelName.getLayoutParams();
        // Names longer than three characters get 12sp text and a 3dp start margin, shorter ones
        // 14sp and 8dp, so a four-character name gets 12sp. Both branches set every value, so a
        // recycled holder keeps none of the other style.
        if (bean.getColumn_name().length() > 3){
            holder.mTvChannelName.setTextSize(12);
            layoutParams.setMarginStart(DeviceUtil.dpTopx(mContext,3));
            holder.mTvChannelName.setLayoutParams(layoutParams);
        }else{
            layoutParams.setMarginStart(DeviceUtil.dpTopx(mContext,8));
            holder.mTvChannelName.setLayoutParams(layoutParams);
            holder.mTvChannelName.setTextSize(14);
        }
        holder.mTvChannelName.setText(bean.getColumn_name());
        holder.mLlChannel.setOnClickListener(v -> {
            // The item is removed only when the listener returns true, and the copy is taken first
            // so the diff sees the removal.
            if(onOtherChannelChangeListener.onOtherDel(bean)){
                mOtherOldColumnBeans.clear();
                mOtherOldColumnBeans.addAll(mColumnBeans);
                mColumnBeans.remove(bean);
                refreshView(mColumnBeans);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mColumnBeans != null?mColumnBeans.size():0;
    }

    /**
     * Compares the given list with the copy and detects moves; callers must fill the copy
     * beforehand, because against an empty copy every item looks inserted.
     */
    public void refreshView(List<ChannelBean.DataBean.ColumnBean> list) {
        //差异化比较
        ICityDiffCallBack diffCallback = new ICityDiffCallBack(mOtherOldColumnBeans, list);
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback, true);
        diffResult.dispatchUpdatesTo(this);
        mOtherOldColumnBeans.clear();
    }

    /**
     * Adds the channel at the end, after copying the current list so the diff shows a single
     * insertion.
     */
    public void addData(ChannelBean.DataBean.ColumnBean bean){
        mOtherOldColumnBeans.clear();
        mOtherOldColumnBeans.addAll(mColumnBeans);
        mColumnBeans.add(bean);
        refreshView(mColumnBeans);
    }

    public void setOnOtherChannelChangeListener(OnOtherChannelChangeListener listener){
        this.onOtherChannelChangeListener = listener;
    }

    class MyChannelViewHolder extends RecyclerView.ViewHolder{
        private ImageView mIvAdd;
        private TextView mTvChannelName;
        private ImageView mIvTag;
        private LinearLayout mLlChannel;

        MyChannelViewHolder(View itemView) {
            super(itemView);
            mLlChannel = itemView.findViewById(R.id.ll_other_channel);
            mIvAdd = itemView.findViewById(R.id.iv_channel_add);
            mTvChannelName = itemView.findViewById(R.id.tv_channel_name);
            mIvTag = itemView.findViewById(R.id.iv_channel_tag);
        }
    }


    /**
     * Returns whether the tapped channel may be removed from this list.
     */
    public interface OnOtherChannelChangeListener{
        boolean onOtherDel(ChannelBean.DataBean.ColumnBean bean);
    }
}
