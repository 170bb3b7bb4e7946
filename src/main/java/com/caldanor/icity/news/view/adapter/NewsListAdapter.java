/*
 * Binds a RecyclerView of news items from a shared object list, paging it with setData for the
 * first page and addItems for later ones, and marks items as read when clicked. The caller
 * supplies the read-id list through setIsreadNewsList; binding colours titles from it and the
 * click listener appends to it, so it must be set before the first bind. A click also writes the
 * read time to the news database, bumps the visible view count, opens the detail page and records
 * an analytics point.
 */
package com.caldanor.icity.news.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.CountlyUtil;
import com.caldanor.icity.base.util.DateTimeUtil;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.ib.util.ClickHelperUtil;
import com.caldanor.icity.ib.util.IcityPUtils;
import com.caldanor.icity.ib.util.IcityStringUtil;
import com.caldanor.icity.news.R;
import com.caldanor.icity.news.db.NewsDbOperate;
import com.caldanor.icity.news.model.NewsListBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * 新闻列表  适配器
 */
public class NewsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "NewsListAdapter";
    private Context mContext;
    private RecyclerView parentView;
    /**
     * Backing list: setData stores the caller's list itself, so addItems appends into that same
     * object. Every element is cast to NewsListBean.ItemsEntity when bound or clicked.
     */
    private List<Object> mNewsList;
    /**
     * Page counter for the caller's paging: setData resets it to 1 and each addItems call with
     * isAdd true adds one.
     */
    private int curPage;

    /**
     * Ids of items already opened, held by reference from the caller; contains() scans it once per
     * bind.
     */
    private ArrayList<Integer> isreadNewsList;

    public NewsListAdapter(Context context, RecyclerView parentView) {
        this.mContext = context;
        this.parentView = parentView;
    }

    /**
     * Replaces the whole list and restarts paging; must run before addItems or getItemCount, which
     * both dereference mNewsList.
     */
    public void setData(List data) {
        curPage = 1;
        this.mNewsList = data;
        notifyDataSetChanged();
    }

    /**
     * Appends a further page; the incoming list is filtered in place, so the caller's datas loses
     * the duplicates too.
     */
    public void addItems(List<NewsListBean.ItemsEntity> datas, boolean isAdd) {
        if (isAdd) {
            this.curPage++;
        }
        // 去掉与列表末尾已有条目标题重复的新条目
        Iterator<NewsListBean.ItemsEntity> iterator = datas.iterator();
        // Each new entry is checked only against the last datas.size() rows of the current list,
        // and datas.size() shrinks as entries are removed. Example: 10 rows and a batch of 3
        // compares against rows 9, 8 and 7; with only 2 rows, negative indexes are skipped.
        while (iterator.hasNext()) {
            int size = mNewsList.size();
            NewsListBean.ItemsEntity entity = iterator.next();
            for (int i = 0; i < datas.size(); i++) {
                if (size - 1 - i < 0) {
                    continue;
                }
                Object o = mNewsList.get(size - 1 - i);
                if (o instanceof NewsListBean.ItemsEntity && ((NewsListBean.ItemsEntity) o).getTitle().equals(entity.getTitle())) {
                    iterator.remove();
                    break;
                }
            }
        }
        // A full refresh follows rather than a ranged insert.
        mNewsList.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.news_list_item, parent, false);
        return new NewsViewHolder(view);
    }

    private View.OnClickListener newsItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Position comes from the clicked row view; a negative value means the view is no
            // longer bound to an item, so the click is ignored.
            int adapterPosition = parentView.getChildAdapterPosition(v);
            if (adapterPosition < 0) {
                return;
            }
            NewsViewHolder childViewHolder = (NewsViewHolder) parentView.findViewHolderForLayoutPosition(adapterPosition);
            NewsListBean.ItemsEntity itemsEntity = (NewsListBean.ItemsEntity) mNewsList.get(adapterPosition);

            //标记为已读
            NewsDbOperate.getInstance().insertOrUpdateData(itemsEntity.getId(), System.currentTimeMillis());
            // Adding to the shared list keeps the grey title after the row is rebound; the lines
            // below update the visible row at once without a rebind.
            isreadNewsList.add(itemsEntity.getId());
            childViewHolder.mTitle.setTextColor(mContext.getResources().getColor(R.color.news_888888));
            // The view count is read back from the row's text, which onBindViewHolder filled from
            // getPageView, and shown one higher, e.g. 41 becomes 42; the model value itself is not
            // changed.
            int visibleBrowse = Integer.parseInt(childViewHolder.mBrowse.getText().toString()) + 1;
            childViewHolder.mBrowse.setText("" + visibleBrowse);

            ClickHelperUtil.doJumpOldNewsDetail(itemsEntity.getId());

            // The analytics payload sends a user id of -1 when no custId is stored.
            ArrayMap<String, String> clickInfo = new ArrayMap<>();
            clickInfo.put("from",  "mobile");
            clickInfo.put("userId", String.valueOf(SpHelper.getInstance().readIntPreference("custId", -1)));
            clickInfo.put("timestamp",  String.valueOf(Calendar.getInstance().getTimeInMillis()));
            clickInfo.put("id", String.valueOf(itemsEntity.getId()));
            CountlyUtil.getInstance().markNormalPoint("information_detail" , clickInfo);
        }
    };


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NewsListBean.ItemsEntity entity = (NewsListBean.ItemsEntity) mNewsList.get(position);
        // isTop 1 shows the top badge and 0 hides it; any other value leaves the badge as the
        // recycled holder last had it.
        NewsViewHolder realHolder = (NewsViewHolder) holder;
        // 置顶文章
        if (entity.getIsTop() == 1) {
            realHolder.mTop.setVisibility(View.VISIBLE);
        } else if (entity.getIsTop() == 0) {
            realHolder.mTop.setVisibility(View.GONE);
        }
        // 标题
        realHolder.mTitle.setText(entity.getTitle());
        realHolder.mTitle.setLines(2);
        realHolder.mTitle.setEllipsize(TextUtils.TruncateAt.valueOf("END"));

        /**
         * 来源
         */
        if (!StringUtil.isValidate(entity.getSource())) {
            // The source is shown when StringUtil.isValidate returns false for it, otherwise its
            // view is hidden; the cover image below uses the same test.
            realHolder.mSource.setText(entity.getSource());
            realHolder.mSource.setVisibility(View.VISIBLE);
        } else {
            realHolder.mSource.setVisibility(View.GONE);
        }

        /**
         * 时间
         */
        realHolder.mTime.setText(DateTimeUtil.getDataFromLong3(entity.getCreateTime()));

        /**
         * 浏览量
         */
        realHolder.mBrowse.setText("" + entity.getPageView());

        /**
         * 封面
         */
        if (!StringUtil.isValidate(entity.getImgUrl())) {
            realHolder.mImage.setVisibility(View.VISIBLE);
            String url = IcityStringUtil.getImgUrl(entity.getImgUrl());
            IcityPUtils.loadPictureIntoViewAndDefaut(mContext, url, realHolder.mImage, R.drawable.news_default, R.drawable.news_default);
        } else {
            realHolder.mImage.setVisibility(View.GONE);
        }

        // Colour is set in both branches on every bind because holders are recycled and may carry
        // a previous row's colour.
        if (isreadNewsList.contains(entity.getId())) {
            realHolder.mTitle.setTextColor(mContext.getResources().getColor(R.color.news_888888));
        } else {
            realHolder.mTitle.setTextColor(mContext.getResources().getColor(R.color.color_333333));
        }
        realHolder.mItemLayout.setOnClickListener(newsItemClickListener);
    }

    public int getCurPage() {
        return curPage;
    }

    @Override
    public int getItemCount() {
        return mNewsList.size();
    }



    public class NewsViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout mItemLayout;
        public TextView mTitle;
        public TextView mSource;
        public TextView mTime;
        public TextView mBrowse;
        public TextView mTop;
        public ImageView mImage;

        public NewsViewHolder(View itemView) {
            super(itemView);
            mItemLayout = (RelativeLayout) itemView.findViewById(R.id.news_list_item);
            mTop = (TextView) itemView.findViewById(R.id.news_list_item_top);
            mImage = (ImageView) itemView.findViewById(R.id.news_list_item_img);
            mTitle = (TextView) itemView.findViewById(R.id.news_list_item_title);
            mTime = (TextView) itemView.findViewById(R.id.news_list_item_time);
            mBrowse = (TextView) itemView.findViewById(R.id.news_list_item_browse);
            mSource = (TextView) itemView.findViewById(R.id.news_list_item_source);
        }
    }

    public void setIsreadNewsList(ArrayList<Integer> isreadNewsList) {
        this.isreadNewsList = isreadNewsList;
    }
}
