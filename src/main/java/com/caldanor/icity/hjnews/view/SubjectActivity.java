/*
 * Shows a subject page: a header with cover image, title and brief, then news grouped into named
 * modules in a sectioned RecyclerView, with two copies of a horizontal tab bar, one that scrolls
 * with the content and one pinned under the title bar. loadData asks the presenter for data, and
 * bindSubjectData rebuilds the tabs, the header positions and the adapter from the result.
 * Scrolling the outer HJScrollView runs onScrollChanged, which fades the title bar, shows or hides
 * the pinned bar and highlights the tab whose module header has reached the navigation area.
 * Tapping a tab calls setNavigationSelect, which scrolls the content to that module and centers
 * the tab in both bars. The two tab lists are index-aligned, and each tab's view id is its index,
 * which the click handlers read back.
 */
package com.caldanor.icity.hjnews.view;

import android.os.Bundle;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.icity.base.NoDoubleClickListener;
import com.caldanor.icity.base.SwipeBackBaseActivity;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.base.util.StatusBarUtil;
import com.caldanor.icity.base.util.glide.PictureUtils;
import com.caldanor.icity.base.view.refresh.ICitySwipeRefreshLayout;
import com.caldanor.icity.hjnews.HJScrollView;
import com.caldanor.icity.hjnews.R;
import com.caldanor.icity.hjnews.contract.SubjectConstract;
import com.caldanor.icity.hjnews.model.NewsListBean;
import com.caldanor.icity.hjnews.model.SubjectBean;
import com.caldanor.icity.hjnews.presenter.SubjectPresenter;
import com.caldanor.icity.hjnews.view.adapter.SubjectResultSection;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.Set;

public class SubjectActivity extends SwipeBackBaseActivity implements SubjectConstract.View, HJScrollView.ScrollViewListener, ICitySwipeRefreshLayout.PullRefreshListener {
    private static final String TAG = SubjectActivity.class.getSimpleName();

    /**
     * Subject id taken from the "id" extra and passed to the presenter on every load, including
     * reloads and pull refreshes.
     */
    private String mId;
    /**
     * 标题栏
     **/
    private ConstraintLayout mClv;
    private ImageView mIvHeaderBack;
    private TextView mTvHeaderTitle;
    private ImageView mIvShare;
    private ImageView mIVCover;
    private TextView mTvSecondTitle;
    /**
     * 可滚动控件
     **/
    private HJScrollView myScroll;
    private ICitySwipeRefreshLayout mIwfSubject;
    private RecyclerView mRlvContent;//主体内容
    private LinearLayout mLlTopFix;
    private HorizontalScrollView mHsScrollFix;
    private LinearLayout mLlSubjectNameFix;
    // 随内容滚动的栏目导航栏
    private LinearLayout mLLRoate;
    private HorizontalScrollView mHsScrollRotate;
    private LinearLayout mLlSubjectNameRotate;


    /**
     * Adapter position of each module's header row. Each module takes one header row plus its
     * items, so modules of 3 and 5 items give entries 0 and 4.
     */
    private ArrayList<Integer> mNamePositionList = new ArrayList<>();
    private ArrayList<String> mModuleNameList = new ArrayList<>();
    /**
     * Item count per module, in tab order. Only the last entry is read, to size the bottom margin
     * of the content list.
     */
    private ArrayList<Integer> mChildNumList = new ArrayList<>();
    //栏目name集合
    private ArrayList<String> mTabs = new ArrayList<>();
    //两个栏目布局各自的Item集合，长度一致
    private ArrayList<RelativeLayout> fixTopItems = new ArrayList<>();
    private ArrayList<RelativeLayout> rotateItems = new ArrayList<>();

    private boolean isColorSet = false;  //为了标题栏透明渐变色只执行一次

    /**
     * Status bar height plus the 44dp title bar, computed once in initView.
     */
    private int mTitleHeight;
    private int mNavagationHeight; //标题栏高度 + 导航栏高度 正好等于悬浮栏的scrollview距离上方的距离
    /**
     * Set by taps on the scrolling bar and reset to 0 on each bind. It is reapplied with snapping
     * when the pinned bar appears, so both bars keep the same selection.
     */
    private int mRotateClickPosition;//记录前用户有操作的 完整栏目的Item position

