/*
 * Turns a list of typed search result groups into one flat RecyclerView list. Promote, operation
 * and chain_goods groups each take a single row, while app, news, loan and chain_news groups take
 * one row per value. getItemCount walks the groups in order and records each group's exclusive end
 * row in type2position; getItemViewType and onBindViewHolder then read that map, so getItemCount
 * must run after a data change before rows are typed or bound. Each bind method fills a holder,
 * shows a header on a group's first row and a footer or bottom line on its last, and sends taps to
 * ClickHelperUtil jumps. Footer taps report the group's index in searchResults to the
 * SearchTabChangeListener.
 */
package com.caldanor.icity.search.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.icity.base.NoDoubleClickListener;
import com.caldanor.icity.base.util.CountlyUtil;
import com.caldanor.icity.base.util.DateTimeUtil;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.glide.PictureUtils;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.ClickHelperUtil;
import com.caldanor.icity.ib.util.IcityStringUtil;
import com.caldanor.icity.search.R;
import com.caldanor.icity.search.model.SearchHomeBean;
import com.caldanor.icity.search.model.SearchValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The tabType given at construction changes every list and card bind: value 1 hides group headers,
 * footers and lines after the normal rules have run, and value 0 is the only one for which a news
 * footer can show.
 */
public class SearchResultAdapter extends RecyclerView.Adapter {
    Context context;
    /**
     * Result groups in display order; a group's rows follow the rows of all groups before it, and
     * setData swaps in a new list.
     */
    ArrayList<SearchHomeBean.SearchResult> searchResults;
    private static final String TAG = "SearchResultAdapter";
    /**
     * These three lists come from the last provalue entry seen by bindData4Promote; they are kept
     * as fields because noDoubleClickListener reads configure and banner again when a promote
     * block is tapped.
     */
    private List<SearchHomeBean.SearchResult.ProvalueBean.ConfigureBean> configure;
    private List<SearchHomeBean.SearchResult.ProvalueBean.BannerBean> banner;
    private List<SearchHomeBean.SearchResult.ProvalueBean.CoreBean> core;
    /**
     * View type ids returned by getItemViewType and switched on when creating and binding holders;
     * APP also serves as the fallback when no group claims a position.
     */
    private int PROMOTE = 2;
    private int APP = 3;
    private int NEWS = 4;
    private int LOAN = 5;
    private int OPERATION = 6;//运营
    private int CHAIN_GOODS = 7;
    private int CHAIN_NEWS = 8;
    /**
     * Read as 1 to hide group chrome and as 0 to allow the news footer; other values leave the
     * count rules as they are.
     */
    private int tabType = -2;
    int realPosition = 0;

    /**
     * Maps each group type string to that group's exclusive end row, as summed by getItemCount.
     * For example promote with content then app with 3 values gives promote to 1 and app to 4, so
     * app owns rows 1, 2 and 3.
     */
    private Map<String, Integer> type2position = new ArrayMap<>();

    /**
     * Called without a null check from every footer tap, so it must be set through
     * setOnTabChangeListener before a footer can be tapped.
     */
    private SearchTabChangeListener mTabChangeListener;
    private String mkey;
    private String mType;


