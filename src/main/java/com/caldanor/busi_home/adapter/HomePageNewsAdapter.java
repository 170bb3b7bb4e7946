/*
 * Shows news items as rows with a two-line title, a view count, an optional thumbnail and a
 * divider, on top of BaseHomeListAdapter, which supplies mList, getItem, recyclerView and
 * listener. A tap reports the item and its index to the listener, stores the item id with the
 * current time through HomePageDbOperate, and grays the tapped title. The next bind of that holder
 * restores the title color captured when the holder was created.
 */
package com.caldanor.busi_home.adapter;

import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.busi_home.AdapterEventListener;
import com.caldanor.busi_home.R;
import com.caldanor.busi_home.db.HomePageDbOperate;
import com.caldanor.busi_home.model.HomePageItemBean;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.base.util.glide.PictureUtils;
import com.caldanor.icity.ib.util.IcityStringUtil;

public class HomePageNewsAdapter extends BaseHomeListAdapter<HomePageItemBean, HomePageNewsAdapter.NewsViewHolder> {

    public HomePageNewsAdapter(RecyclerView recyclerView, int limit) {
        super(recyclerView, limit);
    }

    @Override
    protected void itemClick(AdapterEventListener li, int position) {
        // Reports the entry at this position, with its index, through onNewsClick.
        li.onNewsClick(getItem(position),position);
    }

    @Override
    protected void bindView(NewsViewHolder holder, final int position) {
        HomePageItemBean item = getItem(position);
        holder.mTitle.setText(item.name);
        // Resetting to the color saved at holder creation undoes any gray a recycled holder picked
        // up from an earlier click.
        holder.mTitle.setTextColor(holder.mTitleColor);
        holder.mTitle.setLines(2);
        // valueOf("END") gives TruncateAt.END, so a title longer than two lines ends in an
        // ellipsis.
        holder.mTitle.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        // The int cast drops any fractional part, so a value of 12.9 would show as "12".
        holder.mBrowse.setText(String.valueOf((int) item.pageView));
        // The thumbnail is shown and loaded only when StringUtil.isValidate returns false for
        // imageUrl; otherwise it is set to GONE.
        if (!StringUtil.isValidate(item.imageUrl)) {
            holder.mImage.setVisibility(View.VISIBLE);
            PictureUtils.loadPictureIntoViewAndDefaut(recyclerView.getContext(), IcityStringUtil.getImgUrl(item.getImageUrl()), holder.mImage, R.drawable.list_default, R.drawable.list_default);
        } else {
            holder.mImage.setVisibility(View.GONE);
        }
        // Only the last row hides its divider; with 5 items that is position 4.
        if (position == mList.size() - 1) {
            holder.mLine.setVisibility(View.GONE);
        } else {
            holder.mLine.setVisibility(View.VISIBLE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no listener is set, a tap does nothing: no report, no stored time and no
                // graying.
                if (listener != null){
                    listener.onNewsClick(mList.get(position),position);
                    HomePageDbOperate.getInstance().insertOrUpdateData(getItem(position).id,System.currentTimeMillis());

                    //点击后的文章标题显示为灰色
                    TextView newsListTitle = (TextView) v.findViewById(R.id.news_list_item_title);
                    if (newsListTitle != null) {
                        // Only the on-screen view is grayed; the holder's saved mTitleColor stays
                        // unchanged.
                        newsListTitle.setTextColor(recyclerView.getResources().getColor(R.color.color_888888));
                    }
                }

            }
        });
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_news_list_item, parent, false);
        return new NewsViewHolder(view);
    }


    static  class NewsViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout mItemLayout;
        ImageView mImage;
        TextView mTitle;
        ColorStateList mTitleColor;
        TextView mBrowse;
        View mLine;

        NewsViewHolder(final View itemView) {
            super(itemView);
            mItemLayout = (RelativeLayout) itemView.findViewById(R.id.news_list_item);
            mImage = (ImageView) itemView.findViewById(R.id.news_list_item_img);
            mTitle = (TextView) itemView.findViewById(R.id.news_list_item_title);
            // Captured once from the freshly inflated layout, before any click can change it, as
            // the color that every bind restores.
            mTitleColor = mTitle.getTextColors();
            mBrowse = (TextView) itemView.findViewById(R.id.news_list_item_browse);
            mLine = (View) itemView.findViewById(R.id.homen_msg_news_of_day_line);

        }
    }
}
