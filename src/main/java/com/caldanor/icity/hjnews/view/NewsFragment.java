/*
 * Shows a news center: the presenter fetches a tab list, and the fragment inflates one page per
 * tab into a ViewPager linked with a TabLayout, then loads each tab's list the first time that tab
 * is selected. Results come back through showNewsTab and showNewsList. The flags isTabLoadSuccess
 * and isNewsLoadSuccess decide whether a result is used, and mIfPull decides whether a list result
 * replaces or appends. One shared pull/push refresh layout serves the page at mCurrentPosition.
 * Login changes, the reload buttons and channel-manager results rebuild or refetch the tabs.
 */
package com.caldanor.icity.hjnews.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.tabs.TabLayout;
import com.caldanor.icity.base.NoDoubleClickListener;
import com.caldanor.icity.base.util.CountlyUtil;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.base.view.TabLayoutHelper;
import com.caldanor.icity.base.view.refresh.ICitySwipeRefreshLayout;
import com.caldanor.icity.base.view.skeleton.RecycleviewSkeletonScreen;
import com.caldanor.icity.base.view.skeleton.Skeleton;
import com.caldanor.icity.base.view.skeleton.ViewGroupSkeletonScreen;
import com.caldanor.icity.hjnews.R;
import com.caldanor.icity.hjnews.contract.NewsContract;
import com.caldanor.icity.hjnews.model.ChannelBean;
import com.caldanor.icity.hjnews.model.NewsListsBean;
import com.caldanor.icity.hjnews.model.NewsTabBean;
import com.caldanor.icity.hjnews.presenter.NewsPresenter;
import com.caldanor.icity.hjnews.view.adapter.NewsColumnListAdapter;
import com.caldanor.icity.hjnews.view.adapter.NewsFragmentAdapter;
import com.caldanor.icity.ib.IcityBaseFragment;
import com.caldanor.icity.ib.IcityToast;
import com.caldanor.icity.ib.util.LoginUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as the presenter's view, as both refresh callbacks of the shared refresh layout, and as a
 * login watcher. It is registered as a watcher in onCreate and unregistered in onDestroy.
 */
public class NewsFragment extends IcityBaseFragment implements NewsContract.View, ICitySwipeRefreshLayout.PullRefreshListener, ICitySwipeRefreshLayout.OnChildScrollUpCallback, LoginUtil.LoginStateWatcher {

    private static final String TAG = "NewsFragment";
    /**
     * Holds one inflated page root per tab, in the same order as mTabs. showNewsList casts each
     * root to ViewSwitcher, and getCurrentRecyclerView finds the list inside it.
     */
    private ArrayList<View> mRecycleviews = new ArrayList<>();
    private List<NewsTabBean.DataBean> mTabs = new ArrayList<>();
    private TabLayout mTabLayout;
    private ViewPager mVpContent;
    private RecycleviewSkeletonScreen mSkeletonScreen;
    private ViewGroupSkeletonScreen mParentSkeletonScreen;
    private NewsPresenter mNewsPresenter;
    private View mNewsNotice;
    /**
     * Index into mTabs, mRecycleviews and canPushRefresh for the page that refresh actions act on.
     * It is set on tab selection and in switchToItem, and reset to 0 whenever the tabs are
     * rebuilt.
     */
    private int mCurrentPosition = 0;
    /**
     * Request code used to open the channel manager; onActivityResult matches on it.
     */
    private final int REQUEST_CHANNEL = 100;
    private LinearLayout mLlParent;
    /**
     * Keyed by tab id. It records the tabs whose list has already been set up, so selecting one of
     * them again does not start a new load.
     */
    private Map<String, Integer> mTabSelectedPosition = new ArrayMap<>();
    /**
     * Skeleton screen per tab position, kept so that showNewsList can hide the right one when page
     * 1 or a pull refresh arrives.
     */
    private Map<Integer, RecycleviewSkeletonScreen> mSkeletonScreens = new ArrayMap<>();

    // 下拉刷新框
    private ICitySwipeRefreshLayout mPullRefreshView;
    // 错误页
    private LinearLayout mErrorLayout;

