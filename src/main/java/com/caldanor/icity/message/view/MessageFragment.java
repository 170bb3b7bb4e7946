package com.caldanor.icity.message.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.caldanor.icity.base.el.ELPublicApiHelper;
import com.caldanor.icity.base.jsbridge.IBridgeWebViewContainer;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.CountlyUtil;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.base.view.BadgeView;
import com.caldanor.icity.base.view.TabLayoutHelper;
import com.caldanor.icity.base.view.refresh.ICitySwipeRefreshLayout;
import com.caldanor.icity.ib.HintTitleDialog;
import com.caldanor.icity.ib.IcityBaseFragment;
import com.caldanor.icity.ib.IcityToast;
import com.caldanor.icity.ib.el.IcityElModuleApi;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.ClickHelperUtil;
import com.caldanor.icity.ib.util.LoginUtil;
import com.caldanor.icity.ib.util.NotificationHelper;
import com.caldanor.icity.message.R;
import com.caldanor.icity.message.config.MessageConfig;
import com.caldanor.icity.message.contract.MessageCenterContract;
import com.caldanor.icity.message.model.MessageBean;
import com.caldanor.icity.message.model.MessageListBean;
import com.caldanor.icity.message.presenter.MessageListPresenterImpl;
import com.caldanor.icity.message.view.adapter.MessageListAdapter;
import com.caldanor.icity.message.view.adapter.MessageViewPagerAdapter;
import com.caldanor.icity.web.NewBridgeWebview;
import com.caldanor.icity.web.view.IcityInterceptRecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageFragment extends IcityBaseFragment implements ICitySwipeRefreshLayout.PullRefreshListener, ICitySwipeRefreshLayout.OnChildScrollUpCallback, MessageCenterContract.MessageListView, MessageListAdapter.ItemsDeleteListener, IBridgeWebViewContainer, LoginUtil.LoginStateWatcher {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "NewMessageFragment";
    private androidx.viewpager.widget.ViewPager mVpNewsPage;
    private com.google.android.material.tabs.TabLayout mTblayoutNewsLabel;
    private ICitySwipeRefreshLayout mPullRefreshView;
    private ArrayList<View> mRecycleViews;
    private MessageBean messageBean;
    private MessageCenterContract.MessageListPresenter presenter;
    private Button mBtnLoadAgain;
    private View mTabDivider;
    private View loadFailLayout;
    private boolean[] canPushRefresh;
    private int width = 0;
    private BadgeView badgeViewFirst;
    private BadgeView badgeViewSecond;
    private int mCurrentPosition = 0;
    private boolean mIfPull = true;

    private Handler handler = new Handler();
    private Map<String, Integer> mTabSelectedPosition = new ArrayMap<>();
    private Map<Integer, MessageListAdapter> adapterArrayList = new ArrayMap<>();
    private boolean isTabLoadSuccess = false;
    private boolean isMsgsLoadSuccess = false;
    private boolean skipCache = false; // 设否跳过缓存从后台拉去数据

    @Override
    public String getViewName() {
        return MessageFragment.class.getSimpleName();
    }

    @Override
    public String getTitle() {
        return getString(R.string.message_tab);
    }

    private int[] messageCount; // 消息各个类型的未读数(自己项目定义)

    public static MessageFragment newInstance(String param1, String param2) {
        MessageFragment fragment = new MessageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginUtil.getInstance().registerLoginStateWatcher(this);
        presenter = new MessageListPresenterImpl(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.message_fragment, container, false);
        initView(contentView);
        setListener();
        showLoading();
        presenter.getMessageTab();
        presenter.getNotificationRemindTime();
        return contentView;
    }

    private void initView(View contentView) {
        mTblayoutNewsLabel = (TabLayout) contentView.findViewById(R.id.news_tablayout);
        mTblayoutNewsLabel.setTabMode(TabLayout.MODE_FIXED);
        mTblayoutNewsLabel.setTabGravity(TabLayout.GRAVITY_FILL);
        loadFailLayout = contentView.findViewById(R.id.fail_layout);
        mBtnLoadAgain = (Button) contentView.findViewById(R.id.web_fail_loadingTv);
        mVpNewsPage = (ViewPager) contentView.findViewById(R.id.news_viewpager);
        canPushRefresh = new boolean[]{true, true};
        mTabDivider = contentView.findViewById(R.id.tab_divider);
        mPullRefreshView = (ICitySwipeRefreshLayout) contentView.findViewById(R.id.news_refresh_layout);
        // 设置下拉刷新
        mPullRefreshView.setPullRefreshListener(this);
        // 设置子视图滚动检测
        mPullRefreshView.setChildScrollUpCallback(this);
        mPullRefreshView.setPushRefreshListener(new ICitySwipeRefreshLayout.PushRefreshListener() {
            @Override
            public void onStartPush() {
                if (canPushRefresh[mCurrentPosition]) {
                    if (mPullRefreshView != null) {
                        mPullRefreshView.setEnd(false);
                    }
                } else {
                    if (mPullRefreshView != null) {
                        mPullRefreshView.setEnd(true);
                    }
                }
            }

            @Override
            public void onRefresh() {
                if (canPushRefresh[mCurrentPosition] && !mRecycleViews.isEmpty()) {
                    isMsgsLoadSuccess = false;
                    presenter.getMessageListData(mCurrentPosition, ((MessageListAdapter) getCurrentRecyclerView(mCurrentPosition).getAdapter()).getCurPage() + 1, getCurType(mCurrentPosition));
                    mIfPull = false;
                } else {
                    if (mPullRefreshView.isRefreshing())
                        mPullRefreshView.setRefreshing(false);
                }
            }

            @Override
            public void onRefreshEnd() {

            }
        });
        mRecycleViews = new ArrayList<>();
    }

    private void initRecycleTab() {
        mRecycleViews.clear();
        mTabSelectedPosition.clear();
        if (messageBean == null || messageBean.getCityMsgTypeList() == null)
            return;
        canPushRefresh = new boolean[messageBean.getCityMsgTypeList().size()];
        Arrays.fill(canPushRefresh, true);
        for (int i = 0; i < messageBean.getCityMsgTypeList().size(); i++) {
            View recycleView = LayoutInflater.from(getActivity()).inflate(R.layout.message_page_layout, mVpNewsPage, false);
            int finalI = i;
            Button btn = recycleView.findViewById(R.id.web_fail_loadingTv);
            btn.setOnClickListener(v -> {
                showLoading();
                recycleView.setVisibility(View.GONE);
                presenter.getMessageListData(finalI, 1, getCurType(finalI));
            });
            mRecycleViews.add(recycleView);

        }
        MessageViewPagerAdapter newsViewPagerAdapter = new MessageViewPagerAdapter(mRecycleViews, messageBean);
        mVpNewsPage.setAdapter(newsViewPagerAdapter);
        mVpNewsPage.setCurrentItem(0);
        mCurrentPosition = 0;
        mTblayoutNewsLabel.setupWithViewPager(mVpNewsPage);
        setTabLayout();
        if (messageBean.getCityMsgTypeList().size() == 2)
            initMessageBadgeView(messageBean);
        initRecycleView(0);
    }

    private void setTabLayout() {
        new TabLayoutHelper.Builder(mTblayoutNewsLabel)
                .setIndicatorHeight((int) DeviceUtil.dp2px(getFrgmActivity(), 1.0F))
                .setIndicatorDrawable(R.drawable.shape_indicator_news)
                .setNormalTextColor(ResourcesUtil.getColor(getFrgmActivity(), R.color.color_666666))
                .setSelectedTextColor(ResourcesUtil.getColor(getFrgmActivity(), R.color.color_FE952C))
                .setSelectedTextSize(15)
                .setTabItemPadding(-1)
                .setIsFollowTablayout(true)
                .setFollowText(true)
                .build();
    }

    private void initMessageBadgeView(MessageBean messageBean) {
        View msgView = ((ViewGroup) mTblayoutNewsLabel.getChildAt(0)).getChildAt(1);
        View notifyView = ((ViewGroup) mTblayoutNewsLabel.getChildAt(0)).getChildAt(0);
        try {
            IcityElModuleApi.MainMessageApi mainMessageApi = ELPublicApiHelper.getModuleApi(IcityElModuleApi.MainMessageApi.class);
            if (mainMessageApi != null) {
                messageCount = mainMessageApi.onMessageTypeChange(1);
            }
        } catch (Exception e) {
            LogProxy.d(TAG, "con`t find MainMessageApi");
        }
        badgeViewFirst = new BadgeView(getActivity());
        badgeViewSecond = new BadgeView(getActivity());
        badgeViewSecond.setTargetView(msgView);
        badgeViewSecond.setBackgroundResource(R.drawable.message_sp_notice_orange);
        if (messageCount != null) {
            badgeViewSecond.setBadgeCount(messageCount[2]);
        }
        badgeViewFirst.setTargetView(notifyView);
        badgeViewFirst.setBackgroundResource(R.drawable.message_sp_notice_orange);
        if (messageCount != null) {
            badgeViewFirst.setBadgeCount(messageCount[1]);
        }
        calBadgeViewPosition(msgView);
        calBadgeViewPosition(notifyView);
    }

    private String getCurType(int position) {
        return messageBean.getCityMsgTypeList().get(position).getNotice_module_code();
    }


    private void calBadgeViewPosition(View msgView) {
        msgView.post(() -> {
            width = msgView.getWidth();
            refreshMessageBadgeView(false);
        });
    }

    private boolean isNeedShowLoading = true;

    private void refreshMessageBadgeView(boolean isPushUpdate) {
        if (isPushUpdate) {
            mIfPull = true;
            if (isNeedShowLoading) {
                showLoading();
            }
            isNeedShowLoading = true;
            presenter.getMessageListData(mCurrentPosition, 1, getCurType(mCurrentPosition));
            IcityElModuleApi.MainMessageApi mainMessageApi = ELPublicApiHelper.getModuleApi(IcityElModuleApi.MainMessageApi.class);
            if (mainMessageApi != null) {
                messageCount = mainMessageApi.onMessageTypeChange(mCurrentPosition + 1);
            }
        }
        if (messageBean == null || messageBean.getCityMsgTypeList() == null)
            return;
        if (messageBean.getCityMsgTypeList().size() == 2) {
            if (messageCount != null) {
                badgeViewFirst.setBadgeCount(messageCount[1]);
                badgeViewSecond.setBadgeCount(messageCount[2]);
            }
            float density = getActivity().getResources().getDisplayMetrics().density;
            int margin = (int) (width / density);
            if (badgeViewSecond.getBadgeCount() > 9) {
                badgeViewSecond.setVisibility(View.VISIBLE);
                badgeViewSecond.setBadgeMargin(0, 7, margin / 2 - 44, 0);
            } else if (badgeViewSecond.getBadgeCount() > 0) {
                badgeViewSecond.setVisibility(View.VISIBLE);
                badgeViewSecond.setBadgeMargin(0, 7, margin / 2 - 40, 0);
            } else {
                badgeViewSecond.setVisibility(View.GONE);
            }

            if (badgeViewFirst.getBadgeCount() > 9) {
                badgeViewFirst.setVisibility(View.VISIBLE);
                badgeViewFirst.setBadgeMargin(0, 7, margin / 2 - 44, 0);
            } else if (badgeViewFirst.getBadgeCount() > 0) {
                badgeViewFirst.setVisibility(View.VISIBLE);
                badgeViewFirst.setBadgeMargin(0, 7, margin / 2 - 40, 0);
            } else {
                badgeViewFirst.setVisibility(View.GONE);
            }
        }
    }


    private void setListener() {
        mVpNewsPage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                MessageListAdapter curAdapter = (MessageListAdapter) getCurrentRecyclerView(mCurrentPosition).getAdapter();
                if (curAdapter != null) {
                    curAdapter.resetState();
                }
                mCurrentPosition = position;
                if (!mTabSelectedPosition.containsKey(getCurType(mCurrentPosition))) {
                    isMsgsLoadSuccess = false;
                    initRecycleView(mCurrentPosition);
                    mTabSelectedPosition.put(getCurType(mCurrentPosition), mCurrentPosition);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        mBtnLoadAgain.setOnClickListener(v -> {
            loadFailLayout.setVisibility(View.GONE);
            mTabDivider.setVisibility(View.VISIBLE);
            showLoading();
            if (presenter != null) {
                presenter.getMessageTab();
                presenter.getNotificationRemindTime();
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            hideLoading();
            CountlyUtil.getInstance().endEvent("Countly_NotificationDuration", new androidx.collection.ArrayMap<>());
        } else {
            refreshMessageBadgeView(false);
            CountlyUtil.getInstance().startEvent("Countly_NotificationDuration");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        CountlyUtil.getInstance().startEvent("Countly_NotificationDuration");
    }

    @Override
    public void onStop() {
        super.onStop();
        CountlyUtil.getInstance().endEvent("Countly_NotificationDuration", new androidx.collection.ArrayMap<>());
    }

    private void initRecycleView(int position) {
        RecyclerView curRV = getCurrentRecyclerView(position);
        if (curRV.getLayoutManager() == null) {
            curRV.setLayoutManager(new LinearLayoutManager(getActivity()));
            curRV.setHasFixedSize(true);
        }
        mIfPull = true;
        refreshMessageBadgeView(true);
    }


    private RecyclerView getCurrentRecyclerView(int position) {
        RecyclerView currecycleView = mRecycleViews.get(position).findViewById(R.id.recycler_news_list);
        if (currecycleView.getLayoutManager() == null) {
            currecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
            currecycleView.setHasFixedSize(true);
        }
        return currecycleView;
    }

    @Override
    public void onRefresh() {
        if (mRecycleViews.isEmpty()) {
            mPullRefreshView.setRefreshing(false);
            return;
        }
        mIfPull = true;
        isMsgsLoadSuccess = false;
        presenter.getMessageListData(mCurrentPosition, 1, getCurType(mCurrentPosition));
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
    public boolean canChildScrollUp() {
        //检测上拉刷新
        if (mRecycleViews.isEmpty())
            return true;
        RecyclerView mHomeContentRv = getCurrentRecyclerView(mCurrentPosition);
        LinearLayoutManager linearlayoutManager = (LinearLayoutManager) mHomeContentRv.getLayoutManager();
        boolean canScrollVertically = linearlayoutManager == null ||
                mHomeContentRv.getAdapter() == null || linearlayoutManager.findLastCompletelyVisibleItemPosition()
                != mHomeContentRv.getAdapter().getItemCount() - 1 || linearlayoutManager.getChildCount() == 0;
        return canScrollVertically;
    }

    @Override
    public boolean canChildScrollDown() {
        //检测下拉刷新
        if (mRecycleViews.isEmpty())
            return true;
        RecyclerView mHomeContentRv = getCurrentRecyclerView(mCurrentPosition);
        LinearLayoutManager linearlayoutManager = (LinearLayoutManager) mHomeContentRv.getLayoutManager();
        boolean canScrollVertically = linearlayoutManager != null &&
                linearlayoutManager.findFirstCompletelyVisibleItemPosition() != 0
                && linearlayoutManager.getChildCount() != 0;
        return canScrollVertically;
    }

    @Override
    public void onGetMessageListData(MessageListBean.ResultBean dataBean, int page) {
        hideLoading();
        if ((mPullRefreshView.isRefreshing())) {
            mPullRefreshView.setRefreshing(false);
        }
        if (isMsgsLoadSuccess && !skipCache) // 经济明确点击tab才会重新拉取数据
            return;
        skipCache = false;
        if (dataBean != null) {
            isMsgsLoadSuccess = true;
            ViewSwitcher view = (ViewSwitcher) mRecycleViews.get(page);
            if (view.getVisibility() != View.VISIBLE)
                view.setVisibility(View.VISIBLE);
            if (dataBean.getItems() == null) {
                if (!mIfPull)
                    this.canPushRefresh[page] = false;
                return;
            }
            if (dataBean.getItems().size() > 0) {
                if (view.getCurrentView().getId() == R.id.fail_layout) {
                    isTabLoadSuccess = false;
                    isMsgsLoadSuccess = false;
                    view.showPrevious();
                }
            } else if (mIfPull) {
                if (view.getCurrentView().getId() != R.id.fail_layout) {
                    view.showNext();
                }
                ImageView img = (ImageView) view.getCurrentView().findViewById(R.id.web_fail_iv);
                img.setImageResource(R.drawable.nodata_icon);
                view.getCurrentView().findViewById(R.id.web_fail_loadingTv).setVisibility(View.GONE);
            }

            boolean hasNextPage = dataBean.isHasNextPage();
            RecyclerView currentRecyclerview = getCurrentRecyclerView(page);
            if ((currentRecyclerview.getAdapter() == null)) {
                MessageListAdapter adapter = new MessageListAdapter(this, getFrgmActivity(), dataBean.getItems(), this, page);
                currentRecyclerview.setAdapter(adapter);
                adapter.setData(dataBean.getItems());
                adapterArrayList.put(page, adapter);
            } else {
                MessageListAdapter adapter = (MessageListAdapter) currentRecyclerview.getAdapter();
                if (mIfPull) {
                    canPushRefresh[page] = true;
                    adapter.setData(dataBean.getItems());
                } else {
                    if (!hasNextPage) {
                        canPushRefresh[page] = false;
                    }
                    adapter.addItems(dataBean.getItems(), hasNextPage);
                }
            }
        } else {
            RecyclerView currentRecyclerview = getCurrentRecyclerView(page);
            ViewSwitcher view = ((ViewSwitcher) mRecycleViews.get(page));
            if (currentRecyclerview.getAdapter() == null) {
                if (view.getCurrentView().getId() == R.id.recycler_news_list) {
                    view.showNext();
                    ImageView img = (ImageView) view.getCurrentView().findViewById(R.id.web_fail_iv);
                    img.setImageResource(R.drawable.web_fail_loading);
                    Button btn = (Button) view.getCurrentView().findViewById(R.id.web_fail_loadingTv);
                    btn.setVisibility(View.VISIBLE);
                    view.setVisibility(View.GONE);
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        if (view.getVisibility() != View.VISIBLE) {
                            view.setVisibility(View.VISIBLE);
                        }
                    }
                }, 1000);
            } else {
                IcityToast.getInstance().showToastShort(getActivity(), getString(R.string.common_error_server));
            }
        }
        mIfPull = true;
    }

    @Override
    public void onGetMessageTab(MessageBean messageBean) {
        hideLoading();
        if (isTabLoadSuccess && !skipCache) // 经济明确点击tab才会重新拉取数据
            return;
        if (messageBean == null) {
            loadFailLayout.setVisibility(View.VISIBLE);
            return;
        }
        isTabLoadSuccess = true;
        this.messageBean = messageBean;
        adapterArrayList.clear();
        initRecycleTab();
        mTabSelectedPosition.put(getCurType(mCurrentPosition), mCurrentPosition);
    }

    @Override
    public void onDeleteItemsResult(boolean isSuccssed) {
        if (!isSuccssed) {
            IcityToast.getInstance().showToastShort(getActivity(), getString(R.string.message_common_error));
        } else {
            presenter.refreshLocalMessage(mCurrentPosition, getCurType(mCurrentPosition));
        }
    }

    @Override
    public void onDeleteAllMsgResult(boolean isSuccssed) {
        if (isSuccssed) {
            String key = MessageConfig.GET_MESSAGE_LIST + mCurrentPosition +
                    "1" + getCurType(mCurrentPosition) +
                    SpHelper.getInstance().getUserInfoBean().getCityCode() +
                    SpHelper.getInstance().getUserInfoBean().getCustId();
            presenter.removeMsgAllLocal(key);
            IcityToast.getInstance().showToastShort(getActivity(), getString(R.string.message_delete_success));

        } else {
            IcityToast.getInstance().showToastShort(getActivity(), getString(R.string.message_common_error));
        }
    }

    @Override
    public void deleteChosePreCheck(boolean isShow) {
        if (adapterArrayList == null || adapterArrayList.size() == 0)
            return;
        MessageListAdapter adapter = adapterArrayList.get(mCurrentPosition);
        if (adapter != null) {
            adapter.deleteChosePreCheck(isShow);
        }
    }

    @Override
    public void cancle() {
        if (adapterArrayList == null || adapterArrayList.size() == 0)
            return;
        MessageListAdapter adapter = adapterArrayList.get(mCurrentPosition);
        if (adapter != null) {
            adapter.cancle();
        }
    }

    @Override
    public void onDeleteAllClick() {
        if (adapterArrayList == null || adapterArrayList.size() == 0)
            return;
        MessageListAdapter adapter = adapterArrayList.get(mCurrentPosition);
        if (adapter != null) {
            adapter.onDeleteAllClick();
        }
    }

    @Override
    public void onDeleteChosenClick() {
        if (adapterArrayList == null || adapterArrayList.size() == 0)
            return;
        MessageListAdapter adapter = adapterArrayList.get(mCurrentPosition);
        if (adapter != null) {
            adapter.onDeleteChosenClick();
        }
    }

    @Override
    public void hideAndResetState() {
        if (adapterArrayList == null || adapterArrayList.size() == 0)
            return;
        MessageListAdapter adapter = adapterArrayList.get(mCurrentPosition);
        if (adapter != null) {
            adapter.hideAndResetState();
        }
    }

    /***选择消息后点击删除执行回调*/
    @Override
    public void onItemsDelete(ArrayList<String> itemsToDelte, boolean isDeleteAll) {
        if (isDeleteAll) {//删除所有
            presenter.deleteAllMsg(messageBean.getCityMsgTypeList().get(mCurrentPosition).getNotice_module_code());
            ViewSwitcher view = (ViewSwitcher) mRecycleViews.get(mCurrentPosition);
            view.showNext();
            ImageView img = (ImageView) view.getCurrentView().findViewById(R.id.web_fail_iv);
            img.setImageResource(R.drawable.nodata_icon);
            view.getCurrentView().findViewById(R.id.web_fail_loadingTv).setVisibility(View.GONE);
        } else if (itemsToDelte != null && itemsToDelte.size() > 0) {
            StringBuilder ids = new StringBuilder();
            for (int i = 0; i < itemsToDelte.size(); i++) {
                CountlyUtil.getInstance().markMsgCenterPoint("delete", itemsToDelte.get(i));
                if (i == itemsToDelte.size() - 1) {
                    ids.append(itemsToDelte.get(i));
                } else {
                    ids.append(itemsToDelte.get(i) + ",");
                }
            }
            presenter.deleteMsgItems(ids.toString());
        }
    }

    @Override
    public void resetState() {
        RecyclerView currentRecyclerView = getCurrentRecyclerView(mCurrentPosition);
        MessageListAdapter adapter = (MessageListAdapter) currentRecyclerView.getAdapter();
        if (adapter != null) {
            adapter.resetState();
        }
    }

    @Override
    public void showLoading() {
        showProgressDialog();
    }

    @Override
    public void hideLoading() {
        hideProgressDialog();
    }

    @Override
    public View getRootView() {
        return getFrgmActivity().findViewById(android.R.id.content);
    }


    @Override
    public Object dispatch2NativeMsg(String msg, JSONObject params) {
        switch (msg) {
            case "openWebView":
                showLoading();
                JSONObject targetParams = params.optJSONObject("data");
                String url = targetParams.optString("url");
                presenter.getApplicationByGotoUrl(url, targetParams);
                break;
        }
        return null;
    }

    @Override
    public void doOnPageStarted() {
        showProgressDialog();
    }

    @Override
    public void doOnPageFinished() {
        hideProgressDialog();
    }

    @Override
    public void doOnReceivedError(int errorCode) {
        hideProgressDialog();
    }

    @Override
    public void doOnReceivedSslError() {
        hideProgressDialog();
    }

    @Override
    public void setChangedUrl(String title) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        onWebViewActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onWebViewActivityResult(int requestCode, int resultCode, Intent data) {
        IcityInterceptRecyclerView view = mRecycleViews.get(mCurrentPosition).findViewById(R.id.recycler_news_list);
        NewBridgeWebview targetWebView = view != null ? view.getTargetWebView() : null;
        if (targetWebView != null) {
            targetWebView.onWebViewActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onWebViewRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        IcityInterceptRecyclerView view = mRecycleViews.get(mCurrentPosition).findViewById(R.id.recycler_news_list);
        NewBridgeWebview targetWebView = view != null ? view.getTargetWebView() : null;
        if (targetWebView != null) {
            targetWebView.onWebViewRequestPermissionResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        onWebViewRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.unSubscribe();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        LoginUtil.getInstance().unReginsterLoginStateWatcher(this);
    }

    @Override
    public void updateUnReadCount(int[] count) {
        messageCount = count;
        LogProxy.i(TAG, "updateUnReadCount");
        isNeedShowLoading = false;
        refreshMessageBadgeView(true);
    }

    @Override
    public void onGetNotificationRemindTime(String currentTime, String notificationRemindTimeLag) {
        handleNotificationWithServerTime(currentTime, notificationRemindTimeLag);
    }

    @Override
    public void onGetApplicationInfo(String developJson, JSONObject javascriptParams) {
        try {
            IcityBean activityInfo = new IcityBean();
            activityInfo.setType("app");
            activityInfo.setComefrom("Message");
            activityInfo.setGotoUrl(javascriptParams.optString("url"));
            activityInfo.setLevel(2);
            activityInfo.setIsShare(javascriptParams.optString("isShare"));
            activityInfo.setCode("H_cloudchain");
            activityInfo.setId(javascriptParams.optInt("id"));
            activityInfo.setImgUrl(javascriptParams.optString("imgUrl"));
            activityInfo.setName(javascriptParams.optString("title"));
            activityInfo.setDescription(javascriptParams.optString("description"));
            activityInfo.setContent(javascriptParams.optString("content"));
            activityInfo.setFromPage("Message");
            activityInfo.setSecurity(javascriptParams.optString("security"));
            activityInfo.isSupportShortcut = javascriptParams.optString("isSupportShortcut");
            activityInfo.isShowTopTitle = javascriptParams.optString("isShowTopTitle");
            if (!StringUtil.isValidate(developJson)) {
                JSONObject baseInfo = new JSONObject(developJson);
                if (!StringUtil.isValidate(baseInfo.optString("imgUrl"))) {
                    activityInfo.setImgUrl(baseInfo.optString("imgUrl"));
                }
                if (!StringUtil.isValidate(baseInfo.optString("id"))) {
                    activityInfo.setId(Integer.parseInt(baseInfo.optString("id")));
                }
                if (!StringUtil.isValidate(baseInfo.optString("name"))) {
                    activityInfo.setName(baseInfo.optString("name"));
                }
                activityInfo.setLevelJson(baseInfo.optString("levelJson"));
                activityInfo.setHintJson(baseInfo.optString("hintJson"));
            }
            ClickHelperUtil.getInstance().doJumpWithCheck(activityInfo, "", false);
        } catch (JSONException e) {
            LogProxy.w(TAG, "onGetApplicationInfo:" + e.getMessage());
        }
    }

    @Override
    public void onLoginStateChanged(boolean isLogin) {
        LogProxy.i(TAG, "onLoginStateChanged=" + isLogin);
        if (mTabSelectedPosition != null) {
            mTabSelectedPosition.clear();
        }
    }

    @Override
    public void onReceiverPush() {
        super.onReceiverPush();
        LogProxy.d(TAG, "onReceiverPush");
        skipCache = true;
        presenter.getMessageTab();
    }

    @Override
    public void onLocationChange() {
        super.onLocationChange();
        LogProxy.d(TAG, "onLocationChange");
        mCurrentPosition = 0;
        mVpNewsPage.setCurrentItem(mCurrentPosition);
        loadFailLayout.setVisibility(View.GONE);
        mTabDivider.setVisibility(View.VISIBLE);
        showLoading();
    }

    private static final int DEFAULT_NOTIFICATION_REMIND_TIME_LAG = 10;
    private static final String DEFAULT_LAST_SERVER_TIME = "";

    private void handleNotificationWithServerTime(String currentTime, String notificationRemindTimeLag) {
        if (!TextUtils.isEmpty(currentTime)) {
            SpHelper spHelper = SpHelper.getInstance();
            String lastReminderTime = spHelper.readStringPreference("last_server_time_for_notification", DEFAULT_LAST_SERVER_TIME);
            if (!NotificationHelper.isNotificationEnable(getActivity())) {
                // 用户关闭了推送功能
                if (TextUtils.isEmpty(lastReminderTime)) {
                    // 提醒弹窗
                    showNotificationRemindPopup();
                    // 保存服务器时间
                    spHelper.writeToPreferences("last_server_time_for_notification", currentTime);
                } else {
                    try {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        long currentServerTimeMs = simpleDateFormat.parse(currentTime).getTime();
                        long lastServerTimeMs = simpleDateFormat.parse(lastReminderTime).getTime();
                        long timeLag = currentServerTimeMs - lastServerTimeMs;
                        int remindTimeLag = DEFAULT_NOTIFICATION_REMIND_TIME_LAG;
                        if (!TextUtils.isEmpty(notificationRemindTimeLag)) {
                            remindTimeLag = Integer.valueOf(notificationRemindTimeLag);
                        }
                        if (timeLag >= (long) remindTimeLag * 24 * 60 * 60 * 1000) {
                            // 提醒弹窗
                            showNotificationRemindPopup();
                            // 保存服务器时间
                            spHelper.writeToPreferences("last_server_time_for_notification", currentTime);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        spHelper.writeToPreferences("last_server_time_for_notification", DEFAULT_LAST_SERVER_TIME);
                    }
                }
            } else {
                // 没有关闭推送功能但做过提醒标记
                if (!TextUtils.isEmpty(lastReminderTime)) {
                    // 恢复提醒标记
                    spHelper.writeToPreferences("last_server_time_for_notification", DEFAULT_LAST_SERVER_TIME);
                }
            }
        }
    }

    private void showNotificationRemindPopup() {
        new HintTitleDialog.HintTitleDialogBuilder(getActivity())
                .title("友情提示")
                .titleBold()
                .content("您关闭了推送通知功能，需要打开相关设置以便及时接收最新便民服务和资讯信息吗？")
                .textColor(R.color.color_666666, R.color.color_FE952C)
                .button1("取消", new HintTitleDialog.OnBtnClickListener() {
                    @Override
                    public void onClick(HintTitleDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .button2("确定", new HintTitleDialog.OnBtnClickListener() {
                    @Override
                    public void onClick(HintTitleDialog dialog) {
                        NotificationHelper.toNotificationSetting(getActivity());
                        dialog.dismiss();
                    }
                })
                .build()
                .show(getFragmentManager(), "notification_remind");
    }

    @Override
    public void onStartPull() {

    }

    @Override
    public void onRefreshEnd() {

    }
}
