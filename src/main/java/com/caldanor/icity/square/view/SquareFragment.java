/*
 * Shows the city "square" screen: a pull-to-refresh list of app modules with a sticky,
 * horizontally scrolling bar of module-name tabs kept in step with the list. The view calls
 * SquarePresenterImpl to load modules, message counts and recently used apps, and the presenter
 * answers through the SquareContract.SquareView callbacks. Those callbacks rebuild the adapter
 * data and the tab bar. Scroll callbacks work out which tab matches the first visible module and
 * highlight and center it, and tapping a tab scrolls the list to that module. Edit mode reorders,
 * adds and removes collected apps in the presenter's first module until the user saves or cancels.
 */
package com.caldanor.icity.square.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.caldanor.icity.base.NoDoubleClickListener;
import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.el.ELPublicApiHelper;
import com.caldanor.icity.base.util.CountlyUtil;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.FastJsonUtils;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.NetStateUtil;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.base.util.glide.GlideApp;
import com.caldanor.icity.base.view.refresh.ICitySwipeRefreshLayout;
import com.caldanor.icity.ib.IcityBaseFragment;
import com.caldanor.icity.ib.IcityToast;
import com.caldanor.icity.ib.el.BottomTab;
import com.caldanor.icity.ib.el.IcityElModuleApi;
import com.caldanor.icity.ib.util.ClickHelperUtil;
import com.caldanor.icity.ib.util.LoginUtil;
import com.caldanor.icity.square.R;
import com.caldanor.icity.square.contract.SquareContract;
import com.caldanor.icity.square.db.SquareDbOperate;
import com.caldanor.icity.square.model.SquareBean;
import com.caldanor.icity.square.presenter.SquarePresenterImpl;
import com.caldanor.icity.square.view.adapter.SmoothScrollerHelper;
import com.caldanor.icity.square.view.adapter.SquareModuleAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registers itself as the refresh layout's pull and scroll-check callbacks, as the adapter's
 * collection listeners and as a login-state watcher, so most entry points below are driven by
 * those components rather than called directly.
 */
