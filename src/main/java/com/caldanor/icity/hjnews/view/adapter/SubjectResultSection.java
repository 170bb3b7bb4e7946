/*
 * Binds one titled section of a sectioned RecyclerView that lists subject news items: the header
 * shows the key passed in, and each content row shows one NewsListBean. Every row inflates one
 * layout holding a plain-news block, a picture-set block and a video block. Binding hides all
 * three, then fills and shows the one matching module_id ("news", "tuji" or "vod"). A tap on a
 * news row opens its detail page through ClickHelperUtil, and a tap on a picture-set row starts
 * TujiNewsDetailActivity with the item id.
 */
package com.caldanor.icity.hjnews.view.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.caldanor.icity.base.NoDoubleClickListener;
import com.caldanor.icity.base.util.DateTimeUtil;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.base.util.glide.PictureUtils;
import com.caldanor.icity.hjnews.R;
import com.caldanor.icity.hjnews.model.NewsListBean;
import com.caldanor.icity.hjnews.view.SubjectActivity;
import com.caldanor.icity.hjnews.view.TujiNewsDetailActivity;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.ClickHelperUtil;
import com.caldanor.icity.ib.util.IcityStringUtil;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

import java.util.ArrayList;
import java.util.List;

/**
 * 专题-资讯分组适配器
 */
public class SubjectResultSection extends StatelessSection {

    /**
     * Header text, written into the header row by onBindHeaderViewHolder.
     */
    private String mKey;
    private SubjectActivity mContext;
    private ArrayList<NewsListBean> mNewsListBeans;

    private final int REQ_VIDEO = 1001;

    /**
     * Rebuilt on each picture-set bind to hold that row's three image slots in display order.
     */
    private List<ImageView> mTuJiList;

    /**
     * Keeps a reference to the given list, so later changes to it show up on the next count or
     * bind.
     */
    public SubjectResultSection(SectionParameters sectionParameters, SubjectActivity context, ArrayList<NewsListBean> newsListBeans, String key) {
        super(sectionParameters);
        mContext = context;
        mNewsListBeans = newsListBeans;
        mKey = key;
    }

