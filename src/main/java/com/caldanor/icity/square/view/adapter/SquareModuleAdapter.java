/*
 * Builds the square page as one RecyclerView. A logged-in user sees an often-used grid, a
 * recently-used grid, a horizontal tab bar of group names, one grid row per remaining group and a
 * trailing spacer row; a logged-out user sees only the tab bar, the group rows and the spacer.
 * Group 0 of the list feeds the often-used grid, so the tabs and group rows cover groups 1 to n-1,
 * and tab k stands for group k+1. Binding the tab row fills the tab views and the per-group row
 * counts that the spacer row and the selection methods read, and it captures the navigation height
 * after layout. The hosting fragment must be set through bindFragment before the tab row binds,
 * because selection, tab taps and the posted height read call into it.
 */
package com.caldanor.icity.square.view.adapter;

import android.content.Context;
import android.text.TextPaint;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.ib.util.LoginUtil;
import com.caldanor.icity.square.R;
import com.caldanor.icity.square.model.SquareBean;
import com.caldanor.icity.square.view.CollectionItemTouchHelperCallback;
import com.caldanor.icity.square.view.OnRecyclerItemClickListener;
import com.caldanor.icity.square.view.SquareFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Implements the often-used grid's listener, so that grid's removal and drag-reorder callbacks
 * reach this adapter.
 */
public class SquareModuleAdapter extends RecyclerView.Adapter implements OfenUseAdater.RemoveFromCollectionListener {

    private static final String TAG = "SquareModuleAdapter";
    /**
     * View-type ids returned by getItemViewType. onCreateViewHolder inflates a different layout
     * for each one, and any other type falls through to the group row layout.
     */
    public static final int OFEN_USE = 4;
    public static final int LAST_USE = 5;
    public static final int HORIZON_TITLE = 6;
    public static final int COMMON_ITEM = 2;
    public static final int EMPTY_ITEM = 0;

    private Context mContext;
    private int mType;
    private ArrayList<SquareBean> mSquareModuleList;
    /**
     * One history adapter, created on the first bind of the recent-use row and reused after that.
     */
    private AppHistoryAdapter appHistoryAdapter;

    /**
     * Rows needed by each group in a 4-column grid. Each tab-row bind appends to it, and dealEmpty
     * reads only the last entry.
     */
    private ArrayList<Integer> mChildNumList = new ArrayList<>();
    private CommonItemAdapter commonItemAdapter;
    /**
     * Gains one entry on every group-row bind, so rebinding the same row adds another adapter.
     * setEditing walks the whole list.
     */
    private ArrayList<CommonItemAdapter> commonItemAdapterArrayList = new ArrayList<>();//所有的item adapter
    /**
     * Keyed by list index. A rebind replaces the entry, so this holds only the newest adapter per
     * group; notifyUpdateModule and resetData use it.
     */
    private ArrayMap<Integer, CommonItemAdapter> commonItemAdapterArrayMap = new ArrayMap<>();//所有的item adapter
    private SquareFragment mSquareFragment;
    private RemoveFromCollectionListener removeFromCollectionListener;
    private ItemTouchHelper itemTouchHelper;


    private OfenUseAdater mOfenUseAdapter;
    /**
     * Group shown in the often-used row. Drag reorders swap entries in its list.
     */
    private SquareBean mOfenUseSquareBean;
    /**
     * One tab view per group from index 1, in list order. A tab's position in this list equals its
     * view id.
     */
    private ArrayList<RelativeLayout> rotateItems = new ArrayList<>();
    /**
     * Passed to every child adapter this class creates.
     */
    private int[] mMessageCount;

    /**
     * Holders from the most recent binds. setRoateNavigationSelect and setEditing act on these.
     */
    private HozioneViewHolder hozioneViewHolder;
    private OfenUseViewHolder ofenUseViewHolder;
    private AddToCollectionListener addToCollectionListener;
    /**
     * Tab index of the last tab the user tapped.
     */
    private int mRotateClickPosition;
    /**
     * Applied to child adapters when they are created or bound, and pushed to existing ones by
     * setEditing.
     */
    private boolean isEditing = false;