    // 重新加载按钮
    private Button mBtReload;

    /**
     * While true, later tab results are ignored. It is cleared before each deliberate tab refetch.
     */
    private boolean isTabLoadSuccess = false;
    /**
     * Set only by a successful result for the current tab. It is cleared before every list
     * request.
     */
    private boolean isNewsLoadSuccess = false;
    /**
     * Only "0" hides the maintenance layout and only "1" shows it. Any other value leaves that
     * layout as inflated.
     */
    private String newsDisable = "0";
    private ConstraintLayout newsDisableLayout;
    /**
     * When true, the next list result replaces the adapter data (first load or pull refresh). When
     * false, the result is appended (load more).
     */
    private boolean mIfPull; // 是否下拉刷新

    /**
     * One flag per tab, sized in dealWithTabs. Each flag starts true and is overwritten by every
     * successful list result for that tab.
     */
    private boolean[] canPushRefresh; // 处理上拉刷新问题

    /**
     * The arguments written here are read back in onCreate.
     */
    public static Fragment getInstance(String newsDisable,String requestUrl) {
        NewsFragment news = new NewsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("newsDisable", newsDisable);
        bundle.putString("", requestUrl);
        news.setArguments(bundle);
        return news;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginUtil.getInstance().registerLoginStateWatcher(this);
        Bundle bundle = getArguments();
        // Relies on arguments set by getInstance. A fragment built without them gets null from
        // getArguments.
        newsDisable = bundle.getString("newsDisable");
        mNewsPresenter = new NewsPresenter(this);
    }

    @Override
    public String getViewName() {
        return NewsFragment.class.getSimpleName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.hj_news_center, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // Views are bound before the tab request, because showNewsTab and the skeletons use them.
        initView(v);
        //默认第一次加载获取Tab
        mNewsPresenter.getNewTab();
    }

    @Override
    public void onLoginStateChanged(boolean success) {
        //登录或者退出后，重新获取TabId
        if (mNewsPresenter != null) {
            // Clearing the flags lets showNewsTab accept the refetched tabs instead of returning
            // early.
            isTabLoadSuccess = false;
        }
        isNewsLoadSuccess = false;
        mNewsPresenter.getNewTab();
    }

