/*
 * Lists withdraw records and adds one footer row after the last record. The footer reads "加载中"
 * while another page is flagged and "没有更多记录了" when there is none. A scroll listener on the
 * RecyclerView passed to the constructor calls AdapterEventListener.onScrollToLastItem when the
 * list is at its bottom and another page is flagged. setWithdrawList must run before the adapter
 * is counted or bound, because those methods read withdrawList. setListener must run before the
 * bottom can be reached with a next page flagged.
 */
package com.caldanor.busi_wallet.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.busi_wallet.R;
import com.caldanor.busi_wallet.bean.WithdrawItemBean;
import com.caldanor.icity.base.util.DateTimeUtil;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.ib.ICityDiffCallBack;

import java.util.ArrayList;

/**
 * description: 提现记录列表adapter
 */
public class WithdrawListAdapter extends RecyclerView.Adapter<WithdrawListAdapter.ViewHolder> {
    /**
     * View type for a record row; FOOTER_TYPE marks the single trailing status row.
     */
    private static final int NORMAL_TYPE = 0X2;
    private static final int FOOTER_TYPE = 0X1;
    private static final String TAG = "WithdrawListAdapter";

    private ArrayList<WithdrawItemBean> withdrawList;
    private RecyclerView recyclerView;

    private boolean isHaveNextPage;
    private AdapterEventListener listener;

    public WithdrawListAdapter(final RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LogProxy.i(TAG, "onScrollStateChanged: " + newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Runs on every scroll callback, so the listener can be called each time the list
                // reports a scroll while it is at the bottom.
                if (isSlideToBottom(recyclerView) && isHaveNextPage) {
                    listener.onScrollToLastItem();
                }
            }
        });
    }

    /**
     * description :recycleview 滚动到底部
     *
     * @param recyclerView recycleview
     * @return boolean
     */
    private boolean isSlideToBottom(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return false;
        }
        // The content counts as scrolled to the end when the visible part plus the scrolled-past
        // part reaches the total: with range 2000, extent 800 and offset 1200, 800 + 1200 >= 2000
        // gives true. A list shorter than the view (offset 0, extent equal to range) also gives
        // true.
        if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange()) {
            return true;
        }
        return false;
    }

    /**
     * description : 设置 提现记录
     *
     * @param datas        提现记录
     * @param isRefresh    是否是刷新操作
     * @param isHaveNextPage 是否还有下一页
     */
    public void setWithdrawList(ArrayList<WithdrawItemBean> datas, boolean isRefresh, boolean isHaveNextPage) {
        // Stored before any notify call, so the footer rebound below shows the new text.
        this.isHaveNextPage = isHaveNextPage;
        if (withdrawList == null) {
            // The first call keeps the caller's list object itself and sends no change notice.
            withdrawList = datas;
        } else {
            if (isRefresh) {
                // The diff is worked out against the old list before the field is replaced, with
                // move detection off, and then dispatched as fine-grained changes.
                DiffUtil.DiffResult result = DiffUtil.calculateDiff(new ICityDiffCallBack(withdrawList, datas), false);
                withdrawList = datas;
                result.dispatchUpdatesTo(this);
            } else {
                // A page is appended: with 10 old records and 5 new ones, the size becomes 15 and
                // positions 10 to 14 are reported as inserted.
                withdrawList.addAll(datas);
                notifyItemRangeInserted(withdrawList.size() - datas.size(), datas.size());
            }
            // The footer sits at position size, so rebinding it updates its loading or end text.
            notifyItemChanged(withdrawList.size());
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        ViewHolder holder = null;
        // Any other view type leaves holder null.
        switch (i) {
            case NORMAL_TYPE: {
                holder = new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.wallet_layout_withdraw_record_item, viewGroup, false), i);
                break;
            }
            case FOOTER_TYPE: {
                holder = new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_single_textview, viewGroup, false), i);
                break;
            }
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        if (getItemViewType(i) == NORMAL_TYPE) {
            WithdrawItemBean bean = withdrawList.get(i);
            viewHolder.statusView.setText(bean.status);
            // The amount is formatted with getPriceNum and the timestamp with formatDate1.
            viewHolder.amount.setText(StringUtil.getPriceNum(bean.amount));
            viewHolder.withDrawTime.setText(DateTimeUtil.formatDate1(bean.time));
        } else {
            if (isHaveNextPage) {
                viewHolder.footerView.setText("加载中");
            } else {
                viewHolder.footerView.setText("没有更多记录了");
            }
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Positions 0 to size - 1 are records, position size is the footer, and anything else gets
        // -1.
        if (position < withdrawList.size()) {
            return NORMAL_TYPE;
        } else if (position == withdrawList.size()) {
            return FOOTER_TYPE;
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        // The +1 is the footer row, so an empty list still shows one row.
        return withdrawList.size() + 1;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView statusView;
        private TextView amount;
        private TextView withDrawTime;
        private TextView footerView;

        /**
         * Only the views for the given type are looked up; the others stay null, so record fields
         * must not be used on a footer holder.
         */
        public ViewHolder(@NonNull View itemView, int viewType) {
            super(itemView);
            if (viewType == NORMAL_TYPE) {
                statusView = itemView.findViewById(R.id.tv_withdraw_status);
                amount = itemView.findViewById(R.id.tv_withdraw_money);
                withDrawTime = itemView.findViewById(R.id.tv_withdraw_time);
            } else if (viewType == FOOTER_TYPE) {
                // The footer layout's root view is itself the TextView.
                footerView = (TextView) itemView;
            }
        }
    }

    /**
     * 滑动到最后一个item
     */
    public interface AdapterEventListener {
        void onScrollToLastItem();
    }

    public void setListener(AdapterEventListener listener) {
        this.listener = listener;
    }

}
