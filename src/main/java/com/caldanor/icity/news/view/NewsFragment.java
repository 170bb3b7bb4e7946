/*
 * Shows news tabs in a TabLayout bound to a ViewPager, where each page is a ViewSwitcher holding a
 * RecyclerView and a failure view. onViewCreated asks the presenter for the tab list. showNewsPage
 * then builds one page per tab and requests page 1 for the current tab only; other tabs are loaded
 * the first time they are selected. showNewsList receives each page of items by tab position and
 * either replaces the adapter data (pull) or appends to it (push). When a request returns nothing,
 * it falls back once to the presenter's getNewsPageFromSp or getNewsListFromDb before showing the
 * failure view. Per-tab state lives in three boolean arrays indexed by tab position, and
 * showNewsPage sizes them to the tab count.
 */
package com.caldanor.icity.news.view;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.caldanor.icity.base.BaseFragment;
import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.CountlyUtil;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.base.view.TabLayoutHelper;
import com.caldanor.icity.base.view.refresh.ICitySwipeRefreshLayout;
import com.caldanor.icity.ib.IcityToast;
import com.caldanor.icity.news.R;
import com.caldanor.icity.news.contract.NewsContract;
import com.caldanor.icity.news.model.NewsListBean;
import com.caldanor.icity.news.model.NewsTypeBean;
import com.caldanor.icity.news.presenter.NewsPresenter;
import com.caldanor.icity.news.view.adapter.NewsListAdapter;
import com.caldanor.icity.news.view.adapter.NewsViewPagerAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the presenter's view and also as the refresh layout's pull listener and scroll checker,
 * always working on the tab at mCurrentPosition.
 */
public class NewsFragment extends BaseFragment implements NewsContract.View, ICitySwipeRefreshLayout.PullRefreshListener, ICitySwipeRefreshLayout.OnChildScrollUpCallback {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "newsfragment";
    private String mParam1;
    private String mParam2;

    private ICitySwipeRefreshLayout mPullRefreshView;
    private OnFragmentInteractionListener mListener;
    private TabLayout mTbNewsLabel;
    private LinearLayout mLlLoadFailLayout;
    private Button mBtnLoadAgain;
    private ImageView mIvLoadingIcon;
    private ViewPager mVpNewsPage;
    /**
     * Index of the selected tab, used for the per-tab arrays and mRecycleviews; it survives a
     * tab-list rebuild, so showNewsPage reopens the same position.
     */
    private int mCurrentPosition = 0;
    private Handler handler = new Handler();
    /**
     * Set on the first empty tab list, so a second empty result shows the failure view instead of
     * asking getNewsPageFromSp again.
     */
    private boolean titleFromDb = false;
    /**
     * Per tab type, whether getNewsListFromDb has already been tried; a missing entry counts as
     * not tried.
     */
    private Map<String, Boolean> newsFromDb = new HashMap<>();

    private View mStatusBarView;
    /**
     * Per tab, true once a non-null page arrived; showNewsList drops responses while it is true,
     * so every request path clears it first.
     */
    private boolean[] isNewsLoadSuccess;
    /**
     * Set by the first successful list; onHiddenChanged reads it to decide whether the progress
     * dialog should come back.
     */
    private boolean mLoadListSuccess;
    /**
     * Per tab, whether a push (load more) request may be sent; it starts with three entries until
     * showNewsPage resizes it.
     */
    private boolean[] canPushRefresh;
    /**
     * Per tab, true when the pending request is a first-page pull that replaces data, false for a
     * push that appends.
     */
    private boolean[] mIfPull;
    private NewsPresenter mNewsPresenter;
    private ArrayList<View> mRecycleviews; //各tab对应的recyclerview
    private List<NewsTypeBean.result> tabs;
    /**
     * Ids from getIsreadNewsFromDb, handed to each list adapter when it is created.
     */
    private ArrayList<Integer> isreadNewsList = new ArrayList<>();
    private View mTabDivider;
    /**
     * Tab types whose first page has been requested, mapped to their position; onPageSelected
     * loads a tab only when its type is absent.
     */
    private Map<String, Integer> mTabSelectedPosition = new ArrayMap<>();
    /**
     * Lets showNewsPage build pages only once; showNewsList clears it when a tab recovers from the
     * failure view.
     */
    private boolean isTabLoadSuccess = false;
    /**
     * "0" hides the maintenance layout and "1" shows it; any other value, including null, leaves
     * the inflated visibility.
     */
    private String newsDisable = "0";
    ConstraintLayout newsDisableLayout;