    private void initView(View v) {
        mLlParent = v.findViewById(R.id.ll_search_parent);
        v.findViewById(R.id.ll_news_search).setOnClickListener(noDoubleClickListener);
        v.findViewById(R.id.rl_news_more).setOnClickListener(noDoubleClickListener);
        mNewsNotice = v.findViewById(R.id.v_news_notice);
        mTabLayout = (TabLayout) v.findViewById(R.id.tl_news_center);
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        mVpContent = (ViewPager) v.findViewById(R.id.vp_news_center);
        newsDisableLayout = v.findViewById(R.id.layout_news_maintain);
        //添加下拉刷新框
        mPullRefreshView = v.findViewById(R.id.news_refresh_layout);
        // Pull and push stay off until the first successful list result turns them on in
        // showNewsList.
        mPullRefreshView.setDisablePull(true);
        mPullRefreshView.setDisablePush(true);
        mPullRefreshView.setPullRefreshListener(this);
        mPullRefreshView.setChildScrollUpCallback(this);
        mPullRefreshView.setPushRefreshListener(new ICitySwipeRefreshLayout.PushRefreshListener() {
            @Override
            public void onStartPush() {
                LogProxy.d(TAG, "onStartPush");
                // When the current tab has no further page, the footer is set to its end state;
                // otherwise it is shown again.
                if (!canPushRefresh[mCurrentPosition]) {
                    mPullRefreshView.setEnd(true);
                } else {
                    // 当仍然有下一页的数据时，要再次将mPullRefreshView的Footview设置出来
                    mPullRefreshView.setEnd(false);
                }
            }

            @Override
            public void onRefresh() {
                if(canPushRefresh[mCurrentPosition]) {
                    isNewsLoadSuccess=false;
                    // Requests the page after the adapter's current page and clears mIfPull, so
                    // the result is appended. For example, current page 2 requests page 3.
                    mNewsPresenter.getNewsList(mCurrentPosition, ((NewsColumnListAdapter) getCurrentRecyclerView(mCurrentPosition).getAdapter()).getCurrentPage() + 1, mTabs.get(mCurrentPosition).getId());
                    mIfPull=false;
                } else {
                    // With nothing more to load, the spinner is stopped so it does not hang.
                    if (mPullRefreshView.isRefreshing()) {
                        mPullRefreshView.setRefreshing(false);
                    }
                }
            }

            @Override
            public void onRefreshEnd() {
                LogProxy.d(TAG, "onRefreshEnd");
            }
        });
        mErrorLayout = v.findViewById(R.id.web_fail_view_ll);
        mErrorLayout.setVisibility(View.GONE);
        mBtReload = (Button) v.findViewById(R.id.web_fail_loadingTv);
        mBtReload.setOnClickListener(noDoubleClickListener);
        // The parent skeleton covers the search and tab area until the tabs arrive or fail.
        initParentSkeleton();
        mParentSkeletonScreen.show();
        if (TextUtils.equals(newsDisable, "0")) {
            newsDisableLayout.setVisibility(View.GONE);
        } else if (TextUtils.equals(newsDisable,"1")) {
            newsDisableLayout.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Handles three clicks: the search screen, the channel manager (its result returns through
     * onActivityResult under REQUEST_CHANNEL), and the page-level reload.
     */
    NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            int id = v.getId();
            if (id == R.id.ll_news_search) {
                ARouter.getInstance().build("/isearch/SearchMoreActivity")
                        .withString("type", "news")
                        .withString("source","news")
                        .navigation();
            } else if (id == R.id.rl_news_more) {
                ARouter.getInstance().build("/needhj/NewsChannelManagerActivity").navigation(getFrgmActivity(), REQUEST_CHANNEL);
            } else if (id == R.id.web_fail_loadingTv) {
                // Reload clears both flags, refetches tabs, restores the content area and
                // skeleton, and hides the error page that showNewsTab showed.
                isTabLoadSuccess = false;
                isNewsLoadSuccess = false;
                mNewsPresenter.getNewTab();
                mLlParent.setVisibility(View.VISIBLE);
                mParentSkeletonScreen.show();
                mErrorLayout.setVisibility(View.GONE);
            }
        }
    };


    @Override
    public void onResume() {
        super.onResume();
        // Starts the viewing-duration event here and ends it in onStop. onHiddenChanged does the
        // same when the fragment is shown or hidden without those lifecycle calls.
        CountlyUtil.getInstance().startEvent("Countly_NewInfoDuration");
    }

    @Override
    public void onStop() {
        super.onStop();
        CountlyUtil.getInstance().endEvent("Countly_NewInfoDuration", new androidx.collection.ArrayMap<>());
    }


    @Override
    public void onHiddenChanged(boolean hideen) {
        super.onHiddenChanged(hideen);

        if (!hideen) {
            CountlyUtil.getInstance().startEvent("Countly_NewInfoDuration");
        } else {

            CountlyUtil.getInstance().endEvent("Countly_NewInfoDuration", new androidx.collection.ArrayMap<>());

        }
    }


    @Override
    public void showNewsTab(boolean success, NewsTabBean newsTabBean) {
        // After a successful tab load, further tab results are dropped until something clears
        // isTabLoadSuccess.
        if (isTabLoadSuccess) {
            return;
        }
        if (success) {
            isTabLoadSuccess = true;
            mRecycleviews.clear();
            mTabs.clear();
            // The old list is cleared, then replaced by the bean's list. Pages and selection
            // records are rebuilt from this list in dealWithTabs.
            mTabs = newsTabBean.getData();
            mCurrentPosition = 0;
            mTabSelectedPosition.clear();
            dealWithTabs(mTabs);
        } else {
            // On failure, the whole content area is hidden and the error page with its reload
            // button is shown.
            mParentSkeletonScreen.hide();
            mLlParent.setVisibility(View.GONE);
            mErrorLayout.setVisibility(View.VISIBLE);
            if (getFrgmActivity() != null) {
                IcityToast.getInstance().showToast(getFrgmActivity(), getString(R.string.error_tip_common));
            }
        }
    }


