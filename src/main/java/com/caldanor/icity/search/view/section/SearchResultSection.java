/*
 * Binds one group of search results (apps, news, or a promotional block) into a sectioned
 * RecyclerView as a header, item rows and a footer. The number of rows depends on both the
 * caller's page type and the group's type string. onBindItemViewHolder shows either the app or the
 * news block inside one shared item layout, sets divider views from the result count and row
 * position, and attaches a click that builds an IcityBean and passes it to ClickHelperUtil. For
 * promote groups, bindHeaderData fills a hot-app row, a banner image and a grid of core apps from
 * the first three provalue entries. It stores these lists in fields that the shared
 * no-double-click listener reads when those views are tapped.
 */
package com.caldanor.icity.search.view.section;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.icity.base.NoDoubleClickListener;
import com.caldanor.icity.base.util.DateTimeUtil;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.glide.PictureUtils;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.ClickHelperUtil;
import com.caldanor.icity.ib.util.IcityStringUtil;
import com.caldanor.icity.search.R;
import com.caldanor.icity.search.model.SearchHomeBean;
import com.caldanor.icity.search.model.SearchValue;
import com.caldanor.icity.search.view.adapter.SearchHeaderAdapter;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

import java.util.List;

public class SearchResultSection extends StatelessSection {
    private static final String TAG = "SearchResultSection";
    Context context;
    /**
     * The single result group this section displays; its type ("app", "news", "promote" or
     * anything else) selects the row count, the layout block, the header text and the click
     * behaviour.
     */
    SearchHomeBean.SearchResult searchResults;
    private String mkey;//搜索关键词
    /**
     * Compared only against "home" in getContentItemsTotal through TextUtils.equals, so a null
     * value here takes the non-home path.
     */
    private String mType;//上一个页面的搜索类型
    /**
     * Written by bindHeaderData from provalue entry 0 and read by noDoubleClickListener when the
     * hot-app row is tapped; a later bind with an empty provalue list keeps the earlier value.
     */
    private List<SearchHomeBean.SearchResult.ProvalueBean.ConfigureBean> configure;//获取搜索页热门应用
    /**
     * Written by bindHeaderData from provalue entry 1 and read by noDoubleClickListener when the
     * banner image is tapped; it keeps its earlier value when provalue has fewer than two entries.
     */
    private List<SearchHomeBean.SearchResult.ProvalueBean.BannerBean> banner;//获取搜索页广告图片

    /**
     * Written by bindHeaderData from provalue entry 2 and handed to SearchHeaderAdapter for the
     * four-column grid.
     */
    private List<SearchHomeBean.SearchResult.ProvalueBean.CoreBean> core;//获取搜索页热门应用


    public SearchResultSection(SectionParameters sectionParameters, Context context, SearchHomeBean.SearchResult searchResults, String key, String type) {
        super(sectionParameters);
        this.context = context;
        this.searchResults = searchResults;
        this.mkey = key;
        this.mType = type;
    }