    public NewsFragment() {

    }


    /**
     * newsDisable is not put into the bundle here, so onCreate reads null for it when this factory
     * is used.
     */
    public static NewsFragment newInstance(String param1, String param2) {
        NewsFragment fragment = new NewsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            newsDisable = getArguments().getString("newsDisable");
        }
        // A new presenter is created for each onCreate, and onDestroy unsubscribes it.
        mNewsPresenter = new NewsPresenter(this);

    }

    @Override
    public String getViewName() {
        return NewsFragment.class.getSimpleName();
    }

    @Override
    public String getTitle() {
        return getString(R.string.news_tab);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.news_fragment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        setListener();
        // Both requests start independently; their results arrive through showNewsPage and
        // showIsreadNewsList.
        mNewsPresenter.getNewsPage();
        mNewsPresenter.getIsreadNewsFromDb();
        showProgressDialog();
    }

    private void initView(View view) {
        mTbNewsLabel = (TabLayout) view.findViewById(R.id.news_tablayout);
        mTbNewsLabel.setTabMode(TabLayout.MODE_FIXED);
        mTbNewsLabel.setTabGravity(TabLayout.GRAVITY_FILL);
        mLlLoadFailLayout = (LinearLayout) view.findViewById(R.id.web_fail_view_ll);
        mBtnLoadAgain = (Button) view.findViewById(R.id.web_fail_loadingTv);
        mIvLoadingIcon = (ImageView) view.findViewById(R.id.web_fail_iv);
        mVpNewsPage = (ViewPager) view.findViewById(R.id.news_viewpager);
        // Placeholder so the push listener has an array before any tabs arrive; showNewsPage
        // replaces it.
        canPushRefresh = new boolean[]{true, true, true};
        mTabDivider = view.findViewById(R.id.tab_divider);
        mPullRefreshView = view.findViewById(R.id.news_refresh_layout);
        mPullRefreshView.setPullRefreshListener(this);
        mPullRefreshView.setChildScrollUpCallback(this);
        mPullRefreshView.setPushRefreshListener(new ICitySwipeRefreshLayout.PushRefreshListener() {
            @Override
            public void onRefresh() {
                // Load more: requests the adapter's page plus one with mIfPull false, so
                // showNewsList appends (e.g. on page 2 it asks for page 3); when pushing is off,
                // only the spinner stops.
                if (canPushRefresh[mCurrentPosition]) {
                    isNewsLoadSuccess[mCurrentPosition] = false;
                    mIfPull[mCurrentPosition] = false;
                    NewsListAdapter newsListAdapter = (NewsListAdapter) getCurrentRecyclerView(mCurrentPosition).getAdapter();
                    mNewsPresenter.getNewsList(mCurrentPosition, newsListAdapter.getCurPage() + 1, tabs.get(mCurrentPosition).getType());
                } else if (mPullRefreshView.isRefreshing()) {
                    mPullRefreshView.setRefreshing(false);
                }
            }

            @Override
            public void onRefreshEnd() {

            }

            @Override
            public void onStartPush() {

            }
        });
        mRecycleviews = new ArrayList<>();
        tabs = new ArrayList<>();
        newsDisableLayout = view.findViewById(R.id.layout_news_maintain);
        // Applies newsDisable read in onCreate.
        if (TextUtils.equals(newsDisable, "0")) {
            newsDisableLayout.setVisibility(View.GONE);
        } else if (TextUtils.equals(newsDisable, "1")) {
            newsDisableLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called in showNewsPage after setupWithViewPager, once the tabs exist.
     */
    private void setTabLayout() {
        new TabLayoutHelper.Builder(mTbNewsLabel)
                .setIndicatorHeight((int) DeviceUtil.dp2px(getFrgmActivity(), 1))
                .setIndicatorDrawable(R.drawable.shape_indicator_news)
                .setNormalTextColor(ResourcesUtil.getColor(getFrgmActivity(), R.color.color_999999))
                .setSelectedTextColor(ResourcesUtil.getColor(getFrgmActivity(), R.color.color_FE952C))
                .setSelectedTextSize(15)
                .setTabItemPadding(-1)
                .setIsFollowTablayout(true)
                .setFollowText(true)
                .build();
    }

    private void setListener() {
        mVpNewsPage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                androidx.collection.ArrayMap<String, String> params = new androidx.collection.ArrayMap<>();
                params.put("from", "mobile");
                params.put("userId", String.valueOf(SpHelper.getInstance().readIntPreference("custId", -1)));
                params.put("timestamp", String.valueOf(Calendar.getInstance().getTimeInMillis()));
                // Event names are fixed for positions 0 to 2; any other position sends no event.
                switch (position) {
                    case 0:
                        CountlyUtil.getInstance().markNormalPoint("information_dailyNewsSelected", params);
                        break;
                    case 1:
                        CountlyUtil.getInstance().markNormalPoint("information_travelWorldSelected", params);
                        break;
                    case 2:
                        CountlyUtil.getInstance().markNormalPoint("information_woodpeckerSaySelected", params);
                        break;
                }
                mCurrentPosition = position;
                // A tab's first page is requested only on its first selection; e.g. selecting tab
                // 1 calls initRecycleView(1) and stores its type, so returning to tab 1 later
                // reuses the loaded list.
                if (!mTabSelectedPosition.containsKey(getCurType(mCurrentPosition))) {
                    initRecycleView(mCurrentPosition);
                    mTabSelectedPosition.put(getCurType(mCurrentPosition), mCurrentPosition);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mBtnLoadAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retries the tab list: the failure view hides at once and the dialog stays until
                // showNewsPage reacts.
                mNewsPresenter.getNewsPage();
                mLlLoadFailLayout.setVisibility(View.GONE);
                mTabDivider.setVisibility(View.VISIBLE);
                showProgressDialog();
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding ends the duration event; showing restarts it and shows the dialog again only
        // while no list has loaded and the failure view is off screen.
        if (hidden) {
            hideProgressDialog();
            CountlyUtil.getInstance().endEvent("Countly_OldInfoDuration", new androidx.collection.ArrayMap<String, String>());
        } else {
            if (!mLoadListSuccess &&
                    null != mLlLoadFailLayout &&
                    mLlLoadFailLayout.getVisibility() != View.VISIBLE) {
                showProgressDialog();
            }
            CountlyUtil.getInstance().startEvent("Countly_OldInfoDuration");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the endEvent in onStop and in onHiddenChanged.
        CountlyUtil.getInstance().startEvent("Countly_OldInfoDuration");
    }

    @Override
    public void onStop() {
        super.onStop();
        CountlyUtil.getInstance().endEvent("Countly_OldInfoDuration", new androidx.collection.ArrayMap<String, String>());
    }

    /**
     * 栏目信息获取成功则显示正常ui；为空时先从本地获取，仍为空则显示失败ui
     *
     * @param newsTypeBean
     */
    @Override
    public void showNewsPage(NewsTypeBean newsTypeBean) {
        // A tab list that arrives after a successful build is ignored until isTabLoadSuccess is
        // cleared.
        if (isTabLoadSuccess)
            return;
        mTabSelectedPosition.clear();
        if (null != newsTypeBean) {
            isTabLoadSuccess = true;
            if (mLlLoadFailLayout.getVisibility() == View.VISIBLE) {
                mLlLoadFailLayout.setVisibility(View.GONE);
                mTabDivider.setVisibility(View.VISIBLE);
            }
            tabs = newsTypeBean.getResult();
            // Old pages are dropped before they are rebuilt from the new list.
            mRecycleviews.clear();
            //栏目为空时结束加载
            if (tabs.size() == 0) {
                hideProgressDialog();
                return;
            }
            // All three arrays get one entry per tab; every index used below is a tab position.
            isNewsLoadSuccess = new boolean[tabs.size()];
            mIfPull = new boolean[tabs.size()];
            canPushRefresh = new boolean[tabs.size()];
            for (int i = 0; i < tabs.size(); i++) {
                final int index = i;
                // Inflated with the pager as layout parent but not attached to it.
                final View recycle = LayoutInflater.from(getActivity()).inflate(R.layout.news_page_layout, mVpNewsPage, false);
                Button loadAgain = recycle.findViewById(R.id.web_fail_loadingTv);
                ImageView loadFailImage = recycle.findViewById(R.id.web_fail_iv);
                // Captures index, so each page's button reloads page 1 of its own tab and hides
                // that page until the response arrives.
                loadAgain.setOnClickListener(v -> {
                    showProgressDialog();
                    recycle.setVisibility(View.GONE);
                    mNewsPresenter.getNewsList(index, 1, tabs.get(index).getType());
                });

                isNewsLoadSuccess[i] = false;
                mIfPull[i] = true;
                canPushRefresh[i] = true;
                mRecycleviews.add(recycle);
            }
            // Only the current tab is requested now; the others wait for onPageSelected.
            initRecycleView(mCurrentPosition);
            androidx.collection.ArrayMap<String, String> params = new androidx.collection.ArrayMap<>();
            params.put("from", "mobile");
            params.put("userId", String.valueOf(SpHelper.getInstance().readIntPreference("custId", -1)));
            params.put("timestamp", String.valueOf(Calendar.getInstance().getTimeInMillis()));
            // Records the position-0 selection event on each build, whatever mCurrentPosition
            // holds.
            CountlyUtil.getInstance().markNormalPoint("information_dailyNewsSelected", params);
            NewsViewPagerAdapter adapter = new NewsViewPagerAdapter(mRecycleviews, tabs);
            mVpNewsPage.setAdapter(adapter);
            // Restores the previously selected position after a rebuild.
            mVpNewsPage.setCurrentItem(mCurrentPosition);
            mTbNewsLabel.setupWithViewPager(mVpNewsPage);
            setTabLayout();
        } else {
            //从本地获取栏目分类信息，从网络获取的栏目分类信息为空时会进入这里
            if (!titleFromDb) {
                // First empty result: try the tab list from getNewsPageFromSp, whose result comes
                // back into this method.
                titleFromDb = true;
                mNewsPresenter.getNewsPageFromSp();
            } else {//如果网络获取以及本地获取的栏目信息都为空则显示网络错误页面
                // The failure view appears and the dialog hides after a 1-second delay.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mLlLoadFailLayout.setVisibility(View.VISIBLE);
                        mTabDivider.setVisibility(View.INVISIBLE);
                        hideProgressDialog();
                    }
                }, 1000);
            }

        }
        // Runs on every path that reaches it, including the null-list branches, using whatever
        // tabs holds at that point.
        if (tabs != null && tabs.size() != 0)
            mTabSelectedPosition.put(getCurType(mCurrentPosition), mCurrentPosition);

    }


    private String getCurType(int position) {
        return tabs.get(position).getType();
    }

    @Override
    public void showNewsList(final NewsListBean newsListBean, final int position) {
        LogProxy.w(TAG, "showNewsList=" + (null == newsListBean));
        // The dialog is hidden for every response, including ones dropped just below.
        hideProgressDialog();
        // Ignores a response for a tab already marked loaded.
        if (isNewsLoadSuccess[position]) {
            return;
        }
        if (mPullRefreshView.isRefreshing()) {
            mPullRefreshView.setRefreshing(false);
        }
        if (null != newsListBean) {
            isNewsLoadSuccess[position] = true;
            mLoadListSuccess = true;
            // Each page root is a ViewSwitcher; showNext and showPrevious toggle between the child
            // with id recycler_news_list and the failure child web_fail_view_ll.
            ViewSwitcher viewSwitcher = (ViewSwitcher) mRecycleviews.get(position);
            if (viewSwitcher.getVisibility() != View.VISIBLE) {
                viewSwitcher.setVisibility(View.VISIBLE);
            }
            //若当前的items为空，不再支持上拉加载更多
            if (newsListBean.getItems() == null) {
                // For a push, null items only stop further pushes; for a pull, the no-data image
                // replaces the list and its retry button is hidden.
                if (!mIfPull[position]) {
                    canPushRefresh[position] = false;
                } else {
                    if (viewSwitcher.getCurrentView().getId() != R.id.web_fail_view_ll) {
                        viewSwitcher.showNext();
                    }
                    ((ImageView) (viewSwitcher.getCurrentView().findViewById(R.id.web_fail_iv))).setImageResource(R.drawable.nodata_icon);
                    viewSwitcher.getCurrentView().findViewById(R.id.web_fail_loadingTv).setVisibility(View.GONE);
                }
                return;
            }
            // Items after a failure view switch back to the list and clear both flags, so a later
            // tab list or response for this tab is accepted again.
            if (newsListBean.getItems().size() > 0) {
                if (viewSwitcher.getCurrentView().getId() == R.id.web_fail_view_ll) {
                    isTabLoadSuccess = false;
                    isNewsLoadSuccess[position] = false;
                    viewSwitcher.showPrevious();
                }
            } else {
                // An empty pull shows the no-data view; an empty push changes nothing visible.
                if (mIfPull[position]) {
                    if (viewSwitcher.getCurrentView().getId() != R.id.web_fail_view_ll) {
                        viewSwitcher.showNext();
                    }
                    ((ImageView) (viewSwitcher.getCurrentView().findViewById(R.id.web_fail_iv))).setImageResource(R.drawable.nodata_icon);
                    viewSwitcher.getCurrentView().findViewById(R.id.web_fail_loadingTv).setVisibility(View.GONE);
                }
            }
            boolean hasNextPage = newsListBean.isHasNextPage();
            RecyclerView recyclerView = getCurrentRecyclerView(position);
            // The first page for a tab creates the adapter; later pages replace data on a pull or
            // append on a push, and a push with hasNextPage false also turns pushing off.
            if (recyclerView.getAdapter() == null) {
                NewsListAdapter itemAdapter = new NewsListAdapter(getActivity(), recyclerView);
                itemAdapter.setData(newsListBean.getItems());
                recyclerView.setAdapter(itemAdapter);
                itemAdapter.setIsreadNewsList(isreadNewsList);
            } else {
                NewsListAdapter itemAdapter = (NewsListAdapter) recyclerView.getAdapter();
                if (mIfPull[position]) {
                    // A fresh first page turns load-more back on.
                    canPushRefresh[position] = true;
                    itemAdapter.setData(newsListBean.getItems());
                } else {
                    if (!hasNextPage) {
                        canPushRefresh[position] = false;
                    }
                    itemAdapter.addItems(newsListBean.getItems(), newsListBean.isHasNextPage());
                }
            }
        } else {
            //请求失败时先从数据库获取新闻列表，仍失败则显示网络错误页
            final RecyclerView recyclerView = getCurrentRecyclerView(position);
            final ViewSwitcher view = (ViewSwitcher) mRecycleviews.get(position);
            // With no adapter the tab shows nothing: its first failure asks getNewsListFromDb, and
            // a second failure shows the retry view, revealed after 1 second. With an adapter, the
            // items stay and only a toast appears.
            if (recyclerView.getAdapter() == null) {
                String type = tabs.get(position).getType();
                if (newsFromDb.get(type) == null || !newsFromDb.get(type)) {
                    newsFromDb.put(type, true);
                    mNewsPresenter.getNewsListFromDb(BaseApplication.getUserInfo().getCityCode(), tabs.get(position).getType(), position);
                } else {
                    if (view.getCurrentView().getId() == R.id.recycler_news_list) {
                        view.showNext();
                        ((ImageView) (view.getCurrentView().findViewById(R.id.web_fail_iv))).setImageResource(R.drawable.web_fail_loading);
                        ((Button) (view.getCurrentView().findViewById(R.id.web_fail_loadingTv))).setVisibility(View.VISIBLE);
                        // Kept hidden until the delayed runnable below makes it visible.
                        view.setVisibility(View.GONE);
                    }
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressDialog();
                            if (view.getVisibility() != View.VISIBLE) {
                                view.setVisibility(View.VISIBLE);
                            }
                        }
                    }, 1000);
                }
            } else {
                IcityToast.getInstance().showToastShort(getActivity(), getString(R.string.common_error_server));
            }
        }

    }

    /**
     * 初始化recycleview
     */
    private void initRecycleView(int position) {
        // Adds a layout manager only once per RecyclerView, then marks a first-page pull and
        // requests page 1 for the tab.
        RecyclerView viewPage = getCurrentRecyclerView(position);
        //判断当前布局管理器否为空
        if (viewPage.getLayoutManager() == null) {
            //创建线性布局
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            viewPage.setLayoutManager(layoutManager);
            viewPage.setHasFixedSize(true);
        }
        //标记为下拉刷新（加载第一页）
        mIfPull[position] = true;
        showProgressDialog();
        //请求新闻列表信息
        isNewsLoadSuccess[position] = false;
        mNewsPresenter.getNewsList(position, 1, tabs.get(position).getType());
    }

    /**
     * Finds the list inside the page at this index of mRecycleviews.
     */
    private RecyclerView getCurrentRecyclerView(int currentPosition) {
        View view = mRecycleviews.get(currentPosition);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_news_list);
        return recyclerView;
    }

    /**
     * swiperefreshlayout使用下拉刷新
     */
    @Override
    public void onRefresh() {
        // Pull to refresh marks the current tab as a pull and as not loaded, so the response
        // replaces the adapter data.
        mIfPull[mCurrentPosition] = true;
        isNewsLoadSuccess[mCurrentPosition] = false;
        mNewsPresenter.getNewsList(mCurrentPosition, 1, tabs.get(mCurrentPosition).getType());
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        mListener = null;
    }

    @Override
    public boolean canChildScrollUp() {
        // With no pages yet, this reports true.
        if (mRecycleviews.isEmpty()) {
            return true;
        }
        RecyclerView recyclerView = getCurrentRecyclerView(mCurrentPosition);
        // The cast relies on initRecycleView having set a LinearLayoutManager for the current tab.
        LinearLayoutManager mLayoutManager =
                (LinearLayoutManager) recyclerView.getLayoutManager();
        // Returns false only when an adapter exists and its last item is fully visible, e.g. with
        // 10 items and item 9 fully on screen.
        return recyclerView.getAdapter() == null ||
                mLayoutManager.findLastCompletelyVisibleItemPosition()
                        != recyclerView.getAdapter().getItemCount() - 1;
    }

    @Override
    public boolean canChildScrollDown() {
        if (mRecycleviews.isEmpty()) {
            return true;
        }
        RecyclerView recyclerView = getCurrentRecyclerView(mCurrentPosition);
        LinearLayoutManager mLayoutManager =
                (LinearLayoutManager) recyclerView.getLayoutManager();
        // Returns false only when item 0 is fully visible.
        return mLayoutManager.findFirstCompletelyVisibleItemPosition() != 0;
    }

    @Override
    public void onRefreshEnd() {

    }

    @Override
    public void onStartPull() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mNewsPresenter) {
            // Unsubscribes the presenter created in onCreate.
            mNewsPresenter.unSubscribe();
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    public void showIsreadNewsList(ArrayList<Integer> list) {
        // Replaces the list given to adapters created from now on.
        isreadNewsList = list;
    }

}