    @Override
    public int getContentItemsTotal() {
        // A null list gives an empty section instead of failing.
        return mNewsListBeans == null ? 0 : mNewsListBeans.size();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because getItemViewHolder builds an ItemViewHolder for every content row.
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        final NewsListBean newsListBean = mNewsListBeans.get(position);
        // Holders are recycled, so all three blocks are hidden first. Without this, a row reused
        // from another type would keep its old block visible. A "liv" or unknown module_id leaves
        // all three hidden.
        itemViewHolder.mRlCommonView.setVisibility(View.GONE);
        itemViewHolder.mTujiView.setVisibility(View.GONE);
        itemViewHolder.mClVideo.setVisibility(View.GONE);
        if (TextUtils.equals("news", newsListBean.getModule_id())) {
            itemViewHolder.mRlCommonView.setVisibility(View.VISIBLE);
            itemViewHolder.mTvCommonTitle.setText(newsListBean.getTitle());
            itemViewHolder.mTvNewsSource.setText(newsListBean.getSource());
            if (newsListBean.getIndexpic() == null || (StringUtil.isValidate(newsListBean.getIndexpic().getHost()) || StringUtil.isValidate(newsListBean.getIndexpic().getDir()) || StringUtil.isValidate(newsListBean.getIndexpic().getFilepath()) || StringUtil.isValidate(newsListBean.getIndexpic().getFilename()))) {
                itemViewHolder.mIvNewsIndexpoc.setVisibility(View.GONE);
            } else {
                itemViewHolder.mIvNewsIndexpoc.setVisibility(View.VISIBLE);
                NewsListBean.IndexpicBean indexpicBean = newsListBean.getIndexpic();
                // The four parts are joined with no separator, so any slashes must come from the
                // parts themselves.
                String url = indexpicBean.getHost() + indexpicBean.getDir() + indexpicBean.getFilepath() + indexpicBean.getFilename();
                PictureUtils.loadPictureIntoView(mContext, url, itemViewHolder.mIvNewsIndexpoc);
            }
            // Only the exact string "1" marks a pinned item and shows the tag; any other value,
            // null included, hides it.
            if (TextUtils.equals("1", newsListBean.getIs_top())) {
                itemViewHolder.mTvNewsTag.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.mTvNewsTag.setVisibility(View.GONE);
            }
            itemViewHolder.mRlCommonView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    // Builds the page description handed to ClickHelperUtil: isShowTopTitle "0",
                    // level 2, the H5 detail route ending in the item id, and the title as the
                    // page name.
                    IcityBean icityBean = new IcityBean();
                    icityBean.isShowTopTitle = "0";
                    icityBean.setLevel(2);
                    icityBean.setComefrom("资讯列表");
                    icityBean.setGotoUrl("https://app.example:7443/icity/apps/areas/demo/h5-news/index.html#/"+newsListBean.getId());
                    icityBean.setName(newsListBean.getTitle());
                    // The id must be a decimal integer string; otherwise Integer.parseInt throws
                    // NumberFormatException when the row is tapped.
                    ClickHelperUtil.getInstance().doJumpToNewsDetail(Integer.parseInt(newsListBean.getId()),icityBean);
                }
            });
            // publish_time is treated as seconds and scaled to milliseconds. The long literal
            // makes the product long, so a value such as 1,700,000,000 does not overflow int along
            // the way.
            itemViewHolder.mTvTime.setText(DateTimeUtil.getDataFromLong3(newsListBean.getPublish_time() * 1000L));
        } else if (TextUtils.equals("tuji", newsListBean.getModule_id())) {
            itemViewHolder.mTujiView.setVisibility(View.VISIBLE);
            itemViewHolder.mTuJiTitle.setText(newsListBean.getTitle());
            itemViewHolder.mTvTuJiSource.setText(newsListBean.getSource());

            // Slot order matters: child picture j is loaded into list entry j.
            mTuJiList = new ArrayList<>();
            mTuJiList.clear();
            mTuJiList.add(itemViewHolder.mIv01);
            mTuJiList.add(itemViewHolder.mIv02);
            mTuJiList.add(itemViewHolder.mIv03);

            List<NewsListBean.ChildsDataBean> childsData = newsListBean.getChilds_data();
            // Loads at most the first three child pictures; with five children, only indices 0 to
            // 2 are used.
            for (int j = 0; j < (childsData.size() < 3 ? childsData.size() : 3); j++) {
                NewsListBean.ChildsDataBean t = childsData.get(j);
                String url = IcityStringUtil.getUrl(t.getHost(), t.getDir(), t.getFilepath(), t.getFilename());
                PictureUtils.loadPictureIntoView(mContext, url, mTuJiList.get(j));
            }
            // Slots past the number of children have any earlier Glide load cleared, so a recycled
            // row does not show a previous item's pictures. With one child, slots 1 and 2 are
            // cleared.
            for (int j = Math.min(childsData.size(), 3); j < mTuJiList.size(); j++) {
                Glide.with(mContext).clear(mTuJiList.get(j));
            }
            if (TextUtils.equals("1", newsListBean.getIs_top())) {
                itemViewHolder.mTvTuJiTag.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.mTvTuJiTag.setVisibility(View.GONE);
            }
            itemViewHolder.mTujiView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    // 跳转图集详情页
                    Intent intent = new Intent(mContext, TujiNewsDetailActivity.class);
                    // The detail screen receives the id as a String extra under the key "id".
                    intent.putExtra("id", newsListBean.getId());
                    mContext.startActivity(intent);
                }
            });

        } else if (TextUtils.equals("vod", newsListBean.getModule_id())) {
            itemViewHolder.mClVideo.setVisibility(View.VISIBLE);

            itemViewHolder.mTvVideoTitle.setText(newsListBean.getTitle());
            itemViewHolder.mTvVdSource.setText(newsListBean.getSource());
            NewsListBean.IndexpicBean indexpicBean = newsListBean.getIndexpic();
            // A missing indexpic gives a null URL, which empties the image below instead of
            // loading it.
            String url = indexpicBean == null ? null : indexpicBean.getHost() + indexpicBean.getDir() + indexpicBean.getFilepath() + indexpicBean.getFilename();

            ViewGroup.LayoutParams layoutParams = itemViewHolder.mIvVideoContent.getLayoutParams();
            // Height keeps a 690:380 ratio to the width left after 15 dp margins on both sides,
            // and multiplying before dividing limits integer truncation. Example: a 1080 px screen
            // where 15 dp is 45 px gives (1080 − 90) × 380 / 690 = 545.
            layoutParams.height = (DeviceUtil.getDeviceScreenWidth(mContext) - DeviceUtil.dpTopx(mContext, 15) * 2) * 380 / 690;
            itemViewHolder.mIvVideoContent.setLayoutParams(layoutParams);

            if (url != null) {
                PictureUtils.loadPictureIntoView(mContext, url, itemViewHolder.mIvVideoContent);
            } else {
                // Clearing the drawable stops a recycled row from showing the previous item's
                // cover.
                itemViewHolder.mIvVideoContent.setImageDrawable(null);
            }
            if (TextUtils.equals("1", newsListBean.getIs_top())) {
                itemViewHolder.mTvVideoTag.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.mTvVideoTag.setVisibility(View.GONE);
            }
            itemViewHolder.mRlContent.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                }
            });

        } else if (TextUtils.equals("liv", newsListBean.getModule_id())) {

        }
    }

    /**
     * Holds the views of all three blocks, found once when the row is created, so binding can
     * switch blocks without new lookups.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        /**
         * 资讯相关
         */
        private RelativeLayout mRlCommonView;
        private TextView mTvCommonTitle;
        private TextView mTvNewsTag;
        private TextView mTvNewsSpecial;
        private TextView mTvNewsSource;
        private ImageView mIvNewsIndexpoc;
        private TextView mTvTime;
        /**
         * 图集相关
         */
        private View mTujiView;
        private TextView mTuJiTitle;
        private ImageView mIv01, mIv02, mIv03;
        private TextView mTvTuJiSource;
        private TextView mTvTuJiTag;
        /**
         * 视频相关
         */
        private View mClVideo;
        private TextView mTvVideoTitle;
        private ImageView mIvVideoContent;
        private TextView mTvVideoTag;
        private TextView mTvVdSource;
        private View mRlContent;

        public ItemViewHolder(View ItemView) {
            super(ItemView);
            mTujiView = ItemView.findViewById(R.id.cl_tuji);
            mTuJiTitle = (TextView) ItemView.findViewById(R.id.tv_tuji_title);
            mIv01 = (ImageView) ItemView.findViewById(R.id.iv_tuji01);
            mIv02 = (ImageView) ItemView.findViewById(R.id.iv_tuji02);
            mIv03 = (ImageView) ItemView.findViewById(R.id.iv_tuji03);
            mTvTuJiSource = (TextView) ItemView.findViewById(R.id.tv_tuji_source);
            mTvTuJiTag = (TextView) ItemView.findViewById(R.id.tv_tuji_tag);
            mClVideo = ItemView.findViewById(R.id.cl_video);
            mTvVideoTitle = (TextView) ItemView.findViewById(R.id.tv_video_title);
            mIvVideoContent = (ImageView) ItemView.findViewById(R.id.iv_vd_content);
            mTvVideoTag = (TextView) ItemView.findViewById(R.id.tv_video_tag);
            mTvVdSource = (TextView) ItemView.findViewById(R.id.tv_video_source);
            mRlContent = ItemView.findViewById(R.id.rl_video_indexpic);
            mRlCommonView = (RelativeLayout) ItemView.findViewById(R.id.ll_common_news);
            mTvCommonTitle = (TextView) ItemView.findViewById(R.id.tv_news_title);
            mTvNewsTag = (TextView) ItemView.findViewById(R.id.tv_news_tag);
            mTvNewsSpecial = (TextView) ItemView.findViewById(R.id.tv_news_special);
            mTvNewsSource = (TextView) ItemView.findViewById(R.id.tv_news_source);
            mIvNewsIndexpoc = (ImageView) ItemView.findViewById(R.id.iv_news_indexpic);
            mTvTime = (TextView) ItemView.findViewById(R.id.tv_news_time);
        }
    }

    /**
     * Holder for the section header row; its one TextView receives mKey.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        /**
         * 头部标题标题
         */
        private TextView mTvHeader;

        public HeaderViewHolder(View view) {
            super(view);
            this.mTvHeader = (TextView) view.findViewById(R.id.tv_module_name);
        }
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        super.onBindHeaderViewHolder(holder);
        HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
        // The cast relies on getHeaderViewHolder building a HeaderViewHolder for this section's
        // header.
        headerViewHolder.mTvHeader.setText(mKey);
    }
}