    /**
     * 处理tab及recycleview
     *
     * @param tabs
     */
    private void dealWithTabs(List<NewsTabBean.DataBean> tabs) {
        //初始化列表
        canPushRefresh = new boolean[tabs.size()];
        // Builds one page per tab. Each page's own reload button hides that page and requests page
        // 1 of its tab, using the index captured in position.
        for (int i = 0; i < tabs.size(); i++) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.hj_news_page_layout, mVpContent, false);
            Button btReload = view.findViewById(R.id.web_fail_loadingTv);
            // Every tab starts as able to load more until a result says otherwise.
            canPushRefresh[i] = true;
            final int position = i;
            btReload.setOnClickListener(v -> {
                mSkeletonScreen.show();
                view.setVisibility(View.GONE);
                isNewsLoadSuccess = false;
                mNewsPresenter.getNewsList(position, 1, tabs.get(position).getId());
            });
            mRecycleviews.add(view);
        }
        // The adapter receives the tab list and page list together, so tab i and page i stay
        // paired.
        NewsFragmentAdapter adapter = new NewsFragmentAdapter(tabs, mRecycleviews);
        mVpContent.setAdapter(adapter);
        //联动
        mTabLayout.setupWithViewPager(mVpContent);
        //添加监听
        initVpListener();
        //设置mTabLayout属性
        setTabLayout();
        // Order matters: the adapter and pages must exist before initRecycleView and initSkeleton
        // look up the page at mCurrentPosition. Tab 0 is then marked as set up, so selecting it
        // does not load it again.
        mParentSkeletonScreen.hide();
        //加载recycleview
        initRecycleView(mCurrentPosition);
        //保存默认选中的第一项
        mTabSelectedPosition.put(tabs.get(mCurrentPosition).getId(), mCurrentPosition);
        initSkeleton(mCurrentPosition);
    }

    /**
     * 添加vp viewPage及tablayout监听
     */
    private void initVpListener() {
        // Keeps the tab strip's indicator in step with pager swipes. The selection listener below
        // does the lazy loading.
        mVpContent.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                LogProxy.d(TAG, "mTabLayout_onTabSelected: " + tab.getPosition() + " mTabs.get(tab.getPosition()).getId()=" + mTabs.get(tab.getPosition()).getId());
                // A tab is new when its id has no entry yet. Only then is a skeleton built and
                // shown, page 1 requested, and the id recorded.
                boolean isInit = mTabSelectedPosition.containsKey(mTabs.get(tab.getPosition()).getId());
                int position = tab.getPosition();
                mCurrentPosition = position;
                if (!isInit) {
                    initSkeleton(mCurrentPosition);
                    mSkeletonScreen.show();
                    initRecycleView(position);
                    //不为空即保存position
                    mTabSelectedPosition.put(mTabs.get(position).getId(), mCurrentPosition);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * 初始化页面骨架屏
     */
    private void initParentSkeleton() {
        // Covers mLlParent with a shimmering placeholder layout. It is hidden once tabs arrive and
        // shown again on reload.
        mParentSkeletonScreen = Skeleton.bind(mLlParent)
                .shimmer(true)
                .color(R.color.color_FAFAFA)
                .angle(20)
                .duration(1200)
                .load(R.layout.hj_news_skeleton)
                .show();
    }

    /**
     * 初始化recycleview骨架屏
     */
    private void initSkeleton(int position) {
        // Binds a skeleton to this tab's list using a placeholder adapter with 10 skeleton rows.
        // It is stored by position so the matching skeleton is hidden when data comes back.
        mSkeletonScreen = Skeleton.bind(getCurrentRecyclerView(position))
                .adapter(new NewsColumnListAdapter(getActivity(), getCurrentRecyclerView(position)))
                .shimmer(true)
                .angle(20)
                .frozen(false)
                .color(R.color.color_FAFAFA)
                .duration(1200)
                .count(10)
                .load(R.layout.hj_news_item_skeleton)
                .isMultix(true)
                .show();
        mSkeletonScreens.put(position, mSkeletonScreen);
    }

    /**
     * 设置mTabLayout
     */
    private void setTabLayout() {
        // Indicator and margin sizes are given in dp and converted to pixels. For example, a 3dp
        // height becomes 6px on a density-2 screen.
        new TabLayoutHelper.Builder(mTabLayout)
                // 设置指示器高度
                .setIndicatorHeight((int) DeviceUtil.dp2px(getActivity(), 3))
                // 设置指示器宽度
                .setIndicatorWith((int) DeviceUtil.dp2px(getActivity(), 20))
                // 设置TabItem的右边距
                .setTabItemMarginRight((int) DeviceUtil.dp2px(getActivity(), 10))
                // 设置指示器背景
                .setIndicatorDrawable(R.drawable.shape_indicator_news)
                // 设置TabItem在未选中时的字体颜色
                .setNormalTextColor(ResourcesUtil.getColor(getActivity(), R.color.color_333333))
                // 设置TabItem在选中时的字体颜色
                .setSelectedTextColor(ResourcesUtil.getColor(getActivity(), R.color.color_FE952C))
                // 设置TabItem在选中时的字体大小
                .setSelectedTextSize(16)
                // 设置TabItem在选中时的字体是否加粗
                .setSelectedBold(true)
                .setTabItemPadding(-1)
                .setIsFollowTablayout(true)
                .build();
    }

    @Override
    public void showNewsList(boolean success, NewsListsBean data, int position) {
        //处理下拉刷新，每次拉以后，会认为没有子view可以滑动，导致下拉刷新一直有，这里处理不能上拉刷新
        if (mPullRefreshView.isRefreshing()) {
            mPullRefreshView.setRefreshing(false);
        }
        // Results are ignored once a list load for the current tab has succeeded. Every request
        // clears isNewsLoadSuccess first, and only a success for the current tab sets it again. The
        // spinner is stopped above this check, so ignored responses still end a refresh.
        if (isNewsLoadSuccess && position == mCurrentPosition) {
            return;
        }
        // A successful result enables both pull and push on the shared layout, including results
        // for a tab that is not current.
        if (success) {
            if (position == mCurrentPosition) {
                isNewsLoadSuccess = true;
            }
            mPullRefreshView.setDisablePull(false);
            mPullRefreshView.setDisablePush(false);
            if (null != data) {
                //首次加载或下拉刷新时隐藏骨架屏
                if (mIfPull) {
                    mSkeletonScreens.get(position).hide();
                }
                // A page can be hidden by its reload button, so any successful data makes it
                // visible again.
                ViewSwitcher view = (ViewSwitcher) mRecycleviews.get(position);
                if (view.getVisibility() != View.VISIBLE) {
                    view.setVisibility(View.VISIBLE);
                }
                // Loading more is allowed only when is_have_coverleaf equals "0". For example, "1"
                // sets the flag false, and the next onStartPush puts the footer into its end
                // state.
                boolean canPush = TextUtils.equals(data.getData().getIs_have_coverleaf(), "0");
                canPushRefresh[position] = canPush;
                RecyclerView currentRecyclerView = getCurrentRecyclerView(position);
                // Without an adapter, a new one is created with the data. Otherwise mIfPull picks
                // between replacing the data and appending the next page.
                if (currentRecyclerView.getAdapter() == null) {
                    NewsColumnListAdapter newsColumnListAdapter = new NewsColumnListAdapter(getFrgmActivity(), currentRecyclerView);
                    newsColumnListAdapter.setData(data);
                    currentRecyclerView.setAdapter(newsColumnListAdapter);

                } else {
                    NewsColumnListAdapter newsColumnListAdapter = (NewsColumnListAdapter) currentRecyclerView.getAdapter();
                    if (mIfPull) {
                        newsColumnListAdapter.setData(data);
                    } else {
                        newsColumnListAdapter.addItems(data, canPush);
                    }
                }
            }
        }
    }

    /**
     * 初始化RecycleView
     *
     * @param position
     */
    private void initRecycleView(int position) {
        RecyclerView rv = getCurrentRecyclerView(position);
        // The layout manager is set only once, so setting up the same page again keeps its
        // existing one.
        if (null == rv.getLayoutManager()) {
            rv.setLayoutManager(new LinearLayoutManager(getFrgmActivity()));
            rv.setHasFixedSize(true);
        }
        // Page 1 must replace the data, so mIfPull is set before the request.
        mIfPull = true;
        isNewsLoadSuccess = false;
        mNewsPresenter.getNewsList(position, 1, mTabs.get(position).getId());
    }

    /**
     * 获取当前RecyclerView
     *
     * @param position
     * @return
     */
    private RecyclerView getCurrentRecyclerView(int position) {
        // Every page root holds its list under the same id, so the position alone selects the
        // list.
        return mRecycleviews.get(position).findViewById(R.id.recycler_news_list);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // A pull reloads page 1 of the current tab and replaces its data.
        mIfPull = true;
        isNewsLoadSuccess = false;
        mNewsPresenter.getNewsList(mCurrentPosition, 1, mTabs.get(mCurrentPosition).getId());
    }

    @Override
    public void onStartPull() {
    }

    @Override
    public void onRefreshEnd() {
    }

    @Override
    public boolean canChildScrollUp() {
        //如果RecyclerView中没有数据时，我们让底部的加载更多消失
        boolean isEnd = getCurrentRecyclerView(mCurrentPosition).getAdapter() == null;
        if (isEnd) {
            return true;
        }
        LinearLayoutManager manager = (LinearLayoutManager) getCurrentRecyclerView(mCurrentPosition).getLayoutManager();
        int i = manager.findLastCompletelyVisibleItemPosition();
        int itemCount = getCurrentRecyclerView(mCurrentPosition).getAdapter().getItemCount();
        return i != itemCount - 1;
    }

    @Override
    public boolean canChildScrollDown() {
        LinearLayoutManager manager = (LinearLayoutManager) getCurrentRecyclerView(mCurrentPosition).getLayoutManager();
        // Returns false only when item 0 is fully visible. For example, a first fully visible
        // index of 3 returns true.
        int i = manager.findFirstCompletelyVisibleItemPosition();
        return i != 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHANNEL && resultCode == NewsChannelManagerActivity.RESULT_CHANNEL) {
            // Turns the returned columns into tab beans in the same order, then rebuilds pages and
            // selection from them. At least one channel is needed, because index 0 is read
            // straight away.
            ArrayList<ChannelBean.DataBean.ColumnBean> addChannels = data.getParcelableArrayListExtra("channel");
            List<NewsTabBean.DataBean> lists = new ArrayList<>();
            //修改数据
            for (ChannelBean.DataBean.ColumnBean addChannel : addChannels) {
                LogProxy.d(TAG, "onActivityResult: " + addChannel.getColumn_name());
                NewsTabBean.DataBean bean = new NewsTabBean.DataBean();
                bean.setId(addChannel.getColumn_id());
                bean.setName(addChannel.getColumn_name());
                lists.add(bean);
            }
            mRecycleviews.clear();
            mTabs.clear();
            mTabs = lists;
            mCurrentPosition = 0;
            mTabSelectedPosition.clear();
            mTabSelectedPosition.put(mTabs.get(mCurrentPosition).getId(), mCurrentPosition);
            dealWithTabs(mTabs);
        } else if (requestCode == 106 && LoginUtil.getInstance().isLogin()) {
            mNewsPresenter.getNewTab();
        }
    }

    public void switchToItem(int item) {
        // Acts only when the target differs from the current tab. It moves the pager and records
        // the new index.
        if (mCurrentPosition != item) {
            mVpContent.setCurrentItem(item);
            mCurrentPosition = item;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribes the presenter and drops it, before the login watcher is removed.
        if (mNewsPresenter != null) {
            mNewsPresenter.unSubscribe();
            mNewsPresenter = null;
        }
        LoginUtil.getInstance().unReginsterLoginStateWatcher(this);
    }

    @Override
    public String getTitle() {
        return "厚健资讯";
    }
}