    public SquareModuleAdapter(Context context, ArrayList<SquareBean> squareModuleList, int type, int[] msgCount) {
        mContext = context;
        mSquareModuleList = squareModuleList;
        mType = type;
        mMessageCount = msgCount;
        commonItemAdapterArrayList.clear();
        commonItemAdapterArrayMap.clear();
    }

    /**
     * Fragment title height plus tab row height, measured after the tab row's layout. It stays 0
     * until that measurement runs.
     */
    private int mNavagationHeight;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (OFEN_USE == viewType) {//常用功能
            LogProxy.d(TAG, "onCreateViewHolder_OFEN_USE");
            return new OfenUseViewHolder(LayoutInflater.from(mContext).inflate(R.layout.sq_ofen_use, parent, false));
        } else if (LAST_USE == viewType) {//最近使用
            LogProxy.d(TAG, "onCreateViewHolder_LAST_USE");
            return new LastUseViewHolder(LayoutInflater.from(mContext).inflate(R.layout.sq_last_use, parent, false));
        } else if (HORIZON_TITLE == viewType) {//横向滚动头部title
            LogProxy.d(TAG, "onCreateViewHolder_HORIZON_TITLE");
            return new HozioneViewHolder(LayoutInflater.from(mContext).inflate(R.layout.sq_horizon_title, parent, false));
        } else if (viewType == EMPTY_ITEM) {
            return new EmptyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.sq_item_empty, parent, false));
        } else {//通用功能
            return new CommonViewHolder(LayoutInflater.from(mContext).inflate(R.layout.sq_common_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LogProxy.d(TAG, "onBindViewHolder_" + position);
        if (holder instanceof HozioneViewHolder) {//顶部导航item初始化
            hozioneViewHolder = (HozioneViewHolder) holder;
            dealHozioneView(hozioneViewHolder);
        } else if (holder instanceof OfenUseViewHolder) {//常用应用
            ofenUseViewHolder = (OfenUseViewHolder) holder;
            dealWithUseFullApp(ofenUseViewHolder, mOfenUseSquareBean);
        } else if (holder instanceof LastUseViewHolder) {//最近使用
            dealLastData((LastUseViewHolder) holder, null);
        } else if (holder instanceof EmptyViewHolder) {//空数据
            dealEmpty((EmptyViewHolder) holder);
        } else {//普通应用
            // Logged in, rows 0-2 come before the groups, so row 3 maps to list index 1. Logged
            // out, row 1 already maps to index 1. Either way group 0 never becomes a group row.
            dealCommonData((CommonViewHolder) holder, LoginUtil.getInstance().isLogin() ? position - 2 : position);
        }
    }

    /**
     * Example with 5 groups: logged in gives 8 rows (0 often-used, 1 recent, 2 tabs, 3-6 groups
     * 1-4, 7 spacer). Logged out gives 6 rows (0 tabs, 1-4 groups 1-4, 5 spacer).
     */
    @Override
    public int getItemCount() {
        //加入空item
        return LoginUtil.getInstance().isLogin() ? mSquareModuleList.size() + 3 : mSquareModuleList.size() + 1;
    }

    /**
     * Login state is read on every call rather than stored, so the row types and getItemCount
     * follow the same current state.
     */
    @Override
    public int getItemViewType(int position) {
        if (LoginUtil.getInstance().isLogin()) {//登录状态
            if (position == 0) {//常用功能
                return OFEN_USE;
            } else if (position == 1) {//最近使用
                return LAST_USE;
            } else if (position == 2) {//横向滚动标题
                return HORIZON_TITLE;
            } else if (position == getItemCount() - 1) {//空数据
                return EMPTY_ITEM;
            } else {//通用功能
                return COMMON_ITEM;
            }
        } else {//未登陆状态
            if (position == 0) {//横向滚动标题
                return HORIZON_TITLE;
            } else if (position == getItemCount() - 1) {//空数据
                return EMPTY_ITEM;
            } else {//通用功能
                return COMMON_ITEM;
            }
        }
    }

    /**
     * Builds a fresh 4-column grid adapter for the group at this list index on every bind. It
     * records the adapter in both the list and the map for later edit-mode and refresh calls.
     */
    private void dealCommonData(CommonViewHolder commonViewHolder, int position) {

        LogProxy.i(TAG, "position=" + position);
        SquareBean item = mSquareModuleList.get(position);
        // Index 1 is the first group row, which sits right under the tab bar, so its header is
        // hidden.
        if (position == 1) {//去掉
            commonViewHolder.mLlTitle.setVisibility(View.GONE);
        } else {
            commonViewHolder.mLlTitle.setVisibility(View.VISIBLE);
            commonViewHolder.mTvTitle.setText(item.name);
        }

        //给adapter 添加数据
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4);
        // Replaces the layout manager already set in the holder's constructor.
        commonViewHolder.mRvCommon.setLayoutManager(gridLayoutManager);
        commonItemAdapter = new CommonItemAdapter(mContext, item.list, mMessageCount);
        commonItemAdapterArrayList.add(commonItemAdapter);
        commonItemAdapterArrayMap.put(position, commonItemAdapter);
        commonItemAdapter.setAddToCollectionListener(item1 -> {
            if (addToCollectionListener != null) {
                addToCollectionListener.addToCollection(item1);
            }
        });
        commonItemAdapter.setEditing(isEditing);
        commonViewHolder.mRvCommon.setAdapter(commonItemAdapter);
        // The last group hides the gray divider below it.
        if (position == (mSquareModuleList.size() - 1)) {//最后一个
            commonViewHolder.mBottomView.setVisibility(View.GONE);
        } else {
            commonViewHolder.mBottomView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * onBindViewHolder always passes a null list here. The adapter is attached only to a grid that
     * has none, so a newly created holder picks up the same shared adapter.
     */
    private void dealLastData(LastUseViewHolder lastUseViewHolder, ArrayList<SquareBean.SquareItemBean> list) {
        lastUseViewHolder.mTvTitle.setText("最近使用");
        if (appHistoryAdapter == null) {
            appHistoryAdapter = new AppHistoryAdapter(mContext, list, mMessageCount);
        } else {
            appHistoryAdapter.setData(list, mMessageCount);
        }
        if (lastUseViewHolder.mRvAppHistory.getAdapter() == null) {
            lastUseViewHolder.mRvAppHistory.setAdapter(appHistoryAdapter);
        }
    }

    /**
     * Passes null for the message counts. appHistoryAdapter exists only after the recent-use row
     * has been bound once, so this needs that bind to have happened.
     */
    public void setLastUse(ArrayList<SquareBean.SquareItemBean> list) {
        appHistoryAdapter.setData(list, null);
    }

    /**
     * Rebuilds the tab bar: clears the old tabs, inflates one tab per group from index 1, sizes
     * each underline to its measured label width, then selects tab 0 as the initial selection.
     */
    private void dealHozioneView(final HozioneViewHolder hozioneViewHolder) {
        rotateItems.clear();
        hozioneViewHolder.mLlNameRotate.removeAllViews();
        for (int i = 1; i < mSquareModuleList.size(); i++) {
            SquareBean squareBean = mSquareModuleList.get(i);
            // Ceiling of items/4: 9 items gives 9%4=1, so 9/4+1=3 rows, while 8 items gives 2. The
            // list is appended to on every bind and is not cleared here.
            mChildNumList.add(squareBean.list.size() % 4 == 0 ? squareBean.list.size() / 4 : squareBean.list.size() / 4 + 1);
            String name = squareBean.name;
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.sq_modulename_item_layout, hozioneViewHolder.mLlNameRotate, false);

            final RelativeLayout moouleNameItem = (RelativeLayout) inflate;
            // The id is the tab index (group index minus one). The click listener reads it back to
            // know which tab was tapped.
            moouleNameItem.setId(i - 1);
            TextView textView = moouleNameItem.findViewById(R.id.module_item_name);
            View view = moouleNameItem.findViewById(R.id.module_item_divider);
            textView.setText(name);
            rotateItems.add(moouleNameItem);
            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            relativeLayoutParams.width = (int) GetTextWidth(name);
            view.setLayoutParams(relativeLayoutParams);
            hozioneViewHolder.mLlNameRotate.addView(inflate);
            // A tap highlights and centers this tab, passes the same index to the fragment's
            // setFixNavigationSelect, and records it for getRotateClickPosition.
            inflate.setOnClickListener(v -> {
                setRoateNavigationSelect(v.getId(), false);
                mSquareFragment.setFixNavigationSelect(v.getId(), false);
                mRotateClickPosition = v.getId();
            });
        }
        // The height is known only after layout, so it is read in a posted runnable. Until that
        // runs, mNavagationHeight keeps its previous value, which is 0 at first.
        hozioneViewHolder.mLlNameRotate.post(new Runnable() {
            @Override
            public void run() {
                mNavagationHeight = mSquareFragment.mTitleHeight + hozioneViewHolder.mLlNameRotate.getHeight();
            }
        });
        setRoateNavigationSelect(0, true);
    }

    /**
     * Width in pixels of the string drawn at 15dp, so a tab's underline spans its label.
     */
    public static float GetTextWidth(String mString) {
        TextPaint FontPaint = new TextPaint();
        FontPaint.setTextSize(DeviceUtil.dp2px(BaseApplication.getInstance(), 15.0F));
        return FontPaint.measureText(mString);
    }

    private void dealWithUseFullApp(final OfenUseViewHolder ofenUseViewHolder, SquareBean squareBean) {
        ofenUseViewHolder.mTvTitle.setText(squareBean.name);
        // The adapter, the drag helper and the long-press listener are set up on each holder's
        // first bind. Later binds of that holder only swap the data.
        if (ofenUseViewHolder.mRvOfenUse.getAdapter() == null) {
            mOfenUseAdapter = new OfenUseAdater(mContext, squareBean, mMessageCount);
            mOfenUseAdapter.setRemoveFromCollectionListener(this);
            ofenUseViewHolder.mRvOfenUse.setAdapter(mOfenUseAdapter);

            ItemTouchHelper.Callback callback = new CollectionItemTouchHelperCallback(mOfenUseAdapter);
            itemTouchHelper = new ItemTouchHelper(callback);
            itemTouchHelper.attachToRecyclerView(ofenUseViewHolder.mRvOfenUse);

            ofenUseViewHolder.mRvOfenUse.addOnItemTouchListener(new OnRecyclerItemClickListener(ofenUseViewHolder.mRvOfenUse) {
                @Override
                protected void onItemLongClick(RecyclerView.ViewHolder vh) {
                    if (isEditing) {//如果是在编辑状态下
                        if (vh.getAdapterPosition() == ofenUseViewHolder.mRvOfenUse.getAdapter().getItemCount() - 1) {
                            //当操作的item为最后一个item的时候直接return
                            return;
                        }
                        // A drag starts only on long-press in edit mode, and the final cell is
                        // excluded above.
                        itemTouchHelper.startDrag(vh);
                    }
                }
            });
        } else {
            mOfenUseAdapter.setData(squareBean);
        }
        mOfenUseAdapter.setEditing(isEditing);
        // The edit button calls the outer listener directly, so removeFromCollectionListener must
        // be set before this button is tapped.
        ofenUseViewHolder.editBtn.setOnClickListener(view -> removeFromCollectionListener.callClickFromAdapter());
        if (isEditing) {
            ofenUseViewHolder.editTip.setVisibility(View.VISIBLE);
            ofenUseViewHolder.editBtn.setVisibility(View.GONE);
        } else {
            ofenUseViewHolder.editTip.setVisibility(View.GONE);
            ofenUseViewHolder.editBtn.setVisibility(View.VISIBLE);
        }
        if (mSquareFragment != null) {//进行数据库操作获取最近使用
            mSquareFragment.squarePresenter.getAppHistoryFromDb();
        }

    }

    /**
     * Sets the spacer's bottom margin from the screen height, minus the navigation height, minus
     * the last group's grid height, plus one split gap per group. Example: screen 2000, nav 300,
     * last group 3 rows of 200px, split 18px, 5 groups gives 1700 - 600 + 18*4 = 1172.
     */
    private void dealEmpty(EmptyViewHolder emptyViewHolder) {
        int rareHeight = DeviceUtil.getDeviceScreenHeight(mContext) - mNavagationHeight;
        int itemHeight = ResourcesUtil.getDimen(mContext, R.dimen.dp_200px);
        int horizonSplitHeigth = ResourcesUtil.getDimen(mContext, R.dimen.dp_18px);
        int commonAppGroup = mSquareModuleList.size() - 1;
        // Filled by dealHozioneView, so the title row must bind before the empty row. The value is
        // the last group's row count in the 4-column grid, or 0 when there is no group.
        int commonAppHeight = mChildNumList.isEmpty() ? 0 : mChildNumList.get(mChildNumList.size() - 1) * itemHeight;
        // Only the split term is multiplied. A tall last group on a short screen can make the
        // margin negative.
        int ablete = rareHeight - commonAppHeight + horizonSplitHeigth * commonAppGroup;
        LinearLayout.LayoutParams emptyParmas = (LinearLayout.LayoutParams) emptyViewHolder.mLlEmpty.getLayoutParams();
        emptyParmas.bottomMargin = ablete;
        emptyViewHolder.mLlEmpty.setLayoutParams(emptyParmas);
    }

    /**
     * A cleared reference sets mSquareFragment to null. A null argument keeps the previous
     * fragment.
     */
    public void bindFragment(WeakReference<SquareFragment> fragment) {
        if (fragment != null) {
            mSquareFragment = fragment.get();
        }
    }

    /**
     * Only stores the group. It takes effect at the next bind of the often-used row.
     */
    public void setOfenUse(SquareBean squareBean) {
        mOfenUseSquareBean = squareBean;
    }

    /**
     * selectIndex is a tab index and must be less than the number of tabs. The method resets all
     * tabs, highlights the chosen one and scrolls the bar so the tab sits centered on screen;
     * isInit is passed on to the fragment.
     */
    public void setRoateNavigationSelect(int selectIndex, boolean isInit) {

        resetNavigationView();
        if (rotateItems.isEmpty()) {
            return;
        }

        // Relies on the tab layout having the label as child 0 and the underline as child 1.
        RelativeLayout horizonNavigationItemLayout = rotateItems.get(selectIndex);
        TextView textView = (TextView) horizonNavigationItemLayout.getChildAt(0);
        textView.setTextColor(ResourcesUtil.getColor(mContext, R.color.color_FE952C));
        View divider = horizonNavigationItemLayout.getChildAt(1);
        divider.setVisibility(View.VISIBLE);
        // Tab k stands for group k+1, hence the +1 for the fragment.
        mSquareFragment.setNavigScroll(selectIndex + 1, isInit);


        int[] location = new int[2];//获取当前控件的坐标
        // When the bar is not visible, the location stays {0,0}. The offset then becomes minus the
        // center position, so the bar scrolls left by that amount.
        if (hozioneViewHolder.mLlNameRotateLayout.getVisibility() == View.VISIBLE) {
            horizonNavigationItemLayout.getLocationOnScreen(location);
        }
        float currentItemScroll = location[0];
        int measuredWidth = horizonNavigationItemLayout.getWidth();
        int screenWidth = DeviceUtil.getDeviceScreenWidth(mContext);
        float centerPosition = screenWidth / 2 - measuredWidth / 2;//控件应该移动到中间的距离


        // Example: screen 1080 and a tab 200 wide at x=900 give a center of 540-100=440 and an
        // offset of 460, so the bar scrolls 460px right and the tab lands at x=440. Integer
        // division happens before the float conversion.
        float needOffset = currentItemScroll - centerPosition;//所需要移动的距离
        hozioneViewHolder.mHorizon.smoothScrollBy((int) needOffset, 0);

    }

    public void resetNavigationView() {
        for (int i = 0; i < rotateItems.size(); i++) {
            RelativeLayout horizonNavigationItemLayout = rotateItems.get(i);
            TextView textView = (TextView) horizonNavigationItemLayout.getChildAt(0);
            textView.setTextColor(ResourcesUtil.getColor(mContext, R.color.color_333333));
            View divider = horizonNavigationItemLayout.getChildAt(1);
            divider.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Does nothing. The edit button bypasses it by calling the outer listener directly.
     */
    @Override
    public void callClickFromAdapter() {

    }

    /**
     * Forwards a removal from the often-used grid to the outer listener, which must be set.
     */
    @Override
    public void removeFromCollectionFromAdapter(SquareBean.SquareItemBean squareItemBean) {
        removeFromCollectionListener.removeFromCollectionFromAdapter(squareItemBean);

    }


    /**
     * Keeps the backing list in step with a drag in the often-used grid. An index equal to the
     * list size has no entry and is skipped, because Collections.swap would throw; with 7 items, a
     * move from 2 to 7 changes nothing here.
     */
    @Override
    public void notifyResultSquenceChanged(int fromPos, int toPos) {
        if (fromPos != mOfenUseSquareBean.list.size() && toPos != mOfenUseSquareBean.list.size()) {//不是更新的最后一个item才进行数据交换
            Collections.swap(mOfenUseSquareBean.list, fromPos, toPos);
        }
    }

    public interface RemoveFromCollectionListener {
        void removeFromCollectionFromAdapter(SquareBean.SquareItemBean squareItemBean);

        void callClickFromAdapter();

        void notifyResultSquenceChanged(int fromPos, int toPos);
    }

    public interface AddToCollectionListener {
        void addToCollection(SquareBean.SquareItemBean squareItemBean);
    }

    /**
     * Replaces the groups and counts and rebinds every row. The often-used group is not changed
     * here; setOfenUse or resetData does that.
     */
    public void setData(ArrayList<SquareBean> list, int[] msgCount) {
        mSquareModuleList = list;
        mMessageCount = msgCount;
        notifyDataSetChanged();
    }

    public int getmNavagationHeight() {
        return mNavagationHeight;
    }

    /**
     * Refreshes the often-used grid and the newest grid adapter of each group without rebinding
     * rows.
     */
    public void notifyUpdateModule() {
        if (mOfenUseAdapter != null) {
            mOfenUseAdapter.updateData();
        }
        for (int i : commonItemAdapterArrayMap.keySet()) {
            commonItemAdapterArrayMap.get(i).notifyDataSetChanged();
        }
    }

    /**
     * Pushes new data into existing adapters instead of rebinding. Index 0 of newList goes to the
     * often-used grid, and each bound group's adapter gets the group at the same index.
     * mSquareModuleList itself is not replaced.
     */
    public void resetData(ArrayList<SquareBean> newList) {
        mOfenUseSquareBean = newList.get(0);
        if (mOfenUseAdapter != null) {
            mOfenUseAdapter.setData(newList.get(0));
        }
        // The row count comes from the current list, so newList is read at indices up to the
        // current group count minus one.
        for (int i = 0; i < (LoginUtil.getInstance().isLogin() ? mSquareModuleList.size() + 3 : mSquareModuleList.size() + 1); i++) {

            if (COMMON_ITEM == getItemViewType(i)) {
                int temp = LoginUtil.getInstance().isLogin() ? i - 2 : i;
                // A group whose row was never bound has no adapter and is skipped.
                CommonItemAdapter item = commonItemAdapterArrayMap.get(temp);
                if (item != null) {
                    LogProxy.i(TAG, "I=" + i + ",temp=" + temp);
                    item.resetData(newList.get(temp));
                }
            }
        }
    }

    /**
     * Header, 4-column grid and bottom divider for one group.
     */
    class CommonViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvTitle;
        private LinearLayout mLlTitle;

        public CommonViewHolder(@NonNull View itemView) {
            super(itemView);
            mLlTitle = itemView.findViewById(R.id.ll_title);
            mTvTitle = itemView.findViewById(R.id.text_view_title);
            mRvCommon = itemView.findViewById(R.id.recycler_view_app_hiatory);
            mRvCommon.setLayoutManager(new GridLayoutManager(mContext, 4));
            mBottomView = itemView.findViewById(R.id.gray_divider);
        }

        private final RecyclerView mRvCommon;
        private View mBottomView;
    }

    class LastUseViewHolder extends RecyclerView.ViewHolder {
        private final TextView mTvTitle;
        private RecyclerView mRvAppHistory;

        public LastUseViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvTitle = itemView.findViewById(R.id.text_view_title);
            mRvAppHistory = itemView.findViewById(R.id.recycler_view_app_hiatory);
            mRvAppHistory.setLayoutManager(new GridLayoutManager(mContext, 4));
        }
    }

    /**
     * A horizontal scroller, a wrapper whose visibility gates the on-screen measurement, and the
     * inner row that holds the tabs.
     */
    class HozioneViewHolder extends RecyclerView.ViewHolder {

        private final LinearLayout mLlNameRotate;
        private HorizontalScrollView mHorizon;
        private LinearLayout mLlNameRotateLayout;

        public HozioneViewHolder(@NonNull View itemView) {
            super(itemView);
            mHorizon = itemView.findViewById(R.id.navi_scrollview_rotate);
            mLlNameRotateLayout = itemView.findViewById(R.id.modulename_rotate_layout);
            mLlNameRotate = itemView.findViewById(R.id.ll_modulename_rotate);
        }
    }

    /**
     * Header, edit button, edit tip and the 4-column often-used grid.
     */
    class OfenUseViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvTitle, editBtn, editTip;
        private final RecyclerView mRvOfenUse;

        public OfenUseViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvTitle = itemView.findViewById(R.id.text_view_title);
            editBtn = itemView.findViewById(R.id.square_edit);
            editTip = itemView.findViewById(R.id.square_edit_tip);
            mRvOfenUse = itemView.findViewById(R.id.recycler_view_usually_newtype);
            mRvOfenUse.setLayoutManager(new GridLayoutManager(mContext, 4));
        }
    }

    /**
     * Index of the last tapped tab, or 0 if no tab has been tapped.
     */
    public int getRotateClickPosition() {
        return mRotateClickPosition;
    }

    /**
     * Stores the flag and pushes it to the often-used adapter, to the tip and button of the
     * last-bound often-used holder, and to every grid adapter created for a group row.
     */
    public void setEditing(boolean editing) {
        isEditing = editing;
        if (null != mOfenUseAdapter) {
            mOfenUseAdapter.setEditing(isEditing);
        }
        if (null != ofenUseViewHolder) {
            if (isEditing) {
                ofenUseViewHolder.editTip.setVisibility(View.VISIBLE);
                ofenUseViewHolder.editBtn.setVisibility(View.GONE);
            } else {
                ofenUseViewHolder.editTip.setVisibility(View.GONE);
                ofenUseViewHolder.editBtn.setVisibility(View.VISIBLE);
            }
        }
        if (commonItemAdapterArrayList != null) {
            for (int i = 0; i < commonItemAdapterArrayList.size(); i++) {
                commonItemAdapterArrayList.get(i).setEditing(isEditing);
            }
        }
    }

    public void setRemoveFromCollectionListener(RemoveFromCollectionListener removeFromCollectionListener) {
        this.removeFromCollectionListener = removeFromCollectionListener;
    }

    public void setAddToCollectionListener(AddToCollectionListener addToCollectionListener) {
        this.addToCollectionListener = addToCollectionListener;
    }

    /**
     * Spacer row whose bottom margin dealEmpty sets.
     */
    class EmptyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mLlEmpty;

        public EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
            mLlEmpty = itemView.findViewById(R.id.ll_empty);
        }
    }
}