    /**
     * On the home page app groups show at most two rows, so five apps give 2 and one app gives 1.
     * News and unknown types show the whole value list. Promote gives one row whenever provalue is
     * non-null, because its whole content sits in that single item. Off the home page every type
     * returns the full value list size, and a null value list gives 0 in every branch.
     */
    @Override
    public int getContentItemsTotal() {

        if (TextUtils.equals(mType, "home")) {
            if (searchResults.getType().equals("app")) {
                if (searchResults.getValue() != null) {
                    if (searchResults.getValue().size() > 2) {//如果大于2显示2个，否则显示实际大小
                        return 2;
                    } else {
                        return searchResults.getValue().size();
                    }
                }
                return 0;
            } else if (searchResults.getType().equals("news")) {
                if (searchResults.getValue() != null) {
                    return searchResults.getValue().size();
                }
                return 0;
            } else if (searchResults.getType().equals("promote")) {
                if (searchResults.getProvalue() != null) {
                    return 1;
                }
                return 0;
            } else {
                if (searchResults.getValue() != null) {
                    return searchResults.getValue().size();
                }
                return 0;
            }

        } else {
            if (searchResults.getValue() != null) {
                return searchResults.getValue().size();
            }
            return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ItemViewHolder itemHolder = (ItemViewHolder) holder;
        // Binding is skipped entirely when the group's count is zero or less, so no views are
        // changed and no click listener is set.
        if (searchResults.getCount() > 0) {

            LogProxy.d(TAG, "type:" + searchResults.getType() + "   count=" + getContentItemsTotal());
            // The item layout holds both an app block and a news block; each branch makes its own
            // block visible and hides the other, which a recycled holder needs.
            if (searchResults.getType().equals("news")) {

                SearchValue searchResult = searchResults.getValue().get(position);
                //资讯
                itemHolder.mRlSearchApp.setVisibility(View.GONE);
                itemHolder.mRlSearchNews.setVisibility(View.VISIBLE);

                PictureUtils.loadPictureIntoViewAndDefaut(context, IcityStringUtil.getImgUrl(searchResult.getImgUrl()), itemHolder.mIvNews,
                        R.drawable.icon_default, R.drawable.icon_default);
                itemHolder.mTvNewsTitle.setText(searchResult.getTitle());
                itemHolder.mTvNewsSource.setText(searchResult.getSource());
                itemHolder.mTvTime.setText(DateTimeUtil.getDataFromLong3(searchResult.getCreateTime()));
                itemHolder.mTvSee.setText(String.valueOf(searchResult.getPageView()));

            } else if (TextUtils.equals("app", searchResults.getType())) {
                // position indexes the value list directly, which holds because
                // getContentItemsTotal never returns more than that list's size for app and news
                // groups.
                SearchValue searchResult = searchResults.getValue().get(position);

                itemHolder.mRlSearchApp.setVisibility(View.VISIBLE);
                itemHolder.mRlSearchNews.setVisibility(View.GONE);

                PictureUtils.loadPictureIntoViewAndDefaut(context, IcityStringUtil.getImgUrl(searchResult.getImgUrl()), itemHolder.icon,
                        R.drawable.icon_default, R.drawable.icon_default);
                itemHolder.nameText1.setText(searchResult.getAppName());
                // The second line shows the entry's own type, not the group's type.
                itemHolder.nameText2.setText(searchResult.getType());
                // The label appears only for entries whose appType is "thirdParty"; the else
                // branch resets it so a recycled holder does not keep it visible.
                if (TextUtils.equals("thirdParty", searchResult.getAppType())) {
                    itemHolder.mTvTpos.setVisibility(View.VISIBLE);
                } else {
                    itemHolder.mTvTpos.setVisibility(View.GONE);
                }


            } else if (TextUtils.equals("promote", searchResults.getType())) {//加载热门应用
                // Promote rows use the header area of the same item layout; this call leaves the
                // app and news block visibility as it is.
                bindHeaderData(itemHolder, searchResults.getProvalue());
            }

            // The mVK divider shows only when the group has more than one result; mVKNews is
            // changed only on news rows and left as it is for other types.
            if (searchResults.getCount() > 1) {
                itemHolder.mVK.setVisibility(View.VISIBLE);
                if (searchResults.getType().equals("news")) {
                    itemHolder.mVKNews.setVisibility(View.VISIBLE);
                }
            } else {
                itemHolder.mVK.setVisibility(View.GONE);
                if (searchResults.getType().equals("news")) {
                    itemHolder.mVKNews.setVisibility(View.GONE);
                }
            }

            // mVF is hidden on the row whose position equals count minus one. For example, a count
            // of 3 hides it at position 2. The comparison uses getCount, not the row total from
            // getContentItemsTotal.
            if (position == searchResults.getCount() - 1) {
                itemHolder.mVF.setVisibility(View.GONE);
            } else {
                itemHolder.mVF.setVisibility(View.VISIBLE);
            }
            //点击跳转
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                // position is captured at bind time, and the value list is read again when the tap
                // happens, so the entry opened is whatever sits at that index then.
                @Override
                public void onClick(View v) {

                    //判断点击的是应用还是资讯
                    if (TextUtils.equals(searchResults.getType(), "app")) {
                        //为应用
                        IcityBean icityBean = new IcityBean();
                        // The group type is used as the entry type here, while the display row
                        // shows the entry's own type; the rest of the fields are copied from the
                        // tapped entry before doJump is called with false.
                        icityBean.setType(searchResults.getType());//入口类型
                        icityBean.setImgUrl(searchResults.getValue().get(position).getImgUrl());//应用icon
                        icityBean.setId(searchResults.getValue().get(position).getId());//id
                        icityBean.setCode(searchResults.getValue().get(position).getCode());//code
                        icityBean.setIsShare(searchResults.getValue().get(position).getIsShare());//是否分享
                        icityBean.setShareUrl(searchResults.getValue().get(position).getShareUrl());//分享url
                        icityBean.setDescription(searchResults.getValue().get(position).getDescription());//description
                        icityBean.setName(searchResults.getValue().get(position).getAppName());//名称
                        icityBean.setGotoUrl(searchResults.getValue().get(position).getGotoUrl());//跳转地址
                        icityBean.setLevel(searchResults.getValue().get(position).getLevel());
                        icityBean.isSupportShortcut = searchResults.getValue().get(position).getIsSupportShortcut();
                        icityBean.setSecurity(searchResults.getValue().get(position).getSecurity());//应用打开方式
                        icityBean.setFromPage("搜索");//来源页面
                        icityBean.setAppType(searchResults.getValue().get(position).getAppType());//应用类型
                        icityBean.isShowTopTitle = searchResults.getValue().get(position).getIsShowTopTitle();//是否显示顶部标题
                        ClickHelperUtil.getInstance().doJump(icityBean, false);
                    } else {
                        //为资讯
                        IcityBean icityBean = new IcityBean();
                        // Every non-app type takes this branch, not only news. The detail address
                        // is the entry id appended to a fixed base after "#/", and the id is also
                        // passed separately to doJumpToNewsDetail.
                        icityBean.isShowTopTitle = "0";
                        icityBean.setLevel(2);
                        icityBean.setGotoUrl("https://app.example:7443/icity/apps/areas/jinan/h5-news/index.html#/" + searchResults.getValue().get(position).getId());
                        ClickHelperUtil.getInstance().doJumpToNewsDetail(searchResults.getValue().get(position).getId(), icityBean);
                    }
                }
            });
        }
    }

    //加载推广区域：热门应用、广告图片和核心应用
    private void bindHeaderData(ItemViewHolder itemHolder, List<SearchHomeBean.SearchResult.ProvalueBean> provalue) {
        // The outer header container is shown first; the hot-app row and banner below are each
        // shown or hidden by their own checks, while the core grid gets an adapter on every call.
        itemHolder.mClHeader.setVisibility(View.VISIBLE);
        // Entries are read by position: index 0 supplies configure, 1 supplies banner and 2
        // supplies core, so a list of length 2 refreshes only the first two fields.
        if (provalue.size() > 0) {
            //热门应用
            configure = provalue.get(0).getConfigure();
        }
        // The hot-app row needs at least one configured entry, and only configure.get(0) is
        // displayed or opened on click.
        if (configure != null && !configure.isEmpty()) {
            itemHolder.mLlHotAppliication.setVisibility(View.VISIBLE);

            //设置点击事件
            itemHolder.mLlHotAppliication.setOnClickListener(noDoubleClickListener);

            // Only the first configured app is shown.
            PictureUtils.loadPictureIntoView(context, configure.get(0).getImgUrl(), itemHolder.mIvSearchApp);
            itemHolder.mTvSearchApp1.setText(configure.get(0).getAppName());
            itemHolder.mTvSearchApp2.setText(configure.get(0).getDescription());
        } else {
            itemHolder.mLlHotAppliication.setVisibility(View.GONE);
        }
        if (provalue.size() > 1) {
            //广告图片
            banner = provalue.get(1).getBanner();
        }
        // The banner is shown only when its first entry has a non-empty image URL. An empty list
        // does not pass this check, because isEmpty() is tested before get(0).
        if (banner != null && !banner.isEmpty() && !TextUtils.isEmpty(banner.get(0).getImgUrl())) {
            itemHolder.mIvSearchAd.setVisibility(View.VISIBLE);

            //设置点击事件
            itemHolder.mIvSearchAd.setOnClickListener(noDoubleClickListener);
            PictureUtils.loadPictureIntoView(context, banner.get(0).getImgUrl(), itemHolder.mIvSearchAd);

        } else {
            itemHolder.mIvSearchAd.setVisibility(View.GONE);
        }
        if (provalue.size() > 2) {
            //热门应用
            core = provalue.get(2).getCore();
        }

        // Core apps are laid out four per row. A new layout manager and adapter are created on
        // each bind, and core may be null when provalue has fewer than three entries and no
        // earlier bind set it.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
        itemHolder.mRlvContent.setLayoutManager(gridLayoutManager);
        SearchHeaderAdapter adapter = new SearchHeaderAdapter(context, core);
        itemHolder.mRlvContent.setAdapter(adapter);
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new HeaderViewHolder(view);
    }

    /**
     * news and app groups show their category title; promote hides the whole header item view; any
     * other type leaves the header visibility as the recycled holder had it.
     */
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        final HeaderViewHolder headerHolder = (HeaderViewHolder) holder;

        if ("news".equals(searchResults.getType())) {
            headerHolder.mSearchHeader.setVisibility(View.VISIBLE);
            headerHolder.name.setText(R.string.search_news);
        } else if ("app".equals(searchResults.getType())) {
            headerHolder.mSearchHeader.setVisibility(View.VISIBLE);
            headerHolder.name.setText(R.string.search_app);
        } else if (TextUtils.equals("promote", searchResults.getType())) {
            headerHolder.itemView.setVisibility(View.GONE);
        }
        // The count text is set for every type, including promote whose header is hidden. getCount
        // is substituted into the format string, so a count of 12 yields that string with 12
        // filled in.
        final String countFormat = context.getString(R.string.search_parent_count);//结果统计有%d条个结果
        headerHolder.count.setText(String.format(countFormat, searchResults.getCount()));
    }

    @Override
    public RecyclerView.ViewHolder getFooterViewHolder(View view) {
        return new FooterViewHolder(view);
    }

    @Override
    public void onBindFooterViewHolder(RecyclerView.ViewHolder holder) {
        final FooterViewHolder footerViewHolder = (FooterViewHolder) holder;

        // The see-all link appears for app groups with more than two results and for news groups
        // with more than three. For example, a count of 3 shows it for apps but hides it for news.
        // Every other case hides it, which resets recycled footers.
        if (searchResults.getType().equals("app") && searchResults.getCount() > 2) {
            //底部显示查看全部应用或全部资讯
            footerViewHolder.checkAllText.setText(R.string.search_app_more);
            footerViewHolder.checkAllText.setVisibility(View.VISIBLE);
        } else if (searchResults.getType().equals("news") && searchResults.getCount() > 3) {
            footerViewHolder.checkAllText.setText(R.string.search_news_more);
            footerViewHolder.checkAllText.setVisibility(View.VISIBLE);
        } else {
            footerViewHolder.checkAllText.setVisibility(View.GONE);
        }

        footerViewHolder.checkAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    //    底部
    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView checkAllText;

        public FooterViewHolder(View footerView) {
            super(footerView);
            // The footer holds only this one text view.
            checkAllText = footerView.findViewById(R.id.search_footer_item_tv);
        }
    }

    //    列表内容
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout mRlSearchApp;
        private View mVK;
        private View mVF;
        ImageView icon;
        TextView nameText1, nameText2;
        TextView mTvTpos;

        private RelativeLayout mRlSearchNews;
        private View mVKNews;
        private ImageView mIvNews;
        private TextView mTvNewsTitle;
        private TextView mTvNewsSource;
        private TextView mTvTime;
        private TextView mTvSee;

        private LinearLayout mClHeader;
        private LinearLayout mLlHotAppliication;
        private ImageView mIvSearchApp;
        private TextView mTvSearchApp1;
        private TextView mTvSearchApp2;

        private ImageView mIvSearchAd;

        private RecyclerView mRlvContent;

        /**
         * Each view is looked up once per holder; the ids cover the app, news and promote blocks
         * of the shared item layout, so any one row uses only part of them.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            mRlSearchApp = itemView.findViewById(R.id.rl_search_app);
            mVK = itemView.findViewById(R.id.v_k);
            mVF = itemView.findViewById(R.id.v_f);

            icon = itemView.findViewById(R.id.search_iv1);
            nameText1 = itemView.findViewById(R.id.search_tv11);
            nameText2 = itemView.findViewById(R.id.search_tv12);
            mTvTpos = itemView.findViewById(R.id.tv_tpos);

            mRlSearchNews = itemView.findViewById(R.id.rl_search_news);
            mVKNews = itemView.findViewById(R.id.v_k_news);
            mIvNews = itemView.findViewById(R.id.iv_search_news);
            mTvNewsTitle = itemView.findViewById(R.id.tv_search_news_title);
            mTvNewsSource = itemView.findViewById(R.id.news_list_item_source);
            mTvTime = itemView.findViewById(R.id.news_list_item_time);
            mTvSee = itemView.findViewById(R.id.news_list_item_browse);

            mClHeader = itemView.findViewById(R.id.cl_search_header);
            mLlHotAppliication = itemView.findViewById(R.id.ll_search_header);
            mIvSearchApp = itemView.findViewById(R.id.iv_search_header1);
            mTvSearchApp1 = itemView.findViewById(R.id.tv_search_header1);
            mTvSearchApp2 = itemView.findViewById(R.id.tv_search_header2);
            mIvSearchAd = itemView.findViewById(R.id.iv_search_header);
            mRlvContent = itemView.findViewById(R.id.rlv_search_header);
        }
    }

    //    列表顶部分类名称
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        View mSearchHeader;
        TextView name;
        TextView count;

        public HeaderViewHolder(View headerView) {
            super(headerView);
            // This inner container is what the news and app branches show, whereas promote hides
            // the holder's root itemView instead.
            mSearchHeader = headerView.findViewById(R.id.search_parent_rl);
            name = headerView.findViewById(R.id.life_home_parent_name);
            count = headerView.findViewById(R.id.search_count);
        }
    }

    /**
     * One instance serves both the hot-app row and the banner image, and the tapped view's id
     * picks which cached list's first entry is opened. Level and isSupportShortcut arrive as
     * strings and go through Integer.parseInt, which throws NumberFormatException on null or
     * non-numeric text.
     */
    NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.ll_search_header) {
                // Only a null check guards this branch; the row is made clickable only after
                // bindHeaderData has confirmed configure is non-empty.
                if (configure != null) {
                    IcityBean icityBean = new IcityBean();
                    SearchHomeBean.SearchResult.ProvalueBean.ConfigureBean configureBean = configure.get(0);
                    icityBean.setType(configureBean.getTypeX());//类型
                    icityBean.setLevel(Integer.parseInt(configureBean.getLevel()));//应用级别
                    icityBean.setGotoUrl(configureBean.getGotoUrl());//跳转地址
                    icityBean.setCode(configureBean.getCode());//配置不同标识
                    icityBean.setDescription(configureBean.getDescription());
                    icityBean.setId(configureBean.getId());//id
                    icityBean.setIsShare(configureBean.getIsShare());//是否分享
                    // The parsed isSupportShortcut value is stored through setIsScreenShot, and
                    // isShowTopTitle is converted with String.valueOf, so a null becomes the text
                    // "null".
                    icityBean.setIsScreenShot(Integer.parseInt(configureBean.getIsSupportShortcut()));
                    icityBean.setIsShowTopTitle(String.valueOf(configureBean.getIsShowTopTitle()));//是否显示顶部标题
                    icityBean.security = configureBean.getSecurity();
                    icityBean.setName(configureBean.getAppName());//name
                    icityBean.setAppType(configureBean.getAppType());//AppType
                    ClickHelperUtil.getInstance().doJump(icityBean, false);
                }
            } else if (viewId == R.id.iv_search_header && banner != null) {
                SearchHomeBean.SearchResult.ProvalueBean.BannerBean bannerBean = banner.get(0);
                IcityBean icityBean = new IcityBean();
                icityBean.setType(bannerBean.getTypeX());//类型
                icityBean.setLevel(Integer.parseInt(bannerBean.getLevel()));//应用级别
                icityBean.setGotoUrl(bannerBean.getGotoUrl());//跳转地址
                icityBean.setCode(bannerBean.getCode());//配置不同标识
                icityBean.setDescription(bannerBean.getDescription());
                icityBean.setId(bannerBean.getId());//id
                icityBean.setIsShare(bannerBean.getIsShare());//是否分享
                icityBean.setIsScreenShot(Integer.parseInt(bannerBean.getIsSupportShortcut()));
                icityBean.setIsShowTopTitle(String.valueOf(bannerBean.getIsShowTopTitle()));//是否显示顶部标题
                icityBean.security = bannerBean.getSecurity();
                icityBean.setName(bannerBean.getAppName());//name
                icityBean.setAppType(bannerBean.getAppType());//AppType
                ClickHelperUtil.getInstance().doJump(icityBean, false);
            }
        }
    };

}
