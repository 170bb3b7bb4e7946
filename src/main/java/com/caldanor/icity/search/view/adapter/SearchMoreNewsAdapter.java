/*
 * Shows news search results below a single header row and opens the detail page that matches each
 * tapped item's type. Position 0 is always the header, and adapter position n maps to mNewsList
 * index n-1; onBindViewHolder, getItemCount and the click listener all apply this offset. setData
 * starts a new result set at page 1, while addItems appends and, for a load-more call, advances
 * curPage, which callers read through getCurPage. isreadNewsList holds ids already opened: it
 * greys titles while binding and grows on each tap, so setIsreadNewsList must be called before the
 * first bind.
 */
package com.caldanor.icity.search.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.icity.base.util.DateTimeUtil;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.base.util.glide.PictureUtils;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.ClickHelperUtil;
import com.caldanor.icity.ib.util.IcityStringUtil;
import com.caldanor.icity.search.R;
import com.caldanor.icity.search.db.SearchMoreDbOperate;
import com.caldanor.icity.search.model.SearchNewsBean;

import java.util.ArrayList;
import java.util.List;

public class SearchMoreNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "NewsListAdapter";
    private Context mContext;
    private List<SearchNewsBean.DataBean.DataBeanX> mNewsList = new ArrayList<>();
    private ArrayList<Integer> isreadNewsList;
    private RecyclerView parentView;
    private int curPage = 1;
    /**
     * View type codes returned by getItemViewType: 0 for the header and 1 for news rows.
     */
    private int HEADER = 0;
    private int COMMON = 1;

    public SearchMoreNewsAdapter(Context context, RecyclerView parentView) {
        this.mContext = context;
        this.parentView = parentView;
    }

    public void setData(List<SearchNewsBean.DataBean.DataBeanX> list) {
        this.curPage = 1;
        this.mNewsList = list;
        notifyDataSetChanged();
    }

    /**
     * The page counter moves only when loadmore is true, so a non-paging append leaves getCurPage
     * unchanged. addAll works on the current list, so whatever list setData supplied must support
     * additions.
     */
    public void addItems(List<SearchNewsBean.DataBean.DataBeanX> list, boolean loadmore) {
        if (loadmore) {
            this.curPage += 1;
        }
        mNewsList.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == HEADER) {
            return new NewsHeaderHolder(LayoutInflater.from(mContext).inflate(R.layout.search_layout_search_new_more, parent, false));
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.search_news_list_item, parent, false);
        NewsViewHolder newsViewHolder = new NewsViewHolder(view);
        return newsViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (COMMON == getItemViewType(position)) {
            // The index shifts by one past the header, so position 3 reads mNewsList index 2.
            SearchNewsBean.DataBean.DataBeanX dataBeanX = mNewsList.get(position - 1);
            NewsViewHolder newsViewHolder = (NewsViewHolder) holder;

            newsViewHolder.mTitle.setText(dataBeanX.getTitle());
            newsViewHolder.mTitle.setLines(2);
            newsViewHolder.mTitle.setEllipsize(TextUtils.TruncateAt.valueOf("END"));

            // The source is shown only when StringUtil.isValidate returns false for it. The image
            // below follows the same rule.
            if (!StringUtil.isValidate(dataBeanX.getSource())) {
                newsViewHolder.mSource.setText(dataBeanX.getSource());
                newsViewHolder.mSource.setVisibility(View.VISIBLE);
            } else {
                newsViewHolder.mSource.setVisibility(View.GONE);
            }
            newsViewHolder.mTime.setText(DateTimeUtil.getDataFromLong3(dataBeanX.getCreateTime()));
            newsViewHolder.mBrowse.setText("" + dataBeanX.getPageView());
            if (!StringUtil.isValidate(dataBeanX.getImgUrl())) {
                newsViewHolder.mImage.setVisibility(View.VISIBLE);
                PictureUtils.loadPictureIntoViewAndDefaut(mContext,
                        IcityStringUtil.getImgUrl(dataBeanX.getImgUrl()), newsViewHolder.mImage, R.drawable.list_default, R.drawable.list_default);
            } else {
                newsViewHolder.mImage.setVisibility(View.GONE);
            }
            // Ids found in isreadNewsList get the lighter title color, so opened items stay marked
            // across rebinds.
            if (isreadNewsList.contains(dataBeanX.getId())) {
                newsViewHolder.mTitle.setTextColor(mContext.getResources().getColor(R.color.color_888888));
            } else {
                newsViewHolder.mTitle.setTextColor(mContext.getResources().getColor(R.color.color_333333));
            }
            // The divider is hidden on the last row: with 5 news items getItemCount is 6, and
            // position 5 has no line.
            if (position == getItemCount() - 1) {
                newsViewHolder.mLine.setVisibility(View.GONE);
            } else {
                newsViewHolder.mLine.setVisibility(View.VISIBLE);
            }
            newsViewHolder.mItemLayout.setOnClickListener(newsItemClickListener);
        }
    }

    public int getCurPage() {
        return curPage;
    }

    @Override
    public int getItemCount() {
        // Adds one for the header. A null list yields 0, so not even the header shows, while an
        // empty list still shows the header alone.
        return mNewsList == null ? 0 : mNewsList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return HEADER;
        } else {
            return COMMON;
        }
    }

    public void setIsreadNewsList(ArrayList<Integer> isreadNewsList) {
        this.isreadNewsList = isreadNewsList;
    }

    public class NewsViewHolder extends RecyclerView.ViewHolder {
        public TextView mTop;
        public ImageView mImage;
        public TextView mTitle;
        public TextView mBrowse;
        public TextView mSource;
        public TextView mTime;
        public RelativeLayout mItemLayout;
        private View mLine;

        public NewsViewHolder(View itemview) {
            super(itemview);
            mItemLayout = itemview.findViewById(R.id.news_list_item);
            mTop = itemview.findViewById(R.id.news_list_item_top);
            mImage = itemview.findViewById(R.id.news_list_item_img);
            mTitle = itemview.findViewById(R.id.news_list_item_title);
            mTime = itemview.findViewById(R.id.news_list_item_time);
            mBrowse = itemview.findViewById(R.id.news_list_item_browse);
            mSource = itemview.findViewById(R.id.news_list_item_source);
            mLine = itemview.findViewById(R.id.homen_msg_news_of_day_line);
        }
    }

    private View.OnClickListener newsItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Subtracting the header gives the list index. The header (0 becomes -1) and a
                // view the RecyclerView cannot place (NO_POSITION, -1 becomes -2) both return
                // early.
                int position = parentView.getChildAdapterPosition(v) - 1;
                if (position < 0)
                    return;
                // The holder is fetched so the title color and browse count can change in place
                // without a rebind.
                RecyclerView.ViewHolder holder = parentView.findViewHolderForLayoutPosition(position + 1);
                SearchNewsBean.DataBean.DataBeanX dataBeanX = mNewsList.get(position);
                // The read mark is saved with the current time through SearchMoreDbOperate and
                // also added in memory, so later binds keep the title grey.
                SearchMoreDbOperate.getInstance().insertOrUpdateData(dataBeanX.getId(), System.currentTimeMillis());
                isreadNewsList.add(dataBeanX.getId());
                ((NewsViewHolder) holder).mTitle.setTextColor(mContext.getResources().getColor(R.color.color_888888));
                ((NewsViewHolder) holder).mBrowse.setText(Integer.parseInt(((NewsViewHolder) holder).mBrowse.getText().toString().trim()) + 1 + "");
                // Dispatch by type. news_common opens a news detail whose bean has level 2 and a
                // goto URL ending in the item id. news_tuji and news_special pass the id as a
                // string to their own jumps. Any other type falls back to doJumpOldNewsDetail.
                if (TextUtils.equals("news_common", dataBeanX.getType())) {
                    IcityBean icityBean = new IcityBean();
                    icityBean.setGotoUrl("https://app.example:7443/icity/apps/areas/jinan/h5-news/index.html#/" + dataBeanX.getId());
                    icityBean.setLevel(2);
                    icityBean.isShowTopTitle = "0";
                    icityBean.setComefrom("tuisong");
                    ClickHelperUtil.getInstance().doJumpToNewsDetail(dataBeanX.getId(), icityBean);
                } else if (dataBeanX != null && TextUtils.equals("news_tuji", dataBeanX.getType())) {
                    ClickHelperUtil.getInstance().doJumpTuJi(String.valueOf(dataBeanX.getId()));
                } else if (dataBeanX != null && TextUtils.equals("news_special", dataBeanX.getType())) {
                    ClickHelperUtil.getInstance().doJumpSpecial(String.valueOf(dataBeanX.getId()));
                } else {
                    ClickHelperUtil.doJumpOldNewsDetail(dataBeanX.getId());
                }
            } catch (Exception e) {
                // Any exception above, such as a non-numeric browse count or a failed holder cast,
                // is logged as a warning and skips the remaining steps.
                LogProxy.w(TAG, e.getMessage());
            }
        }
    };

    public class NewsHeaderHolder extends RecyclerView.ViewHolder {

        private final View mHeader;

        public NewsHeaderHolder(View itemview) {
            super(itemview);
            mHeader = itemview.findViewById(R.id.tv_search_n);
        }
    }
}
