/*
 * Feeds a RecyclerView of news items from a NewsListsBean, mixing articles, photo galleries,
 * videos, live streams, special topics and one ad card. setData replaces the ad and news lists,
 * and addItems appends later pages to them. getItemCount, getItemViewType and onBindViewHolder
 * then map each adapter position onto those lists, shifting news indexes by one around the ad
 * slot. onCreateViewHolder picks a holder layout from the view type, and bindDataByType fills it
 * and installs a click handler that opens the matching screen. The ad flag is refreshed only
 * inside getItemCount, so the view-type and bind logic rely on RecyclerView having called it
 * first.
 */
package com.caldanor.icity.hjnews.view.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.caldanor.icity.base.NoDoubleClickListener;
import com.caldanor.icity.base.util.DateTimeUtil;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.base.util.glide.PictureUtils;
import com.caldanor.icity.hjnews.R;
import com.caldanor.icity.hjnews.model.AdListBean;
import com.caldanor.icity.hjnews.model.NewsListBean;
import com.caldanor.icity.hjnews.model.NewsListsBean;
import com.caldanor.icity.hjnews.view.LiveActivity;
import com.caldanor.icity.hjnews.view.SubjectActivity;
import com.caldanor.icity.hjnews.view.TujiNewsDetailActivity;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.ClickHelperUtil;
import com.caldanor.icity.ib.util.IcityStringUtil;

import java.util.ArrayList;
import java.util.List;

public class NewsColumnListAdapter extends RecyclerView.Adapter {

    private static final String TAG = NewsColumnListAdapter.class.getSimpleName();
    private Activity mActivity;
    /**
     * Whether an ad slot exists. getItemCount recomputes it on every call, and getItemViewType and
     * onBindViewHolder read it without rechecking mAdLists themselves.
     */
    private boolean isHaveAd = false;
    private RecyclerView mRecycleView;
    private final int REQ_VIDEO = 1001;
    private final int REQ_TUJI = 1002;
    private NewsListBean mNewsBean;

    private NewsListsBean mNewsListBean;
    private List<ImageView> mTuJiList;
    private List<AdListBean> mAdLists;
    private List<NewsListBean> mNewsLists;

    /**
     * Page counter: setData sets it to 1 and addItems raises it only on load-more calls, so one
     * setData followed by two load-more calls makes getCurrentPage return 3.
     */
    private int curPage;

    /**
     * Main constructor; mActivity is used to inflate layouts, load images and start activities,
     * while the RecyclerView is only stored.
     */
    public NewsColumnListAdapter(Activity mActivity, RecyclerView mRecycleView) {
        this.mActivity = mActivity;
        this.mRecycleView = mRecycleView;
    }

    /**
     * Sets only mNewsListBean; mActivity stays null, and the ad and news lists stay null until
     * setData runs, so getItemCount returns 0.
     */
    public NewsColumnListAdapter(NewsListsBean mNewsListBean) {
        this.mNewsListBean = mNewsListBean;
    }

    /**
     * Counts the news items plus a single slot when at least one ad is present, however many ads
     * there are; 10 news items and 2 ads give 11. While mNewsLists is null it returns 0 even if
     * ads exist.
     */
    @Override
    public int getItemCount() {
        int count = 0;
        int tmpPos = 0;
        if (mAdLists != null && mAdLists.size() >= 1) {
            isHaveAd = true;
            // one extra slot for the ad item
            tmpPos = 1;
        } else {
            isHaveAd = false;
        }
        if (mNewsLists != null) count = mNewsLists.size() + tmpPos;
        return count;
    }