    public SearchResultAdapter(Context context, ArrayList<SearchHomeBean.SearchResult> searchResults, String key, String mType, int tabType) {
        this.context = context;
        this.searchResults = searchResults;
        this.tabType = tabType;
        mkey = key;
        this.mType = mType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // OPERATION and CHAIN_GOODS share the horizontal card layout and holder, and NEWS and
        // CHAIN_NEWS share the news layout; the bind step decides which group's data fills them.
        if (PROMOTE == viewType) {
            return new PromoteViewHolder(LayoutInflater.from(context).inflate(R.layout.search_layout_search_result_header, parent, false));
        } else if (APP == viewType) {
            return new AppViewHolder(LayoutInflater.from(context).inflate(R.layout.search_item_search_common_app, parent, false));
        } else if (NEWS == viewType) {
            return new NewsViewHolder(LayoutInflater.from(context).inflate(R.layout.search_item_search_common_news, parent, false));
        } else if (LOAN == viewType) {
            return new LoanViewHolder(LayoutInflater.from(context).inflate(R.layout.search_item_search_loans, parent, false));
        } else if (OPERATION == viewType) {
            return new LCardsViewHolder(LayoutInflater.from(context).inflate(R.layout.search_item_search_lcards, parent, false));
        } else if (CHAIN_GOODS == viewType) {
            return new LCardsViewHolder(LayoutInflater.from(context).inflate(R.layout.search_item_search_lcards, parent, false));
        } else if (CHAIN_NEWS == viewType) {
            return new NewsViewHolder(LayoutInflater.from(context).inflate(R.layout.search_item_search_common_news, parent, false));
        }
        // Any unknown view type gets the app layout, matching the APP default that getItemViewType
        // returns.
        return new AppViewHolder(LayoutInflater.from(context).inflate(R.layout.search_item_search_common_app, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Each branch fetches its group with getPositionByType, which finds the first group of
        // that type in searchResults, so only one group per type can be shown.
        int itemViewType = getItemViewType(position);
        if (PROMOTE == itemViewType) {
            bindData4Promote((PromoteViewHolder) holder, searchResults.get(getPositionByType("promote")).getProvalue());
        } else if (APP == itemViewType) {
            AppViewHolder appViewHolder = (AppViewHolder) holder;
            // rp is the group's first row: its end row from type2position minus its value count.
            // With promote on row 0 and 3 app values, the app end is 4, so rp is 1, and position 2
            // binds value index 1 through getPositonInResult.
            int rp = Math.abs(type2position.get("app") - searchResults.get(getPositionByType("app")).getValue().size());
            bindData4App(appViewHolder, searchResults.get(getPositionByType("app")).getValue(), getPositonInResult(position, rp), searchResults.get(getPositionByType("app")).getCount(), searchResults.get(getPositionByType("app")).getTitle());
        } else if (NEWS == itemViewType) {
            NewsViewHolder newsViewHolder = (NewsViewHolder) holder;
            int rp = Math.abs(type2position.get("news") - searchResults.get(getPositionByType("news")).getValue().size());
            bindData4News(newsViewHolder, searchResults.get(getPositionByType("news")).getValue(), getPositonInResult(position, rp), searchResults.get(getPositionByType("news")).getCount(), searchResults.get(getPositionByType("news")).getTitle());
        } else if (LOAN == itemViewType) {
            LoanViewHolder loanViewHolder = (LoanViewHolder) holder;
            int rp = Math.abs(type2position.get("loan") - searchResults.get(getPositionByType("loan")).getValue().size());
            bindData2Loan(loanViewHolder, searchResults.get(getPositionByType("loan")).getValue(), getPositonInResult(position, rp), searchResults.get(getPositionByType("loan")).getCount(), searchResults.get(getPositionByType("loan")).getTitle());

        } else if (OPERATION == itemViewType) {
            LCardsViewHolder lCardsViewHolder = (LCardsViewHolder) holder;
            // Operation and chain_goods groups take a single row, so the whole value list goes
            // into one horizontal card list and no index inside the group is needed.
            bindData4Operation(lCardsViewHolder, searchResults.get(getPositionByType("operation")).getValue(), searchResults.get(getPositionByType("operation")).getCount(), searchResults.get(getPositionByType("operation")).getTitle());
        } else if (CHAIN_GOODS == itemViewType) {
            LCardsViewHolder lCardsViewHolder = (LCardsViewHolder) holder;
            bindData4Chain_Goods(lCardsViewHolder, searchResults.get(getPositionByType("chain_goods")).getValue(), searchResults.get(getPositionByType("chain_goods")).getCount(), searchResults.get(getPositionByType("chain_goods")).getTitle());
        } else if (CHAIN_NEWS == itemViewType) {
            NewsViewHolder newsViewHolder = (NewsViewHolder) holder;
            // chain_news rows bind through the same news method as news rows; that method uses the
            // group's title to choose which fields to show and where the footer leads.
            int rp = Math.abs(type2position.get("chain_news") - searchResults.get(getPositionByType("chain_news")).getValue().size());
            bindData4News(newsViewHolder, searchResults.get(getPositionByType("chain_news")).getValue(), getPositonInResult(position, rp), searchResults.get(getPositionByType("chain_news")).getCount(), searchResults.get(getPositionByType("chain_news")).getTitle());
        }
    }

    /**
     * A null list is ignored and the current data stays; otherwise the whole list is redrawn, and
     * the next getItemCount call rebuilds the row ranges before rows are typed again.
     */
    public void setData(ArrayList<SearchHomeBean.SearchResult> searchResults) {
        if (searchResults != null) {
            this.searchResults = searchResults;
            this.notifyDataSetChanged();
        }
    }

    /**
     * Fills one loan row from the value at realPosition. The count is the group's reported total,
     * not the list size, and it only decides whether the group's last row ends in a more footer or
     * a plain bottom line.
     */
    private void bindData2Loan(LoanViewHolder loanViewHolder, List<SearchValue> value, int realPosition, int count, String title) {
        SearchValue searchValue = value.get(realPosition);
        if (realPosition == 0) {
            loanViewHolder.mHeader.setVisibility(View.VISIBLE);
            loanViewHolder.mTvTitle.setText(title);
            // The loan header shows the title alone; unlike app and news headers, its count text
            // stays hidden.
            loanViewHolder.mTvCount.setVisibility(View.GONE);
        } else {
            loanViewHolder.mHeader.setVisibility(View.GONE);
        }
        //条数不少于三展示脚标
        if (count >= 3) {
            if (realPosition == value.size() - 1) {
                loanViewHolder.mFooterView.setVisibility(View.VISIBLE);
                loanViewHolder.mView.setVisibility(View.GONE);
            } else {
                loanViewHolder.mFooterView.setVisibility(View.GONE);
                loanViewHolder.mView.setVisibility(View.GONE);
            }
        } else if (count < 3) {
            if (realPosition == value.size() - 1) {
                loanViewHolder.mFooterView.setVisibility(View.GONE);
                loanViewHolder.mView.setVisibility(View.VISIBLE);
            } else {
                loanViewHolder.mFooterView.setVisibility(View.GONE);
                loanViewHolder.mView.setVisibility(View.GONE);
            }
        } else {
            loanViewHolder.mFooterView.setVisibility(View.GONE);
            loanViewHolder.mView.setVisibility(View.GONE);
        }

        // The foot text takes the group title as its format argument and is set on every row,
        // whether or not the footer is showing.
        String format = context.getString(R.string.search_foot_more);
        loanViewHolder.mFootMore.setText(String.format(format, title));


        loanViewHolder.mContent.setVisibility(View.VISIBLE);
        // This runs after the count rules, so for tabType 1 it overrides them and the row shows
        // only its content.
        if (tabType == 1) {
            loanViewHolder.mHeader.setVisibility(View.GONE);
            loanViewHolder.mFooterView.setVisibility(View.GONE);
            loanViewHolder.mView.setVisibility(View.GONE);
        }
        //内容点击跳转
        loanViewHolder.mContent.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                IcityBean bean = new IcityBean();
                bean.setGotoUrl(searchValue.getUrl());
                ClickHelperUtil.getInstance().doJump(bean, false);
            }
        });