public class SquareFragment extends IcityBaseFragment implements SquareContract.SquareView, ICitySwipeRefreshLayout.PullRefreshListener,
        SquareModuleAdapter.RemoveFromCollectionListener, SquareModuleAdapter.AddToCollectionListener,
        LoginUtil.LoginStateWatcher, ICitySwipeRefreshLayout.OnChildScrollUpCallback {

    private LinearLayout squareBackBtn;

    private LinearLayout squareTitleSearch;
    private LinearLayout squareTitleEdit;

    private EditText squareSearch;

    /**
     * Error view shown when the module list fails to load or is empty; its retry text reloads the
     * data.
     */
    private View mFail;
    public SquarePresenterImpl squarePresenter;
    private ICitySwipeRefreshLayout squareSwipeRefreshLayout;
    private RecyclerView applicationRecyclerView;
    private SquareModuleAdapter squareModuleAdapter;
    /**
     * Makes the progress dialog show only once per reload cycle; the retry button and
     * onLocationChange reset it to false so the dialog appears again.
     */
    private boolean mIsReloading = false;
    private boolean isClick = false;
    /**
     * True until onViewCreated finishes, so onResume skips the history reload on the first resume
     * and reloads it only on later ones.
     */
    private boolean iscreate = true;

    private boolean isLoadSuccess = false;

    /**
     * Replaced each time initView runs.
     */
    private LinearLayoutManager linearLayoutManager;
    public LinearLayout mLlNameFixTop;
    /**
     * Status bar height plus a fixed dimension; scroll handlers compare on-screen Y coordinates of
     * list items against it to decide when a module has reached the top.
     */
    public int mTitleHeight;
    private HorizontalScrollView mNaviScrollViewFixtop;
    /**
     * One tab view per module after the first; a tab's index in this list equals the view id set
     * in dealFixTab.
     */
    public ArrayList<RelativeLayout> fixTopItems = new ArrayList<>();
    private LinearLayout mLlNameFixTopLayout;

    private static final String TAG = "SquareFragment";
    private ArrayList<SquareBean> mSquareList;
    private SquareBean mOfenUseSquareBean;
    /**
     * Latest per-module message counts from onGetMessageCount; stays null until that callback
     * arrives, and is passed to the adapter as it stands.
     */
    private int[] messageCount;

    public static SquareFragment newInstance() {
        SquareFragment squareFragment = new SquareFragment();
        return squareFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is built here, before any view exists, and lives until onDestroy
        // unsubscribes it.
        squarePresenter = new SquarePresenterImpl(this);
    }

    @Override
    public String getViewName() {
        return SquareFragment.class.getName();
    }

    @Override
    public String getTitle() {
        return getFrgmActivity().getString(R.string.sq_tab);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sq_fragment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LoginUtil.getInstance().registerLoginStateWatcher(this);
        initView(view);
        initData();
        // Cleared only after initView and initData have run, so the first onResume after creation
        // does not fetch the history a second time.
        iscreate = false;
    }

    private void initView(View view) {
        squareBackBtn = (LinearLayout) view.findViewById(R.id.square_back_button);
        squareBackBtn.setOnClickListener(noDoubleClickListener);

        squareTitleSearch = (LinearLayout) view.findViewById(R.id.square_title_search);
        squareTitleEdit = (LinearLayout) view.findViewById(R.id.square_title_edit);

        squareSearch = view.findViewById(R.id.main_search_newtype);
        squareSearch.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                ClickHelperUtil.doJumpSearch("/isearch/IcitySearchActivity");
            }
        });

        TextView rightBtn = view.findViewById(R.id.text_view_ok_newtype);
        rightBtn.setOnClickListener(noDoubleClickListener);
        TextView leftBtn = view.findViewById(R.id.text_view_cancel_newtype);
        leftBtn.setOnClickListener(noDoubleClickListener);

        squareSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout_square_newtype);
        squareSwipeRefreshLayout.setPullRefreshListener(this);
        squareSwipeRefreshLayout.setChildScrollUpCallback(this);
        applicationRecyclerView = view.findViewById(R.id.recycler_view_application_newtype);
        ((SimpleItemAnimator) applicationRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        linearLayoutManager = new LinearLayoutManager(getFrgmActivity());
        applicationRecyclerView.setLayoutManager(linearLayoutManager);
        applicationRecyclerView.addOnScrollListener(changeListener);

        mFail = (view.findViewById(R.id.sq_include2));
        View failRefeshTv = view.findViewById(R.id.web_fail_loadingTv);
        failRefeshTv.setOnClickListener(noDoubleClickListener);

        mLlNameFixTopLayout = view.findViewById(R.id.modulename_topfix_layout);
        mLlNameFixTop = view.findViewById(R.id.ll_modulename_topfix);
        mNaviScrollViewFixtop = view.findViewById(R.id.navi_scrollview_fixtop);

        // Example: a 72 px status bar plus a 98 px dimension gives a 170 px threshold.
        mTitleHeight = DeviceUtil.getStatusBarHeight(getFrgmActivity()) + getResources().getDimensionPixelOffset(R.dimen.dp_98px);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The search field's focus listener opens the search screen; moving focus to the title
        // container on resume keeps the field from regaining focus and reopening search.
        squareTitleSearch.isFocusableInTouchMode();
        squareTitleSearch.requestFocus();
        if (!iscreate) {
            // Recently used apps are only loaded for a logged-in user; the result arrives in
            // showAppHistory.
            if (LoginUtil.getInstance().isLogin()) {
                squarePresenter.getAppHistoryFromDb();
            }
        }
        // Starts the duration event that onHiddenChanged and onStop end, so each visible span of
        // the screen is timed.
        CountlyUtil.getInstance().startEvent("Countly_SquareDuration");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            CountlyUtil.getInstance().endEvent("Countly_SquareDuration", new ArrayMap<>());
        } else {
            CountlyUtil.getInstance().startEvent("Countly_SquareDuration");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        CountlyUtil.getInstance().endEvent("Countly_SquareDuration", new ArrayMap<>());
    }

    private void initData() {
        loadData();
    }

    private void loadData() {
        if (!mIsReloading) {
            // mIsReloading is set right after the dialog opens, so a second loadData before a
            // reset, for example from a login change, skips the dialog.
            showProgressDialog();
            mIsReloading = true;
        }
        squareSwipeRefreshLayout.setVisibility(View.VISIBLE);
        if (LoginUtil.getInstance().isLogin()) {
            // The count is stored asynchronously in messageCount and only reaches the adapter on
            // the next module load.
            squarePresenter.getMessageCount();
        }
        // Reset before the request so that only a non-empty successful reply in
        // showAppLstByCityForSquare marks the data as loaded.
        isLoadSuccess = false;
        squarePresenter.getAppLstByCityForSquare();
    }

    private void onEditClick() {
        // Edit mode swaps the back button and search field for the edit title bar and disables
        // pull-to-refresh so a pull cannot reload data mid-edit.
        squareBackBtn.setVisibility(View.GONE);
        squareSearch.setVisibility(View.GONE);
        squareTitleEdit.setVisibility(View.VISIBLE);

        squareSwipeRefreshLayout.setDisablePull(true);

        if (squareModuleAdapter != null) {
            squareModuleAdapter.setEditing(true);
        }
    }

    private void addApp(boolean isNeedSave) {
        // The first module of the presenter's list holds the collected apps being edited; the list
        // must not be empty here, or get(0) throws.
        ArrayList<SquareBean> squareBeans = squarePresenter.getSquareList();
        SquareBean squareSave = squareBeans.get(0);

        squareBackBtn.setVisibility(View.VISIBLE);
        squareSearch.setVisibility(View.VISIBLE);
        squareTitleEdit.setVisibility(View.GONE);

        squareSwipeRefreshLayout.setDisablePull(false);

        if (squareModuleAdapter != null) {
            squareModuleAdapter.setEditing(false);
        }

        if (isNeedSave) {
            showProgressDialog();
            // Joins the collected app ids in their current order, for example ids 3, 7 and 9
            // become "3,7,9"; the result comes back in showCollectApp.
            StringBuilder appIds = new StringBuilder();
            for (int j = 0; j < squareSave.list.size(); j++) {
                if (j > 0) {
                    appIds.append(",");
                }
                appIds.append(squareSave.list.get(j).id);
            }
            squarePresenter.collectApp(appIds.toString());
        } else {
            // Cancelling discards the edits by rebuilding the list from the presenter's saved JSON
            // snapshot.
            resetData();
        }
    }

    private void resetData() {
        String tempSquare = squarePresenter.getData();
        ArrayList<SquareBean> squareBeans = FastJsonUtils.getArray(tempSquare, SquareBean.class);
        ArrayList<SquareBean> squareList = squarePresenter.getSquareList();
        // Clears and refills the presenter's existing list in place instead of replacing it, so
        // any holder of that same list instance sees the restored modules.
        squareList.clear();
        squareList.addAll(squareBeans);
        squareModuleAdapter.resetData(squareBeans);
    }

    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            // Dispatches by view id for the save, cancel, retry and back views that initView wires
            // to this listener.
            int i = v.getId();
            if (R.id.text_view_ok_newtype == i) {
                addApp(true);
            } else if (R.id.text_view_cancel_newtype == i) {
                addApp(false);
            } else if (R.id.web_fail_loadingTv == i) {
                // Retry only hides the error view and reloads when the network is up; otherwise it
                // shows a short toast and leaves the error view in place.
                if (NetStateUtil.isNetworkAvailable(getFrgmActivity())) {
                    mFail.setVisibility(View.GONE);
                    mIsReloading = false;
                    loadData();
                } else {
                    IcityToast.getInstance().showToastShort(getFrgmActivity(), "当前网络不可用，请检查网络");
                }
            } else if (R.id.square_back_button == i) {
                Activity mActivity = getFrgmActivity();
                if (mActivity != null) {
                    // Inside its own activity the back button closes that activity; when hosted
                    // elsewhere it switches the main bottom tab to home through the module API, if
                    // that API is available.
                    if (mActivity instanceof SquareActivity) {
                        mActivity.finish();
                    } else {
                        IcityElModuleApi.MainMessageApi moduleApi =
                                ELPublicApiHelper.getModuleApi(IcityElModuleApi.MainMessageApi.class);
                        if (moduleApi != null) {
                            moduleApi.changeBottomTab(BottomTab.HOME_TAB.getmPosition());
                        }
                    }
                }
            }
        }
    };

    @Override
    public void showAppLstByCityForSquare(boolean isSuccess, ArrayList<SquareBean> squareList, String msg) {
        // The progress dialog and any running refresh spinner are cleared whether the load
        // succeeded or not.
        hideProgressDialog();
        if (isSuccess && squareList != null && squareList.size() > 0) {
            isLoadSuccess = true;
            LogProxy.d(TAG, "登陆状态" + LoginUtil.getInstance().isLogin());
            mSquareList = squareList;
            //初始化吸顶
            mLlNameFixTop.removeAllViews();
            fixTopItems.clear();
            //获取包含快捷应用的模块的下标
            int collectionIndex = 0;
            // Finds the first module whose type is "collectionApp"; if none matches,
            // mOfenUseSquareBean keeps whatever an earlier load stored.
            for (SquareBean squareBean : mSquareList) {
                if (TextUtils.equals("collectionApp", squareBean.type)) {
                    mOfenUseSquareBean = squareList.get(collectionIndex);
                    break;
                }
                collectionIndex++;
            }

            // The adapter is created and attached once; later loads only push the new modules, the
            // collected-apps module and the current message counts into it.
            if (squareModuleAdapter == null) {
                squareModuleAdapter = new SquareModuleAdapter(BaseApplication.getInstance(), mSquareList, 1, messageCount);
                squareModuleAdapter.bindFragment(new WeakReference<SquareFragment>(this));
                squareModuleAdapter.setOfenUse(mOfenUseSquareBean);
                squareModuleAdapter.setAddToCollectionListener(this);
                squareModuleAdapter.setRemoveFromCollectionListener(this);
                applicationRecyclerView.setAdapter(squareModuleAdapter);
            } else {
                squareModuleAdapter.setOfenUse(mOfenUseSquareBean);
                squareModuleAdapter.setData(mSquareList,messageCount);
            }
            //制作吸顶导航
            dealFixTab();
        } else {
            // A failed or empty reply shows the error view while leaving the previous list and
            // tabs as they were.
            mFail.setVisibility(View.VISIBLE);
        }
        cancelRefresh();
    }

    /**
     * 吸顶导航处理
     */
    private void dealFixTab() {
        //获取头部导航之下的item
        for (int i = 1; i < mSquareList.size(); i++) {
            // Module 0 gets no tab, so module i becomes tab i - 1 and its view id is set to that
            // index; tapping a tab passes its id with isMoveEachOther false, which also scrolls
            // the list to the module.
            SquareBean squareBean = mSquareList.get(i);
            View moduleItemView = LayoutInflater.from(getFrgmActivity()).inflate(R.layout.sq_modulename_item_layout, mLlNameFixTop, false);
            RelativeLayout moduleItemLayout = (RelativeLayout) moduleItemView;
            moduleItemLayout.setId(i - 1);
            TextView moduleName = moduleItemLayout.findViewById(R.id.module_item_name);
            View moduleDiv = moduleItemLayout.findViewById(R.id.module_item_divider);
            String itemModuleName = squareBean.name;
            moduleName.setText(itemModuleName);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) moduleDiv.getLayoutParams();
            // The underline under a tab is sized to the measured width of its name, so it spans
            // exactly the text.
            layoutParams.width = (int) GetTextWidth(itemModuleName);
            moduleDiv.setLayoutParams(layoutParams);
            fixTopItems.add(moduleItemLayout);
            mLlNameFixTop.addView(moduleItemView);
            moduleItemLayout.setOnClickListener((view) -> {
                setFixNavigationSelect(view.getId(), false);
            });
        }
        // After rebuilding the tabs the first one is highlighted without scrolling the list.
        setFixNavigationSelect(0, true);
    }

    /**
     * 根据相关的参数来计算字段长度，单位像素
     */
    public static float GetTextWidth(String mContentText) {
        // Measures the text at a 15 dp size with a fresh paint; the width is in pixels, so it only
        // matches the on-screen label if the tab text uses that size.
        float contentWidth = 0.0f;
        TextPaint mTextPaint = new TextPaint();
        mTextPaint.setTextSize(DeviceUtil.dp2px(BaseApplication.getInstance(), 15f));
        contentWidth = mTextPaint.measureText(mContentText);
        return contentWidth;
    }

    @Override
    public void showAppHistory(List<Integer> apps) {
        // Nothing happens until a module list has loaded, since the history ids are matched
        // against its items.
        if (apps != null && mSquareList != null) {
            boolean isFound = false;
            ArrayList<SquareBean.SquareItemBean> selectedApps = new ArrayList<>();
            // For each history id in order, takes the first item with that id from any module and
            // stops after four matches; if the same id appears twice in the history, its item is
            // added twice.
            outer:
            for (int i = 0; i < apps.size(); i++) {
                if (isFound) {
                    break;
                }
                int appId = apps.get(i);
                for (int j = 0; j < mSquareList.size(); j++) {
                    List<SquareBean.SquareItemBean> itemBeans = mSquareList.get(j).list;
                    if (isFound) {
                        continue outer;
                    } else {
                        for (int k = 0; k < itemBeans.size(); k++) {
                            int itemId = itemBeans.get(k).id;
                            if (itemId == appId) {
                                selectedApps.add(itemBeans.get(k));
                                if (selectedApps.size() >= 4) {
                                    isFound = true;
                                }
                                continue outer;
                            }
                        }
                    }
                }
            }
            // When more than six history entries exist, the database helper is called with the
            // entry count; the shown list is still built from at most four matches.
            if (apps.size() > 6) {
                SquareDbOperate.getInstance().appHistoryDelete(apps.size());
            }
            if (squareModuleAdapter != null) {
                squareModuleAdapter.setLastUse(selectedApps);
            }
        }
    }

    @Override
    public void onGetMessageCount(int[] messageCount) {
        this.messageCount = messageCount;
    }

    /**
     * Pauses image loading while the list is dragged or flinging and resumes it once scrolling
     * stops.
     */
    private RecyclerView.OnScrollListener changeListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE://滚动停止
                    GlideApp.with(BaseApplication.getInstance()).resumeRequests();
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING://手指拖动
                case RecyclerView.SCROLL_STATE_SETTLING://惯性滑行
                    GlideApp.with((BaseApplication.getInstance())).pauseRequests();
                    break;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Tab-bar visibility is updated on every scroll; tab selection from scroll direction
            // is skipped while isClick is true, and the flag is cleared after each callback.
            dealWithNavigation();
            if (!isClick) {
                if (dy > 0) {
                    scrollUp();
                } else if (dy < 0) {
                    scrollDown();
                }
            }
            isClick = false;
        }
    };

    /**
     * 上滑处理
     */
    private void scrollUp() {
        // findFirstCompletelyVisibleItemPosition returns -1 when no item is fully on screen, and
        // then getItemPosition returns -1 as well.
        int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
        //注意该值有可能是-1
        int firstCompletelyVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();

        int itemPosition = getItemPosition(firstVisibleItemPosition); //第一个显示出来的item据原点的距离
        int compPosition = getItemPosition(firstCompletelyVisibleItemPosition); //第一个完全显示出来的item据原点的距离

        // Only acts while the first visible item is partly off screen; when the first visible item
        // is also fully visible, no boundary is being crossed.
        if (firstVisibleItemPosition != firstCompletelyVisibleItemPosition && firstCompletelyVisibleItemPosition != -1) {
            if (!LoginUtil.getInstance().isLogin()) {
                // Logged out, tab indices follow list positions directly; logged in, they are
                // offset by two, so with the first visible position at 5 the tab selected is 3.
                if (firstVisibleItemPosition < 1 && compPosition <= mTitleHeight) {
                    setFixNavigationSelect(0, true);
                } else if (firstVisibleItemPosition >= 1) {
                    if (itemPosition <= mTitleHeight && compPosition <= squareModuleAdapter.getmNavagationHeight()) {
                        setFixNavigationSelect(firstVisibleItemPosition, true);
                    }
                } else {
                    setFixNavigationSelect(0, true);
                }
            } else {
                if (firstVisibleItemPosition > 2) {
                    if (itemPosition <= mTitleHeight && compPosition <= squareModuleAdapter.getmNavagationHeight()) {
                        setFixNavigationSelect(firstVisibleItemPosition - 2, true);
                    }
                }
            }
        }
    }

    /**
     * 获取itemview据原点的距离
     */
    private int getItemPosition(int index) {
        // Returns the top Y coordinate on screen of the item at the given adapter position, or -1
        // when that position has no laid-out view, including position -1.
        View firstVisibleChild = linearLayoutManager.findViewByPosition(index); //获取第一个显示出来的itemview
        int[] outLocation = new int[2];
        if (firstVisibleChild != null) {
            firstVisibleChild.getLocationOnScreen(outLocation);
            int itemPosition = outLocation[1];
            return itemPosition;
        }
        return -1;
    }

    /**
     * 下滑处理
     */
    private void scrollDown() {
        int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
        int firstCompletelyVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();

        int itemPosition = getItemPosition(firstVisibleItemPosition);
        int compPosition = getItemPosition(firstCompletelyVisibleItemPosition);

        LogProxy.d(TAG, "scrollDown=" + firstVisibleItemPosition + ",itemPosition=" + itemPosition
                + ",firstCompletelyVisibleItemPosition=" + firstCompletelyVisibleItemPosition + ",compPosition=" + compPosition
                + ",mTitleHeight=" + mTitleHeight + ",mNavHeight=" + squareModuleAdapter.getmNavagationHeight());
        // Scrolling down selects one tab earlier than scrolling up for the same first visible
        // item: logged out, position 3 selects tab 2; logged in, it selects firstVisible - 3, so
        // position 5 selects tab 2.
        if (!LoginUtil.getInstance().isLogin()) {
            if (firstVisibleItemPosition < 1 && compPosition >= mTitleHeight) {
                setFixNavigationSelect(0, true);
            } else if (firstVisibleItemPosition >= 1) {
                if (itemPosition <= mTitleHeight && compPosition >= squareModuleAdapter.getmNavagationHeight()) {
                    setFixNavigationSelect(firstVisibleItemPosition - 1, true);
                }
            }
        } else {
            if (firstVisibleItemPosition > 2) {
                if (itemPosition <= mTitleHeight && compPosition >= squareModuleAdapter.getmNavagationHeight()) {
                    setFixNavigationSelect(firstVisibleItemPosition - 3, true);
                }
            }
        }
    }

    /**
     * 吸顶导航联动
     */
    private void dealWithNavigation() {
        // Only acts once some item is fully visible, so a -1 from the layout manager leaves the
        // tab bar as it is.
        int firstCompletelyVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
        if (firstCompletelyVisibleItemPosition != -1) {
            // Hides the bar while the list top is near: logged in while the first fully visible
            // position is 2 or less, logged out only at position 0.
            if ((LoginUtil.getInstance().isLogin() && firstCompletelyVisibleItemPosition <= 2) || (firstCompletelyVisibleItemPosition == 0 && !LoginUtil.getInstance().isLogin())) {
                if (mLlNameFixTopLayout.getVisibility() == View.VISIBLE) {
                    LogProxy.d(TAG, "FIX GONE");
                    mLlNameFixTopLayout.setVisibility(View.GONE);
                }
            } else {
                if (mLlNameFixTopLayout.getVisibility() != View.VISIBLE) {
                    LogProxy.d(TAG, "FIX SHOW");
                    mLlNameFixTopLayout.setVisibility(View.VISIBLE);
                    // Posting waits until the newly shown bar has been laid out, so the tab it
                    // selects can be measured and centered.
                    mLlNameFixTopLayout.post(() -> {
                        setFixNavigationSelect(squareModuleAdapter.getRotateClickPosition(), true);
                    });
                }
            }
        }
    }

    /**
     * 设置吸顶导航选中状态
     *
     * @param isMoveEachOther 导航栏联动与不联动
     */
    public void setFixNavigationSelect(int position, boolean isMoveEachOther) {
        // Clears every tab's highlight before applying the new one, so exactly one tab is
        // highlighted whenever the list is not empty.
        resetNavigationView();//重置位置
        if (fixTopItems.isEmpty()) {
            return;
        }
        RelativeLayout mCurrentPositionView;
        // A position past the end highlights the last tab, for example position 7 with five tabs
        // highlights index 4.
        if (position < fixTopItems.size()) {
            mCurrentPositionView = fixTopItems.get(position); //这个值对应上RecyclerView第一个条目的值
        } else {
            mCurrentPositionView = fixTopItems.get(fixTopItems.size() - 1);
        }
        TextView mTvName = (TextView) mCurrentPositionView.getChildAt(0);
        mTvName.setTextColor(ResourcesUtil.getColor(BaseApplication.getInstance(), R.color.color_FE952C));
        View mLine = mCurrentPositionView.getChildAt(1);
        mLine.setVisibility(View.VISIBLE);
        // Tab indices are one behind module positions, so the list scroll receives position + 1.
        setNavigScroll(position + 1, isMoveEachOther);
        //居中显示
        int[] location = new int[2];
        if (mLlNameFixTopLayout.getVisibility() == View.VISIBLE) {
            // When the bar is hidden, location stays {0, 0} and the bar scrolls left by half the
            // screen minus half the tab width.
            mCurrentPositionView.getLocationOnScreen(location);//获取当前view的位置
        }
        float fixTopViewLeft = location[0];
        // Offset that moves the tab's center to the screen center: with a 1080 px screen, a 200 px
        // tab and a left edge at 700, it scrolls right by 700 - (540 - 100) = 260 px.
        float absX = fixTopViewLeft - (DeviceUtil.getDeviceScreenWidth(BaseApplication.getInstance()) / 2 - mCurrentPositionView.getWidth() / 2);
        mNaviScrollViewFixtop.smoothScrollBy((int) absX, 0);
    }

    /**
     * 重置导航位置的样式
     */
    private void resetNavigationView() {
        // Returns every tab to the unselected color and hides its underline, relying on child 0
        // being the name and child 1 the underline.
        for (int i = 0; i < fixTopItems.size(); i++) {
            RelativeLayout layout = fixTopItems.get(i);
            TextView mTvName = (TextView) layout.getChildAt(0);
            mTvName.setTextColor(ResourcesUtil.getColor(BaseApplication.getInstance(), R.color.color_333333));
            View mLine = layout.getChildAt(1);
            mLine.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * @param mCurrentPosition 当前id
     * @param scrollState      是否联动
     */
    public void setNavigScroll(int mCurrentPosition, boolean scrollState) {
        // Only scrolls the list when scrollState is false, that is for taps on a tab;
        // scroll-driven selections pass true and leave the list alone.
        if (!scrollState) {
            SmoothScrollerHelper smoothScroller = new SmoothScrollerHelper(BaseApplication.getInstance());
            // Maps the value from setFixNavigationSelect to a list position: tab 0 arrives as 1
            // and goes to position 0 logged out or 2 logged in; tab 2 arrives as 3 and goes to 3
            // logged out or 5 logged in.
            if (mCurrentPosition == 1) {
                mCurrentPosition = 0;
            }
            if (LoginUtil.getInstance().isLogin()) {
                smoothScroller.setTargetPosition(mCurrentPosition + 2);
            } else {
                smoothScroller.setTargetPosition(mCurrentPosition);
            }
            linearLayoutManager.startSmoothScroll(smoothScroller);
        }
    }

    private void cancelRefresh() {
        // Stops the pull-to-refresh spinner only if one is running, so a load that was not started
        // by a pull leaves the layout alone.
        if (squareSwipeRefreshLayout.isRefreshing()) {
            squareSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void refreshSquareList() {
        // Assumes the adapter exists, that is, at least one load has already succeeded.
        squareModuleAdapter.notifyUpdateModule();
    }

    @Override
    public void showCollectApp(boolean hasRefresh, String msg) {
        hideProgressDialog();
        IcityToast.getInstance().showToastShort(getFrgmActivity(), msg);
        // A reply whose hasRefresh flag is false triggers a full reload through loadData.
        if (!hasRefresh) {
            loadData();
        }
    }

    @Override
    public void addToCollection(SquareBean.SquareItemBean item) {
        SquareBean firstList = squarePresenter.getSquareList().get(0);
        // An empty limit falls back to four and is written back into the module; a value that is
        // not a number makes parseInt throw.
        if (TextUtils.isEmpty(firstList.appCount)) {
            firstList.appCount = "4";
        }
        // Example: with a limit of "4", three collected apps lets the item be added and four shows
        // a toast with the limit.
        if (firstList.list.size() < Integer.parseInt(firstList.appCount)) {
            squarePresenter.addToCollection(item);
        } else {
            IcityToast.getInstance().showToastShort(getFrgmActivity(), "最多收藏" + firstList.appCount + "个应用");
        }
    }

    @Override
    public void onStartPull() {
        // Hides the sticky tab bar as soon as a pull starts; it reappears through
        // dealWithNavigation on a later scroll.
        if (mLlNameFixTopLayout != null && mLlNameFixTopLayout.getVisibility() == View.VISIBLE) {
            mLlNameFixTopLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        if (squarePresenter != null) {
            // A pull refresh reloads only the module list, without the progress dialog or a
            // message-count request.
            isLoadSuccess = false;
            squarePresenter.getAppLstByCityForSquare();
        }
    }

    @Override
    public void onRefreshEnd() {

    }

    @Override
    public void onLocationChange() {
        // Clears the reload flag first so the progress dialog shows for the new location's data.
        mIsReloading = false;
        loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the adapter's link to this fragment once the view is gone. The login watcher
        // added in onViewCreated is removed here.
        if (squareModuleAdapter != null) {
            squareModuleAdapter.bindFragment(null);
        }
        LoginUtil.getInstance().unReginsterLoginStateWatcher(this);
    }

    public void refreshAppHistoryAndCollection(Intent intent) {
        boolean needOfenUse = false;
        if (intent != null) {
            // When the intent says the collection changed, the whole module list is reloaded;
            // otherwise, including a null intent, only the recent-use history is fetched.
            needOfenUse = intent.getBooleanExtra("isCollectionStateChanged", false);
        }
        if (needOfenUse) {
            squarePresenter.getAppLstByCityForSquare();
        } else {
            squarePresenter.getAppHistoryFromDb();
        }
    }

    @Override
    public void onLoginStateChanged(boolean isLogin) {
        // Any login change reloads everything, because the message count, history and list offsets
        // all depend on login state.
        loadData();
    }

    @Override
    public void onDestroy() {
        // Unsubscribes before the base class is torn down so the presenter holds no pending work
        // for this fragment.
        squarePresenter.unSubscribe();
        super.onDestroy();
    }

    @Override
    public void removeFromCollectionFromAdapter(SquareBean.SquareItemBean item) {
        squarePresenter.removeFromCollection(item);
    }

    @Override
    public void callClickFromAdapter() {
        // The adapter triggers edit mode through this callback.
        onEditClick();
    }

    @Override
    public void notifyResultSquenceChanged(int from, int to) {
        // If either end of the move equals the size of the collected list, the list is left
        // unchanged.
        if (from == squarePresenter.getSquareList().get(0).list.size() || to == squarePresenter.getSquareList().get(0).list.size()) {
            /**那一个动，那一个就不动*/
        } else {
            // Shifts the moved item one step at a time so the items in between keep their order:
            // from 1 to 3 swaps 1-2 then 2-3, and from 3 to 1 swaps 3-2 then 2-1.
            if (from < to) {
                for (int i = from; i < to; i++) {
                    Collections.swap(squarePresenter.getSquareList().get(0).list, i, i + 1);
                }
            } else {
                for (int i = from; i > to; i--) {
                    Collections.swap(squarePresenter.getSquareList().get(0).list, i, i - 1);
                }
            }
        }
    }

    @Override
    public boolean canChildScrollUp() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) applicationRecyclerView.getLayoutManager();
        // With no layout manager or adapter it reports true, which treats the child as still
        // scrollable.
        if (layoutManager == null || applicationRecyclerView.getAdapter() == null) {
            return true;
        }
        int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
        int itemCount = applicationRecyclerView.getAdapter().getItemCount();
        // Returns false only when the adapter's last item is fully visible and the list has child
        // views, for example the last completely visible position 9 with 10 items.
        if (lastVisibleItemPosition == itemCount - 1 && layoutManager.getChildCount() > 0) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean canChildScrollDown() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) applicationRecyclerView.getLayoutManager();
        if (layoutManager == null) {
            return false;
        }
        int firstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        // Returns false when the first item is fully visible or the list has no child views; a -1
        // position with children present returns true.
        if (firstCompletelyVisibleItemPosition == 0 || layoutManager.getChildCount() == 0) {
            return false;
        } else {
            return true;
        }
    }

}
