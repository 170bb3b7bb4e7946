/*
 * Shows up to eight activity cards on top of BaseHomeListAdapter, which supplies mList, getItem,
 * recyclerView and click dispatch through itemClick. bindView adds a spacer before the first card
 * and one after the last card. It shows a view count, either raw or in ten-thousands. When isMore
 * is true, the item at the end of mList uses a separate "more" layout, and its title and image are
 * not bound.
 */
package com.caldanor.busi_home.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.busi_home.AdapterEventListener;
import com.caldanor.busi_home.R;
import com.caldanor.busi_home.model.HomePageItemBean;
import com.caldanor.icity.base.util.glide.PictureUtils;

import java.text.DecimalFormat;

public class HomeActivitiesAdapter extends BaseHomeListAdapter<HomePageItemBean, HomeActivitiesAdapter.AcViewHolder> {
    //会有 更多 item
    private static final String TAG = "HomeActivitiesAdapter";
    /**
     * Switches both getItemViewType and bindView into "more" mode for the last list entry.
     */
    private boolean isMore = false;
    private static final int VIEWTYPE_NORMAL = 1;
    private static final int VIEWTYPE_MORE = 2;


    public HomeActivitiesAdapter(RecyclerView recyclerView, int spaceTop) {
        super(recyclerView, spaceTop);
    }

    @Override
    protected void itemClick(AdapterEventListener adapterEventListener, int position) {
        adapterEventListener.onNewActivityClick(getItem(position), position);
    }

    @Override
    protected void bindView(AcViewHolder holder, final int position) {
        HomePageItemBean item = getItem(position);
        // The first card always shows the 5dp leading spacer. With a single item this branch wins,
        // so no 15dp trailing spacer appears.
        if (position == 0) {
            holder.mLeftMargin5.setVisibility(View.VISIBLE);
            holder.mRightMargin15.setVisibility(View.GONE);
        } else if (position == getItemCount() - 1 && !isMore) { // 无更多 最后一个 加15dp间隔 不用再做position的条件
            holder.mLeftMargin5.setVisibility(View.GONE);
            holder.mRightMargin15.setVisibility(View.VISIBLE);
        } else { // 中间
            holder.mLeftMargin5.setVisibility(View.GONE);
            holder.mRightMargin15.setVisibility(View.GONE);
        }

        // -1 hides the count with INVISIBLE, so the view still takes its space in the layout.
        if (item.number == -1) {
            holder.mTvActNum.setVisibility(View.INVISIBLE);
        } else {
            holder.mTvActNum.setVisibility(View.VISIBLE);
            if (item.number < 10000) {
                holder.mTvActNum.setText(recyclerView.getContext().getString(R.string.home_activities_view_num, mList.get(position).number));
            } else {
                // Counts of 10000 or more are shown in ten-thousands with two decimals. For
                // example, 25600 becomes 2.56.
                double temp = mList.get(position).number / 10000.0;
                DecimalFormat df = new DecimalFormat("######0.00");
                holder.mTvActNum.setText(recyclerView.getContext().getString(R.string.home_activities_view_num_10k, df.format(temp)));
            }
        }

        // Title and image are bound for every card except the last list entry in "more" mode.
        if (!isMore || position != mList.size() - 1) {
            holder.mTvActiTitle.setText(item.title);
            PictureUtils.loadPictureIntoView(recyclerView.getContext(), item.getImageUrl(), holder.mIvActImg, R.drawable.home_activity_default);

        }
    }

    @Override
    public AcViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AcViewHolder holder;
        // Any view type other than VIEWTYPE_MORE gets the normal card layout.
        if (viewType != VIEWTYPE_MORE) {
            holder = new AcViewHolder(LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.home_layout_home_activities_item, parent, false));
        } else {
            holder = new AcViewHolder(LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.home_layout_home_activities_item_more, parent, false));
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // The "more" type is keyed to the last index of mList, not to the capped item count.
        return (isMore && position == mList.size() - 1) ? VIEWTYPE_MORE : VIEWTYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        // An empty list shows nothing. Up to 7 items show as-is, and 8 or more are capped at 8;
        // for example, 12 items show 8.
        if (mList.size() == 0) { //是否有数据
            return 0;
        } else {
            if (mList.size() <= 7) {
                return mList.size();
            } else if (mList.size() >= 8) {
                return 8;
            }
            return 0;
        }

    }


    static class AcViewHolder extends RecyclerView.ViewHolder {
        ImageView mIvActImg;
        TextView mTvActiTitle;
        TextView mTvActNum;
        LinearLayout mLlBg;//背景色等
        View mLeftMargin5;
        View mRightMargin15;

        AcViewHolder(View view) {
            super(view);
            mLlBg = view.findViewById(R.id.ll_activity_bg);
            mIvActImg = view.findViewById(R.id.iv_activity_image);
            mTvActiTitle = view.findViewById(R.id.tv_activity_title);
            mTvActNum = view.findViewById(R.id.tv_activity_num);
            mLeftMargin5 = view.findViewById(R.id.margin_left_5);
            mRightMargin15 = view.findViewById(R.id.margin_right_15);


        }
    }
}