    /**
     * The ad slot is position 3, or the last position when there are fewer than 3 news items; with
     * 2 items, positions 0 and 1 are news and 2 is the ad. Every other position takes its type
     * from module_id: tuji gives 2, vod 3, liv 5, special 6, and anything else 1 for a plain
     * article.
     */
    @Override
    public int getItemViewType(int position) {
        int type = 1;
        if (isHaveAd) {
            // With exactly 3 news items the count is 4, so position 3 is both the fixed slot and
            // the last one.
            if (position == 3 || (mNewsLists.size() < 3 && position == getItemCount() - 1)) {
                type = 4;
                return type;
            }
        }

        // Positions after the ad move back by one: with an ad, position 5 reads news index 4.
        int tmpVal = position;
        if (isHaveAd && position > 3) {
            tmpVal = tmpVal - 1;
        }
        NewsListBean mTye = mNewsLists.get(tmpVal);

        if (TextUtils.equals("tuji", mTye.getModule_id())) {
            type = 2;//图集
        } else if (TextUtils.equals("vod", mTye.getModule_id())) {
            type = 3;//视频
        } else if (TextUtils.equals("special", mTye.getModule_id())) {
            type = 6;   //专题
        } else if (TextUtils.equals("liv", mTye.getModule_id())) {
            type = 5;  //直播
        }
        return type;
    }