        //logo
        PictureUtils.loadPictureIntoView(context, searchValue.getLogo(), loanViewHolder.mIvLogo);
        //银行
        loanViewHolder.mTvTitle01.setText(searchValue.getBank());
        //产品
        loanViewHolder.mTvTitle02.setText(searchValue.getProduct());
        //简介
        loanViewHolder.mTvDesc.setText(searchValue.getIntroduction());
        //金额
        String locans = searchValue.getMoneymax() + "万";
        // The maximum amount is shown as its raw value with the 万 unit appended as plain text.
        loanViewHolder.mTvLocans.setText(locans);
        //tab切换
        loanViewHolder.mFooterView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The tab index sent is the loan group's index in searchResults, not a row
                // position in this list.
                int position = getPositionByType("loan");
                mTabChangeListener.onTabChangeListener(position);

            }
        });
    }

    /**
     * 赋值连横向card
     *
     * @param lcViewHolder
     * @param value
     * @param title
     */
    private void bindData4Chain_Goods(LCardsViewHolder lcViewHolder, List<SearchValue> value, int count, String title) {
        // Card groups never show the more footer, whatever the count.
        lcViewHolder.mFootView.setVisibility(View.GONE);
        // A count above zero shows the header with the title and formatted count; zero hides the
        // whole card parent along with header and line.
        if (count > 0) {
            lcViewHolder.mParent.setVisibility(View.VISIBLE);
            lcViewHolder.mHeader.setVisibility(View.VISIBLE);
            lcViewHolder.mTvTitle.setText(title);

            String format = context.getString(R.string.search_parent_count);
            lcViewHolder.mTvCount.setText(String.format(format, count));
            lcViewHolder.mVLine.setVisibility(View.VISIBLE);
        } else {
            lcViewHolder.mParent.setVisibility(View.GONE);
            lcViewHolder.mHeader.setVisibility(View.GONE);
            lcViewHolder.mVLine.setVisibility(View.GONE);
        }
        if (tabType == 1) {
            lcViewHolder.mHeader.setVisibility(View.GONE);
            lcViewHolder.mVLine.setVisibility(View.GONE);
        }
        // A new horizontal layout manager and adapter are set on every bind, so a recycled holder
        // never keeps the previous group's cards; nested scrolling is turned off so the inner list
        // does not take part in nested scrolling with the outer one.
        lcViewHolder.mRlcContent.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        ViewCompat.setNestedScrollingEnabled(lcViewHolder.mRlcContent, false);
        // The first value is tagged with the chain_goods type before it reaches
        // OperationHorizontalAdapter; getItemCount only makes this row when the value list is
        // non-empty, so index 0 exists here.
        value.get(0).setType("chain_goods");
        OperationHorizontalAdapter operationHorizontalAdapter = new OperationHorizontalAdapter(lcViewHolder.mRlcContent, "chain_goods");
        operationHorizontalAdapter.setOperationVerticalList(value);
        operationHorizontalAdapter.setListener(new OperationHorizontalAdapter.OnItemClickListener() {
            @Override
            public void onOperationHorizontalClick(SearchValue appInfo) {
                //点击surround
                String fromPage = context.getString(R.string.search_home_tab_gov);
                // Card taps go through setIcityBean with type 1, which marks the bean as an
                // internal app; this path passes "0" for isShowTopTitle, while the operation path
                // passes the card's own value.
                setIcityBean(fromPage + "_其他", 1, appInfo.getCode(), appInfo.getUrl(),
                        appInfo.getIsShare(), appInfo.getLevel(), appInfo.getTitle(), appInfo.getDescription(),
                        appInfo.getId(), appInfo.getImage(), appInfo.getShareUrl(), appInfo.getIsSupportShortcut(), appInfo.getSecurity(),
                        "0", "home_operation_vertical", appInfo.getAppName(), appInfo.getLevelJson(), appInfo.getHintJson());
            }
        });
        lcViewHolder.mRlcContent.setAdapter(operationHorizontalAdapter);
    }

    /**
     * 赋值common_news
     *
     * @param newsViewHolder
     * @param value
     * @param realPosition
     * @param count
     * @param title
     */
    private void bindData4News(NewsViewHolder newsViewHolder, List<SearchValue> value, int realPosition, int count, String title) {
        // Serves both news and chain_news groups. Which data fields, foot text and footer target
        // are used is chosen further down by comparing the title with 质乎.
        SearchValue searchValue = value.get(realPosition);
        // Only a group's first row shows the header with title and formatted count; the divider
        // set here is decided again below from the row's place.
        if (realPosition == 0) {
            newsViewHolder.mHeader.setVisibility(View.VISIBLE);
            newsViewHolder.mTvTitle.setText(title);
            String format = context.getString(R.string.search_parent_count);
            newsViewHolder.mTvCount.setText(String.format(format, count));
            newsViewHolder.mVKNews.setVisibility(View.VISIBLE);

        } else {
            newsViewHolder.mHeader.setVisibility(View.GONE);
            newsViewHolder.mVKNews.setVisibility(View.GONE);
        }
        //条数不少于三展示脚标

        if (count >= 3 && realPosition == value.size() - 1) {
            if (tabType == 0) {
                newsViewHolder.mFooterView.setVisibility(View.VISIBLE);
                // This empty listener never stays: the branch on the title below sets another one,
                // and a view keeps only the last click listener set.
                newsViewHolder.mFooterView.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                    }
                });
                newsViewHolder.mView.setVisibility(View.GONE);
            } else {
                newsViewHolder.mFooterView.setVisibility(View.GONE);
                newsViewHolder.mView.setVisibility(View.GONE);
            }
        } else if (count < 3) {
            if (realPosition == value.size() - 1) {
                newsViewHolder.mFooterView.setVisibility(View.GONE);
                newsViewHolder.mView.setVisibility(View.VISIBLE);
            } else {
                newsViewHolder.mFooterView.setVisibility(View.GONE);
                newsViewHolder.mView.setVisibility(View.GONE);
            }
        } else {
            newsViewHolder.mFooterView.setVisibility(View.GONE);
            newsViewHolder.mView.setVisibility(View.GONE);

        }
        //横线
        if (realPosition == value.size() - 1) {
            newsViewHolder.mVKNews.setVisibility(View.GONE);
        } else {
            newsViewHolder.mVKNews.setVisibility(View.VISIBLE);
        }

        newsViewHolder.mContent.setVisibility(View.VISIBLE);
        //点击跳转
        newsViewHolder.mContent.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The jump depends on the value's type string: news_common opens the news detail
                // page with level 2 and a URL ending in the id, news_tuji and news_special open
                // their own pages by id, and any other type opens the old detail page.
                if (TextUtils.equals("news_common", searchValue.getType())) {
                    IcityBean icityBean = new IcityBean();
                    icityBean.setGotoUrl("https://news.example:7443/h5-news/index.html#/" + searchValue.getId());
                    icityBean.setLevel(2);
                    icityBean.isShowTopTitle = "0";
                    icityBean.setComefrom("tuisong");
                    ClickHelperUtil.getInstance().doJumpToNewsDetail(searchValue.getId(), icityBean);
                } else if (searchValue != null && TextUtils.equals("news_tuji", searchValue.getType())) {
                    ClickHelperUtil.getInstance().doJumpTuJi(String.valueOf(searchValue.getId()));
                } else if (searchValue != null && TextUtils.equals("news_special", searchValue.getType())) {
                    ClickHelperUtil.getInstance().doJumpSpecial(String.valueOf(searchValue.getId()));
                } else {
                    ClickHelperUtil.doJumpOldNewsDetail(searchValue.getId());
                }
            }
        });

        // tabType 1 hides header, footer and divider but leaves the bottom line as the count rules
        // set it.
        if (tabType == 1) {
            newsViewHolder.mHeader.setVisibility(View.GONE);
            newsViewHolder.mFooterView.setVisibility(View.GONE);
            newsViewHolder.mVKNews.setVisibility(View.GONE);
        }


        // The format is read before the branch because the 质乎 branch appends 文章, so that group's
        // foot text is the formatted title followed by that word. That branch reads logo, time and
        // clicks and sends its footer to the chain_news group; the other reads imgUrl, createTime
        // and pageView and sends it to news.
        String format = context.getString(R.string.search_foot_more);
        //如果是质乎显示
        if (TextUtils.equals(title, "质乎")) {
            //质乎
            PictureUtils.loadPictureIntoViewAndDefaut(context, IcityStringUtil.getImgUrl(searchValue.getLogo()), newsViewHolder.mIvNews, R.drawable.icon_default, R.drawable.icon_default);
            //时间
            newsViewHolder.mTvTime.setText(DateTimeUtil.getDataFromLong3(searchValue.getTime()));
            //观看
            newsViewHolder.mTvSee.setText(String.valueOf(searchValue.getClicks()));
            format += "文章";
            newsViewHolder.mFooterView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // Footer taps on this branch report the chain_news group's index in
                    // searchResults.
                    int position = getPositionByType("chain_news");
                    mTabChangeListener.onTabChangeListener(position);
                }
            });
        } else {
            // The image URL goes through IcityStringUtil.getImgUrl, and icon_default is used while
            // loading and when loading fails.
            PictureUtils.loadPictureIntoViewAndDefaut(context, IcityStringUtil.getImgUrl(searchValue.getImgUrl()), newsViewHolder.mIvNews, R.drawable.icon_default, R.drawable.icon_default);
            //时间
            newsViewHolder.mTvTime.setText(DateTimeUtil.getDataFromLong3(searchValue.getCreateTime()));
            //观看
            newsViewHolder.mTvSee.setText(String.valueOf(searchValue.getPageView()));
            newsViewHolder.mFooterView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // Footer taps on this branch report the news group's index in searchResults.
                    int position = getPositionByType("news");
                    mTabChangeListener.onTabChangeListener(position);

                }
            });
        }
        //title
        newsViewHolder.mTvNewsTitle.setText(searchValue.getTitle());

        //新闻来源
        newsViewHolder.mTvNewsSource.setText(searchValue.getSource());
        newsViewHolder.mFootMore.setText(String.format(format, title));


    }

    /**
     * Fills one app row. Its footer rule differs from news and loan: a count above 2 gives a
     * footer on the last row, a count below 2 gives the bottom line, and a count of exactly 2
     * shows neither.
     */
    private void bindData4App(AppViewHolder appViewHolder, List<SearchValue> value, int realPosition, int count, String title) {
        SearchValue searchValue = value.get(realPosition);
        if (realPosition == 0) {
            appViewHolder.mHeader.setVisibility(View.VISIBLE);
            appViewHolder.mTvTitle.setText(title);
            String format = context.getString(R.string.search_parent_count);
            appViewHolder.mTvCount.setText(String.format(format, count));
            appViewHolder.mVK.setVisibility(View.VISIBLE);

        } else {
            // Rows after the first hide the footer here too, before the count rules below set it
            // again for the last row.
            appViewHolder.mHeader.setVisibility(View.GONE);
            appViewHolder.mVK.setVisibility(View.GONE);
            appViewHolder.mFooterView.setVisibility(View.GONE);
        }


        //条数大于两展示脚标
        if (count > 2) {
            if (realPosition == value.size() - 1) {
                appViewHolder.mFooterView.setVisibility(View.VISIBLE);
                appViewHolder.mView.setVisibility(View.GONE);
            } else {
                appViewHolder.mFooterView.setVisibility(View.GONE);
                appViewHolder.mView.setVisibility(View.GONE);
            }
        } else if (count < 2) {
            if (realPosition == value.size() - 1) {
                appViewHolder.mFooterView.setVisibility(View.GONE);
                appViewHolder.mView.setVisibility(View.VISIBLE);
            } else {
                appViewHolder.mFooterView.setVisibility(View.GONE);
                appViewHolder.mView.setVisibility(View.GONE);
            }
        } else {
            appViewHolder.mFooterView.setVisibility(View.GONE);
            appViewHolder.mView.setVisibility(View.GONE);
        }
        //横线
        if (realPosition == value.size() - 1) {
            // The divider is hidden only on the group's last row, overriding the header step; a
            // one-value group shows none.
            appViewHolder.mVK.setVisibility(View.GONE);
        } else {
            appViewHolder.mVK.setVisibility(View.VISIBLE);
        }

        // Applied after the count rules, so tabType 1 removes header, footer and bottom line from
        // every app row.
        if (tabType == 1) {
            appViewHolder.mHeader.setVisibility(View.GONE);
            appViewHolder.mFooterView.setVisibility(View.GONE);
            appViewHolder.mView.setVisibility(View.GONE);
        }


        appViewHolder.mContent.setVisibility(View.VISIBLE);
        // The tap copies the value's fields into an IcityBean; Integer.parseInt needs
        // isSupportShortcut to be a decimal integer string, otherwise the tap throws
        // NumberFormatException.
        appViewHolder.mContent.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                //点击res
                IcityBean icityBean = new IcityBean();
                icityBean.setName(searchValue.getAppName());
                icityBean.setCode(searchValue.getCode());
                icityBean.setLevel(searchValue.getLevel());
                icityBean.setType(searchValue.getType());
                icityBean.setIsShowTopTitle(searchValue.getIsShowTopTitle());
                icityBean.setIsScreenShot(Integer.parseInt(searchValue.getIsSupportShortcut()));
                icityBean.setGotoUrl(searchValue.getGotoUrl());
                icityBean.setImgUrl(searchValue.getImgUrl());
                icityBean.setLevelJson(searchValue.getLevelJson());
                icityBean.setHintJson(searchValue.getHintJson());
                ClickHelperUtil.getInstance().doJump(icityBean, false);
            }
        });


        //查询的时候看有没有图片了，若没有再赋值个默认值
        PictureUtils.loadPictureIntoViewAndDefaut(context, IcityStringUtil.getImgUrl(searchValue.getImgUrl()), appViewHolder.icon, R.drawable.icon_default, R.drawable.icon_default);
        appViewHolder.nameText1.setText(searchValue.getAppName());
        appViewHolder.nameText2.setText(searchValue.getDescription());

        // Only an appType of exactly thirdParty shows the third-party mark; any other value, null
        // included, hides it.
        if (TextUtils.equals("thirdParty", searchValue.getAppType())) {
            appViewHolder.mTvTpos.setVisibility(View.VISIBLE);
        } else {
            appViewHolder.mTvTpos.setVisibility(View.GONE);
        }

        String format = context.getString(R.string.search_foot_more);
        appViewHolder.mTvMore.setText(String.format(format, title));
        appViewHolder.mFooterView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The tab index sent is the app group's index in searchResults.
                int position = getPositionByType("app");
                mTabChangeListener.onTabChangeListener(position);

            }
        });

    }


    /**
     * 赋值搜索场景-header
     *
     * @param promoteViewHolder
     * @param provalue
     */
    private void bindData4Promote(PromoteViewHolder promoteViewHolder, List<SearchHomeBean.SearchResult.ProvalueBean> provalue) {
        // The promote row is always one row, built from three optional blocks: a hot app, a banner
        // image and a grid of core entries.
        promoteViewHolder.mClHeader.setVisibility(View.VISIBLE);

        // Each provalue entry overwrites the three fields, so only the last entry's configure,
        // banner and core lists are used, both here and later on tap.
        for (int i = 0; i < provalue.size(); i++) {
            configure = provalue.get(i).getConfigure();
            banner = provalue.get(i).getBanner();
            core = provalue.get(i).getCore();
        }
        // The hot app block shows only when configure has a non-null first entry, and only that
        // first entry is displayed.
        if (configure != null) {
            if (configure.size() > 0 && configure.get(0) != null) {
                promoteViewHolder.mLlHotAppliication.setVisibility(View.VISIBLE);
                // The foot line is made visible whenever any one of the three blocks shows.
                promoteViewHolder.mFootLine.setVisibility(View.VISIBLE);
                // Both tappable promote blocks share noDoubleClickListener, which tells them apart
                // by view id.
                promoteViewHolder.mLlHotAppliication.setOnClickListener(noDoubleClickListener);
                PictureUtils.loadPictureIntoView(context, configure.get(0).getImgUrl(), promoteViewHolder.mIvSearchApp);
                promoteViewHolder.mTvSearchApp1.setText(configure.get(0).getAppName());
                promoteViewHolder.mTvSearchApp2.setText(configure.get(0).getDescription());
            } else {
                promoteViewHolder.mLlHotAppliication.setVisibility(View.GONE);
            }
        } else {
            promoteViewHolder.mLlHotAppliication.setVisibility(View.GONE);
        }
        // The banner shows only when its first entry has a non-empty image URL; later entries are
        // not shown.
        if (banner != null && banner.size() > 0) {
            if (!TextUtils.isEmpty(banner.get(0).getImgUrl())) {
                promoteViewHolder.mIvSearchAd.setVisibility(View.VISIBLE);
                promoteViewHolder.mFootLine.setVisibility(View.VISIBLE);
                promoteViewHolder.mIvSearchAd.setOnClickListener(noDoubleClickListener);
                //将bannner设置图片
                PictureUtils.loadPictureIntoView(context, banner.get(0).getImgUrl(), promoteViewHolder.mIvSearchAd);
            } else {
                promoteViewHolder.mIvSearchAd.setVisibility(View.GONE);
            }
        } else {
            promoteViewHolder.mIvSearchAd.setVisibility(View.GONE);
        }
        if (core != null && core.size() > 0) {
            promoteViewHolder.mRlvContent.setVisibility(View.VISIBLE);
            promoteViewHolder.mFootLine.setVisibility(View.VISIBLE);
            // The grid span count equals the number of core entries, so they all sit in one row;
            // four entries give one row of four columns.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, core.size());
            promoteViewHolder.mRlvContent.setLayoutManager(gridLayoutManager);
            SearchHeaderAdapter searchHeaderAdapter = new SearchHeaderAdapter(context, core);
            promoteViewHolder.mRlvContent.setAdapter(searchHeaderAdapter);
        } else {
            promoteViewHolder.mRlvContent.setVisibility(View.GONE);
        }
    }

    /**
     * 赋值operation 水平
     *
     * @param lCardsViewHolder
     * @param value
     * @param title
     */
    private void bindData4Operation(LCardsViewHolder lCardsViewHolder, List<SearchValue> value, int count, String title) {
        // Fills the single operation row with a horizontal card list and a position counter that
        // follows scrolling.
        lCardsViewHolder.mFootView.setVisibility(View.GONE);
        // search_operation takes two numbers, the card shown and the total; for count 6 the text
        // starts formatted with 1 and 6.
        String format = context.getString(R.string.search_operation);
        if (count > 0) {
            lCardsViewHolder.mParent.setVisibility(View.VISIBLE);
            lCardsViewHolder.mHeader.setVisibility(View.VISIBLE);
            lCardsViewHolder.mTvTitle.setText(title);
            lCardsViewHolder.mTvCount.setText(String.format(format, 1, count));
            lCardsViewHolder.mVLine.setVisibility(View.VISIBLE);
        } else {
            lCardsViewHolder.mParent.setVisibility(View.GONE);
            lCardsViewHolder.mHeader.setVisibility(View.GONE);
            lCardsViewHolder.mVLine.setVisibility(View.GONE);
        }
        if (tabType == 1) {
            lCardsViewHolder.mHeader.setVisibility(View.GONE);
            lCardsViewHolder.mVLine.setVisibility(View.GONE);
        }
        // A new layout manager and adapter are set on every bind, so a recycled holder shows only
        // this group's cards, and nested scrolling is turned off for the inner list.
        lCardsViewHolder.mRlcContent.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        ViewCompat.setNestedScrollingEnabled(lCardsViewHolder.mRlcContent, false);
        OperationHorizontalAdapter operationHorizontalAdapter = new OperationHorizontalAdapter(lCardsViewHolder.mRlcContent, "operation");
        operationHorizontalAdapter.setOperationVerticalList(value);
        operationHorizontalAdapter.setListener(new OperationHorizontalAdapter.OnItemClickListener() {
            @Override
            public void onOperationHorizontalClick(SearchValue appInfo) {
                //点击surround
                String fromPage = context.getString(R.string.search_home_tab_gov);
                setIcityBean(fromPage + "_其他", 1, appInfo.getCode(), appInfo.getUrl(),
                        appInfo.getIsShare(), appInfo.getLevel(), appInfo.getTitle(), appInfo.getDescription(),
                        appInfo.getId(), appInfo.getImage(), appInfo.getShareUrl(), appInfo.getIsSupportShortcut(), appInfo.getSecurity(),
                        appInfo.getIsShowTopTitle(), "home_operation_vertical", appInfo.getAppName(), appInfo.getLevelJson(), appInfo.getHintJson());
            }
        });
        lCardsViewHolder.mRlcContent.setAdapter(operationHorizontalAdapter);

        // The holder keeps its scroll listener so a rebind can remove the old one first; without
        // this each rebind would add another listener that writes counts from an older bind.
        if (lCardsViewHolder.mScrollListener != null) {
            lCardsViewHolder.mRlcContent.removeOnScrollListener(lCardsViewHolder.mScrollListener);
        }
        // The listener captures this bind's format and count, which is why a new one is made on
        // each bind.
        lCardsViewHolder.mScrollListener = new RecyclerView.OnScrollListener() {
            private boolean isSlidingToLeft = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The cast holds because this method set a LinearLayoutManager on the inner list
                // above.
                final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                int lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                LogProxy.d(TAG, "onScrollStateChanged: [" + "firstCompletelyVisibleItemPosition:" + firstCompletelyVisibleItemPosition + "," +
                        "firstVisibleItemPosition" + firstVisibleItemPosition + "," +
                        "lastVisibleItemPosition:" + lastVisibleItemPosition + "," +
                        "lastCompletelyVisibleItemPosition:" + lastCompletelyVisibleItemPosition + "]");

                // After a scroll whose last dx was above zero the first visible card's number is
                // shown, otherwise the last visible card's; with first visible position 2 and
                // count 6 the text is formatted with 3 and 6.
                if (isSlidingToLeft) {//1,0
                    lCardsViewHolder.mTvCount.setText(String.format(format, firstVisibleItemPosition + 1, count));
                } else {//0,1
                    lCardsViewHolder.mTvCount.setText(String.format(format, lastVisibleItemPosition + 1, count));
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only the sign of the latest dx is kept, and onScrollStateChanged reads it on
                // each change of scroll state.
                super.onScrolled(recyclerView, dx, dy);
                // dx > 0则表示右滑, dx < 0则表示左滑, dy > 0则表示下滑, dy < 0则表示上滑
                isSlidingToLeft = dx > 0;
            }
        };
        lCardsViewHolder.mRlcContent.addOnScrollListener(lCardsViewHolder.mScrollListener);
    }

    /**
     * Shared by the hot app block and the banner of the promote row; it reads the configure and
     * banner fields left by the last promote bind.
     */
    NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {

        @Override
        public void onNoDoubleClick(View view) {
            int id = view.getId();
            // The hot app tap opens the first configure entry; its level and isSupportShortcut go
            // through Integer.parseInt, so both must be decimal integer strings or the tap throws
            // NumberFormatException.
            if (id == R.id.ll_search_header) {
                if (configure != null) {
                    IcityBean bean = new IcityBean();
                    bean.setLevel(Integer.parseInt(configure.get(0).getLevel()));
                    bean.setGotoUrl(configure.get(0).getGotoUrl());
                    bean.setCode(configure.get(0).getCode());
                    bean.setDescription(configure.get(0).getDescription());
                    bean.setId(configure.get(0).getId());
                    bean.setIsShare(configure.get(0).getIsShare());
                    bean.setIsScreenShot(Integer.parseInt(configure.get(0).getIsSupportShortcut()));
                    bean.setIsShowTopTitle(String.valueOf(configure.get(0).getIsShowTopTitle()));
                    bean.security = configure.get(0).getSecurity();
                    bean.setName(configure.get(0).getAppName());
                    bean.setAppType(configure.get(0).getAppType());
                    bean.setImgUrl(configure.get(0).getImgUrl());
                    bean.setHintJson(configure.get(0).getHintJson());
                    bean.setLevelJson(configure.get(0).getLevelJson());

                    ClickHelperUtil.getInstance().doJump(bean, false);
                }
            } else if (id == R.id.iv_search_header && banner != null) {
                SearchHomeBean.SearchResult.ProvalueBean.BannerBean bannerBean = banner.get(0);
                IcityBean bean = new IcityBean();
                bean.setType(bannerBean.getTypeX());
                bean.setLevel(Integer.parseInt(bannerBean.getLevel()));
                bean.setGotoUrl(bannerBean.getGotoUrl());
                bean.setCode(bannerBean.getCode());
                bean.setDescription(bannerBean.getDescription());
                bean.setId(bannerBean.getId());
                bean.setIsShare(bannerBean.getIsShare());
                bean.setIsScreenShot(Integer.parseInt(bannerBean.getIsSupportShortcut()));
                bean.setIsShowTopTitle(String.valueOf(bannerBean.getIsShowTopTitle()));
                bean.security = bannerBean.getSecurity();
                bean.setName(bannerBean.getAppName());
                bean.setAppType(bannerBean.getAppType());
                bean.setImgUrl(bannerBean.getImgUrl());
                bean.setHintJson(bannerBean.getHintJson());
                bean.setLevelJson(bannerBean.getLevelJson());
                ClickHelperUtil.getInstance().doJump(bean, false);
            }

        }
    };

    /**
     * Besides counting rows, this fills type2position, so the count call is what makes the ranges
     * used by getItemViewType and onBindViewHolder current. Groups with a null or empty list add
     * no rows and get no entry. Example: promote with content, app with 3 values and news with 2
     * give ends 1, 4 and 6, and 6 is returned.
     */
    @Override
    public int getItemCount() {
        int position = 0;
        for (int i = 0; i < searchResults.size(); i++) {
            SearchHomeBean.SearchResult searchResult = searchResults.get(i);
            if (TextUtils.equals("promote", searchResult.getType())) {
                if (searchResult.getProvalue() != null && searchResult.getProvalue().size() != 0) {
                    position++;
                    type2position.put(searchResult.getType(), position);
                }
            } else if (TextUtils.equals("operation", searchResult.getType()) || TextUtils.equals("chain_goods", searchResult.getType())) {
                if (searchResult.getValue() != null && searchResult.getValue().size() != 0) {
                    position++;
                    type2position.put(searchResult.getType(), position);
                }

            } else if (TextUtils.equals("app", searchResult.getType()) || TextUtils.equals("news", searchResult.getType()) || TextUtils.equals("loan", searchResult.getType()) || TextUtils.equals("chain_news", searchResult.getType())) {
                // List groups add one row per value; a type not named in any branch adds no rows.
                if (searchResult.getValue() != null && searchResult.getValue().size() != 0) {
                    position += searchResult.getValue().size();
                    type2position.put(searchResult.getType(), position);
                }
            }
        }
        return position;
    }

    /**
     * Scans groups in list order and returns the first type whose range holds the position: from
     * its end minus its value count up to its end, or the single row end minus 1 for promote. With
     * ends promote 1, app 4 and news 6, position 5 misses promote and app and falls in news,
     * giving NEWS.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType = APP;
        for (int index = 0; index < searchResults.size(); index++) {
            SearchHomeBean.SearchResult result = searchResults.get(index);
            String type = result.getType();
            // A group whose type has no entry in type2position is skipped, so empty groups never
            // claim a row.
            Integer END = type2position.get(type);
            if (END != null) {
                final int START = END - result.getValue().size();
                LogProxy.d(TAG, "type=" + type + "    START=" + START + "    position: " + position + " END=" + END);
                if (TextUtils.equals("promote", result.getType()) && position < END && position >= END - 1 && !(result.getProvalue().size() == 0)) {
                    viewType = PROMOTE;
                    break;
                } else if (TextUtils.equals("app", result.getType()) && position < END && position >= END - result.getValue().size() && !(result.getValue().size() == 0)) {
                    viewType = APP;
                    break;
                } else if (TextUtils.equals("news", result.getType()) && position < END && position >= END - result.getValue().size() && !(result.getValue().size() == 0)) {
                    viewType = NEWS;
                    break;
                } else if (TextUtils.equals("loan", result.getType()) && position < END && position >= END - result.getValue().size() && !(result.getValue().size() == 0)) {
                    viewType = LOAN;
                    break;
                } else if (TextUtils.equals("operation", result.getType()) && position < END && position >= END - result.getValue().size() && !(result.getValue().size() == 0)) {
                    viewType = OPERATION;
                    break;
                } else if (TextUtils.equals("chain_goods", result.getType()) && position < END && position >= END - result.getValue().size() && !(result.getValue().size() == 0)) {
                    viewType = CHAIN_GOODS;
                    break;
                } else if (TextUtils.equals("chain_news", result.getType()) && position < END && position >= END - result.getValue().size() && !(result.getValue().size() == 0)) {
                    viewType = CHAIN_NEWS;
                    break;
                }
            }
        }
        return viewType;
    }

    /**
     * Returns the index in searchResults of the first group with this type, or -1 when none
     * matches; the bind code uses it to fetch group data, and footers pass it to the tab listener.
     */
    public int getPositionByType(String type) {
        for (int i = 0; i < searchResults.size(); i++) {
            SearchHomeBean.SearchResult searchResult = searchResults.get(i);
            if (TextUtils.equals(searchResult.getType(), type)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Holds the views of one app row, looked up once when the holder is created and reused on
     * every bind.
     */
    static class AppViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;//应用图标

        TextView nameText1;//应用的title
        TextView nameText2;//应用的小标题
        TextView mTvTpos;//是否是第三方应用
        LinearLayout mFooterView;//展示更多的按钮
        private View mView;

        RelativeLayout mContent;
        private LinearLayout mHeader;
        private TextView mTvTitle;
        private TextView mTvCount;
        private LinearLayout mRlSearchApp;
        private View mVK;
        private TextView mTvMore;

        public AppViewHolder(@NonNull View itemView) {
            super(itemView);
            mHeader = itemView.findViewById(R.id.search_parent_rl);
            mTvTitle = itemView.findViewById(R.id.life_home_parent_name);
            mTvCount = itemView.findViewById(R.id.search_count);
            mContent = itemView.findViewById(R.id.app_content);
            mRlSearchApp = itemView.findViewById(R.id.rl_search_app);
            mVK = itemView.findViewById(R.id.v_k);
            icon = itemView.findViewById(R.id.search_iv1);
            nameText1 = itemView.findViewById(R.id.search_tv11);
            nameText2 = itemView.findViewById(R.id.search_tv12);
            mTvTpos = itemView.findViewById(R.id.tv_tpos);
            mFooterView = itemView.findViewById(R.id.ll_footer);
            mView = itemView.findViewById(R.id.v_line);
            mTvMore = itemView.findViewById(R.id.search_footer_item_tv);

        }
    }

    /**
     * Holds the promote row views: the outer header, the hot app block with its icon and two
     * texts, the banner image, the core grid and the foot line.
     */
    static class PromoteViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mClHeader;
        private LinearLayout mLlHotAppliication;
        private ImageView mIvSearchApp;
        private TextView mTvSearchApp1;
        private TextView mTvSearchApp2;
        private ImageView mIvSearchAd;
        private RecyclerView mRlvContent;
        private View mFootLine;

        public PromoteViewHolder(@NonNull View itemView) {
            super(itemView);
            mClHeader = itemView.findViewById(R.id.cl_search_header);
            mLlHotAppliication = itemView.findViewById(R.id.ll_search_header);
            mIvSearchApp = itemView.findViewById(R.id.iv_search_header1);
            mTvSearchApp1 = itemView.findViewById(R.id.tv_search_header1);
            mTvSearchApp2 = itemView.findViewById(R.id.tv_search_header2);
            mIvSearchAd = itemView.findViewById(R.id.iv_search_header);
            mRlvContent = itemView.findViewById(R.id.rlv_search_header);
            mFootLine = itemView.findViewById(R.id.foot_line);
        }
    }

    /**
     * Holds the views of one news row, shared by news and chain_news groups, including header,
     * divider, content, footer and bottom line.
     */
    static class NewsViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout mContent;
        private LinearLayout mHeader;
        private TextView mTvTitle;
        private TextView mTvCount;
        private LinearLayout mRlSearchNews;
        private View mVKNews;
        private ImageView mIvNews;
        private TextView mTvNewsTitle;
        private TextView mTvNewsSource;
        private TextView mTvTime;
        private TextView mTvSee;
        private TextView mFootMore;
        private View mView;
        LinearLayout mFooterView;

        public NewsViewHolder(@NonNull View itemView) {
            super(itemView);
            mHeader = itemView.findViewById(R.id.search_parent_rl);
            mTvTitle = itemView.findViewById(R.id.life_home_parent_name);
            mTvCount = itemView.findViewById(R.id.search_count);
            mRlSearchNews = itemView.findViewById(R.id.rl_search_news);
            mVKNews = itemView.findViewById(R.id.v_k_news);
            mIvNews = itemView.findViewById(R.id.iv_search_news);
            mTvNewsTitle = itemView.findViewById(R.id.tv_search_news_title);
            mTvNewsSource = itemView.findViewById(R.id.news_list_item_source);
            mTvTime = itemView.findViewById(R.id.news_list_item_time);
            mTvSee = itemView.findViewById(R.id.news_list_item_browse);
            mContent = itemView.findViewById(R.id.news_content);
            mFooterView = itemView.findViewById(R.id.ll_footer);
            mView = itemView.findViewById(R.id.v_line);
            mFootMore = itemView.findViewById(R.id.search_footer_item_tv);

        }
    }

    /**
     * Holds the views of one loan row; the bottom line here is looked up under a different id from
     * the app and news layouts.
     */
    static class LoanViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout mHeader;
        private TextView mTvTitle;
        private TextView mTvCount;
        ConstraintLayout mContent;
        private ImageView mIvLogo;

        private TextView mTvTitle01;
        private TextView mTvTitle02;
        private TextView mTvDesc;
        private TextView mTvLocans;
        private View mView;
        LinearLayout mFooterView;
        private TextView mFootMore;

        public LoanViewHolder(@NonNull View itemView) {
            super(itemView);
            mHeader = itemView.findViewById(R.id.search_parent_rl);
            mTvTitle = itemView.findViewById(R.id.life_home_parent_name);
            mTvCount = itemView.findViewById(R.id.search_count);
            mContent = itemView.findViewById(R.id.loan_content);
            mIvLogo = itemView.findViewById(R.id.iv_loans);
            mTvTitle01 = itemView.findViewById(R.id.tv_title01);
            mTvTitle02 = itemView.findViewById(R.id.tv_title02);
            mTvDesc = itemView.findViewById(R.id.tv_desc);
            mTvLocans = itemView.findViewById(R.id.tv_locans_qian);
            mFooterView = itemView.findViewById(R.id.ll_footer);
            mView = itemView.findViewById(R.id.v_b_line);
            mFootMore = itemView.findViewById(R.id.search_footer_item_tv);
        }
    }

    /**
     * Holds the single row of an operation or chain_goods group: a header above a horizontal
     * RecyclerView of cards.
     */
    static class LCardsViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mParent;
        private LinearLayout mHeader;
        private TextView mTvTitle;
        private TextView mTvCount;
        private RecyclerView mRlcContent;
        private View mVLine;
        LinearLayout mFootView;
        private TextView mFootMore;
        /**
         * The scroll listener added by the last bindData4Operation call on this holder, so the
         * next call can remove it before adding its own.
         */
        private RecyclerView.OnScrollListener mScrollListener;

        public LCardsViewHolder(@NonNull View itemView) {
            super(itemView);
            mHeader = itemView.findViewById(R.id.search_parent_rl);
            mTvTitle = itemView.findViewById(R.id.life_home_parent_name);
            mTvCount = itemView.findViewById(R.id.search_count);
            mParent = itemView.findViewById(R.id.cl_lcars);
            mRlcContent = itemView.findViewById(R.id.rlc_search_card);
            mVLine = itemView.findViewById(R.id.v_line);
            mFootView = itemView.findViewById(R.id.ll_footer);
            mFootMore = itemView.findViewById(R.id.search_footer_item_tv);

        }
    }


    /**
     * Told which tab to switch to; the value is a group's index in searchResults from
     * getPositionByType, or -1 when no group has that type.
     */
    public interface SearchTabChangeListener {
        void onTabChangeListener(int position);
    }

    public void setOnTabChangeListener(SearchTabChangeListener mTabChangeListener) {
        this.mTabChangeListener = mTabChangeListener;
    }

    /**
     * Turns a flat row position into an index inside a group's value list by subtracting the
     * group's first row; position 5 with rp 4 gives index 1.
     */
    public int getPositonInResult(int position, int rp) {
        return position - rp;
    }

    /**
     * 设置点击item 需要的数据
     *
     * @param fromPage
     * @param type               类型（1）
     * @param systemId           手机端系统跳转
     * @param url                手机端网址跳转
     * @param isShare            是否分享
     * @param level              打开层级
     * @param title              标题
     * @param description        描述
     * @param id                 id
     * @param imgUrl             跳转icon图片
     * @param shareUrl           分享网址跳转
     * @param isSupportShortcut  是否支持生成快捷方式
     * @param security
     * @param isShowTopTitle     展示标题
     * @param operation_vertical zl上数据是否来自运营位
     * @param appName            标题
     * @param levelJson
     * @param hintJson
     */
    public void setIcityBean(String fromPage, int type, String systemId, String url, String isShare, int level, String title,
                             String description, int id, String imgUrl, String shareUrl, String isSupportShortcut,
                             String security, String isShowTopTitle, String operation_vertical, String appName, String levelJson, String hintJson) {
        CountlyUtil.MarkPointBean markPointBean = new CountlyUtil.MarkPointBean();

        IcityBean irt = new IcityBean();
        // Only type 1 sets the bean type to app; both card tap paths in this adapter pass 1.
        if (type == 1) {
            irt.setType("app");
        }
        irt.setCode(systemId);
        irt.setGotoUrl(url);
        irt.setIsShare(isShare);
        irt.setLevel(level);
        irt.setName(title);
        irt.setDescription(description);
        irt.setId(id);
        irt.setImgUrl(imgUrl);
        irt.setShareUrl(shareUrl);
        irt.setFromPage(fromPage);
        irt.isSupportShortcut = isSupportShortcut;
        irt.setSecurity(security);
        irt.isShowTopTitle = isShowTopTitle;
        // appType is thirdParty only for type -1 and internal for any other value, so the card tap
        // paths always give internal.
        irt.appType = type == -1 ? "thirdParty" : "internal";
        irt.setHintJson(hintJson);
        irt.setLevelJson(levelJson);

        markPointBean.setCode(systemId);
        markPointBean.setId(String.valueOf(id));
        markPointBean.setName(appName);
        ClickHelperUtil.getInstance().doJump(irt, false);
    }

    /**
     * Returns 1 only when the list is non-null and its first element is non-null; an empty list
     * makes get(0) throw IndexOutOfBoundsException.
     */
    private int isHaveValue(List<SearchValue> value) {
        if (value != null && value.get(0) != null) {
            return 1;
        } else {
            return 0;
        }

    }
}