    private SectionParameters sectionParameters;
    private SectionedRecyclerViewAdapter sectionedRecyclerViewAdapter;

    private SubjectPresenter mSubjectPresenter;
    /**
     * 错误界面布局
     **/
    private View mLlError;
    private View mBtReload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.color_000000));
        setContentView(R.layout.hj_subject);
        // initIntent and the presenter must both be ready before loadData, because loadData passes
        // mId to the presenter.
        initIntent();
        mSubjectPresenter = new SubjectPresenter(this);
        initView();
        loadData();
    }

    private void initIntent() {
        mId = getIntent().getStringExtra("id");
    }

    private void initView() {
        mClv = findViewById(R.id.header);
        mIvHeaderBack = findViewById(R.id.iv_subject_back);
        mIvHeaderBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTvHeaderTitle = findViewById(R.id.tv_title);
        mIvShare = findViewById(R.id.iv_share);
        mIVCover = findViewById(R.id.iv_cover);
        mTvSecondTitle = findViewById(R.id.tv_second_title);
        myScroll = findViewById(R.id.nsv_content);
        myScroll.setScrollViewListener(this);
        mLlTopFix = findViewById(R.id.subject_topfix_layout);
        mHsScrollFix = findViewById(R.id.subject_navi_scrollview_fixtop);
        mLlSubjectNameFix = findViewById(R.id.ll_subjectname_topfix);
        mLLRoate = findViewById(R.id.subject_rotate_layout);
        mHsScrollRotate = findViewById(R.id.subject_navi_scrollview_rotate);
        mLlSubjectNameRotate = findViewById(R.id.subject_ll_modulename_rotate);
        mRlvContent = findViewById(R.id.rlv_subject_content);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRlvContent.setLayoutManager(layoutManager);
        mRlvContent.setFocusableInTouchMode(false);
        //关闭RecyclerView自身的嵌套滚动，由外层滚动控件统一滚动
        ViewCompat.setNestedScrollingEnabled(mRlvContent, false);
        // For example, a 60px status bar plus 44dp at a density of 3 (132px) gives 192px.
        mTitleHeight = DeviceUtil.getStatusBarHeight(this) + DeviceUtil.dpTopx(this, 44);
        mIwfSubject = findViewById(R.id.iwf_subject);
        // Kept hidden until the first result reaches bindSubjectData, which shows it whether or
        // not the load succeeded.
        mIwfSubject.setVisibility(View.GONE);
        mIwfSubject.setPullRefreshListener(this);
        // The push (load more) callbacks do nothing, so the page has no paging; only a pull
        // refresh reloads it.
        mIwfSubject.setPushRefreshListener(new ICitySwipeRefreshLayout.PushRefreshListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onRefreshEnd() {

            }

            @Override
            public void onStartPush() {

            }
        });

        mLlError = findViewById(R.id.web_fail_view_ll);
        mLlError.setVisibility(View.GONE);
        mBtReload = findViewById(R.id.web_fail_loadingTv);
        // The reload button shares noDoubleClickListener, which matches this view's id and calls
        // loadData again.
        mBtReload.setOnClickListener(noDoubleClickListener);
    }

    @Override
    public void bindSubjectData(boolean isSuccess, SubjectBean subjectBeanResult) {
        if (mIwfSubject.isRefreshing()) {
            mIwfSubject.setRefreshing(false);
        }
        hideProgressDialog();
        mIwfSubject.setVisibility(View.VISIBLE);
        // The size check runs only when isSuccess is true, because the || stops at the first true
        // operand. An empty module map counts as a failure and shows the error view.
        if (!isSuccess || subjectBeanResult.getNewsListBean().size() <= 0) {
            mLlError.setVisibility(View.VISIBLE);
            return;
        }
        mLlError.setVisibility(View.GONE);
        //头部标题信息
        SubjectBean.SubjectHeaderBean subjectHeaderBean = subjectBeanResult.getSubjectHeaderBean();
        if (subjectHeaderBean != null) { // 顶部展示的头条信息
            SubjectBean.SubjectHeaderBean.FaTopPicBean fa_topPicBean = subjectHeaderBean.getFa_top_pic(); // 封面图
            PictureUtils.loadPictureIntoView(SubjectActivity.this, fa_topPicBean.getHost() + fa_topPicBean.getDir() + fa_topPicBean.getFilepath() + fa_topPicBean.getFilename(), mIVCover);
            mTvHeaderTitle.setText(subjectHeaderBean.getFa_name());
            mTvSecondTitle.setText(subjectHeaderBean.getFa_brief());
        }
        // The bind rebuilds all tab and position state from scratch, so a refresh doesn't leave
        // duplicate tabs from the previous load.
        mModuleNameList.clear();
        fixTopItems.clear();
        rotateItems.clear();
        mNamePositionList.clear();
        mLlSubjectNameFix.removeAllViews();
        mLlSubjectNameRotate.removeAllViews();
        ArrayMap<String, ArrayList<NewsListBean>> newsListBeanArrayMap = subjectBeanResult.getNewsListBean();
        Set<String> nameSet = newsListBeanArrayMap.keySet();
        int count = 0;
        int positionStartNum = 0;
        mTabs.clear();
        mRotateClickPosition = 0;
        // 栏目条RecyclerView的布局
        sectionParameters = new SectionParameters.Builder(R.layout.hj_subject_content)
                .headerResourceId(R.layout.hj_subject_header)  // 设置首行的布局
                .build();
        sectionedRecyclerViewAdapter = new SectionedRecyclerViewAdapter();
        // The key set's iteration order fixes the order of the tabs, the sections and
        // mNamePositionList, which keeps all of them index-aligned.
        for (String name : nameSet) {
            mTabs.add(name);
            mModuleNameList.add(name);
            mChildNumList.add(newsListBeanArrayMap.get(name).size());
            //添加栏目View
            RelativeLayout fixTopItem = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.hj_subject_tab_item, mLlSubjectNameFix, false);
            // The id equals the tab index, so the click handlers recover the position from
            // v.getId() and need no other lookup.
            fixTopItem.setId(count);
            RelativeLayout rotateItem = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.hj_subject_tab_item, mLlSubjectNameRotate, false);
            rotateItem.setId(count);
            fixTopItems.add(fixTopItem);
            rotateItems.add(rotateItem);
            TextView tvName1 = fixTopItem.findViewById(R.id.tv_module_item_name);
            TextView tvName2 = rotateItem.findViewById(R.id.tv_module_item_name);
            tvName1.setText(name);
            tvName2.setText(name);
            rotateItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the scrolling bar records the tapped position, so the pinned bar can
                    // reselect it when it first appears.
                    setNavigationSelect(v.getId(), false);
                    mRotateClickPosition = v.getId();
                }
            });
            fixTopItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setNavigationSelect(v.getId(), false);
                }
            });
            //添加到视图
            mLlSubjectNameFix.addView(fixTopItem);
            mLlSubjectNameRotate.addView(rotateItem);
            count++;
            //记录各个内容模块头部在RecyclerView中的索引
            mNamePositionList.add(positionStartNum);
            // Moves past this module's header and items. For modules of 2, 4 and 3 items, the
            // headers land at positions 0, 3 and 8.
            positionStartNum += newsListBeanArrayMap.get(name).size() + 1; // 位置累加 集合
            SubjectResultSection subjectResultSection = new SubjectResultSection(sectionParameters, SubjectActivity.this,
                    newsListBeanArrayMap.get(name), name);
            sectionedRecyclerViewAdapter.addSection(subjectResultSection);
        }
        // Title bar plus the 44dp tab bar, the bottom edge of the pinned area. A module header at
        // or above this y is treated as reached.
        mNavagationHeight = mTitleHeight + DeviceUtil.dpTopx(this, 44);
        // Posted so it runs after layout. The margin is the screen height minus the navigation
        // height, minus the 200px dimension times the last module's item count, minus the 20px
        // dimension. With a 2000 screen, a 300 navigation height, dimensions of 200 and 20 and 3
        // items, the margin is 1080. It leaves room for the last module to scroll up to the bar.
        mLLRoate.post(new Runnable() {
            @Override
            public void run() {
                //需要定义一个最小高度差，要不然栏目内容无法滚动到最后，最小高度差=屏幕高度-导航栏高度-最后一个模块内容的高度
                int mContentSpaceHeight = DeviceUtil.getDeviceScreenHeight(SubjectActivity.this) - mNavagationHeight -
                        getResources().getDimensionPixelOffset(R.dimen.dp_200px) * mChildNumList.get(mChildNumList.size() -1) -
                        getResources().getDimensionPixelOffset(R.dimen.dp_20px);
                LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) mRlvContent.getLayoutParams();
                lParams.bottomMargin = mContentSpaceHeight;
                mRlvContent.setLayoutParams(lParams);
            }
        });
        // Highlights the first tab without scrolling the content, since the adapter has not been
        // attached yet.
        setNavigationSelect(0, true);
        mRlvContent.setAdapter(sectionedRecyclerViewAdapter);
    }


    /**
     * Highlights position in both bars: child 0 of the tab is its text, child 1 its indicator.
     * When isSnapTo is false, it scrolls the outer view so the module header sits at the
     * navigation height. It then centers the tab horizontally.
     */
    private void setNavigationSelect(int position, boolean isSnapTo) {
        resetNavigationView();
        RelativeLayout rotateItem = rotateItems.get(position);
        RelativeLayout fixTopItem = fixTopItems.get(position);
        ((TextView) rotateItem.getChildAt(0)).setTextColor(getResources().getColor(R.color.color_FE952C));
        ((TextView) fixTopItem.getChildAt(0)).setTextColor(getResources().getColor(R.color.color_FE952C));
        rotateItem.getChildAt(1).setVisibility(View.VISIBLE);
        fixTopItem.getChildAt(1).setVisibility(View.VISIBLE);
        if (!isSnapTo) {
            // For example, a header at screen y 900 with a navigation height of 300 gives
            // scrollBy(0, 600), which lifts the header to just under the bars.
            int yPosition = getModuleItemPosition(mNamePositionList.get(position));
            int diff = yPosition - mNavagationHeight;
            LogProxy.d(TAG, "position=" + position + "   moduleItemPosition=" + yPosition + "   distance=" + diff);
            myScroll.scrollBy(0, diff);
        }
        int[] location = new int[2];
        // Reads the x position from the bar the user currently sees.
        if (mLlTopFix.getVisibility() == View.VISIBLE) {
            fixTopItem.getLocationOnScreen(location);
        } else {
            rotateItem.getLocationOnScreen(location);
        }
        // The tab's left edge minus the left edge it would have if centered. With a 1080 screen, a
        // 200 wide tab at x 700 gives 700 - (540 - 100) = 260. Both bars scroll by the same amount
        // so they stay aligned.
        float dis = location[0] - (DeviceUtil.getDeviceScreenWidth(SubjectActivity.this) / 2 - (rotateItem.getWidth() / 2));
        mHsScrollRotate.smoothScrollBy((int) (Math.ceil(dis)), 0);
        mHsScrollFix.smoothScrollBy((int) (Math.ceil(dis)), 0);
    }

    /**
     * 获取该RecyclerView指定索引child View的Y坐标位置
     */
    private int getModuleItemPosition(int index) {
        // Takes the child at this index among the RecyclerView's attached child views and returns
        // its top y on screen.
        View view = mRlvContent.getChildAt(index);
        int[] location = new int[2];
        view.getLocationOnScreen(location); //控件在屏幕上的位置(原点为屏幕左上角)
        return location[1];
    }

    /**
     * 重置表单显示
     */
    private void resetNavigationView() {
        // Assumes both tab lists have the same length, which bindSubjectData keeps by adding one
        // item to each per module.
        for (int i = 0; i < fixTopItems.size(); i++) {
            RelativeLayout fixTopitem = fixTopItems.get(i);
            RelativeLayout rotateItem = rotateItems.get(i);
            ((TextView) fixTopitem.getChildAt(0)).setTextColor(getResources().getColor(R.color.color_333333));
            ((TextView) rotateItem.getChildAt(0)).setTextColor(getResources().getColor(R.color.color_333333));
            // INVISIBLE rather than GONE keeps the indicator's space, so the tab layout does not
            // shift on selection.
            fixTopitem.getChildAt(1).setVisibility(View.INVISIBLE);
            rotateItem.getChildAt(1).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 动态色值渲染 + 悬浮栏
     */
    @Override
    public void onScrollChanged(NestedScrollView scrollView, int x, int y, int oldx, int oldy) {
        int[] mLoc = new int[2];
        mLLRoate.getLocationOnScreen(mLoc);
        // Screen y of the scrolling tab bar. The fade and the pinning both depend on where this
        // bar sits relative to the title bar.
        int tempYPonductList = mLoc[1];
        if (tempYPonductList > mTitleHeight) {
            // 不改变色，只改变透明度
            if (!isColorSet) {
                mClv.setBackgroundColor(ResourcesUtil.getColor(this, R.color.color_FFFFFF));
                isColorSet = true;
            }
            // The alpha rises with the scroll distance. With y 200, a bar at 600 and a title of
            // 200, the ratio is 200 / 800 = 0.25, which gives an alpha of 63. The ratio is capped
            // at 1, so the alpha never exceeds 255.
            int i = (int) (Math.min((float) y / (tempYPonductList + mTitleHeight), 1.0f) * 255);
            mClv.getBackground().setAlpha(i);
        } else {
            // Once the scrolling bar reaches the title bar, the background is reset to solid
            // white.
            mClv.setBackgroundColor(ResourcesUtil.getColor(this, R.color.color_FFFFFF));
        }
        // 栏目悬浮条状态
        if (mLoc[1] <= mTitleHeight) {
            if (mLlTopFix.getVisibility() != View.VISIBLE) {
                mLlTopFix.setVisibility(View.VISIBLE);
                // Posted so the newly visible pinned bar has a position on screen before
                // setNavigationSelect centers its tab.
                mLlTopFix.post(new Runnable() {
                    @Override
                    public void run() {
                        setNavigationSelect(mRotateClickPosition, true);
                    }
                });
            }
        } else {
            if (mLlTopFix.getVisibility() == View.VISIBLE) {
                mLlTopFix.setVisibility(View.GONE);
            }
        }
        // Every module whose header is at or above the navigation height triggers a selection, so
        // the last one in order wins.
        for (int i = 0; i < mNamePositionList.size(); i++) {
            int yPosition1 = Math.abs(getModuleItemPosition(mNamePositionList.get(i)));
            LogProxy.d(TAG, "i=" + i + "   yPosition1=" + yPosition1 + " mNavagationHeight=" + mNavagationHeight);
            if (yPosition1 <= mNavagationHeight) {
                setNavigationSelect(i, true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSubjectPresenter != null) {
            // Calls the presenter's unSubscribe and clears the reference, so onDestroy can't run
            // it twice.
            mSubjectPresenter.unSubscribe();
            mSubjectPresenter = null;
        }
    }

    @Override
    public String getTitleName() {
        return "专题";
    }

    NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            if (v.getId() == R.id.web_fail_loadingTv) {// 重新加载
                loadData();
            }
        }
    };

    @Override
    public void onRefresh() {
        // Resetting the flag makes the next qualifying scroll reapply the white background before
        // it sets the alpha.
        isColorSet = false; //刷新的时候重新设置颜色
        loadData();
    }

    @Override
    public void onRefreshEnd() {

    }

    @Override
    public void onStartPull() {

    }

    /**
     * 加载数据
     */
    private void loadData() {
        // bindSubjectData hides this dialog on both success and failure.
        showProgressDialog();
        mSubjectPresenter.getSubjectData(mId);
    }
}