    /**
     * Types 3 and 5 share the video layout, and types 1, 6 and any unknown type share the common
     * layout, so bindDataByType must cast to the holder class that matches these pairs.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (2 == viewType) {
            return new TuJiViewHolder(LayoutInflater.from(mActivity)
                    .inflate(R.layout.hj_news_tuji, parent, false));

        } else if (3 == viewType) {
            return new VideoViewHolder(LayoutInflater.from(mActivity)
                    .inflate(R.layout.hj_news_video, parent, false));

        } else if (4 == viewType) {
            return new ADViewHolder(LayoutInflater.from(mActivity)
                    .inflate(R.layout.hj_news_ad, parent, false));
        } else if (5 == viewType) {
            return new VideoViewHolder(LayoutInflater.from(mActivity)
                    .inflate(R.layout.hj_news_video, parent, false));
        } else if (6 == viewType) {
            return new CommonViewHolder(LayoutInflater.from(mActivity)
                    .inflate(R.layout.hj_news_common, parent, false));
        } else {
            return new CommonViewHolder(LayoutInflater.from(mActivity)
                    .inflate(R.layout.hj_news_common, parent, false));
        }

    }


    /**
     * Re-derives the news index from the position the same way getItemViewType does and passes
     * null for the ad slot; the ad branch of bindDataByType ignores the bean and reads mAdLists
     * instead.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (isHaveAd) {
            // With fewer than 4 news items only the last position is the ad, matching
            // getItemViewType: 3 items give news at 0 to 2 and the ad at 3.
            if (mNewsLists.size() < 4) {
                if (position < getItemCount() - 1) {
                    mNewsBean = mNewsLists.get(position);
                    bindDataByType(holder, type, mNewsBean);
                } else {
                    bindDataByType(holder, type, null);
                }
            } else {
                // With 4 or more news items the ad sits at position 3, and every later position
                // reads index position - 1.
                if (position == 3) {
                    bindDataByType(holder, type, null);
                } else {
                    if (position < 4)
                        mNewsBean = mNewsLists.get(position);
                    else
                        mNewsBean = mNewsLists.get(position - 1);
                    bindDataByType(holder, type, mNewsBean);
                }
            }
        } else {
            mNewsBean = mNewsLists.get(position);
            bindDataByType(holder, type, mNewsBean);
        }

    }

    /**
     * Dispatches on the view type. Every branch except the ad branch dereferences mNewsBean, so it
     * must be non-null for all other types. The final parameter is captured by the click
     * listeners, so each listener opens the item that was bound when it was set.
     */
    private void bindDataByType(RecyclerView.ViewHolder holder, int type, final NewsListBean mNewsBean) {

        // 图集
        if (2 == type) {
            TuJiViewHolder mHolder = (TuJiViewHolder) holder;
            mHolder.mView.setVisibility(View.VISIBLE);
            mHolder.mTuJiTitle.setText(mNewsBean.getTitle());
            mHolder.mTvTuJiSource.setText(mNewsBean.getSource());
            // The three gallery ImageViews are gathered into a list so they can be filled by
            // index.
            mTuJiList = new ArrayList<>();
            mTuJiList.clear();
            mTuJiList.add(mHolder.mIv01);
            mTuJiList.add(mHolder.mIv02);
            mTuJiList.add(mHolder.mIv03);
            List<NewsListBean.ChildsDataBean> mDataLists = mNewsBean.getChilds_data();
            // Shows at most three child pictures: 5 children give a loop of 3, and 2 children give
            // 2.
            int loop;
            if (mDataLists.size() - 1 < 3) {
                loop = mDataLists.size();
            } else {
                loop = 3;
            }
            for (int i = 0; i < loop; i++) {
                NewsListBean.ChildsDataBean mData = mDataLists.get(i);
                PictureUtils.loadPictureIntoView(mActivity,
                        IcityStringUtil.getUrl(mData.getHost(), mData.getDir(), mData.getFilepath(), mData.getFilename())
                        , mTuJiList.get(i));
            }
            // Clears slots beyond the available pictures so a recycled holder keeps no images from
            // an earlier item; with 2 children the third view is cleared.
            for (int i = loop; i < mTuJiList.size(); i++) {
                Glide.with(mActivity).clear(mTuJiList.get(i));
            }
            // Only an Is_top of "1" shows the pinned tag; any other value, including null, hides
            // it, because TextUtils.equals accepts null.
            if (TextUtils.equals("1", mNewsBean.getIs_top())) {
                mHolder.mTvTuJiTag.setVisibility(View.VISIBLE);
            } else {
                mHolder.mTvTuJiTag.setVisibility(View.GONE);
            }

            mHolder.mView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Intent mIntent = new Intent(mActivity, TujiNewsDetailActivity.class);
                    mIntent.putExtra("id", mNewsBean.getId());
                    mActivity.startActivity(mIntent);
                }
            });

            // 视频
        } else if (3 == type) {
            VideoViewHolder mHolder = (VideoViewHolder) holder;
            mHolder.mClVideo.setVisibility(View.VISIBLE);
            mHolder.mTvVideoTitle.setText(mNewsBean.getTitle());
            mHolder.mTvVdSource.setText(mNewsBean.getSource());
            NewsListBean.IndexpicBean indexpic = mNewsBean.getIndexpic();
            // The URL is the plain concatenation of host, dir, filepath and filename. A missing
            // picture bean gives null, and the image is then cleared below so a recycled view
            // shows nothing stale.
            String picUrl = indexpic == null ? null : indexpic.getHost() + indexpic.getDir() + indexpic.getFilepath() + indexpic.getFilename();

            ViewGroup.LayoutParams vdParams = mHolder.mIvVideoContent.getLayoutParams();
            // Keeps a 690:380 ratio on the width left after 15dp margins on each side. On a 1080px
            // screen at 3x density, (1080 - 90) * 380 / 690 = 545px with integer division, and
            // multiplying before dividing keeps the precision.
            vdParams.height = (DeviceUtil.getDeviceScreenWidth(mActivity) - DeviceUtil.dpTopx(mActivity, 15) * 2) * 380 / 690;
            mHolder.mIvVideoContent.setLayoutParams(vdParams);
            if (picUrl != null) {
                PictureUtils.loadPictureIntoView(mActivity, picUrl, mHolder.mIvVideoContent);
            } else {
                mHolder.mIvVideoContent.setImageDrawable(null);
            }
            if (TextUtils.equals("1", mNewsBean.getIs_top())) {
                mHolder.mTvVideoTag.setVisibility(View.VISIBLE);
            } else {
                mHolder.mTvVideoTag.setVisibility(View.GONE);
            }
            mHolder.mRlContent.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                }
            });


            // 广告
        } else if (4 == type) {

            ADViewHolder mHolder = (ADViewHolder) holder;
            // Only the first ad in mAdLists is ever shown, however many are loaded.
            AdListBean mAdBean = mAdLists.get(0);
            mHolder.mTvAdTitle.setText(mAdBean.getTitle());
            mHolder.mTvAdSource.setText(mAdBean.getAdvertiser());
            ViewGroup.LayoutParams params = mHolder.mIvAd.getLayoutParams();
            params.height = (DeviceUtil.getDeviceScreenWidth(mActivity) - DeviceUtil.dpTopx(mActivity, 15) * 2) * 380 / 690;
            mHolder.mIvAd.setLayoutParams(params);
            PictureUtils.loadPictureIntoView(mActivity, mAdBean.getUrl(), mHolder.mIvAd);

            // The click jumps through ClickHelperUtil with an "app"-type IcityBean that carries
            // the ad's link and title and asks for the top title to be shown.
            mHolder.itemView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    IcityBean tmpBean = new IcityBean();
                    tmpBean.setType("app");
                    tmpBean.setComefrom("\u8d44\u8baf\u5217\u8868");
                    tmpBean.setGotoUrl(mAdBean.getLink());
                    tmpBean.setName(mAdBean.getTitle());
                    tmpBean.setIsShowTopTitle("1");
                    ClickHelperUtil.getInstance().doJump(tmpBean, "", false);
                }
            });

            // 直播
        } else if (5 == type) {
            // Live items reuse the video holder and the same image sizing; the click opens
            // LiveActivity with the item's video as an extra.
            VideoViewHolder mHolder = (VideoViewHolder) holder;
            mHolder.mTvVideoTitle.setText(mNewsBean.getTitle());
            mHolder.mTvVdSource.setText(mNewsBean.getSource());
            NewsListBean.IndexpicBean indexpic = mNewsBean.getIndexpic();
            String picUrl = indexpic == null ? null : indexpic.getHost() + indexpic.getDir() + indexpic.getFilepath() + indexpic.getFilename();

            ViewGroup.LayoutParams vdParams = mHolder.mIvVideoContent.getLayoutParams();
            vdParams.height = (DeviceUtil.getDeviceScreenWidth(mActivity) - DeviceUtil.dpTopx(mActivity, 15) * 2) * 380 / 690;
            mHolder.mIvVideoContent.setLayoutParams(vdParams);
            if (picUrl != null) {
                PictureUtils.loadPictureIntoView(mActivity, picUrl, mHolder.mIvVideoContent);
            } else {
                mHolder.mIvVideoContent.setImageDrawable(null);
            }
            if (TextUtils.equals("1", mNewsBean.getIs_top())) {
                mHolder.mTvVideoTag.setVisibility(View.VISIBLE);
            } else {
                mHolder.mTvVideoTag.setVisibility(View.GONE);
            }
            mHolder.itemView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Intent intent = new Intent(mActivity, LiveActivity.class);
                    intent.putExtra("video", mNewsBean.getVideo());
                    mActivity.startActivity(intent);
                }
            });

            // 专题
        } else if (6 == type) {
            CommonViewHolder mHolder = (CommonViewHolder) holder;
            mHolder.mView.setVisibility(View.VISIBLE);
            mHolder.mTvCommonTitle.setText(mNewsBean.getTitle());
            mHolder.mTvNewsSource.setText(mNewsBean.getSource());
            // The special tag is always made visible for topic items.
            mHolder.mTvNewsSpecial.setVisibility(View.VISIBLE);
            // When Is_have_indexpic is "1", getIndexpic must be non-null here, because its fields
            // are read and joined without any check.
            if (TextUtils.equals("1", mNewsBean.getIs_have_indexpic())) {
                mHolder.mIvNewsIndexpoc.setVisibility(View.VISIBLE);
                NewsListBean.IndexpicBean indexpic = mNewsBean.getIndexpic();
                String picUrl = indexpic.getHost() + indexpic.getDir() + indexpic.getFilepath() + indexpic.getFilename();
                PictureUtils.loadPictureIntoView(mActivity, picUrl, mHolder.mIvNewsIndexpoc);
            } else {
                mHolder.mIvNewsIndexpoc.setVisibility(View.GONE);
            }

            if (TextUtils.equals("1", mNewsBean.getIs_top())) {
                mHolder.mTvNewsTag.setVisibility(View.VISIBLE);
            } else {
                mHolder.mTvNewsTag.setVisibility(View.GONE);
            }
            // Opens SubjectActivity with the item id as the "id" extra.
            holder.itemView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Intent mIntent = new Intent(mActivity, SubjectActivity.class);
                    mIntent.putExtra("id", mNewsBean.getId());
                    mActivity.startActivity(mIntent);
                }
            });



            // 文章
        } else {
            CommonViewHolder mHolder = (CommonViewHolder) holder;
            mHolder.mView.setVisibility(View.VISIBLE);
            mHolder.mTvCommonTitle.setText(mNewsBean.getTitle());
            mHolder.mTvNewsSource.setText(mNewsBean.getSource());
            // The publish time is multiplied by 1000 in long arithmetic before it is formatted.
            mHolder.mTvTime.setText(DateTimeUtil.getDataFromLong3(mNewsBean.getPublish_time() * 1000L));
            if (TextUtils.equals("1", mNewsBean.getIs_have_indexpic())) {
                mHolder.mIvNewsIndexpoc.setVisibility(View.VISIBLE);
                NewsListBean.IndexpicBean indexpic = mNewsBean.getIndexpic();
                // The picture is loaded only when StringUtil.isValidate returns false for all four
                // URL parts; if any part returns true, the image is hidden.
                if (!StringUtil.isValidate(indexpic.getHost()) && !StringUtil.isValidate(indexpic.getDir())
                        && !StringUtil.isValidate(indexpic.getFilepath()) && !StringUtil.isValidate(indexpic.getFilename())) {
                    String picUrl = indexpic.getHost() + indexpic.getDir() + indexpic.getFilepath()  + indexpic.getFilename();
                    PictureUtils.loadPictureIntoView(mActivity, picUrl, mHolder.mIvNewsIndexpoc);
                    mHolder.mIvNewsIndexpoc.setVisibility(View.VISIBLE);
                } else {
                    mHolder.mIvNewsIndexpoc.setVisibility(View.GONE);
                }
            } else {
                mHolder.mIvNewsIndexpoc.setVisibility(View.GONE);
            }
            if (TextUtils.equals("1", mNewsBean.getIs_top())) {
                mHolder.mTvNewsTag.setVisibility(View.VISIBLE);
            } else {
                mHolder.mTvNewsTag.setVisibility(View.GONE);
            }
            mHolder.mView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    IcityBean bean = new IcityBean();
                    bean.setComefrom("\u8d44\u8baf\u5217\u8868");
                    bean.setName(mNewsBean.getTitle());
                    // The id must parse as an int; a non-numeric id makes Integer.parseInt throw
                    // NumberFormatException inside the click handler.
                    ClickHelperUtil.getInstance().doJumpToNewsDetail(Integer.parseInt(mNewsBean.getId()), bean);

                }
            });
        }
    }

    /**
     * Resets paging to 1, takes the ad and news lists directly from the bean's data, then redraws
     * everything; getData() must be non-null.
     */
    public void setData(NewsListsBean mNewsListBean) {
        curPage = 1;
        this.mNewsListBean = mNewsListBean;
        mAdLists = mNewsListBean.getData().getAdList();
        mNewsLists = mNewsListBean.getData().getNewsList();
        notifyDataSetChanged();
    }

    /**
     * Appends the next page's ads and news to the lists stored by setData, so setData must run
     * first. curPage advances only when isLoadMore is true, and extra ads add no new slots because
     * getItemCount counts the ad as a single item.
     */
    public void addItems(NewsListsBean newsListsBean, boolean isLoadMore) {
        if (isLoadMore) {
            curPage++;
        }
        NewsListsBean.DataBean dataBean = newsListsBean.getData();
        List<NewsListBean> items = dataBean.getNewsList();
        mAdLists.addAll(dataBean.getAdList());
        mNewsLists.addAll(items);
        notifyDataSetChanged();
    }

    public int getCurrentPage() {
        return curPage;
    }


    /**
     * Holder for gallery cards: the parent view, title, source, pinned tag and three thumbnails.
     */
    class TuJiViewHolder extends RecyclerView.ViewHolder {

        private View mView;  // 父布局
        private TextView mTuJiTitle;
        private ImageView mIv01;
        private ImageView mIv02;
        private ImageView mIv03;
        private TextView mTvTuJiSource;
        private TextView mTvTuJiTag;


        public TuJiViewHolder(View itemView) {
            super(itemView);
            this.mView = itemView.findViewById(R.id.cl_tuji);
            this.mTuJiTitle = itemView.findViewById(R.id.tv_tuji_title);
            this.mIv01 = itemView.findViewById(R.id.iv_tuji01);
            this.mIv02 = itemView.findViewById(R.id.iv_tuji02);
            this.mIv03 = itemView.findViewById(R.id.iv_tuji03);
            this.mTvTuJiSource = itemView.findViewById(R.id.tv_tuji_source);
            this.mTvTuJiTag = itemView.findViewById(R.id.tv_tuji_tag);

        }
    }

    /**
     * Holder shared by video and live items; both size mIvVideoContent by the same 690:380 ratio.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder {

        private View mClVideo;  // 父布局
        private TextView mTvVideoTitle;
        private ImageView mIvVideoContent;   //图片
        private TextView mTvVideoTag;     //是否置顶
        private TextView mTvVdSource;
        private View mRlContent;

        public VideoViewHolder(View itemView) {
            super(itemView);
            this.mClVideo = itemView.findViewById(R.id.cl_video);
            this.mTvVideoTitle = itemView.findViewById(R.id.tv_video_title);
            this.mIvVideoContent = itemView.findViewById(R.id.iv_vd_content);
            this.mTvVideoTag = itemView.findViewById(R.id.tv_video_tag);
            this.mTvVdSource = itemView.findViewById(R.id.tv_video_source);
            this.mRlContent = itemView.findViewById(R.id.rl_video_indexpic);


        }
    }


    /**
     * Holder shared by article and topic items; only articles set the time, and only topics show
     * the special tag.
     */
    class CommonViewHolder extends RecyclerView.ViewHolder {

        private View mView;  // 父布局
        private TextView mTvCommonTitle;
        private TextView mTvNewsTag;      //置顶
        private TextView mTvNewsSpecial;  //专题
        private TextView mTvNewsSource;  //来源
        private ImageView mIvNewsIndexpoc;  //图片
        private TextView mTvTime; // 时间


        public CommonViewHolder(View itemView) {
            super(itemView);
            this.mView = itemView.findViewById(R.id.ll_common_news);
            this.mTvCommonTitle = itemView.findViewById(R.id.tv_news_title);
            this.mTvNewsTag = itemView.findViewById(R.id.tv_news_tag);
            this.mTvNewsSpecial = itemView.findViewById(R.id.tv_news_special);
            this.mTvNewsSource = itemView.findViewById(R.id.tv_news_source);
            this.mIvNewsIndexpoc = itemView.findViewById(R.id.iv_news_indexpic);
            this.mTvTime = itemView.findViewById(R.id.tv_news_time);


        }
    }

    /**
     * Ad holder; it looks up no parent view, so the click listener goes on itemView.
     */
    class ADViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvAdTitle;
        private TextView mTvAdSource;
        private ImageView mIvAd;
        public ADViewHolder(View itemView) {
            super(itemView);
            this.mTvAdTitle = itemView.findViewById(R.id.tv_ad_title);
            this.mTvAdSource = itemView.findViewById(R.id.tv_ad_source);
            this.mIvAd = itemView.findViewById(R.id.iv_news_ad);
        }
    }
}
